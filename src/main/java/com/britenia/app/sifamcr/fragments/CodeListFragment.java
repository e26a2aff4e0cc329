/*
 * Lists worker products whose "serializado" column equals "1". The rows are queried from the
 * content provider when the view is created, and an empty-state image and text appear when no rows
 * come back. The cursor is kept in a field because the adapter reads from it for the life of the
 * view and onDestroyView must close it.
 */
package com.britenia.app.sifamcr.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.RecyclerListProductCodes;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.DividerItemDecoration;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;

public class CodeListFragment extends Fragment {

    private Cursor listCursor;

    public CodeListFragment(){

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_code_list, container, false);
        RecyclerView rvListCodes;
        ImageView imNull;
        TextView tvInformation;
        Cursor cursor;

        // The query runs synchronously and only once per view creation, so rows added afterwards
        // appear only after the view is recreated.
        cursor = getActivity().getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                null,
                "serializado =? ",
                new String[]{"1"},
                null);
        listCursor = cursor;

        rvListCodes = v.findViewById(R.id.rvListProductCodes);
        imNull  = v.findViewById(R.id.ivInformationNull);
        tvInformation = v.findViewById(R.id.tvInformationNull);


        // INVISIBLE, unlike GONE, keeps the space of the empty-state views in the layout.
        if (cursor.getCount() > 0) {
            imNull.setVisibility(View.INVISIBLE);
            tvInformation.setVisibility(View.INVISIBLE);
        } else {
            imNull.setVisibility(View.VISIBLE);
            tvInformation.setVisibility(View.VISIBLE);
        }

        rvListCodes.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvListCodes.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        rvListCodes.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.list_space, true, true));

        RecyclerListProductCodes recyclerAdapter = new RecyclerListProductCodes(getActivity(), cursor);

        rvListCodes.setHasFixedSize(true);
        rvListCodes.setAdapter(recyclerAdapter);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView opens one cursor and each onDestroyView closes it. Nulling the field
        // keeps a later call from closing it twice.
        if (listCursor != null) {
            listCursor.close();
            listCursor = null;
        }
    }

}
