/*
 * Covers the member's order flow against the shop server: checkout, bills, payment confirmation,
 * the confirmation list, history and order detail. Each test logs in first. Tapping a row opens an
 * AlertDialog whose items are the operations allowed in that row's state. Several tests recreate
 * the activity while a dialog is open, then act on the restored dialog. Two tests change the
 * stored gcm_regid to show that secure calls made with other credentials fail with a network
 * error.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixmerex.iklaster.controller.utility.HashUtility;
import com.ixmerex.iklaster.controller.utility.PreferenceUtility;
import com.ixmerex.iklaster.dao.CartDao;
import com.ixmerex.iklaster.view.activity.CheckoutActivity;
import com.ixmerex.iklaster.view.activity.ConfirmationActivity;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTest {
	/**
	 * Row of the bill the server holds at start; once its payment is confirmed, it also appears in
	 * the Konfirmasi list.
	 */
	private static final String BILL = ": IK00002 : Klaster Batik Trusmi : 2026-12-01";

	/** Taps the row of the list on screen and returns the operations that its dialog offers. */
	private AlertDialog operations(int row) throws Exception {
		click(list(), row);
		// Returns whichever alert dialog was shown last, so the tap must open one for the result
		// to belong to this row.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void checkoutSendsCartDeletesItAndShowsBills() throws Exception {
		start();
		login();
		fillCart();
		drawer("Keranjang Belanja");
		click(list(), 0);
		// The cart's first row is a cluster. Opening it lists two items and a total row, 30000 +
		// 85000 = 115000.
		expectRows("Keripik Sanjai Balado : 1 : Rp. 30000", "Rendang Kering : 1 : Rp. 85000", "Total: Rp. 115000 Checkout");
		ListView cart = list();
		// The checkout button lives in the total row at index 2, so that row's view is built from
		// the adapter and its button clicked.
		cart.getAdapter().getView(2, null, cart).findViewById(R.id.checkout).performClick();
		CheckoutActivity checkout = startedForResult(CheckoutActivity.class);
		waitFor(() -> checkout.findViewById(R.id.panel_loader).getVisibility() == View.GONE);
		assertEquals("Budi Santoso", ((EditText) checkout.findViewById(R.id.fullname)).getText().toString());
		assertEquals("Jl. Merdeka 10, Bandung", ((EditText) checkout.findViewById(R.id.address)).getText().toString());
		((RadioGroup) checkout.findViewById(R.id.cod).getParent()).getChildAt(1).performClick();
		HashMap<String, String> user = new PreferenceUtility(main).get();
		HashMap<String, String> other = new HashMap<>(user);
		other.put("gcm_regid", "lain");
		// With a changed gcm_regid the checkout call fails with a network error. The activity
		// stays open and cart entry "2" survives, so nothing is lost before the retry with the
		// restored user.
		new PreferenceUtility(main).save(other);
		checkout.findViewById(R.id.checkout).performClick();
		waitFor(() -> "Gangguan Jaringan".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!checkout.isFinishing() && new CartDao(main).get("2") != null);
		new PreferenceUtility(main).save(user);
		checkout.findViewById(R.id.checkout).performClick();
		waitFor(checkout::isFinishing);
		returnResult(checkout);
		assertTrue(new CartDao(main).gets().isEmpty());
		assertEquals("Tagihan", title());
		// The new bill carries the day of the run, hence LocalDate.now() rather than a fixed
		// value.
		expectRows(BILL, ": IK00005 : Klaster Sanjai : " + LocalDate.now());
	}

	@Test
	public void billOffersDetailAndConfirmation() throws Exception {
		start();
		login();
		drawer("Tagihan");
		expectRows(BILL);
		operations(0);
		// Recreating with the operations dialog open checks that the restored activity shows it
		// again with the same items.
		recreate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"Detail", "Konfirmasi"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(": IK00002 : Klaster Batik Trusmi : 2026-12-01 : Rp. 250000", text(page()));
	}

	@Test
	public void paymentConfirmationRefusesEmptyFieldsThenShowsConfirmations() throws Exception {
		start();
		login();
		drawer("Tagihan");
		expectRows(BILL);
		shadowOf(operations(0)).clickOnItem(1);
		ConfirmationActivity confirmation = startedForResult(ConfirmationActivity.class);
		View form = confirmation.findViewById(android.R.id.content);
		waitFor(() -> form.findViewById(R.id.panel_loader).getVisibility() == View.GONE);
		assertEquals("IK00002 2026-12-01 Klaster Batik Trusmi 250000 BNI 250000 Konfirmasi", text(form));
		Spinner banks = (Spinner) form.findViewById(R.id.bank_destination);
		assertEquals(2, banks.getCount());
		banks.setSelection(1);
		type(form, R.id.bank_origin, "BCA");
		type(form, R.id.account_origin, "5550001");
		form.findViewById(R.id.confirmation).performClick();
		assertEquals("Isi data dengan benar", ShadowToast.getTextOfLatestToast());
		type(form, R.id.name_origin, "Budi Santoso");
		form.findViewById(R.id.date_payment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The form is recreated while the date picker is open. From here the restored view and the
		// new activity instance must be used, since the old ones were replaced.
		confirmation = (ConfirmationActivity) recreateStarted();
		View restored = confirmation.findViewById(android.R.id.content);
		waitFor(() -> restored.findViewById(R.id.panel_loader).getVisibility() == View.GONE);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 11 is the twelfth and the field shows month
		// 12.
		picker.updateDate(2026, 11, 16);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-12-16", ((EditText) restored.findViewById(R.id.date_payment)).getText().toString());
		restored.findViewById(R.id.confirmation).performClick();
		waitFor(confirmation::isFinishing);
		assertEquals("Konfirmasi pembayaran terkirim", ShadowToast.getTextOfLatestToast());
		returnResult(confirmation);
		// The finished form hands back its result, and the main activity switches to the
		// Konfirmasi list, which now holds the bill just confirmed.
		assertEquals("Konfirmasi", title());
		expectRows(BILL, ": IK00003 : Klaster Sanjai : 2026-12-05");
	}

	@Test
	public void confirmationsListPaidOrdersAwaitingCheck() throws Exception {
		start();
		login();
		drawer("Konfirmasi");
		expectRows(": IK00003 : Klaster Sanjai : 2026-12-05");
	}

	@Test
	public void historyShowsDeliveryStatusAndConfirmsReceipt() throws Exception {
		start();
		login();
		drawer("Riwayat");
		expectRows(": IK00001 : Klaster Sanjai : 2026-11-20 Sudah Dikirim",
				": IK00004 : Klaster Batik Trusmi : 2026-12-08 Belum Dipacking");
		// Row 1 is not yet packed, so after recreation its dialog offers only Detail.
		operations(1);
		recreate();
		AlertDialog cod = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"Detail"}, shadowOf(cod).getItems());
		cod.dismiss();
		AlertDialog sent = operations(0);
		assertArrayEquals(new CharSequence[] {"Detail", "Konfirmasi Terima"}, shadowOf(sent).getItems());
		// Confirming receipt of the shipped order changes only that row's status.
		shadowOf(sent).clickOnItem(1);
		expectRows(": IK00001 : Klaster Sanjai : 2026-11-20 Sudah Diterima",
				": IK00004 : Klaster Batik Trusmi : 2026-12-08 Belum Dipacking");
		assertEquals("Sukses", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderDetailShowsHeaderAndItems() throws Exception {
		start();
		login();
		drawer("Riwayat");
		shadowOf(operations(0)).clickOnItem(0);
		// Quantity 2 at 30000 each gives the 60000 in both the header and the item row.
		assertTrue(text(page()).startsWith(": IK00001 : Klaster Sanjai : 2026-11-20 : Rp. 60000 Mandiri 1122334455 Klaster Sanjai"));
		ListView items = (ListView) page().findViewById(R.id.list_view);
		// The item list's adapter is set later than the header is filled, so the test waits for it
		// before reading rows.
		waitFor(() -> items.getAdapter() != null);
		assertEquals(Arrays.asList(": Keripik Sanjai Balado : 2 : Rp. 60000"), rows(items));
	}

	@Test
	public void secureCallsWithOtherCredentialsAreRefused() throws Exception {
		start();
		login();
		HashMap<String, String> user = new PreferenceUtility(main).get();
		// Any regid other than the stored one makes the secure bill request fail, shown as the
		// page's network-error message with its reload button.
		user.put("gcm_regid", new HashUtility().md5("lain"));
		new PreferenceUtility(main).save(user);
		drawer("Tagihan");
		View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		waitFor(() -> page.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
		assertEquals("Gangguan Jaringan", text(page.findViewById(R.id.message)));
	}
}
