/*
 * Lets the user choose the background shown behind the edge-lighting border: a solid color, the
 * current system wallpaper or a gallery photo. It also renders a live preview of that background
 * with the animated border on a SurfaceView. Choices are stored in the prefname SharedPreferences
 * (bgtype, bgcolor, enableimage), and images are saved through ImageProvider and reloaded from it.
 * surfaceChanged builds the paints and calls makePath, and surfaceCreated starts a loop in which
 * draw paints a frame and reposts itself through the handler while visible is true. A preference
 * listener rebuilds the outline whenever a geometry, border or color key changes, while draw reads
 * per-frame settings directly and polls the lock screen to blend locked and unlocked values.
 */
package com.draleria.color.edgelighting.Activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.kbrm.galli.SetAds;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.R;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.ImageProvider;
import com.draleria.color.edgelighting.Util.MyUtils;
import com.draleria.color.edgelighting.Util.Preference_Manager;

import java.io.IOException;
import java.util.ArrayList;

import static com.draleria.color.edgelighting.Constant.Constant.bgcolor;
import static com.draleria.color.edgelighting.Constant.Constant.bgtype;
import static com.draleria.color.edgelighting.Constant.Constant.border_type;
import static com.draleria.color.edgelighting.Constant.Constant.defaultColorTheme;
import static com.draleria.color.edgelighting.Constant.Constant.prefname;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Acts as the single click listener for the back button, the color card and the three background
 * rows.
 */
public class Edgebackground_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The three check images mark the active background type; each selection path shows one of
     * them and hides the other two.
     */
    private ImageView color_check,wallpaper_check,photo_check,edge_background_back;
    private LinearLayout color_lay,wallpaper_lay,photo_lay;
    private CardView color_chose;
    private ProgressBar set_background;
    /**
     * Requested with code 111 for the wallpaper row and 110 for the photo row;
     * onRequestPermissionsResult resumes the matching action.
     */
    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Holds the latest checkSelfPermission result read in onRequestPermissionsResult.
     */
    private int read_storage;
    /**
     * Image loaded from ImageProvider and drawn centred behind the border; while null, the photo
     * and wallpaper types draw no background.
     */
    private Bitmap backgroundImage;
    /**
     * Surface size in portrait terms: in landscape, surfaceChanged stores the height here and the
     * width in surfaceHeight, so makePath and the gradient centre always use the portrait layout.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Border outline built by makePath and stroked each frame.
     */
    private Path path;
    /**
     * Copy of path with an inverse even-odd fill, so filling it paints everything outside the
     * outline.
     */
    private Path invPath;
    private SurfaceHolder holder;
    /**
     * First assigned in surfaceChanged; makePath and draw both read it.
     */
    private SharedPreferences prefs;
    public Paint blackFillPaint, transFillPaint, borderPaint, imagePaint;
    /**
     * Created while the activity is constructed, on the main thread, so drawWallpaper and every
     * draw call run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * visible gates draw, locked mirrors the keyguard as last polled, and unlockedInstantly
     * records that the screen was locked when the preview became visible.
     */
    private boolean visible, locked, unlockedInstantly;
    /**
     * System.nanoTime stamps: showTime is set when the preview becomes visible, and unlockTime
     * when a change from locked to unlocked is seen.
     */
    private long unlockTime = 0, showTime = 0;
    /**
     * True in landscape, so draw rotates the canvas and the geometry built for portrait fits the
     * landscape surface.
     */
    public boolean rotated;
    /**
     * colormatrix carries the saturation and darken the brightness scale; draw recombines them
     * each frame into imagePaint's filter.
     */
    public ColorMatrix colormatrix;
    public ColorMatrix darken;
    public ColorMatrixColorFilter colorFilter;
    /**
     * Sweep gradient of the theme colors around the surface centre; draw rotates it through its
     * local matrix to animate the border colors.
     */
    public SweepGradient grad;
    /**
     * Posted to the handler to draw one frame; draw reposts it at its end, which forms the
     * animation loop.
     */
    private Runnable drawWallpaper = new runnablewall();
    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edgebackground);
        SetAds.showFullAdsGG(this);
        // Views must be bound before initListener attaches click handlers to them.
        initView();
        initListener();
        // setsurface only registers the SurfaceHolder callbacks; the first frame is posted once
        // surfaceCreated fires.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setsurface();
            }
        }).start();

    }

    /**
     * All five views route to onClick, which dispatches on the view id.
     */
    private void initListener() {
        edge_background_back.setOnClickListener(this);
        color_chose.setOnClickListener(this);
        color_lay.setOnClickListener(this);
        wallpaper_lay.setOnClickListener(this);
        photo_lay.setOnClickListener(this);
    }


    /**
     * Binds the views and restores the saved state: the color card shows the stored bgcolor (0
     * when unset) and the check mark follows the stored bgtype. A bgtype other than color,
     * wallpaper or photo leaves the checks at their layout defaults.
     */
    private void initView() {
        edge_background_back = findViewById(R.id.edge_background_back);
        color_chose = findViewById(R.id.color_chose);
        color_lay = findViewById(R.id.color_lay);
        wallpaper_lay = findViewById(R.id.wallpaper_lay);
        photo_lay = findViewById(R.id.photo_lay);
        color_check = findViewById(R.id.color_check);
        set_background = findViewById(R.id.set_background);
        wallpaper_check = findViewById(R.id.wallpaper_check);
        photo_check = findViewById(R.id.photo_check);
        color_chose.setCardBackgroundColor(Preference_Manager.getColor(Edgebackground_Activity.this, prefname, bgcolor, 0));
        String bgType = Preference_Manager.getString(Edgebackground_Activity.this, prefname, bgtype);
        if (bgType.equals("color")) {
            color_check.setVisibility(View.VISIBLE);
            wallpaper_check.setVisibility(View.INVISIBLE);
            photo_check.setVisibility(View.INVISIBLE);
        } else if (bgType.equals("wallpaper")) {
            color_check.setVisibility(View.INVISIBLE);
            wallpaper_check.setVisibility(View.VISIBLE);
            photo_check.setVisibility(View.INVISIBLE);
        } else if (bgType.equals("photo")) {
            color_check.setVisibility(View.INVISIBLE);
            wallpaper_check.setVisibility(View.INVISIBLE);
            photo_check.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.color_chose:
                // Opens a color picker seeded with the saved color; only the ok button saves, so
                // closing the picker any other way changes nothing.
                ColorPickerDialogBuilder
                        .with(this)
                        .setTitle("Choose color")
                        .initialColor(Preference_Manager.getColor(this, prefname, bgcolor, 0))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Updates the card at once and stores the color; draw reads
                                // bgcolor every frame, so the preview changes on its next frame
                                // when the type is color.
                                color_chose.setCardBackgroundColor(selectedColor);
                                Preference_Manager.saveColor(Edgebackground_Activity.this, prefname, bgcolor, selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                break;
            // The color type needs no permission or image, so this branch only saves the type; the
            // preview switches on its next frame.
            case R.id.color_lay:
                color_check.setVisibility(View.VISIBLE);
                wallpaper_check.setVisibility(View.INVISIBLE);
                photo_check.setVisibility(View.INVISIBLE);
                Preference_Manager.saveString(Edgebackground_Activity.this, prefname, bgtype, "color");
                break;
            case R.id.wallpaper_lay:
                // When checkPermission returns false, the wallpaper import runs later in
                // onRequestPermissionsResult under code 111 instead.
                if (MyUtils.checkPermission(this, permission, 111)) {
                    // Renders the current system wallpaper to a bitmap and stores it through
                    // ImageProvider. backgroundImage is reloaded from there before the type is
                    // saved.
                    Bitmap bitmap = drawableToBitmap(WallpaperManager.getInstance(getApplicationContext()).getDrawable());
                    try {
                        new ImageProvider().importUsingBitmap(bitmap, this);
                        updateBackgroundImage();
                        color_check.setVisibility(View.INVISIBLE);
                        wallpaper_check.setVisibility(View.VISIBLE);
                        photo_check.setVisibility(View.INVISIBLE);
                        Preference_Manager.saveBoolean(Edgebackground_Activity.this, prefname, "enableimage", true);
                        Preference_Manager.saveString(Edgebackground_Activity.this, prefname, bgtype, "wallpaper");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.photo_lay:
                // Request code 110 resumes in onRequestPermissionsResult; 10 is the gallery result
                // code handled in onActivityResult.
                if (MyUtils.checkPermission(this, permission, 110)) {
                    MyUtils.pickImagefromGallery(this, 10);
                }
                break;
            case R.id.edge_background_back:
                onBackPressed();
                break;
        }
    }
    /**
     * A BitmapDrawable's own bitmap is returned as is; any other drawable is rendered onto a new
     * ARGB_8888 bitmap at its intrinsic size. Drawables reporting an intrinsic width or height of
     * zero or less get a 1×1 bitmap, so createBitmap never receives a non-positive size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if(drawable.getIntrinsicWidth()<=0||drawable.getIntrinsicHeight()<=0){
            bitmap = Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);
        }else{
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or the drawable would paint at whatever bounds
        // it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                // enableimage is saved before decoding, so it stays set even if loading fails; the
                // type and check marks change only once the image is ready.
                Preference_Manager.saveBoolean(Edgebackground_Activity.this, prefname, "enableimage", true);

                    // Glide decodes the picked URI asynchronously and the rest happens in
                    // onResourceReady. A null result intent throws on getData and is caught below,
                    // which leaves bgtype unchanged.
                    Glide.with(this)
                            .asBitmap()
                            .load(data.getData())
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    try {
                                        // The image is stored before updateBackgroundImage reloads
                                        // it, so the reload returns the new photo.
                                        new ImageProvider().importUsingBitmap(resource, Edgebackground_Activity.this);
                                        color_check.setVisibility(View.INVISIBLE);
                                        wallpaper_check.setVisibility(View.INVISIBLE);
                                        photo_check.setVisibility(View.VISIBLE);
                                        Preference_Manager.saveString(Edgebackground_Activity.this, prefname, bgtype, "photo");
                                        updateBackgroundImage();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }



        }
    }

    /**
     * Attaches the SurfaceHolder callbacks: a created surface starts the draw loop, and every size
     * change rebuilds the paints, gradient and outline.
     */
    public void setsurface() {
        SurfaceView surfaceView = findViewById(R.id.serfaceView);
        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                afterSurfaceCreated(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                // Landscape swaps width and height and sets rotated, so makePath builds the outline
                // in portrait coordinates; portrait keeps the surface size. draw() then maps each
                // point (x, y) to (y, surfaceWidth - x) when rotated.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    surfaceWidth = height;
                    surfaceHeight = width;
                    rotated = true;
                } else {

                    surfaceWidth = width;
                    surfaceHeight = height;
                    rotated = false;
                }
                // Paints are recreated on every size change, which drops earlier path effects and
                // filters; draw sets the stroke width, path effect and filter again each frame.
                blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                transFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                transFillPaint.setStyle(Paint.Style.FILL);

                // A transparent fill; makePath chooses blackFillPaint's color according to the
                // border type.
                transFillPaint.setColor(getResources().getColor(android.R.color.transparent));
                blackFillPaint.setStyle(Paint.Style.FILL);

                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);

                borderPaint.setColor(Color.WHITE);
                imagePaint = new Paint();
                imagePaint.setColor(Color.WHITE);
                // Both matrices start as identity, so the first filter leaves colors unchanged
                // until draw sets saturation and scale.
                colormatrix = new ColorMatrix();
                darken = new ColorMatrix();
                colormatrix.postConcat(darken);
                colorFilter = new ColorMatrixColorFilter(colormatrix);
                imagePaint.setColorFilter(colorFilter);

                // The saved theme string is parsed into the gradient's colors, centred on the
                // middle of the portrait-oriented surface.
                ArrayList<Integer> rgb = Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(context, prefname, defaultColorTheme));
                grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2, Convert_Utils.convertArray(rgb), null);
                borderPaint.setShader(grad);
                // prefs is first assigned here, and makePath reads it, so the path setup below
                // must come after this line.
                prefs = getSharedPreferences(prefname, MODE_PRIVATE);
                prefs.registerOnSharedPreferenceChangeListener(listener);
                // The outline and background image are built last because both depend on the size
                // and prefs set above.
                makePath();
                updateBackgroundImage();

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Keeps the new holder for draw, rebuilds the gradient from the saved theme, and marks the
     * preview visible, which posts the first frame.
     */
    public void afterSurfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        ArrayList<Integer> rgb = Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(context, prefname, defaultColorTheme));
        grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2, Convert_Utils.convertArray(rgb), null);
        onVisibilityChanged(true);
    }

    // Builds the border outline, cut around the notch or infinity display when one is enabled
    public void makePath() {
        // Corner radii are read straight from SharedPreferences in canvas units; 0 gives square
        // corners.
        float cornerRadiusTop = prefs.getInt("radiustop", 0);
        float cornerRadiusBottom = prefs.getInt("radiusbottom", 0);
        float width = surfaceWidth;
        float height = surfaceHeight;
        // Half the stored border size, e.g. the default 20 gives 10. Only the patterned types use
        // it.
        float border = (Preference_Manager.getInt(context, prefname, "bordersize", 20) / 2);
        path = new Path();
        // The outline runs left along the top, down the left side, right along the bottom and back
        // up the right side. E.g. width 1080 and radiustop 50 start at (1079, 46), the corner ends
        // at (1029, -4), the top edge reaches (49, -4) and the left corner ends at (-1, 46), so
        // the top edge sits 4 units above the surface.
        path.moveTo(width - 1, cornerRadiusTop - 4);
        path.rQuadTo(0, -cornerRadiusTop, -cornerRadiusTop, -cornerRadiusTop);
        float horizontalLength = width - (cornerRadiusTop + cornerRadiusTop);
        // In landscape, or when neither notch nor infinity display is enabled, the top edge is
        // straight; the cut-outs are only added in portrait.
        if (rotated || !(prefs.getBoolean("enablenotch", false) || prefs.getBoolean("enableinfinity", false))) {
            // The patterned types dot, snowflake, heart, bell and pine end the top edge border
            // units earlier than the solid types.
            if (!Preference_Manager.getString(context, prefname, border_type).equals("dot") && !Preference_Manager.getString(context, prefname, border_type).equals("snowflake") && !Preference_Manager.getString(context, prefname, border_type).equals("heart") && !Preference_Manager.getString(context, prefname, border_type).equals("bell") && !Preference_Manager.getString(context, prefname, border_type).equals("pine")) {
                path.rLineTo(-horizontalLength, 0);
            } else {
                path.rLineTo(-horizontalLength + border, 0);
            }
        } else {
            float notchHeight, notchWidth, notchRadiusTop, notchRadiusBottom;
            if (prefs.getBoolean("enablenotch", false)) {
                notchHeight = prefs.getInt("notchheight", 0);
                // The stored notch width is half the cut-out width, hence the doubling.
                notchWidth = prefs.getInt("notchwidth", 0) * 2;
                notchRadiusTop = prefs.getInt("notchradiustop", 0);
                notchRadiusBottom = prefs.getInt("notchradiusbottom", 0);
                // leftm is the straight run on each side of the notch, so the segments below add
                // up to horizontalLength. E.g. horizontalLength 980 and notchwidth 100 give
                // notchWidth 200 and leftm 390, and 390 + 200 + 390 covers the same edge as the
                // straight case.
                float leftm = (horizontalLength - notchWidth) / 2;
                float fullnessBottom = prefs.getInt("notchfullnessbottom", 0);
                // notchfullnessbottom is a percentage that moves the bottom corners' control
                // points: 0 gives fullnessBottom equal to the radius and 100 gives 0, e.g. radius
                // 20 at 50 gives 10.
                fullnessBottom = (1 - fullnessBottom / 100f) * notchRadiusBottom;
                if (Preference_Manager.getString(context, prefname, border_type).equals("dot") || Preference_Manager.getString(context, prefname, border_type).equals("snowflake") || Preference_Manager.getString(context, prefname, border_type).equals("heart") || Preference_Manager.getString(context, prefname, border_type).equals("bell") || Preference_Manager.getString(context, prefname, border_type).equals("pine")) {
                    // Each side loses border/2, so the patterned top edge ends border units short,
                    // as in the straight branch.
                    leftm -= border / 2;
                }
                // Goes down into the notch through the top corner, a straight drop and the bottom
                // corner, crosses the notch bottom, then mirrors back up. The vertical moves
                // cancel, so the path returns to the top edge's height.
                path.rLineTo(-leftm + notchRadiusTop, 0);
                path.rQuadTo(-notchRadiusTop, 0, -notchRadiusTop, notchRadiusTop);
                path.rLineTo(0, notchHeight - notchRadiusTop - notchRadiusBottom);
                path.rQuadTo(-fullnessBottom, notchRadiusBottom - fullnessBottom, -notchRadiusBottom, notchRadiusBottom);
                path.rLineTo(notchRadiusBottom + notchRadiusBottom - notchWidth, 0);
                path.rQuadTo(fullnessBottom - notchRadiusBottom, -fullnessBottom, -notchRadiusBottom, -notchRadiusBottom);
                path.rLineTo(0, -notchHeight + notchRadiusTop + notchRadiusBottom);
                path.rQuadTo(0, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                path.rLineTo(-leftm + notchRadiusTop, 0);
            } else if (prefs.getBoolean("enableinfinity", false)) {
                if (prefs.getBoolean("enableinfinityu", false)) {
                    // The U-shaped infinity display reuses the notch shape with its own keys and a
                    // fixed bottom fullness.
                    notchHeight = prefs.getInt("infinity_height", 0);
                    notchWidth = prefs.getInt("infinity_width", 0) * 2;
                    notchRadiusTop = prefs.getInt("infinity_tradius", 0);
                    notchRadiusBottom = prefs.getInt("infinity_bradius", 0);
                    float leftm = (horizontalLength - notchWidth) / 2;
                    float fullnessBottom = -0.39999998f;
                    if (Preference_Manager.getString(context, prefname, border_type).equals("dot") || Preference_Manager.getString(context, prefname, border_type).equals("snowflake") || Preference_Manager.getString(context, prefname, border_type).equals("heart") || Preference_Manager.getString(context, prefname, border_type).equals("bell") || Preference_Manager.getString(context, prefname, border_type).equals("pine")) {
                        leftm -= border / 2;
                    }
                    path.rLineTo(-leftm + notchRadiusTop, 0);
                    path.rQuadTo(-notchRadiusTop, 0, -notchRadiusTop, notchRadiusTop);
                    path.rLineTo(0, notchHeight - notchRadiusTop - notchRadiusBottom);
                    path.rQuadTo(-fullnessBottom, notchRadiusBottom - fullnessBottom, -notchRadiusBottom, notchRadiusBottom);
                    path.rLineTo(notchRadiusBottom + notchRadiusBottom - notchWidth, 0);
                    path.rQuadTo(fullnessBottom - notchRadiusBottom, -fullnessBottom, -notchRadiusBottom, -notchRadiusBottom);
                    path.rLineTo(0, -notchHeight + notchRadiusTop + notchRadiusBottom);
                    path.rQuadTo(0, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                    path.rLineTo(-leftm + notchRadiusTop, 0);
                } else {
                    // In the V-shaped variant, the outer runs are each 40 shorter, and the drop
                    // and rise each slant 40 units sideways to make it up. The zero-length bottom
                    // line lets both lower curves meet at one point.
                    notchHeight = prefs.getInt("infinity_v_height", 0);
                    notchWidth = prefs.getInt("infinity_v_width", 0) * 2;
                    notchRadiusTop = prefs.getInt("infinity_v_tradius", 0);
                    notchRadiusBottom = prefs.getInt("infinity_v_bradius", 0);
                    float leftm = (horizontalLength - notchWidth) / 2;
                    float fullnessBottom = -0.39999998f;
                    if (Preference_Manager.getString(context, prefname, border_type).equals("dot") || Preference_Manager.getString(context, prefname, border_type).equals("snowflake") || Preference_Manager.getString(context, prefname, border_type).equals("heart") || Preference_Manager.getString(context, prefname, border_type).equals("bell") || Preference_Manager.getString(context, prefname, border_type).equals("pine")) {
                        leftm -= border / 2;
                    }
                    path.rLineTo(-leftm + notchRadiusTop + 40, 0);
                    path.rQuadTo(-notchRadiusTop, 0, -notchRadiusTop, notchRadiusTop);
                    path.rLineTo(-40, notchHeight - notchRadiusTop - notchRadiusBottom);
                    path.rQuadTo(-fullnessBottom, -fullnessBottom, -notchRadiusBottom, notchRadiusBottom);
                    path.rLineTo(0, 0);
                    path.rQuadTo(-fullnessBottom, -fullnessBottom, -notchRadiusBottom, -notchRadiusBottom);
                    path.rLineTo(-40, -notchHeight + notchRadiusTop + notchRadiusBottom);
                    path.rQuadTo(0, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                    path.rLineTo(-leftm + notchRadiusTop + 40, 0);
                }

            } else {
                width = 0;
            }
        }

        // Top-left corner; the left, bottom and right sides follow from here.
        path.rQuadTo(-cornerRadiusTop, 0, -cornerRadiusTop, cornerRadiusTop);
        float verticalLength;
        if (!Preference_Manager.getString(context, prefname, border_type).equals("dot") && !Preference_Manager.getString(context, prefname, border_type).equals("snowflake") && !Preference_Manager.getString(context, prefname, border_type).equals("heart") && !Preference_Manager.getString(context, prefname, border_type).equals("bell") && !Preference_Manager.getString(context, prefname, border_type).equals("pine")) {
            // For solid types the sides span the height minus both radii, e.g. height 2000 with
            // radii 50 and 60 gives 1890. The outline closes back at its start, and the area
            // outside it is filled black.
            verticalLength = height - (cornerRadiusTop + cornerRadiusBottom);
            path.rLineTo(0, verticalLength);
            path.rQuadTo(0, cornerRadiusBottom, cornerRadiusBottom, cornerRadiusBottom);
            path.rLineTo(width - (cornerRadiusBottom + cornerRadiusBottom), 0);
            path.rQuadTo(cornerRadiusBottom, 0, cornerRadiusBottom, -cornerRadiusBottom);
            path.rLineTo(0, -verticalLength);
            path.close();
            blackFillPaint.setColor(Color.BLACK);
        } else {
            // Patterned types shorten the sides by border plus 10 and the bottom by border. They
            // leave the outside transparent so the background shows around the stamped shapes.
            verticalLength = height - (cornerRadiusTop + cornerRadiusBottom) - border - 10;
            path.rLineTo(0, verticalLength);
            path.rQuadTo(0, cornerRadiusBottom, cornerRadiusBottom, cornerRadiusBottom);
            path.rLineTo(width - (cornerRadiusBottom + cornerRadiusBottom) - border, 0);
            path.rQuadTo(cornerRadiusBottom, 0, cornerRadiusBottom, -cornerRadiusBottom);
            path.rLineTo(0, -verticalLength);
            path.close();
            blackFillPaint.setColor(getResources().getColor(android.R.color.transparent));
        }
        // The inverse copy is rebuilt together with the path, so draw's outside fill always
        // matches the current outline.
        invPath = new Path(path);
        invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        // The gradient is rebuilt here as well, so theme color changes reach the border through
        // the preference listener.
        ArrayList<Integer> rgb = Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(this, prefname, defaultColorTheme));
        grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2, Convert_Utils.convertArray(rgb), null);
        borderPaint.setShader(grad);
    }




    /**
     * Renders one preview frame and reposts itself while visible is true. Lock state is polled
     * first, so unlockProgress can blend the locked and unlocked settings in this frame.
     */
    public void draw() {
        if (visible) {
            updateLockState();
            Canvas canvas = holder.lockCanvas();
            if (rotated) {
                Matrix matrix = new Matrix();
                matrix.preRotate(-90);
                matrix.postTranslate(0, surfaceWidth);
                canvas.setMatrix(matrix);
            }
            // Milliseconds since showTime plus a 300 ms delay; the value is negative during that
            // delay.
            int time = (int) ((System.nanoTime() - (showTime + 300000000)) / 1000000);
            // The width blends the lock-screen and unlocked sizes by unlockProgress, then scales
            // by an overshoot curve over the first second after the delay: 0 before it, briefly
            // above full, then 1. E.g. sizes 20 and 40 at progress 0.5 give 30 before scaling.
            float borderWidth = lerp(prefs.getInt("bordersizelockscreen", 20),
                    prefs.getInt("bordersize", 20),
                    unlockProgress()) * new OvershootInterpolator().getInterpolation(max(min(time, 1000), 0) / 1000f);
            // Clears the whole frame, so nothing from earlier frames remains under the new
            // background.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Boolean enableImage = prefs.getBoolean("enableimage", false);
            String type = Preference_Manager.getString(context, prefname, bgtype);
            // The color type fills the frame with bgcolor, read each frame so a new pick shows
            // without rebuilding the outline.
            if (type.equals("color")) {
                canvas.drawColor(Preference_Manager.getColor(context, prefname, bgcolor, 0));
            } else if (type.equals("photo") || type.equals("wallpaper")) {
                if (backgroundImage != null && enableImage) {
                    // Centres the image on the portrait-sized surface without scaling it.
                    float x = (surfaceWidth - backgroundImage.getWidth()) / 2, y = (surfaceHeight - backgroundImage.getHeight()) / 2;
                    // Stored percentages: desaturation 50 gives saturation 0.5, and visibility 50
                    // scales RGB by 0.5. Each pair blends between its locked and unlocked values
                    // by unlockProgress.
                    float desat1 = 1 - prefs.getInt("imagedesaturationlocked", 50) / 100f;
                    float desat2 = 1 - prefs.getInt("imagedesaturationunlocked", 50) / 100f;
                    float vis1 = prefs.getInt("imagevisibilitylocked", 50) / 100f;
                    float vis2 = prefs.getInt("imagevisibilityunlocked", 50) / 100f;
                    float visibility = lerp(vis1, vis2, unlockProgress());
                    // setSaturation replaces the whole matrix, so each frame the brightness scale
                    // is applied once on top of a fresh saturation matrix rather than piling up.
                    colormatrix.setSaturation(lerp(desat1, desat2, unlockProgress()));
                    darken.setScale(visibility, visibility, visibility, 1);
                    colormatrix.postConcat(new ColorMatrix(darken));
                    imagePaint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
                    canvas.drawBitmap(backgroundImage, x, y, imagePaint);
                }
            }
            Matrix matrix = new Matrix();
            // Rotates the gradient about the centre by time / (21 - cyclespeed)^1.3 degrees; the
            // default 10 gives about 44 degrees per second, and 20 gives 1000.
            matrix.preRotate((float) (time / Math.pow(21 - prefs.getInt("cyclespeed", 10), 1.3)), surfaceWidth / 2, surfaceHeight / 2);
            grad.setLocalMatrix(matrix);
            borderPaint.setStrokeWidth(borderWidth);
            // Border style as a path effect: dot stamps circles of radius width/4 every width
            // units, line is solid, and des is a dash of 10 on and 10 off. Heart, bell and pine
            // stamp shapes from Constant every width units.
            if (Preference_Manager.getString(context, prefname, border_type).equals("dot")) {
                Path path = new Path();
                path.addCircle(-borderWidth / 4, borderWidth / 4 + 10, borderWidth / 4, Path.Direction.CW);
                borderPaint.setPathEffect(new PathDashPathEffect(path, borderWidth, 0, PathDashPathEffect.Style.TRANSLATE));
            } else if (Preference_Manager.getString(context, prefname, border_type).equals("line")) {
                borderPaint.setPathEffect(null);
            } else if (Preference_Manager.getString(context, prefname, border_type).equals("des")) {
                borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            } else if (Preference_Manager.getString(context, prefname, border_type).equals("heart")) {
                borderPaint.setPathEffect(new PathDashPathEffect(Constant.heart(-borderWidth / 4, borderWidth / 4 + 10, borderWidth / 2), borderWidth / 2 * 2, 0, PathDashPathEffect.Style.TRANSLATE));
            } else if (Preference_Manager.getString(context, prefname, border_type).equals("bell")) {
                borderPaint.setPathEffect(new PathDashPathEffect(Constant.bell(-borderWidth / 4, borderWidth / 4 + 10, borderWidth / 2), borderWidth / 2 * 2, 0, PathDashPathEffect.Style.TRANSLATE));
            } else if (Preference_Manager.getString(context, prefname, border_type).equals("pine")) {
                borderPaint.setPathEffect(new PathDashPathEffect(Constant.pine(-borderWidth / 4, borderWidth / 4 + 10, borderWidth / 2), borderWidth / 2 * 2, 0, PathDashPathEffect.Style.TRANSLATE));
            }
            // Centre and size of the optional rounded cut-out outline.
            float notchX, notchY, notchWidth, notchHeight;
            notchX = prefs.getInt("roundedx", 0);
            notchY = prefs.getInt("roundedy", 0);
            notchWidth = prefs.getInt("roundedwidth", 0);
            notchHeight = prefs.getInt("roundedheight", 0);
            // Skips every border stroke while the width is still near zero during the start delay.
            if (borderWidth > 0.001f) {
                // The optional circle and rounded rectangle are stroked 10 units thinner than the
                // border, then the width is restored for the main outline.
                if (prefs.getBoolean("enablecorner", false)) {
                    borderPaint.setStrokeWidth(borderWidth - 10);
                    canvas.drawCircle(prefs.getInt("cornerx", 0), prefs.getInt("cornery", 0), prefs.getInt("cornerradius", 180), borderPaint);
                    borderPaint.setStrokeWidth(borderWidth);
                }
                if (prefs.getBoolean("enablerounded", false)) {
                    borderPaint.setStrokeWidth(borderWidth - 10);
                    RectF rect = new RectF(notchX - notchWidth / 2, notchY - notchHeight / 2, notchX + notchWidth / 2, notchY + notchHeight / 2);
                    canvas.drawRoundRect(rect, 100, 100, borderPaint);
                    borderPaint.setStrokeWidth(borderWidth);
                }
                canvas.drawPath(path, borderPaint);
            }
            // Fills outside the outline: black for solid border types, transparent for patterned
            // ones, as set by makePath.
            canvas.drawPath(invPath, blackFillPaint);
            if (prefs.getBoolean("enablecorner", false)) {
                transFillPaint.setStrokeWidth(borderWidth - 10);
                canvas.drawCircle(prefs.getInt("cornerx", 0), prefs.getInt("cornery", 0), prefs.getInt("cornerradius", 180), transFillPaint);
                transFillPaint.setStrokeWidth(borderWidth);
            }
            if (prefs.getBoolean("enablerounded", false)) {
                transFillPaint.setStrokeWidth(borderWidth - 10);
                RectF rect = new RectF(notchX - notchWidth / 2, notchY - notchHeight / 2, notchX + notchWidth / 2, notchY + notchHeight / 2);
                canvas.drawRoundRect(rect, 100, 100, transFillPaint);
                transFillPaint.setStrokeWidth(borderWidth);
            }
            holder.unlockCanvasAndPost(canvas);
            // Reposting keeps frames coming on the handler's looper; the loop ends once visible is
            // false or the callbacks are removed.
            handler.post(drawWallpaper);
        }
    }

    /**
     * Reloads the stored image from ImageProvider; called after each import and when hasnewimage
     * becomes true.
     */
    public void updateBackgroundImage() {
        backgroundImage = new ImageProvider().getImage(getApplicationContext());
    }

    /**
     * Returns 0 while locked. Once unlocked, it returns 1 at once if the preview was shown while
     * locked. Otherwise it ramps from unlockTime over 120 ms when the unlock came within 200 ms of
     * showing, or over 500 ms if later; e.g. 250 ms into the slower ramp gives 0.5.
     */
    private float unlockProgress() {
        if (locked) {
            return 0;
        } else if (unlockedInstantly) {
            return 1;
        } else if (unlockTime - showTime < 200000000) {
            return min(1, (((System.nanoTime() - unlockTime) / 1000000) / 120f));
        } else {
            return min(1, (((System.nanoTime() - unlockTime) / 1000000) / 500f));
        }

    }

    /**
     * Polls the keyguard on each frame; unlockTime is stamped only on the change from locked to
     * unlocked, so it marks the first frame that saw the unlock.
     */
    private void updateLockState() {
        KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            locked = true;
        } else if (locked) {
            locked = false;
            unlockTime = System.nanoTime();
        }
    }

    /**
     * Starts or stops the draw loop. Becoming visible stamps showTime, which restarts the border's
     * grow-in, and records whether the screen is locked; hiding removes any pending frame.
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
            handler.removeCallbacks(drawWallpaper);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110) {
            read_storage = ContextCompat.checkSelfPermission(Edgebackground_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (read_storage == PackageManager.PERMISSION_GRANTED) {
                MyUtils.pickImagefromGallery(this, 10);
            } else {
                Toast.makeText(this, "Please allow all permissions...", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 111) {
            read_storage = ContextCompat.checkSelfPermission(Edgebackground_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (read_storage == PackageManager.PERMISSION_GRANTED) {
                Bitmap bitmap = drawableToBitmap(WallpaperManager.getInstance(getApplicationContext()).getDrawable());
                try {
                    new ImageProvider().importUsingBitmap(bitmap, this);
                    updateBackgroundImage();
                    color_check.setVisibility(View.INVISIBLE);
                    wallpaper_check.setVisibility(View.VISIBLE);
                    photo_check.setVisibility(View.INVISIBLE);
                    Preference_Manager.saveBoolean(Edgebackground_Activity.this, prefname, "enableimage", true);
                    Preference_Manager.saveString(Edgebackground_Activity.this, prefname, bgtype, "wallpaper");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Please allow all permissions...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the outline when any geometry, border-type or color key changes, because makePath
     * bakes those into path, invPath, blackFillPaint and the gradient. Keys that draw reads every
     * frame, such as bgcolor, cyclespeed and the image filters, need no rebuild.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
            if (key.equals(border_type) || key.equals("bordersize") || key.equals("infinity_v_width") || key.equals("infinity_v_height") || key.equals("infinity_v_tradius") || key.equals("infinity_v_bradius") || key.equals("enableinfinityu") || key.equals("enableinfinityv") || key.equals("infinity_bradius") || key.equals("infinity_height") || key.equals("infinity_tradius") || key.equals("infinity_width") || key.equals("enableinfinity") || key.equals(bgtype) || key.equals("enablerounded") || key.equals("roundedx") || key.equals("roundedy") || key.equals("roundedwidth") || key.equals("roundedheight") || key.equals("enablenotch") || key.equals("cornerx") || key.equals("cornery") || key.equals("cornerradius") || key.equals("radiustop") || key.equals("radiusbottom") || key.equals("notchwidth") || key.equals("notchheight") || key.equals("notchradiustop") || key.equals("notchradiusbottom") || key.equals("notchfullnessbottom") || key.equals("enablecorner") || key.equals(Constant.color1) || key.equals(Constant.color2) || key.equals(Constant.color3) || key.equals(Constant.color4) || key.equals(defaultColorTheme)) {
                // Locks on the listener object itself, so rebuilds triggered through this listener
                // run one at a time.
                synchronized (this) {
                    makePath();
                }
            } else if (key.equals("hasnewimage")) {
                // The bitmap is reloaded only when the flag is true, not when it is cleared.
                if (prefs.getBoolean("hasnewimage", false)) {
                    updateBackgroundImage();
                }
            }
        }
    };

    /**
     * Linear blend: f 0 gives a and 1 gives b, e.g. lerp(20, 40, 0.25) is 25.
     */
    private float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    /**
     * Wraps draw for the handler and discards any exception it throws. draw reposts itself only at
     * its end, so an exception stops the loop until onVisibilityChanged(true) posts it again.
     */
    class runnablewall implements Runnable{
        @Override
        public void run() {
            try{
                draw();
            }catch (Exception e){
            }
        }
    }
}
