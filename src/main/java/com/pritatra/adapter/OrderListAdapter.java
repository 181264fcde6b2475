/*
 * Binds a list of OrderModel items to order rows in a RecyclerView, using the separate
 * OrderListViewHodler class as the holder. Each row shows the order id, from and to texts, item
 * description, contact name with phone, and the COD amount after the session currency. Its
 * book-now control forwards the order to the OrderListAct.OrderItemListener given at construction.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.OrderListAct;
import com.pritatra.R;
import com.pritatra.data.OrderModel;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.Utility;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListViewHodler> {

    private OrderListAct.OrderItemListener itemListener;
    private ArrayList<OrderModel> listItem;
    private Context context;

    public OrderListAdapter(Context context, ArrayList<OrderModel> listItem, OrderListAct.OrderItemListener itemListener) {
        this.itemListener = itemListener;
        this.listItem = listItem;
        this.context = context;
    }

    @Override
    public OrderListViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used only for fonts, session
        // lookups and formatting.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new OrderListViewHodler(v);
    }

    @Override
    public void onBindViewHolder(OrderListViewHodler holder, int position) {
        // The font is applied on every bind, so rows reused from the pool get it again.
        FontHelper.applyFont(context, holder.container);
        // This guard matches getItemCount, which reports 0 for a null or empty list, so binding is
        // only reached for a non-empty list.
        if (listItem != null && listItem.size() > 0) {
            final OrderModel orderModel = listItem.get(position);
            holder.tvOrderId.setText(orderModel.orderId);
            holder.tvOrderFrom.setText(orderModel.orderFrom);
            holder.tvOrderTo.setText(orderModel.orderTo);
            holder.tvOrderItemDescription.setText(orderModel.orderItemDescription);
            // Name and phone are joined with " - "; by string concatenation a null part appears as
            // the text null.
            String contactInfo = orderModel.orderContactName + " - " + orderModel.orderContactPhone;
            holder.tvOrderContactDetail.setText(contactInfo);
            // Any fractional part is kept, e.g. an amount of 150.75 is formatted as 150.75.
            String cod = SessionSave.getSession("Currency", context) + " " + Utility.convertToMoneyFormat(orderModel.orderCodAmout);
            holder.tvOrderCodAmount.setText(cod);
            // The listener captures the final orderModel, and each bind replaces it, so a recycled
            // row reports the order it currently shows.
            holder.btnOrderBookNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(orderModel);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return listItem != null && listItem.size() > 0 ? listItem.size() : 0;
    }


}
