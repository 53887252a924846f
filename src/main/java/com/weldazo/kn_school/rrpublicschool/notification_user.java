/*
 * Lists notifications for a signed-in user or a guest. onCreate reads the default preferences and,
 * depending on guest_user, calls for_guest or for_user. Both methods post to the notification API,
 * parse the data array, add each entry whose desc lacks for_tea to a list the adapter holds, then
 * refresh the ListView and close a progress dialog they both use. They differ only in getParams:
 * the user version sends registration, class, mc and bus ids from preferences, and the guest
 * version sends empty strings. Guests also get the action bar hidden and a guest background image.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.notifications_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.notification_property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class notification_user extends ActionBarActivity {
    /**
     * Both request paths add to this list and the adapter reads it. Replies append without
     * clearing, so a second reply adds its entries after the first ones.
     */
    private List<notification_property>  notification_list = new ArrayList<notification_property>();
    private ListView listview;
    private notifications_adapter adapter;
    String busid,classid,mcid,regid;
    JSONObject jobj;
    JSONArray jaary;
    /**
     * There is one dialog for the screen, built in onCreate and shown by whichever request method
     * runs; both listeners of each request dismiss it.
     */
    ProgressDialog pdialog;
    SharedPreferences sp;
    int isguest;
    RelativeLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        Drawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        getSupportActionBar().setIcon(colorDrawable);

        try
        {
            // sp must be set before either request method runs, because getParams and the guest
            // check below both read it.
            sp=PreferenceManager.getDefaultSharedPreferences(notification_user.this);
            // The dialog is configured here but only shown inside for_user or for_guest, so it has
            // to exist before they are called.
            pdialog=new ProgressDialog(notification_user.this);
            pdialog.setMessage("Loading...");
            pdialog.setCancelable(true);
            pdialog.setIndeterminate(false);
            if(sp.getInt("guest_user", 0)==1)
            {
                isguest=1;
                for_guest();
            }
            else
            {
                isguest=0;
                // If classid, regid, busid or mcid is missing, getString returns null and trim
                // throws. The empty catch swallows that exception and for_user is never called,
                // leaving the list empty.
                classid=sp.getString("classid",null).trim();
                regid=sp.getString("regid",null).trim();
                busid=sp.getString("busid",null).trim();
                mcid=sp.getString("mcid",null).trim();
                for_user();

            }
        }
        catch (Exception ee)
        {

        }
            //code for guest starts
            if (sp.getInt("guest_user", 0) == 1) {
                ll = (RelativeLayout) findViewById(R.id.ll);
                getSupportActionBar().hide();
                ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_notification));

            }
            //code for guest ends

            listview = (ListView) findViewById(R.id.listview);
            // The adapter is created after the request is queued. This works because Volley
            // delivers replies on the main thread, so onResponse cannot run before onCreate has
            // returned and the adapter has been set.
            adapter = new notifications_adapter(notification_user.this, notification_list);
            listview.setAdapter(adapter);
    }

    /**
     * Posts the user's ids to the notification API and appends the entries it returns. getParams
     * reads the ids from preferences again rather than using the trimmed fields set in onCreate.
     */
    public void for_user()
    {
        pdialog.show();
        StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.NOTIFICATION_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA", response.toString());
                        try {
                            // The reply must be an object with a data array. Each element needs
                            // desc, title, img, date and notiname; a missing key throws and ends
                            // the loop, and the entries added so far are kept.
                            jaary = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < jaary.length(); i++) {
                                notification_property obj = new notification_property();
                                jobj = (JSONObject) jaary.get(i);
                                String dr=jobj.getString("desc");
                                // notifications marked "for_tea" are kept out of the list
                                if(dr.contains("for_tea"))
                                {
                                        obj.setTitle(jobj.getString("title"));
                                        obj.setIMG(jobj.getString("img"));
                                        obj.setDesc(jobj.getString("desc"));
                                        obj.setDate(jobj.getString("date"));
                                        obj.setSendername(jobj.getString("notiname"));
                                        notification_list.remove(obj);
                                }
                                else
                                {
                                    // Example: for entries with desc "exam tomorrow" and "meeting
                                    // for_tea", only the first is added to the list.
                                    obj.setTitle(jobj.getString("title"));
                                    obj.setIMG(jobj.getString("img"));
                                    obj.setDesc(jobj.getString("desc"));
                                    obj.setDate(jobj.getString("date"));
                                    obj.setSendername(jobj.getString("notiname"));
                                    notification_list.add(obj);
                                }

                            }
                        } catch (Exception e) {
                        }

                        // These calls run after the catch, so the list refreshes and the dialog
                        // closes whether or not parsing succeeded.
                        adapter.notifyDataSetChanged();
                        pdialog.dismiss();


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                // An error whose message is exactly the text java.lang.NullPointerException is
                // reported as no new notifications; every other error shows the generic message.
                // Both branches close the dialog first.
                if("java.lang.NullPointerException".equals(arg0.getMessage()))
                {
                    pdialog.dismiss();
                    Toast.makeText(notification_user.this, "No new notifications", Toast.LENGTH_LONG).show();
                }
                else
                {
                    pdialog.dismiss();
                    Toast.makeText(notification_user.this, "Custom exception  :"+ APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // reg_id comes from the comp_regid key, not from the regid value trimmed in
                // onCreate. All four values are sent exactly as stored, without trimming.
                params.put("reg_id", sp.getString("comp_regid",null));
                params.put("class_id", sp.getString("classid",null));
                params.put("mc_id",sp.getString("mcid",null));
                params.put("busid",sp.getString("busid",null));

                // Logs the same four values that go into the body.
                Log.d("reg_id", sp.getString("comp_regid",null));
                Log.d("class_id", sp.getString("classid",null));
                Log.d("mc_id",sp.getString("mcid",null));
                Log.d("busid",sp.getString("busid",null));
                return params;
            }
        };

        // A new queue is created and started for every request.
        RequestQueue requestQueue = Volley.newRequestQueue(notification_user.this);
        requestQueue.add(reqobj);
    }
    /**
     * Uses the same endpoint, parsing, for_tea rule and error handling as for_user; only the
     * request body differs.
     */
    public void for_guest()
    {
        pdialog.show();
        StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.NOTIFICATION_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA", response.toString());
                        try {
                            jaary = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < jaary.length(); i++) {
                                notification_property obj = new notification_property();
                                jobj = (JSONObject) jaary.get(i);
                                String dr=jobj.getString("desc");
                                // notifications marked "for_tea" are kept out of the list
                                if(dr.contains("for_tea"))
                                {
                                        obj.setTitle(jobj.getString("title"));
                                        obj.setIMG(jobj.getString("img"));
                                        obj.setDesc(jobj.getString("desc"));
                                        obj.setDate(jobj.getString("date"));
                                        obj.setSendername(jobj.getString("notiname"));
                                        notification_list.remove(obj);
                                }
                                else
                                {
                                    obj.setTitle(jobj.getString("title"));
                                    obj.setIMG(jobj.getString("img"));
                                    obj.setDesc(jobj.getString("desc"));
                                    obj.setDate(jobj.getString("date"));
                                    obj.setSendername(jobj.getString("notiname"));
                                    notification_list.add(obj);
                                }

                            }
                        } catch (Exception e) {
                        }

                        adapter.notifyDataSetChanged();
                        pdialog.dismiss();


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if("java.lang.NullPointerException".equals(arg0.getMessage()))
                {
                    pdialog.dismiss();
                    Toast.makeText(notification_user.this, "No new notifications", Toast.LENGTH_LONG).show();
                }
                else
                {
                    pdialog.dismiss();
                    Toast.makeText(notification_user.this, "Custom exception  :"+ APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The four keys are sent with empty values rather than left out, so the body has
                // the same shape as the user request.
                params.put("reg_id", "");
                params.put("class_id", "");
                params.put("mc_id","");
                params.put("busid","");

                // Logs the stored busid; that value is not part of this request.
                Log.d("bus_idds",""+sp.getString("busid",null));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(notification_user.this);
        requestQueue.add(reqobj);
    }

}
