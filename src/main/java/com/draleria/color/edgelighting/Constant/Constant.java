/*
 * Holds the string keys under which settings are stored in SharedPreferences, a list of drawable
 * resource ids, and three builders that trace a bell, a pine tree and a heart as Path outlines.
 * Each builder centres its shape on (x, y) inside a square about length wide and returns a new
 * Path. On Lollipop and later it uses the float-argument arc overloads, and on older versions the
 * RectF ones, with the same geometry in both branches.
 */
package com.draleria.color.edgelighting.Constant;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

import com.draleria.color.edgelighting.R;

public class Constant {
    /**
     * Only these string values reach storage. Renaming a constant is harmless, but changing a
     * value loses settings already saved under the old key; for example, PREF_NOTCH_BOTTOM_WIDTH
     * is stored as "nwbreal".
     */
    public static final String PREF_ENABLE_NOTCH = "enablenotch";
    public static final String PREF_ENABLE_CORNER = "enablecorner";
    public static final String PREF_ENABLE_INFINTY = "enableinfinity";
    public static final String PREF_ENABLE_INFINTYV = "enableinfinityv";
    public static final String PREF_ENABLE_INFINTYU = "enableinfinityu";
    public static final String PREF_ENABLE_ROUNDED = "enablerounded";
    public static final String PREF_NOTCH_WIDTH = "notchwidth";
    public static final String PREF_NOTCH_HEIGHT = "notchheight";
    public static final String PREF_CORNER_RADIUS = "cornerradius";
    public static final String PREF_CORNER_X = "cornerx";
    public static final String PREF_CORNER_Y = "cornery";
    public static final String PREF_INFINTY_WIDTH = "infinity_width";
    public static final String PREF_INFINTY_BRADIUS = "infinity_bradius";
    public static final String PREF_INFINTY_TRADIUS = "infinity_tradius";
    public static final String PREF_INFINTY_HEIGHT = "infinity_height";
    public static final String PREF_INFINTY_V_WIDTH = "infinity_v_width";
    public static final String PREF_INFINTY_V_BRADIUS = "infinity_v_bradius";
    public static final String PREF_INFINTY_V_TRADIUS = "infinity_v_tradius";
    public static final String PREF_INFINTY_V_HEIGHT = "infinity_v_height";
    public static final String PREF_ROUNDED_WIDTH = "roundedwidth";
    public static final String PREF_ROUNDED_HEIGHT = "roundedheight";
    public static final String PREF_ROUNDED_X = "roundedx";
    public static final String PREF_ROUNDED_Y = "roundedy";
    public static final String PREF_HAS_NEW_IMAGE = "hasnewimage";
    public static final String PREF_ENABLE_IMAGE = "enableimage";
    public static final String PREF_IMAGE_VISIBILITY_LOCKED = "imagevisibilitylocked";
    public static final String PREF_IMAGE_VISIBILITY_UNLOCKED = "imagevisibilityunlocked";
    public static final String PREF_IMAGE_DESATURATION_LOCKED = "imagedesaturationlocked";
    public static final String PREF_IMAGE_DESATURATION_UNLOCKED = "imagedesaturationunlocked";
    public static final String PREF_BORDER_SIZE = "bordersize";
    public static final String PREF_RADIUS_BOTTOM = "radiusbottom";
    public static final String PREF_RADIUS_TOP = "radiustop";
    public static final String PREF_NOTCH_RADIUS_BOTTOM = "notchradiusbottom";
    public static final String PREF_NOTCH_RADIUS_TOP = "notchradiustop";
    public static final String PREF_BORDER_SIZE_LOCKSCREEN = "bordersizelockscreen";
    public static final String PREF_CYCLE_SPEED = "cyclespeed";
    public static final String PREF_NOTCH_FULLNESS_BOTTOM = "notchfullnessbottom";
    public static final String PREF_NOTCH_BOTTOM_WIDTH = "nwbreal";
    public static final String BACKGROUND_IMAGE_FILENAME = "bg.png";
    public static final String REALNHEIGHT = "realnheight";
    public static int[] BORDER_TYPE={R.drawable.iv_line,R.drawable.iv_desh,R.drawable.iv_dot,R.drawable.iv_heart,R.drawable.iv_bell,R.drawable.iv_pine};
    /**
     * Name of the preferences file that ImageProvider writes PREF_HAS_NEW_IMAGE into; like the
     * fields below it is not final, so any code can reassign it.
     */
    public static String prefname = "com.demo.edgelightinganimation";
    public static String bgcolor = "bgcolor";
    public static String bgtype = "bgtype";
    public static String color1 = "color1";
    public static String color2 = "color2";
    public static String color3 = "color3";
    public static String color4 = "color4";
    public static String defaultColorTheme = "defaultColorTheme";
    public static String listTheme = "listTheme";
    public static String border_type = "bordertype";
    /**
     * Builds the bell from separate contours, because addArc starts a new contour instead of
     * joining the current point: a knob, the dome, the flared body and the clapper. With length
     * 100, r is 50, smallR 5, bigR 30 and tinyR 10, so the dome is the top half of a radius-30
     * circle around (x, y - 10) and the rim runs from x - 50 to x + 50 at y + 40.
     */
    public static Path bell(float x, float y, float length) {
        Path path = new Path();
        float r = length / 2;
        float smallR = r / 10;
        float bigR = 3 * r / 5;
        float tinyR = r / 5;
        //上面部分
        path.moveTo(x - smallR, y - 4 * r / 5);
        path.lineTo(x - smallR, y - 9 * r / 10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A 180-degree sweep from the left point passes over the top, capping the knob; the
            // relative line after it drops back to y - 4r/5.
            path.arcTo(x - smallR, y - 9 * r / 10 - smallR, x + smallR, y - 9 * r / 10 + smallR, 180, 180, false);
        } else {
            path.arcTo(new RectF(x - smallR, y - 9 * r / 10 - smallR, x + smallR, y - 9 * r / 10 + smallR), 180, 180);
        }
        path.rLineTo(0, smallR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            path.addArc(x - bigR, y - tinyR - bigR, x + bigR, y - tinyR + bigR, 180, 180);
        } else {
            path.addArc(new RectF(x - bigR, y - tinyR - bigR, x + bigR, y - tinyR + bigR), 180, 180);
        }
        path.lineTo(x + bigR, y + tinyR);
        // Curves out by 2r/5 and down by bigR to (x + r, y + 4r/5), the right end of the rim; the
        // mirrored curve after the rim returns to (x - bigR, y + tinyR).
        path.rQuadTo(0, bigR, 2 * r / 5, bigR);
        path.lineTo(x - r, y + 4 * r / 5);
        path.rQuadTo(2 * r / 5, 0, 2 * r / 5, -3 * r / 5);
        path.lineTo(x - bigR, y - tinyR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Starting at 0 degrees and sweeping 180 draws the lower half of the circle, so the
            // clapper hangs below the rim line.
            path.addArc(x - tinyR, y + 4 * r / 5 - tinyR, x + tinyR, y + 4 * r / 5 + tinyR, 0, 180);
        } else {
            path.addArc(new RectF(x - tinyR, y + 4 * r / 5 - tinyR, x + tinyR, y + 4 * r / 5 + tinyR), 0, 180);
        }
        return path;
    }


    /**
     * Draws three tiers and a trunk as one closed outline, from the tip at y - r down the right
     * side and back up the left. Each tier juts out to a point and then steps in to half that
     * width. With length 100, the tips sit at x ± 30, x ± 40 and x ± 50, and the trunk spans x ±
     * 10 from y + 40 to y + 50.
     */
    public static Path pine(float x, float y, float length) {
        Path path = new Path();
        float r = length / 2;
        float small = 6 * r / 10;
        float big = 8 * r / 10;
        float tiny = r;
        path.moveTo(x, y - r);
        path.lineTo(x + small, y - 2 * r / 5);
        path.lineTo(x + small / 2, y - 2 * r / 5);
        path.lineTo(x + big, y + r / 5);
        path.lineTo(x + big / 2, y + r / 5);
        path.lineTo(x + tiny, y + big);
        path.lineTo(x + tiny / 5, y + big);
        path.lineTo(x + tiny / 5, y + r);
        path.lineTo(x - tiny / 5, y + r);
        path.lineTo(x - tiny / 5, y + big);
        path.lineTo(x - tiny, y + big);
        path.lineTo(x - big / 2, y + r / 5);
        path.lineTo(x - big, y + r / 5);
        path.lineTo(x - small / 2, y - 2 * r / 5);
        path.lineTo(x - small, y - 2 * r / 5);
        path.close();
        return path;
    }

    /**
     * The heart spans 85 percent of length, and a is the diagonal of a square of side r. With
     * length 100, r is 42.5, a is about 60.1 and the step d is about 8.6. The outline starts at
     * the bottom point (x, y + a/2), runs up and to the left, follows the left lobe, dips into the
     * top notch and follows the right lobe; close then draws the right edge back to the bottom.
     */
    public static Path heart(float x, float y, float length) {
        float r = length / 2 * 0.85f;
        float a = (float) Math.sqrt(2 * r * r);
        Path path = new Path();
        path.moveTo(x, y + a / 2);
        float d = a / 7;//长度刻度
        path.rLineTo(-a / 2 - d, -a / 2 - d);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Each lobe is half of a circle of diameter r; with forceMoveTo false, arcTo joins it
            // to the current point with a straight line.
            path.arcTo(x - a / 4 - r / 2 - d, y - a / 4 - r / 2 - d, x - a / 4 - r / 2 - d + r, y - a / 4 - r / 2 - d + r, 135, 180, false);
            // These two steps form the V-shaped dip between the lobes, d down and then d back up.
            path.rLineTo(d, d);
            path.rLineTo(d, -d);
            path.arcTo(x + a / 4 - r / 2 + d, y - a / 4 - r / 2 - d, x + a / 4 - r / 2 + d + r, y - a / 4 - r / 2 - d + r, 225, 180, false);
        } else {
            path.arcTo(new RectF(x - a / 4 - r / 2 - d, y - a / 4 - r / 2 - d, x - a / 4 - r / 2 - d + r, y - a / 4 - r / 2 - d + r), 135, 180);
            path.rLineTo(d, d);
            path.rLineTo(d, -d);
            path.arcTo(new RectF(x + a / 4 - r / 2 + d, y - a / 4 - r / 2 - d, x + a / 4 - r / 2 + d + r, y - a / 4 - r / 2 - d + r), 225, 180);
        }
        path.close();
        return path;
    }

}
