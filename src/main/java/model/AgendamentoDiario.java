/*
 * Daily schedule: the next application is the day after the last one. An entry is overdue once
 * both registration and last application fall before the moment one day before hoje().
 */
package model;

import controller.QuasarController;

import java.util.Calendar;

public class AgendamentoDiario implements Agendamento {

	Calendar ultima_aplicacao;
	Calendar data_cadastro;	

	public AgendamentoDiario(Calendar ultima_aplicacao, Calendar data_cadastro ){
		this.ultima_aplicacao = ultima_aplicacao;
		this.data_cadastro = data_cadastro;
	}

	@Override
	public Calendar proximaAplicacao() {
		Calendar data = (Calendar) ultima_aplicacao.clone();
		data.add(Calendar.DAY_OF_MONTH, 1);
		return data;
	}

	@Override
	public boolean aplicacaoAtrasada() {
		Calendar hoje = QuasarController.getInstance().hoje();
		hoje.add(Calendar.DAY_OF_MONTH, -1);
		if( data_cadastro.compareTo(hoje) == -1 && ultima_aplicacao.compareTo( hoje ) == -1 ){ 
			return true;
		}
		return false;
	}

}
