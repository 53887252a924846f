/*
 * Stand-in for the GCM client library's GCMRegistrar (not served by any registry; GCM is a push
 * service that can't be had here). It keeps the registration id and the on-server mark on the
 * device, and register() plays GCM's part: it makes a new registration id and hands it to the
 * app's intent service (<package>.GCMIntentService) with GCM's REGISTRATION action.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_SENDER = "sender";

    private GCMRegistrar() {
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return store(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = UUID.randomUUID().toString();
        store(context).edit().putString("regId", regId).putBoolean("onServer", false).commit();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        intent.putExtra(EXTRA_SENDER, senderIds.length > 0 ? senderIds[0] : "");
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return store(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        store(context).edit().putBoolean("onServer", flag).commit();
    }

    public static void onDestroy(Context context) {
    }
}
