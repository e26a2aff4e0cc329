/*
 * Runs the start-of-day flows against the server state that TestSupport holds, and checks the same
 * facts from three sides: what the screens show, what the app's content provider tables hold, and
 * what the server recorded. Each test resets that state, logs in, and reaches screens through the
 * dashboard. It clicks buttons and answers dialogs, then runs the started services where needed.
 * The expected values are computed from the server state, not hard-coded, wherever the code
 * allows. Requests are read back from the server's per-method posts log by position, so the
 * assertions depend on the order in which the app makes its calls.
 */
package com.britenia.app.sifamcr;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britenia.app.sifamcr.activity.ExtraProductActivity;
import com.britenia.app.sifamcr.activity.LoginActivity;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.StartDayTabActivity;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start of day (preview, codes, accept, reject), extra product, the supervisor's route. */
@RunWith(RobolectricTestRunner.class)
public class StartDayTest {

    /**
     * Base URI for the app's content provider; count and value append a table name to it.
     */
    private static final String PROVIDER = "content://com.britenia.app.sifamcr.contentProvider.SifamContentProvider/";

    @Before
    public void setUp() {
        // Gives every test a fresh server state and an empty posts log, which the position-based
        // lookups such as posts(...).get(2) rely on.
        resetServer();
    }

    /**
     * Logs in with the given user and password "1234". The login counts as done once the session's
     * device token is no longer the string "none"; the positive button of the dialog shown after
     * that is then pressed.
     */
    private static SessionManager loginAs(String user) {
        SessionManager session = device();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_login)).setText(user);
        ((EditText) login.findViewById(R.id.password_login)).setText("1234");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(() -> !session.getKeyDeviceToken().equals("none"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        return session;
    }

    /** Dashboard start-day button -> StartDayTabActivity, with the focus the device gives its first tab. */
    private static StartDayTabActivity openStartDay() {
        // The dashboard is obtained through nextActivity, so the login must already have started
        // it.
        nextActivity(MainActivity.class).findViewById(R.id.btn_iniciar_dia).performClick();
        StartDayTabActivity screen = nextActivity(StartDayTabActivity.class);
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.tabs));
        return screen;
    }

    /** The product lists of a two-tab screen once both are filled, in tab order. */
    private static List<RecyclerView> lists(FragmentActivity activity) {
        List<RecyclerView> lists = new ArrayList<>();
        // The lambda is polled, so it clears the list on each try to avoid piling up duplicates.
        // Fragments with no view, or whose list has no adapter yet, are skipped. Exactly two lists
        // means both tabs are filled.
        waitUntil(() -> {
            lists.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.list_product);
                if (list != null && list.getAdapter() != null) lists.add(list);
            }
            return lists.size() == 2;
        });
        return lists;
    }

    /** "model xquantity" per row, as shown. */
    private static List<String> rows(RecyclerView list) {
        // The list is laid out 4000px tall so that every row gets a bound view holder.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so a
        // longer list would fail at the itemView call.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Builds strings in the form that load produces, for example model "Cargador USB-C"
            // with quantity "5.00" gives "Cargador USB-C x5.00".
            rows.add(((TextView) row.findViewById(R.id.firstLine)).getText() + " x" + ((TextView) row.findViewById(R.id.TextViewCant)).getText());
        }
        return rows;
    }

    /** The worker's load as the preview lists it: products with the flag "1", from the server's own data. */
    private static List<String> load(JsonObject state, String worker, String flag) {
        List<String> rows = new ArrayList<>();
        // Worker ids are 1-based, so worker "1" is index 0 of the workers array. Each carga entry
        // is matched to products by IDProducto, and JsonElement equality compares the values. An
        // entry is kept only when that product's flag field is the string "1". Rows follow carga
        // order, which is the order the screen is expected to show them in.
        for (JsonElement e : state.getAsJsonArray("workers").get(Integer.parseInt(worker) - 1).getAsJsonObject().getAsJsonArray("carga"))
            for (JsonElement p : state.getAsJsonArray("products"))
                if (p.getAsJsonObject().get("IDProducto").equals(e.getAsJsonObject().get("IDProducto")) && p.getAsJsonObject().get(flag).getAsString().equals("1"))
                    rows.add(p.getAsJsonObject().get("modelo").getAsString() + " x" + e.getAsJsonObject().get("cantidad").getAsString());
        return rows;
    }

    /**
     * A null where counts every row of the table; args fill the where clause's ? placeholders.
     */
    private static int count(String table, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(Uri.parse(PROVIDER + table), null, where, args, null)) {
            return c.getCount();
        }
    }

    private static String value(String table, String column, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(Uri.parse(PROVIDER + table), null, where, args, null)) {
            // Only the first matching row is read; if there is no row, the test fails with a
            // message naming the table.
            assertTrue(table + " row missing", c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    private static JsonArray posts(String method) {
        JsonObject posts = serverState().getAsJsonObject("posts");
        // A method the app never called has no key in the posts log, so it yields an empty array
        // and size() is 0 instead of failing.
        return posts.has(method) ? posts.getAsJsonArray(method) : new JsonArray();
    }

    private static JsonObject worker(String id) {
        // Uses the same 1-based id-to-index mapping as load.
        return serverState().getAsJsonArray("workers").get(Integer.parseInt(id) - 1).getAsJsonObject();
    }

    /** Waits for a dialog with that message and returns it. */
    private static Dialog dialogSaying(String message) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(android.R.id.message);
            // The dialog must still be showing, so an earlier dismissed dialog with the same text
            // does not satisfy the wait.
            return text != null && d.isShowing() && message.equals(text.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void previewListsBillableAndOrderableProductsAndAProductsCodes() {
        login();
        StartDayTabActivity screen = openStartDay();
        List<RecyclerView> tabs = lists(screen);
        JsonObject state = serverState();
        // The first tab must list the worker's products flagged facturable and the second those
        // flagged pedido, each as "model xquantity" in carga order.
        assertEquals(load(state, "1", "facturable"), rows(tabs.get(0)));
        assertEquals(load(state, "1", "pedido"), rows(tabs.get(1)));
        // The first product request sent for the preview carries option "0".
        assertEquals("0", posts("productosTrabajadorCall").get(0).getAsJsonObject().get("option").getAsString());

        // Clicking the first row of the first tab opens the code list. The expected row count is
        // the number of CodigosTarjetas entries whose IDProducto matches the one the app sent in
        // verCodigosDetalle.
        tabs.get(0).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CodeListDialogFragment") != null);
        DialogFragment codes = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CodeListDialogFragment");
        RecyclerView list = codes.getDialog().findViewById(R.id.rvListProductCodes);
        JsonObject asked = posts("verCodigosDetalle").get(0).getAsJsonObject();
        int expected = 0;
        for (JsonElement c : state.getAsJsonArray("CodigosTarjetas"))
            if (c.getAsJsonObject().get("IDProducto").equals(asked.get("IDProducto"))) expected++;
        // Requires at least one code, so an empty dialog cannot pass by matching an expected count
        // of zero.
        assertTrue(expected > 0);
        assertEquals(expected, list.getAdapter().getItemCount());
    }

    @Test
    public void startDayIsGatedByAppVersionAndClock() {
        SessionManager session = login();
        MainActivity main = nextActivity(MainActivity.class);
        // With app version "2.0.42" the start-day button leads to UpdateActivity. With "2.0.41" it
        // gets past that check, so the false clock flag is what stops it.
        session.setKeyAppVersion("2.0.42");
        main.findViewById(R.id.btn_iniciar_dia).performClick();
        nextActivity(com.britenia.app.sifamcr.activity.UpdateActivity.class);

        session.setKeyAppVersion("2.0.41");
        session.setKeyStatusTime(false);
        main.findViewById(R.id.btn_iniciar_dia).performClick();
        dialogSaying(main.getString(R.string.error_time_msg));
        // No activity started and no product request made shows that the clock check stops the
        // flow before both navigation and the network call.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, posts("productosTrabajadorCall").size());
    }

    @Test
    public void acceptingTheLoadFillsTheLocalTablesAndStartsTheDay() {
        // The state is read before startDay, so the comparisons use the data as the server held it
        // before the accept changed the worker's stock.
        JsonObject before = serverState();
        SessionManager session = startDay();
        assertEquals("R01", session.getKeyNombreRutaAsignada());

        // what the server holds for route 1 and worker 1 is what the device now holds
        Set<String> clients = new HashSet<>();
        // Each client on route 1 adds one expected local row per entry in its dias array; for
        // example, two day entries give two clientes rows.
        int clientRows = 0, pending = 0, discounts = 0, photos = 0, settings = 0;
        for (JsonElement c : before.getAsJsonArray("clients"))
            if (c.getAsJsonObject().get("idRuta").getAsString().equals("1")) {
                clients.add(c.getAsJsonObject().get("idCliente").getAsString());
                clientRows += c.getAsJsonObject().getAsJsonArray("dias").size();
            }
        // Pending invoices, brand discounts and photos are counted only for clients on route 1,
        // matched by client id.
        for (JsonElement f : before.getAsJsonArray("facturasPendientes")) if (clients.contains(f.getAsJsonObject().get("id_cliente").getAsString())) pending++;
        for (JsonElement d : before.getAsJsonArray("descuentosMarcas")) if (clients.contains(d.getAsJsonObject().get("idCliente").getAsString())) discounts++;
        for (JsonElement f : before.getAsJsonArray("fotos")) if (clients.contains(f.getAsJsonObject().get("idCliente").getAsString())) photos++;
        JsonObject config = before.getAsJsonObject("config");
        // settings is the total number of entries across every array under Configuraciones.
        for (String k : config.getAsJsonObject("Configuraciones").keySet()) settings += config.getAsJsonObject("Configuraciones").getAsJsonArray(k).size();
        String[][] tables = {{"codigostarjetas", "CodigosTarjetas"}, {"codigossim", "CodigosSim"}, {"codigosgeneral", "CodigosGeneral"},
                {"dias", "Dias"}, {"bancos", "Bancos"}, {"actividades", "Actividades"}, {"provincias", "Provincias"}, {"cantones", "Cantones"},
                {"distritos", "Distritos"}, {"tipopuntocliente", "TipoPuntos"}, {"tipoimagen", "TipoImagenes"}};
        // Each pair is a local table and a server key; the key is read from the config object when
        // present there, otherwise from the top level of the state.
        for (String[] t : tables)
            assertEquals(t[0], (config.has(t[1]) ? config : before).getAsJsonArray(t[1]).size(), count(t[0], null));
        assertEquals(clientRows, count("clientes", null));
        assertEquals(0, count("clientes", "visita='1'"));   // owing money is no visit
        assertEquals(pending, count("facturas", null));
        assertEquals(discounts, count("descuentoMarca", null));
        assertEquals(photos, count("registrofoto", null));
        assertEquals(before.getAsJsonArray("listaPrecios").size(), count("listaPrecios", null));
        assertEquals(settings, count("configuraciones", null));
        assertEquals("R01", value("rutatrabajador", "nombreruta", null));
        assertEquals(before.getAsJsonArray("workers").get(0).getAsJsonObject().getAsJsonArray("carga").size(), count("productotrabajador", null));

        // The third product request, at index 2, is the accept: option "1" and a latitude starting
        // with "9.93".
        JsonObject accept = posts("productosTrabajadorCall").get(2).getAsJsonObject();
        assertEquals("1", accept.get("option").getAsString());
        assertTrue(accept.get("latitude").getAsString().startsWith("9.93"));
        assertEquals(1, posts("actualizarUsuario").size());
        // After the accept, the server's stock for worker 1 equals the carga it had before.
        assertEquals(before.getAsJsonArray("workers").get(0).getAsJsonObject().getAsJsonArray("carga"), worker("1").getAsJsonArray("stock"));

        // A fresh dashboard shows billing and hides the start-day button once the day has started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_facturacion).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_iniciar_dia).getVisibility());
    }

    @Test
    public void unreachableServerEndsInTheErrorPathAndTheResetCall() {
        SessionManager session = login();
        StartDayTabActivity screen = openStartDay();
        lists(screen);
        // The endpoint is changed only after the lists are loaded, so the preview succeeds and
        // only the accept hits the unreachable host. Both the session and the service adapter are
        // repointed.
        String nowhere = "http://nowhere.app-host.example/android-api/";
        session.setKeyEndPointSettings(nowhere);
        ServiceAdapter.getInstance().initServiceAdapter(nowhere);

        screen.findViewById(R.id.fab_accept_product).performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // System.err is captured while the services run so the printed trace can be checked for
        // startDayErrorReset. The finally block restores it even if a service throws.
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            runStartedServices();
        } finally {
            System.setErr(err);
        }
        dialogSaying(screen.getString(R.string.error_start_day));
        assertEquals("0", session.getKeyStartDay());
        assertTrue(trace.toString().contains("startDayErrorReset"));
        // A failed start leaves no card code request, a server day state of "pendiente" and no
        // local stock rows.
        assertEquals(0, posts("codigosTarjetasCall").size());
        assertEquals("pendiente", worker("1").get("diaEstado").getAsString());
        assertEquals(0, count("productotrabajador", null));
    }

    @Test
    public void rejectingTheLoadClosesTheScreenWithoutStartingTheDay() {
        SessionManager session = login();
        StartDayTabActivity screen = openStartDay();
        lists(screen);
        // The load is read before rejecting so it can be compared with what the server stores
        // under rechazada.
        JsonArray load = worker("1").getAsJsonArray("carga");
        screen.findViewById(R.id.fab_reject_product).performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        dialogSaying(screen.getString(R.string.reject_product_message));
        // The first positive button confirms the rejection; this second one answers the message
        // dialog, after which the screen is finishing.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // The reject is the third product request and carries option "2".
        assertEquals("2", posts("productosTrabajadorCall").get(2).getAsJsonObject().get("option").getAsString());
        assertEquals(load, worker("1").getAsJsonArray("rechazada"));
        assertEquals("0", session.getKeyStartDay());
    }

    private static ExtraProductActivity openExtraProduct() {
        startDay();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Earlier started activities are dropped so that nextActivity returns the
        // ExtraProductActivity started by the menu item.
        shadowOf(app()).clearNextStartedActivities();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_extra_material));
        return nextActivity(ExtraProductActivity.class);
    }

    @Test
    public void extraProductShowsTheLocalStockAndTheServersExtraPart() {
        ExtraProductActivity screen = openExtraProduct();
        List<RecyclerView> tabs = lists(screen);
        // The first tab has one row per local stock row; the second lists the server's extra part.
        assertEquals(count("productotrabajador", null), tabs.get(0).getAdapter().getItemCount());
        assertEquals(List.of("Tarjeta prepago 5000 x2.00", "Cargador USB-C x5.00"), rows(tabs.get(1)));
        // Loading the extra part is the fourth product request and carries option "4".
        assertEquals("4", posts("productosTrabajadorCall").get(3).getAsJsonObject().get("option").getAsString());
    }

    @Test
    public void acceptingTheExtraProductAddsItToTheLocalStock() {
        SessionManager session = new SessionManager(app());
        ExtraProductActivity screen = openExtraProduct();
        lists(screen);
        // The extra-product flag is set to "1" before accepting and is expected back at "0"
        // afterwards.
        session.setKeyExtraProduct("1");
        screen.findViewById(R.id.fab_accept_product).performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, runStartedServices());
        dialogSaying(screen.getString(R.string.load_extra_complete_product));
        assertEquals("0", session.getKeyExtraProduct());
        // Products 1 and 4 take the extra quantities 2.00 and 5.00 shown in the second tab;
        // product 2, which had none, keeps "0.00".
        assertEquals("7", value("productotrabajador", "cantidad", "idproducto=?", "1"));
        assertEquals("2.00", value("productotrabajador", "cantidadextra", "idproducto=?", "1"));
        assertEquals("5.00", value("productotrabajador", "cantidadextra", "idproducto=?", "4"));
        assertEquals("0.00", value("productotrabajador", "cantidadextra", "idproducto=?", "2"));
        // The server's extra array is emptied and exactly one notification is posted.
        assertEquals(0, worker("1").getAsJsonArray("extra").size());
        assertEquals(1, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void supervisorPicksAndLoadsARoute() {
        // Accepting the start day as the supervisor sets the supervisor-route flag instead of
        // loading a route.
        SessionManager session = loginAs("supervisor");
        StartDayTabActivity screen = openStartDay();
        lists(screen);
        screen.findViewById(R.id.fab_accept_product).performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();
        assertTrue(session.getKeyIsSupervisorRoute());

        // with no route to supervise, the server's message shows and there is nothing to confirm
        JsonArray routes = serverState().getAsJsonArray("routes");
        JsonObject parts = new JsonObject();
        // The routes are deep-copied so that emptying supervisa on the second route leaves the
        // original array intact for the restore below.
        parts.add("routes", routes.deepCopy());
        parts.getAsJsonArray("routes").get(1).getAsJsonObject().add("supervisa", new JsonArray());
        setServer(parts);
        // A fresh dashboard opens SupervisorDialogFragment. Once its progress bar is gone, the
        // message is shown and the confirm button stays hidden.
        Dialog none = ((DialogFragment) Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("SupervisorDialogFragment")).getDialog();
        waitUntil(() -> none.findViewById(R.id.pbarLoadRoutes).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvMsgRoutes).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.btnConfirmRoute).getVisibility());
        // Restores the original routes so the next dashboard finds a route to supervise.
        parts.add("routes", routes);
        setServer(parts);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment supervisor = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SupervisorDialogFragment");
        assertNotNull(supervisor);
        Dialog dialog = supervisor.getDialog();
        // Waits until the assigned worker's name has been filled in; the route info request asked
        // for idRuta "1".
        waitUntil(() -> ((TextView) dialog.findViewById(R.id.tvNameWorker)).getText().toString().equals("Ana Mora"));
        assertEquals("1", posts("infoRutaAsignadaCall").get(0).getAsJsonObject().get("idRuta").getAsString());

        dialog.findViewById(R.id.btnConfirmRoute).performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts exactly one service, which marks the supervisor route as loaded and
        // closes the dialog.
        assertEquals(1, runStartedServices());
        assertTrue(session.getKeySupervisorRouteLoaded());
        assertFalse(dialog.isShowing());
        assertEquals("1", posts("rutaTrabajadorSupervisorCall").get(0).getAsJsonObject().get("idRuta").getAsString());
        // Every local client belongs to route 1. Client 1002 uses price list 2, client 1001 has
        // one photo, worker 1 has two invoices, and no client is marked visited.
        assertEquals(0, count("clientes", "idruta<>1"));
        assertTrue(count("clientes", "idcliente=? AND idListaPrecio=?", "1002", "2") > 0);
        assertEquals(1, count("registrofoto", "idcliente=?", "1001"));
        assertEquals(2, count("facturas", "idtrabajador=?", "1"));
        assertEquals(0, count("clientes", "visita='1'"));
        assertEquals("R02", value("rutatrabajador", "nombreruta", null));
    }
}
