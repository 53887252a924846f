/*
 * Lets a user send a push message to one staff member or to all staff. On start it fetches the
 * staff list and fills a spinner with "ALL" followed by each name, keeping a parallel id list so
 * that a selection sets staff_id. A click with non-empty text sends an Android request and an iOS
 * request: the all-staff pair when "ALL" or nothing is selected, the single-staff pair otherwise.
 * All requests are Volley form POSTs whose bodies are built from the text box and staff_id at send
 * time. They share one ProgressDialog, which the first finished response hides.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class send_not_to_staff extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Names shown in the spinner; index i matches index i of staff_id_list, with "ALL" and "0" at
     * index 0.
     */
    public ArrayList<String> staff_list  ;
    public ArrayList<String> staff_id_list  ;
ImageButton send_button    ;
    ProgressDialog pDialog   ;
    String staff_id = "0"; // the id of "ALL", the spinner's first choice

    SharedPreferences  sp ;
    Spinner staff_spinner;
EditText message_box;
    /**
     * Last "stafflist" array received; get_staff fills it and passes it on to getdata.
     */
    JSONArray jaary ;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_to_staff);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        staff_list = new ArrayList<>();
        staff_id_list = new ArrayList<>();

        pDialog = new ProgressDialog(this);
        staff_spinner = (Spinner)findViewById(R.id.class_spinner);
        message_box = (EditText)findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        // The check box in this layout is hidden here and never read.
        CheckBox checkBox = (CheckBox) findViewById(R.id.chk);
        checkBox.setVisibility(View.GONE);
        sp =PreferenceManager.getDefaultSharedPreferences(this);

        // Starts the asynchronous load; the spinner stays empty until getdata sets its adapter.
        get_staff();
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text passes this check.
                if(message_box.getText().toString().length()==0)
                {
                    Toast.makeText(send_not_to_staff.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                }
               // "ALL" is the first choice; before the staff list has come, nothing else can be chosen
               else if(staff_spinner.getSelectedItem() == null || staff_spinner.getSelectedItem().toString().equals("ALL")) {
                    // The all-staff pair shows no toasts, so the only sign of completion is the
                    // dialog closing.
                    send_msg_all();
                    send_msg_all_ios();
                }

                else {
                    // Both requests read staff_id, which the spinner listener below keeps in step
                    // with the selection.
                    send_msg();
                    send_msg_ios();
                }
}
        });

        staff_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
// Position indexes the id list built in parallel with the names, e.g. names [ALL, A, B] with ids
// [0, 5, 9]: picking B sets staff_id to "9".
staff_id = staff_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

    }


    /**
     * Posts the Android push for one staff member. The message gets "for_tea" appended with no
     * space, so "Meeting at 3" becomes "Meeting at 3for_tea". The query text selects that member's
     * registration ids.
     */
    public void send_msg(){
        try {
            pDialog.setMessage("Sending...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);
                        // getString accepts a numeric or text success; both branches dismiss the
                        // dialog and toast the server's message, and a non-JSON body or missing
                        // key shows the exception text.
                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();

                            Toast.makeText(send_not_to_staff.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();

                            Toast.makeText(send_not_to_staff.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch(Exception e){
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_staff.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(send_not_to_staff.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }) {
                // Volley calls this when it builds the body, so staff_id and the text box are read
                // then rather than at click time.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString() + "for_tea");
                    // staff_id is joined into the SQL text as it stands, e.g. "9" gives WHERE
                    // t_id=9;.
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE t_id=" + staff_id + ";");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("t_id", staff_id);
                    params.put("guest", "0");
                    // circ_name is the stored "tname" preference, or null when it was never
                    // stored.
                    params.put("circ_name", sp.getString("tname", null));
                    Log.d("paramt_id", staff_id);
                    return params;
                }
            };

            // 10 s timeout with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }catch (Exception e){

        }
    }

    /**
     * Fetches the staff list with an empty POST body and Volley's default retry policy. A JSON
     * response with a "stafflist" array is handed to getdata. A network error hides the dialog and
     * toasts Volley's message, which shows as the text "null" when there is none.
     */
    private void get_staff() {
        try {
            pDialog.setMessage("Wait a moment...");
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_STAFF, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        jaary = object.getJSONArray("stafflist");

                        getdata(jaary);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_staff.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };


            // A new RequestQueue is created for each call and not kept.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }catch (Exception e){

        }
    }

    /**
     * Builds the spinner from the array. "ALL" with id "0" goes first. Each entry's "staffname"
     * and "tid" are then appended side by side, and the adapter is attached after the loop.
     */
    private void getdata(JSONArray j) {
        staff_list.add(0,"ALL");
        staff_id_list.add(0,"0");
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                staff_list.add(json.getString("staffname"));
                staff_id_list.add(json.getString("tid"));
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();

            }

        }


        // Creating Array Adapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, staff_list);
        // staff_id keeps the value "0" after the adapter is set, until the user picks a name,
        // since position 0 maps to "0".
        staff_spinner.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Posts the Android push for every staff member. The query text selects registration ids whose
     * t_id is neither '0' nor NULL, and the message gets the same "for_tea" suffix. t_id carries
     * staff_id, which is "0" when reached from the click handler. Unlike send_msg it sends no mcid
     * and shows no toast, so every outcome only dismisses the dialog.
     */
    public void send_msg_all(){
        try {
            pDialog.setMessage("Sending...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);
                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();
                        } else {
                            pDialog.dismiss();
                        }
                    } catch(Exception e){
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString() + "for_tea");
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE  t_id  !='0' AND  t_id  IS NOT  NULL;");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("t_id", staff_id);
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
catch (Exception e){

}

    }

    /**
     * Posts the iOS push for one staff member to the single-staff endpoint. Unlike send_msg, the
     * text is sent without the "for_tea" suffix, and the query selects device tokens from
     * ios_users for staff_id. Its toasts follow the same success, failure and parse-error rules as
     * send_msg.
     */
    public void send_msg_ios(){
        try {
            pDialog.setMessage("Sending...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.STAFF_NOTIFICATION_IOS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);
                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();

                            Toast.makeText(send_not_to_staff.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();

                            Toast.makeText(send_not_to_staff.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch(Exception e){
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_staff.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(send_not_to_staff.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    // e.g. staff_id "9" gives WHERE t_id=9; against the iOS table.
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE t_id=" + staff_id + ";");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("t_id", staff_id);
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    Log.d("ios paramt_id", staff_id);

                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }catch (Exception e){

        }
    }

    /**
     * Posts the iOS push for every staff member to the all-staff endpoint, selecting device tokens
     * whose t_id is neither '0' nor NULL. Like send_msg_all, it omits mcid and only dismisses the
     * dialog on every outcome, with no toast.
     */
    public void send_msg_all_ios(){
        try {
            pDialog.setMessage("Sending...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.ALL_STAFF_NOTIFICATION_IOS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);
                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();

                        } else {
                            pDialog.dismiss();
                        }
                    } catch(Exception e){
                        pDialog.dismiss();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE  t_id  !='0' AND  t_id  IS NOT  NULL;");
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("t_id", staff_id);
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    return params;
                }
            };

            // Same 10 s timeout and default retries as the other senders; each call builds its own
            // RequestQueue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }

    }
}
