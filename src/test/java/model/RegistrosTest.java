/*
 * Round-trips each model class through the database DBACore opens for the test application: save,
 * then load or list with where and order clauses, then delete, then a null or empty result. The
 * last test covers the settings getters, including their defaults for absent or mismatched values.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

import view.AppTestBase;

/** Each entity in the shipped schema (assets/data.db), and the settings. */
public class RegistrosTest extends AppTestBase {
	private DBACore dba;

	@Before
	public void abrirBanco() {
		dba = DBACore.getInstance(app);
		// Opened before any model class is used, since they all reach the database through
		// DBACore.getInstance.
		dba.connectToDatabase();
	}

	@Test
	public void usuarioEPlanilha() throws Exception {
		// The shipped database starts with no user; after save and delete, load returns null
		// again.
		assertNull(Usuario.load());
		new Usuario(7, "Ana", "ana", "x", "").save();
		Usuario u = Usuario.load();
		assertEquals("Ana", u.getNome());
		assertEquals("x", u.getSenha());
		u.delete();
		assertNull(Usuario.load());

		Calendar data = new GregorianCalendar(2024, 2, 4);
		// Weekly (code 2), every week on Mondays and Saturdays, with all three dates 4 March 2024,
		// matching the Y flags and yyyy-MM-dd text queried below.
		new Planilha(3, "P", "D", data, data, data, 2, 1, 0, false, true, false, false, false, false, true).save();
		Planilha p = new Planilha(3);
		p.read();
		assertEquals("P", p.getNome());
		assertEquals("D", p.getDescricao());
		// status is not a column, so a read leaves it null.
		assertNull(p.getStatus());
		assertEquals(1, Planilha.list("segunda = 'Y' AND sabado = 'Y' AND data_agendamento = '2024-03-04'", null).size());
		assertEquals(0, Planilha.list("domingo = 'Y'", null).size());
		p.setUltima_aplicacao(Calendar.getInstance());
		p.save();
		// Applied today, so the weekly schedule read back from the table is not late.
		assertFalse(Planilha.list(null, null).get(0).aplicacaoAtrasada());
		p.delete();
		assertEquals(0, Planilha.list(null, null).size());
	}

	@Test
	public void questaoOpcaoQuesitoEEmpresa() throws Exception {
		new Questao(3, 1, 8, 10, true, false, 5, 1.5f, 9.5f, null, "Q", "ajuda", null).save();
		Questao q = Questao.load(5, 3);
		assertTrue(q.isPermite_decimal());
		assertFalse(q.isObrigatorio());
		assertEquals(9.5f, q.getValor_maximo(), 0);
		assertEquals("ajuda", q.getAjuda());
		// A key with no row gives null rather than an exception.
		assertNull(Questao.load(5, 4));
		q.delete();
		assertEquals(0, Questao.list(null, null).size());

		new Opcao(1, 5, 2, "O").save();
		assertEquals("O", Opcao.load(1, 5).getDescricao());
		assertEquals(1, Opcao.list("questao_id = 5", "ordem").size());
		Opcao.load(1, 5).delete();
		assertNull(Opcao.load(1, 5));

		new Quesito(2, 5, 1, "I").save();
		new Quesito(1, 5, 2, "II").save();
		assertEquals("I", Quesito.list("questao_id = 5", "ordem").get(0).getDescricao());
		Quesito.load(2, 5).delete();
		assertEquals(1, Quesito.list(null, null).size());

		new Empresa(4, "E", "A", "R").save();
		assertEquals("R", Empresa.load(4).getRegistro());
		assertEquals(1, Empresa.list(null, null).size());
		Empresa.load(4).delete();
		assertNull(Empresa.load(4));
	}

	@Test
	public void aplicacaoRespostaEQuestionarioEntrevistado() throws Exception {
		Calendar inicio = new GregorianCalendar(2024, 2, 4, 13, 5, 6);
		Aplicacao a = new Aplicacao(1, 7, 3, 4, inicio, null, "obs", 2, 1);
		// Without the dirty flag, the __dirty = 'Y' query below would find nothing.
		a.set__dirty(true);
		a.save();
		Aplicacao carregada = Aplicacao.load(1, 3);
		assertEquals(7, carregada.getUsuario_id());
		assertEquals(2, carregada.getSituacao());
		assertEquals(1, carregada.getEstado());
		Aplicacao lida = Aplicacao.list("__dirty = 'Y' AND data_fim IS NULL", null).get(0);
		// The start time round-trips to the second, and a null end date stays null.
		assertEquals(inicio, lida.getData_inicio());
		assertNull(lida.getData_fim());
		assertEquals(4, lida.getEmpresa_id());
		lida.delete();
		assertEquals(0, Aplicacao.list(null, null).size());

		new Resposta(0, 7, 1, 5, 3, 0, "C", null, null, null, 2).save();
		new Resposta(0, 7, 1, 5, 3, 0, "NC", "f.jpg", "d", "a", 3).save();
		// Both answers belong to aplicação 1 and are listed for it; the last argument, 2 or 3,
		// tells them apart in load.
		assertEquals(2, Resposta.list(a).size());
		Resposta nc = Resposta.load(7, 1, 5, 0, 3);
		assertEquals("f.jpg", nc.getFoto());
		nc.delete();
		assertNull(Resposta.load(7, 1, 5, 0, 3));
		// The static delete removes every remaining row matching the where clause.
		Resposta.delete("aplicacao_id = 1");
		assertEquals(0, Resposta.list(a).size());

		QuestionarioEntrevistado qe = new QuestionarioEntrevistado(3, 9);
		qe.save();
		new QuestionarioEntrevistado(3, 9).read();
		qe.delete();
		// With the table empty, load with no filter returns null.
		assertNull(dba.load(QuestionarioEntrevistado.tableName, null));
	}

	@Test
	public void configuracoes() {
		// An apostrophe in the value must survive storage. Getters given a key of another type, or
		// an absent key, return their default, except that text other than Y reads as false.
		dba.setConfig("texto", "it's");
		dba.setConfig("inteiro", 42);
		dba.setConfig("logico", "Y");
		dba.setConfig("real", 2.5);
		assertEquals("it's", dba.getStringConfig("texto", null));
		assertEquals(42, dba.getIntConfig("inteiro", 0));
		assertEquals(-1, dba.getIntConfig("texto", -1));
		assertTrue(dba.getBooleanConfig("logico", false));
		assertFalse(dba.getBooleanConfig("texto", true));
		assertTrue(dba.getBooleanConfig("ausente", true));
		assertEquals(2.5, dba.getFloatConfig("real", 0), 0);
		// Setting a key again replaces its value.
		dba.setConfig("inteiro", 43);
		assertEquals(43, dba.getIntConfig("inteiro", 0));
	}
}
