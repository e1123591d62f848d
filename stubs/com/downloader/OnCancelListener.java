// Replacement for the unserved download library, written from its callers: a download listener.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
