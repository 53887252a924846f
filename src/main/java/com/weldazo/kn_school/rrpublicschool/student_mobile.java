/*
 * Confirms a student's mobile number and asks the server to send a PIN to the registered mobile.
 * onCreate reads the student's ids and registered mobile from the intent and fills in the first
 * ten characters of the mobile. A tap with at least ten characters calls send_pin_to_student,
 * which POSTs only the student id to APIS_CLASS.SEND_PIN_TO_STUDENT. On any reply except one fixed
 * failure body, it stores the mobile and ids in preferences and in APIS_CLASS fields for
 * auto-verification, then opens mobile_screen with the same values and finishes.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

public class student_mobile extends Activity {

	Button submit_button;
	TextView mobile_box;
    ProgressDialog pDialog;
    String reg_id, busid, classid, mcid,reg_mob,reg_mob_sub;
	SharedPreferences.Editor e;
    SharedPreferences sp;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_mobile);
        mobile_box =(TextView)findViewById(R.id.editText1_student_mobile);
        submit_button=(Button)findViewById(R.id.button1_studebt_mobile);
		sp= PreferenceManager.getDefaultSharedPreferences(this);
		try {

			Intent i = getIntent();
			Bundle b = i.getExtras();
			reg_id = b.getString("id");
			busid = b.getString("bus_id");
			classid = b.getString("class_id");
			mcid = b.getString("mc_id");
			// The number is trimmed and cut to its first 10 characters, so " 9876543210 " becomes
			// "9876543210"; if it is absent or shorter than 10 characters, the exception is
			// swallowed and the box stays empty, while the ids read before it stay set.
			reg_mob=b.getString("reg_mob").trim();
			reg_mob_sub=reg_mob.substring(0,10);
			mobile_box.setText(reg_mob_sub);

		}
		catch(Exception ignored){

		}
        submit_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a lower bound is checked: any text of 10 or more characters passes,
                // non-digits included. The typed number is not sent with the request; it is only
                // passed on to mobile_screen.
                if (mobile_box.getText().length() < 10){
                    Toast.makeText(student_mobile.this,"Please enter correct mobile number",Toast.LENGTH_SHORT).show();
                }
                else{
                    send_pin_to_student();

                }

            }
        });

    }

	public void send_pin_to_student(){
		try{

			pDialog=new ProgressDialog(this);
			pDialog.setMessage("Sending  pin on registered mobile...");
			pDialog.setIndeterminate(false);
			// Unlike the sending screens, this dialog can be cancelled with back; cancelling only
			// hides it, and the request still completes.
			pDialog.setCancelable(true);
			pDialog.show();

			StringRequest  stringRequest = new StringRequest(Request.Method.POST,
				APIS_CLASS.SEND_PIN_TO_STUDENT,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response) {

							// Failure is detected only by an exact match on this one body; any
							// other reply, including other error bodies or the same JSON with
							// different spacing, takes the success path.
							if((response).equals("{\"success\":0,\"message\":\"Invalid studentID \"}"))
							{
								Toast.makeText(student_mobile.this,APIS_CLASS.MESSAGE_ERROR,Toast.LENGTH_LONG).show();
								pDialog.dismiss();

							}
							else {

								pDialog.dismiss();
								Toast.makeText(student_mobile.this,"You  have been sent a pin on registered mobile",Toast.LENGTH_LONG).show();
								Intent i=new Intent(student_mobile.this,mobile_screen.class);
								Bundle b=new Bundle();
								b.putString("mobile",mobile_box.getText().toString());
								b.putString("id",reg_id);
								b.putString("class_id",classid);
								b.putString("mc_id",mcid);
								b.putString("bus_id", busid);
								// The values go both to preferences, written synchronously by
								// commit, and to the static APIS_CLASS fields, so both are set
								// before mobile_screen starts.
								e=sp.edit();
								e.putString("mobile_for_auto_verify",mobile_box.getText().toString());
								e.putString("reg_id_for_auto_verify",reg_id);
								e.putString("classid_for_auto_verify",classid);
								e.putString("mcid_for_auto_verify",mcid);
								e.putString("busid_for_auto_verify",busid);
								e.commit();
								APIS_CLASS.which_user_to_auto_verify=2;
								APIS_CLASS.auto_busid=busid;
								APIS_CLASS.auto_classid=classid;
								APIS_CLASS.auto_mcid=mcid;
								APIS_CLASS.auto_regid=reg_id;
								i.putExtras(b);
								startActivity(i);
								// finish removes this screen, so going back from mobile_screen
								// does not return here.
								finish();

							}


						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							Toast.makeText(student_mobile.this, error.toString(), Toast.LENGTH_LONG).show();
							pDialog.dismiss();
						}
					}

			)
			{
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("sid",reg_id);
					return params;
				}
			};
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(stringRequest);

		}
		catch(Exception ignored)
		{

		}

	}
}
