package com.welrovo.qfamily.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /**
     * The same reduced decode for a picture held in memory, e.g. a camera frame; null when the
     * data is not an image.
     */
    public Bitmap compressImageFromFile(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Saves the bitmap as JPEG into file and uploads it as the account's picture; the handler gets
     * the server's reply, or null when the file could not be written or the upload failed.
     */
    public void uploadFileOfImage(Bitmap bitmap, File file, boolean isDelete, Handler handler) {
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                file = null;
            }
        }
        com.welrovo.qfamily.kit.FileManager.uploadFileOfImage(file, isDelete, handler);
    }
}
