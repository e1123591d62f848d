/*
 * Holds the live state of one download row: a fixed identity (id, name, url, dirPath) set by a
 * constructor, and the progress, sizes, speed and completion flag, which setters update as the
 * download advances.
 */
package com.ixvelor.downloader.app.download.process;

/**
 * State of one download shown in the downloading list. id is the download manager's id; status
 * turns true once the download is complete.
 */
public class DownloadModel {

    private int id;
    private String name;
    private String url;
    private int progress;
    /**
     * Null when the six-argument constructor is used; only the seven-argument one sets it.
     */
    private String dirPath;
    private long totalSize;
    private long downloadedSize;
    /**
     * Starts empty rather than null, so it can be shown before the first speed is set.
     */
    private String speed = "";
    /**
     * False until setStatus(true) is called; neither constructor sets it.
     */
    private boolean status;

    public DownloadModel(int id, String name, String url, int progress, long totalSize, long downloadedSize) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.progress = progress;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
    }

    /**
     * Delegates the shared fields to the shorter constructor, then adds the directory.
     */
    public DownloadModel(int id, String name, String url, int progress, String dirPath, long totalSize, long downloadedSize) {
        this(id, name, url, progress, totalSize, downloadedSize);
        this.dirPath = dirPath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDirPath() {
        return dirPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
