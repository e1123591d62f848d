package com.ixvelor.downloader.app.savepage;

/**
 * Events of one PageSaver.getPage run. They are called on the thread that runs getPage.
 */
public interface EventCallback {

    // The page itself could not be saved; getPage returns false after this.
    void onFatalError(Throwable exception, String message);

    void onError(String message);

    // A linked resource could not be fetched; the page is saved without it.
    void onError(Throwable throwable);

    void onProgressChanged(int received, int max, boolean indeterminate);

    void onProgressMessage(String message);

    void onPageTitleAvailable(String pageTitle);

    void onLogMessage(String message);
}
