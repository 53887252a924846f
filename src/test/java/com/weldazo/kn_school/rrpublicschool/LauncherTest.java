package com.weldazo.kn_school.rrpublicschool;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppRun {

    @Test
    public void launcherOpensAndChecksAStudentIdAgainstTheServer() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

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
