package com.alnovo.eosdealer.models;

/**
 * One row of a ticket's activity page: an icon, a caption and its value.
 */
public class TicketActivity {
    private int icon;
    private String title;
    private String value;

    public TicketActivity(int icon, String title, String value) {
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
