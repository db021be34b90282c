package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Menu;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Calendar;

import model.Aplicacao;
import model.DBACore;
import model.Planilha;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zenraRix.android.R;

public class ServidorTest extends AppTestBase {

	@Test
	public void configuracoesGuardaOEnderecoERecebeDeNovoComOLoginGuardado() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();
		DBACore.getInstance(app).delete("bpf_planilha", null);
		controller().setServer("127.0.0.1:" + portaFechada());

		shadowOf(main).clickMenuItem(Menu.FIRST + 3);
		ConfiguracaoActivity config = proxima(main, ConfiguracaoActivity.class).get();
		digitar(config, R.id.editServer, servidor());
		config.findViewById(R.id.buttonOkConfig).performClick();
		idle();

		assertEquals(servidor(), DBACore.getInstance(app).getStringConfig("server", null));
		assertEquals(2, Planilha.list(null, null).size());
		assertTrue(config.isFinishing());
	}

	@Test
	public void logoutFechaATelaEOReloginConfereASenhaGuardada() {
		ActivityController<ZenraRixActivity> main = entrar("maria", "segredo");
		shadowOf(main.get()).clickMenuItem(Menu.FIRST);
		Intent pedido = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
		UsuarioActivity usuario = proxima(main.get(), UsuarioActivity.class).get();
		usuario.findViewById(R.id.buttonLogout).performClick();
		shadowOf(main.get()).receiveResult(pedido, shadowOf(usuario).getResultCode(), shadowOf(usuario).getResultIntent());
		assertTrue(main.get().isFinishing());

		UsuarioActivity login = proxima(iniciarApp().get(), UsuarioActivity.class).get();
		digitar(login, R.id.editTextSenha, "errada");
		login.findViewById(R.id.buttonUsuarioLogin).performClick();
		assertEquals("Erro! Verifique a senha e tente novamente!", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		digitar(login, R.id.editTextSenha, "segredo");
		login.findViewById(R.id.buttonUsuarioLogin).performClick();
		assertEquals("Usuario logado com sucesso", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertTrue(controller().usuarioLogado());
	}

	@Test
	public void receberRecebeTudoDeNovo() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();
		DBACore.getInstance(app).delete("bpf_planilha", null);

		shadowOf(main).clickMenuItem(Menu.FIRST + 2);
		idle();

		assertEquals(2, Planilha.list(null, null).size());
		assertEquals(2, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("Operação realizada com sucesso!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void encerrarEntregaAAplicacaoComAsRespostasEDepoisAsFotos() throws Exception {
		QuestaoActivity questao = iniciarAplicacao(entrar("maria", "segredo").get());
		questao.findViewById(R.id.radioConforme).performClick();
		File foto = new File(Environment.getExternalStorageDirectory() + "/zenraRix/img/1_201_5_20260101_120000.jpg");
		foto.getParentFile().mkdirs();
		Files.write(foto.toPath(), new byte[] { 1, 2, 3 });

		questao.findViewById(R.id.buttonEncerrar).performClick();
		responderDialogo(SIM);

		String recebida = new String(Files.readAllBytes(new File(pastaStub, "recebidos/aplicacao-1.json").toPath()), "UTF-8");
		assertTrue(recebida, recebida.contains("\"planilha_id\":20") && recebida.contains("\"quesito_id\":5") && recebida.contains("\"valor\":\"C\""));
		assertTrue(new File(pastaStub, "fotos/" + foto.getName()).exists());
		assertFalse(foto.exists());
		assertEquals(1, Aplicacao.list("__dirty = 'N' AND data_fim IS NOT NULL", null).size());
		String hoje = DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
		assertEquals(1, Planilha.list("id = 20 AND ultima_aplicacao = '" + hoje + "'", null).size());
		assertTrue(questao.isFinishing());
	}

	@Test
	public void comOServidorForaAAplicacaoFicaPorEnviarEEnviarAEntregaDepois() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();
		QuestaoActivity questao = iniciarAplicacao(main);
		questao.findViewById(R.id.radioNaoAplica).performClick();
		controller().setServer("127.0.0.1:" + portaFechada());

		questao.findViewById(R.id.buttonEncerrar).performClick();
		responderDialogo(SIM);

		assertTrue(mensagemDialogo(), mensagemDialogo().contains("Erro enviando entrevista!"));
		assertEquals(1, Aplicacao.list("__dirty = 'Y'", null).size());
		assertFalse(new File(pastaStub, "recebidos").exists());

		controller().setServer(servidor());
		shadowOf(main).clickMenuItem(Menu.FIRST + 1);
		idle();

		assertTrue(new File(pastaStub, "recebidos/aplicacao-1.json").exists());
		assertEquals(0, Aplicacao.list("__dirty = 'Y'", null).size());
	}

	@Test
	public void atualizarBaixaOPacoteERecusaOQueNaoTemAAssinaturaDoApp() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();
		File update = new File(pastaStub, "update/android/QuasarAndroid.apk");
		update.getParentFile().mkdirs();
		Files.copy(new File("target/android/resources.ap_").toPath(), update.toPath());
		File baixado = new File(Environment.getExternalStorageDirectory() + "/zenraRix/apks/QuasarAndroid.apk");

		shadowOf(main).clickMenuItem(Menu.FIRST + 5);
		idle();
		assertFalse(baixado.exists());
		assertNull(shadowOf(main).getNextStartedActivity());

		try {
			controller().atualizarApk(main);
			fail();
		} catch (IOException e) {
			assertEquals("Assinatura do pacote nao confere com a do aplicativo instalado", e.getMessage());
		}
		assertFalse(baixado.exists());
	}

	/** From the main screen: the weekly planilha, Iniciar, the first empresa, then its questions. */
	private QuestaoActivity iniciarAplicacao(Activity main) {
		ListView lista = (ListView) main.findViewById(R.id.listView);
		lista.performItemClick(null, 0, 0);
		DetalhePlanilhaActivity detalhe = proxima(main, DetalhePlanilhaActivity.class).get();
		detalhe.findViewById(R.id.ButtonIniciar).performClick();
		EmpresaListarActivity empresas = proxima(detalhe, EmpresaListarActivity.class).get();
		ListView listaEmpresas = (ListView) empresas.findViewById(R.id.listViewEmpresas);
		listaEmpresas.performItemClick(null, 0, 0);
		return proxima(empresas, QuestaoActivity.class).get();
	}

	private static int portaFechada() throws IOException {
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}
}
