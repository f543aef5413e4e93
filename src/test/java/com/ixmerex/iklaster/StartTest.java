package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startShowsGuestDrawerAndFirstCategoryProducts() throws Exception {
		start();
		assertEquals("Beranda", title());
		assertEquals(Arrays.asList("Beranda", "Klaster", "Info", "Berita", "Kegiatan", "Pengumuman", "Member Area",
				"Login", "Register"), drawerItems());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Makanan", pager.getAdapter().getPageTitle(0));
		assertEquals(Arrays.asList("Keripik Sanjai Balado Rp. 30000", "Rendang Kering Rp. 85000", "Kerupuk Udang Rp. 20000"),
				rows(list()));
	}
}
