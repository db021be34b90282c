/*
 * Drives the app's screens end to end against the test server's data, logged in as maria. It
 * covers the planilha details, starting an aplicação and choosing an empresa, answering coleta and
 * conformidade questions, non-conformity details with a camera photo, cancelling, and reopening
 * after the process restarts. Each step clicks real views and then builds the activity that the
 * click started through proxima, so a test fails if a click starts another screen. Results are
 * checked both on screen and in the model tables.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import model.Aplicacao;
import model.Resposta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zenraRix.android.R;

public class AplicacaoTest extends AppTestBase {

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The daily planilha (second in the list) from the main screen. */
	private DetalhePlanilhaActivity detalhe(Activity main) {
		((ListView) main.findViewById(R.id.listView)).performItemClick(null, 1, 0);
		return proxima(main, DetalhePlanilhaActivity.class).get();
	}

	/** Iniciar, then the empresa at that position, then the questions. */
	private QuestaoActivity iniciar(DetalhePlanilhaActivity detalhe, int empresa) {
		detalhe.findViewById(R.id.ButtonIniciar).performClick();
		EmpresaListarActivity empresas = proxima(detalhe, EmpresaListarActivity.class).get();
		((ListView) empresas.findViewById(R.id.listViewEmpresas)).performItemClick(null, empresa, empresa);
		return proxima(empresas, QuestaoActivity.class).get();
	}

	private static void coleta(QuestaoActivity q, int linha, String valor) {
		// Each coleta row holds its own EditText, found under that row.
		TableLayout t = (TableLayout) q.findViewById(R.id.tableQuestaoColeta);
		((EditText) t.getChildAt(linha).findViewById(R.id.editTextItemColeta)).setText(valor);
	}

	/** The radio of a conformidade row (rows and separators alternate). */
	private static RadioButton radio(QuestaoActivity q, int linha, int id) {
		TableLayout t = (TableLayout) q.findViewById(R.id.tableQuestaoEscalar);
		// For example, item 1 is child 2, and child 1 is the separator after item 0.
		return (RadioButton) t.getChildAt(2 * linha).findViewById(id);
	}

	/** Fills the coleta question and goes on to the conformidade one. */
	private QuestaoActivity naConformidade(Activity main) {
		QuestaoActivity q = iniciar(detalhe(main), 0);
		// Both coleta items must be filled; with only one, Próximo stays on the question.
		coleta(q, 0, "4");
		coleta(q, 1, "-18");
		q.findViewById(R.id.buttonProximo).performClick();
		return q;
	}

	@Test
	public void detalhesIniciarComEmpresaEListaDeAplicacoes() throws Exception {
		// The daily planilha has two questions and no answered aplicações yet.
		DetalhePlanilhaActivity detalhe = detalhe(entrar("maria", "segredo").get());
		assertEquals("Higiene diária", texto(detalhe, R.id.textViewRespostaNome));
		assertEquals("2", texto(detalhe, R.id.textViewNumeroQuestoes));
		assertEquals("Verificação diária de higiene", texto(detalhe, R.id.textViewDescricao));
		assertEquals("0", texto(detalhe, R.id.textViewQtdRespondidos));

		// Pressing Iniciar creates the aplicação at once, before any empresa is chosen.
		detalhe.findViewById(R.id.ButtonIniciar).performClick();
		EmpresaListarActivity empresas = proxima(detalhe, EmpresaListarActivity.class).get();
		assertEquals(1, Aplicacao.list(null, null).size());
		empresas.onBackPressed();
		// Confirming the back-press dialog finishes the list and deletes that aplicação.
		responderDialogo(SIM);
		assertTrue(empresas.isFinishing());
		assertEquals(0, Aplicacao.list(null, null).size());

		// The empresa at position 1 is stored with empresa_id 2.
		iniciar(detalhe, 1);
		Aplicacao aplicacao = Aplicacao.list(null, null).get(0);
		assertEquals(2, aplicacao.getEmpresa_id());
		// The count is refreshed on resume, so calling onResume shows the new aplicação.
		detalhe.onResume();
		assertEquals("1", texto(detalhe, R.id.textViewQtdRespondidos));

		Calendar ontem = Calendar.getInstance();
		ontem.add(Calendar.DAY_OF_MONTH, -1);
		// A finished aplicação from yesterday with empresa_id 0, so the list has a row with no
		// empresa.
		new Aplicacao(aplicacao.getId() + 1, 1, 10, 0, ontem, ontem, null, 0, 0).save();
		detalhe.findViewById(R.id.ButtonEntrevistas).performClick();
		AplicacaoListarActivity lista = proxima(detalhe, AplicacaoListarActivity.class).get();
		View linha = lista.getListAdapter().getView(0, null, lista.getListView());
		assertEquals("Laticínios Serra", ((TextView) linha.findViewById(R.id.txtNomeListar)).getText().toString());
		assertEquals("2", ((TextView) linha.findViewById(R.id.txtCodigoListar)).getText().toString());
		assertEquals(Integer.toString(aplicacao.getId()), ((TextView) linha.findViewById(R.id.codigoEntrevistado)).getText().toString());
		// Dates show as day-month-year and 12-hour time, such as 04-03-2024 01:05 PM.
		assertEquals(DateFormat.format("dd-MM-yyyy hh:mm aa", aplicacao.getData_inicio()).toString(),
				((TextView) linha.findViewById(R.id.txtDataListar)).getText().toString());
		// The row view reused for the aplicação without empresa shows none.
		View semEmpresa = lista.getListAdapter().getView(1, linha, lista.getListView());
		assertEquals("", ((TextView) semEmpresa.findViewById(R.id.txtNomeListar)).getText().toString());
		assertEquals("", ((TextView) semEmpresa.findViewById(R.id.txtCodigoListar)).getText().toString());

		detalhe.findViewById(R.id.ButtonSair).performClick();
		assertTrue(detalhe.isFinishing());
	}

	@Test
	public void respostasPorQuesitoComProximoAnteriorEAjuda() throws Exception {
		QuestaoActivity q = iniciar(detalhe(entrar("maria", "segredo").get()), 0);
		assertEquals("Questão 1/2", q.getTitle().toString());
		coleta(q, 0, "4");
		// Only the first coleta item is filled, so the obligatory-question toast shows and the
		// title stays at 1/2.
		q.findViewById(R.id.buttonProximo).performClick();
		assertEquals("Questão Obrigatoria, responda complematemente para continuar.", ShadowToast.getTextOfLatestToast());
		assertEquals("Questão 1/2", q.getTitle().toString());

		coleta(q, 1, "-18");
		q.findViewById(R.id.buttonProximo).performClick();
		assertEquals("Questão 2/2", q.getTitle().toString());
		assertEquals("Condições da área de produção", texto(q, R.id.textDescricao));
		// Row 0 is answered Conforme and row 1 Não se aplica, each clicked in its own row.
		radio(q, 0, R.id.radioConforme).performClick();
		radio(q, 1, R.id.radioNaoAplica).performClick();

		q.findViewById(R.id.buttonAjuda).performClick();
		AjudaQuestaoActivity ajuda = proxima(q, AjudaQuestaoActivity.class).get();
		assertEquals("Marque C (conforme), NC (não conforme) ou NA (não se aplica) em cada item.", texto(ajuda, R.id.editAjuda));

		// Going back shows the first question again with its saved value, in place of the second
		// rather than beside it.
		q.findViewById(R.id.buttonAnterior).performClick();
		assertEquals("Questão 1/2", q.getTitle().toString());
		assertEquals("one form on screen", 1, ((ViewGroup) q.findViewById(R.id.textDescricao).getParent().getParent()).getChildCount());
		TableLayout t = (TableLayout) q.findViewById(R.id.tableQuestaoColeta);
		assertEquals("-18", ((EditText) t.getChildAt(1).findViewById(R.id.editTextItemColeta)).getText().toString());
		q.findViewById(R.id.buttonProximo).performClick();
		assertTrue(radio(q, 0, R.id.radioConforme).isChecked());
		assertTrue(radio(q, 1, R.id.radioNaoAplica).isChecked());
		// Four respostas: two coleta values and two conformidade choices.
		assertEquals(4, Resposta.list(controller().getAplicacao()).size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void naoConformidadeComDetalhesEFoto() throws Exception {
		QuestaoActivity q = naConformidade(entrar("maria", "segredo").get());
		// Choosing Não conforme opens the details screen for that row.
		radio(q, 0, R.id.radioNaoConforme).performClick();
		ActivityController<DetalhesNaoConformidade> telaNc = proxima(q, DetalhesNaoConformidade.class);
		DetalhesNaoConformidade nc = telaNc.get();
		// The ação corretiva is checked before the descrição, so each toast appears while its
		// field is empty.
		nc.findViewById(R.id.buttonokNaoConformidade).performClick();
		assertEquals("Escreva a ação corretiva para a não conformidade", ShadowToast.getTextOfLatestToast());
		digitar(nc, R.id.editTextAcaoCorretiva, "Limpar");
		nc.findViewById(R.id.buttonokNaoConformidade).performClick();
		assertEquals("Escreva a descrição da não conformidade", ShadowToast.getTextOfLatestToast());
		digitar(nc, R.id.editTextDescricaoNaoConformidade, "Piso sujo");

		// The host's camera writes a JPEG at the file the intent names.
		nc.findViewById(R.id.imageButtonCamera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(nc).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names its output file through EXTRA_OUTPUT, and the test writes the
		// photo there itself.
		File tirada = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(tirada);
		// A 2048 by 1536 JPEG, which the app stores at 1024 by 768, half of each side.
		Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The screen is recreated while the camera is open.
		nc = telaNc.recreate().get();
		// The result reaches the recreated screen, so that screen must still know where the photo
		// was written.
		shadowOf(nc).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		// The camera's file is gone once the photo is stored under zenraRix/img with its own name.
		assertFalse(tirada.exists());
		String foto = controller().getFoto();
		File guardada = new File(Environment.getExternalStorageDirectory() + "/zenraRix/img/" + foto);
		// The name's prefix repeats the first, third and fifth keys given to Resposta.load below:
		// 1, 102 and 3.
		assertTrue(foto, foto.startsWith("1_102_3_"));
		assertEquals(1024, BitmapFactory.decodeFile(guardada.getPath()).getWidth());
		assertEquals(768, BitmapFactory.decodeFile(guardada.getPath()).getHeight());
		nc.findViewById(R.id.images_rotate_right).performClick();
		// Rotating right swaps the sides to 768 wide; rotating left returns to 1024.
		assertEquals(768, BitmapFactory.decodeFile(guardada.getPath()).getWidth());
		nc.findViewById(R.id.images_rotate_left).performClick();
		assertEquals(1024, BitmapFactory.decodeFile(guardada.getPath()).getWidth());

		// OK finishes the screen and stores NC with the descrição, ação corretiva and photo name.
		nc.findViewById(R.id.buttonokNaoConformidade).performClick();
		assertTrue(nc.isFinishing());
		Resposta r = Resposta.load(1, controller().getAplicacao().getId(), 102, 0, 3);
		assertEquals("NC", r.getValor());
		assertEquals("Piso sujo", r.getDescricao());
		assertEquals("Limpar", r.getAcao_corretiva());
		assertEquals(foto, r.getFoto());

		// Cancelar clears the details; back on the question, that NC is cleared.
		radio(q, 1, R.id.radioNaoConforme).performClick();
		DetalhesNaoConformidade outra = proxima(q, DetalhesNaoConformidade.class).get();
		digitar(outra, R.id.editTextDescricaoNaoConformidade, "x");
		outra.findViewById(R.id.buttonCancelarNaoConformidade).performClick();
		assertTrue(outra.isFinishing());
		// Right after Cancelar, the resposta for row 1 exists with no descrição. Once the question
		// resumes, that NC is gone from screen and table, while row 0 keeps its NC.
		assertNull(Resposta.load(1, controller().getAplicacao().getId(), 102, 0, 4).getDescricao());
		q.onPause();
		q.onResume();
		assertFalse(radio(q, 1, R.id.radioNaoConforme).isChecked());
		assertNull(Resposta.load(1, controller().getAplicacao().getId(), 102, 0, 4));
		assertTrue(radio(q, 0, R.id.radioNaoConforme).isChecked());
	}

	@Test
	public void cancelarPerguntaEApagaAAplicacaoAsRespostasEAsFotos() throws Exception {
		QuestaoActivity q = naConformidade(entrar("maria", "segredo").get());
		radio(q, 0, R.id.radioConforme).performClick();
		int aplicacao = controller().getAplicacao().getId();
		// A photo file and an NC resposta naming it, so cancelling can be seen to delete the file
		// too.
		File foto = new File(Environment.getExternalStorageDirectory() + "/zenraRix/img/1_102_4_x.jpg");
		foto.getParentFile().mkdirs();
		foto.createNewFile();
		new Resposta(0, 1, aplicacao, 102, 10, 0, "NC", foto.getName(), "d", "a", 4).save();

		// Back asks for confirmation; answering NAO keeps the question open.
		q.onBackPressed();
		responderDialogo(NAO);
		assertFalse(q.isFinishing());
		// Cancelar with SIM finishes the screen and deletes the aplicação, its respostas and the
		// photo.
		q.findViewById(R.id.buttonCancelar).performClick();
		responderDialogo(SIM);

		assertTrue(q.isFinishing());
		assertEquals(0, Aplicacao.list(null, null).size());
		assertEquals(0, Resposta.list("aplicacao_id = " + aplicacao, null).size());
		assertFalse(foto.exists());
	}

	@Test
	public void comAplicacaoPorTerminarOAppReabreNaQuestaoGuardada() throws Exception {
		naConformidade(entrar("maria", "segredo").get());
		// Drops the controller as a new process would; the unfinished aplicação stays in the
		// database.
		reiniciarProcesso();

		ZenraRixActivity main = iniciarApp().get();
		// Launching again makes the main screen start QuestaoActivity itself, at question 2/2
		// where the answers stopped.
		QuestaoActivity q = Robolectric.buildActivity(QuestaoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertNotNull(q);
		assertEquals("Questão 2/2", q.getTitle().toString());
		assertEquals("Condições da área de produção", texto(q, R.id.textDescricao));
	}
}
