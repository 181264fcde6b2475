/*
 * Lists job price lines as rows in a RecyclerView, each line a JobPriceDetail with a name and an
 * amount. Amounts are shown after the session currency. getPriceDetails hands back the same list,
 * so a caller can read the entries the adapter displays.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.JobPriceDetail;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;

import java.util.ArrayList;

public class OtherFeeAdapter extends RecyclerView.Adapter<OtherFeeAdapter.OtherFeeHolder> {
    private ArrayList<JobPriceDetail> priceDetails;
    private boolean isEdit = false;
    private Context context;

    public OtherFeeAdapter(Context context, ArrayList<JobPriceDetail> priceDetails, boolean isEdit) {
        this.context = context;
        this.priceDetails = priceDetails;
        this.isEdit = isEdit;
    }

    @Override
    public OtherFeeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_price_detail_layout, parent, false);
        // Fonts are applied once per created holder rather than on each bind.
        FontHelper.applyFont(context, view);
        return new OtherFeeHolder(view);
    }

    @Override
    public void onBindViewHolder(OtherFeeHolder holder, int position) {
        JobPriceDetail priceDetail = priceDetails.get(position);
        // A null entry gets no name or amount from this bind.
        if (priceDetail != null) {
            holder.tvPriceName.setText(priceDetail.priceName);
            // The amount is appended as it is, with no money formatting, e.g. currency "$" and
            // amount 25.5 give "$ 25.5".
            String money = SessionSave.getSession("Currency", context) + " " + priceDetail.priceAmount;
            holder.tvPriceAmount.setText(money);
        }
    }

    /**
     * Returns the list object itself, not a copy, so changes made through it show in the rows
     * after the next notify call.
     */
    public ArrayList<JobPriceDetail> getPriceDetails() {
        return priceDetails;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return priceDetails != null && priceDetails.size() > 0 ? priceDetails.size() : 0;
    }

    class OtherFeeHolder extends RecyclerView.ViewHolder {
        TextView tvPriceName;
        TextView tvPriceAmount;

        public OtherFeeHolder(View itemView) {
            super(itemView);
            tvPriceName = (TextView) itemView.findViewById(R.id.tv_price_name);
            tvPriceAmount = (TextView) itemView.findViewById(R.id.tv_price_amount);
        }
    }
}
