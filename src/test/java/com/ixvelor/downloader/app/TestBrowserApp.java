package com.ixvelor.downloader.app;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.utils.Global;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's part that Robolectric leaves out (Robolectric runs this class in place of BrowserApp):
 * Android creates the manifest's providers before the Application's onCreate, so that
 * ProcessLifecycleOwner sees the activities start. The app's and the lifecycle library's static
 * state outlive a test in one JVM, so the database handle, the browsing state and the lifecycle
 * dispatcher's "done once" flag and process counters, FileProvider's roots and ButterKnife's click
 * debounce of an earlier test's app are dropped first.
 */
public class TestBrowserApp extends BrowserApp {

    @Override
    public void onCreate() {
        try {
            Field instance = DBHandler.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field initialized = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // no activity of an earlier test's app counts as started
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            Object[][] fresh = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true}, {"mRegistry", new LifecycleRegistry(owner)}};
            for (Object[] field : fresh) {
                Field f = ProcessLifecycleOwner.class.getDeclaredField((String) field[0]);
                f.setAccessible(true);
                f.set(owner, field[1]);
            }
            AppLauncher.restoreState(this);
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ((ContentProvider) Class.forName(info.name).newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        Global.isPrivate = false;
        Global.isAddedTab = false;
        Global.tabID = "";
        Global.URLToLoad = "";
        HomeActivity.searchText = "";
        HomeActivity.mUrl = "";
        isWebLoaded = false;
        map.clear();
        super.onCreate();
    }
}
