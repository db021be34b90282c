package view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import controller.QuasarController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import model.DBACore;
import model.Planilha;
import model.Usuario;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class TelasTest extends AppTestBase {

	@Test
	public void bancoDeVersaoAnteriorPassaOsDadosParaOEsquemaNovo() throws Exception {
		entrar("maria", "segredo");
		DBACore dba = DBACore.getInstance(app);
		dba.execSQL("ALTER TABLE bpf_empresa ADD COLUMN antiga text");
		dba.execSQL("PRAGMA user_version = 0");
		reiniciarProcesso();

		iniciarApp();
		idle();

		assertEquals(1, dba.getPragma());
		assertEquals("maria", Usuario.load().getLogin());
		assertEquals(2, Planilha.list(null, null).size());
		assertEquals(-1, dba.getDatabase().rawQuery("SELECT * FROM bpf_empresa", null).getColumnIndex("antiga"));
		assertTrue(new File(DBACore.getDatabasePath() + ".old").exists());
	}

	@Test
	public void atualizacaoDoBancoQueNaoTerminaDeixaOBancoNoLugar() throws Exception {
		entrar("maria", "segredo");
		QuasarController controller = controller();
		controller.beforeUpdate();
		controller.updateDatabase();
		new File(DBACore.getDatabasePath() + ".tmp").delete();
		try {
			controller.afterUpdateDatabase();
			fail();
		} catch (IOException e) {
			// the new file could not be renamed into place
		}
		assertTrue(new File(DBACore.getDatabasePath()).exists());
	}

	@Test
	public void sobreMostraONomeAVersaoEAImagem() throws Exception {
		ZenraRixActivity main = entrar("maria", "segredo").get();
		shadowOf(main).clickMenuItem(Menu.FIRST + 4);
		SobreActivity sobre = proxima(main, SobreActivity.class).get();

		ShadowWebView.LoadDataWithBaseURL pagina = shadowOf(findWebView(sobre)).getLastLoadDataWithBaseURL();
		assertTrue(pagina.data.contains("Quasar BPF Android </b>  1.0</h2>"));
		assertTrue(pagina.data.contains("<img src=\"img/quasar.jpg\" >"));
		assertEquals("file:///android_asset/", pagina.baseUrl);
		assertTrue(sobre.getAssets().open("img/quasar.jpg").read() >= 0);
	}

	private static WebView findWebView(Activity a) {
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void tocar(View v, int acao) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), acao, 0, 0, 0));
	}

	@Test
	public void spinNumberPassoRepeticaoLimitesECor() {
		SpinNumber spin = new SpinNumber(app, Robolectric.buildAttributeSet().build());
		EditText edit = (EditText) spin.getChildAt(0);
		View menos = spin.getChildAt(1), mais = spin.getChildAt(2);
		spin.setMinValue(0);
		spin.setMaxValue(50);

		tocar(mais, MotionEvent.ACTION_DOWN);
		idle();
		assertEquals("1", spin.getText());
		for (int i = 0; i < 6; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("the 7th step is 5", "11", spin.getText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50", spin.getText());
		tocar(mais, MotionEvent.ACTION_UP);

		tocar(menos, MotionEvent.ACTION_DOWN);
		idle();
		tocar(menos, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("49", spin.getText());
		assertEquals(Color.BLACK, edit.getCurrentTextColor());

		spin.setText("51");
		assertEquals(Color.RED, edit.getCurrentTextColor());
		spin.setAccuracy(1);
		spin.setText("0");
		spin.increment();
		assertEquals("0.1", spin.getText());
		spin.decrement();
		spin.decrement();
		assertEquals("0.0", spin.getText());

		// The number keys type a dot, also where the comma is the decimal separator.
		Locale local = Locale.getDefault();
		Locale.setDefault(new Locale("pt", "BR"));
		try {
			SpinNumber fracao = new SpinNumber(app, Robolectric.buildAttributeSet().build());
			fracao.setAccuracy(1);
			fracao.setText("3.5");
			assertEquals(3.5, fracao.getValue(), 0);
		} finally {
			Locale.setDefault(local);
		}
	}

	@Test
	public void copiaDoBancoParaODownload() throws Exception {
		apontarServidor();
		File destino = new File(Environment.getExternalStorageDirectory(), "download/data.db");
		destino.getParentFile().mkdirs();

		QuasarController.copyDataToSD();

		assertArrayEquals(Files.readAllBytes(new File(DBACore.getDatabasePath()).toPath()), Files.readAllBytes(destino.toPath()));
	}
}
