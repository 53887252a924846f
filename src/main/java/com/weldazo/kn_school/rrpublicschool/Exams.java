/*
 * Lists the exams of a class for the current session and opens one exam's timetable on tap.
 * onCreate fills sessionid and mcid from shared preferences and, for a student login, loads the
 * list at once through show_date. Other users pick a class from the action-bar filter.
 * showInputDialog fetches the class list, getdata fills a spinner whose choice overwrites mcid,
 * and the dialog's OK button clears examlist and calls show_date again. show_date posts mcid and
 * sessionid, appends the "headers" rows to examlist and sets the item click that starts
 * Exam_details with the chosen exam, its session and the current mcid.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.Exam_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.Exams_property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exams extends ActionBarActivity {
    private Exam_adapter adapter;
    private ListView listview;
    private List<Exams_property> examlist = new ArrayList<Exams_property>();
    ProgressDialog pdialog;
    JSONArray jaary;
    JSONObject jobj;
    String mcid,sessionid;
    RelativeLayout ll;
    SharedPreferences sp;
    /**
     * Filled in parallel by getdata: class_list holds the names shown in the spinner and
     * class_id_list the mcid at the same index.
     */
    public ArrayList<String> class_list, class_id_list;
    Spinner class_spinner;
    String classid;
    AlertDialog.Builder alertDialogBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exams);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        // The user may dismiss this dialog with the back key.
        pdialog.setCancelable(true);
        pdialog.setIndeterminate(false);
        try {
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                // sessionid stays null when the preference is missing, and show_date still sends
                // it.
                if (sp.getString("sessionid", null) != null) {
                    sessionid = sp.getString("sessionid", null);
                }
            } catch (Exception ex) {
            }
            // Guest users query with class id "0"; others use the mcid stored in preferences,
            // which the filter dialog can later overwrite.
            if (sp.getInt("guest_user", 0) == 1) {
                mcid = "0";
            } else {
                mcid = sp.getString("mcid", null);
            }
            if (sp.getInt("guest_user", 0) == 1) {
                ll = (RelativeLayout) findViewById(R.id.ll);
                //there is no sub menu for guest user
                getSupportActionBar().hide();
                ll.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.guest_exam));
            }
            listview = (ListView) findViewById(R.id.list);
            adapter = new Exam_adapter(this, examlist);
            listview.setAdapter(adapter);
            // Only a stored studentlogin of "1" loads the list here. If the preference is absent,
            // equals is called on null, the exception is caught and the list stays empty.
            if(sp.getString("studentlogin",null).equals("1")){
                pdialog.show();
                show_date();
                // This refresh runs before the reply arrives; the rows appear when show_date's
                // listener refreshes the adapter again.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_admin__time_tble, menu);
        // Students do not get the class filter.
        if("1".equals(sp.getString("studentlogin",null))){
            menu.findItem(R.id.action_drawer).setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_drawer) {
            showInputDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the class filter in two steps. This method inflates the dialog view, empties both
     * class lists and requests the class list; the dialog itself is created and shown by getdata
     * only once the reply arrives. If the request fails, a toast appears and no dialog opens.
     */
    protected void showInputDialog() {
        View promptView = LayoutInflater.from(Exams.this).inflate(
                R.layout.filter_dialog, null);
        alertDialogBuilder = new AlertDialog.Builder(Exams.this);

        alertDialogBuilder.setView(promptView);

        class_spinner = (Spinner) promptView.findViewById(R.id.facgroup);
        class_list = new ArrayList<String>();
        class_id_list = new ArrayList<String>();

        try {

            // Posts with an empty parameter map; the reply must be a JSON object with a
            // "classlist" array.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                jaary = new JSONObject(response)
                                        .getJSONArray("classlist");

                                getdata(jaary);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // throwing.
                    Toast.makeText(Exams.this,
                            "" + error.getMessage(), Toast.LENGTH_SHORT)
                            .show();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } catch (Exception ex) {

        }


    }

    /**
     * Each element adds its classname and its mcid at the same index, so spinner position i maps
     * to class_id_list.get(i). For example, choosing the third name selects the mcid at index 2.
     */
    private void getdata(JSONArray result) {
        for (int i = 0; i < result.length(); i++) {
            JSONObject json = null;
            try {
                json = result.getJSONObject(i);
                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("mcid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        class_spinner.setAdapter(new ArrayAdapter<String>(Exams.this,
                R.layout.spinner_textview, class_list));

        // A selection writes the id to both classid and mcid at once, so the new class stays
        // chosen even if the dialog is then cancelled.
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                classid = class_id_list.get(i);
                mcid = class_id_list.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Not cancelable, so only the two buttons close the dialog.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            // This listener does nothing; the OK action is attached to the button
                            // after the dialog is shown.
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // getButton returns the button only once the dialog is shown, which is why this follows
        // show(). With its click listener replaced, the dialog closes through the alert.cancel()
        // call below.
        Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first matters because show_date only appends; without it the new
                // class's exams would follow the old ones.
                examlist.clear();
                adapter.notifyDataSetChanged();
                show_date();
                alert.cancel();
            }
        });

    }
    /**
     * Requests the exam headers for the current mcid and sessionid and appends them to examlist
     * without clearing it, so callers clear the list first when replacing it. It also installs the
     * list's item click listener, replacing any set by an earlier call.
     */
    public void show_date(){

        StringRequest reqobj = new StringRequest(Request.Method.POST,APIS_CLASS.EXAM_LIST , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("DATA", response.toString());
                try {
                    // The reply's "headers" array supplies one row per exam. Its period value is
                    // stored as the exam date, and examid and sessionid are kept for the click
                    // handler below.
                    jaary = new JSONObject(response).getJSONArray(
                            "headers");
                    for (int i = 0; i < jaary.length(); i++) {
                        Exams_property obj = new Exams_property();
                        jobj = (JSONObject) jaary.get(i);
                        obj.setExamdate(jobj.getString("period"));
                        obj.setExamname(jobj.getString("examname"));
                        obj.setExamid(jobj.getString("examid"));
                        obj.setSessionid(jobj.getString("sessionid"));
                        examlist.add(obj);
                    }
                } catch (Exception ex) {

                }
                adapter.notifyDataSetChanged();
                pdialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Exams.this,
                        APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body, so the mcid picked in
                // the filter dialog before OK is the one sent.
                params.put("mcid", mcid);
                params.put("sessionid", sessionid);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(reqobj);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes examlist directly; its exam and session ids and the class shown
                // become the extras Exam_details reads.
                Exams_property m = examlist.get(position);

                Intent i = new Intent(Exams.this, Exam_details.class);
                Bundle b = new Bundle();
                b.putString("examid", m.getExamid());
                b.putString("sessionid",m.getSessionid());
                b.putString("mcid", mcid);
                i.putExtras(b);
                startActivity(i);
            }
        });

    }
}
