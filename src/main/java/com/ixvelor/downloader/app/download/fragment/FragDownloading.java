/*
 * Shows downloads in progress from the shared BrowserApp.map. When the map is empty, it first
 * seeds it from the database rows flagged 0, and it keeps a count label or empty message in step
 * with the map's size. onCreateView binds the views, registers a receiver for remove-model
 * broadcasts that stays registered until onDestroy, and runs init. A second receiver for progress
 * broadcasts is registered only between onResume and onPause. Both the adapter, through
 * AdapterCallback, and the remove broadcast end in onMethodCallback, which refreshes the labels
 * and the list.
 */
package com.ixvelor.downloader.app.download.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.download.process.DownloadAdapter;
import com.ixvelor.downloader.app.download.process.DownloadModel;
import com.ixvelor.downloader.app.model.Download;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.view.RecDividerItemDecorator;

import java.util.ArrayList;

public class FragDownloading extends Fragment implements AdapterCallback {

    @BindView(R.id.recycler_view_downloading)
    RecyclerView mRecyclerView;

    @BindView(R.id.tvDownlodingCount)
    TextView tvDownlodingCount;

    @BindView(R.id.tvDownloadEmpty)
    TextView tvDownloadEmpty;

    private DownloadAdapter adapter;
    private ArrayList<DownloadModel> downloadInfoList = new ArrayList<>();

    /**
     * Read only while seeding the map in setStaticData.
     */
    private ArrayList<Download> arrAllDownloads;

    public FragDownloading() {
        // Required empty public constructor
    }

    /**
     * A remove-model broadcast refreshes the labels and list through the same path the adapter
     * uses.
     */
    BroadcastReceiver removedModelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("++++++ removedModelReceiver:");
            onMethodCallback();
        }
    };


    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(removedModelReceiver);
        super.onDestroy();
    }

    @Override
    public void onMethodCallback() {
        if (adapter != null) {
            if (BrowserApp.map.size() == 0) {
                tvDownlodingCount.setText("");
                tvDownlodingCount.setVisibility(View.GONE);
                tvDownloadEmpty.setVisibility(View.VISIBLE);
            } else {
                tvDownlodingCount.setText(BrowserApp.map.size() + " files in total");
                tvDownlodingCount.setVisibility(View.VISIBLE);
                tvDownloadEmpty.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, container, false);
        ButterKnife.bind(this, view);
        // Created here so it exists before onResume registers it.
        updateReceiver = new UpdateReceiver();

        getActivity().registerReceiver(removedModelReceiver, new IntentFilter(Constant.BROADCAST_REMOVE_MODEL));

        init(view);
        return view;
    }

    private void init(View view) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecDividerItemDecorator(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);

        // The map must be seeded before the adapter is built over it.
        setStaticData();
        adapter = new DownloadAdapter(getActivity(), BrowserApp.map, this);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (BrowserApp.map.size() == 0) {
            tvDownlodingCount.setText("");
            tvDownlodingCount.setVisibility(View.GONE);
            tvDownloadEmpty.setVisibility(View.VISIBLE);
        } else {
            tvDownlodingCount.setText(BrowserApp.map.size() + " files in total");
            tvDownlodingCount.setVisibility(View.VISIBLE);
            tvDownloadEmpty.setVisibility(View.GONE);
        }
    }

    private void setStaticData() {
        // The map is filled only when empty, so entries already tracked keep their in-memory
        // progress instead of being replaced by stored values. Null sizes become "0" so
        // Long.valueOf gets a number string. The downloading id is the key, so a repeated id keeps
        // the last row read.
        if (BrowserApp.map.size() == 0) {
            arrAllDownloads = BrowserApp.getDatabaseInstance().getAllDownloads(0);//0=Downloading data
            for (int i = 0; i < arrAllDownloads.size(); i++) {
                String fileSize = arrAllDownloads.get(i).getFile_size();
                String downloadedSize = arrAllDownloads.get(i).getDownloaded_size();
                if (downloadedSize == null) {
                    downloadedSize = "0";
                }
                if (fileSize == null) {
                    fileSize = "0";
                }
                BrowserApp.map.put(arrAllDownloads.get(i).getDownloading_id(), new DownloadModel(
                        arrAllDownloads.get(i).getDownloading_id(),
                        arrAllDownloads.get(i).getFile_name(),
                        arrAllDownloads.get(i).getDownload_url(),
                        0, arrAllDownloads.get(i).getFile_uri(),
                        Long.valueOf(fileSize), Long.valueOf(downloadedSize)));
            }
        }
    }

    private UpdateReceiver updateReceiver = null;

    @Override
    public void onResume() {
        // Progress receiver is registered while the fragment is resumed; onPause unregisters it,
        // so list updates from it stop while paused.
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_ACTION);
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateReceiver);
    }

    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a progress broadcast, an empty adapter leads to stopService on the app instance;
            // otherwise the list redraws.
            if (intent.getAction().equals(Constant.BROADCAST_ACTION)) {
                if (adapter.getItemCount() == 0) {
                    BrowserApp.mInstance.stopService();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
