/*
 * Contract for schedules that compute the next application date and report overdue ones.
 */
package model;

import java.util.Calendar;


public interface Agendamento {
	
	public Calendar proximaAplicacao();
	public boolean aplicacaoAtrasada();
	
	

}
