/*
 * Stand-in for the NavigationLiveo drawer library (br.liveo), which no registry serves: collects
 * the drawer rows in order, so a row's position is the order of its add call.
 */
package br.liveo.model;

import java.util.ArrayList;
import java.util.List;

public class HelpLiveo {

    private final List<HelpItem> help = new ArrayList<>();

    public void add(String name) {
        add(name, 0, 0);
    }

    public void add(String name, int icon) {
        add(name, icon, 0);
    }

    public void add(String name, int icon, int counter) {
        help.add(new HelpItem(name, icon, counter, false));
    }

    public void addSubHeader(String name) {
        help.add(new HelpItem(name, 0, 0, true));
    }

    public List<HelpItem> getHelp() {
        return help;
    }
}
