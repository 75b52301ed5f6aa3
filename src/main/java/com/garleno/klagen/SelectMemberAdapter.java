/*
 * Shows a filterable list of members, each row with an avatar loaded by Picasso and the member's
 * name, and passes row taps to a listener by position. The constructor keeps the given list as the
 * displayed list and copies it into a full snapshot. The filter searches that snapshot by a
 * case-insensitive substring of the name, refills the displayed list in place with the matches and
 * redraws every row. setOnItemClickListener has to be called before rows are created, because each
 * view holder keeps the listener it was given when it was built.
 */
package com.garleno.klagen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberAdapter extends RecyclerView.Adapter<SelectMemberAdapter.SelectMemberViewAdapter> implements Filterable {

    /**
     * memberList is the caller's own list object and is cleared and refilled by filtering, so the
     * caller sees the filtered contents; memberListFull is the search source.
     */
    private ArrayList<Member> memberList,
    memberListFull;

    private Context context;

    @Override
    public Filter getFilter() {
        return memberListFilter;
    }

    private Filter memberListFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            List<Member> memberListFiltered = new ArrayList<>();

            // A null or empty keyword brings back every member from the snapshot; a keyword of
            // only spaces is not empty here, but trims to "" and contains("") then matches every
            // name.
            if (keyword == null || keyword.length() == 0) {
                memberListFiltered.addAll(memberListFull);
            } else {
                // Both sides are lower-cased, so the keyword " An " becomes "an" and matches any
                // name containing "an" in any case.
                String filterPattern = keyword.toString().toLowerCase().trim();

                for (Member member: memberListFull) {
                    if (member.getNama().toLowerCase().contains(filterPattern)) {
                        memberListFiltered.add(member);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = memberListFiltered;
            return results;
        }

        @Override
        protected void publishResults(CharSequence keyword, FilterResults results) {
            // Filter runs publishResults on the main thread, after performFiltering has built the
            // match list off it; refilling the same list object keeps getItemCount and
            // onBindViewHolder reading current data.
            memberList.clear();
            memberList.addAll((List) results.values);
            notifyDataSetChanged();

        }
    };

    public SelectMemberAdapter(ArrayList<Member> memberList, Context context) {
        this.memberList = memberList;
        // The snapshot is taken once, so members the caller adds to its list later show up in the
        // list but are never returned by a search.
        this.memberListFull = new ArrayList<>(memberList);
        this.context = context;
    }

    // onItemClickListener
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SelectMemberViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_select_member, parent, false);
        // The listener is captured now, so a listener set after this holder exists never reaches
        // it.
        SelectMemberViewAdapter vh = new SelectMemberViewAdapter(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectMemberViewAdapter holder, final int position) {

        Member member = memberList.get(position);

        // The image address is the string from getUrlFiles followed directly by the member's
        // avatar value.
        URL url = new URL();
        Picasso.get().load(url.getUrlFiles() + member.getAvatar()).into(holder.img_member); // load image profile
        holder.txt_member.setText(member.getNama()); // set text of member name
        // A tap on the name is passed on as a click on the whole row, so it reaches the same item
        // listener set up in the view holder.
        holder.txt_member.setOnClickListener(new View.OnClickListener() { // set onClick for each member
            @Override
            public void onClick(View view) {
                holder.itemView.performClick();
            }
        });
    }

    /**
     * Ids equal positions, so the same member gets a different id after filtering moves it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so a recycled holder is reused only at the position it
     * was first created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public static class SelectMemberViewAdapter extends RecyclerView.ViewHolder{

        private CircleImageView img_member;
        private TextView txt_member;

        private LinearLayout memberListLayout;

        public SelectMemberViewAdapter(@NonNull View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            img_member = itemView.findViewById(R.id.img_select_member);
            txt_member = itemView.findViewById(R.id.txt_select_member);
            // A selected TextView is what lets marquee scrolling run when the layout sets it up
            // for a long name.
            txt_member.setSelected(true);
            memberListLayout = itemView.findViewById(R.id.list_select_member);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition gives NO_POSITION while the data is being refreshed,
                        // and those taps are dropped; otherwise the position indexes the filtered
                        // memberList.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
