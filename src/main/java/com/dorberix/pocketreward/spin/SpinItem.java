/*
 * Mutable data holder with public int color and icon fields and a text label.
 */
package com.dorberix.pocketreward.spin;

public class SpinItem {
    public int color, icon;
    public String text;
}
