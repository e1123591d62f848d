/*
 * Robolectric tests of the app's media downloads, run against a real local HTTP server. answer
 * serves a page with a video link and an audio link, plus two fixed random files. The gate latch,
 * the cut flag and the ranges list let a test hold a transfer halfway, drop it, or confirm that a
 * resume asked for the rest with a Range header. The helpers walk the app as a user would: home
 * accepts the terms, openDetails loads the page and opens its link list, download fills the name
 * sheet, downloads opens the Downloads screen and act taps a notification action. Downloads run on
 * other threads, so waitFor polls while pumping the main looper, and results are checked on disk,
 * in database rows, in BrowserApp.map, in PRDownloader's status and in notifications.
 */
package com.ixvelor.downloader.app.download;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.HomeActivity;
import com.ixvelor.downloader.app.Host;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.backgroundservices.ClipboardMonitorService;
import com.ixvelor.downloader.app.backgroundservices.FloatingWidgetService;
import com.ixvelor.downloader.app.backgroundservices.GlobalDownloadDetailsActivity;
import com.ixvelor.downloader.app.download.process.DownloadLimit;
import com.ixvelor.downloader.app.download.process.UpdateService;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 300 KB and 200 KB, which the details screen shows as "300.0 KB" and "200.0 KB"; both are
     * over the 100_000-byte threshold above which answer holds a body at the gate.
     */
    private final byte[] video = new byte[300 * 1024], audio = new byte[200 * 1024];
    /**
     * Server threads append Range headers while the test thread reads the list, hence a concurrent
     * list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    // While set, a whole media file is sent only halfway until it is counted down
    private volatile CountDownLatch gate;
    // While set, a media file comes without a length and the connection drops halfway
    private volatile boolean cut;
    /**
     * Bound to a free port for each test; page is built from the port actually chosen.
     */
    private HttpServer files;
    private String page;
    private Activity terms;
    private HomeActivity home;

    /**
     * ShadowStatFs counts 4096-byte blocks, so 1 << 20 blocks is 4 GiB and 1 << 18 free and
     * available blocks is 1 GiB, matching the "Available: 1.00Gb/ Total: 4.00Gb" line checked
     * later.
     */
    @Before
    public void serve() throws Exception {
        // the device's data partition, read by the storage line: 4 GB, 1 GB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        // Fixed seeds give the same bytes on every run, and the downloaded files are compared byte
        // for byte against these arrays.
        new Random(5).nextBytes(video);
        new Random(6).nextBytes(audio);
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool serves each request on its own thread, so a response held at the gate does
        // not block the page or other files.
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", this::answer);
        files.start();
        page = "http://127.0.0.1:" + files.getAddress().getPort() + "/clips.html";
    }

    @After
    public void stop() {
        // Releases any response still held at the gate, so its thread can finish before the server
        // stops.
        if (gate != null) gate.countDown();
        files.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Paths ending in .mp4 or .mp3 get the media bytes; any other path gets the HTML page,
        // whose relative links resolve to clip.mp4 and song.mp3 beside clips.html.
        byte[] body = path.endsWith(".mp4") ? video : path.endsWith(".mp3") ? audio
                : "<title>Clips</title><video src=\"clip.mp4\"></video><a href=\"song.mp3\">song</a>".getBytes();
        if (cut && exchange.getRequestMethod().equals("GET")) {
            // A length of 0 makes the server send a body of unknown length, so the client can't
            // tell that the file is short.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body, 0, body.length / 2);
            exchange.getResponseBody().flush();
            // Throwing out of the handler ends the exchange with half the body sent; HEAD requests
            // skip this branch and still get a length.
            throw new IllegalStateException("cut");
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Every non-digit is stripped, so an open range such as "bytes=102400-" yields 102400, the
        // offset to resume from.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (range != null) {
            ranges.add(range);
            // For the audio file resumed at 102400 this gives "bytes 102400-204799/204800".
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length - from));
        boolean head = exchange.getRequestMethod().equals("HEAD");
        // Ranged requests get 206 and the remaining length; HEAD gets -1, meaning no body.
        exchange.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : body.length - from);
        // Only whole-file requests for the two media files can be held; a ranged resume and the
        // small HTML page never wait.
        CountDownLatch wait = range == null && body.length > 100_000 ? gate : null;
        // For held audio the first write stops at 102400 bytes; with no gate, half is the full
        // length and the whole body goes out at once.
        int half = wait == null ? body.length : body.length / 2;
        try (OutputStream out = exchange.getResponseBody()) {
            if (head) return;
            out.write(body, from, half - from);
            out.flush();
            // If the latch isn't counted down within 20 seconds, the rest is never written and the
            // stream closes short.
            if (wait != null && wait.await(20, TimeUnit.SECONDS)) out.write(body, half, body.length - half);
        } catch (IOException | InterruptedException e) {
            // the app stopped reading (pause or cancel)
        }
    }

    /** From the app's start: terms accepted, storage granted, the site list fetched. */
    private HomeActivity home() throws Exception {
        terms = Host.start();
        Host.viewWithText(terms.getWindow().getDecorView(), "Accept and Enter").performClick();
        home = (HomeActivity) Host.follow(terms);
        // Storage permission is granted once the home screen is up, before anything is saved.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Polls until the supported-site check accepts the local page.
        waitFor(() -> Utils.checkSupportedSites(page));
        return home;
    }

    /** The page loaded on the home screen, then its download button. */
    private GlobalDownloadDetailsActivity openDetails() throws Exception {
        TextView search = home().findViewById(R.id.edtSearch);
        search.setText(page);
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The page titled "Clips" must load, and pageLoads must report its address.
        assertEquals(page, Host.pageLoads(home, "Clips"));
        // The home screen's download button opens the details screen for the loaded page.
        home.findViewById(R.id.ivDownload).performClick();
        GlobalDownloadDetailsActivity details = (GlobalDownloadDetailsActivity) Host.follow(home);
        // The links arrive asynchronously, so a filled audio list marks the details as ready.
        waitFor(() -> ((ViewGroup) details.findViewById(R.id.llAudioContainer)).getChildCount() > 0);
        return details;
    }

    /** Taps the row of the list, names the file and taps Download; returns the download id. */
    private int download(Activity details, int list, String name) {
        ((ViewGroup) details.findViewById(list)).getChildAt(0).performClick();
        // Tapping the row opens the name sheet as the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.tvFileName)).setText(name);
        sheet.findViewById(R.id.btnDownload).performClick();
        // Relies on the newest unfinished download being first in getAllDownloads(0), so the
        // returned id is the one just started.
        return BrowserApp.getDatabaseInstance().getAllDownloads(0).get(0).getDownloading_id();
    }

    /** Menu > Downloads. */
    private Activity downloads() {
        // The menu opens as a dialog holding a grid, whose position 2 is Downloads.
        home.findViewById(R.id.ivMenu).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mMenuGridView)).performItemClick(null, 2, 2);
        return Host.follow(home);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds; each round runs queued main-thread work,
        // so callbacks posted from download threads take effect.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checked once more, so a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** The last service of the type started since the last call. */
    private Intent started(Class<?> type) {
        Intent last = null;
        // Drains Robolectric's queue of started services and drops the rest, so the next call sees
        // only services started after this one.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(type.getName())) last = service;
        }
        return last;
    }

    private Notification notification(int id) {
        // A download's id is also the id of its notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps an action of the download's notification: 0 Pause, 1 Resume, 2 Cancel. */
    private void act(int id, int action) throws Exception {
        // Under Robolectric, sending the action's PendingIntent only records a service start.
        notification(id).actions[action].actionIntent.send();
        // The recorded intent is then handled by a NotificationActionService built here, because
        // nothing else runs it.
        Robolectric.buildIntentService(NotificationActionService.class, started(NotificationActionService.class)).handleIntent();
        // Lets the action's posted work run before the test checks its effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeDownloadButtonListsTheLinksAndOneDownloadsIntoTheChosenFolder() throws Exception {
        GlobalDownloadDetailsActivity details = openDetails();
        // the app is shown: BrowserApp's lifecycle observer starts the progress service
        assertNotNull(started(UpdateService.class));
        // The details list shows the type, extension and size of each link found in the page.
        List<String> screen = Host.screenText(details);
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("video", "mp4", "300.0 KB", "audio", "mp3", "200.0 KB")));
        // a site the details server does not support closes the screen
        Activity refused = Robolectric.buildActivity(GlobalDownloadDetailsActivity.class, new Intent().putExtra("url", "http://example.org/a")).setup().get();
        // Given an address the details server does not accept, this second screen finishes by
        // itself.
        waitFor(refused::isFinishing);

        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // The folder must exist to be offered in the folder chooser.
        movies.mkdirs();
        ((ViewGroup) details.findViewById(R.id.llVideoContainer)).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The proposed name is the page title plus the link's extension.
        assertEquals("Clips.mp4", ((EditText) sheet.findViewById(R.id.tvFileName)).getText().toString());
        sheet.findViewById(R.id.tvDirPath).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's content view is the folder list; the loop below finds the index of
        // "Movies" in it.
        ListView folders = (ListView) shadowOf(chooser).getView();
        int i = 0;
        while (!folders.getItemAtPosition(i).equals("Movies")) i++;
        folders.performItemClick(null, i, i);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the chooser's callback so the sheet shows the chosen folder.
        ShadowLooper.idleMainLooper();
        sheet.findViewById(R.id.btnDownload).performClick();
        // One finished row means the first download completed.
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 1);
        assertArrayEquals(video, Files.readAllBytes(new File(movies, "Clips.mp4").toPath()));
        // Nothing is left in BrowserApp.map once the only running download has finished.
        assertTrue(BrowserApp.map.isEmpty());
        // the next sheet opens in the folder chosen last
        ((ViewGroup) details.findViewById(R.id.llAudioContainer)).getChildAt(0).performClick();
        assertEquals(movies.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDirPath)).getText().toString());
        // Downloads the audio into Movies as well, so Movies then holds Clips.mp4 and Clips.mp3.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 2);
        // Set before the next download, so its body stops halfway and it stays unfinished through
        // the checks below.
        gate = new CountDownLatch(1);
        download(details, R.id.llAudioContainer, "Held.mp3");

        // menu > Downloads > Downloaded: the files under their types
        Activity downloads = downloads();
        ((ViewPager) downloads.findViewById(R.id.mViewPager)).setCurrentItem(1, false);
        // Page 1 of the pager is Downloaded; running the looper lets its list bind.
        ShadowLooper.idleMainLooper();
        screen = Host.screenText(downloads);
        // Two files are counted, and the storage line comes from the StatFs numbers registered in
        // serve.
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("2 files in download", "Available: 1.00Gb/ Total: 4.00Gb")));
        // Only one video file, Clips.mp4.
        assertEquals("1 item", ((TextView) downloads.findViewById(R.id.tvCountVideo)).getText().toString());
        // tapping a file opens it through the FileProvider; a long press shows its popup only
        RecyclerView files = downloads.findViewById(R.id.recycler_view_downloaded);
        View row = files.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tvNameOfFile)).getText().toString();
        // Row order is not fixed, so other names whichever of the two files the first row does not
        // show.
        String other = name.equals("Clips.mp4") ? "Clips.mp3" : "Clips.mp4", provider = "content://com.ixvelor.downloader.app.provider/external_files/Movies/";
        row.performClick();
        // The file opens through the FileProvider's content URI under external_files.
        assertEquals(provider + name, shadowOf(app).getNextStartedActivity().getDataString());
        Host.longPress(row);
        // A long press starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // its Delete takes the file; the row left, whose file went elsewhere, shows no size and opens its own file
        assertTrue(new File(movies, other).delete());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's second item is Delete.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        ShadowLooper.idleMainLooper();
        assertFalse(new File(movies, name).exists());
        // The one row left shows only its name.
        assertEquals(Arrays.asList(other), Host.screenText(files));
        files.getChildAt(0).performClick();
        assertEquals(provider + other, shadowOf(app).getNextStartedActivity().getDataString());
        // clear leaves the empty text and the download in progress; the screen built again counts no files
        downloads.findViewById(R.id.llClearAction).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by confirming the clear.
        ShadowLooper.idleMainLooper();
        screen = Host.screenText(downloads);
        assertTrue(screen.toString(), screen.contains("No downloaded files") && !screen.contains(other));
        // The clear leaves the unfinished Held.mp3 row untouched.
        assertEquals(1, BrowserApp.getDatabaseInstance().getAllDownloads(0).size());
        // downloads() opens a fresh Downloads screen, whose video count is 0.
        assertEquals("0 item", ((TextView) downloads().findViewById(R.id.tvCountVideo)).getText().toString());
        gate.countDown();
        // Once released, Held.mp3 completes; the finished rows were cleared, so the count is 1,
        // not 3.
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 1);
    }

    @Test
    public void notificationActionsPauseResumeAndCancelTheirOwnDownload() throws Exception {
        GlobalDownloadDetailsActivity details = openDetails();
        // a download without a file name can't write its folder: it fails, and its cancel keeps the folder
        File folder = new File(Environment.getExternalStorageDirectory(), "Bytes");
        // An empty name is given, so the download has no file name.
        int unnamed = download(details, R.id.llAudioContainer, "");
        // The failed download ends with PRDownloader status UNKNOWN.
        waitFor(() -> PRDownloader.getStatus(unnamed) == Status.UNKNOWN);
        act(unnamed, 2);
        // The audio folder Bytes survives the cancel.
        assertTrue(folder.isDirectory());
        // Set before the next two downloads, so both stop halfway.
        gate = new CountDownLatch(1);
        int song = download(details, R.id.llAudioContainer, "Song.mp3");
        // Progress above 0 means the first half arrived and the transfer is waiting at the gate.
        waitFor(() -> BrowserApp.map.get(song).getProgress() > 0);
        int clip = download(details, R.id.llVideoContainer, "Clip.mp4");
        waitFor(() -> BrowserApp.map.get(clip).getProgress() > 0);
        // UpdateService puts the progress into each download's notification every second
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class).create();
        // Waits until the song's notification text equals its progress followed by a percent sign.
        waitFor(() -> (BrowserApp.map.get(song).getProgress() + "%").equals(String.valueOf(notification(song).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // Destroyed so it no longer touches notifications for the rest of the test.
        update.destroy();

        // Pausing the song leaves the clip running.
        act(song, 0);
        assertEquals(Status.PAUSED, PRDownloader.getStatus(song));
        assertEquals(Status.RUNNING, PRDownloader.getStatus(clip));
        act(clip, 2);
        // Opening the gate lets the server threads finish; the paused and cancelled transfers have
        // already stopped reading.
        gate.countDown();
        // Neither id counts against the running limit any more.
        waitFor(() -> !DownloadLimit.runningDownload.contains(song) && !DownloadLimit.runningDownload.contains(clip));
        // The song's part file holds only what arrived before the pause.
        assertTrue(new File(folder, "Song.mp3").length() < audio.length);
        // cancel: the row, the notification and the part file are gone
        assertFalse(new File(folder, "Clip.mp4").exists());
        assertNull(notification(clip));
        // Only the paused song's row is still unfinished.
        assertEquals(1, BrowserApp.getDatabaseInstance().getAllDownloads(0).size());

        act(song, 1);
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 1);
        assertArrayEquals(audio, Files.readAllBytes(new File(folder, "Song.mp3").toPath()));
        // Exactly one Range request: the resume asked for the rest from the part file's length and
        // was answered with 206, so the result equals audio.
        assertEquals(1, ranges.size());
        // A finished download's notification is removed.
        assertNull(notification(song));
    }

    @Test
    public void aDownloadPastTheLimitIsPaused() throws Exception {
        // The limit is stored as a string in the app preferences.
        BrowserApp.getAppInfoPref().edit().putString(Constant.prefDownloadLimit, "3").apply();
        GlobalDownloadDetailsActivity details = openDetails();
        gate = new CountDownLatch(1);
        int id = 0;
        for (int i = 0; i < 4; i++) {
            // started is a fresh copy of the id for the lambda; id keeps the last one after the
            // loop.
            int started = id = download(details, R.id.llAudioContainer, "Song" + i + ".mp3");
            waitFor(() -> BrowserApp.map.get(started).getProgress() > 0);
        }
        // The fourth download, past the limit of three, is paused.
        assertEquals(Status.PAUSED, PRDownloader.getStatus(id));
        gate.countDown();
        // With the gate open, the three running downloads finish.
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 3);
        // The unfinished row left is the fourth download.
        assertEquals(id, BrowserApp.getDatabaseInstance().getAllDownloads(0).get(0).getDownloading_id());
        // the Downloading page shows it paused; its button resumes it
        Activity downloads = downloads();
        List<String> screen = Host.screenText(downloads);
        // The Downloading page lists it as paused and counts one file.
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Song3.mp3", "Paused", "1 files in total")));
        ((RecyclerView) downloads.findViewById(R.id.recycler_view_downloading)).getChildAt(0).findViewById(R.id.ivStartPause).performClick();
        // Its button resumed it, giving four finished rows.
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 4);
        // Still only one Range request: the resumed Song3.mp3 carried on from its part file.
        assertEquals(1, ranges.size());

        // a row's long press deletes it; with "Delete file" ticked, the part file goes too,
        // whether the download is paused or running
        gate = new CountDownLatch(1);
        File held = new File(Environment.getExternalStorageDirectory(), "Bytes/Held.mp3");
        // Another audio download, held at the gate.
        int paused = download(details, R.id.llAudioContainer, held.getName());
        waitFor(() -> BrowserApp.map.get(paused).getProgress() > 0);
        // A fresh Downloads screen, whose first Downloading row is this download.
        View row = ((RecyclerView) downloads().findViewById(R.id.recycler_view_downloading)).getChildAt(0);
        row.findViewById(R.id.ivStartPause).performClick();
        // Waits until the download is paused with its part file on disk.
        waitFor(() -> PRDownloader.getStatus(paused) == Status.PAUSED && held.exists());
        delete(row, false);
        // With "Delete file" cleared, the dialog leaves both the part file and the map entry.
        assertTrue(held.exists() && BrowserApp.map.containsKey(paused));
        delete(row, true);
        // With the box ticked, both are gone.
        assertFalse(held.exists() || BrowserApp.map.containsKey(paused));
        File live = new File(held.getParent(), "Live.mp3");
        int running = download(details, R.id.llAudioContainer, live.getName());
        waitFor(() -> BrowserApp.map.get(running).getProgress() > 0);
        // The same holds for a running download that is still held at the gate.
        delete(((RecyclerView) downloads().findViewById(R.id.recycler_view_downloading)).getChildAt(0), true);
        assertFalse(live.exists());
        // No unfinished row remains.
        assertEquals(0, BrowserApp.getDatabaseInstance().getAllDownloads(0).size());

        // a download cut off midway fails and leaves its slot (limit 1), so the next one runs; the
        // failed row's button starts it again, though its name has no dot
        BrowserApp.getAppInfoPref().edit().putString(Constant.prefDownloadLimit, "1").apply();
        // Releases the earlier gate before cut changes how bodies are sent.
        gate.countDown();
        cut = true;
        // "Cut" has no extension; with cut set, the connection drops midway and the download
        // fails.
        int failed = download(details, R.id.llAudioContainer, "Cut");
        waitFor(() -> PRDownloader.getStatus(failed) == Status.UNKNOWN);
        // Cleared so that the next download, and the restart below, get full bodies.
        cut = false;
        gate = new CountDownLatch(1);
        download(details, R.id.llAudioContainer, "After.mp3");
        // The new download makes progress, showing that the failed one no longer holds the single
        // slot.
        waitFor(() -> BrowserApp.map.values().stream().anyMatch(model -> model.getProgress() > 0));
        gate.countDown();
        // Five finished: the first three, the resumed fourth and After.mp3.
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 5);
        ((RecyclerView) downloads().findViewById(R.id.recycler_view_downloading)).getChildAt(0).findViewById(R.id.ivStartPause).performClick();
        // The failed row's button downloaded it again, so six are now finished.
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 6);
        // The full audio ends up in a file named Cut.
        assertArrayEquals(audio, Files.readAllBytes(new File(held.getParent(), "Cut").toPath()));
    }

    /** Long-presses a Downloading row, ticks "Delete file", leaves it so or clears it, and taps. */
    private void delete(View row, boolean file) {
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox deleteFile = dialog.findViewById(R.id.cbDeleteFile);
        // Ticks the box first and then sets the wanted value, so with file false the box is
        // cleared after having been ticked.
        deleteFile.setChecked(true);
        deleteFile.setChecked(file);
        dialog.findViewById(R.id.tvModify).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming through tvModify closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCopiedLinkShowsTheBubbleThatOpensTheDetails() throws Exception {
        home();
        // Uses the intent the app itself started for the monitor, then delivers a start command.
        ServiceController<ClipboardMonitorService> monitor = Robolectric.buildService(ClipboardMonitorService.class, started(ClipboardMonitorService.class)).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // copied inside the app: no bubble, and the monitor keeps watching
        clipboard.setPrimaryClip(ClipData.newPlainText("", page));
        // While the app's screens are shown, a copied link starts no bubble.
        assertNull(started(FloatingWidgetService.class));
        assertFalse(shadowOf(monitor.get()).isStoppedBySelf());
        // the user leaves the app (the host stops its activities) and copies a link elsewhere
        for (Activity shown : Arrays.asList(home, terms)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
            // Pausing and stopping both activities takes the app out of the foreground.
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(shown);
        }
        // ProcessLifecycleOwner delivers its stop after a delay, so the looper is advanced by a
        // second for it to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        clipboard.setPrimaryClip(ClipData.newPlainText("", page));
        // This time the copied link starts the bubble service.
        Intent bubble = started(FloatingWidgetService.class);
        assertEquals(page, bubble.getStringExtra("url"));
        assertTrue(bubble.getBooleanExtra("activity_background", false));

        // The bubble is created with the intent the monitor sent.
        Robolectric.buildService(FloatingWidgetService.class, bubble).create().startCommand(0, 1);
        // The shadow window manager lists the overlay views; the last one added is the bubble.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View fab = overlays.get(overlays.size() - 1).findViewById(R.id.fabHead);
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up at the same spot, with no move between them, act as a tap on the
        // bubble.
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Activity details = Host.follow(home);
        assertTrue(details instanceof GlobalDownloadDetailsActivity);
        // The details screen finds the page's one video link.
        waitFor(() -> ((ViewGroup) details.findViewById(R.id.llVideoContainer)).getChildCount() == 1);
    }
}
