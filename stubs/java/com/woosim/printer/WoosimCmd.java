// Stand-in for com.woosim.printer.WoosimCmd (Woosim printer library, not served by any registry): the
// ESC/POS commands the app sends, as bytes.
package com.woosim.printer;

public class WoosimCmd {
    /** ESC @: initialise the printer. */
    public static byte[] initPrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /** ESC L: select page mode. */
    public static byte[] setPageMode() {
        return new byte[]{0x1B, 0x4C};
    }

    /** ESC S: back to standard mode. */
    public static byte[] PM_setStdMode() {
        return new byte[]{0x1B, 0x53};
    }
}
