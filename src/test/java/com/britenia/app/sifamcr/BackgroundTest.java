/*
 * Robolectric tests that drive the app's background parts from outside: opening the login screen
 * schedules alarms and starts location tracking, a GPS_CHECK broadcast starts the status refresh,
 * the boot receiver starts tracking, and the content provider handles a full insert, update, query
 * and delete. Each test starts with resetServer(). Steps pass state through SessionManager, the
 * content provider and the shadow application's queue of started services, which the tests read
 * and empty in order.
 */
package com.britenia.app.sifamcr;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;

import com.britenia.app.sifamcr.activity.LoginActivity;
import com.britenia.app.sifamcr.broadCastReceiver.DeviceBootReceiver;
import com.britenia.app.sifamcr.broadCastReceiver.LocationReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.service.LocationTrackerService;
import com.britenia.app.sifamcr.service.RefreshStatusService;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Background arming, status refresh, boot, the content provider. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Before
    public void setUp() {
        resetServer();
    }

    @Test
    public void loginArmsTheAlarmsAndTheTrackerStoresFixes() {
        SessionManager session = device();
        // With the state device() sets up, just opening the login screen schedules exactly two
        // alarms; no credentials are typed.
        Robolectric.buildActivity(LoginActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // The first recorded service must be the tracker, and its intent is reused below so the
        // service starts exactly as the app asked.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(LocationTrackerService.class.getName(), started.getComponent().getClassName());

        // The service is created and started before the fix is simulated, so the fix reaches a
        // running tracker.
        Robolectric.buildService(LocationTrackerService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.5);
        fix.setLongitude(-85.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix is stored asynchronously, so the test polls the session's last latitude before
        // it reads the table; startsWith accepts any formatting of 10.5 that keeps those digits
        // first.
        waitUntil(() -> session.getKeyLastLatitud().startsWith("10.5"));
        try (Cursor c = app().getContentResolver().query(DatabaseContract.LocalizacionesTable.CONTENT_URI, null, "latitud LIKE '10.5%'", null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void statusRefreshStoresMaintenanceWhichThenBlocksLogin() {
        SessionManager session = login();
        JsonObject status = serverState().getAsJsonObject("status");
        status.addProperty("mantenimiento", "1");
        JsonObject parts = new JsonObject();
        parts.add("status", status);
        setServer(parts);

        // Drains every service started so far, so the peek below sees only the service the
        // receiver starts.
        while (shadowOf(app()).getNextStartedService() != null) { }
        new LocationReceiver().onReceive(app(), new Intent("android.action.GPS_CHECK"));
        assertEquals(RefreshStatusService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
        // One service is run, and afterwards the session holds the server's mantenimiento value
        // "1" and a status time flag set to true.
        assertEquals(1, runStartedServices());
        assertEquals("1", session.getKeyMantenimiento());
        assertTrue(session.getKeyStatusTime());

        // Counts the login posts so far, so the test can check that pressing login during
        // maintenance adds none.
        int calls = serverState().getAsJsonObject("posts").getAsJsonArray("loginUser").size();
        session.logoutUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_login)).setText("vendedor");
        ((EditText) login.findViewById(R.id.password_login)).setText("1234");
        login.findViewById(R.id.login_button).performClick();
        // When no request goes out there is nothing to poll for, so the test waits a fixed 300 ms
        // before it compares the count.
        sleep(300);
        assertEquals(calls, serverState().getAsJsonObject("posts").getAsJsonArray("loginUser").size());

        // The refresh goes on while logged out, so the flag clears once the server lifts it.
        status.addProperty("mantenimiento", "0");
        // parts still wraps the same status object, so changing it and calling setServer again
        // publishes the lifted flag.
        setServer(parts);
        new LocationReceiver().onReceive(app(), new Intent("android.action.GPS_CHECK"));
        runStartedServices();
        assertEquals("0", session.getKeyMantenimiento());
    }

    @Test
    public void bootWithABoundCompanyStartsTracking() {
        new DeviceBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Before device() the boot broadcast starts no service; after it, the same broadcast
        // starts the tracker.
        assertNull(shadowOf(app()).getNextStartedService());
        device();
        new DeviceBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LocationTrackerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void providerAnswersThroughItsAuthority() {
        Uri uri = Uri.parse("content://com.britenia.app.sifamcr.contentProvider.SifamContentProvider/bancos");
        // The literal URI must equal the contract's CONTENT_URI, which fixes both the provider
        // authority and the bancos path.
        assertEquals(DatabaseContract.BancosTable.CONTENT_URI, uri);
        ContentValues bank = new ContentValues();
        bank.put("idbanco", "7");
        bank.put("nombre", "Banco Uno");
        assertNotNull(app().getContentResolver().insert(uri, bank));
        bank.put("nombre", "Banco Dos");
        // The update selects by idbanco and reports one changed row; the query then reads the new
        // name back, and the delete removes that row.
        assertEquals(1, app().getContentResolver().update(uri, bank, "idbanco=?", new String[]{"7"}));
        try (Cursor c = app().getContentResolver().query(uri, null, "idbanco=?", new String[]{"7"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Banco Dos", c.getString(c.getColumnIndexOrThrow("nombre")));
        }
        assertEquals(1, app().getContentResolver().delete(uri, "idbanco=?", new String[]{"7"}));
    }
}
