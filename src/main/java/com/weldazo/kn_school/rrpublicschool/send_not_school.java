/*
 * Lets a user type a message and send it as a school-wide notification. Tapping send with
 * non-empty text calls send_msg and send_msg_ios back to back; each posts the same message and
 * fixed targeting fields to a different endpoint. Both calls share one ProgressDialog, so the
 * first reply to arrive dismisses it while the other request may still be pending. Each reply
 * shows its own toast.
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
import android.widget.CheckBox;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class send_not_school extends ActionBarActivity {

	EditText message_box;
	public SharedPreferences sp;
	ProgressDialog pDialog;
	int checkboxflag;
	ImageButton send_button;
	String teacherid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.send_not_school);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		pDialog = new ProgressDialog(send_not_school.this);
		pDialog.setMessage("Sending");

		message_box = (EditText) findViewById(R.id.message);
		send_button = (ImageButton) findViewById(R.id.send_msg);
		// The layout's checkbox is hidden, so this screen offers no option to toggle.
		CheckBox chk = (CheckBox) findViewById(R.id.chk);
		chk.setVisibility(View.GONE);
		teacherid = getIntent().getStringExtra("teacherid");
		Log.d("tet", teacherid);



		send_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Empty text only shows a toast; whitespace-only text has a length above zero and
				// is sent.
				if (message_box.getText().toString().length() == 0) {
					Toast.makeText(send_not_school.this,
							"Please Write  Message", Toast.LENGTH_SHORT).show();
				} else {
					// Neither call waits for the other, so the two requests run independently and
					// either can fail alone.
					send_msg();
					send_msg_ios();
				}

			}
		});

	}

	public void send_msg() {

		try {

			// The dialog is not cancelable, so only a response or error listener hides it.
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			final StringRequest stringRequest = new StringRequest(
					Request.Method.POST, APIS_CLASS.SEND_FIREBASE,

					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.d("data", response.toString());
								JSONObject jobj = new JSONObject(response);
								// success arrives as a string and is parsed to an int; a
								// non-numeric value throws and the catch toasts the exception
								// message. Both branches dismiss and toast the server's message.
								if (Integer.parseInt(jobj.getString("success")) == 1) {
									pDialog.dismiss();

									Toast.makeText(send_not_school.this,
											"" + jobj.getString("message"),
											Toast.LENGTH_SHORT).show();

								} else {
									pDialog.dismiss();

									Toast.makeText(send_not_school.this,
											"" + jobj.getString("message"),
											Toast.LENGTH_SHORT).show();

								}
							} catch (Exception e) {
								pDialog.dismiss();
								Toast.makeText(send_not_school.this,
										"" + e.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						}
					}, new Response.ErrorListener() {
						// Reached on network failures, timeouts and error status codes once the
						// retries are used up.
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(send_not_school.this,
									error.toString(), Toast.LENGTH_LONG).show();
							pDialog.dismiss();
						}
					})

			{
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// circ_name and t_id come from the tname and idteacher preferences and are
					// null if those were never stored.
					Map<String, String> params = new HashMap<String, String>();

					params.put("message", message_box.getText().toString());
					params.put(
							"query",
							"SELECT  gcm_regid FROM gcm_users  WHERE  reg_id  !='0' AND  reg_id  IS NOT  NULL and inactive='0' ;");
					params.put("classid", "0");
					params.put("regid", "-1");
					params.put("busid", "0");
					params.put("mcid", "0");
					params.put("guest", "0");
					params.put("circ_name", sp.getString("tname", null));
					params.put("t_id", sp.getString("idteacher", null));

					return params;
				}
			};
			// Each attempt waits 10000 ms, with Volley's default retry count; on each retry the
			// timeout grows by the default backoff multiplier.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// A new request queue is created for each send.
			RequestQueue requestQueue = Volley.newRequestQueue(send_not_school.this);
			requestQueue.add(stringRequest);

		} catch (Exception e) {

		}

	}

	/**
	 * Does the same as send_msg but posts to SEND_NOTIFICATION_IOS, and shows its own toasts for
	 * its reply.
	 */
	public void send_msg_ios() {

		try {

			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			final StringRequest stringRequest = new StringRequest(
					Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS,

					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.d("data", response.toString());
								JSONObject jobj = new JSONObject(response);
								if (Integer.parseInt(jobj.getString("success")) == 1) {
									pDialog.dismiss();

									Toast.makeText(send_not_school.this,
											"" + jobj.getString("message"),
											Toast.LENGTH_SHORT).show();

								} else {
									pDialog.dismiss();

									Toast.makeText(send_not_school.this,
											"" + jobj.getString("message"),
											Toast.LENGTH_SHORT).show();

								}
							} catch (Exception e) {
								pDialog.dismiss();
								Toast.makeText(send_not_school.this,
										"" + e.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(send_not_school.this,
									error.toString(), Toast.LENGTH_LONG).show();
							pDialog.dismiss();
						}
					})

			{
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();

					// Same fields as in send_msg; only the query value differs.
					params.put("message", message_box.getText().toString());
					params.put(
							"query",
							"SELECT  devicetoken FROM ios_users  WHERE  reg_id  !='0' AND  reg_id  IS NOT  NULL and inactive='0' ;");
					params.put("classid", "0");
					params.put("regid", "-1");
					params.put("busid", "0");
					params.put("mcid", "0");
					params.put("guest", "0");
					params.put("circ_name", sp.getString("tname", null));
					params.put("t_id", sp.getString("idteacher", null));

					return params;
				}
			};
			// Uses the same 10000 ms timeout and default retry settings as send_msg.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			RequestQueue requestQueue = Volley.newRequestQueue(send_not_school.this);
			requestQueue.add(stringRequest);

		} catch (Exception e) {

		}

	}
}
