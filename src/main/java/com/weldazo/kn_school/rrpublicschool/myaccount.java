/*
 * Shows a student's fee account. onCreate reads the student id from the default preferences. For a
 * registered student it posts that id to the account API with Volley, and the JSON reply fills a
 * list that a ListView adapter already holds, then sets the net and caution balance labels.
 * Guests, whose guest_user preference is 1, send no request and see a full-screen guest image with
 * the content layout hidden.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.myaccount_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.myaccount_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class myaccount extends ActionBarActivity {
    SharedPreferences sp;
    /**
     * The adapter holds this same list instance, so the response handler must clear and refill it
     * in place rather than replace it.
     */
    private List<myaccount_model> myaccountList = new ArrayList<myaccount_model>();
    SharedPreferences.Editor e;
    ProgressDialog pdialog;
    JSONObject jobj;
    JSONArray jaary;
    JSONArray timetable;
    myaccount_adapter adapter;
    ListView grd_view;
    TextView netbal, cautionbal;
    String net, caution;
    RelativeLayout ll, l2;
    String studentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount);
        sp= PreferenceManager.getDefaultSharedPreferences(myaccount.this);
        //forActionbar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        Drawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        getSupportActionBar().setIcon(colorDrawable);
        setTitle("My Account");
        try {
            netbal = (TextView) findViewById(R.id.textView_net_bal);
            cautionbal = (TextView) findViewById(R.id.textView_caution);
            grd_view = (ListView) findViewById(R.id.listview_timetable);
            adapter = new myaccount_adapter(myaccount.this, myaccountList);
            grd_view.setAdapter(adapter);
            // Only a stored value of 1 marks a guest; the default of 0 treats a missing key as a
            // registered student.
            if(sp.getInt("guest_user", 0)==1)
            {
                studentid="0";
            }
            else
            {
                // studentid is stored in a field before get_myaccount because getParams reads that
                // field when Volley builds the request body; if stu_id is absent, the value sent
                // is null.
                studentid = sp.getString("stu_id",null);
                get_myaccount();
            }

        } catch (Exception E) {
        }
        //code for guest start
        if(sp.getInt("guest_user", 0)==1)
        {
            ll=(RelativeLayout)findViewById(R.id.ll);
            l2=(RelativeLayout)findViewById(R.id.l2);
            getSupportActionBar().hide();
            // ll's background becomes the guest image and l2 is removed from layout, so a guest
            // sees only that image.
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_account));
            l2.setVisibility(View.GONE);
        }
        //code for guest ends

    }
    /**
     * Shows a cancelable progress dialog and queues one POST to the account API. Volley delivers
     * the reply later on the main thread, so nothing is filled when this method returns.
     */
    public void get_myaccount()
    {
        try {
            pdialog = new ProgressDialog(myaccount.this);
            pdialog.setCancelable(true);
            pdialog.setMessage("Loading...");
            pdialog.setIndeterminate(false);
            pdialog.show();
            StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.MY_ACCOUNT_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA", response.toString());
                            // Clearing first makes each reply replace the rows rather than add to
                            // them.
                            myaccountList.clear();
                            try {
                                jaary = new JSONObject(response).getJSONArray("myaccount");

                                for (int i = 0; i < jaary.length(); i++) {

                                    myaccount_model obj = new myaccount_model();

                                    jobj = (JSONObject) jaary.get(i);
                                    obj.setFeehead(jobj.getString("feehead"));
                                    obj.setPending(jobj.getString("pending"));
                                    obj.setPaidupto(jobj.getString("paidupto"));
                                    // net and caution are read from every row and overwrite the
                                    // labels each time; with three rows the labels end up showing
                                    // the third row's values.
                                    netbal.setText(jobj.getString("net"));
                                    cautionbal.setText(jobj.getString("caution"));
                                    myaccountList.add(obj);

                                }
                            } catch (Exception e) {
                            }

                            // The refresh and dismissal run after the catch, so the rows parsed
                            // before a failing one still appear and the dialog still closes. A row
                            // missing feehead, pending, paidupto, net or caution throws at that
                            // row and ends the loop.
                            adapter.notifyDataSetChanged();
                            pdialog.dismiss();


                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Shows the shared error prefix followed by Volley's error message.
                    Toast.makeText(myaccount.this, APIS_CLASS.MESSAGE_ERROR + arg0.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // The body carries whatever studentid holds when Volley calls getParams.
                    params.put("studentid", studentid);

                    return params;
                }
            };

            // Volley.newRequestQueue builds and starts a new queue on every call.
            RequestQueue requestQueue = Volley.newRequestQueue(myaccount.this);
            requestQueue.add(reqobj);
        }
        catch (Exception ex)
        {

        }
    }
}
