/*
 * Runs the start-of-day download for one worker and rebuilds the local tables from the server's
 * replies. The caller's request is handled on a background IntentService thread. First it empties
 * a set of tables through the ContentResolver. Then it makes seven blocking Retrofit calls in a
 * fixed order: card codes, SIM codes, general codes, the route with its clients and pending
 * invoices, global configuration, the worker's products, and the user's session data. Each reply
 * rewrites its own tables. Progress goes back through a ResultReceiver as STATUS_ codes, with one
 * shared Bundle. The loadSuccess flag chains the steps, so once it turns false no later call is
 * made, and in most failure paths startDayErrorReset then sends a products request with option
 * "3".
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_post.ProductosTrabajador;
import com.britenia.app.sifamcr.model_response.Actividad;
import com.britenia.app.sifamcr.model_response.Banco;
import com.britenia.app.sifamcr.model_response.Canton;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.CodigosGeneral;
import com.britenia.app.sifamcr.model_response.CodigosGeneralResponse;
import com.britenia.app.sifamcr.model_response.CodigosSim;
import com.britenia.app.sifamcr.model_response.CodigosSimResponse;
import com.britenia.app.sifamcr.model_response.CodigosTarjeta;
import com.britenia.app.sifamcr.model_response.CodigosTarjetasResponse;
import com.britenia.app.sifamcr.model_response.Credito;
import com.britenia.app.sifamcr.model_response.DescuentosMarca;
import com.britenia.app.sifamcr.model_response.Dia;
import com.britenia.app.sifamcr.model_response.Distrito;
import com.britenia.app.sifamcr.model_response.EstadoDeposito;
import com.britenia.app.sifamcr.model_response.EstadoFactura;
import com.britenia.app.sifamcr.model_response.FacturasPendientes;
import com.britenia.app.sifamcr.model_response.FormaPago;
import com.britenia.app.sifamcr.model_response.General;
import com.britenia.app.sifamcr.model_response.GlobalConfigResponse;
import com.britenia.app.sifamcr.model_response.ListaPrecio;
import com.britenia.app.sifamcr.model_response.Producto;
import com.britenia.app.sifamcr.model_response.ProductoResponse;
import com.britenia.app.sifamcr.model_response.Provincia;
import com.britenia.app.sifamcr.model_response.RefreshUsuarioResponse;
import com.britenia.app.sifamcr.model_response.RegistroFoto;
import com.britenia.app.sifamcr.model_response.Ruta;
import com.britenia.app.sifamcr.model_response.RutaTrabajadorResponse;
import com.britenia.app.sifamcr.model_response.TipoImagen;
import com.britenia.app.sifamcr.model_response.TipoPunto;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionManager;

import java.io.IOException;

import retrofit2.Response;

/**
 * As an IntentService, this class runs onHandleIntent on one worker thread and handles queued
 * intents one after another. The instance fields below therefore hold the state of the run in
 * progress, and each new intent overwrites them at its start. Nothing here is shared between two
 * runs at the same time.
 */
public class StartDayAcceptService extends IntentService {

    private static final String TAG = "StartDayAcceptService";
    /**
     * These are copied from the intent extras at the start of each run. token is kept in a field
     * because startDayErrorReset, which is called from the failure branches, builds its own
     * request from it. longitude and latitude go only into the products request.
     */
    private String token, longitude, latitude;
    /**
     * One Bundle per run, shared by every step. Failure branches put the error_start_day text
     * under Intent.EXTRA_TEXT, and the route step adds ROUTE_NAME and ROUTE_IS_SUPERVISOR_ROUTE.
     * Entries added earlier are still present whenever the bundle is sent later.
     */
    private Bundle bundle;
    /**
     * These are the result codes sent to the ResultReceiver. Every run that gets a non-null intent
     * first sends STATUS_RUNNING. A run that completes every step ends with STATUS_FINISHED.
     * STATUS_ERROR follows a call that threw or a reply whose status is not SUCCESS.
     */
    public final static int STATUS_RUNNING = 1;
    public final static int STATUS_FINISHED = 2;
    public final static int STATUS_ERROR = 3;
    /**
     * This code is sent when either connectivity check fails. It is also sent by the else branch
     * that runs after a failed step, so the receiver can get it right after a STATUS_ERROR.
     */
    public final static int STATUS_CONNECTION = 4;
    /**
     * Is set to true at the start of each intent and otherwise only ever set to false in this
     * class. Each step below runs only while it is still true, which is how a failure in one step
     * skips every later step.
     */
    private Boolean loadSuccess = true;
    /**
     * Bundle key for the route name taken from the route reply. It is put during the route step,
     * before STATUS_FINISHED goes out, so a receiver handling that code finds it in the bundle.
     */
    public static final String ROUTE_NAME = "ROUTE";
    /**
     * Bundle key for a boolean that is true only when the route's supervisor value equals the
     * string "1".
     */
    public static final String ROUTE_IS_SUPERVISOR_ROUTE = "IS_SUPERVISOR";

    /**
     * IntentService takes this string as the name of its worker thread. All per-run state is built
     * in onHandleIntent, not here.
     */
    public StartDayAcceptService() {
        super("StartDayAcceptService");
    }

    /**
     * Runs the whole start-of-day sequence for one intent. Each of the seven steps sits inside the
     * success guard of the one before it, and every guard has an else branch near the bottom of
     * the method. When step N fails, its own branch reports and sets loadSuccess false. Then the
     * else of step N+1's guard sends STATUS_CONNECTION, calls startDayErrorReset and calls
     * stopSelf. For example, if the SIM codes reply is not SUCCESS, the receiver gets
     * STATUS_ERROR, then STATUS_CONNECTION, and the reset request is the only call made after
     * that.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing and sends no status at all.
        if (intent != null) {
            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
            SessionManager sessionManager = new SessionManager(getApplicationContext());
            // The caller must pass a ResultReceiver under the "receiver" extra. Every path from
            // here on calls send on it, starting with STATUS_RUNNING a few lines below.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            token = intent.getStringExtra("token");
            longitude = intent.getStringExtra("longitude");
            latitude = intent.getStringExtra("latitude");

            // A fresh bundle and a reset flag for this run. Without them, an error text, a route
            // name or a false flag left by an earlier intent would carry into this one.
            bundle = new Bundle();
            loadSuccess = true;

            // This request is used only by the products step: option "1" with the token and the
            // coordinates from the intent. startDayErrorReset builds a separate request with
            // option "3" and no coordinates.
            ProductosTrabajador productosTrabajador = new ProductosTrabajador();

            productosTrabajador.setToken(token);
            productosTrabajador.setOption("1");
            productosTrabajador.setLongitude(longitude);
            productosTrabajador.setLatitude(latitude);

            // Request body used by the three code steps, the route step, the configuration step
            // and the user step. It carries only the token.
            BasePost basePost = new BasePost();
            basePost.setToken(token);
            // Sent before any work, so the caller learns the run has begun even if the first check
            // fails. Bundle.EMPTY is immutable and carries no data.
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);

            // These sixteen deletes run before any connectivity check. Invoices, invoice products,
            // receipts, locations, orders, cart items, deposits, activities, configuration and the
            // province, canton and district tables are emptied even when the run stops at the
            // first check. Each call passes a null selection and no arguments.
            getContentResolver().delete(DatabaseContract.FacturasTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.ProductosFacturaTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.LocalizacionesTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.PedidosTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.ProductosPedidoTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.ProductoCarritoTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.CodigosFacturaTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.DepositosTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.CodigosTempTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.ActividadUserTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.ProvinciasTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.CantonesTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.DistritoTable.CONTENT_URI, null, null);
            getContentResolver().delete(DatabaseContract.ActividadesTable.CONTENT_URI, null, null);

            // loadSuccess was set true a few lines above and nothing in between changes it. So
            // this guard holds, and the run always goes on to the connectivity checks of the first
            // step.
            if (loadSuccess) {

                // Every step repeats both checks right before its own call. If either check fails,
                // the call is skipped and STATUS_CONNECTION is sent rather than STATUS_ERROR.
                if (connectionDetector.isConnectingToInternet()) {

                    if (connectionDetector.isURLReachable()) {

                        // The same sixteen tables as above are emptied a second time, now with the
                        // selection "1", and only once both checks have passed. As a SQL WHERE
                        // clause, 1 is true for every row.
                        getContentResolver().delete(DatabaseContract.FacturasTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.ProductosFacturaTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.LocalizacionesTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.PedidosTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.ProductosPedidoTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.ProductoCarritoTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.CodigosFacturaTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.DepositosTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.CodigosTempTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.ActividadUserTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.ActividadesTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.ConfiguracionesTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.ProvinciasTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.CantonesTable.CONTENT_URI, "1", null);
                        getContentResolver().delete(DatabaseContract.DistritoTable.CONTENT_URI, "1", null);

                        try {
                            // Retrofit's execute() blocks until the reply arrives or fails. That
                            // is acceptable here because onHandleIntent runs off the main thread.
                            // Any exception it throws, including an IOException from the network,
                            // goes to the catch of this step.
                            final Response<CodigosTarjetasResponse> codigosTarjetasResponse = ServiceAdapter.getInstance().getmApi().codigosTarjetasCall(basePost).execute();

                            // Retrofit gives a null body for an HTTP error reply, so such a reply
                            // throws a NullPointerException here and is reported as STATUS_ERROR
                            // through the catch. A body whose status is anything other than
                            // "SUCCESS" goes to the else branch, which sends the same status.
                            if (codigosTarjetasResponse.body().getStatus().equals("SUCCESS")) {
                                // The table is cleared before the size check. A SUCCESS reply with
                                // an empty list therefore leaves CodigosTarjetasTable empty
                                // instead of keeping the previous codes.
                                getContentResolver().delete(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, "1", null);

                                if (codigosTarjetasResponse.body().getCodigosTarjetas().size() > 0) {

                                    // The array is sized from the list and filled through the
                                    // running index i. With 3 codes, i takes the values 0, 1 and
                                    // 2, and one bulkInsert writes all 3 rows in a single provider
                                    // call.
                                    ContentValues cValues[] = new ContentValues[codigosTarjetasResponse.body().getCodigosTarjetas().size()];
                                    int i = 0;

                                    for (CodigosTarjeta codigosTarjeta : codigosTarjetasResponse.body().getCodigosTarjetas()) {
                                        ContentValues values = new ContentValues();

                                        values.put("idproducto", codigosTarjeta.getIDProducto());
                                        values.put("idcodigostarjetas", codigosTarjeta.getIDCodigosTarjetas());
                                        values.put("numero_tarjeta", codigosTarjeta.getNumeroTarjeta());
                                        values.put("estado", codigosTarjeta.getEstado());
                                        values.put("idtrabajador", codigosTarjeta.getIDTrabajador());
                                        values.put("marca", codigosTarjeta.getMarca());
                                        values.put("modelo", codigosTarjeta.getModelo());
                                        values.put("tipo_producto", codigosTarjeta.getTipoProducto());

                                        cValues[i] = values;
                                        i++;
                                    }
                                    // Runs only when the list has at least one entry, so
                                    // bulkInsert never gets an empty array.
                                    getContentResolver().bulkInsert(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, cValues);
                                }

                            } else {
                                // The reply arrived but did not report SUCCESS. stopSelf does not
                                // return from this method: execution goes on, and only the false
                                // loadSuccess keeps the later steps from making their calls.
                                loadSuccess = false;
                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                receiver.send(STATUS_ERROR, bundle);

                                stopSelf();
                            }

                        } catch (Exception e) {
                            // A network error, an unreadable reply or a null field in the reply
                            // all land here. The stack trace is printed and the run is marked
                            // failed. Rows deleted earlier in the run stay deleted.
                            loadSuccess = false;
                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                            receiver.send(STATUS_ERROR, bundle);
                            e.printStackTrace();

                            stopSelf();

                        }

                    } else {
                        // The internet check passed but the reachability check did not. No request
                        // is sent for this step, and the failure is reported as a connection
                        // problem.
                        loadSuccess = false;
                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                        receiver.send(STATUS_CONNECTION, bundle);

                        stopSelf();
                    }

                } else {
                    // With no connection at all, this step reports the same way as an unreachable
                    // URL. The tables emptied at the top of the method stay empty.
                    loadSuccess = false;
                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                    receiver.send(STATUS_CONNECTION, bundle);

                    stopSelf();

                }


                // Guard for the SIM codes step. The matching else branch near the bottom of the
                // method is the one that calls startDayErrorReset after a card codes failure.
                if (loadSuccess) {

                    if (connectionDetector.isConnectingToInternet()) {

                        if (connectionDetector.isURLReachable()) {

                            try {
                                // The SIM codes step follows the card codes pattern: a blocking
                                // call, a status check, clearing the table, then a bulk insert
                                // when the list is not empty.
                                final Response<CodigosSimResponse> codigosSimResponse = ServiceAdapter.getInstance().getmApi().codigosSimCall(basePost).execute();

                                if (codigosSimResponse.body().getStatus().equals("SUCCESS")) {
                                    // Cleared on any SUCCESS reply, even one whose SIM list turns
                                    // out to be empty.
                                    getContentResolver().delete(DatabaseContract.CodigosSimTable.CONTENT_URI, "1", null);

                                    if (codigosSimResponse.body().getCodigosSim().size() > 0) {

                                        // Each SIM row has nine columns. The SIM table uses the
                                        // key "tipoproducto" where the card table uses
                                        // "tipo_producto", so rows built for one table cannot
                                        // simply be reused for the other.
                                        ContentValues cValues[] = new ContentValues[codigosSimResponse.body().getCodigosSim().size()];
                                        int i = 0;

                                        for (CodigosSim codigosSim : codigosSimResponse.body().getCodigosSim()) {
                                            ContentValues values = new ContentValues();

                                            values.put("idproducto", codigosSim.getIDProducto());
                                            values.put("idcodigo", codigosSim.getIDCodigoSim());
                                            values.put("imeisim", codigosSim.getImeiSim());
                                            values.put("serialsim", codigosSim.getSerialSim());
                                            values.put("estado", codigosSim.getEstado());
                                            values.put("idtrabajador", codigosSim.getIDTrabajador());
                                            values.put("marca", codigosSim.getMarca());
                                            values.put("modelo", codigosSim.getModelo());
                                            values.put("tipoproducto", codigosSim.getTipoProducto());

                                            cValues[i] = values;
                                            i++;
                                        }
                                        getContentResolver().bulkInsert(DatabaseContract.CodigosSimTable.CONTENT_URI, cValues);
                                    }

                                } else {
                                    // SIM codes reply without SUCCESS. loadSuccess turns false, so
                                    // the general codes guard below fails and its else adds a
                                    // STATUS_CONNECTION report and the reset request.
                                    loadSuccess = false;
                                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                    receiver.send(STATUS_ERROR, bundle);

                                    stopSelf();
                                }

                            } catch (Exception e) {
                                // A failure while calling or reading the SIM codes reply. The card
                                // codes already written in the first step stay in their table.
                                loadSuccess = false;
                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                receiver.send(STATUS_ERROR, bundle);
                                e.printStackTrace();

                                stopSelf();

                            }

                        } else {
                            // The reachability check failed before the SIM call. The card codes
                            // table keeps what the first step wrote.
                            loadSuccess = false;
                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                            receiver.send(STATUS_CONNECTION, bundle);

                            stopSelf();
                        }

                    } else {
                        loadSuccess = false;
                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                        receiver.send(STATUS_CONNECTION, bundle);

                        stopSelf();

                    }

                    // Guard for the general codes step, reached only when both code steps before
                    // it succeeded. Its else branch is what calls startDayErrorReset after a SIM
                    // codes failure.
                    if (loadSuccess) {

                        if (connectionDetector.isConnectingToInternet()) {

                            if (connectionDetector.isURLReachable()) {

                                try {
                                    // Third code download, filling CodigosGeneralTable with one
                                    // row per code. Its rows differ from the other two code tables
                                    // by the "codigo" and "tipocodigo" keys.
                                    final Response<CodigosGeneralResponse> codigosGeneralResponse = ServiceAdapter.getInstance().getmApi().codigosGeneralCall(basePost).execute();

                                    if (codigosGeneralResponse.body().getStatus().equals("SUCCESS")) {
                                        // Cleared before the size check, as in the two code steps
                                        // above.
                                        getContentResolver().delete(DatabaseContract.CodigosGeneralTable.CONTENT_URI, "1", null);

                                        if (codigosGeneralResponse.body().getCodigosGeneral().size() > 0) {

                                            // Same sizing rule as the other code tables: for
                                            // example, 5 codes give an array of 5, and i ends at 5
                                            // after the loop.
                                            ContentValues cValues[] = new ContentValues[codigosGeneralResponse.body().getCodigosGeneral().size()];
                                            int i = 0;

                                            for (CodigosGeneral codigosGeneral : codigosGeneralResponse.body().getCodigosGeneral()) {
                                                ContentValues values = new ContentValues();

                                                values.put("idproducto", codigosGeneral.getIDProducto());
                                                values.put("idcodigo", codigosGeneral.getIDCodigo());
                                                values.put("codigo", codigosGeneral.getCodigo());
                                                values.put("estado", codigosGeneral.getEstado());
                                                values.put("idtrabajador", codigosGeneral.getIDTrabajador());
                                                values.put("marca", codigosGeneral.getMarca());
                                                values.put("modelo", codigosGeneral.getModelo());
                                                values.put("tipocodigo", codigosGeneral.getTipoCodigo());

                                                cValues[i] = values;
                                                i++;
                                            }
                                            getContentResolver().bulkInsert(DatabaseContract.CodigosGeneralTable.CONTENT_URI, cValues);
                                        }

                                    } else {
                                        // General codes reply without SUCCESS. The route step
                                        // below is skipped, and the else of its guard sends the
                                        // reset request.
                                        loadSuccess = false;
                                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                        receiver.send(STATUS_ERROR, bundle);

                                        stopSelf();
                                    }

                                } catch (Exception e) {
                                    loadSuccess = false;
                                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                    receiver.send(STATUS_ERROR, bundle);
                                    e.printStackTrace();

                                    stopSelf();

                                }

                            } else {
                                loadSuccess = false;
                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                receiver.send(STATUS_CONNECTION, bundle);

                                stopSelf();
                            }

                        } else {
                            loadSuccess = false;
                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                            receiver.send(STATUS_CONNECTION, bundle);

                            stopSelf();

                        }

                        // Guard for the route step. Its else branch calls startDayErrorReset after
                        // a general codes failure.
                        if (loadSuccess) {

                            if (connectionDetector.isConnectingToInternet()) {

                                if (connectionDetector.isURLReachable()) {

                                    try {
                                        // The route reply carries several lists plus a single Ruta
                                        // object. From it this step rewrites six tables: pending
                                        // invoices, clients, brand discounts, price lists, photo
                                        // records and the route row.
                                        final Response<RutaTrabajadorResponse> rutaTrabajadorResponse = ServiceAdapter.getInstance().getmApi().rutaTrabajadorCall(basePost).execute();

                                        if (rutaTrabajadorResponse.body().getStatus().equals("SUCCESS")) {

                                            // Five of the six tables are cleared here, only after
                                            // a SUCCESS reply. A failed route call therefore
                                            // leaves the previous clients, route, photos, price
                                            // lists and discounts in place.
                                            getContentResolver().delete(DatabaseContract.ClientesTable.CONTENT_URI, "1", null);
                                            getContentResolver().delete(DatabaseContract.RutaTrabajadorTable.CONTENT_URI, "1", null);
                                            getContentResolver().delete(DatabaseContract.RegistroFotoTable.CONTENT_URI, "1", null);
                                            getContentResolver().delete(DatabaseContract.ListaPreciosTable.CONTENT_URI, "1", null);
                                            getContentResolver().delete(DatabaseContract.DescuentoMarcaTable.CONTENT_URI, "1", null);

                                            // Pending invoices go into FacturasTable. That table
                                            // was emptied at the start of this method and is not
                                            // cleared again in this step.
                                            // They go in before the clients, so the visit trigger
                                            // on facturas marks no client of the route visited.
                                            if (rutaTrabajadorResponse.body().getFacturasPendientes().size() > 0) {

                                                // One row per pending invoice, built like the code
                                                // tables: an array sized from the list, the index i,
                                                // then a single bulkInsert.
                                                ContentValues cValues[] = new ContentValues[rutaTrabajadorResponse.body().getFacturasPendientes().size()];
                                                int i = 0;

                                                for (FacturasPendientes facturasPendientes : rutaTrabajadorResponse.body().getFacturasPendientes()) {

                                                    ContentValues values = new ContentValues();
                                                    // Most invoice columns are copied from the reply as
                                                    // received, including the amount, pending amount,
                                                    // dates, state, payment method and location fields.
                                                    values.put("idfactura", facturasPendientes.getId_factura());
                                                    values.put("idcliente", facturasPendientes.getId_cliente());
                                                    values.put("idtrabajador", facturasPendientes.getId_trabajador());
                                                    values.put("fechafactura", facturasPendientes.getFecha_factura());
                                                    values.put("montofactura", facturasPendientes.getMonto_factura());
                                                    values.put("montopendiente", facturasPendientes.getMonto_pendiente());
                                                    values.put("fechacancelada", facturasPendientes.getFecha_cancelada());
                                                    values.put("fechamodificacion", facturasPendientes.getFecha_modificacion());
                                                    values.put("estado", facturasPendientes.getEstado());
                                                    values.put("formapago", facturasPendientes.getForma_pago());
                                                    values.put("observaciones", facturasPendientes.getObservaciones());
                                                    values.put("longitud", facturasPendientes.getLongitud_factura());
                                                    values.put("latitud", facturasPendientes.getLatitud_factura());
                                                    values.put("exactitud", facturasPendientes.getExactitud_factura());
                                                    // numerocontrol, sincronizada and consecutivo are
                                                    // not read from the reply. Every invoice row loaded
                                                    // here gets "0", "1" and "0" for them.
                                                    values.put("numerocontrol", "0");
                                                    values.put("sincronizada", "1");
                                                    values.put("consecutivo", "0");
                                                    values.put("fechavencimiento", facturasPendientes.getFecha_vencimiento());

                                                    cValues[i] = values;
                                                    i++;
                                                }
                                                getContentResolver().bulkInsert(DatabaseContract.FacturasTable.CONTENT_URI, cValues);
                                            }

                                            // With an empty client list, ClientesTable stays empty
                                            // after the delete above, while the other lists of
                                            // this reply are still written.
                                            if (rutaTrabajadorResponse.body().getClientes().size() > 0) {

                                                ContentValues cValues[] = new ContentValues[rutaTrabajadorResponse.body().getClientes().size()];

                                                int i = 0;

                                                // One row per client, with 38 keys. Most of them are
                                                // copied from the matching getter in the reply.
                                                for (Cliente cliente : rutaTrabajadorResponse.body().getClientes()) {

                                                    ContentValues values = new ContentValues();

                                                    values.put("idcliente", cliente.getIdCliente());
                                                    values.put("idruta", cliente.getIdRuta());
                                                    values.put("tipocliente", cliente.getTipoCliente());
                                                    values.put("nombrecliente", cliente.getNombreCliente());
                                                    values.put("cedcliente", cliente.getCedCliente());
                                                    values.put("contactocliente", cliente.getContactoCliente());
                                                    values.put("telefonocliente", cliente.getTelefonoCliente());
                                                    values.put("direccioncliente", cliente.getDireccionCliente());
                                                    values.put("provinciacliente", cliente.getProvinciaCliente());
                                                    values.put("cantoncliente", cliente.getCantonCliente());
                                                    values.put("distritocliente", cliente.getDistritoCliente());
                                                    values.put("frecuenciacliente", cliente.getFrecuenciaCliente());
                                                    values.put("limitecreditocliente", cliente.getLimiteCreditoCliente());
                                                    values.put("diascredito", cliente.getDiasCredito());
                                                    values.put("fechaingresocliente", cliente.getFechaIngresoCliente());
                                                    values.put("verificadocliente", cliente.getVerificadoCliente());
                                                    values.put("longitud", cliente.getLongitudCliente());
                                                    values.put("latitud", cliente.getLatitudCliente());
                                                    values.put("codrecarga", cliente.getCodRecarga());
                                                    values.put("codtercero", cliente.getCodTercero());
                                                    values.put("iddia", cliente.getIdDia());
                                                    values.put("nombredia", cliente.getNombreDia());
                                                    // sincronizado is fixed at "1" and userrdt at "0"
                                                    // for every client loaded here. The rdt key takes
                                                    // its value from getIdClienteRdt.
                                                    values.put("sincronizado", "1");
                                                    values.put("diasgracia", cliente.getDiasGraciaCliente());
                                                    values.put("numfacturas", cliente.getNumFacturasCliente());
                                                    values.put("email", cliente.getEmail());
                                                    values.put("rdt", cliente.getIdClienteRdt());
                                                    values.put("userrdt", "0");
                                                    values.put("semanavisita", cliente.getSemanaVisita());
                                                    values.put("numerovisita", cliente.getNumeroSemana());
                                                    values.put("numerodia", cliente.getNumeroDia());
                                                    values.put("secuencia", cliente.getSecuencia());
                                                    values.put("tipovisita", cliente.getTiposemanaVisita());
                                                    values.put("visitamensual", cliente.getVisitaMensual());
                                                    values.put("idtipopuntocliente", cliente.getIdTipoPunto());
                                                    values.put("tipopuntocliente", cliente.getTipoCliente());
                                                    values.put("barrio", cliente.getBarrioCliente());
                                                    values.put("cumplecliente", cliente.getCumpleCliente());
                                                    values.put("idListaPrecio", cliente.getIdListaPrecio());

                                                    cValues[i] = values;
                                                    i++;

                                                }
                                                getContentResolver().bulkInsert(DatabaseContract.ClientesTable.CONTENT_URI, cValues);


                                            }

                                            // Brand discounts go into DescuentoMarcaTable in one
                                            // bulkInsert, which is skipped when the list is empty.
                                            if (rutaTrabajadorResponse.body().getDescuentosMarca().size() > 0) {

                                                ContentValues cValues[] = new ContentValues[rutaTrabajadorResponse.body().getDescuentosMarca().size()];

                                                int i = 0;

                                                for (DescuentosMarca descuentosMarca : rutaTrabajadorResponse.body().getDescuentosMarca()) {

                                                    ContentValues values = new ContentValues();

                                                    values.put("idDescuentoCliente", descuentosMarca.getIdCliente());
                                                    values.put("idCliente", descuentosMarca.getIdCliente());
                                                    values.put("idMarca", descuentosMarca.getIdMarca());
                                                    values.put("nombreMarca", descuentosMarca.getNombreMarca());
                                                    values.put("descuentoMax", descuentosMarca.getDescuentoMax());
                                                    values.put("estadoDescuento", descuentosMarca.getEstadoDescuentoMarca());

                                                    cValues[i] = values;
                                                    i++;

                                                }
                                                getContentResolver().bulkInsert(DatabaseContract.DescuentoMarcaTable.CONTENT_URI, cValues);


                                            }

                                            // Price list rows go into ListaPreciosTable. The key
                                            // name idListaPrecio is also written on every client
                                            // row above.
                                            if (rutaTrabajadorResponse.body().getListaPrecios().size() > 0) {

                                                ContentValues cValues[] = new ContentValues[rutaTrabajadorResponse.body().getListaPrecios().size()];

                                                int i = 0;
                                                // Each entry keeps its catalog id, list id, product
                                                // id, product type, descriptions, price and the
                                                // aplicaTodos value.
                                                for (ListaPrecio precio : rutaTrabajadorResponse.body().getListaPrecios()) {
                                                    ContentValues values = new ContentValues();

                                                    values.put("idCatalogoPrecio", precio.getIdCatalogoPrecios());
                                                    values.put("idListaPrecio", precio.getIdListaPrecio());
                                                    values.put("idProducto", precio.getIdProducto());
                                                    values.put("idTipoProducto", precio.getIdTipoProducto());
                                                    values.put("descripcionProducto", precio.getDescripcion());
                                                    values.put("nombreListaPrecio", precio.getNombrePrecio());
                                                    values.put("precio", precio.getPrecio());
                                                    values.put("aplicaTodos", precio.getAplicaTodosClientes());

                                                    cValues[i] = values;
                                                    i++;

                                                }
                                                getContentResolver().bulkInsert(DatabaseContract.ListaPreciosTable.CONTENT_URI, cValues);

                                            }

                                            // Photo records go into RegistroFotoTable, one row per
                                            // entry. Every row gets the fixed value "1" under the
                                            // key "sycn".
                                            if (rutaTrabajadorResponse.body().getRegistroFoto().size() > 0) {

                                                ContentValues cValues[] = new ContentValues[rutaTrabajadorResponse.body().getRegistroFoto().size()];
                                                int i = 0;

                                                for (RegistroFoto registroFoto : rutaTrabajadorResponse.body().getRegistroFoto()) {

                                                    ContentValues values = new ContentValues();
                                                    values.put("idphotoregistro", registroFoto.getIdRegistroFoto());
                                                    values.put("idtipoimagen", registroFoto.getIdTipoImagen());
                                                    values.put("nombretipoimagen", registroFoto.getNombreTipoImagen());
                                                    values.put("idcliente", registroFoto.getIdCliente());
                                                    values.put("nombre", registroFoto.getNombre());
                                                    values.put("detalle", registroFoto.getDetalle());
                                                    values.put("archivo", registroFoto.getArchivo());
                                                    values.put("tamano", registroFoto.getTamano());
                                                    values.put("fechacreacion", registroFoto.getFechaCreacion());
                                                    values.put("fechamodif", registroFoto.getFechaModificacion());
                                                    values.put("extension", registroFoto.getExtension());
                                                    values.put("estado", registroFoto.getEstado());
                                                    values.put("sycn", "1");

                                                    cValues[i] = values;
                                                    i++;
                                                }

                                                getContentResolver().bulkInsert(DatabaseContract.RegistroFotoTable.CONTENT_URI, cValues);
                                            }

                                            // getRuta returns one object, not a list. If it is
                                            // null, the first get below throws and the catch
                                            // reports STATUS_ERROR, but the invoices, clients,
                                            // discounts, prices and photo records written above
                                            // stay in their tables.
                                            Ruta ruta = rutaTrabajadorResponse.body().getRuta();
                                            ContentValues values = new ContentValues();

                                            // Most route columns come straight from the Ruta
                                            // object, including the invoice and order consecutives
                                            // and the hacienda fields.
                                            values.put("idruta", ruta.getIdRuta());
                                            values.put("idsede", ruta.getIdSede());
                                            values.put("nombretrabajador", ruta.getNombreTrabajador());
                                            values.put("apellidotrabajador", ruta.getApellidoTrabajador());
                                            values.put("nombreruta", ruta.getNombreRuta());
                                            values.put("consecutivofactura", ruta.getConsecutivoFactura());
                                            values.put("consecutivopedido", ruta.getConsecutivoPedido());
                                            values.put("supervisor", ruta.getSupervisor());
                                            values.put("consecutivohacienda", ruta.getConsecutivoHacienda());
                                            values.put("estadohacienda", ruta.getEstadoHacienda());
                                            values.put("idhaciendahacienda", ruta.getIdPdvHacienda());
                                            // idsucursalhacienda is the one route column not taken
                                            // from the reply. Its value comes from what
                                            // SessionManager already holds.
                                            values.put("idsucursalhacienda", sessionManager.getKeyIdSucursalHacienda());

                                            // The hacienda status is also kept in SessionManager,
                                            // and the route name goes into the shared bundle now.
                                            // Both stay set even if a later step fails, but the
                                            // bundle reaches the receiver with STATUS_FINISHED
                                            // only after the last step.
                                            sessionManager.setKeyStatusHaciendaRuta(ruta.getEstadoHacienda());
                                            bundle.putString(ROUTE_NAME, ruta.getNombreRuta());

                                            // equals is called on the supervisor value, so a null
                                            // value throws and is reported as STATUS_ERROR. Any
                                            // value other than "1", such as "0" or "true", stores
                                            // false.
                                            if (ruta.getSupervisor().equals("1")) {
                                                bundle.putBoolean(ROUTE_IS_SUPERVISOR_ROUTE, true);
                                            } else {
                                                bundle.putBoolean(ROUTE_IS_SUPERVISOR_ROUTE, false);
                                            }

                                            // The route row is inserted last, after the bundle is
                                            // filled. A single insert is used because the reply
                                            // holds exactly one route.
                                            getContentResolver().insert(DatabaseContract.RutaTrabajadorTable.CONTENT_URI, values);

                                        } else {
                                            // Route reply without SUCCESS. None of the six route
                                            // tables was touched, because their deletes run only
                                            // on SUCCESS.
                                            loadSuccess = false;
                                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                            receiver.send(STATUS_ERROR, bundle);

                                            stopSelf();
                                        }

                                    } catch (Exception e) {
                                        // A failure in the route step can leave it partly applied,
                                        // depending on where the exception came from, since the
                                        // deletes and inserts above are separate provider calls.
                                        loadSuccess = false;
                                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                        receiver.send(STATUS_ERROR, bundle);
                                        e.printStackTrace();

                                        stopSelf();

                                    }

                                } else {
                                    loadSuccess = false;
                                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                    receiver.send(STATUS_CONNECTION, bundle);

                                    stopSelf();
                                }

                            } else {
                                loadSuccess = false;
                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                receiver.send(STATUS_CONNECTION, bundle);

                                stopSelf();

                            }

                            // Guard for the global configuration step. Its else branch calls
                            // startDayErrorReset after a route failure.
                            if (loadSuccess) {

                                if (connectionDetector.isConnectingToInternet()) {

                                    if (connectionDetector.isURLReachable()) {

                                        try {

                                            // The configuration reply holds a Configuraciones
                                            // group of five lists, plus separate lists of banks,
                                            // days, activities, provinces, cantons, districts,
                                            // point types and image types.
                                            final Response<GlobalConfigResponse> configResponse = ServiceAdapter.getInstance().getmApi().globalConfigCall(basePost).execute();

                                            if (configResponse.body().getStatus().equals("SUCCESS")) {
                                                // Five tables are cleared here with a null
                                                // selection. ActividadesTable, ProvinciasTable,
                                                // CantonesTable and DistritoTable are not cleared in
                                                // this step and rely on the deletes at the top of
                                                // the run having emptied them.
                                                getContentResolver().delete(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, null);
                                                getContentResolver().delete(DatabaseContract.DiasTable.CONTENT_URI, null, null);
                                                getContentResolver().delete(DatabaseContract.BancosTable.CONTENT_URI, null, null);
                                                getContentResolver().delete(DatabaseContract.TipoImagenTable.CONTENT_URI, null, null);
                                                getContentResolver().delete(DatabaseContract.TipoPuntoClienteTable.CONTENT_URI, null, null);

                                                // FormaPago, Credito, General, EstadoFactura and
                                                // EstadoDeposito all go into ConfiguracionesTable as
                                                // tipovalor, nombre and valor rows, so that table
                                                // holds all five groups together. These rows are
                                                // written one insert at a time, not with bulkInsert.
                                                // A null getConfiguraciones() throws here and is
                                                // reported as STATUS_ERROR.
                                                if (configResponse.body().getConfiguraciones().getFormaPago().size() > 0) {

                                                    for (FormaPago formaPago : configResponse.body().getConfiguraciones().getFormaPago()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("tipovalor", formaPago.getTipoValor());
                                                        values.put("nombre", formaPago.getNombre());
                                                        values.put("valor", formaPago.getValor());
                                                        getContentResolver().insert(DatabaseContract.ConfiguracionesTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // Credit settings use the same three columns and the
                                                // same per-row insert as the payment methods above.
                                                if (configResponse.body().getConfiguraciones().getCredito().size() > 0) {

                                                    for (Credito credito : configResponse.body().getConfiguraciones().getCredito()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("tipovalor", credito.getTipoValor());
                                                        values.put("nombre", credito.getNombre());
                                                        values.put("valor", credito.getValor());
                                                        getContentResolver().insert(DatabaseContract.ConfiguracionesTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // General settings, appended to the same table after
                                                // the payment and credit rows.
                                                if (configResponse.body().getConfiguraciones().getGeneral().size() > 0) {

                                                    for (General general : configResponse.body().getConfiguraciones().getGeneral()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("tipovalor", general.getTipoValor());
                                                        values.put("nombre", general.getNombre());
                                                        values.put("valor", general.getValor());
                                                        getContentResolver().insert(DatabaseContract.ConfiguracionesTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // Invoice states, also stored as tipovalor, nombre
                                                // and valor rows in ConfiguracionesTable.
                                                if (configResponse.body().getConfiguraciones().getEstadoFactura().size() > 0) {

                                                    for (EstadoFactura estadoFactura : configResponse.body().getConfiguraciones().getEstadoFactura()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("tipovalor", estadoFactura.getTipoValor());
                                                        values.put("nombre", estadoFactura.getNombre());
                                                        values.put("valor", estadoFactura.getValor());
                                                        getContentResolver().insert(DatabaseContract.ConfiguracionesTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // Deposit states are the last group written into
                                                // ConfiguracionesTable in this step.
                                                if (configResponse.body().getConfiguraciones().getEstadoDeposito().size() > 0) {

                                                    for (EstadoDeposito estadoDeposito : configResponse.body().getConfiguraciones().getEstadoDeposito()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("tipovalor", estadoDeposito.getTipoValor());
                                                        values.put("nombre", estadoDeposito.getNombre());
                                                        values.put("valor", estadoDeposito.getValor());
                                                        getContentResolver().insert(DatabaseContract.ConfiguracionesTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // Banks go into BancosTable, which was cleared
                                                // above. Only the id and name are stored.
                                                if (configResponse.body().getBancos().size() > 0) {

                                                    for (Banco banco : configResponse.body().getBancos()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("idbanco", banco.getIdBanco());
                                                        values.put("nombre", banco.getNombreBanco());

                                                        getContentResolver().insert(DatabaseContract.BancosTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // Days go into DiasTable, which was cleared above,
                                                // as an id and name per row.
                                                if (configResponse.body().getDias().size() > 0) {

                                                    for (Dia dia : configResponse.body().getDias()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("iddia", dia.getIdDia());
                                                        values.put("nombre", dia.getNombreDia());

                                                        getContentResolver().insert(DatabaseContract.DiasTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // Activities go into ActividadesTable one row at a
                                                // time. This step does not clear that table; it is
                                                // empty only because of the deletes at the start of
                                                // the run.
                                                if (configResponse.body().getActividades().size() > 0) {
                                                    for (Actividad actividad : configResponse.body().getActividades()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("idactividad", actividad.getIdActividad());
                                                        values.put("idactividadpadre", actividad.getIdActividadPadre());
                                                        values.put("nombreactividad", actividad.getNombreActividad());
                                                        values.put("observacion", actividad.getObservacion());
                                                        values.put("venta", actividad.getVenta());
                                                        values.put("posicion", actividad.getPosicion());

                                                        getContentResolver().insert(DatabaseContract.ActividadesTable.CONTENT_URI, values);
                                                    }

                                                }

                                                // Provinces, cantons and districts use bulkInsert,
                                                // and every row gets its cuc column fixed to "0".
                                                // For example, 7 provinces give an array of 7 rows
                                                // written in one call.
                                                if (configResponse.body().getProvincias().size() > 0) {

                                                    ContentValues cValues[] = new ContentValues[configResponse.body().getProvincias().size()];

                                                    int i = 0;

                                                    for (Provincia provincia : configResponse.body().getProvincias()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("idprovincia", provincia.getIdProvincia());
                                                        values.put("nombre", provincia.getNombreProvincia());
                                                        values.put("cucprovincia", "0");

                                                        cValues[i] = values;
                                                        i++;
                                                    }

                                                    getContentResolver().bulkInsert(DatabaseContract.ProvinciasTable.CONTENT_URI, cValues);
                                                }

                                                // Each canton row keeps its idprovincia exactly as
                                                // received, with no check against the provinces
                                                // written above.
                                                if (configResponse.body().getCantones().size() > 0) {

                                                    ContentValues cValues[] = new ContentValues[configResponse.body().getCantones().size()];

                                                    int i = 0;

                                                    for (Canton canton : configResponse.body().getCantones()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("idcanton", canton.getIdCanton());
                                                        values.put("idprovincia", canton.getIdProvincia());
                                                        values.put("nombrecanton", canton.getNombreCanton());
                                                        values.put("cuccanton", "0");

                                                        cValues[i] = values;
                                                        i++;
                                                    }

                                                    getContentResolver().bulkInsert(DatabaseContract.CantonesTable.CONTENT_URI, cValues);
                                                }

                                                // Each district row keeps its idcanton exactly as
                                                // received, with no check against the cantons
                                                // written above.
                                                if (configResponse.body().getDistritos().size() > 0) {

                                                    ContentValues cValues[] = new ContentValues[configResponse.body().getDistritos().size()];

                                                    int i = 0;

                                                    for (Distrito distrito : configResponse.body().getDistritos()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("iddistrito", distrito.getIdDistrito());
                                                        values.put("idcanton", distrito.getIdCanton());
                                                        values.put("nombredistrito", distrito.getNombreDistrito());
                                                        values.put("cucdistrito", "0");

                                                        cValues[i] = values;
                                                        i++;
                                                    }

                                                    getContentResolver().bulkInsert(DatabaseContract.DistritoTable.CONTENT_URI, cValues);
                                                }

                                                // Point types go into TipoPuntoClienteTable, which
                                                // was cleared above.
                                                if (configResponse.body().getTipoPuntos().size() > 0) {

                                                    for (TipoPunto tipoPunto : configResponse.body().getTipoPuntos()) {

                                                        ContentValues values = new ContentValues();
                                                        values.put("idtipopunto", tipoPunto.getIdTipoPunto());
                                                        values.put("nombre", tipoPunto.getNombre());

                                                        getContentResolver().insert(DatabaseContract.TipoPuntoClienteTable.CONTENT_URI, values);
                                                    }
                                                }

                                                // Image types go into TipoImagenTable, which was
                                                // cleared above, one insert each. idtipoimagenpadre,
                                                // requerido and estado are stored as received.
                                                if (configResponse.body().getTipoImagen().size() > 0) {
                                                    for (TipoImagen tipoImagen : configResponse.body().getTipoImagen()) {
                                                        ContentValues values = new ContentValues();
                                                        values.put("idtipoimagen", tipoImagen.getIdTipoImagen());
                                                        values.put("idtipoimagenpadre", tipoImagen.getIdTipoImagenPadre());
                                                        values.put("nombretipoimagen", tipoImagen.getNombreTipoImagen());
                                                        values.put("desctipoimagen", tipoImagen.getDescripcionTipoImagen());
                                                        values.put("requerido", tipoImagen.getRequerido());
                                                        values.put("estado", tipoImagen.getEstado());

                                                        getContentResolver().insert(DatabaseContract.TipoImagenTable.CONTENT_URI, values);
                                                    }
                                                }

                                            } else {
                                                // Configuration reply without SUCCESS. The delete at
                                                // the top of the run already emptied
                                                // ConfiguracionesTable, so it stays empty.
                                                loadSuccess = false;
                                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                                receiver.send(STATUS_ERROR, bundle);

                                                stopSelf();

                                            }


                                        } catch (Exception e) {
                                            // A throw partway through this step leaves the tables
                                            // written so far filled and the rest empty.
                                            loadSuccess = false;
                                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                            receiver.send(STATUS_ERROR, bundle);
                                            e.printStackTrace();

                                            stopSelf();
                                        }

                                    } else {
                                        loadSuccess = false;
                                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                        receiver.send(STATUS_CONNECTION, bundle);

                                        stopSelf();
                                    }
                                } else {
                                    loadSuccess = false;
                                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                    receiver.send(STATUS_CONNECTION, bundle);

                                    stopSelf();
                                }

                                // Guard for the products step. Its else branch calls
                                // startDayErrorReset after a configuration failure.
                                if (loadSuccess) {

                                    if (connectionDetector.isConnectingToInternet()) {

                                        if (connectionDetector.isURLReachable()) {

                                            try {
                                                // The only step that sends productosTrabajador
                                                // instead of basePost. It carries option "1", the
                                                // token and the coordinates from the intent.
                                                final Response<ProductoResponse> productosResponse = ServiceAdapter.getInstance().getmApi().productosTrabajadorCall(productosTrabajador).execute();

                                                if (productosResponse.body().getStatus().equals("SUCCESS")) {


                                                    // ProductoTrabajadorTable is cleared only here, and
                                                    // only after a SUCCESS reply. A failed products call
                                                    // therefore leaves the previous products in place,
                                                    // since the deletes at the top do not include this
                                                    // table.
                                                    getContentResolver().delete(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, null);


                                                    if (productosResponse.body().getProductos().size() > 0) {

                                                        // Same array-and-index fill as the other tables,
                                                        // with one bulkInsert for all products.
                                                        ContentValues cValuesProductos[] = new ContentValues[productosResponse.body().getProductos().size()];
                                                        int i = 0;

                                                        for (Producto producto : productosResponse.body().getProductos()) {
                                                            ContentValues values = new ContentValues();

                                                            values.put("idproducto", producto.getIDProducto());
                                                            values.put("cantidad", producto.getCantidad());
                                                            values.put("precio", producto.getPrecio());
                                                            values.put("estadoproducto", producto.getEstadoProducto());
                                                            values.put("fecha_producto", producto.getFechaProducto());
                                                            values.put("marca", producto.getMarca());
                                                            values.put("modelo", producto.getModelo());
                                                            values.put("descripcion", producto.getDescripcion());
                                                            values.put("IDtipoproducto", producto.getIDTipoProducto());
                                                            values.put("tipoproducto", producto.getTipoProducto());
                                                            values.put("facturable", producto.getFacturable());
                                                            values.put("pedido", producto.getPedido());
                                                            values.put("iva", producto.getIva());
                                                            values.put("id_categoria", producto.getIdCategoria());
                                                            values.put("nombre_categoria", producto.getNombreCategoria());
                                                            values.put("estado_categoria", producto.getEstadoCategoria());
                                                            values.put("fecha_creacion", producto.getFechaCreacion());
                                                            values.put("id_subcategoria", producto.getIdSubcategoria());
                                                            values.put("id_subcategoriapadre", producto.getIdSubcategoriapadre());
                                                            values.put("nombre_subcategoria", producto.getNombreSubcategoria());
                                                            // cantidadinicial is set from the same getCantidad
                                                            // value as cantidad, and cantidadextra starts at
                                                            // "0". For a product with cantidad 12, the row holds
                                                            // cantidad 12, cantidadinicial 12 and cantidadextra
                                                            // 0.
                                                            values.put("cantidadinicial", producto.getCantidad());
                                                            values.put("cantidadextra", "0");
                                                            values.put("serializado", producto.getSerializado());
                                                            values.put("calccantidad", producto.getCalcCantidad());
                                                            values.put("recarga", producto.getRecargaProducto());
                                                            values.put("idMarca", producto.getIdMarca());
                                                            values.put("codtercero", producto.getCodTercero());

                                                            cValuesProductos[i] = values;
                                                            i++;
                                                        }

                                                        getContentResolver().bulkInsert(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, cValuesProductos);
                                                    }

                                                } else {
                                                    // Products reply without SUCCESS. The user refresh
                                                    // step is skipped, and its guard's else sends the
                                                    // reset request.
                                                    loadSuccess = false;
                                                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                                    receiver.send(STATUS_ERROR, bundle);

                                                    stopSelf();

                                                }


                                            } catch (Exception e) {
                                                loadSuccess = false;
                                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                                receiver.send(STATUS_ERROR, bundle);
                                                e.printStackTrace();

                                                stopSelf();
                                            }

                                        } else {
                                            loadSuccess = false;
                                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                            receiver.send(STATUS_CONNECTION, bundle);

                                            stopSelf();
                                        }
                                    } else {
                                        loadSuccess = false;
                                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                        receiver.send(STATUS_CONNECTION, bundle);

                                        stopSelf();

                                    }

                                    // Guard for the user refresh step. Its else branch calls
                                    // startDayErrorReset after a products failure.
                                    if (loadSuccess) {

                                        if (connectionDetector.isConnectingToInternet()) {

                                            if (connectionDetector.isURLReachable()) {

                                                try {
                                                    // Last call: it refreshes the user's data and writes
                                                    // it into the session through updateLoginSession.
                                                    final Response<RefreshUsuarioResponse> usuarioResponse = ServiceAdapter.getInstance().getmApi().actualizarUsuario(basePost).execute();

                                                    if (usuarioResponse.body().getStatus().equals("SUCCESS")) {
                                                        // The tenth argument passed to updateLoginSession is
                                                        // "0" when getEstado() equals "Desbloqueado" and "1"
                                                        // for any other estado. Every other argument is the
                                                        // same in both branches. A null estado or usuario
                                                        // throws and is reported as STATUS_ERROR.
                                                        if (usuarioResponse.body().getEstado().equals("Desbloqueado")) {
                                                            sessionManager.updateLoginSession(usuarioResponse.body().getUsuario().getnombre_trabajador(), usuarioResponse.body().getUsuario().getapellido_trabajador(), usuarioResponse.body().getUsuario().getusuario_trabajador(), usuarioResponse.body().getUsuario().getpassword_trabajador(), usuarioResponse.body().getUsuario().getEmail(), usuarioResponse.body().getUsuario().getPin(), usuarioResponse.body().getUsuario().getcant_max_efect(), usuarioResponse.body().getUsuario().getCreditos(), usuarioResponse.body().getUsuario().getTransferencias(), "0", usuarioResponse.body().getUsuario().getCredix());
                                                        } else {
                                                            sessionManager.updateLoginSession(usuarioResponse.body().getUsuario().getnombre_trabajador(), usuarioResponse.body().getUsuario().getapellido_trabajador(), usuarioResponse.body().getUsuario().getusuario_trabajador(), usuarioResponse.body().getUsuario().getpassword_trabajador(), usuarioResponse.body().getUsuario().getEmail(), usuarioResponse.body().getUsuario().getPin(), usuarioResponse.body().getUsuario().getcant_max_efect(), usuarioResponse.body().getUsuario().getCreditos(), usuarioResponse.body().getUsuario().getTransferencias(), "1", usuarioResponse.body().getUsuario().getCredix());
                                                        }

                                                    } else {
                                                        // A non-SUCCESS reply here sends STATUS_ERROR, but
                                                        // no guard follows this step. So no second status is
                                                        // sent and startDayErrorReset is not called for it.
                                                        loadSuccess = false;
                                                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                                        receiver.send(STATUS_ERROR, bundle);

                                                        stopSelf();
                                                    }

                                                } catch (Exception e) {
                                                    // Same as the branch above: only STATUS_ERROR is
                                                    // sent, and there is no reset request for a failure
                                                    // inside this last call.
                                                    loadSuccess = false;
                                                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                                    receiver.send(STATUS_ERROR, bundle);
                                                    e.printStackTrace();

                                                    stopSelf();
                                                }
                                                // This is the only place STATUS_FINISHED is sent.
                                                // The bundle carries ROUTE_NAME and
                                                // ROUTE_IS_SUPERVISOR_ROUTE, which were set during
                                                // the route step. It is sent only when this last step
                                                // succeeded.
                                                if (loadSuccess) {
                                                    receiver.send(STATUS_FINISHED, bundle);
                                                }

                                            } else {
                                                // No guard follows the last step, so its own
                                                // connection branches call startDayErrorReset. For
                                                // earlier steps, that call is left to the else of
                                                // the next guard.
                                                loadSuccess = false;
                                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                                receiver.send(STATUS_CONNECTION, bundle);

                                                startDayErrorReset();

                                                stopSelf();
                                            }
                                        } else {
                                            // No connection before the last call. This is reported
                                            // and reset the same way as the unreachable case
                                            // above.
                                            loadSuccess = false;
                                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                            receiver.send(STATUS_CONNECTION, bundle);

                                            startDayErrorReset();

                                            stopSelf();

                                        }

                                    } else {
                                        // Reached when the products step failed. That step has
                                        // already sent its own status, so the receiver now gets a
                                        // second message, STATUS_CONNECTION, before the reset
                                        // request goes out.
                                        loadSuccess = false;
                                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                        receiver.send(STATUS_CONNECTION, bundle);

                                        startDayErrorReset();

                                        stopSelf();

                                    }

                                } else {
                                    // Reached when the configuration step failed. It sends
                                    // STATUS_CONNECTION after that step's own status and then
                                    // makes the reset request.
                                    loadSuccess = false;
                                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                    receiver.send(STATUS_CONNECTION, bundle);

                                    startDayErrorReset();

                                    stopSelf();
                                }
                            } else {
                                // Reached when the route step failed. It sends STATUS_CONNECTION
                                // after that step's own status and then makes the reset request.
                                loadSuccess = false;
                                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                receiver.send(STATUS_CONNECTION, bundle);

                                startDayErrorReset();

                                stopSelf();
                            }
                        } else {
                            // Reached when the general codes step failed. The products and route
                            // data from earlier days are still in their tables.
                            loadSuccess = false;
                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                            receiver.send(STATUS_CONNECTION, bundle);

                            startDayErrorReset();

                            stopSelf();
                        }
                    } else {
                        // Reached when the SIM codes step failed. The card codes written in the
                        // first step remain.
                        loadSuccess = false;
                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                        receiver.send(STATUS_CONNECTION, bundle);

                        startDayErrorReset();

                        stopSelf();
                    }
                } else {
                    // Reached when the card codes step failed. The tables emptied at the top of
                    // the run stay empty.
                    loadSuccess = false;
                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                    receiver.send(STATUS_CONNECTION, bundle);

                    startDayErrorReset();

                    stopSelf();
                }

            } else {
                loadSuccess = false;
                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                receiver.send(STATUS_CONNECTION, bundle);

                startDayErrorReset();

                stopSelf();
            }

        }
    }

    /**
     * Sends a products request with option "3" and this run's token, through the same
     * productosTrabajadorCall used by the products step. It reads the token field, so it relies on
     * onHandleIntent having set that field for the current intent. The reply is not inspected and
     * nothing is sent to the receiver from here. Only an IOException from the call is caught and
     * printed.
     */
    public void startDayErrorReset() {
        try {
            ProductosTrabajador productosTrabajador = new ProductosTrabajador();
            productosTrabajador.setToken(token);
            // No longitude or latitude is set on this request, unlike the one built in
            // onHandleIntent.
            productosTrabajador.setOption("3");


            // Runs synchronously on the calling thread, which for every call site in this class is
            // the IntentService worker thread.
            final Response<ProductoResponse> productosResponse = ServiceAdapter.getInstance().getmApi().productosTrabajadorCall(productosTrabajador).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
