/*
 * Shows saved web pages in a RecyclerView and lets the user open, rename or delete each one. Rows
 * are inflated in onCreateViewHolder and filled in onBindViewHolder from arrSavedPage. A tap
 * starts ViewActivity with the SavedPage as an extra, and a long press opens a popup menu. The
 * menu leads either to a rename dialog or to a delete. Both write to the SavedPagesMeta table
 * through DBHandler before they change the in-memory list and call notifyDataSetChanged. The list
 * passed in is held by reference, so the caller sees these edits.
 */
package com.ixvelor.downloader.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.SavedPagesActivity;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.model.SavedPage;
import com.ixvelor.downloader.app.savepage.ViewActivity;

import java.util.ArrayList;

public class SavedPageAdapter extends RecyclerView.Adapter<SavedPageAdapter.MyViewHolder> {

    private String Tag = "Tag-HistoryAdapter";
    private ArrayList<SavedPage> arrSavedPage;
    /**
     * Typed as Activity rather than Context because the code below calls startActivity with
     * overridePendingTransition and casts it to SavedPagesActivity after a delete.
     */
    private final Activity mActivity;

    public SavedPageAdapter(Activity mActivity, ArrayList<SavedPage> arrSavedPage) {
        this.arrSavedPage = arrSavedPage;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_saved_page, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Both listeners below capture this position as a final value, so they act on the index
        // the row had when it was bound.
        final SavedPage mSavedPage = arrSavedPage.get(position);
        holder.tvPageTitle.setText(mSavedPage.getTitle());
        holder.tvURL.setText(mSavedPage.getOrigenalurl());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ViewActivity.class);
                // The SavedPage goes into the Intent as an extra, so it has to be Serializable or
                // Parcelable.
                intent.putExtra("savedFile", mSavedPage);
                mActivity.startActivity(intent);
                // Passing 0 for both animations switches to ViewActivity without a visible
                // transition.
                mActivity.overridePendingTransition(0, 0);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showLongClickPopup(view, position);
                // Returning true consumes the long press, so lifting the finger does not also
                // deliver the click handled above.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrSavedPage.size();
    }

    private void showLongClickPopup(View view, final int position) {

        PopupMenu popup = new PopupMenu(mActivity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by their displayed title text, so the entries in popup_menu
                // must read exactly Edit and Delete.
                if (item.getTitle().equals("Edit")) {
                    showEditPopup(position);
                } else if (item.getTitle().equals("Delete")) {
                    // The page id is read from the list entry while it still exists, and the
                    // database row is deleted before that entry is removed at the same index.
                    DBHandler.getInstance(mActivity).deleteData("SavedPagesMeta", "id", arrSavedPage.get(position).getId());
                    arrSavedPage.remove(position);
                    notifyDataSetChanged();
                    // The header count is re-queried from the database rather than taken from the
                    // list size, and is written into the title view of SavedPagesActivity.
                    ((SavedPagesActivity) mActivity).tvScreenTitle.setText("Webpages" + "(" + DBHandler.getInstance(mActivity).getAllSavedPages().size() + ")");

                }
                return true;
            }
        });
        popup.show();
    }

    @SuppressLint("SetTextI18n")
    private void showEditPopup(final int position) {

        // Reuses the bookmark edit layout with the URL field hidden, so only the title can change.
        // Because it is not cancelable, back presses and outside touches do not close it, and only
        // Cancel or a successful Modify does.
        final Dialog modifyDialog = new Dialog(mActivity, R.style.Theme_Dialog_edit);
        modifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modifyDialog.setCancelable(false);
        modifyDialog.setContentView(R.layout.dialog_edit_bookmark);
        modifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtTitle = modifyDialog.findViewById(R.id.edtTitle);
        TextView tvDialogTitle = modifyDialog.findViewById(R.id.tvDialogTitle);
        EditText edtURL = modifyDialog.findViewById(R.id.edtURL);
        edtURL.setVisibility(View.GONE);
        tvDialogTitle.setText("Modify Page Title");

        final TextView tvCancel = modifyDialog.findViewById(R.id.tvCancel);
        TextView tvModify = modifyDialog.findViewById(R.id.tvModify);
        edtTitle.setText(arrSavedPage.get(position).getTitle());
        // Puts the cursor after the existing title.
        edtTitle.setSelection(edtTitle.getText().length());

        tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only title is rejected with a toast, and the dialog stays
                // open.
                if (edtTitle.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mActivity, "Please enter page title!", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("title", edtTitle.getText().toString().trim());
                    // The trimmed title is written to the database first. It is then copied into
                    // the list entry, so the row can be redrawn without reloading.
                    DBHandler.getInstance(mActivity).updateData("SavedPagesMeta", values, "id", arrSavedPage.get(position).getId());
                    modifyDialog.dismiss();

                    arrSavedPage.get(position).setTitle(edtTitle.getText().toString().trim());
                    notifyDataSetChanged();
                }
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

    /**
     * Row holder whose three annotated fields are filled from the row layout when it is
     * constructed.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvPageTitle)
        TextView tvPageTitle;
        @BindView(R.id.tvPageURL)
        TextView tvURL;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;

        public MyViewHolder(View view) {
            super(view);
            // bind looks up each @BindView id in the row view and assigns the matching field.
            ButterKnife.bind(this, view);
        }
    }
}
