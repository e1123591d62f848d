package com.ixvelor.downloader.app.download;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.adapter.DownloadPagerAdapter;
import com.ixvelor.downloader.app.base.BaseActivity;

/**
 * Downloads screen: the "Downloading" and "Downloaded" pages of DownloadPagerAdapter under tabs
 * titled by the adapter.
 */
public class DownloadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        Toolbar mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The first page must stay the "Downloading" one: FragDownloaded reads its views when it
        // becomes the shown page, which they must exist for.
        ViewPager mViewPager = findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new DownloadPagerAdapter(getSupportFragmentManager()));
        TabLayout mTabLayout = findViewById(R.id.mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
