/*
 * Shows holiday entries from a list of string maps, keeping only the entries whose start date
 * falls in a given month. Each map stores its values under keys suffixed by its own list position,
 * so row 2 is read through tdate2, remarks2 and todate2. getView inflates a fresh row on every
 * call and compares the middle dash-separated part of the start date with the month given to the
 * constructor. It then either fills the texts or hides the inner layout.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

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

public class calendar_listitem_adapter  extends BaseAdapter {
    LayoutInflater inflater ;
    Context context;
    ArrayList<HashMap<String, String>> data ;
    calendar_db_helper obj_helper;
    HashMap<String, String> resultp = new HashMap<String, String>();
   String my_month="";
    /**
     * for_month must be written exactly like the middle part of the stored dates, because getView
     * uses plain string equality; a value of 3 would not match 03.
     */
    public calendar_listitem_adapter(Activity a,ArrayList<HashMap<String, String>> listA,String for_month){
        context = a;
        data = listA;
         my_month = for_month;
        Log.d("adptrlist",data.toString());
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, and the recycled view argument is ignored.
        View  itemView = inflater.inflate(R.layout.calendar_data_item, viewGroup, false);

        TextView  holiday_text_view = (TextView) itemView.findViewById(R.id.holiday_text);
        TextView  holiday_date_view = (TextView) itemView.findViewById(R.id.holiday_date);
        TextView  holiday_date_view_to = (TextView) itemView.findViewById(R.id.holiday_todate);
        LinearLayout ll = (LinearLayout)itemView.findViewById(R.id.ll);


        obj_helper = new calendar_db_helper(context);

        resultp = data.get(position);

        // This line is outside any try block, so it throws if the map has no tdate key for this
        // position or the date splits into fewer than two parts.
        String mdate[] = resultp.get("tdate"+position).toString().split("-");

        Log.d("checking",my_month);
        Log.d("secchecking", mdate[1]);

        // Only the inner layout is shown or hidden; the row itself still takes its place in the
        // list.
        if(mdate[1].equals(my_month)){
            ll.setVisibility(View.VISIBLE);
            holiday_text_view.setText(resultp.get("remarks"+position).toString());
            try {
                String date[] = resultp.get("tdate"+position).toString().split("-");
                // The parts are printed in reverse order, so a value a-b-c shows as From - c-b-a.
                // A date with fewer than three parts throws, and the exception is dropped, leaving
                // the text as it was.
                holiday_date_view.setText("From - " + date[2] + "-" + date[1] + "-" + date[0]);
            }catch (Exception e){

            }
            try{
                // The end date may be absent or malformed; the exception is then dropped and the
                // To text keeps its layout default.
                String date[] = resultp.get("todate"+position).toString().split("-");
                holiday_date_view_to.setText("To - "+date[2] + "-" + date[1] + "-" + date[0]);
            }catch (Exception e){

            }
        }else {
            ll.setVisibility(View.GONE);
        }




        return itemView;
    }
}
