/*
 * Gates the admin flow. If the device is online and the admin server URL is set, and the extras
 * carry a non-blank teacher id, it records reg_admin as 1 and passes the same four extras on to
 * admin_MainActivity1. Otherwise it shows an alert and stays on this screen.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class admin_RegisterActivity extends Activity
{
	ConnectionDetector cd;
	SharedPreferences sp;
	SharedPreferences.Editor e;
	String teacherid, name, mobile;
	private int notification_flag;
	AlertDialogManager alert = new AlertDialogManager();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(admin_RegisterActivity.this);
		cd = new ConnectionDetector(getApplicationContext());
		if (!cd.isConnectingToInternet())
		{
			alert.showAlertDialog(admin_RegisterActivity.this, "Internet Connection Error", "Please connect to working Internet connection", false);
		}
		else if (CommonUtilities.SERVER_URL_ADMIN == null || "YOUR_GCM_SENDER_ID" == null || CommonUtilities.SERVER_URL_ADMIN.length() == 0 || "YOUR_GCM_SENDER_ID".length() == 0)
		{
			alert.showAlertDialog(admin_RegisterActivity.this, "Configuration Error!", "Please set your Server URL and GCM Sender ID", false);
		}
		else
		{
			// The launching intent must carry these extras; unlike the other screens, this path
			// has no catch around them.
			Intent i1 = getIntent();
			Bundle b = i1.getExtras();
			teacherid = b.getString("teacherid");
			name = b.getString("name");
			notification_flag = b.getInt("notification_flag");
			mobile = b.getString("mobile");
			// A teacher id that is blank after trimming stops here with an alert, and the flag is
			// not written.
			if (teacherid.trim().length() > 0)
			{
				// commit writes the flag synchronously, so it is stored before the next activity
				// starts.
				e = sp.edit();
				e.putInt("reg_admin", 1);
				e.commit();
				Intent i = new Intent(getApplicationContext(), admin_MainActivity1.class);
				Bundle b1 = new Bundle();
				b1.putString("name", name);
				b1.putString("teacherid", teacherid);
				b1.putInt("notification_flag", notification_flag);
				b1.putString("mobile", mobile);
				Log.d("teacheridadmin", teacherid);
				i.putExtras(b1);
				startActivity(i);
				finish(); // Close this register screen

			}
			else
			{
				// Show error dialog
				alert.showAlertDialog(admin_RegisterActivity.this, "Registration Error!", "Please enter correct mobile", false);
			}
		}
	}
}
