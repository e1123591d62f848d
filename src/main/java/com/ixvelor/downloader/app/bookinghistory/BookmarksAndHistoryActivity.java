/*
 * Builds a screen with a back-arrow toolbar and two lists, history and bookmarks. onCreate reads
 * both lists once from the database singleton and passes each adapter to showList, which gives its
 * RecyclerView a vertical layout and a divider; rows added elsewhere appear only when the screen
 * is opened again.
 */
package com.ixvelor.downloader.app.bookinghistory;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.adapter.BookmarkAdapter;
import com.ixvelor.downloader.app.adapter.HistoryAdapter;
import com.ixvelor.downloader.app.base.BaseActivity;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.view.DividerTransparantDecorator;

/**
 * Shows the visited pages and the bookmarks, one list each, read from the database when the
 * screen opens. The adapters load a tapped row in HomeActivity and close this screen.
 */
public class BookmarksAndHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_history);

        Toolbar mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        // The navigation arrow only finishes this screen, returning to the one that started it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        DBHandler dbHandler = DBHandler.getInstance(this);
        showList(R.id.rvHistory, new HistoryAdapter(this, dbHandler.getAllHistories()));
        showList(R.id.rvBookmarks, new BookmarkAdapter(this, dbHandler.getAllBookmarks()));
    }

    /**
     * Called once per list from onCreate, so each RecyclerView gets a single divider decoration.
     */
    private void showList(int id, RecyclerView.Adapter adapter) {
        RecyclerView mRecyclerView = findViewById(id);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerTransparantDecorator(this));
        mRecyclerView.setAdapter(adapter);
    }
}
