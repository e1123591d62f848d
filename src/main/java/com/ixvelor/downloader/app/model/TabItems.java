/*
 * Holds one tab's id, title, URL and position; only the title can change after construction, so a
 * new address needs a new object.
 */
package com.ixvelor.downloader.app.model;

/**
 * One browser tab, normal or incognito.
 */
public class TabItems {

    private int id;
    private String title;
    private String URL;
    private int position;

    public TabItems(int id, String title, String URL, int position) {
        this.id = id;
        this.title = title;
        this.URL = URL;
        this.position = position;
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

    public String getURL() {
        return URL;
    }
}
