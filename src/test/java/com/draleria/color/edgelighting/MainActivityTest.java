/*
 * Drives MainActivity under Robolectric, starting it from the launcher intent as a launcher would.
 * The tests check the themes saved on first start, the theme and border lists, the three screens
 * its buttons open, and that picking a theme or a border writes it to preferences. They also check
 * the live wallpaper chooser and the status text once the wallpaper is set. Most tests go through
 * start(), which builds the activity and drains the main looper. item() then reads bound rows of a
 * RecyclerView, so the lists must already be laid out.
 */
package com.draleria.color.edgelighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draleria.color.edgelighting.Activity.Edgebackground_Activity;
import com.draleria.color.edgelighting.Activity.Edgeborder_Activity;
import com.draleria.color.edgelighting.Activity.MainActivity;
import com.draleria.color.edgelighting.Activity.Privacy_Activity;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Service.LiveWallpaperService;
import com.draleria.color.edgelighting.Util.Application;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.Preference_Manager;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Fails early unless the manifest's launcher intent resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Runs work posted to the main looper during setup, such as binding the lists, so that
        // rows exist before item() reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View item(MainActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // only works for rows bound on screen; any other position throws a NullPointerException
        // here.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private float dp(float value) {
        // Converts dp to px by the display density; at density 2, dp(22) is 44 px.
        return value * app.getResources().getDisplayMetrics().density;
    }

    @Test
    public void startsFromTheLauncherWithThemesSavedOnFirstStart() {
        MainActivity activity = start().get();
        assertTrue(Application.getFirst());
        // There are 4 theme rows and 6 border type rows.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.theme_recycler)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.border_recycler)).getAdapter().getItemCount());
        // The enabled theme defaults to id 1, which holds the default theme colours.
        assertEquals(Preference_Manager.getColorTheme(app, Constant.prefname, Constant.defaultColorTheme),
                Convert_Utils.INSTANCE.convertArrayIntToString(Convert_Utils.getConvertArray().get(1).getTheme()));
        // Position 1 shows its selected marker, matching the default enabled id.
        assertEquals(View.VISIBLE, item(activity, R.id.theme_recycler, 1).findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void theThemeListReadsEmptyBeforeAnyIsSaved() {
        // No activity is started here, and Robolectric resets application state between tests, so
        // nothing saves themes and the list reads empty.
        assertTrue(Convert_Utils.getConvertArray().isEmpty());
    }

    @Test
    public void opensEachScreenFromItsControl() {
        MainActivity activity = start().get();
        activity.findViewById(R.id.edit_border).performClick();
        Edgeborder_Activity editor = Host.next(activity, Edgeborder_Activity.class);
        assertTrue(editor.findViewById(R.id.notch_switch) instanceof SwitchButton);
        // Lets the editor's colour list bind before its first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = editor.findViewById(R.id.color_recycler);
        assertEquals(4, colours.getAdapter().getItemCount());
        // The CardView reads its layout attributes and its default style through the pinned ids.
        CardView colour = (CardView) colours.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(dp(22), colour.getRadius(), 0.01f);

        activity.findViewById(R.id.edit_background).performClick();
        Edgebackground_Activity background = Host.next(activity, Edgebackground_Activity.class);
        CardView card = background.findViewById(R.id.color_chose);
        assertEquals(dp(20), card.getRadius(), 0.01f);
        // No elevation is set in the layout, so the card keeps the cardview library's default
        // dimension.
        assertEquals(app.getResources().getDimension(androidx.cardview.R.dimen.cardview_default_elevation), card.getCardElevation(), 0.01f);

        activity.findViewById(R.id.privacy).performClick();
        Privacy_Activity privacy = Host.next(activity, Privacy_Activity.class);
        WebView web = privacy.findViewById(R.id.privacy_web);
        // The privacy page loads from the app's assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void choosingAThemeEnablesItAndSavesItsColours() {
        MainActivity activity = start().get();
        // Picks the theme at position 2; the idle below lets the click's posted work finish.
        item(activity, R.id.theme_recycler, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Preference_Manager.getIdTheme(app, Constant.prefname, Constant.listTheme));
        assertEquals(Convert_Utils.INSTANCE.convertArrayIntToString(Convert_Utils.getConvertArray().get(2).getTheme()),
                Preference_Manager.getColorTheme(app, Constant.prefname, Constant.defaultColorTheme));
        // Only row 2 shows its marker, so the default selection at row 1 must have been cleared.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, item(activity, R.id.theme_recycler, i).findViewById(R.id.selected).getVisibility());
        }
    }

    @Test
    public void choosingABorderTypeSavesItsNameAndTintsItPink() {
        MainActivity activity = start().get();
        item(activity, R.id.border_recycler, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The border type at position 3 saves the name "heart".
        assertEquals("heart", Preference_Manager.getString(app, Constant.prefname, Constant.border_type));
        // Checks rows 0 to 4 of the 6: only row 3 gets the pink tint and the rest get White. The
        // comparison relies on PorterDuffColorFilter equality of colour and mode.
        for (int i = 0; i < 5; i++) {
            int color = ContextCompat.getColor(app, i == 3 ? R.color.color_pinklite : R.color.White);
            ImageView type = item(activity, R.id.border_recycler, i).findViewById(R.id.border_type);
            assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), type.getColorFilter());
        }
    }

    @Test
    public void applyStartsTheLiveWallpaperChooserAndTellsWhenItIsSet() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.wallpaper_status);
        assertEquals(app.getString(R.string.wallpaper_not_set), status.getText().toString());

        activity.findViewById(R.id.apply).performClick();
        // The apply click should start the system's live wallpaper chooser, aimed at
        // LiveWallpaperService.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        ComponentName service = new ComponentName(app, LiveWallpaperService.class);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(service, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The chooser sets it, as the system would.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // This call needs the permission granted on the line above.
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        // Pausing and resuming makes the activity re-check the wallpaper, and the same status view
        // must then read "set".
        controller.pause().resume();
        assertEquals(app.getString(R.string.wallpaper_set), status.getText().toString());
    }
}
