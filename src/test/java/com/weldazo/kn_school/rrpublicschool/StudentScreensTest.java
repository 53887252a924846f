/*
 * Checks the student dashboard and its first screens against the school server after student 1001
 * signs in through the launcher. The tests cover the ids Home leaves in the default
 * SharedPreferences, that every Home entry opens, and what the profile, fee account, timetable,
 * notices, suggestion and attendance screens load. Expected values are either literals that match
 * the server's data or counts taken from the server's own tables through rows. That way the
 * attendance checks follow whatever days the current month holds. Other tests cover a guest and
 * the month buttons after a failed request.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.StudentAttandance.AttendanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student dashboard and its first screens, entered through Home. */
@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest extends AppRun {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits for exactly that many rows, so an extra row also keeps it waiting until it fails.
     */
    private static void waitForRows(android.app.Activity a, int listId, int rows) {
        ListView list = (ListView) a.findViewById(listId);
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    @Test
    public void homeLeavesTheIdsAndOpensEveryStudentScreen() throws Exception {
        Home home = signInStudent("1001", "9876500001");
        // signInStudent has already waited for sessionid, so these ids are read without a further
        // wait.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("3", sp.getString("sessionid", null));
        assertEquals("2026-2027", sp.getString("session", null));
        assertEquals("1001", sp.getString("regid", null));
        assertEquals("1001", sp.getString("stu_id", null));
        assertEquals("11", sp.getString("classid", null));
        assertEquals("1", sp.getString("mcid", null));
        assertEquals("1", sp.getString("busid", null));
        // Every entry is opened from the same Home; openFromHome picks an entry by its class's
        // index in Home.SCREENS, so that array must follow the list's order.
        for (Class<?> screen : Home.SCREENS) {
            if (screen != complaints.class) { // StudentRecordsTest opens it and reads its heading
                openFromHome(home, screen.asSubclass(android.app.Activity.class));
            }
        }
    }

    @Test
    public void profileShowsTheStudentAndPhoto() throws Exception {
        profile p = openFromHome(signInStudent("1001", "9876500001"), profile.class);
        // The profile loads asynchronously, so the test waits on the name and then reads the other
        // fields at once.
        waitFor("the profile", () -> text(p, R.id.stuname).equals("Aarav Sharma"));
        assertEquals("Class 5 A", text(p, R.id.stuclass));
        assertEquals("Mr. Rakesh Sharma", text(p, R.id.fname));
        assertEquals("12-04-2015", text(p, R.id.dob));
        ImageView photo = (ImageView) p.findViewById(R.id.himage);
        // A drawable on the photo view shows that Picasso delivered the image on the main looper.
        waitFor("the photo", () -> photo.getDrawable() != null);
    }

    @Test
    public void feeAccountListsEachFeeWithTheBalance() throws Exception {
        myaccount m = openFromHome(signInStudent("1001", "9876500001"), myaccount.class);
        waitForRows(m, R.id.listview_timetable, 2);
        // With two fees listed, the net balance and the caution deposit are read from the screen's
        // summary labels.
        assertEquals("4500", text(m, R.id.textView_net_bal));
        assertEquals("1000", text(m, R.id.textView_caution));
    }

    @Test
    public void timetableListsTheWeek() throws Exception {
        waitForRows(openFromHome(signInStudent("1001", "9876500001"), time_table.class), R.id.listview_timetable, 3);
    }

    @Test
    public void noticesAreThoseOfTheStudentsClassAndSchool() throws Exception {
        waitForRows(openFromHome(signInStudent("1001", "9876500001"), notification_user.class), R.id.listview, 2);
    }

    @Test
    public void aSuggestionIsStoredAndStaffAreNotified() throws Exception {
        Suggestion s = openFromHome(signInStudent("1001", "9876500001"), Suggestion.class);
        type(s, R.id.name_box, "Rakesh Sharma");
        type(s, R.id.mobile_box, "9876500001");
        type(s, R.id.suggestion_box, "More library hours");
        click(s, R.id.submit_button);
        waitForToast("Thank you for your suggestion");
        // The push is checked in the server's pushes table: exactly one row for that staff
        // registration with flag '3'.
        waitFor("the staff push", () -> rows("SELECT * FROM pushes WHERE gcm_regid = 'seed-staff-sunil' AND flag = '3'").size() == 1);
        List<Map<String, Object>> stored = rows("SELECT stu_id, stu_name FROM suggestions WHERE suggestion = 'More library hours'");
        assertEquals("1001", stored.get(0).get("stu_id"));
        assertEquals("Aarav Sharma", stored.get(0).get("stu_name"));

        // a guest on a new device: no student's name or class is stored, and the suggestion still goes
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // Preferences were cleared just before, so this guest has no student ids on the device.
        Suggestion g = openFromHome(signInGuest("9812345678"), Suggestion.class);
        type(g, R.id.name_box, "Meera Rao");
        type(g, R.id.mobile_box, "9812345678");
        type(g, R.id.suggestion_box, "A bus from the new colony");
        click(g, R.id.submit_button);
        waitFor("the staff push", () -> rows("SELECT * FROM pushes WHERE gcm_regid = 'seed-staff-sunil' AND flag = '3' AND text LIKE '%new colony'").size() == 1);
        // With no student id left in preferences, the guest's suggestion is stored with reg_id
        // "0".
        assertEquals("0", rows("SELECT reg_id FROM suggestions WHERE suggestion = 'A bus from the new colony'").get(0).get("reg_id"));
    }

    @Test
    public void attendanceOfThisMonthWithCountsAndFilters() throws Exception {
        AttendanceActivity a = openFromHome(signInStudent("1001", "9876500001"), AttendanceActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        // The list holds one item per day so far this month: on the 14th it holds 14.
        int days = java.time.LocalDate.now().getDayOfMonth();
        waitFor("the month", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == days);
        // Absences are counted from the server's attendance table, and MONTH compares only the
        // month, so the expected count follows the data.
        int absent = rows("SELECT * FROM attendance WHERE reg_id = 1001 AND status = 'A' AND MONTH(adate) = MONTH(CURRENT_DATE)").size();
        assertTrue(text(a, R.id.txt_present).startsWith("Present - "));
        click(a, R.id.txt_absent);
        waitFor("the absences", () -> list.getAdapter().getItemCount() == absent);
        assertEquals("Absent - " + absent, text(a, R.id.txt_absent));
        int present = rows("SELECT * FROM attendance WHERE reg_id = 1001 AND status = 'P' AND MONTH(adate) = MONTH(CURRENT_DATE)").size();
        click(a, R.id.txt_present);
        waitFor("the days present", () -> list.getAdapter().getItemCount() == present);
        assertEquals("Absent - " + absent, text(a, R.id.txt_absent)); // the other labels keep the month's counts
        int holidays = rows("SELECT * FROM attendance WHERE reg_id = 1001 AND status = 'H' AND MONTH(adate) = MONTH(CURRENT_DATE)").size();
        click(a, R.id.txt_holiday);
        waitFor("the holidays", () -> list.getAdapter().getItemCount() == holidays);
        // The previous month is complete, so it holds every day of that month, for example 30 for
        // April.
        click(a, R.id.btn_previous);
        int lastMonth = java.time.LocalDate.now().minusMonths(1).lengthOfMonth();
        waitFor("last month", () -> list.getAdapter().getItemCount() == lastMonth);
        assertTrue(text(a, R.id.txt_absent).startsWith("Absent - "));
        // Two months back has no records, which gives the toast, an empty list and labels without
        // counts.
        click(a, R.id.btn_previous);
        waitForToast("No Record Found");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList("Present", "Absent", "Holiday"),
                java.util.Arrays.asList(text(a, R.id.txt_present), text(a, R.id.txt_absent), text(a, R.id.txt_holiday)));
    }

    @Test
    public void theMonthButtonsWorkAfterTheFirstRequestFailed() throws Exception {
        Home home = signInStudent("1001", "9876500001");
        // The server goes down only after sign-in, so only the attendance request fails.
        serverDown();
        AttendanceActivity a = openFromHome(home, AttendanceActivity.class);
        // The wait ends once the latest dialog is no longer a ProgressDialog, that is once the
        // failure has replaced it.
        waitFor("the error", () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // The label must still move to next month's US English name even though the first load
        // failed.
        click(a, R.id.btn_next);
        assertEquals(java.time.LocalDate.now().plusMonths(1).getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US),
                text(a, R.id.txt_month));
    }

    @Test
    public void aGuestSeesTheGuestPictures() throws Exception {
        Home home = signInGuest("9812345678");
        profile p = openFromHome(home, profile.class);
        // For a guest, the student views under l2 are gone and each screen shows a guest picture,
        // checked by resource id.
        assertEquals(View.GONE, p.findViewById(R.id.l2).getVisibility());
        assertEquals(R.drawable.guest_profile, shadowOf(p.findViewById(R.id.ll).getBackground()).getCreatedFromResId());
        myaccount m = openFromHome(home, myaccount.class);
        assertEquals(R.drawable.guest_account, shadowOf(m.findViewById(R.id.ll).getBackground()).getCreatedFromResId());
        time_table t = openFromHome(home, time_table.class);
        assertEquals(R.drawable.guest_timetable, shadowOf(t.findViewById(R.id.ll).getBackground()).getCreatedFromResId());
        notification_user n = openFromHome(home, notification_user.class);
        assertEquals(R.drawable.guest_notification, shadowOf(n.findViewById(R.id.ll).getBackground()).getCreatedFromResId());
        // Notices still load for a guest: a single row.
        waitForRows(n, R.id.listview, 1);
    }

    /**
     * Wraps server.rows so it can be called inside the lambdas given to waitFor, which cannot
     * throw checked exceptions; any failure becomes an AssertionError.
     */
    private List<Map<String, Object>> rows(String sql) {
        try {
            return server.rows(sql);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
