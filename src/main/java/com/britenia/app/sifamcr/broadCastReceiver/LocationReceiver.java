/*
 * Handles the custom "android.action.GPS_CHECK" broadcast. When the app's permissions are granted,
 * it asks the shared FusedLocationSingleton whether GPS is on and posts a warning notification if
 * it is not. When permissions are missing, it posts a different warning instead. In both branches
 * it then starts RefreshStatusService. Any exception inside is caught and logged, which quietly
 * ends the handling of that broadcast.
 */
package com.britenia.app.sifamcr.broadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.service.RefreshStatusService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.PermissionHelper;
import com.britenia.app.sifamcr.utils.UIHelper;

public class LocationReceiver extends BroadcastReceiver {

    private final String TAG = "LocationReceiver";

    /**
     * These helpers are created anew on every GPS check broadcast, so no state carries over from
     * one broadcast to the next.
     */
    private PermissionHelper permission;
    private UIHelper uiHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with a null action is skipped here, and any action other than GPS_CHECK
            // is ignored by the check below.
            if (intent.getAction() != null) {

                if (intent.getAction().equals("android.action.GPS_CHECK")) {

                    Log.i(TAG, "--- Revisando Status GPS --");

                    permission = new PermissionHelper(context);
                    uiHelper = new UIHelper(context);

                    if (permission.checkSifamPermissionContext()) {

                        FusedLocationSingleton fusedLocationSingleton;
                        fusedLocationSingleton = FusedLocationSingleton.getInstance();

                        if (!fusedLocationSingleton.checkGpsStatus()) {
                            uiHelper.showLocalNotification(
                                    context.getString(R.string.warning_title),
                                    context.getString(R.string.you_must_turn_on_your_gps));
                        }

                    } else {
                        uiHelper.showLocalNotification(
                                context.getString(R.string.warning_title),
                                context.getString(R.string.your_device_no_allow_permission));
                    }

                    // This runs after the permission and GPS checks whatever their outcome, so the
                    // status refresh happens even when a warning was shown.
                    context.startService(
                            new Intent(
                                    context, RefreshStatusService.class));

                }
            }
        } catch (Exception e) {
            // Only this fixed message is logged; the exception itself and its message are dropped.
            Log.i(TAG,"Error init LocationReceiver");
        }
    }
}
