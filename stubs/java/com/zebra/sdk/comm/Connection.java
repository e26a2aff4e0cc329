// Stand-in for com.zebra.sdk.comm.Connection (Zebra Link-OS SDK, not served by any registry).
package com.zebra.sdk.comm;

public interface Connection {
    void open() throws ConnectionException;

    void close() throws ConnectionException;

    boolean isConnected();

    void write(byte[] data) throws ConnectionException;
}
