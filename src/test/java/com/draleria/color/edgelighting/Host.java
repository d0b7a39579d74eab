package com.draleria.color.edgelighting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.draleria.color.edgelighting.Service.LiveWallpaperService;
import com.flask.colorpicker.ColorPickerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the host's part where Robolectric has none: a surface whose canvas draws on a bitmap, the
 * surface callbacks, frame stepping, and the next screen a click on another screen starts.
 */
class Host extends ShadowSurfaceView.FakeSurfaceHolder {
    final Bitmap bitmap;
    private int frames;
    WallpaperService.Engine engine;

    Host(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        frames++;
    }

    @Override
    public Surface getSurface() {
        return new Surface();
    }

    /** Starts the preview of a screen's SurfaceView, as the system does once its surface exists. */
    static Host preview(Activity activity, int width, int height) throws InterruptedException {
        SurfaceView view = activity.findViewById(R.id.serfaceView);
        ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(view).getFakeSurfaceHolder();
        for (int i = 0; i < 200 && fake.getCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        SurfaceHolder.Callback callback = fake.getCallbacks().iterator().next();
        Host host = new Host(width, height);
        callback.surfaceCreated(host);
        callback.surfaceChanged(host, PixelFormat.RGBA_8888, width, height);
        waitForFullBorder();
        return host;
    }

    /**
     * Creates the live wallpaper's engine and gives it its surface, its size and visibility, as the
     * system does. Creating the service idles the looper: call it before any preview starts.
     */
    static Host wallpaper(int width, int height) throws InterruptedException {
        Host host = new Host(width, height);
        host.engine = Robolectric.buildService(LiveWallpaperService.class).create().get().onCreateEngine();
        host.engine.onCreate(host);
        host.engine.onSurfaceChanged(host, PixelFormat.RGBA_8888, width, height);
        host.engine.onVisibilityChanged(true);
        waitForFullBorder();
        return host;
    }

    /** The border grows in over its first 1.3 s of real time after it is shown. */
    static void waitForFullBorder() throws InterruptedException {
        Thread.sleep(1400);
    }

    /** Runs the looper one task at a time until the next frame is posted: draw() reposts itself. */
    Host frame() {
        int before = frames;
        for (int i = 0; i < 200 && frames == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("no frame was drawn", frames > before);
        return this;
    }

    int pixel(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    /** An opaque, coloured pixel: the border, or a background that is not black. */
    boolean lit(int x, int y) {
        int c = pixel(x, y);
        return Color.alpha(c) == 255 && (c & 0xFFFFFF) != 0;
    }

    /** How many lit pixels run in from the left edge on row y. */
    int leftWidth(int y) {
        int x = 0;
        while (x < bitmap.getWidth() && lit(x, y)) {
            x++;
        }
        return x;
    }

    /** A dimmed, half-desaturated red: the image is drawn through its colour filter. */
    static void assertDimmedRed(int pixel) {
        assertTrue(Color.red(pixel) > 60 && Color.red(pixel) < 200 && Color.red(pixel) > Color.green(pixel) + 30);
    }

    /** Builds the screen that the last click started, with the intent that started it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The colour picker's view inside a dialog's view tree, or null. */
    static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
