/*
 * Shows the help text of the controller's current question in a text view, and leaves the view
 * empty when the question has no help text. The question is read once, when the activity object is
 * built.
 */
package view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import controller.QuasarController;

import model.Questao;

import zenraRix.android.R;

public class AjudaQuestaoActivity extends Activity
{
	Questao questao = QuasarController.getInstance().getQuestao();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ajuda_questao );

		TextView editAjuda = (TextView) findViewById( R.id.editAjuda );

		// Ajuda
		if ( questao.getAjuda() != null )
		{
			editAjuda.setText( questao.getAjuda() );
		}
		else
		{
			editAjuda.setText( "" );
		}
	}

}
