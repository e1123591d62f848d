/*
 * Holds one speed dial tile: title and URL can be edited in place, while id, favicon bytes and
 * grid position are fixed by the constructor.
 */
package com.ixvelor.downloader.app.model;

/**
 * One speed dial tile; position orders the grid.
 */
public class SpeedDial {

    private int id;
    private String title;
    private String url;
    /**
     * Icon bytes as given; getFavicon returns this same array, not a copy.
     */
    private byte[] favicon;
    private int position;

    public SpeedDial(int id, String title, String url, byte[] favicon, int position) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.favicon = favicon;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public int getPosition() {
        return position;
    }
}
