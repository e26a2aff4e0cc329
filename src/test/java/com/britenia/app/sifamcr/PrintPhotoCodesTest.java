/*
 * Robolectric tests of printing documents to a Bluetooth printer, reprints, e-mailing invoices,
 * client photos with their upload, and lookup of product codes. Two shadows stand in for hardware:
 * PrinterSocket collects every byte the app writes to a printer socket, and CameraWithPicture
 * answers each shot with an 8x8 JPEG. Zebra output is read from the file named by the system
 * property stubs.printer.file, and the other brands' output from the collected bytes. setUp clears
 * the server, the kept printer settings and the collected bytes before each test. The helpers pick
 * a brand, a number of copies and a paired printer through the dialogs, and lay lists out so their
 * rows exist.
 */
package com.britenia.app.sifamcr;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenia.app.sifamcr.activity.CodeListActivity;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.activity.ImprimirMaterialActivity;
import com.britenia.app.sifamcr.activity.NativeCameraActivity;
import com.britenia.app.sifamcr.activity.PhotoActivity;
import com.britenia.app.sifamcr.activity.ReImprimirActivity;
import com.britenia.app.sifamcr.adapter.ServiceAdapterSlim3;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.service.SyncPhotoService;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Printing, reprints, e-mail of invoices, client photos and code lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrintPhotoCodesTest.PrinterSocket.class, PrintPhotoCodesTest.CameraWithPicture.class})
public class PrintPhotoCodesTest {

    // Stored as the invoices' clavenumerica; the invoice page is expected to show its characters
    // 21 through 40 (substring(21, 41)) after "Consecutivo : ".
    private static final String CLAVE = "50601012600310165432100100001010000000011123456789";

    /** The Bluetooth printer's socket: what the app writes to it is kept for the test to read. */
    @Implements(BluetoothSocket.class)
    public static class PrinterSocket extends ShadowBluetoothSocket {
        /**
         * Static, so bytes from every socket and every test collect here; setUp resets it, and a
         * test that prints twice resets it between prints to isolate the second.
         */
        static final ByteArrayOutputStream SENT = new ByteArrayOutputStream();

        @Implementation
        protected OutputStream getOutputStream() {
            // Every socket returns the same stream, so the app's writes and closes all go to SENT.
            return SENT;
        }
    }

    /** The camera: a shot gives a small JPEG picture. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // An 8x8 bitmap compressed at JPEG quality 90; the gallery test checks the shown width
            // of 8.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            // Only the jpeg callback is called, synchronously, with no Camera; the shutter and raw
            // callbacks are ignored.
            jpeg.onPictureTaken(picture.toByteArray(), null);
        }
    }

    @Before
    public void setUp() {
        resetServer();
        // Printer settings are held in the SessionInfo singleton across tests; without this reset,
        // a printer kept by one test would skip the printer dialog in the next.
        SessionInfo.getInstance().resetPrinterSettings();
        PrinterSocket.SENT.reset();
    }

    // ------------------------------------------------------------------ helpers

    /** The day started through the dashboard, with the screens it opened already seen. */
    private static SessionManager startDay() {
        // Shadows the statically imported startDay, so every test here calls this version;
        // clearing the started activities leaves nextActivity with only what the test itself
        // opens.
        SessionManager session = TestSupport.startDay();
        shadowOf(app()).clearNextStartedActivities();
        return session;
    }

    private static void insert(Uri uri, String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(pairs[i], pairs[i + 1]);
        assertNotNull(app().getContentResolver().insert(uri, v));
    }

    /** An invoice of two chargers (11300 with tax) for client 1001, as InvoiceProcessService stores it. */
    private static void invoice(String id, String payment) {
        // Two chargers at 5650 each make 11300; with montopendiente "0" nothing remains owed, and
        // payment varies per test (Contado, Credito, Credix).
        insert(DatabaseContract.FacturasTable.CONTENT_URI, "idfactura", id, "idcliente", "1001", "idtrabajador", "1",
                "fechafactura", "2026-01-05 10:00:00", "montofactura", "11300", "montopendiente", "0", "fechacancelada", "",
                "fechamodificacion", "", "estado", "Pagada", "formapago", payment, "observaciones", "", "sincronizada", "0",
                "consecutivo", "1", "clavenumerica", CLAVE);
        insert(DatabaseContract.ProductosFacturaTable.CONTENT_URI, "idfactura", id, "idproducto", "4",
                "nombreproducto", "Cargador USB-C", "cantidadproducto", "2", "descuentoproducto", "0", "ivaproducto", "13",
                "preciototal", "11300", "precioproducto", "5650", "calcantidad", "0");
    }

    private static String html(Activity activity) {
        WebView page = activity.findViewById(R.id.webViewPrint);
        // Reads the HTML last handed to loadDataWithBaseURL, so after printing an original it
        // returns the page for the copy.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BluetoothDevice pairedPrinter() {
        // Bluetooth permissions, an enabled adapter and a single bonded device named "Impresora
        // ruta" are what the printer list shows.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Impresora ruta");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** The brand dialog the print screens open when no brand is kept. */
    private static void chooseBrand(String brand) {
        // Idles first so the brand dialog is on screen; if no spinner entry equals brand, the
        // current selection is left as it is.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner brands = dialog.findViewById(R.id.spPrinterType);
        for (int i = 0; i < brands.getCount(); i++) if (brands.getItemAtPosition(i).equals(brand)) brands.setSelection(i);
        dialog.findViewById(R.id.btnSelectPrinter).performClick();
        idle();
    }

    /** Print button, then the copies picker. */
    private static void print(Activity activity, int copies) {
        activity.findViewById(R.id.fab).performClick();
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.etPinCode);
        // The copies picker is expected to allow at most 3 extra copies; 0 prints only the
        // original.
        assertEquals(3, picker.getMaxValue());
        picker.setValue(copies);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the first printer of the paired list in the Bluetooth dialog. */
    private static TextView pickPairedPrinter() {
        idle();
        // The dialog's list has no rows until laid out; its first row is the only bonded printer.
        View row = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rvPairedDevices)).getChildAt(0);
        TextView name = row.findViewById(R.id.tvDeviceName);
        row.performClick();
        idle();
        return name;
    }

    /** Lays a list out on a 480 x 1600 screen so its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs fix the size at 480 x 1600 so the RecyclerView binds its children; without
        // measure and layout, getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static byte[] printedFile() throws Exception {
        Path file = Path.of(System.getProperty("stubs.printer.file"));
        // A missing file reads as zero bytes, so a length taken before the first print still works
        // as a baseline.
        return Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
    }

    private static Intent printIntent(String type, String key, String id) {
        Intent i = new Intent(app(), ImprimirActivity.class);
        i.putExtra("type", type);
        i.putExtra(key, id);
        // copy "0" asks for the original rather than a copy; msg is passed through with the
        // document.
        i.putExtra("copy", "0");
        i.putExtra("msg", "Documento guardado");
        return i;
    }

    private static int count(Uri uri, String where, String... args) {
        // try-with-resources closes the cursor even when the count is read.
        try (Cursor c = app().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    // ------------------------------------------------------------------ print documents

    @Test
    public void invoicePrintsOnZebraWithNumberTotalQrAndAnExtraCopy() throws Exception {
        startDay();
        pairedPrinter();
        invoice("R01-1", "Contado");
        ImprimirActivity activity = Robolectric.buildActivity(ImprimirActivity.class, printIntent("invoice", "idFactura", "R01-1")).setup().get();
        // The page is built when the screen is created, before any brand or printer is chosen.
        String original = html(activity);
        assertTrue(original.contains("Numero Ref : R01-1"));
        assertTrue(original.contains("Total a Pagar</b></font></td><td align='right'><font size='2'>11300"));
        assertTrue(original.contains("Consecutivo : " + CLAVE.substring(21, 41)));
        assertTrue(original.contains("<img src='data:image/png;base64,"));
        assertTrue(original.contains(" ORIGINAL "));

        // With no brand kept, the screen opens the brand dialog on its own.
        chooseBrand("Zebra");
        // The file keeps output of earlier prints; its length now lets the substring below hold
        // only this print.
        int before = printedFile().length;
        print(activity, 1);
        pickPairedPrinter();
        // Printing runs as one service; only after it does the file hold the new output.
        assertEquals(1, runStartedServices());
        String sent = new String(printedFile(), StandardCharsets.US_ASCII).substring(before);
        // A Zebra print is expected to begin with "! 0 200 200 ", carry an "EG 73 " line and end
        // with "PRINT" and CRLF.
        assertTrue(sent.startsWith("! 0 200 200 ") && sent.contains("\r\nEG 73 ") && sent.endsWith("PRINT\r\n"));

        // With one extra copy asked, the page is rebuilt as copy #1 with the same total, and the
        // screen waits for a confirmation before printing it.
        assertTrue(html(activity).contains("COPIA #1 COLABORADOR"));
        assertTrue(html(activity).contains("Total a Pagar</b></font></td><td align='right'><font size='2'>11300"));
        int afterOriginal = printedFile().length;
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, runStartedServices());
        // The copy adds to the file, and only after the last copy does the screen finish.
        assertTrue(printedFile().length > afterOriginal);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receiptPrintsAsEscPosRasterOnTheGenericPrinter() {
        SessionManager session = startDay();
        // Brand and printer are kept before the screen opens, so neither the brand dialog nor the
        // printer list appears.
        session.setKeyPrinterType("Generica - China");
        SessionInfo.getInstance().setPrinterSettings(pairedPrinter());
        invoice("R01-2", "Credito");
        insert(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "idrecibo", "R01-2", "formapago", "Contado",
                "montorecibo", "4000", "observacion", "", "fecharecibo", "2026-01-06 09:00:00", "diatrabajo", "1",
                "longitud", "-84.0833", "latitud", "9.9333", "exactitud", "5", "sincronizada", "0");
        // The receipt is opened by "1", its local id; the page shows the invoice id under the RE-
        // prefix and the 4000 amount.
        ImprimirActivity activity = Robolectric.buildActivity(ImprimirActivity.class, printIntent("receipt", "idReceipt", "1")).setup().get();
        assertTrue(html(activity).contains("Numero Recibo : RE-R01-2"));
        assertTrue(html(activity).contains("> 4000</font>"));

        print(activity, 0);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, runStartedServices());
        byte[] sent = PrinterSocket.SENT.toByteArray();
        // The expected first seven and last seven bytes the generic printer's stream is checked
        // against; everything between is the picture data.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x0A, 0x1D, 0x76, 0x30, 0}, Arrays.copyOf(sent, 7));
        assertArrayEquals(new byte[]{0x1D, 0x56, 1, 0x1B, 0x40, 0x1B, 0x40}, Arrays.copyOfRange(sent, sent.length - 7, sent.length));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachablePrinterIsTriedFourTimesThenTheBrandIsForgotten() {
        SessionManager session = startDay();
        session.setKeyPrinterType("Zebra");
        SessionInfo.getInstance().setPrinterSettings(pairedPrinter());
        invoice("R01-6", "Contado");
        ImprimirActivity activity = Robolectric.buildActivity(ImprimirActivity.class, printIntent("invoice", "idFactura", "R01-6")).setup().get();
        print(activity, 0);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Pointing the property at the file's folder makes opening the connection fail.
        String printer = System.getProperty("stubs.printer.file");
        System.setProperty("stubs.printer.file", new File(printer).getParent());  // a folder: the connection cannot open
        try {
            assertEquals(1, runStartedServices());
        } finally {
            // Restored in finally, since the property is shared with every later test that reads
            // printedFile.
            System.setProperty("stubs.printer.file", printer);
        }
        // After the failures the kept brand is cleared, so the next print asks for it again; the
        // error alert stays and the screen is not finished.
        assertEquals("", session.getKeyPrintType());
        assertEquals(activity.getString(R.string.print_error_desc),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void credixInvoicePrintsTheVoucherAboveTheInvoice() {
        startDay();
        invoice("R01-3", "Credix");
        JsonObject t = new JsonObject();
        t.addProperty("referencia", "R01-3");
        t.addProperty("estado", "Aprobada");
        t.addProperty("tarjeta", "************1111");
        t.addProperty("nombre", "JUAN PEREZ MORA");
        t.addProperty("fecha", "2026-01-05 10:00:00");
        t.addProperty("autorizacion", "A1B2C3");
        t.addProperty("cuotas", "3");
        t.addProperty("moneda", "188");
        t.addProperty("monto", "11300");
        JsonArray transactions = new JsonArray();
        transactions.add(t);
        JsonObject parts = new JsonObject();
        parts.add("transacciones", transactions);
        // The server holds one Credix transaction whose referencia matches the invoice id; the
        // print screen is expected to fetch it with getVoucherCredix.
        setServer(parts);
        // the Credix payment form set the payments host before the invoice reached printing
        ServiceAdapterSlim3.getInstance().initServiceAdapter("https://demo.payments.example/api/public/");

        ImprimirActivity activity = Robolectric.buildActivity(ImprimirActivity.class, printIntent("invoice", "idFactura", "R01-3")).setup().get();
        // The voucher arrives asynchronously; the page is shown only once it is in.
        waitUntil(() -> activity.findViewById(R.id.webViewPrint).getVisibility() == View.VISIBLE);
        String page = html(activity);
        int voucher = page.indexOf("JUAN PEREZ MORA");
        // The cardholder's name must appear, and appear before the invoice number, which puts the
        // voucher above the invoice.
        assertTrue(voucher >= 0 && voucher < page.indexOf("Numero Ref : R01-3"));
        assertTrue(page.contains("A1B2C3") && page.contains("₡ 11300"));
        assertEquals(1, serverState().getAsJsonObject("posts").getAsJsonArray("getVoucherCredix").size());

        // the copy carries the voucher too
        new SessionManager(app()).setKeyPrinterType("Generica - China");
        SessionInfo.getInstance().setPrinterSettings(pairedPrinter());
        print(activity, 1);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, runStartedServices());
        assertTrue(html(activity).contains("COPIA #1 COLABORADOR") && html(activity).contains("JUAN PEREZ MORA"));
    }

    // ------------------------------------------------------------------ brand and printer kept

    @Test
    public void chosenBrandAndPrinterAreKeptForTheNextPrint() {
        SessionManager session = startDay();
        BluetoothDevice printer = pairedPrinter();
        insert(DatabaseContract.PedidosTable.CONTENT_URI, "idpedido", "P-R01-1", "idcliente", "1001",
                "fechapedido", "2026-01-05 11:00:00", "montopedido", "9000", "estado", "Pendiente", "formapago", "Contado",
                "observaciones", "", "sincronizada", "0", "consecutivo", "1");
        insert(DatabaseContract.ProductosPedidoTable.CONTENT_URI, "idpedido", "P-R01-1", "idproducto", "6",
                "nombreproducto", "Router WiFi B311", "cantidadproducto", "1", "descuentoproducto", "0", "ivaproducto", "0",
                "preciototal", "9000", "fechaproducto", "2026-01-05 11:00:00");

        ImprimirActivity first = Robolectric.buildActivity(ImprimirActivity.class, printIntent("order", "idOrder", "P-R01-1")).setup().get();
        // The brand chosen in the dialog is written to the session at once, before any print.
        chooseBrand("Woosim");
        assertEquals("Woosim", session.getKeyPrintType());
        print(first, 0);
        // The tapped printer is the one kept in SessionInfo and reused by the next screen.
        assertEquals("Impresora ruta", pickPairedPrinter().getText().toString());
        assertEquals(printer, SessionInfo.getInstance().getPrinterSettings());
        assertEquals(1, runStartedServices());

        PrinterSocket.SENT.reset();
        // A second print screen with nothing asked: the kept brand and printer skip both dialogs,
        // so print and one confirmation go straight to the socket.
        ImprimirActivity second = Robolectric.buildActivity(ImprimirActivity.class, printIntent("order", "idOrder", "P-R01-1")).setup().get();
        assertTrue(html(second).contains("Numero Pedido : P-R01-1"));
        assertTrue(html(second).contains("Total</b></font></td><td align='right'><font size='2'>9000"));
        print(second, 0);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, runStartedServices());
        byte[] sent = PrinterSocket.SENT.toByteArray();
        // The expected first six and last four bytes of a Woosim print.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x4C, 0x1B, 'W'}, Arrays.copyOf(sent, 6));
        assertArrayEquals(new byte[]{0x1B, 0x0C, 0x1B, 0x53}, Arrays.copyOfRange(sent, sent.length - 4, sent.length));
        assertTrue(second.isFinishing());
    }

    // ------------------------------------------------------------------ my material

    @Test
    public void loadSheetPrintsInitialExtraAndCurrentStock() throws Exception {
        SessionManager session = startDay();
        session.setKeyPrinterType("Zebra");
        SessionInfo.getInstance().setPrinterSettings(pairedPrinter());
        // 2 extra cards arrived during the day and 3 were sold: 4 are left
        ContentValues stock = new ContentValues();
        stock.put("cantidadextra", "2");
        stock.put("cantidad", "4");
        // Exactly one worker-product row has idproducto 1; the assert fails if the update touched
        // none.
        assertEquals(1, app().getContentResolver().update(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, stock, "idproducto=?", new String[]{"1"}));
        ImprimirMaterialActivity activity = Robolectric.buildActivity(ImprimirMaterialActivity.class).setup().get();
        // Tags become spaces and runs of whitespace collapse, so a product name and its quantity
        // can be matched as "name quantity ".
        String text = html(activity).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        // The sheet has three sections; "PRODUCTOS EXTRA" and "PRODUCTOS DEVUELTOS" bound the
        // extra section, and the current stock follows the second.
        int extra = text.indexOf("PRODUCTOS EXTRA"), current = text.indexOf("PRODUCTOS DEVUELTOS");
        String card = "Kolbi Tarjeta de recarga de 5000 colones ";
        // The card's initial 5 plus 2 extra minus 3 sold gives the 4 in the current-stock section;
        // the charger has no extra and must not appear there.
        assertTrue(text.substring(0, extra).contains(card + "5 "));
        assertTrue(text.substring(extra, current).contains(card + "2 "));
        assertFalse(text.substring(extra, current).contains("Cargador"));
        assertTrue(text.substring(current).contains(card + "4 "));
        assertTrue(text.contains("Ruta: R01"));

        int before = printedFile().length;
        print(activity, 0);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, runStartedServices());
        // Zebra again, so the new output is read from the file and ends with the print command.
        assertTrue(new String(printedFile(), StandardCharsets.US_ASCII).substring(before).endsWith("PRINT\r\n"));
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------ reprint

    @Test
    public void reprintListsInvoicesAndPrintsACopy() {
        startDay();
        invoice("R01-4", "Contado");
        Intent list = new Intent(app(), ReImprimirActivity.class);
        list.putExtra("type", "FACTURA");
        ReImprimirActivity activity = Robolectric.buildActivity(ReImprimirActivity.class, list).setup().get();
        // The FACTURA list shows each invoice with the client's stored name; its reprint button
        // opens the print screen for a copy.
        View row = laidOut(activity.findViewById(R.id.rvRePrint)).getChildAt(0);
        assertEquals("R01-4", ((TextView) row.findViewById(R.id.tvItem)).getText().toString());
        assertEquals("Pulperia La Esquina", ((TextView) row.findViewById(R.id.tvClientName)).getText().toString());
        row.findViewById(R.id.btnReprint).performClick();

        ImprimirActivity copy = nextActivity(ImprimirActivity.class);
        String page = html(copy);
        // A reprint is marked " COPIA " and carries a print date, unlike the original.
        assertTrue(page.contains(" COPIA ") && page.contains("FECHA DE IMPRESION"));
        assertTrue(page.contains("Numero Ref : R01-4"));

        // A receipt's local id rides along for the print button, unseen.
        insert(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "idrecibo", "R01-4", "formapago", "Contado",
                "montorecibo", "11300", "observacion", "", "fecharecibo", "2026-01-05 10:00:00", "diatrabajo", "1",
                "longitud", "-84.0833", "latitud", "9.9333", "exactitud", "5", "sincronizada", "0");
        // new Intent(list) copies the list intent, and its type extra is then replaced, so the
        // same screen lists receipts.
        View receipt = laidOut(Robolectric.buildActivity(ReImprimirActivity.class, new Intent(list).putExtra("type", "RECIBO")).setup().get().findViewById(R.id.rvRePrint)).getChildAt(0);
        assertEquals(View.GONE, receipt.findViewById(R.id.idReceipt).getVisibility());

        // An order whose client is no longer stored is still listed, under a placeholder name.
        insert(DatabaseContract.PedidosTable.CONTENT_URI, "idpedido", "P-R01-9", "idcliente", "9999",
                "fechapedido", "2026-01-05 11:00:00", "montopedido", "9000", "estado", "Pendiente", "formapago", "Contado",
                "observaciones", "", "sincronizada", "0", "consecutivo", "9");
        View order = laidOut(Robolectric.buildActivity(ReImprimirActivity.class, new Intent(list).putExtra("type", "PEDIDO")).setup().get().findViewById(R.id.rvRePrint)).getChildAt(0);
        // Client 9999 is not stored, so the name falls back to the error text followed by " ID -"
        // and the client id.
        assertEquals(app().getString(R.string.error_loading_client_name) + " ID -9999", ((TextView) order.findViewById(R.id.tvClientName)).getText().toString());
    }

    // ------------------------------------------------------------------ e-mail

    @Test
    public void emailOfAnInvoiceQueuesOneRowPerValidAddress() {
        startDay();
        invoice("R01-5", "Contado");
        ImprimirActivity activity = Robolectric.buildActivity(ImprimirActivity.class, printIntent("invoice", "idFactura", "R01-5")).setup().get();
        activity.findViewById(R.id.fabEmail).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.etSendEmail);
        // The first address is rejected with a field error and not added; the other two are added.
        for (String text : new String[]{"cliente@", "cliente@pulperia.example", "conta@pulperia.example"}) {
            address.setText(text);
            dialog.findViewById(R.id.ivAddEmail).performClick();
            if (text.equals("cliente@")) assertNotNull(address.getError());
        }
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Uri mails = DatabaseContract.NotificacionesEmailTable.CONTENT_URI;
        // Two rows are queued for the invoice, both unsent and of mail type 1, one per valid
        // address; the dialog closes after confirming.
        assertEquals(2, count(mails, "idfactura=? AND sycn=? AND idtipomail=?", "R01-5", "0", "1"));
        assertEquals(1, count(mails, "email=?", "conta@pulperia.example"));
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------------ photos

    private static RecyclerView gallery(PhotoActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.rvPhotoGallery);
        // The gallery loads asynchronously; the wait ends at its first item, after which it is
        // laid out.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        return laidOut(grid);
    }

    private static String takePhotoOfRotulo() {
        Intent open = new Intent(app(), PhotoActivity.class);
        open.putExtra("id_client", "1001");
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
        View row = gallery(photos).getChildAt(0);
        assertEquals("Rotulo", ((TextView) row.findViewById(R.id.photo_name)).getText().toString());
        // Tapping the first item's picture opens the camera screen for that photo kind.
        row.findViewById(R.id.photo_client).performClick();
        NativeCameraActivity camera = nextActivity(NativeCameraActivity.class);
        camera.findViewById(R.id.btnCapture).performClick();
        // One shot stores the picture and closes the camera screen.
        assertTrue(camera.isFinishing());
        try (Cursor c = app().getContentResolver().query(DatabaseContract.RegistroFotoTable.CONTENT_URI, null,
                "idcliente=? AND idtipoimagen=?", new String[]{"1001", "3"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("0", c.getString(c.getColumnIndexOrThrow("sycn")));
            assertEquals("Rotulo", c.getString(c.getColumnIndexOrThrow("nombre")));
            return c.getString(c.getColumnIndexOrThrow("archivo"));
        }
    }

    @Test
    public void photoOfAClientIsStoredUnsentAndShownInTheGallery() {
        startDay();
        String file = takePhotoOfRotulo();
        assertTrue(new File(file).exists());

        Intent open = new Intent(app(), PhotoActivity.class);
        open.putExtra("id_client", "1001");
        // A fresh gallery reads the stored row and shows the 8-pixel-wide picture, with the
        // empty-list text hidden.
        PhotoActivity again = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
        View row = gallery(again).getChildAt(0);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) row.findViewById(R.id.photo_client)).getDrawable();
        assertEquals(8, shown.getBitmap().getWidth());
        assertEquals(View.GONE, again.findViewById(R.id.tvInformationNull).getVisibility());
    }

    @Test
    public void photoUploadSendsEachStoredPhotoAndKeepsTheServerUrl() {
        startDay();
        takePhotoOfRotulo();
        List<Integer> results = new ArrayList<>();
        Intent sync = new Intent(app(), SyncPhotoService.class);
        // Built with a null handler, so ResultReceiver calls onReceiveResult directly on the
        // sending thread and the codes are in the list when runStartedServices returns.
        sync.putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                results.add(code);
            }
        });
        app().startService(sync);
        runStartedServices();
        // Only the last code is checked: the run must end with STATUS_FINISHED.
        assertEquals(SyncPhotoService.STATUS_FINISHED, (int) results.get(results.size() - 1));

        JsonArray posts = serverState().getAsJsonObject("posts").getAsJsonArray("registroFoto");
        assertEquals(1, posts.size());
        JsonObject sent = posts.get(0).getAsJsonObject();
        assertEquals("1001", sent.get("idcliente").getAsString());
        assertEquals("3", sent.get("idtipoimagen").getAsString());
        // One registroFoto post carries the client, the photo kind and a positive byte count.
        assertTrue(sent.get("bytes").getAsInt() > 0);
        JsonArray stored = serverState().getAsJsonArray("fotos");
        // The server's last stored photo is the one just sent; its archivo is the server URL.
        String url = stored.get(stored.size() - 1).getAsJsonObject().get("archivo").getAsString();
        try (Cursor c = app().getContentResolver().query(DatabaseContract.RegistroFotoTable.CONTENT_URI, null,
                "idcliente=? AND idtipoimagen=?", new String[]{"1001", "3"}, null)) {
            c.moveToFirst();
            // After upload the local row is marked sent, its local path is replaced by the server
            // URL, and tamano holds the posted byte count.
            assertEquals("1", c.getString(c.getColumnIndexOrThrow("sycn")));
            assertEquals(url, c.getString(c.getColumnIndexOrThrow("archivo")));
            assertEquals(sent.get("bytes").getAsString(), c.getString(c.getColumnIndexOrThrow("tamano")));
        }
    }

    // ------------------------------------------------------------------ codes

    @Test
    public void codeListShowsSerialisedProductsAndTheirCodes() {
        startDay();
        CodeListActivity activity = Robolectric.buildActivity(CodeListActivity.class).setup().get();
        RecyclerView products = laidOut(activity.findViewById(R.id.rvListProductCodes));
        // Three serialised products are listed, with "Tarjeta prepago 5000" first.
        assertEquals(3, products.getAdapter().getItemCount());
        View first = products.getChildAt(0);
        assertEquals("Tarjeta prepago 5000", ((TextView) first.findViewById(R.id.tvNameProduct)).getText().toString());
        first.performClick();
        // Tapping a product fills the detail list after the looper runs; the first product is
        // expected to have seven codes.
        idle();
        RecyclerView codes = laidOut(activity.findViewById(R.id.rvDetailProductCodes));
        assertEquals(7, codes.getAdapter().getItemCount());
        assertTrue(((TextView) codes.getChildAt(0).findViewById(R.id.productCode)).getText().toString().startsWith("7001000000"));
    }

    @Test
    public void codeSearchFindsACodeOrSaysItIsNotThere() {
        startDay();
        CodeListActivity activity = Robolectric.buildActivity(CodeListActivity.class).setup().get();
        // The first code exists and the second does not; each pass opens the search dialog afresh
        // with the floating button.
        for (String code : new String[]{"700100000001", "999999"}) {
            activity.findViewById(R.id.fab).performClick();
            idle();
            Dialog search = ShadowDialog.getLatestDialog();
            ((EditText) search.findViewById(R.id.etCodeEntry)).setText(code);
            pressDialog(DialogInterface.BUTTON_POSITIVE);
            Dialog answer = ShadowDialog.getLatestDialog();
            if (code.equals("999999")) {
                // An unknown code gets an alert with not_found_result; a known one gets a dialog
                // showing the code and its product.
                assertEquals(activity.getString(R.string.not_found_result),
                        ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
            } else {
                assertEquals(code, ((TextView) answer.findViewById(R.id.tvCode)).getText().toString());
                assertEquals("Tarjeta prepago 5000", ((TextView) answer.findViewById(R.id.tvTypeProduct)).getText().toString());
            }
        }
    }
}
