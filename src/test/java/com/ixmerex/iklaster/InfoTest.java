/*
 * Checks the portal-wide news, events and bulletins. Each test opens a drawer item, compares the
 * list rows, opens the first row, and checks both the detail header and the HTML given to the
 * detail's WebView. One test stops the shop server before loading so the page shows its
 * network-error state, then restarts the server and uses the page's reload button.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The market's news, events and bulletins, each a list whose row opens its detail. */
public class InfoTest extends AppTest {

	/** Opens the drawer item, checks its rows, opens the first and returns what the detail shows. */
	private String listAndFirstDetail(String item, List<String> rows) throws Exception {
		start();
		drawer(item);
		ListView list = list();
		assertEquals(rows, rows(list));
		click(list, 0);
		String detail = text(page());
		assertEquals("Detail", title());
		return detail;
	}

	private String content() {
		// Reads the markup last passed to loadDataWithBaseURL on the main activity's content
		// WebView, as Robolectric's shadow records it, so the detail body can be compared as a
		// string.
		return shadowOf((WebView) main.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void newsAndDetail() throws Exception {
		assertEquals("Pameran UKM Jawa Barat 2026-11-02", listAndFirstDetail("Berita", Arrays.asList(
				"Pameran UKM Jawa Barat 2026-11-02 Klaster ikut pameran.",
				"Pelatihan Pemasaran Daring 2026-11-15 Pelatihan untuk anggota.")));
		assertEquals("<p>Klaster batik ikut pameran UKM di Bandung.</p>", content());
	}

	@Test
	public void reloadAfterFailedLoadShowsRows() throws Exception {
		start();
		server.stop();
		drawer("Berita");
		// The error state is read from the view of the fragment in the container, because with the
		// server stopped no list is expected to appear.
		View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		waitFor(() -> page.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
		assertEquals("Gangguan Jaringan", text(page.findViewById(R.id.message)));
		// The server is back before the reload tap, so the second load succeeds and yields the two
		// news rows the first test lists.
		startServer();
		page.findViewById(R.id.reload).performClick();
		assertEquals(2, list().getCount());
	}

	@Test
	public void marketEventsAndDetail() throws Exception {
		assertEquals("Bazar Akhir Tahun 2026-12-20", listAndFirstDetail("Kegiatan", Arrays.asList(
				"Bazar Akhir Tahun 2026-12-20 Bazar di alun-alun.",
				"Temu Pembeli 2027-01-10 Pertemuan dengan pembeli besar.")));
		assertEquals("<p>Bazar produk UKM di alun-alun kota.</p>", content());
	}

	@Test
	public void marketBulletinsAndDetail() throws Exception {
		assertEquals("Libur Pengiriman 2026-12-24", listAndFirstDetail("Pengumuman", Arrays.asList(
				"Libur Pengiriman 2026-12-24 Pengiriman libur dua hari.")));
		assertEquals("<p>Pengiriman libur pada 25 dan 26 Desember.</p>", content());
	}
}
