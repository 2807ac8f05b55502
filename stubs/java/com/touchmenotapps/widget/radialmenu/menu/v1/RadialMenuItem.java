/*
 * Stand-in for the RadialMenu library's RadialMenuItem, which no registry serves. The app only
 * declares fields of this type and never makes or uses one.
 */
package com.touchmenotapps.widget.radialmenu.menu.v1;

public class RadialMenuItem {
}
