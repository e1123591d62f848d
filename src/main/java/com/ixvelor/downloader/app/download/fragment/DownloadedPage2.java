/*
 * Fragment showing download counts for images and other files, read from static BrowserApp fields.
 * onCreateView inflates the layout, binds the two TextViews with ButterKnife and then fills them.
 * The shown values are the counts at the moment the view is created.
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

public class DownloadedPage2 extends Fragment {


    @BindView(R.id.tvCountImages)
    TextView tvCountImages;


    @BindView(R.id.tvCountOthers)
    TextView tvCountOthers;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded_content2, container, false);
        ButterKnife.bind(this, view);


        // This must run after ButterKnife.bind, which assigns the TextView fields.
        init(view);
        return view;
    }

    private void init(View view) {

        tvCountImages.setText(Utils.getFileCounts(BrowserApp.countImages));

        tvCountOthers.setText(Utils.getFileCounts(BrowserApp.countOthers));
    }
}
