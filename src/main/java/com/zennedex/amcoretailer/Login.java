/*
 * Checks a user name and password against the account service and, on success, remembers the user
 * name and opens Home. click_Login validates the input, builds the login URL and runs a background
 * task that calls gtCommanMethods.connectLong. onPostExecute then parses the JSON reply on the UI
 * thread. The name is stored both in the app's private SharedPreferences and in
 * Constants.sUserName.
 */
package com.zennedex.amcoretailer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

public class Login extends Activity {

    private SharedPreferences sharedPref = null;
    private gtCommanMethods methods;

    private EditText etUserName;
    private EditText etPassword;
    private Dialog dialogOTP = null;



    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        sharedPref = getApplicationContext().getSharedPreferences(Constants.PACKAGE_NAME, Context.MODE_PRIVATE);

        methods = new gtCommanMethods(this);


        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);


    }

    public void click_Login(View view) {
        // Both fields must have more than two characters after trimming: "ab" is rejected and
        // "abc" passes.
        if (etUserName.getText().toString().trim().length() > 2 && etPassword.getText().toString().trim().length() > 2) {
            // Both values are URL-encoded untrimmed. The secure-key suffix from Constants is
            // appended last, as its own query parameter.
            new getNetData(Constants.sAPI + "LoginToAddRetailer?UserName=" + Uri.encode(etUserName.getText().toString()) + "&Password=" + Uri.encode(etPassword.getText().toString()) + Constants.sSecureValue, 1).execute();
        } else {
            Toast.makeText(Login.this, "Enter valid Data.", Toast.LENGTH_LONG).show();
        }
    }


    //LoadData
    private class getNetData extends AsyncTask<Void, String, Object> {
        ProgressDialog progressDialog;
        String sURL;
        String sRes;

        private int iState = 0;

        getNetData(String sURL, int iState) {
            this.sURL = sURL;
            this.iState = iState;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is posted through the handler, and onPostExecute dismisses that
            // same field after the request returns.
            handler.post(new Runnable() {
                public void run() {
                    progressDialog = ProgressDialog.show(Login.this, "Loading",
                            "Please wait ......");

                }
            });

        }


        @Override
        protected Object doInBackground(Void... params) {

            // Relaxes the worker thread's policy on any API level above Gingerbread before the
            // blocking network call.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // The reply is kept in sRes for onPostExecute. An empty string from connectLong,
            // returned on failure or an HTML reply, makes the JSON parse throw and show the
            // generic toast.
            sRes = methods.connectLong(sURL);


            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();
            try {

                switch (iState) {
                    case 1: {

                        JSONObject jObj = new JSONObject(sRes);
                        // StatusCode arrives as a string and is parsed to an int. A missing key, a
                        // non-numeric value or an unparsable reply throws into the catch and shows
                        // the generic error toast.
                        int iStatusCode = Integer.parseInt(jObj.getString("StatusCode"));

                        if (iStatusCode == 200) {
                            // commit() writes synchronously before Home starts. The saved name is
                            // the raw field text, untrimmed.
                            sharedPref.edit().putString(Constants.shk_USER_NAME, "" + etUserName.getText()).commit();
                            Constants.sUserName = "" + etUserName.getText();

                            startActivity(new Intent(Login.this, Home.class));
                        } else {
                            // On any status other than 200, the server's Message text is shown as
                            // given.
                            Toast.makeText(Login.this, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                        }

                    }
                    break;


                }
            } catch (Exception e) {
                Toast.makeText(Login.this, "No valid response from server.", Toast.LENGTH_LONG).show();
            }


        }

    }

}
