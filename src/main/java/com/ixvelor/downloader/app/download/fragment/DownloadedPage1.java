/*
 * Fragment that shows download counts for APK, ZIP, video and music files. onCreateView inflates
 * the layout, lets ButterKnife fill the bound TextViews, and then init writes the counts into
 * them. The counts come from static BrowserApp fields and are read only when the view is created,
 * so the screen changes only when the view is rebuilt.
 */
package com.ixvelor.downloader.app.download.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.utils.Utils;

public class DownloadedPage1 extends Fragment {


    @BindView(R.id.tvCountAPK)
    TextView tvCountAPK;

    @BindView(R.id.tvCountZIP)
    TextView tvCountZIP;

    @BindView(R.id.tvCountVideo)
    TextView tvCountVideo;

    @BindView(R.id.tvCountMusic)
    TextView tvCountMusic;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded_content1, container, false);
        // Binding must come before init, because the TextView fields stay null until ButterKnife
        // assigns them.
        ButterKnife.bind(this, view);

        init(view);
        return view;
    }

    private void init(View view) {

        tvCountAPK.setText(Utils.getFileCounts(BrowserApp.countAPK));

        // The ZIP label is filled from BrowserApp.countRAR.
        tvCountZIP.setText(Utils.getFileCounts(BrowserApp.countRAR));

        tvCountVideo.setText(Utils.getFileCounts(BrowserApp.countVideos));

        tvCountMusic.setText(Utils.getFileCounts(BrowserApp.countMusic));

    }
}
