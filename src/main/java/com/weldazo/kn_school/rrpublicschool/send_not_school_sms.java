/*
 * Lets a teacher type a school-wide message and send it with one tap. An SMS request always goes
 * out, and when the launching intent's "both" extra is 1, a push notification request and an iOS
 * notification request follow straight after. Each sender builds a Volley form POST from the
 * message box, the checkbox and the default shared preferences, then shows the server's JSON
 * "message" or the error in a toast. All three senders share the single ProgressDialog pDialog:
 * the SMS path hides it with a five-second timer, while the other two hide it from their own
 * callbacks. A TextWatcher keeps an "n/140" character count under the box.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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

public class send_not_school_sms extends ActionBarActivity {
    EditText message_box;
    ImageButton send_button;
    TextView limit;
    String teacherid;
    public SharedPreferences sp;

    CheckBox chk;

    /**
     * One dialog instance is reused by every send path, so whichever callback or timer fires last
     * decides when it disappears.
     */
    ProgressDialog pDialog;
    /**
     * Copied from the intent's "both" extra in onCreate, and a missing extra reads as 0; only the
     * value 1 adds the notification and iOS sends.
     */
    int both;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_school);
        //get and set the action bar color
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        //initalize the progress dilog
        pDialog = new ProgressDialog(this);

        //get the message box id
        message_box = (EditText) findViewById(R.id.message);

        //get the send button id
        send_button = (ImageButton) findViewById(R.id.send_msg);
        chk=(CheckBox)findViewById(R.id.chk);
        limit= (TextView) findViewById(R.id.limit);

        //get the sharedpreference file
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        Intent intent = getIntent();
        // The activity must be started with extras, because getExtras() is used without a null
        // check before reading "both" and "teacherid".
        Bundle bundle = intent.getExtras();
        both = bundle.getInt("both");
        teacherid = bundle.getString("teacherid");

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cheek the size of the entered message
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(send_not_school_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {
                    //call the function to send message
                    send_msg();

                    //if both is set the message is also sent as a notification and to ios
                    if(both == 1 ){
                        //send notification
                        send_notification();

                        //send msg ios
                        send_msg_ios();
                    }

                }
            }
        });
        // The watcher is attached only after limit has been found, since its callback writes into
        // limit.
        message_box.addTextChangedListener(mTextEditorWatcher);

    }

    //here write the code for send sms
    public void send_msg(){
      try{
          // The dialog shown here is not tied to this request's reply; showWaitDialog hides it on
          // a fixed five-second timer.
          showWaitDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {


                            try {

                                JSONObject jobj = null;

                                Log.d("data", response.toString());
                                jobj = new JSONObject(response);
                                // "success" is read as a string and parsed, so a missing or
                                // non-numeric value lands in the catch below and toasts the
                                // exception text; both branches show the server's "message".
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    Toast.makeText(send_not_school_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(send_not_school_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(send_not_school_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(send_not_school_sms.this, error.toString(), Toast.LENGTH_LONG).show();

                        }
                    }) {
                // Volley calls getParams when it builds the form body, so the message and checkbox
                // are read at send time, not at the moment of the tap.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("message", URLEncoder.encode(message_box.getText().toString(),"UTF-8") );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Checked, the query picks active students whose own_android is 0 or 2;
                    // unchecked, it picks every active student with a non-empty mobile number, one
                    // row per distinct number through GROUP BY.
                    if(chk.isChecked()){
                        params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' ");
                    }
                    else{
                        params.put("query", "SELECT  mobile_no FROM students_master WHERE inactive='0' AND mobile_no<>'' GROUP BY mobile_no; ");
                    }
                    // The same five ids are sent as "0" by all three senders in this file.
                    params.put("classid", "0");
                    params.put("regid","0");
                    params.put("busid","0");
                    params.put("mcid","0");
                    params.put("guest","0");
                    return params;
                }
            };
            // 10000 ms timeout with 0 retries, so a timed-out SMS POST is not resent by Volley;
            // the two notification senders below use the default retry count instead.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created on every call rather than kept in a field.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }
    }

    //here send the fire base msg
    public void send_notification(){
        try{
            //initalise the progress dilog
            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST,  APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {

                            try {

                                JSONObject jobj = null;

                                Log.d("data", response.toString());
                                jobj = new JSONObject(response);
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    //dismiss the dilog
                                    pDialog.dismiss();

                                    Toast.makeText(send_not_school_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    //dismiss the dilog
                                    pDialog.dismiss();

                                    Toast.makeText(send_not_school_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                //dismiss the dilog
                                pDialog.dismiss();

                                Toast.makeText(send_not_school_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(send_not_school_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                            //dismiss the dilog
                            pDialog.dismiss();
                        }
                    }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // Selects the push ids of active rows whose reg_id is neither '0' nor NULL.
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE  reg_id  !='0' AND  reg_id  IS NOT  NULL and inactive='0';");
                    params.put("classid", "0");
                    params.put("regid","0");
                    params.put("busid","0");
                    params.put("mcid","0");
                    params.put("guest","0");
                    //get the sender name
                    params.put("circ_name",sp.getString("tname",null));
                    //get the sender id
                    params.put("t_id",sp.getString("idteacher",null));
                    return params;
                }
            };
            // Unlike the SMS request, this one allows Volley's default number of retries within
            // the 10000 ms timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }

    }

    //this function send msg through ios
    public void send_msg_ios(){
        try{

            // Called only after send_notification in this file, so the dialog keeps the "Sending
            // Notification..." text set there.
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST,  APIS_CLASS.SEND_NOTIFICATION_IOS,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {

                            try {

                                JSONObject jobj = null;

                                Log.d("data", response.toString());
                                jobj = new JSONObject(response);
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    //dismiss the dilog
                                    pDialog.dismiss();

                                    Toast.makeText(send_not_school_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    //dismiss the dilog
                                    pDialog.dismiss();

                                    Toast.makeText(send_not_school_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                //dismiss the dilog
                                pDialog.dismiss();

                                Toast.makeText(send_not_school_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(send_not_school_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                            //dismiss the dilog
                            pDialog.dismiss();
                        }
                    }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // Same row filter as the push query, but it reads devicetoken from ios_users.
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE  reg_id  !='0' AND  reg_id  IS NOT  NULL and inactive='0' ;");
                    params.put("classid", "0");
                    params.put("regid","0");
                    params.put("busid","0");
                    params.put("mcid","0");
                    params.put("guest","0");
                    //get the sender name
                    params.put("circ_name",sp.getString("tname",null));
                    //get the sender id
                    params.put("t_id",sp.getString("idteacher",null));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }

    }
    /**
     * Shows the shared dialog and posts a dismiss 5000 ms later on the Handler of the thread that
     * called it (the UI thread from the click). Whatever the dialog shows at that moment is
     * hidden, so with both == 1 a tap at t=0 also hides the notification dialog at t=5 s if its
     * reply has not arrived.
     */
    public void showWaitDialog(){
        pDialog.setMessage("Plese Wait......");
        pDialog.show();

        // To dismiss the dialog after 5 seconds
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);
    }
    /**
     * Initialized with the instance, before onCreate runs, and only attached once limit exists.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Typing "Hello" shows "5/140"; the counter only reports the length and does not stop
            // longer text.
            limit.setText(s.length()+"/140");

        }

        public void afterTextChanged(Editable s) {

        }
    };
}
