/*
 * Creates a new client from the starting Intent's extras, first in the local database and then on
 * the server, and reports progress through the Intent's ResultReceiver. onHandleIntent reads the
 * extras and strips accents from the text fields with cleanString. It inserts one client row per
 * visit day under a random temporary id marked sincronizado 2, counts those rows back, and logs an
 * activity. If both connectivity checks pass, it posts an AgregarCliente request with Retrofit. A
 * SUCCESS reply rewrites the temporary rows with the server's data, a message containing ORA
 * deletes them, and every other outcome keeps them and reports a connection status.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_post.AgregarCliente;
import com.britenia.app.sifamcr.model_post.DiaCliente;
import com.britenia.app.sifamcr.model_response.AgregarClienteResponse;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.Utils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class AddClientService extends IntentService {

    /**
     * Result codes sent to the caller's ResultReceiver: STATUS_RUNNING goes out first, and a run
     * that passes the row-count check ends with exactly one of STATUS_FINISHED,
     * STATUS_FINISHED_CONNECTION or STATUS_FINISHED_ERROR_RDT.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FINISHED_CONNECTION = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_FINISHED_ERROR_RDT = 5;
    /**
     * These are recreated at the start of each handled Intent; IntentService handles intents one
     * at a time on a single worker thread, so one run's values are never in use by another run.
     */
    private SessionManager session;
    /**
     * Holds the payload for every status sent in a run, so keys added on success (createInRdt and
     * the rdt values) or on the ORA error (msg) travel with the final code.
     */
    private Bundle bundle;
    private DatabaseManager mDatabaseManager;

    /**
     * Source of the temporary client id. nextInt covers the full int range, so the id can be
     * negative, for example -1204, and rows already holding the same id would make the later row
     * count exceed the number of days.
     */
    private Random rnd = new Random();

    public AddClientService() {
        super("ClientListRefreshService");
    }

    /**
     * Strips accents and uppercases: NFD splits a letter such as é into e plus a combining acute,
     * the regex removes the combining marks, and "José Peña" becomes "JOSE PENA".
     * Normalizer.normalize throws NullPointerException on null, so every extra passed here must be
     * present in the Intent.
     */
    public static String cleanString(String input) {
        String cadena = Normalizer.normalize(input, Normalizer.Form.NFD);
        return cadena.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "").toUpperCase();
    }

    /**
     * Removes accents the same way as cleanString but keeps the case, so "Iván" becomes "Ivan"; a
     * null input throws here too.
     */
    public static String cleanStringNoUpper(String input) {
        String cadena = Normalizer.normalize(input, Normalizer.Form.NFD);
        return cadena.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            session = new SessionManager(getApplicationContext());
            mDatabaseManager = new DatabaseManager(getApplicationContext());

            // The caller must supply this extra, because the first send call needs a non-null
            // receiver.
            ResultReceiver receiver = intent.getParcelableExtra("receiver");

            bundle = new Bundle();
            /* Update the UI (progress bar) */
            receiver.send(STATUS_RUNNING, bundle);

            // Identificador temporal del cliente creado
            String idcliente = String.valueOf(rnd.nextInt());

            /*INFO RETRIEVE*/
            String tipoCliente = cleanString(intent.getStringExtra("tipoCliente"));
            String nombreCliente = cleanString(intent.getStringExtra("nombreCliente"));
            String cedulaCliente = intent.getStringExtra("cedulaCliente");
            String contactoCliente = cleanString(intent.getStringExtra("contactoCliente"));
            String telefonoCliente = intent.getStringExtra("telefonoCliente");
            String direccionCliente = cleanString(intent.getStringExtra("direccionCliente"));
            String provinciaCliente = cleanString(intent.getStringExtra("provinciaCliente"));
            String cantonCliente = cleanString(intent.getStringExtra("cantonCliente"));
            String distritoCliente = cleanString(intent.getStringExtra("distritoCliente"));
            String frecuenciaCliente = intent.getStringExtra("frecuenciaCliente");
            String limiteCliente = intent.getStringExtra("limiteCliente");
            String fechaCreacion = intent.getStringExtra("fechaCreacionCliente");
            String latitud = intent.getStringExtra("latitud");
            String longitud = intent.getStringExtra("longitud");
            String emailCliente = intent.getStringExtra("emailCliente");
            String barrio = cleanString(intent.getStringExtra("barrioCliente"));
            String cumplecliente = intent.getStringExtra("fechacumple");
            String idTipoPunto = intent.getStringExtra("idTipoPuntoCliente");
            String nombreTipoPunto = intent.getStringExtra("nombreTipoPuntoCliente");
            // Read from the extra key "rtd" and false when that key is absent; the local rows
            // still store rdt as "0" whatever this value is.
            Boolean createInRdt = intent.getBooleanExtra("rtd", false);
            String nick_user = cleanStringNoUpper(intent.getStringExtra("nickuser"));

            // Must be non-null, and each Integer becomes one row's iddia. An empty list inserts
            // nothing, yet the count check below still passes (0 equals 0) and the upload goes
            // ahead.
            ArrayList<Integer> array_dias = intent.getIntegerArrayListExtra("diasCliente");

            // Una fila por cada día de visita
            for (int i : array_dias) {

                ContentValues mContentValues = new ContentValues();

                // Every row of this client carries the same temporary idcliente, and the count
                // query, the server update and the ORA delete all select rows by it.
                mContentValues.put("idcliente", idcliente);
                mContentValues.put("idruta", "0");
                mContentValues.put("tipocliente", tipoCliente);
                mContentValues.put("nombrecliente", nombreCliente);
                mContentValues.put("cedcliente", cedulaCliente);
                mContentValues.put("contactocliente", contactoCliente);
                mContentValues.put("telefonocliente", telefonoCliente);
                mContentValues.put("direccioncliente", direccionCliente);
                mContentValues.put("provinciacliente", provinciaCliente);
                mContentValues.put("cantoncliente", cantonCliente);
                mContentValues.put("distritocliente", distritoCliente);
                mContentValues.put("frecuenciacliente", frecuenciaCliente);
                mContentValues.put("limitecreditocliente", limiteCliente);
                mContentValues.put("diascredito", "0");
                mContentValues.put("fechaingresocliente", fechaCreacion);
                mContentValues.put("verificadocliente", "0");
                mContentValues.put("longitud", longitud);
                mContentValues.put("latitud", latitud);
                mContentValues.put("codrecarga", "0");
                // Only this column differs between the rows of one client; days [1, 3] give two
                // rows that are identical except for iddia 1 and iddia 3.
                mContentValues.put("iddia", i);
                mContentValues.put("nombredia", "0");
                mContentValues.put("diasgracia", "0");
                mContentValues.put("numfacturas", "0");
                mContentValues.put("email", emailCliente);
                mContentValues.put("rdt", "0");
                mContentValues.put("userrdt", nick_user);
                mContentValues.put("barrio", barrio);
                mContentValues.put("cumplecliente", cumplecliente);
                mContentValues.put("idtipopuntocliente", idTipoPunto);
                mContentValues.put("tipopuntocliente", nombreTipoPunto);
                // Value 2 marks a client created on the device and not yet confirmed; a SUCCESS
                // reply rewrites it to 1.
                mContentValues.put("sincronizado", "2");

                getContentResolver().insert(DatabaseContract.ClientesTable.CONTENT_URI, mContentValues);
            }
            // Verificar el cliente insertado, por medio del número aleatorio
            Cursor c = getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "idcliente=?", new String[]{idcliente}, null);

            // Each day must have produced exactly one row with the temporary id, so three days
            // need a count of 3. On a mismatch the cursor is closed and no activity is logged and
            // nothing is uploaded.
            if (c.getCount() == array_dias.size()) {

                c.close();

                /*ACTIVIDAD*/
                mDatabaseManager.saveActivitiesNoSycn("1", "0", 0, 0, fechaCreacion, "Creacion de cliente | " + nombreCliente);

                /*VERIFICACION DE CONEXION*/
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                // Both checks must pass before any network call. If either fails, the rows stay at
                // sincronizado 2 and STATUS_FINISHED_CONNECTION is sent.
                if (cd.isConnectingToInternet()) {
                    if (cd.isURLReachable()) {

                        AgregarCliente registroregspost = new AgregarCliente();
                        registroregspost.setToken(session.getKeyToken());
                        registroregspost.setTipoCliente(tipoCliente);
                        registroregspost.setNombreCliente(nombreCliente);
                        registroregspost.setCedulaCliente(cedulaCliente);
                        registroregspost.setContactoCliente(contactoCliente);
                        registroregspost.setTelefonoCliente(telefonoCliente);
                        registroregspost.setDireccionCliente(direccionCliente);
                        registroregspost.setProvinciaCliente(provinciaCliente);
                        registroregspost.setCantonCliente(cantonCliente);
                        registroregspost.setDistritoCliente(distritoCliente);
                        registroregspost.setFrecuencia(frecuenciaCliente);
                        registroregspost.setLimiteCredito(limiteCliente);
                        registroregspost.setFechaIngreso(fechaCreacion);
                        registroregspost.setLatitudCliente(latitud);
                        registroregspost.setLongitudCliente(longitud);
                        registroregspost.setNickrdt(nick_user);
                        // Sent as the text "true" or "false" produced by String.valueOf.
                        registroregspost.setRdt(String.valueOf(createInRdt));
                        registroregspost.setEmail(emailCliente);
                        registroregspost.setBarrio(barrio);
                        registroregspost.setFechacumple(cumplecliente);
                        registroregspost.setIdtipopunto(idTipoPunto);
                        registroregspost.setProveedor(session.getKeySedeCod());

                        final ArrayList<DiaCliente> dias = new ArrayList<>();
                        // Rebuilds the visit days as DiaCliente entries in the same order as the
                        // extra, with each id as text, so day 3 is sent as "3".
                        for (int e = 0; e < array_dias.size(); e++) {
                            DiaCliente dialist = new DiaCliente();
                            dialist.setIDDia(array_dias.get(e).toString());
                            dias.add(dialist);
                        }
                        registroregspost.setDias(dias);

                        try {
                            Utils.getJson(registroregspost);

                            Call<AgregarClienteResponse> mService = ServiceAdapter.getInstance().getmApi().agregarClienteCall(registroregspost);
                            // execute runs the call synchronously and blocks this worker thread.
                            // For non-2xx replies Retrofit returns a null body, so the body()
                            // calls below throw and the run lands in the catch.
                            Response<AgregarClienteResponse> mResponseBody = mService.execute();

                            if (mResponseBody.body().getStatus().equals("SUCCESS")) {

                                // Each returned client updates every row that still holds the
                                // temporary id, putting in the server's idcliente and setting
                                // sincronizado to 1. Columns absent from these values, such as
                                // iddia, barrio and cumplecliente, keep the values inserted
                                // earlier.
                                if (mResponseBody.body().getCliente().size() > 0) {
                                    for (Cliente cliente : mResponseBody.body().getCliente()) {

                                        ContentValues mContentValues = new ContentValues();

                                        mContentValues.put("idcliente", cliente.getIdCliente());
                                        mContentValues.put("idruta", cliente.getIdRuta());
                                        mContentValues.put("tipocliente", cliente.getTipoCliente());
                                        mContentValues.put("nombrecliente", cliente.getNombreCliente());
                                        mContentValues.put("cedcliente", cliente.getCedCliente());
                                        mContentValues.put("contactocliente", cliente.getContactoCliente());
                                        mContentValues.put("telefonocliente", cliente.getTelefonoCliente());
                                        mContentValues.put("direccioncliente", cliente.getDireccionCliente());
                                        mContentValues.put("provinciacliente", cliente.getProvinciaCliente());
                                        mContentValues.put("cantoncliente", cliente.getCantonCliente());
                                        mContentValues.put("distritocliente", cliente.getDistritoCliente());
                                        mContentValues.put("frecuenciacliente", cliente.getFrecuenciaCliente());
                                        mContentValues.put("limitecreditocliente", cliente.getLimiteCreditoCliente());
                                        mContentValues.put("diascredito", cliente.getDiasCredito());
                                        mContentValues.put("fechaingresocliente", cliente.getFechaIngresoCliente());
                                        mContentValues.put("verificadocliente", cliente.getVerificadoCliente());
                                        mContentValues.put("longitud", cliente.getLongitudCliente());
                                        mContentValues.put("latitud", cliente.getLatitudCliente());
                                        mContentValues.put("codrecarga", cliente.getCodRecarga());
                                        mContentValues.put("diasgracia", cliente.getDiasGraciaCliente());
                                        mContentValues.put("numfacturas", cliente.getNumFacturasCliente());
                                        mContentValues.put("email", cliente.getEmail());
                                        mContentValues.put("rdt", cliente.getIdClienteRdt());
                                        mContentValues.put("userrdt", "0");
                                        mContentValues.put("sincronizado", "1");

                                        getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI, mContentValues, "idcliente=?", new String[]{idcliente});
                                    }
                                }

                                // createInRdt is always returned. The rdt user, password and id
                                // keys are added only when creation in rdt was requested, and in
                                // that case the reply must contain getRdt().
                                bundle.putBoolean("createInRdt", createInRdt);
                                if (createInRdt) {
                                    bundle.putString("rdtuser", mResponseBody.body().getRdt().getSUserPdv());
                                    bundle.putString("rdtpass", mResponseBody.body().getRdt().getSPassGen());
                                    bundle.putString("rdtid", mResponseBody.body().getRdt().getVIDResult());
                                }
                                receiver.send(STATUS_FINISHED, bundle);

                            } else if (mResponseBody.body().getMsg().contains("ORA")) {
                                getContentResolver().delete(DatabaseContract.ClientesTable.CONTENT_URI, "idcliente=? ", new String[]{idcliente});
                                bundle.putString("msg", this.getString(R.string.cant_create_client_vta) + " \n\n" + nombreCliente + " \n\n" + mResponseBody.body().getMsg() + "\n" + this.getString(R.string.please_try_again));
                                receiver.send(STATUS_FINISHED_ERROR_RDT, bundle);
                            } else {
                                // Any other non-SUCCESS reply keeps the local rows at sincronizado
                                // 2 and is reported as a connection outcome.
                                receiver.send(STATUS_FINISHED_CONNECTION, bundle);
                            }

                        } catch (Exception e) {
                            // Network errors, parsing errors and null bodies are all reported like
                            // a connection failure, and the local rows are kept.
                            receiver.send(STATUS_FINISHED_CONNECTION, bundle);
                        }

                    } else {
                        receiver.send(STATUS_FINISHED_CONNECTION, bundle);
                    }
                } else {
                    receiver.send(STATUS_FINISHED_CONNECTION, bundle);
                }
            } else {
                c.close();
            }
        }
    }
}
