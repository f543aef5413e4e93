/*
 * Drives the cart screens as a logged-in member against the test server. An empty cart store only
 * gives a toast. A filled cart's rows, totals and weights follow quantity changes and removals
 * until the emptied cart is deleted.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;

import com.ixmerex.iklaster.dao.CartDao;
import com.ixmerex.iklaster.dao.CartItemDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTest {

	/** Taps the cart's row and answers its dialog with the button, after choosing a quantity. */
	private void answer(int row, int quantity, int button) throws Exception {
		click(list(), row);
		answer(quantity, button);
	}

	/** Answers the quantity dialog on screen. */
	private void answer(int quantity, int button) {
		// The spinner's index is the quantity minus one, so quantity 3 selects index 2.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) shadowOf(dialog).getView()).setSelection(quantity - 1);
		dialog.getButton(button).performClick();
		// Idling runs what the click posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noCartGivesToastOutsideAndInsideCluster() throws Exception {
		start();
		login();
		drawer("Keranjang Belanja");
		assertEquals("Keranjang Kosong", ShadowToast.getTextOfLatestToast());
		click(list(), 0);
		page();
		ShadowToast.reset();
		drawer("Keranjang Belanja");
		assertEquals("Keranjang Kosong", ShadowToast.getTextOfLatestToast());
		// The title stays Detail, so asking for an empty cart did not change the screen.
		assertEquals("Detail", title());
	}

	@Test
	public void cartListOpensCartWhereQuantityChangesAndItemsAreRemoved() throws Exception {
		start();
		login();
		fillCart();
		drawer("Keranjang Belanja");
		expectRows("Klaster Sanjai Rp. 115000");
		click(list(), 0);
		expectRows("Keripik Sanjai Balado : 1 : Rp. 30000", "Rendang Kering : 1 : Rp. 85000", "Total: Rp. 115000 Checkout");
		answer(0, 3, AlertDialog.BUTTON_POSITIVE);
		// 3 × 30000 = 90000, and 90000 + 85000 = 175000.
		expectRows("Keripik Sanjai Balado : 3 : Rp. 90000", "Rendang Kering : 1 : Rp. 85000", "Total: Rp. 175000 Checkout");
		// 3 × 250 gives 750.
		assertEquals("750", new CartItemDao(main).gets("2").get(0).get("total_weight"));
		click(list(), 1);
		// The rotation comes while the dialog is open, so the restored dialog must still reach its
		// cart.
		recreate();
		answer(1, AlertDialog.BUTTON_NEGATIVE);
		expectRows("Keripik Sanjai Balado : 3 : Rp. 90000", "Total: Rp. 90000 Checkout");
		assertEquals("90000", new CartDao(main).get("2").get("total_price"));
		// Removing the last item deletes the cart and goes back to the cart list; Hapus ignores
		// the chosen quantity.
		answer(0, 3, AlertDialog.BUTTON_NEGATIVE);
		assertNull(new CartDao(main).get("2"));
		assertTrue(new CartItemDao(main).gets("2").isEmpty());
		assertEquals("Keranjang Belanja", title());
	}
}
