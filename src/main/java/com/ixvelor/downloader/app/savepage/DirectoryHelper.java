package com.ixvelor.downloader.app.savepage;

import android.content.SharedPreferences;

import com.ixvelor.downloader.app.BrowserApp;

import java.io.File;
import java.util.UUID;

/**
 * Folders of saved pages, under "savedPages" in the app's files directory.
 */
public class DirectoryHelper {

    /**
     * A new folder path that no other page uses, ending with a separator. The folder itself is
     * created by PageSaver when it writes the page.
     */
    public static String getDestinationDirectory(SharedPreferences sharedPreferences) {
        File root = new File(BrowserApp.mInstance.getFilesDir(), "savedPages");
        return root.getAbsolutePath() + File.separator + "page" + createUniqueFilename() + File.separator;
    }

    // A suffix such as "_3f2a9c1b", appended to folder names to keep them apart.
    public static String createUniqueFilename() {
        return "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    public static void deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        directory.delete();
    }
}
