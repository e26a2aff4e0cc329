/*
 * Uploads each client photo row returned by DatabaseManager.getPhotosClient, one multipart request
 * per row, and reports progress through the caller's ResultReceiver. For each row it reads the
 * image file path and metadata columns. It then points ServiceAdapterSlim3 at a base URL derived
 * from the session's endpoint setting and calls registroFoto synchronously. A SUCCESS reply leads
 * to updateStatusFoto with the row's idcliente and idtipoimagen, "0", and the returned URL and
 * size. A failed upload sends STATUS_ERROR but the loop goes on, and STATUS_FINISHED is still sent
 * after the last row.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.SifamAPP;
import com.britenia.app.sifamcr.adapter.ServiceAdapterSlim3;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_response.Foto;
import com.britenia.app.sifamcr.model_response.FotoResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

public class SyncPhotoService extends IntentService {

    /**
     * Codes run from 10 to 60, apart from the 1 to 7 used by SyncExtraProductService.
     */
    public static final int STATUS_RUNNING = 10;
    public static final int STATUS_FINISHED = 20;
    public static final int STATUS_CONNECTION = 30;
    public static final int STATUS_CONNECTIONPING = 40;
    public static final int STATUS_NO_SYNC_ELEMENTS = 50;
    public static final int STATUS_ERROR = 60;

    private Bundle bundle;
    private Context mContext;
    private SessionManager mSessionManager;
    private DatabaseManager mDatabaseManager;
    private String mCompany;

    public SyncPhotoService() {
        super("SyncPhotoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            mContext = SifamAPP.getAppContext();
            mSessionManager = new SessionManager(mContext);
            mDatabaseManager = new DatabaseManager(mContext);
            // A ResultReceiver extra named "receiver" is required; all statuses go to it.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            bundle = new Bundle();
            receiver.send(STATUS_RUNNING, bundle);

            ConnectionDetector cd = new ConnectionDetector(mContext);

            if (cd.isConnectingToInternet()) {

                if(cd.isURLReachable()) {

                    // Rows to upload; an empty cursor ends the run with STATUS_NO_SYNC_ELEMENTS
                    // instead of STATUS_FINISHED.
                    Cursor cursor = mDatabaseManager.getPhotosClient();

                    if(cursor.getCount()>0) {

                        while (cursor.moveToNext()){

                            // The archivo column holds a file path; the file's own name becomes
                            // the part's filename under the form field "foto".
                            File file = new File(cursor.getString(cursor.getColumnIndex("archivo")));
                            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            MultipartBody.Part body = MultipartBody.Part.createFormData("foto", file.getName(), requestFile);

                            RequestBody idcliente = RequestBody.create(MediaType.parse("multipart/form-data"), cursor.getString(cursor.getColumnIndex("idcliente")));
                            RequestBody idtipoimagen = RequestBody.create(MediaType.parse("multipart/form-data"), cursor.getString(cursor.getColumnIndex("idtipoimagen")));
                            RequestBody nombreimagen = RequestBody.create(MediaType.parse("multipart/form-data"), cursor.getString(cursor.getColumnIndex("nombre")));
                            // The direccion part is always the fixed text "Sin Registro", not a
                            // column value.
                            RequestBody direccion = RequestBody.create(MediaType.parse("multipart/form-data"), "Sin Registro");
                            RequestBody extension = RequestBody.create(MediaType.parse("multipart/form-data"), cursor.getString(cursor.getColumnIndex("extension")));
                            RequestBody fechacreaction = RequestBody.create(MediaType.parse("multipart/form-data"), cursor.getString(cursor.getColumnIndex("fechacreacion")));
                            // Both date parts are filled from the same fechacreacion column.
                            RequestBody fechaimagen = RequestBody.create(MediaType.parse("multipart/form-data"), cursor.getString(cursor.getColumnIndex("fechacreacion")));
                            RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), mSessionManager.getKeyToken());

                            // Derive the company subdomain from the configured endpoint to target the photo API
                            mCompany = mSessionManager.getKeyEndPointSettings().replace("https://", "").replace("http://", "").replace(".salesapp.example/android-sales-api/","");
                            ServiceAdapterSlim3.getInstance().initServiceAdapter("https://" + mCompany + ".salesapp.example/sales-api/public/");

                            Call<FotoResponse> fotoResponseCall = ServiceAdapterSlim3.getInstance().getmApi().registroFoto(body, token, idcliente, idtipoimagen, nombreimagen, direccion,extension,fechacreaction,fechaimagen);
                            try {

                                FotoResponse fotoResponse = fotoResponseCall.execute().body();
                                // A null body throws here and falls into the catch, just like a
                                // network failure.
                                if (fotoResponse.getStatus().equals("SUCCESS")) {
                                    Foto foto = fotoResponse.getFoto();
                                    // The cursor still sits on the uploaded row, so the ids passed
                                    // here belong to that photo; the size is passed as text.
                                    mDatabaseManager.updateStatusFoto(cursor.getString(cursor.getColumnIndex("idcliente")),cursor.getString(cursor.getColumnIndex("idtipoimagen")),"0",foto.getURL(),String.valueOf(foto.getTama()));
                                }
                            } catch (Exception e) {
                                // The error text goes under the key "msg", not EXTRA_TEXT.
                                // stopSelf() does not leave the loop, so the next photo is still
                                // tried.
                                bundle.putString("msg", getString(R.string.msg_server) +e.getMessage());
                                receiver.send(STATUS_ERROR, bundle);
                                stopSelf();
                            }

                        }

                        cursor.close();
                        // Sent even when some uploads failed, so a receiver may see STATUS_ERROR
                        // followed by STATUS_FINISHED.
                        receiver.send(STATUS_FINISHED, bundle);
                    }else {
                        cursor.close();
                        receiver.send(STATUS_NO_SYNC_ELEMENTS, bundle);
                        stopSelf();
                    }

                    }else{
                        receiver.send(STATUS_CONNECTIONPING, bundle);
                        stopSelf();
                    }

            } else {
                receiver.send(STATUS_CONNECTION, bundle);
                stopSelf();
            }
        }
    }
}
