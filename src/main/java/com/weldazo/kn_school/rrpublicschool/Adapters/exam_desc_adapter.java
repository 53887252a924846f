/*
 * Binds exam entries to rows that show the subject, date, day name, syllabus and two times.
 * getView reuses a recycled row when one is offered and otherwise inflates exam_desc_layout. It
 * then sets a background that cycles through eight drawables by position and fills the text views
 * from the model at that position, with the subject drawn underlined.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.Models.exam_desc_property;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.List;

public class exam_desc_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    public List<exam_desc_property> exams;
    /**
     * Overwritten on each getView, so these fields refer only to the last row bound.
     */
    TextView subject,date,syllabus,dayname,intime,outtime;
    int position;

    /**
     * The backgrounds are used in turn. getView takes the position modulo the array length, so
     * adding or removing entries changes the cycle length with no other edit.
     */
    int listItemBackground[] = {R.mipmap.b,R.mipmap.r,R.mipmap.g,R.mipmap.o,R.mipmap.pink,
            R.mipmap.pur,R.mipmap.s,R.mipmap.yg};

    public exam_desc_adapter(Activity activity,List<exam_desc_property> exams) {
        this.activity = activity;
        this.exams = exams;
    }

    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int location) {
        return exams.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.exam_desc_layout, null);
        // Position 10 gives 10 % 8 = 2, the third drawable, so positions 2, 10 and 18 share a
        // background. Setting it on every call also replaces the background a recycled row had for
        // its old position.
        int listItemBackgroundPosition = position % listItemBackground.length;
        convertView.setBackgroundResource(listItemBackground[listItemBackgroundPosition]);

        subject = (TextView)convertView.findViewById(R.id.subject);
        date = (TextView)convertView.findViewById(R.id.date);
        syllabus = (TextView)convertView.findViewById(R.id.syllabus);
        dayname = (TextView)convertView.findViewById(R.id.day_name);
        dayname = (TextView)convertView.findViewById(R.id.day_name);
        intime = (TextView)convertView.findViewById(R.id.intime);
        outtime = (TextView)convertView.findViewById(R.id.outtime);
        // OR-ing the flag keeps the other paint flags. On a recycled row the bit is already set,
        // so repeating it changes nothing.
        subject.setPaintFlags(subject.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        exam_desc_property m = exams.get(position);

        subject.setText(m.getSubject());
        date.setText(m.getExamdate());
        syllabus.setText(m.getSyllabus());
        dayname.setText(m.getDay_name());
        intime.setText(m.getIntime());
        outtime.setText(m.getOuttime());


        return convertView;
    }

}
