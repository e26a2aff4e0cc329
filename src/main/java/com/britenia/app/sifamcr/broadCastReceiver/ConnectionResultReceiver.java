/*
 * Forwards results that services send through this ResultReceiver to whichever Receiver is set at
 * that moment, on the thread of the Handler given to the constructor.
 */
package com.britenia.app.sifamcr.broadCastReceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Passed to services as the "receiver" extra; results come back on the Handler's thread.
 */
public class ConnectionResultReceiver extends ResultReceiver {

    private Receiver mReceiver;

    public ConnectionResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // When no Receiver is set, for example after setReceiver(null), an arriving result is
        // silently dropped.
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
