/*
 * Searches the local client table for a criteria string taken from the fragment arguments and
 * lists the matches. onViewCreated prepares the views with the progress bar showing, binds an
 * adapter that starts without a cursor, and then starts or restarts a cursor loader. When the load
 * finishes, the cursor is swapped into the adapter and either the list or the empty-state
 * indicators are shown. The host activity must be a ClienteActivity, and the arguments must
 * contain "search_criteria".
 */
package com.britenia.app.sifamcr.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.adapter.RecyclerClientListAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.LinearLayoutManager;

public class SearchClientFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "SearchClientFragment";
    /**
     * The loader is registered on the activity's loader manager under this id, so it can outlive
     * this fragment; initCursorLoader takes that into account.
     */
    private static final int CLIENT_SEARCH_LOADER = 12031;
    private RecyclerView rvListProductCodes;
    private RecyclerClientListAdapter recyclerAdapter;

    private ClienteActivity mActivity;
    private ImageView ivNoAvailable;
    private TextView tvTextNoAvailable;
    private ProgressBar mProgressBar;

    public static SearchClientFragment newInstance() {
        return new SearchClientFragment();
    }

    public SearchClientFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rotView = inflater.inflate(R.layout.fragment_client_list, container, false);
        mActivity = (ClienteActivity) getActivity();
        // Reading "search_criteria" requires arguments to be set; without them getArguments()
        // returns null and this line throws.
        mActivity.onKeyMetric(TAG, "Buscando cliente: " + getArguments().getString("search_criteria"));
        return rotView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerUI(view);
        setRecyclerList();
        // This runs after registerUI and setRecyclerList, because the loader callbacks use the
        // adapter and the views those two methods set up.
        initCursorLoader(getArguments().getString("search_criteria"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void registerUI(View rootView) {
        this.rvListProductCodes = rootView.findViewById(R.id.rvListClient);
        this.ivNoAvailable = rootView.findViewById(R.id.ivInformationNull);
        this.tvTextNoAvailable = rootView.findViewById(R.id.tvInformationNull);
        this.mProgressBar = rootView.findViewById(R.id.progressBar);
        // Until the first load finishes, only the progress bar is visible and the empty-state
        // image and text are hidden.
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        this.ivNoAvailable.setVisibility(View.INVISIBLE);
        this.tvTextNoAvailable.setVisibility(View.INVISIBLE);
    }

    private void initCursorLoader(String searchCriteria) {
        Bundle data = new Bundle();
        data.putString("criteria", searchCriteria);
        Loader<Cursor> loader = mActivity.getSupportLoaderManager().getLoader(CLIENT_SEARCH_LOADER);
        // initLoader on an id that already exists would keep the earlier arguments and results, so
        // a loader left from a previous search is restarted with the new criteria.
        if (loader == null) {
            mActivity.getSupportLoaderManager().initLoader(CLIENT_SEARCH_LOADER, data, this);
            Log.e(TAG, "ini loader");
        } else {
            mActivity.getSupportLoaderManager().restartLoader(CLIENT_SEARCH_LOADER, data, this);
            Log.e(TAG, "restart loader");
        }
    }

    private void setRecyclerList() {
        // The adapter starts with no cursor; onLoadFinished supplies one.
        this.recyclerAdapter = new RecyclerClientListAdapter(mActivity, null);
        this.rvListProductCodes.setHasFixedSize(true);
        this.rvListProductCodes.setNestedScrollingEnabled(false);
        //ASIGNAMOS UN GESTOR PARA LISTAR DE FORMA LINEAL
        this.rvListProductCodes.setLayoutManager(new LinearLayoutManager(mActivity));
        //ASIGNAMOS UN ADAPTADOR
        this.rvListProductCodes.setAdapter(this.recyclerAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only this fragment's loader id is expected here, and any other id throws.
        if (id != CLIENT_SEARCH_LOADER) {
            throw new IllegalArgumentException("Unknown loader ID = " + id);
        }
        Log.e(TAG, "cursor loader");
        // The selection text is meant to be wrapped in one outer pair of parentheses, so that it
        // closes the OR group, adds the non-null name condition and groups by idcliente. For the
        // criteria "ana", both arguments become "%ana%", which matches names or codes that contain
        // it, sorted by name.
        return new CursorLoader(mActivity, DatabaseContract.ClientesTable.CONTENT_URI, null,
                "nombrecliente" + " LIKE ?" + " OR " + "codtercero" + " LIKE ?"
                        + " ) " + " AND " + "(nombrecliente" + " IS NOT NULL) GROUP BY (idcliente",
                new String[]{"%" + args.getString("criteria") + "%",
                        "%" + args.getString("criteria") + "%"},
                "nombrecliente ASC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        rvListProductCodes.setVisibility(View.VISIBLE);
        recyclerAdapter.swapCursor(data);
        // Only the empty-state views and the progress bar change here; the list itself is always
        // made visible.
        if (data.getCount() > 0) {
            ivNoAvailable.setVisibility(View.INVISIBLE);
            tvTextNoAvailable.setVisibility(View.INVISIBLE);
        } else {
            ivNoAvailable.setVisibility(View.VISIBLE);
            tvTextNoAvailable.setVisibility(View.VISIBLE);
            // Runs only when no rows came back, so the count in this toast is always 0.
            Toast.makeText(mActivity,mActivity.getString(R.string.clients_found)+" "+data.getCount(),Toast.LENGTH_LONG).show();
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Takes the cursor out of the adapter when the loader resets, so the adapter no longer
        // reads a cursor the loader is releasing.
        recyclerAdapter.swapCursor(null);
    }

}
