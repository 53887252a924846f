/*
 * ImageView that turns pinch gestures into scaling of its image matrix around the gesture's focus
 * point. The total zoom stays between 1 and maxZoom.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between the fitted size and setMaxZoom times it.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maxZoom = 3f;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the target zoom and then scales only by what remains. At zoom 2.5 with a max of
        // 3, a factor of 2 becomes 3 / 2.5 = 1.2.
        float next = Math.max(1f, Math.min(maxZoom, zoom * factor));
        factor = next / zoom;
        zoom = next;
        // The first pinch copies the fitted matrix before switching to MATRIX, so scaling starts
        // from the fitted image and not from the raw bitmap.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(factor, factor, focusX, focusY);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Takes every touch, so the detector sees each gesture from start to end.
        return true;
    }
}
