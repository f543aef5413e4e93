/*
 * Exercises member login, registration, logout and profile editing. Each test drives the started
 * activity directly through Robolectric and reads the outcome from toasts, stored preferences and
 * the drawer's member section. Form activities come from startedForResult, and their result goes
 * back to the main activity through returnResult, both from AppTest. Only after that are the
 * stored username and the member drawer items checked. The profile test also calls the shop server
 * through NetworkUtility to see that changes reached it.
 */
package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.Window;
import android.widget.EditText;

import com.ixmerex.iklaster.controller.utility.HashUtility;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;
import com.ixmerex.iklaster.controller.utility.PreferenceUtility;
import com.ixmerex.iklaster.view.activity.LoginActivity;
import com.ixmerex.iklaster.view.activity.MainActivity;
import com.ixmerex.iklaster.view.activity.MemberActivity;
import com.ixmerex.iklaster.view.activity.RegisterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends AppTest {
	/**
	 * The drawer's member section for a logged-in user; a guest sees the first entry followed only
	 * by Login and Register.
	 */
	private static final List<String> MEMBER_ITEMS = Arrays.asList("Member Area", "Keranjang Belanja", "Profil",
			"Tagihan", "Konfirmasi", "Riwayat", "Logout");

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String field(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** Taps the button and waits for the toast that answers it. */
	private static void tap(Activity activity, int button, String toast) throws Exception {
		// getTextOfLatestToast keeps the last toast shown, so the reset is needed. Without it, a
		// toast from an earlier tap would end the wait at once and the assertion would read stale
		// text.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private List<String> memberItems() {
		List<String> items = drawerItems();
		// Cuts the drawer list at the member heading. If the heading is missing, indexOf gives -1
		// and subList throws IndexOutOfBoundsException.
		return items.subList(items.indexOf("Member Area"), items.size());
	}

	@Test
	public void loginRefusesEmptyFieldsShowsServerMessagesAndStoresUser() throws Exception {
		start();
		drawer("Login");
		LoginActivity login = startedForResult(LoginActivity.class);
		tap(login, R.id.sign_in, "Isi data dengan benar");
		type(login, R.id.username, "ani");
		type(login, R.id.password, "rahasia");
		tap(login, R.id.sign_in, "Username tidak terdaftar");
		// An unknown username clears the username field. A wrong password, below, clears only the
		// password and keeps the typed name.
		assertEquals("", field(login, R.id.username));
		type(login, R.id.username, "budi");
		type(login, R.id.password, "salah");
		tap(login, R.id.sign_in, "Password salah");
		assertEquals("budi", field(login, R.id.username));
		assertEquals("", field(login, R.id.password));
		type(login, R.id.password, "rahasia");
		tap(login, R.id.sign_in, "Login berhasil");
		// Success sets result code 123. The next check confirms the home item is handled and that
		// the declared parent is MainActivity.
		assertEquals(123, shadowOf(login).getResultCode());
		assertTrue(login.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home))
				&& MainActivity.class.getName().equals(NavUtils.getParentActivityIntent(login).getComponent().getClassName()));
		returnResult(login);
		// The stored username only matters once returnResult has handed the result back to the
		// main activity.
		assertEquals("budi", new PreferenceUtility(main).get().get("username"));
		assertEquals(MEMBER_ITEMS, memberItems());
	}

	@Test
	public void registerNeedsEqualPasswordsAndFreeUsernameThenLogsIn() throws Exception {
		start();
		drawer("Register");
		RegisterActivity register = startedForResult(RegisterActivity.class);
		type(register, R.id.username, "budi");
		type(register, R.id.password, "kunci");
		type(register, R.id.password_confirmation, "kunci2");
		type(register, R.id.fullname, "Siti Aminah");
		type(register, R.id.phone, "0812");
		// Two refusals in a row: first the address is empty and the passwords differ, then only
		// the passwords differ.
		tap(register, R.id.sign_up, "Isi data dengan benar");
		type(register, R.id.address, "Jl. Melati 2");
		tap(register, R.id.sign_up, "Isi data dengan benar");
		type(register, R.id.password_confirmation, "kunci");
		// With equal passwords, the taken username draws the server's own message, and the form
		// stays open for another try.
		tap(register, R.id.sign_up, "Username sudah dipakai");
		assertFalse(register.isFinishing());
		type(register, R.id.username, "siti");
		type(register, R.id.password_confirmation, "kunci");
		tap(register, R.id.sign_up, "Registrasi berhasil");
		returnResult(register);
		assertEquals("siti", new PreferenceUtility(main).get().get("username"));
		assertEquals(MEMBER_ITEMS, memberItems());
	}

	@Test
	public void logoutClearsUserAndRestartsAsGuest() throws Exception {
		start();
		login();
		ShadowToast.reset();
		drawer("Logout");
		// Logout finishes the main activity and queues a restart. That queued intent builds the
		// new main activity, whose drawer is then checked as a guest's.
		waitFor(main::isFinishing);
		assertEquals("Logout berhasil", ShadowToast.getTextOfLatestToast());
		assertNull(new PreferenceUtility(main).get().get("username"));
		Intent restart = shadowOf(main).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals(Arrays.asList("Member Area", "Login", "Register"), memberItems());
	}

	@Test
	public void profileChangesDataAndPasswordAfterCheckingOldOne() throws Exception {
		start();
		login();
		drawer("Profil");
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		type(member, R.id.fullname, "Budi S.");
		type(member, R.id.phone, "0811");
		type(member, R.id.address, "Jl. Baru 1");
		tap(member, R.id.save_data_profile, "Profil berhasil diubah");
		// Reads the member record back from the server with a secure GET, so the check covers what
		// was stored, not just what the form shows.
		assertEquals("Budi S.", new JsonUtility().parseObject(new NetworkUtility().requestSecureHttpGet(member,
				"member/pelanggan_detail/username/budi")).get("nama"));
		type(member, R.id.old_password, "salah");
		type(member, R.id.password, "baru");
		type(member, R.id.password_confirmation, "baru");
		tap(member, R.id.save_data_login, "Isi data dengan benar");
		// A wrong old password refuses the change and clears that field, so the right one must be
		// typed again.
		assertEquals("", field(member, R.id.old_password));
		type(member, R.id.old_password, "rahasia");
		tap(member, R.id.save_data_login, "Password berhasil diubah");
		member.finish();
		drawer("Tagihan");
		assertEquals(1, list().getCount());
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("username", "budi"));
		pairs.add(new BasicNameValuePair("password", new HashUtility().md5("baru")));
		pairs.add(new BasicNameValuePair("gcm_regid", "x"));
		// Authenticates directly with the MD5 of the new password and a different regid, and
		// expects the status field to read "0".
		assertEquals("0", new JsonUtility().parseObject(new NetworkUtility().requestHttpPost("member/authentikasi", pairs))
				.get("status"));
	}
}
