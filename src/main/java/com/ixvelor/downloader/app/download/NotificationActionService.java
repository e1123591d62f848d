/*
 * Handles the pause, resume and cancel actions sent from download notifications. Each action
 * arrives as an Intent carrying an action string and a downloadId extra. IntentService runs
 * onHandleIntent on a worker thread, one intent at a time, so actions for the same download are
 * applied in the order they were sent. Cancel stops the download in PRDownloader, deletes its
 * database row, removes it from the shared BrowserApp.map, clears its notification and broadcasts
 * so listeners can drop the model.
 */
package com.ixvelor.downloader.app.download;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.download.process.DownloadModel;
import com.ixvelor.downloader.app.utils.Constant;
import com.downloader.PRDownloader;
import com.downloader.Status;

import java.util.ArrayList;

public class NotificationActionService extends IntentService {



    public NotificationActionService() {
        super(NotificationActionService.class.getSimpleName());
    }


    @SuppressLint({"NewApi", "RestrictedApi"})
    @Override
    protected void onHandleIntent(Intent intent) {



        String action = intent.getAction();
        // A missing extra yields 0, which is then passed to PRDownloader and the database as is.
        final int downloadId = intent.getIntExtra("downloadId", 0);

        if ("Action_cancel".equals(action)) {
            System.out.println("+++++++++++++++++ Cancel action");

            PRDownloader.cancel(downloadId);

            BrowserApp.getDatabaseInstance().deleteData("AllDownloads", "download_id", downloadId);

            for(int i = 0; i < BrowserApp.map.size(); i++){

                // The map's values are copied into a new list on every pass so the i-th model can
                // be picked by index.
                final DownloadModel refreshModel = new ArrayList<>(BrowserApp.map.values()).get(i);

                if (refreshModel.getId() == downloadId){

                    BrowserApp.map.remove(refreshModel.getId(),refreshModel);
                    System.out.println("++++++++++++++ Progress Removed model");
                    sendBroadcast(new Intent(Constant.BROADCAST_REMOVE_MODEL));
                    BrowserApp.notificationManager.cancel(downloadId);

                }

            }


            sendBroadcast(new Intent(Constant.BROADCAST_REMOVE_MODEL));
        }

        else if ("Action_resume".equals(action)) {
            System.out.println("+++++++++++++++++ Resume action");
            // These status checks make repeated taps no-ops: resume acts only on paused downloads,
            // and pause only on running or queued ones.
            if (PRDownloader.getStatus(downloadId) == Status.PAUSED) {
                PRDownloader.resume(downloadId);
            }

        } else if ("Action_pause".equals(action)) {
            System.out.println("+++++++++++++++++ Pause action");

            if (PRDownloader.getStatus(downloadId) == Status.RUNNING || PRDownloader.getStatus(downloadId) == Status.QUEUED) {
                PRDownloader.pause(downloadId);
            }

        }

    }
}
