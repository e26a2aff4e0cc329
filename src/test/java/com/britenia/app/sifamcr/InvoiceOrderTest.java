/*
 * Robolectric tests of the invoice and order screens: building a cart by category, subcategory and
 * product, prices, discounts and tax, the payment methods and credit rules, the PIN dialog that
 * finishes a sale, the codes that serialised products need, the route order of clients, and Credix
 * card or PIN payments. Each test begins with resetServer(), startDay() and an empty list of
 * started activities, so invoice and order ids start at R01-1 and P-R01-1. The helpers work
 * through real clicks, dialogs and spinner choices. The tests then read back the content provider
 * tables, the shown dialogs, the started activity and services, and the posts recorded in the
 * server state.
 */
package com.britenia.app.sifamcr;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.activity.PedidosActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.FormaPago;
import com.britenia.app.sifamcr.model_response.Producto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Invoice and order carts, payment rules, code scanning, Credix, PIN and processing. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceOrderTest {

    @Before
    public void setUp() {
        resetServer();
        startDay();
        // Clears the activities started by startDay, so getNextStartedActivity in a test returns
        // the print screen and not an earlier one.
        shadowOf(app()).clearNextStartedActivities();
    }

    private FacturarActivity invoiceFor(String client) {
        Intent intent = new Intent(app(), FacturarActivity.class).putExtra("id_client", client);
        // Passing id_client in the intent preselects the client, as the client file's buttons do.
        return Robolectric.buildActivity(FacturarActivity.class, intent).setup().get();
    }

    private static void pick(AppCompatActivity activity, int spinner, Predicate<Producto> which) {
        Spinner s = activity.findViewById(spinner);
        Adapter a = s.getAdapter();
        // Starts at 1 because position 0 is not an item to pick; choosing an entry and idling
        // fills the next spinner from it.
        for (int i = 1; i < a.getCount(); i++) {
            if (which.test((Producto) a.getItem(i))) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        fail("nothing to pick");
    }

    /** Category -> subcategory -> product, then the add dialog (or the calculator) with a quantity or amount, and a discount when given. */
    private void add(AppCompatActivity activity, String product, String quantity, String discount) {
        // Reads the product's category and subcategory from the worker's product table, so a
        // caller names only the product id.
        Cursor p = app().getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null,
                "idproducto=?", new String[]{product}, null);
        assertTrue(p.moveToFirst());
        String category = p.getString(p.getColumnIndex("id_categoria")), sub = p.getString(p.getColumnIndex("id_subcategoria"));
        p.close();
        pick(activity, R.id.spinnerListCategories, x -> category.equals(x.getIdCategoria()));
        pick(activity, R.id.spinnerListSubCategories, x -> sub.equals(x.getIdSubcategoria()));
        pick(activity, R.id.spinnerListProductoEnd, x -> product.equals(x.getIDProducto()));
        activity.findViewById(R.id.btn_fac_addproduct).performClick();
        idle();
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        DialogFragment add = (DialogFragment) (fm.findFragmentByTag("ProductAddFragment") != null
                ? fm.findFragmentByTag("ProductAddFragment") : fm.findFragmentByTag("ProductAddCalcFragment"));
        // No dialog means the screen refused the product, and the caller checks the message shown.
        if (add == null) return;   // refused: the screen says why
        ((EditText) add.getDialog().findViewById(R.id.etQuantity)).setText(quantity);
        if (discount != null) ((EditText) add.getDialog().findViewById(R.id.etDiscount)).setText(discount);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(android.net.Uri table, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(table, null, where, args, null)) {
            return c.getCount();
        }
    }

    private static String value(android.net.Uri table, String column, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(table, null, where, args, null)) {
            assertTrue("no row in " + table, c.moveToFirst());
            return c.getString(c.getColumnIndex(column));
        }
    }

    /** The message of the dialog shown last. */
    private static String shownMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if the last dialog is gone or was never shown, so a stale message is never
        // returned.
        assertTrue("no dialog shown", d != null && d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void payWith(AppCompatActivity activity, String method) {
        Spinner s = activity.findViewById(R.id.spinnerListPaymentMethods);
        for (int i = 1; i < s.getAdapter().getCount(); i++)
            if (((FormaPago) s.getAdapter().getItem(i)).getNombre().equals(method)) {
                s.setSelection(i);
                idle();
                return;
            }
        fail(method + " not offered");
    }

    /** Finish button, then the PIN dialog with the given PIN, then the service it started. */
    private void finishWithPin(AppCompatActivity activity, int finish, String pin) {
        activity.findViewById(finish).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPinCode)).setText(pin);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();
    }

    @Test
    public void invoiceCartTakesListPriceAndBrandDiscount() {
        FacturarActivity activity = invoiceFor("1002");
        // For client 1002, product 4 costs 3000 with a 10% brand discount, so two of them make 2 ×
        // 3000 × 0.9 = 5400.
        add(activity, "4", "2", null);
        add(activity, "3", "1", null);
        Cursor cart = app().getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI, null,
                "tipocarrito=?", new String[]{"FACTURA"}, "idproducto DESC");
        assertEquals(2, cart.getCount());
        cart.moveToFirst();
        assertEquals("3000", cart.getString(cart.getColumnIndex("precioproducto")));
        assertEquals("10", cart.getString(cart.getColumnIndex("descuentoproducto")));
        assertEquals("5400", cart.getString(cart.getColumnIndex("preciototal")));
        cart.close();
        // 47400 is 5400 plus 42000 for product 3; the total is computed asynchronously, so the
        // test waits for it.
        waitUntil(() -> text(activity, R.id.tvValuePrice).equals("47400"));
        assertEquals("5453.0", text(activity, R.id.tvValueIVA));

        // The cart rows: the charger's quantity is edited in place, the phone's line is removed.
        editQuantity(row(activity, R.id.list_product_invoice, "Cargador"), "3");
        // Three chargers at 2700 make 8100, so the total rises by 2700 to 50100.
        waitUntil(() -> text(activity, R.id.tvValuePrice).equals("50100"));
        row(activity, R.id.list_product_invoice, "Nokia").findViewById(R.id.ibDeleteProduct).performClick();
        // Deleting a line asks for confirmation, and the positive button removes it, leaving only
        // the 8100 of chargers.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> text(activity, R.id.tvValuePrice).equals("8100"));
        assertEquals("932.0", text(activity, R.id.tvValueIVA));

        // Electronic recharge: the calculator dialog takes the amount paid and gives the quantity.
        add(activity, "5", "2500", null);
        // The 2500 typed is stored as the quantity and raises the total by exactly 2500, from 8100
        // to 10600.
        waitUntil(() -> text(activity, R.id.tvValuePrice).equals("10600"));
        assertEquals("2500", value(DatabaseContract.ProductoCarritoTable.CONTENT_URI, "cantidadproducto", "idproducto=?", "5"));
    }

    /** The row of a cart list (the cart, or the scan list) whose product name contains this text. */
    private static View row(AppCompatActivity activity, int listId, String name) {
        RecyclerView list = activity.findViewById(listId);
        // Exact specs of 480 by 4000 give every row a real size, so all view holders exist and the
        // row buttons have a width.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tvNameProduct)).getText().toString().contains(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Types a quantity into a cart row and leaves the field. */
    private static void editQuantity(View row, String value) {
        EditText quantity = row.findViewById(R.id.etQuantity);
        // The field is made focusable so clearing focus counts as leaving it, which is when the
        // row applies the new quantity.
        quantity.setFocusableInTouchMode(true);
        quantity.requestFocus();
        quantity.setText(value);
        quantity.clearFocus();
    }

    @Test
    public void cashInvoiceNeedsTheRightPinAndIsProcessed() {
        FacturarActivity activity = invoiceFor("1001");
        add(activity, "4", "2", null);
        payWith(activity, "Contado");
        // PIN 0000 is refused with pin_wrong, and no invoice is written for the client.
        finishWithPin(activity, R.id.btn_fac_finishinvoice, "0000");
        assertEquals(app().getString(R.string.pin_wrong), shownMessage());
        assertEquals(0, count(DatabaseContract.FacturasTable.CONTENT_URI, "idcliente=?", "1001"));

        finishWithPin(activity, R.id.btn_fac_finishinvoice, "1234");
        // With PIN 1234 the screen finishes and opens the print screen for R01-1, the first
        // invoice number of the day.
        assertTrue(activity.isFinishing());
        ImprimirActivity print = nextActivity(ImprimirActivity.class);
        assertEquals("R01-1", print.getIntent().getStringExtra("idFactura"));
        assertEquals("invoice", print.getIntent().getStringExtra("type"));
        String[] id = {"R01-1"};
        assertEquals("Pagada", value(DatabaseContract.FacturasTable.CONTENT_URI, "estado", "idfactura=?", id));
        // For client 1001 two units of product 4 come to 7000, so the invoice, its receipt and the
        // paid amount all read 7000.
        assertEquals("7000", value(DatabaseContract.FacturasTable.CONTENT_URI, "montofactura", "idfactura=?", id));
        assertEquals(1, count(DatabaseContract.ProductosFacturaTable.CONTENT_URI, "idfactura=?", id));
        assertEquals("7000", value(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "montorecibo", "idrecibo=?", id));
        // The worker's stock of product 4 reads 8.00 after the two sold, the cart is emptied and
        // the invoice counter moves to 1.
        assertEquals("8.00", value(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, "cantidad", "idproducto=?", "4"));
        assertEquals(0, count(DatabaseContract.ProductoCarritoTable.CONTENT_URI, null));
        assertEquals("1", value(DatabaseContract.RutaTrabajadorTable.CONTENT_URI, "consecutivofactura", null));
        assertEquals(1, count(DatabaseContract.ActividadUserTable.CONTENT_URI, "observacion LIKE ?", "%R01-1%"));
    }

    @Test
    public void aLonePointAddsNothingAndAOneDigitTaxRateIsAPercentOnScreenAndInPrint() {
        update(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, "iva", "4", "idproducto=?", "4");
        FacturarActivity activity = invoiceFor("1001");
        // A quantity of only "." adds nothing to the cart and leaves the dialog open, so the test
        // closes it before the next add.
        add(activity, "4", ".", null);
        assertEquals(0, count(DatabaseContract.ProductoCarritoTable.CONTENT_URI, null));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProductAddFragment")).dismiss();
        idle();

        add(activity, "4", "2", null);
        waitUntil(() -> text(activity, R.id.tvValuePrice).equals("7000"));
        // With iva "4" read as 4%, the tax included in 7000 is 7000 - 7000 / 1.04 ≈ 269.23; the
        // screen shows 269.0 while the printed page shows 270.
        assertEquals("269.0", text(activity, R.id.tvValueIVA));   // 7000 - 7000 / 1.04
        payWith(activity, "Contado");
        finishWithPin(activity, R.id.btn_fac_finishinvoice, "1234");
        android.webkit.WebView page = nextActivity(ImprimirActivity.class).findViewById(R.id.webViewPrint);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<b>Impuesto</b></font></td><td align='right'><font size='2'>270<"));
    }

    @Test
    public void creditInvoiceStaysPendingWithoutReceipt() {
        FacturarActivity activity = invoiceFor("1002");
        add(activity, "4", "1", null);
        payWith(activity, "Credito");
        finishWithPin(activity, R.id.btn_fac_finishinvoice, "1234");
        String[] id = {"R01-1"};
        assertEquals("No Pagada", value(DatabaseContract.FacturasTable.CONTENT_URI, "estado", "idfactura=?", id));
        // On credit the whole 2700 (3000 less 10%) stays pending, no receipt is written, and the
        // print screen still opens.
        assertEquals("2700", value(DatabaseContract.FacturasTable.CONTENT_URI, "montopendiente", "idfactura=?", id));
        assertEquals(0, count(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "idrecibo=?", id));
        assertEquals("R01-1", shadowOf(app()).getNextStartedActivity().getStringExtra("idFactura"));
    }

    private static void update(android.net.Uri table, String column, String value, String where, String... args) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(column, value);
        // Fails if no row matched, so a typo in a column or a where clause cannot pass silently.
        assertTrue(app().getContentResolver().update(table, v, where, args) > 0);
    }

    private static String refusal(AppCompatActivity activity) {
        // Presses finish and returns the message shown, which is how these tests read each refused
        // sale.
        activity.findViewById(R.id.btn_fac_finishinvoice).performClick();
        idle();
        return shownMessage();
    }

    @Test
    public void creditRulesRefuseWithTheirMessage() {
        android.net.Uri config = DatabaseContract.ConfiguracionesTable.CONTENT_URI, clients = DatabaseContract.ClientesTable.CONTENT_URI;
        FacturarActivity noCredit = invoiceFor("1001");
        add(noCredit, "4", "1", null);
        payWith(noCredit, "Credito");
        // Client 1001 has no credit limit, which is the first refusal.
        assertEquals(app().getString(R.string.client_no_have_credit_limit), refusal(noCredit));

        update(config, "valor", "5000", "nombre=?", "Limite Credito Min");
        // Raising Limite Credito Min to 5000 gives the minimum-limit refusal with the value
        // appended; it is set back to 1000 before the next case.
        assertEquals(app().getString(R.string.credit_min_limit) + " 5000", refusal(noCredit));
        update(config, "valor", "1000", "nombre=?", "Limite Credito Min");

        // Bazar El Sol: limit 50000, 3 grace days, 3 open invoices allowed, R01-91 owes 3000.
        update(DatabaseContract.FacturasTable.CONTENT_URI, "fechavencimiento", "2020-01-01 00:00:00", "idfactura=?", "R01-91");
        FacturarActivity overdue = invoiceFor("1003");
        // No product is added in these carts, yet each refusal still names the credit rule that
        // applies.
        payWith(overdue, "Credito");
        assertTrue(refusal(overdue).startsWith(app().getString(R.string.customer_has_a_bill_expired)));
        // The due date moves back into the future so the overdue rule no longer applies to the
        // next cases.
        update(DatabaseContract.FacturasTable.CONTENT_URI, "fechavencimiento", "2030-12-31 00:00:00", "idfactura=?", "R01-91");

        // numfacturas is set to 1, and the refusal changes to the message for too many credit
        // invoices.
        update(clients, "numfacturas", "1", "idcliente=?", "1003");
        FacturarActivity tooMany = invoiceFor("1003");
        payWith(tooMany, "Credito");
        assertTrue(refusal(tooMany).startsWith(app().getString(R.string.client_exceeded_credit_invoices)));

        update(clients, "limitecreditocliente", "5000", "idcliente=?", "1003");
        FacturarActivity overLimit = invoiceFor("1003");
        payWith(overLimit, "Credito");
        assertEquals(app().getString(R.string.invoice_overpass_limit_credit) + " 5000\n\n"
                + app().getString(R.string.amount_available_credit) + " 2000", refusal(overLimit));
        assertEquals(0, count(DatabaseContract.FacturasTable.CONTENT_URI, "idfactura=?", "R01-1"));
    }

    @Test
    public void todaysRouteListKeepsTheVisitSequence() {
        // Two clients of the route are due today and not yet visited (visit type equal to their frequency).
        update(DatabaseContract.ClientesTable.CONTENT_URI, "visita", "1", null);
        for (String client : new String[]{"1001", "1002"}) {
            String frequency = "1001".equals(client) ? "7" : "3";
            update(DatabaseContract.ClientesTable.CONTENT_URI, "tipovisita", frequency, "idcliente=?", client);
            update(DatabaseContract.ClientesTable.CONTENT_URI, "frecuenciacliente", frequency, "idcliente=?", client);
            update(DatabaseContract.ClientesTable.CONTENT_URI, "numerodia", "1", "idcliente=?", client);
            update(DatabaseContract.ClientesTable.CONTENT_URI, "visita", "0", "idcliente=?", client);
        }
        // Setting the Secuencia setting to "1" makes the screen keep the visit order.
        update(DatabaseContract.ConfiguracionesTable.CONTENT_URI, "valor", "1", "tipovalor=?", "Secuencia");
        FacturarActivity activity = Robolectric.buildActivity(FacturarActivity.class).setup().get();
        Spinner clients = activity.findViewById(R.id.spinnerListClients);
        // Three entries: the first entry and the two due clients, with 1002 first in order.
        assertEquals(3, clients.getAdapter().getCount());
        assertEquals("1002", ((Cliente) clients.getAdapter().getItem(1)).getIdCliente());
        // Choosing 1001 out of order shows client_selected_is_not_the_next and moves the selection
        // back to 1002.
        clients.setSelection(2);
        idle();
        assertEquals(app().getString(R.string.client_selected_is_not_the_next), shownMessage());
        assertEquals(1, clients.getSelectedItemPosition());
    }

    @Test
    public void cashCeilingNewClientRuleAndSessionPaymentMethods() {
        app().getSharedPreferences("MY_SIFAM_PREFERENCES", 0).edit().putString("cantmaxefecttrabajador", "5000")
                .putString("creditotrabajador", "0").putString("credix", "0").commit();
        FacturarActivity cash = invoiceFor("1001");
        Spinner methods = cash.findViewById(R.id.spinnerListPaymentMethods);
        java.util.List<String> offered = new java.util.ArrayList<>();
        for (int i = 1; i < methods.getAdapter().getCount(); i++) offered.add(((FormaPago) methods.getAdapter().getItem(i)).getNombre());
        // With credit and Credix off, only Contado and Transferencia are offered.
        assertEquals(java.util.Arrays.asList("Contado", "Transferencia"), offered);
        add(cash, "4", "2", null);
        payWith(cash, "Contado");
        assertEquals(app().getString(R.string.dear_seller_this_invoice_overcome_your_limit) + "\n\n"
                + app().getString(R.string.your_limit_is) + " :5000.0", refusal(cash));

        update(DatabaseContract.ClientesTable.CONTENT_URI, "verificadocliente", "0", "idcliente=?", "1001");
        update(DatabaseContract.ConfiguracionesTable.CONTENT_URI, "valor", "0", "tipovalor=?", "PermiteVentaClienteNuevo");
        FacturarActivity unverified = invoiceFor("1001");
        assertEquals(app().getString(R.string.your_company_rule_no_allow_invoice), shownMessage());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(unverified.isFinishing());
    }

    @Test
    public void orderIsWrittenSentAndPrinted() {
        PedidosActivity noClient = Robolectric.buildActivity(PedidosActivity.class).setup().get();
        // With no client chosen, the add is refused with please_select_client.
        add(noClient, "6", "1", "0");
        assertEquals(app().getString(R.string.please_select_client), shownMessage());
        Intent intent = new Intent(app(), PedidosActivity.class).putExtra("id_client", "1001");
        PedidosActivity activity = Robolectric.buildActivity(PedidosActivity.class, intent).setup().get();
        add(activity, "6", "2", "0");
        payWith(activity, "Credito");
        ((EditText) activity.findViewById(R.id.editTextObservations)).setText("Entregar el lunes");
        finishWithPin(activity, R.id.btn_fac_finishOrder, "1234");
        Intent print = shadowOf(app()).getNextStartedActivity();
        assertEquals(ImprimirActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("P-R01-1", print.getStringExtra("idOrder"));
        assertEquals("order", print.getStringExtra("type"));
        String[] id = {"P-R01-1"};
        // Two units of product 6 for client 1001 come to 50000, and the order is sent at once:
        // sincronizada "1" and one generarPedidoCliente post.
        assertEquals("50000", value(DatabaseContract.PedidosTable.CONTENT_URI, "montopedido", "idpedido=?", id));
        assertEquals("Entregar el lunes", value(DatabaseContract.PedidosTable.CONTENT_URI, "observaciones", "idpedido=?", id));
        assertEquals("1", value(DatabaseContract.PedidosTable.CONTENT_URI, "sincronizada", "idpedido=?", id));
        assertEquals("2", value(DatabaseContract.ProductosPedidoTable.CONTENT_URI, "cantidadproducto", "idpedido=?", id));
        assertEquals(0, count(DatabaseContract.ProductoCarritoTable.CONTENT_URI, null));
        com.google.gson.JsonObject sent = posts("generarPedidoCliente").get(0).getAsJsonObject();
        assertEquals("P-R01-1", sent.get("id_pedido").getAsString());

        // With another order still waiting, the new one is only stored for the background sync.
        update(DatabaseContract.PedidosTable.CONTENT_URI, "sincronizada", "0", "idpedido=?", id);
        PedidosActivity second = Robolectric.buildActivity(PedidosActivity.class, new Intent(intent).putExtra("id_client", "1002")).setup().get();
        add(second, "4", "2", null);
        waitUntil(() -> text(second, R.id.tvValuePrice).equals("5400"));
        // An edited line keeps the client's list price (3000 less its brand's 10%).
        editQuantity(row(second, R.id.list_product_invoice, "Cargador"), "3");
        waitUntil(() -> text(second, R.id.tvValuePrice).equals("8100"));
        payWith(second, "Contado");
        finishWithPin(second, R.id.btn_fac_finishOrder, "1234");
        assertEquals("P-R01-2", shadowOf(app()).getNextStartedActivity().getStringExtra("idOrder"));
        assertEquals("0", value(DatabaseContract.PedidosTable.CONTENT_URI, "sincronizada", "idpedido=?", "P-R01-2"));
        assertEquals(1, posts("generarPedidoCliente").size());
    }

    /** The scanner button, then the scanner app's result. */
    private static void scan(FacturarActivity activity, String code) {
        activity.findViewById(R.id.ibScanSingleCode).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the code as SCAN_RESULT, as a scanner app would return it, and idles so the
        // screen handles it.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
    }

    @Test
    public void serialisedProductsNeedEveryCodeScanned() {
        FacturarActivity activity = invoiceFor("1001");
        add(activity, "1", "3", null);
        add(activity, "3", "3", null);   // past the stock of 2: the line takes the stock label "2.0"
        payWith(activity, "Contado");
        activity.findViewById(R.id.btn_fac_finishinvoice).performClick();
        idle();
        // Finishing with serialised products opens the code list first, and processing is refused
        // until every code is scanned.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ScanCodigosListFragment"));
        activity.findViewById(R.id.btn_fac_processinvoice).performClick();
        assertEquals(app().getString(R.string.you_are_not_scanned_all_codes), shownMessage());

        openScan(activity, "Nokia C21");
        scan(activity, "999999999999999");
        // An unknown code adds no temporary row, while a known one is stored in codigo1.
        assertEquals(0, count(DatabaseContract.CodigosTempTable.CONTENT_URI, null));
        scan(activity, "356938035643801");
        assertEquals(1, count(DatabaseContract.CodigosTempTable.CONTENT_URI, "codigo1=?", "356938035643801"));
        scan(activity, "356938035643802");
        activity.onBackPressed();
        idle();

        openScan(activity, "Tarjeta prepago 5000");
        ((EditText) activity.findViewById(R.id.etInitialCode)).setText("700100000002");
        ((EditText) activity.findViewById(R.id.etFinalCode)).setText("700100000004");
        // The range from ...002 to ...004 adds three cards in one go, with one service run to
        // check them.
        activity.findViewById(R.id.btn_addRankCode).performClick();
        assertEquals(1, runStartedServices());
        assertTrue(shownMessage().contains(app().getString(R.string.added_title) + ": 3"));
        // Five temporary codes: the two phones that the stock cap allowed plus the three cards.
        assertEquals(5, count(DatabaseContract.CodigosTempTable.CONTENT_URI, null));
        activity.onBackPressed();
        idle();

        activity.findViewById(R.id.btn_fac_processinvoice).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPinCode)).setText("1234");
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();
        assertEquals("R01-1", shadowOf(app()).getNextStartedActivity().getStringExtra("idFactura"));
        assertEquals(5, count(DatabaseContract.CodigosFacturaTable.CONTENT_URI, "idfactura=?", "R01-1"));
        // Card ...003, inside the range, has estado "0" after the sale, while ...001, outside it,
        // reads "2".
        assertEquals("0", value(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, "estado", "numero_tarjeta=?", "700100000003"));
        assertEquals("2", value(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, "estado", "numero_tarjeta=?", "700100000001"));
        // All five codes move to the invoice, and the temporary table is empty afterwards.
        assertEquals(0, count(DatabaseContract.CodigosTempTable.CONTENT_URI, null));
    }

    private static com.google.gson.JsonArray posts(String method) {
        com.google.gson.JsonObject posts = serverState().getAsJsonObject("posts");
        // Returns an empty array for a method never posted, so counts read 0 and not a null error.
        return posts.has(method) ? posts.getAsJsonArray(method) : new com.google.gson.JsonArray();
    }

    /** Process button, the confirmation, then the seller's PIN; waits for the Credix server's answer. */
    private static void payCredix(FacturarActivity activity, java.util.function.BooleanSupplier answered) {
        activity.findViewById(R.id.btnProcessInvoice).performClick();
        // The first positive button confirms the payment and the second sends the PIN; waitUntil
        // covers the server round trip.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPinCode)).setText("1234");
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(answered);
    }

    @Test
    public void credixDeclinesWithTheServerMessageAndApprovesACard() {
        FacturarActivity activity = invoiceFor("1001");
        add(activity, "4", "2", null);
        payWith(activity, "Credix");
        activity.findViewById(R.id.btn_fac_finishinvoice).performClick();
        idle();
        Spinner type = activity.findViewById(R.id.spTPay);
        // Position 2 of the payment type shows the PIN field and position 1 the card fields.
        type.setSelection(2);
        idle();
        ((EditText) activity.findViewById(R.id.etPinNumber)).setText("1000000001");
        payCredix(activity, () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // The server's decline text "PIN invalido" is shown as is, one generateTransactionPin
            // post is made and no invoice is written.
            return message != null && message.getText().toString().equals("PIN invalido");
        });
        assertEquals(1, posts("generateTransactionPin").size());
        assertEquals(0, count(DatabaseContract.FacturasTable.CONTENT_URI, "idfactura=?", "R01-1"));

        type.setSelection(1);
        idle();
        ((EditText) activity.findViewById(R.id.etCardNumber)).setText("4111111111111111");
        ((EditText) activity.findViewById(R.id.etMonthValue)).setText("12");
        ((EditText) activity.findViewById(R.id.etYearValue)).setText("30");
        ((EditText) activity.findViewById(R.id.etCvvValue)).setText("123");
        ((Spinner) activity.findViewById(R.id.spNumberQuotes)).setSelection(1);
        // Approval starts a service, and its appearance in the queue is the signal to go on.
        payCredix(activity, () -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals(1, runStartedServices());
        assertEquals("R01-1", shadowOf(app()).getNextStartedActivity().getStringExtra("idFactura"));
        assertEquals("Credix", value(DatabaseContract.FacturasTable.CONTENT_URI, "formapago", "idfactura=?", "R01-1"));
        assertEquals("Pagada", value(DatabaseContract.FacturasTable.CONTENT_URI, "estado", "idfactura=?", "R01-1"));
        com.google.gson.JsonObject sent = posts("generateTransactionCard").get(0).getAsJsonObject();
        // The 7000 cart is sent as 700000, the expiry as month then year ("12" and "30" give
        // "1230"), installment choice 1 as "3", and the invoice id as referencia.
        assertEquals("700000", sent.get("importe").getAsString());
        assertEquals("1230", sent.get("fecha_venc").getAsString());
        assertEquals("3", sent.get("cuotas").getAsString());
        assertEquals("R01-1", sent.get("referencia").getAsString());
        com.google.gson.JsonArray done = serverState().getAsJsonArray("transacciones");
        assertEquals("Aprobada", done.get(done.size() - 1).getAsJsonObject().get("estado").getAsString());
    }

    /** Taps the code button of the cart line on the scan list. */
    private static void openScan(FacturarActivity activity, String product) {
        View scanner = row(activity, R.id.list_product_scan, product).findViewById(R.id.ibDeleteProduct);
        // A zero width would mean the row's layout left the button unplaced, and a click on it
        // would not count as a real tap.
        assertTrue("the scanner button takes a tap", scanner.getWidth() > 0);
        scanner.performClick();
        idle();
    }
}
