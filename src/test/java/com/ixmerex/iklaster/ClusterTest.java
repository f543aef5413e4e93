/*
 * Drives the app through one cluster's screens with the helpers inherited from AppTest. Each test
 * enters the first listed cluster, opens a drawer item, and compares the rows or page text against
 * the served data. Entering a cluster changes both the start list and the drawer: the drawer gains
 * the cluster's own entries between the portal's home and the member section.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class ClusterTest extends AppTest {

	/** Picks Klaster Batik Trusmi from the drawer's Klaster list. */
	private void enterCluster() throws Exception {
		start();
		drawer("Klaster");
		ListView clusters = list();
		assertEquals(Arrays.asList("Klaster Batik Trusmi Jl. Trusmi No. 1, Cirebon",
				"Klaster Sanjai Jl. Sudirman No. 5, Bukittinggi"), rows(clusters));
		// Row 0 is the first of the two clusters asserted above, so if the served order changed,
		// every test would enter the other cluster.
		click(clusters, 0);
	}

	@Test
	public void pickingClusterShowsItsDrawerAndItsProducts() throws Exception {
		enterCluster();
		assertEquals(Arrays.asList("Kerupuk Udang Rp. 20000"), rows(list()));
		assertEquals("Beranda Klaster Batik Trusmi", title());
		assertEquals(Arrays.asList("Beranda Portal", "Klaster Batik Trusmi", "Beranda Klaster Batik Trusmi", "Profil",
				"Anggota", "Info", "Kegiatan", "Pengumuman", "Member Area", "Login", "Register"), drawerItems());
	}

	@Test
	public void clusterProfile() throws Exception {
		enterCluster();
		drawer("Profil");
		assertEquals("Klaster Batik Trusmi Jl. Trusmi No. 1, Cirebon 0231-321456 admin.trusmi "
				+ "Perajin batik tulis dan cap khas Cirebon.", text(page()));
	}

	@Test
	public void clusterMembers() throws Exception {
		enterCluster();
		drawer("Anggota");
		assertEquals(Arrays.asList("Batik Sekar Jagad Jl. Trusmi Kulon 12, 081223344556",
				"Jahit Rapi Jl. Trusmi Wetan 3, 081299887766", "Kerupuk Mang Udin Jl. Trusmi Wetan 9, 081311224455"),
				rows(list()));
	}

	@Test
	public void clusterEvents() throws Exception {
		enterCluster();
		drawer("Kegiatan");
		assertEquals(Arrays.asList("Lomba Desain Batik 2026-12-28 Terbuka untuk umum."), rows(list()));
	}

	@Test
	public void clusterBulletinAndItsDetail() throws Exception {
		enterCluster();
		drawer("Pengumuman");
		ListView bulletins = list();
		assertEquals(Arrays.asList("Rapat Anggota 2026-12-18 Rapat bulanan anggota."), rows(bulletins));
		// A bulletin's detail page shows only its title and date, not the summary text from its
		// list row.
		click(bulletins, 0);
		assertEquals("Rapat Anggota 2026-12-18", text(page()));
	}
}
