/*
 * Shows the saved web pages as a vertical list. onCreate applies the theme, inflates the layout,
 * binds the toolbar and list through ButterKnife, creates the database handler and then calls
 * init. init reads every saved page from the database, writes the count into the title and hands
 * the list to SavedPageAdapter. init relies on mDbHandler and tvScreenTitle, so it must run after
 * onCreate has set both.
 */
package com.ixvelor.downloader.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.adapter.SavedPageAdapter;
import com.ixvelor.downloader.app.base.BaseActivity;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.model.SavedPage;
import com.ixvelor.downloader.app.view.DividerTransparantDecorator;

import java.util.ArrayList;

public class SavedPagesActivity extends BaseActivity {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    DBHandler mDbHandler;
    @BindView(R.id.recycler_view_saved_page)
    RecyclerView mRecyclerView;

    ArrayList<SavedPage> allSavedPage = new ArrayList<>();

    public TextView tvScreenTitle;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_saved_pages);
        // Binding looks views up in the inflated layout, so it must follow setContentView; before
        // it mToolbar and mRecyclerView are null.
        ButterKnife.bind(this);
        mDbHandler = new DBHandler(this);

        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvScreenTitle = findViewById(R.id.tvScreenTitle);
        // This plain title is overwritten by init once the page count is known.
        tvScreenTitle.setText("Webpages");

        init();
    }



    @SuppressLint("SetTextI18n")
    private void init(){

        allSavedPage = mDbHandler.getAllSavedPages();
        // For example, three stored pages give the title "Webpages(3)".
        tvScreenTitle.setText("Webpages(" + allSavedPage.size() + ")");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerTransparantDecorator(this));
        mRecyclerView.setNestedScrollingEnabled(false);


        // This loop only prints each title to standard output and does not affect the list.
        for (int i=0; i< allSavedPage.size(); i++){
            System.out.println("++++++++++++ data: " + i + " : " + allSavedPage.get(i).getTitle());
        }

        // The adapter receives the same list instance that was read from the database.
        mRecyclerView.setAdapter(new SavedPageAdapter(this, allSavedPage));

    }
}
