package com.weldazo.kn_school.rrpublicschool;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppRun {

    @Test
    public void launcherOpensAndChecksAStudentIdAgainstTheServer() {
        MainActivity main = launch();

        View password = main.findViewById(R.id.editText2);
        assertEquals(View.GONE, password.getVisibility());
        click(main, R.id.teacher_radio);
        assertEquals(View.VISIBLE, password.getVisibility());

        click(main, R.id.student_radio);
        type(main, R.id.editText1, "9999");
        click(main, R.id.login_btn);
        waitForToast("Invalid Student  Id");
    }
}
