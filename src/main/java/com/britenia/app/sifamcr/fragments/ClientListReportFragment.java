package com.britenia.app.sifamcr.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.CierreDiaActivity;
import com.britenia.app.sifamcr.adapter.RecylerClientReportListAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;

/**
 * <p><b>ClientListReportFragment</b> es el fragmento que mostrara el listado de los
 * clientes del dia en el reporte de cierre de dia.</p>
 *
 */

public class ClientListReportFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * This ID is registered on the activity's LoaderManager, not the fragment's, so it must differ
     * from every other loader ID that activity uses.
     */
    private static final int CLIENT_REPORT_LOADER = 231042;

    /**
     * RecyclerView.
     */
    private RecyclerView rvListReports;
    /**
     * Imagen para null en el RecyclerView.
     */
    private ImageView ivInformation;
    /**
     * Texto para null en el RecyclerView.
     */
    private TextView tvInformation;
    /**
     * Adapter personalizado del RecyclerView con Cursor.
     */
    private RecylerClientReportListAdapter mRecylerClientReportListAdapter;

    /**
     * Actividad receptora del Fragment.
     */
    private CierreDiaActivity mActivity;

    /**
     * Row count of the last loaded cursor. It stays 0 until the first load finishes and is a
     * public field, readable from outside the fragment.
     */
    public int mClientListReport = 0;

    public ClientListReportFragment() { }

    /**
     *
     * Metodo para llamar a la instancia de la clase.
     *
     * @return ClientListReportFragment Fragment de Listado de Clientes.
     */
    public static Fragment newInstance() {
        return new ClientListReportFragment();
    }

    /**
     * Metodo para el inicio de la creacion del view con XML.
     *
     * @param inflater           Objeto para inflar la vista de la clase.
     * @param container          ViewGroup basio al que se anexara la vista de la clase.
     * @param savedInstanceState Instancia del almacenamiento de datos.
     * @return View Vista de la clase para mostrar al usuario.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_client_list_report, container, false);
        mActivity = (CierreDiaActivity) getActivity();

        initElementsLayout(v);
        setRecyclerView();

        return v;
    }

    /**
     * Metodo para la inicializacion de la referencia de los componentes del layout.
     *
     * @param v Objeto para inflar la vista de la clase.
     */
    private void initElementsLayout(View v) {
        rvListReports = v.findViewById(R.id.rvlistclientreport);
        ivInformation = v.findViewById(R.id.ivInformationNull);
        tvInformation = v.findViewById(R.id.tvInformationNull);
    }

    /**
     * Metodo para configurar el RecyclerView.
     *
     */
    private void setRecyclerView() {
        rvListReports.setHasFixedSize(true);
        rvListReports.setNestedScrollingEnabled(true);
        rvListReports.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * Metodo para ocultar el componente grafico visible.
     *
     */
    private void hideNoElementsInfo() {
        ivInformation.setVisibility(View.GONE);
        tvInformation.setVisibility(View.GONE);
    }

    /**
     *
     * Metodo para mostrar el componente grafico oculto.
     *
     */
    private void showNoElementsInfo() {
        ivInformation.setVisibility(View.VISIBLE);
        tvInformation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with no cursor, so rows appear only once onLoadFinished swaps one in.
        mRecylerClientReportListAdapter = new RecylerClientReportListAdapter(mActivity, null);

        rvListReports.setAdapter(mRecylerClientReportListAdapter);

        // The loader belongs to the activity and can outlive this fragment's view. When one
        // already exists, restartLoader drops its previous result and runs the query again with
        // this instance as callback.
        Loader<Cursor> loader = mActivity.getSupportLoaderManager().getLoader(CLIENT_REPORT_LOADER);
        if (loader == null) {
            mActivity.getSupportLoaderManager().initLoader(CLIENT_REPORT_LOADER, null, this);
        } else {
            mActivity.getSupportLoaderManager().restartLoader(CLIENT_REPORT_LOADER, null, this);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        switch (loaderId) {
            case CLIENT_REPORT_LOADER:
                // AND binds tighter than OR, so the parentheses group the three alternatives.
                // Arguments bind in order: "S" to frecuenciacliente, "1" to visitamensual, "0" to
                // visita. Rows also need iddia equal to their own numerodia, and they are ordered
                // by secuencia ascending.
                return new CursorLoader(
                        mActivity,
                        DatabaseContract.ClientesTable.CONTENT_URI,
                        null,
                        "iddia = numerodia" +
                                " AND ( frecuenciacliente =?" +
                                " OR visitamensual=?" +
                                " OR (tipovisita = frecuenciacliente))" +
                                " AND visita=?",
                        new String[]{"S", "1","0"},
                        "secuencia ASC");
            // Only CLIENT_REPORT_LOADER is ever requested here, so any other ID is a programming
            // error.
            default:
                throw new IllegalArgumentException("Unknown loader ID = " + loaderId);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The count of this cursor decides whether the empty-state image and text are shown. A
        // count of 0 shows them.
        mRecylerClientReportListAdapter.swapCursor(data);

        mClientListReport = data.getCount();
        if (mClientListReport > 0) {
            hideNoElementsInfo();
        } else {
            showNoElementsInfo();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases the old cursor.
        mRecylerClientReportListAdapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
