/*
 * Once the device finishes booting, reads the saved end point setting through SessionManager and
 * starts LocationTrackerService unless that setting is the string "none". Location tracking
 * therefore resumes after a restart only when an end point is configured.
 */
package com.britenia.app.sifamcr.broadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.britenia.app.sifamcr.service.LocationTrackerService;
import com.britenia.app.sifamcr.utils.SessionManager;

public class DeviceBootReceiver extends BroadcastReceiver {

    private final String TAG = "DeviceBootReceiver";

    private SessionManager mSessionManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            mSessionManager = new SessionManager(context);

            // The log below treats any value other than "none" as an available end point; with
            // "none", no service is started.
            if (!mSessionManager.getKeyEndPointSettings().equals("none")) {
                Log.d(TAG, "Boot Complete! - End Point available");
                context.startService(new Intent(context, LocationTrackerService.class));
            }
        }
    }


}
