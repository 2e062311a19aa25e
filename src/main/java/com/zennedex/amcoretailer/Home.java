/*
 * Lets a logged-in user look up a retailer by code and opens the add-retailer screen when the
 * server reports no existing record. The add-retailer button shows a code dialog. Submitting a
 * non-blank code starts a background task that fetches the URL through
 * gtCommanMethods.connectLong, then parses the reply back on the UI thread. The task's iState
 * selects how the reply is handled, and only state 1 is defined.
 */
package com.zennedex.amcoretailer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends Activity {

    Handler handler = new Handler();
    private gtCommanMethods methods;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        methods = new gtCommanMethods(this);
    }

    public void onClick_Back(View view) {
        finish();
    }

    public void onClick_AddRetailer(View view) {
        showEnterCode();
    }


    private void showEnterCode() {

        try {

            //Creating enter code dialog
            final Dialog dialogEnterCode = new Dialog(this);
            dialogEnterCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogEnterCode.setContentView(R.layout.dialog_enter_retailer_code);
            dialogEnterCode.show();
            dialogEnterCode.setCancelable(true);

            final EditText etCode = dialogEnterCode.findViewById(R.id.etCode);
            Button btSubmit = dialogEnterCode.findViewById(R.id.btSubmit);

            btSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the trimmed length is checked. The untrimmed text is what gets encoded
                    // into the query, so a code typed as " R12 " is sent with its spaces encoded
                    // as %20.
                    if (etCode.getText().toString().trim().length() > 0) {
                        dialogEnterCode.dismiss();
                        // The dialog is dismissed before the request starts. State 1 routes the
                        // reply to the retailer-check branch in onPostExecute, and loginid is
                        // always sent as 0.
                        new getNetData(Constants.sAPI2 + "L5Users/GetRetailerFromDump?RetailerCode=" + Uri.encode(etCode.getText().toString()) + "&loginid=0", 1).execute();
                    } else {
                        Toast.makeText(Home.this, "Enter Valid Code", Toast.LENGTH_LONG).show();
                    }


                }
            });


        } catch (Exception e) {
            System.out.println(":>>>>--" + e);
        }
    }

    //LoadData
    private class getNetData extends AsyncTask<Void, String, Object> {
        ProgressDialog progressDialog;
        String sURL;
        String sRes;
        int iState = 0;

        getNetData(String sURL, int iState) {
            this.sURL = sURL;
            this.iState = iState;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is posted to the activity's handler rather than shown directly,
            // and onPostExecute dismisses the same field once the request finishes.
            handler.post(new Runnable() {
                public void run() {
                    progressDialog = ProgressDialog.show(Home.this, "Loading",
                            "Please wait ......");

                }
            });

        }


        @Override
        protected Object doInBackground(Void... params) {

            // Relaxes the thread policy for this worker thread on any API level above Gingerbread
            // before the blocking HTTP call.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // The reply is kept in a field rather than returned. connectLong yields an empty
            // string on failure or on an HTML reply, which makes the JSON parse below throw and
            // show the generic error toast.
            sRes = methods.connectLong(sURL);


            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();
            try {

                switch (iState) {
                    case 1: {

                        // The reply is expected to be a JSON array whose first element carries
                        // StatusCode, L5ID and Message. An empty array or text that is not an
                        // array falls through to the catch block.
                        JSONArray jsonArray = new JSONArray(sRes);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                            // An L5ID of "0" means no retailer exists yet. For example, StatusCode
                            // "200" with L5ID "0" opens AddRetailer, while StatusCode "200" with
                            // L5ID "17" shows the already-exists toast.
                            if (jsonObject.getString("L5ID").equalsIgnoreCase("0")) {

                                // The whole raw response string, not just the first object, is
                                // handed to AddRetailer through its static field before that
                                // activity starts.
                                AddRetailer.sJSONData = sRes;
                                startActivity(new Intent(Home.this, AddRetailer.class));
                            } else {
                                Toast.makeText(Home.this, "Retailer Already Exist.!", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(Home.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    }


                    break;
                }
            } catch (Exception e) {
                System.out.println("Error in JSON " + e);
                Toast.makeText(Home.this, "No valid response from server.", Toast.LENGTH_LONG).show();
            }


        }

    }

}
