/*
 * Started service that asks the GPS provider for updates on its first successful start. It then
 * writes each fix into the location table through the content resolver and copies coordinates,
 * speed and accuracy into SessionManager. mLocationManager doubles as the registered flag: it is
 * set only after the request succeeds, and onDestroy relies on it to unregister. Binding returns
 * no interface.
 */
package com.britenia.app.sifamcr.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.britenia.app.sifamcr.contentProvider.DatabaseContract.LocalizacionesTable;
import com.britenia.app.sifamcr.utils.Constans;
import com.britenia.app.sifamcr.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Background tracking of the worker: every GPS fix (at most one each
 * Constans.TIME_MS_UPDATE_INTERVAL_TRACKER) becomes a localizaciones row (sincronizada "0") and
 * the session's last location. Starting it again while it runs changes nothing.
 */
public class LocationTrackerService extends Service implements LocationListener {

    private static final String TAG = "LocationTrackerService";

    /**
     * Stays null until requestLocationUpdates succeeds; null means no listener is registered.
     */
    private LocationManager mLocationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mLocationManager == null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // A minimum distance of 0 means only the time interval limits fixes. With no
                // looper given, callbacks arrive on the calling thread, which is the main thread
                // for onStartCommand.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        Constans.TIME_MS_UPDATE_INTERVAL_TRACKER, 0, this);
                // Assigned after the request, so a SecurityException leaves the field null.
                mLocationManager = locationManager;
            } catch (SecurityException e) {
                // Without permission the next start tries again.
                Log.e(TAG, "Location permission not granted");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // calls this method again with a null intent, which is never read here.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        ContentValues values = new ContentValues();
        // Uses the fix's own timestamp, not the insert time, formatted with a 24-hour clock in the
        // device's default time zone.
        values.put(LocalizacionesTable.FECHACREACION, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime())));
        // Every measurement is stored as text via String.valueOf. Altitude and speed read 0.0 when
        // the fix carries none.
        values.put(LocalizacionesTable.LATITUD, String.valueOf(location.getLatitude()));
        values.put(LocalizacionesTable.LONGITUD, String.valueOf(location.getLongitude()));
        values.put(LocalizacionesTable.ALTITUD, String.valueOf(location.getAltitude()));
        values.put(LocalizacionesTable.EXACTITUD, String.valueOf(location.getAccuracy()));
        values.put(LocalizacionesTable.VELOCIDAD, String.valueOf(location.getSpeed()));
        // The row starts unsynchronised. The insert runs before the session update, so a failing
        // insert leaves the session values unchanged.
        values.put(LocalizacionesTable.SYNCRONIZADA, "0");
        getContentResolver().insert(LocalizacionesTable.CONTENT_URI, values);

        // A new SessionManager is made per fix. These are the same four setters
        // FusedLocationSingleton calls, so whichever listener ran last decides the stored values.
        SessionManager session = new SessionManager(this);
        session.setKeyLastLatitud(String.valueOf(location.getLatitude()));
        session.setKeyLastLongitud(String.valueOf(location.getLongitude()));
        session.setKeyLastSpeed(String.valueOf(location.getSpeed()));
        session.setKeyLastAccu(String.valueOf(location.getAccuracy()));
    }

    @Override
    public void onDestroy() {
        // Skips unregistering when the location request never succeeded.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding yields no interface; the service is driven by start and stop
        // calls.
        return null;
    }
}
