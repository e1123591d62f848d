package com.ixvelor.downloader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvelor.downloader.app.api.API;
import com.ixvelor.downloader.app.api.APIClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the stubs/ server with the app's service addresses pointed at it,
 * the start from the launcher activity, following the activities the app starts, and reading
 * the screen.
 */
public class Host {
    private static StubServer server;

    public static StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        APIClient.BASE_URL = server.url();
        API.getSuggestions = server.url() + "complete/search?output=toolbar&hl=en&q=";
        return server;
    }

    /** Starts the launcher activity and every activity it goes on to; returns the one shown. */
    public static Activity start() throws IOException {
        server();
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Starts the activities that the app asked for since the last call; returns the last. */
    public static Activity follow(Activity shown) {
        ShadowLooper.idleMainLooper();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // an intent without a component (a chooser, a browser) is not for the app
            if (next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    shown = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            ShadowLooper.idleMainLooper();
        }
        return shown;
    }

    /**
     * The host's part of a page load, which Robolectric's WebView leaves out: the WebView's
     * clients hear that the page last asked for started, got its title and finished.
     */
    public static String pageLoads(HomeActivity home, String title) {
        String url = shadowOf(home.mWebView).getLastLoadedUrl();
        home.webViewClient.onPageStarted(home.mWebView, url, null);
        home.webChromeClient.onProgressChanged(home.mWebView, 100);
        home.webChromeClient.onReceivedTitle(home.mWebView, title);
        home.webViewClient.onPageFinished(home.mWebView, url);
        ShadowLooper.idleMainLooper();
        return url;
    }

    /** The visible texts of the view tree, in order. */
    public static List<String> screenText(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** The visible view whose text is the given one, or null. */
    public static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the middle of the view, from its window down: held past the long-press timeout, then lifted. */
    public static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
