/*
 * Collects sign-up details, registers the device with Google Cloud Messaging and posts everything
 * to "member/register". onClick requires all six fields non-empty and matching passwords, then
 * starts RegisterTask. The task's onPreExecute copies the fields into its own pairs list on the UI
 * thread, doInBackground adds the GCM registration id and posts with NetworkUtility's plain
 * requestHttpPost, and onPostExecute, when "status" is "0", saves username, hashed password and
 * hashed registration id through PreferenceUtility and finishes with result code 123.
 */
package com.ixmerex.iklaster.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.HashUtility;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;
import com.ixmerex.iklaster.controller.utility.PreferenceUtility;
import com.ixmerex.iklaster.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText username;
	private EditText password;
	private EditText repeatPassword;
	private EditText fullname;
	private EditText phone;
	private EditText address;
	private Button   signUp;
	
	private HashUtility utility = new HashUtility();

	private class RegisterTask extends AsyncTask<String, Void, HashMap<String, String>> {

		/**
		 * Sender id handed to gcm.register in doInBackground.
		 */
		private final String SENDER_ID = "YOUR_GCM_SENDER_ID";
		private String regid;
		private LoadingDialog dialog;
		/**
		 * Each task builds a fresh list, so a second sign-up attempt does not carry over pairs
		 * from the first.
		 */
		private ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {

			this.dialog = new LoadingDialog(RegisterActivity.this);
			dialog.show();

			// Field text is read here because onPreExecute runs on the UI thread, before the
			// background work starts.
			pairs.add(new BasicNameValuePair("username", username.getText().toString()));
			
			// If md5 throws, no "password" pair is added at all and the request goes out without
			// it.
			try {
				pairs.add(new BasicNameValuePair("password", 
						utility.md5(password.getText().toString())));
			} catch (Exception exception) {
				//
			}
			
			pairs.add(new BasicNameValuePair("fullname", fullname.getText().toString()));
			pairs.add(new BasicNameValuePair("phone", phone.getText().toString()));
			pairs.add(new BasicNameValuePair("address", address.getText().toString()));
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {

			HashMap<String, String> result = null;

			try {

				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(RegisterActivity.this);
				// register blocks until it returns an id, which is why it runs here; if it throws,
				// the POST is skipped and null is returned.
				regid = gcm.register(SENDER_ID);
				pairs.add(new BasicNameValuePair("gcm_regid", regid));

				String response = new NetworkUtility().requestHttpPost("member/register", pairs);
				result = new JsonUtility().parseObject(response);
			} catch (Exception exception) {
				//
			}

			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {

			this.dialog.dismiss();

			if (result != null)	{

				// Only status "0" saves credentials and closes the screen; any other status just
				// shows the server message.
				if (result.get("status").equals("0")) {

					HashMap<String, String> data = new HashMap<String, String>();
					data.put("username", username.getText().toString());

					try {
						data.put("password", utility.md5(password.getText().toString()));
						// The stored registration id is the md5 of the one sent to the server, not
						// the raw value.
						data.put("gcm_regid", utility.md5(regid));
					} catch (Exception exception) {
						//
					}

					new PreferenceUtility(RegisterActivity.this).save(data);
					// Result code 123 tells the calling activity that registration went through.
					RegisterActivity.this.setResult(123);
					finish();
				}

				// Shown whether or not status was "0", after finish when the sign-up succeeded.
				Toast.makeText(RegisterActivity.this, result.get("message"), 
						Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(RegisterActivity.this, getString(R.string.message_network_error), 
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		username        = (EditText)findViewById(R.id.username);
		password        = (EditText)findViewById(R.id.password);
		repeatPassword  = (EditText)findViewById(R.id.password_confirmation);
		fullname        = (EditText)findViewById(R.id.fullname);
		phone           = (EditText)findViewById(R.id.phone);
		address         = (EditText)findViewById(R.id.address);

		signUp = (Button)findViewById(R.id.sign_up);
		signUp.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == signUp.getId()) {

			if (username.getText().length() != 0 && password.getText().length() != 0 
					&& repeatPassword.getText().length() != 0 && fullname.getText().length() != 0
					&& phone.getText().length() != 0 && address.getText().length() != 0) {

				// Passwords must match exactly; only then does the task start.
				if (password.getText().toString().equals(repeatPassword.getText().toString())) {
					// No parameters are passed, because doInBackground uses a fixed endpoint.
					new RegisterTask().execute();
					
				} else {
					repeatPassword.getText().clear();
					repeatPassword.setFocusable(true);
					
					Toast.makeText(this, R.string.message_input_correctly, Toast.LENGTH_SHORT).show();
				}

			} else
				Toast.makeText(this, R.string.message_input_correctly, Toast.LENGTH_SHORT).show();
		}
	}

}
