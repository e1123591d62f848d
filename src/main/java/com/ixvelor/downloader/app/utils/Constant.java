/*
 * Holds the string constants that screens share. Most are keys under which settings are written to
 * and read from the app preferences, so changing a value leaves data stored under the old key
 * unread. The rest are broadcast action names for the download manager, the terms and privacy page
 * addresses, and the base and header key for favicon lookups.
 */
package com.ixvelor.downloader.app.utils;

public class Constant {

    //Preference keys
    public static final String isTermAccepted = "isTermAccepted";
    public static final String THEME = "THEME";
    public static final String AdBlock = "AdBlock";
    public static final String isShowAddCount = "isShowAddCount";
    public static final String isZoomEnable = "isZoomEnable";
    public static final String isSetNetworkImage = "isSetNetworkImage";
    /**
     * The zoom is stored as a string such as "150", which the web view applies as a text zoom of
     * 150.
     */
    public static final String textZoomSize = "textZoomSize";
    public static final String isSaveData = "isSaveData";
    public static final String isCacheClear = "isCacheClear";
    public static final String dirLastPath = "dirLastPath";
    public static final String prefDownloadLimit = "prefDownloadLimit";
    /**
     * Empty until the supported-site list has been stored; the download check depends on it being
     * filled.
     */
    public static final String supportedSites = "supportedSites";

    //Broadcast actions of the download manager
    public static final String BROADCAST_ACTION = "com.ixvelor.downloader.app.DOWNLOAD_UPDATE";
    public static final String BROADCAST_REMOVE_MODEL = "com.ixvelor.downloader.app.REMOVE_MODEL";

    public static final String termsURL = "https://example.com/terms";
    public static final String privacyURL = "https://example.com/privacy";

    /**
     * The site's host is appended to url_favicon; key_favicon goes in the X-Mashape-Key header.
     */
    public static final String url_favicon = "https://www.google.com/s2/favicons?domain=";
    public static final String key_favicon = "YOUR_MASHAPE_KEY";
}
