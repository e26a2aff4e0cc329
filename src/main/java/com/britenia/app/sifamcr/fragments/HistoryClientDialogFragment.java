/*
 * Builds a client-history dialog over either the invoicing or the orders activity. onCreateDialog
 * finds the host by casting the context and inflates the layout. It then starts a background query
 * for pending invoices in the local content provider and draws the client's stored location as a
 * static map or a placeholder. When online it also asks the remote API, through Retrofit, for the
 * last invoice and last order. The view fields assigned in onCreateDialog are shared state that
 * the AsyncTask, the Retrofit callbacks, the image listener and onActivityResult write to later.
 * Tapping the map opens a place picker whose result is saved to the client row and redrawn, and
 * onStart makes the dialog buttons cancel.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.BaseActivity;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.PedidosActivity;
import com.britenia.app.sifamcr.adapter.RecyclerHistoryAdapter;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_post.HistoricoCliente;
import com.britenia.app.sifamcr.model_response.HistoricoResponse;
import com.britenia.app.sifamcr.utils.DividerItemDecoration;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragmento (<code>DialogFragment</code>) para mostrar la información del
 * historial del cliente en las vistas de facturación y de pedidos,
 * <ul>
 * <li> Ultima factura. </li>
 * <li> Ultimo pedido. </li>
 * <li> Facturas pendientes </li>
 * </ul>
 * El cliente se obtiene de la funcionalidad <code>getCliente()</code> de la clase
 * {@link SessionInfo}.
 * </p>
 * Tambien se ofrece la visualización del geoposicionamiento del cliente, el nombre
 * del cliente y la funcionalidad para generar el reporte
 * de las actividades del cliente.
 * </p>
 * La información del historial del cliente es obtenida mediante las respuestas del
 * getHistoricoCliente() de la API.
 *
 * @see HistoricoResponse
 *
 * @see DialogFragment
 * @see #onCreateDialog(Bundle)
 */

public class HistoryClientDialogFragment extends DialogFragment{

    /**
     * Etiquta utilizada para mostrar información al hacer <code>log</code>.
     *
     */
    private static final String TAG = "HistoryClientDialogFragment";

    /**
     * Context used for content-provider queries, resources and image loading. onAttach sets it and
     * onCreateDialog sets it again before anything else. The background task reads it, so it must
     * be assigned before loadPendingInvoice runs.
     */
    private Context mContext;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private Button mReportActivities;
    private ProgressBar pbarUltimaFactura;
    private ProgressBar pbarUltimoPedido;
    /**
     * Shared loader instance. It is assigned in onCreateDialog before the client location is
     * drawn, because loadingImage dereferences it when a map URL is built.
     */
    private ImageLoader imageLoader;

    /**
     * Cursor of pending invoices. It is written on the background thread in loadPendingInvoice,
     * read in onPostExecute on the UI thread, and handed to the adapter rather than closed here.
     */
    private Cursor pendientes;

    private RecyclerView facturaPendiente;
    private RecyclerHistoryAdapter recyclerAdapter;
    /**
     * Stays null unless more than 10 pending invoices exist. When it is null, setText(null) in
     * onPostExecute leaves the alert TextView empty.
     */
    String msgInvoices;

    /**
     * Detail containers for the last invoice and last order. They stay INVISIBLE while the request
     * runs, then the API callbacks make them VISIBLE or GONE.
     */
    private View viewUltimaFactura;
    private View viewUltimoPedido;

    /**
     * Headings that receive the not-found, failure, offline or server-message texts when the
     * matching detail container cannot be filled.
     */
    private TextView tvUltimaFactura;
    private TextView tvUltimoPedido;
    private TextView tvFacturasPendientes;
    private TextView tvAlertMoreInvoices;
    /**
     * Shows either the static map or the placeholder. It starts GONE, and clicks on it open the
     * place picker.
     */
    private ImageView ivLocationClient;
    private TextView tvGeoLocationClient;
    private TextView tvClientName;

    /**
     * Host activities resolved in onCreateDialog. At most one of the two is non-null, and that one
     * decides which branch builds the dialog and whose session, connection detector and fragment
     * manager are used.
     */
    private PedidosActivity pedidosActivity = null;
    private FacturarActivity facturarActivity = null;
    /**
     * The dialog is built in one of three ways. With no context, or when the fragment is not
     * attached, it gets only the layout, title and close button. Otherwise the invoicing branch
     * and the orders branch run the same steps against their own host: find views, start the
     * pending query, draw the location, request the history, wire the listeners and return the
     * dialog.
     */
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        mContext = this.getContext();

        // A context that is not a FacturarActivity makes the cast throw ClassCastException, and
        // the catch then casts to PedidosActivity. A null context casts without error and leaves
        // both hosts null.
        try {
            facturarActivity = (FacturarActivity) mContext;
        } catch (Exception e) {
            pedidosActivity = (PedidosActivity) mContext;
        }

        // Fallback dialog with the same layout, title and close button. No views are looked up and
        // nothing is loaded, so every section keeps its layout defaults.
        if(mContext == null || !isAdded()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.AppTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View viewEmpty = inflater.inflate(R.layout.dialog_history_client, null);
            builder.setTitle(getString(R.string.client_history_title));
            builder.setView(viewEmpty);
            builder.setPositiveButton(getString(R.string.close_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            final AlertDialog dialog = builder.create();

            return dialog;
        }else if(facturarActivity instanceof FacturarActivity) {
            BaseActivity.onKeyMetric(TAG, "Ficha cliente");

            ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.AppTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_history_client, null);

            // Must be assigned before the location cursor loop below, which can reach
            // loadingImage.
            imageLoader = ImageLoader.getInstance();
            // Starting the task before the views are found still works. onPostExecute runs on the
            // UI thread, which stays busy in this method until the dialog is returned, so
            // facturaPendiente, tvAlertMoreInvoices and tvFacturasPendientes are set by then.
            loadPendingInvoice();

            pbarUltimoPedido = view.findViewById(R.id.pbarUltimoPedido);
            pbarUltimaFactura = view.findViewById(R.id.pbarUltimaFactura);

            facturaPendiente = view.findViewById(R.id.rvFacturasPendientes);

            viewUltimaFactura = view.findViewById(R.id.content_ultima_factura);
            viewUltimoPedido = view.findViewById(R.id.content_ultimo_pedido);

            tvAlertMoreInvoices = view.findViewById(R.id.tvAlertMoreInvoices);
            tvUltimaFactura = view.findViewById(R.id.tvUltimaFactura);
            tvUltimoPedido = view.findViewById(R.id.tvUltimoPedido);
            tvFacturasPendientes = view.findViewById(R.id.tvFacturasPendientes);
            ivLocationClient = view.findViewById(R.id.ivLocationClient);
            tvGeoLocationClient = view.findViewById(R.id.tvGeoLocationClient);
            tvClientName = view.findViewById(R.id.tvClientNameDialog);
            mReportActivities = view.findViewById(R.id.btReportActivities);

            // Kept hidden until setLocationClientImage chooses between the placeholder and a
            // loaded map. If the map load never completes, it stays hidden.
            ivLocationClient.setVisibility(View.GONE);

            // Both bars show while the history request is pending. Each bar is hidden by whichever
            // callback settles its own section.
            pbarUltimaFactura.setVisibility(View.VISIBLE);
            pbarUltimoPedido.setVisibility(View.VISIBLE);
            pbarUltimaFactura.setMax(100);
            pbarUltimoPedido.setMax(100);

            // INVISIBLE keeps the containers' space in the layout while their fields are still
            // empty.
            viewUltimaFactura.setVisibility(View.INVISIBLE);
            viewUltimoPedido.setVisibility(View.INVISIBLE);

            // setHasFixedSize says the list's own size does not change with adapter contents. With
            // nested scrolling disabled, the list scrolls along with the surrounding dialog
            // content.
            facturaPendiente.setHasFixedSize(true);
            facturaPendiente.stopScroll();
            facturaPendiente.setNestedScrollingEnabled(false);

            // The client comes from the SessionInfo singleton. The same getCliente() supplies the
            // id for the location query, the pending query and the API request.
            tvClientName.setText(SessionInfo.getInstance().getCliente().getNombreCliente());

            mReportActivities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // create a instance of ReportActivityDialogFragment
                    BaseActivity.onKeyMetric(TAG, "Reportar Visita Ficha");
                    // The report dialog gets type "1" and is made non-cancelable. It is shown
                    // through the host activity's fragment manager, so it stays open after this
                    // dialog is cancelled below.
                    ReportActivityDialogFragment activityDialogFragment = new ReportActivityDialogFragment();

                    // Supply the report type as an argument.
                    Bundle args = new Bundle();
                    args.putString("type", "1");
                    activityDialogFragment.setArguments(args);
                    activityDialogFragment.setCancelable(false);

                    // show it
                    activityDialogFragment.show(facturarActivity.getSupportFragmentManager(),"ReportActivityDialogFragment");
                    // Runs only after the report dialog has been shown, so control passes from one
                    // dialog to the other.
                    getDialog().cancel();
                }
            });

            // A single projection string naming longitud and then latitud. The reads below
            // therefore treat column 0 as longitude and column 1 as latitude.
            String[] mProjection = {
                    "longitud,latitud"
            };

            // Looks up the client row by id, with the id passed as a bound selection argument.
            Cursor cCliente = facturarActivity.getContentResolver().query(
                    DatabaseContract.ClientesTable.CONTENT_URI,
                    mProjection,
                    "idcliente = ?",
                    new String[]{SessionInfo.getInstance().getCliente().getIdCliente()},
                    null
            );

            // With rows, each row redraws the location, so a later row replaces an earlier one.
            // With no rows, (0.0, 0.0) is passed, which selects the placeholder. The cursor is
            // closed on both paths.
            if(cCliente.getCount() > 0){
                while (cCliente.moveToNext()){
                    Double lat = cCliente.getDouble(1);
                    Double lon = cCliente.getDouble(0);
                    setLocationClientImage(lat, lon);
                }
                cCliente.close();
            }else{
                cCliente.close();
                setLocationClientImage(0.0, 0.0);
            }


            // Connectivity is checked through the host's connectionDetector. When offline, no
            // request is made and both sections get the internet-required texts.
            if(facturarActivity.connectionDetector.isConnectingToInternet()) {

                try {
                    // The request body carries the session token and the client id.
                    HistoricoCliente postHistoricoCliente = new HistoricoCliente();
                    postHistoricoCliente.setToken(facturarActivity.session.getKeyToken());
                    postHistoricoCliente.setId_cliente(SessionInfo.getInstance().getCliente().getIdCliente());
                    Call<HistoricoResponse> callHistoricoClient = null;

                    // If building the call throws, callHistoricoClient stays null. The enqueue
                    // below then throws, and the outer catch shows the failure texts.
                    try {
                        callHistoricoClient = ServiceAdapter.getInstance().getmApi().getHistoricoCliente(postHistoricoCliente);

                    } catch (Exception e) {

                    }

                    // enqueue runs the request off the UI thread. Retrofit on Android delivers
                    // onResponse or onFailure on the main thread, so the callbacks can touch views
                    // directly.
                    callHistoricoClient.enqueue(new Callback<HistoricoResponse>() {
                        @Override
                        public void onResponse(Call<HistoricoResponse> call, Response<HistoricoResponse> response) {
                            // Any exception while reading the response is caught here and reported
                            // with a toast. One example is a null body on an HTTP error status.
                            try {
                                // The status must equal "SUCCESS" exactly. Any other value skips
                                // both sections and puts the server's message into both headings.
                                if (response.body().getStatus().equals("SUCCESS")) {

                                    // Each section is decided on its own. A present invoice fills
                                    // and shows the container, a null one shows the
                                    // no-last-invoice heading and removes the container, and both
                                    // paths hide this section's progress bar.
                                    if (response.body().getUltimaFactura() != null) {
                                        viewUltimaFactura.setVisibility(View.VISIBLE);

                                        TextView itemFactura = viewUltimaFactura.findViewById(R.id.tvItemFactura);
                                        TextView clientFactura = viewUltimaFactura.findViewById(R.id.tvClientNameFactura);
                                        TextView amountFactura = viewUltimaFactura.findViewById(R.id.tvAmountFactura);
                                        TextView dateFactura = viewUltimaFactura.findViewById(R.id.tvDateFactura);
                                        TextView statusFactura = viewUltimaFactura.findViewById(R.id.tvStatusFactura);

                                        itemFactura.setText(response.body().getUltimaFactura().getId_factura());
                                        clientFactura.setText(SessionInfo.getInstance().getCliente().getNombreCliente());
                                        // The amount is the localized title, a colon, then the raw
                                        // value. A monto of 1500.5 gives the title followed by
                                        // ":1500.5".
                                        amountFactura.setText(facturarActivity.getString(R.string.amount_title)+":"+response.body().getUltimaFactura().getMonto_factura());
                                        dateFactura.setText(response.body().getUltimaFactura().getFecha_factura());
                                        statusFactura.setText(response.body().getUltimaFactura().getEstado());

                                        pbarUltimaFactura.setVisibility(View.GONE);

                                    } else {
                                        tvUltimaFactura.setText(getString(R.string.no_last_invoice_found));
                                        viewUltimaFactura.setVisibility(View.GONE);
                                        pbarUltimaFactura.setVisibility(View.GONE);

                                    }

                                    // Same rule as the invoice section, applied to the last order
                                    // with its own container, heading and progress bar.
                                    if (response.body().getUltimoPedido() != null) {
                                        viewUltimoPedido.setVisibility(View.VISIBLE);

                                        TextView itemPedido = viewUltimoPedido.findViewById(R.id.tvItemPedido);
                                        TextView clientManePedido = viewUltimoPedido.findViewById(R.id.tvClientNamePedido);
                                        TextView amountPedido = viewUltimoPedido.findViewById(R.id.tvAmountPedido);
                                        TextView datePedido = viewUltimoPedido.findViewById(R.id.tvDatePedido);
                                        TextView statusPedido = viewUltimoPedido.findViewById(R.id.tvStatusPedido);

                                        itemPedido.setText(response.body().getUltimoPedido().getId_pedido());
                                        clientManePedido.setText(SessionInfo.getInstance().getCliente().getNombreCliente());
                                        amountPedido.setText(facturarActivity.getString(R.string.amount_title)+":"+response.body().getUltimoPedido().getMonto_pedido());
                                        datePedido.setText(response.body().getUltimoPedido().getFecha_pedido());
                                        statusPedido.setText(response.body().getUltimoPedido().getEstado_pedido());

                                        pbarUltimoPedido.setVisibility(View.GONE);

                                    } else {
                                        tvUltimoPedido.setText(getString(R.string.no_last_order_found));
                                        viewUltimoPedido.setVisibility(View.GONE);
                                        pbarUltimoPedido.setVisibility(View.GONE);
                                    }

                                } else {
                                    // The same server message goes into both headings, since one
                                    // status covers both sections.
                                    tvUltimoPedido.setText(response.body().getMsg());
                                    tvUltimaFactura.setText(response.body().getMsg());
                                }

                            } catch (Exception e) {
                                // The host activity is the toast's context, so the toast does not
                                // depend on this fragment still being attached.
                                Toast.makeText(facturarActivity, "Error cargando historico del cliente", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<HistoricoResponse> call, Throwable t) {
                            // getString needs an attached fragment. A failure that arrives after
                            // the dialog has closed therefore changes nothing.
                            if (isAdded()) {
                                tvUltimaFactura.setText(getString(R.string.cant_load_information_lastinvoice));
                                tvUltimoPedido.setText(getString(R.string.cant_load_information_lastorder));
                                viewUltimaFactura.setVisibility(View.GONE);
                                viewUltimoPedido.setVisibility(View.GONE);
                                pbarUltimaFactura.setVisibility(View.GONE);
                                pbarUltimoPedido.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Same failure state as onFailure, used when the call cannot be created or
                    // enqueued.
                    if (isAdded()) {
                        tvUltimaFactura.setText(getString(R.string.cant_load_information_lastinvoice));
                        tvUltimoPedido.setText(getString(R.string.cant_load_information_lastorder));
                        viewUltimaFactura.setVisibility(View.GONE);
                        viewUltimoPedido.setVisibility(View.GONE);
                        pbarUltimaFactura.setVisibility(View.GONE);
                        pbarUltimoPedido.setVisibility(View.GONE);
                    }
                }

            }else{

                // Offline state: internet-required texts in both headings, with the bars and
                // containers removed. The guard keeps getString from running while detached.
                if (isAdded()) {
                    tvUltimaFactura.setText(getString(R.string.internet_load_information_lastinvoice));
                    tvUltimoPedido.setText(getString(R.string.internet_required_load_information_lastorder));

                    pbarUltimoPedido.setVisibility(View.GONE);
                    pbarUltimaFactura.setVisibility(View.GONE);

                    viewUltimaFactura.setVisibility(View.GONE);
                    viewUltimoPedido.setVisibility(View.GONE);
                }
            }

            // Launches the place picker from the host activity with request code 1. The image is
            // then disabled so it cannot open a second picker before onActivityResult enables it
            // again.
            ivLocationClient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new PlacePicker.IntentBuilder().build(facturarActivity);
                        facturarActivity.startActivityForResult(intent, 1);
                        showPickAction(false);
                    } catch (GooglePlayServicesRepairableException e) {
                        // A repairable Play Services problem shows the platform's error dialog for
                        // its status code. A missing Play Services shows a toast instead.
                        GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), facturarActivity, 0 /* requestCode */).show();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(getActivity(),"Google Play Services is not available.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            builder.setTitle(getString(R.string.client_history_title));
            builder.setView(view);
            // The empty listener makes the builder add a positive button. onStart replaces that
            // button's click handling.
            builder.setPositiveButton(getString(R.string.close_title),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            // Returned while the pending query, the history request and the map load may still be
            // running. Those later write into the view fields assigned above.
            final AlertDialog dialog = builder.create();


            return dialog;
        }else{
            BaseActivity.onKeyMetric(TAG, "Ficha cliente");

            ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.AppTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_history_client, null);

            imageLoader = ImageLoader.getInstance();
            // Same ordering reason as in the invoicing branch: onPostExecute cannot run until this
            // method returns, so the views it uses get assigned below first.
            loadPendingInvoice();

            pbarUltimoPedido = view.findViewById(R.id.pbarUltimoPedido);
            pbarUltimaFactura = view.findViewById(R.id.pbarUltimaFactura);

            facturaPendiente = view.findViewById(R.id.rvFacturasPendientes);

            viewUltimaFactura = view.findViewById(R.id.content_ultima_factura);
            viewUltimoPedido = view.findViewById(R.id.content_ultimo_pedido);

            tvAlertMoreInvoices = view.findViewById(R.id.tvAlertMoreInvoices);
            tvUltimaFactura = view.findViewById(R.id.tvUltimaFactura);
            tvUltimoPedido = view.findViewById(R.id.tvUltimoPedido);
            tvFacturasPendientes = view.findViewById(R.id.tvFacturasPendientes);
            ivLocationClient = view.findViewById(R.id.ivLocationClient);
            tvGeoLocationClient = view.findViewById(R.id.tvGeoLocationClient);
            tvClientName = view.findViewById(R.id.tvClientNameDialog);
            mReportActivities = view.findViewById(R.id.btReportActivities);

            // Starts hidden, and setLocationClientImage later decides between the map and the
            // placeholder.
            ivLocationClient.setVisibility(View.GONE);

            pbarUltimaFactura.setVisibility(View.VISIBLE);
            pbarUltimoPedido.setVisibility(View.VISIBLE);
            pbarUltimaFactura.setMax(100);
            pbarUltimoPedido.setMax(100);

            // INVISIBLE keeps the layout space until the callbacks decide each section's
            // visibility.
            viewUltimaFactura.setVisibility(View.INVISIBLE);
            viewUltimoPedido.setVisibility(View.INVISIBLE);

            facturaPendiente.setHasFixedSize(true);
            facturaPendiente.stopScroll();
            facturaPendiente.setNestedScrollingEnabled(false);

            tvClientName.setText(SessionInfo.getInstance().getCliente().getNombreCliente());
            // Same report flow with type "1", shown through the orders activity's fragment manager
            // before this dialog is cancelled.
            mReportActivities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // create a instance of ReportActivityDialogFragment
                    BaseActivity.onKeyMetric(TAG, "Reportar Visita Ficha");
                    ReportActivityDialogFragment activityDialogFragment = new ReportActivityDialogFragment();

                    // Supply the report type as an argument.
                    Bundle args = new Bundle();
                    args.putString("type", "1");
                    activityDialogFragment.setArguments(args);
                    activityDialogFragment.setCancelable(false);

                    // show it
                    activityDialogFragment.show(pedidosActivity.getSupportFragmentManager(),"ReportActivityDialogFragment");
                    getDialog().cancel();
                }
            });

            // Same single-string projection, read as column 0 longitude and column 1 latitude.
            String[] mProjection = {
                    "longitud,latitud"
            };

            Cursor cCliente = pedidosActivity.getContentResolver().query(
                    DatabaseContract.ClientesTable.CONTENT_URI,
                    mProjection,
                    "idcliente = ?",
                    new String[]{SessionInfo.getInstance().getCliente().getIdCliente()},
                    null
            );

            // Each row redraws the location. No rows gives (0.0, 0.0), which selects the
            // placeholder. The cursor is closed on both paths.
            if(cCliente.getCount() > 0){
                while (cCliente.moveToNext()){
                    Double lat = cCliente.getDouble(1);
                    Double lon = cCliente.getDouble(0);
                    setLocationClientImage(lat, lon);
                }
                cCliente.close();
            }else{
                cCliente.close();
                setLocationClientImage(0.0, 0.0);
            }


            // Uses the orders host's connection detector and session token.
            if(pedidosActivity.connectionDetector.isConnectingToInternet()) {

                try {
                    HistoricoCliente postHistoricoCliente = new HistoricoCliente();
                    postHistoricoCliente.setToken(pedidosActivity.session.getKeyToken());
                    postHistoricoCliente.setId_cliente(SessionInfo.getInstance().getCliente().getIdCliente());
                    // Here the call is built inside the outer try. An exception while building it
                    // goes straight to the outer catch and its failure texts.
                    Call<HistoricoResponse> callHistoricoClient = ServiceAdapter.getInstance().getmApi().getHistoricoCliente(postHistoricoCliente);

                    callHistoricoClient.enqueue(new Callback<HistoricoResponse>() {
                        @Override
                        public void onResponse(Call<HistoricoResponse> call, Response<HistoricoResponse> response) {
                            try {
                                // The whole response handling is skipped once the fragment is
                                // detached, so views and getString are only touched while
                                // attached.
                                if (isAdded()) {
                                    // The status must equal "SUCCESS" exactly. Otherwise the
                                    // server message fills both headings.
                                    if (response.body().getStatus().equals("SUCCESS")) {

                                        if (response.body().getUltimaFactura() != null) {
                                            viewUltimaFactura.setVisibility(View.VISIBLE);

                                            TextView itemFactura = viewUltimaFactura.findViewById(R.id.tvItemFactura);
                                            TextView clientFactura = viewUltimaFactura.findViewById(R.id.tvClientNameFactura);
                                            TextView amountFactura = viewUltimaFactura.findViewById(R.id.tvAmountFactura);
                                            TextView dateFactura = viewUltimaFactura.findViewById(R.id.tvDateFactura);
                                            TextView statusFactura = viewUltimaFactura.findViewById(R.id.tvStatusFactura);

                                            itemFactura.setText(response.body().getUltimaFactura().getId_factura());
                                            clientFactura.setText(SessionInfo.getInstance().getCliente().getNombreCliente());
                                            // Amount shown as the localized title, a colon and the
                                            // raw monto value.
                                            amountFactura.setText(pedidosActivity.getString(R.string.amount_title)+":"+response.body().getUltimaFactura().getMonto_factura());
                                            dateFactura.setText(response.body().getUltimaFactura().getFecha_factura());
                                            statusFactura.setText(response.body().getUltimaFactura().getEstado());

                                            pbarUltimaFactura.setVisibility(View.GONE);

                                        } else {
                                            tvUltimaFactura.setText(getString(R.string.no_last_invoice_found));
                                            viewUltimaFactura.setVisibility(View.GONE);
                                            pbarUltimaFactura.setVisibility(View.GONE);

                                        }

                                        // Same per-section rule as the invoice: fill and show when
                                        // present, otherwise show the no-last-order heading and
                                        // remove the container.
                                        if (response.body().getUltimoPedido() != null) {
                                            viewUltimoPedido.setVisibility(View.VISIBLE);

                                            TextView itemPedido = viewUltimoPedido.findViewById(R.id.tvItemPedido);
                                            TextView clientManePedido = viewUltimoPedido.findViewById(R.id.tvClientNamePedido);
                                            TextView amountPedido = viewUltimoPedido.findViewById(R.id.tvAmountPedido);
                                            TextView datePedido = viewUltimoPedido.findViewById(R.id.tvDatePedido);
                                            TextView statusPedido = viewUltimoPedido.findViewById(R.id.tvStatusPedido);

                                            itemPedido.setText(response.body().getUltimoPedido().getId_pedido());
                                            clientManePedido.setText(SessionInfo.getInstance().getCliente().getNombreCliente());
                                            amountPedido.setText(pedidosActivity.getString(R.string.amount_title)+":"+response.body().getUltimoPedido().getMonto_pedido());
                                            datePedido.setText(response.body().getUltimoPedido().getFecha_pedido());
                                            statusPedido.setText(response.body().getUltimoPedido().getEstado_pedido());

                                            pbarUltimoPedido.setVisibility(View.GONE);

                                        } else {
                                            tvUltimoPedido.setText(getString(R.string.no_last_order_found));
                                            viewUltimoPedido.setVisibility(View.GONE);
                                            pbarUltimoPedido.setVisibility(View.GONE);
                                        }

                                    } else {
                                        tvUltimoPedido.setText(response.body().getMsg());
                                        tvUltimaFactura.setText(response.body().getMsg());
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception while reading the body, such as a null body, ends
                                // here with a toast on the orders activity.
                                Toast.makeText(pedidosActivity, "Error cargando historico del cliente", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<HistoricoResponse> call, Throwable t) {
                            // getString needs an attached fragment, so a late failure after the
                            // dialog has closed is ignored.
                            if (isAdded()) {
                                tvUltimaFactura.setText(getString(R.string.cant_load_information_lastinvoice));
                                tvUltimoPedido.setText(getString(R.string.cant_load_information_lastorder));
                                viewUltimaFactura.setVisibility(View.GONE);
                                viewUltimoPedido.setVisibility(View.GONE);
                                pbarUltimaFactura.setVisibility(View.GONE);
                                pbarUltimoPedido.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failure state for a call that could not be built or enqueued.
                    if (isAdded()) {
                        tvUltimaFactura.setText(getString(R.string.cant_load_information_lastinvoice));
                        tvUltimoPedido.setText(getString(R.string.cant_load_information_lastorder));
                        viewUltimaFactura.setVisibility(View.GONE);
                        viewUltimoPedido.setVisibility(View.GONE);
                        pbarUltimaFactura.setVisibility(View.GONE);
                        pbarUltimoPedido.setVisibility(View.GONE);
                    }
                }

            }else{

                // Offline state, identical to the invoicing branch.
                if (isAdded()) {
                    tvUltimaFactura.setText(getString(R.string.internet_load_information_lastinvoice));
                    tvUltimoPedido.setText(getString(R.string.internet_required_load_information_lastorder));

                    pbarUltimoPedido.setVisibility(View.GONE);
                    pbarUltimaFactura.setVisibility(View.GONE);

                    viewUltimaFactura.setVisibility(View.GONE);
                    viewUltimoPedido.setVisibility(View.GONE);
                }
            }

            // Place picker started from the orders activity with request code 1. The image stays
            // disabled until onActivityResult.
            ivLocationClient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new PlacePicker.IntentBuilder().build(pedidosActivity);
                        pedidosActivity.startActivityForResult(intent, 1);
                        showPickAction(false);
                    } catch (GooglePlayServicesRepairableException e) {
                        GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), pedidosActivity, 0 /* requestCode */).show();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toast.makeText(getActivity(),"Google Play Services is not available.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Title, view and a positive button whose click handling onStart replaces.
            builder.setTitle(getString(R.string.client_history_title));
            builder.setView(view);
            builder.setPositiveButton(getString(R.string.close_title),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            // Returned while the background work may still be running and updating the shared view
            // fields.
            final AlertDialog dialog = builder.create();


            return dialog;
        }

    }

    /**
     * Función utilizada para guardar el contexto que contiene a <code>HistoryClientDialogFragment</code>.
     *
     * @param context el {@link Context} ha ser guardado.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Función utilizada para colocar las funcionalidades a los botones del
     * DialogFragment.
     *
     * Agregar el OnCickListener a los botones positivo y negativo, que cierran el diálogo.
     */
    @Override
    public void onStart(){
        // super.onStart shows the dialog, and only then does getButton return the buttons. That is
        // why the lookups happen here and not in onCreateDialog.
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog != null) {
            mPositiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // A listener set on the Button itself replaces the dialog's own click handling. A tap
            // therefore calls cancel, which runs any cancel listener and then dismisses.
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().cancel();
                }
            });

            mNegativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().cancel();
                }
            });
        }
    }

    /**
     * Función de tipo <code>AsyncTask</code> utilizada para obtener las facturas
     * pendientes del cliente y listarlas en el <code>RecyclerView</code>, mediante el
     * {@link RecyclerHistoryAdapter}. Si hay más de 10 se muestran solo las 10 más
     * recientes junto con un aviso.
     */
    private void loadPendingInvoice() {
        new AsyncTask<Intent, Void, Void>() {

            @Override
            protected Void doInBackground(Intent... params) {
                // Pending rows are those for this client whose estado contains "No", since the
                // LIKE pattern has % on both sides. The query runs on the background thread, and a
                // count above 10 triggers a second, limited query.
                pendientes = mContext.getContentResolver().query(
                        DatabaseContract.FacturasTable.CONTENT_URI,
                        null,
                        "idcliente=? AND estado LIKE ?",
                        new String[]{SessionInfo.getInstance().getCliente().getIdCliente(), "%No%"},
                        null
                );

                // With 14 pending rows, the count 14 is above 10, so the first cursor is closed.
                // The second query sorts by fechafactura descending, and the sort string's LIMIT
                // 10 keeps the 10 latest, and the message is set. With exactly 10 rows, the first
                // cursor is kept and no message is set.
                if (pendientes.getCount() > 10) {
                    pendientes.close();
                    pendientes = mContext.getContentResolver().query(
                            DatabaseContract.FacturasTable.CONTENT_URI,
                            null,
                            "idcliente=? AND estado LIKE ?",
                            new String[]{SessionInfo.getInstance().getCliente().getIdCliente(), "%No%"},
                            "fechafactura DESC LIMIT 10"
                    );
                    msgInvoices = getString(R.string.more_invoices_pending);
                }

                // The adapter is built on the background thread over the final cursor. It is
                // attached to the RecyclerView only in onPostExecute on the UI thread.
                recyclerAdapter = new RecyclerHistoryAdapter(mContext, pendientes);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Empty unless the over-10 path set the message.
                tvAlertMoreInvoices.setText(msgInvoices);

                // With rows, the list gets a vertical layout manager, a divider and spacing
                // decorations, and then the adapter. With no rows, the heading says the client has
                // no pending invoices and the list is removed.
                if (pendientes.getCount() > 0) {

                    facturaPendiente.setLayoutManager(new LinearLayoutManager(mContext));
                    facturaPendiente.addItemDecoration(new DividerItemDecoration(mContext,null));
                    facturaPendiente.addItemDecoration(new SpaceItemDecoration(mContext, R.dimen.list_space, true, true));
                    facturaPendiente.setNestedScrollingEnabled(false);
                    facturaPendiente.setAdapter(recyclerAdapter);

                } else {
                    tvFacturasPendientes.setText(getString(R.string.client_nohave_pending_invoices));
                    facturaPendiente.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Draws the client location, either as a static map loaded in the background or as a
     * placeholder with a no-geolocation message. It needs tvGeoLocationClient, ivLocationClient
     * and imageLoader already assigned, and it is called from the location query and from
     * onActivityResult.
     */
    private void setLocationClientImage(double lat, double lon){

        // The message is hidden first, so a map drawn after a placeholder does not keep the
        // no-geolocation text.
        tvGeoLocationClient.setVisibility(View.GONE);
        // A point counts as having a location unless latitude and longitude are both zero. For
        // example, (9.93, -84.08) and (-12.0, -77.0) draw the map, while (0.0, 0.0) shows the
        // placeholder.
        if (lat != 0 || lon != 0) {
            // For (9.93, -84.08) the URL carries center=9.93,-84.08, zoom 16, scale 2 and size
            // 300x150. It also places a red marker at the same point and ends with the Maps key
            // from resources.
            String urlPicker = "https://maps.googleapis.com/maps/api/staticmap?" +
                    "center=" + String.valueOf(lat) + "," + String.valueOf(lon) +
                    "&zoom=16&scale=2&size=300x150" +
                    "&markers=color:red|" + String.valueOf(lat) + "," + String.valueOf(lon) +
                    "&key=" + mContext.getString(R.string.google_maps_key);
            // The image becomes visible only when this load completes.
            loadingImage(urlPicker);
        } else {
            // Placeholder path: image and message are both made visible, and the image is set to
            // the bundled map drawable.
            ivLocationClient.setVisibility(View.VISIBLE);
            tvGeoLocationClient.setVisibility(View.VISIBLE);
            tvGeoLocationClient.setText(getString(R.string.the_client_dont_have_geolocation));
            // The getDrawable overload that takes a Theme exists from API 21. Older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= 21) {
                ivLocationClient.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mapa_gps, mContext.getTheme()));
            } else {
                ivLocationClient.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mapa_gps));
            }
        }
    }

    /**
     * Función que carga la imagen del mapa estático de la ubicación del cliente, mediante
     * <code>ImageLoader.getInstance()</code> y la instrucción <code>loadImage()</code>.
     * La funcionalidad <code>onLoadingComplete</code> es la encargada de asignar el
     * <code>Bitmap</code> obtenido al <code>ivLocationClient</code> y mostrarlo.
     *
     * @param urlPicker el {@link String} URL del mapa estático de la ubicación del cliente.
     */
    private void loadingImage(final String urlPicker) {

        // The target size matches the 300x150 size requested in the map URL.
        ImageSize targetSize = new ImageSize(300, 150);
        imageLoader.loadImage(urlPicker, targetSize, null, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Only completion is overridden. On a failed or cancelled load the image keeps its
                // current visibility and content.
                ivLocationClient.setVisibility(View.VISIBLE);
                ivLocationClient.setImageBitmap(loadedImage);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled before the result check, so the image is clickable again whether or not a
        // place was picked.
        showPickAction(true);
        Log.e(TAG, "call onActivityResult()");
        // Only RESULT_OK reads a Place. Any other result leaves the stored coordinates and the
        // drawn location unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, mContext);

            Double longitud = place.getLatLng().longitude;
            Double latitud = place.getLatLng().latitude;

            // The new coordinates are stored together with sincronizado set to "0".
            ContentValues values = new ContentValues();
            values.put("longitud", longitud);
            values.put("latitud", latitud);
            values.put("sincronizado", "0");

            // Updates the row matching the session client's id, the same row the location query
            // reads.
            mContext.getContentResolver().update(
                    DatabaseContract.ClientesTable.CONTENT_URI,
                    values,
                    "idcliente=? ",
                    new String[]{SessionInfo.getInstance().getCliente().getIdCliente()}
            );

            // Redrawing goes through the same rule as loading. A picked point with both
            // coordinates at zero shows the placeholder again.
            setLocationClientImage(latitud, longitud);
        }
    }

    /**
     * Disables the location image while the place picker is open and enables it again when a
     * result arrives, so only one picker launch happens at a time.
     */
    private void showPickAction(Boolean isVisible) {
        if (!isVisible) {
            ivLocationClient.setEnabled(false);
        } else {
            ivLocationClient.setEnabled(true);
        }
    }
}
