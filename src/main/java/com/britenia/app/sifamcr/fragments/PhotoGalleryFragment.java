/*
 * Shows a two-column grid of image types for one chosen client, and opens the camera screen for a
 * tapped cell. View setup fills a client spinner in one of two ways: with the single client whose
 * id came in the host activity's intent, locked, or with the day's unvisited clients. Choosing a
 * client stores its id in the grid adapter and then starts or restarts one cursor loader. That
 * loader's query on the image-type table feeds the adapter through swapCursor. The adapter's
 * client id is the shared state: "0" means no client is chosen, and onResume and onItemSelected
 * both read or write it. Swipe-to-refresh re-runs the same loader path.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.NativeCameraActivity;
import com.britenia.app.sifamcr.activity.PhotoActivity;
import com.britenia.app.sifamcr.adapter.CustomSpinnerClientsAdapter;
import com.britenia.app.sifamcr.adapter.RecyclerPhotoGallery;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_response.Cliente;

import java.util.ArrayList;

/**
 * Fragment para mostrar la galería de fotografías
 */
public class PhotoGalleryFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, RecyclerPhotoGallery.OnClickGalleryListener {
    /**
     * Loader id on the activity's loader manager. initLoaderManager looks up an existing loader by
     * this id, and onCreateLoader only accepts this value, so both must keep using the same
     * constant.
     */
    private static final int PHOTO_GALLERY_LOADER = 20170714;

    private PhotoActivity mActivity;
    private RecyclerView rvListPhotos;
    private SwipeRefreshLayout swipeContainer;
    private ImageView ivInformation;
    private TextView tvInformation;
    private RecyclerPhotoGallery mRecyclerPhotoGallery;

    /**
     * Extra keys for the intent that mOnClickGallery sends to NativeCameraActivity; the receiving
     * side must read the same keys.
     */
    public static final String KEY_ID_TIPO = "idType";
    public static final String KEY_ID_CLIENT = "idClient";
    public static final String KEY_NAME = "idName";

    /**
     * Crear instancia del fragment
     *
     * @return fragment
     */
    public static Fragment newInstance() {
        return new PhotoGalleryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        // The host must be a PhotoActivity or this cast throws. mActivity has to be set here,
        // before initElementsLayout, because that method reads the activity's intent and queries
        // its content resolver.
        mActivity = (PhotoActivity) getActivity();

        // Operaciones en el layout
        initElementsLayout(view);
        // Setear el recyclerView de la galeria
        setRecyclerView();
        return view;
    }

    /**
     * Operaciones en los distintos elementos del layout
     *
     * @param view xml
     */
    private void initElementsLayout(View view) {
        rvListPhotos = view.findViewById(R.id.rvPhotoGallery);
        ivInformation = view.findViewById(R.id.ivInformationNull);
        tvInformation = view.findViewById(R.id.tvInformationNull);

        // Componente para refrescar la lista
        swipeContainer = view.findViewById(R.id.swipeRefreshLayout);
        // Refresh listener.
        swipeContainer.setOnRefreshListener(this);
        // Propiedades para el swipecontainer
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        Spinner spinner = view.findViewById(R.id.spinnerListClients);
        // The intent decides the spinner mode: with an "id_client" extra the list holds only that
        // client, otherwise it holds the clients of the activity's current day.
        Intent mIntent = mActivity.getIntent();


        /*
         * Si el mIntent contiene el id de cliente se filtra la galeria por ese cliente,
         * de lo contrario se filtra con el dia de la semana.
         * */

        if (mIntent.hasExtra("id_client")) {

            // Adaptador para el spinner de clientes
            CustomSpinnerClientsAdapter mSpinnerClientAdapter = new CustomSpinnerClientsAdapter(mActivity,
                    R.layout.layout_row_spinner, R.id.clientName, setClientDirect(mIntent.getStringExtra("id_client")));

            // The list from setClientDirect starts with a blank entry at index 0, so selecting
            // index 1 picks the first row the query returned. The spinner is then disabled so the
            // user can't switch away from the client passed in.
            spinner.setAdapter(mSpinnerClientAdapter);

            // Listener para el spinner
            spinner.setOnItemSelectedListener(this);
            // Establecer la posicion item 1 del spinner
            spinner.setSelection(1, true);
            // Deshabilitar el spinner para que no se cambie la seleccion
            spinner.setEnabled(false);
        } else {
            // Adaptador para el spinner de clientes
            CustomSpinnerClientsAdapter mSpinnerClientAdapter = new CustomSpinnerClientsAdapter(mActivity,
                    R.layout.layout_row_spinner, R.id.clientName, setListClients(mActivity.getCurrentDay()));
            // Nothing is preselected in this branch, so the spinner starts on the blank entry at
            // index 0. onItemSelected treats its null id as "no client" and shows the
            // select-client prompt.
            spinner.setAdapter(mSpinnerClientAdapter);

            // Listener para el spinner
            spinner.setOnItemSelectedListener(this);
        }


    }


    /**
     * Setear el recyclerView con las propiedades
     * para mostrar las imagenes tipo Grid
     */
    private void setRecyclerView() {
        // Two columns per row. The adapter starts with a null cursor and gets rows only when
        // onLoadFinished swaps one in. This fragment is passed as the adapter's click listener, so
        // taps arrive in mOnClickGallery.
        rvListPhotos.setHasFixedSize(true);
        rvListPhotos.setNestedScrollingEnabled(true);
        rvListPhotos.setLayoutManager(new GridLayoutManager(mActivity, 2));

        mRecyclerPhotoGallery = new RecyclerPhotoGallery(mActivity, null, this);
        rvListPhotos.setAdapter(mRecyclerPhotoGallery);
    }


    /**
     * Consultar la base de datos y llenar la lista con el cliente indicado,
     * precedido de un elemento vacio
     *
     * @return lista de clientes
     */
    private ArrayList<Cliente> setClientDirect(String id_client) {
        // This first Cliente gets only empty name, type and ID-number strings; its idCliente is
        // never set. onItemSelected depends on that null id to recognise the blank entry. Example:
        // one matching row gives a list of size 2, [blank, client], and the spinner's index 1 is
        // that client.
        Cliente mCliente = new Cliente();
        ArrayList<Cliente> mListClientes;

        mListClientes = new ArrayList<>();

        // A null projection returns every column, so each getColumnIndex lookup below finds its
        // column by name. The rows are filtered by exact idcliente and sorted by name.
        Cursor mCursor = mActivity.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,
                null,
                "idcliente=?", new String[]{id_client},
                "nombrecliente ASC");

        mCliente.setNombreCliente("");
        mCliente.setTipoCliente("");
        mCliente.setCedCliente("");

        mListClientes.add(mCliente);

        // Each row is copied field by field into a new Cliente. This column-to-setter mapping is
        // repeated in setListClients, so a column change must be made in both places.
        while (mCursor.moveToNext()) {
            Cliente clientes = new Cliente();
            clientes.setIdCliente(mCursor.getString(mCursor
                    .getColumnIndex("idcliente")));
            clientes.setIdRuta(mCursor.getString(mCursor
                    .getColumnIndex("idruta")));
            clientes.setTipoCliente(mCursor.getString(mCursor
                    .getColumnIndex("tipocliente")));
            clientes.setNombreCliente(mCursor.getString(mCursor
                    .getColumnIndex("nombrecliente")));
            clientes.setCedCliente(mCursor.getString(mCursor
                    .getColumnIndex("cedcliente")));
            clientes.setContactoCliente(mCursor.getString(mCursor
                    .getColumnIndex("contactocliente")));
            clientes.setTelefonoCliente(mCursor.getString(mCursor
                    .getColumnIndex("telefonocliente")));
            clientes.setDireccionCliente(mCursor.getString(mCursor
                    .getColumnIndex("direccioncliente")));
            clientes.setProvinciaCliente(mCursor.getString(mCursor
                    .getColumnIndex("provinciacliente")));
            clientes.setCantonCliente(mCursor.getString(mCursor
                    .getColumnIndex("cantoncliente")));
            clientes.setDistritoCliente(mCursor.getString(mCursor
                    .getColumnIndex("distritocliente")));
            clientes.setFrecuenciaCliente(mCursor.getString(mCursor
                    .getColumnIndex("frecuenciacliente")));
            clientes.setLimiteCreditoCliente(mCursor.getString(mCursor
                    .getColumnIndex("limitecreditocliente")));
            clientes.setFechaIngresoCliente(mCursor.getString(mCursor
                    .getColumnIndex("fechaingresocliente")));
            clientes.setVerificadoCliente(mCursor.getString(mCursor
                    .getColumnIndex("verificadocliente")));
            clientes.setIdDia(mCursor.getString(mCursor
                    .getColumnIndex("iddia")));
            clientes.setNombreDia(mCursor.getString(mCursor
                    .getColumnIndex("nombredia")));
            clientes.setDiasCredito(mCursor.getString(mCursor
                    .getColumnIndex("diascredito")));
            clientes.setDiasGraciaCliente(mCursor.getString(mCursor
                    .getColumnIndex("diasgracia")));
            clientes.setNumFacturasCliente(mCursor.getString(mCursor
                    .getColumnIndex("numfacturas")));
            clientes.setLongitudCliente(mCursor.getString(mCursor
                    .getColumnIndex("longitud")));
            clientes.setLatitudCliente(mCursor.getString(mCursor
                    .getColumnIndex("latitud")));
            clientes.setCodRecarga(mCursor.getString(mCursor
                    .getColumnIndex("codrecarga")));
            clientes.setIdClienteRdt(mCursor.getString(mCursor
                    .getColumnIndex("rdt")));


            mListClientes.add(clientes);

        }
        // The cursor is closed once every row is copied, so the returned list holds plain objects
        // and no open cursor.
        mCursor.close();


        return mListClientes;
    }

    /**
     * Consultar la base de datos y llenar la lista de clientes
     * del dia indicado con visita en 0, precedida de un elemento vacio
     *
     * @return lista de clientes
     */
    private ArrayList<Cliente> setListClients(String currentDay) {
        Cliente mCliente = new Cliente();
        ArrayList<Cliente> mListClientes;

        mListClientes = new ArrayList<>();

        // Rows must match the given day, have visita "0", and have sincronizado either "1" or "0".
        // Example: for currentDay "3" the bound arguments are iddia=3, visita=0, sincronizado=1 or
        // sincronizado=0.
        Cursor mCursor = mActivity.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,
                null,
                "iddia=?" + " AND " +
                        "visita=?" +
                        " AND (" + "sincronizado=? OR "
                        + "sincronizado=? )"
                , new String[]{currentDay, "0", "1", "0"}, "nombrecliente ASC");

        mCliente.setNombreCliente("");
        mCliente.setTipoCliente("");
        mCliente.setCedCliente("");

        mListClientes.add(mCliente);

        // Same mapping as in setClientDirect, and again the list keeps the blank entry first.
        while (mCursor.moveToNext()) {
            Cliente clientes = new Cliente();
            clientes.setIdCliente(mCursor.getString(mCursor
                    .getColumnIndex("idcliente")));
            clientes.setIdRuta(mCursor.getString(mCursor
                    .getColumnIndex("idruta")));
            clientes.setTipoCliente(mCursor.getString(mCursor
                    .getColumnIndex("tipocliente")));
            clientes.setNombreCliente(mCursor.getString(mCursor
                    .getColumnIndex("nombrecliente")));
            clientes.setCedCliente(mCursor.getString(mCursor
                    .getColumnIndex("cedcliente")));
            clientes.setContactoCliente(mCursor.getString(mCursor
                    .getColumnIndex("contactocliente")));
            clientes.setTelefonoCliente(mCursor.getString(mCursor
                    .getColumnIndex("telefonocliente")));
            clientes.setDireccionCliente(mCursor.getString(mCursor
                    .getColumnIndex("direccioncliente")));
            clientes.setProvinciaCliente(mCursor.getString(mCursor
                    .getColumnIndex("provinciacliente")));
            clientes.setCantonCliente(mCursor.getString(mCursor
                    .getColumnIndex("cantoncliente")));
            clientes.setDistritoCliente(mCursor.getString(mCursor
                    .getColumnIndex("distritocliente")));
            clientes.setFrecuenciaCliente(mCursor.getString(mCursor
                    .getColumnIndex("frecuenciacliente")));
            clientes.setLimiteCreditoCliente(mCursor.getString(mCursor
                    .getColumnIndex("limitecreditocliente")));
            clientes.setFechaIngresoCliente(mCursor.getString(mCursor
                    .getColumnIndex("fechaingresocliente")));
            clientes.setVerificadoCliente(mCursor.getString(mCursor
                    .getColumnIndex("verificadocliente")));
            clientes.setIdDia(mCursor.getString(mCursor
                    .getColumnIndex("iddia")));
            clientes.setNombreDia(mCursor.getString(mCursor
                    .getColumnIndex("nombredia")));
            clientes.setDiasCredito(mCursor.getString(mCursor
                    .getColumnIndex("diascredito")));
            clientes.setDiasGraciaCliente(mCursor.getString(mCursor
                    .getColumnIndex("diasgracia")));
            clientes.setNumFacturasCliente(mCursor.getString(mCursor
                    .getColumnIndex("numfacturas")));
            clientes.setLongitudCliente(mCursor.getString(mCursor
                    .getColumnIndex("longitud")));
            clientes.setLatitudCliente(mCursor.getString(mCursor
                    .getColumnIndex("latitud")));
            clientes.setCodRecarga(mCursor.getString(mCursor
                    .getColumnIndex("codrecarga")));
            clientes.setIdClienteRdt(mCursor.getString(mCursor
                    .getColumnIndex("rdt")));

            mListClientes.add(clientes);

        }
        mCursor.close();

        return mListClientes;

    }


    /**
     * Iniciar o reiniciar el LoaderManager.
     */
    private void initLoaderManager() {
        // On the first call getLoader returns null, and initLoader builds the loader through
        // onCreateLoader. Later calls use restartLoader, which throws away the old loader and
        // queries again. The query has no client filter; the chosen client reaches the grid only
        // through the id already set on the adapter.
        Loader<Cursor> loader = mActivity.getSupportLoaderManager().getLoader(PHOTO_GALLERY_LOADER);
        if (loader == null) {
            mActivity.getSupportLoaderManager()
                    .initLoader(PHOTO_GALLERY_LOADER, null, this);
        } else {
            mActivity.getSupportLoaderManager()
                    .restartLoader(PHOTO_GALLERY_LOADER, null, this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            // An entry with a null id is the blank first entry. In that case the adapter id
            // becomes "0" and the prompt is shown, but the grid keeps whatever cursor it last
            // received.
            Cliente mCliente = (Cliente) adapterView.getItemAtPosition(position);

            if (mCliente.getIdCliente() != null) {

                // The id is set before the loader is started, so the adapter already has the new
                // client when onLoadFinished swaps in the cursor.
                mRecyclerPhotoGallery.setmIdClient(mCliente.getIdCliente());

                initLoaderManager();

            } else {
                mRecyclerPhotoGallery.setmIdClient("0");
                showSelectClientnfo();
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        try {

            // Only PHOTO_GALLERY_LOADER is accepted; any other id throws IllegalArgumentException.
            // The CursorLoader returns all image-type rows whose idtipoimagenpadre is not 0, with
            // every column and no sort order.
            switch (id) {
                case PHOTO_GALLERY_LOADER:
                    return new CursorLoader(mActivity, DatabaseContract.TipoImagenTable.CONTENT_URI,
                            null, "idtipoimagenpadre!=0", null, null);

                default:
                    throw new IllegalArgumentException("Unknown loader ID = " + id);
            }

        } catch (Exception e) {
            throw new IllegalArgumentException("Unknown loader ID = " + id);
        }
    }

    /**
     * Ocultar la informacion que indica cuando no hay elementos
     */
    private void hideNoElementsInfo() {
        ivInformation.setVisibility(View.GONE);
        tvInformation.setVisibility(View.GONE);
    }

    /**
     * Mostrar la informacion que indica cuando no hay elementos
     */
    private void showNoElementsInfo() {
        ivInformation.setVisibility(View.VISIBLE);
        tvInformation.setVisibility(View.VISIBLE);
        tvInformation.setText(getString(R.string.the_client_dont_have_photos));
    }

    /**
     * Mostrar la informacion que indica que debe de seleccionar un cliente
     */
    private void showSelectClientnfo() {
        ivInformation.setVisibility(View.VISIBLE);
        tvInformation.setVisibility(View.VISIBLE);
        tvInformation.setText(getString(R.string.please_select_client_photo));
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor shows the "client has no photos" message; any rows hide it. The cursor
        // is swapped in either way, and then the pull-to-refresh spinner is stopped.
        if (cursor.getCount() > 0) {
            hideNoElementsInfo();
        } else {
            showNoElementsInfo();
        }

        mRecyclerPhotoGallery.swapCursor(cursor);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is about to be released, so the adapter drops it. The refresh
        // spinner stays on until a new load arrives.
        swipeContainer.setRefreshing(true);
        mRecyclerPhotoGallery.swapCursor(null);
    }

    @Override
    public void onRefresh() {
        initLoaderManager();
    }

    @Override
    public void mOnClickGallery(String idTipo, String idClient, String idName) {

        // The three values come from the adapter's click callback and are passed on unchanged
        // under this fragment's key constants.
        Intent mIntent = new Intent(mActivity, NativeCameraActivity.class);
        mIntent.putExtra(KEY_ID_CLIENT, idClient);
        mIntent.putExtra(KEY_ID_TIPO, idTipo);
        mIntent.putExtra(KEY_NAME, idName);
        startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The grid reloads on every resume, including a return from the camera screen, unless no
        // client is chosen ("0").
        if (!mRecyclerPhotoGallery.getmIdClient().equals("0")) {
            initLoaderManager();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
