/*
 * Fills a list of suggestion rows. Each row shows the suggestion text, the sender's name and
 * mobile number, and the student's name and class, and lets the user call the number or confirm
 * the suggestion. Confirming opens a remark dialog. On OK, the remark becomes the message of two
 * POST requests, one to an Android push endpoint and one to an iOS endpoint, both addressed by the
 * row's registration id, plus a status update for the suggestion id. Rows, dialog and requests
 * share state through instance fields, which the request bodies read when Volley builds them. When
 * the status update answers, the host activity restarts so the list reloads.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.APIS_CLASS;
import com.weldazo.kn_school.rrpublicschool.Models.suggestion_model;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class suggestion_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * getCount, getItem and every row read this list directly; the constructor keeps the caller's
     * list itself rather than a copy.
     */
    public List<suggestion_model> suggestion_data;
    /**
     * These view references are overwritten on every getView call, so they point at the last row
     * bound, not at any particular row.
     */
    TextView suggestion, name, mobile, stuclass, stuname;
    int position;
    FloatingActionButton confirmsugg;
    /**
     * m, suggid and regid are set by the confirm click and read later by the dialog and the
     * request bodies, so they describe the most recently confirmed row.
     */
    suggestion_model m;
    String suggid;
    AlertDialog alertbox;
    /**
     * Loaded in getView and read for the tname and idteacher values placed in the push request
     * bodies.
     */
    SharedPreferences sp;
    /**
     * Remark typed in the dialog; it is the message field of both push requests and must be set
     * before they are queued.
     */
    String notmessage;
    AlertDialog.Builder alertDialogBuilder;
    String regid;

    public suggestion_adapter(Activity activity, List<suggestion_model> suggestion_data) {
        this.activity = activity;
        this.suggestion_data = suggestion_data;
    }

    @Override
    public int getCount() {
        // Row count follows the list size, so an empty list shows no rows.
        return suggestion_data.size();
    }

    @Override
    public Object getItem(int location) {
        return suggestion_data.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches an item only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.position = position;
        // The inflater is fetched on first use and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is and only a fresh one is inflated; all views are rebound
        // below in either case.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.admin_view_not_item, null);
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Background alternates by position: even rows (0, 2, …) get the first tint and odd rows
        // (1, 3, …) the second. It is set on every call because a recycled row may carry the other
        // colour.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.rgb(173, 216, 230));
        } else {
            convertView.setBackgroundColor(Color.rgb(255, 255, 204));
        }
        suggestion = (TextView) convertView.findViewById(R.id.suggestion);
        name = (TextView) convertView.findViewById(R.id.name);
        mobile = (TextView) convertView.findViewById(R.id.mobile);
        confirmsugg = (FloatingActionButton) convertView.findViewById(R.id.confirmsuggestion);
        stuname = (TextView) convertView.findViewById(R.id.stuname);
        stuclass = (TextView) convertView.findViewById(R.id.stuclass);

        m = suggestion_data.get(position);
        suggestion.setText(m.getSuggestion());
        name.setText(m.getName());
        mobile.setText(m.getMobile());
        stuname.setText(m.getStu_name());
        stuclass.setText(m.getClass_name());

        // The listener uses the final position parameter, so it reads the row it was attached to
        // even after the shared fields have moved on to other rows.
        confirmsugg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are copied into fields because the dialog handler and the request bodies
                // run later and read them from there.
                m = suggestion_data.get(position);
                suggid = m.getSuggid();
                regid = m.getRegID();
                showInputDialog();
            }

        });

        // A tap starts a direct call to the row's number; for example, mobile 12345 becomes the
        // URI tel:12345.
        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile_no = suggestion_data.get(position).getMobile();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+ mobile_no));
                // The call starts only if CALL_PHONE is already granted; otherwise the tap does
                // nothing, and no permission is requested here.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    activity.startActivity(callIntent);
                }
            }
        });

        return convertView;
    }

    /**
     * Posts the stored suggestion id to the status endpoint. The body is built from the suggid
     * field when Volley sends the request, so it marks the last confirmed suggestion.
     */
    public void updateflag() {
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST,
                        APIS_CLASS.UPDATE_SUG_STATUS,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("response",response);
                                // The body is only logged and compared, and both branches restart
                                // the activity. Any successful HTTP answer therefore reloads the
                                // screen, while a network or server error leaves it unchanged.
                                if (response.trim().equals("success\":1,\"message\":\"suggestion status updated")) {
                                    refreshactivity();
                                } else {
                                    try {
                                        refreshactivity();
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("suggid", suggid);
                return params;
            }
        };
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    /**
     * Restarts the host activity with its own launching intent, finishing the current instance
     * first so the list is rebuilt from scratch.
     */
    public void refreshactivity() {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Sends the remark as an Android push to devices registered under folio_no. The body carries
     * the message, a lookup statement built from folio_no, zero for the class, bus, mcid and guest
     * fields, and the sender's name and teacher id from preferences.
     */
    public void send_msg(final String folio_no) {
        try {
            StringRequest stringRequest =
                    new StringRequest(Request.Method.POST,
                            APIS_CLASS.SEND_FIREBASE,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Log.d("data", response.toString());
                                        // The reply is parsed for its success value, but the
                                        // result is not used, and any parse failure is swallowed.
                                        JSONObject json = new JSONObject(response);
                                        Integer.parseInt(json.getString("success"));
                                    } catch (Exception e) {

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("message", notmessage);
                            // folio_no is placed into the statement text unchanged; for example,
                            // 42 gives WHERE reg_id=42 and inactive='0'.
                            String query = "SELECT  gcm_regid FROM gcm_users " +
                                    " WHERE reg_id=" + folio_no + " and inactive='0';";
                            params.put("query", query);
                            params.put("classid", "0");
                            params.put("regid", folio_no);
                            params.put("busid", "0");
                            params.put("mcid", "0");
                            params.put("guest", "0");
                            // A missing preference key puts a null value into the map.
                            params.put("circ_name", sp.getString("tname", null));
                            params.put("t_id", sp.getString("idteacher", null));

                            Log.d("param folio", folio_no);


                            Log.d("message", notmessage);
                            return params;
                        }
                    };
            // Allows a 10-second timeout per attempt, with Volley's default retry count and
            // backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog that can't be dismissed by back or outside taps. It relies on the suggid and
     * regid fields set by the confirm click.
     */
    protected void showInputDialog() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
        View promptView = layoutInflaterAndroid.inflate(R.layout.incremental, null);

        alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptView);

        final EditText editremark = (EditText) promptView.findViewById(R.id.remark);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OK stores the remark first, since both push bodies read notmessage. It then
                    // queues the Android push, the iOS push and the status update; the three run
                    // independently and none waits for another.
                    public void onClick(DialogInterface dialog, int id) {
                        notmessage = editremark.getText().toString();
                        send_msg(regid);
                        send_msg_ios(regid);
                        updateflag();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog: nothing is sent and the fields keep their
                    // values.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Same flow as send_msg, but it targets the iOS endpoint, looks up device tokens without the
     * inactive filter, and sends no teacher id.
     */
    public void send_msg_ios(final String folio_no) {
        try {
            StringRequest stringRequest =
                    new StringRequest(Request.Method.POST,
                            APIS_CLASS.SEND_NOTIFICATION_IOS,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Log.d("data", response.toString());
                                        JSONObject json = new JSONObject(response);
                                        Integer.parseInt(json.getString("success"));
                                    } catch (Exception e) {

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("message", notmessage);
                            String query = "SELECT  devicetoken FROM ios_users " +
                                    " WHERE reg_id=" + folio_no + ";";
                            params.put("query", query);
                            params.put("classid", "0");
                            params.put("regid", folio_no);
                            params.put("busid", "0");
                            params.put("mcid", "0");
                            params.put("guest", "0");
                            params.put("circ_name", sp.getString("tname", null));

                            Log.d("suggestion param folio", folio_no);


                            Log.d("message", notmessage);
                            return params;
                        }
                    };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
        }
    }
}
