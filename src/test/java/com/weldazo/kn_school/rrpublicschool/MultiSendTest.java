/*
 * Drives each multi-select send screen of the staff dashboard. Where a screen requires a choice, a
 * test first sends with nothing picked. It then picks entries in the screen's spinner, sends, and
 * compares the mobiles that got the SMS and the devices that got the push against the seeded
 * recipients. Several tests then switch the server to 503 answers and expect Volley's ServerError
 * to be reported. The expected lists depend on the seed data that the test server restores before
 * each test.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Sending to several audiences at once with the multi-select spinner. */
@RunWith(RobolectricTestRunner.class)
public class MultiSendTest extends StaffRun {

    @Test
    public void smsToSeveralClassSections() throws Exception {
        // The label is the same string as its row in admin_home.ENTRIES.
        Select_calss_sec_sms s = open("Class-sections: SMS", Select_calss_sec_sms.class);
        // An empty choice must be met with the "Please Select Class" toast.
        send(s, "Nobody chosen");
        waitForToast("Please Select Class");
        pick(s, R.id.Spinnerclasssec, "Class 5-A", "Class 6-A");
        send(s, "Sections meet at nine");
        // Two sections yield three recipients, so one of the two sections holds more than one
        // seeded student.
        assertEquals(Arrays.asList("9876500001", "9876500002", "9876500004"), smsTo("Sections meet at nine", 3));
        sendFails(s, "Sections meet at ten");
    }

    @Test
    public void busesByPushBySmsAndByBoth() throws Exception {
        // The three bus entries open the same screen and differ only in the "choice" extra (1, 2,
        // 3). This part therefore checks that the extra alone switches between push, SMS and both.
        Select_Both_Bus push = open("Buses: notification", Select_Both_Bus.class);
        pick(push, R.id.Spinnerstaff, "BUS-01");
        send(push, "Bus 1 leaves early");
        assertEquals(Arrays.asList("dev-1001", "dev-1003"), pushedTo("Bus 1 leaves early", 2));

        Select_Both_Bus sms = open("Buses: SMS", Select_Both_Bus.class);
        pick(sms, R.id.Spinnerstaff, "BUS-02");
        send(sms, "Bus 2 leaves early");
        assertEquals(Arrays.asList("9876500002", "9876500004"), smsTo("Bus 2 leaves early", 2));

        Select_Both_Bus both = open("Buses: SMS and notification", Select_Both_Bus.class);
        pick(both, R.id.Spinnerstaff, "BUS-01", "BUS-02");
        send(both, "No buses on Friday");
        // Both buses together reach all four seeded students by SMS and by push, which is the two
        // single-bus audiences above joined.
        assertEquals(Arrays.asList("9876500001", "9876500002", "9876500003", "9876500004"), smsTo("No buses on Friday", 4));
        assertEquals(Arrays.asList("dev-1001", "dev-1002", "dev-1003", "dev-1004"), pushedTo("No buses on Friday", 4));

        // From here every request is answered 503, so the send below must surface Volley's
        // ServerError text in a toast.
        serverDown();
        send(open("Buses: notification", Select_Both_Bus.class), "Buses run late"); // no bus list: "ALL", as when nothing is chosen
        waitForToast("com.android.volley.ServerError");
    }

    @Test
    public void smsAndPushToSeveralStaff() {
        Select_Staff_Both s = open("Staff: SMS and notification", Select_Staff_Both.class);
        pick(s, R.id.Spinnerstaff, "Vikram Joshi", "Sunil Kumar");
        send(s, "Invigilation list is up");
        assertEquals(Arrays.asList("9876522222", "9876533333"), smsTo("Invigilation list is up", 2));
        // Of the two staff chosen, both get the SMS but only one device is expected to get the
        // push.
        assertEquals(Arrays.asList("seed-staff-sunil"), pushedTo("Invigilation list is up", 1));
    }

    @Test
    public void pushToSeveralClasses() {
        Select_not_class s = open("Classes: notification", Select_not_class.class);
        send(s, "Nobody chosen");
        waitForToast("Please Select Class");
        pick(s, R.id.Spinnerclasssec, "Class 6");
        send(s, "Class 6 trip forms");
        assertEquals(Arrays.asList("dev-1004"), pushedTo("Class 6 trip forms", 1));
    }

    @Test
    public void smsToSeveralClasses() throws Exception {
        Select_sms_class s = open("Classes: SMS", Select_sms_class.class);
        send(s, "Nobody chosen");
        waitForToast("Please Select Class");
        pick(s, R.id.Spinnerclasssec, "Class 6");
        ((CheckBox) s.findViewById(R.id.chk)).setChecked(false);
        send(s, "Class 6 sports kit");
        assertEquals(Arrays.asList("9876500004"), smsTo("Class 6 sports kit", 1));
        sendFails(s, "Class 6 sports day");
    }

    @Test
    public void pushToSeveralClassSections() {
        Selct_not_class_Sec s = open("Class-sections: notification", Selct_not_class_Sec.class);
        send(s, "Nobody chosen");
        waitForToast("Please Select Class");
        pick(s, R.id.Spinnerclasssec, "Class 5-B", "Class 6-A");
        send(s, "Library books due");
        assertEquals(Arrays.asList("dev-1003", "dev-1004"), pushedTo("Library books due", 2));
    }

    @Test
    public void pushAndSmsToSeveralClassSections() {
        Selection_not_to_class_sec_sms s = open("Class-sections: notification and SMS", Selection_not_to_class_sec_sms.class);
        send(s, "Nobody chosen");
        waitForToast("Please Select Class");
        pick(s, R.id.Spinnerclasssec, "Class 5-B", "Class 6-A");
        send(s, "Parents meeting Saturday");
        assertEquals(Arrays.asList("9876500003", "9876500004"), smsTo("Parents meeting Saturday", 2));
        assertEquals(Arrays.asList("dev-1003", "dev-1004"), pushedTo("Parents meeting Saturday", 2));
    }

    @Test
    public void pushAndSmsToSeveralClasses() {
        Selection_not_to_class_sms s = open("Classes: notification and SMS", Selection_not_to_class_sms.class);
        send(s, "Nobody chosen");
        waitForToast("Please Select Class");
        pick(s, R.id.Spinnerclasssec, "Class 6");
        send(s, "Science fair entries");
        assertEquals(Arrays.asList("9876500004"), smsTo("Science fair entries", 1));
        assertEquals(Arrays.asList("dev-1004"), pushedTo("Science fair entries", 1));
    }

    @Test
    public void pushToSeveralStaffOrAll() {
        Selection_staff s = open("Several staff: notification", Selection_staff.class);
        pick(s, R.id.Spinnerstaff, "Sunil Kumar");
        send(s, "Cover period 3");
        assertEquals(Arrays.asList("seed-staff-sunil"), pushedTo("Cover period 3", 1));
        s = open("Several staff: notification", Selection_staff.class);
        // "ALL" sends to every staff device, so only the number of pushes is checked, not which
        // devices got them.
        pick(s, R.id.Spinnerstaff, "ALL");
        send(s, "Staff photo at noon");
        assertEquals(2, pushedTo("Staff photo at noon", 2).size());
    }

    @Test
    public void smsToSeveralStaff() throws Exception {
        Staff_select_SMS s = open("Several staff: SMS", Staff_select_SMS.class);
        pick(s, R.id.Spinnerstaff, "Anita Verma", "Vikram Joshi");
        send(s, "Duty roster changed");
        assertEquals(Arrays.asList("9876511111", "9876522222"), smsTo("Duty roster changed", 2));

        // The server is down before the screen opens, so its staff list cannot load. The
        // ServerError toast must appear, and the latest dialog must no longer be showing.
        serverDown();
        Staff_select_SMS down = open("Several staff: SMS", Staff_select_SMS.class);
        waitForToast("com.android.volley.ServerError");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        send(down, "Roster later"); // nothing to choose from: to all staff, and the error is told
    }
}
