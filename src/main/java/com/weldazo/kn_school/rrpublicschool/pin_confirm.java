/*
 * Verifies a guest's PIN and then registers the device for notifications. The screen takes the
 * mobile number from the launching intent, sets isguest to 0 and reads the device ANDROID_ID. The
 * submit button posts the PIN, and a reply whose success field is non-zero stores the mobile, sets
 * isguest to 1 and starts registration. Registration pushes a new Firebase child and sends its
 * key, with the mobile, PIN and device id, to a register endpoint. A success reply saves the key,
 * starts NotificationListener and opens Home as a guest with every id set to 0.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.app.ProgressDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class pin_confirm extends Activity {


    EditText pin_box;
    Button submit_button;
    SharedPreferences sp;
    SharedPreferences.Editor e;
    String mobile,message,android_id;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_confirm);
        //code for exit
        try
        {
            // An EXIT extra of true closes the screen. finish does not return, so the rest of
            // onCreate still runs.
            if (getIntent().getExtras() != null) {
                boolean exit = getIntent().getExtras().getBoolean("EXIT", false);
                if (exit) {
                    finish();
                }
            }
        }
        catch (Exception error)
        {

        }

        //code for exit ends

        submit_button=(Button)findViewById(R.id.button1_g);
        pin_box=(EditText)findViewById(R.id.editText1_g);
        try
        {
            Intent i=getIntent();
            // When the intent has no extras, getExtras returns null and this line throws. The
            // empty catch then leaves mobile, sp, e and android_id unset.
            mobile=i.getExtras().getString("mobile");
            sp= PreferenceManager.getDefaultSharedPreferences(pin_confirm.this);
            e=sp.edit();
            // isguest is reset to 0 each time the screen opens and is set to 1 only after the PIN
            // is accepted.
            e.putInt("isguest", 0);
            e.commit();
            android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception error)
        {

        }
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_pin();
            }
        });
    }
    /**
     * Shows a dialog that cannot be cancelled and stays up until the reply or error listener
     * dismisses it, then posts the trimmed PIN. The reply decides whether device registration
     * starts.
     */
    public void confirm_pin()
    {
        try
        {
            pDialog = new ProgressDialog(pin_confirm.this);
            pDialog.setMessage("Verifying pin...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GUEST_PIN_CONFIRM_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            boolean verified;
                            try
                            {
                                // optInt reads success as an int and defaults to 0 when the field
                                // is absent. So {"success":1} verifies, while {"success":0}, a
                                // reply without the field, or text that is not JSON all count as
                                // an invalid PIN.
                                verified = new JSONObject(response).optInt("success", 0) != 0;
                            }
                            catch (JSONException ex)
                            {
                                verified = false;
                            }
                            if(!verified)
                            {
                                Toast.makeText(pin_confirm.this,"Invalid Pin  Entered guest ",Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                            }
                            else
                            {
                                e=sp.edit();
                                // guest_verified keeps the mobile that passed the check. Putting
                                // null for verified removes that key in the same commit.
                                e.putString("guest_verified",mobile);
                                e.putString("verified",null);
                                e.commit();
                                Toast.makeText(pin_confirm.this,"Pin Verified",Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                                e=sp.edit();
                                e.putInt("isguest", 1);
                                e.commit();
                                // Registration starts only after both commits, so isguest is
                                // already 1 before Home can open.
                                registerDevice();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(pin_confirm.this, error.toString(),Toast.LENGTH_LONG).show();
                            pDialog.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String>  params = new HashMap<String, String>();
                    // getParams runs when Volley builds the body, so the PIN is read from the box
                    // at send time.
                    params.put("pin", pin_box.getText().toString().trim());
                    return params;
                }
            };


            RequestQueue requestQueue = Volley.newRequestQueue(pin_confirm.this);
            requestQueue.add(stringRequest);
        }
        catch (Exception error)
        {
        }

    }

    /**
     * push creates a child with a generated key that getKey returns at once. setValue writes msg
     * none under that child, and the key is sent to the server without waiting for the write to
     * finish.
     */
    private void registerDevice() {
        final Firebase mRefChild;
        Firebase mRef;
        mRef = new Firebase(APIS_CLASS.FIREBASE_URL);
        mRefChild = mRef.push();
        Map<String, String> val = new HashMap<>();
        val.put("msg", "none");

        mRefChild.setValue(val);
        String uniqueId = mRefChild.getKey();

        sendIdToServer(uniqueId);
    }
    private void sendIdToServer(final String uniqueId) {

        // This dialog is separate from pDialog and is dismissed by both listeners below.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Registering device...");
        progressDialog.show();



        StringRequest req = new StringRequest(Request.Method.POST, "http://www.schoolapp.example/school/register.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Toast.makeText(pin_confirm.this, response, Toast.LENGTH_SHORT).show();

                // The reply is trimmed and compared ignoring case, so " SUCCESS\n" counts as
                // success. Any other text shows a toast and leaves the user on this screen.
                if (response.trim().equalsIgnoreCase("success")) {
                    Toast.makeText(pin_confirm.this, "Registered successfully", Toast.LENGTH_SHORT).show();
                    // The id and the registered flag are saved in the notificationapp preferences
                    // file, not in the default preferences used elsewhere on this screen.
                    SharedPreferences preferences = getSharedPreferences("notificationapp", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("uniqueid", uniqueId);
                    editor.putBoolean("registered", true);
                    editor.apply();
                    // The listener service is started only after the id and flag have been handed
                    // to apply.
                    startService(new Intent(getBaseContext(), NotificationListener.class));
                    Intent i = new Intent(pin_confirm.this, Home.class);
                    Bundle b = new Bundle();
                    // Home receives id, class_id, mc_id and bus_id as 0, together with the guest's
                    // mobile.
                    b.putString("id", "0");
                    b.putString("mobile", mobile);
                    b.putString("class_id", "0");
                    b.putString("mc_id", "0");
                    b.putString("bus_id", "0");
                    i.putExtras(b);
                    startActivity(i);
                    // finish removes this screen from the back stack, so pressing back from Home
                    // does not return to PIN entry.
                    finish();


                } else {
                    Toast.makeText(pin_confirm.this, "Choose a different email", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(pin_confirm.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Apart from the Firebase key, mobile, device id and PIN, every field is a fixed
                // 0.
                params.put("gcm_regid", uniqueId);
                params.put("mobile", mobile);
                params.put("reg_id", "0");
                params.put("t_id", "0");
                params.put("deviceid",android_id);
                params.put("busid", "0");
                params.put("classid", "0");
                params.put("mcid", "0");
                params.put("g_pin",pin_box.getText().toString().trim());
                params.put("admin", "0");

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(req);
    }
}
