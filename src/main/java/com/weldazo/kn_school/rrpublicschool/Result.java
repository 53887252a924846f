/*
 * Shows a student's marks for one exam picked from a spinner. onCreate reads the student id,
 * session and class id from the default shared preferences. A guest user (guest_user == 1) gets a
 * fixed background and no network calls; any other user triggers get_exam, which fills the spinner
 * through getdata_exam. Picking an exam stores its id and sends two posts to the same results
 * endpoint: get_result rebuilds the per-subject list behind Result_adapter, and get_result_2 fills
 * the total, grade, rank and remarks views. All requests share one lazily created Volley queue,
 * which onDestroy stops.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.Result_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.Result_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener, so choosing an exam is the only thing that starts a result
 * fetch.
 */
public class Result extends ActionBarActivity implements AdapterView.OnItemSelectedListener{
    ListView grd_view;
    ProgressDialog pdialog;
    LinearLayout ll,l2;
    Spinner exam_spinner;
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * then followed by notifyDataSetChanged rather than replaced.
     */
    private List<Result_model> resultList = new ArrayList<>();
    Result_adapter adapter;
    TextView rank,grand_total,over_all_grade,session_text,remarks;
    /**
     * These two fields are overwritten by every response callback that parses JSON, so they only
     * hold the most recent parse.
     */
    JSONObject jobj;
    JSONArray jaary;
    SharedPreferences sp;
    String stu_id;
    /**
     * Parallel lists: the name at index i and the id at index i come from the same JSON element,
     * and a spinner position indexes both.
     */
    public ArrayList<String> examlist,examidlist;
    /**
     * examid is set on each selection; sessionid is only read when a "session" preference exists
     * and otherwise stays null.
     */
    String examid,sessionid;
    SharedPreferences.Editor e;
    JSONArray result;
    String mcid;
    /**
     * Created on first use by whichever request method runs first and then reused by all three.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        session_text = (TextView)findViewById(R.id.session_text);
        grand_total = (TextView)findViewById(R.id.grand_total);
        over_all_grade = (TextView)findViewById(R.id.over_all_grade);
        rank = (TextView)findViewById(R.id.rank);
        remarks = (TextView)findViewById(R.id.remarks_holder);
        exam_spinner= (Spinner)findViewById(R.id.spinner_exam);
        // Once getdata_exam sets the adapter, the spinner reports its first selection through
        // onItemSelected, so the first exam's result loads without a tap.
        exam_spinner.setOnItemSelectedListener(this);

        try {
            sp = PreferenceManager.getDefaultSharedPreferences(Result.this);
            stu_id = sp.getString("stu_id", null);
            try{
                // The session label and sessionid are taken only when "session" is stored; without
                // it both the label and sessionid stay unset.
                if(sp.getString("session",null)!= null) {
                    session_text.setText(sp.getString("session", null));
                    sessionid=sp.getString("sessionid",null);
                }
            }
            catch (Exception ex){

            }
            ActionBar ab=getSupportActionBar();
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
            ab.setIcon(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
            examlist = new ArrayList<String>();
            examidlist = new ArrayList<String>();
            grd_view = (ListView) findViewById(R.id.listview_result);
            adapter = new Result_adapter(this, resultList);
            grd_view.setAdapter(adapter);
            // Guest path: mcid is "0", the l2 section and the action bar are hidden, and get_exam
            // is not called, so the spinner stays empty and no result request is sent.
            if (sp.getInt("guest_user", 0) == 1) {
                mcid = "0";
                ll = (LinearLayout) findViewById(R.id.layout_result);
                l2 = (LinearLayout) findViewById(R.id.l2);
                l2.setVisibility(View.GONE);
                ab.hide();
                ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_result));
            } else {
                // For a signed-in student the class id comes from preferences and is sent by
                // get_exam as class_id.
                mcid = sp.getString("mcid", null);
                get_exam();
            }

        }
        catch (Exception e){

        }

    }
    /**
     * Shows a cancelable progress dialog and posts stu_id, examid and sessionid. Each element of
     * the response's "results" array becomes one Result_model with seven string fields, in array
     * order.
     */
    public void get_result() {
        try {
            pdialog = new ProgressDialog(this);
            pdialog.setCancelable(true);
            pdialog.setMessage("Loading your result...");
            pdialog.setIndeterminate(false);
            pdialog.show();
            StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.RESULTS_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA",response.toString());
                            // Clearing before parsing means the previous exam's rows disappear
                            // even if this response fails to parse. A failure partway through
                            // keeps only the rows read before it.
                            resultList.clear();
                            try{
                                jaary = new JSONObject(response).getJSONArray("results");
                                for (int i = 0; i < jaary.length(); i++) {
                                    Result_model obj = new Result_model();
                                    jobj =(JSONObject) jaary.get(i);
                                    obj.setSubject(jobj.getString("subject"));
                                    obj.setMax_marks_t(jobj.getString("maxmarks_th"));
                                    obj.setObt_marks_t(jobj.getString("marksobt_th"));
                                    obj.setMax_marks_p(jobj.getString("maxmarks_p"));
                                    obj.setObt_marks_p(jobj.getString("marksobt_p"));
                                    obj.setGrade(jobj.getString("grade"));
                                    obj.setTotal(jobj.getString("total"));
                                    resultList.add(obj);
                                }
                            }
                            catch (Exception e){

                            }
                            // Runs after the try block whether or not parsing succeeded, so the
                            // list view always matches whatever resultList now holds.
                            adapter.notifyDataSetChanged();

                            pdialog.dismiss();
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            pdialog.dismiss();
                            // Shown on network or HTTP failure; the dialog is dismissed first so
                            // it does not stay over the toast.
                            Toast.makeText(Result.this,  APIS_CLASS.MESSAGE_ERROR+""+arg0.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    // Volley calls this when it builds the request body, so examid and sessionid
                    // are read at send time, not when get_result was called.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("stu_id", stu_id);
                    params.put("examid", examid);
                    params.put("sessionid", sessionid);
                    Log.d("stu_id",stu_id);
                    Log.d("examid",examid);
                    Log.d("sessionid",sessionid);
                    return params;
                }

            };
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(Result.this);
            }
            requestQueue.add(reqobj);

        }
        catch (Exception e){

        }
    }
    /**
     * Posts class_id (mcid) and sessionid to the exam endpoint and passes the response's "exam"
     * array to getdata_exam. A network error is ignored, leaving the spinner empty.
     */
    private void get_exam(){
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.EXAM_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                jaary = jobj.getJSONArray("exam");
                                getdata_exam(jaary);

                            } catch (JSONException e) {
                                e.printStackTrace();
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
                    params.put("class_id", mcid);
                    params.put("sessionid", sessionid);
                    Log.d("mcid",mcid);
                    Log.d("sessionid",sessionid);
                    return params;
                }

            };
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(Result.this);
            }
            requestQueue.add(stringRequest);
        }
        catch (Exception e){

        }

    }

    /**
     * Appends each element's exam_name and exam_id to the two lists. An element that throws is
     * logged and the loop moves on. The spinner adapter is then built over examlist, in the same
     * order as examidlist.
     */
    private void getdata_exam(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                examlist.add(json.getString("exam_name"));
                examidlist.add(json.getString("exam_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        exam_spinner.setAdapter(new ArrayAdapter<String>(Result.this, android.R.layout.simple_spinner_dropdown_item, examlist));

    }
    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers so queued requests are not sent after the screen is
        // gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Works because the spinner adapter was built from examlist, whose order matches
        // examidlist. For example, position 1 gives the id from the second "exam" element.
        examid=examidlist.get(position);
        // Blanking the four summary views first keeps the previous exam's figures from showing
        // while the new request is pending or if its response lacks them.
        rank.setText("");
        grand_total.setText("");
        over_all_grade.setText("");
        remarks.setText("");
        // Both requests hit RESULTS_API with the same parameters. get_result fills the subject
        // list and shows the dialog; get_result_2 only fills the summary views.
        get_result();
        get_result_2();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Reads the same "results" array but writes all four summary views for every element, so the
     * last element's total_marks, total_grade, rank and total_remarks stay shown. With three
     * subjects, the third element's values win. A missing key stops the loop, leaving earlier
     * values in place.
     */
    public void get_result_2(){
        try {

            StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.RESULTS_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA",response.toString());
                            try{
                                jaary = new JSONObject(response).getJSONArray("results");
                                for (int i = 0; i < jaary.length(); i++) {
                                    jobj =(JSONObject) jaary.get(i);
                                    grand_total.setText(jobj.getString("total_marks"));
                                    over_all_grade.setText(jobj.getString("total_grade"));
                                    rank.setText(jobj.getString("rank"));
                                    remarks.setText(jobj.getString("total_remarks"));
                                }
                            }
                            catch (Exception e){

                            }
                            // Only refreshes the subject list; the summary views were already set
                            // directly above.
                            adapter.notifyDataSetChanged();

                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // No dialog is opened by this request, so the error path only shows a
                            // toast.
                            Toast.makeText(Result.this,  APIS_CLASS.MESSAGE_ERROR+""+arg0.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("stu_id", stu_id);
                    params.put("examid", examid);
                    params.put("sessionid", sessionid);

                    return params;
                }

            };
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(Result.this);
            }
            requestQueue.add(reqobj);

        }
        catch (Exception e){

        }

    }
}
