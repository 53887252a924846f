/*
 * Starts an admin session once the device is online. It copies the teacher extras into static
 * fields and sets up GCM, then either syncs with the server and opens admin_home, or registers in
 * the background. When the registration id already exists and the server knows it, update_to_admin
 * runs and the screen forwards at once. Otherwise registration goes through GCMRegistrar or
 * admin_ServerUtilities. The broadcast receiver forwards to admin_home with the same extras when
 * the display-message broadcast arrives. onDestroy cancels any pending task and unregisters the
 * receiver.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.annotation.SuppressLint;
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

public class admin_MainActivity1 extends Activity
{
	TextView lblMessage;
	/**
	 * Set to 1 in onCreate and passed to admin_ServerUtilities.register as the admin marker.
	 */
	public static int admin;
	AsyncTask<Void, Void, Void> mRegisterTask;
	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;
	public SharedPreferences sp;
	/**
	 * Static, so the latest teacher values can be read without an instance; each online onCreate
	 * overwrites them.
	 */
	public static String teacherid, name, mobile;
	public static int notification_flag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cd = new ConnectionDetector(getApplicationContext());
		sp = PreferenceManager.getDefaultSharedPreferences(admin_MainActivity1.this);
		// Offline, only the alert is shown; the receiver is never registered, so the unregister
		// call in onDestroy throws and is caught and logged there.
		if (!cd.isConnectingToInternet())
		{
			alert.showAlertDialog(admin_MainActivity1.this, "Internet Connection Error", "Please connect to working Internet connection", false);
		}
		else
		{
			Intent i = getIntent();
			Bundle b = i.getExtras();
			teacherid = b.getString("teacherid");
			name = b.getString("name");
			notification_flag = b.getInt("notification_flag");
			mobile = b.getString("mobile");
			admin = 1;
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// The receiver is registered before any registration starts, so a broadcast sent after
			// registration finishes can still reach it and trigger the forward.
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(this);

			// Check if regid already presents
			if (regId.equals(""))
			{
				// Registration is not present, register now with GCM			
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
			else
			{
				// Both the device and the server know the registration, so the admin record is
				// updated and the app moves on; finish keeps this screen out of the back stack.
				if (GCMRegistrar.isRegisteredOnServer(this))
				{
					update_to_admin();
					Intent i1 = new Intent(admin_MainActivity1.this, admin_home.class);
					Bundle b1 = new Bundle();
					b1.putString("teacherid", teacherid);
					b1.putString("name", name);
					b1.putInt("notification_flag", notification_flag);
					b1.putString("mobile", mobile);
					i1.putExtras(b1);
					startActivity(i1);
					finish();
				}
				else
				{
					// Try to register again, but not in the UI thread.
					Log.d("update called", "not called");
					final admin_MainActivity1 activity = this;
					// The server call is blocking network work, so it runs off the UI thread.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params)
						{
							// Register on our server
							admin_ServerUtilities.register(activity,  teacherid, "school.admin@mail.example",regId, mobile, admin);
							return null;
						}
						@Override
						protected void onPostExecute(Void result)
						{
							// Clearing the reference means onDestroy only cancels a task that has
							// not finished.
							mRegisterTask = null;						}
					};
					// execute AsyncTask
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}
	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		
		// Any broadcast with the display-message action forwards to admin_home; the wake lock is
		// taken and released at once, only to wake the screen.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			// Releasing wake lock
			WakeLocker.release();
			Intent i = new Intent(admin_MainActivity1.this, admin_home.class);
			Bundle b = new Bundle();
			b.putString("teacherid", teacherid);
			b.putString("name", name);
			b.putInt("notification_flag", notification_flag);
			b.putString("mobile", mobile);
			i.putExtras(b);
			admin_MainActivity1.this.startActivity(i);
			admin_MainActivity1.this.finish();

		}
	};

	@SuppressLint("LongLogTag")
	@Override
	protected void onDestroy()
	{
		// Stops a registration still running when the activity goes away.
		if (mRegisterTask != null)
		{
			mRegisterTask.cancel(true);
		}
		try
		{
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		}
		catch (Exception e)
		{
			Log.d("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
	/**
	 * Posts the admin's mobile and the "idteacher" preference as t_id to UPDATE_TO_ADMIN. The
	 * reply is only logged and errors are shown as a toast. It is called only when the server
	 * already holds the registration.
	 */
	public void  update_to_admin()
	{
		Log.d("update called", "update  called");
		StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.UPDATE_TO_ADMIN,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("DATA_ADMIN", response.toString());
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(admin_MainActivity1.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				// getString returns null when "idteacher" was never stored.
				params.put("t_id",sp.getString("idteacher",null));
				Log.d("t_id value",sp.getString("idteacher",null));
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(reqobj);

	}
}
