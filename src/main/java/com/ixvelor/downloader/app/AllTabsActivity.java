/*
 * Shows the open normal and incognito tabs as two stacked-card lists side by side inside a
 * horizontal scroll view, and lets the user swipe tabs away, open one, add a normal or incognito
 * tab, or close all. Tab lists come from Global.getAllTabs and Global.getAllIncognitoTabs, and
 * writes go to the database reached through BrowserApp. The views and adapters are public static
 * fields, so refresh() and outside code act on whatever instance ran onCreate last. Adding or
 * opening a tab starts HomeActivity in a cleared task and finishes this screen. The incognito list
 * and horizontal scrolling are enabled only while the incognito table has rows.
 */
package com.ixvelor.downloader.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixvelor.downloader.R;
import com.ixvelor.downloader.app.adapter.AllIncognitoTabsAdapter;
import com.ixvelor.downloader.app.adapter.AllTabsAdapter;
import com.ixvelor.downloader.app.model.TabItems;
import com.ixvelor.downloader.app.utils.Global;
import com.ixvelor.downloader.app.utils.Utils;
import com.ixvelor.downloader.app.view.HorizScrollView;
import com.ixvelor.downloader.app.view.OverlapDecoration;

import java.util.ArrayList;

public class AllTabsActivity extends AppCompatActivity {

    private ImageView ivAddTab,ivMore;
    private HorizScrollView mHorizontalScrollView;
    /**
     * Public static, so they outlive this instance and point at the views and adapters from the
     * most recent onCreate; they are null until onCreate has run once.
     */
    public static TextView tvCounter;
    public static RecyclerView recyclerTabs,recyclerTabsIncognito;
    public static AllTabsAdapter allTabsAdapter;
    public static AllIncognitoTabsAdapter allTabsIncognitoAdapter;
    TextView tvEmptyView;
    private int mHeight = 0;
    /**
     * Used both as the storage-permission request code and as the code checked in
     * onActivityResult.
     */
    private int REQUEST_CODE=1;
    /**
     * Fraction of Global.getHeight used as a negative item offset so cards overlap; for a height
     * of 2000 it gives 2000 × 0.4 = 800, passed as -800.
     */
    private double space=0.4;
    /**
     * Drag directions are 0 and swipe directions are left and right, so items can only be swiped,
     * never dragged.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            System.out.println("+++++++++++++++++++ onMove");
            // Returning false rejects every move, so the list order never changes through this
            // helper.
            return false;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The swiped row's tab is looked up at its current adapter position, and that same
            // position is passed so the adapter can remove and animate the right row.
            allTabsAdapter.removeItem(allTabsAdapter.getArrItems().get(viewHolder.getAdapterPosition()),viewHolder.getAdapterPosition());
                // After removal the empty view is shown only when no normal tabs remain.
                if(allTabsAdapter.getItemCount()==0){
                    tvEmptyView.setVisibility(View.VISIBLE);
                }else{
                    tvEmptyView.setVisibility(View.GONE);
                }
        }
    };


    /**
     * Same swipe-only setup as above, attached to the incognito list.
     */
    ItemTouchHelper.SimpleCallback simpleIncognitoItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            System.out.println("+++++++++++++++++++ onMove");
            return false;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The empty view follows the normal tab count here too, as in onCreate.
            allTabsIncognitoAdapter.removeItem(allTabsIncognitoAdapter.getArrItems().get(viewHolder.getAdapterPosition()),viewHolder.getAdapterPosition());
            if(allTabsAdapter.getItemCount()==0){
                tvEmptyView.setVisibility(View.VISIBLE);
            }else{
                tvEmptyView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Rebinds both lists from their current data; callable only after onCreate has created both
     * static adapters.
     */
    public static void refresh(){
        allTabsAdapter.notifyDataSetChanged();
        allTabsIncognitoAdapter.notifyDataSetChanged();
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        // The permission request is asynchronous; its result arrives later in
        // onRequestPermissionsResult while the rest of setup continues.
        checkPermissionStorage();
        Window window = this.getWindow();
        // Clearing the translucent flag and enabling system-bar backgrounds is what lets
        // setStatusBarColor paint the status bar black.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        mHorizontalScrollView=findViewById(R.id.mHorizontalScrollView);
        ivMore=findViewById(R.id.ivMore);
        ivAddTab=findViewById(R.id.ivAdd);
        tvCounter=findViewById(R.id.tvCounter);
        tvEmptyView=findViewById(R.id.tvEmptyView);
        recyclerTabs=findViewById(R.id.recycler);
        recyclerTabsIncognito=findViewById(R.id.recycler1);
        ViewGroup.LayoutParams params = recyclerTabs.getLayoutParams();
        // With no incognito rows the normal list takes 95% of Global.getWidth, the incognito list
        // is hidden and horizontal scrolling is locked; otherwise the normal list takes 80% so the
        // incognito pane can be scrolled into view. For a width of 1080 that is 1026 versus 864.
        if(BrowserApp.getDatabaseInstance().getAllIncognitoTabs().size()==0){
            params.width=(int)(Global.getWidth(this)*0.95);
            recyclerTabsIncognito.setVisibility(View.GONE);
            mHorizontalScrollView.setScrolling(false);

        }else{
            // FLAG_SECURE keeps the window out of screenshots and recents previews while incognito
            // tabs exist.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

            mHorizontalScrollView.setScrolling(true);
            recyclerTabsIncognito.setVisibility(View.VISIBLE);
            params.width=(int)(Global.getWidth(this)*0.8);
        }
        recyclerTabs.setLayoutParams(params);
        ViewGroup.LayoutParams params1 = recyclerTabsIncognito.getLayoutParams();
        // The incognito list is always sized to 80%, even when hidden, so it is ready when
        // onResume makes it visible.
        params1.width=(int)(Global.getWidth(this)*0.8);
        recyclerTabsIncognito.setLayoutParams(params1);
        recyclerTabs.setItemAnimator(new DefaultItemAnimator());
        recyclerTabsIncognito.setItemAnimator(new DefaultItemAnimator());
        recyclerTabs.setNestedScrollingEnabled(false);
        recyclerTabsIncognito.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutGrid = new LinearLayoutManager(this);
        layoutGrid.setReverseLayout(false);
        layoutGrid.setStackFromEnd(false);
        // The negative offset from space pulls each item up over the previous one to form the
        // stacked-card look.
        recyclerTabs.addItemDecoration(new OverlapDecoration(-(int)(Global.getHeight(this)*space)));
        recyclerTabs.setLayoutManager(layoutGrid);
        // Keeps up to 50 off-screen item views bound so scrolling back does not rebind them.
        recyclerTabs.setItemViewCacheSize(50);

        LinearLayoutManager layoutGridIncognito = new LinearLayoutManager(this);
        layoutGridIncognito.setReverseLayout(false);
        layoutGridIncognito.setStackFromEnd(false);
        recyclerTabsIncognito.addItemDecoration(new OverlapDecoration(-(int)(Global.getHeight(this)*space)));
        recyclerTabsIncognito.setLayoutManager(layoutGridIncognito);
        recyclerTabsIncognito.setItemViewCacheSize(50);

        recyclerTabs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                System.out.println("++++++++++++++++ onScrolled: dx:"+dx+"   dy"+dy);
            }
        });

        //Tabs
        System.out.println("++++++++++++++++ all tabs AllTabsActivity:" + Global.getAllTabs(this).size());
        tvCounter.setText(Global.getAllTabs(this).size()+"");
        // The adapter gets the list from this call, while the counter and the scroll target read
        // the size again through separate calls.
        ArrayList<TabItems> arrItem = Global.getAllTabs(this);
        allTabsAdapter= new AllTabsAdapter(this, arrItem);
        recyclerTabs.setAdapter(allTabsAdapter);
        // Scrolls to the last index so the newest tab is in view on entry.
        recyclerTabs.scrollToPosition(Global.getAllTabs(this).size() - 1);

        //incognito tabs
        ArrayList<TabItems> arrItemIncognito = Global.getAllIncognitoTabs(this);
        allTabsIncognitoAdapter = new AllIncognitoTabsAdapter(this, arrItemIncognito);
        recyclerTabsIncognito.setAdapter(allTabsIncognitoAdapter);
        recyclerTabsIncognito.scrollToPosition(Global.getAllIncognitoTabs(this).size() - 1);

        // Each helper is attached to its own list so a swipe removes from the matching adapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerTabs);
        ItemTouchHelper itemTouchIncognitoHelper = new ItemTouchHelper(simpleIncognitoItemTouchCallback);
        itemTouchIncognitoHelper.attachToRecyclerView(recyclerTabsIncognito);
        // Sets the initial empty view from the normal tab count only.
        if(allTabsAdapter.getItemCount()==0){
            tvEmptyView.setVisibility(View.VISIBLE);
        }else{
            tvEmptyView.setVisibility(View.GONE);
        }
        ivAddTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new normal tab clears the private flag and is stored at position count + 1;
                // with 3 rows in AllTabs the new row gets position 4, and HomeActivity receives
                // the same number in ADD_TAB_POS.
                Global.isPrivate=false;
                int lastId = BrowserApp.getDatabaseInstance().getAllTabs().size();
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", "Home");
                contentValues.put("url", "");
                contentValues.put("position", lastId + 1);
                // The row is inserted before HomeActivity starts, so the new tab already exists
                // when that activity reads the extras.
                BrowserApp.getDatabaseInstance().addData("AllTabs", contentValues);
                Global.isAddedTab=true;
                Intent in = new Intent(AllTabsActivity.this, HomeActivity.class);
                in.putExtra("ADD_TAB", "https://www.google.com");
                in.putExtra("ADD_TAB_POS", lastId + 1);
                // NEW_TASK with CLEAR_TASK drops the existing task so HomeActivity becomes its
                // only activity; finish and a zero transition then close this screen without
                // animation.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
                overridePendingTransition(0, 0);
                allTabsAdapter.notifyDataSetChanged();
                allTabsIncognitoAdapter.notifyDataSetChanged();
            }
        });

        // Tapping the counter just closes this screen and returns to the previous one.
        tvCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

        // The counter follows scroll direction, not position: any move with scrollX greater than
        // oldScrollX, such as 100 to 120, shows the incognito count, and any other change shows
        // the normal count.
        mHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if(scrollX>oldScrollX){
                    AllTabsActivity.tvCounter.setText(Global.getAllIncognitoTabs(AllTabsActivity.this).size()+"");
                }else{
                    AllTabsActivity.tvCounter.setText(Global.getAllTabs(AllTabsActivity.this).size()+"");
                }
                // Guarded because scroll events can arrive while the static adapter is not yet
                // assigned.
                if (allTabsIncognitoAdapter != null) {
                    allTabsIncognitoAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup.LayoutParams params = recyclerTabs.getLayoutParams();
        if(BrowserApp.getDatabaseInstance().getAllIncognitoTabs().size()==0){
            params.width=(int)(Global.getWidth(this)*0.95);
            recyclerTabsIncognito.setVisibility(View.GONE);
            mHorizontalScrollView.setScrolling(false);
        }else{
            mHorizontalScrollView.setScrolling(true);
            recyclerTabsIncognito.setVisibility(View.VISIBLE);
            params.width=(int)(Global.getWidth(this)*0.8);
        }
        recyclerTabs.setLayoutParams(params);
        allTabsAdapter.notifyDataSetChanged();
        allTabsIncognitoAdapter.notifyDataSetChanged();
        checkForIncognito();
    }


    /**
     * The incognito notification is shown while any incognito row exists and removed once none
     * remain.
     */
    private void checkForIncognito(){
        if (BrowserApp.getDatabaseInstance().getAllIncognitoTabs().size() > 0) {
            Utils.makeIncognitoNotification(AllTabsActivity.this);
        }else{
            Utils.closeIncognitoNotification(AllTabsActivity.this);
        }
    }

    @SuppressLint("NewApi")
    private void checkPermissionStorage() {
        boolean permission = false;
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");
            permission = true;
        }
        if (permission)
            return;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }


    @SuppressLint("SetTextI18n")
    public void onClickCalled(String url){
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("TAB", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE){
            if(resultCode==RESULT_OK){
                allTabsAdapter.notifyDataSetChanged();
                allTabsIncognitoAdapter.notifyDataSetChanged();
            }if(resultCode==RESULT_CANCELED){
                allTabsAdapter.notifyDataSetChanged();
                allTabsIncognitoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates the popup_tabs menu; the listener handles close-all and add-incognito.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_tabs, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.actionCloseAll) {
                    // Close-all empties both tables, then builds fresh adapters from the reloaded,
                    // now empty lists and reassigns the static fields, since the old adapters
                    // still hold the old lists.
                    BrowserApp.getDatabaseInstance().deleteRecordsFromTable("AllinCognitoTabs");
                    BrowserApp.getDatabaseInstance().deleteRecordsFromTable("AllTabs");
                    // The counter shows the normal tab count after the tables are cleared.
                    tvCounter.setText(Global.getAllTabs(AllTabsActivity.this).size() + "");
                    allTabsAdapter = new AllTabsAdapter(AllTabsActivity.this, Global.getAllTabs(AllTabsActivity.this));
                    recyclerTabs.setAdapter(allTabsAdapter);
                    allTabsAdapter.notifyDataSetChanged();

                    allTabsIncognitoAdapter = new AllIncognitoTabsAdapter(AllTabsActivity.this, Global.getAllIncognitoTabs(AllTabsActivity.this));
                    recyclerTabsIncognito.setAdapter(allTabsIncognitoAdapter);
                    allTabsIncognitoAdapter.notifyDataSetChanged();

                    if(allTabsAdapter.getItemCount()==0){
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        tvEmptyView.setVisibility(View.GONE);
                    }
                } else if (item.getItemId() == R.id.actionAddIncognito) {
                    // The notification is posted before the row is added, so it is already up when
                    // HomeActivity opens the new incognito tab.
                    Utils.makeIncognitoNotification(AllTabsActivity.this);
                    // Uses the same count + 1 position rule as normal tabs, counted in the
                    // incognito table.
                    int lastId = BrowserApp.getDatabaseInstance().getAllIncognitoTabs().size();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", "Home");
                    contentValues.put("url", "");
                    contentValues.put("position", lastId+ 1);
                    BrowserApp.getDatabaseInstance().addData("AllinCognitoTabs", contentValues);
                    // The row id is read right after the insert so Global.tabID names the row just
                    // added rather than the position.
                    int lastInsertRowId = BrowserApp.getDatabaseInstance().getLastTabID("AllinCognitoTabs");
                    // The tab ID is "_inc_" followed by the id of the row just added. For
                    // example, a new row 7 gives "_inc_7".
                    Global.tabID = "_inc_" + lastInsertRowId;
                    System.out.println("++++++ actionAddIncognito:" + Global.tabID+"  :::  "+lastId);
                    Intent in = new Intent(AllTabsActivity.this, HomeActivity.class);
                    // The incognito URL extra is empty; HomeActivity also receives the position
                    // under ADD_TAB_INCOGNITO_POS.
                    in.putExtra("ADD_TAB_INCOGNITO", "");
                    in.putExtra("ADD_TAB_INCOGNITO_POS", lastId+ 1);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                    finish();
                    overridePendingTransition(0, 0);
                }
                // Returning true marks every click as handled, including items that match neither
                // id.
                return true;
            }
        });
        popup.show();
    }
}
