/*
 * Collects a username and password, and when the sign-in button is tapped with both fields filled,
 * runs LoginTask. LoginTask posts the username, an MD5 of the password and a freshly obtained GCM
 * registration id to the member/authentikasi endpoint. The JSON reply's status decides the
 * outcome: "0" stores the credentials through PreferenceUtility and finishes with result code 123,
 * which MainActivity's onActivityResult treats as a completed login, while "1" and "2" clear
 * fields. Every parsed reply shows its server message as a toast; when no reply was parsed, a
 * network error text is shown instead.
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

public class LoginActivity extends ActionBarActivity implements View.OnClickListener
{
    private EditText username, password;

    private Button signIn;

    /**
     * Shared by onPreExecute and onPostExecute, so the password sent and the password saved are
     * hashed the same way.
     */
    private HashUtility utility = new HashUtility();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        username  = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        signIn = (Button) findViewById(R.id.sign_in);
        signIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == signIn.getId())
        {
            // Both fields must be non-empty; any character counts, so a single space passes this
            // check.
            if (username.getText().length() !=0 && password.getText().length() !=0)
            {
                new LoginTask().execute();
            }
            else
            {
                Toast.makeText(this, R.string.message_input_correctly, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the sign-in request off the UI thread; the String parameters are unused and execute()
     * is called without arguments.
     */
    private class LoginTask extends AsyncTask<String, Void, HashMap<String, String>>
    {
        private LoadingDialog dialog;

        /**
         * Filled on the UI thread in onPreExecute and extended with gcm_regid in doInBackground;
         * AsyncTask runs these in order, so the list is not touched by both threads at once.
         */
        private ArrayList<NameValuePair> pairs = new ArrayList<>();

        private final String SENDER_ID = "YOUR_GCM_SENDER_ID";

        /**
         * Set in doInBackground and read again in onPostExecute when the user is saved.
         */
        private String regid;

        @Override
        protected void onPreExecute()
        {
            dialog = new LoadingDialog(LoginActivity.this);
            dialog.show();

            // Field values are read here, on the UI thread, because doInBackground must not touch
            // the views.
            pairs.add(new BasicNameValuePair("username", username.getText().toString()));

            try
            {
                // If md5 throws, no password pair is added and the request goes out without it.
                pairs.add(new BasicNameValuePair("password", utility.md5(password.getText().toString())));
            }
            catch (Exception ex) {}
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params)
        {
            // Stays null on any exception from registration, the POST or parsing, which
            // onPostExecute reports as a network error.
            HashMap<String, String> data = null;

            try
            {
                // Registration blocks, so it runs here, and it comes before the POST so the id can
                // travel with the credentials.
                regid = GoogleCloudMessaging.getInstance(LoginActivity.this).register(SENDER_ID);
                pairs.add(new BasicNameValuePair("gcm_regid", regid));

                String response  = new NetworkUtility().requestHttpPost("member/authentikasi", pairs);
                data = new JsonUtility().parseObject(response);
            }
            catch (Exception ex) {}

            return data;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> data)
        {
            dialog.dismiss();

            if (data != null)
            {
                // Status "0" is success, "1" clears both fields and "2" only the password; any
                // other status leaves the fields as they are.
                if (data.get("status").equals("0"))
                {
                    HashMap<String, String> user = new HashMap<>();
                    user.put("username", username.getText().toString());

                    try
                    {
                        // The stored password is the same MD5 hash that was sent, and the
                        // registration id is stored hashed as well; if hashing throws, the
                        // remaining keys are left out of the saved map.
                        user.put("password", utility.md5(password.getText().toString()));
                        user.put("gcm_regid", utility.md5(regid));
                    }
                    catch (Exception ex) {}

                    new PreferenceUtility(LoginActivity.this).save(user);

                    // MainActivity starts this activity with request code 0 and, on result 123,
                    // reloads the user from preferences and shows the home page.
                    setResult(123);
                    finish();
                }
                else if (data.get("status").equals("1"))
                {
                    username.getText().clear();
                    password.getText().clear();
                }
                else if (data.get("status").equals("2"))
                {
                    password.getText().clear();
                }

                // Shown for every parsed reply, success included.
                Toast.makeText(LoginActivity.this, data.get("message"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(LoginActivity.this, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
