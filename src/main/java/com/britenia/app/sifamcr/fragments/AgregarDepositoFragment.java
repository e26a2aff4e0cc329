/*
 * Records a bank deposit taken from the cash collected in receipts. When the view is created, a
 * bank spinner is filled from a content provider cursor, the chosen bank name is tracked, and the
 * amount still available is computed as the sum of receipt amounts minus the sum of deposits. The
 * add button checks the device time, a positive balance, that both fields are filled and an amount
 * within the balance. addDepositBank then stores the deposit with the last known location, logs
 * the activity, refreshes the balance and replaces this fragment with the deposit list.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.DepositosActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 */
public class AgregarDepositoFragment extends Fragment {

    /*Widgets*/
    private Spinner spListBank;
    private TextView tvamountDeposit;
    private EditText etNumeroDeposito;
    private EditText etMontoDeposito;
    private Button btnAgregarDeposito;

    /*Variables*/
    private String currentDateandTime;
    /**
     * Totals from the two sum queries; montototal is the balance, for example receipts 50000 minus
     * deposits 30000 gives 20000 available.
     */
    private Long montodepositos;
    private Long montorecibos;
    private Long montototal;
    /**
     * Set only from the spinner listener and written into the deposit row and the activity log
     * text.
     */
    private String bankName;

    /*Activities*/
    private DepositosActivity mActivity;

    public AgregarDepositoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_agregar_deposito, container, false);

        spListBank = view.findViewById(R.id.spListBank);
        tvamountDeposit = view.findViewById(R.id.tvMontoPorDepositar);
        etNumeroDeposito = view.findViewById(R.id.etDepositNumber);
        etMontoDeposito = view.findViewById(R.id.etAmountDeposit);
        btnAgregarDeposito = view.findViewById(R.id.btn_agregardeposito);
        // The cast requires the host to be a DepositosActivity, whose helpers (FAB, dialogs, time
        // check, database manager) this fragment uses throughout.
        mActivity = (DepositosActivity) getActivity();
        mActivity.hideFab();

        /*Obtener bancos y agregarlos al spinner*/
        Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.BancosTable.CONTENT_URI,null,null,null,null);

        // Only a non-empty cursor is handed to the adapter, which keeps it open until
        // onDestroyView; otherwise it is closed here and the spinner gets no adapter.
        if (cursor.getCount() > 0) {
            String from[] = new String[] {"nombre"};
            int to[] = new int[] {android.R.id.text1};

            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),android.R.layout.simple_spinner_item,cursor,from,to);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spListBank.setAdapter(adapter);
        } else {
            cursor.close();
        }

        /*Obtener en que banco se deposito este deposito cuando se seleciona*/
        spListBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The adapter returns its cursor positioned on the selected row, so the "nombre"
                // column gives that bank's name.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                bankName = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The balance is computed before any click can happen, because the click handler compares
        // against montototal.
        updateAmountAvailable();

        btnAgregarDeposito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the activity's time check returns false, none of the checks below run and
                // nothing is saved.
                if(mActivity.checkTimeDevice()) {

                    // A zero or negative balance blocks deposits and clears both fields.
                    if (montototal > 0) {

                        // Passing true means the result stays true unless an empty field turns it
                        // false.
                        if (checkinputform(true)) {

                            // Equal amounts are accepted: with 20000 available, 20000 passes and
                            // 25000 shows the alert and clears the amount.
                            if (montototal >= Integer.valueOf(etMontoDeposito.getText().toString()) ) {

                                // addDepositBank hides this progress dialog on both of its
                                // branches.
                                mActivity.uiHelper.showProgressDialog();
                                addDepositBank();
                                // Repeats the location check made in addDepositBank, so the fields
                                // are cleared only when the deposit was stored and kept while
                                // location settings are requested.
                                if (FusedLocationSingleton.getInstance().getLastLocation() != null) {
                                    etMontoDeposito.setText("");
                                    etNumeroDeposito.setText("");
                                }
                            } else {
                                mActivity.showAlertDialog(getString(R.string.error_title), getString(R.string.amount_no_valid_deposit), false);
                                etMontoDeposito.setText("");
                            }
                        } else {
                            Toast.makeText(mActivity, getString(R.string.please_complete_inputs), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        /**The amount to deposit is not enough to make a deposit.**/
                        Toast.makeText(mActivity, getString(R.string.deposit_mount_cero), Toast.LENGTH_SHORT).show();
                        etMontoDeposito.setText("");
                        etNumeroDeposito.setText("");
                    }
                }
            }
        });

        return view;
    }

    /**
     * Método para obtener el monto total de los recibos.
     * @return monto total de los recibos.
     */
    public Long getTotalReceipts() {

        Long totalreceipts;
        // An aggregate projection, so the provider returns one row whose column 0 holds the total.
        String columns[] = {"sum(montorecibo)"};
        Cursor cursor = getActivity().getContentResolver().query(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, columns, null, null, null);

        cursor.moveToFirst();
        totalreceipts = cursor.getLong(0);
        cursor.close();

        return totalreceipts;
    }

    /**
     * Método para obtener el monto total ingresado en los depositos.
     * @return Monto total en depositos
     */
    public Long getTotaDeposits() {

        Long totaldeposits;
        // Same pattern as getTotalReceipts, summing the monto column of stored deposits.
        String columns[] = {"sum(monto)"};
        Cursor cursor = getActivity().getContentResolver().query(DatabaseContract.DepositosTable.CONTENT_URI, columns, null,null, null);

        cursor.moveToFirst();
        totaldeposits = cursor.getLong(0);
        cursor.close();

        return totaldeposits;
    }

    /**
     * Método para validar los campos del formulario.
     * @param ok valor inicial del resultado de la validación
     * @return true si el formulario es valido, false si no es valido.
     */
    public boolean checkinputform(Boolean ok) {

        // Both fields are checked without an early return so each empty one gets its own error
        // marker.
        if (etNumeroDeposito.getText().toString().length()==0) {

            etNumeroDeposito.setError(getString(R.string.input_required));
            ok = false;
        }

        if (etMontoDeposito.getText().toString().length()==0) {

            etMontoDeposito.setError(getString(R.string.input_required));
            ok = false;
        }

        return ok;
    }

    /**
     * Método para guardar un nuevo deposito en la base de datos.
     */
    public void addDepositBank() {

        final Location lastLocation = FusedLocationSingleton.getInstance().getLastLocation();
        // One timestamp string is used for both the stored row and the activity log entry, so the
        // two match.
        currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        if (lastLocation != null) {

            ContentValues values = new ContentValues();
            // The bank name selected in the spinner is what goes into the idbanco column.
            values.put("idbanco", bankName);
            // Amount and number are stored as the raw text of the fields.
            values.put("monto", etMontoDeposito.getText().toString());
            values.put("numero", etNumeroDeposito.getText().toString());
            values.put("fecha", currentDateandTime);
            values.put("estado", "1");
            values.put("latitud", String.valueOf(lastLocation.getLatitude()));
            values.put("longitud", String.valueOf(lastLocation.getLongitude()));
            // Accuracy is truncated to whole meters, so 12.8 becomes 12.
            values.put("exactitud", (int) lastLocation.getAccuracy());
            // The row is stored with sincronizada "0".
            values.put("sincronizada", "0");

            /*Insertar registro**/
            mActivity.getContentResolver().insert(DatabaseContract.DepositosTable.CONTENT_URI, values);
            /*Guardar en activities_sync*/
            ((DepositosActivity)mActivity).mDatabaseManager.saveActivitiesNoSycn("1","0", lastLocation.getLongitude(),lastLocation.getLatitude(),currentDateandTime,"Deposito realizado | "+bankName+" | "+
                    "Numero deposito: "+etNumeroDeposito.getText().toString()+" | Monto depositado:"+etMontoDeposito.getText().toString());
            /*ocultar teclado**/
            mActivity.hideSoftKeyboard(mActivity);
            /*ocultar dialog**/
            mActivity.uiHelper.hideProgress();
            mActivity.showAlertDialog(getString(R.string.information_title),getString(R.string.deposit_added),false);

            // The balance is recomputed so montototal and the text view include the deposit just
            // inserted.
            updateAmountAvailable();
            Fragment fragment = new DepositListFragment();
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            // The four animations are for enter, exit, pop-enter and pop-exit.
            transaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right, R.anim.slide_in_right,R.anim.slide_out_left);
            // Adding to the back stack lets Back return to this form.
            transaction.replace(R.id.frame_depositos, fragment).addToBackStack(null);
            transaction.commit();
        } else {
            /*Mostrar conf de location*/
            mActivity.uiHelper.hideProgress();
            // No row is written on this path; the user is shown the location settings request
            // instead.
            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
        }
    }

    /**
     * Método para actualizar el textview donde se muestra el monto disponible para hacer depositos .
     */
    public void updateAmountAvailable() {

        montodepositos = getTotaDeposits();
        montorecibos = getTotalReceipts();
        // Both Long values are unboxed for the subtraction, and the result becomes the new
        // balance.
        montototal = montorecibos - montodepositos;
        tvamountDeposit.setText(String.valueOf(montototal));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (spListBank != null && spListBank.getAdapter() != null) {
            // This is the bank cursor the adapter has held open since onCreateView; it is closed
            // here when the view is destroyed.
            Cursor adapterCursor = ((SimpleCursorAdapter) spListBank.getAdapter()).getCursor();
            if (adapterCursor != null) {
                adapterCursor.close();
            }
        }
    }
}
