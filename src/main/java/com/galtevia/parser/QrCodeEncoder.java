/*
 * Renders a string as a black-and-white QR code bitmap using ZXing. It returns null for a null
 * string and lets WriterException propagate.
 */
package com.galtevia.parser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public final class QrCodeEncoder {
    public static Bitmap encodeQrCode(String string, int size) throws WriterException {
        if (string == null) {
            return null;
        }
        String encoding = null;
        // Any char above 255, which lies outside Latin-1, switches the character-set hint to
        // UTF-8. Otherwise no hints are passed and ZXing uses its default encoding.
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) > 255) {
                encoding = "UTF-8";
                break;
            }
        }
        Map<EncodeHintType, String> hints = null;
        if (encoding != null) {
            hints = new HashMap<EncodeHintType, String>(2);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        
        MultiFormatWriter writer = new MultiFormatWriter();
        
        BitMatrix matrix = writer.encode(string, BarcodeFormat.QR_CODE,
        		size, size, hints);

        // Width and height are read back from the matrix rather than taken from size, so the
        // bitmap matches whatever dimensions ZXing produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // pixels is row-major: pixel (x, y) sits at y*width+x, so at width 200 the point (3,
            // 2) is index 403.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
