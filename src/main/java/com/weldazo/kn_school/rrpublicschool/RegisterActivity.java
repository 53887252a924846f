/*
 * Decides which registration details to forward to MainActivity_1, after checking for a network
 * connection and a configured GCM server URL and sender id. A preference "isguest" set to 1
 * selects the guest shape, which takes only mobile and pin from the extras and fills the ids with
 * "0". Otherwise the ids come from the extras and pin is "0". The outcome is recorded in the
 * "guest_user" preference, and the activity finishes once it has handed the six values on.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class RegisterActivity extends Activity {

    SharedPreferences sp;
    SharedPreferences.Editor e;
   String reg_id,mobile,classid,busid,mcid,pin;
    ConnectionDetector cd;
    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // guest_user is reset to 0 first, so an early return below leaves the device marked as not
        // a guest.
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        e=sp.edit();
        e.putInt("guest_user",0);
        e.commit();

        cd = new ConnectionDetector(getApplicationContext());


        // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(RegisterActivity.this,
                    "Internet Connection Error",
                    "Please connect to working Internet connection", false);
            // stop executing code by return
            return;
        }

        // Check if GCM configuration is set
        if (CommonUtilities.SERVER_URL == null
                || CommonUtilities.SENDER_ID == null
                || CommonUtilities.SERVER_URL.length() == 0
                || CommonUtilities.SENDER_ID.length() == 0) {
            // GCM sender id / server url is missing
            alert.showAlertDialog(RegisterActivity.this, "Configuration Error!",
                    "Please set your Server URL and GCM Sender ID", false);
            // stop executing code by return
            return;
        }

        if (sp.getInt("isguest",0)==1)
        {
            Intent i1 = getIntent();
            Bundle b = i1.getExtras();
            mobile = b.getString("mobile");
            pin=b.getString("pin");
            // A guest's reg_id is "0", which is not blank, so a guest always passes the check
            // below and goes on to MainActivity_1.
            reg_id="0";
            classid="0";
            busid="0";
            mcid="0";

            e=sp.edit();
            e.putInt("guest_user",1);
            e.commit();

        }
        else {
            e=sp.edit();
            e.putInt("guest_user",0);
            e.commit();

            Intent i1 = getIntent();
            Bundle b = i1.getExtras();
            reg_id = b.getString("id");
            mobile = b.getString("mobile");
            classid = b.getString("class_id");
            // When the extra is absent this falls back to the field's current value, which is
            // still null at this point.
            busid = b.getString("bus_id",busid);
            mcid = b.getString("mc_id");
            pin="0";
        }


        // Only a non-blank id moves on; an empty id or one made of spaces shows the registration
        // error, and the activity stays open.
        if (reg_id.trim().length() > 0) {
            Intent i = new Intent(getApplicationContext(),
                    MainActivity_1.class);
            Bundle b= new Bundle();
            b.putString("id",reg_id);
            b.putString("mobile",mobile);
            b.putString("pin",pin);
            b.putString("class_id",classid);
            b.putString("mc_id",mcid);
            b.putString("bus_id",busid);

            Log.d("Regact","regid"+reg_id+" mobile "+mobile+" classid "+classid+" mcid "+mcid+" busid"+busid);
            i.putExtras(b);
            startActivity(i);
            finish();
        } else {
            // Registration failed
            alert.showAlertDialog(RegisterActivity.this, "Registration Error!",
                    "Please enter correct mobile", false);
        }

    }
}
