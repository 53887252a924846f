/*
 * Gives a ListView one row per Exams_property from the list it was handed. Each row is the
 * exam_item layout, with the exam's name in the name text and its date in the period text. The
 * list is stored as passed in and not copied.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.Models.Exams_property;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.List;

/**
 * One row per exam: its name and its period.
 */
public class Exam_adapter extends BaseAdapter {

    private final Activity activity;
    private final List<Exams_property> exams;

    public Exam_adapter(Activity activity, List<Exams_property> exams) {
        this.activity = activity;
        this.exams = exams;
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id belongs to a given exam only while the list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when none is recycled. Both texts are set on every call, so a
        // reused row never keeps an earlier exam's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.exam_item, parent, false);
        }
        Exams_property exam = exams.get(position);
        ((TextView) convertView.findViewById(R.id.exam_name)).setText(exam.getExamname());
        ((TextView) convertView.findViewById(R.id.exam_period)).setText(exam.getExamdate());
        return convertView;
    }
}
