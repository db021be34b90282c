/*
 * Shows each quesito of the questão with a conforming / non-conforming / not-applicable radio
 * group, and stores each choice as a Resposta through the controller as soon as it is made. The
 * table alternates quesito rows with separator rows, which the lookups skip by id. The carregando
 * flag is raised while radios are set from code in setResposta and onResume, so onCheckedChanged
 * does not record those changes as new answers. Choosing non-conforming opens
 * DetalhesNaoConformidade, and onResume later clears that choice if its corrective action or
 * description was left blank.
 */
package view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import controller.QuasarController;

import java.util.ArrayList;
import java.util.List;

import model.Quesito;
import model.Resposta;

import zenraRix.android.R;

public class ViewRespostaConformidade extends ViewResposta implements RadioGroup.OnCheckedChangeListener {

	private TextView textView;
	private TableLayout tableLayout;
	private ArrayList<Quesito> quesitos;
	private QuasarController controller = QuasarController.getInstance();
	private List<Resposta> respostas = null;
	private Resposta resposta;
	private boolean carregando = false;

	protected ViewRespostaConformidade(Context context) {
		super(context);
	}

	/**
	 * Obtém a resposta para esta a questão do tipo conformidade
	 */
	@Override
	public List<Resposta> getRespostas() {
		// Answers come from the controller, not from the radios. Those with both opcao_id and
		// quesito_id equal to 0 are deleted, and the list is fetched again so the deleted ones are
		// not returned.
		respostas = controller.getRespostas();
		for(Resposta resposta : respostas){
			if(resposta.getOpcao_id()== 0 && resposta.getQuesito_id() == 0){
				resposta.delete();
			}
		}
		respostas = controller.getRespostas();
		
		return respostas;
	}

	@Override
	public void setResposta(List<Resposta> respostas) {
		this.respostas = respostas;
		// Raised so the check calls below do not trigger onCheckedChanged and save the loaded
		// answers again.
		carregando = true;

		if (respostas != null && respostas.size() > 0) {
			if (tableLayout != null) {
				
				for (Resposta resposta : respostas) {
					for (int i = 0; i < tableLayout.getChildCount(); i++) {
						// Separator rows carry no Quesito tag and are skipped.
						if(tableLayout.getChildAt(i).getId() != R.id.Generic_separator_tableRow){
							TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
							Quesito quesito = (Quesito) tableRow.getTag();
							if (resposta.getQuesito_id() == quesito.getId()) {
								RadioGroup radioGroup = (RadioGroup) tableRow.findViewById(R.id.radioGroupConformidade);
								// The stored values C, NC and NA map to the three radio buttons;
								// any other value checks nothing.
								if (resposta.getValor().equals("C")) {
									radioGroup.check(R.id.radioConforme);
								} else if (resposta.getValor().equals("NC")) {
									radioGroup.check(R.id.radioNaoConforme);
								} else if (resposta.getValor().equals("NA")) {
									radioGroup.check(R.id.radioNaoAplica);
								}
								// Each quesito has one row, so the search stops at the first
								// match.
								break;
							}							
						}						
					}
				}
			}
		}
		carregando = false;
	}

	@Override
	protected void inflateView(Context context, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.questao_conformidade, parent, true);

		tableLayout = (TableLayout) parent.findViewById(R.id.tableQuestaoEscalar);
		try {
			quesitos = getQuesitos();
			
			for (Quesito quesito : quesitos) {
				
				View view = inflater.inflate(R.layout.item_opcao_conformidade, tableLayout, false);
				
				TableRow tableRow = (TableRow) view;
				tableRow.setTag(quesito);
				
				RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupConformidade);
				// The group carries the Quesito too, so onCheckedChanged can find the quesito from
				// the group alone.
				radioGroup.setTag(quesito);
				radioGroup.setOnCheckedChangeListener(this);
				
				textView = (TextView) view.findViewById(R.id.textViewOpcaoConformidade);
				textView.setText(quesito.getDescricao());
				
				tableLayout.addView(tableRow);
	        	
				// A 1-pixel dark separator follows each quesito row.
				View line = inflater.inflate(R.layout.generic_separator_tabble_row, tableLayout, false);
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
				line.setBackgroundColor(Color.rgb(51, 51, 51));
				tableLayout.addView(line);
	        }	
			setResposta(respostas);
		} catch (Exception e) {}
	}
	
	private ArrayList<Quesito> getQuesitos(){
		ArrayList<Quesito> quesitos = new ArrayList<Quesito>();
		try {
			quesitos = Quesito.list("questao_id = " + questao.getId(),"ordem");
		} catch (Exception e) {
			
		}
		return quesitos;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(!carregando){
			// findViewById on the group returns the group itself, since the group holds that id.
			RadioGroup radioGroup = (RadioGroup) group.findViewById(R.id.radioGroupConformidade);
			Quesito quesito = (Quesito) radioGroup.getTag();

			// Cria a resposta
			resposta = controller.RespostaIniciar();
			resposta.setQuesito_id(quesito.getId());

			controller.cleanFotoResposta(resposta);
			
			// After clearCheck no button is checked (-1), so the answer is saved with no value
			// set.
			if (radioGroup.getCheckedRadioButtonId() != -1) {
				String resp = null;
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.radioConforme:
					resp = "C";
					break;
					
				case R.id.radioNaoConforme:					
					resp = "NC";
					
					// Non-conforming also marks the quesito in the controller and opens the
					// details screen, whose outcome onResume checks.
					controller.setQuesitoNaoConforme(quesito);
					
					Intent naoConforme = new Intent(getContext(), DetalhesNaoConformidade.class);
					getContext().startActivity(naoConforme);
					break;
					
				case R.id.radioNaoAplica:
					resp = "NA";
					break;
					
				default:
					break;
				}

				resposta.setValor(resp);
			}
			controller.setRespostaConformidade(resposta);
		}
	}
	
	@Override
	public boolean respondida() {
		// Compares all answers the controller holds with this questão's quesitos; for example, 4
		// quesitos and 4 stored answers count as answered.
		return (getRespostas().size() == getQuesitos().size()?true:false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Raised so that clearCheck below does not fire onCheckedChanged and store a new empty
		// answer.
		carregando = true;
		
		respostas = getRespostas();
		if (respostas != null && respostas.size() > 0) {
			if (tableLayout != null) {
				for (Resposta resposta : respostas) {
					if(resposta.getValor() != null){
						if(resposta.getValor().equals("NC")){
							// A non-conforming answer whose corrective action or description is
							// missing or blank is undone: its radio is cleared and the answer is
							// deleted.
							if(resposta.getAcao_corretiva() == null || 
								resposta.getDescricao() == null ||
								resposta.getAcao_corretiva().trim().equals("") ||
								resposta.getDescricao().trim().equals("")){
								
								for (int i = 0; i < tableLayout.getChildCount(); i++) {
									if(tableLayout.getChildAt(i).getId() != R.id.Generic_separator_tableRow){
										TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
										Quesito quesito = (Quesito) tableRow.getTag();
										if (resposta.getQuesito_id() == quesito.getId()) {
											RadioGroup radioGroup = (RadioGroup) tableRow.findViewById(R.id.radioGroupConformidade);
											radioGroup.clearCheck();
											resposta.delete();
											break;
										}
									}						
								}
							}
						}						
					}				
				}
			}
		}
		carregando = false;
	}
}
