/*
 * Runs the invoicing screen for one client inside FacturarActivity. The user picks a client and a
 * payment method, then narrows category, subcategory and product spinners and adds products
 * through dialog fragments into the cart table rows of type "FACTURA". A cursor loader on that
 * cart drives the list, the price and IVA totals, the RDT option and the lock on the client
 * spinner. The finish button runs checks against configuration rows that depend on the payment
 * method. It then routes to a code-scan screen, a Credix form or a PIN dialog that starts
 * InvoiceProcessService, whose results come back through ConnectionResultReceiver. The infoCliente
 * and infoFormaPago fields are set by spinner selection, mirrored into SessionInfo, and most
 * checks read them without a null test.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.adapter.CustomSimpleCategoriesProductSpinner;
import com.britenia.app.sifamcr.adapter.CustomSimpleListProductSpinner;
import com.britenia.app.sifamcr.adapter.CustomSimplePaymentSpinnerAdapter;
import com.britenia.app.sifamcr.adapter.CustomSimpleSubCategoriesProductSpinner;
import com.britenia.app.sifamcr.adapter.CustomSpinnerClientsAdapter;
import com.britenia.app.sifamcr.adapter.RecyclerMyCartProductAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.FormaPago;
import com.britenia.app.sifamcr.model_response.Producto;
import com.britenia.app.sifamcr.service.InvoiceProcessService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every callback it implements reports back to this same instance: loader callbacks for the cart
 * cursor, results from the invoice service, spinner selections, button clicks and delete taps on
 * cart rows. Because of that, this one fragment owns the whole invoice flow and its shared fields.
 */
public class FacturarFragment extends Fragment
        implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ConnectionResultReceiver.Receiver,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        RecyclerMyCartProductAdapter.OnClickProductListener {

    private static final String TAG = "FacturarFragment";
    /**
     * The cart type sent to the loader query, the total and IVA lookups, the invoice service and
     * the add-product and Credix fragments. ckeckRecargaProducto filters on the literal "FACTURA",
     * so changing this value means changing that query too.
     */
    private static final String carritoType = "FACTURA";
    /**
     * The only loader id this fragment handles. onCreateLoader throws IllegalArgumentException for
     * any other id.
     */
    private static final int PRODUCTS_LOADER = 1;

    /**
     * Stays null until a client spinner position other than 0 is selected. The add-product and
     * finish handlers test it for null, but the credit, sequence and geolocation checks use it
     * directly.
     */
    public Cliente infoCliente = null;
    /**
     * Set from the payment spinner for positions other than 0, and set back to null for position
     * 0. Its name ("Contado", "Credix", "Transferencia", or anything else) chooses the branch in
     * the finish handler.
     */
    public FormaPago infoFormaPago = null;
    /**
     * Set by the product spinner and cleared whenever the category changes. A product from an
     * earlier category therefore cannot be added after the category is switched.
     */
    Producto productSelected = null;

    private View mView;

    private Button AddProductInvoice;
    private Button FinishInvoice;

    private EditText comentsInvoice;

    private Spinner ListClients;
    private Spinner ListCategories;
    private Spinner ListSubCategories;
    private Spinner ListProducts;
    private Spinner ListPaymentMethods;

    private TextView listPrice;
    private TextView listIva;

    private TextView tvRDT;
    private RadioGroup rGrpRdt;
    private RadioButton radioYesRdt;
    private RadioButton radioNoRdt;

    private RecyclerView rvProductList;

    private RecyclerMyCartProductAdapter recyclerAdapter;

    /**
     * These lists are rebuilt from the content provider on every call that fills a spinner. Each
     * one starts with a placeholder entry at position 0, which onItemSelected treats as "nothing
     * selected".
     */
    private ArrayList<Producto> ArrayProductoCategoryList;
    private ArrayList<Producto> ArrayProductoSubCategoryList;
    private ArrayList<Producto> ArrayProductoProductList;
    private ArrayList<FormaPago> ArrayFormaPagoList;

    private CustomSpinnerClientsAdapter adapter;
    private CustomSimpleCategoriesProductSpinner adapterCategories;
    private CustomSimpleSubCategoriesProductSpinner adapterSubCategories;
    private CustomSimpleListProductSpinner adapterListProducts;
    private CustomSimplePaymentSpinnerAdapter adapterPaymentMethods;

    private ImageView mResetClient;

    /**
     * getActivity() is cast to FacturarActivity, so this fragment only works when hosted by that
     * activity. Its database manager, session, uiHelper and checkTimeDevice are used throughout.
     */
    private FacturarActivity mActivity;
    /**
     * This intent may carry the extra "id_client". When it does, onCreateView fixes the client and
     * locks the client spinner.
     */
    private Intent mIntent;
    private Intent print;
    private Intent proccessInvoice;

    String idDay;
    /**
     * Set by verifyAmountLimitMin just before the finish handler reads it for the minimum-amount
     * alert. Until that check has run once, it holds null.
     */
    Integer amountMin;

    /**
     * The order of the steps matters. Views must be bound before the recycler adapter is created.
     * The adapter must exist before the loader starts, because onLoadFinished swaps the cursor
     * into it and writes the totals into the bound text views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //realiza el inflate del layout de visualizacion
        View rootView = inflater.inflate(R.layout.fragment_facturar, container, false);

        //obtiene la referencia al activity que contiene a este fragment para reutilizar el adapter
        //y el databasemanager
        mActivity = (FacturarActivity) getActivity();

        // get intent data from activity
        mIntent = mActivity.getIntent();

        //inicializa los elementos visuales en el layout
        initElementLayout(rootView);

        //configura el recyclerview.
        configRecyclerViewList();

        // The loader is started only after configRecyclerViewList. onLoadFinished can run as soon
        // as data is ready and needs recyclerAdapter, listPrice, listIva and the RDT views to be
        // in place.
        initProductLoader();

        //establece los listener de componentes.
        setListenerElementslayout();

        ((FacturarActivity) mActivity).mDatabaseManager.deleteCodesTemp();

        //recuperar el intent para un cliente.
        if (mIntent.hasExtra("id_client")) {
            // When a client id arrives by intent, the spinner is filled only from the list that
            // the database manager builds for that one client. This replaces the full client list.
            adapter = new CustomSpinnerClientsAdapter(
                    mActivity,
                    R.layout.layout_row_spinner,
                    R.id.clientName,
                    ((FacturarActivity) mActivity).mDatabaseManager.setClientDirect(
                            mIntent.getStringExtra("id_client")
                    )
            );

            ListClients.setAdapter(adapter);
            // Position 1 is selected because position 0 is the "no client" slot in onItemSelected.
            // After selecting it, the spinner is disabled so the client given by the intent cannot
            // be changed.
            ListClients.setSelection(1, true);
            ListClients.setEnabled(false);

            // infoCliente is read here instead of waiting for onItemSelected. The verification
            // check just below needs a client right away, and the listener fires later.
            infoCliente = (Cliente) ListClients.getSelectedItem();
            SessionInfo.getInstance().setCliente(infoCliente);

            // finishOnDeny is true because the client is fixed by the intent. If invoicing
            // unverified clients is not allowed, the whole activity closes instead of letting the
            // user pick another client.
            checkPermisionClientNotVerified(true); // finish on deny if client not verified.
        } else {
            // With no client extra, the full client list is loaded. Selection then happens only
            // through onItemSelected, which sets infoCliente and runs the sequence, geolocation
            // and verification checks.
            adapter = new CustomSpinnerClientsAdapter(mActivity, R.layout.layout_row_spinner,
                    R.id.clientName, ((FacturarActivity) mActivity).mDatabaseManager.setListClients());

            ListClients.setAdapter(adapter);
        }

        return rootView;
    }

    /**
     * The dialog is shown only when both conditions hold: the client's verified flag is not "1",
     * and the database manager says invoicing unverified clients is not allowed. A verified
     * client, or a company setting that allows them, passes silently.
     */
    private void checkPermisionClientNotVerified(boolean finishOnDeny) {
        if (!infoCliente.getVerificadoCliente().equals("1")) {
            if (!((FacturarActivity) mActivity).mDatabaseManager.allowInvoiceVerifiedClient()) {
                showDialogNoAllowInvoice(finishOnDeny);
            }
        }
    }

    /**
     * On OK, finishOnDeny closes the activity. Otherwise the client spinner is reset to position
     * 0, which makes onItemSelected clear infoCliente and the client in SessionInfo.
     */
    private void showDialogNoAllowInvoice(boolean finishOnDeny) {
        new android.support.v7.app.AlertDialog.Builder(mActivity)
                .setTitle(R.string.information_title)
                .setMessage(R.string.your_company_rule_no_allow_invoice)
                .setPositiveButton(R.string.ok_tiltle, (dialog, which) -> {
                    if (finishOnDeny) mActivity.finish();
                    else {
                        ListClients.setSelection(0, true);
                    }
                })
                .show();
    }

    /**
     * Binds all views and fills the category and payment spinners from the content provider at
     * creation. The subcategory and product spinners start hidden and are shown by
     * setListSubCategoriesProducts or setListProductsList once a category is chosen.
     */
    private void initElementLayout(View rootView) {

        mView = rootView.findViewById(R.id.layoutFacturarFragment);

        comentsInvoice = rootView.findViewById(R.id.editTextObservations);

        listPrice = rootView.findViewById(R.id.tvValuePrice);
        listIva = rootView.findViewById(R.id.tvValueIVA);

        tvRDT = rootView.findViewById(R.id.tvRDT);
        rGrpRdt = rootView.findViewById(R.id.rGrpRdt);
        radioYesRdt = rootView.findViewById(R.id.radio_yes_rdt);
        radioNoRdt = rootView.findViewById(R.id.radio_no_rdt);

        mResetClient = rootView.findViewById(R.id.ivResetClient);

        AddProductInvoice = rootView.findViewById(R.id.btn_fac_addproduct);

        FinishInvoice = rootView.findViewById(R.id.btn_fac_finishinvoice);

        ListClients = rootView.findViewById(R.id.spinnerListClients);

        ListCategories = rootView.findViewById(R.id.spinnerListCategories);
        ListSubCategories = rootView.findViewById(R.id.spinnerListSubCategories);
        ListSubCategories.setVisibility(View.GONE);
        ListProducts = rootView.findViewById(R.id.spinnerListProductoEnd);
        ListProducts.setVisibility(View.GONE);
        ListPaymentMethods = rootView.findViewById(R.id.spinnerListPaymentMethods);

        rvProductList = rootView.findViewById(R.id.list_product_invoice);

        adapterCategories = new CustomSimpleCategoriesProductSpinner(mActivity,
                R.layout.layout_row_categories_spinner, R.id.textViewSpinner, setListCategoriesProducts());
        ListCategories.setAdapter(adapterCategories);

        adapterPaymentMethods = new CustomSimplePaymentSpinnerAdapter(mActivity,
                R.layout.layout_row_categories_spinner, R.id.textViewSpinner, setListPaymentMethods());
        ListPaymentMethods.setAdapter(adapterPaymentMethods);

        if (setListCategoriesProducts().size() == 0)
            Snackbar.make(mView, getString(R.string.you_dont_have_prod_fac), Snackbar.LENGTH_LONG).show();

        // Hide rdt options by default
        tvRDT.setVisibility(View.GONE);
        rGrpRdt.setVisibility(View.GONE);
        radioYesRdt.setChecked(false);
        radioNoRdt.setChecked(true);
    }

    /**
     * The adapter starts with a null cursor and gets real data only from onLoadFinished. This
     * fragment is passed as its click listener, so delete taps on a cart row arrive in
     * mOnClickProduct.
     */
    private void configRecyclerViewList() {
        //configuracion de tipos de layout manager
        // usar un layout linear
        rvProductList.setHasFixedSize(true);
        rvProductList.setNestedScrollingEnabled(true);
        rvProductList.setLayoutManager(new LinearLayoutManager(mActivity));

        //establecer un adapter para el recyclerview
        recyclerAdapter = new RecyclerMyCartProductAdapter(mActivity, null, 1, this,
                ((FacturarActivity) mActivity).mDatabaseManager.statusInputDiscount());
        rvProductList.setAdapter(recyclerAdapter);
    }

    /**
     * The loader lives in the activity's LoaderManager, not the fragment's. If the activity
     * already has one with this id, restartLoader runs a fresh query and binds the callbacks to
     * this fragment instance. initLoader would keep the callbacks of the earlier instance.
     */
    private void initProductLoader() {
        Loader<Cursor> producLoader = mActivity.getSupportLoaderManager().getLoader(PRODUCTS_LOADER);

        if (producLoader == null) {
            mActivity.getSupportLoaderManager().initLoader(PRODUCTS_LOADER, null, this);
        } else {
            mActivity.getSupportLoaderManager().restartLoader(PRODUCTS_LOADER, null, this);
        }
    }

    /**
     * All spinners and buttons share this fragment as their listener. onItemSelected and onClick
     * tell them apart by view id.
     */
    private void setListenerElementslayout() {
        ListCategories.setOnItemSelectedListener(this);
        ListClients.setOnItemSelectedListener(this);

        AddProductInvoice.setOnClickListener(this);

        ListProducts.setOnItemSelectedListener(this);
        ListSubCategories.setOnItemSelectedListener(this);
        FinishInvoice.setOnClickListener(this);

        ListPaymentMethods.setOnItemSelectedListener(this);
        mResetClient.setOnClickListener(this);
    }

    /**
     * The isAdded guard matters because getString needs the fragment to be attached to its
     * activity. The dialog cannot be cancelled, and its only button just closes it.
     */
    public void showRemenberSecuenceClient() {
        if (isAdded()) {
            android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(mActivity).create();
            alert.setTitle(getString(R.string.information_title));
            alert.setCancelable(false);
            alert.setMessage(getString(R.string.client_selected_is_not_the_next));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle), (dialogInterface, i) -> {

            });
            alert.show();

        }
    }

    /**
     * "Yes" saves the device's current position as the client's coordinates through
     * geoLocalizedClient. "No" only dismisses the dialog and shows a snackbar, leaving the client
     * without coordinates.
     */
    public void showDialogToGeoLocationClient() {
        if (isAdded()) {
            android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(mActivity).create();
            alert.setTitle(getString(R.string.information_title));
            alert.setCancelable(true);
            alert.setMessage(getString(R.string.client_selected_is_not_geo_localized_do_you_want_geolocalized));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes_i_in_site), (dialogInterface, i) -> {
                geoLocalizedClient();
                Snackbar.make(mView, getString(R.string.client_geolocalized), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            });

            alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no_i_dont), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                Snackbar.make(mView, getString(R.string.the_client_dont_have_geo_report), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            });

            alert.show();

        }
    }

    /**
     * GPS must be on and a last known location must exist. The client row then gets longitud and
     * latitud as strings, with sincronizado set to "0". Without a location, location updates are
     * started, so a later attempt can find one. With GPS off, the settings request is shown.
     */
    private void geoLocalizedClient() {
        if (FusedLocationSingleton.getInstance().checkGpsStatus()) {
            Location mLocation = FusedLocationSingleton.getInstance().getLastLocation();
            if (mLocation != null) {

                ContentValues GeoValues = new ContentValues();
                GeoValues.put("longitud", String.valueOf(mLocation.getLongitude()));
                GeoValues.put("latitud", String.valueOf(mLocation.getLatitude()));
                GeoValues.put("sincronizado", "0");

                mActivity.getContentResolver().update(DatabaseContract.ClientesTable.CONTENT_URI,
                        GeoValues, "idcliente=? ",
                        new String[]{infoCliente.getIdCliente()});
            } else {
                FusedLocationSingleton.getInstance().startLocationUpdates();
                Snackbar.make(mView, getString(R.string.your_gps_signal_is_low), Snackbar.LENGTH_LONG).show();
            }
        } else {
            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
            Snackbar.make(mView, getString(R.string.you_must_turn_on_your_gps), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Returns one aggregate row for the current client's invoices whose estado contains "No".
     * Column 0 is the invoice count and column 1 is the sum of montopendiente. For example, two
     * such invoices owing 100 and 250 give (2, 350). Callers read the columns by index and must
     * close the cursor.
     */
    public Cursor getStatusCreditClient() {
        String[] mStatusCreditProjection = {"count(idfactura) as totalfacturas , sum(montopendiente) as totalpendiente"};

        Cursor mStatusCredit = mActivity.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI,
                mStatusCreditProjection, "idcliente=? AND estado LIKE ?",
                new String[]{infoCliente.getIdCliente(), "%No%"}, null);
        return mStatusCredit;

    }

    /**
     * Uses the same filter as getStatusCreditClient but returns full rows sorted by earliest
     * fechavencimiento. verifyInvoiceExpires relies on that order to look only at the first row.
     */
    public Cursor getInvoicesClient() {
        Cursor mInvoiceCursor = mActivity.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI,
                null, "idcliente=? AND estado LIKE ?",
                new String[]{infoCliente.getIdCliente(), "%No%"}, "fechavencimiento ASC");
        return mInvoiceCursor;
    }

    /**
     * Has side effects as well as returning a result. When the client has any invoice whose estado
     * contains "No", it shows the history dialog (not cancelable) and a toast with the count, then
     * returns true. The cursor is closed on both paths.
     */
    private boolean checkActiveInvoice() {
        Cursor mActiveInvoice = mActivity.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI,
                null, "idcliente=? AND estado LIKE ?",
                new String[]{infoCliente.getIdCliente(), "%No%"}, null);
        if (mActiveInvoice.getCount() > 0) {
            HistoryClientDialogFragment mHistoryClientDialogFragment = new HistoryClientDialogFragment();
            mHistoryClientDialogFragment.setCancelable(false);
            mHistoryClientDialogFragment.show(mActivity.getSupportFragmentManager(), "HistoryClientDialogFragment");

            Toast.makeText(mActivity, getString(R.string.client_have_pending_invoices)
                            + " " + mActiveInvoice.getCount(),
                    Toast.LENGTH_LONG).show();
            mActiveInvoice.close();
            return true;
        } else {
            mActiveInvoice.close();
            return false;
        }
    }

    /**
     * Reads the first configuration row whose tipovalor contains "Secuencia". If its valor is "1",
     * clients must be invoiced in list order. Picking a position beyond 1 shows the reminder,
     * forces position 1 and runs the geolocation check for it. The method returns true whenever
     * enforcement is on, and onItemSelected then skips its own geolocation call.
     */
    private boolean checkSecuenciaClient() {
        Cursor mTypeSecuence = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                null, "tipovalor LIKE ?", new String[]{"%Secuencia%"},
                null);
        if (mTypeSecuence.getCount() > 0) {
            mTypeSecuence.moveToNext();

            if (mTypeSecuence.getString(mTypeSecuence.getColumnIndex("valor")).equals("1")) {
                mTypeSecuence.close();
                //true secuence check, false not check
                // verificar que el id del spiner sea igual al intent establecido.
                if (ListClients.getSelectedItemPosition() > 1) {

                    showRemenberSecuenceClient();
                    // setSelection fires onItemSelected again for position 1. On that pass this
                    // method still returns true, because position 1 is not beyond 1, so the
                    // geolocation check for the forced client runs only through the explicit call
                    // below.
                    ListClients.setSelection(1, true);
                    checkGeoLocationClient();
                }
                return true;
            } else {
                mTypeSecuence.close();
                return false;
            }
        }
        mTypeSecuence.close();
        return false;
    }


    /**
     * Only the client's earliest-due open invoice decides the result. Its due date is shifted by
     * diasgracia through Utils.sumarRestarDiasFecha, and invoicing is allowed unless the current
     * time is after the shifted date. An expired invoice triggers an alert with its id, pending
     * amount, due date and diasgracia, and returns false. An empty cursor returns true.
     */
    public boolean verifyInvoiceExpires(int diasgracia) {
        /* devuelve true o false, para determinar que permisos da para expedir la factura
         * parametro: entero de los dias de gracia que concede el vendedor al cliente, se trae
         * del mismo cliente*/
        Cursor mInvoiceCursor = getInvoicesClient();

        if (mInvoiceCursor.getCount() > 0) {
            mInvoiceCursor.moveToNext();

            String mExpireInvoice = mInvoiceCursor.getString(mInvoiceCursor.getColumnIndex("fechavencimiento"));
            String mNumberInvoice = mInvoiceCursor.getString(mInvoiceCursor.getColumnIndex("idfactura"));
            String mMontoPendiente = mInvoiceCursor.getString(mInvoiceCursor.getColumnIndex("montopendiente"));
            // All needed values are copied out before the cursor is closed, so none of the returns
            // below leave it open.
            mInvoiceCursor.close();
            try {

                // A missing due date or the all-zero date string counts as "no due date", and
                // invoicing is allowed.
                if (mExpireInvoice == null || mExpireInvoice.equals("0000-00-00 00:00:00")) {
                    return true;
                }

                Date mDate = Utils.convertStringToDate(mExpireInvoice);

                Date currentDate = new Date();

                Date mDias = Utils.sumarRestarDiasFecha(mDate, diasgracia);

                if (!currentDate.after(mDias)) {
                    return true; // NO HA CADUCADO, PUEDE FACTURAR, ES VALIDO TODAVIA
                } else {

                    mActivity.uiHelper.showAlertDialog(mActivity.getString(R.string.limit_credit_title),
                            getString(R.string.customer_has_a_bill_expired) + "\n\n"
                                    + getString(R.string.bill_expired_id) + ": " + mNumberInvoice + "\n"
                                    + getString(R.string.invoice_pending) + ": " + mMontoPendiente + "\n"
                                    + getString(R.string.expire_date) + ": " + Utils.formatTime(mDate) + "\n"
                                    + getString(R.string.bonus_days_title) + ": " + diasgracia,
                            false);
                    Snackbar.make(mView, getString(R.string.customer_has_a_bill_expired_short),
                            Snackbar.LENGTH_LONG).show();
                    return false;
                }
            } catch (Exception e) {
                // Any failure while parsing or shifting the date lets the invoice proceed instead
                // of blocking it.
                return true;
            }

        } else {
            return true; // Si el cursor esta vacio, no ha caducado, puede facturar, es valido.
        }
    }

    /**
     * Applies only when the payment name is exactly "Credito"; every other method returns true.
     * The configuration row "Verificar limite de credito" turns the check on. For example, with a
     * limit of 1000 and 600 pending, a cart of 300 passes (900 ≤ 1000). A cart of 500 fails (1100)
     * and shows 400 available.
     */
    public boolean verifyLimitCreditClient() {
        /* retorna true o false, de acuerdo a si la factura actual sobrepasa el limite de credito
         * configurado para el cliente.*/
        if (infoFormaPago.getNombre().equals("Credito")) {

            Cursor mLimitCreditClient = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                    null, "nombre LIKE ?", new String[]{"%Verificar limite de credito%"},
                    null);

            if (mLimitCreditClient.getCount() > 0) {
                mLimitCreditClient.moveToNext();

                // The flag is read from column index 3 by position, so the check depends on the
                // column order of the configuration table.
                if (mLimitCreditClient.getString(3).equals("1")) {
                    mLimitCreditClient.close();
                    // A limit that is empty or "0" counts as "no credit granted" and blocks a
                    // credit invoice outright, instead of allowing unlimited credit.
                    if (infoCliente.getLimiteCreditoCliente().equals(null) || infoCliente.getLimiteCreditoCliente().equals("")
                            || infoCliente.getLimiteCreditoCliente().equals("0") || infoCliente.getLimiteCreditoCliente().isEmpty()) {

                        mActivity.uiHelper.showAlertDialog(getString(R.string.limit_credit_title),
                                getString(R.string.client_no_have_credit_limit), false);
                        Snackbar.make(mView, getString(R.string.client_no_have_credit_limit), Snackbar.LENGTH_LONG).show();

                        return false;
                    }

                    Cursor mSumCreditClient = getStatusCreditClient();


                    mSumCreditClient.moveToNext();
                    // The limit must cover what is already pending (column 1 of the aggregate)
                    // plus the current cart total. Equality still passes.
                    if (Integer.parseInt(infoCliente.getLimiteCreditoCliente()) >= (
                            mSumCreditClient.getInt(1)
                                    + ((FacturarActivity) mActivity).mDatabaseManager.getTotalPrice(FacturarFragment.carritoType)
                    )) {

                        mSumCreditClient.close();
                        return true; // El limite de credito asignado al cliente no es sobrepasado.
                    } else {
                        // The "available" figure excludes the current cart. It is the limit minus
                        // the pending sum, which is the most the cart could have totalled and
                        // still passed.
                        int available = Integer.parseInt(infoCliente.getLimiteCreditoCliente()) - mSumCreditClient.getInt(1);
                        mActivity.uiHelper.showAlertDialog(getString(R.string.limit_credit_title),
                                getString(R.string.invoice_overpass_limit_credit) + " "
                                        + infoCliente.getLimiteCreditoCliente() + "\n\n"
                                        + getString(R.string.amount_available_credit) + " "
                                        + available,
                                false);
                        Snackbar.make(mView, getString(R.string.limit_credit_over_passed), Snackbar.LENGTH_LONG).show();
                        mSumCreditClient.close();
                        return false; // El limite de credito asignado al cliente es sobrepasado.
                    }
                }
                // Reached when the flag is present but not "1". The credit limit is then not
                // enforced, just as when the configuration row is missing.
                mLimitCreditClient.close();
                return true; //Se ha desactivado la verificacion limite de credito para el cliente, el retorno sera
                // siempre true, el limite de credito no sera verificado ni sera un impedimento al avance de la compra.
            }
            mLimitCreditClient.close();
            return true;
        }

        return true;
    }

    /**
     * Applies only to "Credito". The minimum comes from column 3 of the configuration row "Limite
     * Credito Min", and the cart total must be at least that amount. For example, with a minimum
     * of 500, a cart of 450 fails and the finish handler shows 500 from amountMin. A missing row
     * or another payment method passes.
     */
    public boolean verifyAmountLimitMin() {
        /*retorna true o false, de acuerdo se pudo encontrar el valor o no se configuro
         * un valor minimo para hacer una factura credito.*/
        if (infoFormaPago.getNombre().equals("Credito")) {

            Cursor minCreditConfigCursor = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                    null, "nombre LIKE ?", new String[]{"%Limite Credito Min%"},
                    null);

            if (minCreditConfigCursor.getCount() > 0) {
                minCreditConfigCursor.moveToNext();
                amountMin = minCreditConfigCursor.getInt(3); // obtiene el valor.
                minCreditConfigCursor.close();

                //realiza la verificacion matematica del monto mayor y menor.
                return ((FacturarActivity) mActivity).mDatabaseManager.getTotalPrice(FacturarFragment.carritoType) >= amountMin;

            }
            minCreditConfigCursor.close();
        }

        return true;
    }

    /**
     * Controlled by the configuration row "Verificar Facturas Pendientes". When it is on, the
     * client first must have no expired invoice beyond its grace days. Then the count of open
     * invoices must stay strictly below the client's allowed number. For example, with 3 allowed,
     * 2 open passes and 3 open fails. A client with no open invoices passes.
     */
    private boolean checkPendingInvoice() {
        //carga la configuracion de verificar facturas pendientes.
        Cursor mConfigNumberPendingInvoice = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                null, "nombre LIKE ?", new String[]{"%Verificar Facturas Pendientes%"},
                null);
        if (mConfigNumberPendingInvoice.getCount() > 0) {
            mConfigNumberPendingInvoice.moveToNext();

            if (mConfigNumberPendingInvoice.getString(3).equals("1")) {

                // si esta verificacion esta en true, se prosigue a verificar con los datos del cliente.
                mConfigNumberPendingInvoice.close();

                // verifica que el cliente no tenga facturas vencidas.
                if (verifyInvoiceExpires(Integer.parseInt(infoCliente.getDiasGraciaCliente()))) {

                    // devuelve la cantidad de facturas pendientes.
                    Cursor mCountInvoice = getStatusCreditClient();
                    mCountInvoice.moveToNext();
                    if (mCountInvoice.getInt(0) > 0) {
                        // The comparison is strict. The client's allowed invoice count includes
                        // the new invoice, so an open count equal to the allowed count already
                        // blocks it.
                        if (Integer.parseInt(infoCliente.getNumFacturasCliente()) > mCountInvoice.getInt(0)) {

                            mCountInvoice.close();
                            return true; // no he sobre pasado la cantidad de facturas
                        } else {

                            mActivity.uiHelper.showAlertDialog(mActivity.getString(R.string.limit_credit_title),
                                    getString(R.string.client_exceeded_credit_invoices) + "\n\n"
                                            + getString(R.string.invoices_allow) + " " + infoCliente.getNumFacturasCliente(),
                                    false);
                            Snackbar.make(mView, getString(R.string.number_exceeded_credit_invoices), Snackbar.LENGTH_LONG).show();
                            mCountInvoice.close();
                            return false; // si he sobrepasado la cantidad de facturas
                        }
                    }
                    mCountInvoice.close();
                    return true;// no tiene facturas pendientes
                }
                // No message is shown here, because verifyInvoiceExpires already showed the alert
                // and snackbar for the expired invoice.
                return false; // existe al menos 1 factura caducada
            }
            mConfigNumberPendingInvoice.close();
            return true; // esta desactivado por esta razon no verificar nada.
        }
        mConfigNumberPendingInvoice.close();
        return true;
    }

    /**
     * Walks every cart row and reads column 10 by position. A single row flagged "1" makes the
     * whole invoice need scanning. The cursor is consumed and closed here, so the caller cannot
     * reuse it afterwards. That is why the finish handler checks isClosed before closing it.
     */
    private boolean ckeckProductScan(Cursor mCartItems) {
        boolean includeScan = false;
        // verifica si se debe escanear algun producto para ser facturado.
        while (mCartItems.moveToNext()) {

            if (mCartItems.getString(10).equals("1")) {
                //si el producto requiere un escaneo
                includeScan = true;
            }

            // si una factura contiene varios productos y uno
            // de ellos necesita un escaneo, toda la factura necesitara
            // un escaneo.
        }
        mCartItems.close();
        return includeScan;
    }

    /**
     * Replaces the invoice screen in frame_facturar with the scan list and adds it to the back
     * stack, so Back returns to this invoice. The observations and the RDT choice are stored in
     * SessionInfo because the next screen cannot read this fragment's views.
     */
    private void productsRequiredScan() {
        Toast.makeText(mActivity, getString(R.string.action_required_codes), Toast.LENGTH_LONG).show();
        Fragment mScanCodigoFragment = new ScanCodigosListFragment();
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.frame_facturar, mScanCodigoFragment, "ScanCodigosListFragment")
                .addToBackStack(null)
                .commit();

        SessionInfo.getInstance().setvObservacion(comentsInvoice.getText().toString().trim());
        SessionInfo.getInstance().setvRecargaAuto(radioYesRdt.isChecked());
    }

    /**
     * Works like productsRequiredScan but opens the Credix form for this cart type. The
     * observations and RDT choice are again handed over through SessionInfo.
     */
    private void showCredixForm() {
        Toast.makeText(mActivity, getString(R.string.entry_credix_information), Toast.LENGTH_LONG).show();
        Fragment mScanCodigoFragment = CredixFormFragment.newInstance(FacturarFragment.carritoType);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.frame_facturar, mScanCodigoFragment, "CredixFormFragment")
                .addToBackStack(null)
                .commit();

        SessionInfo.getInstance().setvObservacion(comentsInvoice.getText().toString().trim());
        SessionInfo.getInstance().setvRecargaAuto(radioYesRdt.isChecked());
    }

    /**
     * The PIN is only trimmed, then passed to processInvoice, so an empty entry still starts the
     * service. A wrong PIN comes back from the service as STATUS_PIN and shows an error.
     */
    private void confirmInvoicePinEntry() {
        android.support.v7.app.AlertDialog.Builder dialog = new
                android.support.v7.app.AlertDialog.Builder(mActivity);
        final View DialogView = mActivity.getLayoutInflater()
                .inflate(R.layout.fragment_pin_entry, null);
        dialog.setView(DialogView)
                .setPositiveButton(getString(R.string.proccess_title),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog,
                                                int id) {

                                EditText PinCodeText = DialogView.findViewById(R.id.etPinCode);
                                String mPinCode = PinCodeText.getText().toString().trim();
                                processInvoice(mPinCode);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel_title),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Position 0 is a placeholder with empty fields, and every other configuration row whose
     * tipovalor contains "Forma" follows, sorted by nombre. "Transferencia", "Credito" and
     * "Credix" are added only when their session keys are "1". "Contado" and any unrecognised name
     * are always added.
     */
    public ArrayList<FormaPago> setListPaymentMethods() {
        ArrayFormaPagoList = new ArrayList<>();
        // The placeholder object is replaced by a new FormaPago for each row, so every list entry
        // is a separate object.
        FormaPago mFormaPago = new FormaPago();

        Cursor mListPaymentMethods = mActivity.getContentResolver()
                .query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                        null,
                        "tipovalor LIKE ?",
                        new String[]{"%Forma%"},
                        "nombre ASC");

        mFormaPago.setTipoValor("");
        mFormaPago.setNombre("");
        mFormaPago.setValor("");

        ArrayFormaPagoList.add(mFormaPago);

        while (mListPaymentMethods.moveToNext()) {

            switch (mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("nombre"))) {
                case "Transferencia":

                    if (mActivity.session.getKeyTransferencias().equals("1")) {
                        mFormaPago = new FormaPago();
                        mFormaPago.setTipoValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("tipovalor")));
                        mFormaPago.setNombre(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("nombre")));
                        mFormaPago.setValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("valor")));
                        ArrayFormaPagoList.add(mFormaPago);
                    }

                    break;
                case "Contado":
                    mFormaPago = new FormaPago();
                    mFormaPago.setTipoValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("tipovalor")));
                    mFormaPago.setNombre(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("nombre")));
                    mFormaPago.setValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("valor")));
                    ArrayFormaPagoList.add(mFormaPago);
                    break;
                case "Credito":
                    if (mActivity.session.getKeyCreditos().equals("1")) {
                        mFormaPago = new FormaPago();
                        mFormaPago.setTipoValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("tipovalor")));
                        mFormaPago.setNombre(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("nombre")));
                        mFormaPago.setValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("valor")));
                        ArrayFormaPagoList.add(mFormaPago);
                    }
                    break;
                case "Credix":
                    if (mActivity.session.getKeyCredix().equals("1")) {
                        mFormaPago = new FormaPago();
                        mFormaPago.setTipoValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("tipovalor")));
                        mFormaPago.setNombre(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("nombre")));
                        mFormaPago.setValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("valor")));
                        ArrayFormaPagoList.add(mFormaPago);
                    }
                    break;
                // Unrecognised names are added as-is. In the finish handler, any name other than
                // "Contado", "Credix" or "Transferencia" goes down the credit branch.
                default:

                    mFormaPago = new FormaPago();
                    mFormaPago.setTipoValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("tipovalor")));
                    mFormaPago.setNombre(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("nombre")));
                    mFormaPago.setValor(mListPaymentMethods.getString(mListPaymentMethods.getColumnIndex("valor")));
                    ArrayFormaPagoList.add(mFormaPago);

            }
        }
        mListPaymentMethods.close();
        return ArrayFormaPagoList;
    }

    /**
     * Loads only billable categories (facturable = "1"), sorted by name, after an empty
     * placeholder at position 0. Values are read by position in the projection: id, name, status
     * and facturable. fecha_creacion is fetched but not stored.
     */
    public ArrayList<Producto> setListCategoriesProducts() {

        ArrayProductoCategoryList = new ArrayList<>();
        Producto mProducto = new Producto();
        String[] mProductoCategoryProjection = {
                "id_categoria, nombre_categoria, estado_categoria, facturable, fecha_creacion"
        };

        String selectedCategories = "facturable = ?";// carga solo las categorias facturables
        String[] selectCategoriesArg = {"1"};


        Cursor mProductoCategory = mActivity.getContentResolver().query(
                DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                mProductoCategoryProjection,
                selectedCategories,
                selectCategoriesArg,
                "nombre_categoria ASC");

        mProducto.setIdCategoria("");
        mProducto.setNombreCategoria("");
        mProducto.setEstadoCategoria("");
        mProducto.setFacturable("");

        ArrayProductoCategoryList.add(mProducto);

        while (mProductoCategory.moveToNext()) {
            mProducto = new Producto();
            mProducto.setIdCategoria(mProductoCategory.getString(0));
            mProducto.setNombreCategoria(mProductoCategory.getString(1));
            mProducto.setEstadoCategoria(mProductoCategory.getString(2));
            mProducto.setFacturable(mProductoCategory.getString(3));

            ArrayProductoCategoryList.add(mProducto);
        }
        mProductoCategory.close();
        return ArrayProductoCategoryList;
    }

    /**
     * Fills the subcategory spinner for the chosen category. There is one shortcut: if the
     * category has exactly one subcategory and it is named "No aplica", the subcategory spinner
     * stays hidden and the product spinner is filled straight from that subcategory. The sub
     * spinner was hidden by onItemSelected before this call, so it stays hidden in that case.
     */
    public void setListSubCategoriesProducts(String idcategory) {
        ArrayProductoSubCategoryList = new ArrayList<>();
        Producto mProducto = new Producto();

        String[] mProductoSubCategoryProjection = {
                "id_subcategoria, nombre_subcategoria, facturable"
        };

        String selectedSubCategories = "id_categoria = ?";
        String[] selectSubCategoriesArg = {idcategory};
        Cursor mProductoSubCategory = mActivity.getContentResolver().query(
                DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                mProductoSubCategoryProjection,
                selectedSubCategories,
                selectSubCategoriesArg,
                "nombre_subcategoria ASC");

        mProducto.setIdSubcategoria("");
        mProducto.setNombreSubcategoria("");
        mProducto.setFacturable("");

        ArrayProductoSubCategoryList.add(mProducto);

        // i counts the rows returned, and idTemp and nameTemp keep the last row read. When i is 1,
        // that last row is the only subcategory, which is what the shortcut tests.
        int i = 0;
        String idTemp = "";
        String nameTemp = "";
        while (mProductoSubCategory.moveToNext()) {
            mProducto = new Producto();
            mProducto.setIdSubcategoria(mProductoSubCategory.getString(0));
            mProducto.setNombreSubcategoria(mProductoSubCategory.getString(1));
            mProducto.setFacturable(mProductoSubCategory.getString(2));

            ArrayProductoSubCategoryList.add(mProducto);
            i++;
            idTemp = mProductoSubCategory.getString(0);
            nameTemp = mProductoSubCategory.getString(1);
        }
        mProductoSubCategory.close();
        // una unica subcategoria "No aplica" muestra directamente los productos
        if (i == 1 && nameTemp.equals("No aplica")) {
            ArrayProductoProductList = new ArrayList<>();
            String selectedProducts = "id_subcategoria = ?";
            String[] selectdProductsArg = {idTemp};

            Cursor mProductQuery = mActivity.getContentResolver().query(
                    DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                    null,
                    selectedProducts,
                    selectdProductsArg,
                    "modelo ASC");
            // The null entry at position 0 stands for "no product". onItemSelected maps position 0
            // to a null productSelected.
            ArrayProductoProductList.add(null);
            while (mProductQuery.moveToNext()) {
                mProducto = new Producto();
                // Product fields are read by fixed column positions 1 to 20 and 23 to 25, with 21
                // and 22 skipped, while idMarca and codtercero are looked up by name. A change in
                // the table's column order changes what lands in each field. The same mapping
                // appears in setListProductsList.
                mProducto.setIDProducto(mProductQuery.getString(1));
                mProducto.setCantidad(mProductQuery.getString(2));
                mProducto.setPrecio(mProductQuery.getString(3));
                mProducto.setEstadoProducto(mProductQuery.getString(4));
                mProducto.setFechaProducto(mProductQuery.getString(5));
                mProducto.setMarca(mProductQuery.getString(6));
                mProducto.setModelo(mProductQuery.getString(7));
                mProducto.setDescripcion(mProductQuery.getString(8));
                mProducto.setIDTipoProducto(mProductQuery.getString(9));
                mProducto.setTipoProducto(mProductQuery.getString(10));
                mProducto.setFacturable(mProductQuery.getString(11));
                mProducto.setPedido(mProductQuery.getString(12));
                mProducto.setIva(mProductQuery.getString(13));
                mProducto.setIdCategoria(mProductQuery.getString(14));
                mProducto.setNombreCategoria(mProductQuery.getString(15));
                mProducto.setEstadoCategoria(mProductQuery.getString(16));
                mProducto.setFechaCreacion(mProductQuery.getString(17));
                mProducto.setIdSubcategoria(mProductQuery.getString(18));
                mProducto.setIdSubcategoriapadre(mProductQuery.getString(19));
                mProducto.setNombreSubcategoria(mProductQuery.getString(20));
                mProducto.setSerializado(mProductQuery.getString(23));
                mProducto.setCalcCantidad(mProductQuery.getString(24));
                mProducto.setRecargaProducto(mProductQuery.getString(25));
                mProducto.setIdMarca(mProductQuery.getString(mProductQuery.getColumnIndex("idMarca")));
                mProducto.setCodTercero(mProductQuery.getString(mProductQuery.getColumnIndex("codtercero")));

                ArrayProductoProductList.add(mProducto);
            }
            mProductQuery.close();
            ListProducts.setVisibility(View.VISIBLE);
            adapterListProducts = new CustomSimpleListProductSpinner(mActivity,
                    R.layout.layout_row_product_spinner, R.id.textViewSpinner, ArrayProductoProductList);
            ListProducts.setAdapter(adapterListProducts);

        } else {
            ListSubCategories.setVisibility(View.VISIBLE);
            adapterSubCategories = new CustomSimpleSubCategoriesProductSpinner(mActivity,
                    R.layout.layout_row_categories_spinner, R.id.textViewSpinner, ArrayProductoSubCategoryList);
            ListSubCategories.setAdapter(adapterSubCategories);
        }

    }

    /**
     * Fills the product spinner for a subcategory picked by the user. It uses the same null
     * placeholder and column mapping as the "No aplica" shortcut in setListSubCategoriesProducts.
     */
    public void setListProductsList(String idsubcategory) {

        ArrayProductoProductList = new ArrayList<>();
        Producto mProducto;

        String selectedProducts = "id_subcategoria = ?";
        String[] selectdProductsArg = {idsubcategory};

        Cursor mProductQuery = mActivity.getContentResolver().query(
                DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                null,
                selectedProducts,
                selectdProductsArg,
                "modelo ASC");

        ArrayProductoProductList.add(null);

        while (mProductQuery.moveToNext()) {
            mProducto = new Producto();
            mProducto.setIDProducto(mProductQuery.getString(1));
            mProducto.setCantidad(mProductQuery.getString(2));
            mProducto.setPrecio(mProductQuery.getString(3));
            mProducto.setEstadoProducto(mProductQuery.getString(4));
            mProducto.setFechaProducto(mProductQuery.getString(5));
            mProducto.setMarca(mProductQuery.getString(6));
            mProducto.setModelo(mProductQuery.getString(7));
            mProducto.setDescripcion(mProductQuery.getString(8));
            mProducto.setIDTipoProducto(mProductQuery.getString(9));
            mProducto.setTipoProducto(mProductQuery.getString(10));
            mProducto.setFacturable(mProductQuery.getString(11));
            mProducto.setPedido(mProductQuery.getString(12));
            mProducto.setIva(mProductQuery.getString(13));
            mProducto.setIdCategoria(mProductQuery.getString(14));
            mProducto.setNombreCategoria(mProductQuery.getString(15));
            mProducto.setEstadoCategoria(mProductQuery.getString(16));
            mProducto.setFechaCreacion(mProductQuery.getString(17));
            mProducto.setIdSubcategoria(mProductQuery.getString(18));
            mProducto.setIdSubcategoriapadre(mProductQuery.getString(19));
            mProducto.setNombreSubcategoria(mProductQuery.getString(20));
            mProducto.setSerializado(mProductQuery.getString(23));
            mProducto.setCalcCantidad(mProductQuery.getString(24));
            mProducto.setRecargaProducto(mProductQuery.getString(25));
            mProducto.setIdMarca(mProductQuery.getString(mProductQuery.getColumnIndex("idMarca")));
            mProducto.setCodTercero(mProductQuery.getString(mProductQuery.getColumnIndex("codtercero")));

            ArrayProductoProductList.add(mProducto);
        }
        mProductQuery.close();
        ListProducts.setVisibility(View.VISIBLE);
        adapterListProducts = new CustomSimpleListProductSpinner(mActivity,
                R.layout.layout_row_product_spinner, R.id.textViewSpinner, ArrayProductoProductList);
        ListProducts.setAdapter(adapterListProducts);
    }

    /**
     * The single loader returns every cart row of this fragment's cart type. Being a CursorLoader,
     * it re-runs the query when the delivered cursor reports a content change, and each new result
     * arrives in onLoadFinished.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            case PRODUCTS_LOADER:

                return new CursorLoader(mActivity, DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                        null,
                        "tipocarrito=?",
                        new String[]{carritoType},
                        null);
            default:
                throw new IllegalArgumentException("Unknown loader ID = " + id);
        }
    }

    /**
     * Runs on every cart load. It swaps the cursor into the list, recomputes the price and IVA
     * totals from the database manager and re-evaluates the RDT option. While the cart has rows,
     * the client spinner is locked and the reset icon is the only way to change the client.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        recyclerAdapter.swapCursor(data);
        listPrice.setText(String.valueOf(((FacturarActivity) mActivity).mDatabaseManager.getTotalPrice(FacturarFragment.carritoType)));
        listIva.setText(String.valueOf(((FacturarActivity) mActivity).mDatabaseManager.getIVAPrice(FacturarFragment.carritoType)));

        ckeckRecargaProducto();

        if (data.getCount() > 0) {
            // while the invoice has products the client can't be changed.
            mResetClient.setVisibility(View.VISIBLE);
            ListClients.setEnabled(false);
        } else {
            mResetClient.setVisibility(View.GONE);
            ListClients.setEnabled(true);
        }
    }

    /**
     * Removes the cursor from the adapter so the list stops reading a cursor the loader is about
     * to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        recyclerAdapter.swapCursor(null);
    }

    /**
     * The RDT question is shown, with "Yes" preselected, only when the database manager allows RDT
     * creation and at least one cart row has recarga "1". Otherwise it is hidden with "No".
     * Because this runs on every load, each cart change resets whatever the user chose.
     */
    private void ckeckRecargaProducto() {
        Cursor mCheck = mActivity.getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                null,
                "tipocarrito = ? AND recarga=?",
                new String[]{"FACTURA", "1"},
                null);


        if (((FacturarActivity) mActivity).mDatabaseManager.checkRdtCreate()) {

            if (mCheck.getCount() > 0) {
                tvRDT.setVisibility(View.VISIBLE);
                rGrpRdt.setVisibility(View.VISIBLE);
                radioYesRdt.setChecked(true);
                radioNoRdt.setChecked(false);
            } else {
                tvRDT.setVisibility(View.GONE);
                rGrpRdt.setVisibility(View.GONE);
                radioYesRdt.setChecked(false);
                radioNoRdt.setChecked(true);
            }
        } else {

            tvRDT.setVisibility(View.GONE);
            rGrpRdt.setVisibility(View.GONE);
            radioYesRdt.setChecked(false);
            radioNoRdt.setChecked(true);
        }


        mCheck.close();
    }

    /**
     * Handles status codes from InvoiceProcessService. Both finish states open the print activity
     * with the invoice id (default "error"), type "invoice" and copy "0". They then close this
     * activity, so Back does not return to a submitted invoice. The synced case also shows a
     * toast. Error and PIN states hide the progress and leave the cart in place for a retry.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        switch (resultCode) {
            case InvoiceProcessService.STATUS_RUNNING:

                mActivity.uiHelper.showProgressDialog();
                break;

            case InvoiceProcessService.STATUS_FINISHED_SYNC:

                mActivity.uiHelper.hideProgress();

                Toast.makeText(mActivity, getString(R.string.invoice_sync_success), Toast.LENGTH_SHORT).show();
                print = new Intent(mActivity, ImprimirActivity.class);
                print.putExtra("idFactura", resultData.getString("idfactura", "error"));
                print.putExtra("type", "invoice");
                print.putExtra("copy", "0");
                print.putExtra("msg", resultData.getString("msg", "message"));
                startActivity(print);
                mActivity.finish();
                break;

            case InvoiceProcessService.STATUS_FINISH_NOTSYNC:

                mActivity.uiHelper.hideProgress();
                print = new Intent(mActivity, ImprimirActivity.class);
                print.putExtra("idFactura", resultData.getString("idfactura", "error"));
                print.putExtra("type", "invoice");
                print.putExtra("copy", "0");
                print.putExtra("msg", resultData.getString("msg", "message"));
                startActivity(print);
                mActivity.finish();
                break;

            case InvoiceProcessService.STATUS_ERROR:

                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title),
                        resultData.getString("msg", "message"), false);
                break;
            case InvoiceProcessService.STATUS_PIN:

                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title),
                        getString(R.string.pin_wrong), false);
                break;
        }
    }

    /**
     * The last known location is read before the GPS check, and the invoice is sent only when GPS
     * is on and that location is not null. Otherwise nothing is sent and the user must press the
     * button again. The receiver's Handler is created on the calling (main) thread, so service
     * results reach onReceiveResult on that thread.
     */
    public void processInvoice(String pin) {

        Location mLocation = FusedLocationSingleton.getInstance().getLastLocation();
        if (FusedLocationSingleton.getInstance().checkGpsStatus()) {
            if (mLocation != null) {
                ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
                mReceiver.setReceiver(this);
                proccessInvoice = new Intent(Intent.ACTION_SYNC, null,
                        mActivity, InvoiceProcessService.class);
                proccessInvoice.putExtra("receiver", mReceiver);
                proccessInvoice.putExtra("pin", pin);
                proccessInvoice.putExtra("cartType", carritoType);
                proccessInvoice.putExtra("longitud", String.valueOf(mLocation.getLongitude()));
                proccessInvoice.putExtra("latitud", String.valueOf(mLocation.getLatitude()));
                proccessInvoice.putExtra("exactitud", String.valueOf(mLocation.getAccuracy()));
                // The RDT choice and trimmed observations travel with the request, together with
                // the coordinates and accuracy as strings. Only the cart type is sent, not the
                // items.
                proccessInvoice.putExtra("recargar", radioYesRdt.isChecked());
                proccessInvoice.putExtra("observations", comentsInvoice.getText().toString().trim());
                mActivity.startService(proccessInvoice);
            } else {
                FusedLocationSingleton.getInstance().startLocationUpdates();
                Snackbar.make(mView, getString(R.string.your_gps_signal_is_low), Snackbar.LENGTH_LONG).show();

            }
        } else {
            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
            Snackbar.make(mView, getString(R.string.you_must_turn_on_your_gps), Snackbar.LENGTH_LONG).show();

        }
    }

    /**
     * Makes the finish button visible every time the fragment resumes, including after returning
     * from a screen pushed onto the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        FinishInvoice.setVisibility(View.VISIBLE);
    }

    /**
     * Tells the spinners apart by view id. For the lists this fragment builds, position 0 is the
     * placeholder and means "nothing selected".
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spinnerListCategories:
                // Changing the category always drops the selected product and hides both lower
                // spinners before they are rebuilt. Choosing the placeholder leaves them hidden
                // and empty of any selection.
                productSelected = null;
                if (i != 0) {
                    ListSubCategories.setVisibility(View.GONE);
                    ListProducts.setVisibility(View.GONE);
                    Producto mProducto = (Producto) adapterView.getItemAtPosition(i);
                    setListSubCategoriesProducts(mProducto.getIdCategoria());
                } else {
                    ListSubCategories.setVisibility(View.GONE);
                    ListProducts.setVisibility(View.GONE);
                }
                break;

            case R.id.spinnerListClients:
                // Order of checks for a newly picked client: store it in SessionInfo, apply the
                // sequence rule, run the geolocation check only when the sequence rule is off,
                // then check the verified status with finishOnDeny false, so a refusal resets the
                // spinner instead of closing the activity.
                if (i != 0) {
                    infoCliente = (Cliente) adapterView.getItemAtPosition(i);

                    SessionInfo.getInstance().setCliente(infoCliente);

                    if (!checkSecuenciaClient()) {
                        checkGeoLocationClient();
                    }
                    checkPermisionClientNotVerified(false);
                } else {
                    // Also re-enables the spinner. This path is reached from the reset dialogs,
                    // which select position 0.
                    infoCliente = null;
                    ListClients.setEnabled(true);
                    SessionInfo.getInstance().setCliente(null);
                }
                break;

            case R.id.spinnerListPaymentMethods:
                if (i != 0) {
                    // Only real methods are copied into SessionInfo; selecting the placeholder
                    // clears just the local field.
                    infoFormaPago = (FormaPago) adapterView.getItemAtPosition(i);
                    SessionInfo.getInstance().setFormaPago(infoFormaPago);
                } else {
                    infoFormaPago = null;
                }
                break;

            case R.id.spinnerListProductoEnd:
                if (i != 0) {

                    Producto mProducto = (Producto) adapterView.getItemAtPosition(i);
                    productSelected = mProducto;
                } else {
                    productSelected = null;
                }
                break;

            case R.id.spinnerListSubCategories:
                // The placeholder position does nothing, so the product spinner keeps whatever
                // list it last showed.
                if (i != 0) {
                    Producto mProducto = (Producto) adapterView.getItemAtPosition(i);
                    setListProductsList(mProducto.getIdSubcategoria());
                }

                break;
        }
    }

    /**
     * The geolocation prompt appears only when the client has no open invoices (checkActiveInvoice
     * shows the history dialog instead) and both coordinates are 0. A coordinate that is
     * null or not numeric also leads to the prompt.
     */
    private void checkGeoLocationClient() {
        // checkActiveInvoice is called first and shows its history dialog and toast as a side
        // effect. When it returns true, the && stops before any coordinate is parsed. For example,
        // coordinates "0" and "0" with no open invoices lead to the prompt, and a longitude of
        // "-84.1" does not.
        try {
            if (!checkActiveInvoice()
                    && !(Double.parseDouble(infoCliente.getLongitudCliente()) != 0.0f)
                    && !(Double.parseDouble(infoCliente.getLatitudCliente()) != 0.0f)) {

                showDialogToGeoLocationClient();
            }
        } catch (Exception e) {
            showDialogToGeoLocationClient();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Handles three buttons: the client reset icon, add product and finish invoice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivResetClient:
                // Changing a client with a non-empty cart requires emptying the cart first.
                // Confirming deletes the cart through the database manager, re-enables the spinner
                // and selects position 0, which clears infoCliente through onItemSelected.
                new android.support.v7.app.AlertDialog.Builder(mActivity)
                        .setTitle(R.string.information_title)
                        .setMessage(R.string.this_invoice_has_products_to_change_client_you_need_clean_your_invoice_first)
                        .setPositiveButton(R.string.clean_cart, (dialog, which) -> {
                            ((FacturarActivity) mActivity).mDatabaseManager.deleteCartTemp();
                            ListClients.setEnabled(true);
                            ListClients.setSelection(0, true);
                        })
                        .setNegativeButton(R.string.cancel_title, (dialog, which) -> {
                        })
                        .show();
                break;
            case R.id.btn_fac_addproduct:

                // Adding a product requires a client, a selected product and a stock quantity
                // above 0, parsed as a decimal so "0.5" passes. A recharge product also needs the
                // client to have a positive RDT id or recharge code. calcCantidad "1" opens the
                // price-entry calculator dialog, and any other value opens the plain add dialog.
                if (infoCliente != null) {
                    AddProductInvoice.setFocusableInTouchMode(true);
                    if (productSelected != null) {
                        if (Double.parseDouble(productSelected.getCantidad()) > 0) {

                            if (productSelected.getRecargaProducto().equals("1")) {
                                //si requiere recarga.
                                if (checkRdtUser()) {

                                    // The four argument bundles in this handler carry the same
                                    // keys, including the client's price list and id and the cart
                                    // type. A key added to or renamed in one dialog's contract
                                    // must change in all four.
                                    if (productSelected.getCalcCantidad().equals("1")) {
                                        ProductAddCalcFragment mProductAddCalc = new ProductAddCalcFragment();
                                        Bundle bundledata = new Bundle();
                                        bundledata.putString("productoName", productSelected.getModelo());
                                        bundledata.putString("productBrand", productSelected.getMarca());
                                        bundledata.putString("productPrice", productSelected.getPrecio());
                                        bundledata.putString("productQuantity", productSelected.getCantidad());
                                        bundledata.putString("productId", productSelected.getIDProducto());
                                        bundledata.putString("productType", productSelected.getTipoProducto());
                                        bundledata.putString("productIva", productSelected.getIva());
                                        bundledata.putString("productDay", productSelected.getFechaProducto());
                                        bundledata.putString("serialize", productSelected.getSerializado());
                                        bundledata.putString("calccantidad", productSelected.getCalcCantidad());
                                        bundledata.putString("recarga", productSelected.getRecargaProducto());
                                        bundledata.putString("idMarca", productSelected.getIdMarca());
                                        bundledata.putString("idLista", infoCliente.getIdListaPrecio());
                                        bundledata.putString("idCliente", infoCliente.getIdCliente());
                                        bundledata.putString("codTercero", productSelected.getCodTercero());
                                        bundledata.putString("carritoType", FacturarFragment.carritoType);
                                        mProductAddCalc.setArguments(bundledata);
                                        mProductAddCalc.setCancelable(false);
                                        mProductAddCalc.show(mActivity.getSupportFragmentManager(), "ProductAddCalcFragment");
                                        Toast.makeText(mActivity, mActivity.getString(R.string.please_entry_price_that_client_pay),
                                                Toast.LENGTH_SHORT).show();

                                    } else {
                                        ProductAddFragment mProductAdd = new ProductAddFragment();
                                        Bundle bundledata = new Bundle();
                                        bundledata.putString("productoName", productSelected.getModelo());
                                        bundledata.putString("productBrand", productSelected.getMarca());
                                        bundledata.putString("productPrice", productSelected.getPrecio());
                                        bundledata.putString("productQuantity", productSelected.getCantidad());
                                        bundledata.putString("productId", productSelected.getIDProducto());
                                        bundledata.putString("productType", productSelected.getTipoProducto());
                                        bundledata.putString("productIva", productSelected.getIva());
                                        bundledata.putString("productDay", productSelected.getFechaProducto());
                                        bundledata.putString("serialize", productSelected.getSerializado());
                                        bundledata.putString("calccantidad", productSelected.getCalcCantidad());
                                        bundledata.putString("recarga", productSelected.getRecargaProducto());
                                        bundledata.putString("idMarca", productSelected.getIdMarca());
                                        bundledata.putString("idLista", infoCliente.getIdListaPrecio());
                                        bundledata.putString("idCliente", infoCliente.getIdCliente());
                                        bundledata.putString("codTercero", productSelected.getCodTercero());
                                        bundledata.putString("carritoType", FacturarFragment.carritoType);
                                        mProductAdd.setArguments(bundledata);
                                        mProductAdd.setCancelable(false);
                                        mProductAdd.show(mActivity.getSupportFragmentManager(), "ProductAddFragment");
                                    }
                                } else {
                                    // Shown when a recharge product is chosen for a client with
                                    // neither a positive RDT id nor a positive recharge code.
                                    Snackbar.make(mView, getString(R.string.client_dont_have_page_to_recharge), Snackbar.LENGTH_LONG).show();
                                }
                            } else {

                                if (productSelected.getCalcCantidad().equals("1")) {
                                    ProductAddCalcFragment mProductAddCalc = new ProductAddCalcFragment();
                                    Bundle bundledata = new Bundle();
                                    bundledata.putString("productoName", productSelected.getModelo());
                                    bundledata.putString("productBrand", productSelected.getMarca());
                                    bundledata.putString("productPrice", productSelected.getPrecio());
                                    bundledata.putString("productQuantity", productSelected.getCantidad());
                                    bundledata.putString("productId", productSelected.getIDProducto());
                                    bundledata.putString("productType", productSelected.getTipoProducto());
                                    bundledata.putString("productIva", productSelected.getIva());
                                    bundledata.putString("productDay", productSelected.getFechaProducto());
                                    bundledata.putString("serialize", productSelected.getSerializado());
                                    bundledata.putString("calccantidad", productSelected.getCalcCantidad());
                                    bundledata.putString("recarga", productSelected.getRecargaProducto());
                                    bundledata.putString("idMarca", productSelected.getIdMarca());
                                    bundledata.putString("idLista", infoCliente.getIdListaPrecio());
                                    bundledata.putString("idCliente", infoCliente.getIdCliente());
                                    bundledata.putString("codTercero", productSelected.getCodTercero());
                                    bundledata.putString("carritoType", FacturarFragment.carritoType);
                                    mProductAddCalc.setArguments(bundledata);
                                    mProductAddCalc.setCancelable(false);
                                    mProductAddCalc.show(mActivity.getSupportFragmentManager(), "ProductAddCalcFragment");
                                    Toast.makeText(mActivity, mActivity.getString(R.string.please_entry_price_that_client_pay),
                                            Toast.LENGTH_SHORT).show();

                                } else {
                                    ProductAddFragment mProductAdd = new ProductAddFragment();
                                    Bundle bundledata = new Bundle();
                                    bundledata.putString("productoName", productSelected.getModelo());
                                    bundledata.putString("productBrand", productSelected.getMarca());
                                    bundledata.putString("productPrice", productSelected.getPrecio());
                                    bundledata.putString("productQuantity", productSelected.getCantidad());
                                    bundledata.putString("productId", productSelected.getIDProducto());
                                    bundledata.putString("productType", productSelected.getTipoProducto());
                                    bundledata.putString("productIva", productSelected.getIva());
                                    bundledata.putString("productDay", productSelected.getFechaProducto());
                                    bundledata.putString("serialize", productSelected.getSerializado());
                                    bundledata.putString("calccantidad", productSelected.getCalcCantidad());
                                    bundledata.putString("recarga", productSelected.getRecargaProducto());
                                    bundledata.putString("idMarca", productSelected.getIdMarca());
                                    bundledata.putString("idLista", infoCliente.getIdListaPrecio());
                                    bundledata.putString("idCliente", infoCliente.getIdCliente());
                                    bundledata.putString("codTercero", productSelected.getCodTercero());
                                    bundledata.putString("carritoType", FacturarFragment.carritoType);
                                    mProductAdd.setArguments(bundledata);
                                    mProductAdd.setCancelable(false);
                                    mProductAdd.show(mActivity.getSupportFragmentManager(), "ProductAddFragment");
                                }

                            }

                        } else {

                            Snackbar.make(mView, getString(R.string.product_not_available), Snackbar.LENGTH_LONG).show();
                        }

                    } else {

                        Snackbar.make(mView, getString(R.string.please_select_product), Snackbar.LENGTH_LONG).show();

                    }

                } else {

                    Snackbar.make(mView, getString(R.string.please_select_client), Snackbar.LENGTH_LONG).show();
                }

                break;
            // Nothing happens unless the activity's device-time check passes. After that, a
            // client, at least one cart row and a payment method are required, and the path
            // depends on the method's name. "Contado" must pass the seller cash limit, "Credix"
            // ends at the Credix form, and "Transferencia" goes straight on. Any other name must
            // pass the minimum amount, the client credit limit and the pending-invoice rules.
            case R.id.btn_fac_finishinvoice:
                if (mActivity.checkTimeDevice()) {
                    if (infoCliente != null) {
                        Cursor mCartItems = mActivity.getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                                null,
                                "tipocarrito = ?",
                                new String[]{carritoType},
                                null);
                        // The same cursor is handed to ckeckProductScan, which closes it. The
                        // isClosed test at the end only closes it on paths that never reached the
                        // scan check.
                        if (mCartItems.getCount() > 0) {
                            // la cantidad de productos de carritoTemp debe estar al menos en 1
                            if (infoFormaPago != null) { //un metodo de pago fue seleccionado
                                // verificaciones de pagos.
                                if (infoFormaPago.getNombre().equals("Contado")) { // si es metodo de pago contado
                                    //se debe verificar el limite de credito del vendedor, por lo que se debe ingresar el codigo de verificacion.

                                    if (checkLimitCreditSeller()) {
                                        // verifica que el vendedor no halla sobrepasado su limito.
                                        if (ckeckProductScan(mCartItems)) {
                                            // si un producto necesita un escaneo previo.
                                            productsRequiredScan();
                                        } else {
                                            // termina el proceso de verificacion.
                                            confirmInvoicePinEntry();

                                        }
                                    }
                                } else if (infoFormaPago.getNombre().equals("Credix")) {

                                    // Credix skips every credit and cash-limit check. It either
                                    // goes to scanning or opens the Credix form, which takes the
                                    // place of the PIN dialog.
                                    if (ckeckProductScan(mCartItems)) {
                                        // si un producto necesita un escaneo previo.
                                        productsRequiredScan();
                                    } else {
                                        // termina el proceso de verificacion.

                                        showCredixForm();
                                    }
                                } else if (infoFormaPago.getNombre().equals("Transferencia")) {

                                    if (ckeckProductScan(mCartItems)) {
                                        // si un producto necesita un escaneo previo.
                                        productsRequiredScan();
                                    } else {
                                        // termina el proceso de verificacion.
                                        confirmInvoicePinEntry();
                                    }
                                } else {
                                    // si es  metodo de pago credito, los vendedores
                                    // no pueden vender superior al limite establecido por el config de la empresa y  sobre pasar el limite maximo como vendedor.
                                    // verifica que el minimo de la factura sea aceptado, sino se rechaza e impide avanzar.
                                    if (verifyAmountLimitMin()) {
                                        // verifica que el limite de credito del cliente, no se vea sobrepasado con la factura actual
                                        if (verifyLimitCreditClient() && checkPendingInvoice()) {
                                            // Thanks to &&, checkPendingInvoice runs only after
                                            // the client credit limit passes, so at most one
                                            // blocking alert is shown per press.
                                            if (ckeckProductScan(mCartItems)) {
                                                // si un producto necesita un escaneo previo.
                                                productsRequiredScan();
                                            } else {
                                                // termina el proceso de verificacion.
                                                confirmInvoicePinEntry();
                                            }

                                        }
                                    } else {

                                        // amountMin was just loaded by verifyAmountLimitMin in the
                                        // same press, so the alert shows the configured minimum
                                        // that the cart failed to reach.
                                        mActivity.uiHelper.showAlertDialog(getString(R.string.limit_credit_title), getString(R.string.credit_min_limit) + " " + amountMin, false);
                                    }
                                }

                            } else {
                                Snackbar.make(mView, getString(R.string.please_select_paymentmethod),
                                        Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            Snackbar.make(mView, getString(R.string.please_add_product_invoice),
                                    Snackbar.LENGTH_LONG).show();
                        }
                        if (!mCartItems.isClosed()) mCartItems.close();
                    } else {

                        Snackbar.make(mView, getString(R.string.please_select_client),
                                Snackbar.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    /**
     * Controlled by a configuration row whose tipovalor contains "Credito" and nombre contains
     * "Limite Credito Vendedor". Cash held by the seller is receipts minus deposits. The invoice
     * is refused when the cart total plus that held cash is strictly above the session's maximum
     * cash. For example, with a maximum of 5000, receipts of 3000 and deposits of 1000, 2000 is
     * held. A cart of 3500 is refused with 3000 shown as available, while a cart of 3000 passes.
     */
    private boolean checkLimitCreditSeller() {

        Cursor mCredit = mActivity.getContentResolver().query(
                DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                null,
                "tipovalor LIKE ? AND nombre LIKE ? ",
                new String[]{"%Credito%", "%Limite Credito Vendedor%"},
                null);


        if (mCredit.getCount() > 0) {
            mCredit.moveToNext();
            Boolean checkStatus = mCredit.getString(3).equals("1");
            mCredit.close();
            //se verifica si el limite de credito del vendedor esta activado.
            if (checkStatus) {

                // verifica si el total de la factura actual mas el efectivo recibido y no depositado por el vendedor
                // supera el valor maximo de efectivo establecido para el vendedor.
                int valorLimite = ((FacturarActivity) mActivity).mDatabaseManager.getReceiptsMoney() - ((FacturarActivity) mActivity).mDatabaseManager.getDepositMoney();
                if (((double) (((FacturarActivity) mActivity).mDatabaseManager.getTotalPrice(FacturarFragment.carritoType) + valorLimite)) > Long.parseLong(mActivity.session.getKeyCantmaxefect())) {

                    double disponible = Long.parseLong(mActivity.session.getKeyCantmaxefect()) - valorLimite;

                    mActivity.uiHelper.showAlertDialog(
                            getString(R.string.limit_credit_title),
                            getString(R.string.dear_seller_this_invoice_overcome_your_limit) + "\n\n"
                                    + getString(R.string.your_limit_is) + " :"
                                    + disponible,
                            false);
                    return false;
                }
                return true;
            }
            // The flag is present but not "1", so the seller cash limit is off and the invoice may
            // proceed.
            return true;
        }
        mCredit.close();
        return true;
    }

    /**
     * A client can take recharge products when either the RDT client id or the recharge code is a
     * positive integer. Missing or non-numeric values count as absent, and any other failure
     * returns false.
     */
    private boolean checkRdtUser() {

        try {

            if (isPositiveInt(infoCliente.getIdClienteRdt())
                    || isPositiveInt(infoCliente.getCodRecarga())) {

                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Treats anything that does not parse as an int as "not positive". "12" gives true, while "0",
     * "-3", "abc" and null give false, since parseInt throws on null.
     */
    private boolean isPositiveInt(String value) {
        try {
            return Integer.parseInt(value) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only stringResult is used; it is the cart row's _id. Confirming deletes that row through the
     * content resolver. The list and totals change only when the products loader delivers a new
     * cursor to onLoadFinished, not through this method.
     */
    @Override
    public void mOnClickProduct(String stringResult, String location, String typeOfOption, String typeAction, String optionId, String typeDialog) {
        // mostrar el dialogo para confirmar la eliminacion de un producto dentro del invoice.
        // stringResult = id de la linea del carrito
        AlertDialog.Builder mDialog = new AlertDialog.Builder(mActivity);
        mDialog.setTitle(mActivity.getString(R.string.confirmation_title));
        mDialog.setMessage(mActivity.getString(R.string.are_you_sure_delete_product_line));
        mDialog.setPositiveButton(mActivity.getString(R.string.delete_title), (dialogInterface, i) -> {

            // delete option.

            mActivity.getContentResolver().delete(
                    DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                    "_id = ?", new String[]{stringResult});
            dialogInterface.dismiss();

        });
        mDialog.setNegativeButton(android.R.string.cancel, ((dialogInterface, i) -> dialogInterface.dismiss()));

        AlertDialog mShowDialog = mDialog.create();
        mShowDialog.show();
    }
}
