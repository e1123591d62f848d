/*
 * Robolectric tests that drive the browser's home menu, history and bookmark lists, settings
 * screens and tool entries the way a user would. Each test passes the terms screen through home(),
 * taps menu entries by grid position and follows the activities they start. It then checks the
 * screen, stored preferences, WebView settings or started intents. The helpers keep no instance
 * state. They read Robolectric's latest dialog, toast and popup, and its queue of started
 * activities, so each result must be read right after the tap that made it.
 */
package com.ixvelor.downloader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvelor.downloader.app.download.process.DownloadLimit;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixvelor.downloader.app.Host.follow;
import static com.ixvelor.downloader.app.Host.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {

    @Test
    public void historyListsPagesRemovesOneForGoodAndLoadsATappedOne() throws Exception {
        // A fresh launch with the terms accepted, so the menu button exists.
        HomeActivity home = home();
        visit(home, "example.org/a", "Page A");
        visit(home, "example.org/b", "Page B");
        // Menu entry 0 opens the list screen. Both visited titles must appear, which shows that
        // each finished page load was recorded.
        Activity list = pick(home, 0);
        assertTrue(screenText(list).containsAll(Arrays.asList("Page A", "Page B")));

        // The list is opened again after the remove tap, so the assertion reads a newly built
        // screen and shows the removal was stored, not just hidden.
        row(list, R.id.rvHistory, "Page B").findViewById(R.id.icRemove).performClick();
        list = pick(home, 0);
        assertFalse(screenText(list).contains("Page B"));
        // Tapping a row hands the page back to home, but follow() does not resume home. resume()
        // runs onResume, where the requested page is loaded, before the URL is read.
        row(list, R.id.rvHistory, "Page A").performClick();
        resume(home);
        assertEquals("http://example.org/a", shadowOf(home.mWebView).getLastLoadedUrl());
    }

    @Test
    public void bookmarkEditIsCheckedAndKeptAndDeleteRemovesIt() throws Exception {
        HomeActivity home = home();
        // The page must be loaded and titled first, so there is a current page to bookmark.
        visit(home, "example.org/d", "Draft");
        pick(home, 5);
        // Menu entry 5 shows a dialog, and its llBookmark view adds the current page as a
        // bookmark.
        ShadowDialog.getLatestDialog().findViewById(R.id.llBookmark).performClick();

        // The long press on the "Draft" row offers Edit, which opens the edit dialog that modify()
        // then fills.
        Dialog edit = popup(row(pick(home, 0), R.id.rvBookmarks, "Draft"), "Edit");
        // A title of a single space counts as empty, so blank input is rejected as well as the
        // empty string.
        assertEquals("Please enter title!", modify(edit, " ", "http://example.org/d"));
        assertEquals("Please enter URL!", modify(edit, "Docs", ""));
        // This pair is valid; its toast is not checked, and the saved values are read from the
        // reopened list below.
        modify(edit, "Docs", "http://example.org/docs");

        Activity list = pick(home, 0);
        // The bookmark row shows exactly two texts, the title first and then the URL.
        assertEquals(Arrays.asList("Docs", "http://example.org/docs"), screenText(list.findViewById(R.id.rvBookmarks)));
        popup(row(list, R.id.rvBookmarks, "Docs"), "Delete");
        // After Delete, a reopened list has no visible text at all in the bookmarks recycler.
        assertTrue(screenText(pick(home, 0).findViewById(R.id.rvBookmarks)).isEmpty());
    }

    @Test
    public void browsingSettingsReachTheHomeWebView() throws Exception {
        HomeActivity home = home();
        // settings() taps the menu's settings icon and follows to the screen it starts.
        Activity settings = settings(home);
        settings.findViewById(R.id.tvBrowsingSettings).performClick();
        Activity browsing = follow(settings);
        // Each switch is clicked once. The assertions below show that the zoom and save-data
        // switches end on and that images end blocked.
        for (int id : new int[]{R.id.swZoomButtons, R.id.swShowImages, R.id.swSaveData}) {
            browsing.findViewById(id).performClick();
        }
        ((Spinner) browsing.findViewById(R.id.spTextZoom)).setSelection(14);
        // Idling lets the spinner's posted selection callback run and store the choice.
        ShadowLooper.idleMainLooper();

        // Home applies the stored browsing settings when it resumes, so they are read only after
        // resume().
        resume(home);
        WebSettings web = home.mWebView.getSettings();
        assertEquals(150, web.getTextZoom());
        assertTrue(web.getBuiltInZoomControls() && web.getBlockNetworkImage());
        // Save data shows up as the cache-else-network cache mode.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getCacheMode());
        // reopened, the screen shows the stored setting
        settings.findViewById(R.id.tvBrowsingSettings).performClick();
        // A second tap builds a new browsing screen, whose save-data switch must be initialised
        // from the stored value.
        assertTrue(((Switch) follow(settings).findViewById(R.id.swSaveData)).isChecked());
    }

    @Test
    public void clearRecordsClearsCacheHistoryFormsAndCookies() throws Exception {
        HomeActivity home = home();
        // A history row, a cookie and a file in the cache dir give each clear option something to
        // remove.
        visit(home, "example.org/a", "Page A");
        CookieManager.getInstance().setCookie("http://example.org", "k=v");
        File cached = new File(home.getCacheDir(), "page");
        assertTrue(cached.createNewFile());
        settings(home).findViewById(R.id.tvClearRecords).performClick();
        // the dialog's views are attached before a tap, as on a device (ButterKnife's debounce)
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The four boxes are ticked before tvClear. Clear is tapped last because it acts on
        // whatever is ticked at that moment.
        for (int id : new int[]{R.id.cbCache, R.id.cbHistory, R.id.cbForms, R.id.cbCookies, R.id.tvClear}) {
            dialog.findViewById(id).performClick();
        }
        // Lets any work the clear posted to the main thread finish before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(BrowserApp.getDatabaseInstance().getAllHistories().isEmpty() && !cached.exists());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(shadowOf(WebViewDatabase.getInstance(home)).wasClearFormDataCalled());
        // The WebView cache is only cleared once home resumes.
        resume(home);
        assertTrue(shadowOf(home.mWebView).wasClearCacheCalled());
        // Reading with a default of true and getting false shows a stored false after resume.
        assertFalse(BrowserApp.getAppInfoPref().getBoolean(Constant.isCacheClear, true));
    }

    @Test
    public void downloadLimitChosenInSettingsIsTheOneDownloadLimitKeeps() throws Exception {
        TextView limit = settings(home()).findViewById(R.id.tvDownloadLimit);
        // The default concurrency limit is 5.
        assertEquals("Concurrent downloads: 5", limit.getText().toString());
        // Picks list row 1 of the dialog that opens, which the label then shows as a limit of 2.
        limit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Concurrent downloads: 2", limit.getText().toString());

        // runningDownload is static and lives beyond this test, so it is emptied first. It is
        // copied and emptied again before the assertion can throw.
        DownloadLimit.runningDownload.clear();
        for (int id = 1; id <= 3; id++) DownloadLimit.addToRunning(id);
        List<Integer> running = new ArrayList<>(DownloadLimit.runningDownload);
        DownloadLimit.runningDownload.clear();
        // With a limit of 2, adding ids 1, 2 and 3 keeps only the first two.
        assertEquals(Arrays.asList(1, 2), running);
    }

    @Test
    public void toolsCopyAndShareSendTheCurrentPage() throws Exception {
        HomeActivity home = home();
        visit(home, "example.org/a", "Page A");
        Dialog menu = menu(home);
        // Grid entry 3 does not close the menu; it shows the sub grid inside the same dialog.
        item(menu, R.id.mMenuGridView, 3);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mMenuSubGridView).getVisibility());
        // Sub-grid entry 1 copies the current page's URL to the clipboard.
        item(menu, R.id.mMenuSubGridView, 1);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast uses a custom view, so its text is read from the R.id.text view, not from
        // getTextOfLatestToast.
        assertEquals("Link Copied", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());

        // The menu is opened again because the copy closed or replaced it. Entry 8 shares the
        // page.
        item(menu(home), R.id.mMenuGridView, 8);
        // started() takes the next intent off the queue. The copy started none, so this is the
        // share chooser.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.org/a", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adBlockAndModeEntriesFlipTheirPreferencesAndLooks() throws Exception {
        HomeActivity home = home();
        Dialog menu = menu(home);
        item(menu, R.id.mMenuGridView, 4);
        // Entry 4 turns ad blocking off: read against a default of true, the stored value is
        // false.
        assertFalse(BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, true));
        // The menu stays open, so the same dialog can be tapped again.
        assertTrue(menu.isShowing());
        // Off shows the dark icon, and a second tap brings back on and the light icon.
        assertEquals(R.mipmap.ic_ad_block_dark, iconOf(menu, 4));
        item(menu, R.id.mMenuGridView, 4);
        assertTrue(BrowserApp.getAppInfoPref().getBoolean(Constant.AdBlock, false));
        assertEquals(R.mipmap.ic_ad_block_light, iconOf(menu, 4));
        // a cell the grid hands back from another entry is drawn anew
        GridView grid = menu.findViewById(R.id.mMenuGridView);
        // The cell that getView made for entry 9 is passed back as the recycled view for entry 4.
        // The assertions check that its label, icon and tint are all reset, not left over from
        // entry 9.
        ImageView icon = grid.getAdapter().getView(4, entry(menu, 9), grid).findViewById(R.id.ivIcon);
        assertEquals("Ad Block", screenText((View) icon.getParent()).get(0));
        assertTrue(shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_ad_block_light && ImageViewCompat.getImageTintList(icon) == null);

        // Entry 6 is labelled for the mode it switches to; the label holds a line break as the
        // grid shows it.
        assertEquals("Dark\nMode", screenText(entry(menu, 6)).get(0));
        item(menu, R.id.mMenuGridView, 6);
        assertTrue(BrowserApp.getAppInfoPref().getBoolean(Constant.THEME, false));
        // Switching the theme stores THEME as true and starts ThemeChangeActivity.
        assertTrue(follow(home) instanceof ThemeChangeActivity);
        // A fresh start builds a new menu, which reads the stored theme and now offers day mode.
        assertEquals("Day\nMode", screenText(entry(menu(Host.start()), 6)).get(0));
    }

    @Test
    public void powerIconExitsOnASecondPressInTheSameMenu() throws Exception {
        HomeActivity home = home();
        Dialog menu = menu(home);
        // The first press only warns with a toast.
        menu.findViewById(R.id.ivShutDown).performClick();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        // Closing and reopening the menu starts the count again, so the next single press does not
        // exit.
        menu.findViewById(R.id.ivClose).performClick();
        menu = menu(home);
        menu.findViewById(R.id.ivShutDown).performClick();
        assertFalse(home.isFinishing());
        // A second press in the same menu finishes home.
        menu.findViewById(R.id.ivShutDown).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(shadows = AdAsks.class, instrumentedPackages = "com.google.android.gms.ads")
    public void downloadsEntryAsksForAnAdOnVisitsOneFourSeven() throws Exception {
        HomeActivity home = home();
        // The static list is emptied so only the asks from this loop count.
        AdAsks.asks.clear();
        for (AdAsks.visit = 1; AdAsks.visit <= 7; AdAsks.visit++) {
            // AdAsks.visit holds the current visit number while entry 2 is tapped, so a recorded
            // ask carries the visit that caused it.
            item(menu(home), R.id.mMenuGridView, 2);
            // Each visit must start the download screen. Reading the intent also empties the queue
            // for the next visit.
            assertEquals(".download.DownloadActivity", started().getComponent().getShortClassName());
        }
        // An ad is asked for on visits 1, 4 and 7, every third visit starting from the first.
        assertEquals(Arrays.asList(1, 4, 7), AdAsks.asks);
    }

    @Test
    public void findInPageShowsEnginesAndReturnsHomeOrOpensTheMenu() throws Exception {
        HomeActivity home = home();
        // getActivityInfo throws if FindInPageActivity is not declared in the manifest, so a
        // missing declaration fails here first.
        home.getPackageManager().getActivityInfo(new ComponentName(home, FindInPageActivity.class), 0);
        for (int id : new int[]{R.id.ivCancel, R.id.ivHome}) {
            // A new find screen is built for each button, because each tap finishes it.
            Activity find = Robolectric.buildActivity(FindInPageActivity.class).setup().get();
            // The search-engine spinner offers three engines.
            assertEquals(3, ((Spinner) find.findViewById(R.id.spSearchEngine)).getAdapter().getCount());
            find.findViewById(id).performClick();
            // Both cancel and home finish the find screen and start HomeActivity.
            assertTrue(find.isFinishing() && follow(find) instanceof HomeActivity);
        }
        // The find screen's own ivMenu opens the same menu dialog.
        assertTrue(menu(Robolectric.buildActivity(FindInPageActivity.class).setup().get()).isShowing());
    }

    /** Observes the app asking the ads stand-in for an interstitial. */
    @Implements(InterstitialAd.class)
    public static class AdAsks {
        /**
         * Static, so the test loop and the shadow, which Robolectric builds per InterstitialAd,
         * share one record.
         */
        static List<Integer> asks = new ArrayList<>();
        static int visit;

        /**
         * Stands in for loadAd and only records the visit number; no request is made.
         */
        @Implementation
        protected void loadAd(AdRequest request) {
            asks.add(visit);
        }
    }

    private static HomeActivity home() throws Exception {
        Activity terms = Host.start();
        // Taps the terms screen's accept button, after which follow() lands on home.
        Host.viewWithText(terms.getWindow().getDecorView(), "Accept and Enter").performClick();
        return (HomeActivity) follow(terms);
    }

    private static void visit(HomeActivity home, String url, String title) {
        // loadPage only asks the WebView to load. pageLoads then fires the start, progress, title
        // and finish callbacks that Robolectric leaves out.
        home.loadPage(url);
        Host.pageLoads(home, title);
    }

    /**
     * Takes and removes the next started-activity intent, or null when the queue is empty.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void resume(Activity activity) {
        // Calls onResume through instrumentation, for checks of what an activity applies when it
        // comes back to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    private static Dialog menu(Activity activity) {
        activity.findViewById(R.id.ivMenu).performClick();
        // The dialog is shown from posted work, so the looper is idled before asking for the
        // latest dialog.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void item(Dialog menu, int grid, int position) {
        GridView view = menu.findViewById(grid);
        // The position is used as a child index as well, which assumes every grid entry is laid
        // out and the first one is child 0.
        view.performItemClick(view.getChildAt(position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The menu entry at the position, then the activity it opens. */
    private static Activity pick(HomeActivity home, int position) {
        item(menu(home), R.id.mMenuGridView, position);
        // follow() builds the activity that the entry started and returns it.
        return follow(home);
    }

    private static Activity settings(HomeActivity home) {
        menu(home).findViewById(R.id.ivSettings).performClick();
        return follow(home);
    }

    /** The menu entry as the grid draws it. */
    private static View entry(Dialog menu, int position) {
        GridView grid = menu.findViewById(R.id.mMenuGridView);
        // A null convertView makes the adapter build a new cell, so the result reflects the
        // current preferences.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int iconOf(Dialog menu, int position) {
        // The resource id the icon's drawable was inflated from; for example,
        // R.mipmap.ic_ad_block_dark when ad blocking is off.
        return shadowOf(((ImageView) entry(menu, position).findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId();
    }

    private static View row(Activity list, int id, String text) {
        RecyclerView rv = list.findViewById(id);
        // Only rows the RecyclerView has laid out are searched.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Host.viewWithText(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        }
        // An assertion error, so a missing row fails the test with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    private static String modify(Dialog edit, String title, String url) {
        ((EditText) edit.findViewById(R.id.edtTitle)).setText(title);
        ((EditText) edit.findViewById(R.id.edtURL)).setText(url);
        // tvModify validates and saves. The returned text is the latest toast, which may be an
        // earlier one when this tap shows none.
        edit.findViewById(R.id.tvModify).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Long-presses the row (the screen stays) and picks the popup entry; returns the dialog that shows then. */
    private static Dialog popup(View row, String title) {
        Host.longPress(row);
        // A long press must not be taken as a tap that leaves the list.
        assertFalse(((Activity) row.getContext()).isFinishing());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Edit is expected first in the popup and Delete second.
        int i = title.equals("Edit") ? 0 : 1;
        assertEquals(title, popup.getMenu().getItem(i).getTitle());
        // The popup's listener is called directly, because Robolectric does not draw the popup to
        // tap.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }
}
