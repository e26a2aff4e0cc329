package com.britenia.app.sifamcr.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.activity.RecibosActivity;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.service.ReceiptProcessService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.Utils;

/**
 * This class allows us to create a receipt from an existing bill,
 * this procedure is performed by sending data through intents to a service,
 * in order to be processed without blocking the user interface.
 */
public class AgregarReciboFragment extends Fragment implements ConnectionResultReceiver.Receiver {

    /*Widgets*/
    private EditText invoiceNumber;
    private EditText invoiceDate;
    private EditText invoiceAmount;
    private EditText invoicePending;
    private EditText invoiceObservation;
    private EditText invoice_lastpaymentdate;
    private TextView idClient;
    private EditText clientName;
    private EditText amountToPay;
    private EditText receiptObservations;
    private Spinner spPaymentMethod;
    private Button btnCreateReceipt;

    /*Variables*/
    private String paymentMethodSelected;

    /*Activities*/
    private RecibosActivity mActivity;

    /*Intent*/
    private Intent receiptProcessService;
    private Intent print;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // mActivity is assigned in onAttach, which runs before onCreateView, so it can be used for
        // the queries below.
        View view = inflater.inflate(R.layout.fragment_agregar_recibo,container, false);

        /*Instanciar los titulos source invoices*/
        invoiceNumber = view.findViewById(R.id.etInvoiceNumber);
        invoiceDate = view.findViewById(R.id.etInvoiceDate);
        invoiceAmount = view.findViewById(R.id.etInvoiceAmount);
        invoicePending = view.findViewById(R.id.etInvoicePending);
        invoiceObservation = view.findViewById(R.id.etInvoiceObservation);
        invoice_lastpaymentdate = view.findViewById(R.id.etinvoice_lastpaymentdate);
        /*Instanciar los datos source client*/
        idClient = view.findViewById(R.id.tvIDClient);
        clientName = view.findViewById(R.id.etClientName);
        /*Instanciar los datos para procesar el recibo*/
        amountToPay = view.findViewById(R.id.etAmountToPay);
        receiptObservations = view.findViewById(R.id.etReceiptObservations);
        spPaymentMethod = view.findViewById(R.id.spPaymentMethod);
        btnCreateReceipt = view.findViewById(R.id.btCreateReceipt);

        /*Rellenar los datos basicos de la factura*/
        Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.FacturasTable.CONTENT_URI,null,
                                                "idfactura=?",
                                                new String[] {getArguments().getString("idinvoice")},null);
        // Moves to the first row for the idinvoice argument. Columns are read by position: 1
        // number, 2 client id, 4 date, 5 amount, 6 pending, 8 last payment date, 11 observation.
        cursor.moveToNext();

        /*Obtenemos el nombre del cliente*/
        Cursor client = mActivity.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI,null,
                                                "idcliente=?",
                                                new String[] {cursor.getString(2)},null);
        if (client.getCount() > 0 ) {
            client.moveToNext();
            // Column 4 of the client row is read by position as the displayed name.
            clientName.setText(client.getString(4));
        } else {
            // A missing client does not stop the form. The name field shows an error text plus the
            // client id.
            clientName.setText(getString(R.string.error_loading_client_name)+" ID "+cursor.getString(2));
        }

        /*Llenamos todos los campos de la factura*/
        invoiceNumber.setText(cursor.getString(1));
        invoiceDate.setText(cursor.getString(4));
        invoiceAmount.setText(cursor.getString(5));
        invoicePending.setText(cursor.getString(6));
        invoiceObservation.setText(cursor.getString(11));
        invoice_lastpaymentdate.setText(cursor.getString(8));
        // This text is later sent to the service as ID_cliente.
        idClient.setText(cursor.getString(2));

        /*Cerrar los cursores*/
        cursor.close();
        // Both cursors are closed only after every value has been copied into the widgets.
        client.close();

        /*Obtenemos las formas de pago disponible en settings*/
        Cursor cursorsettings = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                                                                null,
                                                                "tipovalor LIKE ? AND nombre != ? ",
                                                                new String[] {"%Forma%","Credito"},
                                                                "nombre ASC");

        /*Rellenar/agregar el cursor con el SimpleCursorAdapter al spinner*/
        if (cursorsettings.getCount() > 0 ) {

            // The settings query keeps rows whose tipovalor contains Forma, drops Credito and
            // sorts by name. With no rows the spinner has no adapter and paymentMethodSelected
            // stays null.
            String from[] = new String[]{"nombre"};
            int to[] = new int[]{android.R.id.text1};

            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cursorsettings, from, to);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPaymentMethod.setAdapter(adapter);
        } else {
            cursorsettings.close();
        }

        /*Obtener que forma de pago se eligio para escribir en la base de datos*/
        spPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                paymentMethodSelected = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Checks run in order: device time, form completeness, pending amount against amount to
        // pay, then the seller cash limit. checkform runs before any parse, so the amount is
        // non-empty and non-zero. Pending equal to the amount is accepted, e.g. pending 15000
        // allows paying 15000 but not 15001.
        btnCreateReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*Si la hora del dispositivo es valida*/
                if(mActivity.checkTimeDevice()) {

                    /*Se valida el formulario, completo*/
                    if (checkform()) {

                        /*El monto pendiente es igual a o mayor al monto ordenado para pagar*/
                        if (Integer.parseInt(invoicePending.getText().toString()) >= Integer.parseInt(amountToPay.getText().toString())) {

                            /*Comprobamos si el monto total en recibos sobrepasa el limite de credito... solo en caso de ser pago de contado y esa opcion estar habilitada.*/
                            if (checkLimitCreditSeller()) {
                                proccessReceipt();
                                // The snackbar appears at once. The actual outcome arrives later
                                // through onReceiveResult.
                                Snackbar.make(v, mActivity.getString(R.string.proccesing_receipt), Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            /*El monto pendiente es menor al monto a pagar*/
                            mActivity.showAlertDialog(mActivity.getString(R.string.error_title), mActivity.getString(R.string.amount_entry_not_valid), false);
                            amountToPay.setText("");
                            Utils.setRequestFocusComponent(amountToPay);
                        }

                    } else {
                        /*El formulario no es valido*/
                        Snackbar.make(v, mActivity.getString(R.string.please_complete_inputs), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    public void proccessReceipt() {

        final Location location = FusedLocationSingleton.getInstance().getLastLocation();

        // Both GPS must be enabled and a last location must exist before the receipt is sent.
        // Otherwise the user is asked to enable GPS or to retry once updates restart.
        boolean status = FusedLocationSingleton.getInstance().checkGpsStatus();

        /*El GPS esta habilitado**/
        if (status) {

            /*El dispositivo tiene una ubicación valida**/
            if (location != null) {

                // The Handler is created on the click thread, so onReceiveResult is delivered on
                // the UI thread.
                final ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
                mReceiver.setReceiver(this);

                /*Instanciamos el servicio al startservice*/
                receiptProcessService = new Intent(Intent.ACTION_SYNC, null, mActivity, ReceiptProcessService.class);
                /*pasamos las referencia al service*/
                receiptProcessService.putExtra("receiver", mReceiver);

                /*Todos los datos para procesar el recibo*/
                receiptProcessService.putExtra("ID_factura",invoiceNumber.getText().toString());
                // The service reads all receipt data as strings under these extra keys. The
                // receiver extra above is how it reports back.
                receiptProcessService.putExtra("ID_cliente",idClient.getText().toString());
                receiptProcessService.putExtra("monto_recibido",amountToPay.getText().toString());
                receiptProcessService.putExtra("monto_pendiente",invoicePending.getText().toString());
                receiptProcessService.putExtra("forma_pago",paymentMethodSelected);
                receiptProcessService.putExtra("observaciones_recibo",receiptObservations.getText().toString());
                /*Agregar ubicación al recibo*/
                receiptProcessService.putExtra("longitud_recibo", String.valueOf(location.getLongitude()));
                receiptProcessService.putExtra("latitud_recibo", String.valueOf(location.getLatitude()));
                // Accuracy is passed as the full float string, not truncated.
                receiptProcessService.putExtra("exactitud_recibo", String.valueOf(location.getAccuracy()));

                // Only the startService call runs on the background thread; the service does the
                // receipt work itself.
                new AsyncTask<Intent,Void,Void>() {

                    @Override
                    protected Void doInBackground(Intent... params) {
                        /*Iniciamos el service*/
                        mActivity.startService(receiptProcessService);
                        return null;
                    }
                }.execute();

            } else {
                /*Si el Location es null se reinicia la escucha de ubicación*/
                FusedLocationSingleton.getInstance().startLocationUpdates();
                Toast.makeText(mActivity, getString(R.string.your_gps_signal_is_low), Toast.LENGTH_LONG).show();
            }
        } else {
            /*El GPS no esta habilitado, mostrar dialogo para habilitar el GPS*/
            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
        }
    }

    /**
     * Método que valida el formulario cuando se intenta guardar el recibo.
     * @return true si el formulario es valido, false si no es valido
     */
    public boolean checkform() {

        // Only the first failing check gets an error mark, because each check returns immediately.
        if (amountToPay.getText().toString().length() == 0) {
            amountToPay.setError(mActivity.getString(R.string.amount_required));
            return false;
        }

        if (Integer.parseInt(amountToPay.getText().toString()) == 0 ) {
            amountToPay.setError(mActivity.getString(R.string.amount_entry_not_valid_null));
            return false;
        }

        return true;
    }

    /**
     * Method to get the result of a receipt, to know if it has failed or succeeded
     * in case of failure the error text must be displayed on the screen, otherwise
     * the ImprimirActivity is started.
     **/
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Result codes not listed here, such as 4, are ignored.
        switch (resultCode) {
            // The inputs are cleared as soon as the service starts, so a second tap fails form
            // validation.
            case ReceiptProcessService.STATUS_RUNNING : /*show progress*/
                mActivity.showProgressDialog();
                amountToPay.setText("");
                receiptObservations.setText("");
                break;

            // Codes 2 and 3 are handled identically. Both open the print screen with the returned
            // receipt id, or "error" if it is absent, with copy "0". Finishing the activity keeps
            // back navigation from returning to this form.
            case ReceiptProcessService.STATUS_FINISHED_SYNC : /*Recibo procesado correctamente*/

                mActivity.hideProgress();
                print = new Intent(getActivity(),ImprimirActivity.class);
                print.putExtra("idReceipt",resultData.getString("idReceipt","error"));
                print.putExtra("type","receipt");
                print.putExtra("copy","0");
                print.putExtra("msg",resultData.getString("msg","message"));
                mActivity.startActivity(print);
                mActivity.finish();
                break;

            case ReceiptProcessService.STATUS_FINISHED : /*Recibo guardado en la base de datos*/

                mActivity.hideProgress();
                print = new Intent(getActivity(),ImprimirActivity.class);
                print.putExtra("idReceipt",resultData.getString("idReceipt","error"));
                print.putExtra("type","receipt");
                print.putExtra("copy","0");
                print.putExtra("msg",resultData.getString("msg","message"));
                mActivity.startActivity(print);
                mActivity.finish();
                break;

            case ReceiptProcessService.STATUS_ERROR : /*hide progress, show message error**/
                mActivity.hideProgress();
                mActivity.showAlertDialog(getString(R.string.error_title),resultData.getString("msg","error"),false);
                // getView is read when the result arrives, so the fragment must still have its
                // view at that time.
                Snackbar.make(getView(),resultData.getString("msg","error"), Snackbar.LENGTH_LONG).show();
                break;
        }
    }

    // C: ----------------------------  Lifecycle events ---------------------------------
    @Override
    public void onDetach() {
        super.onDetach();
        /*mostrar el paper de la activity*/
        mActivity.showViewPaper();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The pager is hidden while this fragment is attached, and onDetach shows it again.
        mActivity = (RecibosActivity) getActivity();
        /*ocultar el paper de la activity*/
        mActivity.hideViewPaper();
    }
    // C: ----------------------------  Ends Lifecycle events  ---------------------------

    /**
     * Compruebe si el monto total de los recibos supera el limite de crédito,
     * solo si esta opcion esta habilitada en la configuración
     * @return true si el limite de crédito aun tiene margén, false si se sobrepasó el limite de crédito
     */
    private boolean checkLimitCreditSeller() {

        boolean creditSellerEnabled;

        Cursor cursorLimitCreditSeller = mActivity.getContentResolver().query(DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                                                                null,
                                                                "tipovalor LIKE ? AND nombre LIKE ? ",
                                                                new String[]{"%Credito%","%Limite Credito Vendedor%"},
                                                                null);

        if (cursorLimitCreditSeller.getCount() > 0) {
            /*Mover el cursor dentro de la clave correspondiente*/
            cursorLimitCreditSeller.moveToNext();

            // Column 3 holds the setting value. Only the exact text "1" enables the limit check.
            creditSellerEnabled = cursorLimitCreditSeller.getString(3).equals("1") ? true : false;
            cursorLimitCreditSeller.close();

            if (creditSellerEnabled) {

                // Only Contado payments are checked against the limit; every other method passes.
                if ("Contado".equals(paymentMethodSelected)) {

                    int totalreceipts = ((RecibosActivity)mActivity).mDatabaseManager.getReceiptsMoney();
                    int totaldeposits = ((RecibosActivity)mActivity).mDatabaseManager.getDepositMoney();
                    // Cash on hand: receipts 80000 minus deposits 30000 gives netcash 50000.
                    int netcash = totalreceipts - totaldeposits;

                    /*Se suma el el monto del recibo + el monto neto en caja sea mayor al limite, se cancela cualquier operación*/
                    if ((double)(Integer.parseInt(amountToPay.getText().toString()) + netcash) > Long.parseLong(mActivity.session.getKeyCantmaxefect())) {
                        // With a limit of 100000 and netcash 50000, a 60000 receipt gives 110000
                        // and is refused, and the remaining margin of 50000 is shown. A total
                        // exactly equal to the limit passes.
                        double totalneto = Long.parseLong(mActivity.session.getKeyCantmaxefect()) - netcash;
                        mActivity.uiHelper.showAlertDialog(getString(R.string.limit_credit_title),getString(R.string.dear_seller_this_receipt_overcome_your_limit)+"\n\n"+getString(R.string.your_limit_receipt_is)+" :"+totalneto,false);
                        return false;
                    }
                    return true;
                }
                return true;
            } else {
                return true;
            }
        } else {
            // Without a matching setting row no limit is applied.
            cursorLimitCreditSeller.close();
            return true;
        }
    }
}
