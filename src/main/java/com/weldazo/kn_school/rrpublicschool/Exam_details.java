/*
 * Fetches the timetable of one exam and lists it. onCreate reads the exam and session ids from the
 * launching intent, binds an exam_desc_adapter to the examlist field and posts a Volley request.
 * The response listener turns each element of the reply's "exams" array into an
 * exam_desc_property, appends it to examlist and then refreshes the adapter. All of this runs
 * inside one onCreate call, so the list is loaded once per activity instance.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.exam_desc_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.exam_desc_property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the timetable rows of one exam. The caller must pass "examid", "sessionid" and the class's
 * "mcid" as extras; all are sent in the request.
 */
public class Exam_details extends ActionBarActivity{
    private List<exam_desc_property> examlist = new ArrayList<>();
    private ListView listview;
    private exam_desc_adapter adapter;
    JSONObject jobj;
    JSONArray jaary;
    ProgressDialog pDialog;
    SharedPreferences sp;
    String sessionid,examid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_desc);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        try {
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            Intent i = getIntent();
            // Without any extras getExtras returns null, the next line throws, and the outer catch
            // ends onCreate before the request is queued, leaving the list empty.
            Bundle b = i.getExtras();
            examid = b.getString("examid");
            sessionid = b.getString("sessionid");
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            // The dialog cannot be cancelled; the answer or the error dismisses it.
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            listview = (ListView) findViewById(R.id.list);
            // The response listener appends to this same examlist and then calls
            // notifyDataSetChanged, so rows show up only after the reply arrives.
            adapter = new exam_desc_adapter(this, examlist);
            listview.setAdapter(adapter);

                pDialog.show();
                // Volley runs the POST off the main thread and delivers both listeners on the main
                // thread, so they may touch the views and examlist directly.
                StringRequest reqobj = new StringRequest(Request.Method.POST,APIS_CLASS.EXAM_DETAILS, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA", response.toString());
                        try {
                            // The reply must be a JSON object holding an "exams" array, and each
                            // element needs all seven keys read below. getString throws on a
                            // missing key, which ends the loop there and keeps the rows added
                            // before it.
                            jaary = new JSONObject(response).getJSONArray(
                                    "exams");
                            for (int i = 0; i < jaary.length(); i++) {
                                exam_desc_property obj = new exam_desc_property();
                                jobj = (JSONObject) jaary.get(i);
                                obj.setExamdate(jobj.getString("examdate"));
                                obj.setSubject(jobj.getString("subject"));
                                obj.setSyllabus(jobj.getString("syllabus"));
                                obj.setRemarks(jobj.getString("remarks"));
                                obj.setDay_name(jobj.getString("dayname"));
                                obj.setIntime(jobj.getString("intime"));
                                obj.setOuttime(jobj.getString("outtime"));
                                examlist.add(obj);
                            }

                        } catch (Exception ex) {

                        }
                        // Reached whether or not parsing succeeded, so the dialog closes after any
                        // reply.
                        pDialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(Exam_details.this,
                                APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("examid",examid);
                        params.put("sessionid", sessionid);
                        // The class id is read from the launching bundle each time getParams runs
                        // and is trimmed, while the exam and session ids are sent as received; the
                        // key sent here is mc_id, not the extra's name mcid.
                        params.put("mc_id",b.getString("mcid").trim());
                        return params;
                    }
                };
                // A fresh request queue is created for this single request.
                RequestQueue requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(reqobj);

        }catch(Exception ex){

        }

    }
}
