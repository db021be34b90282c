/*
 * Monthly schedule on day dia, repeating every repetir_a_cada months counted from the month of
 * data_cadastro; dia is clamped to each month's length.
 */
package model;

import controller.QuasarController;

import java.util.Calendar;

public class AgendamentoMensal implements Agendamento {

	private Calendar ultima_aplicacao;
	private Calendar data_cadastro;
	private Integer repetir_a_cada;
	private Integer dia;


	public AgendamentoMensal(Calendar ultima_aplicacao, Calendar data_cadastro, Integer repetir_a_cada , Integer dia ) {	
		this.ultima_aplicacao = ultima_aplicacao;
		this.data_cadastro = data_cadastro;
		this.repetir_a_cada = repetir_a_cada;
		this.dia = dia;
	}
	
	@Override
	public Calendar proximaAplicacao() {
		Calendar data = (Calendar) this.ultima_aplicacao.clone();
		data.set(Calendar.DAY_OF_MONTH, Math.min(this.dia, data.getActualMaximum(Calendar.DAY_OF_MONTH)));
		while( !data.after(this.ultima_aplicacao) || ( data.get(Calendar.MONTH) - this.data_cadastro.get(Calendar.MONTH)
				+ 12 * (data.get(Calendar.YEAR) - this.data_cadastro.get(Calendar.YEAR)) ) % repetir_a_cada != 0 ){
			// Moving to day 1 before adding a month keeps the step on the next month, and the day
			// is then clamped afresh. So a dia of 31 gives the last day of a 30-day month and the
			// 31st again in the month after.
			data.set(Calendar.DAY_OF_MONTH, 1);
			data.add(Calendar.MONTH, 1);
			data.set(Calendar.DAY_OF_MONTH, Math.min(this.dia, data.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		return data;
	}

	@Override
	public boolean aplicacaoAtrasada() {
		Calendar hoje = QuasarController.getInstance().hoje();
		Calendar primeiroDiaMes = (Calendar) hoje.clone();
		primeiroDiaMes.set(Calendar.DAY_OF_MONTH,primeiroDiaMes.getActualMinimum(Calendar.DAY_OF_MONTH));
		
		if(this.data_cadastro.compareTo(hoje) == -1 ){
			int difMes = Calendar.getInstance().get(Calendar.MONTH) - this.data_cadastro.get(Calendar.MONTH)
				+ 12 * (Calendar.getInstance().get(Calendar.YEAR) - this.data_cadastro.get(Calendar.YEAR));
				
			// Example: repeat of 3 and registration in month 1; month 4 gives difMes 3 and
			// qualifies. It is then overdue if dia is before today's day and the last application
			// precedes the first of this month.
			if( difMes % repetir_a_cada == 0){
				
				if( this.dia < Calendar.getInstance().get(Calendar.DAY_OF_MONTH) ){
					if (this.ultima_aplicacao.compareTo( primeiroDiaMes ) == -1){
						return true;
					}
				}
			}
		}
		return false;
	}	
}
