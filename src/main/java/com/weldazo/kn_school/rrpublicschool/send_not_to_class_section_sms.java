/*
 * Sends a typed message by SMS to the students of a class picked from a spinner, and when the
 * launching intent's "both" extra is 1, also pushes the same text as a notification. onCreate
 * loads the classes through get_classes and getdata into the parallel class_list and
 * class_id_list, and the spinner listener keeps classid in step with the selection. The send
 * button calls send_msg, then send_notification if both is 1; the two requests are in flight
 * together and share one ProgressDialog. The chk checkbox chooses which recipient query send_msg
 * sends.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class send_not_to_class_section_sms extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Parallel lists: index i of class_list is the spinner label, and index i of class_id_list is
     * the id sent for it.
     */
    public  ArrayList<String>  class_list;
    public ArrayList<String> class_id_list;
    /**
     * chk is read only when send_msg builds its params, so its state at send time decides the
     * recipient query.
     */
    CheckBox chk,chknot;
    ProgressDialog pDialog;
    ImageButton send_button;
    EditText message_box;
    JSONArray  jaary;
    Spinner class_spinner;
    String classid;
    SharedPreferences sp;
    /**
     * Copied from the "both" int extra in onCreate; only the value 1 adds the notification request
     * after the SMS one.
     */
    int both;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_to_class_section);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        class_list=new ArrayList<>();
        class_id_list=new ArrayList<>();
        pDialog=new ProgressDialog(this);
        class_spinner=(Spinner)findViewById(R.id.class_spinner);
        message_box=(EditText)findViewById(R.id.message);
        send_button=(ImageButton)findViewById(R.id.send_msg);
        chk=(CheckBox)findViewById(R.id.chk);
        sp=PreferenceManager.getDefaultSharedPreferences(this);
        // get_classes only queues its request, so onCreate goes on to read the intent while the
        // class list loads.
        get_classes();
        Intent i= getIntent();
        // getInt returns 0 when the extras bundle lacks the key, which makes the screen SMS-only.
        both=i.getExtras().getInt("both");


        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length text is rejected, so a single space still sends.
                if (message_box.getText().toString().length()==0)
                {
                    Toast.makeText(send_not_to_class_section_sms.this,"Please Write  Message",Toast.LENGTH_SHORT).show();
                }
                else {
                    // send_msg only queues its request, so send_notification is queued straight
                    // after it without waiting for the SMS response, and both callbacks dismiss
                    // the same dialog.
                    send_msg();
                    if (both==1){
                        send_notification();
                    }
                }
            }
        });
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes class_id_list because the adapter was built from class_list in
                // the same order.
                classid= class_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts to APIS_CLASS.SEND_SMS with no retry; the dialog is shown through showWaitDialog,
     * which also hides it after 5 s whatever the response.
     */
    public void send_msg(){
       try {

            // showWaitDialog sets its own text before it shows the dialog, so this message is
            // replaced.
            pDialog.setMessage("Sending Sms...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
           showWaitDialog();
           StringRequest strReq = new StringRequest(Request.Method.POST,APIS_CLASS.SEND_SMS ,
                   new Response.Listener<String>() {

                       @Override
                       public void onResponse(String response) {
                           try {
                               Log.d("data", response.toString());
                               JSONObject jobj=new JSONObject(response);
                               // "success" is parsed from a string; a non-numeric value throws,
                               // and the catch dismisses the dialog and toasts the exception text.
                               if ((Integer.parseInt(jobj.getString("success"))==1)) {
                                   pDialog.dismiss();
                                   Toast.makeText(send_not_to_class_section_sms.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();

                               }
                               else {
                                   pDialog.dismiss();
                                   Toast.makeText(send_not_to_class_section_sms.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                               }

                           }catch (Exception e){
                               pDialog.dismiss();
                               Toast.makeText(send_not_to_class_section_sms.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                           }
                       }
                   }, new Response.ErrorListener() {

               @Override
               public void onErrorResponse(VolleyError error) {
                   Toast.makeText(send_not_to_class_section_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                   pDialog.dismiss();

               }
           }) {

               @Override
               protected Map<String, String> getParams() throws AuthFailureError {
                   Map<String, String> params = new HashMap<String, String>();

                   try {
                       // The text is percent-encoded as UTF-8 here, and Volley form-encodes the
                       // body params again when it sends them, so once the server decodes the body
                       // it holds the encoded form: "Hi there" arrives as "Hi+there".
                       params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                   } catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                   }

                   // When checked, the query keeps only active students whose own_android is 0 or
                   // 2; when unchecked, it selects mobile_no for every active student of the
                   // class.
                   if (chk.isChecked()) {
                       params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and class_id=" + classid);
                   } else {
                       params.put("query", "SELECT  mobile_no FROM students_master  WHERE class_id=" + classid + " and inactive='0';");
                   }

                   params.put("classid", classid);
                   params.put("regid",  "0");
                   params.put("busid", "0");
                   params.put("mcid",  "0");
                   params.put("guest", "0");

                   return params;
               }

           };


           // A retry count of 0 means a single 10000 ms attempt, so a timeout reaches
           // onErrorResponse after about 10 s with no resend.
           strReq.setRetryPolicy(new DefaultRetryPolicy(
                   10000,
                   0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

           RequestQueue requestQueue = Volley.newRequestQueue(this);
           requestQueue.add(strReq);
       }catch (Exception e){}
    }
    /**
     * Posts the raw, unencoded text to APIS_CLASS.SEND_FIREBASE together with the teacher name and
     * id from preferences; unlike send_msg, it shows the dialog directly and keeps Volley's
     * default of one retry.
     */
    public void send_notification(){
        try {

            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest strReq = new StringRequest(Request.Method.POST,APIS_CLASS.SEND_FIREBASE ,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj=new JSONObject(response);
                                // Both branches dismiss and toast the server's "message"; only a
                                // parse failure falls through to the catch.
                                if ((Integer.parseInt(jobj.getString("success"))==1)) {
                                    pDialog.dismiss();
                                    Toast.makeText(send_not_to_class_section_sms.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();

                                }else{
                                    pDialog.dismiss();
                                    Toast.makeText(send_not_to_class_section_sms.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception e){
                                pDialog.dismiss();
                                Toast.makeText(send_not_to_class_section_sms.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(send_not_to_class_section_sms.this, error.toString(),Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    params.put("query","SELECT  gcm_regid FROM gcm_users  WHERE class_id="+classid+" and inactive='0';");
                    params.put("classid",classid);
                    params.put("regid",  "0");
                    params.put("busid", "0");
                    params.put("mcid",  "0");
                    params.put("guest", "0");
                    // Values saved under "tname" and "idteacher"; when a key is missing, the value
                    // put is null.
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id", sp.getString("idteacher", null));

                    return params;
                }

            };


            // The first attempt waits 10000 ms and the single default retry waits 20000 ms
            // (backoff multiplier 1), about 30 s in all before onErrorResponse.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A new request queue is created per call, separate from the one send_msg creates.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);
        }catch (Exception e){}
    }
    /**
     * Fetches the class list with an empty POST body; a JSONException is only logged, and getdata
     * is then not called.
     */
    private void get_classes() {
        try {
            pDialog.setMessage("Wait a moment...");
            pDialog.show();
            StringRequest strReq = new StringRequest(Request.Method.POST,APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                //Storing the Array of JSON String to our JSON Array
                                jaary = jsonObj.getJSONArray("classlist");

                                getdata(jaary);

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_class_section_sms.this,""+error.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);
        }catch (Exception e){}
    }

    /**
     * Appends classname and classid from each element into the parallel lists, then binds
     * class_list to the spinner; an element that fails to parse is logged and the loop continues.
     */
    private void getdata(JSONArray j){

        for(int i=0;i<j.length();i++){

            try {
                JSONObject json = j.getJSONObject(i);
                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));
                // The dismiss runs once per parsed element; repeating it on a hidden dialog has no
                // visible effect.
                pDialog.dismiss();
            }catch (JSONException e){
                pDialog.dismiss();
                e.printStackTrace();
            }

        }
        class_spinner.setAdapter(new ArrayAdapter(send_not_to_class_section_sms.this, android.R.layout.simple_spinner_dropdown_item, class_list));
    }

    /**
     * Empty interface methods; the spinner uses the anonymous listener set in onCreate.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Shows the shared dialog and posts its dismissal 5000 ms later on a Handler tied to the
     * calling thread's looper, which is the main thread when the call comes from the click
     * handler. The delayed dismiss runs regardless of state, so if send_notification has shown the
     * same dialog in the meantime, that dialog is also closed at the 5 s mark.
     */
    public void showWaitDialog() {
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        Handler handler=new Handler();
        //5000 milli sec ie 5 sec
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
            }
        },5000);
    }
}
