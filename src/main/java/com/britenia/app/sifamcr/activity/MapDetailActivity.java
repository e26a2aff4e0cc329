/*
 * Shows today's field activity on a Google map. After the map fragment reports ready, it adds
 * markers built from content-provider queries: today's invoices, deposits and orders, plus the
 * clients assigned to the current route day. A floating toolbar cycles the map type, toggles the
 * traffic layer and shows or hides the two marker groups. Hiding one group clears the whole map,
 * so the other group is queried and drawn again. Tapping a marker's info window opens a print,
 * deposit list or client search screen, chosen from the marker's snippet text. mMap stays null
 * until onMapReady, and several map-touching methods check it before use.
 */
package com.britenia.app.sifamcr.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as click listener for the four toolbar buttons and as map-ready, my-location and
 * info-window listener for the map. The info-window close and long-click callbacks do nothing.
 */
public class MapDetailActivity  extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnInfoWindowLongClickListener,
        GoogleMap.OnInfoWindowCloseListener {
    private static final String TAG = MapDetailActivity.class.getSimpleName();
    private GoogleMap mMap; // Null until the map is ready.
    /**
     * Receives every marker added by both add methods: invoice, deposit, order and client markers
     * alike.
     */
    private final List<Marker> mMarkerInvoice = new ArrayList<>();
    private UiSettings mUiSettings;
    private String currentDate;

    private FABToolbarLayout layout;
    private View fab;
    private View maptype;
    private View maptraffic;
    private View mapinvoice;
    private View mapclients;
    /**
     * True means that category is currently drawn or enabled. All three start true, so the first
     * onMapReady shows traffic and both marker groups.
     */
    private boolean clientView = true;
    private boolean trafficView = true;
    private boolean invoiceView = true;
    /**
     * Index into updateMapType: 1 normal, 2 hybrid, 3 satellite, 4 terrain.
     */
    private int mapTypeView = 1;

    /**
     * Flag indicating whether a permission denied dialog should be shown when fragments resume.
     */
    private boolean mShowPermissionDeniedDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);

        onKeyMetric(TAG, "Mapa Detallado");

        layout = findViewById(R.id.fabtoolbar);
        maptype = findViewById(R.id.fabmaptype);
        maptraffic = findViewById(R.id.fabmaptraffic);
        mapinvoice = findViewById(R.id.fabmapinvoice);
        mapclients = findViewById(R.id.fabclients);

        fab = findViewById(R.id.fabtoolbar_fab);
        fab.setBackgroundColor(ContextCompat.getColor(MapDetailActivity.this, R.color.colorPrimaryDark));

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Expands the toolbar holding the four map buttons; onBackPressed collapses it
                // again.
                layout.show();
            }
        });
        // Set here and refreshed on each marker query. The LIKE patterns wrap it in % so stored
        // values with a time part still match.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format (new Date ());

        // All four toolbar buttons share onClick(View), which tells them apart by view id.
        maptype.setOnClickListener(this);
        maptraffic.setOnClickListener(this);
        mapinvoice.setOnClickListener(this);
        mapclients.setOnClickListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread. Until then mMap is null, so toolbar
        // clicks only change the flags.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabmaptype:
                // Cycles 1→2→3→4→1. For example, at 4 a click sets 1 and updateMapType switches
                // back to the normal map.
                if(mapTypeView == 4){
                     mapTypeView = 1;
                }
                else{
                    mapTypeView += 1;
                }
                updateMapType();
                break;
            case R.id.fabmaptraffic:
                // Flips the flag before applying it. Before the map is ready, updateTraffic shows
                // the not-ready toast and the flag is applied later by onMapReady.
                trafficView = !trafficView;
                updateTraffic();
                break;
            case R.id.fabmapinvoice:
                if(invoiceView){
                    invoiceView = false;
                    // mMap.clear() removes every marker, not just this category. Client markers
                    // are added again while clientView stays true.
                    onClearMap(v);
                    if(clientView && mMap != null){
                        addMarkersClientsToMap();
                    }
                }
                else{
                    // Showing again only adds document markers; client markers already on the map
                    // were not cleared, so they stay.
                    Toast.makeText(MapDetailActivity.this, getString(R.string.show_documents_today), Toast.LENGTH_SHORT).show();
                    invoiceView = true;
                    addMarkersDocumentsToMap();
                }
                break;
            case R.id.fabclients:
                if(clientView){
                    clientView = false;
                    // Likewise this clears document markers, which are added again while invoiceView
                    // stays true.
                    onClearMap(v);
                    if(invoiceView && mMap != null){
                        addMarkersDocumentsToMap();
                    }
                }
                else{
                    // Mirrors the invoice branch: only client markers are added, on top of
                    // whatever is already drawn.
                    Toast.makeText(MapDetailActivity.this, getString(R.string.show_client_in_route), Toast.LENGTH_SHORT).show();
                    clientView = true;
                    addMarkersClientsToMap();
                }
                break;
            default:
                break;
        }
    }

    //Cerrando la barra de herramientas al presionar atras, si esta abierta
    @Override
    public void onBackPressed() {
        if (layout.isToolbar()) {
            layout.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored first because every helper called below reads mMap.
        mMap = map;
        mUiSettings = mMap.getUiSettings();

        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnInfoWindowCloseListener(this);
        mMap.setOnInfoWindowLongClickListener(this);

        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled (true);
        mUiSettings.setTiltGesturesEnabled (true);
        mUiSettings.setRotateGesturesEnabled (true);
        // Applies mapTypeView and trafficView as they stand now, which includes any toolbar
        // changes made while the map was loading.
        updateMapType();
        updateTraffic();
        updateMyLocation();
        // Centres the camera on the last position saved in the session before the markers are
        // drawn.
        setLastestBestLocation();
        // Both groups are added here without reading invoiceView or clientView.
        addMarkersDocumentsToMap();
        addMarkersClientsToMap();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        Toast.makeText(this, "Localizando!", Toast.LENGTH_SHORT).show();
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    /**
     * Parses the session's stored latitude and longitude strings and moves the camera without
     * animation at zoom 14. A value that is not a parseable number throws from Double.parseDouble.
     */
    private void setLastestBestLocation(){
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(session.getKeyLastLatitud()), Double.parseDouble(session.getKeyLastLongitud())), 14.0f));
    }

    /**
     * Verifies that the map is ready for interaction, showing a toast otherwise.
     */
    private boolean checkReady() {
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Pushes trafficView to the map. Called from onMapReady and from the traffic button.
     */
    private void updateTraffic() {
        if (!checkReady()) {
            return;
        }
        mMap.setTrafficEnabled(trafficView);
    }

    /**
     * Re-enables the My Location layer.
     */
    public void onMyLocationToggled(View view) {
        updateMyLocation();
    }

    /**
     * Enables the My Location layer on the map.
     */
    private void updateMyLocation() {
        if (!checkReady()) {
            return;
        }

        // Enable the location layer.
        int accessCoarsePermission
                = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The layer, and with it the my-location button, is only enabled when ACCESS_FINE_LOCATION
        // is already granted. No permission request is made here.
        if (accessCoarsePermission == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is consumed once: a resume that finds it set resets it to false.
        if (mShowPermissionDeniedDialog) {
            mShowPermissionDeniedDialog = false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the selected position and just reapplies the current mapTypeView.
        updateMapType();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void updateMapType() {
        // Returns quietly, unlike checkReady, so a type change before the map is ready only
        // updates mapTypeView.
        if (mMap == null) {
            return;
        }

        // Values outside 1–4 match no branch and leave the map type unchanged.
        if(mapTypeView == 1){
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        else if (mapTypeView == 2){
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        else if (mapTypeView == 3){
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        else if (mapTypeView == 4){
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
    }

    private void addMarkersDocumentsToMap() {
        // Recomputed on every call so a screen left open past midnight queries the new day.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format (new Date ());
        //markers documentos
        Cursor mCursorDocs     = getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, null, "fechafactura LIKE ?", new String[]{"%"+ currentDate +"%"}, null);

        if (mCursorDocs.getCount()>0) {
            // Uses a colored icon.
            while(mCursorDocs.moveToNext()) {
                // Kept as the marker title when no client row matches the invoice's client id.
                String nombreCliente = "ERROR CARGANDO NOMBRE";

                // Column 2 of the invoice row is the client id, and column 4 of the first matching
                // client row is used as the title. One extra query runs per invoice.
                Cursor mCursorClientes = getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "idcliente = ?", new String[]{mCursorDocs.getString(2)}, null);
                if(mCursorClientes.getCount()>0) {
                    mCursorClientes.moveToNext();
                    nombreCliente = mCursorClientes.getString(4);
                }
                mCursorClientes.close();

                // Latitude is read from column 13 and longitude from column 12. The "Factura: "
                // snippet prefix is what onInfoWindowClick later matches to open the invoice print
                // screen.
                mMarkerInvoice.add(mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mCursorDocs.getDouble(13), mCursorDocs.getDouble(12)))
                        .title(nombreCliente)
                        .snippet("Factura: " + mCursorDocs.getString(1))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_invoice))
                        .flat(false)
                        .draggable(false)
                        .rotation(1)));
            }
        }

        mCursorDocs.close();

        // Deposits dated today, using the same LIKE pattern on their date column.
        Cursor mCursorDepositos     = getContentResolver().query(DatabaseContract.DepositosTable.CONTENT_URI, null, "fecha LIKE ?", new String[]{"%"+ currentDate +"%"}, null);
        if (mCursorDepositos.getCount()>0) {
            // Uses a colored icon.
            while(mCursorDepositos.moveToNext()) {
                // Title and snippet come straight from columns 1 and 2. The "Monto: " prefix
                // routes a tap to the deposit list.
                String nombre = "Deposito -" + mCursorDepositos.getString(1);
                String msg = "Monto: " + mCursorDepositos.getString(2);
                // Deposits read latitude from column 6 and longitude from column 7, the opposite
                // order from invoices and orders.
                mMarkerInvoice.add(mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mCursorDepositos.getDouble(6), mCursorDepositos.getDouble(7)))
                        .title(nombre)
                        .snippet(msg)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bank))
                        .flat(false)
                        .draggable(false)
                        .rotation(1)));
            }
        }

        mCursorDepositos.close();

        // Orders dated today; the client name lookup works as for invoices.
        Cursor mCursorPedidos     = getContentResolver().query(DatabaseContract.PedidosTable.CONTENT_URI, null, "fechapedido LIKE ?", new String[]{"%"+ currentDate +"%"}, null);
        if (mCursorPedidos.getCount()>0) {
            // Uses a colored icon.
            while(mCursorPedidos.moveToNext()) {
                String nombreCliente = "ERROR CARGANDO NOMBRE";

                Cursor mCursorClientes = getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "idcliente = ?", new String[]{mCursorPedidos.getString(2)}, null);
                if(mCursorClientes.getCount()>0) {
                    mCursorClientes.moveToNext();
                    nombreCliente = mCursorClientes.getString(4);
                }
                mCursorClientes.close();

                // Latitude from column 9, longitude from column 8. The "Pedido: " prefix is
                // stripped again in onInfoWindowClick to recover the order id.
                mMarkerInvoice.add(mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mCursorPedidos.getDouble(9), mCursorPedidos.getDouble(8)))
                        .title(nombreCliente)
                        .snippet("Pedido: " + mCursorPedidos.getString(1))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_order))
                        .flat(false)
                        .draggable(false)
                        .rotation(1)));
            }
        }
        mCursorPedidos.close();
    }

    /**
     * Draws the clients whose day id equals getCurrentDay(), sorted by client name. The day id is
     * concatenated into the selection string rather than passed as an argument.
     */
    private void addMarkersClientsToMap() {
        //markers clientes
        Cursor mCursorCli    = getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "iddia=" + getCurrentDay(), null, "nombrecliente ASC");
        if (mCursorCli.getCount()>0) {
            // Declared outside the loop and overwritten for each client before use.
            String snippet="";
            // Uses a colored icon.
            while(mCursorCli.moveToNext()) {

                // Clients whose column 19 or column 20 string is exactly "0.000000000" get no
                // marker. Only rows where both columns differ from that text are drawn.
                if(!mCursorCli.getString(19).equals("0.000000000") && !mCursorCli.getString(20).equals("0.000000000")){
                //if cliens have funtional positions
                Cursor mCursor = getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, null, "idcliente=? AND estado LIKE ?", new String[]{mCursorCli.getString(1),"%No%"}, null);

                // Counts this client's invoices whose estado contains "No". With 3 such rows the
                // snippet is the pending-invoices text followed by "3" and the icon is red; with
                // none it gets the plain text and a blue icon. The position takes latitude from
                // column 20 and longitude from column 19.
                if(mCursor.getCount()>0){
                    snippet = getString(R.string.client_have_pending_invoices) + mCursor.getCount();
                    mMarkerInvoice.add(mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(mCursorCli.getDouble(20), mCursorCli.getDouble(19)))
                            .title(mCursorCli.getString(4))
                            .snippet(snippet)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_redperson))
                            .flat(false)
                            .draggable(false)
                            .rotation(1)));
                }
                else{
                    snippet = getString(R.string.client_nohave_pending_invoices);
                    mMarkerInvoice.add(mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(mCursorCli.getDouble(20), mCursorCli.getDouble(19)))
                            .title(mCursorCli.getString(4))
                            .snippet(snippet)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_blueperson))
                            .flat(false)
                            .draggable(false)
                            .rotation(1)));
                }

                // Closed inside the coordinate check because it is only opened there.
                mCursor.close();
                }
            }
        }
        mCursorCli.close();
    }


    /**
     * Public with a View parameter so it can serve as a click handler. mMap.clear() removes every
     * marker and overlay, so callers must re-add what should stay visible.
     */
    public void onClearMap(View view) {
        if (!checkReady()) {
            return;
        }
        mMap.clear();
    }


    @Override
    public void onInfoWindowClick(Marker marker) {
        // Routes by the snippet prefix written in addMarkersDocumentsToMap, matched
        // case-insensitively. A client marker reaches the final branch only while its resource
        // snippet contains none of the three keys.
        if(marker.getSnippet().trim().toLowerCase().contains("factura:")){
            Intent i = new Intent(MapDetailActivity.this, ImprimirActivity.class);
            // replace is case-sensitive. A snippet "Factura: 1024" yields idFactura "1024", which
            // ImprimirActivity receives as an invoice with copy "1".
            i.putExtra("idFactura", marker.getSnippet().replace("Factura: ", ""));
            i.putExtra("type", "invoice");
            i.putExtra("copy", "1");
            i.putExtra("msg", "");
            startActivity(i);
        }
        else if(marker.getSnippet().trim().toLowerCase().contains("pedido:")){
            Intent i = new Intent(MapDetailActivity.this, ImprimirActivity.class);
            i.putExtra("idOrder", marker.getSnippet().replace("Pedido: ", ""));
            i.putExtra("type", "order");
            i.putExtra("copy", "1");
            i.putExtra("msg", "");
            startActivity(i);
        }
        else if(marker.getSnippet().trim().toLowerCase().contains("monto:")){
            Intent i = new Intent(MapDetailActivity.this, DepositosActivity.class);
            i.putExtra("type", "list_deposit");
            startActivity(i);
        }
        else{
            // Client markers are identified by their title, which is the client name, passed on as
            // a search term.
            Intent i = new Intent(MapDetailActivity.this, ClienteActivity.class);
            i.putExtra("search_criteria", marker.getTitle().toString());
            startActivity(i);
        }
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
    }

    /**
     * Resolves today's route day to its id in the days table, falling back to "1" whenever no row
     * matches or anything throws.
     */
    @Override
    public String getCurrentDay() {

        String day = "1";
        try {
            // "EEEE" gives the full weekday name in the device's default locale, so it can be
            // Spanish or English.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            String currentDay = sdf.format (new Date ());
            if (currentDay.length()>0) {
                // Upper-cases the first letter before Utils.cleanString, so the name matches the
                // capitalised names stored in the table.
                currentDay = Character.toUpperCase(currentDay.charAt(0)) + currentDay.substring(1,currentDay.length());
                currentDay = Utils.cleanString(currentDay);
            }

            // Looks for a day whose nombre contains the formatted name and takes the lowest iddia
            // when several match.
            Cursor	mCursor = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%"+ currentDay +"%"}, "iddia ASC");
            if (mCursor.getCount()>0) {
                mCursor.moveToFirst();

                // Column 1 of the first row is returned as the day id string.
                day = mCursor.getString(1);
                mCursor.close();
            } else {
                mCursor.close();
                // English day names are mapped to the Spanish names stored in the table
                switch (currentDay) {
                    case "Monday":
                        Cursor mCursorDay = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Lunes%"}, "iddia ASC");
                        // If the Spanish name is also missing, day keeps its default "1".
                        if (mCursorDay.moveToFirst()) {
                            day =  mCursorDay.getString(1);
                        }
                        mCursorDay.close();
                        break;
                    case "Tuesday":
                        Cursor mCursorDay2 = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Martes%"}, "iddia ASC");
                        if (mCursorDay2.moveToFirst()) {
                            day =  mCursorDay2.getString(1);
                        }
                        mCursorDay2.close();
                        break;
                    case "Wednesday":
                        Cursor mCursorDay3 = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Miercoles%"}, "iddia ASC");
                        if (mCursorDay3.moveToFirst()) {
                            day =  mCursorDay3.getString(1);
                        }
                        mCursorDay3.close();
                        break;
                    case "Thursday":
                        Cursor mCursorDay4 = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Jueves%"}, "iddia ASC");
                        if (mCursorDay4.moveToFirst()) {
                            day =  mCursorDay4.getString(1);
                        }
                        mCursorDay4.close();
                        break;
                    case "Friday":
                        Cursor mCursorDay5 = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Viernes%"}, "iddia ASC");
                        if (mCursorDay5.moveToFirst()) {
                            day =  mCursorDay5.getString(1);
                        }
                        mCursorDay5.close();
                        break;
                    case "Saturday":
                        Cursor mCursorDay6 = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Sabado%"}, "iddia ASC");
                        if (mCursorDay6.moveToFirst()) {
                            day =  mCursorDay6.getString(1);
                        }
                        mCursorDay6.close();
                        break;
                    case "Sunday":
                        Cursor mCursorDay7 = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%Domingo%"}, "iddia ASC");
                        if (mCursorDay7.moveToFirst()) {
                            day =  mCursorDay7.getString(1);
                        }
                        mCursorDay7.close();
                        break;
                    default:
                        // Any other name, such as a Spanish one that was not found, keeps the
                        // default id.
                        day = "1";
                        break;
                }
            }

        }catch (Exception e){
            // Any failure in the lookup shows an information dialog, and the method still returns
            // the current value of day.
            uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.error_load_day), false);
        }
        return day;
    }

}
