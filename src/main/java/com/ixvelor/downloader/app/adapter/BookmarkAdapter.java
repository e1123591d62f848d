/*
 * Shows a list of bookmarks in a RecyclerView and lets the user open, edit or delete each one. A
 * tap passes the URL on and finishes the current activity. A long press opens a popup. Its Edit
 * entry opens a dialog that writes the trimmed title and URL to the AllBookmarks table and to the
 * list, and its Delete entry removes the row from both. The adapter keeps the list reference it
 * was given, so edits and deletes change the caller's list in place.
 */
package com.ixvelor.downloader.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.HomeActivity;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.model.Bookmark;
import com.ixvelor.downloader.app.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.MyViewHolder> {


    private String Tag = "Tag-HistoryAdapter";
    /**
     * Positions from onBindViewHolder index straight into this list, and the popup actions change
     * it in place.
     */
    private List<Bookmark> arrBookmark;
    private final Activity mActivity;

    public BookmarkAdapter(Activity activity, ArrayList<Bookmark> arrBookmark) {
        this.arrBookmark = arrBookmark;
        this.mActivity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_bookmarks, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listeners below capture this bookmark and this position at bind time. They stay
        // correct only because every edit and delete calls notifyDataSetChanged, which rebinds the
        // rows.
        final Bookmark mBookmark = arrBookmark.get(position);

        holder.tvTitle.setText(mBookmark.getTitle());
        holder.tvURL.setText(mBookmark.getOriginalURL());
        // Every row gets the same global icon whatever its URL.
        holder.ivIcon.setImageResource(R.mipmap.ic_global);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If BrowserApp.isWebLoaded is set, the URL is only stored in Global.URLToLoad.
                // Otherwise HomeActivity is started with the URL under the "URL" extra.
                if (BrowserApp.isWebLoaded) {
                    Global.URLToLoad =  mBookmark.getOriginalURL();
                } else {
                    Intent intent = new Intent(mActivity, HomeActivity.class);
                    intent.putExtra("URL", mBookmark.getOriginalURL());
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so HomeActivity
                    // starts as the only activity in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mActivity.startActivity(intent);
                    // Zero enter and exit animations make the switch with no visible transition.
                    mActivity.overridePendingTransition(0, 0);
                }
                // Runs on both branches, so a tap always closes this screen.
                mActivity.finish();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showLongClickPopup(view, position);
                // Returning true consumes the long click, so the release opens nothing.
                return true;
            }
        });
    }

    /**
     * Shows the edit/delete popup menu for a long-clicked item
     */
    private void showLongClickPopup(View view, final int position) {
        // The popup is anchored to the long-pressed row.
        PopupMenu popupMenu = new PopupMenu(mActivity, view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Entries are matched by their title text, so the titles in popup_menu must read
                // exactly "Edit" and "Delete".
                if (item.getTitle().equals("Edit")) {
                    showEditPopup(position);
                } else if (item.getTitle().equals("Delete")) {
                    // The database row is deleted first, because its id is read from the list
                    // entry that the next line removes.
                    DBHandler.getInstance(mActivity).deleteData("AllBookmarks", "id", arrBookmark.get(position).getId());
                    arrBookmark.remove(position);
                    // A full refresh rebinds every row, so rows after the removed one get
                    // listeners holding their new, shifted positions.
                    notifyDataSetChanged();
                }
                // Returns true for any entry, marking the click as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    private void showEditPopup(final int position) {
        final Dialog modifyDialog = new Dialog(mActivity, R.style.Theme_Dialog_edit);
        modifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog; only Cancel or a valid Modify
        // dismisses it.
        modifyDialog.setCancelable(false);
        modifyDialog.setContentView(R.layout.dialog_edit_bookmark);
        // A transparent window background lets only the layout's own drawn shape show.
        modifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtTitle = (EditText) modifyDialog.findViewById(R.id.edtTitle);
        final EditText edtURL = (EditText) modifyDialog.findViewById(R.id.edtURL);
        TextView tvCancel = (TextView) modifyDialog.findViewById(R.id.tvCancel);
        TextView tvModify = (TextView) modifyDialog.findViewById(R.id.tvModify);

        edtTitle.setText(arrBookmark.get(position).getTitle());
        edtURL.setText(arrBookmark.get(position).getOriginalURL());

        // Places the cursor after the prefilled text in each field.
        edtTitle.setSelection(edtTitle.getText().length());
        edtURL.setSelection(edtURL.getText().length());

        tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and the URL must be non-blank after trimming. Both values are saved
                // trimmed.
                if (edtTitle.getText().toString().trim().isEmpty())
                    Toast.makeText(mActivity, "Please enter title!", Toast.LENGTH_SHORT).show();
                else if (edtURL.getText().toString().trim().isEmpty())
                    Toast.makeText(mActivity, "Please enter URL!", Toast.LENGTH_SHORT).show();
                else {
                    // Update data to the DB
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", edtTitle.getText().toString().trim());
                    contentValues.put("url", edtURL.getText().toString().trim());
                    // Updates the title and url columns of the AllBookmarks row whose id matches
                    // this bookmark.
                    DBHandler.getInstance(mActivity).updateData("AllBookmarks", contentValues, "id", arrBookmark.get(position).getId());

                    modifyDialog.dismiss();
                    // Update item info in arrayList
                    arrBookmark.get(position).setTitle(edtTitle.getText().toString().trim());
                    // The list entry gets the same trimmed values as the database, so the row
                    // matches the stored data after the refresh.
                    arrBookmark.get(position).setOriginalURL(edtURL.getText().toString().trim());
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
        // Centers the dialog window on screen before it is shown.
        modifyDialog.getWindow().setGravity(Gravity.CENTER);
        modifyDialog.show();
    }

    @Override
    public int getItemCount() {
        return arrBookmark.size();
    }


    /**
     * ButterKnife.bind fills the three annotated fields from the row view, using the matching ids.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvURL)
        TextView tvURL;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
