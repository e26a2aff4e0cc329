/*
 * Shows the codes of one product in a two-column grid, picking the codes table from the product
 * type passed in the arguments. onCreateView reads the product id and type, then queries that
 * product's rows whose estado is "2". It passes the cursor and the type to the adapter, and
 * onDestroyView closes the cursor.
 */
package com.britenia.app.sifamcr.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.RecyclerDetailCodesProduct;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.MarginDecoration;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;

public class DetailListCodesProductFragment extends Fragment {

    private String idProduct;
    private String quantityProduct;
    private String typeProduct;
    private Cursor cursor;

    private RecyclerView rvDetailCodesProduct;

    private RecyclerDetailCodesProduct recyclerAdapter;

    public DetailListCodesProductFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_list_codes_product, container, false);

        rvDetailCodesProduct = rootView.findViewById(R.id.rvDetailProductCodes);


        // Arguments are required. getArguments must not be null, and productType must not be null,
        // because a switch on a null String throws NullPointerException.
        idProduct = getArguments().getString("productId");
        quantityProduct = getArguments().getString("productQuantity");
        typeProduct = getArguments().getString("productType");

        // The match is case-sensitive: "Sim" selects CodigosSimTable, "Tarjetas" selects
        // CodigosTarjetasTable, and anything else, such as "sim", falls to CodigosGeneralTable.
        // All three use the same filter on idproducto and estado "2".
        switch (typeProduct){
            case "Sim":
                cursor = getActivity().getContentResolver().query(DatabaseContract.CodigosSimTable.CONTENT_URI,
                        null,
                        "idproducto=? AND estado=?",
                        new String[]{idProduct,"2"},
                        null);
                break;
            case "Tarjetas":
                cursor = getActivity().getContentResolver().query(DatabaseContract.CodigosTarjetasTable.CONTENT_URI,
                        null,
                        "idproducto=? AND estado=?",
                        new String[]{idProduct,"2"},
                        null);
                break;
            default:
                cursor = getActivity().getContentResolver().query(DatabaseContract.CodigosGeneralTable.CONTENT_URI,
                        null,
                        "idproducto=? AND estado=?",
                        new String[]{idProduct,"2"},
                        null);
                break;
        }

        // The span count is 2, so 5 codes fill rows of 2, 2 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        rvDetailCodesProduct.setLayoutManager(layoutManager);
        rvDetailCodesProduct.addItemDecoration(new MarginDecoration(getActivity()));
        rvDetailCodesProduct.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.list_space, true, true));

        // The adapter also gets the type, the same key that chose the table.
        recyclerAdapter = new RecyclerDetailCodesProduct(getActivity(), cursor, typeProduct);

        rvDetailCodesProduct.setHasFixedSize(true);
        rvDetailCodesProduct.setAdapter(recyclerAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isClosed check avoids a second close. The field is cleared in every case, so a
        // recreated view starts from a fresh query.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
