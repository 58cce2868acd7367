/*
 * Mutable holder with no Gson annotations, so it is built in code rather than parsed. icon holds a
 * drawable resource id.
 */
package vn.telbevik.app.model;

/**
 * A row of the station's sensor list: icon drawable, sensor name and formatted value.
 */
public class MenuItem2 {
    /**
     * Stays 0 until setIcon is called.
     */
    private int icon;
    private String title;
    private String value;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
