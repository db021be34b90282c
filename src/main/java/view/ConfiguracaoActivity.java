/*
 * Lets the user edit the server address held by the shared controller. On OK the address is
 * stored. If a login and password are already set, a ProgressTask runs controller.receiveAll and
 * rethrows its failures with user-facing messages, and the screen closes when the task ends.
 * Without both credentials, or on Cancel, the screen simply closes.
 */
package view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import controller.ProgressTask;
import controller.QuasarController;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;
import org.apache.http.auth.InvalidCredentialsException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import zenraRix.android.R;

public class ConfiguracaoActivity extends Activity implements View.OnClickListener
{
	EditText editServer;
	Button buttonOk;
	Button buttonCancelar;
	QuasarController controller = QuasarController.getInstance();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		setContentView( R.layout.configuracao_layout );

		editServer = (EditText) findViewById( R.id.editServer );
		editServer.setText( controller.getServer() );

		buttonOk = (Button) findViewById( R.id.buttonOkConfig );
		buttonOk.setOnClickListener( this );

		buttonCancelar = (Button) findViewById( R.id.buttonCancelConfig );
		buttonCancelar.setOnClickListener( this );

		super.onCreate( savedInstanceState );
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.buttonOkConfig:
			if ( editServer.getText().toString() != null )
			{
				controller.setServer( editServer.getText().toString() );

				// Data is fetched only when both the stored login and password are non-empty;
				// otherwise the new address is kept and the screen closes.
				if ( controller.getLogin().length() > 0 && controller.getSenha().length() > 0 )
				{
					controller.getUsuario();

					// Subclassed in place so the task body, the finishing step and the exception
					// handling all reach this activity and its controller.
					ProgressTask progressTask = new ProgressTask( ConfiguracaoActivity.this, "Recebendo dados..." )
					{
						@Override
						public void task() throws Exception
						{
							// Each failure is rethrown, most with a message for the user and the
							// original text appended.
							try
							{
								ConfiguracaoActivity.this.controller.receiveAll();
							}
							catch ( ClientProtocolException e )
							{
								e.printStackTrace();
								throw new ClientProtocolException(
										"Erro no recebimento de dados!\n\n" + "Verifique as configurações e conexão com a rede de dados e tente novamente!\n" + e.getMessage() );
							}
							catch ( JSONException e )
							{
								e.printStackTrace();
								throw new JSONException( "Erro no recebimento de dados!\n\n" + "Criando arquivo de envio! CODIGO DE ERRO: 02 " + e.getMessage() );
							}
							catch ( InvalidCredentialsException e )
							{
								e.printStackTrace();
								// Credential and HTTP failures are rethrown unchanged, keeping
								// their own messages.
								throw e;
							}
							catch ( HttpException e )
							{
								e.printStackTrace();
								throw e;
							}
							catch ( UnknownHostException e )
							{
								e.printStackTrace();
								throw new UnknownHostException(
										"ERRO CODIGO: 05\n\n" + "Erro no recebimento dos dados!\n" + "Verifique as configurações e tente novamente!\n" + e.getMessage() );
							}
							catch ( IOException e )
							{
								e.printStackTrace();
								throw new IOException( "ERRO CODIGO: 4612\n\n" + "Erro no recebimento dos dados!\n" + "Verifique sua conexão com a rede de dados e tente novamente\n" + e.getMessage() );
							}
						}

						@Override
						protected void onPostExecute( Exception result )
						{
							// Closes the configuration screen after the task, before the base
							// class handles the result it receives.
							ConfiguracaoActivity.this.finish();
							super.onPostExecute( result );
						}

						@Override
						public void handleException( Exception e )
						{
							super.handleException( e );
						}

					};
					progressTask.execute( 100 );
				}
				else
				{
					finish();
				}
			}
			break;

		case R.id.buttonCancelConfig:
			finish();
			break;
		}
	}
}
