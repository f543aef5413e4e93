/*
 * Tests the product detail page and what it starts: the gallery's image-viewer intent, the share
 * dialog's WebView address, the map activity, buying into a cluster cart, and search. Most tests
 * begin from the first product on the start list. Buying runs through a quantity dialog, read with
 * ShadowAlertDialog after the main looper is idled. Opening a product switches the drawer to its
 * cluster, and going back restores the portal drawer.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.Spinner;

import com.ixmerex.iklaster.view.activity.LoginActivity;
import com.ixmerex.iklaster.view.activity.ProductMapActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProductTest extends AppTest {

	/** Starts the app and opens Beranda's first product, Keripik Sanjai Balado of Klaster Sanjai. */
	private View openProduct() throws Exception {
		start();
		click(list(), 0);
		return page();
	}

	private void search(String query) {
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
	}

	@Test
	public void productDetailSwitchesDrawerToItsClusterAndBackRestoresIt() throws Exception {
		start();
		// The second visit recreates the activity on the detail page, so the same checks also
		// cover a restored detail.
		for (int visit = 0; visit < 2; visit++) {
			click(list(), 0);
			if (visit == 1) {
				page();
				recreate();
			}
			assertEquals("Keripik Sanjai Balado", text(page().findViewById(R.id.name)));
			assertEquals("Detail", title());
			assertEquals("Beranda Klaster Sanjai", drawerItems().get(2));
			main.onBackPressed();
			assertEquals("Beranda", title());
			assertEquals("Klaster", drawerItems().get(1));
		}
	}

	@Test
	public void galleryPhotoIsHandedToImageViewer() throws Exception {
		Gallery gallery = (Gallery) openProduct().findViewById(R.id.gallery_foto);
		assertEquals(3, gallery.getAdapter().getCount());
		// Position 1 is the second of three photos, so the viewer intent carries that photo's
		// address.
		gallery.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("image/*", intent.getType());
		assertEquals("http://shop.example/file/produk/sanjai2.jpg", intent.getDataString());
	}

	@Test
	public void shareOpensFacebookFeedDialog() throws Exception {
		// Share runs with INTERNET granted, and the looper is idled after the tap so the dialog
		// exists before its WebView is searched.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		openProduct().findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Uri feed = Uri.parse(shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class))
				.getLastLoadedUrl());
		assertTrue(feed.getPath().endsWith("/dialog/feed"));
		assertEquals("http://shop.example/lihat/detail_produk/4", feed.getQueryParameter("link"));
		assertEquals("http://shop.example/file/produk/sanjai1.jpg", feed.getQueryParameter("picture"));
		assertEquals("Keripik Sanjai Balado", feed.getQueryParameter("name"));
		assertEquals("Rp. 30000", feed.getQueryParameter("caption"));
		assertEquals("Keripik singkong pedas manis.", feed.getQueryParameter("description"));
	}

	/**
	 * Depth-first search that returns the first match in pre-order, or null if none. The loop
	 * condition re-checks instanceof on each pass, so a plain View never enters it.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void directionShowsMarkerAtProductPlace() throws Exception {
		openProduct().findViewById(R.id.direction).performClick();
		ProductMapActivity map = Robolectric.buildActivity(ProductMapActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Keripik Sanjai Balado", map.getSupportActionBar().getTitle());
		// GoogleMap.addMarker writes each marker as a line of text, so the map view's text begins
		// with the marker for the product's title and coordinates.
		assertTrue(text(map.findViewById(R.id.map)).startsWith("Penanda Keripik Sanjai Balado di -0.3055,100.3692"));
	}

	private void buy(int quantity) throws Exception {
		page().findViewById(R.id.buy).performClick();
		order(quantity);
	}

	/** Chooses the quantity in the dialog that buying shows. */
	private void order(int quantity) {
		// Idling lets the quantity dialog show so it is the latest one. Spinner positions start at
		// zero, so quantity 2 selects position 1.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) shadowOf(dialog).getView()).setSelection(quantity - 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void buyAddsToClusterCartAndOpensIt() throws Exception {
		start();
		login();
		click(list(), 0);
		page().findViewById(R.id.buy).performClick();
		// Recreating before the choice checks that the quantity dialog survives a configuration
		// change.
		recreate();
		order(2);
		waitFor(() -> "Keranjang Belanja".equals(title()));
		assertEquals(Arrays.asList("Keripik Sanjai Balado : 2 : Rp. 60000", "Total: Rp. 60000 Checkout"), rows(list()));
		main.onBackPressed();
		buy(1);
		// A second purchase of the same product adds a new line rather than merging, so the total
		// becomes 60000 + 30000 = 90000.
		waitFor(() -> rows(shownList()).size() == 3);
		assertEquals(Arrays.asList("Keripik Sanjai Balado : 2 : Rp. 60000", "Keripik Sanjai Balado : 1 : Rp. 30000",
				"Total: Rp. 90000 Checkout"), rows(list()));
	}

	@Test
	public void buyLoggedOutOpensLogin() throws Exception {
		openProduct().findViewById(R.id.buy).performClick();
		// Logged out, buying starts LoginActivity for a result instead of showing the quantity
		// dialog.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void searchListsProductsWhoseNameHoldsQuery() throws Exception {
		start();
		search("batik");
		// Both matches hold the query with a capital letter, so the search ignores case, and the
		// title becomes the query.
		assertEquals(Arrays.asList("Kain Batik Mega Mendung Rp. 250000", "Selendang Batik Rp. 75000"), rows(list()));
		assertEquals("batik", title());
	}

	@Test
	public void buyIsHiddenForServicesAndProductsOutOfStock() throws Exception {
		start();
		for (String query : new String[] {"Selendang", "Kebaya"}) {
			search(query);
			click(list(), 0);
			View page = page();
			assertEquals(View.GONE, page.findViewById(R.id.buy).getVisibility());
			assertEquals(View.GONE, page.findViewById(R.id.weight_text).getVisibility());
		}
	}
}
