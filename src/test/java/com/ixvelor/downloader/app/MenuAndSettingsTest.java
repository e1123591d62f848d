package com.ixvelor.downloader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvelor.downloader.app.download.process.DownloadLimit;
import com.ixvelor.downloader.app.settings.BrowsingSettingsActivity;
import com.ixvelor.downloader.app.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {

    @Test
    public void historyListsVisitedPagesRemovesOneForGoodAndLoadsATappedOne() throws Exception {
        HomeActivity home = home();
        visit(home, "example.org/a", "Page A");
        visit(home, "example.org/b", "Page B");
        Activity list = pick(home, 0);
        assertTrue(Host.screenText(list).containsAll(Arrays.asList("Page A", "Page B")));

        row(list, R.id.rvHistory, "Page B").findViewById(R.id.icRemove).performClick();
        list = pick(home, 0);
        assertFalse(Host.screenText(list).contains("Page B"));
        row(list, R.id.rvHistory, "Page A").performClick();
        assertTrue(list.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals("http://example.org/a", shadowOf(home.mWebView).getLastLoadedUrl());
    }

    @Test
    public void bookmarkEditChecksItsFieldsAndKeepsTheEditAndDeleteRemovesIt() throws Exception {
        HomeActivity home = home();
        visit(home, "example.org/d", "Draft");
        pick(home, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.llBookmark).performClick();

        Activity list = pick(home, 0);
        Dialog edit = popup(row(list, R.id.rvBookmarks, "Draft"), "Edit");
        EditText title = edit.findViewById(R.id.edtTitle);
        EditText url = edit.findViewById(R.id.edtURL);
        title.setText(" ");
        edit.findViewById(R.id.tvModify).performClick();
        assertEquals("Please enter title!", ShadowToast.getTextOfLatestToast());
        title.setText("Docs");
        url.setText("");
        edit.findViewById(R.id.tvModify).performClick();
        assertEquals("Please enter URL!", ShadowToast.getTextOfLatestToast());
        url.setText("http://example.org/docs");
        edit.findViewById(R.id.tvModify).performClick();

        list = pick(home, 0);
        View bookmarks = list.findViewById(R.id.rvBookmarks);
        assertEquals(Arrays.asList("Docs", "http://example.org/docs"), Host.screenText(bookmarks));
        popup(row(list, R.id.rvBookmarks, "Docs"), "Delete");
        assertTrue(Host.screenText(pick(home, 0).findViewById(R.id.rvBookmarks)).isEmpty());
    }

    @Test
    public void browsingSettingsReachTheHomeWebView() throws Exception {
        HomeActivity home = home();
        Activity settings = settings(home);
        settings.findViewById(R.id.tvBrowsingSettings).performClick();
        Activity browsing = Host.follow(settings);
        assertTrue(browsing instanceof BrowsingSettingsActivity);
        browsing.findViewById(R.id.swZoomButtons).performClick();
        browsing.findViewById(R.id.swShowImages).performClick();
        browsing.findViewById(R.id.swSaveData).performClick();
        ((Spinner) browsing.findViewById(R.id.spTextZoom)).setSelection(14);
        ShadowLooper.idleMainLooper();

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        WebSettings web = home.mWebView.getSettings();
        assertEquals(150, web.getTextZoom());
        assertTrue(web.getBuiltInZoomControls());
        assertTrue(web.getBlockNetworkImage());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getCacheMode());
    }

    @Test
    public void clearRecordsClearsCacheHistoryFormsAndCookies() throws Exception {
        HomeActivity home = home();
        visit(home, "example.org/a", "Page A");
        CookieManager.getInstance().setCookie("http://example.org", "k=v");
        settings(home).findViewById(R.id.tvClearRecords).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.cbCache, R.id.cbHistory, R.id.cbForms, R.id.cbCookies}) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.tvClear).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(BrowserApp.getDatabaseInstance().getAllHistories().isEmpty());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(shadowOf(WebViewDatabase.getInstance(home)).wasClearFormDataCalled());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(shadowOf(home.mWebView).wasClearCacheCalled());
        assertFalse(BrowserApp.getAppInfoPref().getBoolean(Constant.isCacheClear, true));
    }

    @Test
    public void downloadLimitChosenInSettingsIsTheOneDownloadLimitKeeps() throws Exception {
        Activity settings = settings(home());
        TextView limit = settings.findViewById(R.id.tvDownloadLimit);
        limit.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Concurrent downloads: 2", limit.getText().toString());

        DownloadLimit.runningDownload.clear();
        for (int id = 1; id <= 3; id++) DownloadLimit.addToRunning(id);
        assertEquals(Arrays.asList(1, 2), DownloadLimit.runningDownload);
    }

    @Test
    public void toolsFindAndCopyShareAndFullScreenActOnTheCurrentPage() throws Exception {
        HomeActivity home = home();
        visit(home, "example.org/a", "Page A");
        Dialog menu = menu(home);
        item(menu, R.id.mMenuGridView, 3);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mMenuSubGridView).getVisibility());
        item(menu, R.id.mMenuSubGridView, 0);
        assertEquals(View.VISIBLE, home.llFindBar.getVisibility());

        item(menu(home), R.id.mMenuGridView, 3);
        item(ShadowDialog.getLatestDialog(), R.id.mMenuSubGridView, 1);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());

        item(menu(home), R.id.mMenuGridView, 8);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.org/a", share.getStringExtra(Intent.EXTRA_TEXT));

        item(menu(home), R.id.mMenuGridView, 9);
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void adBlockAndModeEntriesFlipTheirPreferencesAndTheirLooks() throws Exception {
        HomeActivity home = home();
        Dialog menu = menu(home);
        item(menu, R.id.mMenuGridView, 4);
        assertFalse(BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, true));
        assertTrue(menu.isShowing());
        assertEquals(R.mipmap.ic_ad_block_dark, iconOf(menu, 4));
        item(menu, R.id.mMenuGridView, 4);
        assertTrue(BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, false));
        assertEquals(R.mipmap.ic_ad_block_light, iconOf(menu, 4));

        assertEquals("Dark\nMode", labelOf(menu, 6));
        item(menu, R.id.mMenuGridView, 6);
        assertTrue(BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false));
        assertTrue(Host.follow(home) instanceof ThemeChangeActivity);
        assertEquals("Day\nMode", labelOf(menu(Host.start()), 6));
    }

    @Test
    public void powerIconExitsOnASecondPressInTheSameMenu() throws Exception {
        HomeActivity home = home();
        Dialog menu = menu(home);
        menu.findViewById(R.id.ivShutDown).performClick();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.ivClose).performClick();
        menu = menu(home);
        menu.findViewById(R.id.ivShutDown).performClick();
        assertFalse(home.isFinishing());
        menu.findViewById(R.id.ivShutDown).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(shadows = AdAsks.class, instrumentedPackages = "com.google.android.gms.ads")
    public void downloadsEntryOpensDownloadsAndAsksForAnAdOnVisitsOneFourSeven() throws Exception {
        HomeActivity home = home();
        AdAsks.asks.clear();
        for (int visit = 1; visit <= 7; visit++) {
            AdAsks.visit = visit;
            item(menu(home), R.id.mMenuGridView, 2);
            assertEquals(".download.DownloadActivity",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(1, 4, 7), AdAsks.asks);
    }

    @Test
    public void findInPageScreenShowsEnginesAndReturnsHomeOrOpensTheMenu() throws Exception {
        HomeActivity home = home();
        assertNotNull(home.getPackageManager().getActivityInfo(new android.content.ComponentName(home, FindInPageActivity.class), 0));
        for (int id : new int[]{R.id.ivCancel, R.id.ivHome}) {
            Activity find = Robolectric.buildActivity(FindInPageActivity.class).setup().get();
            assertEquals(3, ((Spinner) find.findViewById(R.id.spSearchEngine)).getAdapter().getCount());
            find.findViewById(id).performClick();
            assertTrue(find.isFinishing());
            assertTrue(Host.follow(find) instanceof HomeActivity);
        }
        Activity find = Robolectric.buildActivity(FindInPageActivity.class).setup().get();
        assertNotNull(menu(find).findViewById(R.id.mMenuGridView));
    }

    @Implements(InterstitialAd.class)
    public static class AdAsks {
        static List<Integer> asks = new ArrayList<>();
        static int visit;

        @Implementation
        protected void loadAd(AdRequest request) {
            asks.add(visit);
        }
    }

    private static HomeActivity home() throws Exception {
        Activity terms = Host.start();
        Host.viewWithText(terms.getWindow().getDecorView(), "Accept and Enter").performClick();
        return (HomeActivity) Host.follow(terms);
    }

    private static void visit(HomeActivity home, String url, String title) {
        home.loadPage(url);
        Host.pageLoads(home, title);
    }

    private static Dialog menu(Activity activity) {
        activity.findViewById(R.id.ivMenu).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void item(Dialog menu, int grid, int position) {
        GridView view = menu.findViewById(grid);
        view.performItemClick(view.getChildAt(position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The menu entry at the position, then the activity it opens. */
    private static Activity pick(HomeActivity home, int position) {
        item(menu(home), R.id.mMenuGridView, position);
        return Host.follow(home);
    }

    private static Activity settings(HomeActivity home) {
        menu(home).findViewById(R.id.ivSettings).performClick();
        return Host.follow(home);
    }

    private static View entry(Dialog menu, int position) {
        GridView grid = menu.findViewById(R.id.mMenuGridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int iconOf(Dialog menu, int position) {
        ImageView icon = entry(menu, position).findViewById(R.id.ivIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String labelOf(Dialog menu, int position) {
        return ((TextView) entry(menu, position).findViewById(R.id.tvName)).getText().toString();
    }

    private static View row(Activity list, int id, String text) {
        RecyclerView rv = list.findViewById(id);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Host.viewWithText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Long-presses the row and picks the popup entry; returns the dialog that shows then. */
    private static Dialog popup(View row, String title) {
        row.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }
}
