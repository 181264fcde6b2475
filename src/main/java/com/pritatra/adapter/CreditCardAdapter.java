/*
 * Adapter over the static TaxiUtil.mCreditcardlist, read live on every call, so whoever changes
 * that list must call notifyDataSetChanged. Each row shows the card text. Rows with an id also
 * show a detail line with the expiry and, for the default card, a default marker; rows with an
 * empty id hide that line.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.CreditCardData;
import com.pritatra.util.FontHelper;
import com.pritatra.util.TaxiUtil;

/**
 * Rows of the shared TaxiUtil.mCreditcardlist, in order: the masked number with its expiry (and
 * "Default" for the default card), and the closing "Add card" row, which has no id.
 */
public class CreditCardAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public CreditCardAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return TaxiUtil.mCreditcardlist.size();
    }

    @Override
    public Object getItem(int position) {
        return TaxiUtil.mCreditcardlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and applies the font only for new rows; recycled rows already have both.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.creditcard_item, parent, false);
            FontHelper.applyFont(mContext, convertView.findViewById(R.id.creditcard_item_contain));
        }
        // Text and visibility are set again on every call, because a recycled view may carry
        // another card's state.
        TextView number = (TextView) convertView.findViewById(R.id.creditcard_number_txt);
        TextView detail = (TextView) convertView.findViewById(R.id.creditcard_detail_txt);
        CreditCardData card = TaxiUtil.mCreditcardlist.get(position);
        number.setText(card.getCard());
        // An empty id marks the row that is not a saved card, which has no expiry to show.
        if (card.getId().length() == 0) {
            detail.setVisibility(View.GONE);
        } else {
            String text = mContext.getString(R.string.card_expiry_format, card.getMonth(), card.getYear());
            // The constant comes first, so a null default flag just counts as not default.
            if ("1".equals(card.getDefault_card())) {
                text += " · " + mContext.getString(R.string.card_default);
            }
            detail.setText(text);
            detail.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
