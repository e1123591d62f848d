package com.ixvelor.downloader.app.model;

/**
 * One entry of the bottom menu grid: its label and icon resource.
 */
public class BottomMenu {

    private String name;
    private int icon;

    public BottomMenu(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
