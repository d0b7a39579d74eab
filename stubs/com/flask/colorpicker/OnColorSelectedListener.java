package com.flask.colorpicker;

/**
 * Part of the small colour picker that stands in for com.flask.colorpicker (not served here).
 * Hears each colour that a person sets while the picker is open.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
