package com.britenia.app.sifamcr.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

public class UtilsDevice {

    /**
     * Stable per-device id (ANDROID_ID); needs no permission.
     */
    public static String getUniqId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    /**
     * Turns the Bluetooth adapter on or off when its state differs; the result arrives as
     * ACTION_STATE_CHANGED.
     */
    public static boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (enable && !bluetoothAdapter.isEnabled()) {
            return bluetoothAdapter.enable();
        } else if (!enable && bluetoothAdapter.isEnabled()) {
            return bluetoothAdapter.disable();
        }
        return true;
    }
}
