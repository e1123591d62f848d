/*
 * Lists browsing history entries from the given list, each row showing a title and URL with a
 * fixed globe icon. The remove icon deletes the entry from the AllHistories table and from the
 * list. Tapping a row hands its URL back to the browser and closes this screen.
 */
package com.ixvelor.downloader.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.HomeActivity;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.model.History;
import com.ixvelor.downloader.app.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    private final Activity mActivity;
    private List<History> arrHistory;
    private String Tag = "Tag-HistoryAdapter";

    public HistoryAdapter(Activity mActivity, ArrayList<History> arrHistory) {
        this.arrHistory = arrHistory;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history_data, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final History mHistory = arrHistory.get(position);
        holder.tvHistoryTitle.setText(mHistory.getTitle());
        holder.tvHistoryURL.setText(mHistory.getOriginalURL());
        holder.ivHistoryIcon.setImageResource(R.mipmap.ic_global);

        holder.icRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database row is deleted by id, while the list item is removed by the
                // position captured at bind. notifyDataSetChanged then rebinds every row with
                // fresh positions.
                DBHandler.getInstance(mActivity).deleteData("AllHistories", "id", mHistory.getId());
                arrHistory.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When BrowserApp.isWebLoaded is true, the URL is only stored in Global.URLToLoad.
                // Otherwise HomeActivity is started fresh with the URL in its "URL" extra.
                if (BrowserApp.isWebLoaded) {
                    Global.URLToLoad = mHistory.getOriginalURL();
                } else {
                    Intent mIntent = new Intent(mActivity, HomeActivity.class);
                    mIntent.putExtra("URL",mHistory.getOriginalURL());
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current task
                    // before HomeActivity starts, so HomeActivity becomes the root of the task.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mActivity.startActivity(mIntent);
                    // Passing zero for both animation resources turns off the transition.
                    mActivity.overridePendingTransition(0, 0);
                }

                // Runs on both branches and closes the history screen.
                mActivity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrHistory.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvHistoryTitle)
        TextView tvHistoryTitle;
        @BindView(R.id.tvHistoryURL)
        TextView tvHistoryURL;
        @BindView(R.id.icRemove)
        ImageView icRemove;
        @BindView(R.id.ivHistoryIcon)
        ImageView ivHistoryIcon;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
