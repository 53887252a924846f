/*
 * Shows a bitmap passed in the launching intent as a full-screen touch image view with a maximum
 * zoom setting of 4. It also styles the action bar.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class zoom_image extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TouchImageView img = new TouchImageView(this);

        Intent i = getIntent();
        // The caller must put the encoded image bytes under the img extra; without any extras,
        // this line throws. BitmapFactory returns null for bytes it cannot decode, and the view
        // then gets no image.
        byte[] bytearray = i.getExtras().getByteArray("img");
       Bitmap bitmap = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
        img.setImageBitmap(bitmap);
        img.setMaxZoom(4f);
        // The touch view is the whole content, and no layout resource is used.
        setContentView(img);

        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#007CC3")));

        // For Transparent ABS
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
    }
}
