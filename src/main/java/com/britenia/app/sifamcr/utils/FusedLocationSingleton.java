/*
 * Lazily created singleton that registers itself with the platform LocationManager for GPS and
 * network updates, delivered on the main looper. It seeds mLastLocation from a provider's last
 * known fix. Every later update replaces that field, writes the fix to SessionManager and
 * broadcasts it. It holds the application context, so the instance outlives any Activity.
 * startLocationUpdates must run before any fix arrives.
 */
package com.britenia.app.sifamcr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.britenia.app.sifamcr.SifamAPP;

/**
 * Process-wide location source built on the platform LocationManager. Each fix is kept as the
 * last location, stored in the session and broadcast locally as
 * Constans.INTENT_FILTER_LOCATION_UPDATE.
 */
public class FusedLocationSingleton implements LocationListener {

    private static final String TAG = "FusedLocationSingleton";
    /**
     * Order matters: GPS is tried first, so its last known fix wins when it has one, and network
     * fills in only if GPS gave null.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * Created on the first getInstance call. Because getInstance is synchronized, two threads
     * cannot create two instances.
     */
    private static FusedLocationSingleton mInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private Location mLastLocation;
    /**
     * Set only after every provider request has gone through. A SecurityException leaves it false,
     * so a later call retries.
     */
    private boolean mRequesting;

    private FusedLocationSingleton() {
        // SifamAPP.getAppContext must already return a context when getInstance is first called,
        // because getSystemService is invoked on it right away.
        mContext = SifamAPP.getAppContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized FusedLocationSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new FusedLocationSingleton();
        }
        return mInstance;
    }

    public boolean checkGpsStatus() {
        // Reports whether the GPS provider is switched on in settings, not whether a fix exists or
        // permission is granted.
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system location settings so the user can turn location on.
     */
    public void showSettingsRequest(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Starts updates once; later calls do nothing. Without location permission nothing starts.
     */
    public synchronized void startLocationUpdates() {
        if (mRequesting) {
            return;
        }
        try {
            for (String provider : PROVIDERS) {
                // Providers the device lacks are skipped; for example, a device without network
                // location registers GPS only.
                if (mLocationManager.getAllProviders().contains(provider)) {
                    // Passing Looper.getMainLooper delivers callbacks on the main thread even when
                    // this method is called from a worker thread.
                    mLocationManager.requestLocationUpdates(provider, Constans.TIME_MS_UPDATE_INTERVAL,
                            Constans.DISPLACEMENT_IN_METTERS, this, Looper.getMainLooper());
                    if (mLastLocation == null) {
                        // Only the first non-null last known fix is kept. It is neither broadcast
                        // nor stored in the session.
                        mLastLocation = mLocationManager.getLastKnownLocation(provider);
                    }
                }
            }
            mRequesting = true;
        } catch (SecurityException e) {
            Log.e(TAG, "Location permission not granted");
        }
    }

    /**
     * The last fix, or null when there is none yet.
     */
    public Location getLastLocation() {
        return mLastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any provider's fix replaces the previous one, with no comparison of accuracy.
        mLastLocation = location;
        SessionManager session = new SessionManager(mContext);
        session.setKeyLastLatitud(String.valueOf(location.getLatitude()));
        session.setKeyLastLongitud(String.valueOf(location.getLongitude()));
        session.setKeyLastSpeed(String.valueOf(location.getSpeed()));
        session.setKeyLastAccu(String.valueOf(location.getAccuracy()));
        // Location is Parcelable, so receivers read it back from the
        // Constans.LBM_EVENT_LOCATION_UPDATE extra. The broadcast stays inside this process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent(Constans.INTENT_FILTER_LOCATION_UPDATE).putExtra(Constans.LBM_EVENT_LOCATION_UPDATE, location));
    }
}
