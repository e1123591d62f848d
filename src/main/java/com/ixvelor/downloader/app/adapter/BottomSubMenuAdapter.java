/*
 * Supplies the two cells of a secondary menu grid, "Find On Page" and "Copy", each with an icon
 * and a label. The adapter builds and owns its list in the constructor, so getCount is always 2.
 * On every getView call it tints each icon by the night-mode preference, read fresh each time.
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

public class BottomSubMenuAdapter extends BaseAdapter {
    ArrayList<BottomMenu> mListMenuItems;
    private Context mContext;

    public BottomSubMenuAdapter(Context context) {
        this.mContext = context;
        mListMenuItems = new ArrayList<>();
        // Filled only here and never changed afterwards, so positions run from 0 to 1.
        addSubStaticData();
    }

    private void addSubStaticData() {
        mListMenuItems.add(new BottomMenu("Find On\nPage", R.mipmap.ic_search_light));
        mListMenuItems.add(new BottomMenu("Copy", R.mipmap.ic_copy_light));
    }

    @Override
    public int getCount() {
        return mListMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position; entries are reached only inside this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a new cell only when the grid passes no view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_menu_grid, null);
        }
        // A view the grid passes back is filled again, since it may have shown another entry.
        final LinearLayout llRoot = (LinearLayout) convertView.findViewById(R.id.llRoot);
        final ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        final TextView tvName = (TextView) convertView.findViewById(R.id.tvName);

        // Icon and label are set on every call, because a reused cell may have shown the other
        // entry.
        ivIcon.setImageResource(mListMenuItems.get(position).getIcon());
        tvName.setText(mListMenuItems.get(position).getName());

        // Check if night mode, otherwise load light mode
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false))
            ImageViewCompat.setImageTintList(ivIcon, ColorStateList.valueOf(Color.parseColor("#4B525B")));
        else
            ImageViewCompat.setImageTintList(ivIcon, ColorStateList.valueOf(Color.parseColor("#43424b")));
        return convertView;
    }
}
