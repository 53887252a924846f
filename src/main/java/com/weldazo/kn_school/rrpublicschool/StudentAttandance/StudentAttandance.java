/*
 * Shows a month calendar grid with that month's Sundays marked, plus a list of the events from the
 * local holidays_master table that start in the shown month. onCreate computes the Sundays with
 * getDate, builds the grid adapter, lists the cached events with get_local_calendar, then calls
 * sync_calendar, which asks the server for events, replaces the table's rows and lists them again.
 * The previous and next buttons, and taps on cells from a neighbouring month, move the shared
 * month calendar, recompute asundays and rebuild the grid in refreshCalendar. The fields my_month
 * and my_year are shared state, and get_local_calendar filters on them rather than on its
 * arguments.
 */
package com.weldazo.kn_school.rrpublicschool.StudentAttandance;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.APIS_CLASS;
import com.weldazo.kn_school.rrpublicschool.R;
import com.weldazo.kn_school.rrpublicschool.calendar_db_helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentAttandance extends AppCompatActivity {

    /**
     * month is the calendar being displayed and the one navigation changes; itemmonth starts as a
     * clone of it and is moved forward by calendarUpdater.
     */
    public GregorianCalendar month, itemmonth;
    public StudentCalendarAdapter adapter;
    public Handler handler;
    public ArrayList<String> items;
    GridView gridview;
    SQLiteDatabase newdb;
    calendar_db_helper obj_helper;
    Calendar mycalendar;
    JSONArray jsonarray;
    JSONObject jsonobject;
    ListView holiday_list;
    StudentAdapter calendar_item_adapter;
    ArrayList<HashMap<String, String>> arraylist, arraylist2;
    /**
     * my_month is the two-digit month ("03") and my_year the four-digit year of month; they are
     * compared against the parts of each row's fromdate.
     */
    String my_month = "", my_year = "", remarks;
    ProgressDialog mProgressDialog;
    /**
     * Dates of the shown month's Sundays as yyyy-MM-dd; getDate assigns a new list on every call,
     * so each adapter keeps the list it was built with.
     */
    ArrayList<String> asundays;
    /**
     * Clears items, then loops seven times, moving itemmonth one day forward and appending the
     * same six fixed dates each pass, so items ends with 42 entries, repeats included, before
     * being handed to the grid adapter.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            items.clear();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (int i = 0; i < 7; i++) {
                df.format(itemmonth.getTime());
                itemmonth.add(GregorianCalendar.DATE, 1);

                items.add("2012-09-12");
                items.add("2012-10-07");
                items.add("2012-10-15");
                items.add("2012-10-20");
                items.add("2012-11-30");
                items.add("2012-11-28");
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attandance);
        setTitle(" Attendance ");
        obj_helper = new calendar_db_helper(this);
        // getDate formats with SimpleDateFormat without a locale, so forcing US as the default
        // keeps its digits and its parse round trip consistent.
        Locale.setDefault(Locale.US);
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        itemmonth = (GregorianCalendar) month.clone();
        holiday_list = (ListView) findViewById(R.id.listview_calendar);
        items = new ArrayList<String>();
        final Calendar c = Calendar.getInstance();
        final int cyear = c.get(Calendar.YEAR);
        final int cmonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so one is added to give the 1 to 12 month that getDate
        // expects. This must run before the adapter is built, because asundays is null until then.
        getDate(cmonth + 1, cyear);
        adapter = new StudentCalendarAdapter(this, month, asundays);
        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        arraylist2 = new ArrayList<HashMap<String, String>>();
        handler = new Handler();
        // Posted rather than run inline, so the grid fills on the looper after onCreate returns.
        handler.post(calendarUpdater);
        mycalendar = Calendar.getInstance();
        String myFormat = "yyyy-MM-dd";
        final SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        final String current_date = sdf.format(mycalendar.getTime()).toString();
        my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
        my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
        // Lists the cached events at once; the server reply in sync_calendar relists them later.
        get_local_calendar(current_date, my_month, my_year);
        // Asynchronous: the request runs in the background while the activity finishes starting.
        sync_calendar();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

        RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();
                // get_local_calendar clears arraylist2 too, so this is also done inside the
                // listing.
                arraylist2.clear();
                my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
                my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
                get_local_calendar("", my_month, my_year);

            }
        });

        RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    asundays.clear();
                } catch (Exception e) {
                    Toast.makeText(StudentAttandance.this, "clear" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                setNextMonth();
                refreshCalendar();
                arraylist2.clear();
                my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
                my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
                get_local_calendar("", my_month, my_year);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    ((StudentCalendarAdapter) parent.getAdapter()).setSelected(v);
                    String selectedGridDate = StudentCalendarAdapter.dayString.get(position);
                    String[] separatedTime = selectedGridDate.split("-");
                    // Strips leading zeros from the day part, so "2012-12-02" gives "02" and then
                    // 2.
                    String gridvalueString = separatedTime[2].replaceFirst("^0*",
                            "");// taking last part of date. ie; 2 from
                    // 2012-12-02.
                    int gridvalue = Integer.parseInt(gridvalueString);
                    // navigate to next or previous month on clicking offdays.
                    if ((gridvalue > 10) && (position < 8)) {
                        setPreviousMonth();
                        refreshCalendar();
                    } else if ((gridvalue < 7) && (position > 28)) {
                        setNextMonth();
                        refreshCalendar();
                    }
                    ((StudentCalendarAdapter) parent.getAdapter()).setSelected(v);
                    my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
                    my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
                    // Runs after any month change above, so my_month and my_year describe the
                    // month that is now shown.
                    get_local_calendar(selectedGridDate, my_month, my_year);
                    refreshCalendar();

                } catch (Exception e) {

                }
            }
        });

    }

    protected void setNextMonth() {
        // GregorianCalendar's highest month is December, so December rolls to January 1 of the
        // next year. Every other month adds one month.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
            my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
            my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
            getDate((month.get(GregorianCalendar.MONTH) + 1), month.get(GregorianCalendar.YEAR));
        } else {
            month.add(GregorianCalendar.MONTH, 1);
            my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
            my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
            getDate((month.get(GregorianCalendar.MONTH) + 1), month.get(GregorianCalendar.YEAR));
        }
    }

    protected void setPreviousMonth() {
        // January rolls back to December 1 of the previous year.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            month.set(month.get(GregorianCalendar.YEAR) - 1, month.getActualMaximum(GregorianCalendar.MONTH), 1);
            my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
            my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
            getDate((month.get(GregorianCalendar.MONTH) + 1), month.get(GregorianCalendar.YEAR));
        } else {
            // In this branch my_month and my_year are taken before the month moves back. The click
            // handlers format both again after calling this method.
            my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
            my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
            month.add(GregorianCalendar.MONTH, -1);
            getDate((month.get(GregorianCalendar.MONTH) + 1), month.get(GregorianCalendar.YEAR));
        }

    }

    /**
     * Takes month as 1 to 12. It builds the first day, gets the last day by adding one month and
     * subtracting one day, and then steps a day at a time, collecting each Sunday. For example,
     * month 9 of year 2024 walks from September 1 to September 30. Any exception shows a toast and
     * leaves asundays with whatever was added so far.
     */
    private void getDate(int month, int year) {

        try {
            asundays = new ArrayList<String>();
            int sundays = 0;
            GregorianCalendar gc = new GregorianCalendar(year, month - 1, 1);
            Date monthStartDate = new Date(gc.getTime().getTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(monthStartDate);
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date monthEndDate = new Date(calendar.getTime().getTime());
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String strDate = dateFormat.format(monthStartDate);
            String endDate = dateFormat.format(monthEndDate);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = formatter.parse(strDate);
                d2 = formatter.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(d2);
            while (!c1.after(c2)) {
                if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    sundays += 1;
                    DateFormat ndateFormat = new SimpleDateFormat("yyyy-MM-dd ");
                    // The pattern ends in a space, which the replace removes to leave plain
                    // yyyy-MM-dd.
                    asundays.add(String.valueOf(ndateFormat.format(c1.getTime())).replace(" ", ""));
                    Log.d("omnamo", "" + ndateFormat.format(c1.getTime()));
                }
                c1.add(Calendar.DATE, 1);
            }



        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds a new adapter, because getDate has replaced asundays with a new list that the old
     * adapter does not hold.
     */
    public void refreshCalendar() {
        TextView title = (TextView) findViewById(R.id.title);
        adapter = new StudentCalendarAdapter(this, month, asundays);
        gridview.setAdapter(adapter);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

    }


    /**
     * Reads every row of holidays_master and keeps rows whose fromdate year and month equal
     * my_year and my_month, then shows the kept rows in the list with a new StudentAdapter. Any
     * exception is swallowed, which leaves the list as it was.
     */
    public void get_local_calendar(String ptdate, String for_month, String for_year) {

        String qstr;
        String[] mdate;
        int dcount = 0;
        try {
            // Each call opens a new helper and database, which the finally block closes.
            obj_helper = new calendar_db_helper(StudentAttandance.this);
            newdb = obj_helper.getWritableDatabase();
            arraylist2.clear();
            qstr = "select  eventname,fromdate,todate from  holidays_master ";

            Cursor c = newdb.rawQuery(qstr, null);
            if (c != null) {

                if (c.moveToFirst()) {
                    // one map shared by all rows; keys carry the row index
                    HashMap<String, String> sublist = new HashMap<String, String>();
                    do {

                        Log.d("fraomdate", String.valueOf(c.getString(c.getColumnIndex("fromdate"))));
                        // Assumes fromdate is yyyy-MM-dd: "2024-03-15" splits into 2024, 03 and
                        // 15, so index 1 is compared with my_month and index 0 with my_year.
                        mdate = String.valueOf(c.getString(c.getColumnIndex("fromdate"))).split("-");
                        if (mdate[1].equals(my_month) && mdate[0].equals(my_year)) {
                            sublist.put("tdate" + dcount, String.valueOf(c.getString(c.getColumnIndex("fromdate"))));
                            sublist.put("todate" + dcount, String.valueOf(c.getString(c.getColumnIndex("todate"))));
                            sublist.put("remarks" + dcount, String.valueOf(c.getString(c.getColumnIndex("eventname"))));
                            // The same map is added once for each match, so with two matches
                            // arraylist2 holds two references to one map with keys tdate0,
                            // todate0, remarks0, tdate1, todate1 and remarks1.
                            arraylist2.add(sublist);
                            dcount = dcount + 1;
                        }
                    } while (c.moveToNext());

                    Log.d("listdata", arraylist2.toString());
                }
                newdb.close();
            }

            // Formatted again from month, so the adapter receives the displayed month whatever the
            // fields held before.
            my_month = String.valueOf(android.text.format.DateFormat.format("MM", month));
            my_year = String.valueOf(android.text.format.DateFormat.format("yyyy", month));
            calendar_item_adapter = new StudentAdapter(StudentAttandance.this, arraylist2, my_month);
            holiday_list.setAdapter(calendar_item_adapter);

        } catch (Exception e) {
        } finally {
            newdb.close();
        }
    }


    /**
     * Replaces holidays_master with the school's events from the server, then lists the shown
     * month's again.
     */
    public void sync_calendar() {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, APIS_CLASS.CALENDAR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            jsonarray = new JSONObject(response).getJSONArray("calendar");
                            // Deletes before inserting, so the table mirrors the server. A parse
                            // error partway through leaves only the rows inserted before it.
                            obj_helper.delete_all();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                jsonobject = jsonarray.getJSONObject(i);
                                obj_helper.insert_data(jsonobject.getString("eventname"), jsonobject.getString("fromdate"),
                                        jsonobject.getString("todate"), jsonobject.getString("evtype"));
                            }
                        } catch (Exception e) {
                            showToast(APIS_CLASS.MESSAGE_ERROR);
                        }
                        // Runs on success and on parse failure alike, so the list always reflects
                        // what the table now holds.
                        get_local_calendar("", my_month, my_year);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure keeps the existing rows and the list unchanged.
                        showToast(APIS_CLASS.MESSAGE_ERROR);
                    }
                }));
    }
}
