/*
 * Lets a user type a message and broadcast it to guest recipients: a click with non-empty text
 * always posts an SMS request, and when the launching intent's "both" extra is 1 it also posts an
 * Android push request and an iOS push request. All three requests are Volley form POSTs that read
 * the text box when their bodies are built. They share one ProgressDialog, and each reports the
 * server's "message" field in a toast. Because the dialog is shared, whichever response or timer
 * finishes first hides it for all of them. A watcher on the text box keeps a character counter up
 * to date.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class send_not_to_guest_sms extends ActionBarActivity {
    ImageButton send_button;
    /**
     * Read once from the launching intent; 1 adds the two push requests to each send, and any
     * other value sends the SMS only.
     */
    int both;
     TextView limit;
    SharedPreferences sp;
    /**
     * One dialog shared by all three senders, so each show or dismiss acts on the same window and
     * the first request to finish hides it while others may still be running.
     */
    ProgressDialog pDialog;
    EditText message_box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_to_guest);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        pDialog=new ProgressDialog(this);
        message_box =(EditText)findViewById(R.id.message);
        send_button =(ImageButton)findViewById(R.id.send_msg);
        limit = (TextView)findViewById(R.id.limit);
        Intent i =getIntent();
        // The intent must carry extras, or getExtras() returns null; a missing "both" key reads as
        // 0, which means SMS only.
        both=i.getExtras().getInt("both");

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a hint toast and sends nothing; whitespace-only text
                // counts as non-empty.
                if(message_box.getText().toString().length()==0)
                {
                    Toast.makeText(send_not_to_guest_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // These calls only queue requests and return at once, and each uses its own
                    // queue, so their responses can arrive in any order.
                    send_msg();
                    if(both == 1) {
                        send_notification();
                        send_msg_ios();
                    }
                }
            }
        });
        // The watcher is a field initializer, so it already exists here; it writes to limit, which
        // was looked up above.
        message_box.addTextChangedListener(mTextEditorWatcher);
    }
    /**
     * Posts the guest SMS request with a 10 second timeout and no retries, so a slow server goes
     * straight to the error toast after one 10 s attempt.
     */
    public void send_msg(){
        // The dialog text set here is replaced by showWaitDialog before the dialog appears.
        pDialog.setMessage("Sending Sms");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // Also starts a 5 s timer that hides the dialog even if no response has come.
        showWaitDialog();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.d("data",response.toString());
                    JSONObject jobj = new JSONObject(response);
                    // getString turns a numeric success into text, so both 1 and "1" parse; either
                    // branch dismisses the dialog and shows the server's message. A missing key or
                    // a non-JSON body lands in the catch and shows the exception text instead.
                    if(Integer.parseInt( jobj.getString("success"))==1)
                    {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_guest_sms.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and non-2xx answers end here with Volley's error
                // text.
                Toast.makeText(send_not_to_guest_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }


        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params =new HashMap<>();
                try {
                    // The text is URL-encoded here and Volley form-encodes the values again, so "a
                    // b" goes out as a%2Bb and the server sees a+b after its own decode.
                    params.put("message", URLEncoder.encode(message_box.getText().toString(),"UTF-8") );
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The recipient selection is passed as SQL text, and the other ids are fixed at
                // "0".
                params.put("query","SELECT mobile FROM gcm_users WHERE  reg_id=0;" );
                params.put("classid","0");
                params.put("regid","0");
                params.put("busid","0");
                params.put("mcid","0");

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new RequestQueue is created for each call and not kept.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }
    /**
     * Display-only counter that shows the current length against 140, e.g. 12 characters gives
     * "12/140"; it never blocks longer text.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start,  int before, int count) {
            limit.setText(String.valueOf(s.length()) + "/140");
        }

        public void afterTextChanged(Editable s) {}
    };

    /**
     * Posts the Android push request. Unlike the SMS request it sends the raw text and marks
     * guest=1. It sets t_id from the stored "idteacher" preference, which is null when never
     * stored. It uses Volley's default retry count with a 10 s timeout.
     */
    public void send_notification() {
        pDialog.setMessage("Sending Notification");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.d("data",response.toString());
                    JSONObject jobj = new JSONObject(response);
                    if(Integer.parseInt( jobj.getString("success"))==1)
                    {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_guest_sms.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(send_not_to_guest_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params =new HashMap<>();
                params.put("message", message_box.getText().toString());
                params.put("query","SELECT * FROM  gcm_users WHERE reg_id=0;" );
                params.put("classid","0");
                params.put("regid","0");
                params.put("busid","0");
                params.put("mcid","0");
                params.put("guest","1");
                params.put("t_id",sp.getString("idteacher",null));

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the iOS push request for guest device tokens, with t_id and circ_name fixed at "0". It
     * sets no dialog text, so when the click handler calls it right after send_notification the
     * dialog still reads "Sending Notification".
     */
    public void send_msg_ios() {

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        Log.d("data",response.toString());
                        JSONObject jobj = new JSONObject(response);
                        if(Integer.parseInt( jobj.getString("success"))==1)
                        {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_guest_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_guest_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e){
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(send_not_to_guest_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> params =new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    params.put("query","SELECT  devicetoken FROM ios_users  WHERE reg_id='guest' and inactive=0;" );
                    params.put("classid","0");
                    params.put("regid","0");
                    params.put("busid","0");
                    params.put("mcid","0");
                    params.put("guest","1");
                    params.put("circ_name","0");
                    params.put("t_id","0");

                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue= Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
    }
    /**
     * Shows the shared dialog and dismisses it 5000 ms later through a Handler on the main thread.
     * The timer does not check which request is still running, so it can also hide the dialog
     * shown by the push requests.
     */
    public void showWaitDialog()
    {
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                pDialog.dismiss();
            }
        }, 5000);
    }
}
