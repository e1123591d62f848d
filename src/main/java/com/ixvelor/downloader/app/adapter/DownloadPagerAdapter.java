/*
 * Backs a two-page downloads pager. Page 0 is a FragDownloading titled "Downloading", and page 1
 * is a FragDownloaded titled "Downloaded".
 */
package com.ixvelor.downloader.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvelor.downloader.app.download.fragment.FragDownloaded;
import com.ixvelor.downloader.app.download.fragment.FragDownloading;

public class DownloadPagerAdapter extends FragmentPagerAdapter {

    public DownloadPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // page, so a new instance per call is expected.
        switch (position) {
            case 0:
                return new FragDownloading();
            case 1:
                return new FragDownloaded();
            // getCount limits positions to 0 and 1; any other value would fall back to a new
            // FragDownloading.
            default:
                return new FragDownloading();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Downloading";
        } else if (position == 1) {
            return "Downloaded";
        }
        // Positions outside 0 and 1 get no title.
        return null;
    }
}
