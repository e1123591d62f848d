/*
 * Runs doInBackground on a worker thread and returns a flag saying whether a favicon was written.
 * onPostExecute receives that flag on the main thread and broadcasts the reload only when it is
 * true. The task holds the given context until it finishes.
 */
package com.ixvelor.downloader.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.database.DbBitmapUtility;

/**
 * Fetches the site's favicon off the UI thread, stores it in the speed dial row with the given id
 * and asks the speed dial grid to reload.
 */
public class DownloadSpeedDialTask extends AsyncTask<Void, Void, Boolean> {

    private final Context mContext;
    private final String mURL;
    private final long mId;

    public DownloadSpeedDialTask(Context context, String url, long id) {
        this.mContext = context;
        this.mURL = url;
        this.mId = id;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Bitmap favicon = Utils.fetchFavicon(Uri.parse(mURL));
        // When no bitmap comes back, the row is left untouched and false skips the reload
        // broadcast.
        if (favicon == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(DBHandler.KEY_SD_FAVICON, DbBitmapUtility.getBytes(favicon));
        // The id is turned into a string to match the KEY_SD_ID column of the speed dial table.
        BrowserApp.getDatabaseInstance().updateData(DBHandler.TABLE_ALLSPEEDDIALS, values, DBHandler.KEY_SD_ID, String.valueOf(mId));
        return true;
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        super.onPostExecute(stored);
        if (stored) {
            // Receivers listening for "addSpeedDials" reload the grid from the database, which now
            // holds the new icon bytes.
            mContext.sendBroadcast(new Intent("addSpeedDials"));
        }
    }
}
