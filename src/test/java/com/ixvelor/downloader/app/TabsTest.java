/*
 * Robolectric tests that drive the browser's tab handling only through its screens: the splash
 * terms, the home page, the tab list and its popup menu. The helpers chain, each returning the
 * activity the next one needs. start reaches the home screen, browse loads a page in the current
 * tab, tabs opens the list from the counter, and menu fires a popup item. threeTabs combines them
 * into two normal tabs and one incognito tab. Results are read from the app database through
 * normal and incognito, and from static fields of AllTabsActivity, HomeActivity and Global, so the
 * assertions depend on the order in which the tabs were made.
 */
package com.ixvelor.downloader.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixvelor.downloader.app.model.TabItems;
import com.ixvelor.downloader.app.services.OnClearFromRecentService;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.ixvelor.downloader.app.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private HomeActivity start() throws Exception {
        // The terms button is found by its visible text, so changing that label breaks every test
        // here.
        SplashActivity terms = (SplashActivity) Host.start();
        Host.viewWithText(terms.getWindow().getDecorView(), "Accept and Enter").performClick();
        // The screen the accepted terms lead to must be a HomeActivity, otherwise the cast throws
        // ClassCastException.
        return (HomeActivity) Host.follow(terms);
    }

    // Types the address and lets the page load; the WebView keeps it in its history
    private void browse(HomeActivity home, String address, String title) {
        home.edtSearch.setText(address);
        home.edtSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Host.pageLoads returns the loaded address, which DownloadsTest compares with the page
        // URL, and pushing it gives the shadow WebView one history entry; the restore checks later
        // count on exactly that one entry.
        shadowOf(home.mWebView).pushEntryToHistory(Host.pageLoads(home, title));
    }

    private AllTabsActivity tabs(HomeActivity home) {
        // The tab counter on the home screen is the way into the tab list.
        home.findViewById(R.id.tvCounter).performClick();
        return (AllTabsActivity) Host.follow(home);
    }

    private Activity menu(AllTabsActivity tabs, int item) {
        tabs.findViewById(R.id.ivMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the item found by its id, instead of
        // clicking a menu row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return Host.follow(tabs);
    }

    // Two normal tabs (pages A and B) and one incognito tab, made through the app's own views
    private AllTabsActivity threeTabs() throws Exception {
        HomeActivity home = start();
        browse(home, "example.org/a", "A");
        AllTabsActivity tabs = tabs(home);
        // The add icon opens a fresh home screen for a second normal tab.
        tabs.findViewById(R.id.ivAdd).performClick();
        home = (HomeActivity) Host.follow(tabs);
        browse(home, "example.org/b", "B");
        // Incognito is chosen from the tab list's menu, so the third tab opens in private mode.
        home = (HomeActivity) menu(tabs(home), R.id.actionAddIncognito);
        browse(home, "example.org/secret", "Secret");
        return tabs(home);
    }

    private List<TabItems> normal() {
        // Reads the stored rows anew on each call, so later asserts see tabs closed in between.
        return BrowserApp.getDatabaseInstance().getAllTabs();
    }

    private List<TabItems> incognito() {
        return BrowserApp.getDatabaseInstance().getAllIncognitoTabs();
    }

    @Test
    public void threeTabsShowAsCardsAndTheSecondOpensWithItsPage() throws Exception {
        AllTabsActivity tabs = threeTabs();
        // Two normal cards and one incognito card, each in its own static RecyclerView.
        assertEquals(2, AllTabsActivity.recyclerTabs.getChildCount());
        assertEquals(1, AllTabsActivity.recyclerTabsIncognito.getChildCount());
        assertTrue(Host.screenText(tabs).containsAll(List.of("A", "B", "Secret")));
        // each finished page named its own tab's row; the incognito page left no history
        assertEquals("http://example.org/b", normal().get(1).getURL());
        // Index 1 is tab B, the second normal tab made; this relies on rows coming back in
        // creation order.
        assertEquals("http://example.org/secret", incognito().get(0).getURL());
        assertNull(BrowserApp.getDatabaseInstance().getHistory("http://example.org/secret"));
        assertNotNull(BrowserApp.getDatabaseInstance().getHistory("http://example.org/b"));
        // a preview that finishes loading names its card and its stored tab, and stays put
        for (RecyclerView list : List.of(AllTabsActivity.recyclerTabs, AllTabsActivity.recyclerTabsIncognito)) {
            WebView preview = list.getChildAt(0).findViewById(R.id.mWebView);
            shadowOf(preview).pushEntryToHistory("Fresh");
            // The title "Fresh" pushed into the preview's history is what onPageFinished carries
            // on to the card and to the database.
            shadowOf(preview).getWebViewClient().onPageFinished(preview, "http://example.org/a");
            // A true result keeps the preview on its page rather than following the link.
            assertTrue(shadowOf(preview).getWebViewClient().shouldOverrideUrlLoading(preview, "http://example.org/c"));
            assertEquals("Fresh", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals("Fresh", normal().get(0).getTitle());
        assertEquals("Fresh", incognito().get(0).getTitle());
        NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 101 is shown while an incognito tab exists; the incognito test
        // taps it later.
        assertNotNull(shadowOf(nm).getNotification(101));

        // Tapping the second normal card opens that tab on the home screen.
        AllTabsActivity.recyclerTabs.getChildAt(1).performClick();
        HomeActivity home = (HomeActivity) Host.follow(tabs);
        assertFalse(Global.isPrivate);
        // Global.tabID holds the opened tab's row id as a string.
        assertEquals(String.valueOf(normal().get(1).getId()), Global.tabID);
        // its saved WebView state is back (a plain load would leave the history empty)
        assertEquals("http://example.org/b", shadowOf(home.mWebView).getLastLoadedUrl());
        // The restored bundle carries B's single history entry, so the back/forward list has size
        // 1.
        assertEquals(1, home.mWebView.copyBackForwardList().getSize());
        assertEquals("http://example.org/b", HomeActivity.mUrl);
        // The counter reads 2 while two normal tabs and one incognito tab are stored.
        assertEquals("2", home.tvCounter.getText().toString());

        // a tab without a saved state loads its URL
        FileUtils.deleteBundleInStorage(home, String.valueOf(normal().get(0).getId()));
        // With tab A's bundle deleted above, reopening A must fall back to loading its URL.
        tabs = tabs(home);
        AllTabsActivity.recyclerTabs.getChildAt(0).performClick();
        home = (HomeActivity) Host.follow(tabs);
        assertEquals("http://example.org/a", shadowOf(home.mWebView).getLastLoadedUrl());
        assertEquals(0, home.mWebView.copyBackForwardList().getSize());
    }

    @Test
    public void crossSwipeAndCloseAllCloseTabs() throws Exception {
        AllTabsActivity tabs = threeTabs();
        // The id is read before closing, because the row is gone afterwards and the id names the
        // tab's stored bundle.
        int closed = normal().get(0).getId();
        AllTabsActivity.recyclerTabs.getChildAt(0).findViewById(R.id.ivCross).performClick();
        // The static counter drops from 2 to 1, and the row leaves the database at once.
        assertEquals("1", AllTabsActivity.tvCounter.getText().toString());
        assertEquals(1, normal().size());
        // Closing a tab also deletes its saved WebView bundle.
        assertNull(FileUtils.loadBundleFromStorage(tabs, String.valueOf(closed)));

        // three incognito cards: after the first is closed, the cross of the new first closes
        // that card, and the last card stays shown
        tabs = tabs((HomeActivity) menu(tabs, R.id.actionAddIncognito));
        // Two more incognito tabs join the one from threeTabs, giving three incognito cards.
        tabs = tabs((HomeActivity) menu(tabs, R.id.actionAddIncognito));
        // The third incognito tab is the one expected to remain after two closes from the front.
        int kept = incognito().get(2).getId();
        RecyclerView cards = AllTabsActivity.recyclerTabsIncognito;
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCross).performClick();
        // Runs posted main-thread work so the list settles its new positions before they are
        // queried.
        ShadowLooper.idleMainLooper();
        // The holder now at position 1 is kept; after the next close it must be the same object at
        // position 0, showing the remaining card moved up instead of being replaced by another
        // holder.
        RecyclerView.ViewHolder last = cards.findViewHolderForAdapterPosition(1);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCross).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(kept, incognito().get(0).getId());
        assertSame(last, cards.findViewHolderForAdapterPosition(0));

        RecyclerView.ViewHolder card = AllTabsActivity.recyclerTabsIncognito.findViewHolderForAdapterPosition(0);
        // The swipe callback is called directly with LEFT instead of simulating a drag.
        tabs.simpleIncognitoItemTouchCallback.onSwiped(card, ItemTouchHelper.LEFT);
        assertEquals(0, incognito().size());
        // The counter now reads 0, although one normal tab is still stored.
        assertEquals("0", AllTabsActivity.tvCounter.getText().toString());

        // the last incognito card gone, the screen is rebuilt
        Host.follow(tabs);
        // The rebuilt tab screen is taken from the static counter view's context, because the
        // value Host.follow returned is not used.
        tabs = (AllTabsActivity) AllTabsActivity.tvCounter.getContext();
        // The screen found must still be alive, not the instance that was rebuilt away.
        assertTrue(tabs != null && !tabs.isDestroyed());
        menu(tabs, R.id.actionCloseAll);
        assertEquals(0, normal().size());
        // The empty view shows and no card is laid out.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.tvEmptyView).getVisibility());
        assertEquals(0, AllTabsActivity.recyclerTabs.getChildCount());
    }

    @Test
    public void incognitoNotificationAndTaskRemovalDropIncognitoTabs() throws Exception {
        AllTabsActivity tabs = threeTabs();
        // Incognito tabs keep their bundle under "_inc_" followed by the row id; the bundle exists
        // before the notification is tapped.
        String key = "_inc_" + incognito().get(0).getId();
        assertNotNull(FileUtils.loadBundleFromStorage(tabs, key));
        NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the notification's content intent, as tapping it would.
        shadowOf(nm).getNotification(101).contentIntent.send();
        HomeActivity home = (HomeActivity) Host.follow(tabs);
        // The tap drops every incognito tab but keeps both normal ones.
        assertEquals(0, incognito().size());
        assertEquals(2, normal().size());
        // The bundle under the same key is gone, and the notification has been cancelled.
        assertNull(FileUtils.loadBundleFromStorage(home, key));
        assertNull(shadowOf(nm).getNotification(101));

        // a new incognito tab, then the task is removed from the recents list
        tabs = tabs(home);
        // A new incognito tab is added so that the task removal has something to drop.
        menu(tabs, R.id.actionAddIncognito);
        assertEquals(1, incognito().size());
        // The service is created and onTaskRemoved is called directly, in place of the system
        // removing the task from recents.
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(new Intent());
        assertEquals(0, incognito().size());
        // Normal tabs survive the task removal.
        assertEquals(2, normal().size());
    }
}
