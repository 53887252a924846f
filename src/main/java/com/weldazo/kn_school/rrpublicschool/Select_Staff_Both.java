/*
 * An Android screen that loads a staff list from the server, lets the user pick staff or an "ALL"
 * entry in a multi-select spinner, and posts the typed text to three endpoints for each pick: one
 * whose query selects mobile numbers, one whose query selects gcm_regid values, and one whose
 * query selects iOS device tokens. onCreate wires the views and starts get_staff, whose response
 * fills two parallel lists through getdata_staff. The spinner callback stores the chosen indices
 * in idstaff, and the send button maps each index through staff_id_list to a t_id before calling
 * the senders. Every request shows the shared pDialog, its callbacks dismiss it, and each request
 * reads the message box when Volley builds the body.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the spinner's selection listener, so the spinner pushes the chosen
 * indices into this object through selectedIndices.
 */
public class Select_Staff_Both extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    MultiSelectionSpinner staffspinner;
    /**
     * Parallel lists where position i holds a display name and its t_id. Position 0 is always
     * "ALL" with id "0", and spinner indices point into both lists.
     */
    public ArrayList<String> staff_list,staff_id_list;
    /**
     * Indices last reported by the spinner. The field stays null until the spinner first calls
     * selectedIndices, and the send button relies on that null case.
     */
    List<Integer> idstaff;
    /**
     * One dialog shared by get_staff and every sender, so any callback's dismiss hides it for all
     * requests still in flight.
     */
    ProgressDialog pDialog;
    /**
     * Holds the "stafflist" array from the last staff response, kept only so it can be handed to
     * getdata_staff.
     */
    JSONArray jaary;
    ImageButton send_button;
    EditText message_box;
    TextView limit;
    /**
     * Default preferences, read for "tname", which the notification senders pass as circ_name.
     */
    SharedPreferences sp ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_select__sms);

        // The dialog is created before get_staff runs, because get_staff shows it at once.
        pDialog  = new ProgressDialog(this);
        pDialog.setMessage("Wait a moment...");

        getSupportActionBar().setBackgroundDrawable((new ColorDrawable(Color.parseColor("#007CC3"))));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        staffspinner=(MultiSelectionSpinner) findViewById(R.id.Spinnerstaff);
        send_button=(ImageButton)findViewById(R.id.send_msg);
        message_box=(EditText)findViewById(R.id.message);
        limit=(TextView)findViewById(R.id.limit);

        // The lists must exist before get_staff, since its response callback appends to them.
        staff_list=new ArrayList<String>();
        staff_id_list=new ArrayList<String>();
        sp=PreferenceManager.getDefaultSharedPreferences(Select_Staff_Both.this);
        get_staff();
        // The listener is registered here, but the staff request has only been queued. Items reach
        // the spinner later, when the response arrives and getdata_staff calls setItems.
        staffspinner.setListener(this);

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each picked index sends three requests: SMS, Android notification and iOS
                // notification. If the picks include 0 and 2, the "all" trio goes out and then the
                // trio for the id at position 2.
                try {
                    // Until the spinner reports a selection, idstaff is null and size() throws.
                    // Control then falls to the catch below, which broadcasts to all staff, so
                    // pressing send with no selection reaches everyone.
                    for (int i = 0; i < idstaff.size(); i++)

                    {
                        // The index serves as the key into staff_id_list. For example, with lists
                        // ["ALL","A"] and ["0","7"], index 1 yields mc_id "7".
                        Integer folio_no = idstaff.get(i);

                        // Index 0 is the "ALL" entry
                        if (folio_no == 0){
                            // Index 0 maps to id "0". The "all" variants put their own broad
                            // queries and flags in the request, and the SMS one also sends mc_id
                            // as t_id.
                            send_msg_all(staff_id_list.get(folio_no));
                            send_not_all(staff_id_list.get(folio_no));
                            send_not_all_ios(staff_id_list.get(folio_no));

                        }
                        else {

                            // For a single staff member, mc_id is put straight into each query as
                            // "WHERE t_id=<id>" and is also sent as the t_id parameter.
                            send_msg(staff_id_list.get(folio_no));
                            send_not(staff_id_list.get(folio_no));
                            send_not_ios(staff_id_list.get(folio_no));
                            Log.d("teid",staff_id_list.get(folio_no));

                        }
                    }
                }
                catch (Exception e){
                    // Any exception in the loop, including the null idstaff case, ends in a
                    // broadcast with id "0". Picks already dispatched before the throw stay sent.
                    send_msg_all("0");
                    send_not_all("0");
                    send_not_all_ios("0");
                }
            }
        });
        // Attaches the watcher that refreshes the character counter on each edit of the message.
        message_box.addTextChangedListener(mTextEditorWatcher);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_staff, menu);
        return true;
    }
    /**
     * POSTs an empty parameter map to GET_STAFF and passes the "stafflist" array to getdata_staff.
     * Every failure is swallowed or only logged, which leaves the spinner empty.
     */
    private void get_staff() {
        try {
            // The dialog is shown before the request is queued. It is dismissed in getdata_staff
            // on success and in the error listener on a network error.
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    APIS_CLASS.GET_STAFF,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select", response);
                            try {

                                // The response must be a JSON object with a "stafflist" array. If
                                // it is not, the JSONException is only printed and getdata_staff
                                // never runs.
                                jaary = new JSONObject(response).getJSONArray("stafflist");
                                getdata_staff(jaary);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Staff_Both.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The staff list request carries no parameters, so the server returns the same
                    // list for every caller.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // A fresh RequestQueue is built for this one request, and each sender below does the
            // same.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }
    }
    /**
     * Builds the spinner's data by prepending the ALL/"0" pair and then appending each element's
     * "staffname" and "tid" at matching positions. The two lists stay aligned only because both
     * adds happen in the same iteration.
     */
    private void getdata_staff(JSONArray j)
    {
        // The lists are not cleared first, so a second call would insert another "ALL" at 0 and
        // duplicate the staff entries after it.
        staff_list.add(0,"ALL");
        staff_id_list.add(0,"0");
        // An element that lacks either key throws after the name add and before the id add, so
        // from then on the names are shifted against the ids.
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                staff_list.add(json.getString("staffname"));
                staff_id_list.add(json.getString("tid"));
                // The dialog is dismissed on every element. Repeated dismiss calls do nothing once
                // it is hidden.
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        // The spinner gets the names only. Ids are found later by position through the indices it
        // reports.
        staffspinner.setItems(staff_list);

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
        // Keeps a reference to the list the spinner provides, not a copy. The send loop reads it
        // when clicked.
        idstaff = indices;

    }
    @Override
    public void selectedStrings(List<String> strings) {

    }

    /**
     * Sends the message as SMS to one staff member. It posts the text, a query that selects that
     * t_id's mobile number, and the t_id itself to SEND_STAFF_SMS, then shows the server's
     * "message" field as a toast.
     */
    public void send_msg(final String mc_id) {
        try {
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_STAFF_SMS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                Log.d("sms response", response.toString());
                                // "success" is read as a string and parsed. A missing key or a
                                // non-numeric value throws, and the catch below dismisses the
                                // dialog and toasts the exception text instead.
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {

                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, "  " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Staff_Both.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.d("catch",e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Staff_Both.this, "" + error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // getParams runs when Volley builds the request body, so the text sent is
                    // whatever the box holds at that moment.
                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  mobile FROM staff_master  WHERE t_id=" + mc_id + ";");
                    params.put("t_id",mc_id);
                    Log.d("paramt_id", mc_id);
                    return params;
                }
            };
            // Sets a 10-second timeout per attempt and keeps Volley's default retry count and
            // backoff multiplier. This line is the same in every sender.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
        }
    }

    /**
     * The broadcast SMS form. The query selects mobile numbers for every row whose t_id is not '0'
     * and not NULL, while mc_id, normally "0", is still sent as t_id.
     */
    public void send_msg_all(final String mc_id) {
        try {
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_STAFF_SMS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);
                                Log.d("sms response", response.toString());
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {

                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, "  " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Staff_Both.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.d("catch",e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike the other senders, this error path does not dismiss the
                            // dialog.
                            Toast.makeText(Select_Staff_Both.this, "" + error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  mobile FROM staff_master  WHERE  t_id  !='0'" + " AND  t_id  IS NOT  NULL;");
                    params.put("t_id",mc_id);
                    Log.d("paramt_id", mc_id);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
        }
    }

    /**
     * The broadcast Android notification. The query selects gcm_regid for every row with a
     * non-'0', non-NULL t_id, and mc_id is not used. The body also carries t_id "-1" and flag "1".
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
                                    Toast.makeText(Select_Staff_Both.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {

                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Staff_Both.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Select_Staff_Both.this, error.toString(), Toast.LENGTH_LONG).show();
                            pDialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE  t_id  !='0'" + " AND  t_id  IS NOT  NULL;");
                    // The classid, regid, busid and guest values are all fixed at "0" for staff
                    // messages. Only the query, t_id, circ_name and flag change between the two
                    // Android senders.
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("t_id", "-1");
                    params.put("guest", "0");
                    // circ_name comes from the "tname" preference. When no value is stored, the
                    // default null is put in the map.
                    params.put("circ_name",sp.getString("tname",null));
                    params.put("flag","1");
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
        }
    }

    /**
     * The Android notification for one staff member. Its query selects the gcm_regid rows for that
     * t_id, and beyond the broadcast form it adds "mcid" "0" and sends the real t_id.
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
                                    Toast.makeText(Select_Staff_Both.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {

                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Staff_Both.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Staff_Both.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // mc_id is joined into the query text without quotes. With id "7" the query
                    // reads "SELECT  gcm_regid FROM gcm_users  WHERE t_id=7;".
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE t_id=" + mc_id + ";");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("t_id",mc_id);
                    params.put("guest", "0");
                    params.put("circ_name",sp.getString("tname",null));
                    params.put("flag","1");
                    Log.d("paramt_id", mc_id);
                    Log.d("circ_name",sp.getString("tname",null));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
        }
    }
    /**
     * The iOS counterpart of send_not. It posts to STAFF_NOTIFICATION_IOS with a query that
     * selects devicetoken rows for that t_id and the same fixed parameters, but without the "flag"
     * entry.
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
                                    Toast.makeText(Select_Staff_Both.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {

                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Staff_Both.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Staff_Both.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // The same unquoted form as the Android query. Id "7" gives "WHERE t_id=7;"
                    // against ios_users.
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE t_id=" + mc_id + ";");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("t_id",mc_id);
                    params.put("guest", "0");
                    params.put("circ_name",sp.getString("tname",null));
                    Log.d("paramt_id", mc_id);
                    Log.d("circ_name",sp.getString("tname",null));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
        }
    }
    /**
     * The iOS broadcast. The query selects every devicetoken whose t_id is not 0, with t_id "-1"
     * and no flag, the same shape as send_not_all apart from the table, the endpoint and the
     * missing flag.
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
                                    Toast.makeText(Select_Staff_Both.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {

                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_Staff_Both.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Select_Staff_Both.this, error.toString(), Toast.LENGTH_LONG).show();
                            pDialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // This filter compares t_id to 0 with "<>" and has no NULL check, unlike the
                    // Android broadcast's "!='0' AND IS NOT NULL".
                    params.put("query", "SELECT  devicetoken FROM ios_users WHERE  t_id <> 0;");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("t_id", "-1");
                    params.put("guest", "0");
                    params.put("circ_name",sp.getString("tname",null));
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){
        }
    }
    /**
     * Refreshes the counter label as the user types. Nothing here stops input beyond 140
     * characters.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over a fixed 140. For example, 25 characters display as
            // "25/140", and a cleared box shows "0/140".
            limit.setText(String.valueOf(s.length())+"/140");
        }

        public void afterTextChanged(Editable s) {

        }
    };
}
