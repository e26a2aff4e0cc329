// Stand-in for com.zebra.sdk.printer.PrinterStatus (Zebra Link-OS SDK, not served by any registry).
package com.zebra.sdk.printer;

public class PrinterStatus {
    public boolean isReadyToPrint;
    public boolean isPaused;
    public boolean isHeadOpen;
    public boolean isPaperOut;

    PrinterStatus() {
    }
}
