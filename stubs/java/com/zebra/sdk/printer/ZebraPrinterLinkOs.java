// Stand-in for com.zebra.sdk.printer.ZebraPrinterLinkOs (Zebra Link-OS SDK, not served by any registry).
package com.zebra.sdk.printer;

public interface ZebraPrinterLinkOs extends ZebraPrinter {
}
