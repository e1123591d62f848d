/*
 * Lists the stored normal tabs in a RecyclerView; each row shows a live WebView preview of the
 * tab's URL with its title, favicon and a close button. onBindViewHolder sets up each row. Closing
 * deletes the tab's bundle and AllTabs row, reloads the list from the database through getArrItems
 * and redraws every row. The preview's client stores the finished page's title in the row, the
 * list item and the table, and taps on the preview or the row open the tab through openTab.
 * Preview zoom follows the stored zoom preference.
 */
package com.ixvelor.downloader.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ixvelor.downloader.app.database.DbBitmapUtility;
import com.ixvelor.downloader.app.model.TabItems;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.ixvelor.downloader.app.utils.Global;
import com.google.android.gms.common.util.IOUtils;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AllTabsAdapter extends RecyclerView.Adapter<AllTabsAdapter.MyViewHolder> {

    private final Activity mActivity;
    private List<TabItems> arrItems;
    private float startX, startY;
    private int CLICK_ACTION_THRESHOLD = 200;
    public AllTabsAdapter(Activity mActivity, ArrayList<TabItems> arrItems) {
        this.arrItems = arrItems;
        this.mActivity = mActivity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tab_item, parent, false);
        return new MyViewHolder(mView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final TabItems mItems = arrItems.get(position);

        holder.tvTitle.setText(mItems.getTitle());
        System.out.println("+++++++ position:" + position + " Title:" + mItems.getTitle() + " URL:" + mItems.getURL());
        // Rows other than the last get 0.5 of Global.getHeight(mActivity) and the last row gets
        // 0.85. With 2000, that is 1000 and 1700.
        if (position + 1 != arrItems.size()) {
            holder.relMain.getLayoutParams().height = (int) (Global.getHeight(mActivity) * 0.5);
        } else {
            holder.relMain.getLayoutParams().height = (int) (Global.getHeight(mActivity) * 0.85);
        }

        holder.ivCross.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                try {
                    int id = mItems.getId();
                    // Normal tabs key their bundle by the bare id, which matches the Global.tabID
                    // that openTab sets.
                    FileUtils.deleteBundleInStorage(mActivity, String.valueOf(id));
                    BrowserApp.getDatabaseInstance().deleteData("AllTabs", "id", id);
                    arrItems.remove(mItems);
                    getArrItems();
                    // The removal notify uses the position captured at bind time.
                    // notifyDataSetChanged right after it rebinds every row, so each row's
                    // captured position and height rule are refreshed from the reloaded list.
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    AllTabsActivity.tvCounter.setText(Global.getAllTabs(mActivity).size() + "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        // This is called from onBindViewHolder on the UI thread, so runOnUiThread runs it at once
        // rather than posting it.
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

                            if (holder.mWebView.copyBackForwardList().getCurrentItem().getTitle() != null) {
                                holder.tvTitle.setText(holder.mWebView.copyBackForwardList().getCurrentItem().getTitle());
                                // Uses the position captured at bind time to find the list item
                                // and its database id. The catch logs any failure from the lookup
                                // or the update.
                                arrItems.get(position).setTitle(holder.mWebView.copyBackForwardList().getCurrentItem().getTitle());
                                if (holder.mWebView.getFavicon() != null)

                                    holder.ivFavIcon.setImageBitmap(holder.mWebView.getFavicon());
                                ContentValues args = new ContentValues();
                                args.put("title", holder.mWebView.copyBackForwardList().getCurrentItem().getTitle());
                                BrowserApp.getDatabaseInstance().updateData("AllTabs", args, "id", arrItems.get(position).getId());
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Returning true cancels every navigation the page starts, keeping the preview
                    // on the tab's stored URL.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });

                holder.mWebView.getSettings().setDomStorageEnabled(true);
                holder.mWebView.getSettings().setLoadWithOverviewMode(true);
                holder.mWebView.getSettings().setAppCachePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());
                holder.mWebView.getSettings().setAllowFileAccess(true);
                holder.mWebView.getSettings().setAppCacheEnabled(true);
                holder.mWebView.getSettings().setJavaScriptEnabled(true);
                holder.mWebView.getSettings().getAllowContentAccess();
                // Zoom support and built-in zoom both follow the Constant.isZoomEnable preference
                // and are off when it is unset. Display controls stay off, so no on-screen zoom
                // buttons show even when pinch zoom is on.
                holder.mWebView.getSettings().setSupportZoom(BrowserApp.getAppInfoPref().getBoolean(Constant.isZoomEnable, false));
                holder.mWebView.getSettings().setBuiltInZoomControls(BrowserApp.getAppInfoPref().getBoolean(Constant.isZoomEnable, false));
                holder.mWebView.getSettings().setDisplayZoomControls(false);
                holder.mWebView.loadUrl(mItems.getURL());
            }
        });


        holder.mWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(mItems);


            }

        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(mItems);


            }
        });


    }

    public void removeItem(TabItems mItem, int position) {
        int id = mItem.getId();
        FileUtils.deleteBundleInStorage(mActivity, String.valueOf(id));
        BrowserApp.getDatabaseInstance().deleteData("AllTabs", "id", id);
        arrItems.remove(mItem);
        getArrItems();
        notifyItemRemoved(position);
        notifyDataSetChanged();
        AllTabsActivity.tvCounter.setText(Global.getAllTabs(mActivity).size() + "");
    }

    /**
     * Clears private mode and stores the bare id as Global.tabID before
     * AllTabsActivity.onClickCalled opens the URL. mActivity has to be an AllTabsActivity or the
     * cast throws, and reArrangeTabs then runs with the tab's id.
     */
    private void openTab(TabItems mItem) {
        Global.isPrivate = false;
        Global.tabID = String.valueOf(mItem.getId());
        ((AllTabsActivity) mActivity).onClickCalled(mItem.getURL());
        BrowserApp.getDatabaseInstance().reArrangeTabs(mItem.getId());

    }

    /**
     * Counts a touch as a click when neither axis moved more than CLICK_ACTION_THRESHOLD units. A
     * move of 150 by 250 is not a click, while one of exactly 200 by 200 is.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
            return false;
        }
        return true;
    }

    /**
     * Returns ten times the ratio of screen width to the WebView's laid-out width; a 540-wide view
     * on a 1080-wide screen gives 2.0, so 20. A view not yet laid out has width 0, the double
     * division gives infinity and the int cast yields Integer.MAX_VALUE.
     */
    private int getScale(Activity context, WebView mWebView) {
        int width = mWebView.getRight() - mWebView.getLeft();
        Point size = new Point();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        double val = (double) screenWidth / width;
        val = val * 10d;
        return (int) val;
    }

    /**
     * Empties the current list and replaces it with the result of getAllTabs, so a list passed to
     * the constructor is left empty after the first reload.
     */
    public List<TabItems> getArrItems() {
        arrItems.clear();
        arrItems = BrowserApp.getDatabaseInstance().getAllTabs();
        return arrItems;
    }

    @Override
    public int getItemCount() {
        return arrItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the default implementation, which reports RecyclerView.NO_ID.
        return super.getItemId(position);
    }


    /**
     * A non-static inner holder filled by ButterKnife.bind, which needs all five ids in
     * row_tab_item.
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

    /**
     * Looks up a favicon for the URL's host; a malformed URL leaves the host empty, and the method
     * returns without a request. Otherwise it appends the host to Constant.url_favicon and fetches
     * on a new thread, sending Constant.key_favicon in the X-Mashape-Key header.
     */
    private void getFavIcon(final String strURL, final ImageView mImageView) {
        String host;
        try {
            host = new URL(strURL).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host = "";
        }
        if (host.isEmpty()) return;
        final String getURL = Constant.url_favicon + host;
        System.out.println("++++++ getURL:" + getURL);
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] b = IOUtils.toByteArray(Unirest.get(getURL)
                            .header("X-Mashape-Key", Constant.key_favicon).asBinary().getRawBody());
                    mImageView.setImageBitmap(DbBitmapUtility.getImage(b));
                } catch (UnirestException e) {
                    e.printStackTrace();
                    System.out.println("++++++ error1:" + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("++++++ error2:" + e.getMessage());
                }
            }
        }).start();

    }


    /**
     * Fetches icon bytes from mURL off the UI thread and shows them on the given ImageView once
     * done.
     */
    public class DownloadSpeedDialTask extends AsyncTask<Void, Void, byte[]> {

        private final ImageView ivFavIcon;
        String mURL;

        public DownloadSpeedDialTask(String mURL, ImageView ivFavIcon) {
            this.mURL = mURL;
            this.ivFavIcon = ivFavIcon;
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            try {
                return IOUtils.toByteArray(Unirest.get(mURL)
                        .header("X-Mashape-Key", Constant.key_favicon).asBinary().getRawBody());
            } catch (UnirestException e) {
                e.printStackTrace();
                System.out.println("++++++ error1:" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("++++++ error2:" + e.getMessage());
            }
            // An empty array signals the failure to onPostExecute.
            return new byte[0];
        }

        @Override
        protected void onPostExecute(byte[] b) {
            super.onPostExecute(b);
            // Only a non-empty result replaces the image, so a failed fetch leaves whatever icon
            // the view already shows.
            if (b.length > 0) {
                ivFavIcon.setImageBitmap(DbBitmapUtility.getImage(b));
            }


        }

    }


}
