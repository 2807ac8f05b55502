/*
 * Bundles five values set once through the constructor; no method here changes them afterwards, so
 * an instance can be passed around and only read back through its getters.
 */
package com.alnovo.eosdealer.models;

public class ActivityHistory {
    private int icon;
    private String assignedBy;
    private String desc;
    private String status;
    private String date;

    public ActivityHistory(int icon, String assignedBy, String desc, String status, String date) {
        this.icon = icon;
        this.assignedBy = assignedBy;
        this.desc = desc;
        this.status = status;
        this.date = date;
    }

    public int getIcon() {
        return icon;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Quotes the four strings but not icon, so icon 3 with desc "x" prints as icon=3,
        // desc='x'; a null string prints as 'null' inside the quotes.
        return "ActivityHistory{" +
                "icon=" + icon +
                ", assignedBy='" + assignedBy + '\'' +
                ", desc='" + desc + '\'' +
                ", status='" + status + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
