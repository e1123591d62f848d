/*
 * Supplies the cells of the main bottom menu grid, each showing the icon and label of one
 * BottomMenu entry. The adapter works on the list the caller passes in. setmMenuItems swaps that
 * list and clear empties it, but neither tells the grid to redraw. Icon tint depends on the
 * position and the night-mode preference. addStaticData builds a ten-entry menu whose Ad Block
 * icon and mode entry follow stored preferences.
 */
package com.ixvelor.downloader.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.widget.ImageViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.model.BottomMenu;
import com.ixvelor.downloader.app.utils.Constant;

import java.util.ArrayList;

public class BottomMenuAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and the
     * caller share one list.
     */
    ArrayList<BottomMenu> mListMenuItems = new ArrayList<>();
    private Context mContext;

    public BottomMenuAdapter(Context context, ArrayList<BottomMenu> arrMenuItems) {
        this.mContext = context;
        this.mListMenuItems = arrMenuItems;
    }

    /**
     * Only the reference is swapped; nothing here notifies the grid, so the new items appear only
     * after a refresh elsewhere.
     */
    public void setmMenuItems(ArrayList<BottomMenu> mListMenuItems) {
        this.mListMenuItems = mListMenuItems;
    }

    private void addStaticData() {
        mListMenuItems.add(new BottomMenu("History &\nBookmark", R.mipmap.ic_history_light));
        mListMenuItems.add(new BottomMenu("Saved\nPages", R.mipmap.ic_saved_pages_light));
        mListMenuItems.add(new BottomMenu("Downloads", R.mipmap.ic_downloads_light));
        mListMenuItems.add(new BottomMenu("Tools", R.mipmap.ic_tools_light));
        // An unset Ad Block preference counts as on and picks the light icon. An unset THEME
        // counts as day mode, which offers "Night Mode".
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, true))
            mListMenuItems.add(new BottomMenu("Ad Block", R.mipmap.ic_ad_block_light));
        else
            mListMenuItems.add(new BottomMenu("Ad Block", R.mipmap.ic_ad_block_dark));
        mListMenuItems.add(new BottomMenu("Add to", R.mipmap.ic_add_to_light));
        // Check if night mode, otherwise light mode
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false))
            mListMenuItems.add(new BottomMenu("Day\nMode", R.mipmap.ic_mode_dark));
        else
            mListMenuItems.add(new BottomMenu("Night\nMode", R.mipmap.ic_mode_light));
        mListMenuItems.add(new BottomMenu("Save Page", R.mipmap.ic_save_page_light));
        mListMenuItems.add(new BottomMenu("Share", R.mipmap.ic_share));
        mListMenuItems.add(new BottomMenu("Full Screen", R.mipmap.ic_full_screen));
    }

    @Override
    public int getCount() {
        return mListMenuItems.size();
    }

    /**
     * Returns null for any position, so no entry object can be obtained through getItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // A new cell is inflated only when the grid has none to reuse.
            convertView = mInflater.inflate(R.layout.item_menu_grid, null);
        }
        // A view the grid passes back is filled again, since it may have shown another entry.
        final LinearLayout llRoot = (LinearLayout) convertView.findViewById(R.id.llRoot);
        final ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        final TextView tvName = (TextView) convertView.findViewById(R.id.tvName);

        ivIcon.setImageResource(mListMenuItems.get(position).getIcon());
        // In the order addStaticData uses, positions 5 and up start at "Add to" and get a fixed
        // theme-based tint. Positions 0 to 4 have their tint cleared, so a reused view does not
        // keep a tint left from a later position.
        if (position > 4) {
            if (BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false))
                ImageViewCompat.setImageTintList(ivIcon, ColorStateList.valueOf(Color.parseColor("#4B525B")));
            else
                ImageViewCompat.setImageTintList(ivIcon, ColorStateList.valueOf(Color.parseColor("#43424b")));
        } else {
            ImageViewCompat.setImageTintList(ivIcon, null);
        }

        // Labels containing a newline, such as "Saved\nPages", show on two lines.
        tvName.setText(mListMenuItems.get(position).getName());
        return convertView;
    }

    /**
     * Clears the menu item list
     */
    public void clear() {
        // Empties the shared list in place, so the caller's list is emptied too, and the grid is
        // not notified.
        mListMenuItems.clear();
    }
}
