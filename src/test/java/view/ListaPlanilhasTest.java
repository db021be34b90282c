package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

	private static Calendar hoje(int dias, int meses, int anos) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dias);
		c.add(Calendar.MONTH, meses);
		c.add(Calendar.YEAR, anos);
		return c;
	}

	private static List<String> nomes(ListView lista) {
		List<String> nomes = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			nomes.add(nome(lista.getAdapter().getView(i, null, lista)));
		return nomes;
	}

	@Test
	public void mensalEAnualDeIntervaloMaiorEntramNoDiaAgendado() throws Exception {
		ActivityController<ZenraRixActivity> controle = entrar("maria", "segredo");
		Calendar antiga = hoje(0, 0, -10);
		// Due today: monthly every 2 months registered 2 months ago, yearly every 4 years from 4 years ago.
		new Planilha(30, "Mensal", "", hoje(0, 0, 0), hoje(0, -2, 0), antiga, 3, 2, hoje(0, 0, 0).get(Calendar.DAY_OF_MONTH),
				false, false, false, false, false, false, false).save();
		new Planilha(40, "Anual", "", hoje(0, 0, -4), antiga, antiga, 4, 4, 0, false, false, false, false, false, false, false).save();
		// Not due today: registered 1 month ago, and scheduled 2 years ago.
		new Planilha(31, "Mensal fora", "", hoje(0, 0, 0), hoje(0, -1, 0), antiga, 3, 2, hoje(0, 0, 0).get(Calendar.DAY_OF_MONTH),
				false, false, false, false, false, false, false).save();
		new Planilha(41, "Anual fora", "", hoje(0, 0, -2), antiga, antiga, 4, 4, 0, false, false, false, false, false, false, false).save();

		List<String> nomes = nomes((ListView) controle.pause().resume().get().findViewById(R.id.listView));
		assertTrue(nomes.toString(), nomes.contains("Mensal") && nomes.contains("Anual"));
		assertFalse(nomes.toString(), nomes.contains("Mensal fora") || nomes.contains("Anual fora"));
	}

	@Test
	public void muitasPlanilhasAtrasadasAntesDasPendentesEDasAplicadasHoje() throws Exception {
		ActivityController<ZenraRixActivity> controle = entrar("maria", "segredo");
		Calendar antiga = hoje(0, 0, -10);
		// 40 daily planilhas: late, registered today (no status), or applied today, in turn.
		for (int i = 0; i < 40; i++) {
			new Planilha(100 + i, String.format("P%02d", i), "", antiga, i % 3 == 1 ? hoje(0, 0, 0) : antiga, antiga, 1, 1, 0,
					false, false, false, false, false, false, false).save();
			if (i % 3 == 2)
				new Aplicacao(i, 1, 100 + i, 0, hoje(0, 0, 0), hoje(0, 0, 0), null, 0, 0).save();
		}
		ZenraRixActivity main = controle.pause().resume().get();
		ListView lista = (ListView) main.findViewById(R.id.listView);
		int[] ordem = { main.getResources().getColor(R.color.BlackRed), main.getResources().getColor(R.color.DiariaFundo),
				main.getResources().getColor(R.color.DarkGray) };
		int anterior = 0;
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			int fundo = fundo(lista.getAdapter().getView(i, null, lista)), posicao = 0;
			while (ordem[posicao] != fundo)
				posicao++;
			assertTrue("row " + i, posicao >= anterior);
			anterior = posicao;
		}
	}
}
