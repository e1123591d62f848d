/*
 * Shows a spinner of three search engines with their icons. Cancel and home both go back to
 * HomeActivity and finish this screen, and the menu button opens the shared centre menu.
 */
package com.ixvelor.downloader.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvelor.downloader.app.adapter.SpinnerAdapter;
import com.ixvelor.downloader.app.base.BaseActivity;

public class FindInPageActivity extends BaseActivity {

    @BindView(R.id.spSearchEngine)
    Spinner mSpinner;
    @BindView(R.id.mGridView)
    GridView mGridView;
    @BindView(R.id.ivCancel)
    ImageView ivCancel;
    /**
     * textArray and searchEngines are parallel: label i goes with icon i, so both must keep the
     * same order and length.
     */
    String[] textArray = {"Google", "Yahoo", "Wiki"};
    Integer[] searchEngines = {R.mipmap.ic_google, R.mipmap.ic_yahoo, R.mipmap.ic_wiki};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_find_in_page);
        ButterKnife.bind(this);
        mSpinner.setAdapter(new SpinnerAdapter(this, R.layout.spinner_value_layout, textArray, searchEngines));
    }

    @OnClick(R.id.ivCancel)
    public void closeScreen() {
        // overridePendingTransition(0, 0) removes the switch animation, and finish takes this
        // screen off the back stack.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @OnClick(R.id.ivHome)
    public void showHome() {
        closeScreen();
    }

    @OnClick(R.id.ivMenu)
    public void showCenterPopup() {
        showCenterMenu();
    }
}
