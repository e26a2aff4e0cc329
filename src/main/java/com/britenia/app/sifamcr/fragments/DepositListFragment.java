/*
 * Lists deposits from the content provider, newest first, and shows the floating action button of
 * the host DepositosActivity. It switches between the list and an empty-state image and text. The
 * cursor is queried once per onCreateView, passed to the adapter and kept in mCursor so that
 * onDestroyView can close it. onResume shows the button again and tells the adapter to rebind its
 * current data.
 */
package com.britenia.app.sifamcr.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.DepositosActivity;
import com.britenia.app.sifamcr.adapter.RecyclerDepositsList;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;

/**
 * <p><b>DepositListFragment</b>
 *
 * Fragment de listado de depositos
 */

public class DepositListFragment extends Fragment {

    private static final String TAG = "DepositListFragment";

    private static final int DEPOSIT_LOADER = 1515;

    private RecyclerView rvListDepositsa;
    private RecyclerDepositsList recyclerAdapter;
    private ImageView ivNoAvailable;
    private TextView tvTextNoAvailable;

    private DepositosActivity mActivity;

    private Cursor mCursor;

    public DepositListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_deposit_list, container, false);

        // This cast requires DepositosActivity as the host; any other activity throws
        // ClassCastException here.
        mActivity = (DepositosActivity) getActivity();

        mActivity.showFab();

        /** Mostrar los campos de depositos **/
        rvListDepositsa = rootView.findViewById(R.id.rvListDeposits);
        ivNoAvailable = rootView.findViewById(R.id.ivInformationNull);
        tvTextNoAvailable = rootView.findViewById(R.id.tvInformationNull);

        // The selection "1" is always true, so every row is returned, and "_id DESC" puts the most
        // recently inserted deposit first.
        Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.DepositosTable.CONTENT_URI, /*PROJECTION*/
                null, "1", null, "_id DESC");

        recyclerAdapter = new RecyclerDepositsList(mActivity, cursor);
        mCursor = cursor;

        rvListDepositsa.setLayoutManager(new LinearLayoutManager(mActivity));
        rvListDepositsa.addItemDecoration(new SpaceItemDecoration(mActivity, R.dimen.list_space, true, true));

        rvListDepositsa.setHasFixedSize(true);
        rvListDepositsa.setAdapter(recyclerAdapter);

        // Exactly one of the list and the empty-state pair is visible: a count of 0 hides the list
        // and shows the image and text.
        if (cursor.getCount() > 0) {
            ivNoAvailable.setVisibility(View.INVISIBLE);
            tvTextNoAvailable.setVisibility(View.INVISIBLE);
            rvListDepositsa.setVisibility(View.VISIBLE);
        } else {
            ivNoAvailable.setVisibility(View.VISIBLE);
            tvTextNoAvailable.setVisibility(View.VISIBLE);
            rvListDepositsa.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        mActivity.showFab();

        // No new query runs here; the adapter is only told to rebind its existing data.
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }
}
