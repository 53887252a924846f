/*
 * Follows push messages end to end. A sign-in leaves NotificationListener started; the test runs
 * it, then posts to the server's send.php as another device would. It finds the shown notification
 * by its text and fires its content intent to see which screen opens. Other tests start the
 * registration screens for a student and a teacher, run GCMIntentService by hand, and read the
 * gcm_users table to check what the device stored. Started services and activities are taken from
 * the shadow application and built explicitly, never on their own.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GCM registration chain, push notices and staff notices. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service the app last started, as the system would. */
    private void runStartedService(Class<? extends android.app.Service> expected) {
        // getNextStartedService removes the intent it returns, so each call uses up one started
        // service. The class check fails if something else was started first.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // create followed by one startCommand (flags 0, start id 1) matches a first start by the
        // system.
        Robolectric.buildService(expected, intent).create().startCommand(0, 1);
    }

    /** Waits for the notification with that text and taps it; returns the screen it opens. */
    private Intent tapNotification(String text) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification[] shown = new Notification[1];
        waitFor("notification " + text, () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // Notifications are matched by EXTRA_TEXT; when several have the same text, the
                // last one in the list wins.
                if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        try {
            // After the content intent is sent, the main looper is idled so the resulting start is
            // recorded before it is read back.
            shown[0].contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds the screen from the intent a notification started, after checking that the intent
     * targets the expected class.
     */
    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void noticesWrittenToTheDeviceSlotShowAndOpenTheirScreens() throws Exception {
        signInStudent("1001", "9876500001");
        // The student sign-in must have started NotificationListener; running it lets the pushes
        // below reach the device.
        runStartedService(NotificationListener.class);

        // The form carries a full SQL query for student 1001's active device, the other ids are 0,
        // and no flag is given; the tap below must then open notification_user.
        String answer = post("send.php", "message", "Sports day on Friday", "query",
                "SELECT  gcm_regid FROM gcm_users  WHERE reg_id=1001 and inactive='0';", "classid", "0", "regid", "1001",
                "busid", "0", "mcid", "0", "guest", "0", "circ_name", "Anita Verma", "t_id", "0");
        // The raw answer is the assertion message, so a failure shows what send.php returned.
        assertTrue(answer, answer.contains("\"success\":1"));
        notification_user notices = open(tapNotification("Sports day on Friday"), notification_user.class);
        ListView list = (ListView) notices.findViewById(R.id.listview);
        // Three rows: this notice together with the seed's notices for this student.
        waitFor("the notice in the list", () -> list.getAdapter().getCount() == 3);

        // flag 2 with class 11 must make the tap open Homework instead of the notice list.
        post("send.php", "message", "Homework for today is up", "query", "SELECT  gcm_regid FROM gcm_users  WHERE class_id=11 and inactive='0';",
                "classid", "11", "regid", "0", "busid", "0", "mcid", "0", "guest", "0", "circ_name", "Anita Verma", "t_id", "0", "flag", "2");
        assertEquals(Homework.class.getName(), tapNotification("Homework for today is up").getComponent().getClassName());

        // flag 3 must make the tap open view_notification_admin, the suggestions screen on the
        // dashboard.
        post("send.php", "message", "New suggestion : more games", "query", "SELECT  gcm_regid FROM gcm_users  WHERE reg_id=1001;",
                "classid", "0", "regid", "1001", "busid", "0", "mcid", "0", "guest", "0", "circ_name", "", "t_id", "0", "flag", "3");
        assertEquals(view_notification_admin.class.getName(), tapNotification("New suggestion : more games").getComponent().getClassName());
    }

    @Test
    public void staffNoticesArePushedAndListed() throws Exception {
        admin_home home = signInTeacher("ANITA", "anita123", "9876511111");
        runStartedService(NotificationListener.class);
        // flag 1 with t_id 1 is a staff notice, and its tap must open notification_admin.
        post("send.php", "message", "Results due Monday", "query", "SELECT  gcm_regid FROM gcm_users  WHERE t_id=1;",
                "classid", "0", "regid", "0", "busid", "0", "mcid", "0", "guest", "0", "circ_name", "Principal", "t_id", "1", "flag", "1");
        notification_admin pushed = open(tapNotification("Results due Monday"), notification_admin.class);
        ListView pushedList = (ListView) pushed.findViewById(R.id.listview);
        // The list is loaded from ADMIN_NOT_LIST and not from the push, so the count is the
        // server's total of staff notices.
        waitFor("the staff notices", () -> pushedList.getAdapter().getCount() == 2);

        ListView entries = (ListView) home.findViewById(R.id.home_list);
        // The dashboard row is found by class through entryFor, so the test follows the table's
        // order instead of a fixed position.
        shadowOf(entries).performItemClick(java.util.Arrays.asList(admin_home.ENTRIES).indexOf(entryFor(notification_admin.class)));
        notification_admin listed = next(home, notification_admin.class);
        ListView list = (ListView) listed.findViewById(R.id.listview);
        waitFor("the staff notices", () -> list.getAdapter().getCount() == 2);
    }

    /**
     * Returns the first ENTRIES row whose class is the same object as screen, so a class listed
     * twice resolves to its first row. A class with no row fails the test.
     */
    static Object[] entryFor(Class<?> screen) {
        for (Object[] e : admin_home.ENTRIES) {
            if (e[1] == screen) {
                return e;
            }
        }
        throw new AssertionError(screen + " has no entry");
    }

    @Test
    public void studentRegistersThroughGcmThenUpdatesOnTheNextRun() throws Exception {
        // The extras RegisterActivity receives for student 1004, with bus 2 on the first run.
        Intent extras = new Intent(app, RegisterActivity.class).putExtra("id", "1004").putExtra("mobile", "9876500004")
                .putExtra("class_id", "21").putExtra("mc_id", "2").putExtra("bus_id", "2");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, extras).setup().get();
        MainActivity_1 gcm = next(register, MainActivity_1.class);
        // The GCM service queued by this chain is run by hand; only after it runs does Home start.
        runStartedService(GCMIntentService.class);
        Home home = next(gcm, Home.class);
        assertEquals("1004", home.getIntent().getStringExtra("id"));
        String regId = GCMRegistrar.getRegistrationId(app);
        // The device row is looked up by the registration id GCMRegistrar now holds.
        List<Map<String, Object>> device = server.rows("SELECT reg_id, busid FROM gcm_users WHERE gcm_regid = ?", regId);
        assertEquals("1004", device.get(0).get("reg_id"));

        // Second run with bus 1. No GCM service is run this time, and the stored row must change
        // its busid to "1".
        extras.putExtra("bus_id", "1");
        register = Robolectric.buildActivity(RegisterActivity.class, extras).setup().get();
        next(next(register, MainActivity_1.class), Home.class);
        // Polled, because the update reaches the server asynchronously after Home has opened.
        waitFor("the device update", () -> "1".equals(rowsOf("SELECT busid FROM gcm_users WHERE gcm_regid = ?", regId)));

        // a student without a bus: the update still goes, with no bus
        extras.removeExtra("bus_id");
        register = Robolectric.buildActivity(RegisterActivity.class, extras).setup().get();
        next(next(register, MainActivity_1.class), Home.class);
        waitFor("the update without a bus", () -> "0".equals(rowsOf("SELECT busid FROM gcm_users WHERE gcm_regid = ?", regId)));
    }

    @Test
    public void teacherRegistersThroughGcmAndReachesAdminHome() throws Exception {
        signInTeacher("SUNIL", "sunil123", "9876533333");
        Intent extras = new Intent(app, admin_RegisterActivity.class).putExtra("teacherid", "3").putExtra("name", "SUNIL")
                .putExtra("notification_flag", 0).putExtra("mobile", "9876533333");
        admin_RegisterActivity register = Robolectric.buildActivity(admin_RegisterActivity.class, extras).setup().get();
        admin_MainActivity1 gcm = next(register, admin_MainActivity1.class);
        runStartedService(GCMIntentService.class);
        assertEquals("3", next(gcm, admin_home.class).getIntent().getStringExtra("teacherid"));
        // The device row must store teacher id 3 in t_id.
        assertEquals("3", rowsOf("SELECT t_id FROM gcm_users WHERE gcm_regid = ?", GCMRegistrar.getRegistrationId(app)));
    }

    /**
     * Returns the first column of the first row as a String, or null when no row matches, which
     * keeps waitFor polling. Server errors become AssertionError because a BooleanSupplier cannot
     * throw checked exceptions.
     */
    private String rowsOf(String sql, Object param) {
        try {
            List<Map<String, Object>> rows = server.rows(sql, param);
            return rows.isEmpty() ? null : (String) rows.get(0).values().iterator().next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
