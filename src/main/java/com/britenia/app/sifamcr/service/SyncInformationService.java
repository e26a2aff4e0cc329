/*
 * Sends every locally stored record still flagged as unsent to the server through blocking
 * Retrofit calls on the IntentService worker thread. onHandleIntent checks connectivity, opens
 * eight cursors over content-provider tables and, if all are empty, reports
 * STATUS_NO_SYNC_ELEMENTS. Otherwise it walks them in a fixed order: invoices, orders, receipts,
 * deposits, client locations, user activities, new clients, then email notifications as one batch.
 * Each row is copied into a request model and posted. A SUCCESS status sets the row's flag to 1,
 * so later runs skip it. Progress and failures reach the caller's ResultReceiver as the STATUS_
 * codes below, all carried in one shared Bundle.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.SifamAPP;
import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_post.AgregarCliente;
import com.britenia.app.sifamcr.model_post.AgregarDeposito;
import com.britenia.app.sifamcr.model_post.AgregarRecibo;
import com.britenia.app.sifamcr.model_post.CodigosProductoFactura;
import com.britenia.app.sifamcr.model_post.DiaCliente;
import com.britenia.app.sifamcr.model_post.FacturarCliente;
import com.britenia.app.sifamcr.model_post.GeoCliente;
import com.britenia.app.sifamcr.model_post.Notificacion;
import com.britenia.app.sifamcr.model_post.NotificacionesEmail;
import com.britenia.app.sifamcr.model_post.PedidoCliente;
import com.britenia.app.sifamcr.model_post.ProductosFactura;
import com.britenia.app.sifamcr.model_post.ProductosPedido;
import com.britenia.app.sifamcr.model_post.ReportarActividad;
import com.britenia.app.sifamcr.model_response.AgregarClienteResponse;
import com.britenia.app.sifamcr.model_response.AgregarDepositoResponse;
import com.britenia.app.sifamcr.model_response.AgregarReciboResponse;
import com.britenia.app.sifamcr.model_response.BaseResponse;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.FacturarClienteResponse;
import com.britenia.app.sifamcr.model_response.PedidoClienteResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * IntentService hands each start intent to onHandleIntent one at a time on its own background
 * thread, which is why the synchronous call.execute() requests below can block without touching
 * the UI thread.
 */
public class SyncInformationService extends IntentService {

    /***** Tag Values for the Tasks *******************************************************************************/

    private static final String TAG = SyncInformationService.class.getSimpleName();


    /***** Status Values for the Service **************************************************************************/

    public final static int STATUS_RUNNING = 1;
    /**
     * Sent at the end of the non-empty path. Error branches only call stopSelf() and carry on to
     * the next row, so a run can report STATUS_ERROR for some records and still end with
     * STATUS_FINISHED.
     */
    public final static int STATUS_FINISHED = 2;
    /**
     * Sent when ConnectionDetector reports no internet connection, either before any table is
     * queried or before a single record is posted.
     */
    public final static int STATUS_CONNECTION = 3;
    /**
     * Sent when a network connection exists but isURLReachable() fails, again either at the start
     * or before a single record.
     */
    public final static int STATUS_CONNECTIONPING = 4;
    /**
     * Sent only when all eight pending-row cursors are empty; in that case nothing is posted and
     * STATUS_FINISHED is not sent.
     */
    public final static int STATUS_NO_SYNC_ELEMENTS = 5;
    /**
     * Sent for a server reply whose status is not SUCCESS, or for an exception while building or
     * posting a request. The bundle's "msg" key holds the text, and a refused invoice also adds
     * "idfactura".
     */
    public final static int STATUS_ERROR = 6;

    /***** Program Variables **************************************************************************************/

    private Context mContext;
    /**
     * Supplies the token placed on every request model and the endpoint passed to ServiceAdapter;
     * rebuilt for each intent.
     */
    private SessionManager session;
    private DatabaseManager mDatabaseManager;
    /**
     * The same Bundle goes out with every receiver.send in a run and is never cleared, so a "msg"
     * or "idfactura" written by one failure is still present in later sends, STATUS_FINISHED
     * included.
     */
    private Bundle bundle;
    /**
     * Posts the per-record local notifications for successful syncs and for server refusals.
     */
    private UIHelper uiHelper;
    private boolean facturas;
    /**
     * Reassigned to a new list for each invoice, filled from CodigosFacturaTable, then handed to
     * that invoice's request model.
     */
    private ArrayList<CodigosProductoFactura> ArrayCodesProductInvoiceList;
    /**
     * Reassigned for each order and filled with its line items before being attached to the
     * PedidoCliente model.
     */
    private ArrayList<ProductosPedido> ArrayProductOrderList;
    /**
     * Reassigned for each invoice and filled with its line items before being attached to the
     * FacturarCliente model.
     */
    private ArrayList<ProductosFactura> ArrayProductInvoiceList;

    /**
     * Class that provides functions for different activities on background
     */
    public SyncInformationService() {

        // The string passed to the IntentService constructor names its worker thread.
        super("SyncInformationService");
        facturas = true;

    }

    /**
     * Sync process method
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {



        // A null intent leads to no query and no status being sent to any receiver.
        if (intent != null) {

            // All helpers are built from the application context for each intent, so nothing from
            // a previous run is reused except the fields later overwritten.
            mContext = SifamAPP.getAppContext();
            session = new SessionManager(mContext);
            mDatabaseManager = new DatabaseManager(mContext);
            // The caller must put a ResultReceiver under the "receiver" extra. Every status in the
            // run is sent to it with no null check, starting with STATUS_RUNNING just below.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            // A fresh Bundle per intent; within a run it is shared by every status that is sent.
            bundle = new Bundle();
            uiHelper = new UIHelper(mContext);

            /*****************************************************************************************************
             * Iniciar proceso de sincronizacion.
             */
            receiver.send(STATUS_RUNNING, bundle);


            /*
            * Verificar conexion al internet.
            * */
            final ConnectionDetector connectionDetector = new ConnectionDetector(mContext);
            // First gate: without a network, STATUS_CONNECTION is sent and no table is queried at
            // all.
            if (connectionDetector.isConnectingToInternet()) {

                // Second gate: a network exists but the server must also be reachable, otherwise
                // STATUS_CONNECTIONPING is sent before any query.
                if (connectionDetector.isURLReachable()) {



                    // Invoices with sincronizada "0" are pending. Ordering by consecutivo
                    // ascending posts them in that sequence, and the same applies to orders in the
                    // next query.
                    Cursor cursorFacturas = getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI,
                            null,  "sincronizada =?",
                            new String[]{"0"},
                            "consecutivo ASC");

                    Cursor cursorPedidos = getContentResolver().query(DatabaseContract.PedidosTable.CONTENT_URI,
                            null,  "sincronizada =?",
                            new String[]{"0"},
                            "consecutivo ASC");

                    // Receipts and deposits pass no sort order, so they are posted in whatever
                    // order the provider returns them.
                    Cursor cursorRecibos = getContentResolver().query(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI,
                            null,  "sincronizada =?",
                            new String[]{"0"}, null);

                    Cursor cursorDepositos = getContentResolver().query(DatabaseContract.DepositosTable.CONTENT_URI,
                            null,  "sincronizada =?",
                            new String[]{"0"}, null);

                    // ClientesTable rows with sincronizado "0" are posted as location updates. The
                    // selection text itself closes a parenthesis and appends GROUP BY (idcliente,
                    // so each client comes back once even when it owns several rows.
                    Cursor cursorGeoLoc = getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,
                            null,  "sincronizado =? ) GROUP BY (idcliente",
                            new String[]{"0"}, null);

                    // The same table and grouping, but rows with sincronizado "2" are the ones
                    // posted as new clients. A successful post sets them to "1", which also takes
                    // them out of the "0" location set.
                    Cursor cursorClientes = getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,
                            null,  "sincronizado =? ) GROUP BY (idcliente",
                            new String[]{"2"}, null);

                    Cursor cursorReportarActividad = getContentResolver().query(DatabaseContract.ActividadUserTable.CONTENT_URI,
                            null,  "sincronizado =? ",
                            new String[]{"0"}, null);

                    // The email-notification table keeps its flag in a column named sycn, not
                    // sincronizada or sincronizado.
                    Cursor cursorNotificacionesEmail = getContentResolver().query(DatabaseContract.NotificacionesEmailTable.CONTENT_URI,
                            null,  "sycn =? ",
                            new String[]{"0"}, null);


                    /**
                     * Verificar si existen elementos sin sincronizar.
                     * Si ningun cursos posee elementos, el servicio se detiene.
                     * De lo contrario se comienza el proceso de sincronizacion.
                     */
                    if (cursorFacturas.getCount() <= 0 &&
                            cursorPedidos.getCount() <= 0 &&
                            cursorRecibos.getCount() <= 0 &&
                            cursorDepositos.getCount() <= 0 &&
                            cursorGeoLoc.getCount() <= 0 &&
                            cursorReportarActividad.getCount() <= 0 &&
                            cursorClientes.getCount() <= 0 &&
                            cursorNotificacionesEmail.getCount() <=0) {

                        // With nothing to send, every cursor is closed here because the method
                        // ends right after reporting.
                        cursorFacturas.close();
                        cursorPedidos.close();
                        cursorRecibos.close();
                        cursorDepositos.close();
                        cursorGeoLoc.close();
                        cursorClientes.close();
                        cursorReportarActividad.close();
                        cursorNotificacionesEmail.close();
                        receiver.send(STATUS_NO_SYNC_ELEMENTS, bundle);
                        // stopSelf() asks the system to stop the service; it does not return from
                        // onHandleIntent, which here simply reaches its end.
                        stopSelf();


                    }else {


                        /*****************************************************************************************************************************************************
                         * Se inicial el API service
                         * */
                        ServiceAdapter.getInstance().initServiceAdapter(session.getKeyEndPointSettings());

                        /*****************************************************************************************************************************************************
                         * Iniciar el proceso de envio de las facturas al servidor
                         * */
                        while (cursorFacturas.moveToNext()) {

                            // Connectivity is checked again before each record because a run can
                            // be long. A failed check sends STATUS_CONNECTION or
                            // STATUS_CONNECTIONPING and calls stopSelf(), but the loop still moves
                            // on to the next row and checks again.
                            if (connectionDetector.isConnectingToInternet()) {

                                if (connectionDetector.isURLReachable()) {

                                    // Invoice fields are read by column name, so this mapping does
                                    // not depend on the table's column order. Every value, amounts
                                    // and coordinates included, is sent as a string.
                                    FacturarCliente facturarCliente = new FacturarCliente();
                                    facturarCliente.setToken(session.getKeyToken());
                                    facturarCliente.setClave_numerica(cursorFacturas.getString(cursorFacturas.getColumnIndex("clavenumerica")));
                                    facturarCliente.setConsecutivo_hacienda(cursorFacturas.getString(cursorFacturas.getColumnIndex("consecutivohacienda")));
                                    facturarCliente.setConsecutivo(cursorFacturas.getString(cursorFacturas.getColumnIndex("consecutivo")));
                                    facturarCliente.setId_factura(cursorFacturas.getString(cursorFacturas.getColumnIndex("idfactura")));
                                    facturarCliente.setId_cliente(cursorFacturas.getString(cursorFacturas.getColumnIndex("idcliente")));
                                    facturarCliente.setFecha_factura(cursorFacturas.getString(cursorFacturas.getColumnIndex("fechafactura")));
                                    facturarCliente.setMonto_factura(cursorFacturas.getString(cursorFacturas.getColumnIndex("montofactura")));
                                    facturarCliente.setMonto_pendiente(cursorFacturas.getString(cursorFacturas.getColumnIndex("montopendiente")));
                                    facturarCliente.setFecha_cancelada(cursorFacturas.getString(cursorFacturas.getColumnIndex("fechacancelada")));
                                    facturarCliente.setFecha_modificacion(cursorFacturas.getString(cursorFacturas.getColumnIndex("fechamodificacion")));
                                    facturarCliente.setEstado_factura(cursorFacturas.getString(cursorFacturas.getColumnIndex("estado")));
                                    facturarCliente.setForma_pago(cursorFacturas.getString(cursorFacturas.getColumnIndex("formapago")));
                                    facturarCliente.setObservaciones(cursorFacturas.getString(cursorFacturas.getColumnIndex("observaciones")));
                                    facturarCliente.setLongitud_factura(cursorFacturas.getString(cursorFacturas.getColumnIndex("longitud")));
                                    facturarCliente.setLatitud_factura(cursorFacturas.getString(cursorFacturas.getColumnIndex("latitud")));
                                    facturarCliente.setExactitud_factura(cursorFacturas.getString(cursorFacturas.getColumnIndex("exactitud")));
                                    facturarCliente.setFecha_vencimiento(cursorFacturas.getString(cursorFacturas.getColumnIndex("fechavencimiento")));

                                    // Line items are looked up with column 1 of the invoice row
                                    // passed as the idfactura argument. An invoice with no items
                                    // is still posted, with an empty list.
                                    Cursor cursorProductosFactura = getContentResolver().query(DatabaseContract.ProductosFacturaTable.CONTENT_URI,
                                            null,  "idfactura=? ",
                                            new String[]{cursorFacturas.getString(1)}, null);

                                    // A new list per invoice, so items from the previous invoice
                                    // are not carried over.
                                    ArrayProductInvoiceList = new ArrayList<>();
                                    if (cursorProductosFactura.getCount() > 0) {

                                        while (cursorProductosFactura.moveToNext()) {

                                            ProductosFactura productoFactura = new ProductosFactura();
                                            productoFactura.setPrecio_unitario(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("precioproducto")));
                                            productoFactura.setId_producto(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("idproducto")));
                                            productoFactura.setNombre_producto(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("nombreproducto")));
                                            productoFactura.setCantidad_producto(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("cantidadproducto")));
                                            productoFactura.setDescuento_producto(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("descuentoproducto")));
                                            productoFactura.setIva_producto(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("ivaproducto")));
                                            productoFactura.setPrecio_total(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("preciototal")));
                                            productoFactura.setRecarga(cursorProductosFactura.getString(cursorProductosFactura.getColumnIndex("recarga")));
                                            // Each item takes the invoice's date as its product
                                            // date and an empty product type; these are not read
                                            // from the item table.
                                            productoFactura.setFecha_producto(facturarCliente.getFecha_factura());
                                            productoFactura.setTipo_producto("");

                                            ArrayProductInvoiceList.add(productoFactura);

                                        }

                                    }
                                    // Closed right after use because one such cursor is opened for
                                    // every invoice in the loop.
                                    cursorProductosFactura.close();

                                    facturarCliente.setProductosFactura(ArrayProductInvoiceList);

                                    // Extra codes come from CodigosFacturaTable by the same
                                    // idfactura argument. Columns 3, 5 and 7 are read by position,
                                    // so any change to that table's layout shifts these values.
                                    Cursor cursorCodigosProductoFactura = getContentResolver().query(DatabaseContract.CodigosFacturaTable.CONTENT_URI,
                                            null,  "idfactura=? ",
                                            new String[]{cursorFacturas.getString(1)}, null);
                                    ArrayCodesProductInvoiceList = new ArrayList<>();
                                    if (cursorCodigosProductoFactura.getCount() > 0) {

                                        while (cursorCodigosProductoFactura.moveToNext()) {

                                            CodigosProductoFactura codigosProductoFactura = new CodigosProductoFactura();
                                            codigosProductoFactura.setId_codigo(cursorCodigosProductoFactura.getString(3));
                                            codigosProductoFactura.setCodigo(cursorCodigosProductoFactura.getString(5));
                                            codigosProductoFactura.setTipo_codigo(cursorCodigosProductoFactura.getString(7));
                                            ArrayCodesProductInvoiceList.add(codigosProductoFactura);

                                        }

                                    }
                                    cursorCodigosProductoFactura.close();

                                    facturarCliente.setCodigosProductoFactura(ArrayCodesProductInvoiceList);

                                    /**
                                     * Enviar la Factura al servidor
                                     */
                                    try {
                                        // execute() blocks until the HTTP exchange ends.
                                        // Retrofit's body() is null for a non-2xx reply, so
                                        // getStatus() then throws and the catch below reports the
                                        // invoice as failed.
                                        Call<FacturarClienteResponse> call = ServiceAdapter.getInstance().getmApi().generarFacturarCliente(facturarCliente);
                                        FacturarClienteResponse facturarClienteResponse = call.execute().body();

                                        // Only the exact text SUCCESS counts; any other status
                                        // value, a different letter case included, takes the
                                        // refusal branch.
                                        if (facturarClienteResponse.getStatus().equals("SUCCESS")) {

                                            ContentValues values = new ContentValues();
                                            values.put("sincronizada", "1");
                                            // The row is flagged by the idfactura the server
                                            // echoes back, trimmed, not by the local value. If the
                                            // echoed id matches no local row, nothing is updated
                                            // and the invoice stays at "0" for the next run.
                                            getContentResolver().update(DatabaseContract.FacturasTable.CONTENT_URI,
                                                    values,
                                                    "idfactura=? ",
                                                    new String[]{facturarClienteResponse.getId_factura().toString().trim()});

                                            // The success notification shows the server-returned
                                            // invoice id.
                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.the_invoice) + " " +
                                                            facturarClienteResponse.getId_factura().trim() + " " +mContext.getString(R.string.was_sync_succes));

                                        } else {

                                            // Unlike the other groups, an invoice refusal uses the
                                            // error_title string for its notification title.
                                            uiHelper.showLocalNotification(mContext.getString(R.string.error_title),
                                                    mContext.getString(R.string.msg_server) + " \n" + facturarClienteResponse.getMsg() + "\n" +
                                                            mContext.getString(R.string.please_contact_us));

                                            // The server's msg is wrapped between the msg_server
                                            // and please_contact_us strings. Only this branch adds
                                            // idfactura, which lets the receiver name the refused
                                            // invoice.
                                            bundle.putString("msg", mContext.getString(R.string.msg_server) + "\n" + facturarClienteResponse.getMsg()
                                                    + "\n" + mContext.getString(R.string.please_contact_us));
                                            bundle.putString("idfactura", facturarCliente.getId_factura());
                                            receiver.send(STATUS_ERROR, bundle);
                                            // The loop is not left here; the next pending invoice
                                            // is still tried in this same run.
                                            stopSelf();
                                        }
                                    } catch (Exception e) {

                                        // Catches network failures, a null body and any other
                                        // exception from the request; the message names the local
                                        // invoice id built into the model.
                                        bundle.putString("msg", mContext.getString(R.string.error_sycn_invoice) + " " + facturarCliente.getId_factura());
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    }

                                } else {

                                    // The server is not reachable for this invoice; it stays
                                    // unsynced and the loop moves on.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }

                            } else {


                                // No network for this invoice; it stays unsynced and the loop
                                // moves on.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();

                            }
                        }

                        // Invoices are finished before orders start, so a run never posts an order
                        // ahead of a pending invoice.
                        cursorFacturas.close();
                        /*****************************************************************************************************************************************************
                         * Iniciar el proceso de envio de las pedidos al servidor
                         * */

                        while (cursorPedidos.moveToNext()) {

                            if (connectionDetector.isConnectingToInternet()) {

                                if (connectionDetector.isURLReachable()) {

                                    // Orders are built by column position, unlike invoices, so the
                                    // PedidosTable layout must match the indexes used below.
                                    PedidoCliente pedidoClienteModel = new PedidoCliente();

                                    // The full order row is fetched again using column 1 of the
                                    // pending row as the idpedido argument.
                                    Cursor cursorPedido = getContentResolver().query(DatabaseContract.PedidosTable.CONTENT_URI, null,  "idpedido=? ",
                                            new String[]{cursorPedidos.getString(1)}, null);

                                    // The return value is not checked; the getString calls below
                                    // assume the lookup found the row it was keyed from.
                                    cursorPedido.moveToNext();

                                    pedidoClienteModel.setToken(session.getKeyToken());
                                    // Column 13 holds consecutivo here, while columns 1 to 10 fill
                                    // the remaining fields in order.
                                    pedidoClienteModel.setConsecutivo(cursorPedido.getString(13));
                                    pedidoClienteModel.setId_pedido(cursorPedido.getString(1));
                                    pedidoClienteModel.setId_cliente(cursorPedido.getString(2));
                                    pedidoClienteModel.setFecha_pedido(cursorPedido.getString(3));
                                    pedidoClienteModel.setMonto_pedido(cursorPedido.getString(4));
                                    pedidoClienteModel.setEstado_pedido(cursorPedido.getString(5));
                                    pedidoClienteModel.setForma_pago(cursorPedido.getString(6));
                                    pedidoClienteModel.setObservaciones(cursorPedido.getString(7));
                                    pedidoClienteModel.setLongitud_pedido(cursorPedido.getString(8));
                                    pedidoClienteModel.setLatitud_pedido(cursorPedido.getString(9));
                                    pedidoClienteModel.setExactitud_pedido(cursorPedido.getString(10));

                                    cursorPedido.close();


                                    // Order lines are read by position from ProductosPedidoTable
                                    // using the same idpedido argument. An order with no lines is
                                    // sent with an empty list.
                                    Cursor cursorProductosPedido = getContentResolver().query(DatabaseContract.ProductosPedidoTable.CONTENT_URI,
                                            null,  "idpedido=? ",
                                            new String[]{cursorPedidos.getString(1)}, null);

                                    ArrayProductOrderList = new ArrayList<>();
                                    if (cursorProductosPedido.getCount() > 0) {

                                        while (cursorProductosPedido.moveToNext()) {

                                            ProductosPedido productosCotizacion = new ProductosPedido();
                                            productosCotizacion.setId_producto(cursorProductosPedido.getString(2));
                                            productosCotizacion.setNombre_producto(cursorProductosPedido.getString(3));
                                            productosCotizacion.setCantidad_producto(cursorProductosPedido.getString(4));
                                            productosCotizacion.setDescuento_producto(cursorProductosPedido.getString(5));
                                            productosCotizacion.setIva_producto(cursorProductosPedido.getString(6));
                                            productosCotizacion.setPrecio_total(cursorProductosPedido.getString(7));
                                            // As with invoices, each line takes the order's date
                                            // and an empty product type.
                                            productosCotizacion.setFecha_producto(pedidoClienteModel.getFecha_pedido());
                                            productosCotizacion.setTipo_producto("");

                                            ArrayProductOrderList.add(productosCotizacion);

                                        }
                                    }

                                    cursorProductosPedido.close();
                                    pedidoClienteModel.setProductosPedido(ArrayProductOrderList);

                                    /**
                                     * Enviar el Pedido al servidor
                                     */
                                    try {

                                        Call<PedidoClienteResponse> call = ServiceAdapter.getInstance().getmApi().generarPedidoCliente(pedidoClienteModel);
                                        PedidoClienteResponse pedidoClienteResponse  = call.execute().body();
                                        Gson gson = new Gson();
                                        // The parsed response is logged as JSON under the tag POST
                                        // RESPONSE before its status is read. A null body
                                        // serializes as null and then fails at getStatus() below.
                                        Log.d("POST RESPONSE ",gson.toJson(pedidoClienteResponse));

                                        if (pedidoClienteResponse.getStatus().equals("SUCCESS")) {

                                            ContentValues values = new ContentValues();
                                            values.put("sincronizada", "1");
                                            // The order row is flagged by the trimmed id_pedido
                                            // the server returns, not by the local id.
                                            getContentResolver().update(DatabaseContract.PedidosTable.CONTENT_URI,
                                                    values,
                                                    "idpedido=? ",
                                                    new String[]{pedidoClienteResponse.getId_pedido().trim()});

                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.the_order) + " " +
                                                            pedidoClienteResponse.getId_pedido().trim() + " " + mContext.getString(R.string.was_sync_succes));

                                        }else {

                                            // Order refusals use information_title as the
                                            // notification title, unlike invoices.
                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.msg_server) + " \n" + pedidoClienteResponse.getMsg() + "\n" +
                                                            mContext.getString(R.string.please_contact_us));

                                            bundle.putString("msg", mContext.getString(R.string.msg_server) + " \n" + pedidoClienteResponse.getMsg()
                                                    + "\n" + mContext.getString(R.string.please_contact_us));
                                            receiver.send(STATUS_ERROR, bundle);
                                            stopSelf();
                                        }

                                    } catch (Exception e) {

                                        // The message names the local order id taken from the
                                        // model.
                                        bundle.putString("msg", getString(R.string.error_sycn_order) +
                                        " " + pedidoClienteModel.getId_pedido());
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();



                                    }

                                } else {

                                    // Server unreachable for this order; it stays at "0" and the
                                    // loop continues.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }

                            } else {

                                // No network for this order; it stays at "0" and the loop
                                // continues.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();
                            }
                        }

                        // Orders are done; receipts follow.
                        cursorPedidos.close();
                        /*****************************************************************************************************************************************************
                         *  Verificacion del cursor Recibos de pago para envio manual del usuario o trabajador
                         */

                        while (cursorRecibos.moveToNext()){

                            if(connectionDetector.isConnectingToInternet()){

                                if(connectionDetector.isURLReachable()){

                                    // A receipt row carries its invoice id in column 1, but the
                                    // request also needs the client. The invoice is looked up with
                                    // only idcliente projected, so getString(0) below is that
                                    // client id.
                                    Cursor cursorFactura = getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, new String[]{
                                                    "idcliente"},
                                            "idfactura =? ",
                                            new String[]{cursorRecibos.getString(1)}, null);
                                    // When no invoice matches, the receipt is reported with
                                    // STATUS_ERROR and skipped with continue. It keeps
                                    // sincronizada "0" and is tried again on the next run.
                                    if (!cursorFactura.moveToNext()) {
                                        cursorFactura.close();
                                        bundle.putString("msg", getString(R.string.error_sycn_receipt) + " " + cursorRecibos.getString(1));
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();
                                        continue;
                                    }

                                    AgregarRecibo agregarRecibo = new AgregarRecibo();
                                    agregarRecibo.setToken(session.getKeyToken());
                                    // Receipt fields are read by position: column 1 invoice id,
                                    // column 2 payment form, 3 amount, 4 notes, 5 receipt date, 6
                                    // product date, then 7 to 9 longitude, latitude and accuracy.
                                    agregarRecibo.setID_factura(cursorRecibos.getString(1));
                                    agregarRecibo.setID_cliente(cursorFactura.getString(0));
                                    agregarRecibo.setMonto_recibido(cursorRecibos.getString(3));
                                    agregarRecibo.setForma_pago(cursorRecibos.getString(2));
                                    agregarRecibo.setObservaciones_recibo(cursorRecibos.getString(4));
                                    agregarRecibo.setFecha_recibo(cursorRecibos.getString(5));
                                    agregarRecibo.setFecha_producto(cursorRecibos.getString(6));
                                    agregarRecibo.setLongitud_recibo(cursorRecibos.getString(7));
                                    agregarRecibo.setLatitud_recibo(cursorRecibos.getString(8));
                                    agregarRecibo.setExactitud_recibo(cursorRecibos.getString(9));
                                    // The invoice cursor is closed only after its one value has
                                    // been copied into the model.
                                    cursorFactura.close();

                                    try {

                                        Call<AgregarReciboResponse> call = ServiceAdapter.getInstance().getmApi().agregarReciboCall(agregarRecibo);

                                        AgregarReciboResponse agregarReciboResponse;
                                        agregarReciboResponse = call.execute().body();
                                        if (agregarReciboResponse.getStatus().equals("SUCCESS")) {

                                            ContentValues values = new ContentValues();
                                            values.put("sincronizada", "1");
                                            // The receipt is flagged where idrecibo equals the
                                            // ID_factura the server returns and fecharecibo equals
                                            // the local column 5. Both must match the stored row,
                                            // or it stays pending.
                                            getContentResolver().update(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI,
                                                    values,
                                                    "idrecibo=? AND  fecharecibo =?",
                                                    new String[]{String.valueOf(agregarReciboResponse.getID_factura()), cursorRecibos.getString(5)});

                                            // The success notification shows the returned id with
                                            // a "P-" prefix.
                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.the_receipt) + " P-"+ agregarReciboResponse.getID_factura().trim() + " " + mContext.getString(R.string.was_sync_succes));

                                        } else {


                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.msg_server) + " \n" + agregarReciboResponse.getMsg() + "\n" +
                                                            mContext.getString(R.string.please_contact_us));

                                            bundle.putString("msg", mContext.getString(R.string.msg_server) + " \n" + agregarReciboResponse.getMsg()
                                                    + "\n" + mContext.getString(R.string.please_contact_us));
                                            receiver.send(STATUS_ERROR, bundle);
                                            stopSelf();
                                        }
                                    } catch (NullPointerException npe){

                                        // A NullPointerException, which includes a null response
                                        // body, is caught before the general handler and sends
                                        // STATUS_ERROR with the receipt's own message.
                                        bundle.putString("msg", getString(R.string.error_sycn_receipt) + " " + agregarRecibo.getID_factura());
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    } catch (
                                            Exception e) {

                                        // Any exception other than a NullPointerException ends
                                        // here, with the same receipt message.
                                        bundle.putString("msg", getString(R.string.error_sycn_receipt) + " " + agregarRecibo.getID_factura());
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    }

                                } else {

                                    // Server unreachable for this receipt; it stays pending and
                                    // the loop continues.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }

                            }else {

                                // No network for this receipt; it stays pending and the loop
                                // continues.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();

                            }

                        }

                        // Receipts are done; deposits follow.
                        cursorRecibos.close();

                        /*****************************************************************************************************************************************************
                         *  Verificacion del cursor Depositos del trabajador.
                         */
                        while (cursorDepositos.moveToNext()) {

                            if(connectionDetector.isConnectingToInternet()){

                                if(connectionDetector.isURLReachable()){

                                    // Deposits are read by position. Column 4 fills both the
                                    // product date and the deposit date, column 7 is sent as
                                    // longitude and column 6 as latitude.
                                    AgregarDeposito agregarDeposito = new AgregarDeposito();
                                    agregarDeposito.setToken(session.getKeyToken());
                                    // The deposit id is sent as an empty string, so the local
                                    // row's own id is never part of the request.
                                    agregarDeposito.setId_deposito("");
                                    agregarDeposito.setBanco(cursorDepositos.getString(1));
                                    agregarDeposito.setMonto_deposito(cursorDepositos.getString(2));
                                    agregarDeposito.setNumero_deposito(cursorDepositos.getString(3));
                                    agregarDeposito.setFecha_producto(cursorDepositos.getString(4));
                                    agregarDeposito.setFecha_deposito(cursorDepositos.getString(4));
                                    agregarDeposito.setLongitud_deposito(cursorDepositos.getString(7));
                                    agregarDeposito.setLatitud_deposito(cursorDepositos.getString(6));
                                    agregarDeposito.setExactitud_deposito(cursorDepositos.getString(8));

                                    try {

                                        Call<AgregarDepositoResponse> call = ServiceAdapter.getInstance().getmApi().agregarDepositoCall(agregarDeposito);
                                        AgregarDepositoResponse agregarDepositoResponse = call.execute().body();
                                        if (agregarDepositoResponse.getStatus().equals("SUCCESS")) {

                                            ContentValues values = new ContentValues();
                                            values.put("sincronizada", "1");
                                            // The deposit is flagged by its local numero and
                                            // monto, not by anything the server returns. Every
                                            // local deposit with the same number and amount is
                                            // therefore flagged by the same success.
                                            getContentResolver().update(DatabaseContract.DepositosTable.CONTENT_URI,
                                                    values,
                                                    "numero=? AND  monto =?",
                                                    new String[]{String.valueOf(cursorDepositos.getString(3)), cursorDepositos.getString(2)});

                                            // The notification text uses the number and amount
                                            // from the server's returned deposit object rather
                                            // than the local row.
                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.the_deposit_number) + " " + agregarDepositoResponse.getDeposito().getNumero_deposito() + " " +
                                                    getString(R.string.for_amount) + " " +  agregarDepositoResponse.getDeposito().getMonto_deposito() + " " + mContext.getString(R.string.was_sync_succes));


                                        } else {
                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.msg_server) + " \n" + agregarDepositoResponse.getMsg() + "\n" +
                                                            mContext.getString(R.string.please_contact_us));

                                            bundle.putString("msg", mContext.getString(R.string.msg_server) + " \n" + agregarDepositoResponse.getMsg()
                                                    + "\n" + mContext.getString(R.string.please_contact_us));
                                            receiver.send(STATUS_ERROR, bundle);
                                            stopSelf();
                                        }
                                    } catch (Exception e) {

                                        // Covers failed requests, a null body and any other
                                        // exception; the message names the deposit number.
                                        bundle.putString("msg", getString(R.string.error_sycn_deposit) + " " + agregarDeposito.getNumero_deposito());
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    }

                                } else {

                                    // Server unreachable for this deposit; it stays pending and
                                    // the loop continues.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }

                            } else {

                                // No network for this deposit; it stays pending and the loop
                                // continues.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();

                            }
                        }

                        // Deposits are done; client locations follow.
                        cursorDepositos.close();

                        /*****************************************************************************************************************************************************
                         * Iniciar el proceso de envio de las coordenadas de los diferentes clientes
                         * */

                        while (cursorGeoLoc.moveToNext()) {

                            if (connectionDetector.isConnectingToInternet()) {

                                if (connectionDetector.isURLReachable()) {

                                    // Only the client id from column 1 and the coordinates from
                                    // columns 19 and 20 are sent; the location update carries no
                                    // other client data.
                                    GeoCliente geoCliente = new GeoCliente();

                                    geoCliente.setToken(session.getKeyToken());
                                    geoCliente.setId_cliente(cursorGeoLoc.getString(1));
                                    geoCliente.setLongitud_cliente(cursorGeoLoc.getString(19));
                                    geoCliente.setLatitud_cliente(cursorGeoLoc.getString(20));

                                    try {

                                        Call<BaseResponse> call = ServiceAdapter.getInstance().getmApi().updateGeoCliente(geoCliente);
                                        BaseResponse baseResponse;
                                        baseResponse = call.execute().body();
                                        if (baseResponse.getStatus().equals("SUCCESS")) {

                                            ContentValues values = new ContentValues();
                                            // ClientesTable spells its flag sincronizado. Every
                                            // row with this idcliente is set to 1, which matches
                                            // the grouped cursor that returned the client only
                                            // once.
                                            values.put("sincronizado", "1");
                                            getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI,
                                                    values,
                                                    "idcliente=? ",
                                                    new String[]{String.valueOf(cursorGeoLoc.getString(1))});

                                            // Column 4 is the same column the new-client branch
                                            // sends as the client name, so the notification names
                                            // the client whose location was sent.
                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.geo_location_client) + " " +
                                                            cursorGeoLoc.getString(4) + " " + mContext.getString(R.string.was_sync_succes));


                                        } else {

                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.msg_server) + " \n" + baseResponse.getMsg() + "\n" +
                                                            mContext.getString(R.string.please_contact_us));

                                            bundle.putString("msg", mContext.getString(R.string.msg_server) + " \n" + baseResponse.getMsg()
                                                    + "\n" + mContext.getString(R.string.please_contact_us));
                                            receiver.send(STATUS_ERROR, bundle);
                                            stopSelf();
                                        }
                                    } catch (Exception e) {

                                        // The location error message carries no client id, so the
                                        // receiver cannot tell which client failed.
                                        bundle.putString("msg", getString(R.string.error_sycn_location));
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    }

                                } else {

                                    // Server unreachable for this location; it stays at "0" and
                                    // the loop continues.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }

                            } else {

                                // No network for this location; it stays at "0" and the loop
                                // continues.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();

                            }
                        }

                        // Locations are done; user activities follow.
                        cursorGeoLoc.close();

                        /*****************************************************************************************************************************************************
                         * Incia el proceso de registro de actividades ejecutadas por el usuario
                         */

                        while (cursorReportarActividad.moveToNext()) {

                            if (connectionDetector.isConnectingToInternet()) {

                                if (connectionDetector.isURLReachable()) {

                                    // Activities are read by column name; the longitude column is
                                    // spelled logitud in this table.
                                    ReportarActividad reportarActividad = new ReportarActividad();
                                    reportarActividad.setToken(session.getKeyToken());
                                    reportarActividad.setIdActividad(cursorReportarActividad.getString(cursorReportarActividad.getColumnIndex("idactividad")));
                                    reportarActividad.setIdCliente(cursorReportarActividad.getString(cursorReportarActividad.getColumnIndex("idcliente")));
                                    reportarActividad.setFechaCreacion(cursorReportarActividad.getString(cursorReportarActividad.getColumnIndex("fechacreacion")));
                                    reportarActividad.setLatitud(cursorReportarActividad.getString(cursorReportarActividad.getColumnIndex("latitud")));
                                    reportarActividad.setLongitud(cursorReportarActividad.getString(cursorReportarActividad.getColumnIndex("logitud")));
                                    reportarActividad.setObservacion(cursorReportarActividad.getString(cursorReportarActividad.getColumnIndex("observacion")));

                                    try {

                                        Call<BaseResponse> call =  ServiceAdapter.getInstance().getmApi().registrarActividad(reportarActividad);
                                        BaseResponse baseResponse;
                                        baseResponse = call.execute().body();
                                        if (baseResponse.getStatus().equals("SUCCESS")) {

                                            ContentValues values = new ContentValues();
                                            values.put("sincronizado", "1");
                                            // Flagged by the row's own _id, so each activity row
                                            // is marked individually. Activities get no success
                                            // notification, unlike the other groups.
                                            getContentResolver().update(DatabaseContract.ActividadUserTable.CONTENT_URI,
                                                    values,
                                                    "_id=? ",
                                                    new String[]{cursorReportarActividad.getString(cursorReportarActividad.getColumnIndex("_id"))});


                                        } else {

                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.msg_server) + " \n" + baseResponse.getMsg() + "\n" +
                                                            mContext.getString(R.string.please_contact_us));

                                            bundle.putString("msg", mContext.getString(R.string.msg_server) + " \n" + baseResponse.getMsg()
                                                    + "\n" + mContext.getString(R.string.please_contact_us));
                                            receiver.send(STATUS_ERROR, bundle);
                                            stopSelf();
                                        }
                                    } catch (Exception e) {

                                        // A failed activity reuses the location error string for
                                        // its message.
                                        bundle.putString("msg", getString(R.string.error_sycn_location));
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    }

                                } else {

                                    // Server unreachable for this activity; it stays pending and
                                    // the loop continues.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }
                            } else {

                                // No network for this activity; it stays pending and the loop
                                // continues.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();
                            }
                        }

                        // Activities are done; new clients follow.
                        cursorReportarActividad.close();

                        /*****************************************************************************************************************************************************
                         *  Realizar el proceso de envio de los datos de un cliente nuevo al servidor.
                         */
                        while (cursorClientes.moveToNext()){

                            if(connectionDetector.isConnectingToInternet()){

                                if(connectionDetector.isURLReachable()){

                                    AgregarCliente agregarCliente = new AgregarCliente();
                                    // The locally generated id is kept because the update after
                                    // success overwrites idcliente with the server's value and
                                    // must still find the row by the old one.
                                    String idClienteCrear = cursorClientes.getString(1); // Id generado del cliente
                                    agregarCliente.setToken(session.getKeyToken());
                                    agregarCliente.setTipoCliente(cursorClientes.getString(3));
                                    agregarCliente.setNombreCliente(cursorClientes.getString(4));
                                    agregarCliente.setCedulaCliente(cursorClientes.getString(5));
                                    agregarCliente.setContactoCliente(cursorClientes.getString(6));
                                    agregarCliente.setTelefonoCliente(cursorClientes.getString(7));
                                    agregarCliente.setDireccionCliente(cursorClientes.getString(8));
                                    agregarCliente.setProvinciaCliente(cursorClientes.getString(9));
                                    agregarCliente.setCantonCliente(cursorClientes.getString(10));
                                    agregarCliente.setDistritoCliente(cursorClientes.getString(11));
                                    agregarCliente.setFrecuencia(cursorClientes.getString(12));
                                    agregarCliente.setLimiteCredito(cursorClientes.getString(13));
                                    agregarCliente.setFechaIngreso(cursorClientes.getString(15));
                                    agregarCliente.setLongitudCliente(cursorClientes.getString(19));
                                    agregarCliente.setLatitudCliente(cursorClientes.getString(20));
                                    agregarCliente.setNickrdt(cursorClientes.getString(29));
                                    agregarCliente.setEmail(cursorClientes.getString(27));
                                    agregarCliente.setIdtipopunto(cursorClientes.getString(30));
                                    agregarCliente.setBarrio(cursorClientes.getString(32));
                                    agregarCliente.setFechacumple(cursorClientes.getString(33));
                                    agregarCliente.setFechaIngreso(cursorClientes.getString(15));

                                    // Column 29, also sent as nickrdt, decides the rdt flag: "0",
                                    // "" or "ab" give "false", while "abc" gives "true". A null
                                    // value makes length() throw here, before any try block.
                                    if (cursorClientes.getString(29).length() > 2 && !cursorClientes.getString(29).equals("0") ){
                                        agregarCliente.setRdt("true");
                                    }else {
                                        agregarCliente.setRdt("false");
                                    }


                                    // All ClientesTable rows that share this idcliente are read,
                                    // and column 17 of each becomes one DiaCliente. A client
                                    // stored as several rows therefore sends several days.
                                    Cursor cursorDiasCliente = getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,
                                            null,  "idcliente=? ",
                                            new String[]{cursorClientes.getString(1)}, null);
                                    ArrayList<DiaCliente> arrayDiasCliente =new ArrayList<>();
                                    if (cursorDiasCliente.getCount() > 0) {

                                        while (cursorDiasCliente.moveToNext()) {
                                            DiaCliente diaCliente = new DiaCliente();
                                            diaCliente.setIDDia(cursorDiasCliente.getString(17));
                                            arrayDiasCliente.add(diaCliente);

                                        }

                                    }
                                    cursorDiasCliente.close();
                                    agregarCliente.setDias(arrayDiasCliente);

                                    try {

                                        // The request blocks like the others; a null body fails at
                                        // getStatus() and is reported by the catch below with the
                                        // exception text.
                                        Call<AgregarClienteResponse> call = ServiceAdapter.getInstance().getmApi().agregarClienteCall(agregarCliente);
                                        AgregarClienteResponse agregarClienteResponse;
                                        agregarClienteResponse = call.execute().body();

                                        if (agregarClienteResponse.getStatus().equals("SUCCESS")) {



                                            // Each returned client overwrites the rows still keyed
                                            // by idClienteCrear with server data, including the
                                            // new idcliente, userrdt "0" and sincronizado "1".
                                            // This takes the client out of the "2" set.
                                            if (agregarClienteResponse.getCliente().size() > 0) {


                                                for (Cliente clienteRegistrado : agregarClienteResponse.getCliente()) {
                                                    ContentValues values = new ContentValues();
                                                    values.put("idcliente", clienteRegistrado.getIdCliente());
                                                    values.put("idruta", clienteRegistrado.getIdRuta());
                                                    values.put("tipocliente", clienteRegistrado.getTipoCliente());
                                                    values.put("nombrecliente", clienteRegistrado.getNombreCliente());
                                                    values.put("cedcliente", clienteRegistrado.getCedCliente());
                                                    values.put("contactocliente", clienteRegistrado.getContactoCliente());
                                                    values.put("telefonocliente", clienteRegistrado.getTelefonoCliente());
                                                    values.put("direccioncliente", clienteRegistrado.getDireccionCliente());
                                                    values.put("provinciacliente", clienteRegistrado.getProvinciaCliente());
                                                    values.put("cantoncliente", clienteRegistrado.getCantonCliente());
                                                    values.put("distritocliente", clienteRegistrado.getDistritoCliente());
                                                    values.put("frecuenciacliente", clienteRegistrado.getFrecuenciaCliente());
                                                    values.put("limitecreditocliente", clienteRegistrado.getLimiteCreditoCliente());
                                                    values.put("diascredito", clienteRegistrado.getDiasCredito());
                                                    values.put("fechaingresocliente", clienteRegistrado.getFechaIngresoCliente());
                                                    values.put("verificadocliente", clienteRegistrado.getVerificadoCliente());
                                                    values.put("longitud", clienteRegistrado.getLongitudCliente());
                                                    values.put("latitud", clienteRegistrado.getLatitudCliente());
                                                    values.put("codrecarga", clienteRegistrado.getCodRecarga());
                                                    values.put("diasgracia", clienteRegistrado.getDiasGraciaCliente());
                                                    values.put("numfacturas", clienteRegistrado.getNumFacturasCliente());
                                                    values.put("email", clienteRegistrado.getEmail());
                                                    values.put("rdt", clienteRegistrado.getIdClienteRdt());
                                                    values.put("userrdt", "0");
                                                    values.put("sincronizado", "1");

                                                    getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI,
                                                            values,
                                                            "idcliente=?",
                                                            new String[]{ idClienteCrear });


                                                }

                                            }

                                            // get(0) sits outside the size check, so an empty
                                            // client list on SUCCESS throws and reaches the catch.
                                            // A first client whose idClienteRdt is not "0" gets a
                                            // notification that opens ClienteActivity, with the
                                            // returned RDT id, user and password as extras.
                                            if (!agregarClienteResponse.getCliente().get(0).getIdClienteRdt().equals("0")){

                                                Intent intentSync = new Intent(mContext, ClienteActivity.class);
                                                // FLAG_ACTIVITY_CLEAR_TOP makes an already running
                                                // ClienteActivity come to the front and clears the
                                                // activities above it, instead of stacking a new
                                                // copy.
                                                intentSync.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intentSync.putExtra("idUserRdt",agregarClienteResponse.getRdt().getVIDResult());
                                                intentSync.putExtra("userRdt",agregarClienteResponse.getRdt().getSUserPdv());
                                                intentSync.putExtra("passUserRdt",agregarClienteResponse.getRdt().getSPassGen());

                                                uiHelper.showLocalNotificationExtras(agregarClienteResponse.getCliente().get(0).getNombreCliente(),
                                                        getString(R.string.the_title) + " " + getString(R.string.client_word) + " " + getString(R.string.was_sync_succes) + "\n\n"+
                                                        getString(R.string.press_to_ge_the_user_to_rdt),intentSync);

                                            }else {

                                                uiHelper.showLocalNotification(agregarClienteResponse.getCliente().get(0).getNombreCliente(),
                                                        getString(R.string.the_title) + " " + getString(R.string.client_word) + " " + getString(R.string.was_sync_succes));

                                            }

                                        }else {

                                            // A refusal whose message contains "ORA" deletes every
                                            // local row with this idcliente, so that client is not
                                            // retried and has to be entered again. Any other
                                            // refusal leaves the rows at "2" for the next run.
                                            if (agregarClienteResponse.getMsg().contains("ORA")){

                                                getContentResolver().delete(DatabaseContract.ClientesTable.CONTENT_URI,
                                                        "idcliente=? ",
                                                        new String[]{cursorClientes.getString(1)});
                                                // Column 4, the client name sent in the request, is
                                                // shown so the user knows which client was removed.
                                                uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                        mContext.getString(R.string.msg_server) + " \n" + cursorClientes.getString(4) + " \n" + agregarClienteResponse.getMsg() + "\n" +
                                                                mContext.getString(R.string.please_try_again));

                                                bundle.putString("msg", mContext.getString(R.string.information_title) + " \n" +
                                                        " \n" + getString(R.string.cant_create_client_vta) + " \n" + cursorClientes.getString(4) + " \n" + "" +
                                                        " \n" + agregarClienteResponse.getMsg() + "\n" +mContext.getString(R.string.please_try_again));
                                                receiver.send(STATUS_ERROR, bundle);
                                                stopSelf();
                                            }else {

                                                uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                        mContext.getString(R.string.msg_server) + " \n\n" + agregarClienteResponse.getMsg() + "\n" +
                                                                mContext.getString(R.string.please_contact_us));

                                                bundle.putString("msg", mContext.getString(R.string.msg_server) + " \n" + agregarClienteResponse.getMsg()
                                                        + "\n" + mContext.getString(R.string.please_contact_us));
                                                receiver.send(STATUS_ERROR, bundle);
                                                stopSelf();

                                            }
                                        }
                                    } catch (Exception e) {

                                        // The exception's message is appended directly after
                                        // msg_server with no separator; a null message shows as
                                        // the text "null".
                                        bundle.putString("msg", getString(R.string.msg_server) + e.getMessage());
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    }
                                } else {

                                    // Server unreachable for this client; its rows stay at "2" and
                                    // the loop continues.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }

                            } else {
                                // No network for this client; its rows stay at "2" and the loop
                                // continues.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();
                            }

                        }

                        // New clients are done; email notifications follow.
                        cursorClientes.close();

                        /*****************************************************************************************************************************************************
                         * Verificar si existen notificaciones de emails por enviar.
                         */
                        if(cursorNotificacionesEmail.getCount() > 0) {

                            // Unlike the other groups, emails go in a single request, so
                            // connectivity is checked once for the whole batch instead of per row.
                            if (connectionDetector.isConnectingToInternet()) {

                                if (connectionDetector.isURLReachable()) {

                                    // One NotificacionesEmail carries the token and the list of
                                    // every pending row.
                                    NotificacionesEmail notificacionesEmail = new NotificacionesEmail();

                                    notificacionesEmail.setToken(session.getKeyToken());

                                    List<Notificacion> notificaciones = new ArrayList<>();

                                    while (cursorNotificacionesEmail.moveToNext()){
                                        Notificacion notificacion = new Notificacion();
                                        // The row's _id goes into each Notificacion so the same
                                        // rows can be flagged after the batch succeeds.
                                        notificacion.setId(cursorNotificacionesEmail.getString(cursorNotificacionesEmail.getColumnIndex("_id")));
                                        notificacion.setIdCliente(cursorNotificacionesEmail.getString(cursorNotificacionesEmail.getColumnIndex("idcliente")));
                                        notificacion.setIdFactura(cursorNotificacionesEmail.getString(cursorNotificacionesEmail.getColumnIndex("idfactura")));
                                        notificacion.setEmail(cursorNotificacionesEmail.getString(cursorNotificacionesEmail.getColumnIndex("email")));
                                        notificacion.setTipoEmail(cursorNotificacionesEmail.getString(cursorNotificacionesEmail.getColumnIndex("idtipomail")));

                                        notificaciones.add(notificacion);

                                    }

                                    notificacionesEmail.setNotificaciones(notificaciones);

                                    try {

                                        Call<BaseResponse> call = ServiceAdapter.getInstance().getmApi().notificacionesEmailCall(notificacionesEmail);
                                        BaseResponse baseResponse;
                                        baseResponse = call.execute().body();
                                        if (baseResponse.getStatus().equals("SUCCESS")) {

                                            // On SUCCESS each sent row is set to sycn "1" by its
                                            // _id. A refusal or an exception flags none of them,
                                            // so the whole batch is resent on the next run.
                                            for (Notificacion notificacionUp : notificaciones){

                                                ContentValues values = new ContentValues();
                                                values.put("sycn", "1");
                                                getContentResolver().update(DatabaseContract.NotificacionesEmailTable.CONTENT_URI,
                                                        values,
                                                        "_id=? ",
                                                        new String[]{ notificacionUp.getId() });


                                            }


                                        } else {
                                            uiHelper.showLocalNotification(mContext.getString(R.string.information_title),
                                                    mContext.getString(R.string.msg_server) + " \n" + baseResponse.getMsg() + "\n" +
                                                            mContext.getString(R.string.please_contact_us));

                                            bundle.putString("msg", mContext.getString(R.string.msg_server) + " \n" + baseResponse.getMsg()
                                                    + "\n" + mContext.getString(R.string.please_contact_us));
                                            receiver.send(STATUS_ERROR, bundle);
                                            stopSelf();
                                        }
                                    } catch (Exception e) {

                                        // A failed email batch reuses the location error string
                                        // for its message.
                                        bundle.putString("msg", getString(R.string.error_sycn_location));
                                        receiver.send(STATUS_ERROR, bundle);
                                        stopSelf();

                                    }
                                } else {

                                    // Server unreachable; no email row is read or flagged.
                                    receiver.send(STATUS_CONNECTIONPING, bundle);
                                    stopSelf();
                                }
                            } else {

                                // No network; no email row is read or flagged.
                                receiver.send(STATUS_CONNECTION, bundle);
                                stopSelf();

                            }

                        }

                        // The email cursor is closed here whether or not its rows were read, and
                        // STATUS_FINISHED follows.
                        cursorNotificacionesEmail.close();

                        /**
                         * Mensaje de sincronizacion completada satisfactoriamente.
                         */
                        receiver.send(STATUS_FINISHED, bundle);

                    }

                } else {

                    // The server was unreachable at the start of the run, so no cursor was opened
                    // and nothing was sent.
                    receiver.send(STATUS_CONNECTIONPING, bundle);
                    stopSelf();
                }

            } else {

                // There was no network at the start of the run, so no cursor was opened and
                // nothing was sent.
                receiver.send(STATUS_CONNECTION, bundle);
                stopSelf();

            }


        }
    }
}
