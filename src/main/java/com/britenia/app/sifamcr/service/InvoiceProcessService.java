/*
 * Turns the current cart of one type into a stored invoice, working only through local
 * content-provider tables on the IntentService worker thread. onHandleIntent checks the PIN and
 * reads the route row for its consecutive numbers. It can build the Hacienda key, copies each cart
 * line into the invoice products table while deducting worker stock, attaches the temporary
 * barcodes, sums the total and writes the invoice header. Paid-at-once methods also get a receipt;
 * then an activity record is saved, the route consecutives are advanced, and the cart and
 * temporary codes are cleared. Client and payment method come from the SessionInfo singleton, and
 * outcome codes go to the intent's ResultReceiver.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.FormaPago;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SessionManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class InvoiceProcessService extends IntentService {
    /**
     * Status de la Sincronizacion.
     */
    public static final int STATUS_RUNNING = 0x01;
    /**
     * onHandleIntent sends RUNNING first, then FINISH_NOTSYNC on success, ERROR for an empty cart
     * or PIN on a mismatch; it never sends FINISHED_SYNC.
     */
    public static final int STATUS_FINISHED_SYNC = 0x02;
    public static final int STATUS_FINISH_NOTSYNC = 0x03;
    public static final int STATUS_ERROR = 0x04;
    public static final int STATUS_PIN = 0x05;

    private Bundle bundle;

    private SessionManager mSessionManager;
    private DatabaseManager mDatabaseManager;

    /**
     * Per-invoice working state filled during onHandleIntent and read by its later steps;
     * idFactura is the value that links the product, barcode, invoice and receipt rows.
     */
    private String idRoute, idSede, nameRoute, idFactura;
    private Integer nextNumber, nextNumberHacienda;
    /**
     * claveHacienda and consecutivoHacienda are assigned only when both session Hacienda flags are
     * "1"; otherwise this call writes them to the invoice row without setting them.
     */
    private String lastInvoice, nextHacienda, statusHacienda, idSucursalHacienda, idPdvHacienda, lastPedido, claveHacienda, consecutivoHacienda;
    private String etpin, cartType, longitude, latitude, DateandTimeExpire, accuracy, observation, recarga, credix, fechaproducto;
    private Cliente infoClient;
    private FormaPago paymentMethod;


    // Money formatting
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Formats stock quantities with exactly two decimals and a '.' separator whatever the device
     * locale, e.g. 7.5 becomes "7.50".
     */
    private DecimalFormat decim = new DecimalFormat("0.00", symbols);


    public InvoiceProcessService() {
        super("InvoiceProcessService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            /**
             * Carga de manera global el sessionManager
             */
            mSessionManager = new SessionManager(getApplicationContext());
            // Client and payment method are read from the SessionInfo singleton rather than the
            // intent, so they must be set before this service is started.
            infoClient = SessionInfo.getInstance().getCliente();
            paymentMethod = SessionInfo.getInstance().getFormaPago();


            mDatabaseManager = new DatabaseManager(getApplicationContext());
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");


            bundle = new Bundle();
            /** Arranca el servicio y envia el estado */
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);


            /**
             * Obtiene la informacion que esta en el Intent.
             */
            etpin = intent.getStringExtra("pin");
            cartType = intent.getStringExtra("cartType");
            observation = intent.getStringExtra("observations");
            /** VAR para Manejo de RECARGA EN LA FACTURA */
            recarga = "0";
            // The invoice-level recharge flag is "1" only when the caller passed recargar=true;
            // each product line later combines it with its own flag.
            if (intent.getBooleanExtra("recargar", false)) {
                recarga = "1";
            }


            // Missing location extras fall back to zero-valued strings, so the later
            // Double.parseDouble for the activity record still gets a number.
            if (intent.getStringExtra("longitud") == null) {
                longitude = "0.000000000";
            } else {
                longitude = intent.getStringExtra("longitud");
            }

            if (intent.getStringExtra("latitud") == null) {
                latitude = "0.000000000";
            } else {
                latitude = intent.getStringExtra("latitud");
            }

            if (intent.getStringExtra("exactitud") == null) {
                accuracy = "0";
            } else {
                accuracy = intent.getStringExtra("exactitud");
            }


            // The "pin" extra must be present and match the session PIN exactly; a mismatch skips
            // all database work and sends STATUS_PIN.
            if (etpin.equals(mSessionManager.getKeyPin())) {
                /** Obtiene el nombre y el id de la ruta */
                Cursor nameRouteCursor = getContentResolver().query(DatabaseContract.RutaTrabajadorTable.CONTENT_URI, null, null, null, null);
                // If the route table holds several rows, each one overwrites these fields, so the
                // values from the last row are used.
                while (nameRouteCursor.moveToNext()) {
                    idRoute = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("idruta"));
                    idSede = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("idsede"));
                    nameRoute = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("nombreruta"));
                    lastInvoice = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("consecutivofactura"));
                    lastPedido = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("consecutivopedido"));
                    nextHacienda = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("consecutivohacienda"));
                    statusHacienda = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("estadohacienda"));
                    idSucursalHacienda = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("idsucursalhacienda"));
                    idPdvHacienda = nameRouteCursor.getString(nameRouteCursor.getColumnIndex("idhaciendahacienda"));
                }
                nameRouteCursor.close();

                /** Obtiene la fecha para guardar en la Base de Datos */
                SimpleDateFormat mainDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // One timestamp is taken and reused for the invoice, its payment dates, the
                // receipt and the activity record, so they all match.
                String currentDateandTime = mainDateFormat.format(new Date());


                /** Arma el IDFACTURA */
                nextNumber = Integer.parseInt(lastInvoice) + 1;
                idFactura = nameRoute + "-" + nextNumber;
                nextNumberHacienda = Integer.parseInt(nextHacienda) + 1;


                /* Arma Consecutivo Hacienda */
                if (mSessionManager.getKeyStatusHaciendaSede().equals("1") && mSessionManager.getKeyStatusHaciendaRuta().equals("1")) {
                    // With these bounds getSecurityNumber always returns an eight-digit number.
                    String randomSecurityNumber = String.valueOf(getSecurityNumber(20000000, 99999999));
                    //clave hacienda
                    claveHacienda = (mSessionManager.getKeyIndicativo() + getTagDayHacienda() + leftPadWithZeroes(mSessionManager.getKeyCedClave(), 12) +
                            leftPadWithZeroes(idSucursalHacienda, 3) + leftPadWithZeroes(idPdvHacienda, 5) + "01;" +
                            leftPadWithZeroes(String.valueOf(nextNumberHacienda), 10) + "3" + randomSecurityNumber).replace(";", "");
                    //consecutivo hacienda
                    consecutivoHacienda = leftPadWithZeroes(String.valueOf(nextNumberHacienda), 10);
                }


                /** Obtiene todos los productos que estan en el Carrito y con ellos crea la factura */
                Cursor productosFacturaCursor = getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI, null, "tipocarrito=? ", new String[]{cartType}, null);


                // Only lines of the requested cart type become the invoice; an empty cart closes
                // the cursor and sends STATUS_ERROR without writing anything.
                if (productosFacturaCursor.getCount() > 0) {
                    while (productosFacturaCursor.moveToNext()) {
                        ContentValues productos = new ContentValues();
                        productos.put("idfactura", idFactura);
                        productos.put("idproducto", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("idproducto")));
                        productos.put("nombreproducto", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("nombreproducto")));
                        productos.put("cantidadproducto", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("cantidadproducto")));
                        productos.put("descuentoproducto", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("descuentoproducto")));
                        productos.put("ivaproducto", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("ivaproducto")));
                        // Each line total is rounded to a whole number before insert, e.g. 1249.5
                        // is stored as 1250, so the invoice total summed later is a sum of rounded
                        // values.
                        productos.put("preciototal", Math.round(productosFacturaCursor.getDouble(productosFacturaCursor.getColumnIndex("preciototal"))));
                        productos.put("fechaproducto", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("fechaproducto")));
                        productos.put("precioproducto", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("precioproducto")));
                        productos.put("codTercero", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("codtercero")));
                        productos.put("calcantidad", productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("calccantidad")));

                        /* Seteo de Recarga */
                        String productoRecarga = productosFacturaCursor.getString(productosFacturaCursor.getColumnIndex("recarga"));
                        // A line is stored as a recharge only when both the product row and the
                        // invoice flag are "1".
                        if ((productoRecarga.equals("1")) && (recarga.equals("1"))) {
                            productos.put("recarga", "1");
                        } else {
                            productos.put("recarga", "0");
                        }

                        // Read by column position and overwritten on each line, so the receipt's
                        // diatrabajo takes the value from the last cart line.
                        fechaproducto = productosFacturaCursor.getString(7);
                        /** Inserta los productos de la Factura */
                        getContentResolver().insert(DatabaseContract.ProductosFacturaTable.CONTENT_URI, productos);

                        /** Resta del Saldo del producto del trabajador */
                        Cursor cantidadcursor = getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, "idproducto=? ", new String[]{productosFacturaCursor.getString(1)}, null);
                        if (cantidadcursor.moveToNext()) {
                            double suma = cantidadcursor.getDouble(2) - productosFacturaCursor.getDouble(3);
                            ContentValues n = new ContentValues();
                            n.put("cantidad", String.valueOf(decim.format(suma)));
                            getContentResolver().update(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, n, "idproducto=?", new String[]{productosFacturaCursor.getString(1)});
                        }
                        cantidadcursor.close();
                    }
                    productosFacturaCursor.close();

                    /** Obtiene los codeBars y los agrega a la Factura */
                    Cursor codeBarFacturaCursor = getContentResolver().query(DatabaseContract.CodigosTempTable.CONTENT_URI, null, null, null, null);

                    if (codeBarFacturaCursor.getCount() > 0) {
                        // The array is sized to the cursor count and filled in cursor order, so
                        // one bulkInsert writes every temporary code under this idFactura.
                        ContentValues barCode[] = new ContentValues[codeBarFacturaCursor.getCount()];
                        int c = 0;

                        while (codeBarFacturaCursor.moveToNext()) {
                            ContentValues codigos = new ContentValues();
                            codigos.put("idfactura", idFactura);
                            codigos.put("idproducto", codeBarFacturaCursor.getString(1));
                            codigos.put("idcodigo", codeBarFacturaCursor.getString(2));
                            codigos.put("nombreproducto", codeBarFacturaCursor.getString(3));
                            codigos.put("codigo1", codeBarFacturaCursor.getString(4));
                            codigos.put("codigo2", codeBarFacturaCursor.getString(5));
                            codigos.put("tipocodigo", codeBarFacturaCursor.getString(6));

                            barCode[c] = codigos;
                            c++;
                        }
                        getContentResolver().bulkInsert(DatabaseContract.CodigosFacturaTable.CONTENT_URI, barCode);
                    }
                    codeBarFacturaCursor.close();

                    /** Obtiene el total de la factura */
                    String[] projection = {"sum(preciototal)"};
                    Cursor totalCursor = getContentResolver().query(DatabaseContract.ProductosFacturaTable.CONTENT_URI, projection, "idfactura = ?", new String[]{idFactura}, null);
                    totalCursor.moveToFirst();
                    int totalFactura = totalCursor.getInt(0);
                    totalFactura = Math.round(totalFactura);
                    totalCursor.close();


                    /** Valores para guardar la factura */
                    ContentValues registerFactura = new ContentValues();
                    registerFactura.put("idfactura", idFactura);
                    registerFactura.put("clavenumerica", claveHacienda);
                    registerFactura.put("consecutivohacienda", consecutivoHacienda);
                    registerFactura.put("idcliente", infoClient.getIdCliente());
                    registerFactura.put("idtrabajador", mSessionManager.getKeyIdtrabajador());
                    registerFactura.put("fechafactura", currentDateandTime);
                    registerFactura.put("montofactura", totalFactura);


                    // "Contado" and "Credix" are settled at once: nothing pending, cancel and
                    // modification dates set to now, status "Pagada" and a placeholder expiry
                    // date.
                    if (paymentMethod.getNombre().equals("Contado") || paymentMethod.getNombre().equals("Credix")) {
                        registerFactura.put("montopendiente", "0");
                        registerFactura.put("fechacancelada", currentDateandTime);
                        registerFactura.put("fechamodificacion", currentDateandTime);
                        registerFactura.put("estado", "Pagada");
                        registerFactura.put("formapago", paymentMethod.getNombre());
                        registerFactura.put("fechavencimiento", "0000-00-00 00:00:00");

                    } else {

                        /** Calcular SI LOS DIAS SE BASAN SEGUN EL CLIENTE __ DIAS DE CREDITO */
                        DateandTimeExpire = null;
                        // Credit days of "0" mean the term comes from the first configuration row
                        // whose nombre contains "Plazo", using its fourth column as the day count;
                        // with no such row the expiry stays null. Otherwise the client's own days
                        // are added, e.g. "30" sets the expiry 30 days after now.
                        if (infoClient.getDiasCredito().equals("0")) {
                            Cursor creditTermConfigCursor = getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Plazo%"}, null);
                            if (creditTermConfigCursor.getCount() > 0) {
                                creditTermConfigCursor.moveToNext();
                                Calendar calendar = new GregorianCalendar();

                                int creditDays = creditTermConfigCursor.getInt(3);
                                calendar.add(Calendar.DAY_OF_MONTH, creditDays);

                                DateandTimeExpire = mainDateFormat.format(calendar.getTime());
                            }
                            creditTermConfigCursor.close();
                        } else {
                            Calendar calendar = new GregorianCalendar();
                            int num = Integer.parseInt(infoClient.getDiasCredito());
                            calendar.add(Calendar.DAY_OF_MONTH, num);

                            DateandTimeExpire = mainDateFormat.format(calendar.getTime());
                        }

                        // On credit the full total stays pending and the cancel date gets the
                        // placeholder until payment.
                        registerFactura.put("montopendiente", totalFactura);
                        registerFactura.put("fechacancelada", "0000-00-00 00:00:00");
                        registerFactura.put("fechamodificacion", currentDateandTime);
                        registerFactura.put("estado", "No Pagada");
                        registerFactura.put("formapago", paymentMethod.getNombre());
                        registerFactura.put("fechavencimiento", DateandTimeExpire);
                    }


                    registerFactura.put("observaciones", observation);
                    registerFactura.put("longitud", longitude);
                    registerFactura.put("latitud", latitude);
                    registerFactura.put("exactitud", accuracy);
                    // New invoices start unsynchronized with control number 0; consecutivo stores
                    // the plain incremented number without the route-name prefix.
                    registerFactura.put("numerocontrol", "0");
                    registerFactura.put("sincronizada", "0");
                    registerFactura.put("consecutivo", String.valueOf(nextNumber));

                    /** Inserta la nueva Factura */
                    getContentResolver().insert(DatabaseContract.FacturasTable.CONTENT_URI, registerFactura);

                    /** Si es de CONTADO --> Crea un recibo  |||| Credix --> Crea un recibo */
                    if (paymentMethod.getNombre().equals("Contado") || paymentMethod.getNombre().equals("Credix")) {
                        /** Guarda todo en el recibo */
                        ContentValues registerRecibo = new ContentValues();
                        // The receipt reuses idFactura as its id and the invoice total as its
                        // amount; unlike the invoice, it is stored with sincronizada "1".
                        registerRecibo.put("idrecibo", idFactura);
                        registerRecibo.put("formapago", paymentMethod.getNombre());
                        registerRecibo.put("montorecibo", totalFactura);
                        registerRecibo.put("observacion", observation);
                        registerRecibo.put("fecharecibo", currentDateandTime);
                        registerRecibo.put("diatrabajo", fechaproducto);
                        registerRecibo.put("longitud", longitude);
                        registerRecibo.put("latitud", latitude);
                        registerRecibo.put("exactitud", accuracy);
                        registerRecibo.put("sincronizada", "1");

                        getContentResolver().insert(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, registerRecibo);
                    }

                    /** Guarda actividad no sincronizada de la factura */
                    mDatabaseManager.saveActivitiesNoSycn("1", infoClient.getIdCliente(), Double.parseDouble(longitude), Double.parseDouble(latitude), currentDateandTime, infoClient.getNombreCliente() + " | Factura: " + idFactura + " | Monto: " + totalFactura + " | " + paymentMethod.getNombre());


                    /** Actualiza la nueva consecutivo en la Ruta */
                    ContentValues registerRuta = new ContentValues();
                    // The invoice consecutive always advances, while the Hacienda consecutive
                    // advances only when the route row's estadohacienda is "1". This happens only
                    // after the invoice rows are written, so an exception earlier leaves the route
                    // numbers unchanged.
                    registerRuta.put("consecutivofactura", nextNumber);

                    if (statusHacienda.equals("1")) {
                        registerRuta.put("consecutivohacienda", nextNumberHacienda);
                    }

                    // Matches on the idruta read from the route row. The temporary codes and the
                    // cart are then deleted only after every insert has gone through, so the cart
                    // survives if an earlier step throws.
                    getContentResolver().update(DatabaseContract.RutaTrabajadorTable.CONTENT_URI, registerRuta, "idruta=? ", new String[]{idRoute});


                    /** Elimina Codigos */
                    getContentResolver().delete(DatabaseContract.CodigosTempTable.CONTENT_URI, null, null);

                    /** Elimina carrito */
                    getContentResolver().delete(DatabaseContract.ProductoCarritoTable.CONTENT_URI, "tipocarrito=? ", new String[]{cartType});


                    // The success bundle carries idFactura so the receiver can find the new
                    // invoice.
                    bundle.putString("msg", getString(R.string.invoice_success));
                    bundle.putString("idfactura", idFactura);
                    receiver.send(STATUS_FINISH_NOTSYNC, bundle);

                } else {
                    productosFacturaCursor.close();
                    bundle.putString("msg", getString(R.string.error_ocurred));
                    receiver.send(STATUS_ERROR, bundle);
                }

            } else {
                receiver.send(STATUS_PIN, bundle);
            }
        }
    }

    /**
     * Returns the current day as a six-character ddMMyy tag. The format-then-parse round trip only
     * drops sub-second precision; if parsing failed the tag would stay empty and the Hacienda key
     * would be six characters shorter.
     */
    private String getTagDayHacienda() {
        String tag = "";
        try {
            SimpleDateFormat mainDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String currentDateandTime = mainDateFormat.format(new Date());
            Date date = mainDateFormat.parse(currentDateandTime);

            SimpleDateFormat mainDateFormat2 = new SimpleDateFormat("ddMMyy", Locale.US);
            tag = mainDateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tag;
    }


    /**
     * Prepends '0' until the text reaches length and never truncates, e.g. ("42", 5) gives "00042"
     * and ("123456", 3) stays "123456"; a null text throws.
     */
    public String leftPadWithZeroes(String text, int length) {
        String string = text;
        while (string.length() < length) {
            string = '0' + string;
        }
        return string;
    }

    /**
     * Returns a uniformly chosen integer from n to m inclusive, because floor(random × (m − n +
     * 1)) lies in 0..m − n before n is added; for 20000000 and 99999999 the result always has
     * eight digits.
     */
    public int getSecurityNumber(int n, int m) {
        int random = (int) Math.floor(Math.random() * (m - n + 1)) + n;
        return random;
    }


}
