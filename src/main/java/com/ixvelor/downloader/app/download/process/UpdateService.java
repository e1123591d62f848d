/*
 * Runs a once-a-second timer while started. For every tracked download with progress, it enforces
 * the running limit and refreshes that download's notification, then broadcasts BROADCAST_ACTION
 * so listeners can redraw. Work from the timer thread is posted to mHandler, so it runs on the
 * thread the service was created on, the main thread, where the shared map, notifications and
 * broadcast are touched. Completed downloads are marked in the database, their notification is
 * cleared, and they are taken out of BrowserApp.map and the limit list.
 */
package com.ixvelor.downloader.app.download.process;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.utils.Constant;
import com.downloader.PRDownloader;
import com.downloader.Status;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {
    /**
     * Created with the service, so its Looper is the creating thread's.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    public static final int UPDATE_INTERVAL = 1000;  //interval between two runs, in milliseconds

    @Override
    public void onCreate() {
        if (mTimer != null) // Cancel if already existed
            mTimer.cancel();
        else
            mTimer = new Timer();   //recreate new
        // With a delay of 0 the first tick runs at once, then every 1000 ms.
        mTimer.scheduleAtFixedRate(new TimeDisplay(), 0, UPDATE_INTERVAL);   //Schedule task
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();    //For Cancel Timer
    }


    private void sendUpdateBroadCast() {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Constant.BROADCAST_ACTION);
            sendBroadcast(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning null means clients can start this service but not bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //class TimeDisplay for handling task
    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            // run on the handler's thread
            mHandler.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    System.out.println("SOP ====> Service is running");
                    // The values are copied to a list on each pass to reach the i-th one. Models
                    // at progress 0 get no limit check and no notification.
                    for (int i = 0; i < BrowserApp.map.size(); i++) {
                        final DownloadModel model = new ArrayList<>(BrowserApp.map.values()).get(i);
                        if (model.getProgress() != 0) {
                            DownloadLimit.checkForLimitEdge(model.getId());
                            // Each download's own builder, so its actions act on it. Title, text
                            // and progress are reset before each notify, and the download id keeps
                            // each notification separate.
                            BrowserApp.notificationBuilder = BrowserApp.notificationBuilders.get(model.getId());
                            BrowserApp.notificationBuilder.setContentText(model.getProgress() + "%");
                            BrowserApp.notificationBuilder.setContentTitle(model.getName());
                            // A paused download shows a fixed bar at its percent; any other status
                            // shows an indeterminate bar.
                            if (PRDownloader.getStatus(model.getId()) == Status.PAUSED) {
                                BrowserApp.notificationBuilder.setProgress(100, model.getProgress(), false);
                            } else
                                BrowserApp.notificationBuilder.setProgress(100, model.getProgress(), true);
                            BrowserApp.notificationManager.notify(model.getId(), BrowserApp.notificationBuilder.build());


                            // On completion the slot is freed for the limit and the row is marked
                            // downloaded. A Completed notice is posted and then cancelled at once,
                            // and the entry leaves the shared map so later ticks skip it.
                            if (model.getProgress() >= 100) {
                                DownloadLimit.removeAfterComplete(model.getId());
                                ContentValues values = new ContentValues();
                                values.put("is_downloaded", 1);
                                BrowserApp.getDatabaseInstance().updateData("AllDownloads", values, "download_id", model.getId());
                                BrowserApp.map.get(model.getId()).setStatus(true);
                                BrowserApp.notificationBuilder.setContentText("Completed");
                                BrowserApp.notificationManager.notify(model.getId(), BrowserApp.notificationBuilder.build());
                                BrowserApp.notificationManager.cancel(model.getId());
                                BrowserApp.map.remove(model.getId(), model);
                            }
                        }
                    }

                    // Sent once per tick, even when the map is empty.
                    sendUpdateBroadCast();
                }
            });
        }
    }
}
