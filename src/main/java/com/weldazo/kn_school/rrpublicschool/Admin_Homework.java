/*
 * An Android screen that fetches homework records from the school server and shows them in a list,
 * filtered by date, class, subject and staff member. onCreate first loads today's homework with no
 * filters through admin_date_filter. It also fills the class and staff spinners, and picking a
 * class fetches that class's subjects. The spinner listeners copy the chosen ids into shared
 * String fields. The submit button and the date picker both call admin_filter, which posts those
 * fields and refills subjectList, the list behind homework_adapter. Tapping a row opens
 * homework_menu with that record's text, image, audio and subject.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener, but each spinner gets its own anonymous listener in onCreate,
 * so the activity-level callbacks below handle none of them.
 */
public class Admin_Homework extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Parallel lists: class_list, class_id_list and mc_id_list share indexes, and index 0 in each
     * is the "All" entry added by getdata.
     */
    public ArrayList<String> class_list;
    public ArrayList<String> class_id_list;
    /**
     * Holds the per-class "mcid" values; get_subjects sends the selected one to fetch that class's
     * subjects.
     */
    public ArrayList<String> mc_id_list;
    public ArrayList<String> subject_list;
    public ArrayList<String> subject_id_list;
    /**
     * section_list gets no leading "All" entry, so its index i lines up with index i+1 of
     * class_list.
     */
    public ArrayList<String> section_list;

    /**
     * Parallel to staff_list: index 0 is "All" with id "0", then one tid per staff member, in
     * response order.
     */
    public ArrayList<String> staff_id_list;
    public ArrayList<String> staff_list;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;
    private ArrayAdapter<String> mAdapter;
    private String mActivityTitle;

    /**
     * Every network response reuses this field, so it only holds the array from the latest parsed
     * reply.
     */
    private JSONArray jaary;
    JSONObject jobj;

    private ListView lstview;
    /**
     * The backing list handed to homework_adapter; both filter methods clear it and refill it in
     * place so the same adapter instance can be notified.
     */
    private List<homework_property> subjectList = new ArrayList<homework_property>();
    private homework_adapter adapter;

    Spinner class_spinner,subject_spinner,staff_spinner;
    TextView date_box;
    Calendar mycalendar;
    ProgressDialog pdialog,pDialog;
    public SharedPreferences sp;
    Button submit_homework;
    TextView stafftext;

    /**
     * Each selection field starts at "0", the value the "All" spinner entries carry, so a request
     * sent before any pick asks for no filter.
     */
    String classid="0";
    String staffid = "0";
    String subjectid = "0";
    String mcid="0";
    String subjectname = "0";
    String tid="0";
    /**
     * Today's date as d/M/yyyy with no zero padding; only admin_date_filter sends it.
     */
    String dateformat_for_server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin__homework);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        class_spinner = (Spinner)findViewById(R.id.class_spinner);
        subject_spinner = (Spinner)findViewById(R.id.subject_spinner);
        staff_spinner = (Spinner)findViewById(R.id.staff_spinner);
        date_box= (TextView)findViewById(R.id.date_box_cal);
        submit_homework = (Button)findViewById(R.id.submit_homework);
        stafftext = (TextView)findViewById(R.id.stafftext);


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // staff type "2" filters by the logged-in teacher, so the staff picker is hidden
        try {
            // If no "stype" was saved, getString returns null and equals throws; the empty catch
            // then leaves both views as the layout declares them.
            if(sp.getString("stype",null).equals("2")){
                stafftext.setVisibility(View.GONE);
                staff_spinner.setVisibility(View.GONE);
            }
            else{
                stafftext.setVisibility(View.VISIBLE);
                staff_spinner.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){

        }


        setupDrawer();


        // Shared by the three startup requests; admin_date_filter replaces this instance before
        // get_classes and get_staffname call show on it.
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.setCancelable(true);

        class_list = new ArrayList<String >();
        class_id_list = new ArrayList<String>();
        mc_id_list = new ArrayList<String>();
        subject_list = new ArrayList<String>();
        subject_id_list = new ArrayList<String >();

        section_list = new ArrayList<String>();
        staff_id_list = new ArrayList<String>();
        staff_list = new ArrayList<String>();
        
        lstview = (ListView)findViewById(R.id.list);
        adapter = new homework_adapter(this, subjectList);
        lstview.setAdapter(adapter);

        mycalendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, hence the +1 below; with day 5 and month index 2 the
        // server string becomes "5/3/" plus the year.
        int cal_day = mycalendar.get(Calendar.DAY_OF_MONTH);
        int cal_month = mycalendar.get(Calendar.MONTH);
        int cal_month_int = cal_month +1;
        int cal_year = mycalendar.get(Calendar.YEAR);

        dateformat_for_server = cal_day+"/"+cal_month_int+"/"+cal_year;

        // Loads the unfiltered list for today before the spinners exist, so it sends the literal
        // "0" filters rather than the selection fields.
        admin_date_filter();

        // Both requests run at once and fill different spinners; neither depends on the other's
        // reply.
        get_classes();
        get_staffname();

        // Only the month is zero-padded here; day 5 and month index 2 give "5/03/" plus the year.
        // updateLabel pads both, giving "05/03/" plus the year.
        int month_int = mycalendar.get(Calendar.MONTH)+1;

        String month_string;
        if(month_int<10){
            month_string = "0"+month_int;
        }
        else{
            month_string= String.valueOf(month_int);
        }

        mycalendar = Calendar.getInstance();
        Format formatter = new SimpleDateFormat("EEE, dd MMM yyyy");
        String today = formatter.format(mycalendar.getTime());
        date_box.setText(today);

        // This numeric text replaces the weekday form just set, and it is what admin_filter posts
        // as "date" until the user picks a date.
        date_box.setText(new StringBuilder().append(mycalendar.get(Calendar.DAY_OF_MONTH)).append("/").
                append(month_string).append("/").append(mycalendar.get(Calendar.YEAR)));

        // DatePickerDialog reports a zero-based month like Calendar, so it can be stored directly;
        // updateLabel then reformats the box and reloads the list.
        final DatePickerDialog.OnDateSetListener date_cal =  new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayofmonth) {
                mycalendar.set(Calendar.DAY_OF_MONTH,dayofmonth);
                mycalendar.set(Calendar.MONTH, month);
                mycalendar.set(Calendar.YEAR, year);
                updateLabel();
            }

        };

        // The dialog opens on the date held in mycalendar, so after a pick it reopens on that
        // chosen day.
        date_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datedialog = new DatePickerDialog(Admin_Homework.this,date_cal,mycalendar.get(Calendar.YEAR),mycalendar.get(Calendar.MONTH),
                        mycalendar.get(Calendar.DAY_OF_MONTH));
                datedialog.show();
            }
        });


        // Sends the current date, class, subject and staff choices, then closes the filter drawer
        // that holds these controls.
        submit_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admin_filter();
                mDrawerLayout.closeDrawers();
            }
        });

        // When its adapter is set, the spinner reports position 0 ("All"), so a subject request
        // with mcid "0" follows as soon as the classes load.
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Index i addresses the parallel class lists; the catch swallows any index
                    // error together with anything get_subjects throws.
                    classid = class_id_list.get(i);
                    mcid = mc_id_list.get(i);
                    // getdata_sub starts the subject lists anew when the class's subjects arrive.
                    // Picking "All" sends mcid "0" to the subject request.
                    get_subjects();
                }
                catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Positions match subject_id_list because getdata_sub builds both lists side by side and
        // sets the adapter from the new subject_list.
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the other listeners this has no try, so it relies on the two subject
                // lists having the same length.
                subjectid = subject_id_list.get(i);
                subjectname = subject_list.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // In teacher mode (stype "2") this spinner is hidden and admin_filter takes the staff id
        // from preferences instead of tid.
        staff_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // staffid receives the display name at index i, while tid receives the id that
                    // admin_filter posts as "staff_id".
                    staffid = staff_list.get(i);
                    tid=staff_id_list.get(i);
                } catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        
    }

    /**
     * Writes the picked date with zero padding and reloads immediately, so picking a date applies
     * the other current filters without pressing submit.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the digits ASCII whatever the device locale is, so the posted date text
        // stays in this layout.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date_box.setText(sdf.format(mycalendar.getTime()).toString());
        // admin_filter reads date_box, so the text has to be updated before this call.
        admin_filter();
    }

    /**
     * POSTs an empty body to the class endpoint and hands the "classlist" array to getdata, which
     * builds the class spinner.
     */
    private void get_classes()
    {
        pdialog.show();

        // Volley delivers both listeners on the main thread, so they can touch views and the
        // progress dialog directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES , new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject object = new JSONObject(response);

                    // A reply without "classlist" throws here; only the stack trace is printed,
                    // and the class spinner stays without an adapter.
                    jaary = object.getJSONArray("classlist");

                    getdata(jaary);

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pdialog.dismiss();
                Toast.makeText(Admin_Homework.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {
            // The class list request carries no parameters.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                Map<String,String> params = new HashMap<String,String>();

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }


    //fetch classes
    private void getdata(JSONArray j) {
        // Prepends "All" with id "0" and mcid "0". With two classes from the server the lists hold
        // three entries, and position 0 means no class filter.
        class_list.add(0,"All");
        class_id_list.add(0,"0");
        mc_id_list.add(0,"0");
        // A record missing any of its four keys throws partway; the fields read before the bad key
        // stay added, which can leave the lists out of step from that record on.
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));
                mc_id_list.add(json.getString("mcid"));
                section_list.add(json.getString("section"));
                // The dialog is dismissed inside the loop, so it is only closed here when the
                // array has at least one element.
                pdialog.dismiss();
            } catch (JSONException e) {
                pdialog.dismiss();
                e.printStackTrace();


            }
        }

        // A new adapter over class_list fires the class listener for position 0, which in turn
        // starts get_subjects.
        class_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, class_list));

    }

    /**
     * Intentionally empty; see the class comment for why no spinner reaches these callbacks.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * POSTs the selected mcid and passes the "subjectlist" array to getdata_sub; called every time
     * a class is chosen, including "All" with mcid "0".
     */
    private void get_subjects()
    {
        pdialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_SUBJECTS , new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try
                {

                    JSONObject object = new JSONObject(response);

                    jaary = object.getJSONArray("subjectlist");

                    pdialog.dismiss();
                    getdata_sub(jaary);


                } catch (JSONException e)
                {

                    pdialog.dismiss();

                    e.printStackTrace();

                    Toast.makeText(Admin_Homework.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pdialog.dismiss();
                Toast.makeText(Admin_Homework.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                // The second toast appears only when the Volley error message is exactly that
                // exception's class name; other failures show just the first toast.
                if("java.lang.NullPointerException".equals(error.getMessage())){
                    pdialog.dismiss();
                    Toast.makeText(Admin_Homework.this, "No subject for  this Class id", Toast.LENGTH_SHORT).show();
                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                // mcid is read when Volley builds the body, so it holds whichever class was chosen
                // last by then.
                Map<String,String> params = new HashMap<String,String>();
                params.put("mcid",mcid);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }


    //fetch Subjects
    private void getdata_sub(JSONArray j) {

        // Same layout as the class lists: index 0 is "All" with id "0". New lists, so a class
        // change neither stacks another "All" nor empties the list the spinner still shows.
        subject_list = new ArrayList<String>();
        subject_id_list = new ArrayList<String>();
        subject_list.add(0,"All");
        subject_id_list.add(0,"0");

        for (int i = 0; i < j.length();i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                subject_list.add(json.getString("subject"));
                subject_id_list.add(json.getString("sub_id"));
                pdialog.dismiss();
            } catch (JSONException e) {
                pdialog.dismiss();
                e.printStackTrace();


            }
        }

        // Setting the new adapter makes the subject spinner report position 0, which resets
        // subjectid to "0" for "All".
        subject_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, subject_list));

    }

    // get_staffname
    private void get_staffname(){
        // Fetches all staff with an empty body and passes the "stafflist" array to getdata_staff,
        // which fills the staff spinner.
        pdialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,APIS_CLASS.GET_STAFF , new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try
                {

                    JSONObject object = new JSONObject(response);

                    // Same shape as the other list replies: one named array of objects; a missing
                    // key ends in the toast below.
                    jaary = object.getJSONArray("stafflist");

                    pdialog.dismiss();
                    getdata_staff(jaary);


                } catch (JSONException e)
                {

                    pdialog.dismiss();

                    e.printStackTrace();

                    Toast.makeText(Admin_Homework.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pdialog.dismiss();
                Toast.makeText(Admin_Homework.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                if("java.lang.NullPointerException".equals(error.getMessage())){
                    pdialog.dismiss();
                    Toast.makeText(Admin_Homework.this, "No subject for  this Class id", Toast.LENGTH_SHORT).show();
                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                Map<String,String> params = new HashMap<String,String>();

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);



    }

    //fetch teachers
    private void getdata_staff(JSONArray j) {

        // Unlike getdata_sub, these lists are not recreated, so each call prepends another "All"
        // and appends every staff member again; onCreate calls it once.
        staff_list.add(0,"All");
        staff_id_list.add(0,"0");

        for (int i = 0; i < j.length();i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                staff_list.add(json.getString("staffname"));
                staff_id_list.add(json.getString("tid"));
                pdialog.dismiss();
            } catch (JSONException e) {
                pdialog.dismiss();
                e.printStackTrace();


            }
        }

        // Each staff entry shows "staffname", and the listener maps the chosen position back to
        // the matching "tid".
        staff_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, staff_list));

    }


    /**
     * Sends the current date text and selection fields to the homework endpoint and replaces
     * subjectList with the returned records; it runs from the submit button and after each date
     * pick.
     */
    public void admin_filter(){

        try{
            // A new dialog is assigned to the shared field each time, so later dismiss calls act
            // on this newest instance.
            pdialog = new ProgressDialog(Admin_Homework.this);
            pdialog.setCancelable(true);
            pdialog.setMessage("Loading...");
            pdialog.setIndeterminate(false);
            pdialog.show();

        // The old rows are removed before the request starts; the adapter is only told of the
        // change once the reply arrives.
        subjectList.clear();

        StringRequest reqobj = new StringRequest(Request.Method.POST,APIS_CLASS.ADMIN_HOMEWORK_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA", response.toString());
                        Log.d("admin response", response);

                        try {
                            // Any failure in this block, such as a missing key, is swallowed;
                            // records parsed before it stay in the list, and the notify below
                            // still runs.
                            jaary = new JSONObject(response).getJSONArray("adminhomework");

                            // Each element becomes one homework_property; with three elements the
                            // list shows three rows, in server order.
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
                        }
                        catch (Exception e){}



                          // Runs even after a parse failure, so the view always matches
                          // subjectList, even when it is empty or partly filled.
                          adapter.notifyDataSetChanged();

                        pdialog.dismiss();



                    }
                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        pdialog.dismiss();
                        Toast.makeText(Admin_Homework.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();


                    }

                }) {

            // Read when Volley builds the request, so it sends the spinner and date values current
            // at send time.
            @Override

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String>params=new HashMap<String, String>();

                try {
                    // A null "stype" throws here and the catch returns the empty map, so the
                    // server gets no filters at all.
                    if(sp.getString("stype",null).equals("2")){

                        params.put("date",date_box.getText().toString());
                        params.put("c_id",classid);
                        params.put("staff_id",sp.getString("idteacher",null));
                        params.put("subject_id",subjectid);
                        Log.d("date", date_box.getText().toString());
                        Log.d("c_id", classid);
                        Log.d("staff_id", sp.getString("idteacher",null));
                        Log.d("subject_id", subjectid);

                    }

                    else {
                        params.put("date",date_box.getText().toString());
                        params.put("c_id",classid);
                        // tid is "0" until a staff member is picked, and "0" is also the id of the
                        // "All" entry.
                        params.put("staff_id",tid);
                        params.put("subject_id",subjectid);
                        Log.d("date", date_box.getText().toString());
                        Log.d("c_id", classid);
                        Log.d("else staff_id", tid);
                        Log.d("subject_id", subjectid);

                    }

                }

                catch (Exception e){}
                return params;


            }



        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(reqobj);
        }catch (Exception e){

        }

        // Set again on every call; row i maps to subjectList index i, the same order the adapter
        // shows.
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only four of the record's fields go to homework_menu; teacher, hwid and remarks
                // are not passed on.
                homework_property obj = subjectList.get(i);

                Intent i1 = new Intent(Admin_Homework.this, homework_menu.class);


                Bundle b = new Bundle();
                b.putString("hwtext",obj.getAssignment());
                b.putString("hwimage",obj.getImg());
                b.putString("hwaudio",obj.getAudio());
                b.putString("subject",obj.getSubject());

                i1.putExtras(b);
                startActivity(i1);
            }
        });



    }

    // loads today's homework with no class, subject or staff filter
    public void admin_date_filter(){

        // Same request and parsing as admin_filter, but every filter except the teacher id is
        // fixed, and the date comes from the startup value rather than date_box.
        try{
            pdialog = new ProgressDialog(Admin_Homework.this);
            pdialog.setCancelable(true);
            pdialog.setMessage("Loading...");
            pdialog.setIndeterminate(false);
            pdialog.show();

            subjectList.clear();

            // The response handling matches admin_filter, so both fill the same subjectList and
            // adapter.
            StringRequest reqobj = new StringRequest(Request.Method.POST,APIS_CLASS.ADMIN_HOMEWORK_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA", response.toString());
                            Log.d("admin response", response);

                            try {
                                jaary = new JSONObject(response).getJSONArray("adminhomework");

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
                            }
                            catch (Exception e){}



                            adapter.notifyDataSetChanged();

                            pdialog.dismiss();



                        }
                    },

                    new Response.ErrorListener() {

                        @Override

                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(Admin_Homework.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();


                        }

                    }) {

                @Override

                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String>params=new HashMap<String, String>();

                    try {
                        // Teachers (stype "2") still see only their own homework here, because
                        // staff_id comes from the saved "idteacher" value.
                        if(sp.getString("stype",null).equals("2")){

                            // Sends the unpadded startup date; day 5 and month index 2 post "5/3/"
                            // plus the year, while date_box holds "5/03/" plus the year.
                            params.put("date",dateformat_for_server);
                            params.put("c_id","0");
                            params.put("staff_id",sp.getString("idteacher",null));
                            params.put("subject_id","0");
                            Log.d("date", date_box.getText().toString());
                            Log.d("c_id", classid);
                            Log.d("staff_id", sp.getString("idteacher",null));
                            Log.d("subject_id", subjectid);

                        }

                        else {
                            params.put("date",dateformat_for_server);
                            params.put("c_id","0");
                            // For every other staff type, all four filters are "All", so the
                            // server returns every homework record for today.
                            params.put("staff_id","0");
                            params.put("subject_id","0");
                            Log.d("date", date_box.getText().toString());
                            Log.d("c_id", classid);
                            Log.d("else staff_id", tid);
                            Log.d("subject_id", subjectid);

                        }

                    }
                    catch (Exception e){}
                    return params;


                }



            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(reqobj);
        }catch (Exception e){

        }

        // The row click handler is the same as in admin_filter, so either loader leaves tapping a
        // row working.
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                homework_property obj = subjectList.get(i);

                Intent i1 = new Intent(Admin_Homework.this, homework_menu.class);


                Bundle b = new Bundle();
                b.putString("hwtext",obj.getAssignment());
                b.putString("hwimage",obj.getImg());
                b.putString("hwaudio",obj.getAudio());
                b.putString("subject",obj.getSubject());

                i1.putExtras(b);
                startActivity(i1);
            }
        });



    }


    /**
     * The toggle links the action bar home button to the drawer that holds the filter controls and
     * swaps the title while the drawer is open.
     */
    private void setupDrawer(){

        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.drawer_open,R.string.drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // invalidateOptionsMenu makes Android rebuild the action bar menu for the new
                // drawer state.
                getSupportActionBar().setTitle("Filter Homework");

                invalidateOptionsMenu();

            }


            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener is what makes the title callbacks above
        // run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * syncState runs after onCreate has restored state, so the home icon matches whether the
     * drawer is open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Passes configuration changes, such as rotation, on to the toggle so its indicator is redrawn
     * correctly.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_admin__homework, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        // The toggle consumes the home button press and opens or closes the drawer; any other item
        // goes to the default handling.
        if(mDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
