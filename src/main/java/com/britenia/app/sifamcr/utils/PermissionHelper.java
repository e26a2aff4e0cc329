/*
 * Wraps a Context to check or request a fixed set of five runtime permissions together.
 * checkSifamPermission and checkSifamPermissionContext run the same test, which returns true only
 * when every permission is granted.
 */
package com.britenia.app.sifamcr.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions the app needs: location, camera and storage. Requests use
 * Constans.REQUEST_MULTIPLE_PERMISION.
 */
public class PermissionHelper {

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Must be an Activity for requestSifamPermission, which casts it. The checks work with any
     * context.
     */
    private final Context mContext;

    public PermissionHelper(Context context) {
        mContext = context;
    }

    public boolean checkSifamPermission() {
        return checkSifamPermissionContext();
    }

    /**
     * Same check, usable from a receiver or service context.
     */
    public boolean checkSifamPermissionContext() {
        for (String permission : PERMISSIONS) {
            // Stops at the first denied permission, so a single missing storage grant makes the
            // whole check false.
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestSifamPermission() {
        // The result comes back to the Activity's onRequestPermissionsResult with this request
        // code.
        ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, Constans.REQUEST_MULTIPLE_PERMISION);
    }

    public boolean checkLocationPermission() {
        // Checks fine location alone, so coarse location granted without fine location still
        // returns false.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
