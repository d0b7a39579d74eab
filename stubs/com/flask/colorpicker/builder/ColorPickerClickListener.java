package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Part of the small colour picker that stands in for com.flask.colorpicker (not served here).
 * Receives the picked colour when the positive button is pressed.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
