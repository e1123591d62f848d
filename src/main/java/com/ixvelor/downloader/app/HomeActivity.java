/*
 * Runs the in-app browser: one WebView whose page events keep the address bar, the tab and history
 * tables and the floating download bubble up to date, while the speed-dial grid replaces the page
 * when nothing is loaded. Text from the address bar, speed-dial tiles, suggestions, intents and
 * the broadcast receiver all go through loadPage, which chooses between a URL and a search and
 * swaps the grid for the web view. Global.tabID and Global.isPrivate, set in handleIntent and
 * onResume, decide which table and which saved-state key the current page belongs to. Static
 * methods reach the live screen through mInstance, which onCreate sets and onDestroy clears.
 */
package com.ixvelor.downloader.app;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixvelor.downloader.app.adBlock.StringBuilderUtils;
import com.ixvelor.downloader.app.adapter.SpeedDialAdapterNew;
import com.ixvelor.downloader.app.adapter.SpinnerAdapter;
import com.ixvelor.downloader.app.adapter.SuggestionsAdapter;
import com.ixvelor.downloader.app.api.API;
import com.ixvelor.downloader.app.api.APIClient;
import com.ixvelor.downloader.app.api.APIInterface;
import com.ixvelor.downloader.app.backgroundservices.ClipboardMonitorService;
import com.ixvelor.downloader.app.backgroundservices.FloatingWidgetService2;
import com.ixvelor.downloader.app.backgroundservices.GlobalDownloadDetailsActivity;
import com.ixvelor.downloader.app.base.BaseActivity;
import com.ixvelor.downloader.app.database.DbBitmapUtility;
import com.ixvelor.downloader.app.model.SpeedDial;
import com.ixvelor.downloader.app.model.TabItems;
import com.ixvelor.downloader.app.services.OnClearFromRecentService;
import com.ixvelor.downloader.app.services.SaveService;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.ixvelor.downloader.app.utils.Global;
import com.ixvelor.downloader.app.utils.Utils;
import com.wonshinhyo.dragrecyclerview.DragAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The browser screen: address bar with its search engine, the WebView of the current tab, the
 * speed-dial home page and the bottom bar. Other screens reach the shown instance through the
 * statics; searchText and mUrl always hold the current page's address.
 */
public class HomeActivity extends BaseActivity {

    Spinner mSpinner;
    ProgressBar mProgress;
    RelativeLayout videoLayout;
    RelativeLayout nonVideoLayout;
    SwipeRefreshLayout swipeContainer;
    public static String searchText = "";
    public static String mUrl = "";
    /**
     * Set in onCreate; the static menu actions use it and do nothing while it is null.
     */
    private static HomeActivity mInstance;
    /**
     * Static, so the host list is read from the assets once per process; it is assigned in
     * onCreate before the WebView client is attached.
     */
    private static Set<String> adHosts;
    WebView mWebView;
    EditText edtSearch, edtFind;
    LinearLayout llFindBar;
    RecyclerView rvSpeedDial, rvSuggestions;
    TextView tvCounter;
    SpeedDialAdapterNew speedDialAdapter;
    /**
     * Title that onReceivedTitle reported for the loading page; it is cleared in onPageStarted, so
     * a page that reports no title falls back to view.getTitle() instead of keeping the last
     * page's title.
     */
    private String pageTitle;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the WebView the full-screen
     * view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    // textArray, searchEngines and searchURLs are parallel: index i is one engine
    String[] textArray = {"Google", "Yahoo", "Wiki"};
    Integer[] searchEngines = {R.mipmap.ic_google, R.mipmap.ic_yahoo, R.mipmap.ic_wiki};
    String[] searchURLs = {"https://www.google.com/search?q=", "https://search.yahoo.com/search?p=",
            "https://en.wikipedia.org/wiki/Special:Search?search="};

    final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageTitle = null;
            // The address bar follows the page as soon as loading starts, not only when it
            // finishes.
            showURL(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BrowserApp.isWebLoaded = true;
            // Stops the pull-to-refresh spinner that onRefresh started.
            swipeContainer.setRefreshing(false);
            showURL(url);
            ContentValues cv = new ContentValues();
            cv.put("title", TextUtils.isEmpty(pageTitle) ? view.getTitle() : pageTitle);
            cv.put("url", url);
            // The current tab's row follows its page; an incognito key is "_inc_" + id
            BrowserApp.getDatabaseInstance().updateData(Global.tabID.startsWith("_inc_") ? "AllinCognitoTabs" : "AllTabs",
                    cv, "id", Global.tabID.replace("_inc_", ""));
            // cv still holds the title and URL here, so the history row gets those plus favicon,
            // time and a 0 bookmark flag; the tab row updated above got only title and URL because
            // these keys are added after that update.
            if (!Global.isPrivate) {
                // A page without a favicon stores null in that column.
                cv.put("favicon", view.getFavicon() != null ? DbBitmapUtility.getBytes(view.getFavicon()) : null);
                cv.put("historydatetime", Utils.getCurrentDateTime());
                cv.put("bookmark", 0);
                BrowserApp.getDatabaseInstance().addData("AllHistories", cv);
            }
            // A page of a supported site starts the floating bubble service with the page URL.
            if (Utils.checkSupportedSites(url)) {
                startService(new Intent(HomeActivity.this, FloatingWidgetService2.class).putExtra("url", url));
            }
        }

        /**
         * Runs on a WebView thread. While Ad Block is on, a request to a listed host or one of its
         * subdomains gets an empty answer.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The preference is read on every request, so switching Ad Block off takes effect
            // without rebuilding the screen; it defaults to on.
            if (BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, true)) {
                // Walks the host and each suffix after a dot: for "a.ads.example.com" it checks
                // "a.ads.example.com", "ads.example.com" and "example.com", then stops at "com"
                // because it has no dot, so a bare top-level name is never matched.
                for (String host = request.getUrl().getHost(); host != null && host.contains("."); host = host.substring(host.indexOf('.') + 1)) {
                    if (adHosts.contains(host))
                        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
            }
            // Unlisted hosts, or Ad Block off, fall through to the normal network load.
            return super.shouldInterceptRequest(view, request);
        }
    };

    final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgress.setProgress(newProgress);
            // The bar shows only while loading: at 40 it is visible and 40 percent filled, at 100
            // it is hidden.
            mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            pageTitle = title;
        }

        // Full-screen video replaces the whole browser screen until the page hides it again
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customViewCallback = callback;
            videoLayout.addView(view);
            videoLayout.setVisibility(View.VISIBLE);
            nonVideoLayout.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            videoLayout.removeAllViews();
            videoLayout.setVisibility(View.GONE);
            nonVideoLayout.setVisibility(View.VISIBLE);
            // Tells the WebView the full-screen view was dismissed, using the callback stored by
            // onShowCustomView.
            customViewCallback.onCustomViewHidden();
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only two actions are registered in onCreate: "SearchSuggested" loads
            // Global.URLToLoad and empties it so onResume does not load it again, and
            // "addSpeedDials" takes the else branch and rereads the grid.
            if ("SearchSuggested".equals(intent.getAction())) {
                loadPage(Global.URLToLoad);
                Global.URLToLoad = "";
            } else {
                reloadSpeedDials();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Set first so the static methods can reach this screen as soon as it exists.
        mInstance = this;
        mWebView = findViewById(R.id.webView);
        edtSearch = findViewById(R.id.edtSearch);
        edtFind = findViewById(R.id.edtFind);
        llFindBar = findViewById(R.id.llFindBar);
        rvSpeedDial = findViewById(R.id.rvSpeedDial);
        rvSuggestions = findViewById(R.id.rvSuggestions);
        tvCounter = findViewById(R.id.tvCounter);
        // The spinner rows come from textArray and searchEngines; its selected position later
        // indexes searchURLs.
        mSpinner.setAdapter(new SpinnerAdapter(this, R.layout.spinner_value_layout, textArray, searchEngines));
        rvSuggestions.setLayoutManager(new LinearLayoutManager(this));

        startService(new Intent(this, OnClearFromRecentService.class));
        startService(new Intent(this, ClipboardMonitorService.class));
        loadSupportedSites();
        // Must come before setWebView, because shouldInterceptRequest reads adHosts directly.
        loadAdHosts();
        setWebView();
        setSearchBar();
        setSpeedDials();
        IntentFilter filter = new IntentFilter("addSpeedDials");
        filter.addAction("SearchSuggested");
        // Unregistered in onDestroy, so the receiver lives as long as this instance.
        registerReceiver(receiver, filter);

        // A rebuild (theme change) keeps the page; a new start follows its intent
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else if (mWebView.restoreState(savedInstanceState) != null) {
            showWeb();
            // mUrl is static, so after a rebuild it still holds the address the old instance
            // showed.
            showURL(mUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are applied again on every resume, so changes made on the settings screen take
        // effect when the user comes back.
        setWebSettings();
        // The tab list is never empty while browsing: the first start stores the "Home" tab
        if (!Global.isPrivate && Global.getAllTabs(this).isEmpty()) {
            ContentValues cv = new ContentValues();
            cv.put("title", "Home");
            cv.put("url", mUrl);
            cv.put("position", 1);
            // The value returned by addData becomes the tab key, so Global.tabID names the new
            // row.
            Global.tabID = String.valueOf(BrowserApp.getDatabaseInstance().addData("AllTabs", cv));
        } else if (Global.tabID.isEmpty()) {
            // A non-empty tab list with no current key falls back to the last tab.
            Global.tabID = String.valueOf(BrowserApp.getDatabaseInstance().getLastTabID("AllTabs"));
        }
        // The counter counts the table that matches the current mode, incognito or normal.
        tvCounter.setText(String.valueOf(Global.isPrivate ? Global.getAllIncognitoTabs(this).size() : Global.getAllTabs(this).size()));
        // Another screen can set Global.URLToLoad before returning here; it is loaded once and
        // then cleared.
        if (!Global.URLToLoad.isEmpty()) {
            loadPage(Global.URLToLoad);
            Global.URLToLoad = "";
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate; this is how the page survives reCreate.
        mWebView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Cleared only if it still points at this instance, so a newer instance that has already
        // set mInstance keeps it.
        if (mInstance == this) mInstance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Full-screen video is closed first; back steps through page history only while the web
        // view, not the home grid, is shown; otherwise the activity's default back applies.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            webChromeClient.onHideCustomView();
        } else if (swipeContainer.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The extras of the screens that start this one: a URL to load (history, bookmarks), a new tab
     * or incognito tab that AllTabsActivity has just stored, a tab to show again, or the
     * incognito notification closing all incognito tabs.
     */
    private void handleIntent(Intent intent) {
        // Checked before the other extras, so a close intent is never handled as a tab request.
        if (intent.getBooleanExtra("isIncognitoClose", false)) {
            for (TabItems tab : Global.getAllIncognitoTabs(this)) {
                // Each incognito tab's saved state is stored under "_inc_" plus its id; tab 4, for
                // example, is removed under "_inc_4".
                FileUtils.deleteBundleInStorage(this, "_inc_" + tab.getId());
            }
            BrowserApp.getDatabaseInstance().deleteRecordsFromTable("AllinCognitoTabs");
            Utils.closeIncognitoNotification(this);
            // Only a screen showing an incognito tab has to leave it: it moves to the last normal
            // tab and shows the home grid.
            if (Global.isPrivate) {
                Global.isPrivate = false;
                Global.tabID = String.valueOf(BrowserApp.getDatabaseInstance().getLastTabID("AllTabs"));
                showHome();
            }
        } else if (intent.hasExtra("ADD_TAB")) {
            Global.isPrivate = false;
            Global.tabID = String.valueOf(newestTabID(Global.getAllTabs(this)));
            loadPage(intent.getStringExtra("ADD_TAB"));
        } else if (intent.hasExtra("ADD_TAB_INCOGNITO")) {
            Global.isPrivate = true;
            Global.tabID = "_inc_" + newestTabID(Global.getAllIncognitoTabs(this));
            // No page is loaded here; the notification offers closing all incognito tabs.
            Utils.makeIncognitoNotification(this);
        } else if (intent.hasExtra("TAB")) {
            // Global.tabID was set by the tab list; its saved state wins over its stored URL
            Bundle state = FileUtils.loadBundleFromStorage(this, Global.tabID);
            if (state != null && mWebView.restoreState(state) != null) {
                showWeb();
                showURL(intent.getStringExtra("TAB"));
            } else {
                // With no saved state, or one that fails to restore, the tab's stored URL is
                // loaded again.
                loadPage(intent.getStringExtra("TAB"));
            }
        } else if (intent.hasExtra("URL")) {
            loadPage(intent.getStringExtra("URL"));
        }
    }

    // The row AllTabsActivity has just added is the one with the highest id
    private int newestTabID(ArrayList<TabItems> tabs) {
        // Starts at 0, so an empty list gives 0; for ids 3, 7 and 5 it returns 7.
        int id = 0;
        for (TabItems tab : tabs) id = Math.max(id, tab.getId());
        return id;
    }

    private void setWebView() {
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
        edtFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the highlight search with the whole text; findNext and
                // findPrevious then step through its matches.
                mWebView.findAllAsync(s.toString());
            }
        });
    }

    /**
     * The preferences of the browsing settings and the clear-records dialog. A cache clear asked
     * for there runs once, here.
     */
    private void setWebSettings() {
        SharedPreferences pref = BrowserApp.getAppInfoPref();
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(pref.getBoolean(Constant.isZoomEnable, false));
        settings.setBuiltInZoomControls(pref.getBoolean(Constant.isZoomEnable, false));
        // Both settings come from one preference: on means images load automatically and are not
        // blocked, off means the reverse.
        settings.setLoadsImagesAutomatically(pref.getBoolean(Constant.isSetNetworkImage, true));
        settings.setBlockNetworkImage(!pref.getBoolean(Constant.isSetNetworkImage, true));
        // Stored as a percentage string: "100" is normal size, "150" makes text 1.5 times larger.
        settings.setTextZoom(Integer.parseInt(pref.getString(Constant.textZoomSize, "100")));
        // Data saving uses cached copies, even stale ones, before going to the network.
        settings.setCacheMode(pref.getBoolean(Constant.isSaveData, false) ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        if (pref.getBoolean(Constant.isCacheClear, false)) {
            mWebView.clearCache(true);
            // The flag is reset after clearing, so the cache is emptied once and not on every
            // resume.
            pref.edit().putBoolean(Constant.isCacheClear, false).apply();
        }
    }

    /**
     * Submitting the address bar loads or searches its text. Typing other than the shown address
     * asks for suggestions off the main thread; the answer is shown only if the text is unchanged.
     */
    private void setSearchBar() {
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only Enter or Go, submits the text.
                loadPage(edtSearch.getText().toString());
                return true;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String query = s.toString().trim();
                // Old suggestions are hidden on each edit until a fresh answer arrives.
                rvSuggestions.setVisibility(View.GONE);
                // showURL sets the bar to mUrl, which fires this watcher; the equality check keeps
                // that programmatic change from asking for suggestions.
                if (query.isEmpty() || query.equals(mUrl)) return;
                // Each edit starts its own thread because the network call may not run on the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<String> suggestions = getSuggestions(query);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Several requests can be running at once; an answer for text the
                                // user has since changed is dropped, so only the latest query is
                                // shown.
                                if (!query.equals(edtSearch.getText().toString().trim())) return;
                                rvSuggestions.setAdapter(new SuggestionsAdapter(HomeActivity.this, suggestions));
                                rvSuggestions.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    // The answer is toolbar XML: <CompleteSuggestion><suggestion data="..."/></CompleteSuggestion>
    private ArrayList<String> getSuggestions(String query) {
        ArrayList<String> suggestions = new ArrayList<>();
        // The query is URL-encoded before it is appended, and try-with-resources closes the
        // stream.
        try (InputStream in = new URL(API.getSuggestions + Uri.encode(query)).openStream()) {
            // The \A delimiter makes Scanner return the whole response as one token, and the
            // pattern captures the value of each data attribute.
            Matcher matcher = Pattern.compile("suggestion data=\"([^\"]*)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            while (matcher.find()) {
                // Html.fromHtml turns entities such as &amp; back into characters.
                suggestions.add(Html.fromHtml(matcher.group(1)).toString());
            }
        } catch (Exception e) {
            // Any failure is logged and the suggestions gathered so far are returned, so the
            // caller always gets a list, possibly empty.
            e.printStackTrace();
        }
        return suggestions;
    }

    /**
     * Text that Utils.checkURL accepts is loaded ("http://" added when it has no scheme); other
     * text is searched with the engine chosen in mSpinner. Empty text shows the home page.
     */
    void loadPage(String text) {
        String url = text.trim();
        rvSuggestions.setVisibility(View.GONE);
        Utils.hideKeyboard(this, edtSearch);
        // Checked after suggestions and keyboard are hidden, so empty input still dismisses them.
        if (url.isEmpty()) {
            showHome();
            return;
        }
        if (!Utils.checkURL(url)) {
            url = searchURLs[mSpinner.getSelectedItemPosition()] + Uri.encode(url);
        } else if (!url.contains("://")) {
            url = "http://" + url;
        }
        showWeb();
        mWebView.loadUrl(url);
        // The bar shows the final URL, not the typed text.
        showURL(url);
    }

    private void showURL(String url) {
        searchText = url;
        // mUrl is set before setText, so the address-bar watcher sees text equal to mUrl and asks
        // for no suggestions.
        mUrl = url;
        edtSearch.setText(url);
    }

    private void showWeb() {
        // The grid and the swipe container that holds the WebView are shown one at a time;
        // onBackPressed checks the container's visibility.
        rvSpeedDial.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.VISIBLE);
    }

    private void showHome() {
        swipeContainer.setVisibility(View.GONE);
        rvSpeedDial.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping "Add" (row 0) asks for a new speed dial, another tile loads its URL, a long press
     * edits or deletes it, and a drag stores the new order as the rows' positions.
     */
    private void setSpeedDials() {
        // The adapter keeps this list; reloadSpeedDials refills the same list in place.
        speedDialAdapter = new SpeedDialAdapterNew(this, BrowserApp.getDatabaseInstance().getAllSpeedDials());
        rvSpeedDial.setLayoutManager(new GridLayoutManager(this, 4));
        rvSpeedDial.setAdapter(speedDialAdapter);
        speedDialAdapter.attachToRecyclerView(rvSpeedDial);
        speedDialAdapter.setOnItemClickListener(new DragAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tile 0 is the "Add" tile, not a stored dial.
                if (position == 0) {
                    speedDialAdapter.showAddSpeedDial();
                } else {
                    loadPage(((SpeedDial) speedDialAdapter.getData().get(position)).getUrl());
                }
            }
        });
        speedDialAdapter.setOnItemLongClickListener(new DragAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Tile 0 gets no popup, so the Add tile cannot be edited or deleted.
                if (position > 0) speedDialAdapter.showLongClickPopup(view, position);
            }
        });
        speedDialAdapter.setOnItemDragListener(new DragAdapter.OnItemDragListener() {
            @Override
            public void onDrop(int from, int to) {
                // "Add" stays the first tile: a drag moving it is undone
                if (from == 0 || to == 0) {
                    reloadSpeedDials();
                    return;
                }
                // Every row is rewritten with its index as position; after dragging the tile at
                // index 3 to index 1, that tile is stored with position 1 and the two tiles it
                // passed with 2 and 3.
                for (int i = 0; i < speedDialAdapter.getData().size(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("position", i);
                    BrowserApp.getDatabaseInstance().updateSpeedDial("AllSpeedDials", cv, "id", ((SpeedDial) speedDialAdapter.getData().get(i)).getId());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void reloadSpeedDials() {
        // The adapter's own list is emptied and refilled, then the grid is redrawn.
        speedDialAdapter.getData().clear();
        speedDialAdapter.getData().addAll(BrowserApp.getDatabaseInstance().getAllSpeedDials());
        speedDialAdapter.notifyDataSetChanged();
    }

    // The Ad Block host list ships in the assets in hosts-file lines: "0.0.0.0 host"
    private void loadAdHosts() {
        // The set is static and outlives this screen, so later creations return here.
        if (adHosts != null) return;
        adHosts = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("adblock_hosts.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                StringBuilder host = new StringBuilder(line);
                StringBuilderUtils.replace(host, "0.0.0.0", "");
                StringBuilderUtils.trim(host);
                if (!StringBuilderUtils.isEmpty(host) && !StringBuilderUtils.startsWith(host, "#"))
                    adHosts.add(host.toString());
            }
        } catch (IOException e) {
            // The set keeps whatever hosts were read before the error.
            e.printStackTrace();
        }
    }

    // Fetched until a list is stored, so Utils.checkSupportedSites has data
    private void loadSupportedSites() {
        if (!BrowserApp.getAppInfoPref().getString(Constant.supportedSites, "").isEmpty()) return;
        APIClient.getClient().create(APIInterface.class).doGetSupportedSites().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // A null body is skipped, and a failure is only logged; the next onCreate asks
                // again because nothing was stored.
                if (response.body() != null) Utils.saveList(response.body());
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void findNext() {
        // true searches forward; findPrevious passes false to search backward.
        mWebView.findNext(true);
    }

    public void findPrevious() {
        mWebView.findNext(false);
    }

    public void findCancel() {
        findInPage(false);
    }

    public void refreshURL() {
        mWebView.reload();
    }

    public void downloadGlobal() {
        // Without the storage grant the request is shown and the button must be tapped again
        if (!checkPermissionStorage()) return;
        // mUrl is the page shown or last loaded, checked against the same list onPageFinished
        // uses.
        if (Utils.checkSupportedSites(mUrl)) {
            startActivity(new Intent(this, GlobalDownloadDetailsActivity.class).putExtra("url", mUrl));
        } else {
            Toast.makeText(this, "This site is not supported", Toast.LENGTH_SHORT).show();
        }
    }

    // The tab's WebView state is kept under its key (Global.tabID) for when the tab is shown again
    public void tabsClick() {
        Bundle state = new Bundle();
        // Saved before openAllTabs so the tab list's "TAB" intent can restore this tab from
        // storage.
        mWebView.saveState(state);
        FileUtils.saveBundleInStorage(this, Global.tabID, state);
        openAllTabs();
    }

    public void homeClick() {
        showHome();
    }

    public void backURLsLoad() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // showWeb brings the page back if the home grid was covering it.
            showWeb();
        }
    }

    public void nextURLsLoad() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
            showWeb();
        }
    }

    public void showCenterPopup() {
        showCenterMenu();
    }

    /**
     * Tools > Find on page: shows or hides the find bar of the shown browser screen.
     */
    public static void findInPage(boolean show) {
        // Does nothing while no browser screen exists.
        if (mInstance == null) return;
        mInstance.llFindBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mInstance.edtFind.requestFocus();
        } else {
            // Emptying the text also fires edtFind's watcher, which runs findAllAsync on the empty
            // string before the matches are cleared.
            mInstance.edtFind.setText("");
            mInstance.mWebView.clearMatches();
            Utils.hideKeyboard(mInstance, mInstance.edtFind);
        }
    }

    public static void savePage(Context context) {
        // mUrl is static, so this works from any context, even with no live browser screen.
        context.startService(new Intent(context, SaveService.class).putExtra(Intent.EXTRA_TEXT, mUrl));
    }

    /**
     * Menu Day/Dark mode, after the new theme is stored: ThemeChangeActivity shows while the
     * browser screen is rebuilt in it (BaseActivity.onCreate applies the stored theme); the page is
     * kept through onSaveInstanceState.
     */
    public static void reCreate(Context context, Resources.Theme theme) {
        context.startActivity(new Intent(context, ThemeChangeActivity.class));
        // With no live browser screen, only the cover screen is started.
        if (mInstance != null) mInstance.recreate();
    }

    // Menu "Full Screen": toggles the status bar of the browser screen
    public static void toggleFullScreen() {
        // The XOR flips the fullscreen bit and the mask limits the change to that bit: if it is
        // set it is cleared, if clear it is set.
        if (mInstance != null) mInstance.getWindow().setFlags(mInstance.getWindow().getAttributes().flags
                ^ WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
