/*
 * Lets a buyer place an order for the locally stored cart of one cluster. onCreate reads username
 * and cluster_id from the intent extras and starts GetDataTask, which fetches the buyer's profile
 * to prefill name and address. Pressing checkout with both fields filled runs CheckoutTask, which
 * builds the order from the cart row and its item rows, posts it, and on a parsed reply deletes
 * the cart row, sets result code 456 and closes. cluster_id serves as the cart's id in every
 * CartDao call here.
 */
package com.ixmerex.iklaster.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;
import com.ixmerex.iklaster.dao.CartDao;
import com.ixmerex.iklaster.dao.CartItemDao;
import com.ixmerex.iklaster.view.dialog.LoadingDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutActivity extends ActionBarActivity implements View.OnClickListener {

	private String username;
	/**
	 * Passed as the id to CartDao.get and CartDao.delete, so the cart row is stored under the
	 * cluster's id.
	 */
	private String clusterId;
	private EditText fullname;
	private EditText address;
	private Spinner postalCode;
	private RadioButton cod;
	private Button checkout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		Bundle bundle = getIntent().getExtras();
		username = bundle.getString("username");
		clusterId = bundle.getString("cluster_id");
		fullname = (EditText) findViewById(R.id.fullname);
		address = (EditText) findViewById(R.id.address);
		postalCode = (Spinner) findViewById(R.id.postal_code);
		cod = (RadioButton) findViewById(R.id.cod);
		checkout = (Button) findViewById(R.id.checkout);
		checkout.setOnClickListener(this);
		// The profile load starts at once. Its onPostExecute either hides the loader panel or
		// shows the error message.
		new GetDataTask().execute();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == checkout.getId()) {
			// Only name and address are required here; the postal code spinner and the delivery
			// method are sent as they stand.
			if(fullname.getText().length() != 0 && address.getText().length() != 0) {
				new CheckoutTask().execute();
			} else {
				Toast.makeText(CheckoutActivity.this, 
							   R.string.message_input_correctly, 
							   Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * All database reads and JSON building happen in onPreExecute, on the UI thread.
	 * doInBackground only sends the prepared pairs, which must be filled before it runs.
	 */
	private class CheckoutTask extends AsyncTask<String, Void, HashMap<String, String>> {

		private LoadingDialog dialog;
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(CheckoutActivity.this);
			dialog.show();
			// The cart found by the cluster id gives cluster_email, which is sent as the cluster
			// admin's username, and total_price, which is sent as the order total.
			HashMap<String, String> cart = new CartDao(CheckoutActivity.this).get(clusterId);
			JSONObject data = new JSONObject();
			try {
				data.put("username_pembeli", username);
				data.put("username_admin_klaster", cart.get("cluster_email"));
				// These two fixed "1" values are sent with every order.
				data.put("status_verifikasi", "1");
				data.put("mobile", "1");
				data.put("nama_tujuan", fullname.getText().toString());
				data.put("alamat_tujuan", address.getText().toString());
				data.put("kode_pos", postalCode.getSelectedItem().toString());
				// Sends "cod" when the cod radio button is checked, and "Kirim" otherwise.
				data.put("metode_kirim", (cod.isChecked() ? "cod" : "Kirim"));
				data.put("total", cart.get("total_price"));
			} catch (Exception e) {}
			// Items are fetched by the cart row's own id, read back as a string from the map.
			ArrayList<HashMap<String, String>> cartItems = new CartItemDao(CheckoutActivity.this)
															.gets(cart.get("id"));
			JSONArray array = new JSONArray();
			// Each cart item becomes one object, with seller_email sent as the member username. An
			// empty cart gives "[]".
			for(HashMap<String, String> cartItem : cartItems) {
				JSONObject object = new JSONObject();
				try {
					object.put("id_barang", cartItem.get("product_id"));
					object.put("jumlah", cartItem.get("quantity"));
					object.put("total", cartItem.get("total_price"));
					object.put("total_berat", cartItem.get("total_weight"));
					object.put("username_anggota_klaster", cartItem.get("seller_email"));
				} catch (Exception e) {}
				array.put(object);
			}
			// The request carries three form fields: the username, the order as JSON text, and the
			// items as JSON array text. Two cart items, for example, give an item_order array of
			// two objects.
			pairs.add(new BasicNameValuePair("username", username));
			pairs.add(new BasicNameValuePair("order", data.toString()));
			pairs.add(new BasicNameValuePair("item_order", array.toString()));
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// Any exception during the request or the parse leaves map null, which onPostExecute
			// reports as a network error.
			HashMap<String, String> map = null;
			try {
				String json = new NetworkUtility().requestSecureHttpPost(CheckoutActivity.this, 
																		 "order/checkout", 
																		 pairs);
				// Success depends only on the reply parsing into a non-null map; none of its keys
				// are checked.
				map = new JsonUtility().parseObject(json);
			} catch (Exception e) {}
			return map;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			dialog.dismiss();
			if(result != null) {
				// Only the cart row goes; its rows in table_cart_item are not deleted here.
				new CartDao(CheckoutActivity.this).delete(clusterId);
				// Result code 456 tells the starting activity that the order was sent.
				setResult(456);
				finish();
				Toast.makeText(CheckoutActivity.this, "Sukses", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CheckoutActivity.this, 
							   R.string.message_network_error, 
							   Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fetches the buyer's profile with a GET on the path "member/pelanggan_detail/username/"
	 * followed by the username.
	 */
	private class GetDataTask extends AsyncTask<String, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = null;
			try {
				// A failed request or parse is caught below and leaves map null.
				InputStream json = new NetworkUtility().requestSecureHttpGet(CheckoutActivity.this, 
																		"member/pelanggan_detail" +
																		"/username/" + username);
				map = new JsonUtility().parseObject(json);
			} catch (Exception e) {}
			return map;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// On success the form gets "nama" and "alamat" and the loader panel is hidden. On
			// failure the panel stays, with its progress bar replaced by the message.
			if(result != null) {
				fullname.setText(result.get("nama"));
				address.setText(result.get("alamat"));
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.panel_loader);
				layout.setVisibility(View.GONE);
			} else {
				ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
				TextView message = (TextView) findViewById(R.id.message);
				progress.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
}
