/*
 * Lets the user pick one or more classes and send a typed SMS to each of them. On creation it
 * posts to the class-list endpoint, fills parallel name and id lists from the reply, and hands the
 * names to the multi-selection spinner. The spinner reports picked positions through
 * selectedIndices. The send button maps each position to its class id and calls send_msg once per
 * class. One progress dialog is shared by the class load and every send.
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

/**
 * Registers itself as the spinner's listener in onCreate, so selection callbacks land here and
 * fill the fields the send button reads.
 */
public class Select_sms_class extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    /**
     * Shared by the class load and every send; its message text is changed before each use.
     */
    ProgressDialog pDialog;



    /**
     * Holds the last "classlist" array received from the server.
     */
    JSONArray jaary;


    /**
     * Class names shown in the spinner. Position i matches position i of class_id_list, since
     * getdata_class appends to both for each entry.
     */
    public ArrayList<String> class_list;
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Shows the typed length against 140, e.g. 25 characters gives "25/140". It does not cut
        // or block longer text.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            limit.setText(String.valueOf(s.length()) + "/" + 140);
        }

        public void afterTextChanged(Editable s) {
        }
    };
    CheckBox chk;
    ImageButton send_button;
    SharedPreferences sp;
    String classid, idclass;
    TextView limit;
    MultiSelectionSpinner multisecclassSpinner;
    EditText message_box;
    /**
     * Stays null until the spinner first reports a selection.
     */
    List<Integer> id_class_list;
    public ArrayList<String> class_id_list;
    List<String> cl_id_list;
    int both;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sms_class);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Wait a Moment....");
        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        chk = (CheckBox) findViewById(R.id.chk);
        limit = (TextView) findViewById(R.id.limit);
        class_list = new ArrayList<>();
        class_id_list = new ArrayList<String>();

        multisecclassSpinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerclasssec);
        multisecclassSpinner.setListener(this);
        get_sec_class();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(Select_sms_class.this, "Please Write  Message", Toast.LENGTH_SHORT).show();


                } else {
                    try {

                        // If no selection has been reported yet, id_class_list is null and size()
                        // throws, which reaches the catch below.
                        for (int j = 0; j < id_class_list.size(); j++) {

                                // Spinner positions index the id list. For example, with classlist
                                // [{class A, mcid 7}, {class B, mcid 9}], picking position 1 sends
                                // mcid 9.
                                idclass = class_id_list.get(id_class_list.get(j));

                            // Each selected class gets its own request, so three picked classes
                            // make three separate posts, each with its own result toast.
                            send_msg(idclass);
                            if (both == 1) {


                            }
                            Log.d("ffolio", idclass);
                        }
                    } catch (Exception e) {
                        // nothing selected: no class is chosen for the user
                        Toast.makeText(Select_sms_class.this, "Please Select Class", Toast.LENGTH_SHORT).show();

                    }

                }


            }
        });
        message_box.addTextChangedListener(mTextEditorWatcher);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_not_to_class_sms, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no further action; every other item goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {
        // Keeps the spinner's picked positions for the send loop to read.
        id_class_list = indices;


    }

    @Override
    public void selectedStrings(List<String> strings) {
        cl_id_list = strings;
    }

    private void get_sec_class() {
        try {
            pDialog.show();
            // Posts with an empty parameter map. The reply must be a JSON object holding a
            // "classlist" array.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("select", response);

                            try {
                                jaary = new JSONObject(response).getJSONArray("classlist");
                                getdata_class(jaary);
                            } catch (JSONException e) {
                                // A malformed reply is only logged; the spinner stays empty.
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The toast shows "null" when the error carries no message, because of the
                    // string concatenation.
                    pDialog.dismiss();
                    Toast.makeText(Select_sms_class.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }
    }


    private void getdata_class(JSONArray j) {


        // Each entry is read for its "class" name and "mcid" id, and the dialog is dismissed after
        // every entry, parsed or failed.
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);

                class_list.add(json.getString("class"));
                class_id_list.add(json.getString("mcid"));

                pDialog.dismiss();


            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }

        }

        // The spinner receives only the names; the ids stay in class_id_list by position.
        multisecclassSpinner.setItems(class_list);


    }

    public void send_msg(final String mc_id) {
        try {
            pDialog.setMessage("Sending Sms...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);

            // showWaitDialog replaces the "Sending Sms..." text and hides the dialog after five
            // seconds, even if no reply has arrived.
            showWaitDialog();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);
                        // "success" arrives as a string and is parsed to an int. A non-numeric
                        // value throws and is shown through the catch toast. Both branches show
                        // the server's "message" text.
                        int statuscode = Integer.parseInt(jobj.getString("success"));
                        if (statuscode == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Select_sms_class.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Select_sms_class.this, "   " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_sms_class.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Select_sms_class.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // If UTF-8 encoding throws, the "message" key is left out and the request
                        // still goes ahead.
                        params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // When checked, the query keeps only rows whose own_android is 0 or 2. Both
                    // forms limit rows to the chosen mc_id and inactive='0'.
                    if (chk.isChecked()) {
                        params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and mc_id=" + mc_id);

                    } else {
                        params.put("query", "SELECT  mobile_no  FROM students_master  WHERE mc_id=" + mc_id + " and inactive='0';");

                    }
                    // The other target ids are sent as "0"; only mcid carries the chosen class.
                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");

                    params.put("mcid", mc_id);
                    params.put("guest", "0");
                    return params;
                }
            };
            // A 10-second timeout with zero retries, so a slow reply fails once rather than
            // posting the same SMS again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A fresh request queue is built for every send.
            RequestQueue requestQueue = Volley.newRequestQueue(Select_sms_class.this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {

        }
    }

    // Shows a short wait dialog while the server answers
    public void showWaitDialog() {
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        // The handler binds to the calling thread's looper. The dismiss runs 5000 ms later
        // whatever state the request is in.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);
    }
}
