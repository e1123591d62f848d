/*
 * Backs a draggable grid of speed-dial tiles and the dialogs that add, edit and delete them. It
 * extends DragAdapter, which holds the SpeedDial list returned by getData(). onBindViewHolder
 * draws each tile's title and icon, and the tile at position 0 gets the add icon.
 * showLongClickPopup and showAddSpeedDial are public entry points for the screen that hosts the
 * grid. Adds, edits and deletes write to the AllSpeedDials table through DBHandler, update
 * getData(), then send an addSpeedDials broadcast. Adding a dial, or changing its URL, starts a
 * DownloadSpeedDialTask with that dial's id.
 */
package com.ixvelor.downloader.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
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

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.database.DbBitmapUtility;
import com.ixvelor.downloader.app.model.SpeedDial;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.DownloadSpeedDialTask;
import com.ixvelor.downloader.app.utils.Utils;
import com.wonshinhyo.dragrecyclerview.DragAdapter;
import com.wonshinhyo.dragrecyclerview.DragHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SpeedDialAdapterNew extends DragAdapter {

    /**
     * Kept as an Activity because the dialogs and popup menu below are built on it and broadcasts
     * are sent through it.
     */
    private Activity mContext;

    public SpeedDialAdapterNew(Activity context, ArrayList<SpeedDial> data) {
        super(context, data);
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every tile is inflated from item_grid, whatever the view type.
        return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.item_grid, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Holder mholder = (Holder) holder;
        mholder.tvName.setText(((SpeedDial) getData().get(position)).getTitle());

        // The first tile gets the add icon, and the dark variant is used when the THEME preference
        // is true. Every other tile starts from the layout's globe icon, so a recycled tile keeps
        // nothing of the dial it showed before.
        if (position == 0) {
            mholder.ivIcon.setImageResource(R.mipmap.ic_add);
            mholder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false)) {
                mholder.ivIcon.setImageResource(R.mipmap.ic_add_dark);
            }
        } else {
            mholder.ivIcon.setImageResource(R.mipmap.ic_global);
            mholder.ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // A tile titled Add in any letter case, or one with no stored favicon, keeps the icon
        // chosen above. Otherwise the stored favicon bytes are decoded and replace it.
        if (!((SpeedDial) getData().get(position)).getTitle().equalsIgnoreCase("Add") && ((SpeedDial) getData().get(position)).getFavicon() != null) {

            Bitmap bm = DbBitmapUtility.getImage(((SpeedDial) getData().get(position)).getFavicon());
            if (bm == null) {
                // If the bytes cannot be decoded, the method returns early and the globe icon
                // stays.
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            mholder.ivIcon.setImageBitmap(bm);
        }

    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id, so a dial's id shifts when a dial before it is
        // removed or moved.
        return i;
    }

    /**
     * Tile holder that looks up its icon and title views once, so binding does not search the
     * layout again.
     */
    private final class Holder extends DragHolder {

        ImageView ivIcon;
        TextView tvName;

        Holder(final View view, int viewType) {
            super(view);
            ivIcon = view.findViewById(R.id.ivIcon);
            tvName = view.findViewById(R.id.tvName);
        }
    }

    /**
     * Called from outside the adapter with the pressed tile and its index. Menu items are matched
     * by title text, so popup_menu must contain items titled exactly Edit and Delete.
     */
    public void showLongClickPopup(View view, final int position) {

        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals("Edit")) {
                    showEditPopup(position);
                } else if (item.getTitle().equals("Delete")) {
                    System.out.println("+++++++ delete:" + position + " title:" + ((SpeedDial) getData().get(position)).getTitle() + " size:" + getData().size());
                    // The dial is deleted from AllSpeedDials by id and then removed from the list
                    // at the same index. notifyDataSetChanged redraws the whole grid, so every
                    // later tile moves up one place, and the broadcast then announces the change.
                    long delID = DBHandler.getInstance(mContext).deleteData("AllSpeedDials", "id", ((SpeedDial) getData().get(position)).getId());
                    getData().remove(position);
                    System.out.println("++++++ after size:" + getData().size() + " delID:" + delID);
                    notifyDataSetChanged();
                    mContext.sendBroadcast(new Intent("addSpeedDials"));

                }
                return true;
            }
        });
        popup.show();
    }

    private void showEditPopup(final int position) {

        // Uses the same layout as the bookmark editor, here with both title and URL shown and
        // prefilled. It cannot be dismissed by a back press or an outside touch.
        final Dialog modifyDialog = new Dialog(mContext, R.style.Theme_Dialog_edit);
        modifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modifyDialog.setCancelable(false);
        modifyDialog.setContentView(R.layout.dialog_edit_bookmark);
        modifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtTitle = modifyDialog.findViewById(R.id.edtTitle);
        final EditText edtURL = modifyDialog.findViewById(R.id.edtURL);
        final TextView tvCancel = modifyDialog.findViewById(R.id.tvCancel);
        TextView tvModify = modifyDialog.findViewById(R.id.tvModify);
        edtTitle.setText(((SpeedDial) getData().get(position)).getTitle());
        edtURL.setText(((SpeedDial) getData().get(position)).getUrl());
        // Places the cursor at the end of both prefilled fields.
        edtTitle.setSelection(edtTitle.getText().length());
        edtURL.setSelection(edtURL.getText().length());

        tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("++++++++++ new data:" + edtTitle.getText().toString().trim() + "  :: " + edtURL.getText().toString() + " id:" + ((SpeedDial) getData().get(position)).getId());
                // Both fields are checked after trimming, and both are saved trimmed.
                if (edtTitle.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mContext, "Please enter title!", Toast.LENGTH_SHORT).show();
                } else if (edtURL.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mContext, "Please enter URL!", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("title", edtTitle.getText().toString().trim());
                    values.put("url", edtURL.getText().toString().trim());
                    // The database is updated before the list entry changes, so the comparison
                    // below still sees the old URL held in the list.
                    DBHandler.getInstance(mContext).updateSpeedDial("AllSpeedDials", values, "id", ((SpeedDial) getData().get(position)).getId());

                    // refetch the favicon only when the URL actually changed
                    if (!edtURL.getText().toString().trim().equalsIgnoreCase(((SpeedDial) getData().get(position)).getUrl())) {
                        // The comparison ignores case, so changing only the letter case of the URL
                        // starts no task. The task gets the new URL and this dial's id.
                        new DownloadSpeedDialTask(mContext, edtURL.getText().toString().trim(), ((SpeedDial) getData().get(position)).getId()).execute();
                    }
                    ((SpeedDial) getData().get(position)).setTitle(edtTitle.getText().toString().trim());
                    ((SpeedDial) getData().get(position)).setUrl(edtURL.getText().toString().trim());
                    modifyDialog.dismiss();
                    mContext.sendBroadcast(new Intent("addSpeedDials"));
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
     * Opens a cancelable dialog that adds a new dial at the end of the stored order.
     */
    public void showAddSpeedDial() {

        final Dialog addSpeedDialDialog = new Dialog(mContext, R.style.Theme_Dialog_edit);
        addSpeedDialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addSpeedDialDialog.setCancelable(true);
        addSpeedDialDialog.setContentView(R.layout.dialog_add_speed_dial);
        addSpeedDialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtTitleSpeedDial = addSpeedDialDialog.findViewById(R.id.edtTitleSpeedDial);
        final EditText edtURLSpeedDial = addSpeedDialDialog.findViewById(R.id.edtURLSpeedDial);
        TextView tvCancel = addSpeedDialDialog.findViewById(R.id.tvCancel);
        TextView tvAdd = addSpeedDialDialog.findViewById(R.id.tvAdd);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSpeedDialDialog.dismiss();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the edit dialog, these inputs are used as typed, without trimming.
                final String url = edtURLSpeedDial.getText().toString();
                final String title = edtTitleSpeedDial.getText().toString();

                System.out.println("+++++++ url:" + url + "   title:" + title);
                // Empty fields are rejected first. Only after that is the URL passed to
                // Utils.checkURL, and a failed check shows its own toast.
                if (title.isEmpty() || url.isEmpty()) {
                    Toast.makeText(mContext, "Please enter required data!", Toast.LENGTH_SHORT).show();
                } else if (!Utils.checkURL(url)) {
                    Toast.makeText(mContext, "Please enter valid Data!", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("title", title);
                    values.put("url", url);
                    // The new dial's position is one past the highest stored one. If
                    // getLastSpeedDialPosition returns 7, the row is saved with position 8.
                    int position = DBHandler.getInstance(mContext).getLastSpeedDialPosition();
                    values.put("position", ++position);
                    // addData returns the inserted row's id, which is handed to the favicon task
                    // below.
                    long insertedID = DBHandler.getInstance(mContext).addData("AllSpeedDials", values);
                    addSpeedDialDialog.dismiss();

                    // The entry is fetched back from the database with getSpeedDial by title
                    // rather than built from values, so it carries what was actually stored.
                    getData().add(DBHandler.getInstance(mContext).getSpeedDial(title));
                    mContext.sendBroadcast(new Intent("addSpeedDials"));
                    // The favicon task starts only after the row exists, because it needs the
                    // inserted id.
                    new DownloadSpeedDialTask(mContext, url, insertedID).execute();

                }
            }
        });

        addSpeedDialDialog.show();
    }
}
