// Stand-in for com.zebra.sdk.printer.ZebraPrinter (Zebra Link-OS SDK, not served by any registry).
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

public interface ZebraPrinter {
    PrinterStatus getCurrentStatus() throws ConnectionException;

    void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat)
            throws ConnectionException;
}
