/*
 * Sends a student's or guest's GCM registration id and profile ids to the school server as a form
 * POST. register builds the fields, registerOn posts them and reports the outcome, and post does
 * the HTTP work. The network call runs on the calling thread, so callers must be off the Android
 * main thread.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores a student's or guest's device on the school server (CommonUtilities.SERVER_URL), then
 * marks it registered and tells the waiting screen.
 */
public final class ServerUtilities {

    private ServerUtilities() {
    }

    public static void register(Context context, String reg_id, String email, String regId, String mobile,
                                String pin, String classid, String mcid, String busid, int admin) {
        // LinkedHashMap keeps insertion order, so the body lists the fields in exactly this order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("gcm_regid", regId);
        params.put("mobile", mobile);
        params.put("reg_id", reg_id);
        // t_id is always "0" on this student and guest path.
        params.put("t_id", "0");
        params.put("email", email);
        params.put("busid", busid);
        params.put("classid", classid);
        params.put("mcid", mcid);
        params.put("g_pin", pin);
        params.put("admin", String.valueOf(admin));
        registerOn(context, CommonUtilities.SERVER_URL, params);
    }

    /**
     * Only IOException is handled. On failure the device is not marked as registered, and the
     * broadcast message carries the exception text.
     */
    static void registerOn(Context context, String url, Map<String, String> params) {
        try {
            post(url, params);
            GCMRegistrar.setRegisteredOnServer(context, true);
            CommonUtilities.displayMessage(context, "Device registered on the server");
        } catch (IOException e) {
            Log.e("ServerUtilities", "register failed", e);
            CommonUtilities.displayMessage(context, "Could not register the device: " + e.getMessage());
        }
    }

    static void post(String endpoint, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Only the values are URL-encoded; keys are written as they are. A null value is sent
            // empty, so a null mobile gives "mobile=".
            body.append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Fixed-length mode sends the Content-Length up front and streams the body without
            // buffering it.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
            InputStream in = conn.getInputStream();
            // The response is read to the end and thrown away; its content is not used.
            while (in.read() != -1) {
                // drain
            }
            in.close();
        } finally {
            conn.disconnect();
        }
    }
}
