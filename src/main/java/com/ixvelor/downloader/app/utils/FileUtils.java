/*
 * Picks a download icon from a file extension and formats byte counts as megabytes or gigabytes.
 * It also stores a tab's Bundle as raw Parcel bytes in a file named from a key. Saving, loading
 * and deleting all build the path through bundleFile, so a state is found only under the exact key
 * it was saved with.
 */
package com.ixvelor.downloader.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.ixvelor.downloader.app.R;
import com.google.android.gms.common.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    /**
     * Icon of a file type by its extension, given without the dot.
     */
    public static int fileIconByExtension(String ext) {
        // Lowercasing with a fixed English locale makes "JPG" match "jpg" on every device locale.
        // A null ext throws, and an unlisted one such as "pdf" gets the generic icon.
        switch (ext.toLowerCase(Locale.ENGLISH)) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return R.mipmap.ic_downloaded_image;
            case "mp3": case "m4a": case "aac": case "wav": case "ogg": case "oga": case "opus": case "flac":
                return R.mipmap.ic_downloaded_music;
            case "mp4": case "m4v": case "3gp": case "webm": case "mkv": case "avi": case "mov": case "flv":
                return R.mipmap.ic_downloaded_videos;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return R.mipmap.ic_downloaded_rar;
            case "apk":
                return R.mipmap.ic_downloded_apk;
            default:
                return R.mipmap.ic_downloaded_other;
        }
    }

    public static String getBytesToMBString(long bytes) {
        // Divides by 1024 squared and keeps two decimals, so 1572864 bytes gives "1.50Mb"; the
        // English locale keeps the dot as decimal point.
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024.00 * 1024.00));
    }

    public static String getBytesToGBString(long bytes) {
        // Same with 1024 cubed: 536870912 bytes gives "0.50Gb".
        return String.format(Locale.ENGLISH, "%.2fGb", bytes / (1024.00 * 1024.00 * 1024.00));
    }

    /**
     * A tab's WebView state is kept in the app's files folder under its key: the bare tab id, or
     * "_inc_" + id for an incognito tab.
     */
    private static File bundleFile(Context context, String key) {
        // Key "5" maps to file "tab5", and "_inc_5" maps to "tab_inc_5".
        return new File(context.getFilesDir(), "tab" + key);
    }

    public static void saveBundleInStorage(Context context, String key, Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        // The bundle is flattened into the parcel first, so marshall can return all its bytes.
        // Opening the stream without append replaces any older file for the key.
        bundle.writeToParcel(parcel, 0);
        try (FileOutputStream out = new FileOutputStream(bundleFile(context, key))) {
            out.write(parcel.marshall());
        } catch (IOException e) {
            // A failed write is only printed, so callers get no signal that the state was not
            // stored.
            e.printStackTrace();
        }
        // Also reached after a caught IOException, so the parcel is returned to the pool on that
        // path too.
        parcel.recycle();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static Bundle loadBundleFromStorage(Context context, String key) {
        File file = bundleFile(context, key);
        if (!file.exists()) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the whole file and loads its bytes back into the parcel.
            byte[] data = IOUtils.toByteArray(in);
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it is reset before
            // readBundle reads from the start.
            parcel.setDataPosition(0);
            // This class's loader lets Parcelable values inside the bundle be resolved with the
            // app's classes.
            return parcel.readBundle(FileUtils.class.getClassLoader());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after readBundle has produced the return value, on the failure path as well.
            parcel.recycle();
        }
    }

    public static void deleteBundleInStorage(Context context, String key) {
        // The result of delete is ignored, so a key with no file is not an error.
        bundleFile(context, key).delete();
    }
}
