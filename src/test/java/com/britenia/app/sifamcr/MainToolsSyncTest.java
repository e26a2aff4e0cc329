/*
 * Robolectric tests of the main screen: the upload run by the sync alarm and by the menu, password
 * change, log out, the worker's lock status, the client route refresh, the map preview and day
 * map, the web back office with the version check, and the floating tools. Each test seeds the
 * fake server with setServer and the local tables through the content provider. It then drives
 * menus, clicks, receivers or alarms and runs the queued services with runStartedServices. Finally
 * it reads the server's posts and state and the rows' sync flags. setUp clears the server before
 * every test, and the QueryRunsAtOnce shadow replaces ContentResolver.query for every resolver in
 * the class.
 */
package com.britenia.app.sifamcr;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.activity.DepositosActivity;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.activity.LoginActivity;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.MapDetailActivity;
import com.britenia.app.sifamcr.activity.UpdateActivity;
import com.britenia.app.sifamcr.activity.WebviewActivity;
import com.britenia.app.sifamcr.broadCastReceiver.LocationReceiver;
import com.britenia.app.sifamcr.broadCastReceiver.SyncInformationReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tools and the background upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainToolsSyncTest.QueryRunsAtOnce.class)
public class MainToolsSyncTest {

    /**
     * Android's ContentResolver.query runs the query before returning (it calls getCount, "force query
     * execution"); Robolectric's hands back a cursor that runs only when first read.
     */
    @Implements(ContentResolver.class)
    public static class QueryRunsAtOnce extends ShadowContentResolver {
        @Implementation
        @Override
        protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            // Reading the count makes the query run now, so the cursor holds the rows as they were
            // at query time; without it, rows changed between the query and the first read would
            // show up in the result.
            if (cursor != null) cursor.getCount();
            return cursor;
        }
    }

    /**
     * The eight upload methods in the order one upload run is expected to call them: the sync test
     * compares posted() against this list element by element, and posted() also uses it to drop
     * any other server call.
     */
    private static final List<String> UPLOADS = Arrays.asList("generarFacturarCliente", "generarPedidoCliente",
            "agregarReciboCall", "agregarDepositoCall", "updateGeoCliente", "registrarActividad", "agregarClienteCall",
            "notificacionesEmailCall");
    /** A 1x1 PNG, what the static-maps host answers in these tests. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4Y2wMAAMBATPEwnsTAAAAAElFTkSuQmCC";
    /**
     * Taken once per test instance and written into every date column; the sync test expects the
     * server to hold exactly this string as the new client's entry date, and pendingRows cuts its
     * first ten characters (for example "2026-01-05") as the work day.
     */
    private final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Before
    public void setUp() {
        // The fake server keeps its posts and state across tests unless reset, so without this,
        // counts such as "one registrarActividad post" would include earlier tests' calls.
        resetServer();
    }

    @Test
    public void syncAlarmUploadsEveryPendingRowInOrderButNothingWhilePingFails() {
        // The started day matters to the last check: the upload must leave the session's start-day
        // flag at "1".
        SessionManager session = startDay();
        // One unsent row of each of the eight kinds, so pendingCount starts at UPLOADS.size() (8).
        pendingRows();
        JsonObject ping = new JsonObject();
        ping.addProperty("ping", "down");
        // The ping answer is the gate: while it is "down", the upload must post nothing.
        setServer(ping);
        // getNextStartedService removes each queued service as it returns it, so this empty loop
        // drops the services startDay queued; runStartedServices below then counts only those the
        // alarm starts.
        while (shadowOf(app()).getNextStartedService() != null) { }

        fireSyncAlarm();
        // Even with the server unreachable, two services are expected to start and run, yet all
        // eight kinds stay pending and no upload method is posted.
        assertEquals(2, runStartedServices());
        assertEquals(UPLOADS.size(), pendingCount());
        assertTrue(posted().isEmpty());

        // The same object is changed and sent again; setServer is called after each change to put
        // the new ping answer on the server.
        ping.addProperty("ping", "up");
        setServer(ping);
        fireSyncAlarm();
        runStartedServices();
        // Equality with a list checks order too: invoices first and e-mail notifications last,
        // each method appearing once because posts are keyed by method name.
        assertEquals(UPLOADS, posted());
        assertEquals(0, pendingCount());
        JsonObject state = serverState();
        // The invoice, its order, its receipt (which carries the invoice id) and the deposit reach
        // the server under the ids pendingRows gave them.
        assertEquals("R01-5", state.getAsJsonArray("facturas").get(0).getAsJsonObject().get("id_factura").getAsString());
        assertEquals("P-R01-3", state.getAsJsonArray("pedidos").get(0).getAsJsonObject().get("id_pedido").getAsString());
        assertEquals("R01-5", state.getAsJsonArray("recibos").get(0).getAsJsonObject().get("ID_factura").getAsString());
        assertEquals("D-77", state.getAsJsonArray("depositos").get(0).getAsJsonObject().get("numero_deposito").getAsString());
        JsonArray clients = state.getAsJsonArray("clients");
        // Client 1001's moved latitude arrives via updateGeoCliente, and the new client is the
        // last entry of the server's list.
        assertEquals("10.0001", clients.get(0).getAsJsonObject().get("latitudCliente").getAsString());
        assertEquals("Soda Nueva", clients.get(clients.size() - 1).getAsJsonObject().get("nombreCliente").getAsString());
        assertEquals(now, clients.get(clients.size() - 1).getAsJsonObject().get("fechaIngresoCliente").getAsString());
        // The new client was stored locally under idcliente -777 on two rows (days 1 and 3); after
        // the upload both rows must carry the server's id and sincronizado '1', hence a count of
        // 2.
        String newId = clients.get(clients.size() - 1).getAsJsonObject().get("idCliente").getAsString();
        assertEquals(2, count(DatabaseContract.ClientesTable.CONTENT_URI, "idcliente=? AND sincronizado='1'", newId));
        // The one queued notification row yields the message "1 notificaciones registradas" in the
        // first notificacionesEmailCall post.
        assertEquals("1 notificaciones registradas", state.getAsJsonObject("posts").getAsJsonArray("notificacionesEmailCall")
                .get(0).getAsJsonObject().get("_msg").getAsString());
        assertEquals("1", session.getKeyStartDay());
    }

    @Test
    public void manualSyncShowsProgressThenSaysWhenNothingIsLeft() {
        login();
        MainActivity main = nextActivity(MainActivity.class);
        // A single pending activity row, so one registrarActividad post is expected and no other
        // kind has work.
        insert(DatabaseContract.ActividadUserTable.CONTENT_URI, "idactividad", "2", "idcliente", "1001",
                "logitud", "-84.0833", "latitud", "9.9333", "fechacreacion", now, "observacion", "", "sincronizado", "0");
        // Dialogs shown so far; the first one shown after the click, at this index, is the sync's
        // progress dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(main).clickMenuItem(R.id.action_synchronized);
        assertEquals(2, runStartedServices());
        assertEquals(1, serverState().getAsJsonObject("posts").getAsJsonArray("registrarActividad").size());
        assertEquals(0, count(DatabaseContract.ActividadUserTable.CONTENT_URI, "sincronizado='0'"));
        Dialog progress = ShadowDialog.getShownDialogs().get(shown);
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog must be dismissed once the services finish.
        assertFalse(progress.isShowing());

        // With every row now synced, the second sync finds nothing and reports it in an alert.
        shadowOf(main).clickMenuItem(R.id.action_synchronized);
        runStartedServices();
        assertEquals(main.getString(R.string.no_found_elements_to), lastMessage());
    }

    @Test
    public void changePasswordChecksOldAndRepeatThenChangesItOnTheServer() {
        SessionManager session = login();
        MainActivity main = nextActivity(MainActivity.class);
        // The session's current password is expected to be "1234": a mismatched repeat fails
        // first, then a wrong old password, and neither reaches the server.
        changePassword(main, "1234", "4321", "4322");
        assertEquals(main.getString(R.string.newpassword_entry_error), lastMessage());
        changePassword(main, "9999", "4321", "4321");
        assertEquals(main.getString(R.string.password_entry_error), lastMessage());
        assertFalse(serverState().getAsJsonObject("posts").has("cambiarContrasenaCall"));

        changePassword(main, "1234", "4321", "4321");
        // The change completes asynchronously, so the test waits for the session to hold the new
        // password before checking the message and the server's worker record.
        waitUntil(() -> session.matchesKeyPasswordtrabajador("4321"));
        assertEquals(main.getString(R.string.password_changed), lastMessage());
        assertEquals("4321", serverState().getAsJsonArray("workers").get(0).getAsJsonObject().get("password_trabajador").getAsString());
    }

    @Test
    public void logOutReturnsToLoginButKeepsTheWorkerWhileADayIsOpen() {
        SessionManager session = login();
        // Without an open day, log out ends the session: not logged in and the kept password
        // replaced by "none".
        shadowOf(nextActivity(MainActivity.class)).clickMenuItem(R.id.action_logout);
        nextActivity(LoginActivity.class);
        assertFalse(session.isLoggedIn());
        assertEquals("none", session.getKeyPasswordtrabajador());

        startDay();
        // startDay opens screens of its own; clearing them lets nextActivity below see only the
        // login screen opened by log out.
        shadowOf(app()).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertTrue(main.isFinishing());
        nextActivity(LoginActivity.class);
        // With a day open, log out still finishes the screen and opens login, but it keeps the
        // worker, the logged-in state and the start-day flag.
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getKeyIdtrabajador());
        assertEquals("1", session.getKeyStartDay());
    }

    @Test
    public void myStatusBringsTheServersLockWhichLocksTheDashboard() {
        SessionManager session = startDay();
        // The server's first worker is marked "Bloqueado"; only the workers part is sent back, and
        // the rest of the server state stays as it was.
        JsonArray workers = serverState().getAsJsonArray("workers");
        workers.get(0).getAsJsonObject().addProperty("bloqueo", "Bloqueado");
        JsonObject parts = new JsonObject();
        parts.add("workers", workers);
        setServer(parts);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lock is not yet known on the device, so invoicing is still offered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_facturacion).getVisibility());
        // Calls made so far, so the check below proves that choosing "Mi estado" adds exactly one.
        int calls = serverState().getAsJsonObject("posts").getAsJsonArray("actualizarUsuario").size();
        openLogoDialog(main);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The status request answers asynchronously; the session's lock flag turning "1" marks its
        // end.
        waitUntil(() -> session.getKeyStatusLock().equals("1"));
        assertEquals(calls + 1, serverState().getAsJsonObject("posts").getAsJsonArray("actualizarUsuario").size());
        // A fresh screen reads the lock at creation: an alert, invoicing hidden, and the deposits
        // button and the admin-lock text shown.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.your_are_blocked_for_admin), lastMessage());
        assertEquals(View.GONE, main.findViewById(R.id.btn_main_facturacion).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDepositsLock).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvAdminLock).getVisibility());
    }

    @Test
    public void clientListRefreshWaitsForPendingUploadsThenReplacesTheRouteKeepingVisits() {
        startDay();
        // One unsent invoice blocks the refresh until it is uploaded.
        insert(DatabaseContract.FacturasTable.CONTENT_URI, "idfactura", "R01-5", "idcliente", "1001", "idtrabajador", "1",
                "fechafactura", now, "montofactura", "3500", "montopendiente", "0", "fechacancelada", now,
                "fechamodificacion", now, "estado", "Pagada", "formapago", "Contado", "sincronizada", "0", "consecutivo", "5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the services the screen queued at start, so the next assertion proves the blocked
        // refresh started none.
        while (shadowOf(app()).getNextStartedService() != null) { }
        openLogoDialog(main);
        assertEquals(main.getString(R.string.please_sync_first_to_continue), lastMessage());
        assertNull(shadowOf(app()).getNextStartedService());

        ContentValues synced = new ContentValues();
        synced.put("sincronizada", "1");
        // The invoice is marked uploaded by hand, which lifts the block without running an upload.
        app().getContentResolver().update(DatabaseContract.FacturasTable.CONTENT_URI, synced, "idfactura=?", new String[]{"R01-5"});
        JsonArray clients = serverState().getAsJsonArray("clients");
        // The server's list changes three ways: a copy of the first client becomes new client
        // 1004, the first client is renamed, and the third entry is removed.
        JsonObject added = clients.get(0).getAsJsonObject().deepCopy();
        added.addProperty("idCliente", "1004");
        added.addProperty("nombreCliente", "Soda Nueva");
        added.addProperty("cedCliente", "109990888");
        clients.get(0).getAsJsonObject().addProperty("nombreCliente", "Pulperia La Esquina Dos");
        clients.remove(2);
        clients.add(added);
        JsonObject parts = new JsonObject();
        parts.add("clients", clients);
        setServer(parts);

        openLogoDialog(main);
        // The negative button of the logo dialog runs the client refresh, which is expected to be
        // a single service.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, runStartedServices());
        assertEquals(main.getString(R.string.client_refresh_completed), lastMessage());
        // The client dropped from the server's list, which the test expects to be 1003, is gone
        // locally.
        assertEquals(0, count(DatabaseContract.ClientesTable.CONTENT_URI, "idcliente='1003'"));
        // Client 1004 is expected on seven rows, none yet visited; client 1001 keeps visita '1' on
        // its seven rows while taking the server's new name, so replacing the route does not reset
        // visits.
        assertEquals(7, count(DatabaseContract.ClientesTable.CONTENT_URI, "idcliente='1004' AND visita='0'"));
        assertEquals(7, count(DatabaseContract.ClientesTable.CONTENT_URI,
                "idcliente='1001' AND visita='1' AND nombrecliente='Pulperia La Esquina Dos'"));
    }

    @Test
    public void routePreviewAndDayMapPlaceTodaysDocumentsAndClientsAndOpenThem() {
        startDay();
        // Synced documents of today with coordinates: the preview and the day map place them
        // regardless of sync state.
        insert(DatabaseContract.FacturasTable.CONTENT_URI, "idfactura", "R01-5", "idcliente", "1001", "idtrabajador", "1",
                "fechafactura", now, "montofactura", "3500", "montopendiente", "0", "fechacancelada", now, "fechamodificacion", now,
                "estado", "Pagada", "formapago", "Contado", "longitud", "-84.0833", "latitud", "9.9333", "sincronizada", "1",
                "consecutivo", "5");
        insert(DatabaseContract.PedidosTable.CONTENT_URI, "idpedido", "P-R01-3", "idcliente", "1001", "fechapedido", now,
                "montopedido", "25000", "estado", "Pendiente", "formapago", "Contado", "longitud", "-84.0834", "latitud", "9.9334",
                "sincronizada", "1", "consecutivo", "3");
        insert(DatabaseContract.DepositosTable.CONTENT_URI, "idbanco", "1", "monto", "5000", "numero", "D-77", "fecha", now,
                "estado", "Pendiente", "latitud", "9.93", "longitud", "-84.08", "sincronizada", "1");
        List<String> requested = new ArrayList<>();
        // The global loader is destroyed first so init takes this configuration; its downloader
        // records every requested URI and answers each with the PNG bytes.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app()).imageDownloader((uri, extra) -> {
            requested.add(uri);
            return new ByteArrayInputStream(Base64.getDecoder().decode(PNG));
        }).build());
        try {
            shadowOf(app()).clearNextStartedActivities();
            // Re-created, as after "Mi estado": the old screen's preview, in a state the app never sets, takes no fix.
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            View stale = screen.get().findViewById(R.id.ivMapPreview);
            stale.setVisibility(View.INVISIBLE);
            MainActivity main = screen.recreate().get();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(9.9333);
            fix.setLongitude(-84.0833);
            // Pushing a fix into the shared location singleton is what makes the new screen load
            // its preview.
            FusedLocationSingleton.getInstance().onLocationChanged(fix);
            View preview = main.findViewById(R.id.ivMapPreview);
            // Loading is asynchronous; visibility marks the preview as drawn.
            waitUntil(() -> preview.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, stale.getVisibility());
            // The first static-map request marks the invoice with a red "F" at its own
            // coordinates.
            assertTrue(requested.get(0).contains("&markers=color:red|label:F|9.9333,-84.0833&"));
            preview.performClick();
        } finally {
            // The fake downloader must not outlive this test, since ImageLoader is a process-wide
            // singleton.
            ImageLoader.getInstance().destroy();
        }

        MapDetailActivity detail = nextActivity(MapDetailActivity.class);
        // A one-element array because the lambda below can only assign to an effectively final
        // local.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs the getMapAsync callback, which fills map[0].
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Marker> bySnippet = new HashMap<>();
        // Markers are keyed by "snippet/title", since the invoice, the order and the client share
        // the title "Pulperia La Esquina".
        for (Marker m : map[0].getMarkers()) bySnippet.put(m.getSnippet() + "/" + m.getTitle(), m);
        Marker invoice = bySnippet.get("Factura: R01-5/Pulperia La Esquina");
        assertEquals(9.9333, invoice.getPosition().latitude, 1e-9);
        Marker order = bySnippet.get("Pedido: P-R01-3/Pulperia La Esquina");
        Marker deposit = bySnippet.get("Monto: 5000/Deposito -1");
        Marker client = bySnippet.get(detail.getString(R.string.client_nohave_pending_invoices) + "/Pulperia La Esquina");

        // Each info window opens its own screen: the invoice a reprint with copy "1", the order by
        // idOrder, the deposit the deposit list, and the client a search by the client's name.
        map[0].clickInfoWindow(invoice);
        Intent reprint = shadowOf(app()).getNextStartedActivity();
        assertEquals(ImprimirActivity.class.getName(), reprint.getComponent().getClassName());
        assertEquals("R01-5", reprint.getStringExtra("idFactura"));
        assertEquals("1", reprint.getStringExtra("copy"));
        map[0].clickInfoWindow(order);
        assertEquals("P-R01-3", shadowOf(app()).getNextStartedActivity().getStringExtra("idOrder"));
        map[0].clickInfoWindow(deposit);
        Intent deposits = shadowOf(app()).getNextStartedActivity();
        assertEquals(DepositosActivity.class.getName(), deposits.getComponent().getClassName());
        assertEquals("list_deposit", deposits.getStringExtra("type"));
        map[0].clickInfoWindow(client);
        Intent search = shadowOf(app()).getNextStartedActivity();
        assertEquals(ClienteActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Pulperia La Esquina", search.getStringExtra("search_criteria"));
    }

    @Test
    public void webBackOfficeOpensTheEndPointAndAnOutdatedVersionSendsToTheStoreInsteadOfStartingTheDay() {
        SessionManager session = login();
        MainActivity main = nextActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_openweb);
        WebviewActivity web = nextActivity(WebviewActivity.class);
        // The back-office menu item loads END_POINT as is into the WebView.
        assertEquals(END_POINT, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        JsonObject status = serverState().getAsJsonObject("status");
        // The server advertises a newer app version; only the status part is replaced.
        status.addProperty("appVersion", "2.0.42");
        JsonObject parts = new JsonObject();
        parts.add("status", status);
        setServer(parts);
        // Drops queued services so runStartedServices below runs only those the GPS check starts.
        while (shadowOf(app()).getNextStartedService() != null) { }
        // The GPS check broadcast is what fetches the status and stores the advertised version in
        // the session.
        new LocationReceiver().onReceive(app(), new Intent("android.action.GPS_CHECK"));
        runStartedServices();
        assertEquals("2.0.42", session.getKeyAppVersion());
        // With an outdated version, "start day" opens only the update screen (no second activity
        // is queued) and the day does not start.
        main.findViewById(R.id.btn_iniciar_dia).performClick();
        UpdateActivity update = nextActivity(UpdateActivity.class);
        assertNull(shadowOf(app()).getNextStartedActivity());
        update.findViewById(R.id.btnUpdateApp).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the store page of this app's package.
        assertEquals("market://details?id=com.britenia.app.sifamcr", store.getDataString());
    }

    @Test
    public void fabToolsLightTheTorchAndOpenCalculatorCalendarAndWhatsApp() {
        startDay();
        shadowOf(app()).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No camera feature and none of the three apps installed: the torch shows a toast, while
        // the calculator and WhatsApp show alerts.
        main.findViewById(R.id.menu_flashlight).performClick();
        assertEquals(main.getString(R.string.yout_device_dont_have_flash), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.menu_calculator).performClick();
        assertEquals(main.getString(R.string.not_found_calculator_app), lastMessage());
        main.findViewById(R.id.menu_whatsapp).performClick();
        assertEquals(main.getString(R.string.whatsapp_app_not_installed), lastMessage());

        // Declaring the camera feature lets the torch open a camera.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main.findViewById(R.id.menu_flashlight).performClick();
        // The screen keeps its camera in a private field named camera, read by reflection to check
        // torch mode and preview, then release on the second tap.
        Camera camera = ReflectionHelpers.getField(main, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        main.findViewById(R.id.menu_flashlight).performClick();
        assertTrue(shadowOf(camera).isReleased());

        // Each app gets a launcher activity, so the buttons can resolve and start it.
        for (String app : new String[]{"com.android.calculator2", "com.google.android.calendar", "com.whatsapp"}) install(app);
        main.findViewById(R.id.menu_calculator).performClick();
        assertEquals("com.android.calculator2", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        main.findViewById(R.id.menu_calendar).performClick();
        assertEquals("com.google.android.calendar", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        main.findViewById(R.id.menu_whatsapp).performClick();
        // The started intent wraps the share intent under EXTRA_INTENT; the inner intent targets
        // WhatsApp's package.
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // Company, route and seller come from the session, and the user's message is empty here.
        assertEquals("Empresa: Distribuidora Demo Central\nRuta asignada: R01\nVendedor: Ana Mora\nMensaje: \n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the logo's dialog; the focused view stands for the one the app's devices focus first. */
    private void openLogoDialog(MainActivity main) {
        View logo = main.findViewById(R.id.ivlogoSifam);
        // The logo is focused before the click; the screen's behaviour for this dialog depends on
        // the current focus.
        shadowOf(main).setCurrentFocus(logo);
        logo.performClick();
        // Lets posted work run so the dialog is shown before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void changePassword(MainActivity main, String old, String fresh, String repeat) {
        shadowOf(main).clickMenuItem(R.id.action_changepassword);
        // The menu item opens the password dialog, which is the latest dialog shown; its three
        // fields are filled before confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.etPasswordNew)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.etPasswordNew2)).setText(repeat);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The message of the alert shown last. */
    private static String lastMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was already dismissed, so a stale message is never read as
        // the current one.
        assertTrue("no dialog shown", dialog.isShowing());
        // The text view with the platform id android.R.id.message holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Installs another app with a launcher screen on the device. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // Installing the package alone is not enough for launch lookups; the activity and its
        // MAIN/LAUNCHER filter below are what let the app find the package's launch screen.
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** The sync alarm LoginActivity armed goes off (its broadcast reaches SyncInformationReceiver). */
    private static void fireSyncAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose saved intent targets SyncInformationReceiver are fired; any other
        // alarm armed by the app stays scheduled.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(SyncInformationReceiver.class.getName()))
                alarms.fireAlarm(alarm);
        // Firing only sends the broadcast; idling the main looper delivers it to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One pending row of each kind the upload sends, written as the app's screens write them. */
    private void pendingRows() {
        // A cash invoice with one product line, fully paid, so its receipt below carries the same
        // id.
        insert(DatabaseContract.FacturasTable.CONTENT_URI, "idfactura", "R01-5", "idcliente", "1001", "idtrabajador", "1",
                "fechafactura", now, "montofactura", "3500", "montopendiente", "0", "fechacancelada", now,
                "fechamodificacion", now, "estado", "Cancelada", "formapago", "Contado", "observaciones", "",
                "longitud", "-84.0833", "latitud", "9.9333", "exactitud", "5", "sincronizada", "0", "consecutivo", "5",
                "fechavencimiento", now);
        insert(DatabaseContract.ProductosFacturaTable.CONTENT_URI, "idfactura", "R01-5", "idproducto", "4",
                "nombreproducto", "Cargador USB-C", "cantidadproducto", "1", "descuentoproducto", "0", "ivaproducto", "13",
                "preciototal", "3500", "precioproducto", "3500");
        insert(DatabaseContract.PedidosTable.CONTENT_URI, "idpedido", "P-R01-3", "idcliente", "1001", "fechapedido", now,
                "montopedido", "25000", "estado", "Pendiente", "formapago", "Contado", "observaciones", "",
                "longitud", "-84.0833", "latitud", "9.9333", "exactitud", "5", "sincronizada", "0", "consecutivo", "3");
        // The cash invoice's own receipt, as InvoiceProcessService writes it.
        insert(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "idrecibo", "R01-5", "formapago", "Contado",
                "montorecibo", "3500", "observacion", "", "fecharecibo", now, "diatrabajo", now.substring(0, 10),
                "longitud", "-84.0833", "latitud", "9.9333", "exactitud", "5", "sincronizada", "0");
        insert(DatabaseContract.DepositosTable.CONTENT_URI, "idbanco", "1", "monto", "5000", "numero", "D-77", "fecha", now,
                "estado", "Pendiente", "latitud", "9.9333", "longitud", "-84.0833", "exactitud", "5", "sincronizada", "0");
        // Moving client 1001 and clearing its sincronizado flag makes it pending for
        // updateGeoCliente.
        ContentValues moved = new ContentValues();
        moved.put("latitud", "10.0001");
        moved.put("longitud", "-84.1001");
        moved.put("sincronizado", "0");
        // The assert guards that client 1001 exists; otherwise the update would change no row and
        // nothing would be pending.
        assertTrue(app().getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI, moved, "idcliente=?", new String[]{"1001"}) > 0);
        insert(DatabaseContract.ActividadUserTable.CONTENT_URI, "idactividad", "2", "idcliente", "1001",
                "logitud", "-84.0833", "latitud", "9.9333", "fechacreacion", now, "observacion", "", "sincronizado", "0");
        // A new client is written once per visit day, 1 and 3, both with the temporary id -777 and
        // sincronizado "2", the flag pendingCount reads as "new client".
        for (String day : new String[]{"1", "3"}) {
            insert(DatabaseContract.ClientesTable.CONTENT_URI, "idcliente", "-777", "idruta", "0", "tipocliente", "Fisico",
                    "nombrecliente", "Soda Nueva", "cedcliente", "109990888", "contactocliente", "Eva", "telefonocliente", "8888-3000",
                    "direccioncliente", "Frente a la plaza", "provinciacliente", "San Jose", "cantoncliente", "San Jose",
                    "distritocliente", "Carmen", "frecuenciacliente", "7", "limitecreditocliente", "0", "diascredito", "0",
                    "fechaingresocliente", now, "verificadocliente", "0", "longitud", "-84.09", "latitud", "9.94",
                    "iddia", day, "nombredia", "0", "userrdt", "0", "idtipopuntocliente", "1", "sincronizado", "2");
        }
        // The notification table spells its flag column "sycn"; "0" marks the row unsent.
        insert(DatabaseContract.NotificacionesEmailTable.CONTENT_URI, "idfactura", "R01-5", "idcliente", "1001",
                "idtipomail", "1", "email", "esquina@client.example", "sycn", "0");
    }

    /** How many of the eight kinds still have a row waiting for upload. */
    private int pendingCount() {
        // signum turns each count into 0 or 1, so the result counts kinds rather than rows: the
        // two -777 rows count once, and the range is 0 to 8.
        return Integer.signum(count(DatabaseContract.FacturasTable.CONTENT_URI, "sincronizada='0'"))
                + Integer.signum(count(DatabaseContract.PedidosTable.CONTENT_URI, "sincronizada='0'"))
                + Integer.signum(count(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "sincronizada='0'"))
                + Integer.signum(count(DatabaseContract.DepositosTable.CONTENT_URI, "sincronizada='0'"))
                + Integer.signum(count(DatabaseContract.ClientesTable.CONTENT_URI, "sincronizado='0'"))
                + Integer.signum(count(DatabaseContract.ActividadUserTable.CONTENT_URI, "sincronizado='0'"))
                + Integer.signum(count(DatabaseContract.ClientesTable.CONTENT_URI, "sincronizado='2'"))
                + Integer.signum(count(DatabaseContract.NotificacionesEmailTable.CONTENT_URI, "sycn='0'"));
    }

    /** The upload methods the server received, in the order each was first called. */
    private List<String> posted() {
        // Gson's JsonObject keeps keys in insertion order, and retainAll keeps the survivors'
        // order, so the list reflects the order in which each method was first posted.
        List<String> out = new ArrayList<>(serverState().getAsJsonObject("posts").keySet());
        out.retainAll(UPLOADS);
        return out;
    }

    /**
     * Arguments alternate column and value; an odd count throws ArrayIndexOutOfBoundsException,
     * and a null insert result fails the test.
     */
    private void insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        assertNotNull(app().getContentResolver().insert(uri, values));
    }

    private int count(Uri uri, String where, String... args) {
        // try-with-resources closes the cursor; the args fill the "?" placeholders of where in
        // order.
        try (Cursor c = app().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }
}
