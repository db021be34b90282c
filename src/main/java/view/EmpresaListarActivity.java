/*
 * Lets the user pick the company for a new application from the controller's list. Choosing a row
 * stores that company on the controller, opens the question screen and closes this one. Back asks
 * for confirmation. If the user accepts, the started application is cancelled through the
 * controller and the screen closes.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import controller.QuasarController;

import java.util.ArrayList;

import model.Empresa;

import zenraRix.android.R;

public class EmpresaListarActivity extends Activity implements AdapterView.OnItemClickListener
{
	QuasarController controller = QuasarController.getInstance();
	ArrayList<Empresa> empresas;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Loaded once; the adapter and onItemClick share this list, so a clicked position maps
		// straight to its company.
		empresas = controller.listEmpresas();

		setContentView( R.layout.empresa );

		ListView listEmpresas = (ListView) findViewById( R.id.listViewEmpresas );
		listEmpresas.setAdapter( new EmpresaAdapter( this, R.layout.empresa_listar, empresas ) );
		listEmpresas.setOnItemClickListener( this );
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		Empresa empresa = empresas.get( position );

		controller.setEmpresa( empresa );

		Intent intentQuestao = new Intent( this, QuestaoActivity.class );
		this.startActivity( intentQuestao );

		// Finished so that Back from the question screen does not return to this list.
		finish();
	}

	@Override
	public void onBackPressed()
	{
		DialogInterface.OnClickListener clickCancelar = new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				switch ( which )
				{
				case DialogInterface.BUTTON_POSITIVE:
					// Falls through to default, which only breaks.
					cancelaAplicacao();

				default:
					break;
				}
			}
		};

		AlertDialog.Builder buildercancelar = new AlertDialog.Builder( this );
		buildercancelar.setTitle( "Atenção!" );
		// Both buttons share one listener and only BUTTON_POSITIVE acts, so "Não" just dismisses
		// the dialog.
		buildercancelar.setMessage( "Aplicações canceladas terão todos os seus dados apagados. Deseja realmente cancelar?" ).setPositiveButton( "Sim", clickCancelar ).setNegativeButton( "Não", clickCancelar ).create().show();

	}

	public void cancelaAplicacao()
	{
		// Reached only from the dialog's "Sim" button; the controller cancels the application
		// before this screen closes.
		controller.cancelarAplicacao();
		finish();
	}

	public class EmpresaAdapter extends ArrayAdapter<Empresa>
	{
		Context context;

		public EmpresaAdapter( Context context, int textViewResourceId, ArrayList<Empresa> entrevistados )
		{
			super( context, textViewResourceId, entrevistados );
			this.context = context;
		}

		public View getView( int position, View convertView, ViewGroup parent )
		{
			Empresa empresa = getItem( position );
			LinearLayout layout;

			// New rows inflate empresa_listar into a LinearLayout; recycled rows were created
			// here, so the cast holds.
			if ( convertView == null )
			{
				layout = new LinearLayout( context );
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) context.getSystemService( inflater );
				vi.inflate( R.layout.empresa_listar, layout );
			}
			else
			{
				layout = (LinearLayout) convertView;
			}

			TextView textViewNome = (TextView) layout.findViewById( R.id.textNomeEmpresa );
			TextView textViewRegistro = (TextView) layout.findViewById( R.id.txtRegistro );
			TextView textViewAtividade = (TextView) layout.findViewById( R.id.txtAtividade );

			// All three fields are set on every call, so a recycled row keeps no text from its
			// previous company.
			textViewNome.setText( empresa.getNome() );
			textViewRegistro.setText( empresa.getRegistro() );
			textViewAtividade.setText( empresa.getAtividade() );

			return layout;
		}
	}
}
