/*
 * Turns an invoice, order or payment receipt stored in the local content provider into HTML, shows
 * it in a WebView and prints it by capturing the WebView as a PNG bitmap that a printer service
 * receives. The intent's type extra picks one of three generators; each returns the shared shop
 * header followed by its own body, and an invoice that the database flags first fetches a voucher
 * over the network, whose HTML is placed before everything else. The print button asks for 0 to 3
 * extra copies and a Bluetooth printer. The service reports progress to onReceiveResult, and each
 * finished job raises numberOfPrints, re-renders the next copy and waits for the user, until the
 * count passes numberOfCopies and the activity finishes.
 */
package com.britenia.app.sifamcr.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapterSlim3;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.ClientesTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.CodigosFacturaTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.ConfiguracionesTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.FacturasTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.PedidosTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.ProductosFacturaTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.ProductosPedidoTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.RecibosTrabajadorTable;
import com.britenia.app.sifamcr.fragments.EmailDialogFragment;
import com.britenia.app.sifamcr.model_post.CredixVoucherRequest;
import com.britenia.app.sifamcr.model_response.CredixVoucher;
import com.britenia.app.sifamcr.model_response.CredixVoucherResponse;
import com.britenia.app.sifamcr.printer.BluetoothFragment;
import com.britenia.app.sifamcr.printer.PrinterDialogFragment;
import com.britenia.app.sifamcr.service.PrinterManagerService;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for both floating buttons, as the receiver of print-service results
 * and as the listener for a device chosen in the Bluetooth dialog. The fields below hold the
 * document id, its labels and the two print counters that these callbacks share.
 */
public class ImprimirActivity extends BaseActivity implements View.OnClickListener,
        ConnectionResultReceiver.Receiver, BluetoothFragment.BluetoothListener {

    /**
     * Log tag for the print-service results handled in onReceiveResult.
     */
    private static final String TAG = ImprimirActivity.class.getSimpleName();
    /**
     * Rebuilt by checkQueuePrint before each extra copy; each call replaces the reference with a
     * new dialog.
     */
    volatile AlertDialog alertDialogCopies;
    /**
     * Holds "invoice", "order" or "receipt" from the intent; it picks the generator in
     * setDocumentToPrint and in checkQueuePrint, and the header adds the electronic-invoice line
     * only for "invoice".
     */
    private String type;
    /**
     * Only the id that matches type is filled in. copy equal to "1" marks a reprint, and msg
     * appears in an information dialog when the original, with numberOfPrints 0, is rendered.
     */
    private String idFactura, idOrder, idReceipt, copy, msg;
    /**
     * These two views act as a placeholder that replaces the WebView while a voucher loads or
     * after its fetch fails.
     */
    private TextView mTvInformationNull;
    private ImageView mIvInformationNull;

    /**
     * Set from the number picker, 0 to 3, before the first job starts; checkQueuePrint compares it
     * with numberOfPrints after every finished job.
     */
    public int numberOfCopies = 0; //variable que sirve para ver si va solo a imprimir uno o son varios
    /**
     * Raised by one for each STATUS_FINISHED result; 0 renders the original and higher values
     * label the copy number.
     */
    public int numberOfPrints = 0; //variable que sirve para ver si existen copias o se imprime por primera vez

    /**
     * Anchor view for every Snackbar in this activity.
     */
    private View mView;
    /**
     * Formatted once in onCreate, so the original and all of its copies show the same print
     * timestamp.
     */
    private String currentDateAndTime;
    private WebView myWebView;
    /**
     * The last bitmap captured from the WebView; startPrintDocument sends it to the service as PNG
     * bytes.
     */
    private Bitmap mPrintDocument;
    /**
     * Stays null unless a voucher fetch succeeded; checkQueuePrint tests it to decide whether
     * copies include the voucher block.
     */
    private CredixVoucher voucher;

    /**
     * The order of steps matters: the WebView draw mode must be set before the layout creates the
     * WebView, the views must be bound before any document is rendered into them, and the
     * printer-type dialog comes last so it appears over the rendered document.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate so the activity starts in portrait and the captured page
        // keeps one width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        // enableSlowWholeDocumentDraw exists from API 21 and must run before any WebView is
        // created; it makes the WebView draw the whole page, so a bitmap captured later can
        // include content outside the visible area.
        if(isLollipopSO()){
            WebView.enableSlowWholeDocumentDraw();
        }

        // Inflating this layout creates myWebView, so this call has to follow the draw-mode switch
        // above.
        setContentView(R.layout.activity_imprimir);

        setToolbarActivity();
        initUIelements();
        setCurrentDate();
        // Runs while numberOfPrints is still 0, so the first render is the original unless the
        // intent marks a reprint.
        setDocumentToPrint(getIntent());
        checkPrintTypeSelected();
    }

    /**
     * Encodes data as a 150 by 150 QR bitmap, compresses it to PNG, encodes it in Base64 and
     * returns a data URI that an img tag can use without any file. On WriterException it returns
     * an empty string, and the invoice footer then leaves out the image.
     */
    private String generateQr(String data){
        String qrFinal = "";
        QRCodeWriter qrCodeWriter = new QRCodeWriter();

        try {
            // The width and height below are read from the matrix instead of being assumed to be
            // 150, so the pixel loop always matches the encoded size.
            final BitMatrix bitMatrix = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, 150, 150);

            final int width = bitMatrix.getWidth();
            final int height = bitMatrix.getHeight();
            // Only black and white are written, so the 16-bit RGB_565 format is enough.
            final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // Copies each matrix cell to one pixel: a set cell becomes black, any other cell
            // becomes white.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] image = byteArrayOutputStream.toByteArray();
            String encodeImage = Base64.encodeToString(image, Base64.DEFAULT);

            // The data: prefix with the PNG media type lets the WebView show the image straight
            // from the HTML string.
            qrFinal = "data:image/png;base64," + encodeImage;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrFinal;
    }

    /**
     * An empty stored print type opens a non-cancelable PrinterDialogFragment, so the user has to
     * pick a type before going on; STATUS_SELECT_PRINTER shows the same dialog later.
     */
    private void checkPrintTypeSelected(){
        if(session.getKeyPrintType().equals("")){
            PrinterDialogFragment printerDialogFragment = new PrinterDialogFragment();
            printerDialogFragment.setCancelable(false);
            printerDialogFragment.show(getSupportFragmentManager(), "PrinterDialogFragment");
        }
    }

    /**
     * setSupportActionBar has to come first; after it getSupportActionBar returns this toolbar,
     * whose up arrow onOptionsItemSelected handles.
     */
    private void setToolbarActivity(){
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both floating buttons use this activity as their listener, and onClick tells them apart by
     * view id.
     */
    private void initUIelements(){
        myWebView = findViewById(R.id.webViewPrint);
        mView = findViewById(R.id.frLayoutPrinter);
        mIvInformationNull = findViewById(R.id.ivInformationNull);
        mTvInformationNull = findViewById(R.id.tvInformationNull);

        FloatingActionButton mBtnEmail = findViewById(R.id.fabEmail);
        mBtnEmail.setOnClickListener(this);

        FloatingActionButton mBtnPrint =  findViewById(R.id.fab);
        mBtnPrint.setOnClickListener(this);
    }

    /**
     * A switch on a String throws NullPointerException when the type extra is missing; an unknown
     * value leaves the WebView empty and all ids null. Each case reads its own id along with copy
     * and msg, which checkQueuePrint reuses for every copy.
     */
    private void setDocumentToPrint(Intent intent){
        type = intent.getStringExtra("type");
        switch (type){
            case "invoice":
                idFactura = intent.getStringExtra("idFactura");
                copy = intent.getStringExtra("copy");
                msg = intent.getStringExtra("msg");
                // A flagged invoice cannot be rendered until the voucher arrives, so the title is
                // set here and the render happens in the fetch callback instead of right away.
                if (mDatabaseManager.getDocumentIsCredix(idFactura)){
                    getSupportActionBar().setTitle(R.string.print_invoice_title);
                    getVoucherCredix(this.idFactura);
                } else {
                    // Renders a plain invoice with an empty voucher block.
                    refreshWebView(generatePrintInvoice(idFactura, copy, msg, numberOfPrints, ""));
                }
                break;
            case "order":
                idOrder = intent.getStringExtra("idOrder");
                copy = intent.getStringExtra("copy");
                msg = intent.getStringExtra("msg");
                refreshWebView(generatePrintOrder(idOrder, copy, msg, numberOfPrints));
                break;
            case "receipt":
                idReceipt = intent.getStringExtra("idReceipt");
                copy = intent.getStringExtra("copy");
                msg = intent.getStringExtra("msg");
                refreshWebView(generatePrintReceipt(idReceipt, copy, msg, numberOfPrints));
                break;
        }
    }

    /**
     * JavaScript stays off because the generated HTML is static, and loading about:blank first
     * clears the previous copy. From Lollipop the HTML goes in through loadDataWithBaseURL with no
     * base URL; older versions reload first and then use loadData.
     */
    private void refreshWebView(String html){
        myWebView.getSettings().setJavaScriptEnabled(false);
        myWebView.loadUrl("about:blank");
        myWebView.canScrollHorizontally(0);
        if(isLollipopSO()){
            myWebView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
        } else {
            myWebView.reload();
            myWebView.loadData(html, "text/html; charset=utf-8", "UTF-8");
        }
    }

    /**
     * True from API 21, the level that the draw-mode switch and the loadDataWithBaseURL path need.
     */
    private boolean isLollipopSO(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * String.valueOf turns null into the text "null" before encoding, and TextUtils.htmlEncode
     * replaces <, >, &, ' and " with entities. Names, observations and voucher fields therefore
     * print as text and do not break the table markup.
     */
    private static String escapeHtml(Object value){
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Uses the device's local time and default locale, for example "2024-01-31 14:05:09" for that
     * moment.
     */
    private void setCurrentDate(){
        String simpleDateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
        currentDateAndTime = sdf.format(new Date());
    }

    /**
     * The toolbar's up arrow acts like the back button; every other item goes to the parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shown with the framework fragment manager, unlike the other dialogs, which use the support
     * manager. A device picked in it comes back through onBtDeviceSelected, which starts printing.
     */
    private void showBluetoothDialog(){
        BluetoothFragment bluetoothFragment = new BluetoothFragment();
        bluetoothFragment.setCancelable(true);
        bluetoothFragment.show(getFragmentManager(), "BluetoothFragment");
    }

    /**
     * Captures whatever the WebView shows at the moment of the call, so the caller must already
     * have loaded the copy it wants. The service intent carries the result receiver, the stored
     * printer address and the PNG bytes. Any exception, including a missing printer setting, ends
     * in an alert and a Snackbar, and then no service is started.
     */
    private void startPrintDocument(){
        try {
            mPrintDocument =  Utils.getBitmapOfWebView(myWebView);
            // new Handler() binds to the looper of the calling thread, which is the main thread
            // here because every caller is a UI callback, so onReceiveResult runs where it can
            // touch views.
            ConnectionResultReceiver receiver = new ConnectionResultReceiver(new Handler());
            receiver.setReceiver(this);
            Intent printIntent = new Intent(ImprimirActivity.this, PrinterManagerService.class);
            printIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            printIntent.putExtra("receiver", receiver);
            // getPrinterSettings() returns null when no device has been stored; the
            // NullPointerException that follows is caught below.
            printIntent.putExtra("btMacAddress", SessionInfo.getInstance().getPrinterSettings().getAddress());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the printed bitmap matches the rendered page pixel for pixel.
            mPrintDocument.compress(Bitmap.CompressFormat.PNG, 100, stream);
            printIntent.putExtra("docBitmap", stream.toByteArray());
            startService(printIntent);
        } catch (final Exception e) {
            uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.print_error_msg), false);
            Snackbar snackbar = Snackbar.make(mView, getString(R.string.print_error_msg), Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Called only on STATUS_FINISHED, so jobs that fail never count as prints.
     */
    private void sumNumberOfPrints(){
        numberOfPrints++;
    }

    //con esta funcion se determina si hay que imprimir copias o no
    private void checkQueuePrint(){
        // With numberOfCopies 2 the first finished job raises the count to 1 and 2 >= 1 renders
        // copy 1, the second makes it 2 and renders copy 2, and the third makes it 3, so the
        // activity finishes. The user thus gets numberOfCopies + 1 prints; with 0 copies the
        // activity finishes after the original.
        if(numberOfCopies >= numberOfPrints ) {
            switch (type){
                case "invoice":
                    // A stored voucher means the copy is rebuilt through the voucher renderer,
                    // which prepends its block and then calls generatePrintInvoice itself.
                    if (voucher != null) {
                        generateVoucherCredix(voucher);
                    } else {
                        refreshWebView(generatePrintInvoice(idFactura, copy, msg, numberOfPrints, ""));
                    }
                    break;
                case "order":
                    refreshWebView(generatePrintOrder(idOrder, copy, msg, numberOfPrints));
                    break;
                case "receipt":
                    refreshWebView(generatePrintReceipt(idReceipt, copy, msg, numberOfPrints));
                    break;
            }
            // The dialog cannot be dismissed from outside, so the bitmap for the next copy is
            // captured only when the user presses print, after the new HTML has been handed to the
            // WebView.
            alertDialogCopies = new AlertDialog.Builder(this).create();
            alertDialogCopies.setTitle(getString(R.string.information_title));
            alertDialogCopies.setCancelable(false);
            alertDialogCopies.setMessage(getString(R.string.please_cut_paper_and_press_continue_to_print));
            alertDialogCopies.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.print_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i){
                    // The job started here reports back through onReceiveResult, which calls
                    // checkQueuePrint again for the following copy.
                    startPrintDocument();
                }
            });
            alertDialogCopies.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog and leaves the activity open; no further copy
                    // starts unless the print button is used again.
                    dialog.dismiss();
                }
            });
            alertDialogCopies.show();
        } else {
            // Reached once numberOfPrints passes numberOfCopies, that is, after the last requested
            // copy.
            finish();
        }
    }

    /**
     * Opens html, body and a table filled with shop details from the session, and leaves the table
     * open. Each generator's body starts with its own ORIGINAL or COPIA rows and then closes the
     * table, so the header must always come right before that body.
     */
    public  String getPrintHeaderDocument() {

        // The electronic-invoice row has text only when type is "invoice"; for orders and receipts
        // the row stays empty.
        return "<html>\n" +
                "         <body>\n" +
                "         <table style='width:100%'>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>SIFAM</font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'></font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>"+ (type.equals("invoice") ? "FACTURA ELECTRÓNICA" : "") +"</font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>"+session.getKeySedeCod()+"</font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>"+session.getKeySedeCed()+"</font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'> "+ session.getKeySedeProvincia() + "," + session.getKeySedeCanton()
                + ", " + session.getKeySedeDistrito()+"</font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'> "+session.getKeySedeAddress()+"</font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>TEL : "+ session.getKeySedePhone()+"</font></td>\n" +
                "            </tr>\n";
    }

    /**
     * true hides the WebView and shows the image and message; false shows the WebView again and
     * hides both placeholder views. The text is set in either case.
     */
    private void showLoadingCredix(Boolean value, String message){
        if (value){
            mIvInformationNull.setVisibility(View.VISIBLE);
            mTvInformationNull.setVisibility(View.VISIBLE);
            myWebView.setVisibility(View.GONE);
            mTvInformationNull.setText(message);
        } else {
            mIvInformationNull.setVisibility(View.GONE);
            mTvInformationNull.setVisibility(View.GONE);
            myWebView.setVisibility(View.VISIBLE);
            mTvInformationNull.setText(message);
        }
    }

    /**
     * Shows the loading placeholder, builds a request from the session token and the invoice id
     * and, when a connection exists, sends it asynchronously. Success renders the voucher; an HTTP
     * failure, an empty body, having no connection or an exception while sending all end in the
     * same error placeholder and the retry dialog.
     */
    private void getVoucherCredix(String idFactura){
        showLoadingCredix(true, getString(R.string.loading_voucher_credix));
        CredixVoucherRequest model = new CredixVoucherRequest();
        model.setToken(session.getKeyToken());
        model.setIdFactura(idFactura);
        try {
            if (connectionDetector.isConnectingToInternet()) {
                // On Android, Retrofit delivers enqueue callbacks on the main thread, so the
                // WebView and dialogs can be changed inside them.
                ServiceAdapterSlim3.getInstance().getmApi().getVoucherCredix(model).enqueue(new Callback<CredixVoucherResponse>() {
                    @Override
                    public void onResponse(Call<CredixVoucherResponse> call, Response<CredixVoucherResponse> response) {
                        // A non-2xx status or an empty body goes through onFailure with the HTTP
                        // code as the message; the return stops the voucher from being rendered.
                        if (!response.isSuccessful() || response.body() == null) {
                            onFailure(call, new Exception(String.valueOf(response.code())));
                            return;
                        }
                        // The voucher is rendered into the WebView before the placeholder is
                        // hidden, so the page appears only once it has content.
                        generateVoucherCredix(response.body().getCredixVoucher());
                        showLoadingCredix(false,"");
                    }

                    @Override
                    public void onFailure(Call<CredixVoucherResponse> call, Throwable t) {
                        // The error text replaces the loading text, and the retry dialog comes
                        // last so the user can decide what to do.
                        showLoadingCredix(true, getString(R.string.error_ocurred));
                        Snackbar.make(mView, getString(R.string.error_ocurred), Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                        showDialogErrorLoadingVoucher();
                    }
                });
            } else {
                // With no connection no request is sent; the same error path runs with a
                // connection message instead.
                showLoadingCredix(true, getString(R.string.please_connect_to_internet));
                Snackbar.make(mView, getString(R.string.please_connect_to_internet), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
                showDialogErrorLoadingVoucher();
            }
        } catch (Exception exception){
            // Covers exceptions thrown while the request is built or enqueued, before any callback
            // can run.
            showLoadingCredix(true, getString(R.string.error_ocurred));
            Snackbar.make(mView, getString(R.string.error_ocurred), Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            showDialogErrorLoadingVoucher();
        }
    }

    /**
     * Retry sends the request again with the idFactura field, the same id the first request used;
     * Close finishes the activity without printing anything.
     */
    private void showDialogErrorLoadingVoucher(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(R.string.error_loading_credix_voucher)
                .setPositiveButton(R.string.retry_loading, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getVoucherCredix(idFactura);
                    }
                }).setNegativeButton(R.string.close_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
                .show();
    }
    /**
     * Builds the voucher block from the response: titles, branch, transaction type, client, card,
     * date, authorization, installments, currency and total, each value passed through escapeHtml.
     * It then re-renders the invoice with this block in front. A null first title throws at
     * toUpperCase before escaping.
     */
    private void generateVoucherCredix(CredixVoucher voucher){
        // Kept so that each copy is rebuilt with the voucher too
        this.voucher = voucher;
        String voucherHtml = "            <br><table style='width:100%'>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'> <b>" + escapeHtml(voucher.getTitulo1().toUpperCase()) + "</b></font><br></br></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>"+ escapeHtml(voucher.getTitulo2()) + "</font></td>\n" +
                "            </tr>\n" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>"+ escapeHtml(voucher.getNombreSucursal()) + "</font><br></td>\n" +
                "            </tr>" +
                "            <tr>\n" +
                "            <td align='center'><font size='2'>"+ escapeHtml(voucher.getTipoTransaccion())  + "</font><br></td>\n" +
                "            </tr>" +
                "          </table>\n" +
                "      <hr style='border:1px double;' />\n" +
                "      <font size='2'>Nombre Cliente: "+ escapeHtml(voucher.getNombreCliente())+"</font> " +
                "      <br><font size='2'>Tarjeta: "+ escapeHtml(voucher.getTarjeta())+ "</font>\n" +
                "      <br><font size='2'>"+ getString(R.string.date_title) +": "+ escapeHtml(voucher.getFechaValor()) +"</font>\n" +
                "      <br><font size='2'>"+ getString(R.string.n_auth_credix_title) +": "+ escapeHtml(voucher.getAutorizacionValor()) +"</font>\n" +
                "      <br><font size='2'>"+ getString(R.string.quotes_pay)  +": "+ escapeHtml(voucher.getCuotaValor()) +"</font>\n" +
                "      <br><font size='2'>"+ getString(R.string.money_title) +": " + getString(R.string.colones_title) + "</font>\n" +
                "      <br><hr style='border:1px double;' />" +
                "       <table style='width:100%'>" +
                "           <tr>" +
                "               <td align='left'><font size='2'>  </font></td>\n" +
                "               <td align='right'><font size='2'> <b> "+ getString(R.string.total_title) +"</b></font></td>\n" +
                "               <td align='right'><font size='2'>₡ "+ escapeHtml(voucher.getTotalMonto()) +"</font></td>\n" +
                "            </tr>" +
                "       </table>" +
                "       <br><br>" +
                "       <hr style='border:1px double;' /> ";
        // Passes the current numberOfPrints, so the same method renders the original after the
        // fetch and each copy from checkQueuePrint.
        refreshWebView(generatePrintInvoice(idFactura, copy, msg, numberOfPrints, voucherHtml));
    }
    /**
     * Reads the invoice row, its client, the CodTercero setting, the product rows and the codes,
     * and builds the body while adding up integer totals. It returns the voucher block, then the
     * header, then the body. It also sets the toolbar title and, for the original, shows msg. All
     * cursors are closed only at the end.
     */
    public String generatePrintInvoice(String idFactura, String copy, String msg, int numberOfPrints, String voucherCredix){

        // All four totals are ints, so each addition below truncates or rounds the per-line value
        // before adding it.
        int totalFactura = 0, iv = 0 , subtotal = 0, descuento = 0;

        // The invoice id must match a row; with none, moveToNext leaves the cursor before the
        // first row and the first getString throws.
        Cursor factura = getContentResolver().query(FacturasTable.CONTENT_URI,null,"idfactura=? ", new String[]{idFactura},null);
        factura.moveToNext();

        // Column 2 of the invoice serves as the client id. Later reads of client columns 4 and 23
        // assume that the client row exists.
        Cursor c = getContentResolver().query(ClientesTable.CONTENT_URI, null, "idcliente=?", new String[]{factura.getString(2)},null);
        c.moveToNext();

        String tabla = "";

        // A reprint always gets the plain COPIA label, whatever numberOfPrints is, and shows no
        // msg dialog.
        if (copy.equals("1")){
            getSupportActionBar().setTitle(R.string.rePrint_invoice);
            tabla += "<tr>\n" +
                    "            <td align='center'><font size='2'></font></td>\n" +
                    "            </tr>\n" +
                    "            <tr>\n" +
                    "            <td align='center'><font size='2'> COPIA </font></td>\n" +
                    "            </tr>\n";
        } else {
            // numberOfPrints 0 marks the original: the title is set, msg appears, and the ORIGINAL
            // label is added.
            if (numberOfPrints == 0) {
                getSupportActionBar().setTitle(R.string.print_invoice_title);

                uiHelper.showAlertDialog(getString(R.string.information_title),msg, false);

                tabla += "     <tr>\n" +
                        "               <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "               <td align='center'><font size='2'> ORIGINAL </font></td>\n" +
                        "            </tr>\n";
            } else {
                // Copy n carries its number in the label; the second extra print, for example,
                // reads "COPIA #2 COLABORADOR".
                tabla = "     <tr>\n" +
                        "               <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "               <td align='center'><font size='2'> COPIA #"+ numberOfPrints +" COLABORADOR </font></td>\n" +
                        "            </tr>\n";
            }
        }
        String clave1 = "";
        String clave2 = "";
        String numeroConsecutivo ="";
        String imagenQr = "";
        // Both session flags must equal "1" for the numeric key, consecutive number and QR to be
        // printed; otherwise only the invoice number and date are shown.
        if (session.getKeyStatusHaciendaSede().equals("1") && session.getKeyStatusHaciendaRuta().equals("1")){
            // The key must hold at least 50 characters or substring throws
            // StringIndexOutOfBoundsException. Characters 0 to 24 go on the first line and 25 to
            // 49 on the second.
            clave1 = factura.getString(factura.getColumnIndex("clavenumerica")).substring(0,25);
            clave2 = factura.getString(factura.getColumnIndex("clavenumerica")).substring(25,50);
            // Characters 21 to 40, twenty in all, are printed as the consecutive number.
            numeroConsecutivo = factura.getString(factura.getColumnIndex("clavenumerica")).substring(21,41);
            // The QR encodes the whole key; an empty result from generateQr turns off the image in
            // the footer.
            imagenQr = generateQr(factura.getString(factura.getColumnIndex("clavenumerica")));
            // The leading "</table>" closes the table that the header opened.
            tabla += "</table>\n" +
                    "      <hr style='border:1px double;' /> \n"+
                    "      <font size='2'>Consecutivo : "+numeroConsecutivo+"</font><br>" +
                    "      <font size='2'>Clave : "+ clave1 +"</font><br>" +
                    "       <font size='2'>"+ clave2 +"</font><br>" +
                    "       <hr style='border:1px double;' />" +
                    "       <font size='2'>Numero Ref : " + factura.getString(factura.getColumnIndex("idfactura")) + "</font>" +
                    "       <br><font size='2'>Fecha: "+factura.getString(factura.getColumnIndex("fechafactura"))+"</font>\n";
        } else {
            tabla += "</table>\n" +
                    "      <hr style='border:1px double;' /> \n"+
                    "      <font size='2'>Numero Factura : " + factura.getString(factura.getColumnIndex("idfactura")) + "</font>" +
                    "       <br><font size='2'>Fecha: "+ factura.getString(factura.getColumnIndex("fechafactura")) +"</font>\n";
        }

        // Column 10 holds the value printed under the payment-method label; "Credito" adds the due
        // date here and the signature block further down.
        if (factura.getString(10).equals("Credito")){
            tabla += " <br><font size='2'>Fecha Vencimiento: "+ factura.getString(factura.getColumnIndex("fechavencimiento"))+"</font>\n";
        }

        // The cursor is moved to its first row only when one exists, and stays there, so the
        // per-product checks below can read column 3 as long as getCount() is above zero.
        Cursor config = getContentResolver().query(ConfiguracionesTable.CONTENT_URI,null, "tipovalor=? ", new String[]{"CodTercero"}, null);

        if (config.getCount()>0){
            config.moveToNext();

            if (config.getString(3).equals("1")){
                // Client column 23 is printed when it is not empty; when it is empty, "N/A" is
                // printed.
                if (c.getString(23).length()>0) {
                    tabla += "<br><font size='2'>Cod Tercero : " + c.getString(23) + "</font>\n";
                } else {
                    tabla += "<br><font size='2'>Cod Tercero : N/A" + c.getString(23) + "</font>\n";
                }
            }
        }

        // Only the client name is escaped here; the payment method and seller name come straight
        // from the invoice row and the session.
        tabla += "<br><font size='2'>Cliente : " + escapeHtml(c.getString(4)) + "</font>\n" +
                "    <br><font size='2'>Forma de Pago : "+ factura.getString(10)+"</font>\n" +
                "    <br><font size='2'>Vendedor : " + session.getKeyNombretrabajador()+" "+session.getKeyApellidotrabajador()+"</font>\n";

        // Five-column heading for the product rows; the rows themselves go in a separate table
        // that is opened below.
        tabla += "    <br>\n"+
                "      </font>\n"+
                "      <hr style='border:1px double;' /> \n"+
                "      <table style='width:100%'>\n"+
                "      <tr>\n"+
                "      <td align='left'><font size='2'><b>CANT</b></font></td>\n"+
                "      <td align='center'><font size='2'><b>PRECIO IVI</b></font></td>\n"+
                "      <td align='center'><font size='2'><b>TOTAL</b></font></td>\n" +
                "      <td align='right'><font size='2'><b>DESC</b></font></td>\n"+
                "      <td align='right'><font size='2'><b>MONTO TOTAL</b></font></td>\n"+
                "      </tr>\n"+
                "      </table> \n"+
                "      <hr style='border:1px double;' /> \n";

        // Rows come back in the order the provider returns them, and each is printed in that
        // order.
        Cursor producto = getContentResolver().query(ProductosFacturaTable.CONTENT_URI,null,"idfactura=? ", new String[]{idFactura},null);
        tabla += "<table style='width:100%'>";
        // Becomes true once any line has zero tax, and then the footnote that explains the
        // asterisk is added.
        boolean exento = false;
        while (producto.moveToNext()){
            // A calcantidad value of "1" prints two pairs of rows per product, the product row and
            // a COMISION row; any other value prints one row pair with an optional promotion row.
            if (producto.getString(producto.getColumnIndex("calcantidad")).equals("1")) {


                // The product id is shown only when the CodTercero setting is on and the id is
                // neither empty nor "0".
                if (config.getCount() > 0 && config.getString(3).equals("1")) {
                    if (producto.getString(producto.getColumnIndex("idproducto")).length() > 0 && !producto.getString(producto.getColumnIndex("idproducto")).equals("0")) {
                        tabla += "<tr>\n" +
                                "<td align='left' colspan='4'><font size='2'>" + producto.getString(producto.getColumnIndex("idproducto")) + " | " + producto.getString(producto.getColumnIndex("nombreproducto")) + "</font></td>\n" +
                                " </tr>\n";
                    } else {
                        tabla += "<tr>\n" +
                                "<td align='left' colspan='4'><font size='2'>" + producto.getString(producto.getColumnIndex("nombreproducto")) + "</font></td>\n" +
                                " </tr>\n";
                    }
                } else {
                    tabla += "<tr>\n" +
                            "<td align='left' colspan='4'><font size='2'> " + producto.getString(producto.getColumnIndex("nombreproducto")) + "</font></td>\n" +
                            " </tr>\n";
                }

                // total is price times quantity, and desk is quantity minus preciototal; with
                // cantidadproducto 1200 and preciototal 1000, desk is 200.0.
                Double total = producto.getDouble(producto.getColumnIndex("precioproducto")) * producto.getDouble(producto.getColumnIndex("cantidadproducto"));
                Double desk = producto.getDouble(producto.getColumnIndex("cantidadproducto")) - producto.getDouble(producto.getColumnIndex("preciototal"));

                String ivProducto = producto.getString(producto.getColumnIndex("ivaproducto"));
                String precioFinal = producto.getString(producto.getColumnIndex("preciototal"));
                // The tax rate string, padded to two digits, is appended after "1.", so rate "13"
                // gives divisor 1.13 and rate "4" gives 1.04.
                // With preciototal 1130 the tax part is 1130 - 1130 / 1.13 = 130. Rate "0" gives
                // divisor 1.0 and kv 0, which marks the line as exempt.
                Float kv = Float.parseFloat(precioFinal) - Float.parseFloat(precioFinal) / Float.parseFloat("1." + (ivProducto.length() == 1 ? "0" : "") + ivProducto);

                // kv is exactly 0 when the rate is "0" or when preciototal is 0; such a line gets
                // an asterisk and turns on the footnote.
                String p = "";
                if (kv == 0) {
                    p = "*";
                    exento = true;
                }


                // The first row shows preciototal in the first, third and fifth cells and a fixed
                // 0 in the discount cell.
                tabla +="<tr>\n" +
                        "<td align='left'><font size='2'>" + producto.getString(producto.getColumnIndex("preciototal")) + "</font></td>\n" +
                        "<td align='center'><font size='2'>" + producto.getString(producto.getColumnIndex("precioproducto")) + "</font></td>\n" +
                        "<td align='center'><font size='2'>" + producto.getString(producto.getColumnIndex("preciototal")) + "</font></td>\n" +
                        "<td align='center' ><font size='2'> " + 0 + " </font></td>\n" +
                        "<td align='right' ><font size='2'> " + producto.getString(producto.getColumnIndex("preciototal")) + " " + p + "</font></td>\n" +
                        "</tr>\n";

                // The COMISION row shows codTercero instead of idproducto when the same id
                // condition holds.
                if (config.getCount() > 0 && config.getString(3).equals("1")) {
                    if (producto.getString(producto.getColumnIndex("idproducto")).length() > 0 && !producto.getString(producto.getColumnIndex("idproducto")).equals("0")) {
                        tabla += "<tr>\n" +
                                "<td align='left' colspan='4'><font size='2'>" + producto.getString(producto.getColumnIndex("codTercero")) + " | " + producto.getString(producto.getColumnIndex("nombreproducto")) + " - COMISION " + "</font></td>\n" +
                                " </tr>\n";
                    } else {
                        tabla += "<tr>\n" +
                                "<td align='left' colspan='4'><font size='2'>" + producto.getString(producto.getColumnIndex("nombreproducto")) + " - COMISION " + "</font></td>\n" +
                                " </tr>\n";
                    }
                } else {
                    tabla += "<tr>\n" +
                            "<td align='left' colspan='4'><font size='2'> " + producto.getString(producto.getColumnIndex("nombreproducto")) + " - COMISION " + "</font></td>\n" +
                            " </tr>\n";
                }

                // desk is a Double, so concatenation prints it with a decimal part, for example
                // "200.0", in three cells of this row.
                tabla +="<tr>\n" +
                        "<td align='left'><font size='2'>" + desk + "</font></td>\n" +
                        "<td align='center'><font size='2'>" + producto.getString(producto.getColumnIndex("precioproducto")) + "</font></td>\n" +
                        "<td align='center'><font size='2'>" + desk + "</font></td>\n" +
                        "<td align='center' ><font size='2'>" + desk + "</font></td>\n" +
                        "<td align='right' ><font size='2'> " + 0 + " "+  p +"</font></td>\n" +
                        "</tr>\n";

                // Math.ceil rounds each line's tax up before it is added, so a kv of 129.6 adds
                // 130; descuento truncates the running sum each time.
                iv = iv + (int) Math.ceil(kv);
                descuento = (int) (descuento + desk);
                subtotal = (int) (subtotal + total);
                // Total a Pagar is the sum of preciototal read as int, not price times quantity.
                totalFactura = totalFactura + producto.getInt(producto.getColumnIndex("preciototal"));
            } else {
                // Same id rule as above, but the row shows codTercero followed by the name.
                if (config.getCount() > 0 && config.getString(3).equals("1")) {
                    if (producto.getString(producto.getColumnIndex("idproducto")).length() > 0 && !producto.getString(producto.getColumnIndex("idproducto")).equals("0")) {
                        tabla += "<tr>\n" +
                                "<td align='left' colspan='4'><font size='2'>" + producto.getString(producto.getColumnIndex("codTercero")) + " | " + producto.getString(producto.getColumnIndex("nombreproducto")) + " </font></td>\n" +
                                " </tr>\n";
                    } else {
                        tabla += "<tr>\n" +
                                "<td align='left' colspan='4'><font size='2'>" + producto.getString(producto.getColumnIndex("nombreproducto")) + "  </font></td>\n" +
                                " </tr>\n";
                    }
                } else {
                    tabla += "<tr>\n" +
                            "<td align='left' colspan='4'><font size='2'> " + producto.getString(producto.getColumnIndex("nombreproducto")) + "  </font></td>\n" +
                            " </tr>\n";
                }

                // Total is price times quantity, for example 500 times 2 is 1000. A
                // descuentoproducto of 10 gives Desc 1000 times 10 / 100, which is 100.
                Double Total = producto.getDouble(producto.getColumnIndex("precioproducto")) * producto.getDouble(producto.getColumnIndex("cantidadproducto"));
                Double Desc = 0.0;
                // The comparison is on the text "0", so the percentage is computed only when the
                // column holds something else.
                if (!producto.getString(producto.getColumnIndex("descuentoproducto")).equals("0")) {
                    Desc = Total * (producto.getDouble(producto.getColumnIndex("descuentoproducto")) / 100);
                }

                String ivProducto = producto.getString(producto.getColumnIndex("ivaproducto"));
                String precioFinal = producto.getString(producto.getColumnIndex("preciototal"));
                // Same rate rule as the product branch above; for example rate "13" with
                // preciototal 2260 gives 2260 / 1.13 = 2000, so kv is about 260.
                Float kv = Float.parseFloat(precioFinal) - Float.parseFloat(precioFinal) / Float.parseFloat("1." + (ivProducto.length() == 1 ? "0" : "") + ivProducto);

                String p = "";
                if (kv == 0) {
                    p = "*";
                    exento = true;
                }

                tabla +="<tr>\n" +
                        "<td align='left'><font size='2'>" + producto.getString(producto.getColumnIndex("cantidadproducto")) + "</font></td>\n" +
                        "<td align='center'><font size='2'>" + producto.getString(producto.getColumnIndex("precioproducto")) + "</font></td>\n" +
                        "<td align='center'><font size='2'>" + Total + "</font></td>\n" +
                        "<td align='center' ><font size='2'>" + Desc + "</font></td>\n" +
                        "<td align='right' ><font size='2'> " + producto.getString(producto.getColumnIndex("preciototal")) + " "+  p +"</font></td>\n" +
                        "</tr>\n";

                // The promotion row appears only when a positive discount was computed.
                if (Desc>0) {
                    tabla += "<tr>\n" +
                            "<td align='center' colspan='5'><font size='2'>  Promocion aplicada " + producto.getString(producto.getColumnIndex("descuentoproducto")) + " %</font></td>\n" +
                            "</tr>";
                }

                iv = iv + (int) Math.ceil(kv);
                descuento = (int) (descuento + Desc);
                subtotal = (int) (subtotal + Total);
                totalFactura = totalFactura + producto.getInt(producto.getColumnIndex("preciototal"));
            }
        }

        // Closes the product table before the summary table.
        tabla += "</table> <br><hr style='border:1px double;' /> ";
        // Sub Total is the sum of price times quantity, Descuento the truncated discount sum,
        // Total a Pagar the sum of preciototal, and Impuesto the sum of rounded-up line taxes.
        tabla +="<table style='width:100%'>" +
                "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b>Sub Total</b></font></td>" +
                "<td align='right'><font size='2'>"+ subtotal +"</font></td>" +
                "</tr>";
        tabla +="<table style='width:100%'>" +
                "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b>Descuento</b></font></td>" +
                "<td align='right'><font size='2'>"+ descuento +"</font></td>" +
                "</tr>";
        tabla += "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b> Total a Pagar</b></font></td>" +
                "<td align='right'><font size='2'>"+ totalFactura +"</font></td>" +
                "</tr>";
        tabla += "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b>Impuesto</b></font></td>" +
                "<td align='right'><font size='2'>"+ iv +"</font></td>" +
                "</tr></table>";

        // Column 11 holds the observations, which are printed escaped when not empty; a NULL value
        // in that column makes equals throw.
        if (!factura.getString(11).equals("")){
            tabla += "<hr style='border:1px double;' /> ";
            tabla +="<table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'> OBSERVACIONES </font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>"+ escapeHtml(factura.getString(11)) +"</font></td>" +
                    "</tr></table><br>";
        }

        // Only codes of type "Celular" for this invoice are listed, and columns 7 and 5 of each
        // row fill the first two cells.
        Cursor codigos = getContentResolver().query(CodigosFacturaTable.CONTENT_URI,null,"idfactura=? AND tipocodigo=? ", new String[]{idFactura, "Celular"},null);

        if (codigos.getCount()>0) {
            tabla += " <hr style='border:1px double;' />  <center>CODIGOS</center> <table style='width:100%'>";
            while (codigos.moveToNext()){
                tabla += "<tr>" +
                        "<td align='left'><font size='2'>"+codigos.getString(7)+" </font></td>" +
                        "<td align='center'><font size='2'>"+ codigos.getString(5)+"</font></td>" +
                        "<td align='left'><font size='2'> </font></td>" +
                        "</tr>";
            }
            tabla +="</table>";
        }

        // Credit sales add a blank area and a "Firma Cliente" row for a signature.
        if (factura.getString(10).equals("Credito")){
            tabla += " <hr style='border:1px double;' /> <br><br><table style='width:100%'>";

            tabla += "<tr>" +
                    "<td align='left'><font size='2'>Firma Cliente </font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "<td align='left'><font size='2'> </font></td>" +
                    "</tr>";

            tabla+= "</table><br><br>";
        }

        tabla +="<hr style='border:1px double;' /> ";

        // The footnote explains the asterisk printed after exempt lines.
        if(exento == true){
            tabla += "<center><font size='2'>* Producto Exento</font></center>";
        }

        // When the key block was printed, the QR image sits under the thank-you text in the middle
        // column.
        if (!imagenQr.equals("")){
            tabla +="<table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> GRACIAS POR SU COMPRA</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'><img src='"+ imagenQr +"'/></font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "</table>";
        } else {
            tabla +="<table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> GRACIAS POR SU COMPRA</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "</table>";
        }
        tabla += "<hr style='border:1px double;' /> ";
        // The session's tax-status text closes every document type.
        tabla += "<table style='width:100%'>" +
                "<tr>" +
                "<td align='center'><font size='2'> "+session.getKeySedeTributacion()+"</font></td>" +
                "<td align='center'><font size='2'></font></td>" +
                "</tr>" +
                "</table>";
        tabla += "<hr style='border:1px double;' /> ";

        // A reprint shows the print timestamp, an extra copy shows it marked as COPIA, and the
        // original shows none.
        if(copy.equals("1")){
            tabla += "<table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> FECHA DE IMPRESION</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> "+ currentDateAndTime+"</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "</table>";
            tabla += "<hr style='border:1px double;' /> ";
        } else {
            if (numberOfPrints > 0) {
                tabla +="<br><table style='width:100%'>" +
                        "<tr>" +
                        "<td align='center'><font size='2'>  </font></td>" +
                        "<td align='center'><font size='2'> FECHA DE IMPRESION - COPIA</font></td>" +
                        "<td align='center'><font size='2'></font></td>" +
                        "</tr>" +
                        "<tr>" +
                        "<td align='center'><font size='2'>  </font></td>" +
                        "<td align='center'><font size='2'> "+ currentDateAndTime+"</font></td>" +
                        "<td align='center'><font size='2'></font></td>" +
                        "</tr>" +
                        "</table>";
                tabla += "<hr style='border:1px double;' /> ";
            }
        }
        // All five cursors are closed only here, after the last read from each.
        config.close();
        producto.close();
        factura.close();
        c.close();
        codigos.close();
        // The voucher block comes first, so it prints above the shop header; the header must come
        // right before tabla because tabla starts with rows of the header's open table.
        return voucherCredix + getPrintHeaderDocument() + tabla;
    }

    /**
     * Builds the order document from the order row, its client, the CodTercero setting and the
     * order's product rows, and returns the header followed by the body. Labels depend on copy and
     * numberOfPrints: 0 gives ORIGINAL PEDIDO, 1 gives COPIA 1 COLABORADOR, and anything higher
     * gives COPIA CLIENTE.
     */
    public  String generatePrintOrder(String idOrder, String copy, String msg, int numberOfPrints) {

        String tabla= "";
        boolean itemExento = false;
        int totalOrder = 0;

        // A reprint always gets COPIA PEDIDO, whatever numberOfPrints is.
        if (copy.equals("1")){
            getSupportActionBar().setTitle(R.string.rePrint_orders);
            tabla += "          <tr>\n" +
                    "            <td align='center'><font size='2'></font></td>\n" +
                    "            </tr>\n" +
                    "            <tr>\n" +
                    "            <td align='center'><font size='2'> COPIA PEDIDO </font></td>\n" +
                    "            </tr>\n";
        } else {
            // With 2 copies the user gets the original, a COLABORADOR copy and a CLIENTE copy;
            // with 3, the last two both read COPIA CLIENTE.
            if (numberOfPrints == 0) {
                getSupportActionBar().setTitle(R.string.print_order_title);
                uiHelper.showAlertDialog(getString(R.string.information_title),msg, false);

                tabla += "          <tr>\n" +
                        "            <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "            <td align='center'><font size='2'> ORIGINAL PEDIDO </font></td>\n" +
                        "            </tr>\n";
            } else if ( numberOfPrints == 1){
                tabla += "          <tr>\n" +
                        "            <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "            <td align='center'><font size='2'> COPIA "+ numberOfPrints +" COLABORADOR </font></td>\n" +
                        "            </tr>\n";
            } else if (numberOfPrints>1){
                tabla += "          <tr>\n" +
                        "            <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "            <td align='center'><font size='2'> COPIA CLIENTE </font></td>\n" +
                        "            </tr>\n";
            }
        }
        // The order id must match a row; column 2 then serves as the client id, and columns 1, 3
        // and 7 fill the number, date and observations.
        Cursor pedido = getContentResolver().query(PedidosTable.CONTENT_URI, null,"idpedido=? ", new String[]{idOrder},null);
        pedido.moveToNext();

        Cursor c = getContentResolver().query(ClientesTable.CONTENT_URI, null, "idcliente=?", new String[]{pedido.getString(2)},null);
        c.moveToNext();

        // Closes the header table and prints the order date from column 3.
        tabla += "</table>\n" +
                "      <hr style='border:1px double;' /> \n"+
                "      <font size='2'> \n" +
                "      <br><font size='2'>Fecha: "+pedido.getString(3)+"</font>\n";

        // Same CodTercero rule as for invoices; empty client column 23 prints "N/A".
        Cursor config = getContentResolver().query(ConfiguracionesTable.CONTENT_URI,null, "tipovalor=? ", new String[]{"CodTercero"}, null);

        if (config.getCount()>0){
            config.moveToNext();

            if (config.getString(3).equals("1")){
                if (c.getString(23).length()>0) {
                    tabla += "<br><font size='2'>Cod Tercero : " + c.getString(23)+ "</font>\n";
                } else {
                    tabla += "<br><font size='2'>Cod Tercero : N/A" + c.getString(23) + "</font>\n";
                }
            }
        }

        // Closed here because no product row checks this setting, unlike the invoice rows.
        config.close();

        tabla += "<br><font size='2'>Cliente : " + escapeHtml(c.getString(4)) +  "</font>\n" +
                "      <br><font size='2'>Numero Pedido : " + pedido.getString(1) + "</font> \n"  +
                "      <br><font size='2'>Vendedor : " + session.getKeyNombretrabajador()+" "+session.getKeyApellidotrabajador()+"</font>\n";

        // Three-column heading: CANT shows column 4, PRODUCTO column 3 and PRECIO column 7 of each
        // product row.
        tabla += "      <br>\n"+
                "      </font>\n"+
                "      <hr style='border:1px double;' /> \n"+
                "      <table style='width:100%'>\n"+
                "      <tr>\n"+
                "      <td align='left'><font size='2'><b> CANT</b></font></td>\n"+
                "      <td align='letf' ><font size='2'> <b> PRODUCTO</b></font></td>\n"+
                "      <td align='right'><font size='2'><b>  PRECIO </b></font></td>\n"+
                "      </tr>\n"+
                "      </table> \n"+
                "      <hr style='border:1px double;' /> \n";

        Cursor producto = getContentResolver().query(ProductosPedidoTable.CONTENT_URI,null,"idpedido=? ", new String[]{idOrder},null);
        tabla += "<table style='width:100%' > ";

        // Sum of the rounded-up tax of the taxed rows; untaxed rows add nothing.
        int iv = 0;

        while (producto.moveToNext()){
            // A positive rate in column 6 marks the row with an asterisk, adds its tax to iv and
            // turns on the footnote about included tax.
            if (producto.getInt(6)>0) {
                tabla +="<tr>\n" +
                        "<td align='left'><font size='2'>" + producto.getString(4)+ "</font></td>\n" +
                        "<td align='left'><font size='2'><p style='margin-left:1.5em;'>"+ producto.getString(3) + " *</p></font></td>\n" +
                        "<td align='right'><font size='2'> "+producto.getString(7) +"</font></td>\n" +
                        " </tr>\n";


                String ivProducto = producto.getString(6);
                String precioFinal = producto.getString(7);
                // Rate "13" with price 1130 gives 1130 - 1130 / 1.13, about 130, which Math.ceil
                // adds as 130.
                Float k = Float.parseFloat(precioFinal) - Float.parseFloat(precioFinal) / Float.parseFloat("1."+(ivProducto.length() == 1 ? "0" : "")+ivProducto);
                iv = iv + (int) Math.ceil(k);
                itemExento = true;
            } else {
                tabla +="<tr>\n" +
                        "<td align='left'><font size='2'>" + producto.getString(4) + "</font></td>\n" +
                        "<td align='left' ><font size='2'><p style='margin-left:1.5em;'>"+ producto.getString(3) +"</p></font></td>\n" +
                        "<td align='right'><font size='2'> "+producto.getString(7) +"</font></td>\n" +
                        " </tr>\n";
            }
            // Column 5 holds the promotion percentage; anything other than "0" adds a promotion
            // row under the product.
            if (!producto.getString(5).equals("0")){
                tabla +="<tr>\n" +
                        "<td align='left'><font size='2'>  </font></td>\n" +
                        "<td align='center'><font size='2'>  Promocion aplicada "+ producto.getString(5).toString() +" %</font></td>\n" +
                        " <td align='right'><font size='2'> </font></td>\n" +
                        "</tr>";
            }
            // The total sums column 7 read as int, so it includes the tax.
            totalOrder =  totalOrder + producto.getInt(7);
        }
        tabla += "</table> <br><hr style='border:1px double;' /> ";
        // Sub Total is total minus tax: one row of 1130 at rate 13 gives 1000, I.V 130 and Total
        // 1130.
        tabla += "<table style='width:100%'>" +
                "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b>Sub Total</b></font></td>" +
                "<td align='right'><font size='2'>"+ (totalOrder - iv) +"</font></td>" +
                "</tr>";
        tabla += "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b>I.V</b></font></td>" +
                "<td align='right'><font size='2'>"+ iv +"</font></td>" +
                "</tr>";
        tabla += "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b> Total</b></font></td>" +
                "<td align='right'><font size='2'>"+totalOrder+"</font></td>" +
                "</tr></table>";

        // Column 7 of the order holds the observations, printed escaped when not empty.
        if(!pedido.getString(7).equals("")){
            tabla += "<hr style='border:1px double;' /> ";
            tabla +="<table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'> OBSERVACIONES </font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>"+ escapeHtml(pedido.getString(7)) +"</font></td>" +
                    "</tr></table><br>";
        }

        tabla += "<hr style='border:1px double;' /> ";

        // Printed when at least one taxed row appeared, to explain the asterisk.
        if (itemExento){
            tabla += "<center><font size='2'>* Impuesto de venta incluido</font></center>";
        }

        tabla +="<br><table style='width:100%'>" +
                "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='center'><font size='2'> GRACIAS POR SU COMPRA</font></td>" +
                "<td align='center'><font size='2'></font></td>" +
                "</tr></table>";
        tabla += "<hr style='border:1px double;' /> ";
        tabla += "<br><table style='width:100%'>" +
                "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='center'><font size='2'> "+session.getKeySedeTributacion().toString()+"</font></td>" +
                "<td align='center'><font size='2'></font></td>" +
                "</tr></table>";
        tabla += "<hr style='border:1px double;' /> ";
        // Same timestamp rules as for invoices: reprints and copies show currentDateAndTime, and
        // the original shows nothing.
        if(copy.equals("1")){
            tabla += "<br><table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> FECHA DE IMPRESION</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> "+ currentDateAndTime+"</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "</table>";
            tabla += "<hr style='border:1px double;' /> ";
        } else {
            if (numberOfPrints > 0) {
                tabla += "<br><table style='width:100%'>" +
                        "<tr>" +
                        "<td align='center'><font size='2'>  </font></td>" +
                        "<td align='center'><font size='2'> FECHA DE IMPRESION - COPIA</font></td>" +
                        "<td align='center'><font size='2'></font></td>" +
                        "</tr>" +
                        "<tr>" +
                        "<td align='center'><font size='2'>  </font></td>" +
                        "<td align='center'><font size='2'> "+ currentDateAndTime +"</font></td>" +
                        "<td align='center'><font size='2'></font></td>" +
                        "</tr>" +
                        "</table>";
                tabla += "<hr style='border:1px double;' /> ";
            }
        }
        // The config cursor was closed earlier, so only these three remain open here.
        pedido.close();
        producto.close();
        c.close();
        return getPrintHeaderDocument() + tabla;
    }

    /**
     * Builds a payment receipt from the receipt row, the invoice it points to and that invoice's
     * client, and returns the header followed by the body. The copy labels follow the same rules
     * as for orders. A missing client row is tolerated; a missing receipt or invoice row is not.
     */
    public  String generatePrintReceipt(String idReceipt, String copy, String msg, int numberOfPrints) {

        String tabla= "", cliente ="";

        // A reprint always gets COPIA RECIBO, whatever numberOfPrints is.
        if (copy.equals("1")){
            getSupportActionBar().setTitle(R.string.rePrint_receipts);
            tabla += "     <tr>\n" +
                    "            <td align='center'><font size='2'></font></td>\n" +
                    "            </tr>\n" +
                    "            <tr>\n" +
                    "            <td align='center'><font size='2'> COPIA RECIBO </font></td>\n" +
                    "            </tr>\n";
        } else {
            // The same three counter cases as for orders: ORIGINAL, COPIA 1 COLABORADOR, then
            // COPIA CLIENTE.
            if (numberOfPrints == 0) {
                getSupportActionBar().setTitle(R.string.print_receipts);

                uiHelper.showAlertDialog(getString(R.string.information_title),msg, false);

                tabla += "          <tr>\n" +
                        "            <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "            <td align='center'><font size='2'> ORIGINAL RECIBO </font></td>\n" +
                        "            </tr>\n";
            } else if ( numberOfPrints == 1){
                tabla += "          <tr>\n" +
                        "            <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "            <td align='center'><font size='2'> COPIA "+ numberOfPrints +" COLABORADOR </font></td>\n" +
                        "            </tr>\n";
            } else if (numberOfPrints>1){
                tabla += "          <tr>\n" +
                        "            <td align='center'><font size='2'></font></td>\n" +
                        "            </tr>\n" +
                        "            <tr>\n" +
                        "            <td align='center'><font size='2'> COPIA CLIENTE </font></td>\n" +
                        "            </tr>\n";
            }
        }

        // The receipt is looked up by _id, which must match a row before column 1 is read.
        Cursor recibo = getContentResolver().query(RecibosTrabajadorTable.CONTENT_URI, null,"_id=? ", new String[]{idReceipt},null);
        recibo.moveToNext();

        // Receipt column 1 serves as the invoice id and is printed as the receipt number with an
        // "RE-" prefix; the invoice row must exist.
        Cursor factura = getContentResolver().query(FacturasTable.CONTENT_URI, null,"idfactura=?", new String[]{recibo.getString(1)},null);
        factura.moveToNext();

        String idCliente=factura.getString(2);

        Cursor c = getContentResolver().query(ClientesTable.CONTENT_URI, null, "idcliente=?", new String[]{idCliente},null);

        // Without a client row the name falls back to a string resource, and the CodTercero line
        // is skipped by the c.getCount() check below.
        if (c.getCount()>0){
            c.moveToNext();
            cliente = c.getString(4);
        } else {
            cliente = getString(R.string.error_loading_client_name);
        }

        // Closes the header table and prints the receipt date from column 5.
        tabla += "    </table>\n" +
                "      <hr style='border:1px double;' /> \n"+
                "      <font size='2'> \n" +
                "      <font size='2'>Fecha: "+recibo.getString(5)+"</font>\n";

        Cursor config = getContentResolver().query(ConfiguracionesTable.CONTENT_URI,null, "tipovalor=? ", new String[]{"CodTercero"}, null);

        if (config.getCount()>0){
            config.moveToNext();

            // Both the setting and a client row are required before client column 23 is read.
            if (config.getString(3).equals("1") && c.getCount()>0){
                if (c.getString(23).length()>0) {
                    tabla += "<br><font size='2'>Cod Tercero : " + c.getString(23) + "</font>\n";
                } else {
                    tabla += "<br><font size='2'>Cod Tercero : N/A" + c.getString(23) + "</font>\n";
                }
            }
        }

        config.close();

        // Only the client name is escaped; the receipt number and the seller name are inserted as
        // they are.
        tabla += "<br><font size='2'>Cliente : " + escapeHtml(cliente) +  "</font>\n" +
                "      <br><font size='2'>Numero Recibo : RE-" + recibo.getString(1) + "</font> \n"  +
                "      <br><font size='2'>Vendedor : " + session.getKeyNombretrabajador()+" "+session.getKeyApellidotrabajador()+"</font>\n";

        tabla += "      <br>\n"+
                "      </font>\n"+
                "      <hr style='border:1px double;' /> \n"+
                "      <table style='width:100%'>\n"+
                "      <tr>\n"+
                "      <td align='left'><font size='2'><b> CANT</b></font></td>\n"+
                "      <td align='center'><font size='2'> <b> PRODUCTO</b></font></td>\n"+
                "      <td align='right'><font size='2'><b>  PRECIO </b></font></td>\n"+
                "      </tr>\n"+
                "      </table> \n"+
                "      <hr style='border:1px double;' /> \n";


        // A receipt always prints one row, with quantity 1, column 2 as description and column 3
        // as amount.
        tabla += "<table style='width:100%'>";
        tabla +="<tr>\n" +
                "<td align='left'><font size='2'>1</font></td>\n" +
                "<td align='center'><font size='2'>" + recibo.getString(2) + "</font></td>\n" +
                "<td align='right'><font size='2'> "+ recibo.getString(3) +"</font></td>\n" +
                " </tr>\n";

        tabla += "</table> <br><hr style='border:1px double;' /> ";

        // Anterior adds invoice column 6 to the paid amount, and Pendiente shows column 6 alone:
        // 4000 and 1000 give Anterior 5000, Abono 1000, Pendiente 4000.
        tabla += "<table style='width:100%'>" +
                "<tr>" +
                "<td align='left'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b> Anterior</b></font></td>" +
                "<td align='right'><font size='2'>"+ (factura.getInt(6) + recibo.getInt(3)) +"</font></td>" +
                "</tr>";

        tabla += "<tr>" +
                "<td align='left'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b> Abono</b></font></td>" +
                "<td align='right'><font size='2'>"+recibo.getString(3)+"</font></td>" +
                "</tr>";

        tabla += "<tr>" +
                "<td align='left'><font size='2'>  </font></td>" +
                "<td align='right'><font size='2'> <b> Pendiente</b></font></td>" +
                "<td align='right'><font size='2'>"+factura.getInt(6)+"</font></td>" +
                "</tr></table>";


        // Receipt column 4 holds the observations, printed escaped when not empty.
        if(!recibo.getString(4).equals("")){
            tabla += "<hr style='border:1px double;' /> ";
            tabla +="<table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'> OBSERVACIONES </font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>"+ escapeHtml(recibo.getString(4)) +"</font></td>" +
                    "</tr></table><br>";
        }

        tabla += "<hr style='border:1px double;' /> ";

        tabla +="<table style='width:100%'>" +
                "<tr>" +
                "<td align='center'><font size='2'>  </font></td>" +
                "<td align='center'><font size='2'> GRACIAS POR SU PAGO</font></td>" +
                "<td align='center'><font size='2'></font></td>" +
                "</tr>" +
                "</table>";
        tabla += "<hr style='border:1px double;' /> ";
        // Same timestamp rules as for the other documents.
        if(copy.equals("1")){
            tabla += "<br><table style='width:100%'>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> FECHA DE IMPRESION</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td align='center'><font size='2'>  </font></td>" +
                    "<td align='center'><font size='2'> "+ currentDateAndTime+"</font></td>" +
                    "<td align='center'><font size='2'></font></td>" +
                    "</tr>" +
                    "</table>";
            tabla += "<hr style='border:1px double;' /> ";
        } else {
            if (numberOfPrints > 0) {
                tabla += "<br><table style='width:100%'>" +
                        "<tr>" +
                        "<td align='center'><font size='2'>  </font></td>" +
                        "<td align='center'><font size='2'> FECHA DE IMPRESION - COPIA</font></td>" +
                        "<td align='center'><font size='2'></font></td>" +
                        "</tr>" +
                        "<tr>" +
                        "<td align='center'><font size='2'>  </font></td>" +
                        "<td align='center'><font size='2'> "+ currentDateAndTime +"</font></td>" +
                        "<td align='center'><font size='2'></font></td>" +
                        "</tr>" +
                        "</table>";
                tabla += "<hr style='border:1px double;' /> ";
            }
        }
        // The config cursor was closed earlier; these three are still open up to this point.
        recibo.close();
        c.close();
        factura.close();
        return getPrintHeaderDocument() + tabla;
    }

    /**
     * The print button asks for the number of extra copies and then for a printer; the email
     * button opens the email dialog. numberOfCopies is always stored before a print starts,
     * because checkQueuePrint reads it when the first job finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab:
                try {
                    AlertDialog.Builder alertNumberCopies = new AlertDialog.Builder(this);

                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.fragment_number_copy, null);
                    final NumberPicker etPinCode = alertLayout.findViewById(R.id.etPinCode);
                    // Allows 0 to 3 extra copies, starting at 0, which prints only the original.
                    etPinCode.setMaxValue(3);
                    etPinCode.setMinValue(0);
                    etPinCode.setValue(0);
                    // this is set the view from XML inside AlertDialog
                    alertNumberCopies
                            .setView(alertLayout)
                            .setPositiveButton(getString(R.string.print_title), (dialog, which) ->  {
                                        // With a stored printer, the user confirms it or picks
                                        // another; without one, the Bluetooth picker opens
                                        // directly.
                                        if (SessionInfo.getInstance().getPrinterSettings() != null){
                                            AlertDialog dialogInformation = new AlertDialog.Builder(this).create();
                                            dialogInformation.setTitle(getString(R.string.information_title));
                                            dialogInformation.setCancelable(false);
                                            dialogInformation.setMessage(getString(R.string.printer_detected));
                                            dialogInformation.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.accept_title),
                                                    (dialog2, which2) -> {
                                                        try {
                                                            // The copy count is stored before the first job so
                                                            // that the first STATUS_FINISHED already compares
                                                            // against it.
                                                            numberOfCopies = etPinCode.getValue();
                                                            startPrintDocument();
                                                            dialog2.dismiss();
                                                        } catch (NullPointerException exception){
                                                            // On a NullPointerException the user is sent to the
                                                            // Bluetooth picker to choose a device.
                                                            showBluetoothDialog();
                                                            Snackbar.make(mView, getString(R.string.error_loading_printer), Snackbar.LENGTH_SHORT)
                                                                    .setAction("Action", null).show();
                                                            Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG)
                                                                    .setAction("Action", null).show();
                                                            dialog2.dismiss();
                                                        }
                                                    });
                                            dialogInformation.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no_title),
                                                    (dialog2, which2) -> {
                                                        // Choosing "No" keeps the copy count and lets the
                                                        // user pick a new device; onBtDeviceSelected then
                                                        // stores it and starts printing.
                                                        numberOfCopies = etPinCode.getValue();
                                                        showBluetoothDialog();
                                                        Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG)
                                                                .setAction("Action", null).show();
                                                        dialog2.dismiss();
                                                    });
                                            dialogInformation.show();
                                        } else {
                                            // No stored printer: the count is kept and printing
                                            // starts only after a device is picked.
                                            numberOfCopies = etPinCode.getValue();
                                            showBluetoothDialog();
                                            try {
                                                Snackbar.make(mView, getString(R.string.please_select_printer), Snackbar.LENGTH_LONG)
                                                        .setAction("Action", null).show();
                                            } catch (Exception exception){
                                                // A Toast carries the same message when the Snackbar
                                                // cannot be shown.
                                                Toast.makeText(this, getString(R.string.please_select_printer), Toast.LENGTH_LONG).show();
                                            }
                                        }
                            }).setNegativeButton(getString(R.string.cancel_title), (dialog, which) -> {

                            }).show();

                }catch (Exception exception){
                    // Any failure while the copies dialog is being built is reported without
                    // starting a print.
                    Snackbar.make(mView, getString(R.string.error_loading_printer), Snackbar.LENGTH_LONG)
                            .setAction("Action", null)
                            .show();
                }
                break;
            case R.id.fabEmail:
                // Available for every document type, although only the invoice id is passed on.
                showDialogEmail();
                break;
        }
    }

    /**
     * Passes idFactura to the email dialog; the dialog cannot be cancelled from outside. For
     * orders and receipts that field was never set, so the bundle carries null.
     */
    private void showDialogEmail(){
        EmailDialogFragment emailDialogFragment = new EmailDialogFragment();
        Bundle args = new Bundle();
        args.putString("idFactura", idFactura);
        emailDialogFragment.setArguments(args);
        emailDialogFragment.setCancelable(false);
        emailDialogFragment.show(getSupportFragmentManager(), "EmailDialogFragment");
    }

    /**
     * Runs on the main thread through the Handler the receiver was created with. Only
     * STATUS_FINISHED advances the copy sequence; the other statuses update the loading dialog and
     * Snackbars, and an error with "end" also clears the stored printer type.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        Log.e(TAG, "onReceiveResult");

        switch (resultCode) {
            case PrinterManagerService.STATUS_RUNNING:
                // Opens the loading dialog that the later statuses update or dismiss.
                uiHelper.showLoadingDialog(getString(R.string.printing_please_wait));
                Snackbar.make(mView, getString(R.string.printing_please_wait), Snackbar.LENGTH_LONG)
                        .show();
                break;
            case PrinterManagerService.STATUS_FINISHED:
                // The loading dialog is dismissed only when the service marks the result as the
                // end.
                if(uiHelper.isDialogActive()) {
                    if (resultData.getBoolean("end", false)) {
                        uiHelper.dismissLoadingDialog();
                    }
                }

                Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG)
                        .show();
                // The counter is raised before checkQueuePrint so that the next copy is rendered
                // and labeled with the new value.
                sumNumberOfPrints();
                checkQueuePrint();
                break;
            case PrinterManagerService.STATUS_CONNECTION:
                // Connection progress either ends the loading dialog or updates it with the
                // message for the current attempt.
                if (uiHelper.isDialogActive() && resultData.getBoolean("end", false)) {
                    uiHelper.dismissLoadingDialog();
                } else {
                    uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }

                Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG)
                        .show();

                break;

            case PrinterManagerService.STATUS_DEVICEPROBLEM:
                // Device problems are handled like connection progress, but do not start the next
                // copy.
                if (uiHelper.isDialogActive() && resultData.getBoolean("end", false)) {
                    uiHelper.dismissLoadingDialog();
                } else {
                    uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }

                Snackbar.make(mView, resultData.getString("snackmsg"), Snackbar.LENGTH_LONG)
                        .show();

                break;

            case PrinterManagerService.STATUS_ERROR:
                // A final error dismisses the loading dialog, shows an alert and clears the
                // printer type stored in the session; a non-final error only updates the dialog
                // text.
                if (uiHelper.isDialogActive() && resultData.getBoolean("end", false)) {
                    uiHelper.dismissLoadingDialog();
                    uiHelper.showAlertDialog(getString(R.string.error_print_title), getString(R.string.print_error_desc), false);
                    session.setKeyPrinterType("");
                } else {
                    uiHelper.updateLoadingDialog(resultData.getString("attempmsg"));
                }
                Snackbar.make(mView, getString(R.string.print_error_msg), Snackbar.LENGTH_LONG)
                        .show();

                break;
            // The service asks for a printer type, so the non-cancelable type dialog from
            // checkPrintTypeSelected is shown again.
            case PrinterManagerService.STATUS_SELECT_PRINTER:
                if(uiHelper.isDialogActive()) {
                    if (resultData.getBoolean("end", false)) {
                        uiHelper.dismissLoadingDialog();
                    }
                }
                PrinterDialogFragment printerDialogFragment = new PrinterDialogFragment();
                printerDialogFragment.setCancelable(false);
                printerDialogFragment.show(getSupportFragmentManager(), "PrinterDialogFragment");
                Snackbar.make(mView, getString(R.string.please_select_printer_brand), Snackbar.LENGTH_LONG)
                        .show();
                break;
        }
    }

    /**
     * Stores the picked device as the printer settings and starts printing at once, with
     * numberOfCopies already set by the dialog that opened the picker.
     */
    @Override
    public void onBtDeviceSelected(BluetoothDevice device) {
        SessionInfo.getInstance().setPrinterSettings(device);
        startPrintDocument();
    }
}
