// Stand-in for libzxing's EncodingUtils (the wrapper library is not served by Maven Central).
// Encodes with com.google.zxing:core's QRCodeWriter and draws an optional logo in the centre.
package com.xys.libzxing.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class EncodingUtils {

    /** Returns a black-on-white QR code of the given size, or null if the content can't be encoded. */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        if (content == null || content.isEmpty() || widthPix <= 0 || heightPix <= 0) return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // The highest correction level keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++)
            for (int x = 0; x < widthPix; x++)
                pixels[y * widthPix + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logoBm != null && logoBm.getWidth() > 0 && logoBm.getHeight() > 0) {
            // The logo spans a fifth of the code's width, small enough for error correction to cover.
            float scale = widthPix / 5f / logoBm.getWidth();
            int w = Math.round(logoBm.getWidth() * scale), h = Math.round(logoBm.getHeight() * scale);
            int left = (widthPix - w) / 2, top = (heightPix - h) / 2;
            new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(left, top, left + w, top + h), null);
        }
        return bitmap;
    }
}
