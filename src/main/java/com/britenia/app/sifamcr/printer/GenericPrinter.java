package com.britenia.app.sifamcr.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * ESC/POS commands for generic Bluetooth receipt printers.
 */
public class GenericPrinter {

    public static class Command {
        /** ESC @: initialise the printer. */
        public static final byte[] ESC_Init = {0x1B, 0x40};
        /** Line feed. */
        public static final byte[] LF = {0x0A};
    }

    public static class PrinterCommand {

        /** ESC J n: print and feed n dots. */
        public static byte[] POS_Set_PrtAndFeedPaper(int feed) {
            return new byte[]{0x1B, 0x4A, (byte) feed};
        }

        /** GS V m: cut the paper (0 full, 1 partial). */
        public static byte[] POS_Set_Cut(int cut) {
            return new byte[]{0x1D, 0x56, (byte) cut};
        }

        /** ESC @: initialise the printer. */
        public static byte[] POS_Set_PrtInit() {
            return Command.ESC_Init;
        }
    }

    public static class PrintPicture {

        private static final int BAND_HEIGHT = 256;

        /**
         * The bitmap scaled to width dots (down to a multiple of 8), thresholded to black and
         * white and sent as GS v 0 raster bands; mode is the raster mode (0 normal density).
         */
        public static byte[] POS_PrintBMP(Bitmap bitmap, int width, int mode) {
            int w = width / 8 * 8;
            int h = Math.max(1, bitmap.getHeight() * w / bitmap.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            int bytesPerRow = w / 8;
            int[] pixels = new int[w];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int top = 0; top < h; top += BAND_HEIGHT) {
                int rows = Math.min(BAND_HEIGHT, h - top);
                out.write(0x1D);
                out.write(0x76);
                out.write(0x30);
                out.write(mode);
                out.write(bytesPerRow & 0xFF);
                out.write(bytesPerRow >> 8);
                out.write(rows & 0xFF);
                out.write(rows >> 8);
                for (int y = top; y < top + rows; y++) {
                    scaled.getPixels(pixels, 0, w, 0, y, w, 1);
                    for (int x = 0; x < w; x += 8) {
                        int b = 0;
                        for (int bit = 0; bit < 8; bit++) {
                            int p = pixels[x + bit];
                            int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                            if (Color.alpha(p) >= 128 && luminance < 128) {
                                b |= 0x80 >> bit;
                            }
                        }
                        out.write(b);
                    }
                }
            }
            return out.toByteArray();
        }
    }
}
