/*
 * Collects a suggestion from a parent or a guest and posts it to the school server, then sends two
 * staff notifications. onCreate fills the module fields from intent extras, or from blank values
 * in guest mode, and prefills the name, mobile and email boxes from them. The father and mother
 * radios switch which parent's data is prefilled. The submit handler checks the form, shows the
 * shared progress dialog and posts to SUGGESTION_API. Only a reply with success 1 goes on to
 * send_msg and send_msg_ios, and every callback of the three requests dismisses that same dialog.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Suggestion extends ActionBarActivity
{
	EditText name, email, mobile, suggestion;
	RadioGroup rg;
	RadioButton father_radio, mother_radio;
	ImageButton submit_button;
	ProgressDialog pDialog;
	SharedPreferences sp;
	SharedPreferences.Editor e;
	/**
	 * Set once in onCreate and read later by the click handlers and by getParams, so they must be
	 * filled before any submit or radio click; suggestee is written only by the radio group
	 * listener.
	 */
	String regid, sid, fname, mname, email_string, fmobile, mmobile,suggestee;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		// The default preferences supply the guest_user flag here and stu_name and class_name for
		// the request body.
		sp = PreferenceManager.getDefaultSharedPreferences(Suggestion.this);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		submit_button = (ImageButton) findViewById(R.id.submit_button);
		name = (EditText) findViewById(R.id.name_box);
		email = (EditText) findViewById(R.id.email_box);
		mobile = (EditText) findViewById(R.id.mobile_box);
		suggestion = (EditText) findViewById(R.id.suggestion_box);
		rg = (RadioGroup) findViewById(R.id.rgroup);
		father_radio = (RadioButton) findViewById(R.id.father_radio);
		mother_radio = (RadioButton) findViewById(R.id.mother_radio);
		try
		{
			// guest_user is stored as an int and only 1 means guest; guests send ids of "0" and
			// empty contact strings, so the prefill blocks below leave the boxes blank, and the
			// parent radios are hidden because there is no parent data to switch between.
			if (sp.getInt("guest_user", 0) == 1)
			{
				regid = "0";
				sid = "0";
				fname = "";
				mname = "";
				email_string = "";
				fmobile = "";
				mmobile = "";
				father_radio.setVisibility(View.GONE);
				mother_radio.setVisibility(View.GONE);
			}
			else
			{
				// If the extras bundle is missing, the exception lands in the empty catch below,
				// so pDialog is never created and a later pDialog.show() throws inside the click
				// handler's own empty catch.
				Intent i = getIntent();
				Bundle b = i.getExtras();
				regid = b.getString("regid");
				sid = b.getString("sid");
				fname = b.getString("fname");
				mname = b.getString("mname");
				email_string = b.getString("email");
				fmobile = b.getString("fmobile");
				mmobile = b.getString("mmobile");
				father_radio.setVisibility(View.VISIBLE);
				mother_radio.setVisibility(View.VISIBLE);
			}
			// One dialog is shared by the submit request and both notification requests; each of
			// their callbacks dismisses it.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Getting your suggestion...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			suggestion.requestFocus();
		}
		catch (Exception e)
		{
		}
		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Name, mobile and suggestion must be non-empty, while email may be blank.
					if (name.getText().length() > 0 && mobile.getText().length() > 0 && suggestion.getText().length() > 0) {
						// Only the length is tested, and it must be exactly 10; for example 9 or
						// 11 characters show the toast and send nothing.
						if (mobile.getText().length() != 10) {
							Toast.makeText(Suggestion.this, "Please Enter valid  mobile number", Toast.LENGTH_SHORT).show();
						} else {
							pDialog.show();
							// The reply is read as JSON whose "success" field is a string parsed
							// to an int, and whose "message" is shown either way.
							StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.SUGGESTION_API, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONObject jobj = new JSONObject(response);
										if (Integer.parseInt(jobj.getString("success")) == 1) {
											pDialog.dismiss();
											Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
											// The two notification requests are queued together
											// and run independently; a failure of one does not
											// stop the other.
											send_msg();
										 	send_msg_ios();

										} else {
											pDialog.dismiss();
											Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

										}
									} catch (Exception e) {
										pDialog.dismiss();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									pDialog.dismiss();
									Toast.makeText(getApplicationContext(), "" + error.toString(), Toast.LENGTH_LONG).show();
								}
							}) {
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									Map<String, String> params = new HashMap<String, String>();
									params.put("suggestion", suggestion.getText().toString().trim());
									params.put("reg_id", regid);
									params.put("stu_id", sid);
									params.put("name", name.getText().toString());
									params.put("email", email.getText().toString());
									params.put("mobile", mobile.getText().toString());
									params.put("stu_name", sp.getString("stu_name", ""));
									params.put("class_name", "Class :  " + sp.getString("class_name", ""));
										Log.d("suggestion",suggestion.getText().toString().trim());
										Log.d("reg_id",regid);
										Log.d("stu_id",sid);
										Log.d("name",name.getText().toString());
										Log.d("email",email.getText().toString());
										Log.d("mobile",mobile.getText().toString());
										Log.d("stu_name",sp.getString("stu_name", ""));
										Log.d("class_name","Class :  "+sp.getString("class_name", ""));
									return params;

								}

							};
							// Each submit creates a new request queue.
							RequestQueue requestQueue = Volley.newRequestQueue(Suggestion.this);
							requestQueue.add(reqobj);
						}
					} else {
						Toast.makeText(Suggestion.this, "Please Fill the details!!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}
		});
		// Stores the trimmed label of whichever radio is now checked.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checked_id = rg.getCheckedRadioButtonId();
				RadioButton rd = (RadioButton) findViewById(checked_id);
				suggestee = rd.getText().toString().trim();
			}
		});
		// Initial prefill uses the father's data. A null value throws and is swallowed, which
		// leaves the box as the layout set it.
		try
		{
			if (fname.length() < 1)
			{
				name.setText("");
			}
			else
			{
				name.setText(fname.toString());
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			// The mobile is copied only when it is longer than 4 characters; for example "1234"
			// leaves the box empty.
			if (fmobile.length() > 4)
			{
				mobile.setText(fmobile.toString());
			}
			else
			{
				mobile.setText("");
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			if (email_string.length() < 1)
			{
				email.setText("");
			}
			else
			{
				email.setText(email_string.toString());
			}
		}
		catch (Exception e)
		{
		}
		// Clicking the father radio reapplies the same father prefill, which overwrites anything
		// typed into these boxes.
		father_radio.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					if (fname.length() < 1 || fname == null)
					{
						name.setText("");
					}
					else
					{
						name.setText(fname.toString());
					}
				}
				catch (Exception e)
				{
				}
				try
				{
					if (fmobile.length() > 4)
					{
						mobile.setText(fmobile.toString());
					}
					else
					{
						mobile.setText("");
					}
				}
				catch (Exception e)
				{
				}
				try
				{
					if (email_string.length() < 1)
					{
						email.setText("");
					}
					else
					{
						email.setText(email_string.toString());
					}
				}
				catch (Exception e)
				{
				}
			}
		});
		// The mother branch uses mname and mmobile but the same email_string, since only one email
		// arrives in the extras.
		mother_radio.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					if (mname.length() < 1)
					{
						name.setText("");
					}
					else
					{
						name.setText(mname.toString());
					}
				}
				catch (Exception e)
				{
				}
				try
				{
					if (mmobile.length() > 4)
					{
						mobile.setText(mmobile.toString());
					}
					else
					{
						mobile.setText("");
					}
				}
				catch (Exception e)
				{
				}
				try
				{
					if (email_string.length() < 1)
					{
						email.setText("");
					}
					else
					{
						email.setText(email_string.toString());
					}
				}
				catch (Exception e)
				{
				}
			}
		});
}
	/**
	 * Posts the suggestion text with flag "3" to SUGGESTION_TO_STAFF, and shows its reply the same
	 * way the submit handler does. It is called only after the server accepts the suggestion.
	 */
	public void send_msg() {
		try {
			StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.SUGGESTION_TO_STAFF,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.d("data", response.toString());
								JSONObject jobj = new JSONObject(response);
								if (Integer.parseInt(jobj.getString("success")) == 1) {
									pDialog.dismiss();
									Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
								} else {
									pDialog.dismiss();
									Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

								}
							} catch (Exception e) {
								pDialog.dismiss();
								Toast.makeText(Suggestion.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(Suggestion.this, "" + error.toString(), Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// The suggestion box is read again at send time, so its text is what gets
					// announced.
					params.put("message", "New suggestion : " + suggestion.getText().toString());
					params.put("flag", "3");
					return params;
				}

			};
			// The first attempt times out after 10000 ms, with Volley's default retry count and
			// backoff multiplier.
			reqobj.setRetryPolicy(new DefaultRetryPolicy(
					10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestQueue requestQueue = Volley.newRequestQueue(Suggestion.this);
			requestQueue.add(reqobj);
		} catch (Exception e) {
		}
	}


	/**
	 * Does the same as send_msg, but posts to SUGGESTION_TO_STAFF_IOS and sends only the message,
	 * with no flag.
	 */
	public void send_msg_ios() {
		try {
			StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.SUGGESTION_TO_STAFF_IOS,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.d("data", response.toString());
								JSONObject jobj = new JSONObject(response);
								if (Integer.parseInt(jobj.getString("success")) == 1) {
									pDialog.dismiss();
									Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();
								} else {
									pDialog.dismiss();
									Toast.makeText(Suggestion.this, "" + jobj.getString("message"), Toast.LENGTH_SHORT).show();

								}
							} catch (Exception e) {
								pDialog.dismiss();
								Toast.makeText(Suggestion.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(Suggestion.this, "" + error.toString(), Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("message", "New suggestion : " + suggestion.getText().toString());
					return params;
				}

			};
			reqobj.setRetryPolicy(new DefaultRetryPolicy(
					10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			RequestQueue requestQueue = Volley.newRequestQueue(Suggestion.this);
			requestQueue.add(reqobj);
		} catch (Exception e) {
		}
	}
}
