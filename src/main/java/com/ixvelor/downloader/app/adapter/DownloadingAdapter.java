/*
 * Lists downloads in progress, one row per Download, and drives each one through the PRDownloader
 * library by its downloading id. Binding a row reads the library's status for that id, shows the
 * name with debug fields and the size, sets the play or pause icon, and pauses or resumes the
 * download. A click on the icon goes to resumeDownloading, which pauses a running download,
 * resumes a paused one, and otherwise starts a new download. The new download's callbacks update
 * the row and write the size and the completion flag to the AllDownloads table on a background
 * thread.
 */
package com.ixvelor.downloader.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.model.Download;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.MyViewHolder> {

    private final Activity mActivity;
    /**
     * The list is kept as passed in; this adapter only reads it, and its order decides the row
     * order.
     */
    private List<Download> arrDownloads;
    private String Tag = "Tag-DownloadingAdapter";

    public DownloadingAdapter(Activity mActivity, ArrayList<Download> arrDownloads) {
        this.arrDownloads = arrDownloads;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_downloading_item, parent, false);
        return new MyViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Download mDownload = arrDownloads.get(position);
        // Read once per bind. The pause/resume choice below and the toast in the click listener
        // use this snapshot, not a fresh status.
        final Status status = PRDownloader.getStatus(mDownload.getDownloading_id());
        // The row title carries the database flag, the downloading id and the library status on
        // extra lines after the file name.
        holder.tvNameOfFile.setText(mDownload.getFile_name()
                                            + "\ndb status: " + mDownload.getIs_downloaded()
                                            + "\ndownloading id: " + mDownload.getDownloading_id()
                                            + "\nlib status: " + status
        );
        holder.tvFileSize.setText(mDownload.getFile_size());
        // Always starts at 0MB on bind; nothing in this adapter updates it later.
        holder.tvDownloadedFileSize.setText("0MB");


        // The icon is tinted with the dark-icon color only when the THEME preference is set; the
        // preference defaults to false.
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false)) {
            holder.ivStartPause.setColorFilter(ContextCompat.getColor(mActivity, R.color.colorDarkIcons));
        }


        // status was read before this, so a running download is left running and the rest are
        // resumed unless they were already PAUSED.
        if (status != Status.RUNNING) {
            PRDownloader.pause(mDownload.getDownloading_id());
        }
        // A paused download shows play and the Paused label; any other status shows pause.
        if (status == Status.PAUSED) {
            holder.ivStartPause.setImageResource(R.mipmap.ic_play);
            holder.tvDownloadProcess.setText("Paused");
        } else {
            holder.ivStartPause.setImageResource(R.mipmap.ic_pause);
            PRDownloader.resume(mDownload.getDownloading_id());
        }

        // set + as blue
        if (holder.tvDownloadProcess.getText().toString().contains("+")) {
            SpannableStringBuilder mBuilder = new SpannableStringBuilder();
            SpannableString mString = new SpannableString(holder.tvDownloadProcess.getText().toString());
            String orderString = holder.tvDownloadProcess.getText().toString();
            // Only the first '+' counts: for "a+b+c" the loop stops at index 1, so the blue span
            // covers "+b+c". The block runs only when a '+' exists, so the default of 0 is never
            // kept.
            int plusIndex = 0;
            for (int i = 0; i < orderString.length(); i++) {
                if (orderString.charAt(i) == '+') {
                    plusIndex = i;
                    break;
                }
            }
            mString.setSpan(new ForegroundColorSpan(Color.parseColor("#3891ff")), plusIndex, mString.length(), 0);
            mBuilder.append(mString);
            holder.tvDownloadProcess.setText(mBuilder, TextView.BufferType.SPANNABLE);
        }

        holder.ivStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the status read at bind time, which can differ from the one
                // resumeDownloading reads now.
                Toast.makeText(mActivity, "click: " + status, Toast.LENGTH_SHORT).show();
                resumeDownloading(mDownload, holder);
                // Rebinding reruns the status read and icon choice above for every row.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrDownloads.size();
    }


    /**
     * Both branches read the library's current status, so a click on a running download pauses it
     * and a click on a paused one resumes it. Any other status falls through to a fresh start with
     * this row's URL, folder and file name.
     */
    public void resumeDownloading(final Download mDownload, final MyViewHolder holder) {
        // toggle pause and play
        if (Status.RUNNING == PRDownloader.getStatus(mDownload.getDownloading_id())) {
            PRDownloader.pause(mDownload.getDownloading_id());
            return;
        } else if (Status.PAUSED == PRDownloader.getStatus(mDownload.getDownloading_id())) {
            PRDownloader.resume(mDownload.getDownloading_id());
            return;
        }


        // A one-element array lets the background runnable store a value, because locals captured
        // by anonymous classes must stay unchanged.
        final String[] fileSize = {"0Mb"};

        PRDownloader.download(mDownload.getDownload_url(), mDownload.getFile_uri(),
                mDownload.getFile_name())
                .build()

                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        // Updates the holder passed in when the download started, which is the row
                        // view bound at that moment.
                        holder.ivStartPause.setImageResource(R.mipmap.ic_play);
                        holder.tvDownloadProcess.setText("Paused");
                        PRDownloader.pause(mDownload.getDownloading_id());
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(final Progress progress) {
                        // Integer percent, truncated: 1,999 of 4,000 bytes gives 199,900 / 4,000 =
                        // 49. An unknown size (totalBytes 0) counts as 0.
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;

                        // Each progress callback queues a database write off the UI thread that
                        // stores the total size as a megabyte string. Rows are matched by
                        // file_name, so every AllDownloads row with that name is updated.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                ContentValues contentValues = new ContentValues();
                                fileSize[0] = FileUtils.getBytesToMBString(progress.totalBytes);
                                contentValues.put("file_size", fileSize[0]);
                                BrowserApp.getDatabaseInstance().updateData("AllDownloads", contentValues, "file_name", mDownload.getFile_name());
                            }
                        });
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                ContentValues contentValues = new ContentValues();
                                // An is_downloaded value of 1 marks the row finished in
                                // AllDownloads, again matched by file name.
                                contentValues.put("is_downloaded", 1);
                                BrowserApp.getDatabaseInstance().updateData("AllDownloads", contentValues, "file_name", mDownload.getFile_name());

                            }
                        });
                        Toast.makeText(mActivity, "Download complete.", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Toast.makeText(mActivity, "Some error occurred1", Toast.LENGTH_SHORT).show();
                        // Cancels the download under the id stored on this Download.
                        PRDownloader.cancel(mDownload.getDownloading_id());
                    }
                });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvNameOfFile)
        TextView tvNameOfFile;
        @BindView(R.id.tvFileSize)
        TextView tvFileSize;
        @BindView(R.id.tvDownloadedFileSize)
        TextView tvDownloadedFileSize;
        @BindView(R.id.tvDownloadProcess)
        TextView tvDownloadProcess;
        @BindView(R.id.ivStartPause)
        ImageView ivStartPause;


        public MyViewHolder(View view) {

            super(view);
            // Fills the five @BindView fields through DownloadingAdapter$MyViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
