// Stand-in for com.zebra.sdk.comm.BluetoothConnection (Zebra Link-OS SDK, not served by any registry).
// A printer is a device: no Bluetooth is used. open() opens the file named by the system property
// "stubs.printer.file" (default sifam-printed.bin in java.io.tmpdir) for appending, and everything
// written to the connection goes to the end of that file, so a run can read what was printed.
package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BluetoothConnection implements Connection {
    private final String macAddress;
    private OutputStream out;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        if (out != null) {
            return;
        }
        String path = System.getProperty("stubs.printer.file",
                new File(System.getProperty("java.io.tmpdir"), "sifam-printed.bin").getPath());
        try {
            out = new FileOutputStream(path, true);
        } catch (IOException e) {
            throw new ConnectionException("Could not connect to " + macAddress, e);
        }
    }

    @Override
    public void close() throws ConnectionException {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            throw new ConnectionException("Could not close the connection to " + macAddress, e);
        } finally {
            out = null;
        }
    }

    @Override
    public boolean isConnected() {
        return out != null;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (out == null) {
            throw new ConnectionException("The connection to " + macAddress + " is not open");
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            throw new ConnectionException("Could not write to " + macAddress, e);
        }
    }
}
