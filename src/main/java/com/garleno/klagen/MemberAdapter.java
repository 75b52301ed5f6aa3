/*
 * Binds a list of Member objects to RecyclerView rows showing a name, an avatar, a role label and
 * a remove icon. The constructor used sets either param or createTeamFragment, and
 * onBindViewHolder chooses the row mode from param. In the default mode the first row is labelled
 * Leader and each other row can be removed, after which createTeamFragment, if present, is asked
 * to recheck the member count. The list is held by reference, so removeItem also changes the
 * caller's list.
 */
package com.garleno.klagen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewAdapter> {

    private Context context;
    private ArrayList<Member> memberList;
    private CreateTeamFragment createTeamFragment;
    /**
     * Row mode: 1 shows role labels without remove icons, 2 hides both, and any other value,
     * including the default 0 left by the constructors that don't set it, shows labels and lets
     * non-leader rows be removed.
     */
    private int param;

    public MemberAdapter(ArrayList<Member> memberList, Context context) {
        this.memberList = memberList;
        this.context = context;
    }

    public MemberAdapter(ArrayList<Member> memberList, Context context, int param) {
        this.memberList = memberList;
        this.context = context;
        this.param = param;
    }

    public MemberAdapter(ArrayList<Member> memberList, Context context, CreateTeamFragment createTeamFragment) {
        this.memberList = memberList;
        this.context = context;
        this.createTeamFragment = createTeamFragment;
    }

    @Override
    public MemberAdapter.MemberViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_member, parent, false);
        return new MemberAdapter.MemberViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberAdapter.MemberViewAdapter holder, int position) {
        Member member = memberList.get(position);
        holder.txt_member.setText(member.getNama());
        URL url = new URL();
        // The image address is the base from getUrlFiles with the member's avatar appended;
        // Picasso loads it asynchronously into the circular view.
        Picasso.get().load(url.getUrlFiles()+ memberList.get(position).getAvatar()).into(holder.img_member);
        if(param == 1){
            holder.img_remove.setVisibility(View.INVISIBLE);
            if (position != 0) {
                // Row 0 is the leader, so later rows are numbered from 1; for example position 2
                // reads "Member 2".
                holder.txt_member_role.setText("Member " + String.valueOf(position));
            } else {
                holder.txt_member_role.setText("Leader");
            }
        } else if(param == 2){
            holder.txt_member_role.setVisibility(View.INVISIBLE);
            holder.img_remove.setVisibility(View.INVISIBLE);
        } else {
            if (position != 0) {
                holder.txt_member_role.setText("Member " + String.valueOf(position));
                holder.img_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemberAdapter.this.removeItem(position);
                        if (createTeamFragment != null) {
                            // Only the constructor taking a CreateTeamFragment sets this, so
                            // adapters built otherwise skip the count check.
                            createTeamFragment.checkMemberCount();
                        }
                    }
                });
            } else {
                holder.txt_member_role.setText("Leader");
                holder.img_remove.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public static class MemberViewAdapter extends RecyclerView.ViewHolder {
        private TextView txt_member_role, txt_member;
        private CircleImageView img_member;
        private ImageView img_remove;
        private LinearLayout memberListLayout;

        public MemberViewAdapter(View itemView) {
            super(itemView);
            txt_member_role = itemView.findViewById(R.id.txt_team_role);
            img_member = itemView.findViewById(R.id.img_team_member);
            txt_member = itemView.findViewById(R.id.txt_team_member);
            img_remove = itemView.findViewById(R.id.img_remove_member);
            memberListLayout = itemView.findViewById(R.id.list_member);
            txt_member.setSelected(true);
        }
    }

    /**
     * Removes from the shared list, then signals both the single removal and a full refresh, so
     * every row rebinds and the role numbers follow the new positions.
     */
    public void removeItem(int position) {
        memberList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type gives each row its own type, so RecyclerView only reuses
     * a holder for a row at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
