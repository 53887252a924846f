/*
 * Lets a user pick one or more buses from a list fetched from the server and send the typed text
 * to them by SMS, by notification, or both, according to the "choice" extra: "1" for
 * notifications, "2" for SMS, "3" for both. onCreate wires the views and calls get_buses. Its
 * response fills the parallel lists bus_list and bus_id_list, with "ALL"/"0" at index 0, and hands
 * the names to the spinner. The spinner reports picked positions through selectedIndices into
 * idbus, and the send button maps each position to an id and calls the matching send_ methods.
 * Each send_ method posts form parameters through its own Volley queue, and its listeners report
 * the server's message or error in a toast.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

/**
 * Registered as the spinner's listener in onCreate, so selections arrive through selectedIndices.
 * Ids are found by position in bus_id_list, so the spinner's items must come from getdata_bus.
 */
public class Select_Both_Bus extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    MultiSelectionSpinner busspinner;
    /**
     * Positions picked in the spinner, taken from selectedIndices. It is null until the first
     * selection, so idbus.size() throws and the send button falls into its catch branch.
     */
    List<Integer> idbus;
    /**
     * Bus names shown in the spinner. Position i names the bus whose id is bus_id_list.get(i), and
     * position 0 holds the "ALL" entry that getdata_bus inserts first.
     */
    public ArrayList<String> bus_list;
    /**
     * Bus ids kept in step with bus_list. The "0" at position 0 is what the send button passes to
     * the _all methods.
     */
    public ArrayList<String> bus_id_list;
    /**
     * Default shared preferences. They supply "tname" and "idteacher" to the notification
     * requests.
     */
    SharedPreferences sp;
    /**
     * Shows the message length as "n/140"; mTextEditorWatcher updates it.
     */
    TextView limit;
    /**
     * One dialog is shared by the bus fetch and every send request. Whichever listener runs first
     * dismisses it, and later dismiss calls have nothing left to hide.
     */
    ProgressDialog pDialog;
    /**
     * Holds the last "buslist" array read from the server after getdata_bus has consumed it.
     */
    JSONArray jaary;
    ImageButton send_button;
    EditText message_box;
    String choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select__both__bus);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Wait a moment...");
        // Read once here. The send button compares it with "1", "2" and "3", so any other non-null
        // value sends nothing.
        choice = getIntent().getStringExtra("choice");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        busspinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerstaff);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        message_box = (EditText) findViewById(R.id.message);
        limit = (TextView) findViewById(R.id.limit);
        bus_list = new ArrayList<String>();
        bus_id_list = new ArrayList<String>();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The fetch is asynchronous, so the spinner has no items until the response arrives. A
        // press before any selection goes to the catch branch.
        get_buses();
        busspinner.setListener(this);
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each picked position is turned into an id through bus_id_list. For example,
                    // with ids ["0","3","7"], picks [0,2] and choice "2", this calls
                    // send_msg_all("0") and then send_msg("7").
                    for (int i = 0; i < idbus.size(); i++) {
                        Integer folio_no = idbus.get(i);

                        // Position 0 is the "ALL" row, so it goes to the _all methods, whose
                        // queries cover every bus instead of one busid. Picking ALL together with
                        // single buses sends both kinds of request.
                        if (folio_no == 0) {

                            if (choice.equals("1")) {
                                // Notifications go to two endpoints: one request queries gcm_users
                                // and the other queries ios_users, so both device lists are
                                // covered.
                                send_not_all(bus_id_list.get(folio_no));
                                send_not_all_ios(bus_id_list.get(folio_no));
                            }
                            if (choice.equals("2")) {
                                send_msg_all(bus_id_list.get(folio_no));
                            }
                            if (choice.equals("3")) {

                                // send_msg_all calls showWaitDialogAndFinish, which calls
                                // finish(). finish() does not leave this method, so the following
                                // notification calls still run and queue their requests.
                                send_msg_all(bus_id_list.get(folio_no));
                                send_not_all(bus_id_list.get(folio_no));
                                send_not_all_ios(bus_id_list.get(folio_no));
                            }

                        } else {

                            // A single bus gets the per-bus methods, whose queries filter on busid
                            // equal to the id taken from bus_id_list.
                            if (choice.equals("1")) {
                                send_not(bus_id_list.get(folio_no));
                                send_not_ios(bus_id_list.get(folio_no));
                            }
                            if (choice.equals("2")) {

                                // This also finishes the screen through showWaitDialogAndFinish,
                                // yet the loop carries on with any remaining positions.
                                send_msg(bus_id_list.get(folio_no));
                            }
                            if (choice.equals("3")) {

                                send_msg(bus_id_list.get(folio_no));
                                send_not(bus_id_list.get(folio_no));
                                send_not_ios(bus_id_list.get(folio_no));
                            }
                            Log.d("teid", bus_id_list.get(folio_no));


                        }
                    }

                } catch (Exception e) {
                    // Nothing selected yet: send to all buses

                    if (choice.equals("1")) {
                        // The literal "0" matches the id getdata_bus gives the ALL row, so this
                        // branch sends what a selection of ALL alone would send, in the order SMS,
                        // gcm_users, ios_users for choice "3".
                        send_not_all("0");
                        send_not_all_ios("0");


                    }
                    if (choice.equals("2")) {
                        send_msg_all("0");
                    }
                    if (choice.equals("3")) {

                        send_msg_all("0");
                        send_not_all("0");
                        send_not_all_ios("0");
                    }


                }

            }
        });

        message_box.addTextChangedListener(mTextEditorWatcher);

    }


    /**
     * Only counts characters and does not limit them. Typing "Hello" shows "5/140", and text past
     * 140 characters is still sent. The watcher is built with the activity but registered at the
     * end of onCreate, after limit is assigned.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //This sets a textview to the current length
            limit.setText(String.valueOf(s.length()) + "/140");
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_staff, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Posts with no form parameters and expects a JSON object whose "buslist" array holds objects
     * with "busno" and "busid". The dialog shown here is dismissed in getdata_bus or in the error
     * listener.
     */
    private void get_buses() {
        try {

            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    APIS_CLASS.GET_BUSES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select", response);
                            try {
                                // Malformed JSON or a missing "buslist" throws JSONException,
                                // which is only printed, so the spinner gets no items and the
                                // dialog stays shown.
                                JSONObject j = new JSONObject(response);
                                jaary = j.getJSONArray("buslist");
                                getdata_bus(jaary);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            // Concatenating with "" turns a null error message into the text
                            // "null" instead of passing null to makeText.
                            Toast.makeText(Select_Both_Bus.this,  "" + error.getMessage(),
                                    Toast.LENGTH_SHORT).show();


                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };

            // Each call builds a new queue; Volley.newRequestQueue starts it before the request is
            // added.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Inserts "ALL"/"0" at position 0 of both lists, then appends each server row, so spinner
     * position i maps to bus_id_list.get(i). For example, rows {busno "12", busid "3"} and {busno
     * "15", busid "7"} give names ["ALL","12","15"] and ids ["0","3","7"].
     */
    private void getdata_bus(JSONArray j) {
        bus_list.add(0, "ALL");
        bus_id_list.add(0, "0");
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                bus_list.add(json.getString("busno"));
                bus_id_list.add(json.getString("busid"));
                // Called for each row. The first row closes the dialog and later calls do nothing
                // visible.
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        // The spinner gets only the names. The ids stay in bus_id_list and are looked up by
        // position when sending.
        busspinner.setItems(bus_list);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {

        // Keeps the list reference handed over by the spinner. The send button reads it at click
        // time, so it reflects the last report made before the press.
        idbus = indices;


    }

    /**
     * Names are not needed here because ids are looked up from the positions in idbus.
     */
    @Override
    public void selectedStrings(List<String> strings) {


    }


    /**
     * Sends the SMS request for one bus. It closes the screen at once through
     * showWaitDialogAndFinish, then posts the URL-encoded message with a query selecting mobile_no
     * of active students whose busid equals mc_id.
     */
    public void send_msg(final String mc_id) {
        try {
            showWaitDialogAndFinish();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                Log.d("sms response", response.toString());
                                // "success" is read as a string and parsed. A non-numeric value
                                // throws NumberFormatException, which the catch below shows in a
                                // toast. Both branches toast the server's "message" and differ
                                // only in their leading spaces.
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, "  " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (final Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Both_Bus.this,  "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                                Log.d("catch", e.getMessage());
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();

                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // URLEncoder turns "Bus late" into "Bus+late". Volley then form-encodes
                        // the parameters again for the body, so this text arrives encoded once
                        // more than the raw text the notification methods send.
                        params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // mc_id is placed into the SQL text. For example, "7" gives WHERE busid=7 and
                    // inactive='0'. The same id also goes separately in "busid".
                    params.put("query", "SELECT  mobile_no FROM students_master  WHERE busid=" + mc_id + " and inactive='0' ");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", mc_id);
                    params.put("mcid", "0");
                    params.put("guest", "0");

                    return params;
                }
            };
            // Uses a 10 second timeout and zero retries, so Volley does not resend a timed-out SMS
            // request. The notification methods instead use the library's default retry count.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Same request as send_msg, but the query selects mobile_no for every student whose busid is
     * neither '0' nor NULL. mc_id reaches only the "busid" parameter and the log.
     */
    public void send_msg_all(final String mc_id) {
        try {
            showWaitDialogAndFinish();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                Log.d("sms response", response.toString());
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, "  " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Both_Bus.this,  "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.d("catch", e.getMessage());
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    try {
                        params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The query text does not use mc_id, so the selection covers every bus
                    // whatever id the caller passes.
                    params.put("query", "SELECT  mobile_no FROM students_master  WHERE  busid  !='0' AND  busid  IS NOT  NULL; ");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", mc_id);
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    Log.d("paramt_id", mc_id);

                    return params;
                }
            };
            // Zero retries here as well, so a timeout reaches the error listener without the
            // request being sent again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }
    }
    /**
     * Posts the raw message to SEND_FIREBASE with a query selecting gcm_regid of users on any bus.
     * "busid" is fixed at "-1", and t_id and circ_name come from preferences rather than from
     * mc_id.
     */
    public void send_not_all(final String mc_id) {


        try {
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);

                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Both_Bus.this,  "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Select_Both_Bus.this, "" + error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  gcm_regid FROM gcm_users   WHERE  busid  !='0' AND  busid  IS NOT  NULL;");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "-1");
                    // getString returns null when "idteacher" is absent, and that null is what
                    // goes into the map.
                    params.put("t_id", sp.getString("idteacher", null));
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));


                    return params;
                }
            };
            // Uses the default retry count with a 10 second timeout, so a slow server may receive
            // the same notification request more than once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }

    }

    /**
     * Per-bus notification request: the query selects gcm_regid of active users whose busid equals
     * mc_id. Unlike send_not_all, t_id and circ_name come from preferences here and "mcid" is set
     * to "0".
     */
    public void send_not(final String mc_id) {

        try {
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(Select_Both_Bus.this, "" + error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    // mc_id goes into the SQL text as in send_msg. For example, "3" gives WHERE
                    // busid=3 and inactive='0'.
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE busid=" + mc_id + " and inactive='0';");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", mc_id);
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id", sp.getString("idteacher", null));
                    Log.d("paramt_id", mc_id);
                    Log.d("circ_name", sp.getString("tname", null));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }

    }
    /**
     * Per-bus request to STAFF_NOTIFICATION_IOS with a query selecting devicetoken of active
     * ios_users on bus mc_id. "t_id" is sent as "0" rather than the stored teacher id.
     */
    public void send_not_ios(final String mc_id) {

        try {
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.STAFF_NOTIFICATION_IOS,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(Select_Both_Bus.this, "" + error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE busid=" + mc_id + " and inactive='0';");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", mc_id);
                    params.put("mcid", "0");
                    params.put("t_id", "0");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));

                    Log.d("paramt_id", mc_id);
                    Log.d("circ_name", sp.getString("tname", null));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }

    }
    /**
     * All-bus request to STAFF_NOTIFICATION_IOS selecting devicetoken where busid <> 0. "busid" is
     * fixed at "0" and mc_id goes into "t_id"; the send button passes "0".
     */
    public void send_not_all_ios(final String mc_id) {


        try {
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.STAFF_NOTIFICATION_IOS,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);

                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Both_Bus.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Select_Both_Bus.this, "" + error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  devicetoken FROM ios_users WHERE  busid <> 0 ;");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("t_id", mc_id);
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));


                    return params;

                }

            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }
    }

    // Shows a short progress dialog and closes the screen; the server's answer is toasted when it comes
    public void showWaitDialogAndFinish() {
        // Replaces the "Wait a moment..." text set in onCreate, so later requests in this activity
        // show this message.
        pDialog.setMessage("Plese Wait......");
        pDialog.show();

        // The Handler is created on the main thread here, so the dismiss runs on that thread after
        // 5000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);
        // finish() returns straight away. The caller goes on, and any further send_ calls in the
        // same click still queue their requests.
        finish();
    }

    // The screen closes while the dialog shows: it goes with the screen, and the delayed dismiss then finds nothing to do
    @Override
    protected void onDestroy() {
        pDialog.dismiss();
        super.onDestroy();
    }
}
