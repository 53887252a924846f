/*
 * Lets the user type a message and push it as a notification to one class picked from a spinner.
 * onCreate wires the views and calls get_classes, whose response reaches getdata; getdata fills
 * the parallel class_list and class_id_list and binds the names to the spinner. Picking an entry
 * stores the matching id in classid. The send button then calls send_msg, which posts the text,
 * classid and two saved preference values to the notification endpoint. One ProgressDialog is
 * shared by both requests and is dismissed from their callbacks.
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

/**
 * The activity-level onItemSelected and onNothingSelected only satisfy the implemented interface
 * and are empty; the selection handling that runs is the anonymous listener registered in
 * onCreate.
 */
public class send_not_to_class_section extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
    public  SharedPreferences sp;
    /**
     * Parallel lists: index i of class_list is the label shown in the spinner, and index i of
     * class_id_list is the id sent for that label, so the two are appended together.
     */
    public ArrayList<String>  class_list;
    public ArrayList<String> class_id_list;
    ProgressDialog pDialog;
    ImageButton send_button;
    EditText message_box;
    JSONArray  jaary;
    Spinner class_spinner;
    /**
     * Id of the class currently selected in the spinner; it stays null until the spinner reports a
     * selection.
     */
    String classid;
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
        // The layout, shared with the SMS screen, has a checkbox that this screen never reads, so
        // it is hidden.
        CheckBox cbx=(CheckBox)findViewById(R.id.chk);
        cbx.setVisibility(View.GONE);
        sp=PreferenceManager.getDefaultSharedPreferences(this);

        // The request is asynchronous, so onCreate goes on to attach the listeners and the spinner
        // stays empty until getdata runs on the response.
        get_classes();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length text is rejected, so a single space (length 1) still goes to
                // send_msg.
                if (message_box.getText().toString().length()==0)
                {
                    Toast.makeText(send_not_to_class_section.this,"Please Write  Message",Toast.LENGTH_SHORT).show();
                }
                else {
                    send_msg();
                }
            }
        });
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {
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
     * Posts the message to APIS_CLASS.SEND_FIREBASE behind a non-cancelable dialog; the response
     * handler parses the JSON and shows the server's "message" text whatever "success" holds.
     */
    public void send_msg(){
        try {

            pDialog.setMessage("Sending...");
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
                                // "success" is read as a string and then parsed, so "1" and "0"
                                // both work; a non-numeric value throws NumberFormatException, and
                                // the catch below dismisses the dialog and toasts the exception
                                // text.
                                if ((Integer.parseInt(jobj.getString("success"))==1)) {
                                    pDialog.dismiss();
                                    Toast.makeText(send_not_to_class_section.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();

                                }else{
                                    pDialog.dismiss();
                                    Toast.makeText(send_not_to_class_section.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception e){
                                pDialog.dismiss();
                                Toast.makeText(send_not_to_class_section.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(send_not_to_class_section.this, error.toString(),Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {

                // Volley calls getParams when it builds the form body, so the text box, classid
                // and preferences are read at send time, not when the request object is created.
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
                    // The teacher name and id come from the default SharedPreferences under
                    // "tname" and "idteacher"; when a key is absent, the value put is the null
                    // default.
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id", sp.getString("idteacher", null));

                    return params;
                }

            };


            // Each attempt waits up to 10000 ms; with Volley's default of one retry and a backoff
            // multiplier of 1, the retry waits 20000 ms, so an unresponsive server reaches
            // onErrorResponse after about 30 s.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A new request queue is created on every call rather than one queue being kept for
            // the activity.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);
        }catch (Exception e){}
    }
    /**
     * Fetches the class list with an empty POST body; a JSONException on the response is only
     * logged, and then getdata is not called.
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
                    Toast.makeText(send_not_to_class_section.this,""+error.getMessage(),Toast.LENGTH_SHORT).show();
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
     * Copies classname and classid from each element of the array into the two lists, then binds
     * class_list to the spinner using the platform dropdown item layout; an element that fails to
     * parse is logged and the loop moves on to the next index.
     */
    private void getdata(JSONArray j){

        for(int i=0;i<j.length();i++){

            try {
                JSONObject json = j.getJSONObject(i);
                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));
                // The dismiss runs once per element; a dismiss on a dialog that is already hidden
                // has no visible effect.
                pDialog.dismiss();
            }catch (JSONException e){
                pDialog.dismiss();
                e.printStackTrace();
            }

        }
        class_spinner.setAdapter(new ArrayAdapter(send_not_to_class_section.this, android.R.layout.simple_spinner_dropdown_item, class_list));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
