/*
 * Binds a list of Result_model rows to list rows that show a subject, its marks, a total and a
 * grade. The list view asks for getCount and getView. getView inflates result_item only when no
 * recycled row is offered. It then looks up the seven TextViews again on every call and fills them
 * from the model at that position.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.Models.Result_model;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.List;

public class Result_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference and not copied, so changes the caller makes appear on the next redraw once
     * notifyDataSetChanged is called.
     */
    public List<Result_model> result_data;
    /**
     * Rewritten on every getView call, so these fields only hold the views of the row bound last.
     */
    TextView result_subject,result_max_marks_t,marks_obt_t,max_marks_p,marks_obt_p,total,grade;
    int position;

    public Result_adapter(Activity activity,List<Result_model> result_data) {
        this.activity = activity;
        this.result_data = result_data;
    }

    @Override
    public int getCount() {
        return result_data.size();
    }

    @Override
    public Object getItem(int location) {
        return result_data.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        // The inflater is fetched from the activity once and reused for every row after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, and a new one is inflated only when the list view has
        // none to give. Passing null as parent means the layout root's own layout parameters are
        // not applied.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.result_item, null);

        result_subject = (TextView)convertView.findViewById(R.id.result_subject);
        result_max_marks_t = (TextView)convertView.findViewById(R.id.result_max_marks_t);
        marks_obt_t = (TextView)convertView.findViewById(R.id.result_marks_obt_t);

        max_marks_p = (TextView)convertView.findViewById(R.id.result_max_marks_p);
        marks_obt_p = (TextView)convertView.findViewById(R.id.marks_obt_p);

        total = (TextView)convertView.findViewById(R.id.total);
        grade = (TextView)convertView.findViewById(R.id.grade);

        // The list view only asks for positions below getCount, so this index stays within the
        // list.
        Result_model m = result_data.get(position);

        result_subject.setText(m.getSubject());
        result_max_marks_t.setText(String.valueOf(m.getMax_marks_t()));
        result_max_marks_t.setText(m.getMax_marks_t());
        marks_obt_t.setText(m.getObt_marks_t());
        marks_obt_p.setText(m.getObt_marks_p());
        max_marks_p.setText(m.getMax_marks_p());

        total.setText(m.getTotal());
        grade.setText(m.getGrade());

        return convertView;
    }

}
