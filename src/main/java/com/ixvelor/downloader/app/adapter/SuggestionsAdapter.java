/*
 * Lists search suggestion strings and passes a tapped one to the rest of the app. A tap stores the
 * chosen string in the static Global.URLToLoad and then sends a SearchSuggested broadcast. Because
 * the value is set first, it is already in place when any receiver runs.
 */
package com.ixvelor.downloader.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.MyViewHolder> {

    private String Tag = "Tag-SuggestionsAdapter";
    /**
     * Holds the caller's list itself, so clear() empties the caller's list too.
     */
    private List<String> arrSuggestions;
    private final Activity mActivity;

    public SuggestionsAdapter(Activity mActivity, ArrayList<String> arrSuggestions) {
        this.arrSuggestions = arrSuggestions;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_suggestions, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvSuggestions.setText(arrSuggestions.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrSuggestions != null) {
                    Global.URLToLoad = arrSuggestions.get(position);
                }
                mActivity.sendBroadcast(new Intent("SearchSuggested"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrSuggestions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvSuggestions)
        TextView tvSuggestions;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Only empties the list and calls no notify method, so the caller has to refresh the
     * RecyclerView for the old rows to disappear.
     */
    public void clear() {
        arrSuggestions.clear();
    }

}
