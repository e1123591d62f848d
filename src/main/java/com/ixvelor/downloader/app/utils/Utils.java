/*
 * Static helpers for an Android browser and downloader. They cover keyboard hiding, date
 * formatting and parsing with one shared pattern, bucketing the gap between two dates, favicon
 * fetching, clipboard and connectivity checks, URL validation, and deriving host names. They also
 * post and cancel an ongoing incognito notification under one id and build byte-size strings. The
 * supported-sites list lives in a single comma-joined preference string: saveList writes it,
 * getSuportedSites splits it and checkSupportedSites matches URLs against it by substring.
 * getDomain keeps its result in a static field shared by every caller.
 */
package com.ixvelor.downloader.app.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.HomeActivity;
import com.ixvelor.downloader.app.R;
import com.ixvelor.downloader.app.base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {


    /**
     * Holds the result of the most recent getDomain call; every call overwrites it.
     */
    private static String host = "";

    /**
     * Method used for hiding keyboard
     */

    public static void hideKeyboard(Context context, View view) {
        // Any exception, such as one from a null view, is swallowed, so callers need no error
        // handling.
        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    /**
     * Method is user for getting current date & time
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateTime() {
        // The pattern gives the day, the abbreviated month name, the year, 12-hour time and an
        // AM/PM marker in the default locale; getStringToDate parses with the same pattern, so
        // these strings read back.
        java.text.DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
        return df.format(new Date());
    }


    /**
     * Method is used for convert String to date
     */
    public static Date getStringToDate(String dateString) {

        Date strDate = null;
        // On a ParseException the stack trace is printed and null is returned, so callers must
        // handle a null Date.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
        try {
            strDate = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }


    /**
     * Returns 0 for the same calendar day, 1 for yesterday, 2 for 2 to 7 whole days apart, 3 for 8
     * to 30 days within the same month and 4 otherwise; the yesterday test treats d1 as the later
     * date.
     */
    public static long getDiffernceDays(Date d1, Date d2) {
        long diff = d1.getTime() - d2.getTime();
        // 24*60*60*1000 is 86,400,000 and fits in an int; integer division truncates, so a 47-hour
        // gap counts as 1 day.
        long diffDays = Math.abs(diff / (24 * 60 * 60 * 1000));
        if (diffDays == 0 || diffDays == 1) {
            int day1 = d1.getDate();
            int day2 = d2.getDate();
            // Only day-of-month is compared; day2 is yesterday when it is day1 - 1 or, across a
            // month boundary, the day of d1 less 24 hours. Otherwise the raw 0 or 1 is returned.
            if (day1 == day2) {
                return 0;
            } else if (day1 - day2 == 1 || new Date(d1.getTime() - 24 * 60 * 60 * 1000).getDate() == day2) {
                // yesterday
                return 1;
            } else {
                // Reached when d2 is later in the calendar. For example, d1 on the 10th at 23:00
                // and d2 on the 11th at 01:00 give diffDays 0 and fail both day tests, so 0 is
                // returned.
                return diffDays;
            }
        } else if (diffDays > 1 && diffDays <= 7) {
            // a week ago
            return 2;
        } else if (diffDays > 7 && diffDays <= 30) {
            // month ago
            int month1 = d1.getMonth();
            int month2 = d2.getMonth();

            // Only the month field is compared, not the year, so two dates 8 to 30 days apart in
            // the same month give 3.
            if (month1 == month2) {
                return 3;
            } else {
                return 4;
            }

        } else {
            return 4;

        }
    }

    public static Bitmap fetchFavicon(Uri uri) {
        // Only the path is replaced, so the scheme and host come from the page URI and the icon is
        // requested from the site root.
        Uri faviconUri = uri.buildUpon().path("favicon.ico").build();
        Log.i("ContentValues", "Fetching favicon from: " + faviconUri);
        final int BUFFER_SIZE = 8192;
        try {
            // Blocking network I/O on the calling thread; an IOException gives null, and
            // decodeStream also returns null when the bytes are not a decodable image.
            URLConnection connection = new URL(faviconUri.toString()).openConnection();
            connection.connect();
            try (BufferedInputStream is = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE)) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            Log.w("ContentValues", "Failed to fetch favicon from " + faviconUri, e);
            return null;
        }
    }


    @SuppressWarnings("SameParameterValue")
    public static void setClipboard(Context context, String text) {
        // Copies a string to the clip board
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }


    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever any active network is reported, whatever its connected state.
        return cm.getActiveNetworkInfo() != null;
    }

    public static boolean checkURL(CharSequence input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        boolean val = false;
        // Input that WEB_URL rejects still passes if URLUtil sees a network scheme and
        // java.net.URL parses it without throwing.
        Pattern URL_PATTERN = Patterns.WEB_URL;
        boolean isURL = URL_PATTERN.matcher(input).matches();
        if (!isURL) {
            String urlString = input + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    val = true;
                } catch (Exception ignored) {
                }
            }
        } else {
            val = true;
        }
        return val;
    }


    public static String getHostName(String url) {

        String siteName = url.toLowerCase();
        if (!siteName.equals("")) {
            String domain;
            // The "http" test alone also covers "https"; a string that fails to parse falls back
            // to the whole lowercased input.
            if (siteName.startsWith("http") || siteName.startsWith("https")) {
                try {
                    URL netUrl = new URL(siteName);
                    domain = netUrl.getHost();
                    domain = domain.startsWith("www") ? domain.substring("www".length() + 1) : domain;
                } catch (MalformedURLException e) {
                    domain = siteName;
                }
            } else {
                domain = siteName;
                if (domain.startsWith("www")) {
                    domain = domain.substring("www".length() + 1);
                }
            }
            // With no dot the whole remaining string is kept as the name.
            int dotIndex = domain.indexOf(".");
            if (dotIndex >= 0) {
                domain = domain.substring(0, dotIndex);
            }
            if (domain.isEmpty()) {
                return "";
            }
            domain = domain.substring(0, 1).toUpperCase() + domain.substring(1);
            return domain;
        } else {
            return "";
        }

    }

    /**
     * Closes a closable object. Should be used to close streams, files, etc. This just wraps the
     * check for null and the try/catch to make things more civilized.
     *
     * @param thing object to close
     */
    @SuppressWarnings("unused")
    public static void close(@Nullable Closeable thing) {
        if (thing == null) {
            return;
        }
        try {
            thing.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void makeIncognitoNotification(Context context) {

        Notification.Builder mBuilder;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens HomeActivity with isIncognitoClose set to true; request
        // code 101 identifies this pending intent.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("isIncognitoClose", true);
        // The notification id is shared with closeIncognitoNotification.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 101,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Close all incognito tabs")
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.mipmap.ic_incognito);
        Notification notification;
        // build() is used from JELLY_BEAN on; older versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        // Ongoing and not clearable by the user
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(BaseActivity.NOTIFICATION_ID, notification);
    }


    public static void closeIncognitoNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Must use the same id that makeIncognitoNotification posts with.
        notificationManager.cancel(BaseActivity.NOTIFICATION_ID);
    }


    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getBytesToMBString(currentBytes) + "/"
                + getBytesToMBString(totalBytes);
    }

    public static String getBytesToMBString(long bytes) {
        // Divides by 1,048,576 and keeps two decimals with a dot separator, so 1,572,864 bytes
        // gives "1.50Mb".
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024.00 * 1024.00));
    }


    /**
     * Method is using for getting media item count
     */
    public static String getFileCounts(int count) {
        // Zero and negative counts take the singular form, for example "0 item".
        if (count > 1) {
            return count + " items";
        } else {
            return count + " item";
        }
    }


    public static void saveList(List<String> supportedSites) {

        StringBuilder builder = new StringBuilder();
        // Every entry, the last included, is followed by a comma, so ["a","b"] is stored as
        // "a,b,"; an entry that contains a comma would read back as several entries.
        for (String details : supportedSites) {
            builder.append(details).append(",");
        }

        BrowserApp.getAppInfoPref().edit().putString(Constant.supportedSites, builder.toString()).apply();
    }

    public static String[] getSuportedSites() {

        // split drops trailing empty strings, so "a,b," reads back as ["a","b"]; an unset
        // preference gives one empty entry.
        String[] savedItems = BrowserApp.getAppInfoPref().getString(Constant.supportedSites, "").split(",");


        return savedItems;


    }

    public static String getDomain(String url) {

        // Logs the input and the result to standard output.
        System.out.println("+++++++++++++++++++++ getDomain:" + url);
        try {
            URL uri = new URL(url);

            // The host is kept in a static field, so a malformed URL must set it back to "".
            host = uri.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host = "";
        }
        System.out.println("+++++++++++++++++++ getDomain: domain: " + host);
        return host;
    }

    public static boolean checkSupportedSites(String mUrl) {

        boolean isToShowDialog = false;
        String[] siteslist = getSuportedSites();
        for (int i = 0; i < siteslist.length; i++) {

            // An empty entry (nothing saved yet) would match every URL
            if (siteslist[i].isEmpty()) {
                continue;
            }
            // The URL is lowercased and trimmed, while the entry is only lowercased, and a match
            // anywhere in the URL counts; the first match ends the loop.
            if (mUrl.toLowerCase().trim().contains(siteslist[i].toLowerCase())) {

                isToShowDialog = true;
                System.out.println("++++++++++++ checkSupportedSites available:" + mUrl + "  with  " + siteslist[i]);
                break;
            }

        }

        return isToShowDialog;


    }
}
