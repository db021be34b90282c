/*
 * Yearly schedule fixed on the month and day of data_agendamento, repeating every repetir_a_cada
 * years counted from that date's year.
 */
package model;

import controller.QuasarController;

import java.util.Calendar;

public class AgendamentoAnual implements Agendamento {

	Calendar ultima_aplicacao;
	Calendar data_agendamento;	
	int repetir_a_cada;

	public AgendamentoAnual(Calendar ultima_aplicacao, Calendar data_agendamento, int repetir_a_cada ){
		this.ultima_aplicacao = ultima_aplicacao;
		this.data_agendamento = data_agendamento;
		this.repetir_a_cada = repetir_a_cada;
	}

	@Override
	public Calendar proximaAplicacao() {
		Calendar data = (Calendar) this.data_agendamento.clone();
		data.set(Calendar.YEAR, this.ultima_aplicacao.get(Calendar.YEAR));
		// Adds a year at a time until the date is strictly after the last application and its year
		// offset is a multiple of repetir_a_cada. Example: anchor year Y, last application in year
		// Y+3 after the anchor day, repeat of 2. It tries Y+3 (not after), then Y+4, which is
		// after and 4 % 2 = 0, so it returns Y+4.
		while( !data.after(this.ultima_aplicacao) || (data.get(Calendar.YEAR) - this.data_agendamento.get(Calendar.YEAR)) % repetir_a_cada != 0 ){
			data.add(Calendar.YEAR, 1);
		}
		return data;
	}

	@Override
	public boolean aplicacaoAtrasada() {
		Calendar hoje = QuasarController.getInstance().hoje();
		// Overdue when all of these hold: the anchor date is past, this is a repeat year, this
		// year's occurrence has already passed, and nothing was applied since the first day of
		// this year.
		if(this.data_agendamento.compareTo(hoje) == -1 ){			
			int difAno = Calendar.getInstance().get(Calendar.YEAR) - this.data_agendamento.get(Calendar.YEAR);
			if( difAno % repetir_a_cada == 0 ){
				Calendar primeiroDiaAno = (Calendar) hoje.clone();
				primeiroDiaAno.set(Calendar.MONTH, primeiroDiaAno.getActualMinimum(Calendar.MONTH));
				primeiroDiaAno.set(Calendar.DAY_OF_MONTH,primeiroDiaAno.getActualMinimum(Calendar.DAY_OF_MONTH));				
				Calendar teste = (Calendar) hoje.clone();
				teste.set(Calendar.MONTH, this.data_agendamento.get(Calendar.MONTH));
				teste.set(Calendar.DAY_OF_MONTH,this.data_agendamento.get(Calendar.DAY_OF_MONTH));
				if(teste.compareTo(hoje) == -1 ){ 
					if ( ultima_aplicacao.compareTo(primeiroDiaAno) == -1 ){
						return true;
					} else {
						return false;
					}				
				}
			}
		} 
		return false;
	}

}
