/*
 * Holds the process-wide state of the downloader and starts every download. At start-up it opens
 * the preferences, seeds the download limit, copies the bundled database when none exists,
 * configures PRDownloader and registers a process lifecycle observer that starts UpdateService on
 * ON_START and stops it on ON_STOP. startDownload builds a PRDownloader request, keeps a
 * DownloadModel in the static map keyed by download id, reports state changes to DownloadLimit,
 * records the download in the AllDownloads table and posts a notification with Pause, Resume and
 * Cancel actions under the same id. Progress callbacks update the model. On completion, finished
 * models leave the map, their notifications are cancelled and their row is marked downloaded.
 */
package com.ixvelor.downloader.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.download.DownloadActivity;
import com.ixvelor.downloader.app.download.NotificationActionService;
import com.ixvelor.downloader.app.download.process.DownloadLimit;
import com.ixvelor.downloader.app.download.process.DownloadModel;
import com.ixvelor.downloader.app.download.process.UpdateService;
import com.ixvelor.downloader.app.utils.Constant;
import com.ixvelor.downloader.app.utils.FileUtils;
import com.crashlytics.android.Crashlytics;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrowserApp extends Application {
    /**
     * mInstance, dbHelper and prefsAppInfo are assigned in onCreate and are null until it has run.
     */
    public static BrowserApp mInstance;
    public static boolean isThemeChange;
    public static boolean isWebLoaded;
    /**
     * Pixel size read from the history_icon_hw dimension in onCreate, with the fraction cut off by
     * the int cast; getIconSize returns it.
     */
    static int iconSize;
    public static DBHandler dbHelper;
    public static SharedPreferences prefsAppInfo;
    /**
     * Builder of the most recent download's notification; each startDownload call replaces it.
     */
    public static NotificationCompat.Builder notificationBuilder;
    // Each download's own builder, with its actions, for UpdateService
    public static Map<Integer, NotificationCompat.Builder> notificationBuilders = new HashMap<>();
    /**
     * Assigned on the first startDownload call; the completion sweep in onProgress cancels
     * notifications through it by download id.
     */
    public static NotificationManagerCompat notificationManager;
    private NotificationChannel mChannel;
    public static int countAPK, countMusic, countVideos, countImages, countRAR, countOthers;
    /**
     * Downloads in progress, keyed by the id PRDownloader returns; a model is added once its
     * listeners are attached and removed when its progress reaches 100.
     */
    public static Map<Integer, DownloadModel> map = new HashMap<>();
    /**
     * Time of the latest start or resume of a download, in System.nanoTime units; the speed worker
     * measures elapsed seconds from it.
     */
    private long startTime;
    private ContentValues cValue;
    /**
     * Both paths are set by createCacheDir; the cache path stays null when external storage is not
     * mounted or the folder can't be made.
     */
    protected File extStorageAppBasePath;
    protected File extStorageAppCachePath;
    private AppLifecycleObserver appLifecycleObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Preferences are opened first because getAppInfoPref() is read a few lines below.
        prefsAppInfo = getApplicationContext().getSharedPreferences("AppInfo", MODE_PRIVATE);
        mInstance = this;
        dbHelper = DBHandler.getInstance(this);
        // A missing key also reads as "0", so both a fresh install and a stored 0 end with a limit
        // of 5.
        if (getAppInfoPref().getString(Constant.prefDownloadLimit, "0").equalsIgnoreCase("0")) {
            getAppInfoPref().edit().putString(Constant.prefDownloadLimit, "5").apply();
        }

        //Create database
        boolean mDataBaseExist = dbHelper.checkDataBase();
        // With no database file, getReadableDatabase runs first and the bundled copy is then
        // written. A failed copy raises an Error that stops start-up. The helper is closed in
        // every case before the database is opened again.
        if (!mDataBaseExist) {
            System.out.println("+++++ mDataBaseExist");
            dbHelper.getReadableDatabase();
            //Copy the database
            try {
                dbHelper.copyDataBase();
            } catch (IOException mIOException) {
                mIOException.printStackTrace();
                throw new Error("Error copying database");
            } finally {
                dbHelper.close();
            }
            dbHelper.openDataBase();

        } else {
            System.out.println("+++++ mDataBaseExist not");
        }
        iconSize = (int) getResources().getDimension(R.dimen.history_icon_hw);
        System.out.println("++++++++++++ iconSize:" + iconSize);

        //Download Config
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).setReadTimeout(30_000).setConnectTimeout(30_000).build();
        PRDownloader.initialize(getApplicationContext(), config);
        // Registered on the whole process rather than one activity, so UpdateService follows the
        // app as a whole into and out of the foreground.
        appLifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        // Has to run before getCacheDir can return the external folder; until then the internal
        // cache is returned.
        createCacheDir();
    }

    /**
     * Builds <external storage>/Android/data/<package name>/cache and creates it when it is
     * absent.
     */
    private void createCacheDir() {// Getting the path to Sdcard
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File ext = Environment.getExternalStorageDirectory();
            if (ext != null) {
                extStorageAppBasePath = new File(ext.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName());
            }
            if (extStorageAppBasePath != null) {
                extStorageAppCachePath = new File(extStorageAppBasePath.getAbsolutePath() + File.separator + "cache");
                boolean dirExists = true;
                if (!extStorageAppCachePath.exists()) {
                    dirExists = extStorageAppCachePath.mkdirs();
                }
                // When mkdirs fails the path is dropped, so getCacheDir falls back to the internal
                // cache.
                if (!dirExists) {
                    extStorageAppCachePath = null;
                }
            }
        }
    }

    @Override
    public File getCacheDir() {
        if (extStorageAppCachePath != null)// use the cache dir on external storage when it is available
        {
            return extStorageAppCachePath;
        }
        return super.getCacheDir();
    }

    public static int getIconSize() {
        return iconSize;
    }

    public static SharedPreferences getAppInfoPref() {
        return prefsAppInfo;
    }

    public static DBHandler getDatabaseInstance() {
        return dbHelper;
    }

    @SuppressLint("NewApi")
    public int startDownload(String url, String dirpath, String title, String extension, ContentValues contentValues) {
        System.out.println("++++++++ dirpath1:" + dirpath);
        // The literal string "null" counts as a missing path too; the download then goes to a
        // folder named after the app at the root of external storage.
        if (dirpath == null || dirpath.equalsIgnoreCase("null")) {
            File defaultDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
            defaultDirectory.mkdirs();
            dirpath = defaultDirectory.getAbsolutePath();
        }
        System.out.println("++++++++ dirpath2:" + dirpath);

        DownloadRequest request = PRDownloader.download(url, dirpath, title).build();
        final int downloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
            }
            @Override
            public void onError(com.downloader.Error error) {
                // A failed download leaves the limit's running set, as a paused one does; its
                // model stays, and its row's button starts it again.
                DownloadLimit.removeAfterComplete(request.getDownloadId());
            }
        });
        // The model starts at zero progress and size, in the folder it downloads into. It is
        // put into the map only after the listeners are attached, and onProgress returns early
        // until then.
        final DownloadModel model = new DownloadModel(downloadId, title, url, 0, dirpath, 0L, 0L);

        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Reset on every start and resume, so the speed is measured from the latest one.
                startTime = System.nanoTime();
                // Counts as running for DownloadLimit; pause, cancel, error and completion each
                // remove it again.
                DownloadLimit.addToRunning(downloadId);
                System.out.println("++++++++++++++ speed start time:" + startTime);
            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
                DownloadLimit.removeAfterComplete(downloadId);
            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                DownloadLimit.removeAfterComplete(downloadId);
            }
        }).setOnProgressListener(new OnProgressListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgress(final Progress progress) {
                // Runs on every tick before anything else, including ticks that arrive before the
                // model is in the map.
                DownloadLimit.checkForLimitEdge(downloadId);
                // Example: 512 of 2048 bytes gives 25. The multiply is done in long, so large byte
                // counts do not overflow. An unknown size (totalBytes 0) counts as 0 percent.
                int progressPercent = progress.totalBytes > 0 ? (int) ((progress.currentBytes * 100L) / progress.totalBytes) : 0;
                System.out.println("++++++++++++++ Progress (" + downloadId + ") :===> " + progressPercent);

                // Also taken after completion, once the sweep below has removed the model.
                if (map.get(downloadId) == null) {
                    return;
                }

                map.get(downloadId).setProgress(progressPercent);
                map.get(downloadId).setTotalSize(progress.totalBytes);
                map.get(downloadId).setDownloadedSize(progress.currentBytes);

                // At 100 percent the download leaves the running set and every model that has
                // reached 100 is swept out. Each one is removed from map, a BROADCAST_REMOVE_MODEL
                // broadcast is sent and its notification, posted under the same id, is cancelled.
                if (progressPercent >= 100) {
                    DownloadLimit.removeAfterComplete(downloadId);
                    map.get(downloadId).setStatus(true);
                    // Looping over a copy lets entries be removed from map inside the loop.
                    ArrayList<DownloadModel> modelList = new ArrayList<>(map.values());
                    for(int i=0; i< modelList.size(); i++){
                        DownloadModel downloadModel = modelList.get(i);
                        int modelProgress = downloadModel.getProgress();
                            if (modelProgress >= 100) {
                                map.get(downloadModel.getId()).setStatus(true);
                                map.remove(downloadModel.getId(), downloadModel);
                                System.out.println("++++++++++++++ Progress Removed model");
                                sendBroadcast(new Intent(Constant.BROADCAST_REMOVE_MODEL));
                                notificationManager.cancel(downloadModel.getId());
                            }
                    }
                    // The row inserted at the end of startDownload is found by its download_id and
                    // gets is_downloaded = 1.
                    cValue = new ContentValues();
                    cValue.put("is_downloaded", 1);
                    dbHelper.updateData("AllDownloads", cValue, "download_id", downloadId);
                }
                // Speed is worked out on a background task as bytes so far divided by seconds
                // since startTime. Example: 3,145,728 bytes after 2 s gives 1,572,864 B/s, shown
                // as "1.5 MB/s". When the model has already left map, the NullPointerException is
                // caught and that update is skipped.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            double timeElapsed = (double) (System.nanoTime() - startTime) / 1_000_000_000;
                            double speedInByte = progress.currentBytes/timeElapsed;

                            System.out.println("++++++++++++++ speed:" + getSpeedFromBytes(speedInByte));
                            map.get(downloadId).setSpeed(getSpeedFromBytes(speedInByte));
                        }catch (NullPointerException | ArithmeticException e){
                            return;
                        }
                    }
                });
            }
        });

        map.put(downloadId, model);

        // The download_id stored here is what the completion step matches to mark the row
        // downloaded.
        if (contentValues != null) {
            contentValues.put("download_id", downloadId);
            getDatabaseInstance().addData("AllDownloads", contentValues);
        }

        Intent cancelIntent = new Intent(getApplicationContext(), NotificationActionService.class).setAction("Action_cancel");
        cancelIntent.putExtra("downloadId", downloadId);
        // The three action intents differ only by action string, so each gets its own
        // PendingIntent; the downloadId request code keeps those of different downloads apart.
        // The downloadId extra tells NotificationActionService which download to act on.
        PendingIntent cancelPendingMessageIntent = PendingIntent.getService(getApplicationContext(), downloadId, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent pauseIntent = new Intent(getApplicationContext(), NotificationActionService.class).setAction("Action_pause");
        pauseIntent.putExtra("downloadId", downloadId);
        PendingIntent pausePendingMessageIntent = PendingIntent.getService(getApplicationContext(), downloadId, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resumeIntent = new Intent(getApplicationContext(), NotificationActionService.class).setAction("Action_resume");
        resumeIntent.putExtra("downloadId", downloadId);
        PendingIntent resumePendingMessageIntent = PendingIntent.getService(getApplicationContext(), downloadId, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
        // Tapping the notification opens DownloadActivity; the PendingIntent can be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Channel id shared by every download notification.
        String NOTIFICATION_CHANNEL_ID = "1";
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentTitle(title).setContentInfo(url).setAutoCancel(true)
                .setColor(getResources().getColor(R.color.colorPrimaryDark)).setSmallIcon(FileUtils.fileIconByExtension(extension))
                .addAction(0, "Pause", pausePendingMessageIntent)
                .addAction(0, "Resume", resumePendingMessageIntent)
                .addAction(0, "Cancel", cancelPendingMessageIntent)
                .setContentIntent(pendingIntent).setProgress(100, 0, true)
                .setAutoCancel(true);
        // Gets an instance of the NotificationManagerCompat
        notificationManager = NotificationManagerCompat.from(this);
        // Channels exist only from Android O. Creating a channel whose id already exists keeps its
        // importance, so the repeat on each download leaves the first settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Downloads";
            String description = "Downloads";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilders.put(downloadId, notificationBuilder);
        // The notification id equals the download id, which the completion sweep uses to cancel
        // it.
        notificationManager.notify(downloadId, notificationBuilder.build());
        return  downloadId;
    }

    /**
     * Called by AppLifecycleObserver; both start and stop address UpdateService through an
     * explicit Intent.
     */
    public void startService() {
        startService(new Intent(this, UpdateService.class));
    }

    public void stopService() {
        stopService(new Intent(this, UpdateService.class));
    }

    /**
     * Receives process-wide lifecycle events from ProcessLifecycleOwner after onCreate registers
     * it.
     */
    class AppLifecycleObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onEnterForeground() {
            startService();
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onEnterBackground() {
            stopService();
        }
    }

    /**
     * Formats a bytes-per-second rate in steps of 1024 with at most one decimal. The unit index is
     * the whole part of the rate's log base 1024. Example: 1536 gives index 1 and 1536/1024 = 1.5,
     * so "1.5 KB/s"; 500 gives index 0 and "500 B/s". Zero or a negative rate gives "0" with no
     * unit.
     */
    public static String getSpeedFromBytes(double bytes) {
        if (bytes <= 0)
            return "0";
        String[] units = new String[]{"B/s", "KB/s", "MB/s", "GB/s", "TB/s"};
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
