/*
 * Shows one student's profile, fetched from the server. onCreate binds the views, then either
 * shows a static guest background (when the guest_user preference is 1) or shows a progress dialog
 * and starts Download_profile. That task only builds and enqueues a Volley POST carrying the
 * stored comp_regid as sid. Volley then hands the JSON reply to the listener on the main thread,
 * which fills the views from the student array, loads the photo and dismisses the dialog. Tapping
 * the photo re-encodes the shown bitmap as PNG and passes the bytes to zoom_image.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class profile extends ActionBarActivity {

	/**
	 * Bound once in onCreate and written directly by the response listener, which works because
	 * Volley delivers listener calls on the main thread.
	 */
	TextView adhar, smobile, caste, reg_text, stu_name_text, stuclass_text,
			stuadd_text, fname_text, fmobile_text, mname_text, mmobile_text;
	Date d;
	String url;
	JSONObject jsonobject;
	JSONArray jsonarray;
	/**
	 * Gets one map per student entry, holding the img value under the key flag.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

	String stringreg_text, stringstu_name_text, stringstuclass_text,
			stringstuadd_text, stringfname_text, stringfmobile_text,
			stringmname_text, stringmmobile_text, regid;
	TextView dob;
	ProgressDialog pDialog;
	ImageView profile_pic;
	ImageLoader imageLoader;
	SharedPreferences sp;
	SharedPreferences.Editor e;
	LinearLayout ll, l2;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		reg_text = (TextView) findViewById(R.id.regid);
		stu_name_text = (TextView) findViewById(R.id.stuname);
		stuclass_text = (TextView) findViewById(R.id.stuclass);
		stuadd_text = (TextView) findViewById(R.id.stuaddress);
		fname_text = (TextView) findViewById(R.id.fname);
		fmobile_text = (TextView) findViewById(R.id.fmobile);
		mname_text = (TextView) findViewById(R.id.mname);
		mmobile_text = (TextView) findViewById(R.id.mmobile);
		profile_pic = (ImageView) findViewById(R.id.himage);
		profile_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the image loader has set a drawable there is nothing to enlarge, so the
				// tap is ignored.
				if (profile_pic.getDrawable() == null)
					return;
				// The cast requires the drawable to be a BitmapDrawable; the PNG bytes travel to
				// zoom_image as the Intent extra img.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				((BitmapDrawable) profile_pic.getDrawable()).getBitmap().compress(
						Bitmap.CompressFormat.PNG, 100, stream);
				Intent i = new Intent(profile.this, zoom_image.class);
				i.putExtra("img", stream.toByteArray());
				startActivity(i);
			}
		});
		caste = (TextView) findViewById(R.id.caste);
		dob = (TextView) findViewById(R.id.dob);
		adhar = (TextView) findViewById(R.id.aadhaar);
		smobile = (TextView) findViewById(R.id.mobile);
		pDialog = new ProgressDialog(profile.this);
		// An exception anywhere in this block, such as from an intent without extras reaching
		// getExtras(), is caught and ignored, leaving the screen as laid out.
		try {
			sp = PreferenceManager.getDefaultSharedPreferences(profile.this);
			// guest_user reads as 0 when never stored, so only an explicit 1 selects the guest
			// view, which hides the action bar and l2 and requests no data.
			if (sp.getInt("guest_user", 0) == 1) {
				ll = (LinearLayout) findViewById(R.id.ll);
				l2 = (LinearLayout) findViewById(R.id.l2);
				getSupportActionBar().hide();
				ll.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.guest_profile));
				l2.setVisibility(View.GONE);
			} else {
				if (sp.getInt("guest_user", 0) == 1) {
					regid = "0";
				} else {
					Intent i = getIntent();
					regid = i.getExtras().getString("id");
				}
				// The dialog is cancelable, so pressing back hides it while the request keeps
				// running and the listener later fills the views anyway.
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(true);
				pDialog.setIndeterminate(false);
				pDialog.show();
				new Download_profile().execute();

			}
		} catch (Exception e) {

		}

	}

	/**
	 * doInBackground only enqueues the request and returns at once; the reply arrives later
	 * through Volley's listeners, so onPostExecute has nothing to wait for.
	 */
	private class Download_profile extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			StringRequest reqobj = new StringRequest(Request.Method.POST,
					APIS_CLASS.PROFILE_API,

					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								// Expects an object with a student array; every key read below
								// must exist, or getString throws and the catch only dismisses the
								// dialog, leaving the views set so far.
								jsonarray = new JSONObject(response)
										.getJSONArray("student");
								// Each entry overwrites the same views, so with several entries
								// the last one wins; an empty array just dismisses the dialog.
								for (int i = 0; i < jsonarray.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									jsonobject = jsonarray.getJSONObject(i);
									url = jsonobject.getString("img");
									stringreg_text = jsonobject
											.getString("regid");
									stringstu_name_text = jsonobject
											.getString("name");
									// Class and section are joined by a space, so class 5 and
									// section A show as "5 A".
									stringstuclass_text = jsonobject
											.getString("class")
											+ " "
											+ jsonobject.getString("section");
									stringstuadd_text = jsonobject
											.getString("address");
									stringfname_text = jsonobject
											.getString("father");
									stringfmobile_text = jsonobject
											.getString("mobile");
									stringmname_text = jsonobject
											.getString("mother");
									stringmmobile_text = jsonobject
											.getString("mmobile");

									reg_text.setText(stringreg_text);
									stu_name_text.setText(stringstu_name_text);
									stuclass_text.setText(stringstuclass_text);
									stuadd_text.setText(stringstuadd_text);
									adhar.setText(jsonobject
											.getString("sadhar"));
									smobile.setText(jsonobject
											.getString("mobile_no"));
									caste.setText(jsonobject.getString("caste"));

									// Reorders the date from yyyy-MM-dd to dd-MM-yyyy; a dob in
									// any other shape makes parse throw, which lands in the catch
									// below.
									DateFormat inputFormat = new SimpleDateFormat(
											"yyyy-MM-dd");
									DateFormat outputFormat = new SimpleDateFormat(
											"dd-MM-yyyy");
									String inputDateStr = jsonobject
											.getString("dob");
									Date date = inputFormat.parse(inputDateStr);
									String outputDateStr = outputFormat
											.format(date);

									dob.setText(outputDateStr);

									// Numbers shorter than 5 characters, including an empty
									// string, are shown as a single space.
									if (stringfmobile_text.length() < 5) {
										fmobile_text.setText(" ");
									} else {
										fmobile_text
												.setText(stringfmobile_text);
									}
									fname_text.setText("Mr. " + stringfname_text);
									if (stringmmobile_text.length() < 5) {
										mmobile_text.setText(" ");
									} else {
										mmobile_text
												.setText(stringmmobile_text);
									}

									mname_text
											.setText(" Mrs. " + stringmname_text);
									// The photo URL is the img value with .jpg appended; a new
									// loader is created for each entry.
									imageLoader = new ImageLoader(profile.this);
									imageLoader.DisplayImage(
											"http://www.images-host.example/students/"
													+ url + ".jpg",
											profile_pic);
									// Set the JSON Objects into the array

									map.put("flag", jsonobject.getString("img"));

									arraylist.add(map);

								}

								pDialog.dismiss();
							} catch (Exception e) {
								pDialog.dismiss();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pDialog.dismiss();
							Toast.makeText(profile.this,
									APIS_CLASS.MESSAGE_ERROR + error.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					})

			{

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// sid comes from the comp_regid preference and is null if that key was never
					// stored.
					params.put("sid", sp.getString("comp_regid", null));
					return params;
				}
			};

			// A new request queue is created for every download.
			RequestQueue requestQueue = Volley.newRequestQueue(profile.this);
			requestQueue.add(reqobj);

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

		}
	}

}
