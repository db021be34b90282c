/*
 * Lists the controller's interview applications with one row each. A row shows the linked
 * company's id and name when that company can be loaded, then the application id and its start
 * date. onCreate fetches the list once and binds it through the inner adapter. When the list is
 * null no adapter is set, so the screen shows no rows.
 */
package view;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import controller.QuasarController;

import java.util.ArrayList;

import model.Aplicacao;
import model.Empresa;
import model.Planilha;

import zenraRix.android.R;

public class AplicacaoListarActivity extends ListActivity
{
	QuasarController controller = QuasarController.getInstance();
	Planilha planilha = controller.getPlanilha();
	Aplicacao apl;
	/**
	 * Scratch field shared by every getView call; after drawing it holds the company of the last
	 * row drawn.
	 */
	Empresa emp;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.generic_list_layout );
		
		ArrayList<Aplicacao> aplicacao = controller.listAplicacoes();
		
		if ( aplicacao != null )
		{
			EntrevistaAdapter adapter = new EntrevistaAdapter( this, R.layout.entrevista_listar, aplicacao );
			setListAdapter( adapter );
		}

	}

	public class EntrevistaAdapter extends ArrayAdapter<Aplicacao>
	{
		Context context;
		int viewResId;

		public EntrevistaAdapter( Context context, int textViewResourceId, ArrayList<Aplicacao> entrevista )
		{
			super( context, textViewResourceId, entrevista );
			this.context = context;
		}

		public View getView( int idx, View convertView, ViewGroup parent )
		{
			Aplicacao aplicacao = getItem( idx );
			LinearLayout complexLayout;

			// A new row is a LinearLayout with the row layout inflated into it; recycled rows were
			// returned by this method, so the cast holds.
			if ( convertView == null )
			{
				complexLayout = new LinearLayout( context );
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) context.getSystemService( inflater );
				vi.inflate( R.layout.entrevista_listar , complexLayout );
			}
			else
			{
				complexLayout = (LinearLayout) convertView;
			}

			TextView txtcodigo = (TextView) complexLayout.findViewById( R.id.txtCodigoListar );
			TextView txtNomeEmpresa = (TextView) complexLayout.findViewById( R.id.txtNomeListar );
			TextView txtCodAplicacao = (TextView) complexLayout.findViewById( R.id.codigoEntrevistado );
			TextView txtData = (TextView) complexLayout.findViewById( R.id.txtDataListar );
			
			// Cleared first because a recycled row may still show the previous item's company;
			// both stay empty when the company id is 0 or the load returns null.
			txtcodigo.setText( "" );
			txtNomeEmpresa.setText( "" );
			if ( aplicacao.getEmpresa_id() != 0 )
			{
				emp = Empresa.load( aplicacao.getEmpresa_id() );
				if ( emp != null )
				{
					txtcodigo.setText( Integer.toString( emp.getId() ) );
					txtNomeEmpresa.setText( emp.getNome() );

				}
			}

			txtCodAplicacao.setText( Integer.toString( aplicacao.getId() ) );

			// hh with aa gives a 12-hour clock plus an AM/PM marker, so 14:05 is shown as 02:05 PM
			// after the day, month and year.
			txtData.setText( DateFormat.format( "dd-MM-yyyy hh:mm aa", aplicacao.getData_inicio() ) );

			return complexLayout;
		}
	}

}
