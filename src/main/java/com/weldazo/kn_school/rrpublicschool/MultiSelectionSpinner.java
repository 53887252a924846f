/*
 * A Spinner that, when tapped, opens a multi-choice dialog over the strings given to setItems. The
 * items and selection arrays stay index-aligned. Each tick updates selection and rewrites the
 * spinner's single shown entry as the ticked items joined by commas. It then sends the listener
 * the complete current choice, not just the change. A new setItems call drops all ticks.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a multi-choice list. Each change of the choice is reported to the listener
 * as the positions in the list given to setItems, and as their strings.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    /**
     * After setItems this adapter holds exactly one entry, the summary text, so the spinner shows
     * that and not the items.
     */
    private final ArrayAdapter<String> simpleAdapter;
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        simpleAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simpleAdapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        items = list.toArray(new String[list.size()]);
        // A new list starts with nothing ticked, since old positions need not match the new items.
        selection = new boolean[items.length];
        showSelection();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Ignores positions outside the current items, so a click can never index past the arrays.
        if (which < 0 || which >= selection.length) {
            return;
        }
        selection[which] = isChecked;
        showSelection();
        if (listener != null) {
            List<Integer> indices = new ArrayList<Integer>();
            List<String> strings = new ArrayList<String>();
            for (int i = 0; i < items.length; i++) {
                if (selection[i]) {
                    indices.add(i);
                    strings.add(items[i]);
                }
            }
            // Both lists are rebuilt in list order on every tick. For items A, B, C with B and C
            // ticked, the listener gets [1, 2] and then ["B", "C"].
            listener.selectedIndices(indices);
            listener.selectedStrings(strings);
        }
    }

    @Override
    public boolean performClick() {
        // The dialog is given the live selection array, so its ticks start from the current state.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton("OK", null)
                .show();
        return true;
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                text.append(text.length() > 0 ? ", " : "").append(items[i]);
            }
        }
        simpleAdapter.clear();
        // With nothing ticked the spinner shows "Select". Ticking A, then C, shows "A, C".
        simpleAdapter.add(text.length() > 0 ? text.toString() : "Select");
    }
}
