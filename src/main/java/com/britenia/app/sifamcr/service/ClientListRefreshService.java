/*
 * Replaces the locally stored route clients with the list the server returns for the session
 * token, then stores the brand discounts, price lists and photo records from the same reply.
 * onHandleIntent runs two connectivity checks and calls rutaTrabajadorCall synchronously. On
 * SUCCESS it fetches a cursor of visited customers, deletes the route data and bulk-inserts the
 * new clients. Only if every client row is inserted does it re-mark the visited customers and
 * insert the other three lists. Progress and outcome go back through the ResultReceiver in the
 * Intent, and a finally block closes the visit cursor whenever it was obtained.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.DescuentosMarca;
import com.britenia.app.sifamcr.model_response.ListaPrecio;
import com.britenia.app.sifamcr.model_response.RegistroFoto;
import com.britenia.app.sifamcr.model_response.RutaTrabajadorResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Response;

public class ClientListRefreshService extends IntentService {

    /**
     * Result codes for the caller's ResultReceiver, in a range separate from AddClientService's 1
     * to 5. RUNNING is sent first, then one of these: FINISHED; CONNECTION when the first
     * connectivity check fails; CONNECTIONPING when the second check fails; ERROR for every other
     * failure.
     */
    public static final int STATUS_RUNNING = 120;
    public static final int STATUS_FINISHED = 121;
    public static final int STATUS_CONNECTION = 122;
    public static final int STATUS_CONNECTIONPING = 123;
    public static final int STATUS_ERROR = 124;
    /**
     * Assigned at the start of each handled Intent and used by the three private helpers, so those
     * helpers must run only after onHandleIntent has set it.
     */
    private DatabaseManager mDatabaseManager;

    public ClientListRefreshService() {
        super("ClientListRefreshService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            mDatabaseManager = new DatabaseManager(getApplicationContext());
            SessionManager session = new SessionManager(getApplicationContext());

            // Required extra; the first send call needs a non-null receiver.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            Bundle bundle = new Bundle();

            /* Update the UI (progress bar) */
            receiver.send(STATUS_RUNNING, bundle);
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            if (cd.isConnectingToInternet()) {
                if (cd.isURLReachable()) {
                    // Declared outside the try so the finally block can close it whether the run
                    // succeeds, fails a later check or throws.
                    Cursor cheking = null;
                    try {
                        BasePost get_ruta_post = new BasePost();
                        get_ruta_post.setToken(session.getKeyToken());

                        // The request carries only the session token, and execute blocks this
                        // worker thread until the server answers.
                        Call<RutaTrabajadorResponse> mService = ServiceAdapter.getInstance().getmApi().rutaTrabajadorCall(get_ruta_post);
                        Response<RutaTrabajadorResponse> mResponseBody = mService.execute();

                        // A null body from a non-2xx reply throws here, and the catch reports
                        // STATUS_ERROR.
                        if (mResponseBody.body().getStatus().equals("SUCCESS")) {
                            // Consulta clientes visitados
                            cheking = getListCustomerVisits();

                            // Borra los datos de ruta existentes
                            deleteDataRoute();

                            // An empty client list ends in STATUS_ERROR, and by then the route
                            // data has already been deleted.
                            if (mResponseBody.body().getClientes().size() > 0) {
                                // One ContentValues per returned client, filled in response order
                                // through the val index, so the array has no null slots when
                                // bulkInsert runs.
                                ContentValues[] ruta_list = new ContentValues[mResponseBody.body().getClientes().size()];

                                int val = 0;
                                for (Cliente desc : mResponseBody.body().getClientes()) {
                                    // Every row downloaded from the server is stored with
                                    // sincronizado "1", unlike the "2" that AddClientService uses
                                    // for clients created on the device.
                                    String sent = "1";

                                    ContentValues mContentValues = new ContentValues();

                                    mContentValues.put("idcliente", desc.getIdCliente());
                                    mContentValues.put("idruta", desc.getIdRuta());
                                    mContentValues.put("tipocliente", desc.getTipoCliente());
                                    mContentValues.put("nombrecliente", desc.getNombreCliente());
                                    mContentValues.put("cedcliente", desc.getCedCliente());
                                    mContentValues.put("contactocliente", desc.getContactoCliente());
                                    mContentValues.put("telefonocliente", desc.getTelefonoCliente());
                                    mContentValues.put("direccioncliente", desc.getDireccionCliente());
                                    mContentValues.put("provinciacliente", desc.getProvinciaCliente());
                                    mContentValues.put("cantoncliente", desc.getCantonCliente());
                                    mContentValues.put("distritocliente", desc.getDistritoCliente());
                                    mContentValues.put("frecuenciacliente", desc.getFrecuenciaCliente());
                                    mContentValues.put("limitecreditocliente", desc.getLimiteCreditoCliente());
                                    mContentValues.put("diascredito", desc.getDiasCredito());
                                    mContentValues.put("fechaingresocliente", desc.getFechaIngresoCliente());
                                    mContentValues.put("verificadocliente", desc.getVerificadoCliente());
                                    mContentValues.put("longitud", desc.getLongitudCliente());
                                    mContentValues.put("latitud", desc.getLatitudCliente());
                                    mContentValues.put("codrecarga", desc.getCodRecarga());
                                    mContentValues.put("codtercero", desc.getCodTercero());
                                    mContentValues.put("iddia", desc.getIdDia());
                                    mContentValues.put("nombredia", desc.getNombreDia());
                                    mContentValues.put("sincronizado", sent);
                                    mContentValues.put("diasgracia", desc.getDiasGraciaCliente());
                                    mContentValues.put("numfacturas", desc.getNumFacturasCliente());
                                    mContentValues.put("email", desc.getEmail());
                                    mContentValues.put("rdt", desc.getIdClienteRdt());
                                    mContentValues.put("userrdt", "0");

                                    // Visit-schedule values are copied from the server's getters
                                    // without conversion.
                                    mContentValues.put("semanavisita", desc.getSemanaVisita());
                                    mContentValues.put("numerovisita", desc.getNumeroSemana());
                                    mContentValues.put("numerodia", desc.getNumeroDia());
                                    mContentValues.put("secuencia", desc.getSecuencia());
                                    mContentValues.put("tipovisita", desc.getTiposemanaVisita());
                                    mContentValues.put("visitamensual", desc.getVisitaMensual());

                                    mContentValues.put("idtipopuntocliente", desc.getIdTipoPunto());
                                    mContentValues.put("tipopuntocliente", desc.getTipoCliente());
                                    mContentValues.put("barrio", desc.getBarrioCliente());
                                    mContentValues.put("cumplecliente", desc.getCumpleCliente());
                                    mContentValues.put("idListaPrecio", desc.getIdListaPrecio());

                                    ruta_list[val] = mContentValues;
                                    val++;
                                }

                                // All client rows go to the clients table in a single bulkInsert
                                // call.
                                int sent = getContentResolver().bulkInsert(DatabaseContract.ClientesTable.CONTENT_URI, ruta_list);
                                // bulkInsert returns the number of rows it created, so 40 returned
                                // clients need a result of 40. Any other count sends STATUS_ERROR,
                                // and the discounts, price lists and photo records are then not
                                // written.
                                if (sent == mResponseBody.body().getClientes().size()) {
                                    // ACTUALIZA LOS CHECKINGS

                                    updateCustomerVisits(cheking);


                                    // Descuentos por marca
                                    if (mResponseBody.body().getDescuentosMarca().size() > 0) {
                                        // Discounts, price lists and photo records are each
                                        // inserted only when their list is non-empty. A null list
                                        // makes size() throw, and the run then ends in
                                        // STATUS_ERROR through the catch.
                                        ContentValues[] descuento_marca = new ContentValues[mResponseBody.body().getDescuentosMarca().size()];

                                        int vdm = 0;
                                        for (DescuentosMarca desc : mResponseBody.body().getDescuentosMarca()) {
                                            ContentValues discountValues = new ContentValues();

                                            discountValues.put("idDescuentoCliente", desc.getIdCliente());
                                            discountValues.put("idCliente", desc.getIdCliente());
                                            discountValues.put("idMarca", desc.getIdMarca());
                                            discountValues.put("nombreMarca", desc.getNombreMarca());
                                            discountValues.put("descuentoMax", desc.getDescuentoMax());
                                            discountValues.put("estadoDescuento", desc.getEstadoDescuentoMarca());

                                            descuento_marca[vdm] = discountValues;
                                            vdm++;
                                        }

                                        // The insert counts of this bulkInsert and the next two
                                        // are not compared with the list sizes, so a partial write
                                        // still ends in STATUS_FINISHED.
                                        getContentResolver().bulkInsert(DatabaseContract.DescuentoMarcaTable.CONTENT_URI, descuento_marca);
                                    }

                                    // Lista de precios
                                    if (mResponseBody.body().getListaPrecios().size() > 0) {
                                        ContentValues[] listaprecios = new ContentValues[mResponseBody.body().getListaPrecios().size()];

                                        int vdm = 0;
                                        for (ListaPrecio desc : mResponseBody.body().getListaPrecios()) {
                                            ContentValues ListaPreciosContentValues = new ContentValues();

                                            ListaPreciosContentValues.put("idCatalogoPrecio", desc.getIdCatalogoPrecios());
                                            ListaPreciosContentValues.put("idListaPrecio", desc.getIdListaPrecio());
                                            ListaPreciosContentValues.put("idProducto", desc.getIdProducto());
                                            ListaPreciosContentValues.put("idTipoProducto", desc.getIdTipoProducto());
                                            ListaPreciosContentValues.put("descripcionProducto", desc.getDescripcion());
                                            ListaPreciosContentValues.put("nombreListaPrecio", desc.getNombrePrecio());
                                            ListaPreciosContentValues.put("precio", desc.getPrecio());
                                            ListaPreciosContentValues.put("aplicaTodos", desc.getAplicaTodosClientes());

                                            listaprecios[vdm] = ListaPreciosContentValues;
                                            vdm++;
                                        }

                                        getContentResolver().bulkInsert(DatabaseContract.ListaPreciosTable.CONTENT_URI, listaprecios);
                                    }

                                    if (mResponseBody.body().getRegistroFoto().size() > 0) {
                                        ContentValues[] fotos_array = new ContentValues[mResponseBody.body().getRegistroFoto().size()];

                                        int vdm = 0;
                                        for (RegistroFoto desc : mResponseBody.body().getRegistroFoto()) {
                                            ContentValues RegistroFoto = new ContentValues();

                                            RegistroFoto.put("idphotoregistro", desc.getIdRegistroFoto());
                                            RegistroFoto.put("idtipoimagen", desc.getIdTipoImagen());
                                            RegistroFoto.put("nombretipoimagen", desc.getNombreTipoImagen());
                                            RegistroFoto.put("idcliente", desc.getIdCliente());
                                            RegistroFoto.put("nombre", desc.getNombre());
                                            RegistroFoto.put("detalle", desc.getDetalle());
                                            RegistroFoto.put("archivo", desc.getArchivo());
                                            RegistroFoto.put("tamano", desc.getTamano());
                                            RegistroFoto.put("fechacreacion", desc.getFechaCreacion());
                                            RegistroFoto.put("fechamodif", desc.getFechaModificacion());
                                            RegistroFoto.put("extension", desc.getExtension());
                                            RegistroFoto.put("estado", desc.getEstado());
                                            // Photo records downloaded from the server are flagged
                                            // with sycn "1".
                                            RegistroFoto.put("sycn", "1");

                                            fotos_array[vdm] = RegistroFoto;
                                            vdm++;
                                        }

                                        getContentResolver().bulkInsert(DatabaseContract.RegistroFotoTable.CONTENT_URI, fotos_array);
                                    }

                                    receiver.send(STATUS_FINISHED, bundle);
                                } else {
                                    receiver.send(STATUS_ERROR, bundle);
                                }
                            } else {
                                receiver.send(STATUS_ERROR, bundle);
                            }

                        } else {
                            receiver.send(STATUS_ERROR, bundle);
                        }

                    } catch (Exception e) {
                        // Any exception, including a null body or a null list, ends as
                        // STATUS_ERROR. The finally block then closes the visit cursor if it was
                        // obtained.
                        e.printStackTrace();
                        receiver.send(STATUS_ERROR, bundle);
                    } finally {
                        if (cheking != null) {
                            cheking.close();
                        }
                    }
                } else {
                    receiver.send(STATUS_CONNECTIONPING, bundle);
                }
            } else {
                receiver.send(STATUS_CONNECTION, bundle);
            }
        }
    }

    /**
     * Returns the DatabaseManager cursor unchanged; the caller owns it and closes it in the
     * finally block of onHandleIntent.
     */
    private Cursor getListCustomerVisits() {
        Cursor respuesta = mDatabaseManager.getCustomersVisited();

        return respuesta;
    }

    /**
     * Delegates to DatabaseManager. It runs after the visited-customer cursor is fetched and
     * before the new client rows are inserted.
     */
    private void deleteDataRoute(){
        mDatabaseManager.deleteDataRoute();
    }

    /**
     * Moves through the cursor from its starting position with moveToNext, so each row is visited
     * once, and sets visit status "1" for that row's idcliente. The cursor must have an idcliente
     * column, because getColumnIndex returns -1 when the column is missing and getString then
     * throws. This helper runs only after the full client bulkInsert has succeeded.
     */
    private void updateCustomerVisits(Cursor checking){
        while (checking.moveToNext()){
            mDatabaseManager.upateVisitStatusClient(checking.getString(checking.getColumnIndex("idcliente")), "1");
        }
    }
}
