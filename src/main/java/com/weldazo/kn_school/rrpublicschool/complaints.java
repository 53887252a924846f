/*
 * Activity that only shows the complaints layout, with no logic of its own.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.os.Bundle;

public class complaints extends Activity{

    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        setContentView(R.layout.complaints);


    }

}
