/*
 * Lists the cart lines that need scanned codes and controls when that cart can be turned into an
 * invoice. Those lines are the Sim, Tarjetas and Celular products, plus any serialized product,
 * that belong to cartType. Tapping a line puts ScanCodigosFragment in place of this screen, on the
 * back stack. The process button first checks that every listed line has as many rows in the
 * temporary code table as its required quantity, then that GPS is on and a location is known, and
 * then opens either the Credix form or a PIN dialog. A correct PIN starts InvoiceProcessService
 * through processInvoice, and the service reports progress and results to onReceiveResult, which
 * opens the print screen or shows an alert.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.adapter.RecyclerMyCartProductAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.service.InvoiceProcessService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

/**
 * Serves as the result receiver for the invoice service, the click target for cart lines in the
 * adapter, and the listener for the process button.
 */
public class ScanCodigosListFragment extends Fragment implements ConnectionResultReceiver.Receiver,
        RecyclerMyCartProductAdapter.OnClickProductListener, View.OnClickListener {

    private View mView;
    private FacturarActivity mActivity;
    /**
     * Static and public, so every instance of this class shares one value with any code that sets
     * it; the same value filters both cart queries and is passed to the service and to the Credix
     * form.
     */
    public static String cartType = "FACTURA";
    //INTENTS
    private Intent print;
    //COMPONENTES DE INTERFAZ DE USUARIO
    private RecyclerView rvProductList;
    private RecyclerMyCartProductAdapter recyclerAdapter;
    private Button btprocessinvoice;
    //SERVICE
    private Intent proccessInvoice;
// ------------------------------------------------------------------------------------------------
//    CICLO DE VIDA DE FRAGMENT
// ------------------------------------------------------------------------------------------------

    public ScanCodigosListFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_scan_codigos, container, false);
        // Must run before setUpRecyclerView, because it sets mActivity and rvProductList, which
        // the list setup uses.
        initElements(rootView);
        setUpRecyclerView();
        return rootView;
    }

    private void initElements(View view) {
        // The cast requires the host activity to be a FacturarActivity; its uiHelper and session
        // are used throughout this class.
        this.mActivity = (FacturarActivity) getActivity();
        // Anchor view for the GPS Snackbar messages in onClick.
        mView = view.findViewById(R.id.lyScanCodigos);
        rvProductList = view.findViewById(R.id.list_product_scan);
        btprocessinvoice = view.findViewById(R.id.btn_fac_processinvoice);
        btprocessinvoice.setOnClickListener(this);
    }

    /**
     * INICIALIZA EL RECYCLER VIEW
     **/

    private void setUpRecyclerView() {
        //CONSULTA DE PRODUCTOS DEL CARRO CON CODIGOS
        Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                null,
                "tipocarrito=? AND ( tipoproducto =? OR tipoproducto =? OR tipoproducto =? OR serializado =?)",
                new String[]{cartType, "Sim", "Tarjetas", "Celular", "1"},
                null
        );
        // DEFINIMOS EL ADAPTADOR
        this.recyclerAdapter = new RecyclerMyCartProductAdapter(mActivity, cursor, 0, this, false);
        //ASIGNAMOS UN GESTOR PARA LISTAR DE FORMA LINEAL
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // The cart cursor queried above goes to the adapter and is not closed here, because the
        // list reads its rows while it is shown.
        rvProductList.setLayoutManager(layoutManager);
        rvProductList.setHasFixedSize(true);
        //ASIGNAMOS EL ADAPTADOR
        rvProductList.setAdapter(recyclerAdapter);
    }

    /**
     * METODO PARA VALIDAR QUE SE HAYAN ESCANEADO TODOS LOS PRODUCTOS DEL CARRITO
     **/
    public boolean checkAllTheCodesAreScanned() {
        // Starts true, so an empty result means nothing is left to scan and the check passes.
        Boolean checkScan = true;
        // The progress dialog is shown and hidden within this synchronous call, which runs both
        // queries on the calling thread.
        mActivity.uiHelper.showProgressDialog();
        // Uses the same filter as setUpRecyclerView, so it checks exactly the lines the user sees
        // in the list.
        Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                null, "tipocarrito=? AND ( tipoproducto=? OR tipoproducto=? OR tipoproducto =? OR serializado =?)",
                new String[]{cartType, "Sim", "Tarjetas", "Celular", "1"},
                null
        );
        // The loop does not stop at the first mismatch; it visits every line, and any single
        // mismatch makes the result false.
        while (cursor.moveToNext()) {
            // count(codigo1) counts only rows whose codigo1 is not null, which gives the number of
            // codes scanned for the product.
            String[] project = new String[]{"count(codigo1)"};
            // Reads the cart columns by position: index 1 is the product id used to look up
            // scanned codes, and index 3 is the quantity required, so these indexes depend on the
            // table's column order.
            Cursor dataFound = mActivity.getContentResolver().query(DatabaseContract.CodigosTempTable.CONTENT_URI,
                    project, "idproducto = ?", new String[]{cursor.getString(1)}, null);
            dataFound.moveToFirst();
            int scannedCount = dataFound.getInt(0);
            dataFound.close();
            // Both counts must be equal. For example, a line that needs 3 codes with 2 scanned
            // fails, and so does a line with 4 scanned.
            if (scannedCount != cursor.getInt(3)) {
                checkScan = false;
            }
        }
        cursor.close();
        mActivity.uiHelper.hideProgress();
        return checkScan;
    }

    /**
     * METODO DE CALLBACK DESDE EL SERVICIO
     **/
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Result codes not listed here are ignored, and any progress dialog stays as it was.
        switch (resultCode) {
            case InvoiceProcessService.STATUS_RUNNING:
                mActivity.uiHelper.showProgressDialog();
                break;
            case InvoiceProcessService.STATUS_FINISHED_SYNC:
                mActivity.uiHelper.hideProgress();
                Toast.makeText(mActivity, getString(R.string.invoice_sync_success), Toast.LENGTH_SHORT).show();
                this.print = new Intent(mActivity, ImprimirActivity.class);
                // If the service left out idfactura or msg, the print screen receives "error" or
                // "message" instead.
                this.print.putExtra("idFactura", resultData.getString("idfactura", "error"));
                this.print.putExtra("type", "invoice");
                this.print.putExtra("copy", "0");
                this.print.putExtra("msg", resultData.getString("msg", "message"));
                startActivity(this.print);
                // Finishing the activity after starting the print screen means Back does not
                // return to a cart that has already been invoiced.
                mActivity.finish();
                break;
            // Same path to the print screen as the synced case, but without the success toast.
            case InvoiceProcessService.STATUS_FINISH_NOTSYNC:
                mActivity.uiHelper.hideProgress();
                this.print = new Intent(mActivity, ImprimirActivity.class);
                this.print.putExtra("idFactura", resultData.getString("idfactura", "error"));
                this.print.putExtra("type", "invoice");
                this.print.putExtra("copy", "0");
                this.print.putExtra("msg", resultData.getString("msg", "message"));
                startActivity(this.print);
                mActivity.finish();
                break;
            case InvoiceProcessService.STATUS_ERROR:
                mActivity.uiHelper.hideProgress();
                // Shows the service's own message, then a generic error dialog saying the invoice
                // was not created.
                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), resultData.getString("msg", "message"), false);
                //... Errores, no se guardo la factura
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_creating_invoice), false);
                break;
            case InvoiceProcessService.STATUS_PIN:
                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.pin_wrong), false);
                break;
        }
    }
    /**
     * FIN DE METODO CALLBACK DESDE SERVICIO
     **/

    /**
     * METODO PARA INICIAR EL SERVICIO DE PROCESAR FACTURA
     * PARAMETROS PIN
     **/
    public void processInvoice(String pin_Value) {
        // Reads the last location again at call time, because the process button checked it
        // earlier and it may have become null since.
        Location location = FusedLocationSingleton.getInstance().getLastLocation();
        if (location != null) {
            // METODO DE CALLBACK DE SERVICIO
            ConnectionResultReceiver mReceiver;
            // The Handler is created on the calling thread, so onReceiveResult runs on that thread
            // when this is called from the UI.
            mReceiver = new ConnectionResultReceiver(new Handler());
            mReceiver.setReceiver(this);
            this.proccessInvoice = new Intent(Intent.ACTION_SYNC, null, mActivity, InvoiceProcessService.class);
            this.proccessInvoice.putExtra("receiver", mReceiver);
            this.proccessInvoice.putExtra("pin", pin_Value);
            this.proccessInvoice.putExtra("cartType", cartType);
            this.proccessInvoice.putExtra("longitud", String.valueOf(location.getLongitude()));
            this.proccessInvoice.putExtra("latitud", String.valueOf(location.getLatitude()));
            this.proccessInvoice.putExtra("exactitud", String.valueOf(location.getAccuracy()));
            this.proccessInvoice.putExtra("observations", SessionInfo.getInstance().getvObservacion());
            this.proccessInvoice.putExtra("recargar", SessionInfo.getInstance().getvRecargaAuto());
            mActivity.startService(proccessInvoice);
        } else {
            // With no location, the service is not started; this only requests location updates,
            // and the invoice must be submitted again later.
            FusedLocationSingleton.getInstance().startLocationUpdates();
        }
    }
    /**
     * FIN METODO PARA PROCESAR FACTURA
     **/

    /**
     * CALLBACK DEL ADAPTADOR QUE NOS DA EL IDPRODUCTO EL CUAL SE SELECCIONA PARA SER ESCANEADO
     **/
    @Override
    public void mOnClickProduct(String itemCode, String itemProduct, String nameProduct, String tipoProducto, String qtyRequiered, String fob) {
        //INICIO DE FRAGMENT PARA PROCEDER CON LOS ESCANEOS EN TIEMPO REAL
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // The scan screen replaces this one and is added to the back stack, so Back returns here
        // and this view, with its cart query, is rebuilt.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ScanCodigosFragment fr = new ScanCodigosFragment();
        Bundle b = new Bundle();
        // These bundle keys are how the scan screen receives the product it should collect codes
        // for.
        b.putString("productoId", itemProduct);
        b.putString("productoName", nameProduct);
        b.putString("productType", tipoProducto);
        b.putString("productPrice", fob);
        b.putString("productQuantity", qtyRequiered);
        fr.setArguments(b);
        //se realiza el reemplazo del framentLayout de scancodigos
        ft.replace(R.id.frame_facturar, fr, "ScanCodigosFragment").addToBackStack(null).commit();
        // FIN SE REEMPLAZA EL FRAGMENT PARA PROCEDER CON EL SCANEO SERIALIZADO
    }
    /**
     * FIN DE CALLBACK
     **/

    /**
     * FUNCION DEL BOTON QUE QUE PUEDE PROCEDER AL PROCESO DE FACTURACION
     **/
    @Override
    public void onClick(View view) {
        // Each gate has its own message: unscanned codes, GPS turned off, or no location fix yet.
        // Only when all three pass does the payment type decide which form to show.
        if (view.getId() == R.id.btn_fac_processinvoice) {
            if (checkAllTheCodesAreScanned()) {
                if (FusedLocationSingleton.getInstance().checkGpsStatus()) {
                    if (FusedLocationSingleton.getInstance().getLastLocation() != null) {
                        // Credix payments go to their own form, which is given cartType; every
                        // other payment type asks for the PIN.
                        if (SessionInfo.getInstance().getFormaPago().getNombre().equals("Credix")) {
                            showCredixForm();
                        } else {
                            showPinDialog();
                        }
                    } else {
                        FusedLocationSingleton.getInstance().startLocationUpdates();
                        Snackbar.make(mView, getString(R.string.your_gps_signal_is_low), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
                    Snackbar.make(mView, getString(R.string.you_must_turn_on_your_gps), Snackbar.LENGTH_LONG).show();
                }
            } else {
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.you_are_not_scanned_all_codes), false);
            }

        }
    }
    /**
     * FIN DE FUNCION DE BOTON
     **/

    /**
     * MOSTRAR DIALOGO CUANDO NO ES CREDIX
     **/
    private void showPinDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.fragment_pin_entry, null);
        final EditText pinNumber = dialogLayout.findViewById(R.id.etPinCode);

        // The dialog cannot be cancelled by tapping outside or pressing Back, so it closes only
        // through its two buttons.
        AlertDialog dialog = builder.setView(dialogLayout)
                .setCancelable(false)
/**se establecera el onclick mas adelante */
                .setPositiveButton(getString(R.string.proccess_title), new DialogInterface.OnClickListener() {
                    // An empty listener is enough to create the button; its real handler is
                    // attached after show().
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        // The buttons are obtained after show(), and their default handlers are replaced there, so
        // that a wrong PIN does not close the dialog.
        dialog.show();
        /** Sobrecargando el onclick de positivebutton para evitar el cerrar el dialogo
         cuando se cometa un error de dedo**/
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is compared with the session PIN, but the trimmed text is what goes
                // to the service. If there is a trailing space, the text does not match the PIN
                // and the entry is rejected.
                if (pinNumber.getText().toString().equals(mActivity.session.getKeyPin())) {
                    processInvoice(pinNumber.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    // Clears the field and marks it with an error, so the user can try again
                    // without reopening the dialog.
                    pinNumber.setText("");
                    pinNumber.setError(getString(R.string.pin_wrong));
                    Utils.setRequestFocusComponent(pinNumber);
                }
            }
        });
        // Because the default handler is replaced, Cancel must dismiss the dialog itself.
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * FIN DE DIALOG PIN
     **/

    /**
     * INICIAR EL FRAGMENT PARA LA ENTRADA DE DATOS DE CREDIX
     **/
    private void showCredixForm() {
        Toast.makeText(mActivity, getString(R.string.entry_credix_information), Toast.LENGTH_LONG).show();
        // The current cartType is given to the Credix form, which replaces this screen on the back
        // stack.
        Fragment fragment = CredixFormFragment.newInstance(cartType);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.frame_facturar, fragment, "CredixFormFragment").addToBackStack(null);
        transaction.commit();
    }
    /**
     * FIN INICIAR FRAGMENT CREDIX
     **/

    @Override
    public void onResume() {
        super.onResume();
    }

}
