/*
 * On any broadcast it receives, starts two background syncs, SyncInformationService and
 * SyncPhotoService. Each is started with an ACTION_SYNC intent carrying the same
 * ConnectionResultReceiver under the "receiver" extra. That receiver forwards result codes back to
 * onReceiveResult on this object, which only logs a status message per code. Because both services
 * share one receiver, the switch can tell them apart only by the status constants each service
 * defines.
 */
package com.britenia.app.sifamcr.broadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.britenia.app.sifamcr.service.SyncInformationService;
import com.britenia.app.sifamcr.service.SyncPhotoService;

public class SyncInformationReceiver extends BroadcastReceiver implements ConnectionResultReceiver.Receiver {

    private final String TAG = "SyncInformationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // new Handler() binds to the looper of the thread running onReceive, so result
            // callbacks are posted to that thread.
            ConnectionResultReceiver receiver =
                    new ConnectionResultReceiver(new Handler());

            // The callback target is set before either service is started, so it is in place when
            // the services report back.
            receiver.setReceiver(SyncInformationReceiver.this);

            //Sincronizacion de informacion
            Intent i = new Intent(Intent.ACTION_SYNC, null, context, SyncInformationService.class);
            i.putExtra("receiver", receiver);
            // The two services are started back to back without waiting on each other, so their
            // status reports can interleave in onReceiveResult.
            context.startService(i);


            //Sincronizacion de fotos
            Intent photoSyncIntent = new Intent(Intent.ACTION_SYNC, null, context, SyncPhotoService.class);
            photoSyncIntent.putExtra("receiver", receiver);
            context.startService(photoSyncIntent);

        }catch (Exception e){
            // Catching here keeps a failed service start from escaping onReceive. If starting the
            // information sync throws, the photo sync is never started.
            Log.e(TAG, "Error init SyncInformationReceiver " + e.getMessage());
        }
    }

    /**
     * This only logs; no state changes, retries or notifications follow from any code. Codes that
     * match none of the cases are dropped silently.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Codes 1-5 come from the information sync, codes 10-50 from the photo sync
        switch (resultCode) {
            case SyncInformationService.STATUS_RUNNING:
                Log.d(TAG, "Inicia proceso de sincronizacion");
                break;
            case SyncInformationService.STATUS_FINISHED:
                Log.d(TAG, "Sincronizacion Terminada");
                break;
            case SyncInformationService.STATUS_CONNECTION:
                Log.d(TAG, "El dispositivo no tiene internet");
                break;
            case SyncInformationService.STATUS_CONNECTIONPING:
                Log.d(TAG, "Ping al servidor es bajo");
                break;
            case SyncInformationService.STATUS_NO_SYNC_ELEMENTS:
                Log.d(TAG, "Sin elementos por sincronizar");
                break;

            case SyncPhotoService.STATUS_RUNNING:
                Log.d(TAG, "Inicia proceso de sincronizacion foto");
                break;
            case SyncPhotoService.STATUS_FINISHED:
                Log.d(TAG, "Sincronizacion Terminada foto");
                break;
            case SyncPhotoService.STATUS_CONNECTIONPING:
                Log.d(TAG, "Ping al servidor es bajo foto");
                break;
            case SyncPhotoService.STATUS_CONNECTION:
                Log.d(TAG, "El dispositivo no tiene internet foto");
                break;
            case SyncPhotoService.STATUS_NO_SYNC_ELEMENTS:
                Log.d(TAG, "Sin elementos por sincronizar foto");
                break;
        }
    }
}
