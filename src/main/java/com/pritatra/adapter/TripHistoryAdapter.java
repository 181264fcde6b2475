/*
 * Fills a ListView straight from the static TaxiUtil.mTripHistorylist: getCount, getItem and
 * getView all read that shared list at call time, so a change to the list shows only after the
 * adapter is told to redraw. Row views are inflated once and then reused.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.TripHistoryData;
import com.pritatra.util.FontHelper;
import com.pritatra.util.TaxiUtil;

/**
 * Rows of the shared TaxiUtil.mTripHistorylist, in order: pickup time, pickup and drop places.
 * Row positions index that list.
 */
public class TripHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public TripHistoryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return TaxiUtil.mTripHistorylist.size();
    }

    @Override
    public Object getItem(int position) {
        return TaxiUtil.mTripHistorylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a different trip whenever the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.trip_history_item, parent, false);
            // The font is set only when a row is first inflated; a reused row keeps the font it
            // already has.
            FontHelper.applyFont(mContext, convertView.findViewById(R.id.triphistory_item_contain));
        }
        TripHistoryData trip = TaxiUtil.mTripHistorylist.get(position);
        ((TextView) convertView.findViewById(R.id.trip_item_time)).setText(
                mContext.getString(R.string.t_picktime) + ": " + trip.getPickupTime());
        ((TextView) convertView.findViewById(R.id.trip_item_place)).setText(
                mContext.getString(R.string.t_pickloc) + ": " + trip.getPlace());
        TextView drop = (TextView) convertView.findViewById(R.id.trip_item_drop);
        drop.setText(mContext.getString(R.string.t_droploc) + ": " + trip.getDropLocation());
        // The drop text is always set, but an empty drop location hides the whole line, label
        // included.
        drop.setVisibility(trip.getDropLocation().length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
