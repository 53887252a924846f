/*
 * Shows a dialog with the given title and message and one OK button, which only closes it.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {

    public void showAlertDialog(Context context, String title, String message, boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
