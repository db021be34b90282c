package view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import controller.QuasarController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import model.DBACore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorStub;
import zenraRix.android.R;

/**
 * The app in its host: Robolectric starts the manifest's launcher activity, and the stub server
 * (stubs/) runs on a free port of 127.0.0.1, reached through the app's server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected ServidorStub stub;
	protected File pastaStub;

	@Before
	public void iniciarHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The app's background tasks run at once; their results wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app's singletons outlive one test in Robolectric's sandbox: each test starts them anew.
		DBACore dba = DBACore.getInstance(app);
		if (dba.getDatabase() != null && dba.databaseIsOpen())
			dba.closeDB();
		campo(DBACore.class, "context").set(dba, app);
		reiniciarProcesso();
		pastaStub = Files.createTempDirectory("stub").toFile();
		stub = new ServidorStub(0, new File("stubs/data"), pastaStub);
	}

	@After
	public void pararHost() {
		stub.parar();
	}

	private static Field campo(Class<?> c, String nome) throws NoSuchFieldException {
		Field f = c.getDeclaredField(nome);
		f.setAccessible(true);
		return f;
	}

	/** As when the app's process starts again: the controller is made anew. */
	protected static void reiniciarProcesso() throws Exception {
		campo(QuasarController.class, "instance").set(null, null);
	}

	protected QuasarController controller() {
		return QuasarController.getInstance();
	}

	/** Stores the stub's address in the server setting, as Configurações does. */
	protected void apontarServidor() {
		DBACore.getInstance(app).connectToDatabase();
		controller().setServer(servidor());
	}

	protected String servidor() {
		return "127.0.0.1:" + stub.getPorta();
	}

	/** The launcher's intent, as the home screen starts the app. */
	protected ActivityController<ZenraRixActivity> iniciarApp() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(ZenraRixActivity.class, launcher).setup();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> proxima(Activity de, Class<T> classe) {
		Intent intent = shadowOf(de).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(classe.getName()))
			throw new AssertionError("expected " + classe.getSimpleName() + ", got " + intent);
		return Robolectric.buildActivity(classe, intent).setup();
	}

	protected static void digitar(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	protected static String mensagemDialogo() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void responderDialogo(int botao) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
		idle();
	}

	/** Starts the app, logs in on its login screen and comes back to the main screen. */
	protected ActivityController<ZenraRixActivity> entrar(String login, String senha) {
		apontarServidor();
		ActivityController<ZenraRixActivity> main = iniciarApp();
		UsuarioActivity usuario = proxima(main.get(), UsuarioActivity.class).get();
		digitar(usuario, R.id.editTextUsuario, login);
		digitar(usuario, R.id.editTextSenha, senha);
		usuario.findViewById(R.id.buttonUsuarioLogin).performClick();
		idle();
		main.pause().resume();
		return main;
	}

	protected static final int SIM = DialogInterface.BUTTON_POSITIVE;
	protected static final int NAO = DialogInterface.BUTTON_NEGATIVE;
}
