/*
 * Binds homework entries to rows that show a subject, a teacher and remarks. Each row gets a
 * background that cycles through eight drawables by position. getView reuses a recycled row or
 * inflates homework_item, sets the background and fills the three texts from the model at that
 * position.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.Models.homework_property;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.List;

public class homework_adapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    public List<homework_property> subject_items;
    int listItemBackground[] = {R.mipmap.bh,R.mipmap.rh,R.mipmap.gh,R.mipmap.oh,R.mipmap.pinkh,
            R.mipmap.ph,R.mipmap.sh,R.mipmap.ygh};
    /**
     * Public and overwritten on each getView, so it holds the last position bound rather than the
     * position of any one row.
     */
    public int position;
    static MediaPlayer mPlayer;
    public homework_adapter(Activity activity,List<homework_property> subject_items) {
        this.activity = activity;
        this.subject_items = subject_items;
    }

    @Override
    public int getCount() {
        return subject_items.size();
    }

    @Override
    public Object getItem(int position) {
        return subject_items.get(position);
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
            convertView = inflater.inflate(R.layout.homework_item, null);
        try{
        // Position 9 gives 9 % 8 = 1, the second drawable. Any failure here is dropped, and the
        // row keeps the background it already had.
        int listItemBackgroundPosition = position % listItemBackground.length;
        convertView.setBackgroundResource(listItemBackground[listItemBackgroundPosition]);
        }
        catch (Exception e){

        }
        TextView subject_view = (TextView) convertView.findViewById(R.id.subject_text);
        TextView teacher_view = (TextView) convertView.findViewById(R.id.teachet_text);
        TextView remarks = (TextView) convertView.findViewById(R.id.remarks);

        homework_property m = subject_items.get(position);

        // The subject is upper-cased and then trimmed. This call is outside the try block, so a
        // null subject throws here.
        subject_view.setText(m.getSubject().toUpperCase().trim());
        teacher_view.setText(m.getTeacher());
        remarks.setText(m.getRemarks());

        return convertView;
    }
}
