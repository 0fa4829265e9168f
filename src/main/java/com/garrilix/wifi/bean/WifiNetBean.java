/*
 * Holds one diagnosis row. Its title and icon are fixed at construction, while its text, status
 * and done flag change through setters as the check proceeds.
 */
package com.garrilix.wifi.bean;

/**
 * One row of the network diagnosis: its title, icon, current text, result status and whether its
 * check is done.
 */
public class WifiNetBean {
    private final String title;
    private final int iconRes;
    private String itemText;
    /**
     * Stays null, and end stays false, until their setters are called.
     */
    private String itemStatus;
    private boolean end;

    public WifiNetBean(String title, String itemText, int iconRes) {
        this.title = title;
        this.itemText = itemText;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getItemText() {
        return itemText;
    }

    /**
     * Overwrites the text given to the constructor.
     */
    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
