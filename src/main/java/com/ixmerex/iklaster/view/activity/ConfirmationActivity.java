/*
 * Lets a buyer confirm a bank transfer for one order. Started with the username and id_order
 * extras, it fetches the order details with the order id encrypted by CryptoUtility. It then shows
 * the order's code, date, cluster name and total, and offers one or two destination banks in a
 * spinner. The bank list holds the account number and account holder for the spinner entry at the
 * same position, and ConfirmationTask relies on that to send the account matching the chosen bank.
 * The payment date comes from DatePickerFragment. After the empty-field checks the confirmation is
 * posted, and a reply status of "0" ends the activity with result code 789.
 */
package com.ixmerex.iklaster.view.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.CryptoUtility;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;
import com.ixmerex.iklaster.view.dialog.LoadingDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConfirmationActivity extends ActionBarActivity 
								  implements View.OnFocusChangeListener, View.OnClickListener {

	private String username;
	private String orderId;
	private TextView code;
	private TextView date;
	private TextView cluster;
	private TextView total;
	/**
	 * Entry i holds nomor_rekening and atas_nama for spinner item i. It stays null until
	 * GetDataTask succeeds.
	 */
	private ArrayList<HashMap<String, String>> bank;
	private Spinner bankDestination;
	private EditText bankOrigin;
	private EditText accountOrigin;
	private EditText nameOrigin;
	private EditText totalPayment;
	private EditText datePayment;
	private Button confirmation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		Bundle bundle = getIntent().getExtras();
		username = bundle.getString("username");
		orderId = bundle.getString("id_order");
		code = (TextView) findViewById(R.id.code);
		date = (TextView) findViewById(R.id.date);
		cluster = (TextView) findViewById(R.id.cluster);
		total = (TextView) findViewById(R.id.total);
		bankDestination = (Spinner) findViewById(R.id.bank_destination);
		bankOrigin = (EditText) findViewById(R.id.bank_origin);
		accountOrigin = (EditText) findViewById(R.id.account_origin);
		nameOrigin = (EditText) findViewById(R.id.name_origin);
		totalPayment = (EditText) findViewById(R.id.total_payment);
		datePayment = (EditText) findViewById(R.id.date_payment);
		// Both click and focus open the picker: the first tap on the field gives it focus without
		// a click, and later taps while it keeps focus arrive as clicks.
		datePayment.setOnClickListener(this);
		datePayment.setOnFocusChangeListener(this);		
		confirmation = (Button) findViewById(R.id.confirmation);
		confirmation.setOnClickListener(this);
		new GetDataTask().execute();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == datePayment.getId()) {
			// Focus changes also fire when the field loses focus, so the picker opens only when
			// the field has just gained it.
			if(datePayment.isFocused()) {
				DialogFragment datePicker = new DatePickerFragment();
				datePicker.show(getSupportFragmentManager(), "datePicker");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == datePayment.getId()) {
			DialogFragment datePicker = new DatePickerFragment();
			datePicker.show(getSupportFragmentManager(), "datePicker");
		} else if (v.getId() == confirmation.getId()) {
			// An empty date, amount, origin bank, origin account or origin name shows a toast
			// instead of sending.
			if ((bankDestination.isSelected()) ||
				(datePayment.getText().length() == 0) ||
				(totalPayment.getText().length() == 0) ||
				(bankOrigin.getText().length() == 0) ||
				(accountOrigin.getText().length() == 0) ||
				(nameOrigin.getText().length() == 0)) {
				Toast.makeText(ConfirmationActivity.this, 
							   R.string.message_input_correctly, 
						   	   Toast.LENGTH_SHORT).show();	
			} else {
				new ConfirmationTask().execute();
			}
		}
	}
	
	/**
	 * Writes the chosen date straight into its activity's datePayment. It is public and static,
	 * so the framework can restore it.
	 */
	public static class DatePickerFragment extends DialogFragment 
									   implements DatePickerDialog.OnDateSetListener {
		
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // The dialog opens on today's date; Calendar.MONTH is zero-based, like the month that
	        // DatePickerDialog expects.
	        final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
	        DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), this, year, month, day);
	        return dateDialog;
	    }
	    
		/**
		 * Writes year-month-day without zero padding, so month 2 and day 5 give "...-3-5".
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month is zero-based
			((ConfirmationActivity) getActivity()).datePayment.setText(new StringBuilder().append(year).append("-")
												   .append(month+1).append("-")
												   .append(day));
		}
		
	}
	
	/**
	 * Loads the order details and fills the spinner and labels. On failure the loader panel stays,
	 * showing the error message in place of the progress bar.
	 */
	private class GetDataTask extends AsyncTask<String, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = null;
			try {
				// The order id is encrypted before it goes in the id query parameter, while the
				// username is sent as it is.
				String encryptedId = new CryptoUtility(ConfirmationActivity.this)
										 .encrypt(orderId);
				InputStream json = new NetworkUtility().requestSecureHttpGet(ConfirmationActivity.this, 
																		"order/konfirmasi_detail" +
																		"?username=" + username +
																		"&id=" + encryptedId);
				map = new JsonUtility().parseObject(json);
			} catch (Exception e) {}
			return map;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			if(result != null) {
				// An empty "bank2" means only one destination account, so the spinner gets one
				// entry; otherwise it gets two, with bank at 0 and bank2 at 1.
				String[] list = new String[result.get("bank2").equals("") ? 1 : 2];
				bank = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("nomor_rekening", result.get("no_rekening"));
				map1.put("atas_nama", result.get("atas_nama"));
				bank.add(map1);
				list[0] = result.get("bank");
				if (!result.get("bank2").equals("")) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("nomor_rekening", result.get("no_rekening2"));
					map2.put("atas_nama", result.get("atas_nama2"));
					bank.add(map2);
					list[1] = result.get("bank2");
				}
				// The spinner entries are built in the same order as bank, which keeps their
				// positions aligned.
				bankDestination.setAdapter(new ArrayAdapter<String>(ConfirmationActivity.this, 
																	R.layout.item_spinner, 
																	list));
				code.setText(result.get("kode_order"));
				date.setText(result.get("tanggal"));
				cluster.setText(result.get("nama"));
				total.setText(result.get("total"));
				// The amount field starts with the order total, and the buyer can edit it before
				// sending.
				totalPayment.setText(result.get("total"));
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
	
	/**
	 * Builds the confirmation JSON on the UI thread in onPreExecute; doInBackground only posts the
	 * pairs.
	 */
	private class ConfirmationTask extends AsyncTask<String, Void, HashMap<String, String>> {

		private LoadingDialog dialog;
		private ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		@Override
		protected void onPreExecute() {
			dialog = new LoadingDialog(ConfirmationActivity.this);
			dialog.show();
			JSONObject data = new JSONObject();
			try {
				data.put("bank", bankDestination.getSelectedItem().toString());
				// The spinner position indexes bank, so the chosen bank name and the account
				// details sent with it come from the same entry.
				data.put("nomor_rekening", bank.get(bankDestination.getSelectedItemPosition()).get("nomor_rekening"));
				data.put("atas_nama", bank.get(bankDestination.getSelectedItemPosition()).get("atas_nama"));
				data.put("jumlah", totalPayment.getText().toString());
				data.put("tanggal", datePayment.getText().toString());
				data.put("bank_asal", bankOrigin.getText().toString());
				data.put("no_rekening_asal", accountOrigin.getText().toString());
				data.put("atas_nama_asal", nameOrigin.getText().toString());
			} catch (Exception e) {}
			pairs.add(new BasicNameValuePair("username", username));
			// Here the order id goes as given, while GetDataTask sent it encrypted.
			pairs.add(new BasicNameValuePair("id_order", orderId));
			pairs.add(new BasicNameValuePair("json", data.toString()));
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = null;
			try {
				String json = new NetworkUtility().requestSecureHttpPost(ConfirmationActivity.this, 
																		 "order/konfirmasi_pembayaran", 
																		 pairs);
				map = new JsonUtility().parseObject(json);
			} catch (Exception e) {}
			return map;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			dialog.dismiss();
			if(result != null) {
				// Status "0" is taken as accepted: result code 789 is set and the activity
				// finishes. The server's message is shown as a toast in either case.
				if (result.get("status").equals("0")) {
					setResult(789);
					finish();
				}
				Toast.makeText(ConfirmationActivity.this, 
					   		   result.get("message"), 
							   Toast.LENGTH_SHORT).show();
			} else {
				// A null result means the request or the parse threw, so a generic network error
				// is shown.
				Toast.makeText(ConfirmationActivity.this, 
							   getString(R.string.message_network_error), 
							   Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
