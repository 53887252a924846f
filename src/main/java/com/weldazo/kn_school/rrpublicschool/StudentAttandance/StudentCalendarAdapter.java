/*
 * Backs a month grid of whole weeks. refreshDays fills the static dayString with one date per cell
 * for the month of the given calendar. getView shows each cell's day number in grey outside the
 * month, red for listed Sundays and black otherwise, plus an icon for dates in items. setSelected
 * keeps one highlighted cell at a time.
 */
package com.weldazo.kn_school.rrpublicschool.StudentAttandance;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The month grid: seven columns from Sunday, with the neighbouring months' days filling the first
 * and last weeks. dayString holds one "yyyy-MM-dd" per cell; the Sundays given are marked.
 */
public class StudentCalendarAdapter extends BaseAdapter {

    /**
     * Static and replaced, not cleared, by refreshDays. A new adapter replaces it for every
     * reader, and a reference taken earlier keeps the old dates.
     */
    public static List<String> dayString = new ArrayList<String>();

    private final Activity activity;
    private final GregorianCalendar month;
    private final List<String> sundays;
    /**
     * Dates that get the marker icon, matched as whole "yyyy-MM-dd" strings.
     */
    private List<String> items = new ArrayList<String>();
    private View previousView;
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public StudentCalendarAdapter(Activity activity, GregorianCalendar monthCalendar, ArrayList<String> sundays) {
        this.activity = activity;
        this.month = monthCalendar;
        this.sundays = sundays == null ? new ArrayList<String>() : sundays;
        refreshDays();
    }

    public void setItems(ArrayList<String> items) {
        // Stores the list as given; the icons change only when the grid next draws its cells.
        this.items = items;
    }

    public void refreshDays() {
        dayString = new ArrayList<String>();
        GregorianCalendar first = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        // Counts the leading days from the previous month: a month starting on a Wednesday gets 3.
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds up to whole weeks: 3 leading days plus 31 days is 34, which gives 35 cells.
        int cells = (int) Math.ceil((lead + days) / 7.0) * 7;
        GregorianCalendar day = (GregorianCalendar) first.clone();
        // Steps back to the Sunday that opens the first row.
        day.add(Calendar.DATE, -lead);
        for (int i = 0; i < cells; i++) {
            dayString.add(df.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.calendar_item, parent, false);
        }
        TextView date = (TextView) convertView.findViewById(R.id.date);
        String day = dayString.get(position);
        String[] parts = day.split("-");
        date.setText(String.valueOf(Integer.parseInt(parts[2])));
        // The month in the string is 1-based and Calendar.MONTH is 0-based, hence the +1. Only the
        // month is compared, not the year.
        boolean inMonth = Integer.parseInt(parts[1]) == month.get(Calendar.MONTH) + 1;
        if (!inMonth) {
            date.setTextColor(Color.LTGRAY);
        } else if (sundays.contains(day)) {
            date.setTextColor(Color.RED);
        } else {
            date.setTextColor(Color.BLACK);
        }
        // The visibility is set in both cases because a recycled cell keeps whatever it had
        // before.
        convertView.findViewById(R.id.date_icon).setVisibility(items.contains(day) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Only the last chosen view is remembered. It is cleared to transparent before the new one is
     * tinted light blue.
     */
    public View setSelected(View view) {
        if (previousView != null) {
            previousView.setBackgroundColor(Color.TRANSPARENT);
        }
        view.setBackgroundColor(Color.rgb(187, 222, 251));
        previousView = view;
        return view;
    }
}
