package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;

/**
 * Queues the cards of one product whose number lies in the inclusive BETWEEN range and whose
 * estado is "2". They are copied into the temporary codes table, skipping numbers already queued,
 * and a summary is reported to the receiver.
 */
public class RangeCardsCodesScanService extends IntentService {
    private String message = "";

    /**
     * Result codes for this service's receiver; they differ from the printer service's codes.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NOTHING = 4;
    public RangeCardsCodesScanService() {
        super("RangeCardsCodesScanService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            Bundle bundle = new Bundle();
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);

            //obtenemos la información
            String numberInitial= intent.getStringExtra("numberinitial");
            String numberFinal= intent.getStringExtra("numberfinal");
            String idProduct= intent.getStringExtra("idproduct");
            String nameProduct= intent.getStringExtra("nameproduct");
            String typeProduct = intent.getStringExtra("typeproduct");

            int added = 0;
            int errors = 0;

            String messageErrorDubplicates = "";

            try{
                Cursor tarjetasDisponibles = getContentResolver().query(DatabaseContract.CodigosTarjetasTable.CONTENT_URI,
                        null,
                        "idproducto =?"+
                                " AND "+"estado"+"=?"+
                                " AND ( "+ "numero_tarjeta"+" BETWEEN ? "+" AND ? )",
                        new String[]{idProduct,"2",numberInitial,numberFinal},
                        "numero_tarjeta"+" ASC");
                // No matching cards means nothing is inserted, and an empty bundle is sent with
                // STATUS_NOTHING.
                if(tarjetasDisponibles.getCount()>0){
                    //Insertamos la info del registro

                    Cursor searchExisting = getContentResolver().query(DatabaseContract.CodigosTempTable.CONTENT_URI,
                            null,
                            "idproducto =?" +
                                    " AND ( "+ "codigo1"+ " BETWEEN ? "+" AND  ? )",
                            new String[]{idProduct,numberInitial,numberFinal},
                            "codigo1"+" ASC");
                    // Sized to the number of available cards; slots are filled from index 0 using
                    // added as the next free index.
                    ContentValues[] values = new ContentValues[tarjetasDisponibles.getCount()];
                    while (tarjetasDisponibles.moveToNext()){
                        boolean flag = true;
                        if(searchExisting.getCount() > 0){
                            // Each card is compared with every queued code by exact string
                            // equality; the first match marks it a duplicate.
                            while(searchExisting.moveToNext()){
                                String codeSearched= searchExisting.getString(searchExisting.getColumnIndex("codigo1"));
                                String codeScanCard = tarjetasDisponibles.getString(tarjetasDisponibles.getColumnIndex("numero_tarjeta"));
                                if(codeSearched.equals(codeScanCard)){
                                    flag = false;
                                    // Positions 2 and 3 depend on the table's column order,
                                    // because the query projection is null and returns all
                                    // columns.
                                    messageErrorDubplicates+=getString(R.string.code_scan_already_in_your_queue)+" - "+tarjetasDisponibles.getString(3)+"\n";
                                    errors++;
                                    break;
                                }
                            }
                            if(flag){
                                ContentValues currentvalues = new ContentValues();
                                currentvalues.put("idproducto",idProduct);
                                currentvalues.put("idcodigo",tarjetasDisponibles.getString(2));
                                currentvalues.put("nombreproducto",nameProduct);
                                currentvalues.put("codigo1",tarjetasDisponibles.getString(3));
                                currentvalues.put("codigo2","");
                                currentvalues.put("tipocodigo",typeProduct);
                                values[added] = currentvalues;
                                added++;
                            }
                            // Rewind before the first row so the next card is compared with every queued code
                            searchExisting.moveToPosition(-1);
                        }else{
                            ContentValues currentvalues = new ContentValues();
                            currentvalues.put("idproducto",idProduct);
                            currentvalues.put("idcodigo",tarjetasDisponibles.getString(2));
                            currentvalues.put("nombreproducto",nameProduct);
                            currentvalues.put("codigo1",tarjetasDisponibles.getString(3));
                            currentvalues.put("codigo2","");
                            currentvalues.put("tipocodigo",typeProduct);
                            values[added] = currentvalues;
                            added++;
                        }

                    }
                    tarjetasDisponibles.close();
                    searchExisting.close();
                    ContentResolver contentResolver  = this.getContentResolver();
                    contentResolver.bulkInsert(DatabaseContract.CodigosTempTable.CONTENT_URI, values);
                    // The summary lists one line per duplicate, then the added and error counts.
                    message += messageErrorDubplicates+"\n";
                    message += getString(R.string.added_title)+": "+added+"\n";
                    message +=getString(R.string.error_title)+": "+errors+"\n";
                    bundle.putString("RESULT", message);
                    receiver.send(STATUS_FINISHED, bundle);
                }else{
                    receiver.send(STATUS_NOTHING, bundle);
                }
            }catch (Exception e){
                receiver.send(STATUS_ERROR, bundle);
            }
        }
    }
}
