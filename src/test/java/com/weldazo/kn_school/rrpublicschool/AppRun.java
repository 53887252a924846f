package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the stand-ins run with fresh data, and helpers follow the app from screen
 * to screen as a user does.
 */
public abstract class AppRun {

    protected SchoolServer server;

    @Before
    public void standIns() throws Exception {
        server = StandIns.start();
        server.reset();
        // back from serverDown()
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // a device has an id; Robolectric's settings start without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    private static com.sun.net.httpserver.HttpServer down;

    /** From now on the app's requests are answered 503, as by a school server that is down. */
    protected static void serverDown() throws java.io.IOException {
        if (down == null) {
            down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            down.createContext("/", ex -> {
                ex.sendResponseHeaders(503, 4);
                ex.getResponseBody().write("down".getBytes());
                ex.close();
            });
            down.start();
        }
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
    }

    /** Lets answers still on their way arrive within this test, not in the next one. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Opens the launcher screen as the launcher does: the manifest's MAIN/LAUNCHER entry. */
    protected static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The text of the last SMS the school server sent to that mobile. */
    protected String lastSms(String mobile, String sender) throws Exception {
        List<Map<String, Object>> rows = server.rows("SELECT text FROM sms_sent WHERE to_mobile = ? AND sender = ? ORDER BY id DESC LIMIT 1", mobile, sender);
        assertEquals("an SMS to " + mobile, 1, rows.size());
        return (String) rows.get(0).get("text");
    }

    /** From the launcher to the PIN screen of a new student, the PIN sent to the registered mobile. */
    protected static mobile_screen studentPinScreen(String id) {
        MainActivity main = launch();
        type(main, R.id.editText1, id);
        click(main, R.id.login_btn);
        student_mobile sm = next(main, student_mobile.class);
        click(sm, R.id.button1_studebt_mobile);
        return next(sm, mobile_screen.class);
    }

    /** Signs a new student in from the launcher and returns the Home screen. */
    protected Home signInStudent(String id, String mobile) throws Exception {
        mobile_screen ms = studentPinScreen(id);
        type(ms, R.id.editText1, lastSms(mobile, "RRPOTP"));
        click(ms, R.id.button1);
        Home home = next(ms, Home.class);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(home);
        waitFor("the current session", () -> sp.getString("sessionid", null) != null);
        return home;
    }

    /** Signs a new guest in from the launcher and returns the Home screen. */
    protected Home signInGuest(String mobile) throws Exception {
        MainActivity main = launch();
        click(main, R.id.guest_radio);
        type(main, R.id.editText1, mobile);
        click(main, R.id.login_btn);
        pin_confirm pc = next(main, pin_confirm.class);
        type(pc, R.id.editText1_g, lastSms(mobile, "RRPOTP"));
        click(pc, R.id.button1_g);
        return next(pc, Home.class);
    }

    /** Signs a teacher in for the first time from the launcher and returns admin_home. */
    protected admin_home signInTeacher(String user, String password, String mobile) throws Exception {
        MainActivity main = launch();
        click(main, R.id.teacher_radio);
        type(main, R.id.editText1, user);
        type(main, R.id.editText2, password);
        click(main, R.id.login_btn);
        admin_pin_confirm pc = next(main, admin_pin_confirm.class);
        type(pc, R.id.editText1_admin, lastSms(mobile, "RRPOTP"));
        click(pc, R.id.button1__admin);
        return next(pc, admin_home.class);
    }

    /** Taps the Home entry of that screen and returns the screen it opens. */
    protected static <T extends Activity> T openFromHome(Home home, Class<T> screen) {
        ListView entries = (ListView) home.findViewById(R.id.home_list);
        shadowOf(entries).performItemClick(java.util.Arrays.asList(Home.SCREENS).indexOf(screen));
        return next(home, screen);
    }

    /** Posts a form to the school server as another device would (list calls send nothing). */
    protected String post(String file, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/" + file).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** Lets the main looper run until the condition holds (Volley answers arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // time passes as on a device: delayed work (Picasso's batches, Volley's) comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    protected static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** Waits until the activity starts another, and starts that one as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }
}
