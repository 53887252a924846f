package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image from its URL into a view; Picasso fetches, caches and decodes it.
 */
public class ImageLoader {

    private final Activity activity;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.trim().isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(activity).load(url).into(imageView);
    }
}
