/*
 * Runs a live wallpaper that draws an animated, color-cycling border around the screen edge, with
 * an optional notch or infinity cutout along the top and an optional solid color or image behind
 * it. onSurfaceChanged builds the paints, the sweep gradient and the outline path, and registers a
 * preference listener that rebuilds the path whenever a shape or color setting changes. Each
 * frame, draw() reads the lock state and preferences, strokes the outline with the gradient, masks
 * everything outside it and re-posts itself to the handler. Frames keep coming while the wallpaper
 * is visible, and hiding it breaks the loop.
 */
package com.draleria.color.edgelighting.Service;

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
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.ImageProvider;
import com.draleria.color.edgelighting.Util.Preference_Manager;

public class LiveWallpaperService extends WallpaperService {

    /**
     * Each call builds a separate engine, so every engine has its own paints, path and handler
     * loop.
     */
    @Override
    public Engine onCreateEngine() {
        return new BorderlightWallpaperEngine();
    }

    /**
     * Holds all drawing state for one wallpaper surface: makePath rebuilds the geometry, and draw
     * renders one frame from it plus the current preferences.
     */
    private class BorderlightWallpaperEngine extends Engine {
        /**
         * The show animation begins 300 ms after the wallpaper becomes visible and grows the
         * border over ANIMATION_MILLIS.
         */
        private static final int ANIMATION_DELAY_MILLIS = 300;
        private static final int ANIMATION_MILLIS = 1000;
        /**
         * The fast unlock ramp is used when the unlock comes within 200 ms of the wallpaper being
         * shown.
         */
        private static final int UNLOCK_ANIMATION_FAST_MILLIS = 120;
        private static final int UNLOCK_ANIMATION_MILLIS = 500;

        private Paint borderPaint;
        private Paint imagePaint;

        /**
         * True when the wallpaper was shown while already unlocked; unlockProgress then returns 1
         * without any ramp.
         */
        private boolean unlockedInstantly;
        private Bitmap backgroundImage;

        /**
         * Closed outline of the screen edge, built in portrait coordinates by makePath.
         */
        private Path path;
        /**
         * Copy of path with an inverse even-odd fill, so filling it covers everything outside the
         * outline.
         */
        private Path invPath;
        /**
         * Its color is set in makePath: black for the solid border types, transparent for the
         * stamped-shape types.
         */
        private Paint blackFillPaint;

        private ColorMatrixColorFilter colorFilter;
        /**
         * colormatrix is rebuilt each image frame from a saturation and then the darken scale;
         * darken starts as identity, so the first filter changes nothing.
         */
        private ColorMatrix colormatrix;
        private ColorMatrix darken;

        /**
         * Always the portrait-oriented size; in landscape the raw width and height are swapped and
         * draw rotates the canvas to match.
         */
        private int surfaceWidth;
        private int surfaceHeight;
        /**
         * Sweep gradient centred on the surface and shared with borderPaint; draw rotates it each
         * frame through its local matrix.
         */
        private SweepGradient grad;

        private boolean visible;
        private boolean rotated;
        /**
         * Updated by updateLockState from the keyguard; a change from true to false records
         * unlockTime.
         */
        private boolean locked;

        public SharedPreferences prefs;
        private SharedPreferences.OnSharedPreferenceChangeListener listener;
        private SurfaceHolder holder;

        private Paint transFillPaint;

        /**
         * Posted to handler to run draw(); the same instance is removed again when the wallpaper
         * is hidden or destroyed.
         */
        private Runnable drawWallpaper = new runnablewall();
        private Handler handler = new Handler();
        /**
         * Both times come from System.nanoTime(); unlockTime is 0 when the wallpaper was shown
         * already unlocked.
         */
        private long showTime = 0;
        private long unlockTime = 0;

        public BorderlightWallpaperEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Kept for draw(), which falls back to getSurfaceHolder() if this holder gives no
            // canvas.
            this.holder = surfaceHolder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // Example: a landscape surface of 2400 by 1080 is stored as width 1080 and height 2400
            // with rotated true, so the same portrait path can be reused.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                surfaceWidth = height;
                surfaceHeight = width;
                rotated = true;
            } else {
                surfaceWidth = width;
                surfaceHeight = height;
                rotated = false;
            }

            blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            transFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            transFillPaint.setStyle(Paint.Style.FILL);
            blackFillPaint.setStyle(Paint.Style.FILL);

            transFillPaint.setColor(getResources().getColor(android.R.color.transparent));

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);

            imagePaint = new Paint();
            imagePaint.setColor(Color.WHITE);

            // darken is still identity here, so concatenating it leaves colormatrix unchanged
            // until draw sets real values.
            colormatrix = new ColorMatrix();
            darken = new ColorMatrix();
            colormatrix.postConcat(darken);

            colorFilter = new ColorMatrixColorFilter(colormatrix);
            imagePaint.setColorFilter(colorFilter);

            // The colors come from the saved theme string, turned into an int array; null
            // positions spread the colors evenly around the centre.
            grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2,
                    Convert_Utils.convertArray(Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(LiveWallpaperService.this, Constant.prefname, Constant.defaultColorTheme))), null);
            borderPaint.setShader(grad);

            // onSurfaceChanged can run many times, so the previous listener is removed before a
            // new one is registered and only one stays active. The field also keeps a strong
            // reference to it, which SharedPreferences itself does not hold.
            prefs = getSharedPreferences(Constant.prefname, MODE_PRIVATE);
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
            listener = new changesharedpreflist();
            prefs.registerOnSharedPreferenceChangeListener(listener);

            // The path needs prefs, blackFillPaint and borderPaint, all set above, so this call
            // must come last.
            makePath();
            updateBackgroundImage();
        }

        /**
         * Traces the outline with relative moves, starting on the right edge just below the
         * top-right corner: it goes across the top to the left (with any cutout on the way), down
         * the left side, along the bottom and back up the right side. For the stamped types (dot,
         * snowflake, heart, bell, pine) some runs are shortened by halfBorder.
         */
        public void makePath() {
            float rtop = prefs.getInt("radiustop", 0);
            float rbottom = prefs.getInt("radiusbottom", 0);

            int bottom = surfaceHeight;
            int right = surfaceWidth;

            float halfBorder = Preference_Manager.getInt(LiveWallpaperService.this, Constant.prefname, "bordersize", 20) / 2;

            // Width of the top edge between the two top corners.
            float innerWidth = right - (rtop + rtop);

            String border_type = Preference_Manager.getString(LiveWallpaperService.this, Constant.prefname, Constant.border_type);

            path = new Path();
            // The top-right corner curve moves rtop left and rtop up, ending at y = -4, just above
            // the visible top edge.
            path.moveTo(right - 1f, rtop - 4);
            path.rQuadTo(0, -rtop, -rtop, -rtop);

            // Cutouts are drawn only in portrait; in landscape the top run is a plain line.
            if (!rotated && (prefs.getBoolean("enablenotch", false) || prefs.getBoolean("enableinfinity", false))) {
                if (prefs.getBoolean("enablenotch", false)) {
                    float height = prefs.getInt("notchheight", 0);
                    float width = prefs.getInt("notchwidth", 0) * 2;
                    float rtopN = prefs.getInt("notchradiustop", 0);
                    float rbottomN = prefs.getInt("notchradiusbottom", 0);
                    // Gap on each side between the top corners and the cutout. Example: innerWidth
                    // 1000 and notchwidth 100 give width 200 and offset 400.
                    float offset = (innerWidth - width) / 2;
                    // Fullness 0 gives xMult = rbottomN for a softer bottom curve; fullness 100
                    // gives xMult = 0.
                    float mult = 1f - (prefs.getInt("notchfullnessbottom", 0) / 100f);
                    float xMult = rbottomN * mult;

                    float lineOffset;
                    // The run toward the cutout stops rtopN short so the top corner curve covers
                    // the rest: with offset 400 and rtopN 20 this is -380, and the curve adds -20.
                    // Across the whole cutout the horizontal moves add up to -innerWidth, or
                    // -innerWidth + halfBorder for stamped types, matching the plain top run
                    // below.
                    if (border_type.equals("dot") || border_type.equals("snowflake") || border_type.equals("heart") || border_type.equals("bell") || border_type.equals("pine")) {
                        lineOffset = -offset + rtopN + halfBorder / 2f;
                    } else
                        lineOffset = -offset + rtopN;

                    // The cutout goes down height and back up height, so the path returns to the
                    // top edge at y = -4.
                    path.rLineTo(lineOffset, 0);

                    // Top left of notch.
                    path.rQuadTo(-rtopN, 0, -rtopN, rtopN);

                    // Leftmost side of notch.
                    path.rLineTo(0, height - rtopN - rbottomN);

                    // Bottom left of notch.
                    path.rQuadTo(-xMult, rbottomN - xMult, -rbottomN, rbottomN);

                    // Bottom side of notch.
                    path.rLineTo(-width + rbottomN + rbottomN, 0);

                    // Bottom right of notch.
                    path.rQuadTo(xMult - rbottomN, -xMult, -rbottomN, -rbottomN);

                    // Rightmost side of notch.
                    path.rLineTo(0, -height + rtopN + rbottomN);

                    // Top right of notch.
                    path.rQuadTo(0, -rtopN, -rtopN, -rtopN);

                    // Finish.
                    path.rLineTo(lineOffset, 0);
                } else if (prefs.getBoolean("enableinfinity", false)) {
                    // U-shaped cutout: the same steps as the notch, but with its own size keys and
                    // a fixed control offset instead of one taken from a fullness setting.
                    if (prefs.getBoolean("enableinfinityu", false)) {
                        float height = prefs.getInt("infinity_height", 0);
                        float width = prefs.getInt("infinity_width", 0) * 2;
                        float rtopN = prefs.getInt("infinity_tradius", 0);
                        float rbottomN = prefs.getInt("infinity_bradius", 0);
                        float offset = (innerWidth - width) / 2;
                        float xMult = -0.39999998f;

                        float lineOffset;
                        if (border_type.equals("dot") || border_type.equals("snowflake") || border_type.equals("heart") || border_type.equals("bell") || border_type.equals("pine")) {
                            lineOffset = -offset + rtopN + halfBorder / 2f;
                        } else
                            lineOffset = -offset + rtopN;

                        path.rLineTo(lineOffset, 0);

                        // Top left of notch.
                        path.rQuadTo(-rtopN, 0, -rtopN, rtopN);

                        // Leftmost side of notch.
                        path.rLineTo(0, height - rtopN - rbottomN);

                        // Bottom left of notch.
                        path.rQuadTo(-xMult, rbottomN - xMult, -rbottomN, rbottomN);

                        // Bottom side of notch.
                        path.rLineTo(-width + rbottomN + rbottomN, 0);

                        // Bottom right of notch.
                        path.rQuadTo(xMult - rbottomN, -xMult, -rbottomN, -rbottomN);

                        // Rightmost side of notch.
                        path.rLineTo(0, -height + rtopN + rbottomN);

                        // Top right of notch.
                        path.rQuadTo(0, -rtopN, -rtopN, -rtopN);

                        // Finish.
                        path.rLineTo(lineOffset, 0);
                    } else {
                        // V-shaped cutout: each side run also moves 40 px left, and the outer runs
                        // are 40 px shorter to match, so the sides slant inward.
                        float height = prefs.getInt("infinity_v_height", 0);
                        float width = prefs.getInt("infinity_v_width", 0) * 2;
                        float rtopN = prefs.getInt("infinity_v_tradius", 0);
                        float rbottomN = prefs.getInt("infinity_v_bradius", 0);
                        float offset = (innerWidth - width) / 2;
                        float xMult = 0.39999998f;

                        float lineOffset;
                        if (border_type.equals("dot") || border_type.equals("snowflake") || border_type.equals("heart") || border_type.equals("bell") || border_type.equals("pine")) {
                            lineOffset = -offset + rtopN + halfBorder / 2f;
                        } else
                            lineOffset = -offset + rtopN;

                        path.rLineTo(lineOffset + 40, 0);

                        // Top left of notch.
                        path.rQuadTo(-rtopN, 0, -rtopN, rtopN);

                        // Leftmost side of notch.
                        path.rLineTo(-40, height - rtopN - rbottomN);

                        // Bottom left of notch.
                        path.rQuadTo(xMult, xMult, -rbottomN, rbottomN);

                        path.rLineTo(0, 0);

                        // Bottom right of notch.
                        path.rQuadTo(xMult, xMult, -rbottomN, -rbottomN);

                        // Rightmost side of notch.
                        path.rLineTo(-40, -height + rtopN + rbottomN);

                        // Top right of notch.
                        path.rQuadTo(0, -rtopN, -rtopN, -rtopN);

                        // Finish.
                        path.rLineTo(lineOffset + 40, 0);
                    }
                } else {
                    right = 0;
                }
            } else {
                // No cutout: one straight run across the top; stamped types stop halfBorder short.
                if (border_type.equals("dot") || border_type.equals("snowflake") || border_type.equals("heart") || border_type.equals("bell") || border_type.equals("pine"))
                    path.rLineTo(-innerWidth + halfBorder, 0);
                else
                    path.rLineTo(-innerWidth, 0);
            }
            // Top-left corner, moving rtop left and rtop down onto the left edge.
            path.rQuadTo(-rtop, 0, -rtop, rtop);

            if (border_type.equals("dot") || border_type.equals("snowflake") || border_type.equals("heart") || border_type.equals("bell") || border_type.equals("pine")) {
                // The vertical runs are shortened by halfBorder + 10 going down and lengthened by
                // the same amount going up. The bottom run is shortened by halfBorder, as the top
                // was. The loop therefore ends back at its start point.
                int menos = 10;
                path.rLineTo(0, bottom - rtop - rbottom - halfBorder - menos);
                path.rQuadTo(0, rbottom, rbottom, rbottom);
                path.rLineTo(right - rbottom - rbottom - halfBorder, 0);
                path.rQuadTo(rbottom, 0, rbottom, -rbottom);
                path.rLineTo(0, -bottom + rtop + rbottom + halfBorder + menos);
                path.close();

                // A transparent mask keeps the area outside the outline visible for stamped types,
                // whose shapes sit on the path instead of filling a solid band.
                blackFillPaint.setColor(getResources().getColor(android.R.color.transparent));

            } else {
                // Each run leaves room for both corner curves, so the loop closes where it began.
                path.rLineTo(0, bottom - rtop - rbottom);
                path.rQuadTo(0, rbottom, rbottom, rbottom);
                path.rLineTo(right - rbottom - rbottom, 0);
                path.rQuadTo(rbottom, 0, rbottom, -rbottom);
                path.rLineTo(0, -bottom + rtop + rbottom);
                path.close();

                // A black mask hides the outer half of the solid stroke and blacks out the screen
                // corners and the cutout area.
                blackFillPaint.setColor(Color.BLACK);
            }

            // The copy is taken after the path is complete, so later changes never split the
            // stroke and the mask apart.
            invPath = new Path(path);
            invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

            // Rebuilt here so a color-theme change picked up by the listener reaches borderPaint
            // without a surface change.
            grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2,
                    Convert_Utils.convertArray(Convert_Utils.INSTANCE.getArrayIntFromString(Preference_Manager.getColorTheme(LiveWallpaperService.this, Constant.prefname, Constant.defaultColorTheme))), null);
            borderPaint.setShader(grad);
        }


        /**
         * Draws one frame and queues the next. If no canvas can be locked, it returns without
         * re-posting, so frames stop until the next time the wallpaper is shown.
         */
        public void draw() {
            if (visible) {
                updateLockState();

                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    canvas = getSurfaceHolder().lockCanvas();
                    if (canvas == null)
                        return;
                }
                if (prefs == null) {
                    prefs = getSharedPreferences(Constant.prefname, MODE_PRIVATE);
                }
                if (rotated) {
                    // Rotating by -90 and shifting by surfaceWidth maps a portrait point (x, y) to
                    // (y, surfaceWidth - x); for example the portrait top-left (0, 0) lands at the
                    // landscape bottom-left.
                    Matrix rotation = new Matrix();
                    rotation.preRotate(-90);
                    rotation.postTranslate(0, surfaceWidth);
                    canvas.setMatrix(rotation);
                }

                // Milliseconds since the show animation started.
                int elapsed = (int) ((System.nanoTime() - (showTime + 1000000L * ANIMATION_DELAY_MILLIS)) / 1000000L);

                // Clamped to 0..1: an elapsed time of -200 gives 0, 700 gives 0.7 and 5000 gives
                // 1.
                float animationProgress = Math.max(Math.min(elapsed, ANIMATION_MILLIS), 0) / (float) ANIMATION_MILLIS;

                // Moves between the lock-screen size and the home size as unlocking goes on; with
                // 20 and 40 at progress 0.5 the size is 30.
                float borderSize = lerp(prefs == null ? 20 : prefs.getInt("bordersizelockscreen", 20),
                        prefs.getInt("bordersize", 20),
                        unlockProgress());

                // The overshoot curve starts at 0, goes past 1 and settles at 1, so the border
                // grows from nothing, swells briefly and then rests at full size.
                borderSize *= new OvershootInterpolator().getInterpolation(animationProgress);

                // Clearing with CLEAR erases the previous frame, since each frame is drawn from
                // scratch.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                boolean enableImage = prefs == null ? false : prefs.getBoolean("enableimage", false);

                // The flag signals a new image: the bitmap is reloaded and the flag reset so the
                // reload happens once.
                if (prefs == null ? false : prefs.getBoolean("hasnewimage", false)) {
                    updateBackgroundImage();

                    if (prefs != null) {
                        prefs.edit().putBoolean("hasnewimage", false).apply();
                    }
                }

                String bgtype = Preference_Manager.getString(LiveWallpaperService.this, Constant.prefname, Constant.bgtype);
                // Only a color background or a loaded and enabled image is drawn; otherwise the
                // cleared, transparent canvas stays as the background.
                if (bgtype.equals("color")) {

                    canvas.drawColor(Preference_Manager.getColor(LiveWallpaperService.this, Constant.prefname, Constant.bgcolor, Color.TRANSPARENT));

                } else if ((bgtype.equals("photo") || bgtype.equals("wallpaper")) && backgroundImage != null && enableImage) {
                    // Centres the bitmap; a larger bitmap gets a negative offset and is cropped
                    // evenly, so 1080 minus 1200 gives -60.
                    float left = (surfaceWidth - backgroundImage.getWidth()) / 2;
                    float top = (surfaceHeight - backgroundImage.getHeight()) / 2;

                    // A desaturation of 50 becomes saturation 0.5 and a visibility of 50 becomes a
                    // brightness scale of 0.5; each is blended between its locked and unlocked
                    // values.
                    float satLocked = 1f - ((prefs == null ? 50 : prefs.getInt("imagedesaturationlocked", 50)) / 100f);
                    float satUnlocked = 1f - ((prefs == null ? 50 : prefs.getInt("imagedesaturationunlocked", 50)) / 100f);
                    float dimLocked = (prefs == null ? 50 : prefs.getInt("imagevisibilitylocked", 50)) / 100f;
                    float dimUnlocked = (prefs == null ? 50 : prefs.getInt("imagevisibilityunlocked", 50)) / 100f;
                    float sat = lerp(satLocked, satUnlocked, unlockProgress());
                    float dim = lerp(dimLocked, dimUnlocked, unlockProgress());

                    // setSaturation sets the whole matrix, so the darken scale concatenated after
                    // it does not build up across frames.
                    colormatrix.setSaturation(sat);
                    darken.setScale(dim, dim, dim, 1);
                    colormatrix.postConcat(new ColorMatrix(darken));
                    imagePaint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
                    canvas.drawBitmap(backgroundImage, left, top, imagePaint);
                }

                double timeElapsed = elapsed;

                double cycleSpeed = prefs == null ? 10 : prefs.getInt("cyclespeed", 10);
                // Turns elapsed milliseconds into degrees: speed 10 divides by about 22.6, or
                // roughly 44 degrees a second, while speed 20 divides by 1.
                timeElapsed = timeElapsed / Math.pow(21 - cycleSpeed, 1.3);

                Matrix m = new Matrix();
                m.preRotate((float) timeElapsed, surfaceWidth / 2, surfaceHeight / 2);

                // The rotation turns the gradient's colors around the surface centre; the outline
                // itself stays fixed.
                grad.setLocalMatrix(m);

                borderPaint.setStrokeWidth(borderSize);

                String border_type = Preference_Manager.getString(LiveWallpaperService.this, Constant.prefname, Constant.border_type);

                // Dot stamps a circle of radius borderSize/4 every borderSize pixels along the
                // path; heart, bell and pine stamp shapes from Constant with the same spacing. A
                // type with no branch here keeps the path effect from the previous frame.
                if (border_type.equals("dot")) {
                    Path p = new Path();
                    p.addCircle(-borderSize / 4f, borderSize / 4f + 10, borderSize / 4f, Path.Direction.CW);
                    borderPaint.setPathEffect(new PathDashPathEffect(p, borderSize, 0, PathDashPathEffect.Style.TRANSLATE));
                } else if (border_type.equals("line")) {
                    borderPaint.setPathEffect(null);
                } else if (border_type.equals("des")) {
                    // Dashes of 10 px drawn and 10 px skipped.
                    borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
                } else if (border_type.equals("heart")) {
                    Path p = Constant.heart(-borderSize / 4f, borderSize / 4f + 10, borderSize / 2f);
                    borderPaint.setPathEffect(new PathDashPathEffect(p, borderSize / 2f * 2f, 0, PathDashPathEffect.Style.TRANSLATE));
                } else if (border_type.equals("bell")) {
                    Path p = Constant.bell(-borderSize / 4f, borderSize / 4f + 10, borderSize / 2f);
                    borderPaint.setPathEffect(new PathDashPathEffect(p, borderSize / 2f * 2f, 0, PathDashPathEffect.Style.TRANSLATE));
                } else if (border_type.equals("pine")) {
                    Path p = Constant.pine(-borderSize / 4f, borderSize / 4f + 10, borderSize / 2f);
                    borderPaint.setPathEffect(new PathDashPathEffect(p, borderSize / 2f * 2f, 0, PathDashPathEffect.Style.TRANSLATE));
                }


                int roundedx = prefs.getInt("roundedx", 0);
                int roundedy = prefs.getInt("roundedy", 0);
                int roundedwidth = prefs.getInt("roundedwidth", 0);
                int roundedheight = prefs.getInt("roundedheight", 0);
                // Skips all strokes while the show animation holds the size at about zero.
                if (borderSize > 0.001f) {

                    // The extra circle and rounded rectangle are stroked 10 px thinner than the
                    // border and placed at their saved coordinates.
                    if (prefs.getBoolean("enablecorner", false)) {
                        borderPaint.setStrokeWidth(borderSize - 10f);
                        canvas.drawCircle(prefs.getInt("cornerx", 0), prefs.getInt("cornery", 0), prefs.getInt("cornerradius", 180), borderPaint);
                        borderPaint.setStrokeWidth(borderSize);
                    }
                    if (prefs.getBoolean("enablerounded", false)) {
                        borderPaint.setStrokeWidth(borderSize - 10f);
                        // The rectangle is centred on roundedx, roundedy, with a fixed corner
                        // radius of 100.
                        canvas.drawRoundRect(new RectF(roundedx - roundedwidth / 2f, roundedy - roundedheight / 2f, roundedx + roundedwidth / 2f, roundedy + roundedheight / 2f), 100f, 100f, borderPaint);
                        borderPaint.setStrokeWidth(borderSize);
                    }
                    canvas.drawPath(path, borderPaint);
                }

                // Drawn after the border so the mask covers the outer half of the stroke, which is
                // centred on the path.
                canvas.drawPath(invPath, blackFillPaint);

                if (prefs.getBoolean("enablecorner", false)) {
                    transFillPaint.setStrokeWidth(borderSize - 10f);
                    canvas.drawCircle(prefs.getInt("cornerx", 0), prefs.getInt("cornery", 0), prefs.getInt("cornerradius", 180), transFillPaint);
                    transFillPaint.setStrokeWidth(borderSize);
                }
                if (prefs.getBoolean("enablerounded", false)) {
                    transFillPaint.setStrokeWidth(borderSize - 10f);
                    canvas.drawRoundRect(new RectF(roundedx - roundedwidth / 2f, roundedy - roundedheight / 2f, roundedx + roundedwidth / 2f, roundedy + roundedheight / 2f), 100f, 100f, transFillPaint);
                    transFillPaint.setStrokeWidth(borderSize);
                }


                // Posts the frame, then queues the next one with no delay, which keeps the
                // animation running.
                if (canvas != null && holder.getSurface() != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
                handler.post(drawWallpaper);
            }
        }

        /**
         * Replaces the bitmap with whatever ImageProvider returns; draw checks for null before
         * using it.
         */
        public void updateBackgroundImage() {
            ImageProvider provider = new ImageProvider();
            backgroundImage = provider.getImage(getApplicationContext());
        }

        /**
         * Returns 0 while locked and 1 if shown unlocked; otherwise it ramps from the unlock time
         * to 1. Example: 250 ms after a normal unlock it gives 250 / 500 = 0.5.
         */
        private float unlockProgress() {
            if (locked)
                return 0;

            if (unlockedInstantly)
                return 1;

            // The difference is in nanoseconds, so 200000000 is 200 ms; an unlock that close to
            // showing uses the 120 ms ramp.
            if (unlockTime - showTime < 200000000L) {
                return Math.min(1, (System.nanoTime() - unlockTime) / 1000000 / (float) UNLOCK_ANIMATION_FAST_MILLIS);
            } else {
                return Math.min(1, (System.nanoTime() - unlockTime) / 1000000 / (float) UNLOCK_ANIMATION_MILLIS);
            }
        }

        /**
         * Asks the keyguard each frame, so lock changes are picked up without a broadcast.
         */
        private void updateLockState() {
            KeyguardManager mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                locked = true;
            } else {
                if (locked) {
                    locked = false;
                    // Recorded only on the change from locked to unlocked, so the unlock ramp
                    // starts at that moment.
                    unlockTime = System.nanoTime();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Resets the show animation, so the border grows again each time the wallpaper
                // becomes visible.
                showTime = System.nanoTime();
                updateLockState();
                // Shown unlocked, the border is at its unlocked size at once; shown while locked,
                // a later unlock ramps it up.
                if (unlockedInstantly = !locked)
                    unlockTime = 0;
                handler.post(drawWallpaper);
            } else {
                // Removing the queued frame stops the draw loop while hidden.
                handler.removeCallbacks(drawWallpaper);
            }
        }

        /**
         * Stops the frame loop and drops the listener so neither outlives the engine.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawWallpaper);
            if (listener != null) prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }

        /**
         * Linear blend: t = 0 gives a, t = 1 gives b, and 0.25 between 20 and 40 gives 25.
         */
        private float lerp(float a, float b, float t) {
            return a + (b - a) * t;
        }

        /**
         * Shape, size and color keys rebuild the path and gradient; the image key triggers a
         * reload only when it is set to true.
         */
        class changesharedpreflist implements SharedPreferences.OnSharedPreferenceChangeListener {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(Constant.border_type) || key.equals("bordersize") || key.equals("infinity_v_width") || key.equals("infinity_v_height") || key.equals("infinity_v_tradius") || key.equals("infinity_v_bradius") || key.equals("enableinfinityu") || key.equals("enableinfinityv") || key.equals("infinity_bradius") || key.equals("infinity_height") || key.equals("infinity_tradius") || key.equals("infinity_width") || key.equals("enableinfinity") || key.equals(Constant.bgtype) ||
                        key.equals("enablerounded") || key.equals("roundedx") || key.equals("roundedy") || key.equals("roundedwidth") || key.equals("roundedheight") || key.equals("enablenotch") || key.equals("cornerx") || key.equals("cornery") || key.equals("cornerradius") || key.equals("radiustop") || key.equals("radiusbottom") || key.equals("notchwidth") || key.equals("notchheight") || key.equals("notchradiustop") || key.equals("notchradiusbottom") || key.equals("notchfullnessbottom") || key.equals("enablecorner") || key.equals(Constant.color1) || key.equals(Constant.color2) || key.equals(Constant.color3)
                        || key.equals(Constant.color4) || key.equals(Constant.defaultColorTheme)) {
                    synchronized (this) {
                        makePath();
                    }
                } else if (key.equals("hasnewimage") &&
                        prefs.getBoolean("hasnewimage", false)) {
                    // Resetting the flag to false in draw also calls this listener, but the check
                    // above skips the reload in that case.
                    updateBackgroundImage();
                }

            }
        }

        /**
         * Lets the handler call draw(), which posts this runnable again after each frame.
         */
        class runnablewall implements Runnable {
            @Override
            public void run() {
                draw();
            }
        }
    }
}
