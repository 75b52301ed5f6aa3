/*
 * Binds a list of FileAttach rows to text views. Tapping a row queues a download of
 * getUrlDownload() plus the row's file path with the system DownloadManager and toasts the display
 * name. The adapter only reads the list it was given, and it holds the context to reach system
 * services and show toasts.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shows attachment names. Tapping a name hands uploads/<file> to the system DownloadManager, as
 * the other file rows of the app do.
 */
public class FileAttachAdapter extends RecyclerView.Adapter<FileAttachAdapter.FileAttachViewAdapter> {
    private ArrayList<FileAttach> fileList;
    private Context context;

    public static class FileAttachViewAdapter extends RecyclerView.ViewHolder {
        public TextView text_file_name;

        public FileAttachViewAdapter(View v) {
            super(v);
            text_file_name = (TextView) v.findViewById(R.id.text_file_name);
        }
    }

    /**
     * Keeps the caller's list rather than a copy, so getItemCount follows later changes to it.
     */
    public FileAttachAdapter(ArrayList<FileAttach> fileList, Context context) {
        this.fileList = fileList;
        this.context = context;
    }

    @NonNull
    @Override
    public FileAttachViewAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_file_attach, viewGroup, false);
        return new FileAttachViewAdapter(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FileAttachViewAdapter fileAttachViewAdapter, int position) {
        // Final so that the listener set on this bind downloads the row bound here; a later bind
        // of the same holder sets a new listener.
        final FileAttach currentFile = fileList.get(position);

        fileAttachViewAdapter.text_file_name.setText(currentFile.getFile_name());
        fileAttachViewAdapter.text_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL url = new URL();
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The stored path is appended as it is, for example getUrlDownload() followed by
                // "plan.pdf"; no encoding is applied here.
                Uri uri = Uri.parse(url.getUrlDownload() + currentFile.getFile_path());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Keeps the system notification visible during the download and after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);

                Toast.makeText(context, "Downloading file " + currentFile.getFile_name(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }
}
