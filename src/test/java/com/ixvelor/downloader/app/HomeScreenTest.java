/*
 * Drives HomeActivity through its views with Robolectric: the address bar, history, bar buttons
 * and menu, speed dials, the Add to dialog, downloads and web settings. Each test begins with
 * start(), which marks the terms accepted before Host launches the app. The tests then act through
 * private helpers that click or pick menu entries by grid position and idle the main looper, so
 * posted work has run before each assertion. Page loads are reported through Host.pageLoads.
 * Started services and activities are found by draining the shadow's intent queue.
 */
package com.ixvelor.downloader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ixvelor.downloader.app.backgroundservices.FloatingWidgetService2;
import com.ixvelor.downloader.app.backgroundservices.GlobalDownloadDetailsActivity;
import com.ixvelor.downloader.app.database.DbBitmapUtility;
import com.ixvelor.downloader.app.model.Bookmark;
import com.ixvelor.downloader.app.model.History;
import com.ixvelor.downloader.app.model.SpeedDial;
import com.ixvelor.downloader.app.services.SaveService;
import com.ixvelor.downloader.app.utils.Constant;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    // Speed dials fetch favicons from their sites: a closed local proxy keeps the tests off the net
    @BeforeClass
    public static void noNetwork() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    @AfterClass
    public static void network() {
        // Only the host is cleared; without a host, the leftover port property has no effect.
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void addressBarLoadsUrlsSearchesAndSuggestions() throws Exception {
        HomeActivity home = start();
        assertEquals("http://example.org/a", type(home, "example.org/a"));
        assertEquals("http://example.org/a", HomeActivity.searchText);
        // Index 1 of the engine spinner selects the Yahoo search URL that the next assertion
        // expects.
        home.mSpinner.setSelection(1);
        assertEquals("https://search.yahoo.com/search?p=cats", type(home, "cats"));

        ((EditText) home.findViewById(R.id.edtSearch)).setText("ca");
        RecyclerView list = home.findViewById(R.id.rvSuggestions);
        // Suggestions arrive asynchronously, so waitFor polls until the list is visible and has
        // rows.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        TextView first = list.getChildAt(0).findViewById(R.id.tvSuggestions);
        assertTrue(first.getText().toString().startsWith("ca"));
        // A tapped suggestion is searched with the engine still set to Yahoo, and the list is then
        // hidden.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://search.yahoo.com/search?p=" + first.getText(), shadowOf(home.mWebView).getLastLoadedUrl());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void finishedPagesGoToHistoryExceptInAnIncognitoTab() throws Exception {
        HomeActivity home = start();
        visit(home, "example.org/a", "Page A");
        visit(home, "example.org/b", "Page B");
        String rows = "";
        // Each history row is joined as "title url;", so one contains check per page proves that
        // both title and URL were stored.
        for (History h : BrowserApp.getDatabaseInstance().getAllHistories()) rows += h.getTitle() + " " + h.getOriginalURL() + ";";
        assertTrue(rows, rows.contains("Page A http://example.org/a;") && rows.contains("Page B http://example.org/b;"));

        // Page C loads in a new incognito tab; the count staying at 2 shows that no row was added
        // for it.
        visit(incognito(home), "example.org/c", "Page C");
        assertEquals(2, BrowserApp.getDatabaseInstance().getAllHistories().size());
    }

    // Tabs screen > menu > "Add incognito tab"; returns the home screen of the new tab
    private static HomeActivity incognito(HomeActivity home) {
        home.findViewById(R.id.relTabs).performClick();
        // Host.follow returns the activity that the click started, here the tabs screen.
        Activity tabs = Host.follow(home);
        tabs.findViewById(R.id.ivMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item found by id, standing for a tap on
        // that entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.actionAddIncognito));
        return (HomeActivity) Host.follow(tabs);
    }

    @Test
    public void barButtonsAndMenuDriveThePage() throws Exception {
        HomeActivity home = start();
        var web = shadowOf(home.mWebView);
        // Each visited page is pushed onto the shadow WebView's history, so back and forward have
        // entries to move between.
        web.pushEntryToHistory(visit(home, "example.org/a", "Page A"));
        web.pushEntryToHistory(visit(home, "example.org/b", "Page B"));
        click(home, R.id.ivPrevious);
        click(home, R.id.ivNext);
        click(home, R.id.ivRefresh);
        // One call each proves every button reached the WebView exactly once.
        assertEquals("1 1 1", web.getGoBackInvocations() + " " + web.getGoForwardInvocations() + " " + web.getReloadInvocations());
        click(home, R.id.ivHome);
        assertTrue(shown(home, R.id.rvSpeedDial) && !shown(home, R.id.swipeContainer));

        // Tools > Find on page, then the bar's cancel
        menu(home, 3);
        // Entry 0 of the Tools sub-grid opens the find bar.
        pick(R.id.mMenuSubGridView, 0);
        assertTrue(shown(home, R.id.llFindBar));
        EditText find = home.findViewById(R.id.edtFind);
        find.setText("needle");
        // Cancel both hides the bar and clears the typed text.
        click(home, R.id.ivFindCancel);
        assertTrue(!shown(home, R.id.llFindBar) && find.getText().length() == 0);

        // Full Screen toggles; a page's full-screen video covers the browser until back
        menu(home, 9);
        // The first toggle sets FLAG_FULLSCREEN and the second clears it.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        menu(home, 9);
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        boolean[] hidden = {false};
        // The callback records that it ran, so the test can see that back dismissed the video
        // through it.
        home.webChromeClient.onShowCustomView(new View(home), () -> hidden[0] = true);
        assertTrue(shown(home, R.id.videoLayout) && !shown(home, R.id.nonVideoLayout));
        // While a custom view shows, back closes the video rather than leaving the page, and the
        // normal layout returns.
        home.onBackPressed();
        assertTrue(hidden[0] && shown(home, R.id.nonVideoLayout));

        // Ad Block (on by default) empties ad host requests only while on
        assertEquals(-1, request(home, "https://ads.doubleclick.net/x.js").getData().read());
        assertNull(request(home, "https://example.org/x.js"));
        menu(home, 4);
        // After the menu turns Ad Block off, the same ad URL is no longer intercepted.
        assertNull(request(home, "https://ads.doubleclick.net/x.js"));

        // Dark Mode: ThemeChangeActivity shows while the browser is rebuilt dark, on the same page
        menu(home, 6);
        // Checks that the last activity started is ThemeChangeActivity.
        started(home, false, ThemeChangeActivity.class);
        // Idling runs the posted rebuild, after which a different HomeActivity is resumed.
        ShadowLooper.idleMainLooper();
        HomeActivity dark = null;
        // Keeps the last resumed HomeActivity found, which must be a new instance.
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (shown instanceof HomeActivity) dark = (HomeActivity) shown;
        }
        assertTrue(dark != home);
        TypedValue light = new TypedValue();
        dark.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        // isLightTheme resolving to 0 means the rebuilt browser uses the dark theme.
        assertEquals(0, light.data);
        // The rebuilt browser still shows Page B's address.
        assertEquals("http://example.org/b", ((EditText) dark.findViewById(R.id.edtSearch)).getText().toString());
    }

    @Test
    public void speedDialsAreAddedEditedDeletedAndReorderedAcrossARestart() throws Exception {
        HomeActivity home = start();
        // Text that is not a URL is refused with this toast, and no tile is added.
        assertEquals("Please enter valid Data!", addDial(home, "Example", "not a url"));
        addDial(home, "Example", "http://example.org");
        assertTrue(Host.screenText(home).contains("Example"));
        addDial(home, "Other", "http://example.net");
        addDial(home, "Gone", "http://example.com");

        // Entry 0 is Edit, which opens a dialog with the tile's fields.
        popup(home, "Example", 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtTitle)).setText("Docs");
        ((EditText) edit.findViewById(R.id.edtURL)).setText("http://example.org/docs");
        // tvModify stores the new title and URL, so "Example" becomes "Docs".
        edit.findViewById(R.id.tvModify).performClick();
        ShadowLooper.idleMainLooper();
        popup(home, "Gone", 1);
        // Order before the move is [Add, Docs, Other], since Gone was deleted. Moving position 2
        // to 1 gives [Add, Other, Docs]; position 0 stays the Add tile.
        home.speedDialAdapter.moveItem(2, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("[Add, Other, Docs]", dials(home));
        // A fresh activity rebuilt from the database shows the same order, so the move was stored
        // and not only kept in the adapter.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("[Add, Other, Docs]", dials(again));
        // Docs, redrawn where Other showed a favicon, shows the globe
        ContentValues favicon = new ContentValues();
        favicon.put("favicon", DbBitmapUtility.getBytes(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        // Writes a favicon into Other's row, using the id taken from adapter index 1.
        BrowserApp.getDatabaseInstance().updateSpeedDial("AllSpeedDials", favicon, "id", ((SpeedDial) again.speedDialAdapter.getData().get(1)).getId());
        // The same action that DownloadSpeedDialTask sends reloads the grid from the database.
        again.sendBroadcast(new Intent("addSpeedDials"));
        ShadowLooper.idleMainLooper();
        // Deleting Other moves Docs up into the tile position that showed a favicon.
        popup(again, "Other", 1);
        assertEquals(R.mipmap.ic_global, shadowOf(((ImageView) tile(again, "Docs").findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        // A plain click, unlike the long press in popup, loads the dial's URL.
        tile(again, "Docs").performClick();
        assertEquals("http://example.org/docs", shadowOf(again.mWebView).getLastLoadedUrl());
    }

    @Test
    public void addToDialogBookmarksTheLoadedPageAndAddsASpeedDial() throws Exception {
        HomeActivity home = start();
        visit(home, "example.org/a", "Page A");
        Dialog addTo = addTo(home);
        // With the title field left as shown, the bookmark takes the page's title.
        addTo.findViewById(R.id.llBookmark).performClick();
        // speed dial switched on, off and on again: one dial
        for (int i = 0; i < 3; i++) addTo.findViewById(R.id.llSpeedDial).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Page A", bookmark().getTitle());
        assertEquals("[Add, Example]", dials(home));

        // an empty title is refused and leaves the icon; renamed: switched off and on again with a new title
        addTo = addTo(home);
        ((EditText) addTo.findViewById(R.id.edtTitleOfSite)).setText("");
        addTo.findViewById(R.id.llBookmark).performClick();
        assertEquals("Please enter title!", ShadowToast.getTextOfLatestToast());
        // The bookmark icon keeps the tag "1" it had, since the refused click changed nothing.
        assertEquals("1", addTo.findViewById(R.id.ivBookmark).getTag());
        addTo = addTo(home);
        ((EditText) addTo.findViewById(R.id.edtTitleOfSite)).setText("Docs");
        // The first click removes the existing bookmark and the second adds it back under the new
        // title, so one row remains.
        addTo.findViewById(R.id.llBookmark).performClick();
        addTo.findViewById(R.id.llBookmark).performClick();
        assertEquals(1, BrowserApp.getDatabaseInstance().getAllBookmarks().size());
        assertEquals("Docs", bookmark().getTitle());
        // One more toggle from a fresh dialog removes it.
        addTo(home).findViewById(R.id.llBookmark).performClick();
        assertNull(bookmark());

        // a page of an incognito tab has no history row: Add to shows nothing
        HomeActivity incognito = incognito(home);
        visit(incognito, "example.org/c", "Page C");
        // Without a history row, the dialog lacks the bookmark entry and findViewById returns
        // null.
        assertNull(addTo(incognito).findViewById(R.id.llBookmark));
    }

    @Test
    public void downloadSaveAndWebSettingsFollowTheSiteAndPreferences() throws Exception {
        // The preferences are written before start() so the WebView is set up from them when it is
        // created.
        BrowserApp.getAppInfoPref().edit().putString(Constant.textZoomSize, "150").putBoolean(Constant.isSetNetworkImage, false)
                .putBoolean(Constant.isZoomEnable, true).putBoolean(Constant.isCacheClear, true).apply();
        HomeActivity home = start();
        var settings = home.mWebView.getSettings();
        assertEquals(150, settings.getTextZoom());
        assertTrue(!settings.getLoadsImagesAutomatically() && settings.getBuiltInZoomControls());
        assertTrue(shadowOf(home.mWebView).wasClearCacheCalled());
        // The cache-clear flag is reset after clearing, so the cache is cleared only on that
        // start.
        assertFalse(BrowserApp.getAppInfoPref().getBoolean(Constant.isCacheClear, true));

        // Storage write is granted for the download and save actions below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The supported-site list is filled asynchronously after start, so the test waits until it
        // is stored.
        waitFor(() -> !BrowserApp.getAppInfoPref().getString(Constant.supportedSites, "").isEmpty());
        visit(home, "example.org/a", "Page A");
        click(home, R.id.ivDownload);
        // example.org is not in that list, so the download button only shows this toast.
        assertEquals("This site is not supported", ShadowToast.getTextOfLatestToast());

        String video = Host.server().url() + "video";
        // The stub server's /video page starts FloatingWidgetService2 with its URL once loaded.
        visit(home, video, "Video");
        assertEquals(video, started(home, true, FloatingWidgetService2.class).getStringExtra("url"));
        click(home, R.id.ivDownload);
        // On a supported page, the download button opens GlobalDownloadDetailsActivity with the
        // page URL.
        assertEquals(video, started(home, false, GlobalDownloadDetailsActivity.class).getStringExtra("url"));
        menu(home, 7);
        // Menu entry 7 hands the URL to SaveService as EXTRA_TEXT.
        assertEquals(video, started(home, true, SaveService.class).getStringExtra(Intent.EXTRA_TEXT));
    }

    private static HomeActivity start() throws Exception {
        // The terms flag is set before launch so the cast to HomeActivity holds for the screen
        // that shows.
        BrowserApp.getAppInfoPref().edit().putBoolean(Constant.isTermAccepted, true).apply();
        return (HomeActivity) Host.start();
    }

    // The address bar as typed and submitted with the keyboard's Go; returns the URL loaded
    private static String type(HomeActivity home, String text) {
        EditText bar = home.findViewById(R.id.edtSearch);
        bar.setText(text);
        // Sends the keyboard's Go action; idling then runs the load it triggers.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        return shadowOf(home.mWebView).getLastLoadedUrl();
    }

    private static String visit(HomeActivity home, String text, String title) {
        type(home, text);
        // Returns what Host.pageLoads gives back after reporting the page as loaded under this
        // title, which callers push into history.
        return Host.pageLoads(home, title);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after every click lets handlers posted to the main looper run before anything is
        // asserted.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Entries by position in the main grid, as used here: 3 Tools, 4 Ad Block, 5 Add to, 6 Dark
     * Mode, 7 Save, 9 Full Screen.
     */
    private static void menu(HomeActivity home, int entry) {
        click(home, R.id.ivMenu);
        pick(R.id.mMenuGridView, entry);
    }

    private static void pick(int grid, int entry) {
        ((GridView) ShadowDialog.getLatestDialog().findViewById(grid)).performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(Activity activity, int id) {
        // Checks only this view's own visibility flag, not its parents'.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Dialog addTo(HomeActivity home) {
        menu(home, 5);
        return ShadowDialog.getLatestDialog();
    }

    private static Bookmark bookmark() {
        // Looks up the bookmark by Page A's URL, giving null once it has been removed.
        return BrowserApp.getDatabaseInstance().getBookmark("http://example.org/a");
    }

    // The "Add" tile's dialog, filled and confirmed; returns the toast it left
    private static String addDial(HomeActivity home, String title, String url) {
        tile(home, "Add").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTitleSpeedDial)).setText(title);
        ((EditText) dialog.findViewById(R.id.edtURLSpeedDial)).setText(url);
        dialog.findViewById(R.id.tvAdd).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the latest toast shown by anything, so an add that shows none returns an older
        // text.
        return ShadowToast.getTextOfLatestToast();
    }

    // Long press on a tile (no page loads) and the popup's entry (0 Edit, 1 Delete)
    private static void popup(HomeActivity home, String tile, int entry) {
        Host.longPress(tile(home, tile));
        // A long press must not load the dial; null means nothing has loaded on this WebView yet.
        assertNull(shadowOf(home.mWebView).getLastLoadedUrl());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(entry));
        ShadowLooper.idleMainLooper();
    }

    private static View tile(HomeActivity home, String title) {
        // viewWithText finds the title view, and its parent is the tile that takes clicks.
        return (View) Host.viewWithText(home.rvSpeedDial, title).getParent();
    }

    private static String dials(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        // Reads titles from the adapter data rather than the views, so tiles off screen count too;
        // the first entry is the Add tile.
        for (Object dial : home.speedDialAdapter.getData()) titles.add(((SpeedDial) dial).getTitle());
        return titles.toString();
    }

    // The last service (or activity) the app started, of the given class
    private static Intent started(HomeActivity home, boolean service, Class<?> type) {
        Intent intent, last = null;
        while ((intent = service ? shadowOf(home).getNextStartedService() : shadowOf(home).getNextStartedActivity()) != null) last = intent;
        assertEquals(type.getName(), last.getComponent().getClassName());
        return last;
    }

    private static WebResourceResponse request(HomeActivity home, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // Calls shouldInterceptRequest directly, without a real page load.
        return home.webViewClient.shouldInterceptRequest(home.mWebView, request);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 200 rounds of idling plus a 50 ms sleep, about 10 seconds, before the final
        // assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
