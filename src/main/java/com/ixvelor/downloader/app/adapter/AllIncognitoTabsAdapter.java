/*
 * Shows the stored incognito tabs as a RecyclerView list; each row holds a live WebView preview of
 * the tab's URL, a title, a favicon and a close button. onBindViewHolder wires each row. The close
 * button deletes the tab's saved bundle and database row and reloads the list through getArrItems.
 * The preview's client writes the loaded page's title back to the row, the list item and the
 * AllinCognitoTabs table. Taps on the preview or the row open the tab through openIncognitoTab,
 * and closing the last tab recreates the activity and clears Global.isPrivate.
 */
package com.ixvelor.downloader.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvelor.downloader.app.AllTabsActivity;
import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.model.TabItems;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.ixvelor.downloader.app.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class AllIncognitoTabsAdapter extends RecyclerView.Adapter<AllIncognitoTabsAdapter.MyViewHolder> {

    private final Activity mActivity;
    /**
     * getArrItems replaces this list whole after each removal. The list passed to the constructor
     * is the first one held, and getArrItems empties it before the swap.
     */
    private List<TabItems> arrItems;
    private float startX, startY;
    private int CLICK_ACTION_THRESHOLD = 200;

    public AllIncognitoTabsAdapter(Activity mActivity, ArrayList<TabItems> arrItems) {
        this.arrItems = arrItems;
        this.mActivity = mActivity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tab_item_incognito, parent, false);
        return new MyViewHolder(mView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final TabItems mItems = arrItems.get(position);

        holder.tvTitle.setText(mItems.getTitle());
        System.out.println("+++++++ position incognito:" + position + " Title:" + mItems.getTitle() + " URL:" + mItems.getURL());
        // Every row but the last gets half of Global.getHeight(mActivity) and the last row gets
        // 0.8 of it. With a value of 2000, earlier rows get 1000 and the last row gets 1600, with
        // the int cast truncating any fraction.
        if (position + 1 != arrItems.size()) {
            holder.relMain.getLayoutParams().height = (int) (Global.getHeight(mActivity) * 0.5);
        } else {
            holder.relMain.getLayoutParams().height = (int) (Global.getHeight(mActivity) * 0.8);
        }

        holder.ivCross.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                try {
                    int id = mItems.getId();
                    // The bundle key is the _inc_ prefix plus the id, the same form
                    // openIncognitoTab puts in Global.tabID. This keeps incognito bundles apart
                    // from normal tabs, which are keyed by the bare id.
                    FileUtils.deleteBundleInStorage(mActivity, "_inc_" + id);
                    BrowserApp.getDatabaseInstance().deleteData("AllinCognitoTabs", "id", id);
                    // The list is reloaded from the database right after this removal, so the
                    // notify and the counter reflect the stored rows. The row's current position
                    // is notified, since rows above it may have been removed since it was bound.
                    arrItems.remove(mItems);
                    getArrItems();
                    notifyItemRemoved(holder.getAdapterPosition());
                    AllTabsActivity.tvCounter.setText(Global.getAllIncognitoTabs(mActivity).size() + "");
                    if (Global.getAllIncognitoTabs(mActivity).size() == 0) {
                        mActivity.recreate();
                        Global.isPrivate = false;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        // onBindViewHolder already runs on the UI thread, where runOnUiThread runs the Runnable at
        // once. The preview is therefore set up before binding returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.mWebView.getSettings().setLoadWithOverviewMode(true);
                // One client both names the row and stops navigation; a WebView keeps only the
                // last client set.
                holder.mWebView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {

                            // The title comes from the current back-forward entry, and a null
                            // title changes nothing. If the row has lost its adapter position,
                            // get(-1) throws and the catch only logs it.
                            if (holder.mWebView.copyBackForwardList().getCurrentItem().getTitle() != null) {
                                holder.tvTitle.setText(holder.mWebView.copyBackForwardList().getCurrentItem().getTitle());
                                arrItems.get(holder.getAdapterPosition()).setTitle(holder.mWebView.copyBackForwardList().getCurrentItem().getTitle());
                                if (holder.mWebView.getFavicon() != null)
                                    holder.ivFavIcon.setImageBitmap(holder.mWebView.getFavicon());
                                ContentValues args = new ContentValues();
                                args.put("title", holder.mWebView.copyBackForwardList().getCurrentItem().getTitle());
                                BrowserApp.getDatabaseInstance().updateData("AllinCognitoTabs", args, "id", arrItems.get(holder.getAdapterPosition()).getId());
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Returning true stops every link the page tries to follow from loading, so
                    // the preview stays on the stored URL.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });

                holder.mWebView.getSettings().setAppCachePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());
                holder.mWebView.getSettings().setDomStorageEnabled(true);
                holder.mWebView.getSettings().setAllowFileAccess(true);
                holder.mWebView.getSettings().setAppCacheEnabled(true);
                holder.mWebView.getSettings().setJavaScriptEnabled(true);
                // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired and
                // goes to the network only on a cache miss.
                holder.mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                holder.mWebView.getSettings().setLoadWithOverviewMode(true);
                holder.mWebView.setWebChromeClient(new WebChromeClient());
                // An initial scale of 60 renders the page at 60 percent, fitting more of it into
                // the preview.
                holder.mWebView.setInitialScale(60);
                // The preview is clickable but not focusable, so it passes taps to the click
                // listener below without holding keyboard focus.
                holder.mWebView.setFocusable(false);
                holder.mWebView.setClickable(true);
                holder.mWebView.setVerticalScrollBarEnabled(false);
                holder.mWebView.setHorizontalScrollBarEnabled(false);
                holder.mWebView.getSettings().setDomStorageEnabled(true);
                holder.mWebView.loadUrl(mItems.getURL());
            }
        });


        holder.mWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openIncognitoTab(mItems);


            }

        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIncognitoTab(mItems);


            }
        });
    }


    /**
     * Performs the same removal as the close button but notifies the caller-given position instead
     * of the holder's current one. That position must match the item's index before removal.
     */
    public void removeItem(TabItems mItem, int position) {
        int id = mItem.getId();
        FileUtils.deleteBundleInStorage(mActivity, "_inc_" + id);
        BrowserApp.getDatabaseInstance().deleteData("AllinCognitoTabs", "id", id);
        arrItems.remove(mItem);
        getArrItems();
        notifyItemRemoved(position);
        AllTabsActivity.tvCounter.setText(Global.getAllIncognitoTabs(mActivity).size() + "");
        if (Global.getAllIncognitoTabs(mActivity).size() == 0) {
            mActivity.recreate();
            Global.isPrivate = false;
        }
    }

    /**
     * Marks the session private and stores the _inc_ tab id before handing the URL to
     * AllTabsActivity.onClickCalled. The cast throws ClassCastException if mActivity is any other
     * activity, and reArrangeTabs then runs with the tab id.
     */
    private void openIncognitoTab(TabItems mItem) {
        Global.isPrivate = true;
        Global.tabID = "_inc_" + mItem.getId();
        ((AllTabsActivity) mActivity).onClickCalled(mItem.getURL());
        BrowserApp.getDatabaseInstance().reArrangeTabs(mItem.getId());

    }

    /**
     * Empties the held list and replaces it with a fresh query result, so any caller holding the
     * old list sees it empty. getItemCount reads the new list.
     */
    public List<TabItems> getArrItems() {
        arrItems.clear();
        arrItems = BrowserApp.getDatabaseInstance().getAllIncognitoTabs();
        return arrItems;
    }

    @Override
    public int getItemCount() {
        return arrItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The default adapter implementation returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    /**
     * A non-static inner holder whose fields are filled by ButterKnife.bind through the matching
     * ViewBinding class.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.ivCross)
        ImageView ivCross;
        @BindView(R.id.ivFavIcon)
        ImageView ivFavIcon;
        @BindView(R.id.relMain)
        RelativeLayout relMain;
        @BindView(R.id.mWebView)
        WebView mWebView;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
