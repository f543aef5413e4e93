package com.ixmerex.iklaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.dao.CartDao;
import com.ixmerex.iklaster.dao.CartItemDao;
import com.ixmerex.iklaster.view.activity.LoginActivity;
import com.ixmerex.iklaster.view.activity.MainActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shop.ShopServer;

/**
 * Does the host's part for the tests: a fresh shop server replacement that the app is pointed at,
 * MainActivity started as the launcher starts it, and a user's taps on the drawer and on lists.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	/** A fresh replacement, which the app's calls reach, and its photo hosts through the proxy setting. */
	@Before
	public void startServer() throws Exception {
		server = new ShopServer();
		System.setProperty("iklaster.server", server.url());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(new URL(server.url()).getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, while tasks and loaders run on their threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Starts MainActivity and waits until Beranda's first tab lists its products. */
	public MainActivity start() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		list();
		return main;
	}

	/** Recreates MainActivity from its saved state, as a rotation does. */
	public void recreate() {
		main = controller.recreate().get();
	}

	/** The list on screen once it has rows: the container's, or on Beranda the current tab's. */
	public ListView list() throws InterruptedException {
		ListView[] list = new ListView[1];
		waitFor(() -> (list[0] = shownList()) != null && list[0].getCount() > 0);
		return list[0];
	}

	public ListView shownList() {
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
		ViewPager pager = fragment == null || fragment.getView() == null ? null
				: (ViewPager) fragment.getView().findViewById(R.id.pager);
		if (pager != null && pager.getAdapter() != null)
			fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return fragment instanceof ListFragment && fragment.getView() != null ? ((ListFragment) fragment).getListView() : null;
	}

	/** The view of the fragment in MainActivity's container, once its loader panel is gone. */
	public View page() throws InterruptedException {
		View[] page = new View[1];
		waitFor(() -> (page[0] = main.getSupportFragmentManager().findFragmentById(R.id.container).getView()) != null
				&& page[0].findViewById(R.id.panel_loader).getVisibility() == View.GONE);
		return page[0];
	}

	public String title() {
		return String.valueOf(main.getSupportActionBar().getTitle());
	}

	public List<String> drawerItems() {
		return rows((ListView) main.findViewById(R.id.navigation));
	}

	/** Waits until the list on screen shows these rows. */
	public void expectRows(String... rows) throws InterruptedException {
		List<String> expected = Arrays.asList(rows);
		try {
			waitFor(() -> shownList() != null && expected.equals(rows(shownList())));
		} catch (AssertionError e) {
			assertEquals(expected, shownList() == null ? null : rows(shownList()));
		}
	}

	/** Klaster Sanjai's cart as buying stores it: 1 Keripik Sanjai Balado and 1 Rendang Kering. */
	public void fillCart() {
		HashMap<String, String> cart = new HashMap<>();
		cart.put("id", "2");
		cart.put("cluster_email", "admin.sanjai");
		cart.put("cluster_name", "Klaster Sanjai");
		cart.put("total_price", "115000");
		new CartDao(main).insert(cart);
		String[][] products = {{"4", "Keripik Sanjai Balado", "20", "250", "30000"}, {"5", "Rendang Kering", "8", "500", "85000"}};
		for (String[] product : products) {
			HashMap<String, String> item = new HashMap<>();
			String[] keys = {"product_id", "product_name", "product_stock", "product_weight", "product_price"};
			for (int i = 0; i < keys.length; i++)
				item.put(keys[i], product[i]);
			item.put("product_icon", "p" + product[0] + ".jpg");
			item.put("seller_email", "amak.haji");
			item.put("quantity", "1");
			item.put("total_weight", product[3]);
			item.put("total_price", product[4]);
			item.put("cart_id", "2");
			new CartItemDao(main).insert(item);
		}
	}

	/** What each row of the list shows. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(text(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** The visible texts of a view and its children, joined by spaces. */
	public static String text(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text.append(' ').append(text(((ViewGroup) view).getChildAt(i)));
		return text.toString().trim().replaceAll(" +", " ");
	}

	public void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first drawer item with this title. */
	public void drawer(String title) {
		int position = drawerItems().indexOf(title);
		if (position < 0)
			fail("no drawer item " + title + " in " + drawerItems());
		click((ListView) main.findViewById(R.id.navigation), position);
	}

	private Intent request;
	private ActivityController<? extends Activity> started;

	/** Builds the activity that MainActivity last started for a result, as the host would. */
	public <T extends Activity> T startedForResult(Class<T> type) {
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<T> controller = Robolectric.buildActivity(type, request).setup();
		started = controller;
		return controller.get();
	}

	/** Recreates the activity that startedForResult built from its saved state, as a rotation does. */
	public Activity recreateStarted() {
		return started.recreate().get();
	}

	/** Hands the finished activity's result back to MainActivity. */
	public void returnResult(Activity activity) {
		shadowOf(main).receiveResult(request, shadowOf(activity).getResultCode(), null);
	}

	/** Logs in through the drawer's Login screen, as the seed's member. */
	public void login() throws InterruptedException {
		drawer("Login");
		LoginActivity login = startedForResult(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("budi");
		((EditText) login.findViewById(R.id.password)).setText("rahasia");
		login.findViewById(R.id.sign_in).performClick();
		waitFor(login::isFinishing);
		returnResult(login);
		list();
	}
}
