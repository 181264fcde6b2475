/*
 * Shows the chat messages of a job in a RecyclerView, one row per ChatModel from the list passed
 * in. Each row is labelled and coloured by comparing the message's user id with the logged-in id
 * stored in the session. Matching messages read as the current user on light blue, and all others
 * read as the supplier on white. The creation timestamp is reduced to its time of day.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.data.ChatModel;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class JobDetailChatAdapter extends RecyclerView.Adapter<JobDetailChatAdapter.JobDetailViewHolder> {

    private Context context;
    private ArrayList<ChatModel> chatModels;

    public JobDetailChatAdapter(Context context, ArrayList<ChatModel> chatModels) {
        this.chatModels = chatModels;
        this.context = context;
    }

    @Override
    public JobDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row proper layout params
        // without adding it; fonts are applied once per created holder, not on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_detail_chat_layout, parent, false);
        FontHelper.applyFont(context, view);
        return new JobDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JobDetailViewHolder holder, int position) {
        // The session id is read on every bind, so the ownership check follows whatever id is
        // stored at that moment.
        String userId = SessionSave.getSession("Id", context);
        ChatModel chatModel = chatModels.get(position);
        // A null entry or one with an empty message gets no text, colour or time from this bind.
        if (chatModel != null && !TextUtils.isEmpty(chatModel.chatMessage)) {
            if (chatModel.chatUserId.equals(userId)) {
                holder.tvUser.setText(context.getString(R.string.job_detail_chat_user_me));
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.theme_light_blue));
            } else {
                holder.tvUser.setText(context.getString(R.string.job_detail_chat_user_supplier));
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            holder.tvComment.setText(chatModel.chatMessage);
            // The stored text is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted as
            // HH:mm:ss, so only the clock part is shown, e.g. a stored time part of 14:05:09 is
            // displayed as 14:05:09.
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Utility.parseStringToDate(chatModel.chatCreateDate, "yyyy-MM-dd HH:mm:ss"));
            holder.tvChatTime.setText(time);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown instead of a failure.
        return chatModels != null && chatModels.size() > 0 ? chatModels.size() : 0;
    }

    class JobDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tvUser;
        TextView tvComment;
        TextView tvChatTime;

        public JobDetailViewHolder(View itemView) {
            super(itemView);
            tvUser = (TextView) itemView.findViewById(R.id.tv_chat_user);
            tvComment = (TextView) itemView.findViewById(R.id.tv_chat_message);
            tvChatTime = (TextView) itemView.findViewById(R.id.tv_chat_time);
        }
    }

}
