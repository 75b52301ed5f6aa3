/*
 * Binds a list of MyKaizenDetail step records to RecyclerView rows. Each row shows a step title,
 * its description, a status icon worked out from three reviewer statuses and, for a fully approved
 * step, the average of three points. During binding, onBindViewHolder also decides what a tap on
 * the row will do: open KaizenActivity with the step's ids, name and an is_complette flag, or show
 * a Toast. That choice rests on the row's own statuses, the previous row's statuses and, for the
 * first row, the team-level statuses. Each listener captures the position and reads the shared
 * list again when tapped, so it acts on the list as it is at click time.
 */
package com.garleno.klagen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyKaizenDetailAdapter extends RecyclerView.Adapter<MyKaizenDetailAdapter.MyKaizenDetailViewAdapter> {
    /**
     * This is the same list object the caller passed in; the constructor does not copy it.
     * getItemCount, every bind and every click listener read it by index, so entries must stay
     * where they were when bound. For every row except the first, the entry above it (index i-1)
     * is also read.
     */
    private ArrayList<MyKaizenDetail> myKaizenDetailList;
    /**
     * Used only to build Toast messages inside click listeners; starting KaizenActivity uses the
     * tapped view's context instead.
     */
    private Context context;


    /**
     * Caches the row's five child views once per inflated row, so binding does not repeat
     * findViewById. list_mykaizen_detail is the container that receives the click listener; the
     * other four views show the title, description, status icon and score.
     */
    public static class MyKaizenDetailViewAdapter extends RecyclerView.ViewHolder{
        private LinearLayout list_mykaizen_detail;
        private TextView text_nama_step, text_uraian_step, text_score_step;
        private ImageView img_status_step;
        public MyKaizenDetailViewAdapter(View view){
            super(view);
            list_mykaizen_detail = view.findViewById(R.id.list_mykaizen_detail);
            text_nama_step = view.findViewById(R.id.text_nama_step);
            text_uraian_step = view.findViewById(R.id.text_uraian_step);
            img_status_step = view.findViewById(R.id.img_status_step);
            text_score_step = view.findViewById(R.id.text_score_step);
        }
    }

    /**
     * Keeps both arguments as given. The list must not be null, because getItemCount calls size()
     * on it as soon as the RecyclerView asks for the row count.
     */
    public MyKaizenDetailAdapter(ArrayList<MyKaizenDetail> myKaizenDetailList, Context context){
        this.myKaizenDetailList = myKaizenDetailList;
        this.context = context;
    }

    /**
     * Inflates list_kaizen_detail without attaching it, because RecyclerView adds the row to its
     * parent itself. The int argument is the view type, which equals the position here (see
     * getItemViewType), and it is not used.
     */
    @NonNull
    @Override
    public MyKaizenDetailViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View list = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_kaizen_detail, parent, false);
        MyKaizenDetailViewAdapter myKaizenDetailViewAdapter = new MyKaizenDetailViewAdapter(list);
        return myKaizenDetailViewAdapter;
    }

    /**
     * Sets the title, description, icon, score visibility and click behaviour for the row at
     * position i. i is final because every anonymous listener below captures it and calls
     * myKaizenDetailList.get(i) when tapped, not when bound.
     */
    @Override
    public void onBindViewHolder(@NonNull MyKaizenDetailViewAdapter myKaizenDetailViewAdapter, final int i) {
        // Writes the row's ids and unlock flag to the debug log on every bind, one log entry per
        // value.
        Log.d("id_kaizen", String.valueOf(myKaizenDetailList.get(i).getId_kaizen()));
        Log.d("id_step", String.valueOf(myKaizenDetailList.get(i).getId_step()));
        Log.d("id_theme: ", String.valueOf(myKaizenDetailList.get(i).getId_kaizen_theme()));
        Log.d("id_kaizen_step", String.valueOf(myKaizenDetailList.get(i).getId_step_kaizen()));
        Log.d("is_unlock", String.valueOf(myKaizenDetailList.get(i).getStatus_unlock()));
        // Themes 5, 6 and 7 show two steps per row
        if(myKaizenDetailList.get(i).getId_kaizen_theme() == 5 || myKaizenDetailList.get(i).getId_kaizen_theme() == 6 || myKaizenDetailList.get(i).getId_kaizen_theme() == 7){
            // The label comes from the position alone: position 0 shows "Step 1 - Step 2" and
            // position 1 shows "Step 3 - Step 4", however often a row is bound.
            myKaizenDetailViewAdapter.text_nama_step.setText("Step "+(2*i+1)+ " - "+"Step "+(2*i+2));
        }else{
            // Themes other than 5, 6 and 7 show the step name stored on the item itself.
            myKaizenDetailViewAdapter.text_nama_step.setText(myKaizenDetailList.get(i).getNama_step());
        }
        myKaizenDetailViewAdapter.text_uraian_step.setText(myKaizenDetailList.get(i).getUraian_step());
        // The pattern keeps at most two fraction digits, needs no integer digit and drops trailing
        // zeros, using the default locale's decimal separator. For example, 4.0 prints as "4",
        // 3.6666 as "3.67" and 0.5 as ".5".
        DecimalFormat format = new DecimalFormat(".##");
        // The three points feed only the averaged score, and only in the branch where all three
        // reviewer statuses are 1.
        double adv = myKaizenDetailList.get(i).getPoint_advisor();
        double fac = myKaizenDetailList.get(i).getPoint_facilitator();
        double per = myKaizenDetailList.get(i).getPoint_performance_manager();
        // Hidden first so that only the fully approved branch below can reveal the score; every
        // other path through the ladder leaves it GONE.
        myKaizenDetailViewAdapter.text_score_step.setVisibility(View.GONE);
        // The icon ladder is checked in a fixed order, and the first match wins. Any reviewer
        // status 0 gives waiting (grey when all three are 0 and the step is not unlocked), then any
        // 3 gives reject, then any 2 gives revise, then all three
        // 1 gives approve. Moving a check changes which icon wins when reviewers disagree.
        if(myKaizenDetailList.get(i).getStatus_advisor() == 0 || myKaizenDetailList.get(i).getStatus_facilitator() == 0 || myKaizenDetailList.get(i).getStatus_performance_manager() == 0){
            // Grey waiting appears only when all three statuses are 0 and the unlock flag is not
            // 1. A single 0 among other values, or an unlocked step nobody has reviewed, gets the
            // normal waiting icon. For example, statuses 0,1,1 give waiting, and 0,0,0 with unlock
            // 0 give waiting_grey.
            if(myKaizenDetailList.get(i).getStatus_advisor() == 0 && myKaizenDetailList.get(i).getStatus_facilitator() == 0 && myKaizenDetailList.get(i).getStatus_performance_manager() == 0 && myKaizenDetailList.get(i).getStatus_unlock() != 1){
                myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.waiting_grey));
            }else{
                myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.waiting));
            }
        }else{
            // Reached only when no status is 0. A single 3 is enough for reject even if the other
            // two are 1, as with 1,3,1.
            if(myKaizenDetailList.get(i).getStatus_advisor() == 3 || myKaizenDetailList.get(i).getStatus_facilitator() == 3 || myKaizenDetailList.get(i).getStatus_performance_manager() == 3){
                myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.reject_red));
            }else{
                if(myKaizenDetailList.get(i).getStatus_advisor() == 0 && myKaizenDetailList.get(i).getStatus_facilitator() == 0 && myKaizenDetailList.get(i).getStatus_performance_manager() == 0){
                    if(myKaizenDetailList.get(i).getStatus_unlock() == 1){
                        myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.waiting));
                    }else{
                        myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.waiting_grey));

                    }
                }else{
                    // No status is 0 or 3 here, so a single 2 gives revise, as with 1,2,1.
                    if(myKaizenDetailList.get(i).getStatus_advisor() == 2 || myKaizenDetailList.get(i).getStatus_facilitator() == 2 || myKaizenDetailList.get(i).getStatus_performance_manager() == 2){
                        myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.revise_yellow));

                    }else{
                        // All three statuses equal to 1 is the only case in which the score can
                        // become visible.
                        if(myKaizenDetailList.get(i).getStatus_advisor() == 1 && myKaizenDetailList.get(i).getStatus_facilitator() == 1 && myKaizenDetailList.get(i).getStatus_performance_manager() == 1){
                            myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.approve_blue));
                            // The score shows only when all three points are non-zero and none is
                            // exactly 1. For example, 3, 4 and 4 show a score, while 1, 5 and 5,
                            // or 0, 4 and 4, keep it hidden.
                            if(adv != 0 && fac != 0 && per != 0){
                                if(adv == 1 || fac == 1 || per == 1){
                                    myKaizenDetailViewAdapter.text_score_step.setVisibility(View.GONE);
                                }else{
                                    // The mean is computed in double arithmetic: 3, 4 and 4 give
                                    // 11/3 = 3.666…, shown as "3.67". Likewise, 2, 3 and 4 give
                                    // 3.0, shown as "3".
                                    myKaizenDetailViewAdapter.text_score_step.setText(String.valueOf(format.format((adv + fac + per) / 3)));
                                    myKaizenDetailViewAdapter.text_score_step.setVisibility(View.VISIBLE);
                                }
                            }else{

                                myKaizenDetailViewAdapter.text_score_step.setVisibility(View.GONE);
                            }
                        }else{
                            // At this point no status is 0, 2 or 3, and they are not all 1. If at
                            // least one reviewer still has status 1, the step shows the waiting
                            // icon.
                            if(myKaizenDetailList.get(i).getStatus_advisor() == 1 || myKaizenDetailList.get(i).getStatus_facilitator() == 1 || myKaizenDetailList.get(i).getStatus_performance_manager() == 1){
                                myKaizenDetailViewAdapter.img_status_step.setImageDrawable(myKaizenDetailViewAdapter.img_status_step.getResources().getDrawable(R.drawable.waiting));
                            }
                        }
                    }
                }
            }
        }

        // For every row after the first, click behaviour depends on the row above it. The first
        // row is handled by the team-level statuses in the final else branch.
        if(i != 0){
            // Previous step approved by all three reviewers. This row gets a listener that opens
            // KaizenActivity when its own statuses show full approval, any rejection, any revision
            // or unlock 1, each with is_complette 1. When the row's unlock flag is 0, it opens
            // with is_complette 0.
            if(myKaizenDetailList.get(i-1).getStatus_advisor() == 1 &&myKaizenDetailList.get(i-1).getStatus_facilitator() == 1 && myKaizenDetailList.get(i-1).getStatus_performance_manager() == 1){
                if(myKaizenDetailList.get(i).getStatus_advisor() == 1 && myKaizenDetailList.get(i).getStatus_facilitator() == 1 && myKaizenDetailList.get(i).getStatus_performance_manager() == 1){
                    // Every intent built in this method carries the same five step extras; only
                    // the is_complette value differs between branches.
                    myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            // The extras are id_kaizen, id_kaizen_theme, id_step, id_kaizen_step
                            // (taken from getId_step_kaizen) and nama_step, all read from the list
                            // at tap time. The is_complette flag is fixed by the branch that set
                            // the listener.
                            Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                            intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                            intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                            intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                            intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                            intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                            intent.putExtra("is_complette", 1);
                            view.getContext().startActivity(intent);
                        }
                    });
                }else{
                    // Checked after the all-approved case, so a rejected step can still be opened.
                    // Any single 3 counts, as with statuses 1,3,1.
                    if(myKaizenDetailList.get(i).getStatus_advisor() == 3 || myKaizenDetailList.get(i).getStatus_facilitator() == 3 || myKaizenDetailList.get(i).getStatus_performance_manager() == 3){
                        myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                intent.putExtra("is_complette", 1);
                                view.getContext().startActivity(intent);
                            }
                        });
                    }else{
                        // A step with any status of 2 and no 3 also opens, again with is_complette
                        // 1.
                        if(myKaizenDetailList.get(i).getStatus_advisor() == 2 || myKaizenDetailList.get(i).getStatus_facilitator() == 2 || myKaizenDetailList.get(i).getStatus_performance_manager() == 2){
                            myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                    intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                    intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                    intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                    intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                    intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                    intent.putExtra("is_complette", 1);
                                    view.getContext().startActivity(intent);
                                }
                            });
                        }else{
                            // No status here is 2 or 3 and they are not all 1, so the unlock flag
                            // decides. Unlock 1 opens the step with is_complette 1.
                            if(myKaizenDetailList.get(i).getStatus_unlock() == 1){
                                myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                        intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                        intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                        intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                        intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                        intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                        intent.putExtra("is_complette", 1);
                                        view.getContext().startActivity(intent);
                                    }
                                });

                            }else{
                                // An unlock value of 0 opens the step too, but sends is_complette
                                // 0.
                                if(myKaizenDetailList.get(i).getStatus_unlock() == 0){
                                    myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                            intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                            intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                            intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                            intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                            intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                            intent.putExtra("is_complette", 0);
                                            view.getContext().startActivity(intent);
                                        }
                                    });

                                }
                            }
                        }
                    }
                }
            }else{
                // Previous step not fully approved. A listener is always set here, and its checks
                // run when tapped, against the list at that moment. Theme 4 can still let certain
                // steps through, while rows of every other theme only show a Toast explaining why
                // they are blocked.
                myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Within theme 4, step 5 ignores the previous row completely, and step 7
                        // opens once the previous row's unlock flag is not 0.
                        if(myKaizenDetailList.get(i).getId_kaizen_theme() == 4){
                            // Step 5 opens whatever the previous row says. is_complette mirrors
                            // the row's own unlock flag: 1 for unlock 1.
                            if(myKaizenDetailList.get(i).getId_step_kaizen() == 5){
                                if(myKaizenDetailList.get(i).getStatus_unlock() == 1){
                                    Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                    intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                    intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                    intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                    intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                    intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                    intent.putExtra("is_complette", 1);
                                    view.getContext().startActivity(intent);
                                }else{
                                    // Any unlock value other than 1 sends is_complette 0.
                                    Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                    intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                    intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                    intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                    intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                    intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                    intent.putExtra("is_complette", 0);
                                    view.getContext().startActivity(intent);
                                }
                            }else{
                                if(myKaizenDetailList.get(i).getId_step_kaizen() == 7){
                                    // Step 7 checks the previous row's unlock flag, not its
                                    // reviewer statuses. So a previous step that is unlocked but
                                    // not yet approved by all three reviewers is enough to open
                                    // it.
                                    if(myKaizenDetailList.get(i-1).getStatus_unlock() == 0){
                                        // Toasts use the adapter's stored context rather than the
                                        // tapped view's.
                                        Toast.makeText(context, "Your previous step is not complette",Toast.LENGTH_LONG).show();
                                    }else{
                                        // is_complette again follows this row's own unlock flag: 1
                                        // for unlock 1, and 0 for any other value.
                                        if(myKaizenDetailList.get(i).getStatus_unlock() == 1){
                                            Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                            intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                            intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                            intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                            intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                            intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                            intent.putExtra("is_complette", 1);
                                            view.getContext().startActivity(intent);
                                        }else{
                                            Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                            intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                            intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                            intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                            intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                            intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                            intent.putExtra("is_complette", 0);
                                            view.getContext().startActivity(intent);
                                        }
                                    }

                                }else{
                                    // Other theme 4 steps never open while the previous row is not
                                    // fully approved. A 3 from any reviewer on the previous row
                                    // picks the rejection message over the generic one.
                                    if(myKaizenDetailList.get(i-1).getStatus_advisor() == 3 || myKaizenDetailList.get(i-1).getStatus_facilitator() == 3 || myKaizenDetailList.get(i-1).getStatus_performance_manager() == 3){
                                        Toast.makeText(context, "Your kaizen has been rejected",Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(context, "Your previous step is not complette",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }else{
                            // Every non-theme-4 row behaves the same way. A tap only shows a
                            // Toast: previous statuses 1,3,1 give the rejection text, and 1,0,1
                            // give the incomplete-step text.
                            if(myKaizenDetailList.get(i-1).getStatus_advisor() == 3 || myKaizenDetailList.get(i-1).getStatus_facilitator() == 3 || myKaizenDetailList.get(i-1).getStatus_performance_manager() == 3){
                                Toast.makeText(context, "Your kaizen has been rejected",Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(context, "Your previous step is not complette",Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });

            }
        }else{
            // For the first row, the team-level statuses (getStatus_kaizen_*) gate the click
            // instead of a previous row. Because 3 is checked before 2, mixed team statuses such
            // as 3,2,1 give the rejection Toast.
            if(myKaizenDetailList.get(i).getStatus_kaizen_advisor() == 3 || myKaizenDetailList.get(i).getStatus_kaizen_facilitator() == 3 || myKaizenDetailList.get(i).getStatus_kaizen_performance_manager() == 3){
                myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, "Your kaizen team has been rejected",Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                // Any team status of 2, with no 3 among them, blocks the first step with the
                // revision Toast.
                if(myKaizenDetailList.get(i).getStatus_kaizen_advisor() == 2 || myKaizenDetailList.get(i).getStatus_kaizen_facilitator() == 2 || myKaizenDetailList.get(i).getStatus_kaizen_performance_manager() == 2){
                    myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "Your kaizen team has revised",Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    // With the team approved by all three, the first step follows the same ladder
                    // as a later row whose predecessor is fully approved. Its own approval,
                    // rejection or revision opens it with is_complette 1; otherwise its unlock
                    // flag decides.
                    if(myKaizenDetailList.get(i).getStatus_kaizen_advisor() == 1 && myKaizenDetailList.get(i).getStatus_kaizen_facilitator() == 1 && myKaizenDetailList.get(i).getStatus_kaizen_performance_manager() == 1){
                        // All three of the step's own statuses are 1, so it opens with
                        // is_complette 1.
                        if(myKaizenDetailList.get(i).getStatus_advisor() == 1 && myKaizenDetailList.get(i).getStatus_facilitator() == 1 && myKaizenDetailList.get(i).getStatus_performance_manager() == 1){
                            myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                    intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                    intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                    intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                    intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                    intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                    intent.putExtra("is_complette", 1);
                                    view.getContext().startActivity(intent);
                                }
                            });
                        }else{
                            // Any rejection of the step itself still opens it, with is_complette
                            // 1.
                            if(myKaizenDetailList.get(i).getStatus_advisor() == 3 || myKaizenDetailList.get(i).getStatus_facilitator() == 3 || myKaizenDetailList.get(i).getStatus_performance_manager() == 3){
                                myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                        intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                        intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                        intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                        intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                        intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                        intent.putExtra("is_complette", 1);
                                        view.getContext().startActivity(intent);
                                    }
                                });
                            }else{
                                // Any revision status of 2, with no 3, opens the step with
                                // is_complette 1.
                                if(myKaizenDetailList.get(i).getStatus_advisor() == 2 || myKaizenDetailList.get(i).getStatus_facilitator() == 2 || myKaizenDetailList.get(i).getStatus_performance_manager() == 2){
                                    myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                            intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                            intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                            intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                            intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                            intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                            intent.putExtra("is_complette", 1);
                                            view.getContext().startActivity(intent);
                                        }
                                    });
                                }else{
                                    // Step not yet settled by its reviewers: unlock 1 opens it
                                    // with is_complette 1.
                                    if(myKaizenDetailList.get(i).getStatus_unlock() == 1){
                                        myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                                intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                                intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                                intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                                intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                                intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                                intent.putExtra("is_complette", 1);
                                                view.getContext().startActivity(intent);
                                            }
                                        });

                                    }else{
                                        // Unlock 0 opens the first step with is_complette 0.
                                        if(myKaizenDetailList.get(i).getStatus_unlock() == 0){
                                            myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                                    intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                                    intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                                    intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                                    intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                                    intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                                    intent.putExtra("is_complette", 0);
                                                    view.getContext().startActivity(intent);
                                                }
                                            });

                                        }

                                    }
                                }
                            }
                        }
                    }else{
                        // Team review still pending means at least one team status is 0, none is 2
                        // or 3, and not all are 1. The first step opens anyway, with is_complette
                        // 1 for unlock 1 and 0 for unlock 0.
                        if(myKaizenDetailList.get(i).getStatus_kaizen_advisor() == 0 || myKaizenDetailList.get(i).getStatus_kaizen_facilitator() == 0 || myKaizenDetailList.get(i).getStatus_kaizen_performance_manager() == 0){
                            if(myKaizenDetailList.get(i).getStatus_unlock() == 1){
                                myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                        intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                        intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                        intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                        intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                        intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                        intent.putExtra("is_complette", 1);
                                        view.getContext().startActivity(intent);
                                    }
                                });

                            }else{
                                // A locked first step in a pending team review still opens, with
                                // is_complette 0.
                                if(myKaizenDetailList.get(i).getStatus_unlock() == 0){
                                    myKaizenDetailViewAdapter.list_mykaizen_detail.setOnClickListener(new View.OnClickListener(){

                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(view.getContext(), KaizenActivity.class);
                                            intent.putExtra("id_kaizen", myKaizenDetailList.get(i).getId_kaizen());
                                            intent.putExtra("id_kaizen_theme", myKaizenDetailList.get(i).getId_kaizen_theme());
                                            intent.putExtra("id_step", myKaizenDetailList.get(i).getId_step());
                                            intent.putExtra("id_kaizen_step", myKaizenDetailList.get(i).getId_step_kaizen());
                                            intent.putExtra("nama_step", myKaizenDetailList.get(i).getNama_step());
                                            intent.putExtra("is_complette", 0);
                                            view.getContext().startActivity(intent);
                                        }
                                    });

                                }
                            }
                        }
                    }



                }
            }
        }
    }

    /**
     * One row per list entry. An empty list gives no rows, and onBindViewHolder is then never
     * called.
     */
    @Override
    public int getItemCount() {
        return myKaizenDetailList.size();
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView therefore creates a
     * holder for each position and rebinds a holder only to the position it was made for. Some
     * bind branches set no icon or no listener, and this keeps one row's icon or listener from
     * staying on a holder shown for another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
