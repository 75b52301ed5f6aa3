/*
 * Binds a list of comments to rows that show the commenter's name, date, text, avatar and an
 * approval-status icon. onCreateViewHolder inflates a row and its view holder caches the child
 * views once. onBindViewHolder then fills those views from the comment at the same position. The
 * adapter reads the list it was given and does not copy it.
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

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewAdapter> {
    private ArrayList<Comment> commentArrayList;
    private Context context;

    /**
     * Looks up every child view once, when the holder is created, so binding only sets their
     * contents.
     */
    public static class CommentViewAdapter extends RecyclerView.ViewHolder{
        private LinearLayout layout_comment;
        private CircleImageView img_commentator;
        private TextView text_commentator_name, text_date, text_comment;
        private ImageView img_status_approver;

        public CommentViewAdapter(View v) {
            super(v);
            layout_comment = (LinearLayout)v.findViewById(R.id.layout_comment);
            img_commentator = (CircleImageView) v.findViewById(R.id.img_commentator);
            text_commentator_name = (TextView) v.findViewById(R.id.text_commentator_name);
            text_date = (TextView) v.findViewById(R.id.text_date);
            text_comment = (TextView) v.findViewById(R.id.text_comment);
            img_status_approver = (ImageView) v.findViewById(R.id.img_status_approver);
        }
    }
    public CommentAdapter(ArrayList<Comment> commentArrayList, Context context){
        this.commentArrayList = commentArrayList;
        this.context = context;
    }
    @NonNull
    @Override
    public CommentViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_comment, parent, false);
        CommentViewAdapter commentViewAdapter = new CommentViewAdapter(view);
        return commentViewAdapter;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewAdapter holder, int position) {
        // The URL helper supplies the base address that is put in front of each avatar path.
        URL url = new URL();
        holder.text_commentator_name.setText(commentArrayList.get(position).getCommentator_name());
        holder.text_comment.setText(commentArrayList.get(position).getComment());
        holder.text_date.setText(commentArrayList.get(position).getComment_date());
        // The image address is the base file URL followed by the comment's avatar path, and
        // Picasso loads it into the round image view in the background.
        Picasso.get().load(url.getUrlFiles()+commentArrayList.get(position).getCommentator_avatar()).into(holder.img_commentator);
        // Status 1 shows the approve icon, 2 the revise icon and 3 the reject icon.
        if(commentArrayList.get(position).getStatus_approver() == 1){
            holder.img_status_approver.setImageDrawable(holder.img_status_approver.getResources().getDrawable(R.drawable.approve_blue));
        }
        else if(commentArrayList.get(position).getStatus_approver() == 2){
            holder.img_status_approver.setImageDrawable(holder.img_status_approver.getResources().getDrawable(R.drawable.revise_yellow));
        }
        else if(commentArrayList.get(position).getStatus_approver() == 3){
            holder.img_status_approver.setImageDrawable(holder.img_status_approver.getResources().getDrawable(R.drawable.reject_red));
        }
        else{
           holder.img_status_approver.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return commentArrayList.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // Using the position as the view type gives each row its own type, so RecyclerView only
        // reuses a holder for the same position.
        return pos;
    }

}
