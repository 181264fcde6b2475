/*
 * Lists jobs in a RecyclerView, showing the time, start date, place and description of each
 * JobDetailModel. Tapping a row hands that job and the adapter's isPrice flag to the
 * GHomeJobClickCalback supplied by the caller. The flag is fixed at construction from the
 * wait-for-price argument. The backing list can be swapped with update, which redraws every row.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.JobDetailModel;
import com.pritatra.interfaces.GHomeJobClickCalback;
import com.pritatra.util.FontHelper;
import com.pritatra.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class JobHistoryAdapter extends RecyclerView.Adapter<JobHistoryAdapter.JobHistoryHolder> {
    private ArrayList<JobDetailModel> jobDetailModels;
    private Context context;
    private GHomeJobClickCalback calback;
    /**
     * Set once from the constructor's isWaitForPrice argument and passed unchanged with every
     * click.
     */
    private boolean isPrice;

    public JobHistoryAdapter(Context context, ArrayList<JobDetailModel> jobDetailModels, boolean isWaitForPrice, GHomeJobClickCalback calback) {
        this.context = context;
        this.jobDetailModels = jobDetailModels;
        this.calback = calback;
        this.isPrice = isWaitForPrice;
    }

    @Override
    public JobHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_history_layout, parent, false);
        // Fonts are applied once per created holder rather than on each bind.
        FontHelper.applyFont(context, view);
        return new JobHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(JobHistoryHolder holder, int position) {
        final JobDetailModel jobDetailModel = jobDetailModels.get(position);
        // A null entry gets no text and no click listener from this bind.
        if (jobDetailModel != null) {
            holder.tvJobTime.setText(jobDetailModel.jobTime);
            // jobStartDay is parsed as yyyy-MM-dd HH:mm:ss and shown as dd/MM/yyyy, so its time of
            // day is dropped; the time comes from jobTime instead.
            String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Utility.parseStringToDate(jobDetailModel.jobStartDay, "yyyy-MM-dd HH:mm:ss"));
            holder.tvJobDay.setText(date);
            holder.tvJobPlace.setText(jobDetailModel.jobPlace);
            holder.tvJobDesc.setText(jobDetailModel.jobDesc);
            // Each bind replaces the previous listener, and the listener captures the final model,
            // so a recycled row reports the job it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calback.onJobClick(jobDetailModel, isPrice);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return jobDetailModels != null && jobDetailModels.size() > 0 ? jobDetailModels.size() : 0;
    }

    /**
     * Replaces the list reference rather than copying it, then notifyDataSetChanged rebinds all
     * visible rows; passing null makes getItemCount report 0.
     */
    public void update(ArrayList<JobDetailModel> jobModels) {
        this.jobDetailModels = jobModels;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per holder, so onBindViewHolder can set them without repeated
     * lookups.
     */
    class JobHistoryHolder extends RecyclerView.ViewHolder {
        TextView tvJobTime;
        TextView tvJobDay;
        TextView tvJobPlace;
        TextView tvJobDesc;
        LinearLayout linearJobStatus;
        TextView tvJobStatus;
        TextView tvJobPrice;

        JobHistoryHolder(View itemView) {
            super(itemView);
            tvJobTime = (TextView) itemView.findViewById(R.id.tv_job_time);
            tvJobDay = (TextView) itemView.findViewById(R.id.tv_job_day);
            tvJobPlace = (TextView) itemView.findViewById(R.id.tv_job_place);
            tvJobDesc = (TextView) itemView.findViewById(R.id.tv_job_desc);
            linearJobStatus = (LinearLayout) itemView.findViewById(R.id.linear_jon_status);
            tvJobStatus = (TextView) itemView.findViewById(R.id.tv_job_status);
            tvJobPrice = (TextView) itemView.findViewById(R.id.tv_job_price);
        }
    }
}
