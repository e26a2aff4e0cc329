/*
 * Downloads a route's clients, pending invoices and client photos from the server, writes them
 * into the local tables through the content resolver, and reports progress to the caller's
 * ResultReceiver. Each intent carries a token, coordinates, a route id and a route name, which are
 * packed into a RutaSupervisor request and sent with a synchronous Retrofit call on the
 * IntentService worker thread. Before the request, ConnectionDetector must report a connected
 * network and then a reachable server. The receiver gets STATUS_RUNNING first, then
 * STATUS_FINISHED, STATUS_ERROR or STATUS_CONNECTION. On a "SUCCESS" response the client and photo
 * tables are emptied, then invoices, clients and photos are inserted in that order.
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
import com.britenia.app.sifamcr.model_post.RutaSupervisor;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.FacturasPendientes;
import com.britenia.app.sifamcr.model_response.RegistroFoto;
import com.britenia.app.sifamcr.model_response.RutaTrabajadorResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;

import retrofit2.Call;

public class SyncRouteSupervisorService extends IntentService {

    private final static String TAG = SyncRouteSupervisorService.class.getSimpleName();

    /**
     * Extra keys the starting intent must use; each value is read with getStringExtra, so a
     * missing extra goes into the request as null. The ResultReceiver itself is read separately
     * under the literal key "receiver".
     */
    public final static String KEY_TOKEN = "token";
    public final static String KEY_LONGITUDE = "longitude";
    public final static String KEY_LATITUDE = "latitude";
    public final static String KEY_ID_RUTA = "idRuta";
    public final static String KEY_NOMBRE_RUTA = "nombreRuta";

    /**
     * Result codes sent to the receiver: RUNNING before any network work, FINISHED after all
     * inserts, ERROR for a non-"SUCCESS" status or any exception during the call and inserts, and
     * CONNECTION when no network is connected or the server check fails.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_CONNECTION = 4;

    /**
     * Per-intent values, overwritten on each onHandleIntent; IntentService handles queued intents
     * one at a time, so one request's values are not mixed with another's.
     */
    private String token;
    private String longitude;
    private String latitude;
    private String idRuta;
    private String nombreRuta;
    /**
     * Bundle sent with the final status. It stays empty for STATUS_FINISHED, and it carries the
     * error_start_day text under Intent.EXTRA_TEXT for both error and connection failures.
     */
    private Bundle bundle;

    public SyncRouteSupervisorService() {
        // The name passed to super is the name IntentService gives its worker thread.
        super(SyncRouteSupervisorService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            ConnectionDetector mConnectionDetector = new ConnectionDetector(getApplicationContext());

            // Every status, including errors and connection failures, goes back through this
            // receiver, so the caller must put one in the intent under "receiver".
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");

            token = intent.getStringExtra(KEY_TOKEN);
            longitude = intent.getStringExtra(KEY_LONGITUDE);
            latitude = intent.getStringExtra(KEY_LATITUDE);
            idRuta = intent.getStringExtra(KEY_ID_RUTA);
            nombreRuta = intent.getStringExtra(KEY_NOMBRE_RUTA);

            bundle = new Bundle();

            RutaSupervisor mRutaSupervisor = new RutaSupervisor();
            mRutaSupervisor.setToken(token);
            mRutaSupervisor.setIdRuta(idRuta);
            mRutaSupervisor.setLatitude(latitude);
            mRutaSupervisor.setLongitude(longitude);
            mRutaSupervisor.setNombreRuta(nombreRuta);

            /* Update UI: Download Service is Running */
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);

            // There are two checks before the request: first any connected network, then an HTTP
            // 200 from the server base URL. Either failure is reported as STATUS_CONNECTION, not
            // STATUS_ERROR.
            if (mConnectionDetector.isConnectingToInternet()) {
                if (mConnectionDetector.isURLReachable()) {
                    try {

                        Call<RutaTrabajadorResponse> call = ServiceAdapter.getInstance().getmApi().rutaTrabajadorSupervisorCall(mRutaSupervisor);
                        // execute() blocks until the response arrives. For an unsuccessful HTTP
                        // response Retrofit's body() is null, so the status check below throws and
                        // the catch reports STATUS_ERROR.
                        RutaTrabajadorResponse mRutaTrabajadorResponse = call.execute().body();

                        // Only the exact, case-sensitive string "SUCCESS" leads to the table
                        // rewrite. The client and photo tables are then deleted with the selection
                        // "1", a where clause that is true for every row, before any insert, so
                        // the new rows are not added to old ones. Each list is inserted only when
                        // its size is above zero, so an empty list skips its bulkInsert and leaves
                        // that table as the deletes left it.
                        if (mRutaTrabajadorResponse.getStatus().equals("SUCCESS")) {

                            // DELETE ALL CLIENTS DATA
                            getContentResolver().delete(DatabaseContract.ClientesTable.CONTENT_URI, "1", null);

                            // DELETE ALL CLIENTS IMAGES DATA
                            getContentResolver().delete(DatabaseContract.RegistroFotoTable.CONTENT_URI, "1", null);

                            // Invoices before clients, so the visit trigger on facturas marks none visited.
                            if (mRutaTrabajadorResponse.getFacturasPendientes().size() > 0) {

                                // INSERT ALL INVOICES PENDING DATA
                                //create new array of invoices pending
                                ContentValues facturasArray[] = new ContentValues[mRutaTrabajadorResponse.getFacturasPendientes().size()];
                                // A running index fills the array that was sized to the list. With
                                // 3 invoices it fills slots 0, 1 and 2, so bulkInsert gets no null
                                // entries.
                                int iInvoiceValues = 0;
                                for (FacturasPendientes mFacturasPendientes : mRutaTrabajadorResponse.getFacturasPendientes()) {
                                    ContentValues facturasValues = new ContentValues();
                                    facturasValues.put("idfactura", mFacturasPendientes.getId_factura());
                                    facturasValues.put("idcliente", mFacturasPendientes.getId_cliente());
                                    facturasValues.put("idtrabajador", mFacturasPendientes.getId_trabajador());
                                    facturasValues.put("fechafactura", mFacturasPendientes.getFecha_factura());
                                    facturasValues.put("montofactura", mFacturasPendientes.getMonto_factura());
                                    facturasValues.put("montopendiente", mFacturasPendientes.getMonto_pendiente());
                                    facturasValues.put("fechacancelada", mFacturasPendientes.getFecha_cancelada());
                                    facturasValues.put("fechamodificacion", mFacturasPendientes.getFecha_modificacion());
                                    facturasValues.put("estado", mFacturasPendientes.getEstado());
                                    facturasValues.put("formapago", mFacturasPendientes.getForma_pago());
                                    facturasValues.put("observaciones", mFacturasPendientes.getObservaciones());
                                    facturasValues.put("longitud", mFacturasPendientes.getLongitud_factura());
                                    facturasValues.put("latitud", mFacturasPendientes.getLatitud_factura());
                                    facturasValues.put("exactitud", mFacturasPendientes.getExactitud_factura());
                                    // These three columns get fixed strings, "0", "1" and "0",
                                    // instead of values from the server.
                                    facturasValues.put("numerocontrol", "0");
                                    facturasValues.put("sincronizada", "1");
                                    facturasValues.put("consecutivo", "0");
                                    facturasValues.put("fechavencimiento", mFacturasPendientes.getFecha_vencimiento());

                                    // ADD TO ARRAY
                                    facturasArray[iInvoiceValues] = facturasValues;
                                    iInvoiceValues++;
                                }

                                // INSERT INVOICES PENDING DATA
                                getContentResolver().bulkInsert(DatabaseContract.FacturasTable.CONTENT_URI, facturasArray);
                            }

                            // Clients are inserted after the invoices; when the list is empty the
                            // client table stays empty after the delete above.
                            if (mRutaTrabajadorResponse.getClientes().size() > 0) {

                                // INSERT ALL CLIENTS DATA
                                //create new array of clients
                                ContentValues clientesArray[] = new ContentValues[mRutaTrabajadorResponse.getClientes().size()];
                                // This uses the same index pattern as the invoices: one
                                // ContentValues per client, in list order.
                                int iClientValues = 0;
                                for (Cliente mCliente : mRutaTrabajadorResponse.getClientes()) {
                                    ContentValues clientValues = new ContentValues();
                                    clientValues.put("idcliente", mCliente.getIdCliente());
                                    clientValues.put("idruta", mCliente.getIdRuta());
                                    clientValues.put("tipocliente", mCliente.getTipoCliente());
                                    clientValues.put("nombrecliente", mCliente.getNombreCliente());
                                    clientValues.put("cedcliente", mCliente.getCedCliente());
                                    clientValues.put("contactocliente", mCliente.getContactoCliente());
                                    clientValues.put("telefonocliente", mCliente.getTelefonoCliente());
                                    clientValues.put("direccioncliente", mCliente.getDireccionCliente());
                                    clientValues.put("provinciacliente", mCliente.getProvinciaCliente());
                                    clientValues.put("cantoncliente", mCliente.getCantonCliente());
                                    clientValues.put("distritocliente", mCliente.getDistritoCliente());
                                    clientValues.put("frecuenciacliente", mCliente.getFrecuenciaCliente());
                                    clientValues.put("limitecreditocliente", mCliente.getLimiteCreditoCliente());
                                    clientValues.put("diascredito", mCliente.getDiasCredito());
                                    clientValues.put("fechaingresocliente", mCliente.getFechaIngresoCliente());
                                    clientValues.put("verificadocliente", mCliente.getVerificadoCliente());
                                    clientValues.put("longitud", mCliente.getLongitudCliente());
                                    clientValues.put("latitud", mCliente.getLatitudCliente());
                                    clientValues.put("codrecarga", mCliente.getCodRecarga());
                                    clientValues.put("codtercero", mCliente.getCodTercero());
                                    clientValues.put("iddia", mCliente.getIdDia());
                                    clientValues.put("nombredia", mCliente.getNombreDia());
                                    // sincronizado and userrdt are fixed at "1" and "0" rather
                                    // than taken from the server.
                                    clientValues.put("sincronizado", "1");
                                    clientValues.put("diasgracia", mCliente.getDiasGraciaCliente());
                                    clientValues.put("numfacturas", mCliente.getNumFacturasCliente());
                                    clientValues.put("email", mCliente.getEmail());
                                    clientValues.put("rdt", mCliente.getIdClienteRdt());
                                    clientValues.put("userrdt", "0");
                                    clientValues.put("semanavisita", mCliente.getSemanaVisita());
                                    clientValues.put("numerovisita", mCliente.getNumeroSemana());
                                    clientValues.put("numerodia", mCliente.getNumeroDia());
                                    clientValues.put("secuencia", mCliente.getSecuencia());
                                    clientValues.put("tipovisita", mCliente.getTiposemanaVisita());
                                    clientValues.put("visitamensual", mCliente.getVisitaMensual());
                                    clientValues.put("idtipopuntocliente", mCliente.getIdTipoPunto());
                                    clientValues.put("tipopuntocliente", mCliente.getTipoCliente());
                                    clientValues.put("barrio", mCliente.getBarrioCliente());
                                    clientValues.put("cumplecliente", mCliente.getCumpleCliente());
                                    clientValues.put("idListaPrecio", mCliente.getIdListaPrecio());
                                    // ADD TO ARRAY
                                    clientesArray[iClientValues] = clientValues;
                                    iClientValues++;
                                }

                                // INSERT CLIENTS DATA
                                getContentResolver().bulkInsert(DatabaseContract.ClientesTable.CONTENT_URI, clientesArray);
                            }

                            // Photo records are inserted last, into the table emptied before the
                            // invoices were written.
                            if (mRutaTrabajadorResponse.getRegistroFoto().size() > 0) {

                                // INSERT ALL CLIENTS IMAGES DATA
                                //create new array of clients images
                                ContentValues clientesImagesArray[] = new ContentValues[mRutaTrabajadorResponse.getRegistroFoto().size()];
                                int iClientValuesImages = 0;
                                for (RegistroFoto mRegistroFoto : mRutaTrabajadorResponse.getRegistroFoto()) {

                                    ContentValues clientsImagesValues = new ContentValues();
                                    clientsImagesValues.put("idphotoregistro", mRegistroFoto.getIdRegistroFoto());
                                    clientsImagesValues.put("idtipoimagen", mRegistroFoto.getIdTipoImagen());
                                    clientsImagesValues.put("nombretipoimagen", mRegistroFoto.getNombreTipoImagen());
                                    clientsImagesValues.put("idcliente", mRegistroFoto.getIdCliente());
                                    clientsImagesValues.put("nombre", mRegistroFoto.getNombre());
                                    clientsImagesValues.put("detalle", mRegistroFoto.getDetalle());
                                    clientsImagesValues.put("archivo", mRegistroFoto.getArchivo());
                                    clientsImagesValues.put("tamano", mRegistroFoto.getTamano());
                                    clientsImagesValues.put("fechacreacion", mRegistroFoto.getFechaCreacion());
                                    clientsImagesValues.put("fechamodif", mRegistroFoto.getFechaModificacion());
                                    clientsImagesValues.put("extension", mRegistroFoto.getExtension());
                                    clientsImagesValues.put("estado", mRegistroFoto.getEstado());
                                    // sycn is set to "1" for every photo row, whatever the server
                                    // sent.
                                    clientsImagesValues.put("sycn", "1");

                                    // ADD TO ARRAY
                                    clientesImagesArray[iClientValuesImages] = clientsImagesValues;
                                    iClientValuesImages++;
                                }

                                // INSERT CLIENTS IMAGES DATA
                                getContentResolver().bulkInsert(DatabaseContract.RegistroFotoTable.CONTENT_URI, clientesImagesArray);
                            }

                            /* Update UI: Download Service is Finished */
                            receiver.send(STATUS_FINISHED, bundle);
                        } else {
                            // Any other status value lands here, before any table has been
                            // touched.
                            bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                            receiver.send(STATUS_ERROR, bundle);
                        }
                    } catch (Exception mException) {
                        // Catches network, parsing and database failures alike, and also a null
                        // body, null status or null list. Work already done before the exception,
                        // such as the deletes, is not undone here.
                        bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                        receiver.send(STATUS_ERROR, bundle);
                        mException.printStackTrace();
                        stopSelf();
                    }
                } else {
                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                    // A network is connected but the server probe did not return 200. This sends
                    // the same code as having no network, so the receiver cannot tell the two
                    // cases apart.
                    receiver.send(STATUS_CONNECTION, bundle);
                    stopSelf();
                }
            } else {
                // No network is in the CONNECTED state.
                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                receiver.send(STATUS_CONNECTION, bundle);
                stopSelf();
            }

        }
    }
}
