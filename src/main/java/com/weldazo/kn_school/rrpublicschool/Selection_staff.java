/*
 * Lets a user pick staff members from a multi-select spinner, type a message and push it as a
 * notification to both Android and iOS devices. On creation, get_staff posts to the staff-list
 * endpoint, and getdata_staff fills two parallel lists, names for the spinner and ids for sending,
 * with an "ALL" entry at index 0. The spinner reports chosen positions through selectedIndices
 * into idstaff, which the send button walks. Position 0 triggers the two broadcast methods and any
 * other position sends to that one staff id, with a separate request for each platform. All
 * requests share one progress dialog and read the message box and the "tname" preference when
 * Volley builds their parameters.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

/**
 * Registers itself as the spinner's listener, so the spinner's callbacks are what fill idstaff.
 */
public class Selection_staff extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener{
    MultiSelectionSpinner staffspinner;
    /**
     * Parallel lists: the same index holds a staff name and its id, with "ALL" and id "0" at index
     * 0, so a spinner position can index the id list directly.
     */
    public ArrayList<String> staff_list,staff_id_list;
    /**
     * Last "stafflist" array received; it is only passed on to getdata_staff.
     */
    JSONArray jaary;
    /**
     * One dialog is shared by loading and by every send, and each response handler dismisses it.
     */
    ProgressDialog pDialog;
    /**
     * Current spinner position during the send loop; only read inside that loop.
     */
    Integer folio_no;
    /**
     * Null until the spinner first reports a selection; otherwise holds positions into staff_list
     * and staff_id_list.
     */
    List<Integer> idstaff;
    SharedPreferences sp;
    ImageButton send_button;
    EditText message_box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_staff);
        pDialog = new ProgressDialog(Selection_staff.this);
        pDialog.setMessage("Wait a moment...");
        // Hide Actionbar Icon
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        staffspinner = (MultiSelectionSpinner)findViewById(R.id.Spinnerstaff);
        send_button = (ImageButton)findViewById(R.id.send_msg);
        message_box = (EditText)findViewById(R.id.message);
        staff_list = new ArrayList<String>();
        staff_id_list = new ArrayList<String>();
        // Default preferences supply the "tname" value sent as circ_name with every notification.
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        // get_staff only queues the request, and the spinner has no items until its response is
        // parsed.
        get_staff();
        staffspinner.setListener(this);
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Each selected position gets its own requests. For example, positions [1, 2]
                    // with ids ["0","7","9"] send to "7" and then "9", with two requests each.
                    for(int i = 0; i < idstaff.size(); i++) {
                        folio_no = idstaff.get(i);
                        // Position 0 is the "ALL" row, so it broadcasts through the queries that
                        // match every t_id other than '0' and not null, instead of looking up id
                        // "0".
                        if (folio_no==0)
                        {
                            send_msg_all();
                            send_msg_all_ios();
                        }
                        else
                        {
                            // Android registration ids and iOS device tokens sit in different
                            // tables behind different endpoints, so each staff id needs one
                            // request to each.
                            send_msg(staff_id_list.get(folio_no));
                              send_msg_ios(staff_id_list.get(folio_no));
                        }
                    }
                }
                catch (Exception e)
                {
                    // nothing selected yet: notify all staff
                    send_msg_all();
                    // Any exception from the loop lands here, not only a null idstaff, and both
                    // broadcasts then go out.
                    send_msg_all_ios();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_staff, menu);
        // Returning true shows the inflated menu.
        return true;
    }
    /**
     * Shows the dialog and posts with an empty parameter map. On success the "stafflist" array
     * goes to getdata_staff, which dismisses the dialog. On a network error only the dialog is
     * dismissed, and the spinner stays empty.
     */
    private void get_staff() {
        try {
            pDialog.setMessage("Wait a moment...");
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_STAFF,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            Log.d("select",response);
                            try {
                                JSONObject jse = new JSONObject(response);
                                // A missing or non-array "stafflist" throws JSONException, which
                                // is only printed, and getdata_staff is then not called.
                                jaary = jse.getJSONArray("stafflist");
                                getdata_staff(jaary);


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                }
            }

            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The staff-list request sends no form fields.
                    Map<String, String> params = new HashMap<String, String>();



                    return params;
                }
            };
            // A new queue is created just for this request.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }


    }
    /**
     * Prepends "ALL"/"0", appends each element's staffname and tid in order, and hands the names
     * to the spinner. For example, [{staffname:"A",tid:"7"},{staffname:"B",tid:"9"}] gives names
     * [ALL, A, B] and ids [0, 7, 9].
     */
    private void getdata_staff(JSONArray j) {

        // Inserting at 0 keeps "ALL" first, which the click handler relies on when it treats
        // position 0 as a broadcast.
        staff_list.add(0,("ALL"));
        staff_id_list.add(0,("0"));
        for (int i = 0; i < j.length(); i++) {
            try
            {
                JSONObject json = j.getJSONObject(i);
                staff_list.add(json.getString("staffname"));
                staff_id_list.add(json.getString("tid"));
                // Dismissed once per element; dismissing a dialog that is no longer showing has no
                // effect.
                pDialog.dismiss();
            }
            catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        // setItems receives the names only, and the positions it reports map back through
        // staff_id_list.
        staffspinner.setItems(staff_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {
        // Stores the list reference as given, replacing any earlier selection.
        idstaff = indices;
    }

    /**
     * Names are not used; sending works from the indices alone.
     */
    @Override
    public void selectedStrings(List<String> strings) {

    }
    /**
     * Posts to the Firebase endpoint for one staff id, and the parameters are built when Volley
     * asks for the body. The JSON reply must carry "success" and "message". A success of 1 and any
     * other value both toast the message, differing only in leading spaces, and a parse failure
     * toasts the exception text. Every path dismisses the shared dialog.
     */
    public void send_msg(final String mc_id) {
        try {
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());


                                JSONObject jobj = new JSONObject(response);

                                // getString returns a numeric value in text form, so a success of
                                // 1 or "1" both parse to 1. A missing key or non-numeric text
                                // throws and reaches the catch below.
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_staff.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_staff.this, "  " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selection_staff.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast.makeText(Selection_staff.this, "" + error.toString(), Toast.LENGTH_LONG).show();

                }
            }

            ) {
                // Volley calls getParams when it builds the request body, so the message box is
                // read then, not when send_msg is entered.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    // The id is placed into the query text as is; for example, id "9" gives
                    // "SELECT  gcm_regid FROM gcm_users  WHERE t_id=9;".
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE t_id=" + mc_id + ";");
                    // classid, regid, busid, mcid and guest are fixed at "0", and flag "1" is sent
                    // only on the two Android requests.
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("t_id", mc_id);
                    params.put("guest", "0");
                    // Null when "tname" has never been stored.
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("flag","1");
                    Log.d("paramt_id",mc_id);
                    Log.d("circ_name", sp.getString("tname",null));
                    return params;

                }
            };
            // Uses a 10000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Selection_staff.this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }


    }

    /**
     * Same flow as send_msg, but its query selects every Android registration id whose t_id is
     * neither '0' nor null, and it sends t_id "-1" instead of a staff id.
     */
    public void send_msg_all() {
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
                                    Toast.makeText(Selection_staff.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_staff.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selection_staff.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast.makeText(Selection_staff.this, "" + error.toString(), Toast.LENGTH_LONG).show();

                }
            }

            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE  t_id  !='0' AND  t_id  IS NOT  NULL;");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("t_id", "-1");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("flag","1");
                    return params;

                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Selection_staff.this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }


    }
    /**
     * iOS counterpart of send_msg. It posts to the staff iOS endpoint with a devicetoken query on
     * ios_users for the given id, and sends neither mcid nor flag.
     */
    public void send_msg_ios(final String mc_id) {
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
                                    Toast.makeText(Selection_staff.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_staff.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selection_staff.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast.makeText(Selection_staff.this, "" + error.toString(), Toast.LENGTH_LONG).show();

                }
            }

            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    // For example, id "7" gives "SELECT  devicetoken FROM ios_users  WHERE
                    // t_id=7;".
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE t_id=" + mc_id + ";");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("t_id", mc_id);
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    Log.d("paramt_id",mc_id);
                    Log.d("circ_name", sp.getString("tname",null));
                    return params;

                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Selection_staff.this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }


    }

    /**
     * iOS broadcast to the all-staff endpoint. Unlike the Android broadcast, it sends busid "-1"
     * and an empty t_id.
     */
    public void send_msg_all_ios() {
        try {
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.ALL_STAFF_NOTIFICATION_IOS,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jobj = new JSONObject(response);

                                if (Integer.parseInt(jobj.getString("success")) == 1) {

                                    pDialog.dismiss();
                                    Toast.makeText(Selection_staff.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selection_staff.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selection_staff.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast.makeText(Selection_staff.this, error.toString(), Toast.LENGTH_LONG).show();

                }
            }

            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE  t_id  !='0' AND  t_id  IS NOT  NULL;");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "-1");
                    params.put("t_id", "");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    return params;

                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(Selection_staff.this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }


    }
}
