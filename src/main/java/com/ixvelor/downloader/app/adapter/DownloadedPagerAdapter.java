package com.ixvelor.downloader.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvelor.downloader.app.download.fragment.DownloadedPage1;
import com.ixvelor.downloader.app.download.fragment.DownloadedPage2;

/**
 * The two pages of file-type counts on the Downloaded page: APK, archive, video and music first,
 * then images and others.
 */
public class DownloadedPagerAdapter extends FragmentPagerAdapter {

    public DownloadedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new DownloadedPage1() : new DownloadedPage2();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
