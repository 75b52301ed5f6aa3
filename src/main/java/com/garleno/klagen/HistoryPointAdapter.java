/*
 * Binds HistoryPoints rows to a three-text layout, one holder per row. It reads the list it was
 * given and formats only the point value.
 */
package com.garleno.klagen;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows point history rows: points, description and date.
 */
public class HistoryPointAdapter extends RecyclerView.Adapter<HistoryPointAdapter.HistoryPointViewAdapter> {
    private ArrayList<HistoryPoints> historyList;

    public static class HistoryPointViewAdapter extends RecyclerView.ViewHolder {
        public TextView txtPoint;
        public TextView txtDescription;
        public TextView txtDate;

        public HistoryPointViewAdapter(View v) {
            super(v);
            txtPoint = (TextView) v.findViewById(R.id.text_history_point);
            txtDescription = (TextView) v.findViewById(R.id.text_history_description);
            txtDate = (TextView) v.findViewById(R.id.text_history_date);
        }
    }

    public HistoryPointAdapter(ArrayList<HistoryPoints> historyList) {
        // Stored by reference, so each bind reads the caller's list as it is at that moment.
        this.historyList = historyList;
    }

    @NonNull
    @Override
    public HistoryPointViewAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_history_point, viewGroup, false);
        return new HistoryPointViewAdapter(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryPointViewAdapter holder, int position) {
        HistoryPoints current = historyList.get(position);
        // The int becomes text with a suffix: 15 shows as "15 pts" and -5 as "-5 pts".
        holder.txtPoint.setText(current.getPoint() + " pts");
        holder.txtDescription.setText(current.getDescription());
        // The date string is shown exactly as received, with no parsing or reformatting.
        holder.txtDate.setText(current.getDate());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }
}
