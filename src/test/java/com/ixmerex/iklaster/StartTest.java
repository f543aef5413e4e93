/*
 * Checks what a guest sees on launch: the title, the guest drawer, three category tabs and the
 * first tab's product rows. It then waits for the first row's photo to replace its placeholder and
 * compares one pixel.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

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
		ListView list = list();
		assertEquals(Arrays.asList("Keripik Sanjai Balado Rp. 30000", "Rendang Kering Rp. 85000", "Kerupuk Udang Rp. 20000"),
				rows(list));
		ImageView photo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.icon);
		Drawable placeholder = photo.getDrawable();
		waitFor(() -> photo.getDrawable() != placeholder);
		// The expected pixel is the file name's hash code with its top byte forced to 0xff, an
		// opaque colour, which ties the bitmap to the photo this row asked for.
		assertEquals("sanjai1.jpg".hashCode() | 0xff000000, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
	}
}
