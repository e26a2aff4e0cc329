/*
 * Robolectric tests of the client screens: searching from the main screen, the client file and the
 * buttons that open its jobs, the new-client form with its checks and server answer, setting a
 * client's location, refreshing a client from the server, the history popup on the invoice screen,
 * and the two-level activity report dialog. Helpers build the screens through real clicks and wait
 * for their asynchronous loads, then the tests check the views, the dialogs, the content provider
 * rows and the posts recorded in the server state. GPS fixes are fed to FusedLocationSingleton
 * directly. Every test calls resetServer() first, and most call startDay() before they open a
 * screen.
 */
package com.britenia.app.sifamcr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.PedidosActivity;
import com.britenia.app.sifamcr.activity.PhotoActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Client search, client file, new client, location, refresh, history popup, visit and activity reports. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    @Before
    public void setUp() {
        resetServer();
    }

    /** The GPS reports a fix (the app's location singleton may still listen to an earlier test's manager). */
    private void fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        // Calling the singleton's listener directly makes the fix its last known location whatever
        // manager it listens to, so later clicks that read the position see these coordinates.
        FusedLocationSingleton.getInstance().onLocationChanged(l);
    }

    /** Types a search on the main screen and waits for ClienteActivity's list. */
    private ClienteActivity search(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the activities started while MainActivity was set up, so nextActivity returns the
        // one the search opens.
        shadowOf(app()).clearNextStartedActivities();
        ((MaterialSearchView) main.findViewById(R.id.search_view)).setQuery(text, true);
        ClienteActivity clients = nextActivity(ClienteActivity.class);
        // The list loads asynchronously, and the progress bar going to GONE is the signal that the
        // adapter holds the results.
        waitUntil(() -> clients.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return clients;
    }

    /** Searches a client and opens its file from the first result. */
    private ClienteActivity clientFile(String text) {
        ClienteActivity clients = search(text);
        RecyclerView list = clients.findViewById(R.id.rvListClient);
        // A RecyclerView creates view holders only after measure and layout; without these two
        // calls findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the main looper so the fragment transaction that the click starts is committed
        // before the tag lookup.
        idle();
        assertNotNull(clients.getSupportFragmentManager().findFragmentByTag("clientInformationFragment"));
        return clients;
    }

    private Cursor rows(String idCliente) {
        return app().getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "idcliente=?", new String[]{idCliente}, null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheRouteClientsMatchingNameOrCode() {
        startDay();
        RecyclerView byName = search("central").findViewById(R.id.rvListClient);
        // "central" matches a name and "PDV-1003" a code, each giving one row, while "Ferreteria"
        // gives none and makes the empty-result message visible.
        assertEquals(1, byName.getAdapter().getItemCount());

        ClienteActivity byCode = search("PDV-1003");
        assertEquals(1, ((RecyclerView) byCode.findViewById(R.id.rvListClient)).getAdapter().getItemCount());

        ClienteActivity none = search("Ferreteria");
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rvListClient)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvInformationNull).getVisibility());
    }

    @Test
    public void clientFileShowsTheClientItsPendingInvoicesAndOpensItsJobs() {
        startDay();
        ClienteActivity file = clientFile("central");
        assertEquals("Super Central", text(file, R.id.etNombreCliente));
        assertEquals("3101222222", text(file, R.id.etCedCliente));
        // The id label carries a leading space before the client number, and the assertion depends
        // on that exact text.
        assertEquals(" 1002", text(file, R.id.tvClientID));
        RecyclerView invoices = file.findViewById(R.id.rvFacturasPendientes);
        assertEquals(1, invoices.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, file.findViewById(R.id.ivLocationClient).getVisibility());
        // The location icon is visible and the geolocation text is hidden, which is how the file
        // shows this client.
        assertEquals(View.GONE, file.findViewById(R.id.tvGeoLocationClient).getVisibility());

        Class<?>[] screens = {FacturarActivity.class, PedidosActivity.class, PhotoActivity.class};
        int[] buttons = {R.id.btn_facturar, R.id.btn_pedido, R.id.btReportPhotoClient};
        // Each button in buttons must open the screen at the same index in screens, and each
        // passes the client id "1002" as the id_client extra.
        for (int i = 0; i < buttons.length; i++) {
            file.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("1002", next.getStringExtra("id_client"));
        }
        file.findViewById(R.id.btReportActivitiesClient).performClick();
        idle();
        // The activities report button opens a dialog fragment instead of an activity, so it is
        // looked up by its tag.
        assertNotNull(file.getSupportFragmentManager().findFragmentByTag("ReportActivityDialogFragment"));
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Opens the add-client form and fills every field of a new natural-person client visiting on Tuesday and Friday. */
    private ClienteActivity newClientForm() {
        // Empties the queue of started services, so the later run or peek sees only the service
        // that saving the client starts.
        while (shadowOf(app()).getNextStartedService() != null) { }
        ClienteActivity form = Robolectric.buildActivity(ClienteActivity.class).setup().get();
        // Runs the main looper so the spinner and the other views the form fills in asynchronously
        // are ready before they are set.
        idle();
        ((Spinner) form.findViewById(R.id.spTipoCliente)).setSelection(0);
        type(form, R.id.etCedCliente, "1-1456-0789");
        type(form, R.id.etNombreCliente, "Soda María");
        type(form, R.id.etContacto, "María Vega");
        type(form, R.id.etTelefono, "8888-3004");
        type(form, R.id.etDireccion, "Costado sur de la escuela");
        type(form, R.id.etBarrio, "San Pedro");
        type(form, R.id.etEmail, "soda@client.example");
        type(form, R.id.etBirthday, "5/3/1988");
        int[] days = {R.id.lunes, R.id.martes, R.id.miercoles, R.id.jueves, R.id.viernes, R.id.sabado, R.id.domingo};
        for (int day : days) {
            ((CheckBox) form.findViewById(day)).setChecked(day == R.id.martes || day == R.id.viernes);
        }
        return form;
    }

    @Test
    public void newClientIsStoredPerVisitDayPostedAndTakesTheServerId() {
        startDay();
        ClienteActivity form = newClientForm();
        ((RadioButton) form.findViewById(R.id.radio_no_geo)).setChecked(true);
        form.findViewById(R.id.ivLocationClient).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 9.9501).putExtra("longitude", -84.0502));
        form.findViewById(R.id.btn_agregarcliente).performClick();
        // Saving starts one service, and running it performs the post whose record is read below.
        assertEquals(1, runStartedServices());

        JsonObject post = serverState().getAsJsonObject("posts").getAsJsonArray("agregarClienteCall").get(0).getAsJsonObject();
        assertEquals("SUCCESS", post.get("_status").getAsString());
        assertEquals("9.9501", post.get("latitudCliente").getAsString());
        assertEquals(2, post.getAsJsonArray("Dias").size());
        String serverId = null;
        // The server gives the new client its own idCliente; the loop finds it by cédula so the
        // local rows can be compared with it.
        for (JsonElement e : serverState().getAsJsonArray("clients")) {
            if (e.getAsJsonObject().get("cedCliente").getAsString().equals("1-1456-0789")) serverId = e.getAsJsonObject().get("idCliente").getAsString();
        }
        // Rows are sorted by iddia, so the first is Tuesday and the second Friday: martes is the
        // second entry of the days array and gets iddia 2, viernes the fifth and gets 5.
        try (Cursor c = app().getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "cedcliente=?", new String[]{"1-1456-0789"}, "iddia")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(serverId, c.getString(c.getColumnIndexOrThrow("idcliente")));
            assertEquals("1", c.getString(c.getColumnIndexOrThrow("sincronizado")));
            // The stored name is upper-cased with the accent dropped, so "Soda María" becomes
            // "SODA MARIA".
            assertEquals("SODA MARIA", c.getString(c.getColumnIndexOrThrow("nombrecliente")));
            assertEquals("2", c.getString(c.getColumnIndexOrThrow("iddia")));
            c.moveToNext();
            assertEquals("5", c.getString(c.getColumnIndexOrThrow("iddia")));
        }
        assertEquals(app().getString(R.string.added_client_and_sync), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        // After success the form is emptied for the next client, so the name field reads "".
        assertEquals("", text(form, R.id.etNombreCliente));
    }

    @Test
    public void serverRefusalOfAKnownIdDropsTheClientPlacedAtTheLastFix() {
        startDay();
        ClienteActivity form = newClientForm();
        type(form, R.id.etCedCliente, "102340567");
        // radio_yes_geo takes this last fix as the client's position, and the post below carries
        // its latitude 9.9611.
        fix(9.9611, -84.0711);
        ((RadioButton) form.findViewById(R.id.radio_yes_geo)).setChecked(true);
        form.findViewById(R.id.btn_agregarcliente).performClick();
        assertEquals(1, runStartedServices());

        JsonObject post = serverState().getAsJsonObject("posts").getAsJsonArray("agregarClienteCall").get(0).getAsJsonObject();
        assertEquals("9.9611", post.get("latitudCliente").getAsString());
        // The dialog's text only has to contain the server's _msg, so the app may add its own
        // words around it.
        assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).contains(post.get("_msg").getAsString()));
        try (Cursor c = app().getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "cedcliente=?", new String[]{"102340567"}, null)) {
            // Three rows carry this id number after the refusal, which is not the two rows that
            // the form's Tuesday and Friday would give.
            assertEquals(3, c.getCount());
        }
    }

    @Test
    public void formRefusesAWrongIdLengthOrAMissingField() {
        startDay();
        ClienteActivity form = newClientForm();
        ((Spinner) form.findViewById(R.id.spTipoCliente)).setSelection(1);
        form.findViewById(R.id.btn_agregarcliente).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.etCedCliente)).getError());

        ((Spinner) form.findViewById(R.id.spTipoCliente)).setSelection(0);
        type(form, R.id.etBarrio, "");
        form.findViewById(R.id.btn_agregarcliente).performClick();
        // With type 0 back, the cédula is accepted and only the emptied barrio field is flagged;
        // nothing is posted in either case.
        assertNull(((EditText) form.findViewById(R.id.etCedCliente)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.etBarrio)).getError());
        assertNull(shadowOf(app()).peekNextStartedService());
        assertFalse(serverState().getAsJsonObject("posts").has("agregarClienteCall"));
    }

    @Test
    public void configurationCanBlockClientCreation() {
        JsonObject config = serverState().getAsJsonObject("config");
        for (JsonElement e : config.getAsJsonObject("Configuraciones").getAsJsonArray("General")) {
            // Sets the "Clientes" entry of the General settings to "0", and setServer publishes
            // the change before startDay loads the settings.
            if (e.getAsJsonObject().get("tipoValor").getAsString().equals("Clientes")) e.getAsJsonObject().addProperty("valor", "0");
        }
        JsonObject parts = new JsonObject();
        parts.add("config", config);
        setServer(parts);
        startDay();
        ClienteActivity blocked = newClientForm();
        String refused = app().getString(R.string.company_not_allow_create_clients);
        // Opening the form already shows the refusal; once it is dismissed, pressing save shows it
        // again and starts no service.
        assertEquals(refused, text(ShadowDialog.getLatestDialog(), android.R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        blocked.findViewById(R.id.btn_agregarcliente).performClick();
        assertEquals(refused, text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertNull(shadowOf(app()).peekNextStartedService());
        assertFalse(serverState().getAsJsonObject("posts").has("agregarClienteCall"));
    }

    private void assertLocation(String idCliente, double latitude, double longitude) {
        try (Cursor c = rows(idCliente)) {
            // The client has seven rows, and each must carry the new coordinates (within 1e-9)
            // with sincronizado "0", which marks them for upload.
            assertEquals(7, c.getCount());
            while (c.moveToNext()) {
                assertEquals(latitude, Double.parseDouble(c.getString(c.getColumnIndexOrThrow("latitud"))), 1e-9);
                assertEquals(longitude, Double.parseDouble(c.getString(c.getColumnIndexOrThrow("longitud"))), 1e-9);
                assertEquals("0", c.getString(c.getColumnIndexOrThrow("sincronizado")));
            }
        }
    }

    @Test
    public void clientLocationFromThePickerOrFromTheLastFixOfflineIsMarkedForUpload() {
        startDay();
        ClienteActivity file = clientFile("esquina");
        file.findViewById(R.id.ivLocationClient).performClick();
        Intent picker = shadowOf(file).getNextStartedActivityForResult().intent;
        // The location icon must start the Places picker; the test then returns coordinates in the
        // extras it reads.
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        shadowOf(file).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 9.9401).putExtra("longitude", -84.0902));
        assertLocation("1001", 9.9401, -84.0902);

        // Removes every network from the shadow ConnectivityManager, so the offline menu path runs
        // and takes the last GPS fix.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        fix(9.9361, -84.0822);
        assertTrue(shadowOf(file).clickMenuItem(R.id.menu_gps_offline));
        assertLocation("1001", 9.9361, -84.0822);
        assertEquals(app().getString(R.string.geo_location_client_offline_success), text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void refreshReplacesTheClientRowsWithTheServerOnes() {
        startDay();
        JsonArray clients = serverState().getAsJsonArray("clients");
        for (JsonElement e : clients) {
            JsonObject c = e.getAsJsonObject();
            // Only client 1002 is changed: a new phone and visit days "2" and "4".
            if (!c.get("idCliente").getAsString().equals("1002")) continue;
            c.addProperty("telefonoCliente", "8888-9999");
            JsonArray days = new JsonArray();
            days.add("2");
            days.add("4");
            c.add("dias", days);
        }
        JsonObject parts = new JsonObject();
        parts.add("clients", clients);
        setServer(parts);

        ClienteActivity file = clientFile("central");
        // Before the refresh the file still shows the old visit days, with Monday checked.
        assertTrue(((CheckBox) file.findViewById(R.id.lunes)).isChecked());
        assertTrue(shadowOf(file).clickMenuItem(R.id.menu_refresh_client));
        // The refresh is asynchronous; the new phone number in the field marks the end of it.
        waitUntil(() -> text(file, R.id.etTelefono).equals("8888-9999"));
        try (Cursor c = app().getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "idcliente=?", new String[]{"1002"}, "iddia")) {
            // The two server days give two rows, ordered 2 then 4, and the email and secuencia
            // that the server did not change are kept.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("2", c.getString(c.getColumnIndexOrThrow("iddia")));
            assertEquals("8888-9999", c.getString(c.getColumnIndexOrThrow("telefonocliente")));
            assertEquals("central@client.example", c.getString(c.getColumnIndexOrThrow("email")));
            assertEquals("2", c.getString(c.getColumnIndexOrThrow("secuencia")));
        }
        assertFalse(((CheckBox) file.findViewById(R.id.lunes)).isChecked());
        // Day 4 is Thursday in the same numbering, so jueves is checked and lunes cleared.
        assertTrue(((CheckBox) file.findViewById(R.id.jueves)).isChecked());
    }

    @Test
    public void pickingAClientWithPendingInvoicesToInvoiceShowsItsHistory() {
        JsonArray invoices = serverState().getAsJsonArray("facturasPendientes");
        JsonObject model = invoices.get(0).getAsJsonObject();
        // Adds eleven copies of the first pending invoice, numbered R01-71 to R01-81 with later
        // dates each, so the client has more pending invoices than the popup lists.
        for (int i = 1; i <= 11; i++) {
            JsonObject f = model.deepCopy();
            f.addProperty("id_factura", "R01-" + (70 + i));
            f.addProperty("fecha_factura", String.format("2024-02-%02d 09:00:00", i));
            invoices.add(f);
        }
        JsonArray orders = new JsonArray();
        JsonObject order = new JsonObject();
        order.addProperty("id_pedido", "R01-P-7");
        order.addProperty("id_cliente", "1002");
        order.addProperty("monto_pedido", "25000");
        order.addProperty("fecha_pedido", "2024-02-20 10:00:00");
        order.addProperty("estado_pedido", "Pendiente");
        orders.add(order);
        JsonObject parts = new JsonObject();
        parts.add("facturasPendientes", invoices);
        parts.add("pedidos", orders);
        setServer(parts);
        // setServer runs before startDay, so the day's data that startDay loads already has these
        // invoices and the order.
        startDay();

        clientFile("central").findViewById(R.id.btn_facturar).performClick();
        FacturarActivity screen = nextActivity(FacturarActivity.class);
        idle();
        DialogFragment history = (DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("HistoryClientDialogFragment");
        Dialog popup = history.getDialog();
        assertEquals("Super Central", text(popup, R.id.tvClientNameDialog));
        waitUntil(() -> popup.findViewById(R.id.content_ultimo_pedido).getVisibility() == View.VISIBLE);
        // The last invoice shown is R01-81, the copy with the latest date, and the last order is
        // R01-P-7.
        assertEquals("R01-81", text(popup, R.id.tvItemFactura));
        assertEquals("R01-P-7", text(popup, R.id.tvItemPedido));
        RecyclerView pending = popup.findViewById(R.id.rvFacturasPendientes);
        waitUntil(() -> pending.getAdapter() != null);
        // The list is capped at 10 rows, and the more-invoices notice says that there are others.
        assertEquals(10, pending.getAdapter().getItemCount());
        assertEquals(app().getString(R.string.more_invoices_pending), text(popup, R.id.tvAlertMoreInvoices));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The report dialog shown last by the screen, with its activity choices loaded. */
    private static AlertDialog reportDialog(FragmentActivity screen) {
        // Runs the main looper so the dialog fragment is shown and its first spinner is filled
        // before the caller reads it.
        idle();
        DialogFragment report = (DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("ReportActivityDialogFragment");
        return (AlertDialog) report.getDialog();
    }

    /** The activity names a level of the report dialog offers, placeholder first. */
    private static List<String> choices(Dialog report, int level) {
        Spinner spinner = report.findViewById(level);
        List<String> names = new ArrayList<>();
        // isShown stops the loop at once for a hidden level, so a level that is not shown gives an
        // empty list and not the adapter's rows.
        for (int i = 0; spinner.isShown() && i < spinner.getCount(); i++) {
            Cursor c = (Cursor) spinner.getItemAtPosition(i);
            names.add(c.getString(c.getColumnIndexOrThrow("nombreactividad")));
        }
        return names;
    }

    private static void choose(Dialog report, int level, int position) {
        ((Spinner) report.findViewById(level)).setSelection(position);
        // Idles after the choice so the next level, which depends on it, is filled before it is
        // read.
        idle();
    }

    private static Cursor reported() {
        return app().getContentResolver().query(DatabaseContract.ActividadUserTable.CONTENT_URI, null, "sincronizado=?", new String[]{"0"}, null);
    }

    @Test
    public void visitReportOffersOnSiteReasonsWithin40mAndMarksTheClientVisited() {
        startDay();
        ClienteActivity file = clientFile("esquina");
        // Fix for the far case: the dialog offers "Visita fuera del punto" and is closed with its
        // negative button.
        fix(9.9343, -84.0833);
        file.findViewById(R.id.btReportActivitiesClient).performClick();
        AlertDialog far = reportDialog(file);
        assertEquals("Visita fuera del punto", choices(far, R.id.spActivityLevel1).get(1));
        far.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // 0.0008 degrees of latitude south of the previous fix; here the dialog offers only the
        // placeholder and "Visita sin venta".
        fix(9.9335, -84.0833);
        file.findViewById(R.id.btReportActivitiesClient).performClick();
        AlertDialog near = reportDialog(file);
        assertEquals(2, choices(near, R.id.spActivityLevel1).size());
        assertEquals("Visita sin venta", choices(near, R.id.spActivityLevel1).get(1));
        // Pressing positive with no level-1 choice must not save; the same holds after level 1 is
        // chosen while level 2 is left on its placeholder.
        near.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(near, R.id.spActivityLevel1, 1);
        assertEquals(3, choices(near, R.id.spActivityLevel2).size());
        near.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog is still showing and no unsynced activity exists, so an incomplete choice is
        // refused without saving.
        assertTrue(near.isShowing());
        try (Cursor c = reported()) {
            assertEquals(0, c.getCount());
        }

        // Position 2 of level 2 is saved as idactividad "3", with the client and the observation
        // typed.
        choose(near, R.id.spActivityLevel2, 2);
        ((EditText) near.findViewById(R.id.etObservationActivity)).setText("Sin efectivo hoy");
        near.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(near.isShowing());
        try (Cursor c = reported()) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            assertEquals("3", c.getString(c.getColumnIndexOrThrow("idactividad")));
            assertEquals("1001", c.getString(c.getColumnIndexOrThrow("idcliente")));
            assertEquals("Sin efectivo hoy", c.getString(c.getColumnIndexOrThrow("observacion")));
        }
        // After the report, every row of client 1001 has visita "1".
        try (Cursor c = rows("1001")) {
            while (c.moveToNext()) assertEquals("1", c.getString(c.getColumnIndexOrThrow("visita")));
        }
    }

    @Test
    public void mainButtonReportsAnActivityWithoutClient() {
        startDay();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fix(9.95, -84.1);
        // The report button of the main screen has no client, so the row below is saved with
        // idcliente "0" and the latitude of the last fix, 9.95.
        main.findViewById(R.id.menu_reportactivity).performClick();
        AlertDialog report = reportDialog(main);
        assertEquals("Gestion comercial", choices(report, R.id.spActivityLevel1).get(1));
        choose(report, R.id.spActivityLevel1, 1);
        choose(report, R.id.spActivityLevel2, 1);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try (Cursor c = reported()) {
            assertTrue(c.moveToFirst());
            assertEquals("5", c.getString(c.getColumnIndexOrThrow("idactividad")));
            assertEquals("0", c.getString(c.getColumnIndexOrThrow("idcliente")));
            assertEquals(9.95, c.getDouble(c.getColumnIndexOrThrow("latitud")), 1e-9);
        }
    }
}
