/*
 * Closes the worker's day against the backend on the IntentService worker thread and reports
 * progress through the ResultReceiver passed in the intent. onHandleIntent checks network
 * presence, then server reachability. If checkCredixInvoice reports true, it runs closeLogicCredix
 * and then closeRegularDay; otherwise it runs only closeRegularDay. Both helpers make blocking
 * Retrofit calls and turn any failure into false. The shared bundle carries the result message and
 * the caller's print flag back to the receiver, and the session's start-day key is reset only
 * after a successful regular close.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.SifamAPP;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.adapter.ServiceAdapterSlim3;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_post.CerrarDiaTrabajador;
import com.britenia.app.sifamcr.model_response.BaseResponse;
import com.britenia.app.sifamcr.model_response.CredixCodeResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CloseDayService extends IntentService {
    /**
     * Status de la Sincronizacion.
     */
    public static final int STATUS_RUNNING = 0x10;
    /**
     * Result codes sent to the receiver: RUNNING first, then one of FINISHED, ERROR,
     * CONNECTIONPING (network present but URL unreachable) or CONNECTION (no network).
     */
    public static final int STATUS_FINISHED = 0x11;
    public static final int STATUS_CONNECTION = 0x12;
    public static final int STATUS_CONNECTIONPING = 0x13;
    public static final int STATUS_ERROR_API = 0x14;
    public static final int STATUS_ERROR = 0x15;


    /** Obtiene el TAG */
    private static final String TAG = CloseDayService.class.getSimpleName();

    /**
     * Created anew for each handled intent; both helpers read the session token from
     * mSessionManager, so they only work after onHandleIntent has assigned it.
     */
    private SessionManager mSessionManager;
    private DatabaseManager mDatabaseManager;
    /**
     * Reused for every status sent during one intent, so RUNNING and the connection statuses go
     * out with an empty bundle, while close results add msg and print.
     */
    private Bundle bundle;


    public CloseDayService() {
        super("CloseDayService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            /** Carga de manera global el sessionManager */
            mSessionManager = new SessionManager(SifamAPP.getAppContext());
            mDatabaseManager = new DatabaseManager(SifamAPP.getAppContext());
            bundle = new Bundle();
            // The caller must supply a receiver under the "receiver" extra, because every status,
            // including the first, is sent through it.
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            // Not acted on here; it is echoed back in the bundle with each close result so the
            // receiving side can use it.
            final Boolean imprimir = intent.getBooleanExtra("print", false);

            // Coordinates are passed unchanged to closeRegularDay; a missing extra stays null.
            String longitud = intent.getStringExtra("longitude");
            String latitud = intent.getStringExtra("latitude");

            /** Arranca el servicio y envia el estado */
            receiver.send(STATUS_RUNNING, bundle);

            ConnectionDetector cd = new ConnectionDetector(SifamAPP.getAppContext());

            // Each connectivity failure has its own status so the receiver can tell no network
            // apart from an unreachable server.
            if (cd.isConnectingToInternet()) {
                if (cd.isURLReachable()) {
                    try {
                        // The logic close must succeed before the regular close is attempted; if
                        // it fails, the regular close never runs and the credix-specific error
                        // message is sent.
                        if (mDatabaseManager.checkCredixInvoice()) {
                            if (closeLogicCredix()) {
                                Log.i(TAG, "1 -Close Credix : Success ");
                                if (closeRegularDay(latitud, longitud)) {
                                    Log.i(TAG, "1 -Close Regular Day : Success ");
                                    // The start-day key is reset only after the server confirms
                                    // the close, so a failed close leaves the local day marked as
                                    // started.
                                    mSessionManager.setKeyStartDay("0");
                                    bundle.putString("msg", getString(R.string.close_day_success));
                                    bundle.putBoolean("print", imprimir);
                                    receiver.send(STATUS_FINISHED, bundle);
                                } else {
                                    Log.i(TAG, "1 -Close Regular Day : Error ");
                                    bundle.putString("msg", getString(R.string.error_closing_day));
                                    bundle.putBoolean("print", imprimir);
                                    receiver.send(STATUS_ERROR, bundle);
                                }
                            } else {
                                Log.i(TAG, "1 -Close Credix : Error ");
                                bundle.putString("msg", getString(R.string.error_closing_day_credix));
                                bundle.putBoolean("print", imprimir);
                                receiver.send(STATUS_ERROR, bundle);
                            }

                        } else {
                            if (closeRegularDay(latitud, longitud)) {
                                Log.i(TAG, "2 -Close Regular Day : Success ");
                                mSessionManager.setKeyStartDay("0");
                                bundle.putString("msg", getString(R.string.close_day_success));
                                bundle.putBoolean("print", imprimir);
                                receiver.send(STATUS_FINISHED, bundle);

                            } else {
                                Log.i(TAG, "2 -Close Regular Day : Error ");
                                bundle.putString("msg", getString(R.string.error_closing_day));
                                bundle.putBoolean("print", imprimir);
                                receiver.send(STATUS_ERROR, bundle);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception not caught by the helpers, for example from
                        // checkCredixInvoice, ends with STATUS_ERROR and a bundle without msg.
                        receiver.send(STATUS_ERROR, bundle);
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
     * Strips the scheme prefix and the fixed host suffix from the stored endpoint setting to leave
     * a company code. It then re-initializes the ServiceAdapterSlim3 singleton for that code under
     * the public API path and posts the session token with a blocking call. It returns true only
     * when the body status equals "SUCCESS" exactly; a network error, a null body or any other
     * exception is logged and gives false.
     */
    private boolean closeLogicCredix() {
        Response<CredixCodeResponse> response = null;
        try {
            BasePost basePost = new BasePost();
            basePost.setToken(mSessionManager.getKeyToken());
            /** Se procede a setear el EndPoint con un replace de caracteres para dejarlo en formato RBASE. */
            String companyCode = mSessionManager.getKeyEndPointSettings();
            companyCode = companyCode.replace("http://", "");
            companyCode = companyCode.replace(".backend.example/android-api/", "");
            /** Instancia de API  */
            ServiceAdapterSlim3.getInstance().initServiceAdapter("http://" + companyCode + ".backend.example/api/public/");
            Call<CredixCodeResponse> call = ServiceAdapterSlim3.getInstance().getmApi().generateLogicClose(basePost);
            /** Ejecucion del API */
            response = call.execute();
            CredixCodeResponse resp = response.body();
            return resp.getStatus().equals("SUCCESS");
        } catch (Exception e) {
            Log.e(TAG, "Error - Close Credix");
            return false;
        }
    }


    /**
     * Posts the session token and the given coordinates through the ServiceAdapter singleton as it
     * is currently configured, blocking because onHandleIntent already runs off the main thread.
     * It uses the same rule as closeLogicCredix: only a body status of exactly "SUCCESS" yields
     * true, and every exception becomes false.
     */
    private boolean closeRegularDay(String latitud, String longitud) {
        Response<BaseResponse> response = null;
        try {
            CerrarDiaTrabajador cerrarDiaTrabajador = new CerrarDiaTrabajador();
            cerrarDiaTrabajador.setToken(mSessionManager.getKeyToken());
            cerrarDiaTrabajador.setLatitude(latitud);
            cerrarDiaTrabajador.setLongitude(longitud);

            /** Instancia de API  */
            Call<BaseResponse> call = ServiceAdapter.getInstance().getmApi().cerrarDiaTrabajador(cerrarDiaTrabajador);
            /** Ejecucion del API */
            response = call.execute();
            BaseResponse resp = response.body();
            return resp.getStatus().equals("SUCCESS");
        } catch (Exception e) {
            Log.e(TAG, "Error - Close Regular Day Sifam");
            return false;
        }
    }


}
