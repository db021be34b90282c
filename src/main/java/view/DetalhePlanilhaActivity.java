/*
 * Summarises the controller's current form: its name, its description, its number of questions and
 * how many applications exist. It routes to starting a new application, listing past ones, or
 * leaving. The application count is loaded at construction and again in onResume, so the count is
 * current when the user comes back from another screen.
 */
package view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import controller.QuasarController;

import java.util.ArrayList;

import model.Aplicacao;
import model.Planilha;

import zenraRix.android.R;

public class DetalhePlanilhaActivity extends Activity implements View.OnClickListener
{
	QuasarController controller = QuasarController.getInstance();
	Planilha questionario = controller.getPlanilha();
	/**
	 * Loaded when the activity is built, then replaced in every onResume.
	 */
	ArrayList<Aplicacao> entrevistas = controller.listAplicacoes();

	TextView qtdRespondidos;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.detalhes_questionario );

		Button bEntrevistas = (Button) findViewById( R.id.ButtonEntrevistas );
		Button iniciarRelatorio = (Button) findViewById( R.id.ButtonIniciar );
		Button bSair = (Button) findViewById( R.id.ButtonSair );

		TextView nome = (TextView) findViewById( R.id.textViewRespostaNome );

		TextView numeroQuestoes = (TextView) findViewById( R.id.textViewNumeroQuestoes );

		TextView descricao = (TextView) findViewById( R.id.textViewDescricao );

		this.qtdRespondidos = (TextView) findViewById( R.id.textViewQtdRespondidos );

        nome.setText( this.questionario.getNome() );

        numeroQuestoes.setText( Integer.toString( this.controller.getQuestoes().size() ) );

		descricao.setText( questionario.getDescricao() );

		qtdRespondidos.setText( Integer.toString( this.entrevistas.size() ) );

		iniciarRelatorio.setOnClickListener( this );
		bEntrevistas.setOnClickListener( this );
		bSair.setOnClickListener( this );
	}

	public void detalheSair()
	{
		finish();
	}

	@Override
	protected void onResume()
	{
		// Reloaded on return, because an application started from this screen may have added to
		// the stored list.
		entrevistas = controller.listAplicacoes();
		qtdRespondidos.setText( Integer.toString( entrevistas.size() ) );

		super.onResume();
	}

	@Override
	public void onClick( View view )
	{
		switch ( view.getId() )
		{
		case R.id.ButtonIniciar:

			// The current question is set to the first one before the application starts, so the
			// question screen opens at the beginning.
			controller.setQuestao( controller.getFirstQuestao() );

			controller.iniciarAplicacao();

			// When the controller reports companies, the user picks one first;
			// EmpresaListarActivity then opens the question screen itself.
			if ( !controller.hasEmpresa() )
			{

				Intent intentQuestao = new Intent( this, QuestaoActivity.class );

				this.startActivity( intentQuestao );
			}
			else
			{
				Intent empresa = new Intent( this, EmpresaListarActivity.class );
				this.startActivity( empresa );

			}

			return;

		case R.id.ButtonEntrevistas:

			Intent aplicacoes = new Intent( this, AplicacaoListarActivity.class );
			this.startActivity( aplicacoes );

			return;

		case R.id.ButtonSair:
			detalheSair();
			return;
		}

	}
}
