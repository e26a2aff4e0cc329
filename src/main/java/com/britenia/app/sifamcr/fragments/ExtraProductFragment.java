/*
 * Shows a list of products in a RecyclerView, from one of two sources picked by the tab number set
 * before the view is created. Tab 0 reads every stored row from the local ProductoTrabajadorTable
 * through the content resolver and lists it as is. Any other tab asks the server for the worker's
 * products, compares each one with the stored rows, and lists only the extra part: new billable
 * items, the quantity left over on stored billable items, and non-billable items not yet stored.
 * Both paths fill the shared listProductType, attach a fresh adapter, and switch the "no
 * information" image and text on or off around a loading dialog.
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
import com.britenia.app.sifamcr.activity.ExtraProductActivity;
import com.britenia.app.sifamcr.adapter.RecyclerProductAcceptAdapter;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_post.ProductosTrabajador;
import com.britenia.app.sifamcr.model_response.Producto;
import com.britenia.app.sifamcr.model_response.ProductoResponse;
import com.britenia.app.sifamcr.utils.DividerItemDecoration;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects to be hosted by ExtraProductActivity, whose uiHelper, session and connectionDetector
 * fields it uses directly. setTab has to run before onCreateView, since the tab value picks the
 * branch there.
 */
public class ExtraProductFragment extends Fragment {

    /**
     * Filled in onCreateView by casting getActivity(); the cast throws ClassCastException under
     * any other host activity.
     */
    private ExtraProductActivity mActivity;
    //List product use
    private List<Producto> listProductType = new ArrayList<Producto>();
    //RecyclerView
    private RecyclerView mRecyclerView;
    /**
     * Replaced with a new instance each time a list is built, on both the stored-products path and
     * the server path.
     */
    private RecyclerProductAcceptAdapter adapter;
    /**
     * Package-private and defaults to 0, so the stored-products branch runs unless setTab gave
     * another value.
     */
    int tab;
    //No Information
    private ImageView ivNoAvailable;
    private TextView tvTextNoAvailable;

    /**
     * Set to true as soon as the server path adds any item. Nothing in this class sets it back to
     * false.
     */
    public Boolean hasExtraProduct = false;
    /**
     * Only stores the value; it takes effect on the next onCreateView.
     */
    public void setTab(int numerotab){
        tab=numerotab;
    }
    /**
     * A fixed US locale keeps the decimal separator a dot whatever the device language, so the
     * formatted quantities stay parseable.
     */
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);   // English Locale
    /**
     * Always two fraction digits: 3 becomes "3.00" and 2.5 becomes "2.50". Used only for the
     * leftover quantity on the server path.
     */
    private DecimalFormat decim = new DecimalFormat("0.00",symbols);

    public ExtraProductFragment() {
    }

    /**
     * Every view lookup and the list build happen here, so a recreated view reloads the data from
     * the start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_extra_product, container, false);

        // Capture the current activity
        mActivity =(ExtraProductActivity) getActivity();

        // Views shown when there is no information
         ivNoAvailable = rootView.findViewById(R.id.ivInformationNull);
        tvTextNoAvailable = rootView.findViewById(R.id.tvInformationNull);
        //RecyclerView
        mRecyclerView = rootView.findViewById(R.id.list_product);
        // Use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Two decorations stack on the list: a divider, then the list_space spacing.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, null));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(mActivity,
                R.dimen.list_space, true, true));
        // The tab 0 branch is fully synchronous: query, fill, attach and dismiss the dialog all
        // run before the method returns.
        if (tab == 0) {
            //Cargar productos almacenados
            mActivity.uiHelper.showLoadingDialog(getString(R.string.loading_title));
            // The null projection returns every column in table order, and the rows come back with
            // the largest cantidad first.
            Cursor cursor =   mActivity.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,null,null,null,"cantidad DESC");
            // Visibility is decided from the row count before reading: an empty table shows the
            // "you don't have product" message.
            if(cursor.getCount()>0){
                ivNoAvailable.setVisibility(View.INVISIBLE);
                tvTextNoAvailable.setVisibility(View.INVISIBLE);
            }else{
                ivNoAvailable.setVisibility(View.VISIBLE);
                tvTextNoAvailable.setVisibility(View.VISIBLE);
                tvTextNoAvailable.setText(getString(R.string.you_dont_have_product));
            }
            // The list is a field that outlives the view, so clearing it keeps a recreated view
            // from repeating entries.
            listProductType.clear();
            while(cursor.moveToNext()) {
                Producto mProducto = new Producto();
                // The column indices follow the table's column order (1 id, 2 cantidad, 3 precio,
                // 4 estado, 6 marca, 7 modelo, 11 facturable, 12 pedido). Reordering the table
                // columns would silently shift these fields.
                mProducto.setIDProducto(cursor.getString(1));
                mProducto.setEstadoProducto(cursor.getString(4));
                mProducto.setCantidad(cursor.getString(2));
                mProducto.setModelo(cursor.getString(7));
                mProducto.setMarca(cursor.getString(6));
                mProducto.setPrecio(cursor.getString(3));
                mProducto.setFacturable(cursor.getString(11));
                mProducto.setPedido(cursor.getString(12));
                listProductType.add(mProducto);
            }
            cursor.close();
            // The adapter gets the same list object that was just filled.
            adapter =   new RecyclerProductAcceptAdapter(mActivity,listProductType);

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(adapter);
            mActivity.uiHelper.dismissLoadingDialog();
        }
        //Descargar informacion de productos cuando se elijan producto extra
        else {
            // The no-information views stay hidden while the request runs and are shown again only
            // on the failure or empty outcomes below.
            ivNoAvailable.setVisibility(View.INVISIBLE);
            tvTextNoAvailable.setVisibility(View.INVISIBLE);
            mActivity.uiHelper.showLoadingDialog(getString(R.string.loading_title));
            // Call products from server
            if (mActivity.connectionDetector.isConnectingToInternet()) {
                // The request body carries the session token and the option value "4".
                ProductosTrabajador mProductosTrabajador = new ProductosTrabajador();
                mProductosTrabajador.setToken(mActivity.session.getKeyToken());
                mProductosTrabajador.setOption("4");
                // Stays null when getting the service or building the call throws, because the
                // catch swallows the exception. The null check below then routes that case to the
                // error branch.
                Call<ProductoResponse> call= null;
                try {
                    ServiceAdapter service = ServiceAdapter.getInstance();
                    call = service.getmApi().productosTrabajadorCall(mProductosTrabajador);
                } catch (Exception e) {
                }
                if(call != null) {
                    call.enqueue(new Callback<ProductoResponse>() {
                        @Override
                        public void onResponse(Call<ProductoResponse> call, Response<ProductoResponse> response) {
                            // getString and the views are used below, and getString throws
                            // IllegalStateException once the fragment is detached, so a late
                            // response is dropped.
                            if (!isAdded()) {
                                return;
                            }
                            try {
                                // A null body throws NullPointerException here, which the catch
                                // below handles.
                                if (response.body().getStatus().equals("SUCCESS")) {
                                    // The full response is kept in the SessionInfo singleton
                                    // before filtering, so the rest of the app sees every product,
                                    // not only the extras.
                                    SessionInfo.getInstance().setProductosResponse(response.body());
                                    listProductType.clear();
                                    // Each product falls into exactly one of three outcomes: a new
                                    // billable item added whole, a stored billable item added as a
                                    // difference, or a non-billable item added only when not
                                    // stored.
                                    for (int i = 0; i < (response.body().getProductos().size()); i++) {
                                        Producto producto=  response.body().getProductos().get(i);
                                        //Obtener los que son Extra producto
                                        if(producto.getFacturable().equals("1")){
                                            //Si aun no se ha repartido el Producto se carga directamente
                                            //Si ya se ha repartido antes se calcula la diferencia, se repartio - se tiene almacenado es Extra producto
                                            Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, "idproducto=? " , new String[]{producto.getIDProducto()},null);
                                            // A billable product already stored is listed only
                                            // when the server quantity differs from the stored
                                            // one.
                                            if (cursor.getCount() > 0){
                                                //Si el total para entregar es diferente a lo que se tiene almacenado se crea un adicional
                                                Cursor cursor1 = mActivity.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, "cantidad!=? AND idproducto=? ", new String[]{producto.getCantidad(),producto.getIDProducto()},null);
                                                // The second query matches rows for this id whose
                                                // cantidad differs from the server's text value.
                                                // Only the first such row is read.
                                                if(cursor1.getCount() > 0){
                                                    cursor1.moveToNext();
                                                    Producto mProducto = new Producto();
                                                    mProducto.setIDProducto(producto.getIDProducto());
                                                    mProducto.setEstadoProducto(producto.getEstadoProducto());
                                                    // The leftover quantity is server minus stored, read
                                                    // from column 2. For example, server "10" and stored
                                                    // 7 give 3.0, formatted as "3.00".
                                                    mProducto.setCantidad(String.valueOf(decim.format(Double.parseDouble(producto.getCantidad()) - cursor1.getDouble(2))));
                                                    mProducto.setModelo(producto.getModelo());
                                                    mProducto.setMarca(producto.getMarca());
                                                    mProducto.setPrecio(producto.getPrecio());
                                                    mProducto.setFacturable(producto.getFacturable());
                                                    mProducto.setPedido(producto.getPedido());
                                                    listProductType.add(mProducto);
                                                    hasExtraProduct=true;
                                                }
                                                cursor1.close();
                                            }else {
                                                // A billable product with no stored row counts as
                                                // entirely extra, so its server quantity is used as
                                                // is.
                                                Producto mProducto = new Producto();
                                                mProducto.setIDProducto(producto.getIDProducto());
                                                mProducto.setEstadoProducto(producto.getEstadoProducto());
                                                mProducto.setCantidad(producto.getCantidad());
                                                mProducto.setModelo(producto.getModelo());
                                                mProducto.setMarca(producto.getMarca());
                                                mProducto.setPrecio(producto.getPrecio());
                                                mProducto.setFacturable(producto.getFacturable());
                                                mProducto.setPedido(producto.getPedido());
                                                listProductType.add(mProducto);
                                                hasExtraProduct=true;
                                            }
                                            // Each cursor is closed inside its own branch, so none
                                            // stays open across loop iterations.
                                            cursor.close();
                                        }else{
                                            //Obtener Producto no facturables que aun no se tienen almacenados
                                            Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, "idproducto=? ", new String[]{producto.getIDProducto()},null);
                                            // Non-billable products are listed only if no stored
                                            // row exists for their id. Stored ones are skipped
                                            // whatever their quantity.
                                            if(cursor.getCount()==0){
                                                Producto mProducto = new Producto();
                                                mProducto.setIDProducto(producto.getIDProducto());
                                                mProducto.setEstadoProducto(producto.getEstadoProducto());
                                                mProducto.setCantidad(producto.getCantidad());
                                                mProducto.setModelo(producto.getModelo());
                                                mProducto.setMarca(producto.getMarca());
                                                mProducto.setPrecio(producto.getPrecio());
                                                mProducto.setFacturable(producto.getFacturable());
                                                mProducto.setPedido(producto.getPedido());
                                                listProductType.add(mProducto);
                                                hasExtraProduct=true;
                                            }
                                            cursor.close();
                                        }
                                    }
                                    // When nothing qualifies, the list keeps whatever adapter it
                                    // had and only the information alert and the no-information
                                    // views appear.
                                    if(!hasExtraProduct){
                                        ivNoAvailable.setVisibility(View.VISIBLE);
                                        tvTextNoAvailable.setVisibility(View.VISIBLE);
                                        // The dialog is dismissed before the alert opens, on every
                                        // outcome of the callback.
                                        mActivity.uiHelper.dismissLoadingDialog();
                                        mActivity.uiHelper.showAlertDialog(getString(R.string.information_title),getString(R.string.you_dont_have_prod_extra),false);
                                        ivNoAvailable.setVisibility(View.VISIBLE);
                                        tvTextNoAvailable.setVisibility(View.VISIBLE);
                                    }else {
                                        // The adapter is attached only once the loop ends, so the
                                        // list shows all extras at the same time.
                                        adapter = new RecyclerProductAcceptAdapter(mActivity, listProductType);
                                        mRecyclerView.setHasFixedSize(true);
                                        mRecyclerView.setAdapter(adapter);
                                        mActivity.uiHelper.dismissLoadingDialog();
                                    }
                                } else {
                                    // A status other than "SUCCESS" shows the server's own message
                                    // in both the alert and the no-information text.
                                    mActivity.uiHelper.dismissLoadingDialog();
                                    mActivity.uiHelper.showAlertDialog(getString(R.string.error_title),response.body().getMsg(),false);
                                    ivNoAvailable.setVisibility(View.VISIBLE);
                                    tvTextNoAvailable.setVisibility(View.VISIBLE);
                                    tvTextNoAvailable.setText(response.body().getMsg());

                                }
                            } catch (Exception e) {
                                // Any exception while reading the response ends here. The loading
                                // dialog is dismissed and the response message is shown.
                                String msg = response.body() != null ? response.body().getMsg() : response.message();
                                mActivity.uiHelper.dismissLoadingDialog();
                                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title),msg,false);
                                ivNoAvailable.setVisibility(View.VISIBLE);
                                tvTextNoAvailable.setVisibility(View.VISIBLE);
                                tvTextNoAvailable.setText(msg);

                            }
                        }

                        // Reached when the request never gets an HTTP response.
                        @Override
                        public void onFailure(Call<ProductoResponse> call, Throwable t) {
                            // Network or parsing failure. The loading dialog is dismissed and a
                            // connectivity message is shown, only while the fragment is attached.
                            if (!isAdded()) {
                                return;
                            }
                            // No list is built here; the previous adapter, if any, stays attached.
                            mActivity.uiHelper.dismissLoadingDialog();
                            mActivity.uiHelper.showAlertDialog(getString(R.string.error_title),getString(R.string.wifi_or_3g_without_internet),false);
                            ivNoAvailable.setVisibility(View.VISIBLE);
                            tvTextNoAvailable.setVisibility(View.VISIBLE);
                            tvTextNoAvailable.setText(getString(R.string.wifi_or_3g_without_internet));
                        }
                    });
                }else{
                    // Reached when the call could not be created. No request is sent, and the user
                    // sees the same error views as offline.
                    mActivity.uiHelper.dismissLoadingDialog();
                    mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wifi_or_3g_without_internet),false);
                    ivNoAvailable.setVisibility(View.VISIBLE);
                    tvTextNoAvailable.setVisibility(View.VISIBLE);
                    tvTextNoAvailable.setText(getString(R.string.please_connect_to_internet));
                }
            }else{
                // Offline case: the connectivity check fails before any request is built, so the
                // dialog opened above is closed at once.
                mActivity.uiHelper.dismissLoadingDialog();
                mActivity.uiHelper.showAlertDialog( getString(R.string.error_title),getString(R.string.please_connect_to_internet) ,false);
                ivNoAvailable.setVisibility(View.VISIBLE);
                tvTextNoAvailable.setVisibility(View.VISIBLE);
                tvTextNoAvailable.setText(getString(R.string.please_connect_to_internet));
            }
        }
        // On the server path the view returns before the data arrives, and the callback fills it
        // later.
        return rootView;
    }

}
