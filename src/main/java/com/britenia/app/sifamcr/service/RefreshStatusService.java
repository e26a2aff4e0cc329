/*
 * Copies server-controlled app state into the session each time the service is started, provided
 * the device is online and the server URL is reachable. It posts the stored token to the status
 * endpoint on the worker thread. On a "SUCCESS" reply it records maintenance mode, lock status,
 * app version and whether the device clock is within 15 minutes of the server's. Any exception is
 * caught and printed, so flags written before the failure stay set and later ones keep their old
 * values.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_response.StatusAppResponse;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.UIHelper;
import com.britenia.app.sifamcr.utils.UtilsDevice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class RefreshStatusService extends IntentService {

    private final String TAG = "RefreshStatusService";

    private SessionManager session;
    private UIHelper uihelper;

    public RefreshStatusService() {
        super("RefreshStatusService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        if (workIntent != null) {

            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

            // Without a connection or a reachable server the intent is dropped, and every stored
            // flag keeps its previous value.
            if (cd.isConnectingToInternet() && cd.isURLReachable()) {

                session = new SessionManager(getApplicationContext());

                uihelper = new UIHelper(getApplicationContext());

                try {

                    //Controlar en caso de fallo configuración
                    if (!session.getKeyEndPointSettings().equals("none")) {

                        BasePost basePost = new BasePost();
                        basePost.setToken(session.getKeyToken());

                        Call<StatusAppResponse> call = ServiceAdapter.getInstance().getmApi().getStatusApp(basePost);
                        // execute() blocks until the reply arrives, which is acceptable because
                        // onHandleIntent runs off the main thread.
                        Response<StatusAppResponse> response = call.execute();
                        StatusAppResponse resp = response.body();

                        // Verifica que status sea correcto
                        if (resp.getStatus().equals("SUCCESS")) {

                            //Modo mantenimiento ?
                            if (resp.getMantenimiento().getEstado().equals("1")) {
                                // The raw estado is stored in both branches; only "1" also raises
                                // a notification and vibrates the device.
                                session.setKeyMantenimiento(resp.getMantenimiento().getEstado());
                                uihelper.showLocalNotification(getString(R.string.information_title), getString(R.string.maintenance_message));
                                UtilsDevice.vibrate(getApplicationContext());
                            } else {
                                session.setKeyMantenimiento(resp.getMantenimiento().getEstado());
                            }

                            //Registro bloqueo
                            if (resp.getBloqueo().getEstadoBloqueo().equals("Desbloqueado")) {
                                session.setKeyStatusLock("0");
                            } else {
                                session.setKeyStatusLock("1");
                            }

                            //Registro version de aplicación
                            session.setKeyAppVersion(resp.getAppVersion().getEstado());

                            //Validar fecha y hora del telefono
                            String dateDevice = getCurrentDate();
                            String dateServer = resp.getFechaActual();
                            // Example: server 10:00:00 and device 10:20:30 differ by 1,230,000 ms,
                            // which is 20 whole minutes, so the clock is flagged wrong. A gap of
                            // exactly 15 minutes still counts as correct.
                            long minutes = this.diferenciaMinutos(dateServer, dateDevice);

                            if (minutes > 15) {
                                Log.e(TAG, "Fecha/hora del dispositivo incorrecta! Device: " + dateDevice + "  Server: " + dateServer);
                                session.setKeyStatusTime(false);
                            } else {
                                Log.i(TAG, "Fecha dispositivo correcta!");
                                session.setKeyStatusTime(true);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
    }

    private String getCurrentDate() {
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        return currentDate.format(date);
    }

    /**
     * Returns the absolute gap between two yyyy-MM-dd HH:mm:ss strings in whole minutes, so the
     * order of the arguments does not change the result; both strings are read in the device's
     * default time zone.
     */
    private long diferenciaMinutos(String dateAfter, String dateBefore) {
        long minutes = 0;

        SimpleDateFormat myFormatObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateAfter2 = null;
        Date dateBefore2 = null;
        try {
            dateAfter2 = myFormatObj.parse(dateAfter);
            // A parse failure is swallowed and leaves that date null, so setTime below throws and
            // the caller's catch skips the clock check.
            dateBefore2 = myFormatObj.parse(dateBefore);
        } catch (Exception e) {
        }

        //obtenemos las horas
        Calendar horaA = Calendar.getInstance();
        Calendar horaB = Calendar.getInstance();
        horaA.setTime(dateAfter2);
        horaB.setTime(dateBefore2);

        //pasamos la diferencia a milisegundos
        long horaInicialMili = horaA.getTimeInMillis();
        long horaFinalMili = horaB.getTimeInMillis();
        minutes = horaFinalMili - horaInicialMili;
        // Integer division drops partial minutes before the sign is removed; for example, -90,000
        // ms becomes -1 and then 1.
        minutes = Math.abs(minutes / (1000 * 60));
        return minutes;
    }

}
