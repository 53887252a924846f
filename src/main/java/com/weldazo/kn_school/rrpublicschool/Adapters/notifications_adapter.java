/*
 * Renders notifications as rows with alternating background colors. Each row shows a title line
 * that starts with the date, the description, the sender name and an image. getView inflates a new
 * row on every call and picks the background by whether the position is even or odd. It builds a
 * spannable that styles only the date part and hands the image to the ImageLoader created once in
 * the constructor.
 */
package com.weldazo.kn_school.rrpublicschool.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldazo.kn_school.rrpublicschool.ImageLoader;
import com.weldazo.kn_school.rrpublicschool.Models.notification_property;
import com.weldazo.kn_school.rrpublicschool.R;

import java.util.List;

public class notifications_adapter extends BaseAdapter {
    private Activity activity;
    ImageLoader imageLoader;
    private LayoutInflater inflater;
    public List<notification_property> notification_list;
    int position;

    public notifications_adapter(Activity activity,List<notification_property> notification_list) {
        this.activity = activity;
        this.notification_list = notification_list;
        // One loader per adapter, used for every row's image.
        imageLoader = new ImageLoader(activity);

    }

    @Override
    public int getCount() {
        return notification_list.size();
    }

    @Override
    public Object getItem(int position) {
        return notification_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent without attaching applies the layout's own parameters and
        // leaves attaching to the list view. convertView is never reused, so scrolling creates new
        // views each time.
        View  itemView = inflater.inflate(R.layout.notification_item, parent, false);

        // Even positions get the first color and odd positions the second, so rows 0, 2 and 4 look
        // alike.
        if(position % 2 == 0)
            itemView.setBackgroundColor(Color.rgb(207, 235, 253));
        else
            itemView.setBackgroundColor(Color.rgb(255, 255, 255));


        TextView title = (TextView) itemView.findViewById(R.id.notification_title);
        TextView desc = (TextView) itemView.findViewById(R.id.notification_desc);
        TextView view = (TextView) itemView.findViewById(R.id.notification_date);
        ImageView img1 = (ImageView)itemView.findViewById(R.id.notification_image);

        TextView  notiname = (TextView)itemView.findViewById(R.id.notiname);

        notification_property m = notification_list.get(position);
        if(m.getDesc().contains("for_tea")){
        }

        // len is the length of the date alone, so the spans cover only the date prefix. With a
        // 10-character date, characters 0 to 9 turn black, while the " - " and the title keep the
        // default color.
        int len = m.getDate().length();
        Spannable WordtoSpan = new SpannableString(m.getDate() +" - "+ m.getTitle());
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Typeface NORMAL adds neither bold nor italic; this span marks the date with a plain
        // style.
        WordtoSpan.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, len, 0);
        title.setText(WordtoSpan);

        desc.setText(m.getDesc());
        notiname.setText(m.getSendername());


        // getIMG must not be null, because toString would throw before the loader is reached.
        imageLoader.DisplayImage(m.getIMG().toString(), img1);

        return itemView;
    }
}
