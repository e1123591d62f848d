/*
 * Robolectric tests for saving a web page for offline reading and then managing it. Each test
 * first has setUp start a local HTTP server, serving a page with a stylesheet and an image, and
 * open home with the terms accepted. The tests load the page, tap Save Page, run the SaveService
 * that gets started and poll the database until the save lands. They then check the stored MHT
 * file, the failure notifications, and opening, renaming and deleting in the saved-pages list.
 * tearDown stops the server after each test.
 */
package com.ixvelor.downloader.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.ixvelor.downloader.app.model.SavedPage;
import com.ixvelor.downloader.app.savepage.ViewActivity;
import com.ixvelor.downloader.app.services.SaveService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest {

    /**
     * Filled in setUp with a byte pattern that is not all zeros, so its base64 form can be found
     * in the saved file.
     */
    private static final byte[] PICTURE = new byte[300];
    private static final byte[] STYLE = "body { color: #123456; }".getBytes(StandardCharsets.UTF_8);
    /**
     * The stylesheet and image links are relative, so the saver must resolve them against the
     * page's address before fetching them.
     */
    private static final String PAGE = "<html><head><title>My Page</title><link rel=\"stylesheet\" href=\"style.css\"></head>"
            + "<body><p>Offline text</p><img src=\"pic.png\"></body></html>";

    private HttpServer pages;
    private String base;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < PICTURE.length; i++) {
            PICTURE[i] = (byte) (i * 7);
        }
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the three known paths have a body; any other path gets null, and with it a 404.
            byte[] body = path.equals("/page.html") ? PAGE.getBytes(StandardCharsets.UTF_8)
                    : path.equals("/pic.png") ? PICTURE : path.equals("/style.css") ? STYLE : null;
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                    : path.endsWith(".css") ? "text/css" : "text/html");
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        pages.start();
        base = "http://127.0.0.1:" + pages.getAddress().getPort() + "/";

        // Same start as MenuAndSettingsTest.home(): start the launcher, accept the terms, follow
        // to home.
        Activity terms = Host.start();
        Host.viewWithText(terms.getWindow().getDecorView(), "Accept and Enter").performClick();
        home = (HomeActivity) Host.follow(terms);
    }

    @After
    public void tearDown() {
        // Stops the server at once, with no delay for open exchanges.
        pages.stop(0);
    }

    @Test
    public void savePageFromTheMenuStoresTheTitledFolderWithPageAndResourcesAndOneRow() throws Exception {
        File folder = saveFromMenu(base + "page.html");

        // The folder name is the title with spaces turned into underscores, then an underscore and
        // eight hex digits.
        assertTrue(folder.getName().matches("My_Page_[0-9a-f]{8}"));
        List<SavedPage> rows = BrowserApp.getDatabaseInstance().getAllSavedPages();
        assertEquals(1, rows.size());
        assertEquals("My Page", rows.get(0).getTitle());
        assertEquals(base + "page.html", rows.get(0).getOrigenalurl());
        assertEquals(new File(folder, "index.mht").getPath(), rows.get(0).getFileLocation());
        // The thumbnail path is read with raw SQL from SavedPagesMeta.
        assertEquals(new File(folder, "saveForOffline_thumbnail.png").getPath(), DatabaseUtils.stringForQuery(
                BrowserApp.getDatabaseInstance().getReadableDatabase(), "SELECT thumbnail FROM SavedPagesMeta", null));

        String mht = new String(Files.readAllBytes(new File(folder, "index.mht").toPath()), StandardCharsets.UTF_8);
        assertTrue(mht.contains("Content-Type: multipart/related"));
        assertTrue(mht.contains("Content-Location: " + base + "page.html"));
        assertTrue(mht.contains("<title>My Page</title>"));
        assertTrue(mht.contains("Offline text"));
        assertTrue(mht.contains("Content-Location: " + base + "pic.png"));
        assertTrue(mht.contains("Content-Location: " + base + "style.css"));
        // The base64 parts are broken into lines with CRLF, so the line breaks are removed before
        // searching for the encoded bytes.
        String joined = mht.replace("\r\n", "");
        assertTrue(joined.contains(Base64.getEncoder().encodeToString(PICTURE)));
        assertTrue(joined.contains(Base64.getEncoder().encodeToString(STYLE)));
    }

    @Test
    public void aUrlNotStartingWithHttpOrAPageThatCantBeFetchedLeavesNoFolderAndNoRow() throws Exception {
        // The ftp scheme is rejected before any fetch, so the notification is already there when
        // startCommand returns.
        runSaveService("ftp://127.0.0.1/page.html");
        assertEquals("URL not valid: ftp://127.0.0.1/page.html", failureText());

        runSaveService(base + "missing.html");
        // The 404 comes from a fetch off the main thread. This polls for up to 200 × 50 ms = 10 s
        // until the failure text no longer shows the earlier URL message.
        for (int i = 0; i < 200 && failureText().startsWith("URL not valid"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(failureText().contains("404"));
        assertTrue(BrowserApp.getDatabaseInstance().getAllSavedPages().isEmpty());
        // listFiles gives null when the savedPages folder was never made, and both null and empty
        // count as nothing saved.
        File[] folders = savedPagesDir().listFiles();
        assertTrue(folders == null || folders.length == 0);
    }

    @Test
    public void savedPagesListOpensRenamesAndDeletes() throws Exception {
        File folder = saveFromMenu(base + "page.html");
        Activity list = openSavedPages();
        // The list header counts the saved pages.
        assertTrue(Host.screenText(list).contains("Webpages(1)"));

        View row = row(list);
        row.performClick();
        Activity viewer = Host.follow(list);
        assertTrue(viewer instanceof ViewActivity);
        WebView webView = viewer.findViewById(R.id.webViewSaved);
        assertEquals("file://" + new File(folder, "index.mht").getPath(), shadowOf(webView).getLastLoadedUrl());

        // a long press shows the popup and opens nothing
        Host.longPress(row(list));
        // Nothing may have been started by the long press.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        choose("Edit");
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText title = edit.findViewById(R.id.edtTitle);
        // Whitespace alone counts as no title; the dialog stays open for another try.
        title.setText("  ");
        edit.findViewById(R.id.tvModify).performClick();
        assertEquals("Please enter page title!", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        title.setText("Docs page");
        edit.findViewById(R.id.tvModify).performClick();
        // The list is closed and opened again below, so the new title is read from storage.
        list.finish();

        list = openSavedPages();
        assertTrue(Host.screenText(list).contains("Docs page"));
        Host.longPress(row(list));
        choose("Delete");
        // The delete's posted work runs here, and the same screen then shows the count as 0.
        ShadowLooper.idleMainLooper();
        assertTrue(Host.screenText(list).contains("Webpages(0)"));
        assertFalse(Host.screenText(list).contains("Docs page"));
        assertTrue(BrowserApp.getDatabaseInstance().getAllSavedPages().isEmpty());
    }

    /** Loads the page in the home screen, taps menu > Save Page and runs the service it starts. */
    private File saveFromMenu(String url) throws Exception {
        home.loadPage(url);
        Host.pageLoads(home, "My Page");
        tapMenu("Save Page");
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Other services may be started earlier in the queue, so intents are skipped until the
        // SaveService one.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(SaveService.class.getName()));
        assertEquals(url, started.getStringExtra(Intent.EXTRA_TEXT));
        // Robolectric does not run started services, so the service is created and given the
        // intent by hand, with flags 0 and start id 1.
        Robolectric.buildService(SaveService.class, started).create().startCommand(0, 1);
        // The save runs off the main thread. This polls for up to 200 × 50 ms = 10 s until the row
        // appears.
        for (int i = 0; i < 200 && BrowserApp.getDatabaseInstance().getAllSavedPages().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        File[] folders = savedPagesDir().listFiles();
        // Exactly one folder must exist; it is returned for the checks on its files.
        assertEquals(1, folders.length);
        return folders[0];
    }

    private void runSaveService(String url) {
        // Starts SaveService directly with the URL extra, without going through the menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveService.class).putExtra(Intent.EXTRA_TEXT, url);
        Robolectric.buildService(SaveService.class, intent).create().startCommand(0, 1);
    }

    private String failureText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Returns the text of the first notification titled "Saving page failed", or the empty
            // string when there is none.
            if ("Saving page failed".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            }
        }
        return "";
    }

    private File savedPagesDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "savedPages");
    }

    private void tapMenu(String entry) {
        home.findViewById(R.id.ivMenu).performClick();
        ShadowLooper.idleMainLooper();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView grid = menu.findViewById(R.id.mMenuGridView);
        // The entry is found by its label rather than a fixed position; its position is then read
        // back from the grid.
        View item = Host.viewWithText(grid, entry);
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    private Activity openSavedPages() {
        // The label contains a line break, as the grid shows it.
        tapMenu("Saved\nPages");
        return Host.follow(home);
    }

    private static View row(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view_saved_page);
        // The first laid-out row; each test saves one page, so it is the only row.
        return recycler.getChildAt(0);
    }

    private static void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Every popup item whose title matches is clicked; the looper is then idled so the dialog
        // or delete that follows happens.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
