/*
 * Shows a dialog of four checkboxes for clearing browsing data: cookies, WebView form data, the
 * history table and the app cache. Checking a box only recolours it for the current theme.
 * Pressing Clear acts on each checked box in turn and then dismisses. clearCache and the recursive
 * clearCacheFolder are static helpers that delete cache entries older than a number of days and
 * count what was deleted.
 */
package com.ixvelor.downloader.app.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class DialogClearRecords extends Dialog {

    /**
     * Must be an Activity because its window manager supplies the screen width used to size the
     * dialog.
     */
    private final Activity mContext;
    @BindView(R.id.cbCache)
    CheckBox cbCache;
    @BindView(R.id.cbHistory)
    CheckBox cbHistory;
    @BindView(R.id.cbForms)
    CheckBox cbForms;
    @BindView(R.id.cbCookies)
    CheckBox cbCookies;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvClear)
    TextView tvClear;
    private static String TAG = "tag";

    public DialogClearRecords(@NonNull Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_clear_records);

        // Runs after setContentView so the bound fields and the Clear and Cancel click handlers
        // find their views.
        ButterKnife.bind(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // The dialog takes 70% of the screen width, so a 1080 px wide screen gives a 756 px
        // dialog. Its height wraps the content.
        getWindow().setLayout((int) (width * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        // All four boxes share setEffect, so a box's colour depends only on its checked state and
        // the theme.
        cbCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEffect(compoundButton, b);
            }
        });
        cbHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEffect(compoundButton, b);
            }
        });
        cbForms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEffect(compoundButton, b);
            }
        });
        cbCookies.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEffect(compoundButton, b);
            }
        });
    }

    private void setEffect(CompoundButton cb, boolean isChecked) {
        // The theme flag is read on each change, so the colours follow the preference current at
        // that moment.
        boolean isDarkMode = BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false);

        if (isChecked) {
            if (isDarkMode)
                cb.setTextColor(mContext.getResources().getColor(R.color.colorTextDark));
            else
                cb.setTextColor(mContext.getResources().getColor(R.color.colorTextLight));

        } else {
            if (isDarkMode)
                cb.setTextColor(mContext.getResources().getColor(R.color.colorDisableTextDark));
            else
                cb.setTextColor(mContext.getResources().getColor(R.color.colorDisableTextLight));
        }

    }

    @OnClick(R.id.tvClear)
    public void clear() {
        if (cbCookies.isChecked())
            clearCookies(mContext);

        if (cbForms.isChecked()) WebViewDatabase.getInstance(mContext).clearFormData();

        if (cbHistory.isChecked()) {
            // Deletes every row of the stored history table, with no age limit.
            BrowserApp.getDatabaseInstance().deleteRecordsFromTable("AllHistories");
        }

        if (cbCache.isChecked()) {
            // With 0 the prune removes every cache entry. The isCacheClear flag is set however
            // many were removed.
            clearCache(mContext, 0);
            BrowserApp.getAppInfoPref().edit().putBoolean(Constant.isCacheClear, true).apply();
        }


        dismiss();
    }

    private void deleteCache() {
        File dir = mContext.getFilesDir();

        if (dir != null && dir.exists()) {
            String command = "rm -r " + dir;
            Runtime runtime = Runtime.getRuntime();

            try {
                runtime.exec(command);
            } catch (IOException e) {
            }

        }

        File cDir = mContext.getCacheDir();

        try {
            if (cDir != null && cDir.isDirectory()) {
                File[] allFiles = cDir.listFiles();
                if (allFiles.length > 0) {
                    for (int i = 0; i < allFiles.length; i++) {
                        File[] subFiles = allFiles[i].listFiles();
                        for (int j = 0; j < subFiles.length; j++) {
                            subFiles[j].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }


    }

    public void clearCookies(Context context) {
        // From API 22 the cookies are removed without a completion callback and flush writes the
        // change to storage. Older versions wrap the removal in CookieSyncManager start, stop and
        // sync calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * This overrides Dialog.cancel, so the Cancel label and the dialog's own cancel path, such as
     * back press, both just dismiss.
     */
    @Override
    @OnClick(R.id.tvCancel)
    public void cancel() {
        dismiss();
    }


    /*
     * Recursively deletes the files and folders in dir that were last modified
     * more than numDays days ago, and returns how many were deleted.
     **/
    static int clearCacheFolder(final File dir, final int numDays) {

        // Counts deleted entries at this level and in all levels below it, summed through the
        // recursive calls.
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        // Children of a subdirectory go first, because a directory can be deleted
                        // only once it is empty.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                        // Only successful deletions are counted, so a directory that still holds
                        // files adds nothing. For numDays = 7, anything last modified more than 7
                        // days ago is removed, and the int times long product is computed as a
                        // long.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as from a directory listing that returns null, ends the scan at
            // this level, and the count gathered so far is returned.
            Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
        }
        return deletedFiles;
    }

    /*
     * Delete the files older than numDays days from the application cache
     * 0 means all files.
     * */
    public static void clearCache(final Context context, final int numDays) {
        Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", numDays));
        // Starts at the app's cache directory. The directory itself is never deleted, only its
        // contents.
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
    }
}
