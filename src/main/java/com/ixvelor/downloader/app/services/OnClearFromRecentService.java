/*
 * Clears incognito browsing data when the app's task is removed: for each stored incognito tab it
 * deletes that tab's saved bundle from storage, then empties the incognito tab table and stops the
 * service. Starting it only logs, and START_NOT_STICKY keeps the system from restarting it after
 * it is killed.
 */
package com.ixvelor.downloader.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixvelor.downloader.app.database.DBHandler;
import com.ixvelor.downloader.app.model.TabItems;
import com.ixvelor.downloader.app.utils.FileUtils;

import java.util.ArrayList;

public class OnClearFromRecentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");

        DBHandler handler = new DBHandler(getApplicationContext());
        // The tabs are read once, before the loop.
        ArrayList<TabItems> incognitoTabs = handler.getAllIncognitoTabs();
        for (int index = 0; index < incognitoTabs.size(); index++) {
            // Each incognito tab's bundle is stored under "_inc_" plus the tab id, so a tab with
            // id 5 is removed as "_inc_5".
            FileUtils.deleteBundleInStorage(getApplicationContext(), "_inc_" + incognitoTabs.get(index).getId());
        }

        // The table is cleared only after the loop, because the loop needs the ids read from it.
        handler.deleteRecordsFromTable("AllinCognitoTabs");
        stopSelf();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
