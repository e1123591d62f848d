/*
 * Drives the save notifications in a fixed order: notifySaveStarted builds the progress builder
 * and must come first, updateText and updateProgress change that builder and post it again, and
 * notifyFinished or notifyFailure removes the progress notification and posts the result under a
 * second id. Because progress and result use different ids, a new run's progress does not replace
 * the last result, while each new result replaces the previous one. The waiting count passed to
 * each progress call is shown as a sub text.
 */
package com.ixvelor.downloader.app.savepage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixvelor.downloader.app.SavedPagesActivity;
import com.ixvelor.downloader.app.services.SaveService;

/**
 * Notifications of SaveService: one ongoing notification while pages save, with Cancel and Cancel
 * all actions, then one that tells the result.
 */
public class NotificationTools {

    /**
     * The channel is used on Android 8 and later; on older versions the compat builder ignores it.
     */
    private static final String CHANNEL_ID = "save_page";
    private static final int PROGRESS_ID = 2001;
    private static final int RESULT_ID = 2002;

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Null until notifySaveStarted runs, so until then the update methods return without posting
     * anything.
     */
    private NotificationCompat.Builder builder;

    public NotificationTools(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel again with an existing id keeps its importance, so each new
            // NotificationTools may run this.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Saved pages", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void notifySaveStarted(int waiting) {
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Saving page...")
                .setContentText("Starting")
                .setOngoing(true)
                .setProgress(0, 0, true)
                .addAction(0, "Cancel", cancelIntent("USER_CANCELLED", 1))
                .addAction(0, "Cancel all", cancelIntent("USER_CANCELLED_ALL", 2));
        // Posts at once, so the ongoing notification shows before any page data arrives.
        notifyProgress(waiting);
    }

    // A null title or message keeps the one shown.
    public void updateText(String title, String message, int waiting) {
        if (builder == null) {
            return;
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (message != null) {
            builder.setContentText(message);
        }
        notifyProgress(waiting);
    }

    public void updateProgress(int progress, int max, boolean indeterminate, int waiting) {
        if (builder == null) {
            return;
        }
        // Note the argument order max, then progress; when indeterminate is true the numbers are
        // ignored, as in the starting state (0, 0, true).
        builder.setProgress(max, progress, indeterminate);
        notifyProgress(waiting);
    }

    public void notifyFinished(String pageTitle, String filePath) {
        notificationManager.cancel(PROGRESS_ID);
        Intent intent = new Intent(context, SavedPagesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationManager.notify(RESULT_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("Page saved")
                .setContentText(pageTitle)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    public void notifyFailure(String message, String pageUrl) {
        notificationManager.cancel(PROGRESS_ID);
        notificationManager.notify(RESULT_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle("Saving page failed")
                .setContentText(message)
                .setSubText(pageUrl)
                .setAutoCancel(true)
                .build());
    }

    public void cancelAll() {
        notificationManager.cancel(PROGRESS_ID);
    }

    private void notifyProgress(int waiting) {
        // For example, waiting 3 shows "3 more waiting"; zero or less clears the sub text.
        builder.setSubText(waiting > 0 ? waiting + " more waiting" : null);
        notificationManager.notify(PROGRESS_ID, builder.build());
    }

    private PendingIntent cancelIntent(String action, int requestCode) {
        Intent intent = new Intent(context, SaveService.class).putExtra(action, true);
        // Distinct request codes keep the Cancel and Cancel all intents apart, since PendingIntent
        // matching ignores extras; with one shared code, FLAG_UPDATE_CURRENT would let the second
        // action's extra overwrite the first.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
