/*
 * Fetches the worker's product list from the remote API when the view is created and shows part of
 * it in a RecyclerView, picking rows by tab: tab 0 keeps products whose facturable flag is "1",
 * and any other tab keeps those whose pedido flag is "1". The host must call setToken and setTab
 * before the view is built, because the request reads the token in onCreateView and the callback
 * reads tab when the reply arrives. A SUCCESS reply is also cached in SessionInfo. Most failures
 * end in a non-cancelable dialog whose OK button finishes the host activity.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.StartDayTabActivity;
import com.britenia.app.sifamcr.adapter.RecyclerProductAcceptAdapter;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.model_post.ProductosTrabajador;
import com.britenia.app.sifamcr.model_response.Producto;
import com.britenia.app.sifamcr.model_response.ProductoResponse;
import com.britenia.app.sifamcr.utils.DividerItemDecoration;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsFragment extends Fragment {


    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    //Products
    private List<Producto> listProductType = new ArrayList<>();
    /**
     * Host activity, cast in onCreateView; it supplies the connectivity check and the
     * loading-dialog helper, and the error dialogs' OK buttons finish it.
     */
    private StartDayTabActivity mActivity;

    //Adapter
    private RecyclerProductAcceptAdapter adapter;

    /**
     * Picks the filter applied to the reply: 0 keeps facturable "1" products and any other value
     * keeps pedido "1" ones; stays 0 if setTab is never called.
     */
    private int tab;
    /**
     * Sent with the product request and read only once, in onCreateView, so it must be set before
     * the fragment's view is created.
     */
    private String token;

    public ProductsFragment() {
    }

    /**
     * Returns a bare instance with no tab or token; the caller has to cast it and call setTab and
     * setToken before it is attached.
     */
    public static Fragment newInstance() {
        return new ProductsFragment();
    }

    public void setTab(int tab) {
        this.tab = tab;

    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_facturables_product, container, false);





        // Skips all setup when the fragment is not attached, since the activity cast and getString
        // below need a host; the inflated but unfilled view is still returned.
        if (isAdded()) {
            mActivity = (StartDayTabActivity) getActivity();

            //Progress Bar
            mProgressBar = rootView.findViewById(R.id.progressBarStartDay);
            // Shown while the request is pending; the branches below hide it once the call
            // resolves or cannot be made.
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.VISIBLE);

            //Recycler products
            mRecyclerView = rootView.findViewById(R.id.list_product);

            //Call | Implement
            if (mActivity.connectionDetector.isConnectingToInternet()) {
                // Builds the request body from the token set earlier and a fixed option of "0".
                ProductosTrabajador productosTrabajador = new ProductosTrabajador();
                productosTrabajador.setToken(token);
                productosTrabajador.setOption("0");
                // Stays null if getting the API or building the call throws; the exception is
                // swallowed and the null check below then shows the connect-to-internet dialog.
                Call<ProductoResponse> mCall = null;
                try {
                    mCall = ServiceAdapter.getInstance().getmApi().productosTrabajadorCall(productosTrabajador);
                } catch (Exception e) {
                    // No operation
                }
                if (mCall != null) {
                    // Runs the request asynchronously, so the callback can fire after the fragment
                    // is detached; the error paths check isAdded before touching the host.
                    mCall.enqueue(new Callback<ProductoResponse>() {
                        @Override
                        public void onResponse(Call<ProductoResponse> call, Response<ProductoResponse> response) {
                            try {
                                mProgressBar.setVisibility(View.GONE);
                                // A null body or status (Retrofit leaves body() null on an HTTP
                                // error reply) throws here and lands in the catch block below,
                                // which shows the no-products dialog.
                                if (response.body().getStatus().equals("SUCCESS")) {
                                    // Caches the whole unfiltered reply in the SessionInfo
                                    // singleton before any filtering.
                                    SessionInfo.getInstance().setProductosResponse(response.body());
                                    // Clears earlier results so a repeated reply does not append
                                    // duplicates to the list.
                                    listProductType.clear();



                                    // The layout manager and decorations are attached only after a
                                    // SUCCESS reply, so on every other path the list stays
                                    // unconfigured.
                                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                                    mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, null));
                                    mRecyclerView.addItemDecoration(new SpaceItemDecoration(mActivity, R.dimen.list_space, true, true));



                                    if (tab == 0) {

                                        // Compares the flag as a string, so a product with a null
                                        // facturable flag throws here and goes to the catch block.
                                        for(int i=0; i<response.body().getProductos().size(); i++) {
                                            if (response.body().getProductos().get(i).getFacturable().equals("1")) {
                                                listProductType.add(response.body().getProductos().get(i));
                                            }
                                        }

                                        // When nothing passes the filter, one placeholder row
                                        // (quantity "0", explanatory text in modelo, marca and
                                        // precio) is shown instead of an empty list; for example,
                                        // a reply of three products all with facturable "0" leaves
                                        // only this placeholder.
                                        if (listProductType.size() == 0) {
                                            Producto prod = new Producto();
                                            prod.setCantidad("0");
                                            prod.setModelo(getString(R.string.you_dont_have_prd_fac));
                                            prod.setMarca(getString(R.string.with_out_prod));
                                            prod.setPrecio(getString(R.string.with_out_prod));
                                            prod.setCantidad("0");
                                            prod.setFacturable("1");
                                            prod.setPedido("0");
                                            listProductType.add(prod);
                                        }


                                        adapter = new RecyclerProductAcceptAdapter(mActivity, listProductType);
                                        // Only tab 0 shows this reminder toast after a SUCCESS
                                        // reply.
                                        Toast.makeText(mActivity, getString(R.string.please_check_your_product), Toast.LENGTH_LONG).show();
                                    } else {


                                        // Same scan on the pedido flag; a product flagged "1" in
                                        // both fields appears in both tabs.
                                        for(int i=0; i<response.body().getProductos().size(); i++) {
                                            if (response.body().getProductos().get(i).getPedido().equals("1")) {
                                                listProductType.add(response.body().getProductos().get(i));
                                            }
                                        }

                                        // This tab's placeholder has pedido "1" and facturable
                                        // "0", the reverse of the tab 0 one.
                                        if (listProductType.size() == 0) {
                                            Producto prod = new Producto();
                                            prod.setCantidad("0");
                                            prod.setModelo(getString(R.string.you_dont_have_prd_ped));
                                            prod.setMarca(getString(R.string.with_out_prod));
                                            prod.setPrecio(getString(R.string.with_out_prod));
                                            prod.setCantidad("0");
                                            prod.setFacturable("0");
                                            prod.setPedido("1");
                                            listProductType.add(prod);
                                        }

                                        adapter = new RecyclerProductAcceptAdapter(mActivity, listProductType);
                                    }

                                    mRecyclerView.setHasFixedSize(true);
                                    mRecyclerView.setAdapter(adapter);
                                } else {
                                    // A non-SUCCESS status produces a dialog only on tab 0; on
                                    // other tabs the progress bar is hidden and the list is left
                                    // empty.
                                    if (tab == 0) {
                                        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                        alertDialog.setTitle(getString(R.string.information_title));
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(getString(R.string.no_product_start));
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dialog is not cancelable, so OK, which
                                                // finishes the host activity, is the only way out.
                                                mActivity.finish();
                                                dialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                // Guards against a reply handled after detachment, when getString
                                // and the host activity would not be usable.
                                if (isAdded()) {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                    alertDialog.setTitle(getString(R.string.information_title));
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(getString(R.string.no_product_start));
                                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            mActivity.finish();
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                    Toast.makeText(mActivity, getString(R.string.no_product_start), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProductoResponse> call, Throwable t) {
                            // A transport failure (no reply at all) reports a connectivity error
                            // rather than the no-products message.
                            if (isAdded()) {
                                mProgressBar.setVisibility(View.GONE);
                                final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                alertDialog.setTitle(getString(R.string.error_title));
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(getString(R.string.wifi_or_3g_without_internet));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mActivity.finish();
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    });
                } else {
                    // Reached when the call could not be built; also dismisses any loading dialog
                    // the host activity shows.
                    mProgressBar.setVisibility(View.GONE);
                    mActivity.uiHelper.dismissLoadingDialog();
                    final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                    alertDialog.setTitle(getString(R.string.error_title));
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(getString(R.string.please_connect_to_internet));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            } else {
                // No connectivity: no request is made and the same connect-to-internet dialog is
                // shown.
                mProgressBar.setVisibility(View.GONE);
                mActivity.uiHelper.dismissLoadingDialog();
                final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                alertDialog.setTitle(getString(R.string.error_title));
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.please_connect_to_internet));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
        return rootView;
    }


}
