// Stand-in for com.zebra.sdk.comm.ConnectionException (Zebra Link-OS SDK, not served by any registry).
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
