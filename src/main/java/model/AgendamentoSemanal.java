/*
 * Weekly schedule on chosen weekdays, applying only in weeks whose index from data_cadastro is a
 * multiple of repetir_a_cada. proximaAplicacao walks forward from the last application, while
 * aplicacaoAtrasada walks back from hoje() to the latest due day. Both use semanaAplicar for the
 * week test.
 */
package model;

import controller.QuasarController;

import java.util.Calendar;

public class AgendamentoSemanal implements Agendamento {	
	private Calendar ultima_aplicacao;
	private Calendar data_cadastro;
	private Integer repetir_a_cada;
	private Boolean domingo;
	private Boolean segunda;
	private Boolean terca;
	private Boolean quarta;
	private Boolean quinta;
	private Boolean sexta;
	private Boolean sabado;

	public AgendamentoSemanal(Calendar ultima_aplicacao, Calendar data_cadastro, Integer repetir_a_cada,
						 	  Boolean domingo, Boolean segunda, Boolean terca,
						 	  Boolean quarta, Boolean quinta, Boolean sexta, Boolean sabado ) {
		this.ultima_aplicacao = ultima_aplicacao;
		this.data_cadastro = data_cadastro;
		this.repetir_a_cada = repetir_a_cada;
		this.domingo = domingo;
		this.segunda = segunda;
		this.terca = terca;
		this.quarta = quarta;
		this.quinta = quinta;
		this.sexta = sexta;
		this.sabado = sabado;
	}

	@Override
	public Calendar proximaAplicacao() {
		// Indexed by DAY_OF_WEEK minus one, since Calendar numbers Sunday 1 through Saturday 7.
		// All seven flags must be non-null because they are unboxed.
		Boolean [] diasDaSemana = {domingo, segunda, terca, quarta, quinta, sexta, sabado};
		// With no weekday chosen the loop below could never stop, so null is returned instead.
		if( !( domingo || segunda || terca || quarta || quinta || sexta || sabado ) ){
			return null;
		}
		Calendar data = (Calendar) ultima_aplicacao.clone();
		do {
			data.add(Calendar.DAY_OF_MONTH, 1);
		} while(!(this.semanaAplicar(data) && diasDaSemana[data.get(Calendar.DAY_OF_WEEK) - 1] ));
		return data;
	}

	@Override
	public boolean aplicacaoAtrasada() {
		Boolean [] diasDaSemana = new Boolean[7];
		diasDaSemana[0] = domingo;		
		diasDaSemana[1] = segunda;		
		diasDaSemana[2] = terca;		
		diasDaSemana[3] = quarta;		
		diasDaSemana[4] = quinta;		
		diasDaSemana[5] = sexta;		
		diasDaSemana[6] = sabado;

		Calendar data = QuasarController.getInstance().hoje();

		if( domingo || segunda || terca || quarta || quinta || sexta || sabado ){
			// Steps back day by day until a due day is found; the entry is overdue if the last
			// application is earlier than that day.
			while(!(this.semanaAplicar(data) && diasDaSemana[data.get(Calendar.DAY_OF_WEEK) - 1] )){
				data.add(Calendar.DAY_OF_MONTH, -1);				
			}

			if(ultima_aplicacao.compareTo(data) == -1){
				return true;
			}
		}
		return false;
	}

	private boolean semanaAplicar(Calendar calendar) {
		// Integer division turns the day count into whole weeks: 15 gives week 2, which applies
		// for a repeat of 2.
		long difWeek = QuasarController.getInstance().daysBetween(data_cadastro, calendar)/7;
		if(difWeek % repetir_a_cada == 0){
			return true;
		}		
		return false;
	}
}
