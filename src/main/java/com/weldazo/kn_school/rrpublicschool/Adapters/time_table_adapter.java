/*
 * Binds a list of timetable rows to a list view, each row showing a day and nine period entries
 * from the model at that position. Rows are inflated once and then recycled. Every getView call
 * rebinds all ten text views, so a reused row never keeps stale periods.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.Models.time_table_model;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.List;

public class time_table_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference; the count and the items come straight from this list.
     */
    public List<time_table_model> time_table_data;
    TextView day, p1, p2, p3, p4, p5, p6, p7, p8, p9;
    int position;

    public time_table_adapter(Activity activity, List<time_table_model> time_table_data) {
        this.activity = activity;
        this.time_table_data = time_table_data;
    }

    @Override
    public int getCount() {
        return time_table_data.size();
    }

    @Override
    public Object getItem(int location) {
        return time_table_data.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused; a fresh one is inflated without a parent.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.timetable_item, null);

        day = (TextView) convertView.findViewById(R.id.table_day);
        p1 = (TextView) convertView.findViewById(R.id.p1);
        p2 = (TextView) convertView.findViewById(R.id.p2);
        p3 = (TextView) convertView.findViewById(R.id.p3);
        p4 = (TextView) convertView.findViewById(R.id.p4);
        p5 = (TextView) convertView.findViewById(R.id.p5);
        p6 = (TextView) convertView.findViewById(R.id.p6);
        p7 = (TextView) convertView.findViewById(R.id.p7);
        p8 = (TextView) convertView.findViewById(R.id.p8);
        p9 = (TextView) convertView.findViewById(R.id.p9);

        // Field p1 shows getP1, and so on through p9 with getP9, matching view ids p1 to p9 one to
        // one.
        time_table_model m = time_table_data.get(position);
        day.setText(m.getDay());
        p1.setText(m.getP1());
        p2.setText(m.getP2());
        p3.setText(m.getP3());
        p4.setText(m.getP4());
        p5.setText(m.getP5());
        p6.setText(m.getP6());
        p7.setText(m.getP7());
        p8.setText(m.getP8());
        p9.setText(m.getP9());

        return convertView;
    }
}
