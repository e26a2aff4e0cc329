/*
 * Robolectric tests drive the post-login main screen through the app's real activities, content
 * provider and session. Each test starts from resetServer in setUp. It then moves the seller into
 * a state, such as logged in or with the day started, through the statically imported support
 * helpers and opens MainActivity. The dashboard is checked by which DASHBOARD buttons are shown,
 * and the drawer by the screen each item starts. Messages are checked by the text of the latest
 * dialog. Launches are read from the application's started-activity queue, so openMain clears that
 * queue before building the screen.
 */
package com.britenia.app.sifamcr;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.britenia.app.sifamcr.activity.CierreDiaActivity;
import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.activity.CodeListActivity;
import com.britenia.app.sifamcr.activity.DepositosActivity;
import com.britenia.app.sifamcr.activity.ExtraProductActivity;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.ImprimirMaterialActivity;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.PedidosActivity;
import com.britenia.app.sifamcr.activity.PhotoActivity;
import com.britenia.app.sifamcr.activity.ReImprimirActivity;
import com.britenia.app.sifamcr.activity.RecibosActivity;
import com.britenia.app.sifamcr.activity.StartDayTabActivity;
import com.britenia.app.sifamcr.broadCastReceiver.LocationReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login, its dashboard and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Every dashboard button the tests check; shownButtons keeps this order, so an expected array
     * must list ids in the same order for assertArrayEquals to pass.
     */
    private static final int[] DASHBOARD = {R.id.btn_iniciar_dia, R.id.btn_main_facturacion, R.id.btn_main_pedidos,
            R.id.btn_main_recibos, R.id.btn_main_cierredia, R.id.btnDepositsLock, R.id.btn_main_error_extra_product};

    @Before
    public void setUp() {
        // Runs before every test, so each scenario begins from resetServer rather than from server
        // data an earlier test changed.
        resetServer();
    }

    /** The dashboard buttons that show, in DASHBOARD order. */
    private static int[] shownButtons(Activity main) {
        // isShown is true only when the view and all its ancestors are visible. For example, right
        // after login only btn_iniciar_dia passes the filter, giving a one-element array.
        return java.util.Arrays.stream(DASHBOARD).filter(id -> main.findViewById(id).isShown()).toArray();
    }

    private static String latestDialogText() {
        // Reads the standard message TextView of the most recent dialog; if no dialog has been
        // shown, getLatestDialog gives nothing to read and the test fails.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static ActivityController<MainActivity> openMain() {
        // Clearing the queue first means a later getNextStartedActivity sees only launches made
        // from this main screen, not ones queued earlier.
        shadowOf(app()).clearNextStartedActivities();
        // setup runs the activity through create, start, resume and visible, so the dashboard is
        // laid out before any button is checked.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void loginLandsOnTheMainScreenWhichOffersOnlyToStartTheDay() {
        SessionManager session = login();
        MainActivity main = nextActivity(MainActivity.class);

        assertNotNull(main.getSupportActionBar());
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Fourteen matches the fourteen rows walked in eachDrawerItemOpensItsScreenOnItsFirstView.
        assertEquals(14, nav.getMenu().size());
        assertEquals(session.getKeyNombretrabajador() + " " + session.getKeyApellidotrabajador(),
                ((TextView) nav.getHeaderView(0).findViewById(R.id.dwr_nameUser)).getText().toString());
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        MaterialViewPager pager = main.findViewById(R.id.materialViewPager);
        assertEquals(2, pager.getViewPager().getAdapter().getCount());
        assertEquals(main.getString(R.string.myRoute_title), pager.getViewPager().getAdapter().getPageTitle(1));

        assertArrayEquals(new int[]{R.id.btn_iniciar_dia}, shownButtons(main));
        // Before the day is started, picking invoicing from the drawer only shows the
        // please-start-day dialog and starts no activity.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_facturacion));
        assertEquals(main.getString(R.string.please_start_day), latestDialogText());
        assertNull(shadowOf(app()).getNextStartedActivity());

        main.findViewById(R.id.btn_iniciar_dia).performClick();
        nextActivity(StartDayTabActivity.class);
    }

    @Test
    public void dashboardFollowsTheDayAndLockFlags() {
        // With the day started, the four sales buttons and the activity log card show, and the
        // start-day button does not.
        SessionManager session = startDay();
        ActivityController<MainActivity> main = openMain();
        assertArrayEquals(new int[]{R.id.btn_main_facturacion, R.id.btn_main_pedidos, R.id.btn_main_recibos,
                R.id.btn_main_cierredia}, shownButtons(main.get()));
        assertTrue(main.get().findViewById(R.id.cardViewLogActivities).isShown());

        // Cash receipts over the seller's limit lock the seller: deposits only.
        ContentValues receipt = new ContentValues();
        // Fills the remaining receipt columns with "1"; the payment form, amount and unsynced flag
        // set next are the values this scenario turns on.
        for (String column : new String[]{"idrecibo", "observacion", "fecharecibo", "diatrabajo", "longitud", "latitud", "exactitud"})
            receipt.put(column, "1");
        receipt.put("formapago", "Contado");
        receipt.put("montorecibo", "600000");
        receipt.put("sincronizada", "0");
        app().getContentResolver().insert(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, receipt);
        // The test relies on the pause and resume cycle to recompute the dashboard from the new
        // receipt.
        main.pause().resume();
        assertArrayEquals(new int[]{R.id.btnDepositsLock}, shownButtons(main.get()));
        // Waits until getKeyNotifyStatus reports true before the server state is changed.
        waitUntil(session::getKeyNotifyStatus);

        // The office unlocks the seller while the cash is still over the limit: sales come back, with a warning.
        JsonArray workers = serverState().getAsJsonArray("workers");
        // setServer receives only the workers array, with the first worker's bloqueo set to
        // Desbloqueado.
        workers.get(0).getAsJsonObject().addProperty("bloqueo", "Desbloqueado");
        JsonObject parts = new JsonObject();
        parts.add("workers", workers);
        setServer(parts);
        // Drains services already queued, so runStartedServices below runs only what the GPS-check
        // broadcast starts.
        while (shadowOf(app()).getNextStartedService() != null) { }
        new LocationReceiver().onReceive(app(), new Intent("android.action.GPS_CHECK"));
        runStartedServices();
        main.pause().resume();
        // The office lock is now off ("0") while the money lock stays on ("1"), and the dialog
        // text covers that combination.
        assertEquals("0", session.getKeyStatusLock());
        assertEquals("1", session.getKeyMoneyLock());
        assertEquals(main.get().getString(R.string.you_limit_money_is_active_but_admin_unlock), latestDialogText());
        assertArrayEquals(new int[]{R.id.btn_main_facturacion, R.id.btn_main_pedidos, R.id.btn_main_recibos,
                R.id.btn_main_cierredia}, shownButtons(main.get()));

        // The extra-product flag takes over the dashboard: only the error button shows, and
        // clicking it starts ExtraProductActivity.
        session.setKeyExtraProduct("1");
        main.pause().resume();
        assertArrayEquals(new int[]{R.id.btn_main_error_extra_product}, shownButtons(main.get()));
        main.get().findViewById(R.id.btn_main_error_extra_product).performClick();
        assertEquals(ExtraProductActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDrawerItemOpensItsScreenOnItsFirstView() {
        startDay();
        MainActivity main = openMain().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Each row holds a drawer item, the activity it must start and a view that must be showing
        // there. Items sharing an activity differ in the expected view: re-printing invoices
        // expects rvRePrint, while re-printing orders and receipts expect tvInformationNull.
        Object[][] items = {
                {R.id.nav_facturacion, FacturarActivity.class, R.id.spinnerListClients},
                {R.id.nav_pedido, PedidosActivity.class, R.id.btn_fac_finishOrder},
                {R.id.nav_recibos, RecibosActivity.class, R.id.rvRecibosList},
                {R.id.nav_deposit, DepositosActivity.class, R.id.btn_agregardeposito},
                {R.id.nav_deposit_list, DepositosActivity.class, R.id.tvInformationNull},
                {R.id.nav_end_day, CierreDiaActivity.class, R.id.webViewPrint},
                {R.id.nav_photo_client, PhotoActivity.class, R.id.rvPhotoGallery},
                {R.id.nav_show_codes, CodeListActivity.class, R.id.rvListProductCodes},
                {R.id.nav_extra_material, ExtraProductActivity.class, R.id.list_product},
                {R.id.nav_my_material, ImprimirMaterialActivity.class, R.id.webViewPrint},
                {R.id.nav_re_print_facturacion, ReImprimirActivity.class, R.id.rvRePrint},
                {R.id.nav_re_print_pedido, ReImprimirActivity.class, R.id.tvInformationNull},
                {R.id.nav_re_print_recibo, ReImprimirActivity.class, R.id.tvInformationNull},
                {R.id.nav_add_client, ClienteActivity.class, R.id.spTipoCliente},
        };
        for (Object[] item : items) {
            main.onNavigationItemSelected(menu.findItem((Integer) item[0]));
            @SuppressWarnings("unchecked")
            Activity screen = nextActivity((Class<Activity>) item[1]);
            waitUntil(() -> true);
            // The message names the failing screen, since one loop checks all fourteen items.
            assertTrue(screen.getLocalClassName() + " shows its first view", screen.findViewById((Integer) item[2]).isShown());
        }
    }
}
