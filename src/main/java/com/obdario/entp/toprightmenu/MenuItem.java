/*
 * Holds one menu entry: an id, an int icon, label text, an enabled flag and a long gabTime. The
 * values are filled through the constructors or the setters.
 */
package com.obdario.entp.toprightmenu;

public class MenuItem {
    private int id;
    private int icon;
    private String text;
    /**
     * Items start enabled, and only setEnable(false) turns one off.
     */
    private boolean enable = true;
    private long gabTime;
    public MenuItem() {

    }

    public MenuItem(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public MenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * A text-only item keeps id and icon at 0 and gabTime at 0.
     */
    public MenuItem(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getGabTime() {
        return gabTime;
    }

    public void setGabTime(long gabTime) {
        this.gabTime = gabTime;
    }

    public boolean isEnable() {
        return enable;
    }
}
