/*
 * Shows finished downloads in a RecyclerView, one row per Download in the list given to the
 * constructor. Binding a row sets the file name, a size read from disk when the file exists, and
 * an icon chosen by the name's extension. It also hooks a tap that offers the file to other apps
 * through a content URI and a long press that opens a menu. The menu's Details entry shows a
 * read-only dialog, and its Delete entry removes the file, its AllDownloads database row and the
 * list item.
 */
package com.ixvelor.downloader.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.model.Download;
import com.ixvelor.downloader.app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadedFilesAdapter extends RecyclerView.Adapter<DownloadedFilesAdapter.MyViewHolder> {

    private final Activity mActivity;
    /**
     * This is the same list the caller passed in, so when Delete removes an item the caller's list
     * loses it too.
     */
    private List<Download> arrDownloads;
    private String Tag = "Tag-HistoryAdapter";

    public DownloadedFilesAdapter(Activity mActivity, ArrayList<Download> arrDownloads) {
        this.arrDownloads = arrDownloads;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_downloaded_item, parent, false);
        return new MyViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Download mDownload = arrDownloads.get(position);
        holder.tvNameOfFile.setText(mDownload.getFile_name());

        // Recycled holders keep the previous row's text, so the size is cleared first and set
        // again only when a file is found.
        holder.tvFileSize.setText("");
        // An empty file_uri means no folder is known, so no path is built and the size stays
        // blank.
        if (!mDownload.getFile_uri().equalsIgnoreCase("")) {
            File file = new File(mDownload.getFile_uri() + "/" + mDownload.getFile_name());
            // A missing file or a directory shows no size; the icon and both click listeners
            // below are still this row's.
            if (file.exists() && file.isFile()) {
                holder.tvFileSize.setText(getFileSizeMegaBytes(file));
            }
        }

        // names without a dot have no extension
        int dotIndex = mDownload.getFile_name().lastIndexOf(".");
        // Takes the text after the last dot and drops the dot. For "clip.final.mp4" the last dot
        // is at index 10, which gives ".mp4" and then "mp4" for the icon lookup.
        String ext = dotIndex < 0 ? "" : mDownload.getFile_name().substring(dotIndex)
                .replace(".", "");
        holder.ivDownloadedFileIcon.setImageResource(FileUtils.fileIconByExtension(ext));

        holder.relDownloadedMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                System.out.println("++++++++++++ onLongClick");
                showLongClickPopup(view, position);
                return true;
            }
        });

        holder.relDownloadedMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is built from folder and name, as in the size check above.
                // getUriForFile throws if the file lies outside the paths that the provider with
                // this authority is set up to share.
                File file = new File(mDownload.getFile_uri(), mDownload.getFile_name());
                Uri uri = FileProvider.getUriForFile(mActivity, "com.ixvelor.downloader.app.provider", file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The receiving app can read the content URI only because of this grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    intent.setData(uri);
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "Application for this file is not available!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private static String getFileSizeMegaBytes(File file) {
        // Divides the byte count by 1,048,576 and keeps two decimals, so 5,242,880 bytes gives
        // "5.00Mb". The English locale keeps a dot as the decimal separator on every device.
        return String.format(Locale.ENGLISH, "%.2fMb", (double) file.length() / (1024 * 1024));
    }

    @Override
    public int getItemCount() {
        return arrDownloads.size();
    }

    private void showLongClickPopup(View view, final int position) {
        System.out.println("++++++++++ showLongClickPopup:" + position);
        PopupMenu popup = new PopupMenu(mActivity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_details_menu, popup.getMenu());


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(android.view.MenuItem item) {
                // Menu items are matched by their visible title, so these strings must equal the
                // titles in the popup_details_menu resource.
                if (item.getTitle().equals("Details")) {
                    showDetailsPopup(position);
                } else if (item.getTitle().equals("Delete")) {
                    try {
                        File file = new File(arrDownloads.get(position).getFile_uri(), arrDownloads.get(position).getFile_name());
                        // Tries three deletions in turn and stops at the first that works: the
                        // plain path, then the path with links and dots resolved, then a file of
                        // that name in the app's private files folder.
                        if (!file.delete()) {
                            if (!file.getCanonicalFile().delete()) {
                                mActivity.deleteFile(file.getName());
                            }
                        }
                        System.out.println("+++++++++++++++ file deleted:" + file.getAbsolutePath());

                    } catch (Exception e) {
                        // Any exception from the attempts is printed and swallowed, so the
                        // database row and list item below are removed even when the file remains.
                        e.printStackTrace();
                    }

                    DBHandler.getInstance(mActivity).deleteData("AllDownloads", "id", arrDownloads.get(position).getId());
                    arrDownloads.remove(position);
                    // Rebinds every row, which also gives each row's listeners its new position
                    // after the items shift.
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        popup.show();
        System.out.println("++++++++++ showLongClickPopup2:" + position);
    }

    /**
     * Reuses the download edit dialog layout as a read-only view of the file name and download
     * URL.
     */
    private void showDetailsPopup(final int position) {
        final Dialog modifyDialog = new Dialog(mActivity, R.style.Theme_Dialog_edit);
        modifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modifyDialog.setCancelable(false);
        modifyDialog.setContentView(R.layout.dialog_download_details);
        modifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtTitle, edtURL;
        final CheckBox cbDeleteFile;
        final TextView tvCancel, tvModify, tvStop;

        edtTitle = modifyDialog.findViewById(R.id.edtTitle);
        edtURL = modifyDialog.findViewById(R.id.edtURL);
        cbDeleteFile = modifyDialog.findViewById(R.id.cbDeleteFile);
        tvCancel = modifyDialog.findViewById(R.id.tvCancel);
        tvModify = modifyDialog.findViewById(R.id.tvModify);
        tvStop = modifyDialog.findViewById(R.id.tvStop);


        edtTitle.setText(arrDownloads.get(position).getFile_name());
        edtURL.setText(arrDownloads.get(position).getDownload_url());

        edtTitle.setEnabled(false);
        edtURL.setEnabled(false);
        // The delete checkbox and the stop button belong to the editing use of this layout, so
        // they are hidden here.
        cbDeleteFile.setVisibility(View.GONE);
        tvStop.setVisibility(View.GONE);


        tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyDialog.dismiss();
            }
        });


        modifyDialog.getWindow().setGravity(Gravity.CENTER);
        modifyDialog.show();

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvNameOfFile)
        TextView tvNameOfFile;
        @BindView(R.id.tvFileSize)
        TextView tvFileSize;
        @BindView(R.id.ivDownloadedFileIcon)
        ImageView ivDownloadedFileIcon;
        @BindView(R.id.relDownloadedMain)
        RelativeLayout relDownloadedMain;

        public MyViewHolder(View view) {
            super(view);
            // Fills the four @BindView fields from this row's view through
            // DownloadedFilesAdapter$MyViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
