/*
 * Shows a form for registering a new client, fills its spinners from content-provider tables,
 * validates the input and hands the data to AddClientService, then reacts to the status codes the
 * service sends back. On creation the views are bound, today's visit day is checked, listeners are
 * attached and the spinners are loaded. Province and canton selections cascade into new queries
 * for cantons and districts. The client's position comes either from the last fused location or
 * from a PlacePicker result kept in place, latitude and longitude, which also drive the static map
 * preview. A tap on the add button runs the permission check, validateForm and
 * procesarAgregarCliente in that order, and a successful result resets the form through
 * clearFormData.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.service.AddClientService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment is its own listener for clicks, spinner selections, radio changes and service
 * results, and each handler switches on the view id to decide which widget fired.
 */
public class AgregarClienteFragment extends Fragment implements ConnectionResultReceiver.Receiver, AdapterView.OnItemSelectedListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText nombreCliente;
    private EditText cedulaCliente;
    private EditText contactoCliente;
    private EditText telefonoCliente;
    private EditText direccionCliente;
    private EditText nickUserRdt;
    private EditText emailCliente;
    private EditText barrioCliente;
    private EditText cumpleCliente;

    private RadioGroup rgpGeoClient;
    private RadioButton geoYes;
    private RadioButton geoNo;

    private RadioGroup rgpRdtCreate;
    private RadioButton rtdYes;
    private RadioButton rdtNo;

    private Spinner spTipoCliente;
    private Spinner spDistrito;
    private Spinner spCanton;
    private Spinner spProvincia;
    private Spinner spTipoPuntoCliente;

    private Button btnAgregarCliente;

    /**
     * The seven visit-day boxes, which setTodayChecked, validateForm and procesarAgregarCliente
     * each read or set in turn.
     */
    private CheckBox lunes,martes,miercoles,jueves,viernes,sabado,domingo;

    /**
     * Rebuilt from scratch on every call to procesarAgregarCliente.
     */
    private Intent agregarClienteProccess;

    private ImageView ivLocationClient;
    private ImageView ivDate;

    /**
     * Cursors that back the spinner adapters; they are held in fields because each adapter reads
     * its cursor for as long as the spinner shows it, and cantones and distritos are swapped on
     * every parent selection.
     */
    private Cursor provincias;
    private Cursor cantones;
    private Cursor distritos;
    private Cursor tpuntocliente;

    /**
     * Written only by onItemSelected; the ids filter the child queries, while the names are what
     * procesarAgregarCliente sends to the service, and they stay null if the matching spinner
     * never loads.
     */
    private String idprovincia;
    private String nombreprovincia;
    private String idcanton;
    private String nombrecanton;
    private String iddistrito;
    private String nombredistrito;

    private String idTipoPunto;
    private String nombrePunto;

    /**
     * Day name from Utils.getCurrentDay, compared literally with unaccented Spanish day names in
     * setTodayChecked.
     */
    private String diaActual;
    /**
     * Day ids read from DiasTable for the checked boxes, rebuilt on each submission.
     */
    private ArrayList<Integer> arrayDiasCliente;

    /**
     * Last PlacePicker result; null until a place is picked and again after clearFormData.
     */
    private Place place;

    private TextView tvGeoLocationClient;

    /**
     * A value of 0.0 means no place has been picked; validateForm and setLocationClientImage treat
     * only values above 0 as set.
     */
    private Double longitude = 0.0;
    private Double latitude = 0.0;

    /**
     * Filled with today's date when the birthday picker opens; only year, month and day are used.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    private ClienteActivity mActivity;
    private ImageLoader imageLoader;

    private TextView tvRdtResult;
    private TextView tvRdtQuestion;
    private TextInputLayout etUserRdt;
    private TextView tvRdtNote;

    /**
     * Labels of the client-type spinner, taken from a resource array; validateForm switches on the
     * selected label.
     */
    private String[] nav_type_client;

    boolean status = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agregar_cliente, container, false);

        // The host must be a ClienteActivity, since its progress and dialog helpers are used
        // throughout; any other host makes this cast throw ClassCastException.
        mActivity = (ClienteActivity) getActivity();

        imageLoader = ImageLoader.getInstance();

        // Views must be bound before any of the following helpers touch them.
        initElementsLayout(view);
        setTodayChecked();
        // Listeners are attached before the adapters are set, so the spinner's first selection
        // callback can store the initial ids and fill the canton and district spinners.
        setListenerElementslayout();
        loadClientTypeSp();
        loadProvinceSp();
        loadTipoPuntoClienteSp();

        // Only an alert is shown here; the form stays usable, and onClick repeats the check on
        // every add attempt.
        if(!checkAuthToCreate()){
            mActivity.showAlertDialog(getString(R.string.information_title),getString(R.string.company_not_allow_create_clients),false);

        }

        // When the configuration has no enabling row, the whole RDT section is hidden and forced
        // to no.
        if(!checkRdtCreate()){
            hideRdtFormElements();
        }

        return view;
    }

    private void initElementsLayout(View view){

        // Both tvRdtResult and tvRdtNote are bound to textView12, so showing or hiding either one
        // changes the same view.
        tvRdtResult = view.findViewById(R.id.textView12);
        tvRdtQuestion = view.findViewById(R.id.textView11);
        // The layout that wraps the RDT user field, hidden as a whole by hideRdtFormElements.
        etUserRdt = view.findViewById(R.id.view6);
        tvRdtNote = view.findViewById(R.id.textView12);
        spTipoCliente = view.findViewById(R.id.spTipoCliente);
        spProvincia = view.findViewById(R.id.spProvincia);
        spCanton = view.findViewById(R.id.spCanton);
        spTipoPuntoCliente = view.findViewById(R.id.spTipoPuntoCliente);
        spDistrito = view.findViewById(R.id.spDistrito);
        nombreCliente = view.findViewById(R.id.etNombreCliente);
        cedulaCliente = view.findViewById(R.id.etCedCliente);
        contactoCliente = view.findViewById(R.id.etContacto);
        telefonoCliente = view.findViewById(R.id.etTelefono);
        direccionCliente = view.findViewById(R.id.etDireccion);
        nickUserRdt = view.findViewById(R.id.etUserName);
        emailCliente = view.findViewById(R.id.etEmail);
        barrioCliente = view.findViewById(R.id.etBarrio);
        cumpleCliente = view.findViewById(R.id.etBirthday);
        rgpGeoClient = view.findViewById(R.id.rGrpGeoOffline);
        geoYes = view.findViewById(R.id.radio_yes_geo);
        geoNo = view.findViewById(R.id.radio_no_geo);
        rgpRdtCreate = view.findViewById(R.id.rGrpRdt);
        rtdYes = view.findViewById(R.id.radio_yes_rdt);
        rdtNo = view.findViewById(R.id.radio_no_rdt);
        btnAgregarCliente = view.findViewById(R.id.btn_agregarcliente);
        ivLocationClient = view.findViewById(R.id.ivLocationClient);
        ivDate = view.findViewById(R.id.ivDateBirthday);
        tvGeoLocationClient = view.findViewById(R.id.tvGeoLocationClient);

        lunes = view.findViewById(R.id.lunes);
        martes = view.findViewById(R.id.martes);
        miercoles = view.findViewById(R.id.miercoles);
        jueves = view.findViewById(R.id.jueves);
        viernes = view.findViewById(R.id.viernes);
        sabado = view.findViewById(R.id.sabado);
        domingo = view.findViewById(R.id.domingo);

        // Hidden first, then setLocationClientImage(0,0) shows it again with the placeholder and
        // the prompt, because no coordinates exist yet.
        ivLocationClient.setVisibility(View.GONE);

        setLocationClientImage(0,0);

    }

    private void setListenerElementslayout(){

        // One instance handles every event; the handlers below tell widgets apart by id.
        btnAgregarCliente.setOnClickListener(this);
        ivLocationClient.setOnClickListener(this);
        spProvincia.setOnItemSelectedListener(this);
        spCanton.setOnItemSelectedListener(this);
        spDistrito.setOnItemSelectedListener(this);
        spTipoPuntoCliente.setOnItemSelectedListener(this);
        ivDate.setOnClickListener(this);
        rgpRdtCreate.setOnCheckedChangeListener(this);
        rgpGeoClient.setOnCheckedChangeListener(this);

    }

    /**
     * Besides hiding the controls, it checks no and unchecks yes, so validateForm never asks for a
     * nick and the service receives rtd as false.
     */
    private void hideRdtFormElements(){

        rgpRdtCreate.setVisibility(View.GONE);
        tvRdtNote.setVisibility(View.GONE);
        etUserRdt.setVisibility(View.GONE);
        tvRdtQuestion.setVisibility(View.GONE);

        rtdYes.setChecked(false);
        rdtNo.setChecked(true);

    }

    private void setTodayChecked(){

        // If the returned name matches none of the seven strings below, every box stays unchecked
        // and validateForm will demand a day.
        diaActual = Utils.getCurrentDay();

        // All boxes are cleared first so that a second call from clearFormData leaves only today
        // checked.
        lunes.setChecked(false);
        martes.setChecked(false);
        miercoles.setChecked(false);
        jueves.setChecked(false);
        viernes.setChecked(false);
        sabado.setChecked(false);
        domingo.setChecked(false);


        if(diaActual.equals("Lunes"))
            lunes.setChecked(true);

        if(diaActual.equals("Martes"))
            martes.setChecked(true);

        if(diaActual.equals("Miercoles"))
            miercoles.setChecked(true);

        if(diaActual.equals("Jueves"))
            jueves.setChecked(true);

        if(diaActual.equals("Viernes"))
            viernes.setChecked(true);

        if(diaActual.equals("Sabado"))
            sabado.setChecked(true);

        if(diaActual.equals("Domingo"))
            domingo.setChecked(true);

    }

    private void loadClientTypeSp(){

        // The order of this array sets the spinner order, and its labels must match the case
        // labels in validateForm for the ID length checks to apply.
        nav_type_client = getResources().getStringArray(R.array.nav_type_client);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, nav_type_client);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoCliente.setAdapter(adapter);

    }

    private void loadProvinceSp(){

        // Obtiene los registros
        provincias = getActivity().getContentResolver().query(DatabaseContract.ProvinciasTable.CONTENT_URI,
                null,
                null,
                null,
                null);


        // The adapter displays the nombre column, and onItemSelected later reads idprovincia from
        // the same row; the cursor stays open for the life of the adapter.
        if (provincias.getCount() > 0) {

            String[] from = {"nombre"};

            int[] to = {android.R.id.text1};

            // Crea el adapter usando el cursor apuntando a los registros desados y un layout para cada items del spinner
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, provincias, from, to);

            // Especifica el layout a usar cuando la lista de opciones aparece
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Aplica el adaptador al spinner
            spProvincia.setAdapter(adapter);



        }else{
            // With no rows the spinner gets no adapter, so no selection callback runs and the
            // province, canton and district names sent to the service stay null.
            Toast.makeText(mActivity,"No se encontraron provincias",Toast.LENGTH_SHORT).show();
        }


    }

    private void loadTipoPuntoClienteSp(){

        // Obtiene los registros
        tpuntocliente = getActivity().getContentResolver().query(DatabaseContract.TipoPuntoClienteTable.CONTENT_URI,
                null,
                null,
                null,
                null);


        // Same pattern as the provinces; when the table is empty, idTipoPunto and nombrePunto stay
        // null.
        if (tpuntocliente.getCount() > 0) {

            String[] from = {"nombre"};

            int[] to = {android.R.id.text1};

            // Crea el adapter usando el cursor apuntando a los registros desados y un layout para cada items del spinner
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, tpuntocliente, from, to);

            // Especifica el layout a usar cuando la lista de opciones aparece
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Aplica el adaptador al spinner
            spTipoPuntoCliente.setAdapter(adapter);

        }else{
            Toast.makeText(mActivity,"No se encontraron tipos de punto",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Only positive values count as a location: latitude 9.9 with longitude -84.1 passes because
     * latitude is above 0 and a map is requested, while 0,0 or two negative values fall back to
     * the placeholder.
     */
    private void setLocationClientImage(double latitude, double longitude){

        // The text is hidden first; the map branch leaves it hidden, and the image itself appears
        // only once loadingImage finishes.
        tvGeoLocationClient.setVisibility(View.GONE);

        if(latitude > 0 || longitude > 0){
            // The URL centers on and marks the same point at zoom 16, asks for 300x150 at scale 2,
            // and takes its key from the google_maps_key resource.
            loadingImage("https://maps.googleapis.com/maps/api/staticmap?center="+latitude +","+longitude+
                    "&zoom=16&scale=2&size=300x150&markers=color:red|"+latitude+","+longitude+
                    "&key="+mActivity.getString(R.string.google_maps_key));
        }else{
            ivLocationClient.setVisibility(View.VISIBLE);
            tvGeoLocationClient.setVisibility(View.VISIBLE);
            tvGeoLocationClient.setText(getString(R.string.please_geolocation_client));
            // The getDrawable overload that takes a theme exists from API 21; older devices use
            // the one without it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ivLocationClient.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mapa_gps,mActivity.getTheme()));
            else
                ivLocationClient.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mapa_gps));
        }


    }

    /**
     * Loads asynchronously through Universal Image Loader at a 300x150 target; only the completion
     * callback is overridden, so on a failure the view keeps what it showed before.
     */
    private void loadingImage(String url){

        final ImageSize imageSize = new ImageSize(300,150);

        imageLoader.loadImage(url,imageSize,null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ivLocationClient.setVisibility(View.VISIBLE);
                ivLocationClient.setImageBitmap(loadedImage);
                // Re-enables the map tap that onClick disabled when the picker was launched.
                showPickAction(true);
            }
        });

    }

    /**
     * Disabling the map image while the picker is opening blocks a second launch; it is enabled
     * again in onActivityResult and after a map image loads.
     */
    private void showPickAction(Boolean status){
        if(!status){
            ivLocationClient.setEnabled(false);
        }else{
            ivLocationClient.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 is the request code onClick passes when it starts the PlacePicker; the tap is
        // re-enabled whatever the outcome.
        if (requestCode == 1) {
            showPickAction(true);
            if (resultCode == Activity.RESULT_OK) {
                // The place is stored first because the next two lines read coordinates from the
                // field, then the preview is redrawn for the chosen point.
                setPlace(PlacePicker.getPlace(data, mActivity));
                longitude = place.getLatLng().longitude;
                latitude = place.getLatLng().latitude;
                setLocationClientImage(latitude,longitude);
            } else {
                // On a cancel, place, latitude and longitude stay as they were.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, marking that field and
     * usually focusing it; it returns true only when every check passes, and onClick shows a
     * generic toast on false.
     */
    public boolean validateForm(){

        // Old errors are cleared so that only the current failure shows; domingo serves as the
        // anchor for the visit-day error.
        domingo.setError(null);
        cedulaCliente.setError(null);
        nombreCliente.setError(null);
        contactoCliente.setError(null);
        telefonoCliente.setError(null);
        direccionCliente.setError(null);
        barrioCliente.setError(null);

        if(!lunes.isChecked() && !martes.isChecked() && !miercoles.isChecked() && !jueves.isChecked() && !viernes.isChecked() && !sabado.isChecked() && !domingo.isChecked()){
            Toast.makeText(mActivity,getString(R.string.please_select_days_of_visit),Toast.LENGTH_LONG).show();
            domingo.setError(getString(R.string.please_select_days_of_visit));
            return  false;
        }

        if(cedulaCliente.getText().toString().length()==0)
        {
            cedulaCliente.setError(getString(R.string.client_id_required));
            cedulaCliente.requestFocus();
            return false;
        }
        else
        {
            // Hyphens and spaces are stripped, then the length must equal the value for the
            // selected type: Fisico 9, Juridico 10, Dimex 12, Nite 10, Extranjero 20. For example
            // "1-0234-0567" becomes "102340567", 9 characters, which passes Fisico but fails
            // Juridico. A label not listed here gets no length check.
            switch (spTipoCliente.getSelectedItem().toString()){
                case "Fisico":
                    if(cedulaCliente.getText().toString().replace("-","").replace(" ","").length() != 9){
                        cedulaCliente.setError(String.format("%s 9 %s.",getString(R.string.min_character_lenght),getString(R.string.characters)));
                        cedulaCliente.requestFocus();
                        return false;
                    }
                    break;
                case "Juridico":
                    if(cedulaCliente.getText().toString().replace("-","").replace(" ","").length() != 10){
                        cedulaCliente.setError(String.format("%s 10 %s.",getString(R.string.min_character_lenght),getString(R.string.characters)));
                        cedulaCliente.requestFocus();
                        return false;
                    }
                    break;
                case "Dimex":
                    if(cedulaCliente.getText().toString().replace("-","").replace(" ","").length() != 12){
                        cedulaCliente.setError(String.format("%s 12 %s.",getString(R.string.min_character_lenght),getString(R.string.characters)));
                        cedulaCliente.requestFocus();
                        return false;
                    }
                    break;
                case "Nite":
                    if(cedulaCliente.getText().toString().replace("-","").replace(" ","").length() != 10){
                        cedulaCliente.setError(String.format("%s 10 %s.",getString(R.string.min_character_lenght),getString(R.string.characters)));
                        cedulaCliente.requestFocus();
                        return false;
                    }
                    break;
                case "Extranjero":
                    if(cedulaCliente.getText().toString().replace("-","").replace(" ","").length() != 20){
                        cedulaCliente.setError(String.format("%s 20 %s.",getString(R.string.min_character_lenght),getString(R.string.characters)));
                        cedulaCliente.requestFocus();
                        return false;
                    }
                    break;
            }

        }

        if(nombreCliente.getText().toString().length()==0)
        {
            nombreCliente.setError(getString(R.string.client_name_required));
            nombreCliente.requestFocus();
            return false;
        }

        if(contactoCliente.getText().toString().length()==0)
        {
            contactoCliente.setError(getString(R.string.client_contact_required));
            contactoCliente.requestFocus();
            return false;
        }

        if(telefonoCliente.getText().toString().length()==0)
        {
            telefonoCliente.setError(getString(R.string.client_tel_required));
            telefonoCliente.requestFocus();
            return false;
        }

        if(direccionCliente.getText().toString().length()==0)
        {
            direccionCliente.setError(getString(R.string.client_address_required));
            direccionCliente.requestFocus();
            return false;
        }

        if(barrioCliente.getText().toString().length()==0)
        {
            barrioCliente.setError(getString(R.string.barrio_required));
            barrioCliente.requestFocus();
            return false;
        }

        // With a picked location, the check fails only when neither coordinate is above 0;
        // latitude 9.9 with longitude -84.1 passes. Since only onActivityResult sets these fields
        // from a Place and clearFormData zeroes them together with place, passing here means place
        // is non-null, which procesarAgregarCliente relies on.
        if(geoNo.isChecked() && !(longitude > 0) && !(latitude > 0)){
            Toast.makeText(mActivity,getString(R.string.please_geolocation_client),Toast.LENGTH_LONG).show();
            return false;
        }

        // With device location a last fix must already exist; otherwise the location settings
        // request is shown and the user has to tap add again afterwards.
        if(geoYes.isChecked() && FusedLocationSingleton.getInstance().getLastLocation() == null){
            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
            return false;
        }

        // The nick is required only when RDT creation is chosen, and trim makes a value of only
        // spaces fail.
        if(rtdYes.isChecked() && nickUserRdt.getText().toString().trim().length() <= 0)
        {
            nickUserRdt.setError(getString(R.string.nickUserRdtRequired));
            nickUserRdt.requestFocus();
            return false;
        }


        return true;

    }

    /**
     * Expects validateForm to have just returned true, as onClick ensures, then packs the form
     * into an Intent and starts AddClientService; progress and results come back through
     * onReceiveResult.
     */
    public void procesarAgregarCliente(){

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Read once here and used only in the device-location branch below.
        Location mLastLocation = FusedLocationSingleton.getInstance().getLastLocation();

        arrayDiasCliente = new ArrayList<>();
        // For each checked day, the DiasTable row whose nombre contains the box's label is looked
        // up and column 1 of its first row is taken as the day id; with Monday and Thursday
        // checked the list holds two ids and frecuenciaCliente becomes "2".
        if(lunes.isChecked()){
            Cursor c = mActivity.getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null,
                    "nombre LIKE ?",new String[] {"%"+lunes.getText().toString()+"%"}, null);
            c.moveToNext();
            arrayDiasCliente.add(c.getInt(1));
            c.close();
        }

        if(martes.isChecked()){
            Cursor c = mActivity.getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null,
                    "nombre LIKE ?",new String[] {"%"+martes.getText().toString()+"%"}, null);
            c.moveToNext();
            arrayDiasCliente.add(c.getInt(1));
            c.close();
        }

        if(miercoles.isChecked()){
            Cursor c = mActivity.getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null,
                    "nombre LIKE ?",new String[] {"%"+miercoles.getText().toString()+"%"}, null);
            c.moveToNext();
            arrayDiasCliente.add(c.getInt(1));
            c.close();
        }

        if(jueves.isChecked()){
            Cursor c = mActivity.getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null,
                    "nombre LIKE ?",new String[] {"%"+jueves.getText().toString()+"%"}, null);
            c.moveToNext();
            arrayDiasCliente.add(c.getInt(1));
            c.close();
        }

        if(viernes.isChecked()){
            Cursor c = mActivity.getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null,
                    "nombre LIKE ?",new String[] {"%"+viernes.getText().toString()+"%"}, null);
            c.moveToNext();
            arrayDiasCliente.add(c.getInt(1));
            c.close();
        }

        if(sabado.isChecked()){
            Cursor c = mActivity.getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null,
                    "nombre LIKE ?",new String[] {"%"+sabado.getText().toString()+"%"}, null);
            c.moveToNext();
            arrayDiasCliente.add(c.getInt(1));
            c.close();
        }

        if(domingo.isChecked()){
            Cursor c = mActivity.getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null,
                    "nombre LIKE ?",new String[] {"%"+domingo.getText().toString()+"%"}, null);
            c.moveToNext();
            arrayDiasCliente.add(c.getInt(1));
            c.close();
        }


        // Creation date as year-month-day with zero padding, in the device's default time zone.
        String createdAt = dateFormat.format(new Date());

        // The Handler binds to the calling thread, the UI thread when called from onClick, so
        // onReceiveResult runs there and may update views.
        ConnectionResultReceiver receiver = new ConnectionResultReceiver(new Handler());
        receiver.setReceiver(this);

        // The SYNC action is paired with an explicit component, so the service class alone
        // receives the intent.
        agregarClienteProccess = new Intent("android.intent.action.SYNC", null,mActivity,
                AddClientService.class);
        agregarClienteProccess.putExtra("receiver",receiver);
        agregarClienteProccess.putExtra("tipoCliente",spTipoCliente.getSelectedItem().toString());
        // Name, ID, contact, address, neighborhood and birthday pass through Utils.cleanString;
        // phone, email and nick do not.
        agregarClienteProccess.putExtra("nombreCliente",Utils.cleanString(nombreCliente.getText().toString()));
        agregarClienteProccess.putExtra("cedulaCliente",Utils.cleanString(cedulaCliente.getText().toString()));
        agregarClienteProccess.putExtra("contactoCliente",Utils.cleanString(contactoCliente.getText().toString()));
        agregarClienteProccess.putExtra("telefonoCliente",telefonoCliente.getText().toString());
        agregarClienteProccess.putExtra("direccionCliente",Utils.cleanString(direccionCliente.getText().toString()));
        // Names rather than ids are sent for province, canton and district.
        agregarClienteProccess.putExtra("provinciaCliente",nombreprovincia);
        agregarClienteProccess.putExtra("cantonCliente",nombrecanton);
        agregarClienteProccess.putExtra("distritoCliente",nombredistrito);
        // The visit frequency is simply the number of checked days.
        agregarClienteProccess.putExtra("frecuenciaCliente",String.valueOf(arrayDiasCliente.size()));
        agregarClienteProccess.putExtra("limiteCliente","0");
        agregarClienteProccess.putExtra("fechaCreacionCliente",createdAt);
        agregarClienteProccess.putExtra("barrioCliente",Utils.cleanString(barrioCliente.getText().toString()));
        agregarClienteProccess.putExtra("fechacumple",Utils.cleanString(cumpleCliente.getText().toString()));

        agregarClienteProccess.putExtra("idTipoPuntoCliente",idTipoPunto);
        agregarClienteProccess.putExtra("nombreTipoPuntoCliente",nombrePunto);

        // In picked-location mode the coordinates come from the Place itself rather than the
        // latitude and longitude fields, though both hold the same picker result.
        if(geoNo.isChecked()){

            agregarClienteProccess.putExtra("latitud",String.valueOf(getPlace().getLatLng().latitude));
            agregarClienteProccess.putExtra("longitud",String.valueOf(getPlace().getLatLng().longitude));

        }else{

            agregarClienteProccess.putExtra("latitud",String.valueOf(mLastLocation.getLatitude()));
            agregarClienteProccess.putExtra("longitud",String.valueOf(mLastLocation.getLongitude()));

        }

        agregarClienteProccess.putExtra("rtd", rtdYes.isChecked());
        // Spaces are removed from the nick, while validateForm only trimmed it.
        agregarClienteProccess.putExtra("nickuser",nickUserRdt.getText().toString().replace(" ",""));
        agregarClienteProccess.putExtra("emailCliente",emailCliente.getText().toString());
        // The ArrayList of Integer travels as a Serializable extra.
        agregarClienteProccess.putExtra("diasCliente",arrayDiasCliente);

        mActivity.startService(agregarClienteProccess);
        
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // STATUS_RUNNING opens the progress dialog and every other code hides it; the form is
        // cleared only on the two success codes, so the error codes keep the input for a retry.
        switch (resultCode) {
            case AddClientService.STATUS_RUNNING:
                mActivity.showProgressDialog();
                break;
            case AddClientService.STATUS_FINISHED:

                mActivity.hideProgress();

                // When the service reports an RDT account, the activity opens a dialog with the
                // id, user and password it returned; a missing key reads as false.
                if (resultData.getBoolean("createInRdt",false)){

                    mActivity.openDialogUserRdt(resultData.getString("rdtid"),
                            resultData.getString("rdtuser"),
                            resultData.getString("rdtpass"));

                    Toast.makeText(mActivity,getString(R.string.added_client_and_sync), Toast.LENGTH_LONG).show();


                }else{

                    mActivity.showAlertDialog(getString(R.string.information_title), getString(R.string.added_client_and_sync), false);
                    Toast.makeText(mActivity,getString(R.string.added_client_and_sync), Toast.LENGTH_LONG).show();

                }

                clearFormData();
                break;
            // A second success code, answered with a different message but the same reset.
            case AddClientService.STATUS_FINISHED_CONNECTION:
                mActivity.hideProgress();
                mActivity.showAlertDialog(getString(R.string.information_title),getString(R.string.added_client),false);
                Toast.makeText(mActivity,getString(R.string.added_client),Toast.LENGTH_SHORT).show();
                clearFormData();
                break;
            case AddClientService.STATUS_ERROR:
                mActivity.hideProgress();
                mActivity.showAlertDialog(getString(R.string.error_title),getString(R.string.error_added_client),false);
                Toast.makeText(getActivity(),getString(R.string.error_added_client),Toast.LENGTH_SHORT).show();
                break;
            case AddClientService.STATUS_FINISHED_ERROR_RDT:
                mActivity.hideProgress();
                // The alert shows the message the service put under "msg", while the toast uses
                // the generic error text.
                mActivity.showAlertDialog(getString(R.string.error_title), resultData.getString("msg"),false);
                Toast.makeText(getActivity(),getString(R.string.error_added_client),Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Resets the inputs after a successful add. Checking geoNo triggers the radio_no_geo branch.
     * The placeholder map is then restored, and the stored latitude, longitude and place are
     * cleared.
     */
    private void clearFormData(){

        nombreCliente.setText("");
        cedulaCliente.setText("");
        contactoCliente.setText("");
        telefonoCliente.setText("");
        direccionCliente.setText("");
        nickUserRdt.setText("");
        emailCliente.setText("");
        barrioCliente.setText("");
        cumpleCliente.setText("");

        // Checking geoNo fires the group listener, which shows the map image and the prompt again.
        geoNo.setChecked(true);
        geoYes.setChecked(false);

        rtdYes.setChecked(false);
        // When it changes the selection, checking rdtNo fires the group listener, whose
        // radio_no_rdt branch hides and empties the nick field.
        rdtNo.setChecked(true);

        setTodayChecked();
        latitude = 0.0;
        longitude = 0.0;
        place = null;
        setLocationClientImage(0,0);

    }

    /**
     * Reads the first configuration row whose nombre contains "creacion de clientes"; a "1" in
     * column 3 allows creation and any other value denies it, while a missing row allows it.
     */
    private boolean checkAuthToCreate(){

        Cursor c = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null,
                "nombre LIKE ?",new String[] {"%creacion de clientes%"}, null);

        if(c.getCount() > 0){
            c.moveToNext();
            Boolean getAuth = c.getString(3).equals("1") ? true:false;
            c.close();
            return getAuth;
        }

        c.close();
        return true;


    }

    /**
     * Same lookup on the tipovalor column, but a missing row returns false here, so the RDT
     * section stays hidden unless a row enables it.
     */
    private boolean checkRdtCreate(){

        Cursor c = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI, null,
                "tipovalor LIKE ?",new String[] {"%RDT-CONN%"}, null);

        if(c.getCount() > 0){
            c.moveToNext();
            Boolean getAuth = c.getString(3).equals("1") ? true:false;
            c.close();
            return getAuth;
        }

        c.close();
        return false;

    }

    public Place getPlace() {
        return place;
    }

    /**
     * Called from onActivityResult with the picker's result.
     */
    public void setPlace(Place place) {
        this.place = place;
    }

    /**
     * No state changes when a spinner loses its selection; the last stored ids and names remain.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Each spinner item is a Cursor positioned on the selected row, so values are read by column
     * name; getColumnIndexOrThrow throws if a column is missing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        switch (parent.getId()) {
            case R.id.spProvincia:
                Cursor provinciaC = (Cursor) parent.getItemAtPosition(pos);
                idprovincia = provinciaC.getString(provinciaC.getColumnIndexOrThrow("idprovincia"));
                nombreprovincia = provinciaC.getString(provinciaC.getColumnIndexOrThrow("nombre"));

                // Busca los cantones relacionados a la provincia seleccionada
                Cursor previousCantones = cantones;
                // The old cursor is kept until the new adapter is installed and then closed, since
                // nothing reads it any more; an empty result is closed instead and the old cursor
                // restored, so the canton spinner keeps the previous province's list. Setting the
                // canton adapter triggers the canton selection, which in turn reloads the
                // districts.
                cantones = getActivity().getContentResolver().query(DatabaseContract.CantonesTable.CONTENT_URI,
                        null,
                        "idprovincia=?",
                        new String[]{idprovincia},
                        null);

                // Verifica si hay cantones para poblar en el spinner
                if (cantones.getCount() > 0) {

                    String[] from = {"nombrecanton"};

                    int[] to = {android.R.id.text1};

                    // Crea el adapter usando el cursor apuntando a los registros desados y un layout para cada items del spinner
                    SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                            android.R.layout.simple_spinner_item, cantones, from, to);

                    // Especifica el layout a usar cuando la lista de opciones aparece
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Aplica el adaptador al spinner
                    spCanton.setAdapter(adapter);
                    if (previousCantones != null) previousCantones.close();
                } else {
                    cantones.close();
                    cantones = previousCantones;
                }
                break;

            case R.id.spCanton:
                Cursor cantonC = (Cursor) parent.getItemAtPosition(pos);
                idcanton = cantonC.getString(cantonC.getColumnIndexOrThrow("idcanton"));
                nombrecanton = cantonC.getString(cantonC.getColumnIndexOrThrow("nombrecanton"));

                Cursor previousDistritos = distritos;
                // Same swap as for cantons: the previous district cursor is closed only after the
                // new adapter takes over, and an empty result leaves the old list in place.
                distritos = getActivity().getContentResolver().query(DatabaseContract.DistritoTable.CONTENT_URI,
                        null,
                        "idcanton=?",
                        new String[] {idcanton},
                        null);

                if (distritos.getCount() > 0) {

                    String[] from = {"nombredistrito"};

                    int[] to = {android.R.id.text1};

                    // Crea el adapter usando el cursor apuntando a los registros desados y un layout para cada items del spinner
                    SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                            android.R.layout.simple_spinner_item, distritos, from, to);

                    // Especifica el layout a usar cuando la lista de opciones aparece
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Aplica el adaptador al spinner
                    spDistrito.setAdapter(adapter);
                    if (previousDistritos != null) previousDistritos.close();


                } else {
                    distritos.close();
                    distritos = previousDistritos;
                }

                break;

            case R.id.spDistrito:
                Cursor distritoC = (Cursor) parent.getItemAtPosition(pos);
                // District selection only records its id and name; nothing depends on it further
                // down.
                iddistrito = distritoC.getString(distritoC.getColumnIndexOrThrow("iddistrito"));
                nombredistrito = distritoC.getString(distritoC.getColumnIndexOrThrow("nombredistrito"));

                break;

            case R.id.spTipoPuntoCliente:
                Cursor tipoPunto = (Cursor) parent.getItemAtPosition(pos);
                // Records the point type id and name that procesarAgregarCliente sends unchanged.
                idTipoPunto = tipoPunto.getString(tipoPunto.getColumnIndexOrThrow("idtipopunto"));
                nombrePunto = tipoPunto.getString(tipoPunto.getColumnIndexOrThrow("nombre"));

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLocationClient:
                try {
                    // The toast is shown before the picker starts because the map can take a while
                    // to open.
                    Toast pick = Toast.makeText(mActivity,getString(R.string.loading_map_please_wait),Toast.LENGTH_LONG);
                    pick.setGravity(Gravity.CENTER, 0, 0);
                    pick.show();

                    // The picker is started from the activity with request code 1, the code
                    // onActivityResult checks.
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    Intent intent = builder.build(this.mActivity);
                    AgregarClienteFragment.this.mActivity.startActivityForResult(intent, 1);

                    // Disabled until the result arrives or a map image loads, so a second tap
                    // cannot open another picker.
                    showPickAction(false);

                } catch (GooglePlayServicesRepairableException e) {
                    // Shows the dialog for a repairable Play Services state.
                    GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this.mActivity, 0).show();
                } catch (GooglePlayServicesNotAvailableException e) {
                    // The picker cannot be opened at all here, so the map tap stays enabled.
                    Toast.makeText(getActivity(), "Google Play Services is not available.",
                            Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.btn_agregarcliente:
                // Permission is checked again on each tap, as onCreateView only showed an alert.
                if(checkAuthToCreate()){
                    if(validateForm()){ procesarAgregarCliente(); }else{ Toast.makeText(mActivity,getString(R.string.please_complete_inputs),Toast.LENGTH_LONG).show(); }
                }else{
                    mActivity.showAlertDialog(getString(R.string.information_title),getString(R.string.company_not_allow_create_clients),false);
                }

                break;

            case R.id.ivDateBirthday:

                // The dialog opens on today's date.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The picker's month is zero-based, so dayOfMonth 5 with
                                // monthOfYear 2 gives "5/3/" followed by the year, with no zero
                                // padding; procesarAgregarCliente sends this text as fechacumple.
                                cumpleCliente.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

                break;

        }

    }

    /**
     * Shared by both radio groups, with checkedId naming the button; a cleared group reports -1
     * and falls to default.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.radio_yes_rdt:
                tvRdtResult.setVisibility(View.VISIBLE);
                nickUserRdt.setVisibility(View.VISIBLE);
                // The nick is emptied in both branches, so switching either way discards any typed
                // value.
                nickUserRdt.setText ("");
                break;
            case R.id.radio_no_rdt:
                tvRdtResult.setVisibility(View.GONE);
                nickUserRdt.setVisibility(View.GONE);
                nickUserRdt.setText ("");
                break;
            case R.id.radio_yes_geo:

                // Device-location mode hides the map picker and shows the last fix; any earlier
                // picked place stays stored, but procesarAgregarCliente ignores it in this mode.
                Location location = FusedLocationSingleton.getInstance().getLastLocation();

                ivLocationClient.setVisibility(View.GONE);

                if(location != null){
                    tvGeoLocationClient.setVisibility(View.VISIBLE);
                    tvGeoLocationClient.setText(getString(R.string.logitude_title) + ": " + String.valueOf(location.getLongitude())+"  |  "+
                            getString(R.string.latitude_title) + ": " +  String.valueOf(location.getLatitude()));
                }else{
                    // Without a fix the settings request is shown, and validateForm will block the
                    // add until a fix exists.
                    FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
                }

                break;
            case R.id.radio_no_geo:
                // Picked-location mode brings back the map image and the prompt; a place picked
                // earlier is still kept in place, latitude and longitude.
                ivLocationClient.setVisibility(View.VISIBLE);
                tvGeoLocationClient.setVisibility(View.VISIBLE);
                tvGeoLocationClient.setText(getString(R.string.please_geolocation_client));

                break;
            default:
                break;
        }
    }

}
