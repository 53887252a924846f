/*
 * Shows one fee line per row: the fee head, the pending amount and the paid-up-to value of each
 * myaccount_model. getView reuses a recycled row or inflates myaccount_item. It then looks up the
 * three TextViews and fills them from the model at that position.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.Models.myaccount_model;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.List;

public class myaccount_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller changes it and calls notifyDataSetChanged to refresh the
     * list.
     */
    public List<myaccount_model> myaccount_data;
    TextView feehead,pending,paid_upto;
    int position;

    public myaccount_adapter(Activity activity,List<myaccount_model> myaccount_data) {
        this.activity = activity;
        this.myaccount_data = myaccount_data;
    }

    @Override
    public int getCount() {
        return myaccount_data.size();
    }

    @Override
    public Object getItem(int location) {
        return myaccount_data.get(location);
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
        // A new row is inflated only when there is no recycled one. The null parent means the
        // layout root's own parameters are not applied.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.myaccount_item, null);

        feehead = (TextView)convertView.findViewById(R.id.feehead);
        pending = (TextView)convertView.findViewById(R.id.pending);

        paid_upto = (TextView)convertView.findViewById(R.id.paidupto);

        myaccount_model m = myaccount_data.get(position);

        // Each value is set exactly as the model getter returns it, with no formatting or checks.
        feehead.setText(m.getFeehead());
        pending.setText(m.getPending());
        paid_upto.setText(m.getPaidupto());

        return convertView;
    }
}
