/*
 * Shows a RecyclerView list of companies, each row with a logo, name, estimated fare and a star
 * image for the rating, and passes the tapped CompanyModel to the given callback. The constructor
 * keeps the caller's list itself, so the caller's changes appear after the adapter is notified.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.CompanyModel;
import com.pritatra.interfaces.CompanyItemClickCallback;
import com.pritatra.util.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CompanyLisAdapterNew extends RecyclerView.Adapter<CompanyLisAdapterNew.CompanyViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports no rows and no binding happens.
     */
    private ArrayList<CompanyModel> companyList;
    private CompanyItemClickCallback clickCallback;

    public CompanyLisAdapterNew(final Context context, final ArrayList<CompanyModel> companyList, final CompanyItemClickCallback clickCallback) {
        this.companyList = companyList;
        this.context = context;
        this.clickCallback = clickCallback;
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.company_list_item, parent, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CompanyViewHolder holder, int position) {
        // A null entry clears the row and leaves it without a click listener.
        final CompanyModel companyModel = companyList.get(position);

        if (companyModel != null) {
            holder.companyName.setText(companyModel.companyName);
            holder.companyFare.setText(companyModel.companyFare);
            // Both fee views are hidden on every bind of a real company, so they never show in
            // this list.
            holder.companyCodFee.setVisibility(View.GONE);
            holder.companyTripFee.setVisibility(View.GONE);
            // ImageLoader fetches the logo from the model's URL and sets it on the view when
            // ready.
            ImageLoader.getInstance().displayImage(companyModel.companyImageLogo, holder.companyLogo);

            // Ratings 1 to 5 pick star1 to star5; any other value, such as 0 or 7, shows star6.
            switch (companyModel.companyRating) {
                case 1:
                    holder.companyRating.setImageResource(R.drawable.star1);
                    break;
                case 2:
                    holder.companyRating.setImageResource(R.drawable.star2);
                    break;
                case 3:
                    holder.companyRating.setImageResource(R.drawable.star3);
                    break;
                case 4:
                    holder.companyRating.setImageResource(R.drawable.star4);
                    break;
                case 5:
                    holder.companyRating.setImageResource(R.drawable.star5);
                    break;
                default:
                    holder.companyRating.setImageResource(R.drawable.star6);
                    break;
            }

            // A new listener per bind captures this row's model, so a recycled holder reports its
            // current company, not an earlier one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallback.onCompanyClick(companyModel);
                }
            });
        } else {
            holder.companyName.setText("");
            holder.companyFare.setText("");
            ImageLoader.getInstance().displayImage(null, holder.companyLogo);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, and a list of 4 gives 4.
        return ((companyList != null) && (companyList.size() > 0)) ? companyList.size() : 0;
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets their
     * contents.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView companyLogo;
        TextView companyName;
        TextView companyFare;
        TextView companyTripFee;
        TextView companyCodFee;
        ImageView companyRating;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            // The logo view must be a RoundedImageView in the layout, or this cast fails.
            companyLogo = (RoundedImageView) itemView.findViewById(R.id.img_company_logo);
            companyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            companyFare = (TextView) itemView.findViewById(R.id.tv_comapny_estmate_fare);
            companyTripFee = (TextView) itemView.findViewById(R.id.tv_company_trip_fee);
            companyCodFee = (TextView) itemView.findViewById(R.id.tv_company_cod_fee);
            companyRating = (ImageView) itemView.findViewById(R.id.img_company_rating);
        }
    }
}
