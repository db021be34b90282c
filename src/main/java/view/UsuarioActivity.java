/*
 * Lets the user confirm or change the login and password used to pull data from the server,
 * through the shared QuasarController singleton. onCreate fills the fields from the stored user.
 * The login button does one of three things: it confirms a receive with the same credentials, it
 * logs in again, or, when the login changed, it checks for unsent applications before wiping the
 * old data. Every receive path ends in receive(), which copies the fields into the controller and
 * runs receiveAll on a ProgressTask, closing the screen only on success. Cancel, back and logout
 * report the pressed button id to the caller through the result intent.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import controller.ProgressTask;
import controller.QuasarController;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;
import org.apache.http.auth.InvalidCredentialsException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import zenraRix.android.R;

public class UsuarioActivity extends Activity implements View.OnClickListener{

	/**
	 * Singleton holding the stored user state that this screen reads and updates.
	 */
	QuasarController controller = QuasarController.getInstance();
	EditText editUsuario;
	EditText editSenha;
	MenuItem menuConfiguracao = null;
	
    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {				
		setContentView(R.layout.usuario_layout);
		// getUsuario is called before the stored login and logged-in state are read, here and
		// again on each login click.
		controller.getUsuario();
		
		editUsuario = (EditText)this.findViewById(R.id.editTextUsuario);
		editUsuario.setText(controller.getLogin());
		
		editSenha = (EditText)this.findViewById(R.id.editTextSenha);
		
		// The stored password is shown only when the controller reports a logged-in user;
		// otherwise the field stays empty.
		if(controller.usuarioLogado())
			editSenha.setText(controller.getSenha());
		
		Button buttonOK = (Button)this.findViewById(R.id.buttonUsuarioLogin);
		buttonOK.setOnClickListener(this);
		
		Button buttonCancelar = (Button)this.findViewById(R.id.buttonCancelar);		
		buttonCancelar.setOnClickListener(this);

		Button buttonLogout = (Button)this.findViewById(R.id.buttonLogout);		
		buttonLogout.setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id Menu.FIRST is what onOptionsItemSelected matches to open the server
		// configuration screen.
		menuConfiguracao = menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE, "Configuração de servidor");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than the configuration one returns false, leaving it unhandled.
		boolean valido = false;
		switch (item.getItemId()) {		
		
		case Menu.FIRST:
			valido = initConfigActivity();
			break;
		}
		
		return valido;
	}
	
	private boolean initConfigActivity(){
		Intent intentConfig = new Intent(this, ConfiguracaoActivity.class);		
		this.startActivity(intentConfig);		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.buttonCancelar:{
				sendResult(R.id.buttonCancelar);
				break;
			}		
			case R.id.buttonUsuarioLogin:{
				
				// Reloads the stored user so the comparison below uses the current stored login,
				// not the one read in onCreate.
				controller.getUsuario();
				
				// When the login matches the stored one, a logged-in user is asked to confirm a
				// receive. Otherwise the typed credentials are used to log in again, and the
				// screen closes on success.
				if(editUsuario.getText().toString().equals(controller.getLogin())){
										
						//usuário logado
						if(controller.usuarioLogado()){
							usuarioReceber();
								
						//Relogar usuário
						}else if(controller.loginUsuario(editUsuario.getText().toString(), editSenha.getText().toString(), this)){
                            finish();
                        }
							
					//Quando usuário mudar	
					}else{
						
						// A new login needs a password before any data is wiped or received.
						if(this.editSenha.getText().toString().equals("")){
							Toast toastSenha = Toast.makeText(this, "Campo de senha em branco, digite a senha!", Toast.LENGTH_LONG);
							toastSenha.show();
						}else{						
							novoUsuarioReceber();
						}
					}				
				
				break;
			}
			case R.id.buttonLogout:{
				// Logout is reported to the caller the same way as cancel, but with its own button
				// id.
				controller.logoutUsuario();
				sendResult(R.id.buttonLogout);
			}
		}		
	}
	
	/**
	 * Copies the typed credentials into the controller before the task starts, so the controller
	 * holds them when receiveAll runs.
	 */
	public void receive(){
		controller.setLogin(editUsuario.getText().toString());
		controller.setSenha(editSenha.getText().toString());
		
		ProgressTask progressTask = new ProgressTask(this, "Recebendo dados. Aguarde... "){
			@Override
			public void task() throws Exception {

				// Every failure is rethrown, most with a user-facing message, so the screen stays
				// open.
				try{

					controller.receiveAll();

				}catch(ClientProtocolException e){
					e.printStackTrace();
					throw new ClientProtocolException("Erro no recebimento de dados!\n\nVerifique as configurações e conexão com a rede de dados e tente novamente!\n"+e.getMessage());
				}catch(JSONException e){
					e.printStackTrace();
					throw new JSONException("Erro no recebimento de dados!\n\nCriando arquivo de envio! CODIGO DE ERRO: 02");
				}catch(InvalidCredentialsException e){
					e.printStackTrace();					
					throw e;
				} catch (HttpException e) {
					e.printStackTrace();
					throw (e);
				} catch(UnknownHostException e){
					e.printStackTrace();
					throw new UnknownHostException("ERRO CODIGO: 05\n\nErro no recebimento dos dados!\nVerifique as configurações e tente novamente!\n"+e.getMessage());
				} catch(IOException e){
					e.printStackTrace();
					throw new IOException("ERRO CODIGO: 4612\n\nErro no recebimento dos dados!\nVerifique sua conexão com a rede de dados e tente novamente\n"+e.getMessage());
				}
				// Reached only after a successful receive.
				UsuarioActivity.this.finish();

			}
			@Override
			public void handleException(Exception e) {					
				super.handleException(e);
			}
		};
		
		progressTask.execute(100);		 	    
	}
	
	/**
	 * Puts the pressed button id into the launching intent under acaoUsuarioAct and returns
	 * RESULT_OK, so the caller can tell cancel from logout; for example, logout sends
	 * R.id.buttonLogout.
	 */
	public void sendResult(int id){
		Intent	intentUso = getIntent();
		intentUso.putExtra("acaoUsuarioAct", id);				 
		setResult(Activity.RESULT_OK, intentUso);				
		finish();		
	}
	
	@Override
	public void onBackPressed() {
		// Back is reported to the caller as cancel.
		sendResult(R.id.buttonCancelar);
		super.onBackPressed();
	}
		
	public void usuarioReceber(){
		// Only the positive button starts a receive; "Não" just closes the dialog.
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					UsuarioActivity.this.receive();
					break;

				default:
					break;
				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Atenção!");
		builder.setMessage("O usuário não foi alterado. Deseja fazer um recebimento com Login e Senha atuais?")
		.setPositiveButton("Sim", click)
		.setNegativeButton("Não", click)
		.create()
		.show();
	}
	
	public void novoUsuarioReceber(){
        // With no stored login there is no old user's data to protect, so applications are cleared
        // and the receive starts without asking.
        if(controller.getLogin().equals("")){
			controller.cleanAplicacoes();
			receive();
		}else if(!controller.PossuiAplicacaoNenviada()){
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						controller.cleanAplicacoes();
						UsuarioActivity.this.receive();
						break;
					default:
						break;
					}
				}
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Atenção!");
			builder.setMessage("O usuário foi modificado. Essa mudança apagará todos os dados do usuário antigo. Deseja continuar?")
			.setPositiveButton("Sim", click)
			.setNegativeButton("Não", click)
			.create()
			.show();
			
		}else{
			// Unsent applications block the switch entirely until they are sent.
			Toast msg = Toast.makeText(this, "Não é possivel trocar de Usuário pois você possui aplicações não enviadas. Realize um envio e tente novamente", Toast.LENGTH_LONG);
			msg.show();
		}
	}
}
