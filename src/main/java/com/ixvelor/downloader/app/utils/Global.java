package com.ixvelor.downloader.app.utils;

import android.content.Context;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.model.TabItems;

import java.util.ArrayList;

/**
 * State shared between the screens: the current tab and whether it is incognito.
 */
public class Global {

    public static boolean isPrivate = false;
    // Key of the current tab: its id, or "_inc_" + id for an incognito tab
    public static String tabID = "";
    // Set when a new tab row was just added
    public static boolean isAddedTab = false;
    // An address to load when the browser screen resumes; "" when there is none
    public static String URLToLoad = "";

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static ArrayList<TabItems> getAllTabs(Context context) {
        return BrowserApp.getDatabaseInstance().getAllTabs();
    }

    public static ArrayList<TabItems> getAllIncognitoTabs(Context context) {
        return BrowserApp.getDatabaseInstance().getAllIncognitoTabs();
    }
}
