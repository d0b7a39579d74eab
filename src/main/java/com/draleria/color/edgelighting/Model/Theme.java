/*
 * Mutable holder that pairs an int id with a list of Integer values. getTheme returns the stored
 * list itself, so edits made through it change this Theme in place.
 */
package com.draleria.color.edgelighting.Model;

import java.util.ArrayList;

public final class Theme {

    private int id;
    private ArrayList<Integer> theme;

    public Theme(int id, ArrayList<Integer> theme) {
        this.id = id;
        this.theme = theme;
    }

    public final int getId() {
        return id;
    }

    public final ArrayList<Integer> getTheme() {
        return theme;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTheme(ArrayList<Integer> theme) {
        this.theme = theme;
    }
}
