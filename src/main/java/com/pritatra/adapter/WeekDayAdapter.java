/*
 * Lists WeekDayModel entries as rows of a day name and a checkbox, and lets the user toggle each
 * day's isCheckWeekDay flag in place. Each bind shows the stored flag, then attaches a listener
 * that writes later changes back into the list at that position. update swaps in a new list and
 * redraws, and getWeekDayModels returns the very list object the checkboxes write into, so a
 * caller reads the user's choices from it.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.WeekDayModel;
import com.pritatra.util.FontHelper;

import java.util.ArrayList;

public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.WeekDayHolder> {
    private ArrayList<WeekDayModel> weekDayModels;
    private Context context;

    public WeekDayAdapter(Context context, ArrayList<WeekDayModel> weekDayModels) {
        this.weekDayModels = weekDayModels;
        this.context = context;
    }

    @Override
    public WeekDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.week_day_item_layout, parent, false);
        FontHelper.applyFont(context, view);
        return new WeekDayHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekDayHolder holder, final int position) {
        final WeekDayModel dayModel = weekDayModels.get(position);
        if (dayModel != null) {
            holder.tvName.setText(dayModel.weekDayName);
            // Shows the stored flag on the box when the row is bound. The listener of the row's
            // former day goes first, so that this does not write into that day's model.
            holder.isCheck.setOnCheckedChangeListener(null);
            holder.isCheck.setChecked(dayModel.isCheckWeekDay);

            holder.isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes through the list at the bind-time position rather than through the
                    // row view, so the flag lands in the model and not in the recycled row.
                    weekDayModels.get(position).isCheckWeekDay = isChecked;
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Zero rows when the list is null or empty.
        if (weekDayModels != null && weekDayModels.size() > 0) {
            return weekDayModels.size();
        }
        return 0;
    }

    public void update(ArrayList<WeekDayModel> weekDayModels) {
        // From here on the checkboxes write into the list passed in, and the rows are rebuilt from
        // it.
        this.weekDayModels = weekDayModels;
        notifyDataSetChanged();
    }

    public ArrayList<WeekDayModel> getWeekDayModels() {
        return weekDayModels;
    }

    class WeekDayHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        CheckBox isCheck;

        WeekDayHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.week_day_name);
            isCheck = (CheckBox) itemView.findViewById(R.id.week_day_check);

        }
    }

}
