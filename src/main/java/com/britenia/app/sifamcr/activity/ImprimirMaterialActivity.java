/*
 * Builds an HTML inventory report from the worker's product table, shows it in a WebView, and
 * sends a bitmap of that page to a Bluetooth printer service, once plus any extra copies chosen.
 * onCreate renders the report once through generatePrintMaterial and refreshWebView. The print
 * button asks for a copy count and a printer; startPrintDocument then captures the WebView as a
 * PNG and starts PrinterManagerService with a result receiver that points back here.
 * onReceiveResult reacts to the service's status codes. Each finished print raises numberOfPrints,
 * and checkQueuePrint compares it with numberOfCopies to either prompt for the next copy or close
 * the activity.
 */
package com.britenia.app.sifamcr.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.printer.BluetoothFragment;
import com.britenia.app.sifamcr.printer.PrinterDialogFragment;
import com.britenia.app.sifamcr.service.PrinterManagerService;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the click listener for the floating buttons, the receiver of print-service results and
 * the listener for Bluetooth device selection, so all three flows end up calling methods on this
 * one instance.
 */
public class ImprimirMaterialActivity extends BaseActivity implements
        View.OnClickListener, ConnectionResultReceiver.Receiver, BluetoothFragment.BluetoothListener{

    private static final String TAG = ImprimirMaterialActivity.class.getSimpleName();
    /**
     * Anchor view for every Snackbar shown by this activity.
     */
    private View mView;
    private WebView myWebView;
    /**
     * Captured once in onCreate, so the header and footer of every reprint show the same timestamp
     * rather than the time of each copy.
     */
    private String currentDateAndTime;
    /**
     * Holds the most recent WebView capture; it is replaced on each call to startPrintDocument.
     */
    private Bitmap mPrintDocument;
    /**
     * Extra copies chosen in the picker (0 to 3); the total number of prints is this value plus
     * one.
     */
    public int numberOfCopies = 0;
    /**
     * Counts prints the service reported as finished; it is never reset while the activity lives.
     */
    public int numberOfPrints = 0;
    /**
     * Prompt for the next copy, created anew each time checkQueuePrint decides another print is
     * due.
     */
    volatile AlertDialog alertDialogCopies;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locking portrait prevents rotation from recreating the activity, which would reset the
        // copy counters and rebuild the report in the middle of a print run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        if ( isLollipopSO() ) {
            // Must run before setContentView inflates any WebView; it makes the WebView draw the
            // whole page rather than only the visible part, which the bitmap capture for printing
            // needs.
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_imprimir);
        setToolbarActivity();
        initUIelements();
        setCurrentDate();
        setDocumentToPrint();
        // Runs after the report is rendered, so the printer-type dialog opens over the finished
        // preview.
        checkPrintTypeSelected();
    }

    private void checkPrintTypeSelected() {
        // With no print type stored, a dialog that cannot be cancelled forces a choice;
        // STATUS_ERROR clears this value, so the dialog appears again on the next visit.
        if ( session.getKeyPrintType().equals("") ) {
            PrinterDialogFragment printerDialogFragment = new PrinterDialogFragment();
            printerDialogFragment.setCancelable(false);
            printerDialogFragment.show(getSupportFragmentManager(), "PrinterDialogFragment");
        }
    }


    private void setToolbarActivity() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar was called on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initUIelements() {
        myWebView = findViewById(R.id.webViewPrint);
        mView = findViewById(R.id.frLayoutPrinter);
        FloatingActionButton fabEmail = findViewById(R.id.fabEmail);
        fabEmail.setOnClickListener(this);
        // The email button is wired to this listener but hidden, and onClick only handles the
        // print button.
        fabEmail.setVisibility(View.GONE);
        FloatingActionButton fabPrint = findViewById(R.id.fab);
        fabPrint.setOnClickListener(this);

    }
    private void setDocumentToPrint() {
        String html = generatePrintMaterial();
        refreshWebView(html);
    }
    private void refreshWebView(String html) {
        final WebSettings mWebSettings = myWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Loading a blank page first clears the previous report, which matters when
        // checkQueuePrint re-renders before a later copy.
        myWebView.loadUrl("about:blank");
        myWebView.canScrollHorizontally(0);
        if (isLollipopSO()) {
            // A null base URL loads the HTML string as-is, with no page context; older versions
            // reload and then use loadData instead.
            myWebView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
        } else {
            myWebView.reload();
            myWebView.loadData(html, "text/html; charset=utf-8", "UTF-8");
        }
    }
    private boolean isLollipopSO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    private void setCurrentDate() {
        // Uses the device's default locale; the pattern gives a 19-character date and time string.
        currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void showBluetoothDialog() {
        BluetoothFragment bluetoothFragment = new BluetoothFragment();
        bluetoothFragment.setCancelable(true);
        // The device picked here comes back through onBtDeviceSelected, which saves it and starts
        // printing.
        bluetoothFragment.show(getFragmentManager(), "BluetoothFragment");
    }

    private void startPrintDocument() {
        try {
            // Captures whatever the WebView has rendered at this moment, so the last HTML passed
            // to refreshWebView must already be displayed.
            mPrintDocument = Utils.getBitmapOfWebView(myWebView);
            // Create the Receiver
            ConnectionResultReceiver mReceiver =new ConnectionResultReceiver(new Handler());
            mReceiver.setReceiver(this);
            Intent intent = new Intent(ImprimirMaterialActivity.this, PrinterManagerService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("receiver", mReceiver);
            // If no printer is stored, getPrinterSettings() returns null, this line throws, and
            // the catch below reports the failure without starting the service.
            intent.putExtra("btMacAddress", SessionInfo.getInstance().getPrinterSettings().getAddress());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect; the report travels to the
            // service as raw PNG bytes in the intent.
            mPrintDocument.compress(Bitmap.CompressFormat.PNG, 100 , stream);
            intent.putExtra("docBitmap", stream.toByteArray());
            startService(intent);
        } catch (Exception ex) {
            // Any failure while capturing or building the intent shows both an alert and a
            // Snackbar.
            uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.print_error_msg), false);
            Snackbar.make(mView, getString(R.string.print_error_msg), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
    }
    private void sumNumberOfPrints(){
        // Called only when the service reports STATUS_FINISHED.
        numberOfPrints++;
    }
    private void checkQueuePrint(){
        // Example: with numberOfCopies 1, the first finish makes numberOfPrints 1 and 1 >= 1
        // prompts a second print; the second finish makes it 2, 1 >= 2 fails, and the activity
        // closes. With 0, the first finish closes it.
        if(numberOfCopies>= numberOfPrints) {
            // Rebuilds the report before prompting, so the next capture comes from fresh HTML, and
            // the user's pause to cut the paper gives the page time to load.
            refreshWebView(generatePrintMaterial());
            alertDialogCopies = new AlertDialog.Builder(ImprimirMaterialActivity.this).create();
            alertDialogCopies.setTitle(getString(R.string.information_title));
            alertDialogCopies.setCancelable(false);
            alertDialogCopies.setMessage(getString(R.string.please_cut_paper_and_press_continue_to_print));
            alertDialogCopies.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.print_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Print starts the next copy; its completion returns through onReceiveResult
                    // and this check again.
                    startPrintDocument();
                }
            });
            alertDialogCopies.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only closes the prompt, so the activity stays open and both
                    // counters keep their values.
                    dialog.dismiss();
                }
            });
            alertDialogCopies.show();
        }
        else{
            // Every requested copy has printed, so the activity closes.
            finish();
        }
    }

    /**
     * Prepended to the body by generatePrintMaterial; it shows the cut timestamp and the worker's
     * name, surname and route from the session, inserted straight into the HTML.
     */
    public String getPrintHeaderDocument() {
        String html = "";
        html = "" +
                "<html>\n" +
                "         <body>\n" +
                "         <table style='width:100%'>\n"+
                "            <tr>\n"+
                "               <td align='center'><font size='4'>SIFAM</font></td>\n"+
                "            </tr>\n"+
                "            <tr>\n"+
                "               <td align='center'><font size='4'></font></td>\n"+
                "            </tr>\n"+
                "            <tr>\n"+
                "               <td align='center'><font size='4'>CORTE DE INVENTARIO </font></td>\n"+
                "            </tr>\n"+
                "            <tr>"+
                "          </table><hr style=\"border:1px double;\" />\n" +
                "<font size='4'>\n"+
                "Fecha de corte: "+currentDateAndTime+"\n<br>" +
                "Trabajador: "+ session.getKeyNombretrabajador()+" "+ session.getKeyApellidotrabajador()+"\n<br>"+
                "Ruta: "+session.getKeyNombreRutaAsignada()+
                "\n</font>\n";

        return html;
    }
    /**
     * Builds the report body in three passes over one cursor of billable categories: initial
     * product, extra product and returned product, each listing the category name followed by its
     * products. It finishes with a print-date footer and returns the header plus the body.
     */
    public String generatePrintMaterial() {
        String html = "";
        //Encabezado
        html +="";
        html +="<hr style='border:1px double;' />\n" +
                "   <table style='width:100%'>\n" +
                "       <tr>\n" +
                "            <td align='center'><font size='4'>PRODUCTO INICIAL </font></td>\n" +
                "       </tr>\n"+
                "    </table></font>"+
                "\n<hr style='border:1px double;' />";
        html += "<table style='width:100%'><tr><td align='left'><font size='4'><b>PRODUCTO</b></font></td>"+
                "<td align='right'><font size='4'><b>CANTIDAD</b></font></td><tr>"+
                "</table>";

        // The projection is a single comma-joined string; the code reads index 0 as the category
        // id for the inner queries and index 1 as the printed category name, sorted by name.
        Cursor cursorProductosCargados = getContentResolver().query(DatabaseContract.
                ProductoTrabajadorTable.CONTENT_URI, new String[] {
                "id_categoria, nombre_categoria, estado_categoria, facturable, fecha_creacion"
        }, "facturable = ?" , new String[]{"1"}, "nombre_categoria ASC");

        // An empty category cursor makes all three sections print their "nothing found" messages
        // instead of rows.
        if(cursorProductosCargados.getCount()>0){
            while (cursorProductosCargados.moveToNext()) {
                // Runs one extra query per category row; all columns are returned, so the reads
                // below depend on column position.
                Cursor cursorProductoFisicoInicial = getContentResolver().query(DatabaseContract.
                        ProductoTrabajadorTable.CONTENT_URI, null,
                        "facturable=? AND id_categoria=?",
                        new String[] {"1", cursorProductosCargados.getString(0)}, null);
                if ( cursorProductoFisicoInicial.getCount() > 0 ) {
                    html += "<table style='width:100%'><tr><td align='left'><font size='4'><b>"+
                                    cursorProductosCargados.getString(1)+" </b>"+
                                    "</font></td><td align='right'><font size='4'></font></td><tr>"+
                            "</table>";
                    while (cursorProductoFisicoInicial.moveToNext()) {
                        // Columns 6 and 8 form the product label and column 21 the quantity;
                        // reordering the table's columns would silently change what is printed.
                        html += "<table style='width:100%'><tr><td align='left'><font size='4'>"+
                                cursorProductoFisicoInicial.getString(6)+" "+
                                cursorProductoFisicoInicial.getString(8)+" "+
                                "</font></td><td align='right'><font size='4'>"+cursorProductoFisicoInicial.getString(21)+"</font></td><tr>"+
                                "</table>";
                    }
                    cursorProductoFisicoInicial.close();
                }
            }
        }
        else{
            // Only reached when the outer cursor has no rows.
            html +="<br><br></center>No se encontro producto fisico inicial<br></center><br>";
        }


        html +="<hr style='border:1px double;' />\n" +
                "   <table style='width:100%'>\n" +
                "       <tr>\n" +
                "            <td align='center'><font size='4'>PRODUCTOS EXTRA </font></td>\n" +
                "       </tr>\n"+
                "    </table></font>"+
                "\n<hr style='border:1px double;' />";
        html += "<table style='width:100%'><tr><td align='left'><font size='4'><b>PRODUCTO</b></font></td>"+
                "<td align='right'><font size='4'><b>CANTIDAD</b></font></td><tr>"+
                "</table>";
        // moveToFirst followed by moveToPrevious leaves the cursor before the first row, so the
        // while(moveToNext) loop visits row 0 again; moveToFirst alone would skip it.
        cursorProductosCargados.moveToFirst();
        cursorProductosCargados.moveToPrevious();
        if(cursorProductosCargados.getCount()>0){
            // Stays false unless at least one product in any category has an extra quantity above
            // zero.
            boolean isDataAvalibleProducExtra = false;
            while (cursorProductosCargados.moveToNext()) {
                // Adds cantidadextra > 0, so categories without extras produce an empty cursor and
                // no heading.
                Cursor cursorProductoExtra = getContentResolver().query(DatabaseContract.
                        ProductoTrabajadorTable.CONTENT_URI, null,
                        "facturable=? AND id_categoria=? AND cantidadextra > 0 ",
                        new String[] {"1", cursorProductosCargados.getString(0)}, null);
                if (cursorProductoExtra.getCount() > 0) {
                    html += "<table style='width:100%'><tr><td align='left'><font size='4'><b>"+
                            cursorProductosCargados.getString(1)+" </b>"+
                            "</font></td><td align='right'><font size='4'></font></td><tr>"+
                            "</table>";
                    while (cursorProductoExtra.moveToNext()) {
                        html += "<table style='width:100%'><tr><td align='left'><font size='4'>"+
                                cursorProductoExtra.getString(6)+" "+
                                cursorProductoExtra.getString(8)+" "+
                                "</font></td><td align='right'><font size='4'>"+cursorProductoExtra.getString(22)+"</font></td><tr>"+
                                "</table>";
                        isDataAvalibleProducExtra = true;
                    }
                }
                // Closed on every iteration, including when it returned no rows.
                cursorProductoExtra.close();

            }
            // A single message for the whole section, shown only after all categories have been
            // checked.
            if(!isDataAvalibleProducExtra){
                html +="<br></center>No se cargo ningun producto extra a la ruta!<br></center><br>";
            }
        }
        else{
            // Only reached when there are no category rows at all.
            html +="<br><br></center>No se cargo producto extra en esta categoria!<br></center><br>";
        }


        html +="<hr style='border:1px double;' />\n" +
                "   <table style='width:100%'>\n" +
                "       <tr>\n" +
                "            <td align='center'><font size='4'>PRODUCTOS DEVUELTOS </font></td>\n" +
                "       </tr>\n"+
                "    </table></font>"+
                "\n<hr style='border:1px double;' />";
        html += "<table style='width:100%'><tr><td align='left'><font size='4'><b>PRODUCTO</b></font></td>"+
                "<td align='right'><font size='4'><b>CANTIDAD</b></font></td><tr>"+
                "</table>";
        // Same rewind to before-first as the previous section, for the third pass.
        cursorProductosCargados.moveToFirst();
        cursorProductosCargados.moveToPrevious();
        if(cursorProductosCargados.getCount()>0){
            while (cursorProductosCargados.moveToNext()) {
                // Uses the same filter as the first section, so every billable product in the
                // category is listed; only the quantity column differs.
                Cursor cursorProductoDevuelto = getContentResolver().query(DatabaseContract.
                                ProductoTrabajadorTable.CONTENT_URI, null,
                        "facturable=? AND id_categoria=?",
                        new String[] {"1", cursorProductosCargados.getString(0)}, null);
                if (cursorProductoDevuelto.getCount() > 0) {
                    html += "<table style='width:100%'><tr><td align='left'><font size='4'><b>"+
                            cursorProductosCargados.getString(1)+" </b>"+
                            "</font></td><td align='right'><font size='4'></font></td><tr>"+
                            "</table>";
                    while (cursorProductoDevuelto.moveToNext()) {
                        html += "<table style='width:100%'><tr><td align='left'><font size='4'>"+
                                cursorProductoDevuelto.getString(6)+" "+
                                cursorProductoDevuelto.getString(8)+" "+
                                "</font></td><td align='right'><font size='4'>"+cursorProductoDevuelto.getString(2)+"</font></td><tr>"+
                                "</table>";
                    }
                    cursorProductoDevuelto.close();
                }

            }
        }
        else{
            html +="<br><br></center>No se devolvio ningun producto fisico<br></center><br>";
        }



        html += "<hr style='border:1px double;' /> ";
        // Footer with the same timestamp captured in onCreate, centered between two empty cells.
        html += "<table style='width:100%'><tr><td align='center'><font size='2'></font></td>"+
                "<td align='center'><font size='2'> FECHA DE IMPRESION</font></td><td align='center'><font size='2'></font></td></tr>"+
                "<tr><td align='center'><font size='2'>  </font></td><td align='center'><font size='2'> "+currentDateAndTime+"</font></td>"+
                "<td align='center'><font size='2'></font></td></tr>"+
                "</table>";
        html += "<hr style='border:1px double;' /> ";
        // Closed only after all three passes, since each one rewinds and reuses it.
        cursorProductosCargados.close();
        // The header is built last but placed first in the returned document.
        return getPrintHeaderDocument() + html;
    }
    @Override
    public void onClick(View view) {
        // Only the print button is handled; the hidden email button does nothing here.
        if (view.getId() == R.id.fab) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Inflate the layout for the dialog
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.fragment_number_copy, null);
                final NumberPicker number_copys = dialogView.findViewById(R.id.etPinCode);
                // Range 0 to 3 extra copies, defaulting to 0, which means a single print.
                number_copys.setMaxValue(3);
                number_copys.setMinValue(0);
                number_copys.setValue(0);
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(dialogView)
                        // Add action buttons
                        .setPositiveButton(getString(R.string.print_title), (dialog, id) -> {
                            // A stored printer leads to a confirmation prompt; without one, the
                            // user goes straight to the Bluetooth picker.
                            if(SessionInfo.getInstance().getPrinterSettings()!=null){
                                AlertDialog alertDialog = new AlertDialog.Builder(ImprimirMaterialActivity.this).create();
                                alertDialog.setTitle(getString(R.string.information_title));
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(getString(R.string.printer_detected));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.accept_title), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Set before printing starts so that checkQueuePrint
                                            // compares against this choice when the first print
                                            // finishes.
                                            numberOfCopies = number_copys.getValue();
                                            startPrintDocument();
                                            dialog.dismiss();
                                        }catch (NullPointerException e){
                                            // Falls back to choosing a device and tells the user
                                            // to select a printer.
                                            showBluetoothDialog();
                                            Snackbar.make(ImprimirMaterialActivity.this.mView, getString(R.string.error_loading_printer),
                                                    Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                                            Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no_title), (dialog1, which) -> {
                                    // The copy count is stored before the picker opens, because
                                    // printing will restart from onBtDeviceSelected.
                                    numberOfCopies = number_copys.getValue();
                                    showBluetoothDialog();
                                    Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                    dialog1.dismiss();
                                });
                                alertDialog.show();
                            }
                            else {
                                // Same as the No path: store the copies, then let the device
                                // selection start printing.
                                numberOfCopies = number_copys.getValue();
                                showBluetoothDialog();
                                try {
                                    Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                }catch (Exception ex){
                                    // A Toast serves as a fallback if the Snackbar cannot be
                                    // shown.
                                    Toast.makeText(ImprimirMaterialActivity.this, getString(R.string.please_select_printer), Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel_title), (dialog, id) -> {
                        })
                        .show();
            } catch (Exception ex) {
                // Any failure while building the copies dialog is reported through a Snackbar.
                Snackbar.make(mView, getString(R.string.error_loading_printer), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Logged at error level on every callback, whatever the status.
        Log.e(TAG, "onReceiveResult");
        switch (resultCode) {

            // Printing started
            case PrinterManagerService.STATUS_RUNNING:
                // The loading dialog opened here is closed by the later statuses once the service
                // marks the result as final.
                uiHelper.showLoadingDialog(getString(R.string.printing_please_wait));
                Snackbar.make(mView, getString(R.string.printing_please_wait), Snackbar.LENGTH_LONG).show();
                break;
            // Printing finished
            case PrinterManagerService.STATUS_FINISHED:
                // The loading dialog closes only when the service sets "end"; otherwise it stays
                // up.
                if ( uiHelper.isDialogActive() && resultData.getBoolean("end", false) ) {
                    uiHelper.dismissLoadingDialog();
                }
                Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG).show();
                // The count must rise before checkQueuePrint runs, since that check compares it
                // with numberOfCopies.
                sumNumberOfPrints();
                checkQueuePrint();
                break;

            case PrinterManagerService.STATUS_CONNECTION:
                if ( uiHelper.isDialogActive() && resultData.getBoolean("end", false) ) {
                    uiHelper.dismissLoadingDialog();
                } else {
                    // Still retrying, or no dialog is active: the dialog text changes to the
                    // service's attempt message.
                    uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }
                Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG).show();
                break;

            case PrinterManagerService.STATUS_DEVICEPROBLEM:
                if ( uiHelper.isDialogActive() && resultData.getBoolean("end", false) ) {
                    uiHelper.dismissLoadingDialog();
                } else {
                    uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }
                Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG).show();
                break;
            case PrinterManagerService.STATUS_ERROR:
                if ( uiHelper.isDialogActive() && resultData.getBoolean("end", false) ) {
                    uiHelper.dismissLoadingDialog();
                    uiHelper.showAlertDialog(getString(R.string.error_print_title), getString(R.string.print_error_desc), false);
                    // Clearing the stored print type makes checkPrintTypeSelected show the brand
                    // dialog the next time the activity is created.
                    session.setKeyPrinterType("");
                } else {
                    uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }
                // Shown for every error status, whether or not it was final.
                Snackbar.make(mView, getString(R.string.print_error_msg), Snackbar.LENGTH_LONG).show();
                break;
            // No printer brand selected
            case PrinterManagerService.STATUS_SELECT_PRINTER:
                if ( uiHelper.isDialogActive() && resultData.getBoolean("end", false) ) {
                    uiHelper.dismissLoadingDialog();
                }
                // The service could not tell which printer brand to use, so the same blocking
                // brand dialog from onCreate is shown.
                PrinterDialogFragment printerDialogFragment = new PrinterDialogFragment();
                printerDialogFragment.setCancelable(false);
                printerDialogFragment.show(getSupportFragmentManager(), "PrinterDialogFragment");
                Snackbar.make(mView, getString(R.string.please_select_printer_brand), Snackbar.LENGTH_LONG).show();
                break;

        }
    }

    @Override
    public void onBtDeviceSelected(BluetoothDevice btDevice) {
        // The device is saved first because startPrintDocument reads its address from SessionInfo.
        SessionInfo.getInstance().setPrinterSettings(btDevice);
        startPrintDocument();
    }
}
