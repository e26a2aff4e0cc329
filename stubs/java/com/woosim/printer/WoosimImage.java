// Stand-in for com.woosim.printer.WoosimImage (Woosim printer library, not served by any registry):
// turns a bitmap into page-mode ESC/POS bytes: ESC W (print area x, y, width, height), GS v 0 (raster
// image, one bit per dot, set bits black) and ESC FF (print the page).
package com.woosim.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class WoosimImage {

    public static byte[] printBitmap(int x, int y, int width, int height, Bitmap bitmap) {
        return pageImage(x, y, width, height, bitmap);
    }

    /** Same bytes as printBitmap; the app uses it for large bitmaps. */
    public static byte[] fastPrintBitmap(int x, int y, int width, int height, Bitmap bitmap) {
        return pageImage(x, y, width, height, bitmap);
    }

    private static byte[] pageImage(int x, int y, int width, int height, Bitmap bitmap) {
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int rowBytes = (w + 7) / 8;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream(rowBytes * h + 32);
        out.write(0x1B);
        out.write('W');
        writeShort(out, x);
        writeShort(out, y);
        writeShort(out, width);
        writeShort(out, height);
        out.write(0x1D);
        out.write('v');
        out.write('0');
        out.write(0);
        writeShort(out, rowBytes);
        writeShort(out, h);
        for (int row = 0; row < h; row++) {
            for (int b = 0; b < rowBytes; b++) {
                int bits = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < w && isDark(pixels[row * w + col])) {
                        bits |= 0x80 >> bit;
                    }
                }
                out.write(bits);
            }
        }
        out.write(0x1B);
        out.write(0x0C);
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private static boolean isDark(int pixel) {
        return Color.alpha(pixel) >= 128
                && Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114 < 128000;
    }
}
