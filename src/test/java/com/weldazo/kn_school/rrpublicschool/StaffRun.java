/*
 * Base for the staff tests. Before each test it registers five more devices through register.php
 * (four students spread over two buses and three class ids, plus a guest), then signs in the
 * seeded teacher and keeps admin_home. Helpers open dashboard entries by label and wait for the
 * pushes and SMS the server records for a given text, returning the recipients sorted. Other
 * helpers drive spinners, multi-select spinners and support-library dialogs, each waiting first
 * until the data the screen loads asynchronously is present.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the staff tests: other devices registered, and a teacher signed in from the launcher. */
public abstract class StaffRun extends AppRun {

    /**
     * The dashboard the teacher lands on; open() clicks its entries, so every staff screen is
     * launched from it.
     */
    protected admin_home home;

    /** Other devices already registered: four students, a guest; staff SUNIL's is in the seed data. */
    @Before
    public void devicesAndTeacher() throws Exception {
        // The columns follow the post below: key (sent as both gcm_regid and deviceid), mobile,
        // folio reg_id, t_id, busid, classid and mcid. For example, dev-1004 is on bus 2 in class
        // 21 with mcid 2, and the guest row has "0" in every id.
        String[][] devices = {{"dev-1001", "9876500001", "1001", "0", "1", "11", "1"}, {"dev-1002", "9876500002", "1002", "0", "2", "11", "1"},
                {"dev-1003", "9876500003", "1003", "0", "1", "12", "1"}, {"dev-1004", "9876500004", "1004", "0", "2", "21", "2"},
                {"dev-guest", "9812345678", "0", "0", "0", "0", "0"}};
        for (String[] d : devices) {
            // g_pin and admin are "0" for every device here.
            post("register.php", "gcm_regid", d[0], "mobile", d[1], "reg_id", d[2], "t_id", d[3], "deviceid", d[0],
                    "busid", d[4], "classid", d[5], "mcid", d[6], "g_pin", "0", "admin", "0");
        }
        // This sign-in registers the teacher's own device, after the five above.
        home = signInTeacher("ANITA", "anita123", "9876511111");
    }

    <T extends Activity> T open(String label, Class<T> screen) {
        ListView entries = (ListView) home.findViewById(R.id.home_list);
        // Finds the position by label in admin_home.ENTRIES, so tests do not hard-code the
        // dashboard's order; a label with no entry fails the test.
        for (int i = 0; i < admin_home.ENTRIES.length; i++) {
            if (admin_home.ENTRIES[i][0].equals(label)) {
                shadowOf(entries).performItemClick(i);
                return next(home, screen);
            }
        }
        throw new AssertionError("no entry " + label);
    }

    List<String> column(String sql, String value) {
        try {
            List<String> out = new ArrayList<>();
            for (Map<String, Object> r : server.rows(sql, value)) {
                // Takes each row's first value, so the query should select a single column.
                out.add((String) r.values().iterator().next());
            }
            // sort(null) uses natural order, so comparisons do not depend on the order of the
            // server's rows.
            out.sort(null);
            return out;
        } catch (Exception e) {
            // Turns checked exceptions into assertion errors so that lambdas passed to waitFor can
            // call it.
            throw new AssertionError(e);
        }
    }

    /** The devices whose Firebase slot got that text, once the expected count has arrived. */
    List<String> pushedTo(String text, int count) {
        // The wait times out if the count never reaches `count`; the list is then read again so
        // the caller can compare recipients.
        waitFor(count + " pushes", () -> column("SELECT gcm_regid FROM pushes WHERE text = ?", text).size() == count);
        return column("SELECT gcm_regid FROM pushes WHERE text = ?", text);
    }

    List<String> smsTo(String text, int count) {
        // Works like pushedTo, but over the mobiles the server's SMS record holds for that text.
        waitFor(count + " SMS", () -> column("SELECT to_mobile FROM sms_sent WHERE text = ?", text).size() == count);
        return column("SELECT to_mobile FROM sms_sent WHERE text = ?", text);
    }

    void send(Activity a, String message) {
        type(a, R.id.message, message);
        click(a, R.id.send_msg);
    }

    /** Sends with the school server down: the user is told of the error, never that the message went. */
    void sendFails(Activity a, String message) throws java.io.IOException {
        // The server is stopped before the click, so the send request itself fails.
        serverDown();
        send(a, message);
        waitForToast("com.android.volley.ServerError");
        // The success toast, trailing space included, must not appear.
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("This Message Has been Sent Successfully "));
    }

    /** Picks the item once the spinner offers it. */
    static void choose(Activity a, int spinnerId, String item) {
        Spinner s = (Spinner) a.findViewById(spinnerId);
        // An array so the lambda can record the index; if the item appears twice, the last match
        // wins.
        int[] at = {-1};
        waitFor("the choice " + item, () -> {
            // The adapter is checked for null because the spinner's items load after the screen
            // opens.
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(s.getAdapter().getItem(i)))) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        s.setSelection(at[0]);
        // Idling runs the selection listener, which can reload dependent spinners, as picking a
        // class does for subjects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The dialog last shown (the app's dialogs are the support library's). */
    static android.support.v7.app.AlertDialog latestDialog() {
        // Waits for a showing support AlertDialog, because the latest dialog might be a platform
        // one or an older dismissed one.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks those items in a multi-select spinner, once it offers them. */
    static void pick(Activity a, int spinnerId, String... labels) {
        MultiSelectionSpinner s = (MultiSelectionSpinner) a.findViewById(spinnerId);
        waitFor("the choices", () -> s.getAdapter().getCount() == 1);
        // Clicking opens a platform AlertDialog listing the choices, unlike the support dialog
        // latestDialog returns.
        s.performClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        for (String label : labels) {
            assertTrue(label + " in " + items, items.contains(label));
            // Each click toggles one item; a label missing from the list fails before anything is
            // clicked.
            shadowOf(dialog).clickOnItem(items.indexOf(label));
        }
        dialog.dismiss();
        // After dismissing, the spinner shows the labels joined in click order: pick(a, id, "X",
        // "Y") expects "X, Y".
        assertEquals(String.join(", ", labels), String.valueOf(s.getSelectedItem()));
    }
}
