/*
 * Drives the app's receipt, deposit, main-screen and day-close activities under Robolectric
 * against a simulated server whose data the tests read and edit as JSON through the shared
 * test-support helpers. Each test resets that server and changes one part of its data with
 * serverPart. It then starts the day and clicks and types into real activities. Checks cover
 * content provider rows, session flags, dialogs, started activities and services, and the posts
 * the server recorded. The helpers lay out lists so their row holders exist, and they run started
 * services or wait on conditions so that background work finishes before any assertion reads its
 * result.
 */
package com.britenia.app.sifamcr;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britenia.app.sifamcr.activity.CierreDiaActivity;
import com.britenia.app.sifamcr.activity.DepositosActivity;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.RecibosActivity;
import com.britenia.app.sifamcr.broadCastReceiver.SyncInformationReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.fragments.DepositListFragment;
import com.britenia.app.sifamcr.fragments.RecibosListFragment;
import com.britenia.app.sifamcr.service.PrinterManagerService;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Collect on invoices, record and list deposits, the money lock, close the day. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsDepositsCloseTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's serverPart edits are made on top of a fresh
        // resetServer call rather than on what an earlier test left behind.
        resetServer();
    }

    /** Replaces one top-level part of the server's data, edited by the caller. */
    private static void serverPart(String name, com.google.gson.JsonElement value) {
        // The object carries only the named key, and the value given stands for that whole part.
        // Callers therefore read the part from serverState, change it in place and pass all of it
        // back.
        JsonObject parts = new JsonObject();
        parts.add(name, value);
        setServer(parts);
    }

    /** Sets the seller's cash ceiling on the server (read at login). */
    private static void cashCeiling(String amount) {
        // Only the first entry of workers gets the ceiling, stored as a string property; with
        // 10000 the refusal dialog at the receipt form ends in ":10000.0".
        JsonArray workers = serverState().getAsJsonArray("workers");
        workers.get(0).getAsJsonObject().addProperty("cant_max_efect", amount);
        serverPart("workers", workers);
    }

    /** Adds an unpaid invoice of today to the route's pending invoices on the server. */
    private static void pendingInvoiceOfToday(String id, String form) {
        JsonArray pending = serverState().getAsJsonArray("facturasPendientes");
        // The first pending invoice is deep-copied as a template, so the new entry keeps that
        // invoice's other fields while the original entry is left unchanged.
        JsonObject invoice = pending.get(0).getAsJsonObject().deepCopy();
        invoice.addProperty("id_factura", id);
        invoice.addProperty("id_cliente", "1001");
        invoice.addProperty("forma_pago", form);
        // Stamping the current date and time is what puts the invoice in the today tab; the first
        // test expects it there as the only row.
        invoice.addProperty("fecha_factura", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        pending.add(invoice);
        serverPart("facturasPendientes", pending);
    }

    /**
     * Returns how many rows match; a null where with no args counts the whole table, as the
     * deposit test does to prove nothing was stored.
     */
    private static int count(Uri table, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(table, null, where, args, null)) {
            return c.getCount();
        }
    }

    private static String value(Uri table, String column, String where, String... args) {
        // Sorting by _id descending makes this read the newest matching row, and the assertion
        // fails the test when nothing matches instead of returning null.
        try (Cursor c = app().getContentResolver().query(table, null, where, args, "_id DESC")) {
            assertTrue("no row in " + table, c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    private static String dialogText() {
        // Reads the message view of the most recent dialog, so a call made after a second dialog
        // opens sees only the second one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A RecyclerView that is never measured and laid out binds no row holders, and rowText
        // would then get null from findViewHolderForAdapterPosition. The fixed 480 by up to 4000
        // pixel box gives room for every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Throws a NullPointerException when the position has no bound holder, for example an
        // index past the laid-out rows.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The receipts list of one tab (0 today, 1 all). */
    private static RecyclerView receiptsTab(RecibosActivity activity, int tab) {
        // Tabs are told apart by getTab on each RecibosListFragment rather than by their order in
        // the fragment manager.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof RecibosListFragment && ((RecibosListFragment) f).getTab() == tab)
                return list(f.getView(), R.id.rvRecibosList);
        throw new AssertionError("no tab " + tab);
    }

    /** Picks the invoice in the all-invoices tab and submits a receipt; returns the form's screen. */
    private RecibosActivity submitReceipt(String invoice, String amount) {
        // setup() takes the activity through create, start and resume, so its fragments and lists
        // exist before the search.
        RecibosActivity activity = Robolectric.buildActivity(RecibosActivity.class).setup().get();
        RecyclerView all = receiptsTab(activity, 1);
        // A row is clicked when its number text ends in a space and the invoice id, so "R01-90"
        // matches "… R01-90" but not a longer id that merely ends with the same characters.
        for (int i = 0; i < all.getAdapter().getItemCount(); i++)
            if (rowText(all, i, R.id.tvInvoiceNumber).endsWith(" " + invoice))
                all.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Idling the main looper lets the work posted by the row click run, so the amount field
        // belongs to the chosen invoice before it is filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etAmountToPay)).setText(amount);
        activity.findViewById(R.id.btCreateReceipt).performClick();
        return activity;
    }

    /** A receipt in cash through the receipts screen, run to its end. */
    private void collect(String invoice, String amount) {
        // The form activity is not kept; the test instead waits for the receipt's service start,
        // runs it, and requires exactly one service, so a second start would fail here.
        submitReceipt(invoice, amount);
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals(1, runStartedServices());
    }

    private DepositosActivity submitDeposit(String number, String amount) {
        // The "add_deposit" extra opens the entry form; "list_deposit" in the list test opens the
        // list of stored deposits instead.
        return fillDeposit(Robolectric.buildActivity(DepositosActivity.class,
                new Intent(app(), DepositosActivity.class).putExtra("type", "add_deposit")).setup().get(), number, amount);
    }

    private static DepositosActivity fillDeposit(DepositosActivity activity, String number, String amount) {
        ((EditText) activity.findViewById(R.id.etDepositNumber)).setText(number);
        ((EditText) activity.findViewById(R.id.etAmountDeposit)).setText(amount);
        activity.findViewById(R.id.btn_agregardeposito).performClick();
        // Idling after the click lets posted work such as the form-to-list switch happen before
        // the caller inspects the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** The periodic upload, as its alarm starts it. */
    private void syncNow() {
        // Calls the receiver directly in place of waiting for its alarm, then runs whatever
        // services it started so the upload is done on return.
        new SyncInformationReceiver().onReceive(app(), new Intent(app(), SyncInformationReceiver.class));
        runStartedServices();
    }

    @Test
    public void collectOnAnInvoiceWritesTheReceiptAndOpensItsPrint() {
        cashCeiling("10000");
        pendingInvoiceOfToday("R01-95", "Credito");
        startDay();
        RecibosActivity list = Robolectric.buildActivity(RecibosActivity.class).setup().get();
        // The today tab holds only the invoice dated now; the all tab holds three, that one plus
        // the two older ones named later, R01-90 and R01-91.
        assertEquals(1, receiptsTab(list, 0).getAdapter().getItemCount());
        assertTrue(rowText(receiptsTab(list, 0), 0, R.id.tvInvoiceNumber).endsWith(" R01-95"));
        assertEquals(3, receiptsTab(list, 1).getAdapter().getItemCount());

        // An empty amount must set an error on the field.
        RecibosActivity form = submitReceipt("R01-90", "");
        assertNotNull(((EditText) form.findViewById(R.id.etAmountToPay)).getError());
        android.widget.Spinner forms = form.findViewById(R.id.spPaymentMethod);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < forms.getCount(); i++)
            names.append(((Cursor) forms.getItemAtPosition(i)).getString(((Cursor) forms.getItemAtPosition(i)).getColumnIndexOrThrow("nombre"))).append(' ');
        assertEquals("Contado Credix Transferencia ", names.toString());
        ((EditText) form.findViewById(R.id.etAmountToPay)).setText("15001");
        form.findViewById(R.id.btCreateReceipt).performClick();
        assertEquals(form.getString(R.string.amount_entry_not_valid), dialogText());
        // Within the pending amount, but past the seller's cash ceiling of 10000.
        ((EditText) form.findViewById(R.id.etAmountToPay)).setText("15000");
        form.findViewById(R.id.btCreateReceipt).performClick();
        assertTrue(dialogText().endsWith(":10000.0"));
        // The pause gives any stray background work time to start a service, so the null check
        // proves the refused receipt started none.
        sleep(300);
        assertNull(shadowOf(app()).peekNextStartedService());

        // Paying 6000 of 15000 leaves 9000 pending, marks client 1002 visited and logs an activity
        // naming the invoice, with the receipt still unsynced.
        collect("R01-90", "6000");
        Intent print = shadowOf(app()).getNextStartedActivity();
        assertEquals(ImprimirActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("receipt", print.getStringExtra("type"));
        String id = print.getStringExtra("idReceipt");
        assertEquals("R01-90", value(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "idrecibo", "_id=?", id));
        assertEquals("Contado", value(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "formapago", "_id=?", id));
        assertEquals("0", value(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "sincronizada", "_id=?", id));
        assertEquals("9000", value(DatabaseContract.FacturasTable.CONTENT_URI, "montopendiente", "idfactura=?", "R01-90"));
        assertEquals("1", value(DatabaseContract.ClientesTable.CONTENT_URI, "visita", "idcliente=?", "1002"));
        assertTrue(value(DatabaseContract.ActividadUserTable.CONTENT_URI, "observacion", "idcliente=?", "1002").contains("R01-90"));

        // 3000 clears R01-91 completely, so it becomes Pagada with 0 pending and leaves the all
        // tab, which drops from 3 rows to 2.
        collect("R01-91", "3000");
        assertEquals("Pagada", value(DatabaseContract.FacturasTable.CONTENT_URI, "estado", "idfactura=?", "R01-91"));
        assertEquals("0", value(DatabaseContract.FacturasTable.CONTENT_URI, "montopendiente", "idfactura=?", "R01-91"));
        assertEquals(2, receiptsTab(Robolectric.buildActivity(RecibosActivity.class).setup().get(), 1).getAdapter().getItemCount());
    }

    @Test
    public void depositUpToWhatWasCollectedIsStoredWithItsActivity() {
        startDay();
        // Collecting 15000 in cash sets the amount available to deposit, which the form shows as
        // 15000.
        collect("R01-90", "15000");
        DepositosActivity form = submitDeposit("", "1000");
        assertNotNull(((EditText) form.findViewById(R.id.etDepositNumber)).getError());
        assertEquals("15000", ((TextView) form.findViewById(R.id.tvMontoPorDepositar)).getText().toString());
        // 15001 is one more than was collected, so it is refused and, as the count after it shows,
        // no deposit row is written.
        submitDeposit("BN-1", "15001");
        assertEquals(form.getString(R.string.amount_no_valid_deposit), dialogText());
        assertEquals(0, count(DatabaseContract.DepositosTable.CONTENT_URI, null));

        // A valid deposit is stored with estado 1 and unsynced, and an activity row records it
        // with the coordinates the test environment supplies.
        DepositosActivity done = submitDeposit("BN-1", "12000");
        Uri deposits = DatabaseContract.DepositosTable.CONTENT_URI;
        assertEquals(1, count(deposits, "idbanco=? AND numero=? AND monto=? AND estado=? AND sincronizada=?",
                "Banco Nacional", "BN-1", "12000", "1", "0"));
        Uri activities = DatabaseContract.ActividadUserTable.CONTENT_URI;
        assertTrue(value(activities, "observacion", "observacion LIKE ?", "Deposito%").contains("BN-1"));
        assertEquals(9.9333, Double.parseDouble(value(activities, "latitud", "observacion LIKE ?", "Deposito%")), 1e-6);
        assertEquals(-84.0833, Double.parseDouble(value(activities, "logitud", "observacion LIKE ?", "Deposito%")), 1e-6);
        assertTrue(done.getSupportFragmentManager().findFragmentById(R.id.frame_depositos) instanceof DepositListFragment);
        // After 12000 is deposited only 3000 remains, so 3001 is refused by the same rule.
        submitDeposit("BN-2", "3001");
        assertEquals(form.getString(R.string.amount_no_valid_deposit), dialogText());
    }

    @Test
    public void depositListShowsSyncAndReviewState() {
        startDay();
        collect("R01-90", "15000");
        submitDeposit("BN-1", "5000");
        syncNow();
        // BN-1 has been synced before BN-2 is entered, so the two rows differ in sync state.
        submitDeposit("BN-2", "4000");
        // The office's review of a deposit; nothing in the app writes it.
        android.content.ContentValues review = new android.content.ContentValues();
        review.put("estado", "2");
        // Written straight to the provider: BN-2 gets estado 2 while BN-1 keeps estado 1, so the
        // list shows one row of each review state.
        app().getContentResolver().update(DatabaseContract.DepositosTable.CONTENT_URI, review, "numero=?", new String[]{"BN-2"});

        DepositosActivity screen = Robolectric.buildActivity(DepositosActivity.class,
                new Intent(app(), DepositosActivity.class).putExtra("type", "list_deposit")).setup().get();
        RecyclerView rows = list(screen.findViewById(R.id.frame_depositos), R.id.rvListDeposits);
        // Rows come newest first, BN-2 then BN-1, each showing its own sync text and review label;
        // the server has received only BN-1.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(rowText(rows, 0, R.id.tvNumberDeposit).endsWith("BN-2"));
        assertEquals(screen.getString(R.string.not_sync_title), rowText(rows, 0, R.id.tvStatusDeposit));
        assertEquals(screen.getString(R.string.pending_review_deposit), rowText(rows, 0, R.id.btnStatusDeposit));
        assertTrue(rowText(rows, 1, R.id.tvNumberDeposit).endsWith("BN-1"));
        assertEquals("Sincronizado", rowText(rows, 1, R.id.tvStatusDeposit));
        assertEquals(screen.getString(R.string.accepted_title), rowText(rows, 1, R.id.btnStatusDeposit));
        assertEquals("BN-1", serverState().getAsJsonArray("depositos").get(0).getAsJsonObject().get("numero_deposito").getAsString());
    }

    private static int visible(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void cashPastTheLimitLocksSalesUntilADepositBringsItBack() {
        // The ceiling is 10000, and collecting exactly 10000 is enough to trigger the lock.
        cashCeiling("10000");
        SessionManager session = startDay();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, visible(main, R.id.btn_main_facturacion));

        collect("R01-90", "10000");
        // Pausing and resuming makes the main screen re-check the cash, and the wait covers the
        // asynchronous notification to the server.
        controller.pause().resume();
        waitUntil(session::getKeyNotifyStatus);
        assertEquals("1", session.getKeyMoneyLock());
        assertEquals("1", session.getKeyStatusLock());
        assertEquals(View.VISIBLE, visible(main, R.id.btnDepositsLock));
        for (int id : new int[]{R.id.btn_main_facturacion, R.id.btn_main_pedidos, R.id.btn_main_recibos, R.id.btn_main_cierredia})
            assertEquals(View.GONE, visible(main, id));
        // While locked, only the deposits button shows, the four sales and close buttons are gone,
        // and the server holds the worker as Bloqueado.
        assertEquals("Bloqueado", serverState().getAsJsonArray("workers").get(0).getAsJsonObject().get("bloqueo").getAsString());

        main.findViewById(R.id.btnDepositsLock).performClick();
        // The lock button only queues an intent; the test builds the deposits screen from that
        // intent itself.
        DepositosActivity deposits = Robolectric.buildActivity(DepositosActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        deposits.findViewById(R.id.fab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Depositing 1000 brings cash on hand to 9000, below the 10000 ceiling, which the next
        // resume detects.
        fillDeposit(deposits, "BN-1", "1000");
        controller.pause().resume();
        waitUntil(() -> !session.getKeyNotifyStatus());
        assertEquals("0", session.getKeyMoneyLock());
        assertEquals(View.GONE, visible(main, R.id.btnDepositsLock));
        assertEquals(View.VISIBLE, visible(main, R.id.btn_main_facturacion));
        JsonArray notices = serverState().getAsJsonObject("posts").getAsJsonArray("setEstadoBloqueoTrabajador");
        // Two lock-state posts reached the server, the lock and then the unlock, and the second
        // carries Desbloqueado.
        assertEquals(2, notices.size());
        assertEquals("Desbloqueado", notices.get(1).getAsJsonObject().get("estado_trabajador").getAsString());
    }

    @Test
    public void closeIsRefusedWhileClientsAreUnreported() {
        // The office asks for every visit before closing; client 1001 is due today (monthly visit), and so
        // is a client who owes an invoice (1002 on Monday, Wednesday, Friday and Sunday, 1003 on the other days).
        JsonObject config = serverState().getAsJsonObject("config");
        // Setting the CierreDia general setting to 1 turns on the rule that every due visit must
        // be reported before closing.
        for (com.google.gson.JsonElement e : config.getAsJsonObject("Configuraciones").getAsJsonArray("General"))
            if (e.getAsJsonObject().get("tipoValor").getAsString().equals("CierreDia")) e.getAsJsonObject().addProperty("valor", "1");
        serverPart("config", config);
        JsonArray clients = serverState().getAsJsonArray("clients");
        clients.get(0).getAsJsonObject().addProperty("visita_mensual", "1");
        serverPart("clients", clients);
        SessionManager session = startDay();
        session.setKeyPrinterType("Zebra");

        CierreDiaActivity close = Robolectric.buildActivity(CierreDiaActivity.class).setup().get();
        // Two clients are due: 1001 through its monthly visit and one debtor chosen by weekday, so
        // the wait does not depend on the day the test runs.
        waitUntil(() -> close.getClientListToReport() == 2);
        // The refused close moves the pager to the unreported-clients page and starts no service;
        // the day stays open and no close is posted.
        close.findViewById(R.id.fab).performClick();
        assertEquals(close.getString(R.string.you_need_to_report_all_visit_to_clients), dialogText());
        assertEquals(1, ((android.support.v4.view.ViewPager) close.findViewById(R.id.viewPaper)).getCurrentItem());
        RecyclerView unreported = list(close.findViewById(R.id.viewPaper), R.id.rvlistclientreport);
        assertEquals("Pulperia La Esquina", rowText(unreported, 0, R.id.tvClientName));
        assertNull(shadowOf(app()).peekNextStartedService());
        assertEquals("1", session.getKeyStartDay());
        assertFalse(serverState().getAsJsonObject("posts").has("cerrarDiaTrabajador"));
    }

    @Test
    public void closeRunsTheCredixAndServerClosingEndsTheDayAndPrintsTheSheet() {
        // A Credix invoice of today makes the close run the Credix closing, seen later as one
        // generateLogicClose post.
        pendingInvoiceOfToday("R01-95", "Credix");
        SessionManager session = startDay();
        collect("R01-90", "5000");
        submitDeposit("BN-1", "3000");
        session.setKeyPrinterType("Zebra");

        CierreDiaActivity close = Robolectric.buildActivity(CierreDiaActivity.class).setup().get();
        // The sheet is read as text by replacing tags with spaces and collapsing whitespace. Cash
        // figures follow from the test's steps: 5000 received minus 3000 deposited leaves 2000
        // available.
        String sheet = shadowOf((android.webkit.WebView) close.findViewById(R.id.webViewPrint)).getLastLoadDataWithBaseURL().data
                .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        for (String part : new String[]{"PRODUCTO INICIAL", "Kolbi Tarjeta de recarga de 5000 colones 5", "PRODUCTOS EXTRA", "PRODUCTOS DEVUELTOS",
                "PEDIDOS REALIZADOS", "R01-90 Contado 5000", "RECIBOS DE FACTURAS A CREDITO", "DEPOSITOS", "BN-1",
                "EFECTIVO RECIBIDO 5000", "EFECTIVO DEPOSITADO 3000", "EFECTIVO DISPONIBLE 2000", "CREDITOS COBRADOS 5000"})
            assertTrue(part + " missing in: " + sheet, sheet.contains(part));

        close.findViewById(R.id.fab).performClick();
        // The unsynced receipt and deposit block the close until syncNow uploads them.
        assertEquals(close.getString(R.string.please_sync_first_to_close), dialogText());
        assertNull(shadowOf(app()).peekNextStartedService());
        syncNow();

        // A saved printer device lets the print path later pass its address to the printer
        // service.
        SessionInfo.getInstance().setPrinterSettings(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        close.findViewById(R.id.fab).performClick();
        // Confirming runs exactly one service. The day flag drops to 0 and print-end is set, and
        // the server records a successful close with the session's latitude and marks the worker's
        // day cerrado.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, runStartedServices());
        assertEquals("0", session.getKeyStartDay());
        assertEquals("1", session.getKeyPrintEnd());
        JsonObject posts = serverState().getAsJsonObject("posts");
        assertEquals(1, posts.getAsJsonArray("generateLogicClose").size());
        JsonObject closing = posts.getAsJsonArray("cerrarDiaTrabajador").get(0).getAsJsonObject();
        assertEquals("SUCCESS", closing.get("_status").getAsString());
        assertEquals(9.9333, closing.get("latitude").getAsDouble(), 1e-6);
        assertEquals("cerrado", serverState().getAsJsonArray("workers").get(0).getAsJsonObject().get("diaEstado").getAsString());

        // The two confirmations choose to print and to use the saved printer, which starts the
        // printer service with that device and a non-empty page image.
        pressDialog(DialogInterface.BUTTON_POSITIVE);   // copies: print
        pressDialog(DialogInterface.BUTTON_POSITIVE);   // the saved printer
        Intent print = shadowOf(app()).getNextStartedService();
        assertEquals(PrinterManagerService.class.getName(), print.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", print.getStringExtra("btMacAddress"));
        assertTrue(print.getByteArrayExtra("docBitmap").length > 0);
    }

    @Test
    public void closeWithoutCredixSkipsItsClosingAndAServerRefusalKeepsTheDayOpen() {
        SessionManager session = startDay();
        session.setKeyPrinterType("Zebra");
        // The server already holds the worker's day as closed.
        JsonArray workers = serverState().getAsJsonArray("workers");
        // With the day already closed on the server, the close post is answered with ERROR.
        workers.get(0).getAsJsonObject().addProperty("diaEstado", "cerrado");
        serverPart("workers", workers);

        CierreDiaActivity close = Robolectric.buildActivity(CierreDiaActivity.class).setup().get();
        close.findViewById(R.id.fab).performClick();
        // The negative button closes without printing, so the only service run is the close, which
        // fails. The error dialog shows and the day stays started, and with no Credix invoice the
        // Credix closing is never posted.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);   // close without printing
        assertEquals(1, runStartedServices());
        assertEquals(close.getString(R.string.close_day_error), dialogText());
        assertEquals("1", session.getKeyStartDay());
        JsonObject posts = serverState().getAsJsonObject("posts");
        assertFalse(posts.has("generateLogicClose"));
        assertEquals("ERROR", posts.getAsJsonArray("cerrarDiaTrabajador").get(0).getAsJsonObject().get("_status").getAsString());
    }
}
