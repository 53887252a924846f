/*
 * Takes the registration extras handed over by RegisterActivity, makes sure the device has a GCM
 * registration id, and then either reports the device to the app's server or waits for a push
 * before moving on to Home. The extras are copied into public static fields. The background
 * registration task, the Volley request and the broadcast receiver all read those fields later, so
 * onCreate must set them before any of these run. Without a network connection only an alert is
 * shown and nothing is registered. Home opens right away when the server already knows the device,
 * or later when the receiver gets a DISPLAY_MESSAGE broadcast.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

public class MainActivity_1 extends Activity {

	TextView lblMessage;

	/**
	 * Static so that the anonymous task, the receiver and the request body, all built after
	 * onCreate, see the values read from the extras; they keep their values across instances of
	 * this activity within the process.
	 */
	public static String reg_id,mobile,classid,busid,mcid,pin;
	/**
	 * Set to 0 in onCreate and then passed as the last argument of ServerUtilities.register.
	 */
	public static int admin;
	/**
	 * Non-null only while the background server registration runs; onPostExecute clears it and
	 * onDestroy cancels it if it is still set.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	ConnectionDetector cd;
	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	public SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cd = new ConnectionDetector(getApplicationContext());
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		// Check if Internet present
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(MainActivity_1.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			Intent i = getIntent();
			Bundle b = i.getExtras();
			// Needs extras on the launching intent; RegisterActivity puts all six keys read here.
			reg_id = b.getString("id");
			mobile = b.getString("mobile");
			pin = b.getString("pin");
			classid = b.getString("class_id");
			busid = b.getString("bus_id");
			mcid = b.getString("mc_id");
			admin=0;

			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);
			// The receiver fires when a broadcast with this action arrives, which is how the flow
			// continues to Home after a fresh GCM registration.
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(this);

			// Check if regid already presents
			if (regId.equals("")) {
				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			} else {
				// Device is already registered on GCM
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					Log.d("myreg", "alreday register");
					// Posts the current extras and teacher id, then moves on to Home without
					// waiting for the response.
					update_gcm_users();
					// Skips registration.
					Intent i1 = new Intent(this, Home.class);
					Bundle b1= new Bundle();
					b1.putString("id",reg_id);
					i1.putExtras(b1);
					startActivity(i1);
					finish();
				} else {
					// Try to register again, but not in the UI thread.
					// It's also necessary to cancel the thread onDestroy(),
					// hence the use of AsyncTask instead of a raw thread.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// Register on our server
							SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(MainActivity_1.this);
							// Stores reg_id under "id" in the default preferences before the
							// server call, so it is saved whatever the call does.
							SharedPreferences.Editor e= sp.edit();
							e.putString("id",reg_id);
							e.commit();

							ServerUtilities.register(MainActivity_1.this, reg_id,  "admin@school.example", regId, mobile,pin,classid,mcid,busid,admin);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}

	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();

				// Whatever message arrived, this screen is replaced by Home with the same id.
				Intent i = new Intent(MainActivity_1.this, Home.class);
				Bundle b1 = new Bundle();
				b1.putString("id", reg_id);
				i.putExtras(b1);
				startActivity(i);
				finish();

		}
	};

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		// The receiver is registered only on the connected branch of onCreate; with no connection
		// it was never registered, so unregisterReceiver throws, and the catch keeps onDestroy
		// going to super.onDestroy.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.d("UnRegisterReceiverError", "> " + e.getMessage());
		}
		super.onDestroy();
	}


	public void update_gcm_users()
 	{

        StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.UPDATE_GCM_USERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("DATA_ADMIN",response.toString());
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(MainActivity_1.this, "update gcm error"+arg0.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the static fields are
                // read at send time and not when update_gcm_users queues the request.
                Log.d("MainAct", "regid"+reg_id+" mobile "+mobile+" classid "+classid+" mcid "+mcid+" busid"+busid);
                Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile == null ? "" : mobile);
                    params.put("busid", busid == null ? "" : busid);
                    params.put("classid", classid == null ? "" : classid);
                    params.put("regid", reg_id == null ? "" : reg_id);
                    params.put("mcid", mcid == null ? "" : mcid);
                    // "0" when no teacher has signed in on this device: Volley refuses a null value.
                    params.put("t_id",sp.getString("idteacher","0"));
                return params;
            }
        };

        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(reqobj);
    }

}
