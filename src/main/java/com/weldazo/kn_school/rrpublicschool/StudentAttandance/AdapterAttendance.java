/*
 * Shows a list of attendance records in a RecyclerView, one row per record, with the date, in
 * time, out time and status. Each row is inflated from the single_orderlist layout, and its
 * ViewHolder looks up the four text views once. onBindViewHolder then fills them from the record
 * at that position. setFilter swaps in a new list and redraws every row.
 */
package com.weldazo.kn_school.rrpublicschool.StudentAttandance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.kn_school.rrpublicschool.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterAttendance extends RecyclerView.Adapter<AdapterAttendance.ViewHolder> {
    private Activity activity;
    private LayoutInflater mInflater;
    private List<Model_Attendance> attendanceList;
    String to_email, categoryid, firmname, mobilenew, name;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    ProgressDialog pdialog;
    Intent intent;


    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it show up
     * after a notify call, until setFilter replaces it.
     */
    public AdapterAttendance(ArrayList<Model_Attendance> myList, Activity activity) {
        this.attendanceList = myList;
         this.activity = activity;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        Button btn_edit, btn_delete;
        TextView txtdate, txtintime, txtouttime, txtstatus;

        public ViewHolder(View itemView) {
            super(itemView);


            txtdate = (TextView) itemView.findViewById(R.id.txtdate);
            txtintime = (TextView) itemView.findViewById(R.id.txtintime);
            txtouttime = (TextView) itemView.findViewById(R.id.txtouttime);
            txtstatus = (TextView) itemView.findViewById(R.id.txtstatus);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the row's layout params from
        // the parent without adding the view, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.single_orderlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Model_Attendance event = attendanceList.get(position);

        try{

            // Status "A", "P" and "H" each get their own colour, and any other value falls through
            // to the same colour as "H".
            String strstatus = event.getStatus();
            if (strstatus.equals("A")) {
                holder.txtstatus.setTextColor(Color.parseColor("#8A2BE2"));

            } else if (strstatus.equals("P")) {
                holder.txtstatus.setTextColor(Color.parseColor("#4169E1"));

            } else if (strstatus.equals("H")) {
                holder.txtstatus.setTextColor(Color.parseColor("#FF0000"));

            } else {
                holder.txtstatus.setTextColor(Color.parseColor("#FF0000"));
            }

            // The literal string "false" in place of a time is shown as 00:00:00.
            if ((event.getIntime()).equals("false")) {
                holder.txtintime.setText("00:00:00");
            } else {
                holder.txtintime.setText(event.getIntime());
            }

            if ((event.getOuttime()).equals("false")) {
                holder.txtouttime.setText("00:00:00");
            } else {
                holder.txtouttime.setText(event.getOuttime());
            }

            holder.txtdate.setText(event.getDate());


            holder.txtstatus.setText(event.getStatus());

        }catch(Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }





    public void setFilter(ArrayList<Model_Attendance> filteredList) {
        // Copies the given entries into a fresh list, so later changes to filteredList do not
        // affect the adapter. The toast shows the list's toString before the rows are redrawn.
        attendanceList = new ArrayList<>();
        attendanceList.addAll(filteredList);
        Toast.makeText(activity, "a:" + attendanceList, Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }
}
