/*
 * Records a payment receipt for an invoice in the local database on a background worker thread,
 * and reports progress through a ResultReceiver passed in the intent. Each intent inserts one
 * unsynced receipt row. Only if that insert yields a positive row id does it lower the invoice's
 * pending amount or mark the invoice paid, mark the client's visit complete and log an activity.
 * The receiver gets STATUS_RUNNING first and STATUS_FINISHED last, with a message and the row id;
 * STATUS_FINISHED_SYNC and STATUS_ERROR are never sent here.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.SifamAPP;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceiptProcessService extends IntentService {

    /**
     * Result codes handed to the caller's ResultReceiver, which tells the outcomes apart by these
     * numbers.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FINISHED_SYNC = 2;
    public static final int STATUS_ERROR = 5;

    /**
     * Rebuilt for every intent; it supplies the work day for the receipt and updates the client
     * visit and the activity log.
     */
    private DatabaseManager mDatabaseManager;

    public ReceiptProcessService() {
        super("ReceiptProcessService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            Log.d("SERVICE : ", "ReceiptProcessService");

            mDatabaseManager = new DatabaseManager(SifamAPP.getAppContext());

            final Bundle bundle = new Bundle();

            // The caller must put a ResultReceiver under the key "receiver"; every status update
            // for this intent goes through it.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");

            // Status Running
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);

            // Get information

            String ID_factura = intent.getStringExtra("ID_factura");
            String ID_cliente = intent.getStringExtra("ID_cliente");
            String monto_recibido = intent.getStringExtra("monto_recibido");
            String monto_pendiente = intent.getStringExtra("monto_pendiente");
            String forma_pago = intent.getStringExtra("forma_pago");
            String observaciones_recibo = intent.getStringExtra("observaciones_recibo");
            String longitud_recibo = intent.getStringExtra("longitud_recibo");
            String latitud_recibo = intent.getStringExtra("latitud_recibo");
            String exactitud_recibo = intent.getStringExtra("exactitud_recibo");

            // Obtiene la fecha y hora del evento
            SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This single timestamp is reused for the receipt date, the invoice modification date
            // and the activity, so all three records match to the second.
            Date date = new Date();
            String fecha_actual_evento = currentDate.format(date);

            // Create Recibo
            ContentValues recibo = new ContentValues();
            // The receipt row takes the invoice id as its idrecibo; amounts and coordinates are
            // stored as the strings received.
            recibo.put("idrecibo", ID_factura);
            recibo.put("formapago", forma_pago);
            recibo.put("montorecibo", monto_recibido);
            recibo.put("observacion", observaciones_recibo);
            recibo.put("fecharecibo", fecha_actual_evento);
            recibo.put("diatrabajo", mDatabaseManager.getWorkerDay());
            recibo.put("longitud", longitud_recibo);
            recibo.put("latitud", latitud_recibo);
            recibo.put("exactitud", exactitud_recibo);
            // Flagged as not yet synchronized, which matches the not-synced success message sent
            // below.
            recibo.put("sincronizada", "0");

            // Save to local db
           long lastPostAdded = ContentUris.parseId(getContentResolver().insert(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, recibo));
           // The URI returned by the insert is turned into a row id; only a positive id goes on to
           // the invoice, visit and activity updates.
           if (lastPostAdded > 0) {

            // Comprobamos si el monto_pendiente y el monto_recibido son iguales
            int montoInt, montoInt2;

            // Both amounts must be whole-number strings; a value such as "12.50" makes parseInt
            // throw after the receipt row already exists.
            montoInt = Integer.parseInt(monto_pendiente);
            montoInt2 = Integer.parseInt(monto_recibido);

                int val = montoInt - montoInt2;

                // Example: pending "500" and received "500" give 0, so the invoice becomes
                // "Pagada" with nothing pending. Received "200" gives 300, which is stored as the
                // new pending amount while the status stays unchanged. Any nonzero difference,
                // including a negative one, takes the second branch.
                if (val == 0) {

                    // Actualizamos dicha factura de forma local cambiando de estado a "Pagada"
                    ContentValues factura = new ContentValues();

                    factura.put("idfactura", ID_factura);
                    factura.put("fechamodificacion", fecha_actual_evento);
                    factura.put("montopendiente", "0");
                    factura.put("estado", "Pagada");

                    getContentResolver().update(DatabaseContract.FacturasTable.CONTENT_URI, factura, "idfactura=? ", new String[]{String.valueOf(ID_factura)});

                } else {

                    // Actualizamos dicha factura cambiando monto_pendiente
                    ContentValues factura = new ContentValues();

                    factura.put("idfactura", ID_factura);
                    factura.put("fechamodificacion", fecha_actual_evento);
                    factura.put("montopendiente", Integer.parseInt(monto_pendiente) - Integer.parseInt(monto_recibido));

                    getContentResolver().update(DatabaseContract.FacturasTable.CONTENT_URI, factura, "idfactura=? ", new String[]{String.valueOf(ID_factura)});

                }

               // Cambiamos el estado del cliente con visita completa
               mDatabaseManager.upateVisitStatusClient(ID_cliente, "1");

               // Create activity
               mDatabaseManager.saveActivitiesNoSycn("1", ID_cliente, Double.parseDouble(longitud_recibo), Double.parseDouble(latitud_recibo), fecha_actual_evento, "Recibo realizado | Factura: "+ ID_factura + " | Monto recibido: " + monto_recibido  );

               // Changes status to Finished

                bundle.putString("msg", getString(R.string.receipt_success_not_sycn));
                bundle.putString("idReceipt", String.valueOf(lastPostAdded));
                receiver.send(STATUS_FINISHED, bundle);

           } else {

               // A non-positive id still reports STATUS_FINISHED, so the caller can only tell this
               // failure apart by the message text.
               bundle.putString("msg", getString(R.string.receipt_error_creating));
               bundle.putString("idReceipt", String.valueOf(lastPostAdded));
               receiver.send(STATUS_FINISHED, bundle);
           }

        }
    }
}
