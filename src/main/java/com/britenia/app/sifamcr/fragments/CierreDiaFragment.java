/*
 * Builds an end-of-day settlement report as HTML from the app's content-provider tables, shows it
 * in a WebView, and runs the day-close and printing flow around it. prepareCloseDay checks pending
 * client visits and the session print-end flag, then either asks for a number of copies or offers
 * to close the day. Closing starts CloseDayService with the last known location. Printing takes a
 * snapshot of the WebView, encodes it as PNG bytes and starts PrinterManagerService. Both services
 * report back through onReceiveResult, and the numberOfCopies and numberOfPrints fields decide
 * whether another copy is prepared or the activity finishes.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.CierreDiaActivity;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.printer.BluetoothFragment;
import com.britenia.app.sifamcr.printer.PrinterDialogFragment;
import com.britenia.app.sifamcr.service.CloseDayService;
import com.britenia.app.sifamcr.service.PrinterManagerService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives the results of both CloseDayService and PrinterManagerService in one switch. That
 * switch compiles only if the two services' status constants are distinct values, so adding a
 * status to either service must avoid values the other already uses.
 */
public class CierreDiaFragment extends Fragment implements ConnectionResultReceiver.Receiver {
    /**
     * Whatever this view shows when Utils.getBitmapOfWebView is called is what gets printed, so
     * the content must be regenerated before each snapshot.
     */
    public WebView myWebView;
    /**
     * Extra copies chosen in the picker (0 to 3), counted on top of the first sheet. It is
     * compared against numberOfPrints after every finished print.
     */
    private int numberOfCopies = 0;
    /**
     * Number of print jobs reported as finished. It is also passed to generatePrintDocument as the
     * copy number, so 0 gives the original heading and 1 or more gives "COPIA #n".
     */
    private int numberOfPrints = 0;
    /**
     * Most recent snapshot of the WebView. It is overwritten before every print and before the
     * close-day dialog.
     */
    private Bitmap mPrintDocument;
    /**
     * Dialog for the next copy. It is created inside the runnable posted to the UI thread by
     * checkQueuePrint.
     */
    volatile AlertDialog alertDialogCopies;
    /**
     * Layout used as the anchor for every Snackbar in this fragment.
     */
    private View mView;
    /**
     * Host activity, giving access to the session, database manager, UI helper and content
     * resolver that nearly every method here relies on.
     */
    private CierreDiaActivity mActivity;


    /**
     * Creates the fragment with no arguments, so both counters start at zero and the first render
     * shows the original heading.
     */
    public static Fragment newInstance() {
        CierreDiaFragment cierreDiaFragment = new CierreDiaFragment();
        return cierreDiaFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast on the next line throws if the fragment is hosted by any other activity.
        // mActivity must be set before initLayoutElements and onViewCreated, because both use it.
        View view = inflater.inflate(R.layout.content_imprimir_cierre, container, false);
        mActivity = (CierreDiaActivity) getActivity();
        initLayoutElements(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // numberOfPrints is 0 on first creation, so the original heading is shown. On API 21 and
        // later the HTML is loaded with a null base URL; older versions use loadData followed by
        // reload.
        if (isLollipop()) {
            myWebView.loadDataWithBaseURL(null, generatePrintDocument(numberOfPrints), "text/html; charset=utf-8", "UTF-8", null);
        } else {
            myWebView.loadData(generatePrintDocument(numberOfPrints), "text/html; charset=utf-8", "UTF-8");
            myWebView.reload();
        }
        // Runs after the report is loaded so the printer-type dialog appears over the rendered
        // document.
        checkPrintTypeSelected();
    }

    private void checkPrintTypeSelected(){
        // An empty stored print type means no printer type has been chosen yet. The dialog is made
        // non-cancelable so the user must pick one before continuing.
        if (mActivity.session.getKeyPrintType().equals("")){
            PrinterDialogFragment dialog = new PrinterDialogFragment();
            dialog.setCancelable(false);
            dialog.show(mActivity.getSupportFragmentManager(), "PrinterDialogFragment");
        }
    }

    /**
     * True on API 21 and later. It chooses how onViewCreated loads the HTML.
     */
    private boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void initLayoutElements(View rootView) {
        myWebView = rootView.findViewById(R.id.webViewPrint);
        mView = rootView.findViewById(R.id.frLayoutPrinter);

        // Makes the WebView draw the whole document rather than only the visible part, so the
        // bitmap snapshot can cover the full report instead of one screenful.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }

        WebSettings settings = myWebView.getSettings();
        // JavaScript is enabled and zoom controls are hidden, so the rendered width stays fixed
        // for the snapshot.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        myWebView.canScrollHorizontally(0);
    }

    /**
     * Queries several tables and concatenates one HTML page. The listing sections form one chain,
     * each new string starting with the previous one, ending in htmlDeposito. The totals form a
     * second chain starting at htmlEfectivoRecibido and ending in newString. The result is the
     * header plus both chains. It runs on the calling thread, which is the UI thread for both
     * callers. Monetary sums are read with getInt, so totals are whole numbers.
     */
    public String generatePrintDocument(int copys) {
        String newString = "";
        double totalDescuentos = 0;
        String html = "";
        String htmlExtra = "";
        String htmlDeposito = "";
        String htmlReturned = "";
        String htmlinitialProduct = "";
        String htmlPedidos = "";
        String htmlFactura = "";
        String htmlCreditoAbono = "";
        String htmlEfectivoRecibido = "";
        String htmlDepositado = "";
        String htmlDisponible = "";
        String htmlContado = "";
        String htmlCredito = "";
        String htmlTransferencia = "";
        String htmlTotalVendido = "";
        String htmlDescuentosOtorgados= "";
        String htmlCreditosCobrados = "";
        String htmlFooter = "";
        String formattedDeviceDate = "";

        // Recomputed on every call, so each copy shows the time it was regenerated, not the time
        // the day was closed.
        SimpleDateFormat formatterDate= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        formattedDeviceDate = formatterDate.format(date);

        // Date only, with no time. It is used as a LIKE pattern so the credit and transfer invoice
        // totals count only today's invoices.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String formattedDate = f.format(d);
        String descuento;
        // Selects invoice product rows whose descuentoproducto is above zero; only these
        // contribute to DESCUENTOS OTORGADOS.
        String selectionDescuentos = "descuentoproducto > ?";
        String[] two = {"0"};
        Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.ProductosFacturaTable.CONTENT_URI, null, selectionDescuentos, two, null);
        if (cursor.getCount()>0){
            while(cursor.moveToNext()){
                // Column 2 of the invoice product row is used as the idproducto key in the worker
                // product table.
                String[] selectionArgs = {cursor.getString(2)};
                String selection = "idproducto = ?";
                Cursor cursor2 = mActivity.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, selection, selectionArgs,null);
                if (cursor2.getCount()>0){
                    // Only the first matching worker product is used for the price
                    cursor2.moveToNext();
                    // Column 4 of the invoice row times column 3 of the worker product row, minus
                    // column 7 of the invoice row. For example, 5 × 200 − 900 = 100 is added to
                    // the total. Rows with no matching worker product add nothing.
                    double resultadoD = (cursor.getDouble(4) * cursor2.getDouble(3)) - (cursor.getDouble(7));
                    descuento = cursor.getString(5);
                    totalDescuentos = totalDescuentos + resultadoD;
                }
                // Closed on every iteration, whether or not a match was found, so one cursor is
                // open at a time.
                cursor2.close();

            }
        }
        cursor.close();

        // Copy number 0 produces the original heading.
        if (copys == 0){
            html = "<html><body>" +
                    "<table style='width:100%'>\n" +
                    "<tr>\n" +
                    "<td align='center'>"+"<font size='4'>"+"SIFAM"+ "</font></td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td align='center'>"+"<font size='4'>"+"COMPROBANTE CIERRE DIA"+ "</font></td>\n"+
                    "</tr>\n" +
                    "</table>\n" +
                    "<br>"+
                    "<table style='width:100%'>\n" +
                    "<tr>\n" +
                    "<td align='center'>"+"<font size='4'>"+"ORIGINAL LIQUIDACION"+"</font></td>\n"+
                    "</tr>\n" +
                    "<tr>\n" +
                    "</table>";
        }else{
            // Any other value produces a copy heading with the number; for example, copys = 2
            // prints "COPIA #2 COLABORADOR".
            html = "<html><body>" +
                    "<table style='width:100%'>\n" +
                    "<tr>\n" +
                    "<td align='center'>"+"<font size='4'>"+"SIFAM"+ "</font></td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td align='center'>"+"<font size='4'>"+"COMPROBANTE CIERRE DIA"+ "</font></td>\n"+
                    "</tr>\n" +
                    "</table>\n" +
                    "<br>"+
                    "<table style='width:100%'>\n" +
                    "<tr>\n" +
                    "<td align='center'>"+"<font size='4'>"+"COPIA #"+copys+" COLABORADOR  "+"</font></td>\n"+
                    "</tr>\n" +
                    "<tr>\n" +
                    "</table>";
        }
        // Header shared by the original and copies: generation time, worker first and last name,
        // and assigned route, all read from the session.
        html = html +
                "<hr style=\"border:1px double;\" />\n"+
                "<font size='4'>\n"+
                "<br>Fecha de cierre: "+formattedDeviceDate+"\n"+
                "<br>Trabajador:"+"    "+mActivity.session.getKeyNombretrabajador()+" "+mActivity.session.getKeyApellidotrabajador()+"\n"+
                "<br>Ruta: "+"   "+mActivity.session.getKeyNombreRutaAsignada()+"\n"+
                "<br>\n"+
                "</font>\n";

        // Starts the initial-product section with its title and the PRODUCTO/CANTIDAD column
        // headings.
        htmlinitialProduct = htmlinitialProduct +
                "<hr style='border:1px double;' />\n" +
                "   <table style='width:100%'>\n" +
                "       <tr>\n" +
                "            <td align='center'>"+"<font size='4'>"+"PRODUCTO INICIAL "+"</font></td>\n" +
                "       </tr>\n" +
                "    </table>"+
                "</font>\n" +
                "<hr style='border:1px double;' />"+
                "<table style='width:100%'>"+
                "<tr>"+
                "<td align='left'>"+"<font size='4'>"+"<b>PRODUCTO</b>"+"</font></td>"+
                "<td align='right'>"+"<font size='4'>"+"<b>CANTIDAD</b>"+"</font></td>"+
                "<tr>"+
                "</table>";

        // The five column names go in a single array element separated by commas. The code later
        // reads column 0 as the category id and column 1 as its name, which matches their order
        // here. The cursor is ordered by category name.
        String[] projectionCategoria = {"id_categoria, nombre_categoria, estado_categoria, facturable, fecha_creacion"};
        String selectionCategoria =  "facturable = ?";
        String[] selectionArgsCategoria = { "1" };
        String sortOrderCategoria = "nombre_categoria ASC";

        // This category cursor is walked three times (initial, extra and returned products) and is
        // closed only at the end of the method.
        Cursor cursorCategoria = mActivity.getContentResolver().query(
                DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                projectionCategoria,
                selectionCategoria,
                selectionArgsCategoria,
                sortOrderCategoria
        );

        // With no facturable categories at all, only a "not found" message is written for this
        // section.
        if (cursorCategoria.getCount() > 0){
            while (cursorCategoria.moveToNext()){
                String selection2 =  "facturable=? AND id_categoria=?";
                String[] selectionArgs2 = { "1", cursorCategoria.getString(0) };
                // Re-queries the products of the current category. Each row prints columns 6 and 8
                // as the product label and column 21 as the quantity.
                Cursor cursor2 = mActivity.getContentResolver().query(
                        DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                        null,
                        selection2,
                        selectionArgs2,
                        null
                );
                // The category heading is written only when the category has at least one product,
                // so empty categories leave no trace.
                if (cursor2.getCount() > 0){
                    htmlinitialProduct = htmlinitialProduct +"<table style='width:100%'>"+
                            "<tr>"+
                            "<td align='left'>"+"<font size='4'>"+"<b>"+cursorCategoria.getString(1)+" "+"</b>"+"</font></td>"+
                            "<td align='right'>"+"<font size='4'>"+""+"</font></td>"+
                            "<tr>"+
                            "</table>";
                    while (cursor2.moveToNext()){
                        htmlinitialProduct = htmlinitialProduct +"<table style='width:100%'>" +
                                "<tr>" +
                                "<td align='left'>" + "<font size='4'>" + cursor2.getString(6) + " " + cursor2.getString(8) + " " + "</font></td>" +
                                "<td align='right'>" + "<font size='4'>" + cursor2.getString(21) + "</font></td>" +
                                "<tr>" +
                                "</table>";
                    }
                    cursor2.close();
                }
            }
        }else{
            htmlinitialProduct = htmlinitialProduct+ "<br><br>" + "</center>" + "No se encontro producto fisico inicial" + "<br>" + "</center>" + "<br>";
        }

        // The extra-products section begins by carrying all of the initial-product HTML forward.
        htmlExtra = htmlExtra + htmlinitialProduct +
                "<hr style='border:1px double;' />\n" +
                "   <table style='width:100%'>\n" +
                "       <tr>\n" +
                "            <td align='center'>"+"<font size='4'>"+"PRODUCTOS EXTRA "+"</font></td>\n" +
                "       </tr>\n" +
                "    </table>"+
                "</font>\n" +
                "<hr style='border:1px double;' />"+
                "<table style='width:100%'>"+
                "<tr>"+
                "<td align='left'>"+"<font size='4'>"+"<b>PRODUCTO</b>"+"</font></td>"+
                "<td align='right'>"+"<font size='4'>"+"<b>CANTIDAD</b>"+"</font></td>"+
                "<tr>"+
                "</table>";

        // Set once any category yields a product with an extra quantity. It decides whether the
        // "no extra product" message is shown after the loop.
        boolean available = false;
        // Moving to the first row and then one step back puts the cursor before the first row. The
        // next moveToNext then lands on row 0; without this the cursor would still be past the end
        // from the previous loop and nothing would be listed.
        cursorCategoria.moveToFirst();
        cursorCategoria.moveToPrevious();

        if (cursorCategoria.getCount() > 0){
            while (cursorCategoria.moveToNext()){
                // Adds cantidadextra > 0, so only products loaded as extra are listed. Their
                // quantity comes from column 22.
                String selection2 =  "facturable=? AND id_categoria=? AND cantidadextra > 0 ";

                String[] selectionArgs2 = { "1", cursorCategoria.getString(0) };
                Cursor cursor2 = mActivity.getContentResolver().query(
                        DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                        null,
                        selection2,
                        selectionArgs2,
                        null
                );
                if (cursor2.getCount() > 0){
                    htmlExtra = htmlExtra +"<table style='width:100%'>"+
                            "<tr>"+
                            "<td align='left'>"+"<font size='4'>"+"<b>"+cursorCategoria.getString(1)+" "+"</b>"+"</font></td>"+
                            "<td align='right'>"+"<font size='4'>"+""+"</font></td>"+
                            "<tr>"+
                            "</table>";
                    while (cursor2.moveToNext()){
                        htmlExtra = htmlExtra +"<table style='width:100%'>"+
                                "<tr>"+
                                "<td align='left'>"+"<font size='4'>"+cursor2.getString(6)+" "+cursor2.getString(8)+" "+"</font></td>"+
                                "<td align='right'>"+"<font size='4'>"+cursor2.getString(22)+"</font></td>"+
                                "<tr>"+
                                "</table>";
                        available = true;
                    }
                }
                cursor2.close();
            }
            // Categories existed but none had an extra quantity, so one route-wide message
            // replaces the listing.
            if (!available){
                htmlExtra = htmlExtra + "<br>" + "</center>" + "No se cargo ningun producto extra a la ruta!" + "<br>" + "</center>" + "<br>";
            }
        }else{
            // Reached only when no facturable categories exist at all.
            htmlExtra = htmlExtra + "<br><br>" + "</center>" + "No se cargo producto extra en esta categoria!" + "<br>" + "</center>" + "<br>";
        }

        // The returned-products section carries everything built so far forward and adds its own
        // title and headings.
        htmlReturned = htmlReturned + htmlExtra +
                "<hr style='border:1px double;' />\n" +
                "   <table style='width:100%'>\n" +
                "       <tr>\n" +
                "            <td align='center'>"+"<font size='4'>"+"PRODUCTOS DEVUELTOS "+"</font></td>\n" +
                "       </tr>\n" +
                "    </table>"+
                "</font>\n" +
                "<hr style='border:1px double;' />"+
                "<table style='width:100%'>"+
                "<tr>"+
                "<td align='left'>"+"<font size='4'>"+"<b>PRODUCTO</b>"+"</font></td>"+
                "<td align='right'>"+"<font size='4'>"+"<b>CANTIDAD</b>"+"</font></td>"+
                "<tr>"+
                "</table>";
        // Rewinds the category cursor again for the third pass, for the same reason as the earlier
        // rewind.
        cursorCategoria.moveToFirst();
        cursorCategoria.moveToPrevious();
        if (cursorCategoria.getCount() > 0){
            while (cursorCategoria.moveToNext()){
                // Uses the same filter as the initial-product pass, so every facturable product of
                // the category is listed, with column 2 as the quantity column.
                String selection2 =  "facturable=? AND id_categoria=?";
                String[] selectionArgs2 = { "1", cursorCategoria.getString(0) };
                Cursor cursor2 = mActivity.getContentResolver().query(
                        DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                        null,
                        selection2,
                        selectionArgs2,
                        null
                );
                if (cursor2.getCount() > 0){
                    htmlReturned = htmlReturned +"<table style='width:100%'>"+
                            "<tr>"+
                            "<td align='left'>"+"<font size='4'>"+"<b>"+cursorCategoria.getString(1)+" "+"</b>"+"</font></td>"+
                            "<td align='right'>"+"<font size='4'>"+""+"</font></td>"+
                            "<tr>"+
                            "</table>";
                    while (cursor2.moveToNext()){
                        htmlReturned = htmlReturned +"<table style='width:100%'>"+
                                "<tr>"+
                                "<td align='left'>"+"<font size='4'>"+cursor2.getString(6)+" "+cursor2.getString(8)+" "+"</font></td>"+
                                "<td align='right'>"+"<font size='4'>"+cursor2.getString(2)+"</font></td>"+
                                "<tr>"+
                                "</table>";
                    }
                    cursor2.close();
                }
            }
        }else{
            htmlReturned = htmlReturned+ "<br><br>" + "</center>" + "No se devolvio ningun producto fisico" + "<br>" + "</center>" + "<br>";
        }
        // Orders section. It appends to everything built so far and adds its own title.
        htmlPedidos = htmlPedidos + htmlReturned +
                "<hr style='border:1px double;' />"+
                "<table style='width:100%'>"+
                "<tr><td align='center'>"+"<font size='4'>"+"PEDIDOS REALIZADOS"+"</font></td></tr>"+"</table>"+
                "</font>"+
                "<hr style='border:1px double;' />";
        // Running total shown as TOTAL DE PEDIDOS in the closing block.
        int montoPedidos = 0;
        // Matches every order whose amount is zero or more.
        String selectionFacturas = "montopedido>= ? ";
        String[] selectionArgsFacturas = {"0"};
        Cursor cursorPedido = mActivity.getContentResolver().query(
                DatabaseContract.PedidosTable.CONTENT_URI,
                null,
                selectionFacturas,
                selectionArgsFacturas,
                null
        );
        if (cursorPedido.getCount()>0){
            htmlPedidos = htmlPedidos + "<table style='width:100%'>"+
                    "<tr>"+
                    "<td align='left'>"+"<font size='4'>"+"<b>PEDIDO</b>"+"</font></td>"+
                    "<td align='right'>"+"<font size='4'>"+"<b>MONTO</b></font></td>" +
                    "<tr>" +
                    "</table>";
            // Each order shows column 1 and the amount in column 4. For example, orders of 1500
            // and 2500 give montoPedidos = 4000.
            while(cursorPedido.moveToNext()){
                htmlPedidos = htmlPedidos +"<table style='width:100%'>" +
                        "<tr>" +
                        "<td align='left'>"+"<font size='4'>"+cursorPedido.getString(1)+"</font></td>"+
                        "<td align='right'>"+"<font size='4'>"+cursorPedido.getString(4)+"</font></td>" +
                        "<tr>" +
                        "</table>";
                montoPedidos = montoPedidos + cursorPedido.getInt(4);
            }
        }else{
            htmlPedidos = htmlPedidos+ "<br>" + "<br>" + "<center>" +"No se encontraron pedidos realizados"+ "<br>" + "</center>" + "<br>";
        }

        htmlFactura = htmlFactura + htmlPedidos+
                "<hr style='border:1px double;' />" +
                "<table style='width:100%'>" +
                "<tr><td align='center'>"+"<font size='4'>"+"RECIBOS REALIZADOS"+"</font></td></tr>"+
                "</table>"+
                "</font>"+
                "<hr style='border:1px double;' />";
        // Receipt totals by payment form. Only the cash total feeds the closing block.
        int montoRealizadoCredito = 0;
        int montoRealizadoContado = 0;
        int montoRealizadoTransferencia = 0;
        // Receipts with a zero amount are excluded from both the listing and the totals.
        String selection = "montorecibo!=? ";
        String[] selectionArgs = {"0"};
        Cursor cursorReciboTrabajador = mActivity.getContentResolver().query(
                DatabaseContract.RecibosTrabajadorTable.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null
        );
        if (cursorReciboTrabajador.getCount()>0){
            htmlFactura = htmlFactura + "<table style='width:100%'>"+
                    "<tr>"+
                    "<td align='left'>"+"<font size='4'>"+"<b>FACTURA</b>"+"</font></td>"+
                    "<td align='left'>"+"<font size='4'>"+"<b>FORMA PAGO</b>"+"</font></td>" +
                    "<td align='right'>"+"<font size='4'>"+"<b>MONTO</b></font></td>" +
                    "<tr>" +
                    "</table>";
            while(cursorReciboTrabajador.moveToNext()){
                htmlFactura = htmlFactura +"<table style='width:100%'>" +
                        "<tr>" +
                        "<td align='left'>"+"<font size='4'>"+cursorReciboTrabajador.getString(1)+"</font></td>"+
                        "<td align='left'>"+"<font size='4'>"+cursorReciboTrabajador.getString(2)+"</font></td>" +
                        "<td align='right'>"+"<font size='4'>"+cursorReciboTrabajador.getString(3)+"</font></td>" +
                        "<tr>" +
                        "</table>";
                // The payment form in column 2 is compared exactly and case-sensitively. A receipt
                // marked "Contado" for 3000 adds 3000 to the cash total, while a value matching
                // none of the three forms is listed but not added to any total.
                if (cursorReciboTrabajador.getString(2).equals("Contado")){
                    montoRealizadoContado = montoRealizadoContado + cursorReciboTrabajador.getInt(3);
                }else if (cursorReciboTrabajador.getString(2).equals("Credito")){
                    montoRealizadoCredito = montoRealizadoCredito + cursorReciboTrabajador.getInt(3);
                }else if (cursorReciboTrabajador.getString(2).equals("Transferencia")){
                    montoRealizadoTransferencia = montoRealizadoTransferencia + cursorReciboTrabajador.getInt(3);
                }
            }
        }else{
            htmlFactura = htmlFactura+ "<br>" + "<br>" + "<center>" +"No se encontraron recibos realizados"+ "<br>" + "</center>" + "<br>";
        }

        // Section for payments received on credit invoices. It appends to everything built so far.
        htmlCreditoAbono = htmlCreditoAbono + htmlFactura+
                "<hr style='border:1px double;' />" +
                "<table style='width:100%'>" +
                "<tr><td align='center'>"+"<font size='4'>"+"RECIBOS DE FACTURAS A CREDITO REALIZADOS"+"</font></td></tr>"+
                "</table>"+
                "</font>"+
                "<hr style='border:1px double;' />";
        int montoRealizadoAbono = 0;
        // Stays true until the first matching receipt is found. It makes the column headings
        // appear once, and if it is still true after the loop, the "none found" message is
        // written.
        Boolean flag = true;
        // Credit invoices with a pending amount of zero or more, so fully paid credit invoices are
        // included too.
        String selection2 = "montopendiente >=? AND formapago=? ";
        String[] selectionArgs2 = {"0","Credito"};
        Cursor cursorFacturaHold = mActivity.getContentResolver().query(
                DatabaseContract.FacturasTable.CONTENT_URI,
                null,
                selection2,
                selectionArgs2,
                null
        );
        if (cursorFacturaHold.getCount()>0){
            while (cursorFacturaHold.moveToNext()) {
                String selectionAbono = "idrecibo =? ";
                // Column 1 of the invoice is used as the idrecibo key. Each matching receipt lists
                // that invoice value and the receipt amount in column 3. That amount is added to
                // montoRealizadoAbono, which is printed as CREDITOS COBRADOS.
                String[] selectionArgsAbono = {cursorFacturaHold.getString(1)};
                Cursor cursorRecibo = mActivity.getContentResolver().query(
                        DatabaseContract.RecibosTrabajadorTable.CONTENT_URI,
                        null,
                        selectionAbono,
                        selectionArgsAbono,
                        null
                );
                while (cursorRecibo.moveToNext()){
                    if (flag) {
                        htmlCreditoAbono = htmlCreditoAbono + "<table style='width:100%'>" +
                                "<tr>" +
                                "<td align='left'>" + "<font size='4'>" + "<b>FACTURA</b>" + "</font></td>" +
                                "<td align='right'>" + "<font size='4'>" + "<b> MONTO ABONADO</b>" + "</font></td>" +
                                "</tr>" +
                                "</table>";
                        flag = false;
                    }
                    htmlCreditoAbono = htmlCreditoAbono + "<table style='width:100%'>" +
                            "<tr>" +
                            "<td align='left'>" + "<font size='4'>" + cursorFacturaHold.getString(1) + "</font></td>" +
                            "<td align='right'>" + "<font size='4'>" + cursorRecibo.getString(3) + "</font></td>" +
                            "<tr>" +
                            "</table>";
                    montoRealizadoAbono = montoRealizadoAbono + cursorRecibo.getInt(3);
                }
                cursorRecibo.close();
            }
            if (flag){
                htmlCreditoAbono = htmlCreditoAbono + "<br>" + "<br>" + "<center>" +"No se encontraron recibos de facturas a credito realizadas"+ "<br>" + "</center>" + "<br>";
            }
        }else{
            montoRealizadoAbono = 0;
            htmlCreditoAbono = htmlCreditoAbono + "<br>" + "<br>" + "<center>" +"No se encontraron recibos de facturas a credito realizadas"+ "<br>" + "</center>" + "<br>";
        }
        // The filter has no placeholder, so no selection arguments are passed.
        int montoDepositado = 0;
        String selectionC= "monto > 0";
        String[] selectionArgsC = null;

        Cursor cursorDepositos = mActivity.getContentResolver().query(
                DatabaseContract.DepositosTable.CONTENT_URI,
                null,
                selectionC,
                selectionArgsC,
                null
        );

        // Deposits close the listing chain. htmlDeposito holds every listing section and is
        // inserted after the header at the end.
        htmlDeposito = htmlDeposito+ htmlCreditoAbono+
                "<hr style='border:1px double;' />" +
                "<table style='width:100%'>" +
                "<tr><td align='center'>"+"<font size='4'>"+"DEPOSITOS"+"</font></td></tr>"+
                "</table>"+
                "</font>"+
                "<hr style='border:1px double;' />";

        if (cursorDepositos.getCount()>0){
            while (cursorDepositos.moveToNext()){
                // Each deposit shows columns 1, 3 and 2. The amount in column 2 is summed into
                // montoDepositado.
                htmlDeposito= htmlDeposito+ "<table style='width:100%'>" +
                        "<tr>" +
                        "<td align='left'>"+"<font size='4'>"+cursorDepositos.getString(1)+"</font></td>"+
                        "<td align='left'>"+"<font size='4'>"+cursorDepositos.getString(3)+"</font></td>" +
                        "<td align='right'>"+"<font size='4'>"+cursorDepositos.getString(2)+"</font></td>" +
                        "<tr>" +
                        "</table>";
                montoDepositado=montoDepositado+cursorDepositos.getInt(2);
            }
        }else{
            htmlDeposito = htmlDeposito + "<br>" + "<br>" + "<center>" + "No se encontraron depositos realizados" + "</center>" + "<br>" + "<br>";
        }

        // Starts the second chain (totals) fresh rather than appending to htmlDeposito. The two
        // chains are joined only in the final assembly.
        htmlEfectivoRecibido = htmlEfectivoRecibido + "<hr style='border:1px double;' />" +
                "<table style='width:100%'>" +
                "<tr><td align='center'>"+"<font size='4'>"+"CIERRE DIA"+"</font></td></tr>"+
                "</table>"+
                "</font>"+
                "<hr style='border:1px double;' />"+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>TOTAL DE PEDIDOS </b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+montoPedidos+"</font></td>" +
                "<tr>" +
                "</table>";
        // Cash received is the sum of receipts whose payment form is exactly "Contado".
        htmlDepositado = htmlDepositado + htmlEfectivoRecibido+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>EFECTIVO RECIBIDO</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+montoRealizadoContado+"</font></td>" +
                "<tr>" +
                "</table>";
        htmlDisponible = htmlDisponible + htmlDepositado+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>EFECTIVO DEPOSITADO</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+montoDepositado+"</font></td>" +
                "<tr>" +
                "</table>";
        // Available cash is cash received minus deposits. For example, 10000 − 7000 = 3000. It is
        // negative when deposits exceed cash receipts.
        htmlContado = htmlContado + htmlDisponible+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>EFECTIVO DISPONIBLE</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+(montoRealizadoContado-montoDepositado)+"</font></td>" +
                "<tr>" +
                "</table>";
        // An aggregate projection returns one row, and moveToNext positions the cursor on it
        // before getInt(0). The pattern matches payment forms ending in "Contado" and has no date
        // filter, so it sums every such invoice in the table.
        String[] projectionFacturaContado = { "sum(montofactura)" };
        String selectionFacturaContado = "formapago LIKE ?";
        String[] selectionArgsFacturaContado = {"%"+"Contado"};
        Cursor cursorFacturasContado = mActivity.getContentResolver().query(
                DatabaseContract.FacturasTable.CONTENT_URI,
                projectionFacturaContado,
                selectionFacturaContado,
                selectionArgsFacturaContado,
                null
        );
        cursorFacturasContado.moveToNext();

        htmlContado = htmlContado+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>FACTURAS CONTADO</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+cursorFacturasContado.getInt(0)+"</font></td>" +
                "<tr>" +
                "</table>";

        String[] projectionFacturaCredito = { "sum(montofactura)" };
        // The credit total matches payment forms containing "Credito" and invoice dates containing
        // today's yyyy-MM-dd string.
        String selectionFacturaCredito = "formapago LIKE ? AND fechafactura LIKE ?";
        String[] selectionArgsFacturaCredito = {"%"+"Credito"+"%","%"+formattedDate+"%"};
        Cursor cursorFacturasCredito = mActivity.getContentResolver().query(
                DatabaseContract.FacturasTable.CONTENT_URI,
                projectionFacturaCredito,
                selectionFacturaCredito,
                selectionArgsFacturaCredito,
                null
        );
        cursorFacturasCredito.moveToNext();

        htmlCredito = htmlCredito + htmlContado+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>FACTURAS CREDITO</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+cursorFacturasCredito.getInt(0)+"</font></td>" +
                "<tr>" +
                "</table>";

        String[] projectionFacturaTransferencia = { "sum(montofactura)" };
        String selectionFacturaTransferencia= "formapago LIKE ? AND fechafactura LIKE ?";
        // The payment-form pattern has no wildcard, so SQLite's LIKE matches only the whole word
        // "Transferencia" (ignoring ASCII case). It is also limited to today's date.
        String[] selectionArgsFacturaTransferencia = {"Transferencia","%"+formattedDate+"%"};
        Cursor cursorFacturasTransferencia = mActivity.getContentResolver().query(
                DatabaseContract.FacturasTable.CONTENT_URI,
                projectionFacturaTransferencia,
                selectionFacturaTransferencia,
                selectionArgsFacturaTransferencia,
                null
        );
        cursorFacturasTransferencia.moveToNext();

        htmlTransferencia = htmlTransferencia + htmlCredito+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>FACTURAS TRANSFERENCIA</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+cursorFacturasTransferencia.getInt(0)+"</font></td>" +
                "<tr>" +
                "</table>";

        // Reads all three aggregate cursors again. For example, 5000 cash + 3000 credit + 2000
        // transfer prints 10000. These cursors must still be open here.
        htmlTotalVendido = htmlTotalVendido + htmlTransferencia+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>TOTAL VENDIDO</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+(cursorFacturasTransferencia.getInt(0) + cursorFacturasCredito.getInt(0) + cursorFacturasContado.getInt(0))+"</font></td>" +
                "<tr>" +
                "</table>";

        // The fractional discount total is rounded to the nearest whole number; for example, 150.6
        // prints as 151.
        htmlDescuentosOtorgados = htmlDescuentosOtorgados + htmlTotalVendido+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>DESCUENTOS OTORGADOS</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+Math.round(totalDescuentos)+"</font></td>" +
                "<tr>" +
                "</table>";

        // Sum of the receipt amounts collected for credit invoices in the section above.
        htmlCreditosCobrados = htmlCreditosCobrados + htmlDescuentosOtorgados+
                "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'>"+"<font size='4'>"+"<b>CREDITOS COBRADOS</b>"+"</font></td>"+
                "<tr>" +
                "<td align='right'>"+"<font size='4'>"+montoRealizadoAbono+"</font></td>" +
                "<tr>" +
                "</table>";

        htmlFooter = htmlFooter + htmlCreditosCobrados+
                "<hr style='border:1px double;' />" +
                "<br>" +
                "<CENTER>" +
                "FIN DE CIERRE DE DIA" +
                "</CENTER>" +
                "<br>";

        // The totals chain ends with the closing banner and a final rule.
        newString = newString + htmlFooter + "<hr style='border:1px double;' />";
        // Cursors are closed only after every read, because the TOTAL VENDIDO line reads the three
        // aggregate cursors long after their own sections. Closing them earlier would make those
        // reads fail.
        cursorPedido.close();
        cursorFacturasContado.close();
        cursorFacturasCredito.close();
        cursorFacturasTransferencia.close();
        cursorDepositos.close();
        cursorFacturaHold.close();
        cursorReciboTrabajador.close();
        // The category cursor is closed last, after its three passes.
        cursorCategoria.close();

        // The header, then all listing sections, then the closing totals block.
        html = html + htmlDeposito + newString;
        return html;
    }

    /**
     * A cancelable printer-selection dialog. It is shown through the activity's
     * getFragmentManager, unlike PrinterDialogFragment, which uses the support manager.
     */
    private void showBluetoothDialog() {
        BluetoothFragment dialog = new BluetoothFragment();
        dialog.setCancelable(true);
        dialog.show(mActivity.getFragmentManager(), "BluetoothFragment");
    }

    /**
     * When visits must be reported: if clients are pending and the print-end flag is "0", the user
     * is sent to page 1 with an alert. If none are pending and the flag is "1", only copies are
     * requested. If none are pending otherwise, the close dialog is offered. Pending clients with
     * the flag at "1" lead to no action. Without that requirement, the flag alone chooses between
     * copies and closing. Any exception shows the close-day error.
     */
    public void prepareCloseDay(){
        try {
            boolean checkRequire = ((CierreDiaActivity) mActivity).mDatabaseManager.checkParameterVisitRequired();
            Snackbar snackbar = null;
            if (checkRequire) {
                if (mActivity.getClientListToReport() > 0
                        && mActivity.session.getKeyPrintEnd().equals("0")) {
                    // Switches the activity to page 1 so the user lands where the pending visits
                    // are reported.
                    mActivity.goToPage(1);
                    mActivity.uiHelper.showAlertDialog(
                            getString(R.string.information_title),
                            getString(R.string.you_need_to_report_all_visit_to_clients),
                            false
                    );
                    snackbar = Snackbar.make(mView, getString(R.string.clients_pending_to_report), Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    snackbar.show();

                }else if(mActivity.getClientListToReport() == 0
                        && mActivity.session.getKeyPrintEnd().equals("1")){
                    askNumberOfCopys();
                }else if(mActivity.getClientListToReport() == 0){
                    askCloseDayPrintDocument();
                }
            } else {
                // The flag is "1" once a close with printing has succeeded (see onReceiveResult),
                // so only printing remains to be done.
                boolean closeAllPendings = mActivity.session.getKeyPrintEnd().equals("1");
                if(closeAllPendings){
                    askNumberOfCopys();
                }else{
                    askCloseDayPrintDocument();
                }
            }
        }catch (Exception e){
            mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.close_day_error), false);
        }
    }

    /**
     * Takes a snapshot first, then asks the database manager. A true result opens a three-way
     * dialog (close and print, close without printing, cancel); a false result tells the user to
     * sync first.
     */
    private void askCloseDayPrintDocument() {
        AlertDialog alertDialogReceiptsCloseDay;

        mPrintDocument = Utils.getBitmapOfWebView(myWebView);

        boolean pending = ((CierreDiaActivity) mActivity).mDatabaseManager.checkPendingElements();
        if(pending){
            alertDialogReceiptsCloseDay = new AlertDialog.Builder(mActivity).create();
            alertDialogReceiptsCloseDay.setTitle(getString(R.string.information_title));
            alertDialogReceiptsCloseDay.setCancelable(true);
            alertDialogReceiptsCloseDay.setMessage(getString(R.string.would_you_like_to_print_the_today_end_receipt));
            // Passes true so the service result carries the print request. Printing starts only
            // after CloseDayService reports STATUS_FINISHED with that flag set.
            alertDialogReceiptsCloseDay.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes_print), (dialog, which) -> {
                closeWorkedDay(true);
                Snackbar snackbar = Snackbar.make(mView, getString(R.string.closing_day_please_wait), Snackbar.LENGTH_LONG)
                        .setAction("Action", null);
                snackbar.show();
            });

            // Closes without printing. When the service finishes, onReceiveResult finishes the
            // activity.
            alertDialogReceiptsCloseDay.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no_close_day_now), (dialog, which) -> {
                dialog.dismiss();
                closeWorkedDay(false);
                Snackbar snackbar = Snackbar.make(mView, getString(R.string.closing_day_please_wait), Snackbar.LENGTH_LONG)
                        .setAction("Action", null);
                snackbar.show();
            });
            // Cancelling sends nothing to the service; only a snackbar confirms it.
            alertDialogReceiptsCloseDay.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cancel_title), (dialog, which) -> {
                dialog.dismiss();
                Snackbar snackbar = Snackbar.make(mView, getString(R.string.close_day_cancelled), Snackbar.LENGTH_LONG)
                        .setAction("Action", null);
                snackbar.show();
            });

            alertDialogReceiptsCloseDay.show();
        }else{
            mActivity.uiHelper.showAlertDialog(getString(R.string.information_title),getString(R.string.please_sync_first_to_close),false);
            Snackbar snackbar = Snackbar.make(mView, getString(R.string.please_sync_first_to_close), Snackbar.LENGTH_LONG)
                    .setAction("Action", null);
            snackbar.show();
        }

    }

    /**
     * The picker value is stored in numberOfCopies only when the print button is pressed. Printing
     * then starts right away with the stored printer, or the user is sent to the Bluetooth dialog
     * to choose one. Cancel does nothing.
     */
    public void askNumberOfCopys(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Get the layout inflater
        LayoutInflater inflater = mActivity.getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.fragment_number_copy, null);
        final NumberPicker picker = v.findViewById(R.id.etPinCode);
        // Zero to three extra copies. With 2 chosen, three sheets print: the original, then copies
        // #1 and #2.
        picker.setMaxValue(3);
        picker.setMinValue(0);
        picker.setValue(0);

        builder.setView(v)
                // Add action buttons
                .setPositiveButton(getString(R.string.print_title), (dialog, id) -> {

                    // Stored printer settings let the user reuse that printer (accept) or choose
                    // another (no). With no settings, the Bluetooth dialog opens directly.
                    if (SessionInfo.getInstance().getPrinterSettings() != null) {
                        // Set up the buttons
                        AlertDialog alertDialogCheckPrinter;
                        alertDialogCheckPrinter = new AlertDialog.Builder(mActivity).create();
                        alertDialogCheckPrinter.setTitle(getString(R.string.information_title));
                        alertDialogCheckPrinter.setCancelable(false);
                        alertDialogCheckPrinter.setMessage(getString(R.string.printer_detected));
                        alertDialogCheckPrinter.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.accept_title), (dialog1, which) -> {
                                // The count is captured before printing starts, so checkQueuePrint
                                // sees the chosen value on the first finished result.
                                numberOfCopies = picker.getValue();
                                startPrintDocument();
                        });
                        alertDialogCheckPrinter.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no_title), (numberDialog, which) -> {
                            numberDialog.dismiss();
                            // The count is kept even though printing is not started from this
                            // path; the copy logic applies once a print job later finishes.
                            numberOfCopies = picker.getValue();
                            showBluetoothDialog();
                            Snackbar snackbar = Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null);
                            snackbar.show();
                        });
                        alertDialogCheckPrinter.show();

                    }else{
                        numberOfCopies = picker.getValue();
                        showBluetoothDialog();
                        Snackbar snackbar = Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG)
                                .setAction("Action", null);
                        snackbar.show();
                    }
                })
                .setNegativeButton(getString(R.string.cancel_title), (dialog, id) -> {                            }).show();


    }

    /**
     * Takes a new snapshot of the WebView's current content, so a copy regenerated by
     * checkQueuePrint prints with its own heading. The PNG bytes and the stored printer's address
     * travel to the service as intent extras. With no stored printer settings, getAddress throws
     * and the catch shows the print error instead.
     */
    public void startPrintDocument(){
        try {
            mPrintDocument = Utils.getBitmapOfWebView(myWebView);
            // A new receiver is created for each job, built with a Handler on the calling thread's
            // looper, so results come back to this fragment's onReceiveResult.
            ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
            mReceiver.setReceiver(this);
            Intent intent = new Intent(mActivity, PrinterManagerService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("receiver", mReceiver);
            intent.putExtra("btMacAddress", SessionInfo.getInstance().getPrinterSettings().getAddress());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            mPrintDocument.compress(Bitmap.CompressFormat.PNG, 100, baos);
            intent.putExtra("docBitmap", baos.toByteArray());
            mActivity.startService(intent);
        }catch (Exception e){
            mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.print_error_msg), false);
            Snackbar snackbar = Snackbar.make(mView, getString(R.string.print_error_msg), Snackbar.LENGTH_LONG)
                    .setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Sends the close request only when a last location exists and at least one coordinate is
     * above zero. Both coordinates at 0 or below (for example 0,0) trigger the location settings
     * request instead. Longitude −84.1 with latitude 9.9 passes because the latitude is positive.
     */
    public void closeWorkedDay(boolean printDocument){
        Location location = FusedLocationSingleton.getInstance().getLastLocation();

        if(location != null){
            if(!(location.getLongitude() > 0) && !(location.getLatitude() > 0)){
                FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
            }else{
                ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
                mReceiver.setReceiver(this);
                // The coordinates are sent as strings, together with the print choice, which the
                // service sends back in its finished result.
                Intent intent = new Intent("android.intent.action.SYNC", null, mActivity, CloseDayService.class);
                intent.putExtra("receiver", mReceiver);
                intent.putExtra("print", printDocument);
                intent.putExtra("longitude", String.valueOf(location.getLongitude()));
                intent.putExtra("latitude", String.valueOf(location.getLatitude()));
                mActivity.startService(intent);
            }
        }else{
            // Without a last known fix nothing is sent; the user has to start the close again once
            // location is available.
            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
        }

    }

    /**
     * Called only when a print job reports STATUS_FINISHED, so failed attempts are not counted.
     */
    private void sumNumberOfPrints(){
        numberOfPrints++;
    }

    /**
     * After each finished print, another sheet is offered while numberOfCopies >= numberOfPrints.
     * With 2 copies: after print 1, 2 >= 1 gives copy #1; after print 2, 2 >= 2 gives copy #2;
     * after print 3 the test fails and the activity finishes. With 0 copies the activity finishes
     * after the original.
     */
    private void checkQueuePrint(){
        boolean printBothListCheck = numberOfCopies >= numberOfPrints;
        if(printBothListCheck){
            // Posted to the UI thread because it rewrites the WebView and shows a dialog, and it
            // runs as part of a service result callback.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The document is rebuilt with numberOfPrints as the copy number, so every
                    // sheet after the first gets the "COPIA #n" heading instead of the original
                    // one. This path always uses loadDataWithBaseURL, whatever the Android version. The
                    // bitmap is taken when the print button is pressed, not here.
                    myWebView.loadDataWithBaseURL(null, generatePrintDocument(numberOfPrints), "text/html; charset=utf-8", "UTF-8", null);
                    alertDialogCopies = new AlertDialog.Builder(mActivity).create();
                    alertDialogCopies.setTitle(getString(R.string.information_title));
                    // Non-cancelable, so the user must choose between printing the next copy and
                    // leaving the screen.
                    alertDialogCopies.setCancelable(false);
                    alertDialogCopies.setMessage(getString(R.string.please_cut_paper_and_press_continue_to_print));
                    alertDialogCopies.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.print_title), (dialog, which) -> {
                        startPrintDocument();
                    });

                    alertDialogCopies.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_title), (dialog, which) -> {
                        dialog.dismiss();
                        // Cancelling a pending copy finishes the whole activity, not just the
                        // dialog.
                        mActivity.finish();
                    });

                    alertDialogCopies.show();
                }
            });
        }else{
            // All requested copies are done, so the activity finishes.
            mActivity.finish();
        }
    }


    /**
     * Handles status codes from both services. The "end" flag in printer results marks the final
     * outcome of a job; until then only the loading dialog text is updated.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        boolean hasPrintedEverything;
        Snackbar snackbar;
        switch (resultCode){
            case CloseDayService.STATUS_RUNNING:
                // Progress stays visible until a later close-day status hides it.
                mActivity.uiHelper.showProgressDialog();
                break;
            //Informar que se cerro correctamente el dia
            case CloseDayService.STATUS_FINISHED:
                mActivity.uiHelper.hideProgress();
                // The service echoes the print choice. When it is true, the print-end flag is
                // stored as "1" so that a later prepareCloseDay goes straight to asking for copies
                // instead of closing again.
                boolean readyToPrint = resultData.getBoolean("print", false);
                if(readyToPrint){
                    mActivity.session.setKeyPrintEnd("1");
                    snackbar = Snackbar.make(mView, resultData.getString("msg", "message"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    snackbar.show();
                    askNumberOfCopys();
                }else{
                    // Day closed without printing, so nothing remains and the activity finishes.
                    mActivity.finish();
                }

                break;
            //Revisar conexion a internet
            case CloseDayService.STATUS_CONNECTION:
                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog( getString(R.string.information_title), getString(R.string.internet_connection_required_to_close), false);
                snackbar = Snackbar.make(mView, getString(R.string.internet_connection_required_to_close), Snackbar.LENGTH_LONG)
                        .setAction("Action", null);
                snackbar.show();
                break;
            //Red wifi o 3G Es identificdo. Pero Sin internet
            case CloseDayService.STATUS_CONNECTIONPING:
                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog( getString(R.string.information_title), getString(R.string.wifi_or_3g_without_internet), false);
                snackbar = Snackbar.make(mView, getString(R.string.internet_connection_required_to_close), Snackbar.LENGTH_LONG)
                        .setAction("Action", null);
                snackbar.show();
                break;
            case CloseDayService.STATUS_ERROR_API:
                mActivity.uiHelper.hideProgress();
                // Shows the service's own message, or "message" if none was sent.
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), resultData.getString("msg", "message"), false);
                break;
            //Error de cierre de dia
            case CloseDayService.STATUS_ERROR:
                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.close_day_error), false);
                break;
            //Imprimiendo
            case PrinterManagerService.STATUS_RUNNING:
                // The loading dialog opened here is dismissed only by a later printer status with
                // "end" set.
                mActivity.uiHelper.showLoadingDialog(getString(R.string.printing_please_wait));
                snackbar = Snackbar.make(mView, getString(R.string.printing_please_wait), Snackbar.LENGTH_LONG);
                snackbar.show();
                break;
            //Impresion Finalizada Correctamente
            case PrinterManagerService.STATUS_FINISHED:
                // The loading dialog is dismissed only when it is showing and the service marks
                // the job as fully printed.
                hasPrintedEverything = resultData.getBoolean("end", false);
                if (mActivity.uiHelper.isDialogActive() && hasPrintedEverything) {
                    mActivity.uiHelper.dismissLoadingDialog();
                }
                Snackbar msgPrintBeginSuccess = Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG);
                msgPrintBeginSuccess.show();
                // The count is raised before the queue check, so the next copy is generated with
                // the new count as its number; after the original it becomes 1 and yields "COPIA
                // #1".
                sumNumberOfPrints();
                checkQueuePrint();
                break;

            //Estableciendo Conexion Para Impresion
            case PrinterManagerService.STATUS_CONNECTION:
                // Intermediate connection attempts only update the loading text; the final one
                // closes the dialog.
                hasPrintedEverything = resultData.getBoolean("end", false);
                if (mActivity.uiHelper.isDialogActive() && hasPrintedEverything) {
                    mActivity.uiHelper.dismissLoadingDialog();
                }else{
                    mActivity.uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }
                Snackbar configDevice = Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG);
                configDevice.show();
                break;
            //Calculando Recibo Para Impresion
            case PrinterManagerService.STATUS_DEVICEPROBLEM:

                // Handled like a connection attempt: intermediate results update the loading text
                // and the final one closes the dialog.
                hasPrintedEverything = resultData.getBoolean("end", false);
                if (mActivity.uiHelper.isDialogActive() && hasPrintedEverything) {
                    mActivity.uiHelper.dismissLoadingDialog();
                }else{
                    mActivity.uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }
                Snackbar calcReceipt = Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG);
                calcReceipt.show();
                break;
            //No se Logro Completar la Identificacion Del Docuemento Hay Que Verificar
            //El Dispositivo De Impresion
            case PrinterManagerService.STATUS_ERROR:
                // On the final error, the loading dialog is replaced by an error alert and the
                // stored printer type is cleared, so a printer type has to be chosen again.
                // Intermediate errors only update the loading text.
                hasPrintedEverything = resultData.getBoolean("end", false);
                if (mActivity.uiHelper.isDialogActive() && hasPrintedEverything) {
                    mActivity.uiHelper.dismissLoadingDialog();
                    mActivity.uiHelper.showAlertDialog(getString(R.string.error_print_title),
                            getString(R.string.print_error_desc), false);
                    mActivity.session.setKeyPrinterType("");
                }else{
                    mActivity.uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }

                // Shown for every printer error, final or not.
                Snackbar msgError = Snackbar.make(mView, getString(R.string.print_error_msg), Snackbar.LENGTH_LONG);
                msgError.show();
                break;

            //Falta configurar la impresora
            case PrinterManagerService.STATUS_SELECT_PRINTER:
                // The service reports that no printer is configured. A non-cancelable printer-type
                // dialog opens, as at start-up when no print type is stored.
                hasPrintedEverything = resultData.getBoolean("end", false);
                if (mActivity.uiHelper.isDialogActive() && hasPrintedEverything) {
                    mActivity.uiHelper.dismissLoadingDialog();
                }
                PrinterDialogFragment dialog = new PrinterDialogFragment();
                dialog.setCancelable(false);
                dialog.show(mActivity.getSupportFragmentManager(), "PrinterDialogFragment");
                Snackbar alertPrinter = Snackbar.make(mView, getString(R.string.please_select_printer_brand), Snackbar.LENGTH_LONG);
                alertPrinter.show();
                break;
        }
    }
}
