package model;

import java.util.List;

/**
 * Callback interface that receives a list of Resposta objects through respostaChanged.
 */
public interface RespostaObserver {

	public abstract void respostaChanged(List<Resposta> respostas);

}
