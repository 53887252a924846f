/*
 * Lets a user type a message, pick one or more classes in a multi-select spinner, and send the
 * message to each chosen class through three server endpoints: SEND_FIREBASE, SEND_SMS and
 * SEND_NOTIFICATION_IOS. At startup the class list is fetched from GET_CLASSES, and its names and
 * ids are stored in two parallel lists; the names fill the spinner. The spinner reports the
 * selected positions back to this activity, and the send button maps them through the id list to
 * class ids. All requests share one ProgressDialog, and each response shows the server's message
 * in a toast. A text watcher shows the message length against 140.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selection_not_to_class_sec_sms extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    EditText message_box;
    ImageButton send_button;
    /**
     * Reports its selections back to this activity through selectedIndices and selectedStrings,
     * since the activity registers itself as the listener in onCreate.
     */
    MultiSelectionSpinner multisecclassSpinner;
    /**
     * Filled in step with class_id_list by getdata_class, so position i in one matches position i
     * in the other. The spinner shows this list, so its selected positions also index
     * class_id_list.
     */
    public ArrayList<String> class_list;
    public ArrayList<String> class_id_list;
    /**
     * Holds the selected names as last reported by the spinner; the send path uses the indices
     * instead.
     */
    List<String> cl_id_list;
    /**
     * Shared by the class fetch and all three send requests. Its message is reset before each
     * show, and whichever response arrives first dismisses it.
     */
    ProgressDialog pDialog;
    JSONArray jaary;
    /**
     * Stays null until the spinner first reports a selection; the send handler depends on that.
     */
    List<Integer> id_class_list;
    String classid;
    String idclass;
    /**
     * When checked, the SMS query is limited to students whose own_android is 0 or 2, instead of
     * all active students of the class.
     */
    CheckBox chk;
    TextView limit;
    int both=0;
    /**
     * Supplies the tname and idteacher values sent with the two notification requests.
     */
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_not_to_class_sec_sms);
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        pDialog = new ProgressDialog(Selection_not_to_class_sec_sms.this);
        pDialog.setMessage("Please Wait.....");
        message_box=(EditText)findViewById(R.id.message);
        send_button=(ImageButton)findViewById(R.id.send_msg);
        chk=(CheckBox)findViewById(R.id.chk);
        limit=(TextView)findViewById(R.id.limit);
        class_list=new ArrayList<>();
        class_id_list=new ArrayList<>();
        multisecclassSpinner=(MultiSelectionSpinner)findViewById(R.id.Spinnerclasssec);
        // The listener is registered before the class list is loaded, so any selection made after
        // the spinner fills reaches this activity.
        multisecclassSpinner.setListener(this);
        // Runs asynchronously; the spinner has no items until the GET_CLASSES response is parsed.
        get_sec_class();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected; a message of spaces passes this check.
                if (message_box.getText().toString().length()==0)
                {
                    Toast.makeText(Selection_not_to_class_sec_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // If nothing was ever selected, id_class_list is null and size() throws, so
                    // the catch below shows the prompt. Any other exception thrown during the loop
                    // ends up there too.
                    try {

                // Each selected position triggers three queued requests in this order, without
                // waiting for any of them. For example, picking spinner positions 0 and 2 sends
                // six requests, using class_id_list.get(0) and class_id_list.get(2), and their
                // responses may arrive in any order.
                for(int i=0;i<id_class_list.size();i++)

                {
                    // The spinner position is turned into a server class id by looking it up in
                    // the parallel id list.
                    idclass =class_id_list.get(id_class_list.get(i));
                    send_notification(idclass);
                    send_msg(idclass);
                    send_notification_ios(idclass);
                    Log.d("ffolio",idclass);

                }

                                }
                                catch (Exception e)
                                {
                                    // No selection made: no class is chosen for the user
                                    Toast.makeText(Selection_not_to_class_sec_sms.this, "Please Select Class", Toast.LENGTH_SHORT).show();

                                }

                }
            }
        });

        message_box.addTextChangedListener(mTextEditorWatcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_not_to_class_sms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {
        // Replaces the whole previous selection rather than adding to it.
        id_class_list=indices;
    }

    @Override
    public void selectedStrings(List<String> strings) {
        cl_id_list=strings;

    }

    /**
     * Posts with an empty parameter map and hands the "classlist" array of the JSON reply to
     * getdata_class. Any exception raised while building or queuing the request is swallowed.
     */
    private void get_sec_class() {
        try
        {
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select",response);
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // The reply must be a JSON object with a "classlist" array;
                                // otherwise the JSONException is printed and the spinner is not
                                // filled.
                                jaary = jObj.getJSONArray("classlist");
                                getdata_class(jaary);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Selection_not_to_class_sec_sms.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    return params;
                }


            };

            // A new Volley queue is created for each call instead of being shared.
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }
    }


    /**
     * Appends the classname and classid of each array element to the two lists, then gives the
     * names to the spinner in a single setItems call.
     */
    private void getdata_class(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject json = jArray.getJSONObject(i);

                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));
                // Dismiss only runs inside the loop, so an empty classlist leaves the wait dialog
                // showing.
                pDialog.dismiss();

            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();

            }
        }
        // Neither list is cleared first, so a second load would append to the entries already
        // there.
        multisecclassSpinner.setItems(class_list);


    }


    /**
     * Posts the message, a query that selects gcm_regid for the class, and the sender details from
     * preferences. The result is reported in a toast.
     */
    public void send_notification(final String classid)  {
        try {
            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                // "success" is read as a string and parsed as an int. Any value
                                // other than 1 takes the else branch, and a non-numeric value goes
                                // to the catch; all three paths dismiss the dialog.
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_not_to_class_sec_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();


                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_not_to_class_sec_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selection_not_to_class_sec_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Selection_not_to_class_sec_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    // The class id is joined directly into the query text, which selects
                    // registration ids of users in that class whose inactive flag is '0'.
                    params.put("query", "SELECT " + " gcm_regid" + " FROM " + "gcm_users" + " " + " WHERE class_id=" + classid +" and inactive='0';");
                    params.put("classid", classid);
                    // regid, busid, mcid and guest are always sent as "0" from this screen.
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid","0");
                    params.put("guest",0+"");
                    // Both values come from default preferences and are null when the keys tname
                    // or idteacher are absent.
                    params.put("circ_name",sp.getString("tname",null));
                    params.put("t_id",sp.getString("idteacher",null));




                    return params;
                }


            };
            // 10-second timeout with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }

    }

    /**
     * Posts the SMS text and a query for the mobile numbers of the chosen class. Its progress
     * dialog closes on a fixed timer as well as on the response.
     */
    public void send_msg(final String classid) {

        try {
            pDialog.setMessage("Sending Sms...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // Overwrites the message set just above with its own text, shows the dialog, and
            // schedules a dismiss five seconds later whether or not a response has arrived.
            showWaitDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_not_to_class_sec_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();


                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_not_to_class_sec_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selection_not_to_class_sec_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Selection_not_to_class_sec_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    try {
                        // Unlike the two notification requests, the SMS text is URL-encoded here
                        // as UTF-8. If encoding throws, the message key is left out of the map.
                        params.put("message",URLEncoder.encode(message_box.getText().toString(),"UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    if(chk.isChecked()) {
                        // Checkbox on: only active students of the class whose own_android is 0 or
                        // 2.
                        params.put("query", "SELECT " + "mobile_no" + " FROM " + "students_master" + " " + " WHERE (own_android=0 OR own_android= 2) and inactive='0' and class_id=" + classid);
                    }
                    else
                    {
                        // Checkbox off: every active student of the class.
                        params.put("query", "SELECT " + " mobile_no" + " FROM " + "students_master" + " " + " WHERE class_id=" + classid +" and inactive='0';");
                    }
                    params.put("classid", classid);
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid","0");
                    params.put("guest",0+"");


                    return params;
                }

            };

            // Zero retries means a timed-out SMS request is not sent again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);

            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }

    }
    /**
     * Same flow as send_notification, but against SEND_NOTIFICATION_IOS with a query that selects
     * devicetoken from ios_users for the class.
     */
    public void send_notification_ios(final String classid)  {
        try {
            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // Reshows the shared dialog, which the earlier requests in the same loop iteration may
            // already have shown or dismissed.
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_not_to_class_sec_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();


                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_not_to_class_sec_sms.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selection_not_to_class_sec_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Selection_not_to_class_sec_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT " + " devicetoken" + " FROM " + "ios_users" + " " + " WHERE class_id=" + classid +" and inactive='0';");
                    params.put("classid", classid);
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid","0");
                    params.put("guest",0+"");
                    params.put("circ_name",sp.getString("tname",null));
                    params.put("t_id",sp.getString("idteacher",null));




                    return params;
                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }

    }
    // Shows a progress dialog for five seconds while the server answers
    public void showWaitDialog()
    {
        // Each call replaces the dialog message for every request that shares it.
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        // The Handler is bound to the looper of the calling thread; here that is the main thread,
        // because the call comes from the send button's click handler.
        final Handler handler = new Handler();
        // The dismiss runs 5000 ms later even if a response has already dismissed the dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);
    }
    /**
     * Updates the counter only; it does not limit or cut the text typed.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The count is the current text length, so typing "Hello" shows "5/140". Text longer
            // than 140 shows a count above the limit and can still be sent.
            limit.setText(String.valueOf(s.length()) +"/" +140+"");
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
