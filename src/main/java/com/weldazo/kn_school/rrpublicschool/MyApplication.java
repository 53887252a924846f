/*
 * Runs once at process start, before any activity or service, giving the Firebase client and
 * Dexter the application context.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Application;

import com.firebase.client.Firebase;
import com.karumi.dexter.Dexter;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this.getApplicationContext());
        Dexter.initialize(this.getApplicationContext());

    }

}
