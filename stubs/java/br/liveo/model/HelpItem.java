/*
 * Stand-in for the NavigationLiveo drawer library (br.liveo), which no registry serves: one drawer
 * row, a sub-header or an entry with an optional icon (0 for none) and counter (shown above 0).
 */
package br.liveo.model;

public class HelpItem {

    public final String name;
    public final int icon;
    public final boolean isHeader;
    public int counter;

    public HelpItem(String name, int icon, int counter, boolean isHeader) {
        this.name = name;
        this.icon = icon;
        this.counter = counter;
        this.isHeader = isHeader;
    }
}
