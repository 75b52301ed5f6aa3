/*
 * Shows each ebook's title and author in a list row. Tapping a row's download icon hands the file
 * to the system DownloadManager, which shows a notification while downloading and when done. The
 * download address is the app's root URL followed by the ebook's stored link.
 */
package com.garleno.klagen;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class EbookAdapter extends RecyclerView.Adapter<EbookAdapter.EbookViewAdapter> {
    /**
     * Looked up again from the context on each download tap.
     */
    DownloadManager downloadManager;
    private ArrayList<Ebooks> ebookList;
    private Context context;

    public static class EbookViewAdapter extends RecyclerView.ViewHolder{
        public TextView txtJudulEbook;
        public TextView txtAuthorEbook;
        public ImageView imgDownload;
        LinearLayout ebookItemLayout;

        public EbookViewAdapter (View v) {
            super(v);
            imgDownload = (ImageView)v.findViewById(R.id.img_download_ebook);
            txtJudulEbook = (TextView)v.findViewById(R.id.txt_judul_ebook);
            txtAuthorEbook = (TextView)v.findViewById(R.id.txt_author_ebook);
            ebookItemLayout = (LinearLayout) v.findViewById(R.id.list_ebooks);

            // Selecting the text views lets long titles and authors scroll as a marquee if the
            // layout sets marquee ellipsizing.
            txtJudulEbook.setSelected(true);
            txtAuthorEbook.setSelected(true);
        }
    }
    public EbookAdapter(ArrayList<Ebooks> ebookList, Context context) {
        this.ebookList = ebookList;
        this.context = context;
    }

    @NonNull
    @Override
    public EbookViewAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_ebook, viewGroup,false);
            EbookViewAdapter ev = new EbookViewAdapter(v);
            return ev;

    }

    @Override
    public void onBindViewHolder(@NonNull EbookViewAdapter ebookViewAdapter, final int position) {
        // Final so the click listener can read this row's ebook when it is tapped later.
        final Ebooks currentEbook = ebookList.get(position);
        final URL url = new URL();

        ebookViewAdapter.txtJudulEbook.setText(currentEbook.getJudul());
        ebookViewAdapter.txtAuthorEbook.setText(currentEbook.getAuthor());
        ebookViewAdapter.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

                // The full address is the root URL followed by the ebook's relative link.
                Uri uri = Uri.parse(url.getRootUrl()+currentEbook.getLink());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The notification stays visible during the download and remains after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);

                Toast.makeText(context, "Mendownload ebook "+currentEbook.getJudul(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return ebookList.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // Gives each position its own view type, so a holder is reused only for the same row.
        return pos;
    }
}
