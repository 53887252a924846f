/*
 * Builds list rows for calendar entries stored as maps whose keys carry the row's position, and
 * shows only entries whose start date falls in the month string passed to the constructor. Each
 * start date is split on hyphens and its middle part is compared with that string. Matching rows
 * display the remarks and the start and end dates with their three parts reversed, and other rows
 * are collapsed.
 */
package com.weldazo.kn_school.rrpublicschool.StudentAttandance;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.R;
import com.weldazo.kn_school.rrpublicschool.calendar_db_helper;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentAdapter  extends BaseAdapter {

    Context context;

    LayoutInflater inflater;
    /**
     * The map at index i must hold keys tdate+i and remarks+i, and optionally todate+i, rather
     * than plain key names.
     */
    ArrayList<HashMap<String, String>> data;
    HashMap<String, String> resultp = new HashMap<String, String>();
    calendar_db_helper obj_helper;
    /**
     * Compared as text with the middle part of each start date, so it must use the same form,
     * including any leading zero.
     */
    String my_month = "";

    public StudentAdapter(Activity activity,
                          ArrayList<HashMap<String, String>> arraylist,
                          String for_month) {
        context = activity;
        data = arraylist;
        my_month = for_month;

        Log.d("adptrlist", data.toString());

    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so callers cannot look up
     * entries through the adapter.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call; convertView is never reused.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.calendar_data_item,
                parent, false);


        TextView holiday_text_view = (TextView) itemView.findViewById(R.id.holiday_text);
        TextView holiday_date_view = (TextView) itemView.findViewById(R.id.holiday_date);
        TextView holiday_date_view_to = (TextView) itemView.findViewById(R.id.holiday_todate);
        LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.ll);
        obj_helper = new calendar_db_helper(context);

        resultp = data.get(position);
        String mdate[];
        // The start date must have at least two hyphen-separated parts, because mdate[1] is read
        // outside any try block.
        mdate = resultp.get("tdate"+position).split("-");
        Log.d("checking",my_month);
        Log.d("secchecking",mdate[1]);

        if (mdate[1].equals(my_month)) {
            ll.setVisibility(View.VISIBLE);
            holiday_text_view.setText(resultp.get("remarks" + position));
            try {
                String date[] = resultp.get("tdate"+position).split("-");
                // The parts p0-p1-p2 are shown as p2-p1-p0. A missing or short date is ignored and
                // its text stays as the layout sets it.
                holiday_date_view.setText("From - " + date[2] + "-" + date[1] + "-" + date[0]);
            } catch (Exception e) {
            }

            try {
                String date[] = resultp.get("todate"+position).split("-");
                holiday_date_view_to.setText("To - " + date[2] + "-" + date[1] + "-" + date[0]);
            }catch (Exception e){}
        }
        else {
            // Rows for other months still count in getCount but take no space on screen.
            ll.setVisibility(View.GONE);
        }
        return itemView;
    }
}
