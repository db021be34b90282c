/*
 * Shows one text field per quesito of the questão and turns the filled fields into Resposta
 * objects. inflateView builds a table row per quesito, tags each row with its Quesito, and then
 * reapplies any answers that setResposta stored earlier. getRespostas and setResposta both use the
 * row tags to match answers to fields by quesito id.
 */
package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import controller.QuasarController;

import java.util.ArrayList;
import java.util.List;

import model.Quesito;
import model.Resposta;

import zenraRix.android.R;

public class ViewRespostaColeta extends ViewResposta {

	private TextView textView;
	private TableLayout tablelayout;
	private ArrayList<Quesito> quesitos;
	QuasarController controller = QuasarController.getInstance();
	private List<Resposta> respostas = null;
	private Resposta resposta ;

	protected ViewRespostaColeta(Context context) {
		super(context);
	}

	@Override
	public List<Resposta> getRespostas() {
		// The answer list is reused between calls and emptied first, so each call reflects only
		// the current field contents.
		if (respostas == null) {
			respostas = new ArrayList<Resposta>();
		} else {
			respostas.clear();
		}

		for (int i = 0; i < tablelayout.getChildCount(); i++) {
			// A fresh Resposta is taken for each row, but only rows with non-empty text are added;
			// for example, three rows with two filled give two answers.
			resposta = controller.RespostaIniciar();
			TableRow resp = (TableRow) tablelayout.getChildAt(i);
			EditText editText = (EditText) resp.findViewById(R.id.editTextItemColeta);
			Quesito quesito = (Quesito) resp.getTag();
			if (editText.getText().toString().length() > 0) {
				resposta.setValor(editText.getText().toString());
				resposta.setQuesito_id(quesito.getId());
				respostas.add(resposta);
			}
		}
		return respostas;
	}

	@Override
	public void setResposta(List<Resposta> respostas) {
		this.respostas = respostas;
		// Before inflation the table is null, so the answers are only stored; inflateView calls
		// this again to fill the fields. When several answers share a quesito id, the last one
		// wins.
		if(respostas != null && respostas.size() > 0){
			if(tablelayout != null){
				for(Resposta resposta : respostas){
					for(int i = 0; i < tablelayout.getChildCount(); i++){
						TableRow tableRow = (TableRow)tablelayout.getChildAt(i);
						EditText editText = (EditText) tableRow.findViewById(R.id.editTextItemColeta);
						Quesito quesito = (Quesito) tableRow.getTag();
						if(resposta.getQuesito_id() == quesito.getId()){
							editText.setText(resposta.getValor());
						}
					}
				}
			}
		}
	}

	@Override
	protected void inflateView(Context context, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.questao_coleta, parent, true);

		tablelayout = (TableLayout) parent.findViewById(R.id.tableQuestaoColeta);
		try {
			quesitos = getQuesitos();
			for (Quesito quesito : quesitos) {
				View view = inflater.inflate(R.layout.item_coleta, tablelayout, false);
				TableRow tableRow = (TableRow) view;
				tableRow.setTag(quesito);
				textView = (TextView) view.findViewById(R.id.textViewColeta);
				textView.setText(quesito.getDescricao());
				tablelayout.addView(tableRow);
			}
			// Fills the fields from the answers the factory passed in before the rows existed.
			setResposta(this.respostas);
		} catch (Exception e) {}
	}

	@Override
	public boolean respondida() {
		// Answered only when every quesito has a non-empty field; for example, 3 quesitos with 2
		// filled returns false.
		return (getRespostas().size() == getQuesitos().size()?true:false);
	}

	private ArrayList<Quesito> getQuesitos() {
		ArrayList<Quesito> quesitos = new ArrayList<Quesito>();
		// On any failure the empty list is returned, so the view shows no rows and respondida
		// compares against zero.
		try {
			quesitos = Quesito.list("questao_id = " + questao.getId(), "ordem");
		} catch (Exception e) {}
		return quesitos;
	}
}
