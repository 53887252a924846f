/*
 * Drives the student record screens end to end under Robolectric against the school server. Every
 * test except the guest one signs student 1001 in through the launcher, opens one screen from Home
 * and waits on the main looper until that screen's adapters or texts have filled. Helpers read a
 * list row through its adapter and find the zoomable image a screen holds as its content. One
 * helper sends a two-finger pinch and compares the image matrix's horizontal scale before and
 * after. One test switches to the failing server part way through to check how a screen handles an
 * error.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.StudentAttandance.StudentAttandance;
import com.weldazo.kn_school.rrpublicschool.StudentAttandance.StudentCalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.LocalDate;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework, exams, results, the calendar and the remaining screens. */
@RunWith(RobolectricTestRunner.class)
public class StudentRecordsTest extends AppRun {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly count rows and returns the list; a list that never
     * reaches that count makes waitFor fail after twenty seconds.
     */
    private static ListView rows(android.app.Activity a, int listId, int count) {
        ListView list = (ListView) a.findViewById(listId);
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void homeworkOfTodayAndAnotherDateWithItsImageAndAudio() throws Exception {
        Homework h = openFromHome(signInStudent("1001", "9876500001"), Homework.class);
        ListView list = rows(h, R.id.list, 2);

        click(h, R.id.date_box);
        // Clicking the date box is expected to show a DatePickerDialog, and the latest shown
        // dialog is taken to be it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add wraps month and year, so on the 1st of March yesterday becomes the last day
        // of February; updateDate takes the zero-based month that Calendar.MONTH gives.
        yesterday.add(Calendar.DATE, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads in place and keeps two rows, so the wait watches the first row's
        // remarks rather than the row count.
        waitFor("yesterday's homework", () -> rowText(list, 0, R.id.remarks).equals("Dictation tomorrow"));
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        homework_menu menu = next(h, homework_menu.class);
        assertEquals("Learn the spellings of lesson 6.", text(menu, R.id.assignment));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.homework_audio).getVisibility());

        // The cache file is registered with ShadowMediaPlayer before the click, so Robolectric's
        // player accepts that path as a source with a duration of 1000 ms and no preparation
        // delay.
        File audio = new File(menu.getCacheDir(), "homework_audio");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(menu, R.id.homework_audio);
        Audio_Downloader player = next(menu, Audio_Downloader.class);
        waitFor("the audio to play", () -> player.player != null && player.player.isPlaying());
        // The file at the registered path must be larger than 1000 bytes, which shows the download
        // was written where the player reads it.
        assertTrue(audio.length() > 1000);

        // Row 1 opens homework with a picture; its menu leads to Homework_image, whose content
        // view touchImage expects to be a TouchImageView.
        shadowOf(list).performItemClick(1);
        homework_menu withPicture = next(h, homework_menu.class);
        click(withPicture, R.id.homework_image);
        Homework_image picture = next(withPicture, Homework_image.class);
        waitFor("the picture", () -> touchImage(picture).getDrawable() != null);
    }

    /**
     * Builds the row view from the adapter without scrolling the list. It returns "" while the
     * adapter is missing or has no row at that index, so it can be polled inside waitFor before
     * the data arrives.
     */
    static String rowText(ListView list, int row, int id) {
        if (list.getAdapter() == null || list.getAdapter().getCount() <= row) {
            return "";
        }
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void examsListAndOneExamsTimetable() throws Exception {
        Exams exams = openFromHome(signInStudent("1001", "9876500001"), Exams.class);
        ListView list = rows(exams, R.id.list, 2);
        // Rows keep the server's order: row 1 is Half Yearly, and its timetable lists two subjects
        // whose second is Maths.
        assertEquals("Half Yearly", rowText(list, 1, R.id.exam_name));
        shadowOf(list).performItemClick(1);
        Exam_details details = next(exams, Exam_details.class);
        ListView subjects = rows(details, R.id.list, 2);
        assertEquals("Chapters 1-6", rowText(subjects, 1, R.id.syllabus));
        assertEquals("Maths", rowText(subjects, 1, R.id.subject));

        // From here every request is answered 503, so opening row 0 must show the error toast and
        // dismiss the progress dialog rather than leave it showing.
        serverDown();
        shadowOf(list).performItemClick(0);
        next(exams, Exam_details.class);
        waitForToast(APIS_CLASS.MESSAGE_ERROR);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resultsOfTwoExamsWithTotalsGradeAndRank() throws Exception {
        Result r = openFromHome(signInStudent("1001", "9876500001"), Result.class);
        Spinner exams = (Spinner) r.findViewById(R.id.spinner_exam);
        waitFor("the exams", () -> exams.getAdapter() != null && exams.getAdapter().getCount() == 2);
        // The first exam is shown without any selection: 83/100 in total, rank 2 and grade A2.
        waitFor("the first exam's totals", () -> text(r, R.id.grand_total).equals("83/100"));
        assertEquals("2", text(r, R.id.rank));
        assertEquals("A2", text(r, R.id.over_all_grade));
        rows(r, R.id.listview_result, 2);
        // Volley's dispatcher threads are counted while the first exam's requests have already
        // run, giving the baseline for the check after the second exam.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
        exams.setSelection(1);
        waitFor("the second exam's totals", () -> text(r, R.id.grand_total).equals("179/200"));
        // the screen's requests share its one queue: choosing an exam starts no threads
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count());
        assertEquals("1", text(r, R.id.rank));
        assertEquals("Excellent", text(r, R.id.remarks_holder));
    }

    @Test
    public void calendarShowsTheSchoolsHolidaysMonthByMonth() throws Exception {
        StudentAttandance cal = openFromHome(signInStudent("1001", "9876500001"), StudentAttandance.class);
        ListView holidays = (ListView) cal.findViewById(R.id.listview_calendar);
        waitFor("this month's holidays", () -> holidays.getAdapter() != null && holidays.getAdapter().getCount() == 2);
        assertEquals("Founders Day", rowText(holidays, 0, R.id.holiday_text));
        GridView grid = (GridView) cal.findViewById(R.id.gridview);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // dayString is indexed by grid cell: getDayOfWeek runs from Monday 1 to Sunday 7, and % 7
        // turns Sunday into 0, so a month starting on a Wednesday must put its 1st at cell 3.
        assertEquals(first.toString(), StudentCalendarAdapter.dayString.get(first.getDayOfWeek().getValue() % 7));
        // The grid is padded to whole weeks, so its cell count is a multiple of seven.
        assertEquals(0, grid.getAdapter().getCount() % 7);

        click(cal, R.id.next);
        waitFor("next month's holiday", () -> holidays.getAdapter().getCount() == 1 && rowText(holidays, 0, R.id.holiday_text).equals("Annual Day"));
        // After next, two clicks on previous land one month before the current one, whose title is
        // checked in US English month names.
        click(cal, R.id.previous);
        click(cal, R.id.previous);
        waitFor("last month's holiday", () -> rowText(holidays, 0, R.id.holiday_text).equals("Winter break"));
        assertEquals(LocalDate.now().minusMonths(1).getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US)
                + " " + LocalDate.now().minusMonths(1).getYear(), text(cal, R.id.title));

        // the screen opened on a 31st: the next and the previous month are never skipped
        cal.month.set(2027, Calendar.JANUARY, 31);
        click(cal, R.id.next);
        assertEquals("February 2027", text(cal, R.id.title));
        cal.month.set(2027, Calendar.MARCH, 31);
        click(cal, R.id.previous);
        assertEquals("February 2027", text(cal, R.id.title));
    }

    @Test
    public void theProfilePhotoOpensFullScreenWithPinchZoom() throws Exception {
        profile p = openFromHome(signInStudent("1001", "9876500001"), profile.class);
        android.widget.ImageView photo = (android.widget.ImageView) p.findViewById(R.id.himage);
        waitFor("the photo", () -> photo.getDrawable() != null);
        click(p, R.id.himage);
        // touchImage takes the first child of the content frame, so the zoom screen's content must
        // be a bare TouchImageView.
        TouchImageView image = touchImage(next(p, zoom_image.class));
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
        Bitmap zoomed = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        // Matching dimensions show that the zoom screen shows a bitmap of the same size as the
        // profile photo.
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), zoomed.getWidth() + "x" + zoomed.getHeight());
        assertTrue(pinchOut(image) > 1f);
    }

    @Test
    public void complaintsOpensFromHomeWithItsHeading() throws Exception {
        complaints c = openFromHome(signInStudent("1001", "9876500001"), complaints.class);
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Complaints", ((TextView) screen.getChildAt(0)).getText().toString());
    }

    @Test
    public void aGuestSeesTheGuestPicturesOfExamsAndResults() throws Exception {
        Home home = signInGuest("9812345678");
        Exams exams = openFromHome(home, Exams.class);
        // getCreatedFromResId names the resource the background was inflated from, so each guest
        // picture is checked by its id, not by its pixels.
        assertEquals(R.drawable.guest_exam, shadowOf(exams.findViewById(R.id.ll).getBackground()).getCreatedFromResId());
        Result result = openFromHome(home, Result.class);
        assertEquals(View.GONE, result.findViewById(R.id.l2).getVisibility());
        assertEquals(R.drawable.guest_result, shadowOf(result.findViewById(R.id.layout_result).getBackground()).getCreatedFromResId());
    }

    static TouchImageView touchImage(android.app.Activity a) {
        return (TouchImageView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Two fingers moving apart over the view; returns how much larger the image is drawn. */
    static float pinchOut(android.widget.ImageView v) {
        // The view gets a 400 by 400 layout so the image matrix is computed, and the scale is read
        // before any touch.
        v.layout(0, 0, 400, 400);
        float before = scale(v);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // Each step holds the two fingers' positions on the diagonal: they start 40 apart (180 and
        // 220) and end 280 apart (60 and 340).
        float[][] steps = {{180, 220}, {150, 250}, {100, 300}, {60, 340}};
        // The first finger goes down alone at (180, 180); coords still builds two entries, but
        // with a pointer count of 1 only the first is read.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords(steps[0][0], steps[0][0]), 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index 1 shifted into the action's index bits marks the second finger joining
        // at (220, 220).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props,
                coords(steps[0][0], steps[0][1]), 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 1; i < steps.length; i++) {
            // Each move is stamped 20 ms after the one before it, so the detector sees the fingers
            // spreading over time.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 2, props, coords(steps[i][0], steps[i][1]), 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Returns the ratio of the two scales: for example, 1.0 before and 2.5 after gives 2.5.
        return scale(v) / before;
    }

    private static float scale(android.widget.ImageView v) {
        float[] values = new float[9];
        v.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale entry of the 3x3 image matrix.
        return values[android.graphics.Matrix.MSCALE_X];
    }

    private static MotionEvent.PointerCoords[] coords(float a, float b) {
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = a;
        c[0].y = a;
        c[1].x = b;
        c[1].y = b;
        c[0].pressure = c[1].pressure = c[0].size = c[1].size = 1;
        return c;
    }
}
