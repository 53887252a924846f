/*
 * Dashboard activity for a student or a guest. On start it settles which student id to use and
 * writes the related ids into the default preferences. It then fetches the current session in the
 * background and lists the screens. ENTRIES and SCREENS are parallel arrays, so a row's position
 * picks both its label and its activity. Suggestion is the one entry that, for non-guests, first
 * fetches the student profile and opens only if that lookup works.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.StudentAttandance.AttendanceActivity;
import com.weldazo.kn_school.rrpublicschool.StudentAttandance.StudentAttandance;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The student's and guest's dashboard. It stores the ids the student screens read from the default
 * preferences (regid, stu_id, classid, mcid, busid, session, sessionid, studentlogin) and opens
 * each screen.
 */
public class Home extends AppCompatActivity {

    /**
     * Must match SCREENS in length and order, because open() uses the clicked position to index
     * SCREENS.
     */
    static final String[] ENTRIES = {"Profile", "Fee account", "Timetable", "Notices", "Suggestion",
            "Homework", "Exams", "Results", "Attendance", "Calendar", "Complaints"};
    static final Class<?>[] SCREENS = {profile.class, myaccount.class, time_table.class, notification_user.class,
            Suggestion.class, Homework.class, Exams.class, Result.class, AttendanceActivity.class,
            StudentAttandance.class, complaints.class};

    SharedPreferences sp;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A launch with no extras gets an empty Bundle, so the lookups below return their defaults
        // and do not fail.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The user is a guest when the stored flag is 1 or the caller passed id "0". A guest uses
        // id "0" and "0" for class, mc and bus.
        boolean guest = sp.getInt("guest_user", 0) == 1 || "0".equals(b.getString("id"));
        id = guest ? "0" : b.getString("id", "");
        // With no id in the intent, the id falls back to comp_regid, then to last_id, then to
        // empty.
        if (id.length() == 0) {
            id = sp.getString("comp_regid", sp.getString("last_id", ""));
        }
        SharedPreferences.Editor e = sp.edit();
        e.putString("regid", id);
        e.putString("stu_id", id);
        // Each id prefers the intent extra, then the value saved under the student id as a prefix,
        // then "0". For example, with id 42 it reads "42class_id".
        e.putString("classid", guest ? "0" : b.getString("class_id", sp.getString(id + "class_id", "0")));
        e.putString("mcid", guest ? "0" : b.getString("mc_id", sp.getString(id + "mc_id", "0")));
        e.putString("busid", guest ? "0" : b.getString("bus_id", sp.getString(id + "bus_id", "0")));
        // signed in: the launcher comes straight back here, and Exams shows the student's own list
        e.putString("studentlogin", "1");
        // commit writes synchronously, so the values are already stored before any screen opened
        // from the list reads them.
        e.commit();
        setTitle(guest ? "Guest" : sp.getString("stu_name", "Home"));
        // The request is asynchronous, so session and sessionid may hold older values until the
        // response arrives.
        load_session(this);

        ListView list = (ListView) findViewById(R.id.home_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ENTRIES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                open(position);
            }
        });
    }

    void open(int position) {
        // Guests skip the profile lookup and open Suggestion like any other entry, with only the
        // id extra.
        if (SCREENS[position] == Suggestion.class && sp.getInt("guest_user", 0) != 1) {
            open_suggestion();
            return;
        }
        Intent i = new Intent(this, SCREENS[position]);
        i.putExtra("id", id);
        startActivity(i);
    }

    /** The current session, which the exams and results screens read (staff screens too). */
    static void load_session(final Context context) {
        // Each call builds a new Volley queue, and this POST sends no parameters.
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, APIS_CLASS.CUR_SESSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject ob = new JSONObject(response);
                    // Both values are read before anything is saved. If either field is missing,
                    // the catch shows the toast and neither key is written.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("session", ob.getString("session"))
                            .putString("sessionid", ob.getString("sessionid")).commit();
                } catch (Exception ex) {
                    Toast.makeText(context, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /** Suggestion is prefilled with the parents' names and mobiles from the student's profile. */
    void open_suggestion() {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, APIS_CLASS.PROFILE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first student in the array is used. An empty array or a missing
                    // field lands in the catch, which shows the error and does not open
                    // Suggestion.
                    JSONObject st = new JSONObject(response).getJSONArray("student").getJSONObject(0);
                    Intent i = new Intent(Home.this, Suggestion.class);
                    i.putExtra("regid", id);
                    // regid and sid both carry the same student id, and email is sent empty.
                    i.putExtra("sid", id);
                    i.putExtra("fname", st.getString("father"));
                    i.putExtra("mname", st.getString("mother"));
                    i.putExtra("email", "");
                    i.putExtra("fmobile", st.getString("mobile"));
                    i.putExtra("mmobile", st.getString("mmobile"));
                    startActivity(i);
                } catch (Exception ex) {
                    Toast.makeText(Home.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Home.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The profile is looked up by the resolved student id, which is "0" for a guest.
                params.put("sid", id);
                return params;
            }
        });
    }
}
