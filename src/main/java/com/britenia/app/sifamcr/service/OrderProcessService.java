/*
 * Turns the shopping cart of one cart type into a locally stored order, after checking the entered
 * PIN, and reports progress to the caller's ResultReceiver. The caller gets STATUS_RUNNING first
 * and then exactly one final status, which is PIN failure, finished but not synced, or finished
 * and synced. The order id comes from the route's stored order counter. The cart rows are copied
 * into the order-products table, the total is summed from those rows, and the order row is written
 * with sincronizada "0". The counter is then saved back and the cart is emptied. The order is
 * posted to the server at once only when it is the single unsynced order and the network and
 * server can be reached.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.PedidosTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.ProductoCarritoTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.ProductosPedidoTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.RutaTrabajadorTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_post.PedidoCliente;
import com.britenia.app.sifamcr.model_post.ProductosPedido;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.FormaPago;
import com.britenia.app.sifamcr.model_response.PedidoClienteResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderProcessService extends IntentService{
    /**
     * Result codes passed to ResultReceiver.send; the caller tells the outcome by these values,
     * and each final code except STATUS_PIN comes with "msg" and "idOrder" in the bundle.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED_SYNC = 2;
    public static final int STATUS_FINISH_NOTSYNC = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_PIN = 5;
    private SessionManager session;
    private DatabaseManager mDatabaseManager;
    /**
     * Per-request state filled at the start of onHandleIntent; IntentService handles intents one
     * at a time on one worker thread, so each request overwrites these before use.
     */
    String idRoute,idSede,nameRoute,lastInvoice,lastPedido,idOrder,longitude,latitude,accuracy;
    Integer nextNumber;
    ArrayList<ProductosPedido> ArrayProductOrderList;
    Cliente infoClient;
    FormaPago paymentMethod;
    String etpin, cartType,observation;
    private Bundle bundle;

    public OrderProcessService() {
        super("OrderProcessService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The "receiver" extra must be present, since it is used right away to send STATUS_RUNNING
        // and the final status.
        if(intent!=null) {
            session=new SessionManager(getApplicationContext());
            infoClient=SessionInfo.getInstance().getCliente();
            paymentMethod=SessionInfo.getInstance().getFormaPago();
            mDatabaseManager = new DatabaseManager(getApplicationContext());
            ResultReceiver receiver = intent.getParcelableExtra("receiver");
            bundle = new Bundle();
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);
            etpin = intent.getStringExtra("pin");
            cartType = intent.getStringExtra("cartType");
            //Pedidos
            observation = intent.getStringExtra("observations");
            // Missing location extras default to "0.0" so that Double.parseDouble for the activity
            // log still gets a parsable value.
            if(intent.getStringExtra("longitud")==null){
                longitude="0.0";
            }
            else{
                longitude = intent.getStringExtra("longitud");
            }
            if(intent.getStringExtra("latitud")==null){
                latitude="0.0";
            }
            else{
                latitude = intent.getStringExtra("latitud");
            }
            if(intent.getStringExtra("exactitud")==null){
                accuracy="0.0";
            }
            else{
                accuracy = intent.getStringExtra("exactitud");
            }
            // Only a PIN equal to the session's stored PIN creates an order; otherwise nothing is
            // written and STATUS_PIN is sent.
            if(etpin.equals(session.getKeyPin().toString())) {
                //Estos datos son del vendedor logueado
                Cursor cursorWorkerRoute=getContentResolver().query(RutaTrabajadorTable.CONTENT_URI,null,null,null,null);
                // If the route table holds several rows, the values of the last row are kept, and
                // that row's idRoute is the one whose counter is updated later.
                while(cursorWorkerRoute.moveToNext()){
                    idRoute = cursorWorkerRoute.getString(1);
                    idSede = cursorWorkerRoute.getString(2);
                    nameRoute = cursorWorkerRoute.getString(5);
                    lastInvoice = cursorWorkerRoute.getString(6);
                    lastPedido = cursorWorkerRoute.getString(7);
                }cursorWorkerRoute.close();
                // The order id uses the next consecutive. For example, with lastPedido "41" and
                // nameRoute "R3", the id is "P-R3-42". The new value is stored back into the route
                // below, so the next order gets 43.
                nextNumber = Integer.parseInt(lastPedido);
                nextNumber++;
                idOrder = "P-" + nameRoute + "-" + nextNumber;
                //Obtener productos del carrito para colocar en la tabla pedido
                Cursor cursorShoppingCart=getContentResolver().query(ProductoCarritoTable.CONTENT_URI,null,"tipocarrito=? ",
                        new String[] {cartType},null);
                // Each cart row of the requested cart type becomes one order-product row tagged
                // with the new idOrder; the cart's columns 1 to 7 map in order onto the named
                // target columns.
                while(cursorShoppingCart.moveToNext())
                {
                    ContentValues valuesOrderProduct= new ContentValues();
                    valuesOrderProduct.put("idpedido",idOrder);
                    valuesOrderProduct.put("idproducto",cursorShoppingCart.getString(1));
                    valuesOrderProduct.put("nombreproducto",cursorShoppingCart.getString(2));
                    valuesOrderProduct.put("cantidadproducto",cursorShoppingCart.getString(3));
                    valuesOrderProduct.put("descuentoproducto",cursorShoppingCart.getString(4));
                    valuesOrderProduct.put("ivaproducto",cursorShoppingCart.getString(5));
                    valuesOrderProduct.put("preciototal",cursorShoppingCart.getString(6));
                    valuesOrderProduct.put("fechaproducto",cursorShoppingCart.getString(7));
                    getContentResolver().insert(ProductosPedidoTable.CONTENT_URI,valuesOrderProduct);
                }cursorShoppingCart.close();
                //pedido
                String[] columns= new String[]{"sum(preciototal)"};
                // The total is computed from the rows just inserted for this idOrder, so it
                // matches exactly what was copied from the cart.
                Cursor cursorAmount=getContentResolver().query(ProductosPedidoTable.CONTENT_URI,columns,"idpedido = ?", new String[]{idOrder},null);
                cursorAmount.moveToFirst();
                // The sum is read with getInt, so the stored amount is a whole number; an empty
                // cart gives a null sum, which reads as 0.
                int amountOrder=cursorAmount.getInt(0);
                cursorAmount.close();
                // Local time, formatted for example as "yyyy-MM-dd HH:mm:ss"; the same string is
                // used for the order row and the activity log, and later as each product's date
                // when sending.
                SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateOrder = dfDate.format(new Date());
                ContentValues valuesOrder = new ContentValues();
                valuesOrder.put("idpedido",idOrder);
                valuesOrder.put("idcliente",infoClient.getIdCliente());
                valuesOrder.put("fechapedido", dateOrder);
                valuesOrder.put("montopedido",amountOrder);
                // New orders start as "Pendiente" with numerocontrol "0" and sincronizada "0".
                // Only a SUCCESS response from the server flips sincronizada to "1".
                valuesOrder.put("estado","Pendiente");
                valuesOrder.put("formapago",paymentMethod.getNombre());
                valuesOrder.put("observaciones",observation);
                valuesOrder.put("longitud",longitude);
                valuesOrder.put("latitud",latitude);
                valuesOrder.put("exactitud",accuracy);
                valuesOrder.put("numerocontrol","0");
                valuesOrder.put("sincronizada","0");
                valuesOrder.put("consecutivo",String.valueOf(nextNumber));
                getContentResolver().insert(PedidosTable.CONTENT_URI,valuesOrder);
                // Records an activity entry whose description joins client name, order id, amount
                // and payment method with " | ", for example "Store | Pedido: P-R3-42 | Monto: 15
                // | Cash".
                mDatabaseManager.saveActivitiesNoSycn("1","0",Double.parseDouble(longitude),Double.parseDouble(latitude),dateOrder,infoClient.getNombreCliente()+" | "+"Pedido: "+idOrder+" | "+"Monto: "+amountOrder+" | "+paymentMethod.getNombre());
                ContentValues valuesRouteCon=new ContentValues();
                valuesRouteCon.put("consecutivopedido",nextNumber);
                // Saving the counter after the order row is inserted makes the next call start
                // from this number; without it the next order would reuse the same idOrder.
                getContentResolver().update(RutaTrabajadorTable.CONTENT_URI,valuesRouteCon,"idruta=? ",new String[]{idRoute});
                // Only the cart of this cart type is emptied; carts of other types remain.
                getContentResolver().delete(ProductoCarritoTable.CONTENT_URI,"tipocarrito=? ",new String[]{cartType});

                //Envio inmediato del pedido solo si es el unico pendiente de sincronizar
                Cursor cursorOrdenNoSycn = getContentResolver().query(PedidosTable.CONTENT_URI,null,"sincronizada =? ",new String[]{"0"},null);
                // The count includes the order just inserted, so 1 means no older unsynced order
                // is waiting.
                int pendingCount = cursorOrdenNoSycn.getCount();
                cursorOrdenNoSycn.close();
                // With older unsynced orders pending, this order is left unsent and reported as
                // not synced.
                if (pendingCount == 1) {
                    ConnectionDetector detector = new ConnectionDetector(getApplicationContext());
                    // Both a network connection and a reachable URL are required before trying the
                    // request; failing either check reports the order as saved but not synced.
                    if(detector.isConnectingToInternet()){
                        if(detector.isURLReachable()){
                            PedidoCliente pedidoCliente=new PedidoCliente();
                            // The order is reread from the table by idOrder, so the request
                            // carries the stored values. The column indexes, such as 13 for the
                            // consecutive, depend on the column order of PedidosTable.
                            Cursor orderCursor= getContentResolver().query(PedidosTable.CONTENT_URI,null,"idpedido=? ",new String[]{idOrder},null);
                            orderCursor.moveToNext();
                            pedidoCliente.setToken(session.getKeyToken());
                            pedidoCliente.setConsecutivo(orderCursor.getString(13));
                            pedidoCliente.setId_pedido(orderCursor.getString(1));
                            pedidoCliente.setId_cliente(orderCursor.getString(2));
                            pedidoCliente.setFecha_pedido(orderCursor.getString(3));
                            pedidoCliente.setMonto_pedido(orderCursor.getString(4));
                            pedidoCliente.setEstado_pedido(orderCursor.getString(5));
                            pedidoCliente.setForma_pago(orderCursor.getString(6));
                            pedidoCliente.setObservaciones(orderCursor.getString(7));
                            pedidoCliente.setLongitud_pedido(orderCursor.getString(8));
                            pedidoCliente.setLatitud_pedido(orderCursor.getString(9));
                            pedidoCliente.setExactitud_pedido(orderCursor.getString(10));
                            orderCursor.close();

                            // The product rows are read back by idOrder. Their indexes start at 2
                            // here, while the cart indexes started at 1.
                            Cursor cursorOrdederProduct=getContentResolver().query(ProductosPedidoTable.CONTENT_URI,null,"idpedido=? ",new String[]{idOrder},null);
                            ArrayProductOrderList = new ArrayList<>();
                            if(cursorOrdederProduct.getCount() > 0){
                                while(cursorOrdederProduct.moveToNext()){
                                    ProductosPedido forProductOrder= new ProductosPedido();
                                    forProductOrder.setId_producto(cursorOrdederProduct.getString(2));
                                    forProductOrder.setNombre_producto(cursorOrdederProduct.getString(3));
                                    forProductOrder.setCantidad_producto(cursorOrdederProduct.getString(4));
                                    forProductOrder.setDescuento_producto(cursorOrdederProduct.getString(5));
                                    forProductOrder.setIva_producto(cursorOrdederProduct.getString(6));
                                    forProductOrder.setPrecio_total(cursorOrdederProduct.getString(7));
                                    // Each product gets the order's date instead of its own stored
                                    // fechaproducto, and an empty product type.
                                    forProductOrder.setFecha_producto(pedidoCliente.getFecha_pedido());
                                    forProductOrder.setTipo_producto("");
                                    ArrayProductOrderList.add(forProductOrder);
                                }
                            }
                            cursorOrdederProduct.close();
                            pedidoCliente.setProductosPedido(ArrayProductOrderList);
                            try{
                                // The Retrofit call runs synchronously with execute, which is
                                // allowed here because onHandleIntent runs off the main thread.
                                PedidoClienteResponse responseApi = ServiceAdapter.getInstance().getmApi().generarPedidoCliente(pedidoCliente).execute().body();
                                Log.d("POST","idpedido " + pedidoCliente.getId_pedido());
                                // The status string must equal "SUCCESS" exactly. The server's
                                // returned id, trimmed, selects the row to mark as synced and is
                                // sent back to the caller.
                                if(responseApi.getStatus().equals("SUCCESS")){
                                    ContentValues orderSyncedValues=new ContentValues();
                                    orderSyncedValues.put("sincronizada","1");
                                    getContentResolver().update(PedidosTable.CONTENT_URI,orderSyncedValues,"idpedido=? ",new String[]{responseApi.getId_pedido().trim()});
                                    bundle.putString("idOrder",responseApi.getId_pedido().trim());
                                    bundle.putString("msg", getString(R.string.msg_succes_order_sycn));
                                    receiver.send(STATUS_FINISHED_SYNC, bundle);
                                }
                                else {
                                    // On a non-success status the server's own message is shown
                                    // between the app's server and contact strings, and the order
                                    // stays unsynced.
                                    bundle.putString("msg",getString(R.string.msg_server) + "\n \n" + responseApi.getMsg() + "\n" + getString(R.string.please_contact_us));
                                    bundle.putString("idOrder",idOrder);
                                    receiver.send(STATUS_FINISH_NOTSYNC, bundle);
                                }
                            }catch (Exception e){
                                // Any exception from the request or from reading the response ends
                                // here. The order is already saved locally, so the caller still
                                // gets the order_success message with STATUS_FINISH_NOTSYNC.
                                bundle.putString("msg",getString(R.string.order_success));
                                bundle.putString("idOrder",idOrder);
                                receiver.send(STATUS_FINISH_NOTSYNC, bundle);
                            }
                        }else{
                            // The server URL could not be reached, so the order is kept locally
                            // with sincronizada "0".
                            bundle.putString("msg",getString(R.string.order_success));
                            bundle.putString("idOrder",idOrder);
                            receiver.send(STATUS_FINISH_NOTSYNC, bundle);
                        }

                    }else{
                        // There is no connection, so the saved order is reported without syncing.
                        bundle.putString("msg",getString(R.string.order_success));
                        bundle.putString("idOrder",idOrder);
                        receiver.send(STATUS_FINISH_NOTSYNC, bundle);
                    }
                }else{
                    // Older unsynced orders exist, so this one is reported as saved but not sent.
                    bundle.putString("msg",getString(R.string.order_success));
                    bundle.putString("idOrder",idOrder);
                    receiver.send(STATUS_FINISH_NOTSYNC, bundle);
                }
            }else{
                // The bundle is still empty here because nothing was added before the PIN check.
                receiver.send(STATUS_PIN, bundle);

            }
        }
    }

}
