/*
 * Stand-in for the NavigationLiveo drawer library (br.liveo), which no registry serves: lets the
 * activity adjust the options menu for the drawer's current row and whether the drawer is open.
 */
package br.liveo.interfaces;

import android.view.Menu;

public interface OnPrepareOptionsMenuLiveo {
    void onPrepareOptionsMenu(Menu menu, int position, boolean visible);
}
