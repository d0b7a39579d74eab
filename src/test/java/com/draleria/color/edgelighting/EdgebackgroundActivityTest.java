/*
 * Drives the background screen the way a user would reach it, by clicking through from a live
 * MainActivity. Each test picks a background source (a colour, the system wallpaper, a gallery
 * photo), or refuses permission, or feeds in a file that is not an image. It then checks the saved
 * bgtype, the single visible check mark, the main screen's theme card, and pixels drawn by the
 * wallpaper engine and the preview. The rendering goes through Host's bitmap surfaces.
 */
package com.draleria.color.edgelighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draleria.color.edgelighting.Activity.Edgebackground_Activity;
import com.draleria.color.edgelighting.Activity.MainActivity;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Util.ImageProvider;
import com.draleria.color.edgelighting.Util.Preference_Manager;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Native graphics mode makes bitmaps and canvases hold real pixels, and the shadow makes the
 * wallpaper manager hand back the bitmap a test sets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EdgebackgroundActivityTest.SystemWallpaper.class)
public class EdgebackgroundActivityTest {
    /** The host's answer: Robolectric's getDrawable() gives null, a device gives its wallpaper. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // Wraps the bitmap a test gave to setBitmap, so the screen's wallpaper import has an
            // image to copy.
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private Edgebackground_Activity screen;

    /**
     * The background screen is built from the intent the click started, so it receives whatever
     * MainActivity put in that intent.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.edit_background).performClick();
        screen = Host.next(main.get(), Edgebackground_Activity.class);
    }

    private String bgtype() {
        return Preference_Manager.getString(app, Constant.prefname, Constant.bgtype);
    }

    /**
     * Exactly one of the three check marks may show. The other two must be INVISIBLE, not GONE.
     */
    private void assertChecked(int check) {
        for (int id : new int[]{R.id.color_check, R.id.wallpaper_check, R.id.photo_check}) {
            assertEquals(id == check ? View.VISIBLE : View.INVISIBLE, screen.findViewById(id).getVisibility());
        }
    }

    /** The main screen's first theme card, after it comes back to the front. */
    private View themeCard() {
        // Pausing and resuming makes onResume build a new theme adapter from the saved data.
        // Idling lets the RecyclerView lay out its first card.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView themes = main.get().findViewById(R.id.theme_recycler);
        return themes.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void colourIsChosenSavedAndPainted() throws Exception {
        open();
        screen.findViewById(R.id.color_lay).performClick();
        assertEquals("color", bgtype());
        assertChecked(R.id.color_check);

        screen.findViewById(R.id.color_chose).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's children 1, 2 and 3 act as the red, green and blue sliders, which is why 30
        // and 220 give Color.rgb(30, 0, 220).
        ColorPickerView picker = Host.picker(dialog.getWindow().getDecorView());
        ((SeekBar) picker.getChildAt(1)).setProgress(30);
        ((SeekBar) picker.getChildAt(3)).setProgress(220);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int picked = Color.rgb(30, 0, 220);
        assertEquals(picked, Preference_Manager.getColor(app, Constant.prefname, Constant.bgcolor, 0));
        assertEquals(picked, ((CardView) screen.findViewById(R.id.color_chose)).getCardBackgroundColor().getDefaultColor());

        CardView cardBackground = themeCard().findViewById(R.id.background);
        assertEquals(View.VISIBLE, cardBackground.getVisibility());
        assertEquals(picked, cardBackground.getCardBackgroundColor().getDefaultColor());
        // The wallpaper engine is created before the preview, because creating its service idles
        // the looper. The centre pixel (160, 235) of the 320 × 470 surface shows the plain
        // background colour.
        assertEquals(picked, Host.wallpaper(320, 470).frame().pixel(160, 235));
        assertEquals(picked, Host.preview(screen, 320, 470).frame().pixel(160, 235));
    }

    @Test
    public void systemWallpaperIsImportedAndDrawn() throws Exception {
        // Granting storage permission first means the click imports at once instead of asking for
        // permission (request 111).
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap wallpaper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        open();
        screen.findViewById(R.id.wallpaper_lay).performClick();
        assertEquals("wallpaper", bgtype());
        assertChecked(R.id.wallpaper_check);
        // The import copies the wallpaper into the app's own files and flags it as a new image for
        // the painters.
        assertTrue(new File(app.getFilesDir(), Constant.BACKGROUND_IMAGE_FILENAME).exists());
        assertTrue(Preference_Manager.getBoolean(app, Constant.prefname, Constant.PREF_HAS_NEW_IMAGE));

        // Red comes out dimmed rather than pure, because the image is drawn through a colour
        // filter.
        Host.assertDimmedRed(Host.wallpaper(320, 470).frame().pixel(160, 235));
        Host.assertDimmedRed(Host.preview(screen, 320, 470).frame().pixel(160, 235));
    }

    @Test
    public void galleryPhotoIsDecodedImportedAndShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        screen.findViewById(R.id.photo_lay).performClick();
        // The click starts a gallery pick for a result. Answering that same intent delivers the
        // photo as if the user had chosen it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The import finishes later, so this idles the main looper and sleeps until photo_check
        // shows, for at most 300 rounds of 50 ms (15 s).
        for (int i = 0; i < 300 && screen.findViewById(R.id.photo_check).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("photo", bgtype());
        assertChecked(R.id.photo_check);

        ImageView cardImage = themeCard().findViewById(R.id.image_adapter);
        assertEquals(View.VISIBLE, cardImage.getVisibility());
        // (20, 30) is the centre of the 40 × 60 photo, which the card shows undimmed.
        assertEquals(Color.RED, ((BitmapDrawable) cardImage.getDrawable()).getBitmap().getPixel(20, 30));
        Host.assertDimmedRed(Host.wallpaper(320, 470).frame().pixel(160, 235));
        Host.assertDimmedRed(Host.preview(screen, 320, 470).frame().pixel(160, 235));
    }

    @Test
    public void aFileThatIsNoImageIsRefusedWithAnIOException() throws Exception {
        open();
        File text = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        // A text file with a .txt name must make importFile throw, and must leave the new-image
        // flag at false.
        assertThrows(IOException.class, () -> new ImageProvider().importFile(Uri.fromFile(text), screen));
        assertFalse(Preference_Manager.getBoolean(app, Constant.prefname, Constant.PREF_HAS_NEW_IMAGE));
    }

    @Test
    public void refusedStoragePermissionShowsItsToastAndChangesNothing() {
        open();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        screen.findViewById(R.id.photo_lay).performClick();
        // The photo button asks for storage with request code 110 and the wallpaper button with
        // 111. The codes the screen sends back must match.
        assertEquals(110, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Clearing first lets the null check prove that the refusal started no gallery pick.
        shadowOf(screen).clearNextStartedActivities();
        screen.onRequestPermissionsResult(110, storage, denied);
        assertEquals("Please allow all permissions...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The reset makes the next toast check see only the toast from the second refusal.
        ShadowToast.reset();
        screen.findViewById(R.id.wallpaper_lay).performClick();
        assertEquals(111, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(111, storage, denied);
        assertNotNull(ShadowToast.getLatestToast());
        // After both refusals, nothing has switched the background type or written an image file.
        assertEquals("default", bgtype());
        assertFalse(new File(app.getFilesDir(), Constant.BACKGROUND_IMAGE_FILENAME).exists());
    }

    @Test
    public void portraitPreviewRunsTheBorderAlongAllFourEdges() throws Exception {
        open();
        Host host = Host.preview(screen, 320, 470).frame();
        // The four points lie just inside the left, right, top and bottom edges of the 320 × 470
        // frame, each at the middle of its side.
        assertTrue(host.lit(2, 235) && host.lit(317, 235) && host.lit(160, 2) && host.lit(160, 460));
    }
}
