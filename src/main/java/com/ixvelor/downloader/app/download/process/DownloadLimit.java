/*
 * Keeps a shared list of download ids allowed to run at once, capped by the number stored under
 * prefDownloadLimit. addToRunning admits ids while there is room, removeAfterComplete frees a
 * slot, and checkForLimitEdge pauses any id outside the list once the list is full.
 */
package com.ixvelor.downloader.app.download.process;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.utils.Constant;
import com.downloader.PRDownloader;

import java.util.ArrayList;
import java.util.List;

public class DownloadLimit {
    public static List<Integer> runningDownload = new ArrayList<>();

    public static void addToRunning(int downloadId) {
        System.out.println("+++++++++++++ DownloadLimit called addToRunning size:" + runningDownload.size());
        // The first id is always admitted, even with the default limit "0". After that, with limit
        // 2 and list [5, 7], id 9 is simply not added. A non-numeric preference makes
        // Integer.valueOf throw.
        if (runningDownload.size() == 0 || runningDownload.size() < Integer.valueOf(BrowserApp.getAppInfoPref().getString(Constant.prefDownloadLimit, "0"))) {
            runningDownload.add(downloadId);
            System.out.println("+++++++++++++ DownloadLimit added addToRunning");
        }
    }

    public static void removeAfterComplete(int downloadId) {
        System.out.println("+++++++++++++ DownloadLimit called removeAfterComplete");
        if (runningDownload.size() > 0) {
            for (int i = 0; i < runningDownload.size(); i++) {
                if (runningDownload.get(i).equals(downloadId)) {
                    runningDownload.remove(i);
                    System.out.println("+++++++++++++ DownloadLimit removed ");
                }
            }
        }
    }

    public static void checkForLimitEdge(int downloadId) {
        // Full means size equals the limit: with limit 2 and list [5, 7], id 9 is paused and id 5
        // is left alone.
        if (runningDownload.size() > 0 && runningDownload.size() == Integer.valueOf(BrowserApp.getAppInfoPref().getString(Constant.prefDownloadLimit, "0"))) {
            if (!runningDownload.contains(downloadId)) {
                PRDownloader.pause(downloadId);
                System.out.println("+++++++++++++ Downloadimit paused ");
            }
        }
    }
}
