/*
 * Carries one bookmark by value: id, favicon bytes and dateTime are fixed by the constructor,
 * while title and URL may be changed afterwards.
 */
package com.ixvelor.downloader.app.model;

/**
 * One row of the bookmarks table.
 */
public class Bookmark {

    private int id;
    private String title;
    private String originalURL;
    /**
     * Raw image bytes as given; the constructor stores the caller's array itself, not a copy.
     */
    private byte[] favIcon;
    private String dateTime;

    public Bookmark(int id, String title, String originalURL, byte[] favIcon, String dateTime) {
        this.id = id;
        this.title = title;
        this.originalURL = originalURL;
        this.favIcon = favIcon;
        this.dateTime = dateTime;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalURL() {
        return originalURL;
    }

    public void setOriginalURL(String originalURL) {
        this.originalURL = originalURL;
    }
}
