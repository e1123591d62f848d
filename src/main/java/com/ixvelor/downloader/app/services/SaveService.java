/*
 * Saves web pages for offline reading from intents that carry a URL or a cancel request. Each
 * valid URL becomes a PageSaveTask on a one-thread executor, so pages are saved one after another
 * in arrival order and the queue length serves as the count of waiting pages in every
 * notification. A task downloads into a destination directory through the single shared PageSaver.
 * On failure or cancel it deletes that directory. On success it renames the directory after the
 * page title, records a row in SavedPagesMeta and posts a finished notification.
 * PageSaveEventCallback relays the saver's progress, titles and errors to the log and to
 * notifications. The service stops itself only when no tasks are queued.
 */
package com.ixvelor.downloader.app.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.savepage.DirectoryHelper;
import com.ixvelor.downloader.app.savepage.EventCallback;
import com.ixvelor.downloader.app.savepage.NotificationTools;
import com.ixvelor.downloader.app.savepage.PageSaver;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SaveService extends Service {

    private ThreadPoolExecutor executor;
    private PageSaver pageSaver;
    private NotificationTools notificationTools;
    private SharedPreferences sharedPreferences;

    private final String TAG = "SaveService";

    public SaveService() {

    }

    @Override
    public void onCreate() {
        // One core thread and one maximum thread, with an unbounded queue, mean only one page is
        // saved at a time and later requests wait in submission order.
        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A single PageSaver is shared by all tasks. This relies on the one worker thread, and
        // each task calls resetState before using it.
        pageSaver = new PageSaver(new PageSaveEventCallback());
        notificationTools = new NotificationTools(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Either flag takes the cancel path. USER_CANCELLED_ALL also drops every page still
        // waiting in the queue.
        boolean cancelled = intent.getBooleanExtra("USER_CANCELLED", false);
        if (cancelled || intent.getBooleanExtra("USER_CANCELLED_ALL", false)) {
            if (intent.getBooleanExtra("USER_CANCELLED_ALL", false)) {
                // Clearing the queue removes only tasks not yet started. The running one is
                // stopped through pageSaver.cancel below.
                executor.getQueue().clear();
            }
            Log.w(TAG, "Cancelled");
            // cancel runs on its own thread, so onStartCommand returns without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    pageSaver.cancel();
                }
            }).start();
            return START_NOT_STICKY;
        }

        String pageUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (pageUrl != null && pageUrl.startsWith("http")) {
            executor.submit(new PageSaveTask(pageUrl));
        } else {
            if (pageUrl == null) {
                notificationTools.notifyFailure("URL null, this is probably a bug", null);
            } else {
                notificationTools.notifyFailure("URL not valid: " + pageUrl, null);
            }
        }


        return START_NOT_STICKY;
    }

    private class PageSaveTask implements Runnable {

        private final String pageUrl;
        /**
         * Chosen when the task is created, that is when the intent arrives, not when the worker
         * later runs it.
         */
        private String destinationDirectory;

        public PageSaveTask(String pageUrl) {
            this.pageUrl = pageUrl;
            destinationDirectory = DirectoryHelper.getDestinationDirectory(sharedPreferences);
        }

        @Override
        public void run() {
            try {
                pageSaver.resetState();
                // The running task has already left the queue, so this count is the number of
                // pages waiting behind it.
                notificationTools.notifySaveStarted(executor.getQueue().size());
                boolean success = pageSaver.getPage(pageUrl, destinationDirectory, "index.mht");
                // A cancelled or failed save leaves a partial directory, which is removed. Only a
                // cancel also clears notifications and may stop the service.
                if (pageSaver.isCancelled() || !success) {
                    DirectoryHelper.deleteDirectory(new File(destinationDirectory));
                    if (pageSaver.isCancelled()) {
                        Log.e(TAG, "Stopping Service, (Cancelled). Deleting files in: " + destinationDirectory + ", from: " + pageUrl);
                        notificationTools.cancelAll();
                        stopService();
                    } else if (!success) {
                        Log.e(TAG, "Failed. Deleting files in: " + destinationDirectory + ", from: " + pageUrl);
                    }
                    return;
                }
                notificationTools.updateText(null, "Finishing...", executor.getQueue().size());
                File oldPageDirectory = new File(destinationDirectory);
                // The new directory is a sibling of the download directory, named from the
                // sanitised page title plus a unique suffix.
                File newPageDirectory = new File(getNewDirectoryPath(pageSaver.getPageTitle(), oldPageDirectory.getPath()));
                oldPageDirectory.renameTo(newPageDirectory);

                ContentValues values = new ContentValues();
                // The stored row points at index.mht and the thumbnail inside the renamed
                // directory. "tags" holds the directory path with a trailing separator.
                values.put("file_location", newPageDirectory.getPath() + File.separator + "index.mht");
                values.put("tags", newPageDirectory.getPath() + File.separator);
                values.put("title", pageSaver.getPageTitle());
                values.put("thumbnail", newPageDirectory.getPath() + File.separator + "saveForOffline_thumbnail.png");
                values.put("origenalurl", pageUrl);

                BrowserApp.getDatabaseInstance().addData("SavedPagesMeta", values);

                // Stops only if nothing is queued. The finished notification is posted either way.
                stopService();
                notificationTools.notifyFinished(pageSaver.getPageTitle(), newPageDirectory.getPath());
            } catch (final Exception e) {
                // A toast needs a looper thread, so it is shown from the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SaveService.this, "SaveService Exception: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
        }

        private String getNewDirectoryPath(String pageTitle, String oldDirectoryPath) {

            StringBuilder directoryName = new StringBuilder();
            // Every character other than letters, digits and the listed symbols becomes "_", so
            // "My Page: 2" turns into "My_Page__2" before the unique suffix is appended with no
            // separator.
            directoryName.append(pageTitle.replaceAll("[^a-zA-Z0-9-_\\.]", "_"));
            directoryName.append(DirectoryHelper.createUniqueFilename());

            // Taking the parent of the old path places the renamed directory beside the old one.
            return new File(oldDirectoryPath)
                    .getParentFile()
                    .getAbsolutePath() + File.separator + directoryName + File.separator;
        }


    }

    /**
     * The service stops only when the queue is empty, so a cancel or error on one page does not
     * stop pages still waiting.
     */
    private void stopService() {
        if (executor.getQueue().isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Receives PageSaver events on the saver's side and turns them into log lines and notification
     * updates, each tagged with the current queue length.
     */
    private class PageSaveEventCallback implements EventCallback {

        @Override
        public void onFatalError(Throwable exception, String message) {
            Log.e("PageSaverService", exception.getMessage(), exception);
            // A fatal error stops the service only if no other pages are queued, then posts the
            // failure with the exception text and message.
            stopService();
            notificationTools.notifyFailure(exception.getMessage(), message);
        }

        @Override
        public void onError(String message) {
            Log.e(TAG, message);
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e("PageSaverService", throwable.getMessage(), throwable);
        }

        @Override
        public void onProgressChanged(int received, int max, boolean indeterminate) {
            // received and max are passed through unchanged. The indeterminate flag lets the
            // notification show progress without a known total.
            notificationTools.updateProgress(received, max, indeterminate, executor.getQueue().size());
        }

        @Override
        public void onProgressMessage(String message) {
            notificationTools.updateText(null, message, executor.getQueue().size());
        }

        @Override
        public void onPageTitleAvailable(String pageTitle) {
            notificationTools.updateText(pageTitle, null, executor.getQueue().size());
        }

        @Override
        public void onLogMessage(String message) {
            Log.d("PageSaverService", message);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Service destroyed");
        // Queued pages still run; the worker thread then ends instead of outliving the service.
        executor.shutdown();
    }
}
