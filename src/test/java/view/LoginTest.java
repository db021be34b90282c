package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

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
	public void senhaErradaMostraARecusaDoServidorENaoGuardaUsuario() {
		apontarServidor();
		ActivityController<ZenraRixActivity> main = iniciarApp();
		UsuarioActivity usuario = proxima(main.get(), UsuarioActivity.class).get();
		digitar(usuario, R.id.editTextUsuario, "maria");
		digitar(usuario, R.id.editTextSenha, "errada");
		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();
		idle();

		assertEquals("Usuario ou senha invalidos!", mensagemDialogo());
		assertNull(Usuario.load());
	}

	@Test
	public void senhaVaziaDaAviso() {
		apontarServidor();
		UsuarioActivity usuario = proxima(iniciarApp().get(), UsuarioActivity.class).get();
		digitar(usuario, R.id.editTextUsuario, "maria");
		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();

		assertEquals("Campo de senha em branco, digite a senha!", ShadowToast.getTextOfLatestToast());
	}
}
