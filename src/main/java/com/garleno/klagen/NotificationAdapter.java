/*
 * Binds a list of Notifications to RecyclerView rows and sends each row's taps to
 * NotificationActivity. Each bind sets the title, body and date, picks a bold title for unread
 * items, and attaches two listeners that capture that row's item. The adapter never changes or
 * removes items itself, so a read or delete only shows once the activity supplies new data.
 */
package com.garleno.klagen;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows notifications, unread ones with a bold title. Tapping a row marks it read; the row's
 * delete icon deletes it. Both requests are sent by NotificationActivity.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewAdapter> {
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<Notifications> notificationList;
    private NotificationActivity activity;

    public static class NotificationViewAdapter extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public TextView txtBody;
        public TextView txtDate;
        public ImageView imgDelete;

        public NotificationViewAdapter(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.text_notification_title);
            txtBody = (TextView) v.findViewById(R.id.text_notification_body);
            txtDate = (TextView) v.findViewById(R.id.text_notification_date);
            imgDelete = (ImageView) v.findViewById(R.id.img_delete);
        }
    }

    public NotificationAdapter(ArrayList<Notifications> notificationList, NotificationActivity activity) {
        this.notificationList = notificationList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public NotificationViewAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_notification, viewGroup, false);
        return new NotificationViewAdapter(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewAdapter holder, int position) {
        // Final, so both listeners below capture this row's item; they are set again on every
        // bind, so a recycled row never acts on the item it showed before.
        final Notifications current = notificationList.get(position);
        holder.txtTitle.setText(current.getTitle());
        // Set in both branches, because a recycled holder would otherwise keep the bold face of an
        // earlier unread item.
        holder.txtTitle.setTypeface(current.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        holder.txtBody.setText(current.getBody());
        holder.txtDate.setText(current.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a row that is already read sends no request.
                if (!current.isRead()) {
                    activity.readNotification(current.getId());
                }
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id goes to the activity; the row stays until the list is rebuilt.
                activity.deleteNotification(current.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }
}
