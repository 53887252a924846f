/*
 * Drives the launcher's three sign-in paths: a student by folio and mobile, a guest by mobile, and
 * a teacher by name and password, each confirmed with a PIN that the tests read back from the
 * server's sent-SMS record. The PIN is either typed in or delivered as an SMS_RECEIVED broadcast.
 * After each success the tests check the started screen's extras, the device row the server stored
 * under the key the app saved, and that the notification listener service was started. Refusals
 * are checked through toasts and the absence of a saved key. Server failures are checked through
 * the Volley error toast and closed progress dialogs. deliverPdu and pack7 build the raw SMS bytes
 * that receiveSms broadcasts.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and registering the device, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppRun {

    /**
     * The single application of the run; its shadow queues the activities and services started
     * from any screen, including those started from a broadcast receiver rather than from an
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The key the app saves in its private "notificationapp" preferences once registration
     * succeeds; it is null until then, so the refusal cases assert null to show that no device was
     * registered.
     */
    private String deviceKey() {
        return app.getSharedPreferences("notificationapp", Context.MODE_PRIVATE).getString("uniqueid", null);
    }

    /** The device row the app registered, looked up by its Firebase key. */
    private Map<String, Object> device() throws Exception {
        // Exactly one row must match the saved key: zero means the registration never reached the
        // server, and two would be a duplicate registration.
        List<Map<String, Object>> rows = server.rows("SELECT * FROM gcm_users WHERE gcm_regid = ?", deviceKey());
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private void assertListenerStarted() {
        // Each call takes the next service off the shadow's queue, so one start satisfies one
        // check only.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(NotificationListener.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void newStudentSignsInWithThePinSentToTheRegisteredMobile() throws Exception {
        // signInStudent runs the whole launcher flow to Home; the folio and mobile pair must match
        // a seeded student, whose class is 11 as the device row shows.
        Home home = signInStudent("1001", "9876500001");
        assertEquals("1001", home.getIntent().getStringExtra("id"));
        Map<String, Object> device = device();
        assertEquals("1001", device.get("reg_id"));
        assertEquals("11", device.get("class_id"));
        assertListenerStarted();
    }

    @Test
    public void returningStudentGoesHomeWithoutARequest() throws Exception {
        // The first sign-in leaves the device key saved, so the relaunch below skips the form.
        signInStudent("1001", "9876500001");
        MainActivity main = launch();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Home.class.getName(), started.getComponent().getClassName());
        // The launcher starts Home and finishes itself; the started intent is then used to build
        // Home, whose id field must carry the folio through.
        assertTrue(main.isFinishing());
        assertEquals("1001", Robolectric.buildActivity(Home.class, started).setup().get().id);

        // started to close the app: it closes, and does not go Home
        MainActivity closing = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("EXIT", true)).setup().get();
        assertTrue(closing.isFinishing());
        assertNull(shadowOf(closing).getNextStartedActivity());
    }

    @Test
    public void guestSignsInWithAMobileAndPin() throws Exception {
        Home home = signInGuest("9812345678");
        // Guests have no folio, so the id extra and the device's reg_id are both "0", and the
        // guest's row is told apart by its mobile.
        assertEquals("0", home.getIntent().getStringExtra("id"));
        Map<String, Object> device = device();
        assertEquals("0", device.get("reg_id"));
        assertEquals("9812345678", device.get("mobile"));
        assertListenerStarted();
    }

    @Test
    public void teacherSignsInWithPasswordAndPinAndRegistersTheDevice() throws Exception {
        // The teacher path ends on admin_home; teacherid is the teacher's row id, and the device
        // row stores it in t_id rather than in reg_id.
        admin_home home = signInTeacher("ANITA", "anita123", "9876511111");
        assertEquals("1", home.getIntent().getStringExtra("teacherid"));
        assertEquals(1, home.getIntent().getIntExtra("notification_flag", -1));
        assertEquals("1", device().get("t_id"));
        assertListenerStarted();
    }

    @Test
    public void returningTeacherIsPrefilledAndCheckedByTheServer() throws Exception {
        signInTeacher("ANITA", "anita123", "9876511111");
        // Unlike a returning student, a returning teacher gets the form again, prefilled.
        MainActivity main = launch();
        // Masking with TYPE_MASK_CLASS drops variation flags such as password, leaving only the
        // class: text is 1 and number is 2. The field is already in text mode before the radio is
        // clicked, and clicking the radio keeps it so.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) main.findViewById(R.id.editText1)).getInputType() & InputType.TYPE_MASK_CLASS);
        click(main, R.id.teacher_radio);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) main.findViewById(R.id.editText1)).getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals("ANITA", ((TextView) main.findViewById(R.id.editText1)).getText().toString());
        // Login with only the prefilled name reaches admin_home directly, with no PIN screen in
        // between.
        click(main, R.id.login_btn);
        admin_home home = next(main, admin_home.class);
        assertEquals("1", home.getIntent().getStringExtra("teacherid"));
    }

    @Test
    public void guestPinSmsCompletesPinConfirm() throws Exception {
        MainActivity main = launch();
        click(main, R.id.guest_radio);
        type(main, R.id.editText1, "9812345678");
        click(main, R.id.login_btn);
        next(main, pin_confirm.class);
        // The right PIN from the wrong sender must be ignored: after settle() no activity has been
        // started.
        receiveSms("ADVERT", lastSms("9812345678", "RRPOTP"));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The same body from the RRPOTP sender completes the sign-in; the SMS receiver, not
        // pin_confirm, starts Home, so it is found through startedByTheApp.
        receiveSms("RRPOTP", lastSms("9812345678", "RRPOTP"));
        assertEquals("0", startedByTheApp(Home.class).getStringExtra("id"));
        assertEquals("0", device().get("reg_id"));
    }

    @Test
    public void studentPinSmsCompletesMobileScreen() throws Exception {
        // Leaves the test on mobile_screen for folio 1002; the PIN then arrives by SMS instead of
        // being typed.
        studentPinScreen("1002");
        receiveSms("RRPOTP", lastSms("9876500002", "RRPOTP"));
        assertEquals("1002", startedByTheApp(Home.class).getStringExtra("id"));
        assertEquals("1002", device().get("reg_id"));
    }

    @Test
    public void teacherPinSmsCompletesAdminPinConfirm() throws Exception {
        MainActivity main = launch();
        click(main, R.id.teacher_radio);
        type(main, R.id.editText1, "VIKRAM");
        type(main, R.id.editText2, "vikram123");
        click(main, R.id.login_btn);
        next(main, admin_pin_confirm.class);
        // The PIN goes to the mobile on the teacher's record, which is typed nowhere in this flow.
        receiveSms("RRPOTP", lastSms("9876522222", "RRPOTP"));
        assertEquals("2", startedByTheApp(admin_home.class).getStringExtra("teacherid"));
        assertEquals("2", device().get("t_id"));
    }

    @Test
    public void wrongIdInactiveStudentShortMobileWrongPinsAndWrongPasswordAreRefused() throws Exception {
        MainActivity main = launch();
        type(main, R.id.editText1, "4242");
        click(main, R.id.login_btn);
        // An unknown folio gets a toast and no next screen.
        waitForToast("Invalid Student  Id");

        type(main, R.id.editText1, "1001");
        click(main, R.id.login_btn);
        student_mobile sm = next(main, student_mobile.class);
        ((TextView) sm.findViewById(R.id.editText1_student_mobile)).setText("98765");
        click(sm, R.id.button1_studebt_mobile);
        waitForToast("Please enter correct mobile number");
        ((TextView) sm.findViewById(R.id.editText1_student_mobile)).setText("9876500001");
        click(sm, R.id.button1_studebt_mobile);
        mobile_screen ms = next(sm, mobile_screen.class);
        String pin = lastSms("9876500001", "RRPOTP");
        // Picks a PIN sure to differ from the one sent: "0000", unless the real PIN is "0000", in
        // which case "1111".
        type(ms, R.id.editText1, pin.equals("0000") ? "1111" : "0000");
        click(ms, R.id.button1);
        waitForToast("Invalid Pin  Entered ");
        // A refused PIN registers nothing, so no key is saved.
        assertNull(deviceKey());

        main = launch();
        type(main, R.id.editText1, "1005");
        click(main, R.id.login_btn);
        // Folio 1005 gets a different toast from an unknown folio, so the app tells an existing
        // but barred student apart from a missing one.
        waitForToast("You cant't Login");

        click(main, R.id.guest_radio);
        type(main, R.id.editText1, "9812345678");
        click(main, R.id.login_btn);
        pin_confirm pc = next(main, pin_confirm.class);
        // Uses the same pick-a-different-PIN rule as the student case.
        type(pc, R.id.editText1_g, lastSms("9812345678", "RRPOTP").equals("0000") ? "1111" : "0000");
        click(pc, R.id.button1_g);
        waitForToast("Invalid Pin  Entered guest ");
        assertNull(deviceKey());

        main = launch();
        click(main, R.id.teacher_radio);
        type(main, R.id.editText1, "ANITA");
        type(main, R.id.editText2, "wrong");
        click(main, R.id.login_btn);
        waitForToast("Invalid user id or password");
        // A wrong password starts no activity, not even the PIN screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aServerErrorIsToldAndLeavesNoDialogOverThePinScreens() throws Exception {
        mobile_screen ms = studentPinScreen("1001");
        // The correct PIN is typed first; the table the registration writes to is then dropped, so
        // only the server's side of the request fails.
        type(ms, R.id.editText1, lastSms("9876500001", "RRPOTP"));
        server.update("DROP TABLE gcm_users");
        click(ms, R.id.button1);
        // The toast text is the Volley error's string form.
        waitForToast("com.android.volley.ServerError");
        // The progress dialog opened for the request must be dismissed on error, not left over the
        // PIN screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MainActivity main = launch();
        click(main, R.id.teacher_radio);
        type(main, R.id.editText1, "ANITA");
        type(main, R.id.editText2, "anita123");
        click(main, R.id.login_btn);
        admin_pin_confirm apc = next(main, admin_pin_confirm.class);
        type(apc, R.id.editText1_admin, lastSms("9876511111", "RRPOTP"));
        // Clears the recorded toasts so that the wait below needs a new one, not the one from the
        // student case.
        org.robolectric.shadows.ShadowToast.reset();
        click(apc, R.id.button1__admin);
        waitForToast("com.android.volley.ServerError");
        // Checks every dialog shown so far, not only the latest.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }

        main = launch();
        click(main, R.id.guest_radio);
        type(main, R.id.editText1, "9812345678");
        click(main, R.id.login_btn);
        pin_confirm pc = next(main, pin_confirm.class);
        type(pc, R.id.editText1_g, lastSms("9812345678", "RRPOTP"));
        // The server goes down after the PIN was sent, so only the confirm request fails.
        serverDown();
        org.robolectric.shadows.ShadowToast.reset();
        click(pc, R.id.button1_g);
        waitForToast("com.android.volley.ServerError");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for an activity the app starts from outside a screen (IncomingSms starts them). */
    private Intent startedByTheApp(Class<? extends Activity> expected) {
        // A one-element array lets the lambda store the intent it polled, because captured locals
        // must be effectively final.
        Intent[] started = new Intent[1];
        // Each poll takes one intent off the queue; the first non-null intent is the one checked,
        // so an unexpected earlier start fails the assert rather than being skipped.
        waitFor(expected.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Does the phone's part: delivers an SMS to the app as the SMS_RECEIVED broadcast. */
    private void receiveSms(String sender, String body) {
        // The action and the "pdus" and "format" extras follow the platform's SMS_RECEIVED layout;
        // "3gpp" makes the PDUs parse as GSM.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu(sender, body)});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, in the default 7-bit alphabet. */
    static byte[] deliverPdu(String sender, String body) {
        byte[] address = pack7(sender);
        byte[] text = pack7(body);
        // The header is 4 bytes (SMSC length, first octet, address length, address type), then the
        // address, then 10 bytes: protocol, coding, a 7-byte timestamp and the user-data length.
        byte[] pdu = new byte[4 + address.length + 10 + text.length];
        int i = 0;
        pdu[i++] = 0x00;                                   // no SMSC
        pdu[i++] = 0x04;                                   // SMS-DELIVER
        // For "RRPOTP": 6 × 7 = 42 bits, and (42 + 3) / 4 = 11 semi-octets, which rounds the 10.5
        // nibbles up.
        pdu[i++] = (byte) ((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu[i++] = (byte) 0xD0;                            // alphanumeric address
        for (byte b : address) {
            pdu[i++] = b;
        }
        pdu[i++] = 0x00;                                   // protocol
        pdu[i++] = 0x00;                                   // 7-bit data coding
        // Seven fixed bytes that fill the timestamp field, as the length sum above assumes.
        byte[] stamp = {0x62, 0x21, 0x71, 0x61, 0x00, 0x00, 0x00};
        for (byte b : stamp) {
            pdu[i++] = b;
        }
        // For 7-bit coding the user-data length counts characters, not packed bytes: an
        // 8-character body packs into 7 bytes but writes 8 here.
        pdu[i++] = (byte) body.length();
        for (byte b : text) {
            pdu[i++] = b;
        }
        return pdu;
    }

    private static byte[] pack7(String s) {
        // Seven bits per character, rounded up to whole bytes: 8 characters need (56 + 7) / 8 = 7
        // bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            // Takes each character's low seven bits, which match the GSM default alphabet for
            // letters and digits; septet i starts at bit i × 7.
            int c = s.charAt(i) & 0x7f, bit = i * 7;
            // The cast keeps only the low bits of the septet that fit in this byte.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A septet at bit offset o fits in its byte only when o ≤ 1. Character 2, for example,
            // starts at bit 14, which is byte 1 at offset 6: its low 2 bits go into byte 1, and c
            // >> 2 puts its high 5 bits into byte 2.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
