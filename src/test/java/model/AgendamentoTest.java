/*
 * Checks the four schedule classes on whether an application is late and which date comes next,
 * using dates relative to today and fixed 2024 dates. hoje builds midnight calendars, so they
 * compare equal to GregorianCalendar dates; soNoDia and semanal build weekly schedules with one
 * marked weekday. Calendar months are zero-based, so GregorianCalendar(2024, 1, 1) is 1 February.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgendamentoTest {

	/** Today at midnight, moved by the given days, months and years. */
	private static Calendar hoje(int dias, int meses, int anos) {
		Calendar c = Calendar.getInstance();
		// Rebuilding from year, month and day drops the time of day, so equals against schedule
		// results holds.
		c = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		c.add(Calendar.DAY_OF_MONTH, dias);
		c.add(Calendar.MONTH, meses);
		c.add(Calendar.YEAR, anos);
		return c;
	}

	private static boolean[] soNoDia(Calendar dia) {
		boolean[] dias = new boolean[7];
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is domingo and index 6
		// is sabado, the constructor's order.
		dias[dia.get(Calendar.DAY_OF_WEEK) - 1] = true;
		return dias;
	}

	private static AgendamentoSemanal semanal(Calendar ultima, Calendar cadastro, int repetir, boolean[] d) {
		return new AgendamentoSemanal(ultima, cadastro, repetir, d[0], d[1], d[2], d[3], d[4], d[5], d[6]);
	}

	@Test
	public void diario() {
		// Last applied two days ago leaves yesterday missed, so it is late; applied yesterday is
		// not late, and neither is a planilha registered today.
		assertTrue(new AgendamentoDiario(hoje(-2, 0, 0), hoje(-10, 0, 0)).aplicacaoAtrasada());
		assertFalse("applied yesterday", new AgendamentoDiario(hoje(-1, 0, 0), hoje(-10, 0, 0)).aplicacaoAtrasada());
		assertFalse("registered today", new AgendamentoDiario(hoje(-3, 0, 0), hoje(0, 0, 0)).aplicacaoAtrasada());
		assertEquals(new GregorianCalendar(2024, 1, 1), new AgendamentoDiario(new GregorianCalendar(2024, 0, 31), hoje(0, 0, 0)).proximaAplicacao());
		AgendamentoDiario anteontem = new AgendamentoDiario(hoje(-2, 0, 0), hoje(-10, 0, 0));
		assertEquals(hoje(-1, 0, 0), anteontem.proximaAplicacao());
		assertEquals("asked again", hoje(-1, 0, 0), anteontem.proximaAplicacao());
		assertTrue(anteontem.aplicacaoAtrasada());
	}

	@Test
	public void semanalNoDiaMarcadoDeUmaSemanaAceita() {
		// Every week, only on the weekday of two days ago: applied three days ago misses that day
		// and is late.
		assertTrue(semanal(hoje(-3, 0, 0), hoje(-28, 0, 0), 1, soNoDia(hoje(-2, 0, 0))).aplicacaoAtrasada());
		assertFalse("applied on the last due day", semanal(hoje(-2, 0, 0), hoje(-28, 0, 0), 1, soNoDia(hoje(-2, 0, 0))).aplicacaoAtrasada());
		// every other week: this week is skipped, and the last due day was a week ago
		assertFalse(semanal(hoje(-3, 0, 0), hoje(-7, 0, 0), 2, soNoDia(hoje(0, 0, 0))).aplicacaoAtrasada());
		assertTrue(semanal(hoje(-10, 0, 0), hoje(-7, 0, 0), 2, soNoDia(hoje(0, 0, 0))).aplicacaoAtrasada());
		assertFalse("no day marked", semanal(hoje(-30, 0, 0), hoje(-60, 0, 0), 1, new boolean[7]).aplicacaoAtrasada());

		Calendar segunda = new GregorianCalendar(2024, 0, 1);
		// 1 January 2024 is a Monday. Every two weeks from it the next date is 15 January, every
		// week it is 8 January, and with no day marked there is none.
		assertEquals(new GregorianCalendar(2024, 0, 15), semanal(segunda, segunda, 2, soNoDia(segunda)).proximaAplicacao());
		assertEquals(new GregorianCalendar(2024, 0, 8), semanal(segunda, segunda, 1, soNoDia(segunda)).proximaAplicacao());
		assertNull(semanal(segunda, segunda, 1, new boolean[7]).proximaAplicacao());
	}

	@Test
	public void mensalNoDiaDeUmMesAceito() {
		Calendar hoje = hoje(0, 0, 0);
		int diaDoMes = hoje.get(Calendar.DAY_OF_MONTH);
		// Every two months on day 1, registered four months ago, so this month is due; applied on
		// the last day of last month is late unless today is the 1st.
		assertEquals("applied last month", diaDoMes > 1, new AgendamentoMensal(hoje(-diaDoMes, 0, 0), hoje(0, -4, 0), 2, 1).aplicacaoAtrasada());
		assertFalse("applied on the 1st", new AgendamentoMensal(hoje(1 - diaDoMes, 0, 0), hoje(0, -4, 0), 2, 1).aplicacaoAtrasada());
		assertFalse("odd month", new AgendamentoMensal(hoje(0, -2, 0), hoje(0, -3, 0), 2, 1).aplicacaoAtrasada());
		assertFalse("applied this month", new AgendamentoMensal(hoje, hoje(0, -4, 0), 2, 1).aplicacaoAtrasada());

		Calendar cadastro = new GregorianCalendar(2024, 0, 5);
		assertEquals(new GregorianCalendar(2024, 2, 10), new AgendamentoMensal(new GregorianCalendar(2024, 1, 10), cadastro, 2, 10).proximaAplicacao());
		assertEquals(new GregorianCalendar(2024, 0, 10), new AgendamentoMensal(new GregorianCalendar(2024, 0, 5), cadastro, 2, 10).proximaAplicacao());
		// Registered 5 January, every two months on day 10, so 10 January and 10 March are due;
		// day 31 after 31 January falls back to 29 February 2024.
		assertEquals("day 31 in a short month", new GregorianCalendar(2024, 1, 29), new AgendamentoMensal(new GregorianCalendar(2024, 0, 31), cadastro, 1, 31).proximaAplicacao());
	}

	@Test
	public void anualNoDiaDoAgendamentoDeUmAnoAceito() {
		int diaDoAno = hoje(0, 0, 0).get(Calendar.DAY_OF_YEAR);
		// Yearly on yesterday's date two years back: applied on the last day of last year is late
		// unless today is 1 January.
		assertEquals("applied last year", diaDoAno > 1, new AgendamentoAnual(hoje(-diaDoAno, 0, 0), hoje(-1, 0, -2), 1).aplicacaoAtrasada());
		assertFalse("applied on January 1st", new AgendamentoAnual(hoje(1 - diaDoAno, 0, 0), hoje(-1, 0, -2), 1).aplicacaoAtrasada());
		assertFalse("applied this year", new AgendamentoAnual(hoje(0, 0, 0), hoje(-1, 0, -2), 1).aplicacaoAtrasada());
		assertFalse("odd year", new AgendamentoAnual(hoje(0, 0, -2), hoje(-1, 0, -1), 2).aplicacaoAtrasada());

		Calendar agendamento = new GregorianCalendar(2020, 5, 15);
		// From 15 June 2020 every two years, 2024 is due. Applied 1 July 2024 is past it, so the
		// next is 15 June 2026; applied 1 January 2024 gives 15 June 2024.
		assertEquals(new GregorianCalendar(2026, 5, 15), new AgendamentoAnual(new GregorianCalendar(2024, 6, 1), agendamento, 2).proximaAplicacao());
		assertEquals(new GregorianCalendar(2024, 5, 15), new AgendamentoAnual(new GregorianCalendar(2024, 0, 1), agendamento, 2).proximaAplicacao());
	}
}
