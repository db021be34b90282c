/*
 * Base for the answer widgets of a questão. Each subclass inflates its rows, reads its answers
 * into Resposta objects, restores saved ones, and can notify a single RespostaObserver of changes.
 * Factory builds the subclass for a question type and hands it the questão and the saved answers
 * before inflation, so subclasses must keep those answers until their rows exist.
 */
package view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import model.Questao;
import model.Resposta;
import model.RespostaObserver;

public abstract class ViewResposta extends LinearLayout {

	private RespostaObserver observer = null;
	protected Questao questao;
	
	protected ViewResposta(Context context) {
		super(context);
	}
	protected abstract void inflateView(Context context, ViewGroup parent);
	
	public abstract List<Resposta> getRespostas();
	
	public abstract void setResposta(List<Resposta> respostas);

	public Questao getQuestao() {
		return questao;
	}

	public void setQuestao(Questao questao) {
		this.questao = questao;
	}
	
	public void onResume(){}
	
	public void onPause(){}
	
	public void onActivate(){}
	
	public void onDeactivate(){}
	
	/**
	 * Counts as answered when getRespostas returns at least one answer; subclasses may demand
	 * more.
	 */
	public boolean respondida(){
		return ((getRespostas() != null && getRespostas().size()>0)?true:false);
	}
	
	public boolean validate(){
		return true;
	}
	
	/**
	 * Only one observer is kept: registering replaces it, and null is ignored.
	 */
	public void registerRespostaObserver(RespostaObserver observer){
		if(observer != null){
			this.observer = observer;
		}
	}
	
	/**
	 * Clears the stored observer whatever argument is passed.
	 */
	public void removeRespostaObserver(RespostaObserver observer){
		this.observer = null;
	}
	
	public void notifyRespostaObserver(List<Resposta> respostas){
		if(this.observer != null){
			this.observer.respostaChanged(respostas);
		}
	}
	
	public static class Factory {
		Questao questao;
		Context context;
		int tipo;
		List<Resposta> respostas;
		
		public Factory(Context context){
			this.context = context;
		}
		
		public void setTipo(int tipo){
			this.tipo = tipo;
		}
		
		public void setRespostas(List<Resposta> respostas) {
			this.respostas = respostas;
		}

		public ViewResposta createViewResposta(ViewGroup parent){
			ViewResposta view = null;
			// Type 8 builds ViewRespostaColeta and 9 builds ViewRespostaConformidade; any other
			// type returns null.
			switch (tipo) {
			case 8:
				view = new ViewRespostaColeta(context);
				break;
			case 9:
				view = new ViewRespostaConformidade(context);
				break;
			}
			
			// setQuestao and setResposta run before inflateView, which needs the questão to load
			// its quesitos and reapplies the stored answers once the rows exist.
			if (view != null) {
				view.setQuestao(questao);
				view.setResposta(respostas);
				view.inflateView(context, parent);
			}
			
			return view;
		}

		public Questao getQuestao() {
			return questao;
		}

		public void setQuestao(Questao questao) {
			this.questao = questao;
		}
	}
}
