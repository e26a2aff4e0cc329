/*
 * Lists invoices from the local content provider whose estado is not "Pagada", in a RecyclerView
 * backed directly by the query cursor. Tab 0 keeps only rows whose fechafactura contains today's
 * date, while any other tab shows all such rows. The tab comes from setTab before the view is
 * built and survives recreation through onSaveInstanceState. The cursor opened in onCreateView is
 * closed in onDestroyView.
 */
package com.britenia.app.sifamcr.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.RecibosActivity;
import com.britenia.app.sifamcr.adapter.RecyclerRecibosListAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.DividerItemDecoration;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecibosListFragment extends Fragment {
    private RecyclerView rvListRecibos;
    /**
     * Boxed so that an unset tab (null) can be told apart from 0 when restoring from saved state.
     */
    private Integer tab;
    /**
     * Owned by this fragment and handed to the adapter; closed in onDestroyView.
     */
    private Cursor cursor;
    private RecyclerRecibosListAdapter recyclerAdapter;
    private ImageView ivNoAvailable;
    private TextView tvTextNoAvailable;
    private RecibosActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recibos_list, container, false);
        if (isAdded()) {
            mActivity = (RecibosActivity) getActivity();

            //Recycler recibos
            rvListRecibos = rootView.findViewById(R.id.rvRecibosList);
            //information null
            ivNoAvailable = rootView.findViewById(R.id.ivInformationNull);
            tvTextNoAvailable = rootView.findViewById(R.id.tvInformationNull);

            // A fragment recreated by the system gets no setTab call, so the saved value is used;
            // a value set explicitly takes precedence.
            if (tab == null && savedInstanceState != null && savedInstanceState.containsKey("tab")) {
                tab = savedInstanceState.getInt("tab");
            }

            //SimpleDate
            SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd ");

            //Read to database
            try{
                // If tab is still null, unboxing it here throws, the catch block shows the
                // load-error text, and the adapter receives a null cursor.
                if (getTab() == 0) {
                    // The date pattern ends in a space, so LIKE '%date %' matches only
                    // fechafactura values where today's date is followed by a space, such as a
                    // date with a time part; the date uses the device's default time zone.
                    cursor = mActivity.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, null, "estado !=? AND fechafactura LIKE ? ", new String[]{"Pagada", "%" + formattedDate.format(new Date()) + "%"}, null);
                    // An empty result swaps the list for the no-data icon and a tab-specific
                    // message.
                    if (cursor.getCount() > 0) {
                        ivNoAvailable.setVisibility(View.INVISIBLE);
                        tvTextNoAvailable.setVisibility(View.INVISIBLE);
                    }else{
                        ivNoAvailable.setVisibility(View.VISIBLE);
                        tvTextNoAvailable.setVisibility(View.VISIBLE);
                        tvTextNoAvailable.setText(getString(R.string.you_dont_have_credits_today));
                    }
                }else{
                    // No date filter here: every row not marked "Pagada".
                    cursor = mActivity.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI, null, "estado !=? ", new String[]{"Pagada"}, null);
                    if (cursor.getCount() > 0) {
                        ivNoAvailable.setVisibility(View.INVISIBLE);
                        tvTextNoAvailable.setVisibility(View.INVISIBLE);
                    }else{
                        ivNoAvailable.setVisibility(View.VISIBLE);
                        tvTextNoAvailable.setVisibility(View.VISIBLE);
                        tvTextNoAvailable.setText(getString(R.string.route_without_credits));
                    }
                }
            }catch (Exception e){
                ivNoAvailable.setVisibility(View.VISIBLE);
                tvTextNoAvailable.setVisibility(View.VISIBLE);
                tvTextNoAvailable.setText(getString(R.string.error_loading_data));
            }

            //Set layoutManager on Recycler
            rvListRecibos.setLayoutManager(new LinearLayoutManager(mActivity));
            rvListRecibos.addItemDecoration(new DividerItemDecoration(mActivity, null));
            rvListRecibos.addItemDecoration(new SpaceItemDecoration(mActivity, R.dimen.list_space, true, true));

            //Adapter
            recyclerAdapter = new RecyclerRecibosListAdapter(mActivity, cursor);

            //SetAdapter
            rvListRecibos.setHasFixedSize(true);
            rvListRecibos.setAdapter(recyclerAdapter);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only a tab that was actually set, matching the null check in onCreateView.
        if (tab != null) {
            outState.putInt("tab", tab);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor the adapter was reading, since the next onCreateView queries a new
        // one; setting it to null afterwards prevents a second close.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public Integer getTab() {
        return tab;
    }
}
