/*
 * Builds one invoice row for a trip's details. The constructor inflates the item layout into this
 * LinearLayout and applies the app font. It shows the invoice name in upper case, with the
 * upper-cased cancel-booking label in front when the status is CANCEL. Tapping the name reports
 * the invoice id to the given OnItemClick.
 */
package com.pritatra.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.InvoiceData;
import com.pritatra.interfaces.OnItemClick;
import com.pritatra.util.FontHelper;
import com.pritatra.util.Utility;

public class TripDetailRowView extends LinearLayout {

    private static final String CANCEL_STATUS = "CANCEL";

    /**
     * Builds an empty row with no inflated layout and no click handling.
     */
    public TripDetailRowView(Context context) {
        super(context);
    }

    public TripDetailRowView(Context context, final InvoiceData invoiceData, final OnItemClick onItemClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's views its children, so the findViewById calls
        // below find them.
        inflater.inflate(R.layout.trip_detailslayout_invoice_item, this, true);
        FontHelper.applyFont(context, findViewById(R.id.linear_invoice_item));

        TextView invoiceName = (TextView) findViewById(R.id.tv_invoice_item_name);

        // An empty name leaves the layout's own text, but the click listener below is still set.
        if (!Utility.isEmpty(invoiceData.invoiceName)) {
            // The status match ignores case, so "cancel" or "Cancel" also gets the prefix, e.g.
            // label plus " " plus "TRIP A".
            if (invoiceData.invoiceStatus.equalsIgnoreCase(CANCEL_STATUS)) {
                String name = context.getString(R.string.history_cancel_booking)
                        .toUpperCase() + " " + invoiceData.invoiceName.toUpperCase();
                invoiceName.setText(name);
            } else {
                invoiceName.setText(invoiceData.invoiceName.toUpperCase());
            }
        }
        invoiceName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClick.onClick(invoiceData.invoiceId);
            }
        });
    }
}
