/*
 * Shows a settings screen for an animated screen-edge border and previews the result live on a
 * SurfaceView. The seek bars, switches and radio groups write each value straight into preferences
 * through Preference_Manager. The preview registers a listener on the preferences file of the same
 * name, so writes to the outline's keys rebuild it in makePath(). The surface callbacks set up the
 * paints and the path, then onVisibilityChanged(true) posts a runnable. Its draw() renders one
 * frame and posts itself again, giving a continuous redraw loop on the main thread. Each frame
 * blends the border width between lock-screen and unlocked values and turns a sweep gradient
 * around the outline.
 */
package com.draleria.color.edgelighting.Activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kbrm.galli.SetAds;
import com.draleria.color.edgelighting.Adapter.Color_Adapter;
import com.draleria.color.edgelighting.Adapter.Theme_Adapter;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Model.Theme;
import com.draleria.color.edgelighting.R;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.ImageProvider;
import com.draleria.color.edgelighting.Util.Preference_Manager;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

public class Edgeborder_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Paint for the background bitmap. draw() gives it a new color filter each frame, built from
     * the saturation and visibility preferences.
     */
    public Paint imagePaint;
    private LinearLayout hole_lay;
    private RadioGroup radio_group;
    private LinearLayout notch_lay;
    private RecyclerView color_recycler;
    /**
     * Replaced in initAdapter() by the converted theme list, which is indexed by the saved theme
     * id.
     */
    private ArrayList<Theme> listThemeData = new ArrayList<>();
    private LinearLayout infinity_lay;
    private Theme_Adapter theme_adapter;
    private RadioGroup radio_group1;
    private ImageView edge_border_back;
    private LinearLayout infinityu_lay;
    private LinearLayout infinityv_lay;
    private SurfaceHolder holder;
    /**
     * Display size in pixels, read in onCreate(). It sets the seek bar maxima and the default
     * rounded width.
     */
    private int width;
    private int height;
    /**
     * Sweep gradient over the saved theme colors, centred on the surface. draw() turns it through
     * its local matrix to animate the border, and makePath() recreates it on every rebuild.
     */
    public SweepGradient grad;
    /**
     * Stroke paint for the outline, the hole circle and the rounded rectangle. draw() resets its
     * width and path effect every frame.
     */
    public Paint borderPaint;
    /**
     * Fills everything outside the outline. makePath() sets it black for plain borders and
     * transparent for the stamp-style border types.
     */
    public Paint blackFillPaint;
    public Paint transFillPaint;
    /**
     * Closed outline in portrait coordinates, rebuilt by makePath().
     */
    private Path path;
    /**
     * Copy of path with an inverse even-odd fill, so filling it covers the area outside the
     * outline.
     */
    private Path invPath;
    /**
     * Surface size in portrait terms. In landscape these hold the swapped dimensions, so
     * makePath() always sees the long side as the height.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * True when the surface was laid out in landscape. draw() then rotates the canvas, and
     * makePath() skips the top cut-outs.
     */
    public boolean rotated;
    /**
     * Null until the first surfaceChanged(). makePath() and draw() read it directly, so neither
     * can run before that callback.
     */
    private SharedPreferences prefs;
    /**
     * Gates draw(); set only by onVisibilityChanged().
     */
    private boolean visible;
    private RadioButton radio_circle;
    private RadioButton radio_round;
    private SeekBar rounded_x_pos, rounded_y_pos, rounded_width, rounded_height;
    private SeekBar infinityu_width, infinityu_height, infinityu_radius;
    private SeekBar infinityv_Width, infinityv_height, infinityv_tradius;
    private LinearLayout round_lay;
    private LinearLayout circle_lay;
    private SeekBar corner_x_pos, corner_y_pos, corner_radius;
    private SeekBar border_width, border_top, border_bottom, border_speed;
    private SwitchButton notch_switch, hole_switch, infinity_switch;
    /**
     * Created during construction on the main thread, so every posted frame runs on the main
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Each run draws one frame, and draw() posts this same runnable again at its end.
     */
    private Runnable drawWallpaper = new runnablewall();
    /**
     * Copies the lock state at the moment the preview is shown; unlockProgress() returns 1 when it
     * is set and the keyguard is gone.
     */
    private boolean unlockedInstantly;
    private boolean locked;
    /**
     * System.nanoTime() of the last change from locked to unlocked, or 0 before any such change.
     */
    private long unlockTime = 0L;
    /**
     * System.nanoTime() when the preview last became visible. The entry animation and the gradient
     * rotation both count from here.
     */
    private long showTime = 0L;
    Context context = this;
    private FrameLayout adLayout;
    private SeekBar notch_top_width;
    private SeekBar notch_bottom_width;
    private SeekBar notch_height;
    private SeekBar notch_top_radius;
    private SeekBar notch_bottom_radius;
    private RadioButton radio_infinityv;
    private RadioButton radio_infinityu;
    /**
     * Theme at the saved index. Its color list feeds the color strip.
     */
    private Theme themeEnable;
    /**
     * Rebuilt each frame as a saturation matrix followed by darken, then wrapped in a new filter
     * for imagePaint.
     */
    public ColorMatrix colormatrix;
    public ColorMatrixColorFilter colorFilter;
    /**
     * Uniform RGB scale for the background image, with alpha left at 1.
     */
    public ColorMatrix darken;
    /**
     * Bitmap from ImageProvider. While it is null, photo and wallpaper backgrounds are skipped.
     */
    private Bitmap backgroundImage;

    /**
     * Only the back arrow is registered with this listener, in initListener(). It closes the
     * screen the same way the system back key does.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.edge_border_back) {
            onBackPressed();
        }
    }

    /**
     * The order matters. The display size is read first because the seek bar maxima depend on it.
     * initView() restores the switches and the set*seek methods restore the seek positions before
     * initSwitch() and initSeekbarListener() attach listeners. That way restoring saved values
     * does not write them back or run the switch exclusivity logic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the preview surface can cover the whole display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edgeborder);
        SetAds.showFullAdsGG(this);
        // Physical display size in pixels, used below as seek bar maxima.
        this.width = this.getResources().getDisplayMetrics().widthPixels;
        this.height = this.getResources().getDisplayMetrics().heightPixels;
        initView();
        initListener();
        initSwitch();
        setborderseek();
        setnotchseek();
        setCornerseek();
        setRoundedseek();
        setInfinityseek();
        initSeekbarListener();
        initAdapter();
        showNativeAd();
        // setsurface() only looks up the SurfaceView and registers the holder callback, here before
        // the first layout creates the surface. prefs, the paints and the outline are created
        // later, in surfaceChanged().
        setsurface();
    }

    private void initListener() {
        edge_border_back.setOnClickListener(this);
    }

    /**
     * Restores the six infinity seek bars from saved values or defaults. It runs before the
     * listeners exist, so nothing is saved back. infinity_bradius and infinity_v_bradius have no
     * bar of their own; they are written only when a width bar moves.
     */
    private void setInfinityseek() {
        infinityu_width.setProgress(Preference_Manager.getInt(context, Constant.prefname, "infinity_width", 100));
        infinityu_height.setProgress(Preference_Manager.getInt(context, Constant.prefname, "infinity_height", 150));
        infinityu_radius.setProgress(Preference_Manager.getInt(context, Constant.prefname, "infinity_tradius", 50));
        infinityv_Width.setProgress(Preference_Manager.getInt(context, Constant.prefname, "infinity_v_width", 100));
        infinityv_height.setProgress(Preference_Manager.getInt(context, Constant.prefname, "infinity_v_height", 250));
        infinityv_tradius.setProgress(Preference_Manager.getInt(context, Constant.prefname, "infinity_v_tradius", 120));
        Log.d("Data", "setInfinityseek: ====>" +
                Preference_Manager.getInt(context, Constant.prefname, "infinity_v_width", 100)
                + ","
                + Preference_Manager.getInt(context, Constant.prefname, "infinity_v_height", 250)
                + ","
                + Preference_Manager.getInt(context, Constant.prefname, "infinity_v_tradius", 120));
    }

    /**
     * Picks the saved theme by index from the converted list and shows its colors in a horizontal
     * strip. An index outside the list makes get() throw here, during onCreate().
     */
    private void initAdapter() {
        listThemeData = Convert_Utils.getConvertArray();
        int id = Preference_Manager.getIdTheme(this, Constant.prefname, Constant.listTheme);
        themeEnable = listThemeData.get(id);
        ArrayList<Integer> list = themeEnable.getTheme();
        Color_Adapter color_adapter = new Color_Adapter(this, list, themeEnable, listThemeData, id);
        color_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        color_recycler.setAdapter(color_adapter);
    }

    /**
     * Each seek bar saves its progress under one or two preference keys on every change, whether
     * from touch or from code. The preview picks up most of these through listener, which rebuilds
     * the outline. bordersize and cyclespeed are also read directly by draw() every frame.
     */
    private void initSeekbarListener() {
        // bordersize is the unlocked stroke width in draw(). Halved, it is also the inset that
        // makePath() applies for the stamp-style border types.
        border_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "bordersize", i);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // radiustop and radiusbottom are the corner radii of the outline, called rT and rB in
        // makePath().
        border_top.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "radiustop", i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        border_bottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "radiusbottom", i);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // cyclespeed is not in listener's key list. draw() reads it each frame, so a new value
        // changes the rotation rate on the next frame; higher values turn faster.
        border_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "cyclespeed", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // notchwidth is half the cut-out width; makePath() doubles it.
        notch_top_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "notchwidth", i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The raw position goes to nwbreal, which restores the seek bar. notchfullnessbottom gets
        // the position shifted down by 50, and makePath() turns that into the control offset of
        // the bottom curves. Position 150 stores 100, which gives ratio 0 and a control point
        // straight below the curve's start. Position 50 stores 0, which gives ratio 1 and a
        // control point level with the start.
        notch_bottom_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "nwbreal", i);
                Preference_Manager.saveInt(context, Constant.prefname, "notchfullnessbottom", i - 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // notchheight drives the path and realnheight restores the seek bar; both get the same
        // value.
        notch_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "notchheight", i);
                Preference_Manager.saveInt(context, Constant.prefname, "realnheight", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // nrbt in makePath(): the radius of the curves where the notch leaves and rejoins the top
        // edge.
        notch_top_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "notchradiustop", i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // nrbb in makePath(): the radius of the two bottom curves of the notch. It also scales the
        // fullness offset.
        notch_bottom_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "notchradiusbottom", i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Circle centre and radius in surface pixels. draw() strokes the circle when enablecorner
        // is set.
        corner_x_pos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "cornerx", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        corner_y_pos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "cornery", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        corner_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "cornerradius", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Centre and size of the rounded rectangle. draw() spans the width and height evenly
        // around the x and y values.
        rounded_x_pos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "roundedx", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rounded_y_pos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "roundedy", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rounded_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "roundedwidth", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rounded_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "roundedheight", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The same value goes to infinity_width and infinity_bradius. makePath() therefore gets
        // nwt = 2 * nrbb for the U shape, and its flat bottom segment shrinks to zero length.
        infinityu_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "infinity_width", i);
                Preference_Manager.saveInt(context, Constant.prefname, "infinity_bradius", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Depth of the U cut-out in makePath(). Its top radius comes from infinity_tradius.
        infinityu_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "infinity_height", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        infinityu_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "infinity_tradius", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The width again doubles as infinity_v_bradius. With nwt = 2 * nrbb, the V outline's
        // horizontal steps add up to exactly the top edge length.
        infinityv_Width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                Preference_Manager.saveInt(context, Constant.prefname, "infinity_v_width", i);
                Preference_Manager.saveInt(context, Constant.prefname, "infinity_v_bradius", i);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        infinityv_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "infinity_v_height", i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        infinityv_tradius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Preference_Manager.saveInt(context, Constant.prefname, "infinity_v_tradius", i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Each maximum is set before its progress because a SeekBar clamps progress to its current
     * max. The saved width defaults to half the display width, which is the largest value its bar
     * allows.
     */
    private void setRoundedseek() {

        rounded_x_pos.setMax(width);
        rounded_y_pos.setMax(height);
        rounded_width.setMax(width / 2);
        rounded_height.setMax(180);
        int x = Preference_Manager.getInt(context, Constant.prefname, "roundedx", 0);
        int y = Preference_Manager.getInt(context, Constant.prefname, "roundedy", 0);
        int w = Preference_Manager.getInt(context, Constant.prefname, "roundedwidth", width / 2);
        int h = Preference_Manager.getInt(context, Constant.prefname, "roundedheight", 180);
        rounded_x_pos.setProgress(x);
        rounded_y_pos.setProgress(y);
        rounded_width.setProgress(w);
        rounded_height.setProgress(h);
        Log.d("Data", "setRoundedseek: ====>" + w + " " + h);
    }

    /**
     * The position bars span the display. The radius bar keeps its layout maximum, and its default
     * of 180 matches the fallback in draw().
     */
    private void setCornerseek() {

        corner_x_pos.setMax(width);
        corner_y_pos.setMax(height);
        int cx = Preference_Manager.getInt(context, Constant.prefname, "cornerx", 0);
        int cy = Preference_Manager.getInt(context, Constant.prefname, "cornery", 0);
        int cr = Preference_Manager.getInt(context, Constant.prefname, "cornerradius", 180);


        corner_x_pos.setProgress(cx);
        corner_y_pos.setProgress(cy);
        corner_radius.setProgress(cr);


    }

    int maxseekheight = 200;

    /**
     * The height and bottom-width bars are restored from realnheight and nwbreal, the copies kept
     * for the seek bars. They are not restored from notchheight and notchfullnessbottom, which
     * makePath() reads.
     */
    private void setnotchseek() {

        int nwt = Preference_Manager.getInt(context, Constant.prefname, "notchwidth", 100);
        int nwb = Preference_Manager.getInt(context, Constant.prefname, "nwbreal", 150);

        int nhreal = Preference_Manager.getInt(context, Constant.prefname, "realnheight", 50);


        int nrbt = Preference_Manager.getInt(context, Constant.prefname, "notchradiustop", 0);
        int nrbb = Preference_Manager.getInt(context, Constant.prefname, "notchradiusbottom", 40);


        // realnheight is saved together with notchheight by the listener, so both hold the same
        // value after any change.
        notch_height.setProgress(nhreal);

        notch_top_width.setProgress(nwt);
        notch_bottom_width.setProgress(nwb);


        notch_top_radius.setProgress(nrbt);
        notch_bottom_radius.setProgress(nrbb);
        Log.d("Data", "setnotchseek: ====>" + nwt + "," + +nwb + "," + nrbt + "," + nrbb);

    }

    /**
     * These defaults apply only when nothing is saved. makePath() and draw() use their own
     * fallbacks when they read the same keys.
     */
    private void setborderseek() {

        int bs = Preference_Manager.getInt(context, Constant.prefname, "bordersize", 20);

        int t = Preference_Manager.getInt(context, Constant.prefname, "radiustop", 70);

        int b = Preference_Manager.getInt(context, Constant.prefname, "radiusbottom", 70);

        int s = Preference_Manager.getInt(context, Constant.prefname, "cyclespeed", 5);

        border_width.setProgress(bs);
        border_top.setProgress(t);
        border_bottom.setProgress(b);
        border_speed.setProgress(s);


    }

    /**
     * Keeps the notch, hole and infinity cut-outs mutually exclusive. Turning one switch on clears
     * the other cut-out flags in preferences and unchecks the matching switches. Each switch then
     * saves its own flag last. The two radio groups choose a circle or a rounded rectangle for the
     * hole, and the U or V shape for infinity.
     */
    private void initSwitch() {

        notch_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    notch_lay.setVisibility(View.VISIBLE);
                    // Each clear checks the flag first, so switches whose flags are already off
                    // are left alone.
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enablecorner")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enablecorner", false);
                        hole_switch.setChecked(false);
                    }
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enablerounded")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enablerounded", false);
                        hole_switch.setChecked(false);
                    }
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enableinfinity")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enableinfinity", false);
                        infinity_switch.setChecked(false);
                    }


                } else {

                    notch_lay.setVisibility(View.GONE);
                }
                Preference_Manager.saveBoolean(context, Constant.prefname, "enablenotch", isChecked);
            }
        });
        hole_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {

                    // The panel is shown before the other flags are cleared. The circle-or-rounded
                    // choice below reads the rounded flag after this method has cleared it.
                    hole_lay.setVisibility(View.VISIBLE);
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enablenotch")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enablenotch", false);
                        notch_switch.setChecked(false);
                    }
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enablerounded")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enablerounded", false);
                    }
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enableinfinity")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enableinfinity", false);
                        infinity_switch.setChecked(false);
                    }

                    // The save at the end of this method leaves enablecorner true, so the circle
                    // is shown unless the rounded flag is still set.
                    if (!Preference_Manager.getBoolean(context, Constant.prefname, "enablerounded")) {
                        radio_circle.setChecked(true);
                        circle_lay.setVisibility(View.VISIBLE);
                        round_lay.setVisibility(View.GONE);
                    } else if (Preference_Manager.getBoolean(context, Constant.prefname, "enablerounded")) {
                        circle_lay.setVisibility(View.GONE);
                        round_lay.setVisibility(View.VISIBLE);
                        radio_round.setChecked(true);
                    }
                } else {
                    // Turning the hole off clears the rounded flag here and the corner flag in the
                    // final save, so neither hole shape is drawn afterwards.
                    hole_lay.setVisibility(View.GONE);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enablerounded", false);
                }
                Preference_Manager.saveBoolean(context, Constant.prefname, "enablecorner", isChecked);


            }
        });

        infinity_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    infinity_lay.setVisibility(View.VISIBLE);
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enablenotch")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enablenotch", false);
                        notch_switch.setChecked(false);
                    }
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enablecorner")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enablecorner", false);
                        hole_switch.setChecked(false);
                    }
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enablerounded")) {
                        Preference_Manager.saveBoolean(context, Constant.prefname, "enablerounded", false);
                        hole_switch.setChecked(false);
                    }


                    // Without a saved U choice, the V panel is shown and radio_infinityv is
                    // checked.
                    if (Preference_Manager.getBoolean(context, Constant.prefname, "enableinfinityu")) {
                        radio_infinityu.setChecked(true);
                        radio_infinityv.setChecked(false);
                        infinityu_lay.setVisibility(View.VISIBLE);
                        infinityv_lay.setVisibility(View.GONE);
                    } else {
                        radio_infinityu.setChecked(false);
                        radio_infinityv.setChecked(true);
                        infinityv_lay.setVisibility(View.VISIBLE);
                        infinityu_lay.setVisibility(View.GONE);
                    }


                } else {
                    // Turning infinity off keeps enableinfinityu, so the U/V choice is still there
                    // the next time the switch is turned on.
                    infinity_lay.setVisibility(View.GONE);
                }
                Preference_Manager.saveBoolean(context, Constant.prefname, "enableinfinity", isChecked);
            }
        });
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both hole flags are written on every change, so after any selection here at most
                // one of them is true.
                if (checkedId == R.id.radio_circle) {
                    circle_lay.setVisibility(View.VISIBLE);
                    round_lay.setVisibility(View.GONE);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enablecorner", true);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enablerounded", false);


                } else {
                    circle_lay.setVisibility(View.GONE);
                    round_lay.setVisibility(View.VISIBLE);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enablerounded", true);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enablecorner", false);
                }
            }
        });

        radio_group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The U and V flags are written as a pair, one true and one false.
                if (checkedId == R.id.radio_infinityu) {
                    infinityu_lay.setVisibility(View.VISIBLE);
                    infinityv_lay.setVisibility(View.GONE);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enableinfinityu", true);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enableinfinityv", false);
                } else {
                    infinityu_lay.setVisibility(View.GONE);
                    infinityv_lay.setVisibility(View.VISIBLE);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enableinfinityv", true);
                    Preference_Manager.saveBoolean(context, Constant.prefname, "enableinfinityu", false);
                }
            }
        });
    }

    /**
     * Looks up every view, then restores the three switches and their panels from the saved flags.
     * Listeners are attached later, so these setChecked() calls do not save anything or uncheck
     * other switches.
     */
    private void initView() {
        edge_border_back = findViewById(R.id.edge_border_back);
        color_recycler = findViewById(R.id.color_recycler);
        notch_switch = findViewById(R.id.notch_switch);
        hole_switch = findViewById(R.id.hole_switch);
        infinity_switch = findViewById(R.id.infinity_switch);
        notch_lay = findViewById(R.id.notch_lay);
        hole_lay = findViewById(R.id.hole_lay);
        infinity_lay = findViewById(R.id.infinity_lay);
        infinityu_lay = findViewById(R.id.infinityu_lay);
        infinityv_lay = findViewById(R.id.infinityv_lay);
        radio_group = findViewById(R.id.radio_group);
        radio_group1 = findViewById(R.id.radio_group1);
        radio_infinityu = findViewById(R.id.radio_infinityu);
        radio_infinityv = findViewById(R.id.radio_infinityv);
        circle_lay = findViewById(R.id.circle_lay);
        round_lay = findViewById(R.id.round_lay);
        border_width = findViewById(R.id.border_width);
        border_top = findViewById(R.id.border_top);
        border_bottom = findViewById(R.id.border_bottom);
        border_speed = findViewById(R.id.border_speed);
        notch_top_width = findViewById(R.id.notch_top_width);
        notch_bottom_width = findViewById(R.id.notch_bottom_width);
        notch_height = findViewById(R.id.notch_height);
        notch_top_radius = findViewById(R.id.notch_top_radius);
        notch_bottom_radius = findViewById(R.id.notch_bottom_radius);
        corner_x_pos = findViewById(R.id.corner_x_pos);
        corner_y_pos = findViewById(R.id.corner_y_pos);
        corner_radius = findViewById(R.id.corner_radius);
        rounded_x_pos = findViewById(R.id.rounded_x_pos);
        rounded_y_pos = findViewById(R.id.rounded_y_pos);
        rounded_width = findViewById(R.id.rounded_width);
        rounded_height = findViewById(R.id.rounded_height);
        infinityu_width = findViewById(R.id.infinityu_width);
        infinityu_height = findViewById(R.id.infinityu_height);
        infinityu_radius = findViewById(R.id.infinityu_radius);
        infinityv_Width = findViewById(R.id.infinityv_Width);
        infinityv_height = findViewById(R.id.infinityv_height);
        infinityv_tradius = findViewById(R.id.infinityv_tradius);
        radio_circle = findViewById(R.id.radio_circle);
        radio_round = findViewById(R.id.radio_round);


        if (Preference_Manager.getBoolean(context, Constant.prefname, "enablenotch")) {
            notch_switch.setChecked(true);
        } else {
            notch_switch.setChecked(false);
        }
        // One switch covers both hole shapes, so either flag turns it on.
        if (Preference_Manager.getBoolean(context, Constant.prefname, "enablecorner")
                || Preference_Manager.getBoolean(context, Constant.prefname, "enablerounded")) {
            hole_switch.setChecked(true);
        } else {
            hole_switch.setChecked(false);
        }
        if (Preference_Manager.getBoolean(context, Constant.prefname, "enableinfinity")) {
            infinity_switch.setChecked(true);
        } else {
            infinity_switch.setChecked(false);
        }

        if (notch_switch.isChecked()) {
            notch_lay.setVisibility(View.VISIBLE);
        } else {
            notch_lay.setVisibility(View.GONE);

        }
        if (hole_switch.isChecked()) {
            hole_lay.setVisibility(View.VISIBLE);
            // When both hole flags are set, the circle panel wins.
            if (Preference_Manager.getBoolean(context, Constant.prefname, "enablecorner")) {
                radio_circle.setChecked(true);
                circle_lay.setVisibility(View.VISIBLE);
                round_lay.setVisibility(View.GONE);
            } else if (Preference_Manager.getBoolean(context, Constant.prefname, "enablerounded")) {
                circle_lay.setVisibility(View.GONE);
                round_lay.setVisibility(View.VISIBLE);
                radio_round.setChecked(true);
            }

        } else {
            hole_lay.setVisibility(View.GONE);

        }
        // When the infinity switch is off, the U and V panels keep their layout visibility.
        if (infinity_switch.isChecked()) {
            infinity_lay.setVisibility(View.VISIBLE);
            if (Preference_Manager.getBoolean(context, Constant.prefname, "enableinfinityu")) {
                radio_infinityu.setChecked(true);
                radio_infinityv.setChecked(false);
                infinityu_lay.setVisibility(View.VISIBLE);
                infinityv_lay.setVisibility(View.GONE);
            } else {
                radio_infinityu.setChecked(false);
                radio_infinityv.setChecked(true);
                infinityv_lay.setVisibility(View.VISIBLE);
                infinityu_lay.setVisibility(View.GONE);
            }

        }
    }

    public void setsurface() {
        SurfaceView surfacebackview = findViewById(R.id.serfaceView);
        holder = surfacebackview.getHolder();

        // afterSurfaceCreated() only posts the first frame, which runs later on the main looper.
        // draw() needs the paints, prefs and path that surfaceChanged() sets up.
        holder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                afterSurfaceCreated(holder);
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // In landscape the sizes are swapped so makePath() builds the outline in portrait
                // coordinates, and draw() rotates the canvas back. A 2400x1080 landscape surface
                // gives surfaceWidth 1080 and surfaceHeight 2400.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    surfaceWidth = height;
                    surfaceHeight = width;
                    rotated = true;
                } else {
                    surfaceWidth = width;
                    surfaceHeight = height;
                    rotated = false;
                }
                // The paints are recreated on every size change, which drops any path effect or
                // stroke width left from earlier frames.
                blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                transFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                transFillPaint.setStyle(Paint.Style.FILL);
                transFillPaint.setColor(getResources().getColor(android.R.color.transparent));
                blackFillPaint.setStyle(Paint.Style.FILL);
                // The shader set below supplies the stroke colors.
                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(Color.WHITE);
                imagePaint = new Paint();
                imagePaint.setColor(Color.WHITE);
                // Both matrices start as identity, so the first filter leaves the image unchanged
                // until draw() rebuilds it.
                colormatrix = new ColorMatrix();


                 darken = new ColorMatrix();

                colormatrix.postConcat(darken);

                 colorFilter = new ColorMatrixColorFilter(colormatrix);

                imagePaint.setColorFilter(colorFilter);

                // The colors come from the saved theme string. With null positions, SweepGradient
                // spaces them evenly around the centre.
                grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2,
                        Convert_Utils.convertArray(Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(context, Constant.prefname, Constant.defaultColorTheme))),
                        null);

                borderPaint.setShader(grad);


                // prefs must be assigned before makePath() and before the first frame, because
                // both read it with no null check.
                prefs = getSharedPreferences(Constant.prefname, MODE_PRIVATE);
                prefs.registerOnSharedPreferenceChangeListener(listener);
                makePath();
                // Loads the background bitmap here. After this, only a true hasnewimage write
                // reloads it.
                updateBackgroundImage();

            }

            public void surfaceDestroyed(SurfaceHolder holder) {

            }

        });

    }

    /**
     * Stores the holder and starts the redraw loop. On the first call surfaceWidth and
     * surfaceHeight are still 0; surfaceChanged() builds the gradient again with the real size.
     */
    public void afterSurfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2,
                Convert_Utils.convertArray(Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(context, Constant.prefname, Constant.defaultColorTheme))),
                null);
        onVisibilityChanged(true);

    }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, and an
     * unreferenced listener could be collected and stop firing. Keys that shape the outline, its
     * colors or the border type rebuild the path. A true hasnewimage reloads the bitmap, and all
     * other keys are ignored.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // makePath() also recreates the gradient, which is why the color and theme keys belong
            // in this list.
            if (key.equals(Constant.border_type) ||
                    key.equals("bordersize")
                    || key.equals("infinity_v_width")
                    || key.equals("infinity_v_height")
                    || key.equals("infinity_v_tradius")
                    || key.equals("infinity_v_bradius")

                    || key.equals("enableinfinityu")
                    || key.equals("enableinfinityv")

                    || key.equals("infinity_bradius")
                    || key.equals("infinity_height")
                    || key.equals("infinity_tradius")
                    || key.equals("infinity_width")
                    || key.equals("enableinfinity")

                    || key.equals(Constant.bgtype)
                    || key.equals("enablerounded")
                    || key.equals("roundedx")
                    || key.equals("roundedy")
                    || key.equals("roundedwidth")
                    || key.equals("roundedheight")

                    || key.equals("enablenotch")
                    || key.equals("cornerx")
                    || key.equals("cornery")
                    || key.equals("cornerradius")
                    || key.equals("radiustop")
                    || key.equals("radiusbottom")
                    || key.equals("notchwidth")
                    || key.equals("notchheight")
                    || key.equals("notchradiustop")
                    || key.equals("notchradiusbottom")
                    || key.equals("notchfullnessbottom")
                    ||
                    key.equals("enablecorner")
                    || key.equals(Constant.color1)
                    || key.equals(Constant.color2)
                    || key.equals(Constant.color3)
                    || key.equals(Constant.color4)
                    || key.equals(Constant.defaultColorTheme)) {
                synchronized (this) {
                    makePath();
                }
            } else {
                // Only a true value reloads the bitmap, so writing false to hasnewimage does
                // nothing here.
                if (key.equals("hasnewimage")) {
                    if (prefs.getBoolean("hasnewimage", false)) {

                        updateBackgroundImage();
                    }
                }
            }

        }
    };


    /**
     * Rebuilds path as one closed outline and invPath as its inverse, used as the mask. The
     * outline is traced from the top-right corner leftward along the top, down the left side,
     * across the bottom and up the right side. For the border types dot, snowflake, heart, bell
     * and pine, the right and bottom edges are pulled in by halfBorder.
     */
    public void makePath() {
        // The radii fall back to 0 here rather than to the seek bars' 70, so with nothing saved
        // the corners are square.
        float rT = prefs.getInt("radiustop", 0);
        float rB = prefs.getInt("radiusbottom", 0);
        // h is overwritten below with the length of each side.
        float w = surfaceWidth;
        float h = surfaceHeight;


        /*
        Making path
        */

        // length of the top edge between the two top corners
        float topW = w - (rT + rT);
        // The integer division happens before the float conversion, so a border size of 25 gives
        // 12.
        float halfBorder = Preference_Manager.getInt(this, Constant.prefname, "bordersize", 20) / 2;
        this.path = new Path();
        // The outline spans x from -1 to w - 1 and y from -4 to h - 4. For w 1080, h 2340 and
        // radii 70 it passes through (1009, -4), (69, -4), (-1, 66), (69, 2336) and (1009, 2336)
        // before closing at the start.
        this.path.moveTo(w - 1f, rT - 4f);

        /*
        Top right corner
        */
        this.path.rQuadTo(0.0f, -rT, -rT, -rT);

        /*
        top notch or infinity cut-out
        */

        if (!rotated && (this.prefs.getBoolean("enablenotch", false) || this.prefs.getBoolean("enableinfinity", false))) {


            // Cut-outs are added only in portrait; when rotated, the plain top edge below is used.
            // If both flags are set, the notch takes precedence over infinity.
            if (this.prefs.getBoolean("enablenotch", false)) {

                float nh = this.prefs.getInt("notchheight", 0);
                // Doubled because the notchwidth preference is half the cut-out width.
                float nwt = this.prefs.getInt("notchwidth", 0) * 2;
                float nrbt = this.prefs.getInt("notchradiustop", 0);
                float nrbb = this.prefs.getInt("notchradiusbottom", 0);

                // fireFirstX is the gap from the end of the top-right corner to the cut-out, which
                // keeps the cut-out centred on the top edge. For topW 940 and notchwidth 100 (nwt
                // 200) it is 370.
                float fireFirstX = (topW - nwt) / 2.0f;
                float fireBottomQFirstY = this.prefs.getInt("notchfullnessbottom", 0);
                // A fullness of 0 gives ratio 1 and a fullness of 100 gives ratio 0. The ratio
                // then scales nrbb into the control offset of the two bottom curves.
                float fireBottomQFirstRatio = 1.0f - (fireBottomQFirstY / 100f);

                fireBottomQFirstY = fireBottomQFirstRatio * nrbb;
                // bottomLineX is the flat floor between the two bottom curves; nwt 200 and nrbb 40
                // give -120.
                float bottomLineX = (-nwt) + nrbb + nrbb;
                float fireBottomLineX = (-fireFirstX) + nrbt;

                if ((Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("dot")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("snowflake")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("heart")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("bell")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("pine"))) {
                    // Adds halfBorder / 2 on each side, giving the same halfBorder total that
                    // the plain top edge drops for these types. A border size of 25 gives 6 per
                    // side.
                    fireBottomLineX = (-fireFirstX) + nrbt + (halfBorder/2);

                }

                // The horizontal steps from here to the second fireBottomLineX add up to -topW,
                // the same as the plain edge. With fireFirstX 370, nrbt 0 and nrbb 40: -370 - 0 -
                // 40 - 120 - 40 - 0 - 370 = -940. The vertical steps add up to 0, after dropping
                // nh at the deepest point.
                this.path.rLineTo(fireBottomLineX, 0.0f);
                this.path.rQuadTo(-nrbt, 0.0f, -nrbt, nrbt);
                // The straight wall is shortened by both radii, so the two curves and the wall
                // together reach depth nh.
                this.path.rLineTo(0.0f, (nh - nrbt) - nrbb);


                this.path.rQuadTo(-fireBottomQFirstY, nrbb - fireBottomQFirstY, -nrbb, nrbb);


                this.path.rLineTo(bottomLineX, 0.0f);

                this.path.rQuadTo(fireBottomQFirstY - nrbb, -fireBottomQFirstY, -nrbb, -nrbb);
                this.path.rLineTo(0.0f, (-nh + nrbt) + nrbb);
                this.path.rQuadTo(0.0f, -nrbt, -nrbt, -nrbt);

                this.path.rLineTo(fireBottomLineX, 0.0f);
            } else if (this.prefs.getBoolean("enableinfinity", false)) {

                // The U shape reads the infinity_* keys and the V shape reads the infinity_v_*
                // keys. The V is used whenever enableinfinityu is unset.
                if (this.prefs.getBoolean("enableinfinityu", false)) {
                    float nh = this.prefs.getInt("infinity_height", 0);
                    // Doubled, like notchwidth.
                    float nwt = this.prefs.getInt("infinity_width", 0) * 2;
                    float nrbt = this.prefs.getInt("infinity_tradius", 0);
                    float nrbb = this.prefs.getInt("infinity_bradius", 0);

                    float fireFirstX = (topW - nwt) / 2.0f;
                    // A fixed control offset for the bottom curves, independent of any preference.
                    float fireBottomQFirstY = 0.39999998f;

                    float bottomLineX = (-nwt) + nrbb + nrbb;
                    float fireBottomLineX = (-fireFirstX) + nrbt;
                    if ((Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("dot")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("snowflake")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("heart")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("bell")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("pine"))) {

                        // The same halfBorder / 2 per side as in the notch branch.
                        fireBottomLineX += (halfBorder/2);
                    }

                    this.path.rLineTo(fireBottomLineX, 0.0f);
                    this.path.rQuadTo(-nrbt, 0.0f, -nrbt, nrbt);
                    this.path.rLineTo(0.0f, (nh - nrbt) - nrbb);
                    this.path.rQuadTo(fireBottomQFirstY, nrbb + fireBottomQFirstY, -nrbb, nrbb);
                    this.path.rLineTo(bottomLineX, 0.0f);
                    this.path.rQuadTo(-fireBottomQFirstY - nrbb, fireBottomQFirstY, -nrbb, -nrbb);
                    this.path.rLineTo(0.0f, (-nh + nrbt) + nrbb);
                    this.path.rQuadTo(0.0f, -nrbt, -nrbt, -nrbt);
                    this.path.rLineTo(fireBottomLineX, 0.0f);
                } else {
                    float nh = this.prefs.getInt("infinity_v_height", 0);
                    float nwt = this.prefs.getInt("infinity_v_width", 0) * 2;
                    float nrbt = this.prefs.getInt("infinity_v_tradius", 0);
                    float nrbb = this.prefs.getInt("infinity_v_bradius", 0);

                    float fireFirstX = (topW - nwt) / 2.0f;
                    float fireBottomQFirstY = 0.39999998f;

                    float fireBottomLineX = (-fireFirstX) + nrbt;
                    if ((Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("dot")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("snowflake")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("heart")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("bell")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("pine"))) {

                        fireBottomLineX += (halfBorder/2);
                    }

                    // The +40 and -40 steps slant the V's walls inward and cancel over the whole
                    // cut-out. The horizontal total is -(topW - nwt) - 2 * nrbb, which equals
                    // -topW when nwt is 2 * nrbb.
                    this.path.rLineTo(fireBottomLineX + 40f, 0.0f);
                    this.path.rQuadTo(-nrbt, 0.0f, -nrbt, nrbt);
                    this.path.rLineTo(-40f, (nh - nrbt) - nrbb);
                    // The two bottom curves meet at the lowest point, so the V has no flat floor.
                    this.path.rQuadTo(fireBottomQFirstY, fireBottomQFirstY, -nrbb, nrbb);
                    this.path.rQuadTo(fireBottomQFirstY, fireBottomQFirstY, -nrbb, -nrbb);
                    this.path.rLineTo(-40f, (-nh + nrbt) + nrbb);
                    this.path.rQuadTo(0.0f, -nrbt, -nrbt, -nrbt);
                    this.path.rLineTo(fireBottomLineX + 40f, 0.0f);
                }
            } else {
                w = 0.0f;
            }
        } else {

            if ((Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("dot")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("snowflake")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("heart")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("bell")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("pine"))) {
                // For these types the top edge is shortened by halfBorder, matching the extra
                // width added on each side of a cut-out.
                this.path.rLineTo(-topW + halfBorder, 0.0f);
            } else {
                this.path.rLineTo(-topW, 0.0f);
            }
        }

        /*
          Top left corner
         */
        this.path.rQuadTo(-rT, 0.0f, -rT, rT);
        /*
          Left side, bottom edge and right side
         */
        if ((Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("dot")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("snowflake")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("heart")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("bell")) || (Preference_Manager.getString(this, Constant.prefname, Constant.border_type).equals("pine"))) {
            // These types shorten both sides by halfBorder + 10 and the bottom by halfBorder.
            // For example, h 2340, rT = rB = 70 and halfBorder 12 give 2178 per side.
            h = (h - (rT + rB)) - halfBorder - 10f;
            this.path.rLineTo(0.0f, h);
            this.path.rQuadTo(0.0f, rB, rB, rB);
            this.path.rLineTo((w - (rB + rB)) - halfBorder, 0.0f);
            this.path.rQuadTo(rB, 0.0f, rB, -rB);
            this.path.rLineTo(0.0f, -h);
            this.path.close();
            // A transparent mask for the stamp types, so draw()'s inverse fill leaves the area
            // outside the outline unchanged.
            blackFillPaint.setColor(getResources().getColor(android.R.color.transparent));
        } else {
            h = h - (rT + rB);
            this.path.rLineTo(0.0f, h);
            this.path.rQuadTo(0.0f, rB, rB, rB);
            this.path.rLineTo(w - (rB + rB), 0.0f);
            this.path.rQuadTo(rB, 0.0f, rB, -rB);
            this.path.rLineTo(0.0f, -h);
            this.path.close();
            // The black mask hides everything outside the outline, including the outer half of the
            // stroke drawn along it.
            blackFillPaint.setColor(Color.BLACK);
        }
        // invPath copies the finished outline. The inverse fill type makes it cover everything
        // except the interior.
        invPath = new Path(this.path);
        invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);


        // Recreated on every rebuild so that theme color changes take effect. It is centred on the
        // portrait-sized surface.
        grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2,
                Convert_Utils.convertArray(Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(context, Constant.prefname, Constant.defaultColorTheme))),
                null);
        borderPaint.setShader(grad);
    }

    /**
     * Renders one frame and, at its end, posts drawWallpaper again, so frames follow one another
     * on the main looper while visible. The stroke width is the lock-screen or unlocked size,
     * blended by unlockProgress() and scaled by an entry animation. The frame then draws, in
     * order, the background, the rotating gradient stroke with its pattern, the hole shapes and
     * the outside mask.
     */
    public void draw() {
        if (this.visible) {
            updateLockState();
            Canvas c = this.holder.lockCanvas();
            // Rotating by -90 degrees and then shifting down by surfaceWidth maps a portrait point
            // (x, y) to (y, surfaceWidth - x). That makes the portrait-built path fit the
            // landscape surface.
            if (this.rotated) {
                Matrix m = new Matrix();
                m.preRotate(-90f);
                m.postTranslate(0.0f, this.surfaceWidth);
                c.setMatrix(m);
            }
            float x, y, w, h;
            Interpolator accelerator = new OvershootInterpolator();
            // Milliseconds since 300 ms after showTime, negative during those first 300 ms. It
            // drives both the entry animation and the gradient rotation.
            int elapsedTime = (int) ((System.nanoTime() - (showTime + 300000000)) / 1000000);
            // Clamped to 0..1 over one second and then overshot. With the default tension, 0 ms
            // gives 0, 500 ms gives 1.125 and 1000 ms gives 1. So the border starts at zero width,
            // swells past its size and settles.
            float factorUnlock = accelerator.getInterpolation(Math.max(Math.min(elapsedTime, 1000), 0) / 1000f);

            // The lock-screen width comes from bordersizelockscreen, which this activity never
            // writes; both widths default to 20.
            float border_unlock_locked = prefs.getInt("bordersizelockscreen", 20);
            float border_unlock_unlocked = prefs.getInt("bordersize", 20);
            // For example, locked 20, unlocked 30 and progress 0.5 give 25, which is then
            // multiplied by the entry factor.
            float borderSizePreference = lerp(border_unlock_locked, border_unlock_unlocked, unlockProgress()) * factorUnlock;

            // clear canvas
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // draw wallpaper
            Boolean image = prefs.getBoolean("enableimage", false);
            // Background type and color are read through Preference_Manager each frame, not from
            // prefs.
            String backgroundType = Preference_Manager.getString(context, Constant.prefname, Constant.bgtype);

            // A photo or wallpaper background also needs enableimage and a loaded bitmap. Any
            // other type draws no background.
            if (backgroundType.equals("color")) {
                c.drawColor(Preference_Manager.getColor(context, Constant.prefname, Constant.bgcolor, 0));
            } else if ((backgroundType.equals("photo") || backgroundType.equals("wallpaper")) && backgroundImage != null && image) {

                // Centres the bitmap. The subtraction and halving are done in integers, so 1080
                // and 1001 give 39.
                float backgroundImage_x1 = (surfaceWidth - backgroundImage.getWidth()) / 2;
                float backgroundImage_y1 = (surfaceHeight - backgroundImage.getHeight()) / 2;

                // Stored as percentages of desaturation and of visibility: 50 gives saturation 0.5
                // and a brightness scale of 0.5.
                float bg_saturation_locked = 1 - (prefs.getInt("imagedesaturationlocked", 50) / 100f);
                float bg_saturation_unlocked = 1 - (prefs.getInt("imagedesaturationunlocked", 50) / 100f);
                float bg_visibility_locked = prefs.getInt("imagevisibilitylocked", 50) / 100f;
                float bg_visibility_unlocked = prefs.getInt("imagevisibilityunlocked", 50) / 100f;


                // setSaturation resets the whole matrix, so the darken step concatenated below
                // applies once per frame rather than piling up.
                colormatrix.setSaturation(lerp(bg_saturation_locked, bg_saturation_unlocked, unlockProgress()));
                float d = lerp(bg_visibility_locked, bg_visibility_unlocked, unlockProgress());
                darken.setScale(d, d, d, 1);
                colormatrix.postConcat(new ColorMatrix(darken));
                imagePaint.setColorFilter(new ColorMatrixColorFilter(colormatrix));

                c.drawBitmap(this.backgroundImage, backgroundImage_x1, backgroundImage_y1, this.imagePaint);
            }
            // draw border
            double animationRotateSpeed = Math.pow(21 - prefs.getInt("cyclespeed", 10), 1.3);
            Matrix matrix = new Matrix();
            // Turns the gradient about the surface centre. elapsedTime is not clamped here, so the
            // rotation keeps going after the entry animation ends.
            matrix.preRotate((float) (elapsedTime / animationRotateSpeed), surfaceWidth / 2, surfaceHeight / 2);
            grad.setLocalMatrix(matrix);
            // Set once for the outline; the hole shapes narrow it temporarily below.
            borderPaint.setStrokeWidth(borderSizePreference);


            // Create a Path for the dot pattern
            if (Preference_Manager.getString(context, Constant.prefname, Constant.border_type).equals("dot")) {
                Path dotPath = new Path();

                // Add a circle to the path with a smaller radius at the center
                float circleRadius = borderSizePreference / 4f;
                float circleCenterX = -circleRadius;
                float circleCenterY = circleRadius + 10f;

                dotPath.addCircle(circleCenterX, circleCenterY, circleRadius, Path.Direction.CW);

                // Use a PathDashPathEffect with a circular dot pattern
                float dotSpacing = borderSizePreference;
                float dotPhase = 0f; // Initial offset of dots

                // TRANSLATE moves each stamp along the path without turning it to follow the
                // curve.
                borderPaint.setPathEffect(new PathDashPathEffect(dotPath, dotSpacing, dotPhase, PathDashPathEffect.Style.TRANSLATE));
            } else {
                if (Preference_Manager.getString(context, Constant.prefname, Constant.border_type).equals("line")) {
                    // line removes any pattern, leaving a continuous stroke.
                    borderPaint.setPathEffect(null);
                } else {

                    if ((Preference_Manager.getString(context, Constant.prefname, Constant.border_type).equals("des"))) {
                        // Dashes 10 px long separated by 10 px gaps.
                        float dotSpacing = 10f;
                        float[] dashPattern = {dotSpacing, dotSpacing};
                        DashPathEffect dashPathEffect = new DashPathEffect(dashPattern, 0);
                        borderPaint.setPathEffect(dashPathEffect);

                    } else {
                        if (Preference_Manager.getString(context, Constant.prefname, Constant.border_type).equals("heart")) {
                            // Create a heart-shaped Path
                            float circleRadius = borderSizePreference / 4f;
                            float circleCenterX = -circleRadius;
                            float circleCenterY = circleRadius + 10f;
                            float heartSize = borderSizePreference / 2f;

                            Path heartPath = Constant.heart(circleCenterX, circleCenterY, heartSize);

                            // Use the heart pattern with PathDashPathEffect
                            float dotPhase = 0f;

                            borderPaint.setPathEffect(new PathDashPathEffect(heartPath, heartSize * 2, dotPhase, PathDashPathEffect.Style.TRANSLATE));

                        } else if (Preference_Manager.getString(context, Constant.prefname, Constant.border_type).equals("bell")) {

                            // Create a bell-shaped Path
                            float circleRadius = borderSizePreference / 4f;
                            float circleCenterX = -circleRadius;
                            float circleCenterY = circleRadius + 10f;
                            float bellSize = borderSizePreference / 2f;

                            Path bellPath = Constant.bell(circleCenterX, circleCenterY, bellSize);

                            // Use the bell pattern with PathDashPathEffect
                            float dotPhase = 0f;

                            borderPaint.setPathEffect(new PathDashPathEffect(bellPath, bellSize * 2, dotPhase, PathDashPathEffect.Style.TRANSLATE));


                        } else {
                            if (Preference_Manager.getString(context, Constant.prefname, Constant.border_type).equals("pine")) {

                                // Create a pine-shaped Path
                                float circleRadius = borderSizePreference / 4f;
                                float circleCenterX = -circleRadius;
                                float circleCenterY = circleRadius + 10f;
                                float pineSize = borderSizePreference / 2f;

                                Path pinePath = Constant.pine(circleCenterX, circleCenterY, pineSize);

                                // Use the pine pattern with PathDashPathEffect
                                float dotPhase = 0f;

                                borderPaint.setPathEffect(new PathDashPathEffect(pinePath, pineSize * 2, dotPhase, PathDashPathEffect.Style.TRANSLATE));


                            }
                        }


                    }
                }
            }
            // Read once here and shared by the stroke pass and the second pass below.
            x = prefs.getInt("roundedx", 0);
            y = prefs.getInt("roundedy", 0);
            w = prefs.getInt("roundedwidth", 0);
            h = prefs.getInt("roundedheight", 0);
            // During the first 300 ms after showing the width is 0, so no strokes are drawn but
            // the mask still is.
            if (borderSizePreference > 0.001f) {
                if (prefs.getBoolean("enablecorner", false)) {
                    // Hole shapes use a stroke 10 px thinner than the outline. The width is
                    // restored right after, so the outline keeps its full width.
                    borderPaint.setStrokeWidth(borderSizePreference - 10f);
                    // These fallbacks match setCornerseek(): centre (0, 0) and radius 180.
                    c.drawCircle(prefs.getInt("cornerx", 0), prefs.getInt("cornery", 0), prefs.getInt("cornerradius", 180), borderPaint);
                    borderPaint.setStrokeWidth(borderSizePreference);
                }
                if (prefs.getBoolean("enablerounded", false)) {
                    borderPaint.setStrokeWidth(borderSizePreference - 10f);
                    // The rectangle spans w by h around (x, y) with fixed 100 px corner radii.
                    c.drawRoundRect(
                            new RectF(
                                    x - (w / 2.0f),
                                    y - (h / 2.0f),
                                    x + (w / 2.0f),
                                    y + (h / 2.0f)),
                            100f,
                            100f,
                            borderPaint);
                    borderPaint.setStrokeWidth(borderSizePreference);
                }
                // Stroked after the hole shapes, then partly covered by the mask below.
                c.drawPath(this.path, borderPaint);
            }

            // Drawn after the strokes so that the mask covers everything outside the outline.
            c.drawPath(invPath, blackFillPaint);
            if (prefs.getBoolean("enablecorner", false)) {
                transFillPaint.setStrokeWidth(borderSizePreference - 10f);
                c.drawCircle(prefs.getInt("cornerx", 0), prefs.getInt("cornery", 0), prefs.getInt("cornerradius", 180), transFillPaint);
                transFillPaint.setStrokeWidth(borderSizePreference);
            }
            if (prefs.getBoolean("enablerounded", false)) {
                transFillPaint.setStrokeWidth(borderSizePreference - 10f);
                c.drawRoundRect(
                        new RectF(
                                x - (w / 2.0f),
                                y - (h / 2.0f),
                                x + (w / 2.0f),
                                y + (h / 2.0f)),
                        100f,
                        100f,
                        transFillPaint);
                transFillPaint.setStrokeWidth(borderSizePreference);
            }

            // Posts the finished frame; the next one is queued right after.
            holder.unlockCanvasAndPost(c);

            handler.post(drawWallpaper);


        }
    }

    /**
     * Replaces the bitmap with whatever ImageProvider returns on each call. draw() skips the image
     * whenever it is null.
     */
    public void updateBackgroundImage() {
        backgroundImage = new ImageProvider().getImage(getApplicationContext());
    }

    /**
     * Returns how far the blend from the lock-screen width to the unlocked width has gone. It is 0
     * while locked and 1 when unlockedInstantly is set. Otherwise it ramps linearly from
     * unlockTime over 500 ms, or over 120 ms after a short lock-screen showing. For example, 250
     * ms after a normal unlock it gives 0.5.
     */
    private float unlockProgress()//0 to 1
    {
        if (locked) {
            return 0f;
        } else if (unlockedInstantly) {
            return 1f;
        } else
        {
            // Before any unlock, unlockTime is 0 and this difference is negative. The 120 ms
            // branch then measures from time 0 and returns 1 once System.nanoTime() exceeds 120
            // ms.
            if (unlockTime - showTime < 200000000)//lock screen was shown for less than 200 ms before unlocking
            {
                return Math.min(1, ((System.nanoTime() - unlockTime) / 1000000) / 120f);//finish the transition faster
            } else {
                return Math.min(1, ((System.nanoTime() - unlockTime) / 1000000) / 500f);
            }
        }
    }

    /**
     * Polled on every frame. unlockTime is stamped only on the change from locked to unlocked, so
     * later unlocked frames keep the same start.
     */
    private void updateLockState() {
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode())//detects the lock screen
        {
            locked = true;
        } else {
            if (locked) {
                locked = false;
                unlockTime = System.nanoTime();
            }
        }
    }

    /**
     * Starts or stops the redraw loop. On show it resets showTime, which restarts the entry
     * animation, and samples the lock state. unlockedInstantly copies that state, so a preview
     * shown over the lock screen jumps straight to the unlocked width once the keyguard is gone.
     */
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        if (visible) {
            showTime = System.nanoTime();
            updateLockState();
            unlockedInstantly = locked;
            if (unlockedInstantly) {
                unlockTime = 0;
            }
            handler.post(drawWallpaper);
        } else {
            // Drops a queued frame, and since visible is now false, draw() does nothing if it is
            // called again.
            handler.removeCallbacks(drawWallpaper);
        }

    }

    /**
     * Linear blend from a at f 0 to b at f 1; lerp(20, 30, 0.25) is 22.5.
     */
    private float lerp(float a, float b, float f) {
        return (b - a) * f + a;
    }

    private void showNativeAd() {

    }


    /**
     * Runs one frame. Exceptions from draw() are swallowed. Because draw() posts the next frame
     * only at its end, a frame that throws stops the loop until onVisibilityChanged(true) posts it
     * again.
     */
    class runnablewall implements Runnable {

        @Override
        public void run() {
            try {
                draw();
            } catch (Exception e) {

            }
        }
    }


}
