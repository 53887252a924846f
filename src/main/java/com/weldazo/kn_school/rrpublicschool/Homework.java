/*
 * Shows the homework of the user's class for one day, starting with today, and opens a detail
 * screen for a tapped entry. onCreate picks the class id, shows today's date in date_box, keeps a
 * d/M/yyyy string for the server and posts HOMEWORK_API with it. Tapping date_box opens a date
 * picker. A chosen day updates mycalendar, and updateLabel rewrites the label and the server date
 * before get_date_homework posts DATE_HOMEWORK_API and replaces subjectList with the reply. Both
 * requests parse the same "homework" array into homework_property rows shown through
 * homework_adapter.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.homework_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.homework_property;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Homework extends AppCompatActivity {
    private List<homework_property> subjectList = new ArrayList<>();
    private ListView lstview;
    private homework_adapter adapter;
    ProgressDialog pdialog;
    JSONArray jaary;
    JSONObject jobj;
    SharedPreferences sp;
    /**
     * classid is sent as c_id with both homework requests.
     */
    String classid,subjectid;
    TextView date_box;
    Calendar mycalendar;
    /**
     * Sent as the date parameter; onCreate and updateLabel each rebuild it in their own format.
     */
    String dateformat_for_server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        sp = PreferenceManager.getDefaultSharedPreferences(Homework.this);
      try {
          //CHECK FOR GUEST USER
          if (sp.getInt("guest_user", 0) == 1) {
              // Guests query class "0"; other users need a stored classid, which is trimmed of
              // surrounding spaces.
              classid = "0";
          } else {
              classid = sp.getString("classid", null).trim();
          }
          // mycalendar starts at the current time and later holds the last picked date, which the
          // picker opens on.
          mycalendar = Calendar.getInstance();
          date_box = (TextView) findViewById(R.id.date_box);

          //showing current date
          String myFormat = "EEE, dd MMM yyyy";
          // Without a Locale argument the default locale names the weekday and month, so the label
          // follows the device language.
          Format formatter = new SimpleDateFormat(myFormat);
          String today = formatter.format(mycalendar.getTime());
          // Calendar.MONTH is zero-based, so the server string built next adds 1 to it. The fifth
          // day of month index 2 is sent as 5/3/ plus the year, without zero padding, while
          // updateLabel would send 05/03/ for the same day.
          date_box.setText(today);

          //this format should be send to server.
          dateformat_for_server = mycalendar.get(Calendar.DATE) + "/" + (mycalendar.get(Calendar.MONTH) + 1) + "/"
                  + mycalendar.get(Calendar.YEAR);

          //on startup keyboard will hide
          getWindow().setSoftInputMode(
                  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

          lstview = (ListView) findViewById(R.id.list);
          adapter = new homework_adapter(Homework.this, subjectList);
          lstview.setAdapter(adapter);
          // The picker's monthOfYear is zero-based like Calendar.MONTH, so the three values are
          // copied into mycalendar unchanged before updateLabel refreshes the label, the server
          // date and the list.
          final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                  mycalendar.set(Calendar.DATE, dayOfMonth);
                  mycalendar.set(Calendar.MONTH, monthOfYear);
                  mycalendar.set(Calendar.YEAR, year);
                  updateLabel();

              }
          };

          date_box.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  // The picker opens on the date held in mycalendar, so it shows the last picked
                  // day.
                  new DatePickerDialog(Homework.this, date, mycalendar
                          .get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
                          mycalendar.get(Calendar.DAY_OF_MONTH)).show();
              }
          });

      }catch(Exception ex){}
        //TODAY HOMEWORK IS DISPLAYED
        try {
            // Today's homework is requested once here; the list starts empty, so the reply's rows
            // are appended without clearing.
            pdialog = new ProgressDialog(Homework.this);
            pdialog.setCancelable(true);
            pdialog.setMessage("Loading...");
            pdialog.setIndeterminate(false);
            pdialog.show();
            StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.HOMEWORK_API, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("homework DATA", response.toString());
                    try {
                        // The reply must be a JSON object with a "homework" array, and each
                        // element needs all seven keys. getString throws on a missing key, and the
                        // remaining elements are then skipped.
                        jaary = new JSONObject(response).getJSONArray(
                                "homework");
                        for (int i = 0; i < jaary.length(); i++) {
                            homework_property obj = new homework_property();
                            jobj = (JSONObject) jaary.get(i);
                            obj.setSubject(jobj.getString("subject"));
                            obj.setImg(jobj.getString("hwimg"));
                            obj.setAudio(jobj.getString("hwaudio"));
                            obj.setTeacher(jobj.getString("staffname"));
                            obj.setAssignment(jobj.getString("assignment"));
                            obj.setHwid(jobj.getString("hwid"));
                            obj.setRemarks(jobj.getString("remarks"));
                            subjectList.add(obj);
                        }
                        
                    }catch (Exception ex){
                        
                    }
                    // Runs after any reply, even when parsing failed, so the dialog closes in that
                    // case too.
                    adapter.notifyDataSetChanged();
                    pdialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Homework.this,
                            APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // For this first request the date is the unpadded string built in onCreate.
                    params.put("date", dateformat_for_server);
                    params.put("c_id", classid);
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(reqobj);
        }catch(Exception ex){}


        // Position i indexes subjectList directly. The assignment text, image, audio and subject
        // go to homework_menu; hwid, teacher and remarks are not passed.
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                homework_property obj = subjectList.get(i);
                Intent in = new Intent(Homework.this,homework_menu.class);
                Bundle b = new Bundle();
                b.putString("hwtext",obj.getAssignment());
                b.putString("hwimage",obj.getImg());
                b.putString("hwaudio",obj.getAudio());
                b.putString("subject",obj.getSubject());
                in.putExtras(b);
                startActivity(in);
            }
        });
    }
    /**
     * Called after each picked date. It refreshes the visible label from mycalendar, sets the
     * server date in zero-padded dd/MM/yyyy form and reloads the list.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the server string in ASCII digits whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        
        String myformat="EEE, dd MMM yyyy";
        Format formatter = new SimpleDateFormat(myformat);
        String today = formatter.format(mycalendar.getTime()); 
        date_box.setText(today);
        dateformat_for_server = sdf.format(mycalendar.getTime())
                .toString();
        get_date_homework();    
    }

    //SELECTED DATE HOMEWORK to be displayed
    public void get_date_homework() {
        // A new progress dialog replaces the field on each call.
        pdialog = new ProgressDialog(Homework.this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.show();
        StringRequest reqobj = new StringRequest(Request.Method.POST, APIS_CLASS.DATE_HOMEWORK_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("DATA", response.toString());
                try {
                    // The list is emptied before parsing, so a reply that cannot be parsed still
                    // clears the old day's rows. A network error leaves them, because only the
                    // error listener runs then.
                    subjectList.clear();
                    jaary = new JSONObject(response).getJSONArray(
                            "homework");
                    for (int i = 0; i < jaary.length(); i++) {
                        homework_property obj = new homework_property();
                        jobj = (JSONObject) jaary.get(i);
                        obj.setSubject(jobj.getString("subject"));
                        obj.setImg(jobj.getString("hwimg"));
                        obj.setAudio(jobj.getString("hwaudio"));
                        obj.setTeacher(jobj.getString("staffname"));
                        obj.setAssignment(jobj.getString("assignment"));
                        obj.setHwid(jobj.getString("hwid"));
                        obj.setRemarks(jobj.getString("remarks"));
                        subjectList.add(obj);
                    }

                } catch (Exception ex) {

                }
                adapter.notifyDataSetChanged();
                pdialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error toast appends Volley's message to the shared error text.
                Toast.makeText(Homework.this,
                        APIS_CLASS.MESSAGE_ERROR + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends the date that updateLabel set just before this call.
                params.put("date", dateformat_for_server);
                params.put("c_id",classid);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(reqobj);
    }



}
