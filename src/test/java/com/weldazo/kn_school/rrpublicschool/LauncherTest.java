/*
 * Launches the app through its launch intent and checks that the password field stays hidden until
 * the teacher option is chosen.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppRun {

    @Test
    public void launcherOpensAndShowsThePasswordForTeachersOnly() {
        MainActivity main = launch();

        View password = main.findViewById(R.id.editText2);
        // GONE, not just INVISIBLE, so the hidden field takes no space in the layout.
        assertEquals(View.GONE, password.getVisibility());
        click(main, R.id.teacher_radio);
        assertEquals(View.VISIBLE, password.getVisibility());
    }
}
