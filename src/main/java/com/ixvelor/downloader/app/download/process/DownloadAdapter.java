/*
 * Shows each download in a map as a list row with its name, sizes, speed, progress and type icon,
 * and lets the user pause, resume or restart it, or open a details dialog to stop or delete it.
 * Rows are built from the map's values on every bind, and each bind asks PRDownloader for the live
 * status to pick the row's label and icon. A row that reaches 100% is marked downloaded in the
 * database and dropped from BrowserApp.map. Deleting clears the file, its database row and its map
 * entry, then broadcasts and redraws.
 */
package com.ixvelor.downloader.app.download.process;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.download.fragment.AdapterCallback;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.ixvelor.downloader.app.utils.Utils;
import com.downloader.PRDownloader;
import com.downloader.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps the map it is given by reference, so callers change the rows by changing that map and
 * notifying the adapter.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private Map<Integer, DownloadModel> dataList = null;
    private AdapterCallback mAdapterCallback;
    private Handler handler = new Handler();

    public DownloadAdapter(Context context, Map<Integer, DownloadModel> dataList, AdapterCallback adapterCallback) {
        this.context = context;
        this.dataList = dataList;
        this.mAdapterCallback = adapterCallback;
    }

    /**
     * Leaves context and the map null, so getItemCount reports 0 rows.
     */
    public DownloadAdapter(AdapterCallback mAdapterCallback) {
        this.mAdapterCallback = mAdapterCallback;
    }

    @Override
    public int getItemCount() {
        // A null map counts as no rows rather than failing.
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.row_downloading_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder myViewHolder = (ItemViewHolder) holder;
        System.out.println("+++++++++++++++ dataList:" + dataList.size());
        // The map has no index, so its values are copied to a list on every bind and the Nth value
        // in the map's iteration order fills row N.
        final DownloadModel model = new ArrayList<>(dataList.values()).get(position);
        myViewHolder.update(model);

        myViewHolder.btnPauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is read from PRDownloader at click time, not from the model, so one
                // button toggles: PAUSED resumes, RUNNING pauses and UNKNOWN restarts, while any
                // other status does nothing.
                if (Status.PAUSED == PRDownloader.getStatus(model.getId())) {
                    PRDownloader.resume(model.getId());
                } else if (Status.RUNNING == PRDownloader.getStatus(model.getId())) {
                    PRDownloader.pause(model.getId());
                } else if (Status.UNKNOWN == PRDownloader.getStatus(model.getId())) {
                    System.out.println("++++++++++ Status.UNKNOWN: " + model.getUrl() + " name: " + model.getName() + " path:" + model.getDirPath());
                    // When the downloader has no record of the id, the download starts again from
                    // the stored url, folder and name. The type is the text after the last dot,
                    // e.g. "clip.mp4" gives "mp4", and a name without a dot has none.
                    BrowserApp.mInstance.startDownload(model.getUrl(), model.getDirPath(), model.getName(), model.getName().lastIndexOf(".") < 0 ? "" : model.getName().substring(model.getName().lastIndexOf(".")).replace(".", ""), null);
                }
            }

        });
        myViewHolder.relDownloadingMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed after the dialog opens.
                showDetailsPopup(position, model);
                return false;
            }
        });
    }


    /**
     * custom item view holder
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public RelativeLayout relDownloadingMain;
        private TextView tvTitle, tvTotalSize, tvTotalDownloadedSize, tvStatus;
        private ProgressBar progressBar;
        private ImageView ivDownloadType;
        public ImageView btnPauseResume;

        /**
         * Looks up every child view once, so update only sets values.
         */
        public ItemViewHolder(final View v) {
            super(v);
            this.view = v;
            relDownloadingMain = (RelativeLayout) this.view.findViewById(R.id.relDownloadingMain);
            tvTitle = (TextView) this.view.findViewById(R.id.tvNameOfFile);
            tvTotalSize = (TextView) this.view.findViewById(R.id.tvFileSize);
            tvTotalDownloadedSize = (TextView) this.view.findViewById(R.id.tvDownloadedFileSize);
            tvStatus = (TextView) this.view.findViewById(R.id.tvDownloadProcess);
            progressBar = (ProgressBar) this.view.findViewById(R.id.pbProcessing);
            ivDownloadType = (ImageView) this.view.findViewById(R.id.ivDownloadType);
            btnPauseResume = (ImageView) this.view.findViewById(R.id.ivStartPause);
        }

        /**
         * Fills the row from the model, then overrides the status text and button icon from the
         * live PRDownloader status. The whole body is inside a try, so an exception stops filling
         * partway and is only printed.
         */
        @SuppressLint({"SetTextI18n", "NewApi"})
        public void update(DownloadModel model) {
            try {

                tvTitle.setText(model.getName());
                tvTotalSize.setText(Utils.getBytesToMBString(model.getTotalSize()));
                tvTotalDownloadedSize.setText(Utils.getBytesToMBString(model.getDownloadedSize()));
                tvStatus.setText(model.getSpeed());
                progressBar.setProgress(model.getProgress());
                // The type is the text after the last dot; a name with no dot has none.
                ivDownloadType.setImageResource(FileUtils.fileIconByExtension(model.getName().lastIndexOf(".") < 0 ? "" : model.getName().substring(model.getName().lastIndexOf(".")).replace(".", "")));
                // At 100% or more the download is recorded as done: is_downloaded becomes 1 for
                // its AllDownloads row and the shared map's entry is flagged. The entry is then
                // removed from BrowserApp.map only while that key still maps to this same model
                // object.
                if (model.getProgress() != 0 && model.getProgress() >= 100) {
                    ContentValues values = new ContentValues();
                    values.put("is_downloaded", 1);
                    BrowserApp.getDatabaseInstance().updateData("AllDownloads", values, "download_id", model.getId());
                    BrowserApp.map.get(model.getId()).setStatus(true);
                    BrowserApp.map.remove(model.getId(), model);
                }
                // RUNNING shows the speed and a pause icon; PAUSED and every other status, UNKNOWN
                // included, show "Paused" with a play icon.
                if (Status.PAUSED == PRDownloader.getStatus(model.getId())) {
                    progressBar.setProgress(model.getProgress());
                    tvStatus.setText("Paused");
                    btnPauseResume.setImageResource(R.mipmap.ic_play);
                } else if (Status.RUNNING == PRDownloader.getStatus(model.getId())) {
                    tvStatus.setText(model.getSpeed());
                    btnPauseResume.setImageResource(R.mipmap.ic_pause);
                } else {
                    progressBar.setProgress(model.getProgress());
                    tvStatus.setText("Paused");
                    btnPauseResume.setImageResource(R.mipmap.ic_play);
                }
                System.out.println("++++++++++ status in adapt:" + PRDownloader.getStatus(model.getId()));

                // A finished model fills the bar, hides the button so it can't be pressed, and is
                // dropped from the shared map again; remove(key, value) does nothing when the
                // entry is already gone.
                if (model.isStatus()) {
                    progressBar.setProgress(100);
                    btnPauseResume.setVisibility(View.INVISIBLE);
                    BrowserApp.map.remove(model.getId(), model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a details dialog with read-only name and url. Because setCancelable is false, back
     * presses and outside touches don't close it, so it closes only through Cancel, Stop or the
     * Modify button.
     */
    private void showDetailsPopup(final int position, final DownloadModel model) {
        final Dialog modifyDialog = new Dialog(context, R.style.Theme_Dialog_edit);
        modifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modifyDialog.setCancelable(false);
        modifyDialog.setContentView(R.layout.dialog_download_details);
        modifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText edtTitle = (EditText) modifyDialog.findViewById(R.id.edtTitle);
        final EditText edtURL = (EditText) modifyDialog.findViewById(R.id.edtURL);
        final CheckBox cbDeleteFile = (CheckBox) modifyDialog.findViewById(R.id.cbDeleteFile);
        final TextView tvCancel = (TextView) modifyDialog.findViewById(R.id.tvCancel);
        final TextView tvModify = (TextView) modifyDialog.findViewById(R.id.tvModify);
        final TextView tvStop = (TextView) modifyDialog.findViewById(R.id.tvStop);
        edtTitle.setText(model.getName());
        edtURL.setText(model.getUrl());
        edtTitle.setEnabled(false);
        edtURL.setEnabled(false);
        // Stop is offered only if the download is running at the moment the dialog opens.
        if (PRDownloader.getStatus(model.getId()) == Status.RUNNING) {
            tvStop.setVisibility(View.VISIBLE);
        } else
            tvStop.setVisibility(View.GONE);
        // The checkbox only relabels the action button, and the click handler reads that label
        // back, so these texts and the check in the Modify click must stay equal.
        cbDeleteFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbDeleteFile.isChecked()) {
                    tvModify.setText("Delete");
                } else
                    tvModify.setText("Done");
            }
        });

        tvModify.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                modifyDialog.dismiss();
                // Deletion runs only when the label says Delete; otherwise Done just closes the
                // dialog.
                if (tvModify.getText().equals("Delete")) {
                    if (PRDownloader.getStatus(model.getId()) == Status.RUNNING)
                        PRDownloader.cancel(model.getId());
                    try {
                        // Tries three ways in turn, each only if the one before failed: the path
                        // as built, its canonical path, and a file of the same name in the app's
                        // private files folder through Context.deleteFile. The result is only
                        // logged, and the database and map cleanup below run either way.
                        File file = new File(model.getDirPath(), model.getName());
                        boolean deleted = file.delete();
                        if (!deleted) {
                            deleted = file.getCanonicalFile().delete();
                            if (!deleted) {
                                deleted = context.deleteFile(file.getName());
                            }
                        }
                        System.out.println("+++++++++++++++ file deleted:" + file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removes the AllDownloads row and the shared map entry, tells other parts of
                    // the app by broadcast, and redraws every row.
                    DBHandler.getInstance(context).deleteData("AllDownloads", "download_id", model.getId());
                    BrowserApp.map.remove(model.getId(), model);
                    context.sendBroadcast(new Intent(Constant.BROADCAST_REMOVE_MODEL));
                    notifyDataSetChanged();

                }

            }
        });
        tvStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop cancels the download without deleting the file or the database row.
                PRDownloader.cancel(model.getId());
                modifyDialog.dismiss();

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyDialog.dismiss();

            }
        });
        modifyDialog.getWindow().setGravity(Gravity.CENTER);
        modifyDialog.show();
    }

}
