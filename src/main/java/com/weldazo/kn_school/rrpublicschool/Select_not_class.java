/*
 * Lets a user pick one or more groups from a server list and push the typed message to each as an
 * Android notification and an iOS notification. onCreate starts get_sec_class, whose response
 * fills two parallel lists (labels from "class", ids from "mcid") in getdata_class and loads the
 * labels into the multi-select spinner. The spinner reports chosen positions through
 * selectedIndices; the send button maps each one to its mc id and fires two requests per group,
 * send_notification and send_notification_ios. The notification requests also carry the sender's
 * name and id read from default SharedPreferences under "tname" and "idteacher". All requests
 * share one ProgressDialog, so the first reply or timer to finish hides it for all.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spinner calls back into this activity whenever the selection changes, through the two
 * selected... methods.
 */
public class Select_not_class extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    MultiSelectionSpinner multisecclassSpinner;
    /**
     * Parallel lists: position n in class_list is the label shown in the spinner, and the same
     * position in class_id_list is the mc id sent to the server.
     */
    public ArrayList<String>class_list,class_id_list;
    List<String> cl_id_list;
    /**
     * Null until the spinner first reports a selection, which is how the send button detects that
     * nothing was picked.
     */
    List<Integer> id_class_list;
    EditText message_box;
    ImageButton send_button;
    JSONArray jaary;
    String classid,idclass;
    /**
     * Holds the sender details ("tname", "idteacher") read into every notification request.
     */
    SharedPreferences sp;
    /**
     * One dialog shared by loading and every send; each request overwrites its text and any reply
     * dismisses it.
     */
    ProgressDialog pDialog;
    int both;
    CheckBox chk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_not_to_class_sms);
        sp = PreferenceManager. getDefaultSharedPreferences(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Wait a moment...");
        message_box=(EditText)findViewById(R.id.message);
        send_button=(ImageButton)findViewById(R.id.send_msg);
        chk=(CheckBox)findViewById(R.id.chk);

        class_list = new ArrayList<String>();
        class_id_list=new ArrayList<String>();
        multisecclassSpinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerclasssec);
        // Registered before the items arrive, so any selection made after loading reaches
        // selectedIndices.
        multisecclassSpinner.setListener(this);
        // Loads asynchronously; the spinner is empty until the response has been parsed.
        get_sec_class();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty message is rejected before any group lookup or network call.
                if (message_box.getText().toString().length()==0) {
                    Toast.makeText(Select_not_class.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                }else {


                    try {

                        // With no selection id_class_list is null and size() throws into the catch
                        // below; an empty selection sends nothing.
                        for (int i = 0; i < id_class_list.size(); i++) {

                            // The spinner gives positions: with entries [{"class": X, "mcid": 4},
                            // {"class": Y, "mcid": 8}] and Y chosen, position 1 maps to
                            // class_id_list.get(1) = "8".
                            idclass = class_id_list.get(id_class_list.get(i));

                            // Android and iOS requests go out back to back for the same id, so two
                            // selected groups produce four requests.
                            send_notification(idclass);
                            send_notification_ios(idclass);
                            if(both==1){

                            }


                            Log.d("ffolio", idclass);
                        }
                    } catch (Exception e) {
                        // Nothing selected yet: no class is chosen for the user
                        Toast.makeText(Select_not_class.this, "Please Select Class", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_not_to_class_sms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {

        // Replaces the stored selection on every callback; positions index class_id_list.
        id_class_list=indices;
    }

    @Override
    public void selectedStrings(List<String> strings) {

        cl_id_list=strings;
    }

    /**
     * Posts to the class-list endpoint with an empty parameter map while the progress dialog is
     * showing.
     */
    private void get_sec_class(){
        try {



            pDialog.show();



            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("select", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A response without a "classlist" array throws JSONException, which is
                        // only printed, leaving the spinner empty and the dialog shown.
                        jaary=obj.getJSONArray("classlist");
                        getdata_class(jaary);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley's error text is shown; this path does not hide the loading dialog.
                    Toast.makeText(Select_not_class.this, ""+ error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            })  {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

        }catch (Exception e){

        }
    }
    /**
     * Reads "class" and "mcid" from each entry into the two parallel lists, then gives the labels
     * to the spinner.
     */
    private void getdata_class(JSONArray j) {
        //Traversing through all the items in the json array

        for (int i = 0; i < j.length(); i++) {
            try {

                JSONObject json = j.getJSONObject(i);
                class_list.add(json.getString("class"));
                class_id_list.add(json.getString("mcid"));

                // Runs per entry, so the dialog closes after the first entry parses; a malformed
                // entry also closes it in the catch.
                pDialog.dismiss();

            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }

        // Called once after the loop, keeping the server's order, which the index mapping in
        // onClick depends on.
        multisecclassSpinner.setItems(class_list);
    }

    /**
     * Posts the message for one mc id to the Android push endpoint and shows the server's reply as
     * a toast.
     */
    public void send_notification(final String mc_id) {


        try {

            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            // Shown directly, with no timed dismiss, so it stays until this or another request's
            // callback closes it.
            pDialog.show();



            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {


                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                // "success" comes back as a string and is parsed; a non-numeric
                                // value throws into the catch below.
                                int success = Integer.parseInt(jobj.getString("success"));
                                // Both branches close the dialog and show the server's "message",
                                // differing only by leading spaces in the toast.
                                if (success == 1) {
                                    pDialog.dismiss();

                                    Toast.makeText(Select_not_class.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {

                                    pDialog.dismiss();

                                    Toast.makeText(Select_not_class.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                // Covers non-JSON replies, missing keys and bad "success" values,
                                // showing the exception text.
                                pDialog.dismiss();

                                Toast.makeText(Select_not_class.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Select_not_class.this, error.toString(), Toast.LENGTH_LONG).show();
                            pDialog.dismiss();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Built when Volley prepares the body, so the message box is read at that
                    // moment, not at click time.
                    Map<String, String> params = new HashMap<String, String>();

                    // Sent as plain text, unlike send_msg, which percent-encodes the message
                    // first.
                    params.put("message", message_box.getText().toString());

                    // The recipient query selects the stored Android registration ids for the
                    // given mc id.
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE mc_id=" + mc_id + " and inactive='0';");

                    // Targets by "mcid" alone; "classid" and the other target fields are sent as
                    // "0".
                    params.put("classid", "0");

                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", mc_id);
                    params.put("guest", "0");

                    // getString returns null when the key was never saved, so the parameter value
                    // can be null.
                    params.put("circ_name",sp.getString("tname",null));
                    params.put("t_id", sp.getString("idteacher",null));


                    return params;
                }
            };
            // 10 s timeout with Volley's default retry count, so a timed-out notification can be
            // posted again, unlike the SMS request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A fresh request queue is built for every call rather than shared across the
            // activity.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);


        }catch (Exception e){

        }
    }
    /**
     * Posts one SMS request for a single mc id; the send button in onCreate calls the two
     * notification methods, not this one.
     */
    public void send_msg(final String mc_id) {


        try {

            // showWaitDialog replaces this text straight away with "Plese Wait......".
            pDialog.setMessage("Sending Sms...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            // Shows the dialog and schedules its dismissal after 5 s regardless of the reply.
            showWaitDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {


                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                // A non-numeric "success" throws NumberFormatException, handled by
                                // the catch below.
                                int success = Integer.parseInt(jobj.getString("success"));
                                if (success == 1) {
                                    pDialog.dismiss();

                                    Toast.makeText(Select_not_class.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {

                                    pDialog.dismiss();

                                    Toast.makeText(Select_not_class.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();

                                Toast.makeText(Select_not_class.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Select_not_class.this, error.toString(), Toast.LENGTH_LONG).show();

                            pDialog.dismiss();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // The SMS text is percent-encoded with UTF-8 here, then form-encoded again
                        // by Volley when the body is built.
                        params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The checkbox switches between two recipient filters: checked keeps rows with
                    // own_android 0 or 2, unchecked takes every active student with this mc id.
                    if(chk.isChecked()==true){
                        params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and mc_id="+mc_id);
                    }else {
                        params.put("query", "SELECT  mobile_no  FROM students_master  WHERE mc_id=" + mc_id + " and inactive='0';");
                    }
                    params.put("classid", "0");

                    params.put("regid", "0");
                    params.put("busid", "0");
                    // As with the notifications, the target is carried in "mcid" and "classid"
                    // stays "0".
                    params.put("mcid", mc_id);
                    params.put("guest", "0");


                    return params;
                }
            };
            // Zero retries, so Volley never resends an SMS request after the 10 s timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);


        }catch (Exception e){

        }
    }
    /**
     * Same flow as send_notification but posts to the iOS endpoint with a query over stored iOS
     * device tokens.
     */
    public void send_notification_ios(final String mc_id) {


        try {

            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            // Re-shows the dialog the Android request just opened; whichever of the two replies
            // arrives first hides it.
            pDialog.show();



            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {


                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                int success = Integer.parseInt(jobj.getString("success"));
                                if (success == 1) {
                                    pDialog.dismiss();

                                    Toast.makeText(Select_not_class.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {

                                    pDialog.dismiss();

                                    Toast.makeText(Select_not_class.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();

                                Toast.makeText(Select_not_class.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Select_not_class.this, error.toString(), Toast.LENGTH_LONG).show();
                            pDialog.dismiss();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // Sent as plain text, matching the Android notification request.
                    params.put("message", message_box.getText().toString());

                    // Selects stored iOS device tokens for the given mc id instead of Android
                    // registration ids.
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE mc_id=" + mc_id + " and inactive='0';");

                    params.put("classid", "0");

                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", mc_id);
                    params.put("guest", "0");

                    // Same sender name and id as the Android request; null if the preference keys
                    // were never written.
                    params.put("circ_name",sp.getString("tname",null));
                    params.put("t_id", sp.getString("idteacher",null));


                    return params;
                }
            };
            // Uses the same timeout and default retry settings as send_notification.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);


        }catch (Exception e){

        }
    }
    /**
     * Shows the shared dialog and hides it after a fixed delay, independent of any request's
     * outcome.
     */
    public void showWaitDialog(){
        pDialog.setMessage("Plese Wait......");

        pDialog.show();
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper (the UI thread via onClick), so the
        // dismiss runs there after 5000 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                pDialog.dismiss();

            }
        }, 5000);


    }

}
