/*
 * Callback that receives a clicked item's position and its id.
 */
package com.draleria.color.edgelighting.Interface;

public interface onThemeClick {
    void onThemeClick(int pos, int id);
}
