/*
 * Shows the staff screens as a list built from the ENTRIES table and starts the tapped one. The
 * screen started gets every extra this screen was started with, plus the extra from the entry's
 * own row. A row's position in the list is its index into ENTRIES, so labels and target screens
 * stay aligned only while this one table drives both. Before listing, onCreate stores the login as
 * not a student and loads the session through Home.load_session.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The staff dashboard: one entry per staff screen, each started with the extras it reads
 * ("both" 1 also sends the push with the SMS; Select_Both_Bus's "choice" is 1 push, 2 SMS, 3 both).
 */
public class admin_home extends AppCompatActivity {

    /**
     * Each row is {label, screen class, extra key, extra value}, and a null value means no extra.
     * The value's type decides how it is sent: an Integer goes as an int extra ("both" 0 or 1),
     * and a String as a string extra (Select_Both_Bus's "choice" "1" to "3"). Receivers must read
     * each extra with the matching getter. A class may appear in several rows, such as
     * send_notification_sms twice.
     */
    static final Object[][] ENTRIES = {
            {"Homework", Admin_Homework.class, null, null},
            {"Exams", Exams.class, null, null},
            {"Suggestions", view_notification_admin.class, null, null},
            {"Staff notices", notification_admin.class, null, null},
            {"Student: notification", send_notification.class, null, null},
            {"Student: SMS", send_notification_sms.class, "both", 0},
            {"Student: SMS and notification", send_notification_sms.class, "both", 1},
            {"School: notification", send_not_school.class, null, null},
            {"School: SMS", send_not_school_sms.class, "both", 0},
            {"School: SMS and notification", send_not_school_sms.class, "both", 1},
            {"Bus: notification", send_not_to_bus.class, null, null},
            {"Class-section: notification", send_not_to_class_section.class, null, null},
            {"Class-section: SMS", send_not_to_class_section_sms.class, "both", 0},
            {"Class-section: SMS and notification", send_not_to_class_section_sms.class, "both", 1},
            {"Class: SMS", send_not_to_class_sms.class, "both", 0},
            {"Class: SMS and notification", send_not_to_class_sms.class, "both", 1},
            {"Guests: notification", send_not_to_guest.class, null, null},
            {"Guests: SMS", send_not_to_guest_sms.class, "both", 0},
            {"Guests: SMS and notification", send_not_to_guest_sms.class, "both", 1},
            {"Staff: notification", send_not_to_staff.class, null, null},
            {"Class-sections: SMS", Select_calss_sec_sms.class, null, null},
            {"Buses: notification", Select_Both_Bus.class, "choice", "1"},
            {"Buses: SMS", Select_Both_Bus.class, "choice", "2"},
            {"Buses: SMS and notification", Select_Both_Bus.class, "choice", "3"},
            {"Staff: SMS and notification", Select_Staff_Both.class, null, null},
            {"Classes: notification", Select_not_class.class, null, null},
            {"Classes: SMS", Select_sms_class.class, null, null},
            {"Class-sections: notification", Selct_not_class_Sec.class, null, null},
            {"Class-sections: notification and SMS", Selection_not_to_class_sec_sms.class, null, null},
            {"Classes: notification and SMS", Selection_not_to_class_sms.class, null, null},
            {"Several staff: notification", Selection_staff.class, null, null},
            {"Several staff: SMS", Staff_select_SMS.class, null, null},
    };

    /**
     * The extras this screen was started with, never null once onCreate has run. open copies them
     * into every screen it starts.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // A launch without extras gets an empty Bundle, so the title falls back to "Staff" and
        // putExtras in open still has something to copy.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // a staff member, not a student: Exams offers the class menu
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("studentlogin", "0").commit();
        Home.load_session(this);
        setTitle(extras.getString("name", "Staff"));
        // Labels are taken from column 0 in table order, so list position i maps to ENTRIES[i] in
        // open.
        String[] labels = new String[ENTRIES.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (String) ENTRIES[i][0];
        }
        ListView list = (ListView) findViewById(R.id.home_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                open(position);
            }
        });
    }

    /**
     * Starts the screen for ENTRIES[position]. The inherited extras go in first, then the row's
     * own extra, which replaces any inherited extra with the same key. Example: position 22,
     * "Buses: SMS", sends everything this screen received plus choice="2".
     */
    void open(int position) {
        Object[] entry = ENTRIES[position];
        Intent i = new Intent(this, (Class<?>) entry[1]);
        i.putExtras(extras);
        // instanceof is false for null, and the second test excludes null too, so a row without an
        // extra adds nothing.
        if (entry[3] instanceof Integer) {
            i.putExtra((String) entry[2], (Integer) entry[3]);
        } else if (entry[3] != null) {
            i.putExtra((String) entry[2], (String) entry[3]);
        }
        startActivity(i);
    }
}
