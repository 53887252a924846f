/*
 * Sends one typed message as a push notification to guest devices over two requests at once: an
 * Android request to SEND_FIREBASE and an iOS request to SEND_NOTIFICATION_IOS, each with its own
 * recipient query. Both requests fire from the same click and share one ProgressDialog. They read
 * the message box and the stored sender details when Volley builds their bodies. Separately, the
 * activity reports a view of this screen to App Indexing: it connects its GoogleApiClient in
 * onStart, and ends the view and disconnects in onStop.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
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
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class send_not_to_guest extends ActionBarActivity {
    ProgressDialog pDialog;
    ImageButton send_button;
    private GoogleApiClient client;
    EditText message_box;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_to_guest);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));

        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        pDialog = new ProgressDialog(this);
        // Set once here; both send methods reuse this text.
        pDialog.setMessage("Sending");
        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and sends nothing.
                if (message_box.getText().toString().length()==0)
                    Toast.makeText(send_not_to_guest.this,"Please Write  Message",Toast.LENGTH_SHORT).show();
                else {
                    // Both requests are queued back to back without waiting. Since they share
                    // pDialog, whichever reply or error arrives first dismisses it while the other
                    // request is still running.
                    send_msg();
                    send_msg_ios();
                }
            }
        });

        // Built here but connected only in onStart, before the first App Indexing call.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Posts the message to the Android push endpoint, with a query that selects guest
     * registrations.
     */
    public void send_msg() {

        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try{
                            Log.d("data", response.toString());

                            JSONObject jobj=new JSONObject(response);
                            // A non-numeric "success" throws and lands in the catch below; either
                            // branch shows the server's "message" and closes the dialog.
                            Integer option = Integer.parseInt(jobj.getString("success"));

                            if(option==1){
                                pDialog.dismiss();
                                Toast.makeText(send_not_to_guest.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();

                            }
                            else{

                                pDialog.dismiss();
                                Toast.makeText(send_not_to_guest.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (Exception e){

                            pDialog.dismiss();
                            Toast.makeText(send_not_to_guest.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(send_not_to_guest.this, error.toString(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
        )
        {

            // Runs when Volley encodes the body, so the message box is read then, not at click
            // time.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", message_box.getText().toString());

                // Android recipients: gcm_regid rows whose reg_id and t_id are both 0.
                String x="SELECT  gcm_regid FROM gcm_users  WHERE reg_id=0 and t_id=0;" ;
                params.put("query", x);

                params.put("classid", "0");
                params.put("regid", "0");
                params.put("busid", "0");
                params.put("mcid", "0");
                // guest is the only flag set to "1"; all target ids are "0".
                params.put("guest", "1");
                // Sender name and id come from the default SharedPreferences keys "tname" and
                // "idteacher"; either is null if never stored.
                params.put("circ_name",sp.getString("tname",null));
                params.put("t_id",sp.getString("idteacher",null));

                return params;
            }
        };
        // 10-second timeout with Volley's default retry count, so a timed-out post may be sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as send_msg, but posts to the iOS endpoint with a device-token query; every other
     * parameter matches.
     */
    public void send_msg_ios() {

        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try{
                            Log.d("data", response.toString());

                            JSONObject jobj=new JSONObject(response);
                            Integer option = Integer.parseInt(jobj.getString("success"));

                            if(option==1){
                                pDialog.dismiss();
                                Toast.makeText(send_not_to_guest.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();

                            }
                            else{

                                pDialog.dismiss();
                                Toast.makeText(send_not_to_guest.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch (Exception e){
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_guest.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(send_not_to_guest.this, error.toString(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
        )
        {

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", message_box.getText().toString());

                // iOS recipients: active ios_users rows whose reg_id is the text 'guest', unlike
                // the numeric zeros in the Android query.
                String x="SELECT  devicetoken FROM ios_users  WHERE reg_id='guest' and inactive=0;" ;
                params.put("query", x);

                params.put("classid", "0");
                params.put("regid", "0");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest", "1");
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
    }


    /**
     * Builds the App Indexing view action for this screen.
     */
    public Action getIndexApiAction() {
        // Describes this screen as a named Thing. onStart and onStop each build a fresh action
        // with the same values, so the start and end calls refer to the same page.
        Thing object = new Thing.Builder()
                .setName("send_not_to_guest Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view is started, since the AppIndex call goes through
        // it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The view is ended before disconnecting, while the client can still carry the call.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
