/*
 * Grid adapter that draws the month built by CalenderFragment: intializeData takes the fragment's
 * static cell texts, colours, startingDate and maxdate, so the fragment must have built them
 * before the constructor runs. Each cell shows its day number on its stored background. A click
 * turns the cell back into a "d-M-yyyy" date and sends it, with a status word, to the hosting
 * Context as a DateClickListner. It also passes the slash form to multiSelected, which makes the
 * fragment rebuild and push fresh arrays back here.
 */
package com.pritatra.calendercustom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.util.FontHelper;

import java.util.HashMap;

public class CustomListView extends BaseAdapter {

    private static String[] DATE_TEXT;
    int iMonth, iYear;
    int startingDate;
    int maxdate;
    private Context activity;
    private int ex;
    private Integer[] Date_color;
    private LayoutInflater inflater;
    HashMap<String, String> data;
    FragmentTransaction ft;
    DataChanged dateonclick;
    String type;
    String date_sep = "-";

    public CustomListView(Context a, int iMonth, int iYear, DataChanged dateonclick) {

        this.activity = a;
        inflater = LayoutInflater.from(activity);
        this.dateonclick = dateonclick;

        intializeData(iMonth, iYear);

    }

    @Override
    public int getCount() {
        // Same whole-week rounding the fragment uses to size DATE_TEXT and Date_color, so the
        // count equals their length: 30 days starting on Wednesday give 33, rounded to 35.
        int countt = maxdate + startingDate;
        if (countt % 7 != 0) {
            countt = countt + (7 - (countt % 7));
        }
        return countt;
    }

    @Override
    public Object getItem(int position) {
        return DATE_TEXT[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomListView.ViewHolder holder;
        // Inflates and caches the TextView only for a new cell; recycled cells reuse the holder
        // kept in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.datetext, parent, false);
            holder = new CustomListView.ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.date_txt);
            convertView.setTag(holder);
        } else {
            holder = (CustomListView.ViewHolder) convertView.getTag();
        }
        try {
            holder.title.setText(DATE_TEXT[position]);
            holder.title.setBackgroundColor(Date_color[position]);
            FontHelper.applyFont(activity, holder.title);
            ex = Color.parseColor("#e0e0e0");
            // Only the black background of the single highlighted date gets white text.
            switch (Date_color[position]) {
                case Color.BLACK:
                    holder.title.setTextColor(Color.WHITE);
                    break;
                default:
                    holder.title.setTextColor(Color.BLACK);
                    break;
            }

            holder.title.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;

                    String day = tv.getText() + date_sep + iMonth + date_sep + iYear;
                    String status = "Booked";
                    ColorDrawable buttonColor = (ColorDrawable) tv.getBackground();
                    int colorId = buttonColor.getColor();
                    // Only a green background counts as "available"; every other colour is
                    // reported as "Booked".
                    if (colorId == Color.GREEN) {
                        status = "available";
                    }
                    // The grey c3c3c3 marks days of the neighbouring months, set by the fragment
                    // for leading and trailing cells.
                    if (colorId != Color.parseColor("#c3c3c3")) {
                        ((DateClickListner) activity).DateClick(day, status);
                        dateonclick.multiSelected(day.replace("-", "/"));

                    } else {
                        // Grey cell: a day of the next or the previous month
                        String days;
                        // Grey values of 7 or less are taken as trailing days of the next month,
                        // since leading cells show the previous month's last days; December rolls
                        // into January of the next year.
                        if (Integer.parseInt(tv.getText().toString()) <= 7) {
                            if (iMonth <= 11) {
                                days = tv.getText() + date_sep + String.valueOf(iMonth + 1) + date_sep + String.valueOf(iYear);
                            } else {
                                days = tv.getText() + date_sep + String.valueOf(1) + date_sep + String.valueOf(iYear + 1);
                            }
                        } else {
                            // Larger values belong to the previous month, with January stepping
                            // back to December of the year before.
                            if (iMonth <= 1) {
                                days = tv.getText() + date_sep + 12 + date_sep + (iYear - 1);
                            } else {
                                days = tv.getText() + date_sep + (iMonth - 1) + date_sep + iYear;
                            }

                        }
                        ((DateClickListner) activity).DateClick(days, status);
                        dateonclick.multiSelected(days.replace("-", "/"));

                    }
                    notifyDataSetChanged();

                }

            });
        } catch (Exception e) {

            // A failure while filling the cell is only printed; the view is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Takes references to the fragment's current static arrays rather than copies, so the fragment
     * must have rebuilt them first.
     */
    public void intializeData(int iMonth, int iYear) {
        this.iMonth = iMonth;
        this.iYear = iYear;
        startingDate = CalenderFragment.startingDate;
        maxdate = CalenderFragment.maxdate;
        Date_color = CalenderFragment.Date_color;
        DATE_TEXT = CalenderFragment.DATE_TEXT;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView title;
    }

}
