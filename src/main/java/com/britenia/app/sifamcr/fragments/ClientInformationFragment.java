/*
 * Shows one client's record from the local content provider, lets the user set the client's
 * location, refresh the record from the server, and jump to invoicing, orders, photos, activity
 * reports or a phone call. onCreateView binds the views first, then fills the pending-invoice
 * list, then fills the form from the client row. Later actions reuse the same id_client and the
 * views bound at creation. Each location change is written back to the clients table with
 * sincronizado set to "0", and a server refresh replaces the row with sincronizado "1".
 * clientWithoutSync is set while loading the row, and the menu and location-image handlers read it
 * to block actions on unsynced clients.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.PedidosActivity;
import com.britenia.app.sifamcr.activity.PhotoActivity;
import com.britenia.app.sifamcr.adapter.RecyclerHistoryAdapter;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_post.RefrescarCliente;
import com.britenia.app.sifamcr.model_response.AgregarClienteResponse;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.DividerItemDecoration;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;
import com.britenia.app.sifamcr.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the location image and the action buttons, so onClick routes
 * all of them by view id.
 */
public class ClientInformationFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = ClientInformationFragment.class.getSimpleName();
    /**
     * Root layout used only as the anchor view for Snackbar messages.
     */
    private View viewLayout;
    private EditText tipoCliente,nombreCliente,cedulaCliente,contactoCliente,direccionCliente,telefonoCliente,limiteCredito,diasPlazo,
            emailCliente,IdRdt,codPage, codTercero;
    private TextView tvFacturasPendientes;
    private TextView tvClientId, tvClientNoSycn,tvGeoLocationClient;
    /**
     * Client key read from the fragment arguments; every provider query, update and outgoing
     * intent in this class filters by it.
     */
    private String id_client;
    private ImageView ivLocationClient;
    private Button btnFactura,btnPedido,btnReportActivity,btnReportPhoto,btLlamarCliente;
    /**
     * Host activity, cast once so its uiHelper, session, dialog and metric helpers can be used;
     * hosting this fragment in any other activity fails at the cast.
     */
    private ClienteActivity mActivity;
    private ImageLoader imageLoader;
    /**
     * True when the loaded row carries the unsynced marker; it gates the location picker, the
     * offline GPS capture and the server refresh.
     */
    private boolean clientWithoutSync = false;

    /**
     * Wrappers for the RDT id and recharge code fields; initElementsLayout hides exactly one of
     * them depending on the RDT-CONN setting.
     */
    private TextInputLayout idRdt,codRecarga;

    private RecyclerView facturaPendiente;
    private RecyclerHistoryAdapter recyclerAdapter;

    //Check days
    private CheckBox lunes,martes,miercoles,jueves,viernes,sabado,domingo;

    /**
     * Empty public constructor, which the framework needs to re-create the fragment; data arrives
     * through the arguments bundle instead.
     */
    public ClientInformationFragment(){
    }
    /**
     * The order matters: views must be bound before checkPendingInvoices and setClientInformation
     * write into them, and the session client is set as a side effect of the last call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_info_client,container,false);
        setHasOptionsMenu(true);
        // The arguments bundle must be set with an "id_client" string; without a bundle,
        // getArguments returns null and this line throws.
        id_client = getArguments().getString("id_client");
        mActivity = (ClienteActivity)getActivity();
        imageLoader = ImageLoader.getInstance();
        initElementsLayout(view);
        checkPendingInvoices(id_client);
        setClientInformation(loadClientInformation(id_client), id_client);
        return view;
    }

    /**
     * Binds every view once and registers click listeners; the call button is not registered here
     * because setClientInformation only wires it when the phone number is long enough.
     */
    private void initElementsLayout(View view){
        tvClientNoSycn = view.findViewById(R.id.tvClientNoSycn);
        viewLayout = view.findViewById(R.id.linearLayoutfragmentInfoClient);
        tipoCliente = view.findViewById(R.id.etTipoCliente);
        nombreCliente = view.findViewById(R.id.etNombreCliente);
        cedulaCliente = view.findViewById(R.id.etCedCliente);
        contactoCliente = view.findViewById(R.id.etContacto);
        telefonoCliente = view.findViewById(R.id.etTelefono);
        direccionCliente = view.findViewById(R.id.etDireccion);
        tvClientId = view.findViewById(R.id.tvClientID);
        limiteCredito = view.findViewById(R.id.etLimite);

        diasPlazo = view.findViewById(R.id.etLimitPayDays);
        ivLocationClient = view.findViewById(R.id.ivLocationClient);
        tvGeoLocationClient = view.findViewById(R.id.tvGeoLocationClient);

        facturaPendiente = view.findViewById(R.id.rvFacturasPendientes);
        tvFacturasPendientes = view.findViewById(R.id.tvFacturasPendientes);

        emailCliente = view.findViewById(R.id.etEmail);
        IdRdt = view.findViewById(R.id.etIDRdt);
        codPage = view.findViewById(R.id.etCodPage);
        codTercero = view.findViewById(R.id.etCodThird);

        idRdt = view.findViewById(R.id.viewIDRdt);
        codRecarga = view.findViewById(R.id.viewCodPage);

        //Checkbox
        lunes = view.findViewById(R.id.lunes);
        martes = view.findViewById(R.id.martes);
        miercoles = view.findViewById(R.id.miercoles);
        jueves = view.findViewById(R.id.jueves);
        viernes = view.findViewById(R.id.viernes);
        sabado = view.findViewById(R.id.sabado);
        domingo = view.findViewById(R.id.domingo);

        btnFactura = view.findViewById(R.id.btn_facturar);
        btnPedido = view.findViewById(R.id.btn_pedido);
        btLlamarCliente = view.findViewById(R.id.btLlamarCliente);
        btnReportActivity = view.findViewById(R.id.btReportActivitiesClient);
        btnReportPhoto = view.findViewById(R.id.btReportPhotoClient);

        ivLocationClient.setOnClickListener(this);
        btnFactura.setOnClickListener(this);
        btnPedido.setOnClickListener(this);
        btnReportActivity.setOnClickListener(this);
        btnReportPhoto.setOnClickListener(this);

        // When the RDT setting is on, the recharge code wrapper is hidden and the RDT id shows;
        // otherwise the reverse, so the two are never visible together.
        if(checkRdtConn()){
            codRecarga.setVisibility(View.GONE);
        }else{
            idRdt.setVisibility(View.GONE);
        }
    }

    /**
     * Lists invoices of this client whose estado contains "No" anywhere, via the SQL LIKE pattern
     * "%No%". The cursor is handed to the adapter and is not closed here.
     */
    private void checkPendingInvoices(String idClient){

        Cursor cursor_pending_fact = mActivity.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI,
                null,"idcliente=? AND estado LIKE ?",new String[]{idClient,"%No%"},null);
        recyclerAdapter = new RecyclerHistoryAdapter(mActivity,cursor_pending_fact);

        // With at least one pending invoice the list is set up and the empty-state text is hidden;
        // with none, the list is hidden and the text shows. Decorations are added on each call,
        // which happens once per created view.
        if(cursor_pending_fact.getCount()>0) {
            facturaPendiente.setLayoutManager(new LinearLayoutManager(mActivity));
            facturaPendiente.addItemDecoration(new DividerItemDecoration(mActivity, null));
            facturaPendiente.addItemDecoration(new
                    SpaceItemDecoration(mActivity, R.dimen.list_space, true, true));
            facturaPendiente.setNestedScrollingEnabled(false);
            facturaPendiente.setAdapter(recyclerAdapter);
            tvFacturasPendientes.setVisibility(View.GONE);
        }else{
            facturaPendiente.setVisibility(View.GONE);
            tvFacturasPendientes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an open cursor on the rows for this id; setClientInformation is the caller and
     * closes it.
     */
    private Cursor loadClientInformation(String id_cliente){
        return mActivity.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,
                null,"idcliente=?",new String[]{id_cliente},null);
    }


    /**
     * Fills the form from the first row of the cursor, stores a minimal Cliente in SessionInfo,
     * and decides which actions the screen offers. Columns are read by position, so any change to
     * the provider's column order shifts what each field shows. An empty cursor only shows an
     * error dialog.
     */
    private void setClientInformation(Cursor cursor, String id_cliente){
        if(cursor.getCount() > 0){

            // The cursor starts before the first row, so one moveToNext lands on the first row;
            // any further rows for the same id are ignored.
            cursor.moveToNext();
            mActivity.onKeyMetric(TAG,"Ficha completa cliente " + cursor.getString(4));
            // The session copy holds only id, name and coordinates; other parts of the app that
            // read SessionInfo see just these fields from this screen.
            Cliente clienteSesion = new Cliente();
            clienteSesion.setIdCliente(id_cliente);

            clienteSesion.setNombreCliente(cursor.getString(cursor.getColumnIndex("nombrecliente")));

            clienteSesion.setLatitudCliente(
                    cursor.getString(cursor.getColumnIndex("latitud")));

            clienteSesion.setLongitudCliente(
                    cursor.getString(cursor.getColumnIndex("longitud")));

            SessionInfo.getInstance().setCliente(clienteSesion);

            // Column 20 is passed as the latitude argument and column 19 as the longitude
            // argument.
            setLocationClientImage(cursor.getDouble(20),cursor.getDouble(19));

            // A value of "2" in column 22 marks the client as not yet synchronized: invoicing,
            // ordering, activity reporting and the location image are hidden, and the id shows
            // with a " TEMP" suffix, e.g. " 1234 TEMP".
            if(cursor.getString(22).equals("2")){
                clientWithoutSync = true;
                tvClientNoSycn.setVisibility(View.VISIBLE);
                ivLocationClient.setVisibility(View.GONE);
                btnFactura.setVisibility(View.GONE);
                btnPedido.setVisibility(View.GONE);
                btnReportActivity.setVisibility(View.GONE);
                tvClientId.setText(" " + id_client + " TEMP");
            }else{
                clientWithoutSync = false;
                ivLocationClient.setVisibility(View.VISIBLE);
                tvClientNoSycn.setVisibility(View.GONE);
                tvClientId.setText(" "+id_client);
            }

            // Plain text fields copied from fixed column positions; column 4 is the same value
            // logged in the metric above.
            tipoCliente.setText(cursor.getString(3));
            nombreCliente.setText(cursor.getString(4));
            cedulaCliente.setText(cursor.getString(5));
            contactoCliente.setText(cursor.getString(6));
            telefonoCliente.setText(cursor.getString(7));
            direccionCliente.setText(cursor.getString(8));
            codTercero.setText(cursor.getString(23));
            codPage.setText(cursor.getString(21));

            emailCliente.setText(cursor.getString(27));
            IdRdt.setText(cursor.getString(28));

            // A credit limit of null, empty or exactly "0" shows the credit-denied text; any other
            // value is shown as stored, e.g. "150000" appears unchanged, while "0.00" is not equal
            // to "0" and is also shown as is.
            if(cursor.getString(13) != null &&
                    !cursor.getString(13).isEmpty()){
                if(cursor.getString(13).equals("0")){
                    limiteCredito.setText(getString(R.string.client_credit_denied));
                }else{
                    limiteCredito.setText(cursor.getString(13));
                }

            }else{
                limiteCredito.setText(getString(R.string.client_credit_denied));
            }

            // Same rule for payment days: null, empty or "0" show the default days text, anything
            // else is shown verbatim.
            if(cursor.getString(14) != null &&
                    !cursor.getString(14).isEmpty()){
                if(cursor.getString(14).equals("0")){
                    diasPlazo.setText(getString(R.string.client_credit_days_default));
                }else{
                    diasPlazo.setText(cursor.getString(14));
                }

            }else{
                diasPlazo.setText(getString(R.string.client_credit_days_default));
            }

            // The call button appears only for phone numbers longer than seven characters, e.g.
            // "2222-3333" (9) shows it and "88881" (5) hides it; its click listener is attached
            // only in that case.
            if(cursor.getString(7) != null &&
                    !cursor.getString(7).isEmpty()){
                if(cursor.getString(7).length() > 7) {
                    btLlamarCliente.setVisibility(View.VISIBLE);
                    btLlamarCliente.setOnClickListener(this);
                }else {
                    btLlamarCliente.setVisibility(View.GONE);
                }
            }else{
                btLlamarCliente.setVisibility(View.GONE);
            }

            //Get client days visit
            setDaysClient();

            // The third-party code field is visible only when the value has more than two
            // characters.
            if(cursor.getString(23) != null && !cursor.getString(23).isEmpty()){
                if(cursor.getString(23).length() > 2){
                    codTercero.setVisibility(View.VISIBLE);
                }else{
                    codTercero.setVisibility(View.GONE);
                }

            }else{
                codTercero.setVisibility(View.GONE);
            }

            // Overrides the email set earlier: values of two characters or fewer, null or empty
            // show the no-information text instead.
            if(cursor.getString(27) != null && !cursor.getString(27).isEmpty()){
                if(cursor.getString(27).length() > 2){
                    emailCliente.setText(cursor.getString(27));
                }else{
                   emailCliente.setText(getString(R.string.no_information));
                }

            }else{
                emailCliente.setText(getString(R.string.no_information));
            }
        }else{
            // No row for this id: the form stays empty and an error dialog is shown.
            mActivity.uiHelper.showAlertDialog(mActivity.getString(R.string.error_title),mActivity.getString(
                    R.string.error_loading_client_info),false);
        }
        // Closed here in both branches, after all columns have been read.
        cursor.close();
    }

    /**
     * Either loads a static map image for the coordinates or shows a placeholder drawable with a
     * no-geolocation message; the message text is hidden first so a later successful load clears
     * it.
     */
    private void setLocationClientImage(double lat, double lng){
        tvGeoLocationClient.setVisibility(View.GONE);
        // A location counts as present unless both coordinates are zero. For example, lat 9.93
        // with lng -84.08 loads the map. Coordinates of 0.0, 0.0 show the placeholder and the
        // "no geolocation" text instead.
        if(lat != 0.0 || lng != 0.0){
            // The requested map size of 300x150 matches the ImageSize used in loadingImage; the
            // API key comes from a string resource.
            String urlGoogleMaps = "https://maps.googleapis.com/maps/api/staticmap?" +
                    "center="+lat+","+ lng+"&zoom=16&scale=2&size=300x150&markers=color:red|" +
                    ""+lat+","+lng+"&key="+mActivity.getString(R.string.google_maps_key);

            loadingImage(urlGoogleMaps);

        }else{
            ivLocationClient.setVisibility(View.VISIBLE);
            tvGeoLocationClient.setVisibility(View.VISIBLE);
            tvGeoLocationClient.setText(getString(R.string.the_client_dont_have_geolocation));

            // On API 21 and above the themed getDrawable overload is used; older releases only
            // have the untheme overload.
            if(Build.VERSION.SDK_INT >= 21){
                ivLocationClient.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mapa_gps,mActivity.getTheme()));
            }else{
                ivLocationClient.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mapa_gps));
            }

        }
    }

    /**
     * Loads the map asynchronously; the image view is shown and updated only when loading
     * completes, so on failure it keeps whatever it showed before.
     */
    private void loadingImage(String urlGoogleMaps){
        ImageSize targetSize = new ImageSize(300,150);

        // Passing null display options leaves the loader's configured defaults in effect.
        imageLoader.loadImage(urlGoogleMaps,targetSize,null,
                new SimpleImageLoadingListener(){

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivLocationClient.setVisibility(View.VISIBLE);
                        ivLocationClient.setImageBitmap(loadedImage);
                    }
                } );
    }

    /**
     * Handles the place-picker result by saving the chosen coordinates to the client row and
     * redrawing the map; other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       Log.e(TAG,"onActivityResult()");
        // 101: place picker request started from the location image
        if (requestCode == 101) {
            // Re-enables the location image whatever the result code, undoing the disable done
            // when the picker was launched, so a cancelled pick does not leave it locked.
            showPickAction(true);
            if (resultCode == Activity.RESULT_OK) {
                final Place place = PlacePicker.getPlace(data, mActivity);
                double lng = place.getLatLng().longitude;
                double lat = place.getLatLng().latitude;

                // Coordinates are stored as doubles here; sincronizado "0" marks the row as
                // changed locally and waiting to be sent.
                ContentValues values = new ContentValues();
                values.put("longitud",lng);
                values.put("latitud",lat);
                values.put("sincronizado","0");
                mActivity.getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI,values,
                        "idcliente=? ",new String[]{id_client});
                // Redraws from the chosen values directly instead of re-reading the row.
                setLocationClientImage(lat,lng);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Enables or disables the location image, which blocks a second picker launch while one is
     * open.
     */
    private void showPickAction(Boolean isEnable){
        if(isEnable){
            ivLocationClient.setEnabled(true);
        }else{
            ivLocationClient.setEnabled(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu,menuInflater);
        menuInflater.inflate(R.menu.menu_client,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()){
            case R.id.menu_gps_offline:
                // Unsynced clients get an information dialog and no location change; the item is
                // still reported as handled.
                if(clientWithoutSync){
                    mActivity.showAlertDialog(getString(R.string.information_title),
                            getString(R.string.client_no_sync_please_sync_first),false);
                    return true;
                }else{

                    Snackbar.make(viewLayout, mActivity.getString(R.string.search_satellites_gps), Snackbar.LENGTH_SHORT).show();

                    // The last fix can be null, for example before any location has been received;
                    // that case asks the user to enable location settings.
                    Location lastLocation = FusedLocationSingleton.getInstance().getLastLocation();
                    if(lastLocation != null){
                        // A fix counts only if longitude or latitude is above zero. For example,
                        // lat 9.93 with lng -84.08 passes because the latitude is positive, while
                        // lat -12.0 with lng -77.0 falls through to the settings request.
                        if(lastLocation.getLongitude() > 0.0 || lastLocation.getLatitude() > 0.0){

                            ContentValues values = new ContentValues();
                            // Unlike the picker path, these coordinates are stored as strings; the
                            // row is again marked sincronizado "0".
                            values.put("longitud",String.valueOf(lastLocation.getLongitude()));
                            values.put("latitud",String.valueOf(lastLocation.getLatitude()));
                            values.put("sincronizado","0");
                            mActivity.getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI,values,
                                    "idcliente=? ", new String[]{id_client});

                            setLocationClientImage(lastLocation.getLatitude(), lastLocation.getLongitude());
                            mActivity.uiHelper.showAlertDialog(mActivity.getString(R.string.information_title),
                                    mActivity.getString(R.string.geo_location_client_offline_success),false);
                        }else{
                            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
                        }
                    }else{
                        FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
                    }
                }


                return true;
            // Replaces the local client rows with the server copy, then refreshes the visible
            // fields from the first returned client.
            case R.id.menu_refresh_client:

                if(clientWithoutSync){
                    mActivity.showAlertDialog(getString(R.string.information_title),
                            getString(R.string.client_no_sync_please_sync_first),false);
                    return true;
                }else{
                    // The progress dialog opens before the connection check, so every branch
                    // below, including the offline one, must hide it.
                    mActivity.uiHelper.showProgressDialog();
                    ConnectionDetector mConnectionDetector = new ConnectionDetector(mActivity);
                    if(mConnectionDetector.isConnectingToInternet()){
                        // Request body carries the session token and the client id; the same
                        // object supplies the id for the delete in the callback.
                        final RefrescarCliente infoPost = new RefrescarCliente();
                        infoPost.setToken(mActivity.session.getKeyToken());
                        infoPost.setId_cliente(id_client);
                        Utils.getJson(infoPost);
                        ServiceAdapter.getInstance().getmApi().actualizarCliente(infoPost)
                                .enqueue(new Callback<AgregarClienteResponse>() {
                                    @Override
                                    public void onResponse(Call<AgregarClienteResponse> call, Response<AgregarClienteResponse> response) {
                                        Utils.getJson(response.body());
                                        // Only a non-null body with status "SUCCESS" changes local
                                        // data; any other response, including an HTTP error with
                                        // no body, shows the update-error dialog.
                                        if(response.body() != null && response.body().getStatus().equals("SUCCESS")){
                                            // Existing rows for the client are deleted before
                                            // inserting the returned ones; if the server returns
                                            // an empty list, the client is left with no local row.
                                            mActivity.getContentResolver().delete(DatabaseContract.ClientesTable.CONTENT_URI,"idcliente=?",
                                                    new String[]{infoPost.getId_cliente()});

                                            if(response.body().getCliente().size()>0){
                                                for(Cliente cliente : response.body().getCliente()){

                                                    // Maps every returned client to a new row; "userrdt"
                                                    // is always "0", and tipopuntocliente receives the
                                                    // same value as tipocliente.
                                                    ContentValues values = new ContentValues();
                                                    values.put("idcliente",cliente.getIdCliente());
                                                    values.put("idruta",cliente.getIdRuta());
                                                    values.put("tipocliente",cliente.getTipoCliente());
                                                    values.put("nombrecliente",cliente.getNombreCliente());
                                                    values.put("cedcliente",cliente.getCedCliente());
                                                    values.put("contactocliente",cliente.getContactoCliente());
                                                    values.put("telefonocliente",cliente.getTelefonoCliente());
                                                    values.put("direccioncliente",cliente.getDireccionCliente());
                                                    values.put("provinciacliente",cliente.getProvinciaCliente());
                                                    values.put("cantoncliente",cliente.getCantonCliente());
                                                    values.put("distritocliente",cliente.getDistritoCliente());
                                                    values.put("frecuenciacliente",cliente.getFrecuenciaCliente());
                                                    values.put("limitecreditocliente",cliente.getLimiteCreditoCliente());
                                                    values.put("diascredito",cliente.getDiasCredito());
                                                    values.put("fechaingresocliente",cliente.getFechaIngresoCliente());
                                                    values.put("verificadocliente",cliente.getVerificadoCliente());
                                                    values.put("longitud",cliente.getLongitudCliente());
                                                    values.put("latitud",cliente.getLatitudCliente());
                                                    values.put("codrecarga",cliente.getCodRecarga());
                                                    values.put("codtercero",cliente.getCodTercero());
                                                    values.put("iddia",cliente.getIdDia());
                                                    values.put("nombredia",cliente.getNombreDia());
                                                    values.put("diasgracia",cliente.getDiasGraciaCliente());
                                                    values.put("numfacturas",cliente.getNumFacturasCliente());
                                                    values.put("email",cliente.getEmail());
                                                    values.put("rdt",cliente.getIdClienteRdt());
                                                    values.put("userrdt","0");
                                                    values.put("semanavisita",cliente.getSemanaVisita());
                                                    values.put("numerovisita",cliente.getNumeroSemana());
                                                    values.put("numerodia",cliente.getNumeroDia());
                                                    values.put("secuencia",cliente.getSecuencia());
                                                    values.put("tipovisita",cliente.getTiposemanaVisita());
                                                    values.put("visitamensual",cliente.getVisitaMensual());
                                                    values.put("idtipopuntocliente",cliente.getIdTipoPunto());
                                                    values.put("tipopuntocliente",cliente.getTipoCliente());
                                                    values.put("barrio",cliente.getBarrioCliente());
                                                    values.put("cumplecliente",cliente.getCumpleCliente());
                                                    values.put("idListaPrecio",cliente.getIdListaPrecio());
                                                    // Rows from the server are marked sincronizado "1",
                                                    // but clientWithoutSync is not changed here, so the
                                                    // menu guards keep their value until the view is
                                                    // re-created.
                                                    values.put("sincronizado","1");
                                                    mActivity.getContentResolver().insert(DatabaseContract.ClientesTable.CONTENT_URI,values);
                                                }

                                                // Only the first returned client is displayed, using
                                                // the same empty and "0" rules as
                                                // setClientInformation.
                                                tvClientId.setText(" "+id_client);
                                                tipoCliente.setText(response.body().getCliente().get(0).getTipoCliente());
                                                nombreCliente.setText(response.body().getCliente().get(0).getNombreCliente());
                                                cedulaCliente.setText(response.body().getCliente().get(0).getCedCliente());
                                                contactoCliente.setText(response.body().getCliente().get(0).getContactoCliente());
                                                telefonoCliente.setText(response.body().getCliente().get(0).getTelefonoCliente());
                                                direccionCliente.setText(response.body().getCliente().get(0).getDireccionCliente());

                                                // Null, empty or "0" credit limit shows the
                                                // credit-denied text, as on first load.
                                                if(response.body().getCliente().get(0).getLimiteCreditoCliente() != null &&
                                                        !response.body().getCliente().get(0).getLimiteCreditoCliente().isEmpty()){

                                                    if(response.body().getCliente().get(0).getLimiteCreditoCliente().equals("0")){
                                                        limiteCredito.setText(getString(R.string.client_credit_denied));
                                                    }else{
                                                        limiteCredito.setText(response.body().getCliente().get(0).getLimiteCreditoCliente());
                                                    }

                                                }else{
                                                    limiteCredito.setText(getString(R.string.client_credit_denied));
                                                }

                                                if(response.body().getCliente().get(0).getDiasCredito() != null &&
                                                        !response.body().getCliente().get(0).getDiasCredito().isEmpty()){

                                                    if(response.body().getCliente().get(0).getDiasCredito().equals("0")){
                                                        diasPlazo.setText(getString(R.string.client_credit_days_default));
                                                    }else{
                                                        diasPlazo.setText(response.body().getCliente().get(0).getDiasCredito());
                                                    }

                                                }else{
                                                    diasPlazo.setText(getString(R.string.client_credit_days_default));
                                                }

                                                // Same seven-character rule for the call button; the
                                                // listener is set through the outer instance because
                                                // this code runs inside the anonymous callback.
                                                if(response.body().getCliente().get(0).getTelefonoCliente() != null &&
                                                        !response.body().getCliente().get(0).getTelefonoCliente().isEmpty()){
                                                    if(response.body().getCliente().get(0).getTelefonoCliente().length() > 7){

                                                        btLlamarCliente.setVisibility(View.VISIBLE);
                                                        btLlamarCliente.setOnClickListener(ClientInformationFragment.this);
                                                    }else{
                                                        btLlamarCliente.setVisibility(View.GONE);
                                                    }

                                                }else{
                                                    btLlamarCliente.setVisibility(View.GONE);
                                                }
                                                // Re-reads visit days from the rows just inserted.
                                                setDaysClient();
                                            }

                                            Toast.makeText(mActivity,getString(R.string.client_update_done),
                                                    Toast.LENGTH_LONG).show();
                                        }else{
                                            mActivity.uiHelper.showAlertDialog(getString(R.string.error_title),
                                                    getString(R.string.error_update_client),false);
                                        }
                                        // Hidden after either the success or the error dialog
                                        // path.
                                        mActivity.uiHelper.hideProgress();
                                    }

                                    @Override
                                    public void onFailure(Call<AgregarClienteResponse> call, Throwable t) {
                                        mActivity.uiHelper.hideProgress();
                                        mActivity.uiHelper.showAlertDialog(getString(R.string.error_title),
                                                getString(R.string.error_update_client),false);
                                    }
                                });
                    }else{
                        // No connection: the dialog asks the user to connect first; hideProgress
                        // is called both before and after showing it.
                        mActivity.uiHelper.hideProgress();
                        mActivity.uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.internet_connection_required_to_refresh),
                                false);
                        mActivity.uiHelper.hideProgress();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks the box for each visit day stored for this client; a client may have several rows,
     * one per day, and each row checks at most one box.
     */
    private void setDaysClient(){

        // A single projection entry holding both column names, read back as index 0 for iddia and
        // index 1 for nombredia.
        String [] columns = {"iddia,nombredia"};

        Cursor cursorDaysClient = mActivity.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,columns,
                "idcliente=?",new String[]{id_client},null);

        // All boxes are cleared only when rows exist, so with no rows the boxes keep their current
        // state.
        if(cursorDaysClient.getCount() > 0){
            domingo.setChecked(false);
            lunes.setChecked(false);
            martes.setChecked(false);
            miercoles.setChecked(false);
            jueves.setChecked(false);
            viernes.setChecked(false);
            sabado.setChecked(false);

            // Each row is matched by day name, case-insensitively, or by numeric id. For example,
            // iddia "3" with nombredia "Miercoles" checks miercoles, and "7" or "Domingo" checks
            // domingo. The first match skips the remaining tests for that row.
            while (cursorDaysClient.moveToNext()){
                String nameDay = cursorDaysClient.getString(1);
                String idDay = cursorDaysClient.getString(0);

                if(nameDay.equalsIgnoreCase("Domingo") || idDay.equals("7")){
                    domingo.setChecked(true);
                    continue;
                }
                if(nameDay.equalsIgnoreCase("Lunes") || idDay.equals("1")){
                    lunes.setChecked(true);
                    continue;
                }

                if(nameDay.equalsIgnoreCase("Martes") || idDay.equals("2")){
                    martes.setChecked(true);
                    continue;
                }
                if(nameDay.equalsIgnoreCase("Miercoles") || idDay.equals("3")){
                    miercoles.setChecked(true);
                    continue;
                }
                if(nameDay.equalsIgnoreCase("Jueves") || idDay.equals("4")){
                    jueves.setChecked(true);
                    continue;
                }
                if(nameDay.equalsIgnoreCase("Viernes") || idDay.equals("5")){
                    viernes.setChecked(true);
                    continue;
                }
                if(nameDay.equalsIgnoreCase("Sabado") || idDay.equals("6")){
                    sabado.setChecked(true);
                    continue;
                }
            }
        }
        cursorDaysClient.close();
    }

    /**
     * Reads the first configuration row whose tipovalor contains "RDT-CONN" and returns true only
     * if its column 3 is exactly "1"; no matching row returns false. The cursor is closed on both
     * paths.
     */
    private boolean checkRdtConn(){

        Cursor cursor_rdt = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,null,
                "tipovalor LIKE ?",new String[]{"%RDT-CONN%"},null);

        if(cursor_rdt.getCount() > 0){
            cursor_rdt.moveToNext();
            Boolean val = false;
            if(cursor_rdt.getString(3).equals("1")){
                val = true;

            }
            cursor_rdt.close();
            return val;
        }else{
            cursor_rdt.close();
            return false;
        }
    }

    /**
     * Routes clicks from the views registered in initElementsLayout and setClientInformation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLocationClient:
                try{

                    // Unsynced clients cannot pick a location; they get the same information
                    // dialog as the menu actions.
                    if(clientWithoutSync){
                        mActivity.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.client_no_sync_please_sync_first),false);
                    }else{

                        Snackbar.make(viewLayout,
                                getString(R.string.loading_map_please_wait), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();

                        // Request code 101 is the one onActivityResult checks. The picker is
                        // started through the activity, and the image is disabled until a result
                        // arrives.
                        Intent intent = new PlacePicker.IntentBuilder().build(mActivity);
                        mActivity.startActivityForResult(intent, 101);
                        showPickAction(false);
                    }
                }catch (GooglePlayServicesRepairableException e) {
                    GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), mActivity, 0).show();
                } catch (GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(getActivity(), "Google Play Services is not available.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Invoicing, orders and photos each start their activity with the client id and finish
            // the host activity, so returning does not come back to this screen.
            case R.id.btn_facturar:{
                Intent intent = new Intent(mActivity,FacturarActivity.class);
                intent.putExtra("id_client",id_client);
                startActivity(intent);
                mActivity.finish();
                break;
            }

            case R.id.btn_pedido:{
                Intent intent = new Intent(mActivity,PedidosActivity.class);
                intent.putExtra("id_client",id_client);
                startActivity(intent);
                mActivity.finish();
                break;
            }
            // Opens the report dialog in non-cancelable mode with type "1", which the dialog
            // fragment reads from its arguments.
            case R.id.btReportActivitiesClient:{

                mActivity.onKeyMetric(TAG,"Reportar Visita Ficha Completa");
                ReportActivityDialogFragment reportActivityDialogFragment = new ReportActivityDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type","1");
                reportActivityDialogFragment.setArguments(bundle);
                reportActivityDialogFragment.setCancelable(false);
                reportActivityDialogFragment.show(mActivity.getSupportFragmentManager(),"ReportActivityDialogFragment");
                break;
            }
            case R.id.btReportPhotoClient:{
                Intent intent = new Intent(mActivity,PhotoActivity.class);
                intent.putExtra("id_client",id_client);
                startActivity(intent);
                mActivity.finish();
                break;
            }
            // Dials the number in the phone field directly with ACTION_CALL, which Android allows
            // only with the call-phone permission. Any exception is swallowed and the click does
            // nothing.
            case R.id.btLlamarCliente:
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + telefonoCliente.getText()));
                    startActivity(callIntent);
                } catch (Exception e) {
                    break;
                }
            default:
                break;
        }
    }
}
