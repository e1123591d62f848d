/*
 * Declares one no-argument callback, onMethodCallback, for a listener to implement.
 */
package com.ixvelor.downloader.app.download.fragment;

public interface AdapterCallback {


    void onMethodCallback();
}
