package view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import model.Aplicacao;
import model.Planilha;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import zenraRix.android.R;

public class ListaPlanilhasTest extends AppTestBase {

	private static int fundo(View linha) {
		return ((ColorDrawable) linha.findViewById(R.id.layout4).getBackground()).getColor();
	}

	private static String nome(View linha) {
		return ((TextView) linha.findViewById(R.id.txtListPesquisa)).getText().toString();
	}

	@Test
	public void atrasadasEmVermelhoAntesDasAplicadasHojeEOMenuAlternaOFiltro() throws Exception {
		ActivityController<ZenraRixActivity> controle = entrar("maria", "segredo");
		// The weekly planilha was never applied, so it is late; the daily one, applied yesterday, is not.
		Planilha diaria = Planilha.list("id = 10", null).get(0);
		Calendar ontem = Calendar.getInstance();
		ontem.add(Calendar.DAY_OF_MONTH, -1);
		diaria.setUltima_aplicacao(ontem);
		diaria.save();
		ZenraRixActivity main = controle.pause().resume().get();
		ListView lista = (ListView) main.findViewById(R.id.listView);
		assertEquals(main.getResources().getColor(R.color.DiariaFundo), fundo(lista.getAdapter().getView(1, null, lista)));

		// Applied today, the daily planilha shows as applied.
		new Aplicacao(1, 1, 10, 0, Calendar.getInstance(), Calendar.getInstance(), null, 0, 0).save();
		controle.pause().resume();
		ListAdapter adp = lista.getAdapter();
		View atrasada = adp.getView(0, null, lista);
		View aplicada = adp.getView(1, null, lista);
		assertEquals("Auditoria semanal", nome(atrasada));
		assertEquals(main.getResources().getColor(R.color.BlackRed), fundo(atrasada));
		assertEquals("Higiene diária", nome(aplicada));
		assertEquals(main.getResources().getColor(R.color.DarkGray), fundo(aplicada));
		assertEquals("Exibir Todas", shadowOf(main).getOptionsMenu().findItem(Menu.FIRST + 6).getTitle());

		shadowOf(main).clickMenuItem(Menu.FIRST + 6);
		adp = lista.getAdapter();
		assertEquals("Exibir Diarias", shadowOf(main).getOptionsMenu().findItem(Menu.FIRST + 6).getTitle());
		assertEquals(2, adp.getCount());
		assertEquals(main.getResources().getColor(R.color.DiariaFundo), fundo(adp.getView(0, null, lista)));
	}
}
