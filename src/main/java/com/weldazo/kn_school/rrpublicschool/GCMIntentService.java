package com.weldazo.kn_school.rrpublicschool;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

/**
 * Called by the GCM library with a new registration id: stores the device on the server for the
 * screen that asked (MainActivity_1 registers with CommonUtilities.SENDER_ID, admin_MainActivity1
 * with its own sender).
 */
public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            return;
        }
        String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        if (CommonUtilities.SENDER_ID.equals(intent.getStringExtra(GCMRegistrar.EXTRA_SENDER))) {
            ServerUtilities.register(this, MainActivity_1.reg_id, "admin@school.example", regId, MainActivity_1.mobile,
                    MainActivity_1.pin, MainActivity_1.classid, MainActivity_1.mcid, MainActivity_1.busid, MainActivity_1.admin);
        } else {
            admin_ServerUtilities.register(this, admin_MainActivity1.teacherid, "school.admin@mail.example", regId,
                    admin_MainActivity1.mobile, admin_MainActivity1.admin);
        }
    }
}
