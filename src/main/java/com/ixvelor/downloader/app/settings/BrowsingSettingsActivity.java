/*
 * Shows and edits browsing preferences: three switches and a text-zoom spinner, all read from and
 * written straight back to the shared app preference store. On create it loads the stored values
 * into the views, fills the spinner with zoom percentages and selects the stored one. Each later
 * change is saved at once through apply. Text zoom is stored as a bare number string without the
 * "%".
 */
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
    private ArrayList<String> zoomLevels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_settings);
        // Must follow setContentView so the annotated fields and check listeners find their views.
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

        // Must run before the adapter is built, because the adapter is created over zoomLevels.
        setZoomLevels();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zoomLevels);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spTextZoom.setAdapter(dataAdapter);

        // Matching strips the "%": a stored "120" equals "120%" and selects index 11. A stored
        // value not in the list leaves the spinner on its first item.
        for (int index = 0; index < zoomLevels.size(); index++) {
            String previousSelection = BrowserApp.getAppInfoPref().getString(Constant.textZoomSize, "100");
            String currentSelection = zoomLevels.get(index);

            if (previousSelection.equals(currentSelection.replace("%", "")))
                spTextZoom.setSelection(index);
        }

        // Registered after the initial selection is made.
        spTextZoom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = spTextZoom.getItemAtPosition(pos).toString();
                // "150%" is stored as "150", the same form the loop above compares against.
                BrowserApp.getAppInfoPref().edit().putString(Constant.textZoomSize, selection.replace("%", "")).apply();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the zoom falls back to "100".
                BrowserApp.getAppInfoPref().edit().putString(Constant.textZoomSize, "100").apply();
            }
        });
    }

    /**
     * Builds 30 entries from 10% to 300% in steps of 10, so index i holds (i + 1) * 10 percent and
     * 100% sits at index 9.
     */
    private void setZoomLevels() {
        zoomLevels = new ArrayList<>();
        zoomLevels.add("10%");
        zoomLevels.add("20%");
        zoomLevels.add("30%");
        zoomLevels.add("40%");
        zoomLevels.add("50%");
        zoomLevels.add("60%");
        zoomLevels.add("70%");
        zoomLevels.add("80%");
        zoomLevels.add("90%");
        zoomLevels.add("100%");
        zoomLevels.add("110%");
        zoomLevels.add("120%");
        zoomLevels.add("130%");
        zoomLevels.add("140%");
        zoomLevels.add("150%");
        zoomLevels.add("160%");
        zoomLevels.add("170%");
        zoomLevels.add("180%");
        zoomLevels.add("190%");
        zoomLevels.add("200%");
        zoomLevels.add("210%");
        zoomLevels.add("220%");
        zoomLevels.add("230%");
        zoomLevels.add("240%");
        zoomLevels.add("250%");
        zoomLevels.add("260%");
        zoomLevels.add("270%");
        zoomLevels.add("280%");
        zoomLevels.add("290%");
        zoomLevels.add("300%");

    }

    @OnCheckedChanged(R.id.swZoomButtons)
    public void zoomEnable() {
        // Reads the switch's state directly because the bound listener does not pass the checked
        // value through.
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
