/*
 * Sends a push message to the users of one chosen bus. onCreate reuses the class/section layout,
 * hides its first checkbox and asks the server for the bus list. The reply fills two parallel
 * lists: bus numbers for the spinner and bus ids at the same indexes. Choosing a spinner row
 * copies the matching id into busid, and tapping send posts the message with that id plus the
 * sender name and id from the default shared preferences. The single ProgressDialog covers both
 * the bus load and the send and is hidden from the response callbacks.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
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

public class send_not_to_bus extends ActionBarActivity implements AdapterView.OnItemSelectedListener{
    EditText message_box;
    ImageButton send_button;


    /**
     * Display list for the spinner; index i here always pairs with index i in bus_id_list, because
     * getdata adds to both in the same step.
     */
    public ArrayList<String> bus_list;
    public ArrayList<String> bus_id_list;
    /**
     * Keeps the last "buslist" array received from the server.
     */
    JSONArray jaary;
    public SharedPreferences sp;
    Spinner bus_spinner;

    /**
     * Null until the spinner reports a selection, then the id string at the chosen row.
     */
    String busid;

    ProgressDialog pDialog;

    CheckBox chknot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class/section layout is reused, so the bus spinner is the view whose id is
        // class_spinner.
        setContentView(R.layout.send_not_to_class_section);
        //get and set the action bar color
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


        bus_list = new ArrayList<String>();
        bus_id_list = new ArrayList<String>();

        //get the sharedpreference file
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        pDialog = new ProgressDialog(this);

        bus_spinner = (Spinner) findViewById(R.id.class_spinner);
        //get the message box id
        message_box = (EditText) findViewById(R.id.message);

        //get the send button id
        send_button = (ImageButton) findViewById(R.id.send_msg);

        CheckBox chk = (CheckBox) findViewById(R.id.chk);
        //get the checkbox
        chknot = (CheckBox) findViewById(R.id.chknot);

        // This local checkbox is hidden and never read, so the bus send has no option driven by
        // it.
        chk.setVisibility(View.GONE);

        //call the function to show buses
        get_buses();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //initalise the pdialog
                pDialog.setMessage("Sending...");

                //cheek the size of the msg
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(send_not_to_bus.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {
                    //call the functiom to send msg
                    send_msg();
                }
            }

        });

        //cheek the value of the spinner
        bus_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //set the bus id selected in the spinner
                busid = bus_id_list.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void send_msg(){
        try{

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // Not cancelable, so the dialog stays until one of the listeners below dismisses it.
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST,  APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {

                            try {

                                JSONObject jobj = null;

                                Log.d("data", response.toString());
                                jobj = new JSONObject(response);
                                // A missing or non-numeric "success" is caught below; the dialog
                                // is dismissed and a toast appears on every path.
                                if (Integer.parseInt(jobj.getString("success")) == 1) {
                                    //dismiss the dilog
                                    pDialog.dismiss();

                                    Toast.makeText(send_not_to_bus.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    //dismiss the dilog
                                    pDialog.dismiss();

                                    Toast.makeText(send_not_to_bus.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                //dismiss the dilog
                                pDialog.dismiss();

                                Toast.makeText(send_not_to_bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(send_not_to_bus.this, error.toString(), Toast.LENGTH_LONG).show();
                            //dismiss the dilog
                            pDialog.dismiss();
                        }
                    }) {
                // Read by Volley when it builds the body, so busid and the message are taken at
                // send time.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // busid is joined into the query text; for busid "3" this becomes "SELECT
                    // gcm_regid FROM gcm_users  WHERE busid=3 and inactive='0';".
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE busid="+busid+" and inactive='0';");
                    params.put("classid", "0");
                    params.put("regid","0");
                    // The same id is also sent as its own busid field, while the other ids stay
                    // "0".
                    params.put("busid",busid);
                    params.put("mcid","0");
                    params.put("guest","0");
                    //get the sender name
                    params.put("circ_name",sp.getString("tname",null));
                    //get the sender id
                    params.put("t_id",sp.getString("idteacher",null));
                    return params;
                }
            };
            // 10000 ms timeout with Volley's default retries and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }
    }



    //here get buses from the server
    private void get_buses() {
        try{
            //init the pdilog
            pDialog.setMessage("Wait a moment...");
            pDialog.show();

            // Posts an empty parameter map; the server reply alone decides which buses are listed.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,  APIS_CLASS.GET_BUSES,

                    new Response.Listener<String>() {

                        public void onResponse(String response) {

                            try {

                                JSONObject jobj = new JSONObject(response);
                                // The reply must hold a "buslist" array; if parsing fails the
                                // exception is only printed, and because the error listener runs
                                // only on network errors, the dialog stays up.
                                jaary = jobj.getJSONArray("buslist");
                                getdata(jaary);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_bus.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }
    }

    //here we get data for spinner
    private void getdata(JSONArray busArray){
        // Each object must carry "busno" and "busid"; a bad entry is skipped and its index is left
        // out of both lists, so the pairing stays aligned.
        for (int i = 0; i<(busArray.length());i++){

            JSONObject json = null;
            try {
                json = busArray.getJSONObject(i);
                bus_list.add(json.getString("busno"));
                bus_id_list.add(json.getString("busid"));
                // The dialog is dismissed inside the loop, so an empty array leaves it showing.
                pDialog.dismiss();

            } catch (JSONException e) {

                pDialog.dismiss();
                e.printStackTrace();
            }

        }
        // The adapter is set after the loop even if no bus was added, leaving an empty spinner and
        // busid null.
        bus_spinner.setAdapter(new ArrayAdapter(send_not_to_bus.this,android.R.layout.simple_spinner_dropdown_item,bus_list));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
