package com.ixvelor.downloader.app.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.base.BaseActivity;
import com.ixvelor.downloader.app.utils.Constant;

import java.util.ArrayList;

/**
 * Browsing settings screen. Every change is written straight to the app preferences.
 */
public class BrowsingSettingsActivity extends BaseActivity {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;


    @BindView(R.id.swZoomButtons)
    Switch swZoomButtons;
    @BindView(R.id.swShowImages)
    Switch swShowImages;
    @BindView(R.id.swSaveData)
    Switch swSaveData;
    @BindView(R.id.spTextZoom)
    Spinner spTextZoom;
    private ArrayList<String> downloadLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_settings);
        ButterKnife.bind(this);


        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        init();


    }

    private void init() {
        // Defaults when nothing is stored: zoom buttons off, images shown, save data off.
        swZoomButtons.setChecked(BrowserApp.getAppInfoPref().getBoolean(Constant.isZoomEnable, false));
        swShowImages.setChecked(BrowserApp.getAppInfoPref().getBoolean(Constant.isSetNetworkImage, true));
        swSaveData.setChecked(BrowserApp.getAppInfoPref().getBoolean(Constant.isSaveData, false));

        // Must run before the adapter is built, because the adapter is created over downloadLimit.
        setZoomLevels();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, downloadLimit);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spTextZoom.setAdapter(dataAdapter);

        // Stored values have no "%", so "120" matches "120%" at index 11. The default "100"
        // selects index 9.
        for (int index = 0; index < downloadLimit.size(); index++) {
            String previousSelection = BrowserApp.getAppInfoPref().getString(Constant.textZoomSize, "100");
            String currentSelection = downloadLimit.get(index);

            if (previousSelection.equals(currentSelection.replace("%", "")))
                spTextZoom.setSelection(index);
        }

        // Set after the initial selection. If the spinner still reports that selection, the same
        // value is simply written back.
        spTextZoom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = spTextZoom.getItemAtPosition(pos).toString();
                // Saved without the percent sign, e.g. "150%" is stored as "150".
                BrowserApp.getAppInfoPref().edit().putString(Constant.textZoomSize, selection.replace("%", "")).apply();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                BrowserApp.getAppInfoPref().edit().putString(Constant.textZoomSize, "100").apply();
            }
        });
    }

    /**
     * 30 entries from 10% to 300% in steps of 10, so index i is (i + 1) * 10 percent.
     */
    private void setZoomLevels() {
        downloadLimit = new ArrayList<>();
        downloadLimit.add("10%");
        downloadLimit.add("20%");
        downloadLimit.add("30%");
        downloadLimit.add("40%");
        downloadLimit.add("50%");
        downloadLimit.add("60%");
        downloadLimit.add("70%");
        downloadLimit.add("80%");
        downloadLimit.add("90%");
        downloadLimit.add("100%");
        downloadLimit.add("110%");
        downloadLimit.add("120%");
        downloadLimit.add("130%");
        downloadLimit.add("140%");
        downloadLimit.add("150%");
        downloadLimit.add("160%");
        downloadLimit.add("170%");
        downloadLimit.add("180%");
        downloadLimit.add("190%");
        downloadLimit.add("200%");
        downloadLimit.add("210%");
        downloadLimit.add("220%");
        downloadLimit.add("230%");
        downloadLimit.add("240%");
        downloadLimit.add("250%");
        downloadLimit.add("260%");
        downloadLimit.add("270%");
        downloadLimit.add("280%");
        downloadLimit.add("290%");
        downloadLimit.add("300%");

    }

    /**
     * Fires on every change, including setChecked in init, which writes back the value just
     * loaded.
     */
    @OnCheckedChanged(R.id.swZoomButtons)
    public void zoomEnable() {
        BrowserApp.getAppInfoPref().edit().putBoolean(Constant.isZoomEnable, swZoomButtons.isChecked()).apply();
    }

    @OnCheckedChanged(R.id.swShowImages)
    public void showImages() {
        BrowserApp.getAppInfoPref().edit().putBoolean(Constant.isSetNetworkImage, swShowImages.isChecked()).apply();
    }

    @OnCheckedChanged(R.id.swSaveData)
    public void saveData() {
        BrowserApp.getAppInfoPref().edit().putBoolean(Constant.isSaveData, swSaveData.isChecked()).apply();
    }


}
