// Stand-in for com.zebra.sdk.printer.ZebraPrinterFactory (Zebra Link-OS SDK, not served by any
// registry). The printer it gives is a CPCL printer without Link-OS that is always ready while its
// connection is open; printImage sends the image as a CPCL label (EG graphic, one bit per dot, set
// bits black) through the connection.
package com.zebra.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

import java.nio.charset.StandardCharsets;

public class ZebraPrinterFactory {

    /**
     * The language argument is ignored and a CPCL printer is always returned, while the SDK builds
     * the printer for the language it is given.
     */
    public static ZebraPrinter getInstance(PrinterLanguage language, Connection connection)
            throws ConnectionException {
        if (!connection.isConnected()) {
            throw new ConnectionException("The connection is not open");
        }
        return new CpclPrinter(connection);
    }

    /** Null: the stand-in printer has no Link-OS. */
    public static ZebraPrinterLinkOs createLinkOsPrinter(ZebraPrinter printer) {
        return null;
    }

    private static class CpclPrinter implements ZebraPrinter {
        private static final String HEX = "0123456789ABCDEF";
        private final Connection connection;

        CpclPrinter(Connection connection) {
            this.connection = connection;
        }

        /**
         * Always reports ready to print while connected and never paused, head open or out of
         * paper, whereas the SDK asks the printer for its status.
         */
        @Override
        public PrinterStatus getCurrentStatus() throws ConnectionException {
            if (!connection.isConnected()) {
                throw new ConnectionException("The connection is not open");
            }
            PrinterStatus status = new PrinterStatus();
            status.isReadyToPrint = true;
            return status;
        }

        @Override
        public void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat)
                throws ConnectionException {
            Bitmap bitmap = image.getBitmap();
            int w = width > 0 ? width : bitmap.getWidth();
            int h = height > 0 ? height : bitmap.getHeight();
            if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
            int rowBytes = (w + 7) / 8;
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            StringBuilder label = new StringBuilder();
            if (!insideFormat) {
                label.append("! 0 200 200 ").append(y + h).append(" 1\r\n");
            }
            label.append("EG ").append(rowBytes).append(' ').append(h).append(' ')
                    .append(x).append(' ').append(y).append(' ');
            for (int row = 0; row < h; row++) {
                for (int b = 0; b < rowBytes; b++) {
                    int bits = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int col = b * 8 + bit;
                        if (col < w && isDark(pixels[row * w + col])) {
                            bits |= 0x80 >> bit;
                        }
                    }
                    label.append(HEX.charAt(bits >> 4)).append(HEX.charAt(bits & 15));
                }
            }
            label.append("\r\n");
            if (!insideFormat) {
                label.append("PRINT\r\n");
            }
            connection.write(label.toString().getBytes(StandardCharsets.US_ASCII));
        }

        private static boolean isDark(int pixel) {
            return Color.alpha(pixel) >= 128
                    && Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114 < 128000;
        }
    }
}
