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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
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
import com.ixvelor.downloader.app.download.process.UpdateService;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final byte[] video = new byte[300 * 1024], audio = new byte[200 * 1024];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    // While set, a whole-file answer stops halfway until it is counted down
    private volatile CountDownLatch gate;
    private HttpServer files;
    private String page;
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void serve() throws IOException {
        new Random(5).nextBytes(video);
        new Random(6).nextBytes(audio);
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", this::answer);
        files.start();
        page = "http://127.0.0.1:" + files.getAddress().getPort() + "/clips.html";
    }

    @After
    public void stop() {
        if (gate != null) gate.countDown();
        files.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.endsWith(".mp4") ? video : path.endsWith(".mp3") ? audio
                : "<html><head><title>Clips</title></head><body><video src=\"clip.mp4\"></video><a href=\"song.mp3\">song</a></body></html>".getBytes();
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (range != null) {
            ranges.add(range);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length - from));
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            CountDownLatch wait = range == null && body.length > 100_000 ? gate : null;
            int half = wait == null ? body.length : body.length / 2;
            out.write(body, from, half - from);
            out.flush();
            if (wait != null) {
                try {
                    wait.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                out.write(body, half, body.length - half);
            }
        } catch (IOException e) {
            // the app stopped reading (pause or cancel)
        }
    }

    /** From the app's start: the terms, the page, the home screen's download button. */
    private GlobalDownloadDetailsActivity openDetails() throws Exception {
        Activity terms = Host.start();
        Host.viewWithText(terms.getWindow().getDecorView(), "Accept and Enter").performClick();
        home = (HomeActivity) Host.follow(terms);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> Utils.checkSupportedSites(page));
        TextView search = home.findViewById(R.id.edtSearch);
        search.setText(page);
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(page, Host.pageLoads(home, "Clips"));
        home.findViewById(R.id.ivDownload).performClick();
        final GlobalDownloadDetailsActivity details = (GlobalDownloadDetailsActivity) Host.follow(home);
        waitFor(() -> ((ViewGroup) details.findViewById(R.id.llAudioContainer)).getChildCount() > 0);
        return details;
    }

    /** Taps a row of the details list, names the file and taps Download; returns the download id. */
    private int download(GlobalDownloadDetailsActivity details, int container, String name) throws Exception {
        ((ViewGroup) details.findViewById(container)).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.tvFileName)).setText(name);
        sheet.findViewById(R.id.btnDownload).performClick();
        ShadowLooper.idleMainLooper();
        return BrowserApp.getDatabaseInstance().getAllDownloads(0).get(0).getDownloading_id();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps an action of the download's notification (0 Pause, 1 Resume, 2 Cancel), as the system delivers it. */
    private void act(int id, int action) throws Exception {
        while (shadowOf(app).getNextStartedService() != null) ;
        notification(id).actions[action].actionIntent.send();
        Robolectric.buildIntentService(NotificationActionService.class, shadowOf(app).getNextStartedService()).handleIntent();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeDownloadButtonListsTheLinksAndOneDownloadsIntoTheChosenFolder() throws Exception {
        GlobalDownloadDetailsActivity details = openDetails();
        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        // the app is shown: BrowserApp's lifecycle observer starts the progress service
        assertTrue(started.contains(UpdateService.class.getName()));
        List<String> screen = Host.screenText(details);
        assertTrue(screen.toString(), screen.containsAll(java.util.Arrays.asList("video", "mp4", "300.0 KB", "audio", "mp3", "200.0 KB")));

        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        ((ViewGroup) details.findViewById(R.id.llVideoContainer)).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Clips.mp4", ((EditText) sheet.findViewById(R.id.tvFileName)).getText().toString());
        sheet.findViewById(R.id.tvDirPath).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView folders = (ListView) shadowOf(chooser).getView();
        for (int i = 0; i < folders.getCount(); i++) {
            if (folders.getItemAtPosition(i).equals("Movies")) folders.performItemClick(null, i, i);
        }
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(movies.getPath(), ((TextView) sheet.findViewById(R.id.tvDirPath)).getText().toString());
        sheet.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> BrowserApp.getDatabaseInstance().getAllDownloads(1).size() == 1);
        assertArrayEquals(video, Files.readAllBytes(new File(movies, "Clips.mp4").toPath()));
        assertTrue(BrowserApp.map.isEmpty());
        // the next sheet opens in the folder chosen last
        ((ViewGroup) details.findViewById(R.id.llAudioContainer)).getChildAt(0).performClick();
        assertEquals(movies.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDirPath)).getText().toString());

        // menu > Downloads > Downloaded: the file under its type; clear leaves the empty text
        home.findViewById(R.id.ivMenu).performClick();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.mMenuGridView);
        menu.performItemClick(null, 2, 2);
        Activity downloads = Host.follow(home);
        ((ViewPager) downloads.findViewById(R.id.mViewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        screen = Host.screenText(downloads);
        assertTrue(screen.toString(), screen.contains("Clips.mp4") && screen.contains("1 files in download"));
        assertEquals("1 item", ((TextView) downloads.findViewById(R.id.tvCountVideo)).getText().toString());
        assertEquals("0 item", ((TextView) downloads.findViewById(R.id.tvCountMusic)).getText().toString());
        downloads.findViewById(R.id.llClearAction).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        screen = Host.screenText(downloads);
        assertTrue(screen.toString(), screen.contains("No downloaded files") && !screen.contains("Clips.mp4"));
    }
}
