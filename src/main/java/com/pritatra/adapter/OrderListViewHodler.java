/*
 * Holds the views of one order row, found once by id when the holder is created. Its fields are
 * package-private so OrderListAdapter can fill them directly. The book-now control is a TextView,
 * which the adapter gives a click listener.
 */
package com.pritatra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.R;

public class OrderListViewHodler extends RecyclerView.ViewHolder{
    /**
     * Root layout of the row; OrderListAdapter applies the font to it on every bind.
     */
    LinearLayout container;
    TextView tvOrderId;
    TextView tvOrderFrom;
    TextView tvOrderTo;
    TextView tvOrderItemDescription;
    TextView tvOrderContactDetail;
    TextView tvOrderCodAmount;
    /**
     * A TextView that acts as the book-now button through the click listener OrderListAdapter
     * sets.
     */
    TextView btnOrderBookNow;
    public OrderListViewHodler(View itemView) {
        super(itemView);
        container= (LinearLayout) itemView.findViewById(R.id.order_list_item_container);
        tvOrderId= (TextView) itemView.findViewById(R.id.tv_order_id);
        tvOrderFrom= (TextView) itemView.findViewById(R.id.tv_order_from);
        tvOrderTo= (TextView) itemView.findViewById(R.id.tv_order_to);
        tvOrderItemDescription= (TextView) itemView.findViewById(R.id.tv_order_item_description);
        tvOrderContactDetail= (TextView) itemView.findViewById(R.id.tv_order_contact_info);
        tvOrderCodAmount= (TextView) itemView.findViewById(R.id.tv_order_cod_amout);
        btnOrderBookNow= (TextView) itemView.findViewById(R.id.btn_order_now);
    }
}
