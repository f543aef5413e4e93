/*
 * Lets a signed-in member change their password or profile details and sends each change to the
 * server in the background. onCreate wires two save buttons to onClick, which checks the relevant
 * fields, refills the shared pairs list with the username from the launching intent plus a JSON
 * payload, and starts an UpdateTask with the endpoint path. UpdateTask shows a non-cancelable
 * LoadingDialog, posts pairs through NetworkUtility's secure POST, parses the reply with
 * JsonUtility and toasts the server's "message" or a network error. The launching intent must
 * carry "username" and "password" extras, the latter in the form HashUtility.md5 produces.
 */
package com.ixmerex.iklaster.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.HashUtility;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;
import com.ixmerex.iklaster.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MemberActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText oldPassword;
	private EditText newPassword;
	private EditText repeatPassword;
	private EditText fullname;
	private EditText phone;
	private EditText address;
	private Button   saveDataLogin;
	private Button   saveDataProfile;
	
	private HashUtility utility = new HashUtility();
	
	/**
	 * Request body shared by onClick and UpdateTask: onClick clears and refills it right before
	 * each execute, and the task reads it in doInBackground.
	 */
	private ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

	private class UpdateTask extends AsyncTask<String, Void, HashMap<String, String>> {

		private LoadingDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new LoadingDialog(MemberActivity.this);
			dialog.show();
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			
			// Stays null when the request or parsing throws, and onPostExecute turns null into the
			// network-error toast.
			HashMap<String, String> result = null;
			
			try {
				// params[0] is the endpoint path given to execute, e.g.
				// "member/update_data_login".
				String response = new NetworkUtility().requestSecureHttpPost(MemberActivity.this, 
						params[0], pairs);
				result = new JsonUtility().parseObject(response);
			} catch (Exception exception) {
				//
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			
			// Dismissed before either toast, so the dialog closes on success and failure alike.
			dialog.dismiss();
			
			if (result != null)
				Toast.makeText(MemberActivity.this, result.get("message"), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(MemberActivity.this, getString(R.string.message_network_error), 
						Toast.LENGTH_SHORT).show();
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_member);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		oldPassword = (EditText)findViewById(R.id.old_password);
		newPassword = (EditText)findViewById(R.id.password);
		repeatPassword = (EditText)findViewById(R.id.password_confirmation);
		
		fullname        = (EditText)findViewById(R.id.fullname);
		phone           = (EditText)findViewById(R.id.phone);
		address         = (EditText)findViewById(R.id.address);

		saveDataLogin = (Button)findViewById(R.id.save_data_login);
		saveDataLogin.setOnClickListener(this);
		
		saveDataProfile = (Button)findViewById(R.id.save_data_profile);
		saveDataProfile.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		// Button ids decide which of the two save actions runs.
		if (view.getId() == saveDataLogin.getId()) {
			
			// All three password fields must be non-empty; otherwise only the input-correctly
			// toast is shown.
			if (oldPassword.getText().length() != 0 && newPassword.getText().length() != 0 
					&& repeatPassword.getText().length() != 0) {
				
				// Default kept when md5 throws; the comparison below then runs on it.
				String oldHashPassword = "";
				
				try{
					oldHashPassword = utility.md5(oldPassword.getText().toString());
				} catch (Exception exception) {
					//
				}
				
				// The old password is checked on the device against the hash in the intent's
				// "password" extra before anything is sent.
				if (oldHashPassword.equals(getIntent().getExtras().getString("password"))) {
					
					// New and repeated passwords must match exactly under String.equals, so case
					// counts.
					if (newPassword.getText().toString()
							.equals(repeatPassword.getText().toString())) {
						
						// The payload holds only "password", the md5 of the new password, and
						// travels as a string in the "json" pair.
						JSONObject object = new JSONObject();
						
						try {
							object.put("password", utility.md5(newPassword.getText().toString()));
						} catch (Exception exception) {
							//
						}
						
						pairs.clear();
						pairs.add(new BasicNameValuePair("username", 
								getIntent().getExtras().getString("username")));
						pairs.add(new BasicNameValuePair("json", object.toString()));
						
						new UpdateTask().execute("member/update_data_login");
						
					} else {
						
						// Only the confirmation field is cleared, so the user retypes just that
						// one.
						repeatPassword.getText().clear();
						repeatPassword.setFocusable(true);
						
						Toast.makeText(this, R.string.message_input_correctly, Toast.LENGTH_SHORT).show();
					}
				} else {
					
					// A wrong old password clears that field alone and keeps the new entries.
					oldPassword.getText().clear();
					oldPassword.setFocusable(true);
					
					Toast.makeText(this, R.string.message_input_correctly, Toast.LENGTH_SHORT).show();
				}
				
			} else
				Toast.makeText(this, R.string.message_input_correctly, Toast.LENGTH_SHORT).show();
			
		} else if (view.getId() == saveDataProfile.getId()) {
			
			// All three profile fields must be non-empty before anything is sent.
			if (fullname.getText().length() != 0 && phone.getText().length() != 0 
					&& address.getText().length() != 0) {
				
				JSONObject object = new JSONObject();
				
				try {
					// Keys "nama", "telp" and "alamat" take the full name, phone and address text
					// as typed.
					object.put("nama", fullname.getText().toString());
					object.put("telp", phone.getText().toString());
					object.put("alamat", address.getText().toString());
				} catch (Exception exception) {
					//
				}
				
				pairs.clear();
				pairs.add(new BasicNameValuePair("username", 
						getIntent().getExtras().getString("username")));
				pairs.add(new BasicNameValuePair("json", object.toString()));
				
				// Same task and toast handling as the password branch, with the profile endpoint
				// instead.
				new UpdateTask().execute("member/update_data_profile");
				
			} else
				Toast.makeText(this, R.string.message_input_correctly, Toast.LENGTH_SHORT).show();
		}
	}
}
