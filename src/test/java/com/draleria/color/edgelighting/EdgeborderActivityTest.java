/*
 * Checks the border editor, opened by a click on a live MainActivity. Each test moves seek bars or
 * flips switches, then reads back the saved preferences and the pixels the preview draws on Host's
 * 320 × 470 bitmap. Frames are stepped with Host.frame(), so a pixel read right after a call to
 * frame() comes from that single new frame. The cut-out tests show that the notch, the hole
 * (circle or rounded rectangle) and the infinity cut (V or U) are drawn as masks, and that turning
 * one on turns the others off.
 */
package com.draleria.color.edgelighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.draleria.color.edgelighting.Activity.Edgeborder_Activity;
import com.draleria.color.edgelighting.Activity.MainActivity;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.Preference_Manager;
import com.flask.colorpicker.ColorPickerView;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Native graphics mode gives real pixels, which the masks and border widths depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeborderActivityTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private Edgeborder_Activity editor;

    /** Opens the editor from the main screen, as a person does. */
    private Edgeborder_Activity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.edit_border).performClick();
        editor = Host.next(main.get(), Edgeborder_Activity.class);
        // The looper is idled so that work the editor posts while starting up has run before any
        // test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private void move(int seekBar, int progress) {
        ((SeekBar) editor.findViewById(seekBar)).setProgress(progress);
    }

    private void flip(int switchButton) {
        ((SwitchButton) editor.findViewById(switchButton)).toggle(false);
    }

    private boolean flag(String key) {
        return Preference_Manager.getBoolean(app, Constant.prefname, key);
    }

    /**
     * Samples a 200 × 140 block along the top centre, from x 60 to 259 and y 0 to 139, and marks
     * the pixels that are black. Column and row come from i % 200 and i / 200, so i = 205 is pixel
     * (65, 1).
     */
    private static boolean[] mask(Host host) {
        boolean[] black = new boolean[200 * 140];
        for (int i = 0; i < black.length; i++) {
            black[i] = host.pixel(60 + i % 200, i / 200) == Color.BLACK;
        }
        return black;
    }

    @Test
    public void seekBarsSaveAndTheWiderBorderIsDrawn() throws Exception {
        open();
        Host host = Host.preview(editor, 320, 470);
        // leftWidth counts the lit pixels running in from the left on the middle row, which is the
        // border's thickness there.
        int before = host.frame().leftWidth(235);
        move(R.id.border_width, 60);
        assertEquals(60, Preference_Manager.getInt(app, Constant.prefname, "bordersize", 0));
        // A width of 60 is saved under "bordersize" and must widen the drawn border by more than
        // 15 px.
        assertTrue(host.frame().leftWidth(235) > before + 15);
        move(R.id.border_top, 90);
        move(R.id.border_bottom, 40);
        move(R.id.border_speed, 15);
        assertEquals(90, Preference_Manager.getInt(app, Constant.prefname, "radiustop", 0));
        assertEquals(40, Preference_Manager.getInt(app, Constant.prefname, "radiusbottom", 0));
        assertEquals(15, Preference_Manager.getInt(app, Constant.prefname, "cyclespeed", 0));
        // The top-left corner is now rounded off: its corner is masked.
        assertEquals(Color.BLACK, host.frame().pixel(3, 3));
    }

    @Test
    public void notchSwitchClearsTheOtherCutOutsAndCutsTheNotch() throws Exception {
        // All three other cut-outs start as on, to prove that the notch switch turns each of them
        // off.
        Preference_Manager.saveBoolean(app, Constant.prefname, "enablecorner", true);
        Preference_Manager.saveBoolean(app, Constant.prefname, "enablerounded", true);
        Preference_Manager.saveBoolean(app, Constant.prefname, "enableinfinity", true);
        open();
        move(R.id.notch_top_width, 80);
        move(R.id.notch_height, 60);
        move(R.id.notch_bottom_radius, 20);
        Host host = Host.preview(editor, 320, 470);
        // While no notch is on, the top centre is still transparent, because nothing is drawn
        // inside the border.
        assertEquals(0, Color.alpha(host.frame().pixel(160, 40)));

        flip(R.id.notch_switch);
        assertTrue(flag("enablenotch"));
        assertFalse(flag("enablecorner") || flag("enablerounded") || flag("enableinfinity"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.notch_lay).getVisibility());
        // (160, 40) now lies inside the notch and is painted black. (40, 40) is read from the same
        // frame and stays transparent outside it.
        assertEquals(Color.BLACK, host.frame().pixel(160, 40));
        assertEquals(0, Color.alpha(host.pixel(40, 40)));
    }

    @Test
    public void holeDrawsACircleOrARoundedRectangle() throws Exception {
        open();
        Host host = Host.preview(editor, 320, 470);
        flip(R.id.hole_switch);
        // A circle at (160, 235) with radius 60 puts its edge through (220, 235), which is lit.
        // Its centre stays transparent.
        editor.findViewById(R.id.radio_circle).performClick();
        assertTrue(flag("enablecorner"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.circle_lay).getVisibility());
        move(R.id.corner_x_pos, 160);
        move(R.id.corner_y_pos, 235);
        move(R.id.corner_radius, 60);
        assertTrue(host.frame().lit(220, 235));
        assertEquals(0, Color.alpha(host.pixel(160, 235)));

        editor.findViewById(R.id.radio_round).performClick();
        assertTrue(flag("enablerounded"));
        assertFalse(flag("enablecorner"));
        move(R.id.rounded_x_pos, 160);
        move(R.id.rounded_y_pos, 235);
        move(R.id.rounded_width, 100);
        move(R.id.rounded_height, 80);
        host.frame();
        // The rounded rectangle is 100 × 80 around the same centre, so its top edge is at y = 195.
        // Its right side is at x = 210, so (220, 235), which the circle lit, is now dark.
        assertTrue(host.lit(160, 195));
        assertFalse(host.lit(220, 235));

        // Off and on again: the switch shows the circle that it saves and that is drawn.
        flip(R.id.hole_switch);
        // Turning the hole back on selects the circle: it is checked, saved and drawn as before.
        flip(R.id.hole_switch);
        assertTrue(flag("enablecorner"));
        assertTrue(((RadioButton) editor.findViewById(R.id.radio_circle)).isChecked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.circle_lay).getVisibility());
        assertTrue(host.frame().lit(220, 235));
    }

    @Test
    public void previewDimsTheBackgroundPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A red photo stored under the background file name, with bgtype "photo" and "enableimage"
        // set, is what the preview loads at start.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), Constant.BACKGROUND_IMAGE_FILENAME))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Preference_Manager.saveString(app, Constant.prefname, Constant.bgtype, "photo");
        Preference_Manager.saveBoolean(app, Constant.prefname, "enableimage", true);
        open();
        Host.assertDimmedRed(Host.preview(editor, 320, 470).frame().pixel(160, 235));
    }

    @Test
    public void infinityCutsAVOrAU() throws Exception {
        open();
        Host host = Host.preview(editor, 320, 470);
        flip(R.id.infinity_switch);
        // Turning infinity on chooses the V shape unless told otherwise.
        assertTrue(flag("enableinfinity") && flag("enableinfinityv"));
        move(R.id.infinityv_Width, 60);
        move(R.id.infinityv_height, 120);
        move(R.id.infinityv_tradius, 30);
        boolean[] v = mask(host.frame());
        // Both shapes paint (160, 60) black. The masks sampled after each change must still
        // differ, which shows that V and U give different outlines.
        assertEquals(Color.BLACK, host.pixel(160, 60));

        editor.findViewById(R.id.radio_infinityu).performClick();
        assertTrue(flag("enableinfinityu"));
        assertFalse(flag("enableinfinityv"));
        move(R.id.infinityu_width, 60);
        move(R.id.infinityu_height, 120);
        move(R.id.infinityu_radius, 30);
        boolean[] u = mask(host.frame());
        assertEquals(Color.BLACK, host.pixel(160, 60));
        assertFalse(Arrays.equals(u, v));
    }

    @Test
    public void editingAThemeColourSavesItEverywhereAndCancelChangesNothing() throws Exception {
        open();
        Host host = Host.preview(editor, 320, 470);
        RecyclerView colours = editor.findViewById(R.id.color_recycler);
        View first = colours.findViewHolderForAdapterPosition(0).itemView;
        String saved = Preference_Manager.getColorTheme(app, Constant.prefname, Constant.defaultColorTheme);
        first.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) Host.picker(dialog.getWindow().getDecorView()).getChildAt(1)).setProgress(255);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.frame().frame();
        assertEquals(saved, Preference_Manager.getColorTheme(app, Constant.prefname, Constant.defaultColorTheme));

        // The gradient object is kept so the test can check that an accepted colour builds a new
        // one.
        SweepGradient before = editor.grad;
        first.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = Host.picker(dialog.getWindow().getDecorView());
        ((SeekBar) picker.getChildAt(1)).setProgress(0);
        ((SeekBar) picker.getChildAt(2)).setProgress(200);
        ((SeekBar) picker.getChildAt(3)).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frame().frame();
        int picked = Color.rgb(0, 200, 100);
        // The accepted colour, Color.rgb(0, 200, 100), replaces the first colour of list entry 1,
        // both in the stored theme list and at the start of the saved colour string.
        assertEquals(picked, (int) Convert_Utils.getConvertArray().get(1).getTheme().get(0));
        assertTrue(Preference_Manager.getColorTheme(app, Constant.prefname, Constant.defaultColorTheme).startsWith(picked + ","));
        assertNotSame(before, editor.grad);

        // The editor's preview is hidden before the main screen comes back, as when leaving the
        // screen.
        editor.onVisibilityChanged(false);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView themes = main.get().findViewById(R.id.theme_recycler);
        GradientDrawable card = (GradientDrawable) themes.findViewHolderForAdapterPosition(1).itemView.getBackground();
        // The main screen rebuilds its cards on resume, so card 1's gradient starts with the new
        // colour.
        assertEquals(picked, card.getColors()[0]);
    }

    @Test
    public void notchHoleAndInfinityExcludeEachOther() {
        // The hole starts as on, so the first toggle shows the notch switch turning it off.
        Preference_Manager.saveBoolean(app, Constant.prefname, "enablecorner", true);
        open();
        SwitchButton notch = editor.findViewById(R.id.notch_switch);
        SwitchButton hole = editor.findViewById(R.id.hole_switch);
        SwitchButton infinity = editor.findViewById(R.id.infinity_switch);
        assertTrue(hole.isChecked());

        notch.toggle();
        // One second of looper time lets the switch's posted work and listeners finish before the
        // flags are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(notch.isChecked() && flag("enablenotch"));
        // Turning on the notch turns off both hole shapes and hides the hole settings.
        assertFalse(hole.isChecked() || flag("enablecorner") || flag("enablerounded"));
        assertEquals(View.GONE, editor.findViewById(R.id.hole_lay).getVisibility());

        infinity.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(infinity.isChecked() && flag("enableinfinity"));
        // Turning on infinity turns off the notch and hides the notch settings.
        assertFalse(notch.isChecked() || flag("enablenotch"));
        assertEquals(View.GONE, editor.findViewById(R.id.notch_lay).getVisibility());

        hole.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(hole.isChecked() && flag("enablecorner"));
        // Turning the hole back on completes the cycle by turning infinity off.
        assertFalse(infinity.isChecked() || flag("enableinfinity"));
    }

    @Test
    public void seekBarsRestoreSavedValuesWithoutWritingThemBack() {
        Preference_Manager.saveInt(app, Constant.prefname, "bordersize", 33);
        Preference_Manager.saveInt(app, Constant.prefname, "nwbreal", 120);
        // "notchfullnessbottom" is saved but not checked on any bar. It must still be 7 after the
        // editor opens.
        Preference_Manager.saveInt(app, Constant.prefname, "notchfullnessbottom", 7);
        open();
        assertEquals(33, ((SeekBar) editor.findViewById(R.id.border_width)).getProgress());
        assertEquals(120, ((SeekBar) editor.findViewById(R.id.notch_bottom_width)).getProgress());
        assertEquals(7, Preference_Manager.getInt(app, Constant.prefname, "notchfullnessbottom", 0));
        // Restoring the bars on open must not save their values again, so a key that was never
        // saved stays absent.
        assertFalse(Preference_Manager.getSharedPref(app, Constant.prefname).contains("radiustop"));
    }
}
