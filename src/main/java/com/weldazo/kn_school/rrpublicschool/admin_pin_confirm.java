/*
 * Checks an administrator's pin and then opens the admin home screen, in some cases after
 * registering the device for notifications first. Teacher details arrive as intent extras in
 * onCreate and are kept in fields that the later network callbacks read. confirm_pin posts the pin
 * with the teacher id and saves the details to the default shared preferences when the server
 * accepts it. When type is 1 or 2, registerDevice creates a Firebase record and sendIdToServer
 * posts its key to the registration script; only a "success" reply stores the key, starts
 * NotificationListener and opens admin_home. Any other type opens admin_home straight after the
 * pin check.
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
import android.util.Log;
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

import org.json.JSONObject;

public class admin_pin_confirm  extends Activity {
    /**
     * Filled from the launching intent in onCreate and read later by the request callbacks, both
     * for post parameters and to rebuild the extras passed to admin_home.
     */
    String  password,name,teacherid;
    Button confirm_button;
  EditText pin_box;
    SharedPreferences sp;
    SharedPreferences.Editor e;
    /**
     * Created in confirm_pin and dismissed both by the rejected-pin branch and by the registration
     * error listener, so confirm_pin must run before sendIdToServer can reach that listener.
     */
    ProgressDialog pDialog;
    /**
     * Device identifier read once in onCreate and sent as the deviceid parameter during
     * registration.
     */
    String android_id;
/**
 * type picks the path after an accepted pin: 1 or 2 goes through device registration, and any
 * other value, including the 0 that getInt returns for a missing extra, opens admin_home directly.
 */
int notification_flag,type;

    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        setContentView(R.layout.admin_pin_confirm);
        confirm_button=(Button)findViewById(R.id.button1__admin);
        pin_box=(EditText)findViewById(R.id.editText1_admin);

        // get activity data
        Intent i=getIntent();
        Bundle b=i.getExtras();
        teacherid=b.getString("teacherid");
        name=b.getString("name");
        notification_flag=b.getInt("notification_flag");
        mobile=b.getString("mobile");
        type=b.getInt("type");

        password=b.getString("password");

        // Default preferences, which hold the verified admin details; the notification key goes to
        // a separate preferences file.
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        android_id= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

// confirm button listener
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // All of the pin handling is asynchronous, so this returns at once and the result
               // arrives in the Volley listeners.
               confirm_pin();
            }
        });



    }

    /**
     * Filled from the "mobile" extra in onCreate; the field can be declared anywhere in the class
     * body.
     */
    String mobile;

    /**
     * Shows a progress dialog, then queues a POST of the typed pin and teacher id; the reply
     * decides between saving the admin details or showing the server's message.
     */
    public void confirm_pin()
    {
        try
        {
            pDialog=new ProgressDialog(admin_pin_confirm.this);
            pDialog.setTitle("Wailt please");
            pDialog.setMessage("Verifying your pin ...");
            pDialog.setIndeterminate(false);
            // Cancelable, so the back key can close the dialog while the request keeps running and
            // its callbacks still fire.
            pDialog.setCancelable(true);
            pDialog.show();

            StringRequest stringRequest=new StringRequest(Request.Method.POST, APIS_CLASS.ADMIN_PIN_CONFIRM , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try
                    {

                        JSONObject jobj=new JSONObject(response);
                        // getString returns text for numeric values as well, so both {"success":1}
                        // and {"success":"1"} parse to 1; a missing or non-numeric value throws
                        // and is handled by the catch below.
                        int success=Integer.parseInt(jobj.getString("success"));

                        if(success==1)

                        {

                            // Saved before either branch so that the verified flag and the teacher
                            // details persist even if device registration later fails.
                            e=sp.edit();
                            e.putInt("admin_verified",1);
                            e.putString("password",password);
                            e.putString("name",name);
                            e.putString("teacherid",teacherid);
                            e.putString("mobile",mobile);
                            e.putInt("notification_flag",notification_flag);
                            e.commit();

                            if(type==1||type==2) {
                                Log.d("intent home admin","ADMIN");
                                registerDevice();
                            }
                            else
                            {
                                Log.d("intent home admin","HOME");
                                e = sp.edit();
                                e.putString("password", password);
                                e.commit();

                                // Carries the same name, teacher id, flag and mobile that
                                // registration would pass, so admin_home gets identical extras on
                                // both paths.
                                Intent i = new Intent(admin_pin_confirm.this, admin_home.class);
                                Bundle b = new Bundle();
                                b.putString("name", name);
                                b.putString("teacherid", teacherid);
                                b.putInt("notification_flag",notification_flag);
                                b.putString("mobile", mobile);
                                Log.d("mydata2",name+" "+teacherid+" "+notification_flag+" "+mobile);
                                i.putExtras(b);
                                startActivity(i);
                                // Finishing removes the pin screen from the back stack, so Back
                                // from admin_home does not return here.
                                finish();
                            }
                        }

else
                        {
                            pDialog.dismiss();
                            // A rejection shows the server's own "message" text; a reply without
                            // that key throws and shows the generic error toast instead.
                            Toast.makeText(admin_pin_confirm.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }


                    }
                    catch (Exception e)
                    {
                        // Reached on malformed JSON, on a missing "success" key, or on a
                        // non-numeric value in it.
                        Toast.makeText(admin_pin_confirm.this,"Error While Confirming pin",Toast.LENGTH_SHORT).show();
                    }
                }

            } , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(admin_pin_confirm.this,error.toString(),Toast.LENGTH_LONG).show();
                }
            }
            )
            {
                @Override

                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String,String> params=new HashMap<String, String>();
                    params.put("pin",pin_box.getText().toString());
                    params.put("tid",teacherid);

                    return params;
                }
            };
            // A fresh request queue is built on every call instead of being shared.
            RequestQueue requestQueue= Volley.newRequestQueue(admin_pin_confirm.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception e)
        {
        }

    }


    /**
     * push() generates the child key on the client, so getKey is available at once and the server
     * call does not wait for setValue to finish its asynchronous write.
     */
    private void registerDevice() {
        //Creating firebase object
        Firebase firebase = new Firebase(APIS_CLASS.FIREBASE_URL);

        //Pushing a new record
        Firebase newFirebase   = firebase.push();

        //Adding some information to the record
        Map<String, String> val = new HashMap<>();
        val.put("msg", "OK");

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
        final ProgressDialog progressDialog = new ProgressDialog(admin_pin_confirm.this);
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
                        Toast.makeText(admin_pin_confirm.this, response, Toast.LENGTH_SHORT).show();
                        // Matches the reply after trimming and without regard to case, so "
                        // SUCCESS\n" passes; any other reply only shows the raw-reply toast above
                        // and stays on this screen.
                        if(response.trim().equalsIgnoreCase("success")) {
                            Toast.makeText(admin_pin_confirm.this, "Registered successfully", Toast.LENGTH_SHORT).show();

                            //Storing the unique id to the shared preference
                            SharedPreferences sharedPreferences = getSharedPreferences("notificationapp", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("uniqueid", uniqueId);
                            editor.putBoolean("registered", true);
                            editor.apply();

                            //Starting the notification listener service
                            startService(new Intent(getBaseContext(), NotificationListener.class));

                            Intent i = new Intent(admin_pin_confirm.this, admin_home.class);
                            Bundle b = new Bundle();

                            b.putString("teacherid", teacherid);
                            b.putString("name", name);
                            b.putInt("notification_flag",notification_flag);
                            b.putString("mobile", mobile);
                            i.putExtras(b);
                             startActivity(i);
                                           finish();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // Also closes the pin dialog from confirm_pin, which the success path
                        // never dismissed.
                        pDialog.dismiss();
                        Toast.makeText(admin_pin_confirm.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Fields that belong to the student form get a fixed "0" here; admin comes from
                // the stored "stype" preference and is null when that key was never saved.
                Map<String, String> params = new HashMap<>();
                params.put("gcm_regid", uniqueId);

                params.put("mobile", mobile);
                params.put("reg_id", "0");

                params.put("t_id", teacherid);
                params.put("deviceid", android_id);
                params.put("busid", "0");
                params.put("classid", "0");
                params.put("mcid", "0");
                params.put("g_pin", "0");
                params.put("admin",sp.getString("stype",null));
                Log.d("device id ",uniqueId);
                return params;
            }
        };


        //Adding the request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(admin_pin_confirm.this);
        requestQueue.add(req);
    }


}
