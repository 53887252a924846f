/*
 * Shows one student's attendance records for a chosen month and lets the user step through months
 * and narrow the list to present, absent or holiday days. onCreate reads the student and class ids
 * from default shared preferences, takes the starting month from the device calendar, wires the
 * buttons and label taps, and loads the month with ItemAPI. ItemAPI and ItemAPI_filter each post
 * the ids, the month and a status code to the attendance endpoint. They parse the returned
 * "attendance" array into Model_Attendance rows, update the three count labels and install a fresh
 * AdapterAttendance on the RecyclerView. The month, status code, counts and row lists are activity
 * fields shared between the click handlers and the asynchronous response callbacks, so each
 * handler sets them before it starts a request.
 */
package com.weldazo.kn_school.rrpublicschool.StudentAttandance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.APIS_CLASS;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {
    ProgressDialog pdialog;
    JSONArray jsonArray;
    JSONObject jsonObject;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    private AdapterAttendance mAdapter;
    String  regid;
    ImageButton btn_previous,btn_next;
    TextView txt_month,txt_present,txt_absent,txt_holiday;

    /**
     * Month number 1 to 12 sent as the "month" request parameter; the label chains set it equal to
     * counter after every change.
     */
    int month;
    Calendar c;
    /**
     * counter tracks the displayed month as 1 to 12 and drives the wrap-around in both navigation
     * handlers. counter_A, counter_P and counter_H hold the absent, present and holiday tallies
     * shown in the labels. ItemAPI resets all three for each load, and ItemAPI_filter resets only
     * the one for its status.
     */
    int counter =0,counter_A=0,counter_P=0,counter_H=0;
    /**
     * After ItemAPI, myList holds the whole month. After a filtered load it holds only rows whose
     * status is none of A, P or H. myList_A, myList_P and myList_H collect rows of one status
     * during filtered loads and are emptied only by their own label's tap, before the request.
     */
    ArrayList<Model_Attendance> myList,myList_A,myList_P,myList_H;
    /**
     * strstatus is the status code sent with each request: empty for a full month, or "A", "P" or
     * "H" for a filter. The ItemAPI_filter response also reads it to decide which list to display.
     */
    String classid , strstatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        setTitle(" Attendance ");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3"))); 
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        //Current Month Name
        c = Calendar.getInstance();

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        // Both ids are null if they were never stored, and they are sent unchanged in every
        // request.
        regid = sp.getString("regid", null);
        classid = sp.getString("classid", null);

        btn_previous = (ImageButton)findViewById(R.id.btn_previous);
        btn_next = (ImageButton)findViewById(R.id.btn_next);
        txt_month = (TextView)findViewById(R.id.txt_month);

        txt_present = (TextView)findViewById(R.id.txt_present);
        txt_absent = (TextView)findViewById(R.id.txt_absent);
        txt_holiday = (TextView)findViewById(R.id.txt_holiday);

          // Calendar.MONTH counts from 0, so adding one gives the usual month number; for example,
          // in June it returns 5 and counter becomes 6.
          counter= c.get(Calendar.MONTH);
          counter ++;

        Log.d("next_month", "onClick: "+counter);

        // Turns counter into the month label and the numeric month. The same chain is repeated in
        // both navigation handlers, so a change to the labels must be made in all three places.
        if (counter==1) {
            txt_month.setText("January");
            month = 1;
        }
        else if (counter==2) {
            txt_month.setText("February");
            month = 2;
        }
        else if (counter==3) {
            txt_month.setText("March");
            month = 3;
        }
        else if (counter==4) {
            txt_month.setText("April");
            month = 4;
        }
        else if (counter==5) {
            txt_month.setText("May");
            month = 5;
        }
        else if (counter==6) {
            txt_month.setText("June");
            month = 6;
        }
        else if (counter==7) {
            txt_month.setText("July");
            month = 7;
        }
        else if (counter==8) {
            txt_month.setText("August");
            month = 8;
        }
        else if (counter==9) {
            txt_month.setText("September");
            month = 9;
        }
        else if (counter==10) {
            txt_month.setText("October");
            month = 10;
        }
        else if (counter==11) {
            txt_month.setText("November");
            month = 11;
        }
        else if (counter==12) {
            txt_month.setText("December");
            month = 12;
        }
        // Steps forward one month, wrapping from December (12) to January (1), then reloads the
        // full month.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (counter == 12) {
                    counter = 1;
                } else {
                    counter++;
                }

                if (counter==1) {
                    txt_month.setText("January");
                    month = 1;
                }
                else if (counter==2) {
                    txt_month.setText("February");
                    month = 2;
                }
                else if (counter==3) {
                    txt_month.setText("March");
                    month = 3;
                }
                else if (counter==4) {
                    txt_month.setText("April");
                    month = 4;
                }
                else if (counter==5) {
                    txt_month.setText("May");
                    month = 5;
                }
                else if (counter==6) {
                    txt_month.setText("June");
                    month = 6;
                }
                else if (counter==7) {
                    txt_month.setText("July");
                    month = 7;
                }
                else if (counter==8) {
                    txt_month.setText("August");
                    month = 8;
                }
                else if (counter==9) {
                    txt_month.setText("September");
                    month = 9;
                }
                else if (counter==10) {
                    txt_month.setText("October");
                    month = 10;
                }
                else if (counter==11) {
                    txt_month.setText("November");
                    month = 11;
                }
                else if (counter==12) {
                    txt_month.setText("December");
                    month = 12;
                }

                // Clearing the status and the list before ItemAPI makes the new month load
                // unfiltered and keeps the previous month's rows off screen while the request
                // runs.
                strstatus="";
                myList.clear();
                mAdapter.notifyDataSetChanged();
                ItemAPI();
                Log.d("next_month", "onClick: "+counter);

            }
        });

        // Steps back one month, wrapping from January to December; for example, counter 1 becomes
        // 12 and the label reads December.
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (counter==1) {
                    counter=12;
                } else {
                    counter--;
                }
                if (counter==1) {
                    txt_month.setText("January");
                    month = 1;
                }
                else if (counter==2) {
                    txt_month.setText("February");
                    month = 2;
                }
                else if (counter==3) {
                    txt_month.setText("March");
                    month = 3;
                }
                else if (counter==4) {
                    txt_month.setText("April");
                    month = 4;
                }
                else if (counter==5) {
                    txt_month.setText("May");
                    month = 5;
                }
                else if (counter==6) {
                    txt_month.setText("June");
                    month = 6;
                }
                else if (counter==7) {
                    txt_month.setText("July");
                    month = 7;
                }
                else if (counter==8) {
                    txt_month.setText("August");
                    month = 8;
                }
                else if (counter==9) {
                    txt_month.setText("September");
                    month = 9;
                }
                else if (counter==10) {
                    txt_month.setText("October");
                    month = 10;
                }
                else if (counter==11) {
                    txt_month.setText("November");
                    month = 11;
                }
                else if (counter==12) {
                    txt_month.setText("December");
                    month = 12;
                }

                strstatus="";
                myList.clear();
                mAdapter.notifyDataSetChanged();
                ItemAPI();
                Log.d("prev_month", "onClick: "+counter);

            }
        });

        // The lists and the first adapter are created after the navigation handlers are registered
        // but before any request. That order is enough because clicks and Volley responses run on
        // the main thread only after onCreate returns.
        myList = new ArrayList<>();
        myList_A = new ArrayList<>();
        myList_P = new ArrayList<>();
        myList_H = new ArrayList<>();
        mAdapter = new AdapterAttendance(myList, AttendanceActivity.this);

        // Errors from the RecyclerView setup or from starting the first request are shown as a
        // short toast rather than ending the activity.
        try {
            strstatus="";
            recyclerView = (RecyclerView) findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 16));

            // First load of the current month, with the status parameter left empty.
            ItemAPI();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Each label tap sets the status code, empties only that status's list, and asks the
        // server again for the same month with that filter.
        txt_present.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                strstatus="P";
                myList_P.clear();
                mAdapter.notifyDataSetChanged();
                ItemAPI_filter();
            }
        });

        txt_absent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                strstatus="A";
                myList_A.clear();
                mAdapter.notifyDataSetChanged();
                ItemAPI_filter();
            }
        });

        txt_holiday.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                strstatus="H";
                myList_H.clear();
                mAdapter.notifyDataSetChanged();
                ItemAPI_filter();
            }
        });

    }
    /**
     * Reloads the displayed month with the status in strstatus. Rows are sorted by their own
     * status field into myList_A, myList_P or myList_H, and any other status goes into myList.
     * Only the tally for the filtered status is recomputed, and the list chosen for the new
     * adapter follows strstatus at response time.
     */
    private void ItemAPI_filter() {


        // A new cancelable progress dialog is made for every request and dismissed on the success,
        // parse-failure and error paths.
        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                APIS_CLASS.GET_ATTENDANCE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The body must be a JSON object with an "attendance" array; anything
                            // else raises JSONException and skips the count updates.
                            JSONObject jsonObject1 = new JSONObject(response);
                            jsonArray = jsonObject1.getJSONArray("attendance");

                            // With no records, only the filtered tally is zeroed. For example,
                            // tapping Absent with present 20 and absent 3 leaves "Present - 20"
                            // and resets the absent label to plain "Absent".
                            if (jsonArray.length() == 0) {

                                Toast.makeText(AttendanceActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();

                                pdialog.dismiss();
                                counter_A = strstatus.equals("A") ? 0 : counter_A;
                                counter_P = strstatus.equals("P") ? 0 : counter_P;
                                counter_H = strstatus.equals("H") ? 0 : counter_H;
                                if (counter_H == 0) txt_holiday.setText("Holiday");
                                if (counter_A == 0) txt_absent.setText("Absent");
                                if (counter_P == 0) txt_present.setText("Present");
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else {

                                // The reply holds the filtered status alone, so only its count is
                                // rebuilt; the other labels keep the month's counts.
                                counter_A = strstatus.equals("A") ? 0 : counter_A;
                                counter_P = strstatus.equals("P") ? 0 : counter_P;
                                counter_H = strstatus.equals("H") ? 0 : counter_H;
                                myList.clear();
                                //looping through all the elements in json array
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    Model_Attendance dataSet = new Model_Attendance();
                                    //getting json object from current index
                                    jsonObject = jsonArray.getJSONObject(i);

                                    dataSet.setDate(jsonObject.getString("date"));
                                    dataSet.setEventtype(jsonObject.getString("eventtype"));
                                    dataSet.setIntime(jsonObject.getString("intime"));
                                    dataSet.setOuttime(jsonObject.getString("outtime"));
                                    dataSet.setStatus(jsonObject.getString("status"));

                                    String stra = jsonObject.getString("status");

                                    // Each row lands in exactly one list. The per-status lists are
                                    // only appended to here, so clearing them in the tap handlers
                                    // is what stops repeated taps from doubling the rows.
                                    if (stra.equals("A")) {
                                        counter_A++;

                                        myList_A.add(dataSet);
                                    }
                                    else if (stra.equals("P")) {

                                        myList_P.add(dataSet);
                                        counter_P++;
                                    }
                                    else if (stra.equals("H")) {
                                        counter_H++;

                                        myList_H.add(dataSet);
                                    }
                                    else {
                                        myList.add(dataSet);
                                    }
                                    pdialog.dismiss();
                                }

                                // Each label shows its plain name at zero and the name with the
                                // tally otherwise; for example, counter_H of 2 gives "Holiday -
                                // 2".
                                if (counter_H == 0){
                                    txt_holiday.setText("Holiday");
                                }else {
                                    txt_holiday.setText("Holiday - "+counter_H);
                                }

                                if (counter_A == 0){
                                    txt_absent.setText("Absent");
                                }else {
                                    txt_absent.setText("Absent - "+counter_A);
                                }

                                if (counter_P == 0){
                                    txt_present.setText("Present");
                                }else {
                                    txt_present.setText("Present - "+counter_P);
                                }

                            }

                        } catch (JSONException e) {
                            // After a parse failure the code still falls through and rebuilds the
                            // adapter below with whatever the lists hold.
                            e.printStackTrace();
                            pdialog.dismiss();
                        }

                        // A new adapter is built over the list that matches strstatus and set on
                        // the RecyclerView, so after this point mAdapter refers to what is on
                        // screen.
                        if (strstatus.equals("P")){
                            mAdapter = new AdapterAttendance(myList_P, AttendanceActivity.this);
                        }
                        else if (strstatus.equals("A")){
                            mAdapter = new AdapterAttendance(myList_A, AttendanceActivity.this);
                        }
                        else if (strstatus.equals("H")){
                            mAdapter = new AdapterAttendance(myList_H, AttendanceActivity.this);
                        }
                        else {
                            mAdapter = new AdapterAttendance(myList, AttendanceActivity.this);
                        }
                        // setting adapter
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server failure the Volley error message is shown in a
                        // dialog, and the counts and lists stay as they were.
                        AlertDialog.Builder add = new AlertDialog.Builder(AttendanceActivity.this);
                        add.setMessage(error.getMessage()).setCancelable(true);
                        AlertDialog alert = add.create();
                        alert.setTitle("Error!!!");
                        alert.show();
                        pdialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("reg_id", regid);
                params.put("class_id", classid);
                params.put("month", String.valueOf(month));
                params.put("status", strstatus);

                Log.d("reg_id", ""+regid);
                Log.d("class_id", ""+classid);
                Log.d("month", ""+month);

                return params;
            }
        };

        // Each call makes its own request queue. The retry policy allows 20 seconds per attempt
        // and zero retries, so a timeout goes straight to the error listener.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding our stringrequest to queue
        requestQueue.add(stringRequest);


    }
    /**
     * Loads the full month: every record goes into myList in server order, and the A, P and H
     * tallies are counted from each row's status field. Rows with any other status are listed but
     * counted nowhere. All three counts are reset first, so the labels reflect only this response.
     */
    private void ItemAPI() {


        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                APIS_CLASS.GET_ATTENDANCE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            jsonArray = jsonObject1.getJSONArray("attendance");

                            // An empty array resets all three tallies and labels. The adapter then
                            // shows myList, which the caller has already emptied or which is still
                            // empty on the first load.
                            if (jsonArray.length() == 0) {

                                Toast.makeText(AttendanceActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();

                                pdialog.dismiss();
                                counter_A =0;
                                counter_P =0;
                                counter_H =0;
                                txt_holiday.setText("Holiday");
                                txt_absent.setText("Absent");
                                txt_present.setText("Present");
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else {

                                counter_A =0;
                                counter_P =0;
                                counter_H =0;
                                myList.clear();
                                //looping through all the elements in json array
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    Model_Attendance dataSet = new Model_Attendance();
                                    //getting json object from current index
                                    jsonObject = jsonArray.getJSONObject(i);

                                    dataSet.setDate(jsonObject.getString("date"));
                                    dataSet.setEventtype(jsonObject.getString("eventtype"));
                                    dataSet.setIntime(jsonObject.getString("intime"));
                                    dataSet.setOuttime(jsonObject.getString("outtime"));
                                    dataSet.setStatus(jsonObject.getString("status"));

                                    String stra = jsonObject.getString("status");

                                    // For example, statuses P, P, A, H, P give "Present - 3",
                                    // "Absent - 1" and "Holiday - 1".
                                    if (stra.equals("A")) {
                                        counter_A++;
                                    }
                                    else if (stra.equals("P")) {
                                        counter_P++;
                                    }
                                    else if (stra.equals("H")) {
                                        counter_H++;
                                    }

                                    myList.add(dataSet);
                                    pdialog.dismiss();
                                }

                                if (counter_H == 0){
                                    txt_holiday.setText("Holiday");
                                }else {
                                    txt_holiday.setText("Holiday - "+counter_H);
                                }

                                if (counter_A == 0){
                                    txt_absent.setText("Absent");
                                }else {
                                    txt_absent.setText("Absent - "+counter_A);
                                }

                                if (counter_P == 0){
                                    txt_present.setText("Present");
                                }else {
                                    txt_present.setText("Present - "+counter_P);
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pdialog.dismiss();
                        }

                        // A fresh adapter over myList replaces any filtered one, so this call
                        // alone is enough to return to the full view.
                        mAdapter = new AdapterAttendance(myList, AttendanceActivity.this);
                        // setting adapter
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AlertDialog.Builder add = new AlertDialog.Builder(AttendanceActivity.this);
                        add.setMessage(error.getMessage()).setCancelable(true);
                        AlertDialog alert = add.create();
                        alert.setTitle("Error!!!");
                        alert.show();
                        pdialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("reg_id", regid);
                params.put("class_id", classid);
                params.put("month", String.valueOf(month));
                params.put("status", strstatus);

                Log.d("reg_id", ""+regid);
                Log.d("class_id", ""+classid);
                Log.d("month", ""+month);




                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding our stringrequest to queue
        requestQueue.add(stringRequest);


    }
}
