/*
 * Shows the staff notices. An empty list is bound to the adapter at once, then a single POST to
 * APIS_CLASS.ADMIN_NOT_LIST fills it when the answer arrives. Each element of the answer's "data"
 * array becomes a notification_property row that the adapter renders. Any parse or network failure
 * shows APIS_CLASS.MESSAGE_ERROR as a long toast.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.notifications_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.notification_property;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices sent to staff (ADMIN_NOT_LIST), listed like notification_user lists a student's.
 */
public class notification_admin extends AppCompatActivity {

    /**
     * The adapter reads this same list, so rows are appended here and then announced through
     * notifyDataSetChanged.
     */
    private final List<notification_property> notification_list = new ArrayList<notification_property>();
    notifications_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        ListView listview = (ListView) findViewById(R.id.listview);
        adapter = new notifications_adapter(this, notification_list);
        listview.setAdapter(adapter);
        // The request sends no form fields. Volley delivers the answer or the error on the main
        // thread, after onCreate has returned.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, APIS_CLASS.ADMIN_NOT_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Every element must carry title, img, desc, date and notiname,
                            // because getString throws on a missing key and ends the loop.
                            JSONArray data = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = data.getJSONObject(i);
                                notification_property obj = new notification_property();
                                obj.setTitle(jobj.getString("title"));
                                obj.setIMG(jobj.getString("img"));
                                obj.setDesc(jobj.getString("desc"));
                                obj.setDate(jobj.getString("date"));
                                obj.setSendername(jobj.getString("notiname"));
                                notification_list.add(obj);
                            }
                            // Called once after all rows are added, so the list redraws a single
                            // time.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // If parsing fails part-way, the rows already added stay in the list,
                            // but notifyDataSetChanged is skipped.
                            Toast.makeText(notification_admin.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(notification_admin.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
            }
        }));
    }
}
