// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Play services, not used from a
// registry here): Play services are reported present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    public static final int SUCCESS = 0;

    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .create();
    }
}
