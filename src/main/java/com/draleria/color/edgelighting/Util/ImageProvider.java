/*
 * Copies a user-chosen picture into the app's private files directory as bg.png and reads it back.
 * Both import methods scale and centre-crop the picture to the display's real size when it is
 * larger in either dimension. They then write it as PNG over any earlier bg.png and set
 * PREF_HAS_NEW_IMAGE in the Constant.prefname preferences. getImage decodes that same file.
 */
package com.draleria.color.edgelighting.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import com.draleria.color.edgelighting.Constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageProvider {


    /**
     * caller must be an Activity because of the cast below. IOException comes from opening the
     * uri, from a file that is not an image, or from saving it.
     */
    public void importFile(Uri fileUri, Context caller) throws IOException {
        File targetFile = new File(caller.getFilesDir() + File.separator + Constant.BACKGROUND_IMAGE_FILENAME);
        Bitmap source = null;
        Log.e("BL##", "Decode start: " + System.nanoTime());
        // The stream is closed before the null check below; decodeStream returns null instead of
        // throwing when the data is not an image.
        try (InputStream in = caller.getContentResolver().openInputStream(fileUri)) {
            source = BitmapFactory.decodeStream(in);
        }
        Log.e("BL##", "Decode End: " + System.nanoTime());
        if (source == null) throw new IOException("Not an image: " + fileUri);
        Point p = new Point();
        ((Activity) caller).getWindowManager().getDefaultDisplay().getRealSize(p);
        int dw = p.x, dh = p.y;
        int ow = source.getWidth(), oh = source.getHeight();
        Log.e("BL##", String.format("DW: %d, OW: %d, DH: %d, OH: %d", dw, ow, dh, oh));
        // Resizes when either side exceeds the display. extractThumbnail scales the picture to
        // cover dw by dh and crops the centre, so on a 1080 by 2340 display a 4000 by 3000 photo
        // becomes exactly 1080 by 2340, while an 800 by 600 one is kept.
        if (dw < ow || dh < oh) {
            Log.e("BL##", "Image resized");
            source = ThumbnailUtils.extractThumbnail(source, dw, dh);
        } else {
            Log.e("BL##", "Image not resized");
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            Log.e("BL##", "Compress start: " + System.nanoTime());
            // PNG is lossless, so the quality argument does not change the output.
            source.compress(Bitmap.CompressFormat.PNG, 100, fos);
            Log.e("BL##", "Compress end: " + System.nanoTime());

            // The flag is set only if compress returns without throwing; apply saves it to disk
            // asynchronously.
            caller.getSharedPreferences(Constant.prefname, Context.MODE_PRIVATE).edit().putBoolean(Constant.PREF_HAS_NEW_IMAGE, true).apply();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            if (fos != null) fos.close();
        }
    }

    /**
     * Same steps as importFile, but from an already decoded bitmap. A null bitmap fails at
     * getWidth with NullPointerException before any file is opened.
     */
    public void importUsingBitmap(Bitmap bitmap, Context caller) throws IOException {
        File targetFile = new File(caller.getFilesDir() + File.separator + Constant.BACKGROUND_IMAGE_FILENAME);
        Bitmap source = bitmap;

        Log.e("BL##", "Decode start: " + System.nanoTime());

        Log.e("BL##", "Decode End: " + System.nanoTime());
        Point p = new Point();
        ((Activity) caller).getWindowManager().getDefaultDisplay().getRealSize(p);
        int dw = p.x, dh = p.y;
        int ow = source.getWidth(), oh = source.getHeight();
        Log.e("BL##", String.format("DW: %d, OW: %d, DH: %d, OH: %d", dw, ow, dh, oh));
        if (dw < ow || dh < oh) {
            Log.e("BL##", "Image resized");
            source = ThumbnailUtils.extractThumbnail(source, dw, dh);
        } else {
            Log.e("BL##", "Image not resized");
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            Log.e("BL##", "Compress start: " + System.nanoTime());
            source.compress(Bitmap.CompressFormat.PNG, 100, fos);
            Log.e("BL##", "Compress end: " + System.nanoTime());

            caller.getSharedPreferences(Constant.prefname, Context.MODE_PRIVATE).edit().putBoolean(Constant.PREF_HAS_NEW_IMAGE, true).apply();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            if (fos != null) fos.close();
        }
    }


    public Bitmap getImage(Context caller) {
        File bg = new File(caller.getFilesDir() + File.separator + Constant.BACKGROUND_IMAGE_FILENAME);
        // Returns null when nothing has been imported; decodeFile also returns null if the file
        // cannot be decoded.
        if (!bg.exists()) return null;
        return BitmapFactory.decodeFile(caller.getFilesDir() + File.separator + Constant.BACKGROUND_IMAGE_FILENAME);
    }
}
