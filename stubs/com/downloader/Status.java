// Replacement for the unserved download library, written from its callers: the state of a download.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, UNKNOWN
}
