/*
 * Feeds a RecyclerView with kaizen rows and filters them by team name. kaizensList is the list
 * that is shown and counted; kaizenListFull is the source that filtering reads. add and addAll
 * write to both lists, while remove, clear and the loading footer change only the shown list. Each
 * bound row gets a theme label and colour from its theme id, a dot when approved, and a click that
 * opens ApprovalDetailActivity with the kaizen id. The filter's background pass builds a new list,
 * and its UI-thread pass swaps that list into kaizensList and redraws.
 */
package com.garleno.klagen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.ApprovalViewAdapter> implements Filterable {
    /**
     * Shown list: this is the same object the caller passed in, so the caller's list changes as
     * the adapter adds, removes and filters.
     */
    private ArrayList<MyKaizens> kaizensList;
    private ArrayList<MyKaizens> kaizenListFull;

    private Context context;
    private boolean isLoadingAdded = false;

    /**
     * Finds the row views once per inflated row; setSelected on the title, creator and date is
     * what a marquee-ellipsized TextView needs before it scrolls.
     */
    public static class ApprovalViewAdapter extends RecyclerView.ViewHolder {
        private TextView text_approval_kaizen_theme, text_approval_kaizen_title, text_approval_kaizen_creator, text_approval_created_at;
        private LinearLayout ll_approval, ll_approval_kaizen_bg, ll_dot_notif;

        public ApprovalViewAdapter(View itemView) {
            super(itemView);

            text_approval_kaizen_theme = itemView.findViewById(R.id.text_approval_kaizen_theme);
            text_approval_kaizen_title = itemView.findViewById(R.id.text_approval_kaizen_title);
            text_approval_kaizen_creator = itemView.findViewById(R.id.text_approval_kaizen_creator);
            ll_approval = itemView.findViewById(R.id.ll_approval);
            ll_approval_kaizen_bg = itemView.findViewById(R.id.ll_approval_kaizen_bg);
            ll_dot_notif = itemView.findViewById(R.id.ll_dot_notif);

            text_approval_kaizen_title.setSelected(true);
            text_approval_kaizen_creator.setSelected(true);

            text_approval_created_at = itemView.findViewById(R.id.text_created_at);
            text_approval_created_at.setSelected(true);
        }
    }

    public ApprovalAdapter(ArrayList<MyKaizens> kaizensList, Context context) {
        this.kaizensList = kaizensList;
        // Snapshot copy, so that clearing kaizensList during filtering cannot empty the source.
        // Items added later through add() go into both lists, so later filter runs keep them.
        kaizenListFull = new ArrayList<>(kaizensList);
        this.context = context;
    }

    private Filter kaizenListFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<MyKaizens> filteredList = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(kaizenListFull);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (MyKaizens item : kaizenListFull) {
                    if (item.getTeam_name().toLowerCase().contains(filterPattern)){
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            kaizensList.clear();
            kaizensList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return kaizenListFilter;
    }

    @NonNull
    @Override
    public ApprovalViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_approval, parent, false);
        return new ApprovalViewAdapter(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ApprovalViewAdapter holder, int position) {
        MyKaizens currentKaizens = kaizensList.get(position);

        // Theme ids 1 and 6 share the SGIA label on green, and 2 and 7 share PSG on red; 4 and 5
        // share the soft blue background with different labels. Any other id leaves the label and
        // background as the row already had them.
        if (currentKaizens.getId_tema() == 1 || currentKaizens.getId_tema() == 6) {
            holder.text_approval_kaizen_theme.setText("SGIA");
            holder.ll_approval_kaizen_bg.setBackgroundDrawable(holder.ll_approval_kaizen_bg.getContext().getDrawable(R.drawable.roundleft_green));

        } else if (currentKaizens.getId_tema() == 2 || currentKaizens.getId_tema() == 7) {
            holder.text_approval_kaizen_theme.setText("PSG");
            holder.ll_approval_kaizen_bg.setBackgroundDrawable(holder.ll_approval_kaizen_bg.getContext().getDrawable(R.drawable.roundleft_red));

        } else if (currentKaizens.getId_tema() == 3) {
            holder.text_approval_kaizen_theme.setText("5R");
            holder.ll_approval_kaizen_bg.setBackgroundDrawable(holder.ll_approval_kaizen_bg.getContext().getDrawable(R.drawable.roundleft_orange));

        } else if (currentKaizens.getId_tema() == 4) {
            holder.text_approval_kaizen_theme.setText("SS");
            holder.ll_approval_kaizen_bg.setBackgroundDrawable(holder.ll_approval_kaizen_bg.getContext().getDrawable(R.drawable.roundleft_softblue));

        } else if (currentKaizens.getId_tema() == 5) {
            holder.text_approval_kaizen_theme.setText("NEW SS");
            holder.ll_approval_kaizen_bg.setBackgroundDrawable(holder.ll_approval_kaizen_bg.getContext().getDrawable(R.drawable.roundleft_softblue));

        }

        // Only the exact string "true" shows the dot; any other value hides it.
        if (currentKaizens.get_approved().equals("true")) {
            holder.ll_dot_notif.setVisibility(View.VISIBLE);
        } else {
            holder.ll_dot_notif.setVisibility(View.GONE);
        }

        holder.text_approval_kaizen_title.setText(currentKaizens.getTeam_name());
        holder.text_approval_kaizen_creator.setText(currentKaizens.getCreator_name());

        holder.text_approval_created_at.setText(currentKaizens.getCreated_at());

        // A new listener is set on every bind and replaces the one from the row's earlier item, so
        // a click opens the kaizen just bound, passing its id_my_kaizen under the key "id_kaizen".
        holder.ll_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ApprovalDetailActivity.class);
                intent.putExtra("id_kaizen", currentKaizens.getId_my_kaizen());

                view.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Appends to both lists so the item survives later filter runs, then announces only the new
     * last position: with 3 rows shown, the new row is inserted at position 3.
     */
    public void add(MyKaizens r) {
        kaizensList.add(r);
        kaizenListFull.add(r);
        notifyItemInserted(kaizensList.size() - 1);
    }

    public void addAll(List<MyKaizens> moveResults) {
        for (MyKaizens result : moveResults) {
            add(result);
        }
    }

    /**
     * Removes the item from the shown list only, matching by equals through indexOf; an item that
     * is absent (index -1) is ignored.
     */
    public void remove(MyKaizens r) {
        int position = kaizensList.indexOf(r);
        if (position > -1) {
            kaizensList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Takes off the first row until the shown list is empty, sending one removal notice per row;
     * kaizenListFull keeps its items, so a later empty-constraint filter run brings them back.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is an empty row in the shown list only, so a filter run never keeps it.
        kaizensList.add(new MyKaizens(0, 0, "", "", "", "false"));
        notifyItemInserted(kaizensList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes the last item: the footer row that addLoadingFooter put there.
        int position = kaizensList.size() - 1;
        MyKaizens result = getItem(position);

        if (result != null) {
            kaizensList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public MyKaizens getItem(int position) {
        return kaizensList.get(position);
    }

    @Override
    public int getItemCount() {
        return kaizensList.size();
    }

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Each position is reported as its own view type, so RecyclerView reuses a holder only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
