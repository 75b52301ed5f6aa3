/*
 * Binds a list of kaizen records to RecyclerView rows and filters them by typed text. The adapter
 * shows myKaizenList, which is the same list object the caller passed in. The filter rebuilds that
 * list in place from a snapshot, so the caller's list changes with each search. onBindViewHolder
 * sets a theme label and colour from id_tema. Then, depending on isArchived, it either hides the
 * row or fills its two status buttons and sets a click handler that opens MyKaizenDetailFragment.
 * add and addAll append to both the shown list and the snapshot.
 */
package com.garleno.klagen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyKaizenAdapter extends RecyclerView.Adapter<MyKaizenAdapter.MyKaizenViewAdapter>
implements Filterable {

    /**
     * Used only to load the status-button icons from resources; row backgrounds load through each
     * view's own context instead.
     */
    private Context context;
    /**
     * Rows currently shown. It is the caller's list object, not a copy, so clear and addAll in
     * publishResults change the caller's list too.
     */
    private ArrayList<MyKaizens> myKaizenList;
    /**
     * A snapshot taken only by the three-argument constructor. Filtering reads only this copy, and
     * add() appends to it as well, so later items are matched too.
     */
    private ArrayList<MyKaizens> myKaizenListFull;
    /**
     * Chooses the binding mode. 1 shows only rejected and closed items and hides the rest. 0 hides
     * rejected and closed items and marks the others it recognises as On Going. The two-argument
     * constructor leaves it at 0. Any other value binds only the texts and theme, with no status
     * buttons or click handler.
     */
    private int isArchived;

    /**
     * Returns the one Filter instance held by this adapter, so every search goes through the same
     * performFiltering/publishResults pair.
     */
    @Override
    public Filter getFilter() {
        return myKaizenListFilter;
    }

    private Filter myKaizenListFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this step off the UI thread, so it only builds a new list and never
            // touches myKaizenList, which the RecyclerView is reading.
            List<MyKaizens> filteredList = new ArrayList<>();

            // A null or empty query gives back the whole snapshot, so clearing the search box
            // restores every item.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(myKaizenListFull);
            } else {
                // The query is lowercased once, and each field is lowercased below, so matching
                // ignores case. For example, the query "Lab" becomes "lab" and matches the team
                // name "TheLab Crew".
                String filteredPatern = constraint.toString().toLowerCase();

                for (MyKaizens item : myKaizenListFull) {
                    // A substring match on either the team name or the created_at text is enough.
                    // The OR means an item that matches both fields is still added only once.
                    if (item.getTeam_name().toLowerCase().contains(filteredPatern) || item.getCreated_at().toLowerCase().contains(filteredPatern)) {
                        filteredList.add(item);
                    }
                }
            }

            // Only values is filled. count is left unset, and publishResults never reads it.
            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This step runs on the UI thread. The list is cleared and refilled in place, so the
            // adapter and caller keep the same list reference. notifyDataSetChanged is used
            // because any position may now hold a different item.
            myKaizenList.clear();
            myKaizenList.addAll((List) results.values);
            notifyDataSetChanged();

        }
    };

    /**
     * Two-argument form: no snapshot is taken and isArchived stays 0, so rows bind in the
     * non-archived mode.
     */
    public MyKaizenAdapter(ArrayList<MyKaizens> myKaizenList, Context context) {
        this.myKaizenList = myKaizenList;
        this.context = context;
    }

    public MyKaizenAdapter(ArrayList<MyKaizens> myKaizenList, Context context, int isArchived) {
        this.myKaizenList = myKaizenList;
        // A separate copy is needed because publishResults clears myKaizenList. Without the copy,
        // one filter pass would empty the source that later passes search.
        this.myKaizenListFull = new ArrayList<>(myKaizenList);
        this.context = context;
        this.isArchived = isArchived;
    }

    @NonNull
    @Override
    public MyKaizenViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // the parent still lets the layout's own layout parameters apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_my_kaizen,parent,false);
        return new MyKaizenViewAdapter(view);
    }

    /**
     * Context.getDrawable(int), used for the backgrounds below, exists from API 21, which this
     * annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull MyKaizenViewAdapter holder, int position) {

        // Declared final so the click listeners below can capture it. Each listener opens the item
        // that was bound when it was set.
        final MyKaizens currentMyKaizens = myKaizenList.get(position);

        holder.text_team_name.setText(currentMyKaizens.getTeam_name());
        holder.text_created_at.setText("Created at "+currentMyKaizens.getCreated_at());
        holder.text_updated_at.setText("Updated at "+currentMyKaizens.getUpdated_at());
        // Visibility is reset on every bind. After a filter pass, a different item can sit at this
        // position, and the branches below only hide or show what their own case needs.
        holder.layout_point.setVisibility(View.INVISIBLE);
        holder.ll_mykaizens.setVisibility(View.VISIBLE);

        //set theme
        Log.d("status step ", String.valueOf(myKaizenList.get(position).getStatus_step()));
        // Theme ids map to a label and a rounded background: 1 or 6 green, 2 or 7 red, 3 orange,
        // and 4 or 5 blue. An id outside 1 to 7 changes neither the label nor the background.
        if (currentMyKaizens.getId_tema() == 1 || currentMyKaizens.getId_tema() == 6){
            //for themes having an id of 1 or 6 (SGIA)
            holder.text_tema_kaizen.setText("SGIA");
            holder.my_kaizen_bg.setBackgroundDrawable(holder.my_kaizen_bg.getContext()
                    .getDrawable(R.drawable.rectangle_round_green));
        }else if (currentMyKaizens.getId_tema() == 2 || currentMyKaizens.getId_tema() == 7){
            //for themes having an id of 2 or 7 (PSG)
            holder.text_tema_kaizen.setText("PSG");
            holder.my_kaizen_bg.setBackgroundDrawable(holder.my_kaizen_bg.getContext()
                    .getDrawable(R.drawable.rectangle_round_red));
        }else if (currentMyKaizens.getId_tema() == 3){
            //for themes having an id of 3 (5R)
            holder.text_tema_kaizen.setText("5R");
            holder.my_kaizen_bg.setBackgroundDrawable(holder.my_kaizen_bg.getContext()
                    .getDrawable(R.drawable.rectangle_round_orange));
        }else if (currentMyKaizens.getId_tema() == 4){
            //for themes having an id of 4 (SS)
            holder.text_tema_kaizen.setText("SS");
            holder.my_kaizen_bg.setBackgroundDrawable(holder.my_kaizen_bg.getContext()
                    .getDrawable(R.drawable.rectangle_round_blue));
        }else if (currentMyKaizens.getId_tema() == 5){
            //for themes having an id of 5 (NEW SS)
            holder.text_tema_kaizen.setText("NEW SS");
            holder.my_kaizen_bg.setBackgroundDrawable(holder.my_kaizen_bg.getContext()
                    .getDrawable(R.drawable.rectangle_round_blue));
        }

        // Archive mode keeps only rejected items (status_step 3) and closed items (status_step 1
        // on the last step).
        if (isArchived == 1){
            //status_step kaizen == 3 (Rejected)
            if (myKaizenList.get(position).getStatus_step() == 3){

                // The icon is drawn at its own size to the left of the button text, because only
                // the left slot of setCompoundDrawablesWithIntrinsicBounds is non-null.
                Drawable image = context.getResources().getDrawable(R.drawable.reject);

                holder.btn_status_mykaizen.setText("Rejected");
                holder.btn_status_mykaizen.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);

                holder.btn_status_mykaizen.setBackground(holder.btn_status_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_red));

                // The step button joins the current step and the outcome. For example, a current
                // step of 2 shows "2 | Reject".
                holder.btn_status_step_mykaizen.setText(myKaizenList.get(position).getCurrent_step()+" | Reject");

                holder.btn_status_step_mykaizen.setBackground(holder.btn_status_step_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_red));

                // Tapping the row puts MyKaizenDetailFragment in the content_mykaizen container.
                // Its arguments carry the kaizen id, theme id, team name and status_kaizen.
                // addToBackStack lets Back return to this list. The cast needs the row's context
                // to be an AppCompatActivity.
                holder.ll_mykaizens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_kaizen", currentMyKaizens.getId_my_kaizen());
                        bundle.putInt("id_theme", currentMyKaizens.getId_tema());
                        bundle.putString("team_name", currentMyKaizens.getTeam_name());
                        bundle.putInt("id_status_kaizen", currentMyKaizens.getStatus_kaizen());
                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        Fragment myKaizenDetailFragment = new MyKaizenDetailFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        myKaizenDetailFragment.setArguments(bundle);
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .replace(R.id.content_mykaizen, myKaizenDetailFragment)
                                .addToBackStack(null)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                                .commit();
                    }
                });
            }
            //status_step kaizen == 1 (Approved)
            else if (myKaizenList.get(position).getStatus_step() == 1 && myKaizenList.get(position).getLast_step() == 1){
                // Shows at most two decimals and no forced integer digit. For example, 12.5 prints
                // as "12.5" and 0.75 as ".75".
                DecimalFormat df = new DecimalFormat(".##");
                Drawable image = context.getResources().getDrawable(R.drawable.check);
                holder.btn_status_mykaizen.setText("Closed");
                holder.btn_status_mykaizen.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);

                holder.btn_status_mykaizen.setBackground(holder.btn_status_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_green));

                holder.text_total_point.setText(String.valueOf(df.format(currentMyKaizens.getTotal_point())));
                // Points appear only for items with is_complete equal to 1. Otherwise the point
                // layout stays hidden, as it was reset at the start of the bind.
                if (currentMyKaizens.getIs_complete() == 1) {
                    holder.layout_point.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_point.setVisibility(View.INVISIBLE);
                }

                holder.btn_status_step_mykaizen.setText(myKaizenList.get(position).getCurrent_step()+" | Approved");
                holder.btn_status_step_mykaizen.setBackground(holder.btn_status_step_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_green));

                // Same detail navigation and arguments as in the rejected branch.
                holder.ll_mykaizens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_kaizen", currentMyKaizens.getId_my_kaizen());
                        bundle.putInt("id_theme", currentMyKaizens.getId_tema());
                        bundle.putString("team_name", currentMyKaizens.getTeam_name());
                        bundle.putInt("id_status_kaizen", currentMyKaizens.getStatus_kaizen());
                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        Fragment myKaizenDetailFragment = new MyKaizenDetailFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        myKaizenDetailFragment.setArguments(bundle);
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .replace(R.id.content_mykaizen, myKaizenDetailFragment)
                                .addToBackStack(null)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                                .commit();
                    }
                });
            }
            else {
                // Any other status is hidden here. Only the inner layout is set to GONE; the item
                // still counts in getItemCount and keeps its position.
                holder.ll_mykaizens.setVisibility(View.GONE);
            }
        }
        else if (isArchived == 0){
            //status_step kaizen == 3 (Rejected)
            if (myKaizenList.get(position).getStatus_step() == 3){
                // Rejected items belong to the archive view, so they are hidden here.
                holder.ll_mykaizens.setVisibility(View.GONE);
            }
            //status_step kaizen == 2 (Revised)
            else if (myKaizenList.get(position).getStatus_step() == 2){
                // A revised item shows On Going in yellow on both buttons, with "Revise" after the
                // current step.
                Drawable image = context.getResources().getDrawable(R.drawable.sync_white);
                holder.btn_status_mykaizen.setText("On Going");
                holder.btn_status_mykaizen.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);

                holder.btn_status_mykaizen.setBackground(holder.btn_status_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_yellow));

                holder.btn_status_step_mykaizen.setText(myKaizenList.get(position).getCurrent_step()+" | Revise");

                holder.btn_status_step_mykaizen.setBackground(holder.btn_status_step_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_yellow));

                // Same detail navigation as the archive branches.
                holder.ll_mykaizens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_kaizen", currentMyKaizens.getId_my_kaizen());
                        bundle.putInt("id_theme", currentMyKaizens.getId_tema());
                        bundle.putString("team_name", currentMyKaizens.getTeam_name());
                        bundle.putInt("id_status_kaizen", currentMyKaizens.getStatus_kaizen());
                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        Fragment myKaizenDetailFragment = new MyKaizenDetailFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        myKaizenDetailFragment.setArguments(bundle);
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .replace(R.id.content_mykaizen, myKaizenDetailFragment)
                                .addToBackStack(null)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                                .commit();
                    }
                });
            }
            //status_step kaizen == 1 (Approved)
            else if (myKaizenList.get(position).getStatus_step() == 1 && myKaizenList.get(position).getLast_step() == 1){
                // A last-step approval counts as closed and appears in archive mode, so it is
                // hidden here.
                holder.ll_mykaizens.setVisibility(View.GONE);
            }
            else if (myKaizenList.get(position).getStatus_step() == 1 && myKaizenList.get(position).getLast_step() == 0){
                // An approval that is not on the last step keeps the overall status On Going in
                // yellow, while the step button turns green with "Approved".
                Drawable image = context.getResources().getDrawable(R.drawable.sync_white);
                holder.btn_status_mykaizen.setText("On Going");
                holder.btn_status_mykaizen.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);

                holder.btn_status_mykaizen.setBackground(holder.btn_status_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_yellow));

                holder.btn_status_step_mykaizen.setText(myKaizenList.get(position).getCurrent_step()+" | Approved");
                holder.btn_status_step_mykaizen.setBackground(holder.btn_status_step_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_green));

                // Same detail navigation as above.
                holder.ll_mykaizens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_kaizen", currentMyKaizens.getId_my_kaizen());
                        bundle.putInt("id_theme", currentMyKaizens.getId_tema());
                        bundle.putString("team_name", currentMyKaizens.getTeam_name());
                        bundle.putInt("id_status_kaizen", currentMyKaizens.getStatus_kaizen());
                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        Fragment myKaizenDetailFragment = new MyKaizenDetailFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        myKaizenDetailFragment.setArguments(bundle);
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .replace(R.id.content_mykaizen, myKaizenDetailFragment)
                                .addToBackStack(null)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                                .commit();
                    }
                });
            }
            //status_step kaizen == 0
            else if (myKaizenList.get(position).getStatus_step() == 0){
                // status_step 0 is shown as On Going. The step button then depends on the current
                // step.
                Drawable image = context.getResources().getDrawable(R.drawable.sync_white);
                holder.btn_status_mykaizen.setText("On Going");
                holder.btn_status_mykaizen.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);

                holder.btn_status_mykaizen.setBackground(holder.btn_status_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_yellow));

                // A current step of 0 shows "0 | Approved" in green. Any other step, for example
                // 3, shows "3 | Waiting" in yellow.
                if (myKaizenList.get(position).getCurrent_step() == 0){
                    holder.btn_status_step_mykaizen.setText(myKaizenList.get(position).getCurrent_step()+" | Approved");
                    holder.btn_status_step_mykaizen.setBackground(holder.btn_status_step_mykaizen.getContext()
                            .getDrawable(R.drawable.button2_green));
                }else{
                    holder.btn_status_step_mykaizen.setText(myKaizenList.get(position).getCurrent_step()+" | Waiting");
                    holder.btn_status_step_mykaizen.setBackground(holder.btn_status_step_mykaizen.getContext()
                            .getDrawable(R.drawable.button2_yellow));
                }
                // Same detail navigation as above.
                holder.ll_mykaizens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_kaizen", currentMyKaizens.getId_my_kaizen());
                        bundle.putInt("id_theme", currentMyKaizens.getId_tema());
                        bundle.putString("team_name", currentMyKaizens.getTeam_name());
                        bundle.putInt("id_status_kaizen", currentMyKaizens.getStatus_kaizen());
                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        Fragment myKaizenDetailFragment = new MyKaizenDetailFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        myKaizenDetailFragment.setArguments(bundle);
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .replace(R.id.content_mykaizen, myKaizenDetailFragment)
                                .addToBackStack(null)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                                .commit();
                    }
                });
            }
            //status_step kaizen == 4
            else if (myKaizenList.get(position).getStatus_step() == 4){
                // status_step 4 is shown as On Going with "Waiting" after the current step, both
                // in yellow. A status_step that matches no branch here leaves the row visible,
                // sets no buttons and adds no click handler.
                Drawable image = context.getResources().getDrawable(R.drawable.sync_white);
                holder.btn_status_mykaizen.setText("On Going");
                holder.btn_status_mykaizen.setCompoundDrawablesWithIntrinsicBounds(image,null,null,null);

                holder.btn_status_mykaizen.setBackground(holder.btn_status_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_yellow));

                holder.btn_status_step_mykaizen.setText(myKaizenList.get(position).getCurrent_step()+" | Waiting");

                holder.btn_status_step_mykaizen.setBackground(holder.btn_status_step_mykaizen.getContext()
                        .getDrawable(R.drawable.button2_yellow));

                // Same detail navigation as above.
                holder.ll_mykaizens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_kaizen", currentMyKaizens.getId_my_kaizen());
                        bundle.putInt("id_theme", currentMyKaizens.getId_tema());
                        bundle.putString("team_name", currentMyKaizens.getTeam_name());
                        bundle.putInt("id_status_kaizen", currentMyKaizens.getStatus_kaizen());
                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        Fragment myKaizenDetailFragment = new MyKaizenDetailFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        myKaizenDetailFragment.setArguments(bundle);
                        fragmentManager.beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .replace(R.id.content_mykaizen, myKaizenDetailFragment)
                                .addToBackStack(null)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                                .commit();
                    }
                });
            }
        }
    }

    /**
     * The item is appended to the shown list even while a filter is active, so it stays visible
     * until the next filter pass rechecks it. For example, a list of 4 becomes 5 and position 4 is
     * reported as inserted.
     */
    public void add(MyKaizens mc) {
        myKaizenList.add(mc);
        // The snapshot exists only after the three-argument constructor. With the two-argument
        // form, only the shown list grows.
        if (myKaizenListFull != null) {
            myKaizenListFull.add(mc);
        }
        notifyItemInserted(myKaizenList.size() - 1);
    }

    /**
     * Calls add once per element, so each item sends its own insert notification rather than one
     * batch change.
     */
    public void addAll(List<MyKaizens> mcList) {
        for (MyKaizens mc : mcList) {
            add(mc);
        }
    }

    @Override
    public int getItemCount() {
        return myKaizenList.size();
    }

    /**
     * Every position is its own view type, so RecyclerView pools holders by position and does not
     * rebind a holder from one position to another. onCreateViewHolder ignores the type, so every
     * row still uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row's child views, looked up once when the holder is created, so binding does not
     * search the view tree again.
     */
    public static class MyKaizenViewAdapter extends RecyclerView.ViewHolder{
        private TextView text_tema_kaizen, text_team_name, text_total_point, text_created_at, text_updated_at;
        private LinearLayout my_kaizen_layout, my_kaizen_bg, ll_mykaizens, layout_point;
        private Button btn_status_mykaizen, btn_status_step_mykaizen;

        public MyKaizenViewAdapter(View view) {
            super(view);
            text_tema_kaizen = view.findViewById(R.id.text_mykaizen_tema);
            text_team_name = view.findViewById(R.id.text_mykaizen_teamname);
            text_total_point = view.findViewById(R.id.text_total_point);
            text_created_at = view.findViewById(R.id.text_created_at);
            text_updated_at = view.findViewById(R.id.text_updated_at);
            my_kaizen_layout = view.findViewById(R.id.list_my_kaizen);
            my_kaizen_bg = view.findViewById(R.id.ll_mykaizens_bg);
            btn_status_mykaizen = view.findViewById(R.id.btn_mykaizen_status_kaizen);
            btn_status_step_mykaizen = view.findViewById(R.id.btn_mykaizen_status_step);
            ll_mykaizens = view.findViewById(R.id.ll_mykaizens);
            layout_point = view.findViewById(R.id.layout_point);
            // Both buttons are set to the selected state once per holder. Any selector or text
            // effect in the layout that depends on selection is then active for the holder's whole
            // life.
            btn_status_mykaizen.setSelected(true);
            btn_status_step_mykaizen.setSelected(true);
        }
    }
}
