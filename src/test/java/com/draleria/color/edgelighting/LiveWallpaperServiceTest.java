/*
 * Checks, pixel by pixel, how the live wallpaper draws from saved preferences: each test writes
 * preferences into the Robolectric application, builds a Host of a given width and height, calls
 * frame() and reads colours or measures from it. Calling frame() again on the same Host is
 * expected to pick up preferences saved since the last frame, as well as the keyguard state, a
 * newly saved image and the landscape qualifier.
 */
package com.draleria.color.edgelighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Util.Preference_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {
    /**
     * Every helper and test writes preferences into this one application, under Constant.prefname.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private void save(String key, int value) {
        Preference_Manager.saveInt(app, Constant.prefname, key, value);
    }

    private void save(String key, boolean value) {
        Preference_Manager.saveBoolean(app, Constant.prefname, key, value);
    }

    /** A notch 160 px wide and 60 px deep at the top centre, as the editor's seek bars save it. */
    private void notch() {
        save("notchwidth", 80);
        save("notchheight", 60);
        save("enablenotch", true);
    }

    @Test
    public void framesShowBackgroundThemeBorderMaskAndCutOut() throws Exception {
        Preference_Manager.saveString(app, Constant.prefname, Constant.bgtype, "color");
        Preference_Manager.saveColor(app, Constant.prefname, Constant.bgcolor, Color.BLUE);
        Preference_Manager.saveColorTheme(app, Constant.prefname, Constant.defaultColorTheme, Color.RED + ",");
        save("radiustop", 60);
        notch();
        // On a 320 x 470 surface, (160, 235) is the centre and gets the blue background. (2, 235)
        // and (317, 300) lie near the left and right edges and get the red theme. (2, 2) sits in
        // the corner that radiustop 60 masks to black. (160, 40) lies inside the 60 px deep notch
        // at the top centre.
        Host host = Host.wallpaper(320, 470).frame();
        assertEquals(Color.BLUE, host.pixel(160, 235));
        assertEquals(Color.RED, host.pixel(2, 235));
        assertEquals(Color.RED, host.pixel(317, 300));
        assertEquals(Color.BLACK, host.pixel(2, 2));
        assertEquals(Color.BLACK, host.pixel(160, 40));
    }

    @Test
    public void lockedKeyguardUsesTheLockScreenBorderSize() throws Exception {
        save("bordersize", 40);
        save("bordersizelockscreen", 10);
        Host host = Host.wallpaper(320, 470);
        // leftWidth(235) measures the border at mid-height on a 470 px surface.
        int unlocked = host.frame().leftWidth(235);
        // The shadowed KeyguardManager now reports restricted input, and the same Host is framed
        // again, so the lock state must be read per frame.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        int locked = host.frame().leftWidth(235);
        // Loose bounds: the test only asks that size 10 while locked gives a far thinner border
        // than size 40 unlocked.
        assertTrue(unlocked >= 18 && locked <= 6);
    }

    @Test
    public void aPreferenceChangeRebuildsTheNextFrame() throws Exception {
        Host host = Host.wallpaper(320, 470).frame();
        // Before any notch is saved, the top centre is fully transparent.
        assertEquals(0, Color.alpha(host.pixel(160, 40)));
        assertFalse(host.pixel(2, 235) == Color.GREEN);
        notch();
        Preference_Manager.saveColorTheme(app, Constant.prefname, Constant.defaultColorTheme, Color.GREEN + ",");
        // This is the same Host, with no new one built, so the notch and the green theme must come
        // from re-reading preferences.
        host.frame();
        assertEquals(Color.BLACK, host.pixel(160, 40));
        assertEquals(Color.GREEN, host.pixel(2, 235));
    }

    @Test
    public void aNewImageIsLoadedAndDrawnDimmed() throws Exception {
        Preference_Manager.saveString(app, Constant.prefname, Constant.bgtype, "photo");
        save(Constant.PREF_ENABLE_IMAGE, true);
        Host host = Host.wallpaper(320, 470).frame();
        // The type is photo, but no image file is written yet, so the centre stays transparent.
        assertEquals(0, Color.alpha(host.pixel(160, 235)));

        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), Constant.BACKGROUND_IMAGE_FILENAME))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The flag marks the file as new; the assertion below expects the frame to load the file
        // and clear the flag.
        save(Constant.PREF_HAS_NEW_IMAGE, true);
        int pixel = host.frame().pixel(160, 235);
        // Visibility 50 % and desaturation 50 %, the defaults: a darker, greyer red.
        assertTrue(Color.red(pixel) > 60 && Color.red(pixel) < 200 && Color.green(pixel) > 10);
        assertFalse(Preference_Manager.getBoolean(app, Constant.prefname, Constant.PREF_HAS_NEW_IMAGE));
    }

    @Test
    public void landscapeRotatesTheBorderBackOntoTheScreenEdges() throws Exception {
        // "+land" adds the landscape qualifier to the current configuration, and the Host is built
        // with width and height swapped (470 x 320).
        RuntimeEnvironment.setQualifiers("+land");
        Host host = Host.wallpaper(470, 320).frame();
        // One point near each edge, (2, 160), (460, 160), (235, 4) and (235, 317), must be lit.
        assertTrue(host.lit(2, 160) && host.lit(460, 160) && host.lit(235, 4) && host.lit(235, 317));
    }
}
