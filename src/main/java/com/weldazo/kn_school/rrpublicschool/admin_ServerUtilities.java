/*
 * Builds the form for a staff device registration and hands it to ServerUtilities.registerOn with
 * the admin registration URL. The form carries the push registration id, mobile, teacher id, email
 * and admin flag, with "reg_id" always "0".
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores a staff member's device on the school server (CommonUtilities.SERVER_URL_ADMIN).
 */
public final class admin_ServerUtilities {

    private admin_ServerUtilities() {
    }

    public static void register(Context context, String teacherid, String email, String regId, String mobile, int admin) {
        // A LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("gcm_regid", regId);
        params.put("mobile", mobile);
        params.put("reg_id", "0");
        params.put("t_id", teacherid);
        params.put("email", email);
        params.put("admin", String.valueOf(admin));
        ServerUtilities.registerOn(context, CommonUtilities.SERVER_URL_ADMIN, params);
    }
}
