/*
 * Builds the settings screen: each of three rows is wired to onClick, which opens the browsing
 * settings, shows the clear-records dialog, or offers a single-choice list of limits that is
 * written to the app preferences and shown again on the row.
 */
package com.ixvelor.downloader.app.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.base.BaseActivity;
import com.ixvelor.downloader.app.utils.Constant;

import java.util.Arrays;

/**
 * Settings screen: opens the browsing settings, the clear-records dialog, and picks how many
 * downloads may run at once. The limit is stored as text, as DownloadLimit reads it.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The choices are strings, so the stored preference and the list entries can be matched
     * directly with indexOf.
     */
    private static final String[] LIMITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private TextView tvDownloadLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvDownloadLimit = findViewById(R.id.tvDownloadLimit);
        tvDownloadLimit.setOnClickListener(this);
        findViewById(R.id.tvBrowsingSettings).setOnClickListener(this);
        findViewById(R.id.tvClearRecords).setOnClickListener(this);
        // Shows the stored limit, or "5" when none has been stored yet.
        showDownloadLimit();
    }

    @Override
    public void onClick(View view) {
        // Any view other than the first two reaches the else branch; besides them, only
        // tvDownloadLimit is registered.
        if (view.getId() == R.id.tvBrowsingSettings) {
            startActivity(new Intent(this, BrowsingSettingsActivity.class));
        } else if (view.getId() == R.id.tvClearRecords) {
            new DialogClearRecords(this).show();
        } else {
            // The current limit is checked; choosing another one stores it at once.
            String current = BrowserApp.getAppInfoPref().getString(Constant.prefDownloadLimit, "5");
            new AlertDialog.Builder(this).setTitle("Concurrent downloads")
                    .setSingleChoiceItems(LIMITS, Arrays.asList(LIMITS).indexOf(current), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into LIMITS; for example, tapping the third item
                            // stores "3".
                            BrowserApp.getAppInfoPref().edit().putString(Constant.prefDownloadLimit, LIMITS[which]).apply();
                            // apply writes to disk later but updates the in-memory values at once,
                            // so this reads the new limit.
                            showDownloadLimit();
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDownloadLimit() {
        tvDownloadLimit.setText("Concurrent downloads: " + BrowserApp.getAppInfoPref().getString(Constant.prefDownloadLimit, "5"));
    }
}
