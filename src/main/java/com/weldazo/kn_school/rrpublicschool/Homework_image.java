/*
 * Shows one homework image full screen with touch zoom. The URL comes from the "himg" extra.
 * Picasso downloads it into a TouchImageView that becomes the whole content view, and the success
 * callback dismisses the progress dialog shown first.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class Homework_image extends ActionBarActivity {
    ProgressDialog pdialog;
    String img_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Please wait");
        pdialog.setMessage("Loading...");
        pdialog.show();
        TouchImageView img = new TouchImageView(this);
        try {
            Intent i = getIntent();
            img_url=i.getExtras().getString("himg");
            // Picasso loads asynchronously, so setContentView below runs before the image arrives
            // and the callback closes the dialog later.
            Picasso.with(this).load(img_url).into(img, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    pdialog.dismiss();
                }

                @Override
                public void onError() {
                    // A failed download shows a short toast.
                    Toast.makeText(Homework_image.this,"Error while downloading image",Toast.LENGTH_SHORT).show();
                }
            });
            img.setMaxZoom(4f);
            setContentView(img);

            // The action bar is styled only after setContentView has set the image view as
            // content.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
            getSupportActionBar().setIcon(
                    new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }catch (Exception ex){

        }
    }
}
