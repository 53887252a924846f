/*
 * Runs each staff dashboard screen against the devices StaffRun registered. Sending screens are
 * judged by who received the message: pushes by device key and SMS by mobile, as the server
 * recorded them. School-wide pushes, for example, reach the four student devices but not the
 * guest, and bus 2 reaches dev-1002 and dev-1004. Listing screens (homework, exams, suggestions)
 * are checked through their adapters after filters are set in spinners, a date picker and dialogs.
 * Most SMS tests end with sendFails, which shows that a failed request is reported and never
 * announced as sent.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff dashboard and the screens that send to one audience. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest extends StaffRun {

    @Test
    public void adminHomeOpensEveryStaffScreen() {
        ListView entries = (ListView) home.findViewById(R.id.home_list);
        for (int i = 0; i < admin_home.ENTRIES.length; i++) {
            shadowOf(entries).performItemClick(i);
            // The class in each entry's second slot must be the activity its click starts.
            next(home, ((Class<?>) admin_home.ENTRIES[i][1]).asSubclass(Activity.class));
        }
    }

    @Test
    public void homeworkOfAllClassesFiltersByDateClassSubjectAndStaff() {
        Admin_Homework h = open("Homework", Admin_Homework.class);
        ListView list = (ListView) h.findViewById(R.id.list);
        // Today's homework for all classes is four rows before any filter is applied.
        waitFor("today's homework", () -> list.getAdapter().getCount() == 4);
        Spinner subjects = (Spinner) h.findViewById(R.id.subject_spinner);
        waitFor("every subject", () -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 5);
        ((android.support.v4.widget.DrawerLayout) h.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        waitFor("the open drawer", () -> subjects.isShown() && subjects.getSelectedView() != null);
        // Advances the main looper clock by 200 ms so that tasks posted while the drawer opened
        // run before the first choice.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        choose(h, R.id.class_spinner, "Class 5-A");
        // Choosing a class reloads the subjects, from five to that class's three.
        waitFor("5-A's subjects", () -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3);
        choose(h, R.id.subject_spinner, "Maths");
        click(h, R.id.submit_homework);
        // The filters apply only on submit; rowText is the helper StudentRecordsTest provides for
        // reading a row's field.
        waitFor("5-A maths", () -> list.getAdapter().getCount() == 1 && StudentRecordsTest.rowText(list, 0, R.id.remarks).equals("Show working"));

        choose(h, R.id.subject_spinner, "English");
        choose(h, R.id.staff_spinner, "Anita Verma");
        click(h, R.id.submit_homework);
        // The count stays 1, so the wait watches the remark change instead.
        waitFor("Anita's 5-A English", () -> StudentRecordsTest.rowText(list, 0, R.id.remarks).equals("Neat handwriting"));
        assertEquals(1, list.getAdapter().getCount());

        click(h, R.id.date_box_cal);
        // The date box opens a platform DatePickerDialog.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
        // DatePicker months are zero-based, so a March date passes 2.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date reloads the list without submit being pressed again.
        waitFor("Anita's 5-A English of yesterday", () -> StudentRecordsTest.rowText(list, 0, R.id.remarks).equals("Dictation tomorrow"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void examsOfAClassPickedFromTheMenu() {
        Exams exams = open("Exams", Exams.class);
        // The session id must be in the default preferences before the class dialog is used.
        waitFor("the session", () -> android.preference.PreferenceManager.getDefaultSharedPreferences(exams).getString("sessionid", null) != null);
        shadowOf(exams).clickMenuItem(R.id.action_drawer);
        android.support.v7.app.AlertDialog dialog = latestDialog();
        Spinner classes = (Spinner) dialog.findViewById(R.id.facgroup);
        // Position 2 is the class whose exams the wait below expects.
        classes.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) exams.findViewById(R.id.list);
        waitFor("Class 6's exams", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        ListView papers = (ListView) next(exams, Exam_details.class).findViewById(R.id.list);
        waitFor("Class 6's papers", () -> papers.getAdapter().getCount() == 2);
        // Class 6 has two papers, and the second is Hindi.
        assertEquals("Hindi", StudentRecordsTest.rowText(papers, 1, R.id.subject));

        // another class: the list lets go of the old rows at once, not when the new ones come
        shadowOf(exams).clickMenuItem(R.id.action_drawer);
        dialog = latestDialog();
        ((Spinner) dialog.findViewById(R.id.facgroup)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, list.getCount());
    }

    @Test
    public void aSuggestionIsRepliedToAndLeavesTheList() {
        view_notification_admin v = open("Suggestions", view_notification_admin.class);
        ListView list = (ListView) v.findViewById(R.id.listview_timetable);
        waitFor("the suggestion", () -> list.getAdapter().getCount() == 1);
        // Builds the first row's view from the adapter, so its button can be clicked without a
        // layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Please start a chess club.", ((TextView) row.findViewById(R.id.suggestion)).getText().toString());
        row.findViewById(R.id.confirmsuggestion).performClick();
        android.support.v7.app.AlertDialog reply = latestDialog();
        ((TextView) reply.findViewById(R.id.remark)).setText("A chess club starts next month");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply goes only to the device of the student who made the suggestion.
        assertEquals(Arrays.asList("dev-1002"), pushedTo("A chess club starts next month", 1));
        // The same reply is also recorded under that student's ios_sent device token.
        waitFor("the iPhone's reply", () -> column("SELECT devicetoken FROM ios_sent WHERE text = ?", "A chess club starts next month").equals(Arrays.asList("ios-token-1002")));
        // Sending the reply starts a fresh view_notification_admin.
        view_notification_admin again = next(v, view_notification_admin.class);
        ListView after = (ListView) again.findViewById(R.id.listview_timetable);
        // Waits until the server holds no suggestion with rstatus "0", then idles so the new list
        // has loaded.
        waitFor("the emptied list", () -> column("SELECT suggid FROM suggestions WHERE rstatus = ?", "0").isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, after.getAdapter().getCount());
    }

    @Test
    public void pushToOneStudentByFolio() {
        send_notification s = open("Student: notification", send_notification.class);
        type(s, R.id.folio_no, "1003");
        send(s, "Please meet the class teacher");
        // Only folio 1003's device gets the push.
        assertEquals(Arrays.asList("dev-1003"), pushedTo("Please meet the class teacher", 1));
    }

    @Test
    public void smsAndPushToOneStudent() throws Exception {
        send_notification_sms s = open("Student: SMS and notification", send_notification_sms.class);
        type(s, R.id.folio_no, "1002");
        send(s, "Fees & forms due");
        assertEquals(Arrays.asList("9876500002"), smsTo("Fees & forms due", 1));
        assertEquals(Arrays.asList("dev-1002"), pushedTo("Fees & forms due", 1));

        // The SMS-only entry opens the same screen class, used here for the failure case.
        s = open("Student: SMS", send_notification_sms.class);
        type(s, R.id.folio_no, "1002");
        sendFails(s, "Bring the signed form");
    }

    @Test
    public void pushToTheWholeSchool() throws Exception {
        send(open("School: notification", send_not_school.class), "Holiday tomorrow");
        // The guest device is not among the recipients.
        assertEquals(Arrays.asList("dev-1001", "dev-1002", "dev-1003", "dev-1004"), pushedTo("Holiday tomorrow", 4));
        // Fetching as student 1004 shows the message is also stored for later retrieval.
        assertTrue(post("get_notifications_new.php", "reg_id", "1004", "class_id", "21", "mc_id", "2", "busid", "2").contains("Holiday tomorrow"));
    }

    @Test
    public void smsToTheWholeSchoolAndOnlyThoseWithoutTheApp() throws Exception {
        send(open("School: SMS", send_not_school_sms.class), "Exams from Monday");
        // Every student mobile receives it, and the guest's does not.
        assertEquals(Arrays.asList("9876500001", "9876500002", "9876500003", "9876500004"), smsTo("Exams from Monday", 4));
        send_not_school_sms s = open("School: SMS", send_not_school_sms.class);
        ((CheckBox) s.findViewById(R.id.chk)).setChecked(true);
        send(s, "Download the app");
        // With the box ticked, only 9876500002 and 9876500003 receive the message.
        assertEquals(Arrays.asList("9876500002", "9876500003"), smsTo("Download the app", 2));
        sendFails(open("School: SMS", send_not_school_sms.class), "Sports week");
    }

    @Test
    public void pushToOneBus() {
        send_not_to_bus s = open("Bus: notification", send_not_to_bus.class);
        choose(s, R.id.class_spinner, "BUS-02");
        send(s, "Bus 2 is late");
        // Only the devices registered with busid 2 receive it.
        assertEquals(Arrays.asList("dev-1002", "dev-1004"), pushedTo("Bus 2 is late", 2));
    }

    @Test
    public void pushToOneClassSection() throws Exception {
        send_not_to_class_section s = open("Class-section: notification", send_not_to_class_section.class);
        choose(s, R.id.class_spinner, "Class 5-B");
        send(s, "5-B assembly duty");
        // Section 5-B is class id 12, which only dev-1003 has.
        assertEquals(Arrays.asList("dev-1003"), pushedTo("5-B assembly duty", 1));
        assertTrue(post("get_notifications_new.php", "reg_id", "1003", "class_id", "12", "mc_id", "1", "busid", "1").contains("5-B assembly duty"));
        // A student of class 11 does not get 5-B's message when fetching.
        assertFalse(post("get_notifications_new.php", "reg_id", "1001", "class_id", "11", "mc_id", "1", "busid", "1").contains("5-B assembly duty"));
    }

    @Test
    public void smsAndPushToOneClassSection() throws Exception {
        send_not_to_class_section_sms s = open("Class-section: SMS and notification", send_not_to_class_section_sms.class);
        choose(s, R.id.class_spinner, "Class 5-A");
        send(s, "5-A picnic money");
        // Section 5-A is class id 11, so both 1001 and 1002 get the SMS and the push.
        assertEquals(Arrays.asList("9876500001", "9876500002"), smsTo("5-A picnic money", 2));
        assertEquals(Arrays.asList("dev-1001", "dev-1002"), pushedTo("5-A picnic money", 2));
        s = open("Class-section: SMS", send_not_to_class_section_sms.class);
        choose(s, R.id.class_spinner, "Class 5-B");
        sendFails(s, "5-B picnic money");
    }

    @Test
    public void smsToOneClass() throws Exception {
        send_not_to_class_sms s = open("Class: SMS", send_not_to_class_sms.class);
        choose(s, R.id.class_spinner, "Class 5");
        send(s, "Class 5 results out");
        // Class 5 spans ids 11 and 12, which gives three students.
        assertEquals(Arrays.asList("9876500001", "9876500002", "9876500003"), smsTo("Class 5 results out", 3));
        choose(s, R.id.class_spinner, "Class 6");
        sendFails(s, "Class 6 results out");
    }

    @Test
    public void pushToGuests() {
        send(open("Guests: notification", send_not_to_guest.class), "Open day on Saturday");
        assertEquals(Arrays.asList("dev-guest"), pushedTo("Open day on Saturday", 1));
    }

    @Test
    public void smsToGuests() throws Exception {
        send(open("Guests: SMS", send_not_to_guest_sms.class), "Admissions open");
        // The expected recipients are every guest row (reg_id 0) with a non-empty mobile, seeded
        // guests included, and the registered guest must be among them.
        List<String> expected = column("SELECT mobile FROM gcm_users WHERE reg_id = 0 AND mobile <> ?", "");
        assertEquals(expected, smsTo("Admissions open", expected.size()));
        assertEquals(true, expected.contains("9812345678"));
        sendFails(open("Guests: SMS", send_not_to_guest_sms.class), "Admissions close Friday");
    }

    @Test
    public void pushToOneOrAllStaff() throws Exception {
        send_not_to_staff s = open("Staff: notification", send_not_to_staff.class);
        choose(s, R.id.class_spinner, "Sunil Kumar");
        send(s, "See me at lunch");
        // Staff pushes are stored with "for_tea" appended to the text; the one device is the
        // seeded staff member's.
        assertEquals(Arrays.asList("seed-staff-sunil"), pushedTo("See me at lunchfor_tea", 1));
        s = open("Staff: notification", send_not_to_staff.class);
        choose(s, R.id.class_spinner, "ALL");
        send(s, "Meeting at four");
        // "ALL" reaches two staff devices.
        assertEquals(2, pushedTo("Meeting at fourfor_tea", 2).size());

        serverDown();
        s = open("Staff: notification", send_not_to_staff.class);
        send(s, "Staff room closed"); // no staff list: "ALL", the first choice, and the try fails
        // The progress dialog must close once the failed send ends.
        waitFor("the failed send", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyMessageIsRefused() {
        List<Class<?>> checked = new java.util.ArrayList<>(Arrays.asList(send_notification.class, send_not_school_sms.class, send_not_to_bus.class,
                send_not_to_class_section.class, send_not_to_class_section_sms.class, send_not_to_class_sms.class, send_not_to_guest.class,
                send_not_to_guest_sms.class, send_not_to_staff.class));
        for (Object[] entry : admin_home.ENTRIES) {
            // once a screen: its "both" 0 and 1 entries check the message alike
            if (checked.remove(entry[1])) {
                Activity s = open((String) entry[0], ((Class<?>) entry[1]).asSubclass(Activity.class));
                click(s, R.id.send_msg);
                // Sending with an empty message box must raise this toast.
                waitForToast("Please Write  Message");
                // Reset so that the next screen needs a toast of its own.
                org.robolectric.shadows.ShadowToast.reset();
            }
        }
    }
}
