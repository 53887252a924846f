package com.weldazo.kn_school.rrpublicschool;

import android.content.Context;
import android.content.Intent;

/**
 * GCM settings shared by the registration screens, and the broadcast they wait for once the
 * device is registered on the server.
 */
public final class CommonUtilities {

    // where ServerUtilities and admin_ServerUtilities register the device
    static final String SERVER_URL = APIS_CLASS.GCM_REG_API;
    static final String SERVER_URL_ADMIN = APIS_CLASS.GCM_REG_API_ADMIN;

    // the GCM sender of the student registrations; the staff screens register with their own
    static final String SENDER_ID = "school-gcm-sender";

    static final String DISPLAY_MESSAGE_ACTION = "com.androidhive.pushnotifications.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";

    private CommonUtilities() {
    }

    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
