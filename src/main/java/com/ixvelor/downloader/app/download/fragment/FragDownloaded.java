/*
 * Shows the finished downloads. It loads the database rows flagged 1, lists them in a
 * RecyclerView, and shows either a file-count label or an empty message. It also shows internal
 * storage use as text and as a percentage bar. onCreateView binds the views and runs init, which
 * recounts the downloads per file category into static counters on BrowserApp, attaches a
 * ViewPager with two indicator images, and fills the memory display. setUserVisibleHint reloads
 * only the list and labels each time the fragment becomes visible. The clear action asks for
 * confirmation before deleting the rows.
 */
package com.ixvelor.downloader.app.download.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.adapter.DownloadedFilesAdapter;
import com.ixvelor.downloader.app.adapter.DownloadedPagerAdapter;
import com.ixvelor.downloader.app.model.Download;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.ixvelor.downloader.app.view.DividerTransparantDecorator;

import java.util.ArrayList;

public class FragDownloaded extends Fragment {

    @BindView(R.id.viewPagerDownloaded)
    ViewPager viewPager;
    @BindView(R.id.ivPager1)
    ImageView ivPager1;
    @BindView(R.id.ivPager2)
    ImageView ivPager2;

    @BindView(R.id.recycler_view_downloaded)
    RecyclerView recycler_view_downloaded;
    @BindView(R.id.llClearAction)
    LinearLayout llClearAction;
    @BindView(R.id.tvDownlodEmpty)
    TextView tvDownloadEmpty;


    @BindView(R.id.tvMemoryInfo)
    TextView tvMemoryInfo;
    @BindView(R.id.myProgress)
    ProgressBar myProgress;
    @BindView(R.id.tvDownlodedCount)
    TextView tvDownlodedCount;

    private DownloadedPagerAdapter downloadedPagerAdapter;
    /**
     * Replaced by a fresh database query in init and in setUserVisibleHint; the clear dialog
     * empties it in place before notifying the adapter.
     */
    private ArrayList<Download> arrAllDownloads;

    public FragDownloaded() {
        // Required empty public constructor
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            arrAllDownloads = BrowserApp.getDatabaseInstance().getAllDownloads(1);
            System.out.println("+++++++++++++ arrAllDownloads:" + arrAllDownloads.size());
            DownloadedFilesAdapter downloadedFilesAdapter = new DownloadedFilesAdapter(getActivity(), arrAllDownloads);
            recycler_view_downloaded.setAdapter(downloadedFilesAdapter);

            // An empty list clears and hides the count and shows the empty message. Otherwise, for
            // example, 3 rows give "3 files in download".
            if (arrAllDownloads.size() == 0) {
                tvDownlodedCount.setText("");
                tvDownlodedCount.setVisibility(View.GONE);
                tvDownloadEmpty.setVisibility(View.VISIBLE);
            } else {
                tvDownlodedCount.setText(arrAllDownloads.size() + " files in download");
                tvDownloadEmpty.setVisibility(View.GONE);
                tvDownlodedCount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        // Binding must happen before init, because init reads every bound view field.
        ButterKnife.bind(this, view);
        init(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void init(View view) {
        arrAllDownloads = BrowserApp.getDatabaseInstance().getAllDownloads(1);
        recycler_view_downloaded.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler_view_downloaded.setItemAnimator(new DefaultItemAnimator());
        recycler_view_downloaded.addItemDecoration(new DividerTransparantDecorator(getActivity()));
        recycler_view_downloaded.setNestedScrollingEnabled(false);

        // The counters are shared statics, so they are zeroed before recounting to keep repeated
        // view creation from adding up, and an empty list shows zero.
        BrowserApp.countImages = BrowserApp.countRAR = BrowserApp.countAPK = BrowserApp.countVideos
                = BrowserApp.countMusic = BrowserApp.countOthers = 0;
        if (arrAllDownloads.size() > 0) {
            for (int i = 0; i < arrAllDownloads.size(); i++) {
                // The extension is taken after the last dot: "clip.v2.mp4" gives "mp4", while
                // "README" has no dot and gives "".
                String fileName = arrAllDownloads.get(i).getFile_name();
                int dotIndex = fileName.lastIndexOf(".");
                // Files without an extension get an empty one
                String ext = dotIndex >= 0 ? fileName.substring(dotIndex).replace(".", "") : "";

                int imgeIcon = FileUtils.fileIconByExtension(ext);
                // The category is decided by which icon FileUtils picks for the extension. The
                // explicit "other" icon and any unlisted icon both count as others.
                if (imgeIcon == R.mipmap.ic_downloaded_image) {
                    BrowserApp.countImages++;
                } else if (imgeIcon == R.mipmap.ic_downloaded_music) {
                    BrowserApp.countMusic++;
                } else if (imgeIcon == R.mipmap.ic_downloaded_videos) {
                    BrowserApp.countVideos++;
                } else if (imgeIcon == R.mipmap.ic_downloaded_rar) {
                    BrowserApp.countRAR++;
                } else if (imgeIcon == R.mipmap.ic_downloded_apk) {
                    BrowserApp.countAPK++;
                } else if (imgeIcon == R.mipmap.ic_downloaded_other) {
                    BrowserApp.countOthers++;
                } else {
                    BrowserApp.countOthers++;
                }
            }
        }

        // The child fragment manager ties the pager's pages to this fragment rather than to the
        // activity.
        downloadedPagerAdapter = new DownloadedPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(downloadedPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ivPager1.setImageResource(R.mipmap.ic_normal);
                ivPager2.setImageResource(R.mipmap.ic_normal);
                if (position == 0) {
                    ivPager1.setImageResource(R.mipmap.ic_selected);
                } else if (position == 1) {
                    ivPager2.setImageResource(R.mipmap.ic_selected);
                } else {
                    ivPager1.setImageResource(R.mipmap.ic_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        System.out.println("+++++++++++++ arrAllDownloads:" + arrAllDownloads.size());
        // The adapter is set only after the category counts have been recomputed.
        DownloadedFilesAdapter downloadedFilesAdapter = new DownloadedFilesAdapter(getActivity(), arrAllDownloads);
        recycler_view_downloaded.setAdapter(downloadedFilesAdapter);

        if (arrAllDownloads.size() == 0) {
            tvDownlodedCount.setText("");
            tvDownlodedCount.setVisibility(View.GONE);
            tvDownloadEmpty.setVisibility(View.VISIBLE);
        } else {
            tvDownlodedCount.setText(arrAllDownloads.size() + " files in download");
            tvDownloadEmpty.setVisibility(View.GONE);
            tvDownlodedCount.setVisibility(View.VISIBLE);
        }
        showMemoryInfo();
    }

    @SuppressLint("SetTextI18n")
    private void showMemoryInfo() {
        long mTotalMemory = getTotalInternalMemorySize();
        long mFreeMemory = getAvailableInternalMemorySize();
        tvMemoryInfo.setText("Available: " + FileUtils.getBytesToGBString(mFreeMemory) + "/ Total: " + FileUtils.getBytesToGBString(mTotalMemory));
        // The used percentage is computed in long and then truncated. For example, 64 GB total
        // with 16 GB free gives 48 * 100 / 64 = 75.
        int progressVale = (int) ((mTotalMemory - mFreeMemory) * 100 / mTotalMemory);
        myProgress.setProgress(progressVale);
    }

    /**
     * Free bytes on the data partition: available blocks times block size. For example, 1000
     * blocks of 4096 bytes give 4,096,000 bytes.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return (availableBlocks * blockSize);
    }

    /**
     * Total bytes on the data partition: block count times block size.
     */
    public static long getTotalInternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        return (totalBlocks * blockSize);
    }

    /**
     * After confirmation, deletes the downloaded rows of the AllDownloads table, empties the shown
     * list and switches to the empty view. Rows of downloads still in progress stay.
     */
    @OnClick(R.id.llClearAction)
    public void clearDownloads() {
        AlertDialog.Builder builder;
        // From Lollipop onward the Material light dialog theme is used; older versions get the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Delete Download list")
                .setMessage("Are you sure you want to delete all Download list?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    public void onClick(DialogInterface dialog, int which) {
                        // Database rows are removed first. Then the in-memory list is cleared and
                        // the adapter notified, so the screen matches the table.
                        BrowserApp.getDatabaseInstance().deleteData("AllDownloads", "is_downloaded", 1);
                        arrAllDownloads.clear();
                        recycler_view_downloaded.getAdapter().notifyDataSetChanged();
                        // After clear() the list is empty, so both checks take the empty branch:
                        // the count is hidden and the empty message shown.
                        if (arrAllDownloads.isEmpty()){
                            tvDownloadEmpty.setVisibility(View.VISIBLE);
                        }else {
                            tvDownloadEmpty.setVisibility(View.GONE);
                        }
                        if (arrAllDownloads.size() == 0) {
                            tvDownlodedCount.setText("");
                            tvDownlodedCount.setVisibility(View.GONE);
                            tvDownloadEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvDownlodedCount.setText(arrAllDownloads.size() + " files in download");
                            tvDownloadEmpty.setVisibility(View.GONE);
                            tvDownlodedCount.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
