// Replacement for the unserved download library, written from its callers: bytes written so far
// (the whole file, across resumes) of the whole size.
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
