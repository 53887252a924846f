/*
 * Verifies a 4-digit pin for a registration id passed in through extras, then registers the device
 * for notifications before opening Home. onCreate stores the mobile number and the class, bus and
 * mc ids in fields. confirm_pin posts the id and pin to CHECK_PIN; on acceptance it marks the id
 * as verified in the default preferences and calls registerDevice. registerDevice creates a
 * Firebase record and hands its key to sendIdToServer, which posts the key with the stored ids.
 * Only a "success" reply saves the key, starts NotificationListener and opens Home with the same
 * extras.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class mobile_screen  extends  Activity{

    Button submit_button;
    EditText pin_box;

    /**
     * Filled from the intent in onCreate and reused both in the registration parameters and in the
     * extras sent on to Home.
     */
    String mobile, busid, classid, mcid, regid;
    /**
     * Shown by confirm_pin and dismissed in each of its listener branches.
     */
    ProgressDialog pDialog;
    SharedPreferences.Editor e;
SharedPreferences sp;
    String android_id;

    @Override
    protected void onCreate(Bundle saved)
    {
super.onCreate(saved);
        setContentView(R.layout.mobile_screen);
        sp= PreferenceManager.getDefaultSharedPreferences(mobile_screen.this);
        submit_button= (Button) findViewById(R.id.button1);
        pin_box= (EditText) findViewById(R.id.editText1);

        try
        {
            if(getIntent().getExtras()!=null) {

                // An EXIT extra set to true closes this screen; finish() does not return early, so
                // the rest of onCreate still runs before the activity closes.
                boolean exit = getIntent().getExtras().getBoolean("EXIT", false);
                if (exit) {
                    finish();
                }
            }
        }
        catch (Exception e){}

        android_id= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Each getString returns null for an absent key; a missing extras bundle throws, and the
        // catch leaves every field null.
        try {
            Intent i = getIntent();
            Bundle b = i.getExtras();
            mobile = b.getString("mobile");
            regid = b.getString("id");
            classid = b.getString("class_id");
            busid = b.getString("bus_id");
            mcid = b.getString("mc_id");


        } catch (Exception e)
        {

        }



        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

// The check uses the trimmed text, so " 1234 " counts as 4 digits, and the same trimmed value is
// what gets sent.
if(pin_box.getText().toString().trim().length()==4) {
    confirm_pin();
}
                else
{
    Toast.makeText(mobile_screen.this,"Please enter  4 digit pin number",Toast.LENGTH_LONG).show();
}
            }
        });

    }



    /**
     * Posts the registration id and pin, and turns the reply into a yes/no decision; only an
     * accepted pin goes on to device registration.
     */
    public void confirm_pin()
    {
        try
        {
            pDialog=new ProgressDialog(mobile_screen.this);
            pDialog.setMessage("Verifying pin...");
            pDialog.setIndeterminate(false);

            pDialog.setCancelable(true);
            pDialog.show();

            StringRequest stringRequest=new StringRequest(Request.Method.POST, APIS_CLASS.CHECK_PIN , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                 boolean pinAccepted;
                 try
                 {
                     JSONObject jobj=new JSONObject(response);
                     // getInt accepts 1 or "1"; non-JSON text, a missing key or a non-numeric
                     // value throws JSONException and is treated as a rejected pin.
                     pinAccepted = jobj.getInt("success")==1;
                 }
                 catch (JSONException ex)
                 {
                     pinAccepted = false;
                 }

                 if(!pinAccepted)
                 {
                     Toast.makeText(mobile_screen.this,"Invalid Pin  Entered ",Toast.LENGTH_LONG).show();
                     pDialog.dismiss();
                 }
                    else {
                     Toast.makeText(mobile_screen.this, "Pin Verified", Toast.LENGTH_LONG).show();
                     pDialog.dismiss();

                      // Keys are suffixed with the registration id, so id "57" stores "verified57"
                      // and "reg_id57", both set to "57"; a null id makes the suffix "null".
                      e=sp.edit();
                     e.putString("verified"+regid,regid);
                     e.putString("reg_id"+regid,regid);
                     // Putting null for a key removes it, which clears any earlier guest
                     // verification.
                     e.putString("guest_verified",null);
                     e.commit();


                     // Called only after the preferences commit, so the verified flag is saved
                     // even if registration then fails.
                     registerDevice();

                 }
                }

            } , new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mobile_screen.this,error.toString(),Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                   }
           }
            )
            {
                @Override

                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String,String> params=new HashMap<String, String>();
                    params.put("id", regid);
                    params.put("pin",pin_box.getText().toString().trim());

                    return params;
                }
            };
          // A new request queue is created on every submit instead of being shared.
          RequestQueue requestQueue= Volley.newRequestQueue(mobile_screen.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * push() creates the key on the client, so the key is read and sent at once without waiting
     * for setValue's asynchronous write.
     */
    private void registerDevice() {
        //Creating firebase object
        Firebase firebase = new Firebase(APIS_CLASS.FIREBASE_URL);

        //Pushing a new record
        Firebase newFirebase   = firebase.push();

        //Adding some information to the record
        Map<String, String> val = new HashMap<>();
        val.put("msg", "none");

        //Pushing the information to the firebase db
        newFirebase.setValue(val);

        //Creating a unique id from the given database reference
        final String uniqueId = newFirebase.getKey();

        //Sending the id to the server
        sendIdToServer(uniqueId);
    }


    //Registering the device
    private void sendIdToServer(final String uniqueId) {

        //Getting the progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Registering device...");
        progressDialog.show();

        //URL for the api
        final String url = "http://www.school-api.example/register.php";

        //Creating a new string request for registering the device
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        Toast.makeText(mobile_screen.this, response, Toast.LENGTH_SHORT).show();

                        // Accepts "success" after trimming and ignoring case; any other reply
                        // shows both the raw text and a fixed message, and the user stays on this
                        // screen.
                        if(response.trim().equalsIgnoreCase("success")) {
                            Toast.makeText(mobile_screen.this, "Registered successfully", Toast.LENGTH_SHORT).show();

                            //Storing the unique id to the shared preference
                            SharedPreferences sharedPreferences = getSharedPreferences("notificationapp", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("uniqueid", uniqueId);
                            editor.putBoolean("registered", true);
                            editor.apply();

                            //Starting the notification listener service
                            startService(new Intent(getBaseContext(), NotificationListener.class));

                            // Home receives the same five values this screen was given, under the
                            // same keys.
                            Intent i = new Intent(mobile_screen.this, Home.class);
                            Bundle b = new Bundle();

                            b.putString("id", regid);
                            b.putString("mobile", mobile);
                            b.putString("class_id", classid);
                            b.putString("mc_id", mcid);
                            b.putString("bus_id", busid);

                            i.putExtras(b);
                            startActivity(i);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(mobile_screen.this, "Choose a different email", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Toast.makeText(mobile_screen.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The teacher and admin fields get a fixed "0" on this path, while the student ids
                // come from the extras read in onCreate.
                params.put("gcm_regid", uniqueId);

                params.put("mobile",  mobile);
                params.put("reg_id", regid);

                params.put("t_id", "0");
                params.put("deviceid", android_id);
                params.put("busid", busid);
                params.put("classid", classid);
                params.put("mcid", mcid);
                params.put("g_pin", "0");
                params.put("admin","0");
                return params;
            }
        };


        //Adding the request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(mobile_screen.this);
        requestQueue.add(req);
    }




}
