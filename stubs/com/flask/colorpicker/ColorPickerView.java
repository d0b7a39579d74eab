package com.flask.colorpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Small working replacement for the picker view of com.flask.colorpicker, which is not served
 * here, written from this app's callers: a swatch of the colour above a red, a green and a blue
 * slider. The picked colour is opaque.
 */
public class ColorPickerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /** Kept for the callers; the sliders have no wheel to shape. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final View swatch;
    private final SeekBar[] channels = new SeekBar[3];
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        swatch = new View(context);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, 3 * pad));
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgressTintList(ColorStateList.valueOf(tints[i]));
            channels[i].setThumbTintList(ColorStateList.valueOf(tints[i]));
            channels[i].setOnSeekBarChangeListener(this);
            addView(channels[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public int getColor() {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    public void setColor(int color) {
        channels[0].setProgress(Color.red(color));
        channels[1].setProgress(Color.green(color));
        channels[2].setProgress(Color.blue(color));
        swatch.setBackgroundColor(getColor());
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        swatch.setBackgroundColor(getColor());
        if (fromUser && listener != null) {
            listener.onColorSelected(getColor());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
