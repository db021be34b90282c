package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import model.DBACore;

import org.junit.Test;

public class InicioTest extends AppTestBase {

	@Test
	public void semUsuarioAbreOBancoPerguntaPelaAtualizacaoEVaiAoLogin() {
		ZenraRixActivity main = iniciarApp().get();

		assertTrue(new File(DBACore.getDatabasePath()).exists());
		assertTrue(DBACore.getDatabasePath().endsWith("/zenraRix/data/data.db"));
		assertEquals("Existe uma nova versão do Quasar Android. Deseja atualizar agora?", mensagemDialogo());
		assertEquals(UsuarioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
