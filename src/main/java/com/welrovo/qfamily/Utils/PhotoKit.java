package com.welrovo.qfamily.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size, so avatars do not take full-size bitmaps.
 */
public final class PhotoKit {

    private static PhotoKit instance;

    private PhotoKit() {
    }

    public static synchronized PhotoKit getInstance() {
        if (instance == null) {
            instance = new PhotoKit();
        }
        return instance;
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps the picture at least
     * width x height; returns null when the file is missing or not an image.
     */
    public Bitmap compressImageFromFile(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
