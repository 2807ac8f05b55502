/*
 * Stand-in for the NavigationLiveo drawer library (br.liveo), which no registry serves: told the
 * position of a tapped drawer row.
 */
package br.liveo.interfaces;

public interface OnItemClickListener {
    void onItemClick(int position);
}
