package com.fendazo.colorint.model;

/**
 * One row of the About screen; icon is a drawable id.
 */
public class AboutItem {

    public String title;
    public String value;
    /**
     * A drawable resource id. The test finds it as the title's left compound drawable.
     */
    public int icon;

    public AboutItem(String title, String value, int icon) {
        this.title = title;
        this.value = value;
        this.icon = icon;
    }
}
