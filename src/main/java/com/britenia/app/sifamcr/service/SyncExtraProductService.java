/*
 * Pulls the worker's CodigosTarjetas, CodigosSim and CodigosGeneral lists and product list from
 * the server and mirrors them into local content-provider tables, reporting progress to the
 * caller's ResultReceiver. onHandleIntent runs four steps in a fixed order: the three code lists
 * first, then products. Each step is guarded by a fresh connectivity and reachability check and by
 * the loadSuccess flag. The three code steps replace their tables wholesale and cache the response
 * in SessionInfo. The product step merges into the existing product table, adding to a running
 * extra quantity. A failing step sends an error status and clears loadSuccess so the later steps
 * are skipped, and STATUS_FINISHED is sent only when no step cleared it.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_post.ProductosTrabajador;
import com.britenia.app.sifamcr.model_response.CodigosGeneral;
import com.britenia.app.sifamcr.model_response.CodigosGeneralResponse;
import com.britenia.app.sifamcr.model_response.CodigosSim;
import com.britenia.app.sifamcr.model_response.CodigosSimResponse;
import com.britenia.app.sifamcr.model_response.CodigosTarjeta;
import com.britenia.app.sifamcr.model_response.CodigosTarjetasResponse;
import com.britenia.app.sifamcr.model_response.Producto;
import com.britenia.app.sifamcr.model_response.ProductoResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.UIHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import retrofit2.Call;

/**
 * As an IntentService, intents are handled one at a time on a worker thread, so the blocking
 * execute() calls below do not run on the main thread.
 */
public class SyncExtraProductService extends IntentService {

    private static final String TAG = SyncExtraProductService.class.getSimpleName();

    public SyncExtraProductService() {
        super("SyncExtraProductService");
    }

    private Context mContext;
    /**
     * Is set to true at the start of each intent. Every failed step clears it, which skips the
     * steps that follow.
     */
    private Boolean loadSuccess = true;
    private Bundle bundle;

    /**
     * Result codes sent to the receiver. The _START codes come from the initial checks before any
     * step. The _LOAD codes come from the checks repeated before each step. STATUS_ERROR covers
     * IOExceptions and the fallback branches.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_CONNECTION_START = 3;
    public static final int STATUS_CONNECTIONPING_START = 4;
    public static final int STATUS_CONNECTION_LOAD = 5;
    public static final int STATUS_CONNECTIONPING_LOAD = 6;
    public static final int STATUS_ERROR = 7;
    private SessionManager session;
    private UIHelper uiHelper;

    /**
     * US symbols make the decimal separator '.' whatever the device locale, and the "0.00" pattern
     * always writes two decimals, so 8 becomes "8.00" and 0.5 becomes "0.50".
     */
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    private DecimalFormat decim = new DecimalFormat("0.00", symbols);

    /**
     * Requires a ResultReceiver extra named "receiver"; every status this method reports goes to
     * it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            mContext = getApplicationContext();
            session = new SessionManager(mContext);
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            // A fresh bundle for each intent keeps status text from a previous intent from
            // carrying over.
            bundle = new Bundle();
            loadSuccess = true;
            uiHelper = new UIHelper(mContext);
            // STATUS_RUNNING goes out before any check, so the caller sees it even when the
            // connectivity checks fail right after.
            receiver.send(STATUS_RUNNING, bundle);

            ConnectionDetector cd = new ConnectionDetector(mContext);

            if (loadSuccess) {


                // Initial checks; failures here report the _START codes with an empty bundle.
                if (cd.isConnectingToInternet()) {

                   if(cd.isURLReachable()) {

                       // Request for the products step, built here but sent only in the last step,
                       // with option "5" as given.
                       ProductosTrabajador productosTrabajador = new ProductosTrabajador();
                       productosTrabajador.setToken(session.getKeyToken());
                       productosTrabajador.setOption("5");

                       //Obtener Tarjetas

                       BasePost basePost = new BasePost();
                       // Token-only request shared by the three code steps.
                       basePost.setToken(session.getKeyToken());

                       // Connectivity is checked again before every step, so a loss between steps
                       // is reported with the _LOAD codes rather than the _START ones.
                       if (cd.isConnectingToInternet()) {

                           if (cd.isURLReachable()) {
                               // execute() blocks until the reply arrives; network and I/O
                               // failures surface as the IOException handled below.
                               Call<CodigosTarjetasResponse> codigosTarjetasResponseCall = ServiceAdapter.getInstance().getmApi().codigosTarjetasCall(basePost);
                               try {
                                   CodigosTarjetasResponse codigosTarjetasResponse = codigosTarjetasResponseCall.execute().body();

                                   // A missing body or a non-SUCCESS status leaves both the table and
                                   // loadSuccess untouched, so the next step still runs.
                                   if (codigosTarjetasResponse != null && codigosTarjetasResponse.getStatus().equals("SUCCESS")) {
                                       // Caching happens only for a SUCCESS response; the SIM,
                                       // general and product steps do the same with their own
                                       // setters.
                                       SessionInfo.getInstance().setCodigosTarjetasResponse(codigosTarjetasResponse);

                                       // The table is emptied first, so it ends up holding exactly
                                       // the response's rows; an empty list leaves it empty.
                                       getContentResolver().delete(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, null, null);

                                       if (codigosTarjetasResponse.getCodigosTarjetas().size() > 0) {

                                           // The array is sized to the list, and i fills it slot
                                           // by slot, so bulkInsert receives no null entries.
                                           ContentValues[] contentValues = new ContentValues[codigosTarjetasResponse.getCodigosTarjetas().size()];
                                           int i = 0;
                                           for (CodigosTarjeta codigosTarjeta : codigosTarjetasResponse.getCodigosTarjetas()) {

                                               ContentValues values = new ContentValues();
                                               values.put("idproducto", codigosTarjeta.getIDProducto());
                                               values.put("idcodigostarjetas", codigosTarjeta.getIDCodigosTarjetas());
                                               values.put("numero_tarjeta", codigosTarjeta.getNumeroTarjeta());
                                               values.put("estado", codigosTarjeta.getEstado());
                                               values.put("idtrabajador", codigosTarjeta.getIDTrabajador());
                                               values.put("marca", codigosTarjeta.getMarca());
                                               values.put("modelo", codigosTarjeta.getModelo());
                                               values.put("tipo_producto", codigosTarjeta.getTipoProducto());
                                               contentValues[i] = values;
                                               i++;
                                           }

                                           getContentResolver().bulkInsert(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, contentValues);

                                       }

                                   }
                               } catch (IOException e) {
                                   // Clearing the flag is what stops the later steps: stopSelf()
                                   // does not end this method, so execution continues to the next
                                   // loadSuccess check, which then fails.
                                   loadSuccess = false;
                                   bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                   receiver.send(STATUS_ERROR, bundle);
                                   e.printStackTrace();
                                   stopSelf();
                               }

                           } else {
                               // Reachability failed just before this step.
                               loadSuccess = false;
                               bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                               receiver.send(STATUS_CONNECTIONPING_LOAD, bundle);
                               stopSelf();
                           }
                       } else {
                           loadSuccess = false;
                           bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                           receiver.send(STATUS_CONNECTION_LOAD, bundle);
                           stopSelf();
                       }

                       //Obtener Sim

                       if (loadSuccess) {

                           if (cd.isConnectingToInternet()) {

                               if (cd.isURLReachable()) {
                                   Call<CodigosSimResponse> codigosSimResponseCall = ServiceAdapter.getInstance().getmApi().codigosSimCall(basePost);
                                   try {
                                       CodigosSimResponse codigosSimResponse = codigosSimResponseCall.execute().body();

                                       if (codigosSimResponse != null && codigosSimResponse.getStatus().equals("SUCCESS")) {
                                           SessionInfo.getInstance().setCodigosSimResponse(codigosSimResponse);

                                           // Same full replace as the CodigosTarjetas table:
                                           // delete everything, then insert the new rows.
                                           getContentResolver().delete(DatabaseContract.CodigosSimTable.CONTENT_URI, null, null);

                                           if (codigosSimResponse.getCodigosSim().size() > 0) {

                                               ContentValues[] contentValues = new ContentValues[codigosSimResponse.getCodigosSim().size()];
                                               int i = 0;
                                               for (CodigosSim codigosSim : codigosSimResponse.getCodigosSim()) {

                                                   ContentValues values = new ContentValues();
                                                   values.put("idproducto", codigosSim.getIDProducto());
                                                   values.put("idcodigo", codigosSim.getIDCodigoSim());
                                                   values.put("imeisim", codigosSim.getImeiSim());
                                                   values.put("serialsim", codigosSim.getSerialSim());
                                                   values.put("estado", codigosSim.getEstado());
                                                   values.put("idtrabajador", codigosSim.getIDTrabajador());
                                                   values.put("marca", codigosSim.getMarca());
                                                   values.put("modelo", codigosSim.getModelo());
                                                   // SIM rows use the column "tipoproducto" where
                                                   // CodigosTarjetas rows use "tipo_producto", and the
                                                   // code id goes into "idcodigo", not
                                                   // "idcodigostarjetas".
                                                   values.put("tipoproducto", codigosSim.getTipoProducto());
                                                   contentValues[i] = values;
                                                   i++;
                                               }

                                               getContentResolver().bulkInsert(DatabaseContract.CodigosSimTable.CONTENT_URI, contentValues);

                                           }

                                       }
                                   } catch (IOException e) {
                                       loadSuccess = false;
                                       bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                       receiver.send(STATUS_ERROR, bundle);
                                       e.printStackTrace();
                                       stopSelf();
                                   }

                               } else {
                                   loadSuccess = false;
                                   bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                   receiver.send(STATUS_CONNECTIONPING_LOAD, bundle);
                                   stopSelf();
                               }
                           } else {
                               loadSuccess = false;
                               bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                               receiver.send(STATUS_CONNECTION_LOAD, bundle);
                               stopSelf();
                           }

                           //Obtener Codigo General

                           if (loadSuccess) {

                               if (cd.isConnectingToInternet()) {

                                   if (cd.isURLReachable()) {
                                       Call<CodigosGeneralResponse> codigosGeneralResponseCall = ServiceAdapter.getInstance().getmApi().codigosGeneralCall(basePost);
                                       try {
                                           CodigosGeneralResponse codigosGeneralResponse = codigosGeneralResponseCall.execute().body();

                                           if (codigosGeneralResponse != null && codigosGeneralResponse.getStatus().equals("SUCCESS")) {
                                               SessionInfo.getInstance().setCodigosGeneralResponse(codigosGeneralResponse);

                                               getContentResolver().delete(DatabaseContract.CodigosGeneralTable.CONTENT_URI, null, null);

                                               if (codigosGeneralResponse.getCodigosGeneral().size() > 0) {

                                                   ContentValues[] contentValues = new ContentValues[codigosGeneralResponse.getCodigosGeneral().size()];
                                                   int i = 0;
                                                   for (CodigosGeneral codigosGeneral : codigosGeneralResponse.getCodigosGeneral()) {

                                                       ContentValues values = new ContentValues();
                                                       values.put("idproducto", codigosGeneral.getIDProducto());
                                                       values.put("idcodigo", codigosGeneral.getIDCodigo());
                                                       values.put("codigo", codigosGeneral.getCodigo());
                                                       values.put("estado", codigosGeneral.getEstado());
                                                       values.put("idtrabajador", codigosGeneral.getIDTrabajador());
                                                       values.put("marca", codigosGeneral.getMarca());
                                                       values.put("modelo", codigosGeneral.getModelo());
                                                       values.put("tipocodigo", codigosGeneral.getTipoCodigo());
                                                       // Each row is stored in order and inserted by bulkInsert below.
                                                       contentValues[i] = values;
                                                       i++;
                                                   }

                                                   getContentResolver().bulkInsert(DatabaseContract.CodigosGeneralTable.CONTENT_URI, contentValues);

                                               }

                                           }
                                       } catch (IOException e) {
                                           loadSuccess = false;
                                           bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                           receiver.send(STATUS_ERROR, bundle);
                                           e.printStackTrace();
                                           stopSelf();
                                       }
                                   } else {
                                       loadSuccess = false;
                                       bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                       receiver.send(STATUS_CONNECTIONPING_LOAD, bundle);
                                       stopSelf();
                                   }
                               } else {
                                   loadSuccess = false;
                                   bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                   receiver.send(STATUS_CONNECTION_LOAD, bundle);
                                   stopSelf();
                               }

                               //Obtener Extras

                               if (loadSuccess) {

                                   if (cd.isConnectingToInternet()) {

                                       if (cd.isURLReachable()) {
                                           // Sent with productosTrabajador rather than basePost,
                                           // so the option field goes along with the token.
                                           Call<ProductoResponse> productosResponseCall = ServiceAdapter.getInstance().getmApi().productosTrabajadorCall(productosTrabajador);
                                           try {
                                               ProductoResponse productoResponse = productosResponseCall.execute().body();

                                               if (productoResponse != null && productoResponse.getStatus().equals("SUCCESS")) {
                                                   SessionInfo.getInstance().setProductosResponse(productoResponse);

                                                   // Unlike the code steps, the product table is not
                                                   // cleared. Each product is matched by idproducto and
                                                   // then updated or inserted, so local products absent
                                                   // from the response stay in the table.
                                                   if (productoResponse.getProductos().size() > 0) {
                                                       for (Producto producto : productoResponse.getProductos()) {

                                                           // A null projection returns every column, and the
                                                           // reads by position below depend on that.
                                                           Cursor productsHistory = getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, "idproducto =?", new String[]{producto.getIDProducto()}, null);

                                                           if(productsHistory.getCount()>0){
                                                               double cantidadparcial;
                                                               // Only the first matching row is read, while the
                                                               // update below applies to every row with that
                                                               // idproducto.
                                                               productsHistory.moveToNext();

                                                               // Columns are read by position: index 22 as the
                                                               // stored extra quantity and index 2 as the stored
                                                               // quantity, so this relies on the table's column
                                                               // order.
                                                               Double cantidadextra = productsHistory.getDouble(22);
                                                               Double cant = productsHistory.getDouble(2);
                                                               // A non-numeric quantity throws
                                                               // NumberFormatException, which the IOException
                                                               // handler below does not catch.
                                                               cantidadparcial = Double.parseDouble(producto.getCantidad());

                                                               // The extra amount moves by how far the server
                                                               // quantity differs from the stored one. For example,
                                                               // a stored quantity of 10, a stored extra of 3 and a
                                                               // server quantity of 15 give 3 + (15 - 10) = 8,
                                                               // written as "8.00". A server quantity of 7 instead
                                                               // gives 3 + (7 - 10) = 0, written as "0.00".
                                                               cantidadextra += (cantidadparcial - cant);

                                                               ContentValues values = new ContentValues();
                                                               // cantidad is overwritten with the server value, so
                                                               // the next sync measures its difference from this
                                                               // one.
                                                               values.put("cantidad", producto.getCantidad());
                                                               values.put("cantidadextra", decim.format(cantidadextra));
                                                               values.put("IDtipoproducto", producto.getIDTipoProducto());
                                                               values.put("tipoproducto", producto.getTipoProducto());
                                                               values.put("facturable", producto.getFacturable());
                                                               values.put("pedido", producto.getPedido());
                                                               values.put("precio", producto.getPrecio());
                                                               values.put("iva", producto.getIva());
                                                               values.put("marca", producto.getMarca());
                                                               values.put("modelo", producto.getModelo());
                                                               values.put("descripcion", producto.getDescripcion());
                                                               values.put("id_categoria", producto.getIdCategoria());
                                                               values.put("nombre_categoria", producto.getNombreCategoria());
                                                               values.put("estado_categoria", producto.getEstadoCategoria());
                                                               values.put("fecha_creacion", producto.getFechaCreacion());
                                                               values.put("id_subcategoria", producto.getIdSubcategoria());
                                                               values.put("id_subcategoriapadre", producto.getIdSubcategoriapadre());
                                                               values.put("nombre_subcategoria", producto.getNombreSubcategoria());
                                                               values.put("serializado", producto.getSerializado());
                                                               values.put("calccantidad", producto.getCalcCantidad());
                                                               values.put("recarga", producto.getRecargaProducto());
                                                               values.put("idMarca", producto.getIdMarca());
                                                               values.put("codtercero", producto.getCodTercero());

                                                               getContentResolver().update(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, values, "idproducto=?", new String[]{producto.getIDProducto()});

                                                               // The cursor is closed in both branches before the
                                                               // next product is queried.
                                                               productsHistory.close();
                                                           }else {
                                                               productsHistory.close();
                                                               // The insert also sets idproducto, estadoproducto,
                                                               // fecha_producto and cantidadinicial, which the
                                                               // update branch leaves unchanged.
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
                                                               // A product seen for the first time starts with
                                                               // cantidadinicial "0" and its whole server quantity
                                                               // as the extra amount. For example, a quantity of
                                                               // "12" is stored as the raw string "12", not passed
                                                               // through decim.
                                                               values.put("cantidadinicial", "0");
                                                               values.put("cantidadextra", producto.getCantidad());
                                                               values.put("serializado", producto.getSerializado());
                                                               values.put("calccantidad", producto.getCalcCantidad());
                                                               values.put("recarga", producto.getRecargaProducto());
                                                               values.put("idMarca", producto.getIdMarca());
                                                               values.put("codtercero", producto.getCodTercero());
                                                               getContentResolver().insert(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, values);
                                                           }
                                                       }

                                                       // Shown only when the product list is non-empty,
                                                       // after every product has been merged.
                                                       uiHelper.showLocalNotification(getString(R.string.extra_product), getString(R.string.load_extra_complete_product));

                                                   }

                                               }
                                           } catch (IOException e) {
                                               loadSuccess = false;
                                               bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                               receiver.send(STATUS_ERROR, bundle);
                                               e.printStackTrace();
                                               stopSelf();
                                           }
                                       } else {
                                           loadSuccess = false;
                                           bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                           receiver.send(STATUS_CONNECTIONPING_LOAD, bundle);
                                           stopSelf();
                                       }
                                   } else {
                                       loadSuccess = false;
                                       bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                       receiver.send(STATUS_CONNECTION_LOAD, bundle);
                                       stopSelf();
                                   }
                                   // Reached whether or not the products response was SUCCESS;
                                   // only a cleared flag holds back STATUS_FINISHED.
                                   if (loadSuccess) {
                                       receiver.send(STATUS_FINISHED, bundle);
                                   }
                               } else {
                                   // Reached when the CodigosGeneral step cleared loadSuccess.
                                   // That step has already sent its own status, and this sends
                                   // STATUS_ERROR as well.
                                   bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                                   receiver.send(STATUS_ERROR, bundle);
                                   stopSelf();
                               }

                           } else {
                               // Same fallback, for a CodigosSim step that cleared the flag.
                               bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                               receiver.send(STATUS_ERROR, bundle);
                               stopSelf();
                           }
                       } else {
                           // Same fallback, for a CodigosTarjetas step that cleared the flag.
                           bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                           receiver.send(STATUS_ERROR, bundle);
                           stopSelf();
                       }
                    }else{
                        // The server was not reachable at the start, so no step ran; the bundle
                        // carries no text.
                        receiver.send(STATUS_CONNECTIONPING_START, bundle);
                        stopSelf();
                    }

                } else {
                    // No connection at the start, so no step ran.
                    receiver.send(STATUS_CONNECTION_START, bundle);
                    stopSelf();
                }
            }else {
                bundle.putString(Intent.EXTRA_TEXT, getString(R.string.error_start_day));
                receiver.send(STATUS_ERROR, bundle);
                stopSelf();
            }
        }
    }
}
