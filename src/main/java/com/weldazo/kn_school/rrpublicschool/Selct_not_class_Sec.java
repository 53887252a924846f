/*
 * Lets a user choose one or more classes in a multi-selection spinner, type a message and send it
 * as a notification to each chosen class. onCreate starts get_sec_class, which loads class names
 * and ids and fills the spinner through getdata_class. The spinner listener stores the chosen
 * positions in id_class_list. The send button maps each position to a class id and calls
 * send_notification and then send_notification_ios, which post the message to two endpoints. One
 * ProgressDialog, pDialog, is reused by every request. send_notification goes through
 * showWaitDialogAndFinish, which asks the activity to finish while the requests are still in
 * flight.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selct_not_class_Sec extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    int both;
    CheckBox chk;
    SharedPreferences sp;
    MultiSelectionSpinner multisecclassSpinner;
    ProgressDialog pDialog;
    /**
     * Parallel lists filled from the same "classlist" element: the name at index i belongs to the
     * id at index i, and spinner positions index both.
     */
    public ArrayList<String> class_list, class_id_list;
    JSONArray jaary;
    List<String> cl_id_list;
    /**
     * Positions reported by the spinner into class_id_list. Null until the spinner reports a
     * selection.
     */
    List<Integer> id_class_list;
    ImageButton send_button;
    EditText message_box;
    String classid,idclass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selct_not_class__sec);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A single dialog shared by the class-list load and both send methods, so each request
        // resets its message and visibility.
        pDialog = new ProgressDialog(Selct_not_class_Sec.this);
        pDialog.setMessage("Wait a moment...");
        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        chk = (CheckBox) findViewById(R.id.chk);
        class_list = new ArrayList<>();
        class_id_list = new ArrayList<>();
        multisecclassSpinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerclasssec);
        multisecclassSpinner.setListener(this);
        // The class list loads asynchronously, so the spinner is empty until the response arrives.
        get_sec_class();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is refused; whitespace such as "  " has length 2 and is sent.
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(Selct_not_class_Sec.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // For each chosen position, two requests are queued: Android first, then
                        // iOS. Positions [0, 2] with ids ["a", "b", "c"] send for "a" and "c",
                        // four requests in all. An empty selection list runs no iterations and
                        // shows no toast.
                        for (int i = 0; i < id_class_list.size(); i++) {
                            idclass = class_id_list.get(id_class_list.get(i));
                            send_notification(idclass);
                            send_notification_ios(idclass);
                            if(both==1) {

                            }
                            Log.d("ffolio", idclass);

                        }
                    } catch (Exception e) {
                        // Nothing selected: no class is chosen for the user
                        Toast.makeText(Selct_not_class_Sec.this, "Please Select Class", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_not_to_class_sms, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no further action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {
        // Keeps the listener's list itself; the send loop reads it later, at click time.
        id_class_list = indices;
    }

    @Override
    public void selectedStrings(List<String> strings) {
        cl_id_list = strings;
    }

    /**
     * Shows the shared dialog and posts with no parameters. A successful response's "classlist"
     * array goes to getdata_class; a network error dismisses the dialog and toasts the error
     * message.
     */
    private void get_sec_class() {
        try {
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select",response);
                            try {
                                JSONObject jobj = new JSONObject(response);
                                jaary = jobj.getJSONArray("classlist");
                                getdata_class(jaary);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Selct_not_class_Sec.this,""+error.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();


                    return params;
                }

            };
            // A new queue is built for each call of this method and of both send methods; nothing
            // here stops them.
            RequestQueue requestQueue = Volley
                    .newRequestQueue(Selct_not_class_Sec.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }

    }

    /**
     * Appends each element's classname and classid, then hands the whole name list to the spinner
     * after the loop. The dialog is dismissed on every iteration, so it closes at the first
     * element whether that element parsed or not.
     */
    private void getdata_class(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        multisecclassSpinner.setItems(class_list);
    }
    /**
     * Posts the message, a query string for the class's Android registration ids, the class id,
     * fixed "0" values and the user's name and id from preferences to the Firebase send endpoint.
     * The dialog is shown and the screen's finish is requested by showWaitDialogAndFinish before
     * the request is queued.
     */
    public void send_notification(final String classid) {
        try {
            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            showWaitDialogAndFinish();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                // "success" arrives as a string and is parsed to an int. A
                                // non-numeric value throws and lands in the catch, which toasts
                                // the exception message. Both numeric branches toast the server's
                                // "message".
                                int success = Integer.parseInt(jobj.getString("success"));
                                if (success == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Selct_not_class_Sec.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selct_not_class_Sec.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selct_not_class_Sec.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Selct_not_class_Sec.this, error.toString(), Toast.LENGTH_LONG).show();
                            pDialog.dismiss();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    // The class id is concatenated into the text; for example, classid 7 yields
                    // the query SELECT  gcm_regid FROM gcm_users  WHERE class_id=7 and
                    // inactive='0';
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE class_id=" + classid+" and inactive='0';");
                    params.put("classid", classid);
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    // Both values come from preferences written elsewhere: "tname" as the sender
                    // name and "idteacher" as the sender id.
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id",sp.getString("idteacher",null));

                    return params;
                }

            };
            // Sets a 10000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley
                    .newRequestQueue(Selct_not_class_Sec.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }
    }
    /**
     * Same flow as send_notification but aimed at the iOS endpoint. Its query selects devicetoken
     * from ios_users, t_id is fixed at "0", and it shows the dialog directly instead of going
     * through showWaitDialogAndFinish.
     */
    public void send_notification_ios(final String classid) {
        try {
            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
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
                                    Toast.makeText(Selct_not_class_Sec.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selct_not_class_Sec.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selct_not_class_Sec.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Selct_not_class_Sec.this, error.toString(), Toast.LENGTH_LONG).show();
                            pDialog.dismiss();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    // Built the same way as the Android query, with the class id appended
                    // unquoted.
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE class_id=" + classid+" and inactive='0';");
                    params.put("classid", classid);
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id","0");

                    return params;
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley
                    .newRequestQueue(Selct_not_class_Sec.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }
    }

    /**
     * Shows the dialog, schedules a dismiss after 5000 ms on a Handler bound to the calling (main)
     * thread, then calls finish(). The send loop keeps running synchronously, so the requests for
     * every chosen class are still queued after the finish request from the first class.
     */
    public void showWaitDialogAndFinish() {
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);
        finish();

    }

    // The screen closes while the dialog shows: it goes with the screen, and the delayed dismiss then finds nothing to do
    @Override
    protected void onDestroy() {
        pDialog.dismiss();
        super.onDestroy();
    }
}
