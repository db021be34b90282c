package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import model.Aplicacao;
import model.DBACore;
import model.Empresa;
import model.Planilha;
import model.Quesito;
import model.Questao;
import model.Usuario;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zenraRix.android.R;

public class LoginTest extends AppTestBase {

	@Test
	public void loginRecebeOsDadosEATelaPrincipalListaAsPlanilhas() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();

		Usuario usuario = Usuario.load();
		assertEquals("maria", usuario.getLogin());
		assertEquals(2, Planilha.list(null, null).size());
		assertEquals(3, Questao.list(null, null).size());
		assertEquals(5, Quesito.list(null, null).size());
		assertEquals(2, Empresa.list(null, null).size());
		assertEquals("Maria Inspetora", ((TextView) main.findViewById(R.id.txtcodusuario)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.txtcodcodigo)).getText().toString());
		assertEquals(2, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void senhaErradaMostraARecusaDoServidorENaoGuardaUsuarioEANovaTentativaEntra() {
		apontarServidor();
		ActivityController<ZenraRixActivity> main = iniciarApp();
		UsuarioActivity usuario = proxima(main.get(), UsuarioActivity.class).get();
		digitar(usuario, R.id.editTextUsuario, "maria");
		for (int tentativa = 0; tentativa < 2; tentativa++) {
			digitar(usuario, R.id.editTextSenha, "errada");
			usuario.findViewById(R.id.buttonUsuarioLogin).performClick();
			idle();

			assertEquals("Usuario ou senha invalidos!", mensagemDialogo());
			assertNull(Usuario.load());
		}

		digitar(usuario, R.id.editTextSenha, "segredo");
		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();
		idle();
		main.pause().resume();
		assertEquals("maria", Usuario.load().getLogin());
		assertEquals(2, ((ListView) main.get().findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void senhaVaziaDaAviso() {
		apontarServidor();
		UsuarioActivity usuario = proxima(iniciarApp().get(), UsuarioActivity.class).get();
		digitar(usuario, R.id.editTextUsuario, "maria");
		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();

		assertEquals("Campo de senha em branco, digite a senha!", ShadowToast.getTextOfLatestToast());
	}

	/** The login screen as the main screen's Usuário menu opens it. */
	private UsuarioActivity telaDeUsuario(ZenraRixActivity main) {
		shadowOf(main).clickMenuItem(Menu.FIRST);
		return proxima(main, UsuarioActivity.class).get();
	}

	@Test
	public void oMesmoUsuarioLogadoEPerguntadoSeRecebeDeNovo() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();
		DBACore.getInstance(app).delete("bpf_planilha", null);
		UsuarioActivity usuario = telaDeUsuario(main);
		assertEquals("segredo", ((EditText) usuario.findViewById(R.id.editTextSenha)).getText().toString());

		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();
		assertEquals("O usuário não foi alterado. Deseja fazer um recebimento com Login e Senha atuais?", mensagemDialogo());
		responderDialogo(SIM);

		assertEquals(2, Planilha.list(null, null).size());
		assertTrue(usuario.isFinishing());
	}

	@Test
	public void trocaDeUsuarioRecusadaComAplicacoesPorEnviarEPerguntadaSemElas() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();
		Aplicacao pendente = new Aplicacao(1, 1, 10, 0, Calendar.getInstance(), null, null, 0, 0);
		pendente.set__dirty(true);
		pendente.save();
		UsuarioActivity usuario = telaDeUsuario(main);
		digitar(usuario, R.id.editTextUsuario, "joao");
		digitar(usuario, R.id.editTextSenha, "senha2");
		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();
		assertEquals("Não é possivel trocar de Usuário pois você possui aplicações não enviadas. Realize um envio e tente novamente", ShadowToast.getTextOfLatestToast());
		assertEquals("maria", Usuario.load().getLogin());

		pendente.delete();
		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();
		assertEquals("O usuário foi modificado. Essa mudança apagará todos os dados do usuário antigo. Deseja continuar?", mensagemDialogo());
		responderDialogo(SIM);
		assertEquals("joao", Usuario.load().getLogin());
		assertEquals("senha2", DBACore.getInstance(app).getStringConfig("senha", null));
	}
}
