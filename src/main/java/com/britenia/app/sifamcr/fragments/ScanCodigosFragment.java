/*
 * Attaches serial codes (card numbers, phone IMEIs, SIM serials) to one product being invoiced,
 * entered by typing, by a ZXing camera scan, or, for cards, as a start/end range. A single code is
 * looked up in a per-type content-provider table for the same product with estado "2"; if found
 * and not already queued, it is inserted into CodigosTempTable. The required quantity comes from
 * the fragment arguments, and calculateQuantity recounts the temp rows to get cantidadFaltante,
 * which every entry path checks before adding more. Ranges are handed to
 * RangeCardsCodesScanService, which reports back through onReceiveResult. After each change the
 * code list is rebuilt from the temp table.
 */
package com.britenia.app.sifamcr.fragments;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.BaseActivity;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.adapter.RecyclerCodeProductAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.service.RangeCardsCodesScanService;

/**
 * One instance handles its own button clicks, the single-code field's focus changes and the result
 * callbacks from the range service, dispatching on view ids and result codes.
 */
public class ScanCodigosFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener, ConnectionResultReceiver.Receiver {
    private static final String TAG = "ScanCodigosFragment";
    private View rootView;
    private EditText singleCode;
    private EditText initialCode;
    private EditText finalCode;

    /**
     * Cast in onCreateView; its uiHelper supplies the dialogs, progress indicator and focus
     * requests used throughout.
     */
    private FacturarActivity mActivity;
    private ImageButton scanSingleCode;
    private ImageButton scanInitialCode;
    private ImageButton scanFinalCode;
    private TextView productName;
    private TextView productBrand;
    private TextView productPrice;
    private TextView codeQuantityForScan;
    private TextView productPriceTotal;
    private RecyclerView rvProductListCodes;
    private RecyclerCodeProductAdapter recyclerAdapter;

    /**
     * Product data copied from the fragment arguments; idProducto scopes every query and insert
     * against the temp table.
     */
    private String idProducto;
    private String nombreProducto;
    private String tipoProducto;
    private String precioProducto;

    /**
     * cantidadFaltante is cantidadPendiente minus cantidadActual, refreshed only by
     * calculateQuantity; with 5 pending and 2 queued it is 3, and at 0 no further codes are
     * accepted.
     */
    private Integer cantidadPendiente;
    private Integer cantidadActual;
    private Integer cantidadFaltante;

    private Button btnRankCards;
    /**
     * Intent for the range service, rebuilt on each range submission.
     */
    private Intent checkRangeCodes;
    private Boolean firstLoad = true;

    /**
     * Tells onActivityResult which field the next camera result fills: "initialCode" and
     * "finalCode" go to the range fields, while "single" or the initial "" send the code to
     * checkSingleCode.
     */
    private String action = "";

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads all product data from the arguments each time the view is created, so a missing
        // argument or a host other than FacturarActivity fails here.
        mActivity = (FacturarActivity) getActivity();
        idProducto = getArguments().getString("productoId");
        nombreProducto = getArguments().getString("productoName");
        tipoProducto = getArguments().getString("productType");
        precioProducto = getArguments().getString("productPrice");
        // productQuantity arrives as a String, whole ("2") or from the stock label ("1.0").
        cantidadPendiente = (int) Double.parseDouble(getArguments().getString("productQuantity"));

        // The product type picks the layout. Only the card layout has range fields, so
        // initialCode, finalCode and the range button stay null for SIMs and phones.
        if (tipoProducto.equals("Tarjetas")) {
            rootView = inflater.inflate(R.layout.fragment_scan_tarjetas_dialog, null);
            initialCode = rootView.findViewById(R.id.etInitialCode);
            finalCode = rootView.findViewById(R.id.etFinalCode);
            scanInitialCode = rootView.findViewById(R.id.ibInitialCode);
            scanInitialCode.setOnClickListener(this);
            scanFinalCode = rootView.findViewById(R.id.ibFinalCode);
            scanFinalCode.setOnClickListener(this);
            btnRankCards = rootView.findViewById(R.id.btn_addRankCode);
            btnRankCards.setOnClickListener(this);
        } else if (tipoProducto.equals("Sim")) {
            rootView = inflater.inflate(R.layout.fragment_scan_sim_dialog, null);

        } else {
            rootView = inflater.inflate(R.layout.fragment_scan_celular_dialog, null);
        }

        // Every layout provides the single-code field and its scan button, so these lookups are
        // shared.
        singleCode = rootView.findViewById(R.id.etSingleCode);
        singleCode.setOnFocusChangeListener(this);
        scanSingleCode = rootView.findViewById(R.id.ibScanSingleCode);
        scanSingleCode.setOnClickListener(this);


        productName = rootView.findViewById(R.id.firstLine);
        productBrand = rootView.findViewById(R.id.secondLine);
        productPrice = rootView.findViewById(R.id.thirdLine);
        productPriceTotal = rootView.findViewById(R.id.totalPriceProduct);
        codeQuantityForScan = rootView.findViewById(R.id.codesProductScan);

        rvProductListCodes = rootView.findViewById(R.id.list_codes);
        // Two-column grid for the queued codes.
        rvProductListCodes.setLayoutManager(new GridLayoutManager(mActivity, 2));
        rvProductListCodes.setHasFixedSize(true);

        productName.setText(nombreProducto);
        productBrand.setText(String.format("%s: %s", getString(R.string.type_title), tipoProducto));
        productPrice.setText(String.format("%s: %s", getString(R.string.price_title), precioProducto));
        codeQuantityForScan.setText(String.valueOf(cantidadPendiente));

        // Runs after the label is set to the full pending count and overwrites it with the
        // remaining count, so codes already queued for this product (for example 2 of 5) show as 3
        // left.
        calculateQuantity();
        refreshRecyclerView(idProducto);
        return rootView;
    }

    /**
     * Counts temp rows for the product with an aggregate query, which yields one row, so
     * moveToFirst always has a row to read; rows whose codigo1 is null are not counted.
     */
    public Integer countScannedCodes(String productoId) {
        Integer cuenta = 0;
        Cursor rowsCount = mActivity.getContentResolver().query(
                DatabaseContract.CodigosTempTable.CONTENT_URI,
                new String[]{"count(codigo1)"},
                "idproducto = ?",
                new String[]{productoId},
                null);
        rowsCount.moveToFirst();
        cuenta = rowsCount.getInt(0);
        rowsCount.close();
        return cuenta;
    }

    /**
     * Runs the type-specific lookup, clears the field, shows a toast for results 0 to 3 (result 4,
     * an empty code, shows nothing), then reloads the list and recounts. "Celular" and any
     * unrecognised type both use the IMEI lookup.
     */
    public void checkSingleCode(String code) {
        String scan = "0";
        // Reads the type from the arguments again; it is the same value stored in tipoProducto.
        if (getArguments().getString("productType").equals("Tarjetas")) {
            scan = checkNumberCard(code);
            singleCode.setText("");

            if (scan.equals("1")) {
                Toast.makeText(mActivity, getString(R.string.code_save), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("0")) {
                Toast.makeText(mActivity, getString(R.string.not_found_code), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("2")) {
                Toast.makeText(mActivity, getString(R.string.code_scan_already_in_your_queue), Toast.LENGTH_LONG).show();
            } else if (scan.equals("3")) {
                Toast.makeText(mActivity, getString(R.string.you_already_have_all_codes), Toast.LENGTH_LONG).show();
            }
            // The list is reloaded and the count recomputed after each attempt, including failed
            // ones.
            refreshRecyclerView(idProducto);
            calculateQuantity();
        } else if (getArguments().getString("productType").equals("Celular")) {
            scan = checkImeiPhone(code);

            singleCode.setText("");
            if (scan.equals("1")) {
                Toast.makeText(mActivity, getString(R.string.code_save), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("0")) {
                Toast.makeText(mActivity, getString(R.string.not_found_code), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("2")) {
                Toast.makeText(mActivity, getString(R.string.code_scan_already_in_your_queue), Toast.LENGTH_LONG).show();
            } else if (scan.equals("3")) {
                Toast.makeText(mActivity, getString(R.string.you_already_have_all_codes), Toast.LENGTH_LONG).show();
            }
            refreshRecyclerView(idProducto);
            calculateQuantity();

        } else if (getArguments().getString("productType").equals("Sim")) {
            scan = checkSimSerial(code);
            singleCode.setText("");

            if (scan.equals("1")) {
                Toast.makeText(mActivity, getString(R.string.code_save), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("0")) {
                Toast.makeText(mActivity, getString(R.string.not_found_code), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("2")) {
                Toast.makeText(mActivity, getString(R.string.code_scan_already_in_your_queue), Toast.LENGTH_LONG).show();
            } else if (scan.equals("3")) {
                Toast.makeText(mActivity, getString(R.string.you_already_have_all_codes), Toast.LENGTH_LONG).show();
            }
            refreshRecyclerView(idProducto);
            calculateQuantity();
        }else{
            // Any type other than the three named ones falls back to the general codes table.
            scan = checkImeiPhone(code);

            singleCode.setText("");
            if (scan.equals("1")) {
                Toast.makeText(mActivity, getString(R.string.code_save), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("0")) {
                Toast.makeText(mActivity, getString(R.string.not_found_code), Toast.LENGTH_SHORT).show();
            } else if (scan.equals("2")) {
                Toast.makeText(mActivity, getString(R.string.code_scan_already_in_your_queue), Toast.LENGTH_LONG).show();
            } else if (scan.equals("3")) {
                Toast.makeText(mActivity, getString(R.string.you_already_have_all_codes), Toast.LENGTH_LONG).show();
            }
            refreshRecyclerView(idProducto);
            calculateQuantity();
        }
    }

    /**
     * Returns "1" when the card was queued, "0" when no card with this number exists for the
     * product with estado "2", "2" when it is already queued, "3" when no codes are still needed,
     * and "4" for a blank code.
     */
    public String checkNumberCard(String code) {
        Integer valueToSend = 0;

        if (!code.trim().equals("")) {//Solo se procesa si el codigo no esta vacio
            // Relies on calculateQuantity having run, as onCreateView does, so cantidadFaltante is
            // set.
            if (cantidadFaltante != 0) {

                // The number must match exactly; unlike the range path, no letters or commas are
                // stripped here.
                Cursor c1 = mActivity.getContentResolver().query(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, null, "idproducto =? AND estado=? AND numero_tarjeta =? ", new String[]{idProducto, "2", code}, null);

                //El codigo esta disponible
                if (c1.getCount() > 0) {
                    //Se verifica que ese codigo no este ya en la cola
                    Cursor c2 = mActivity.getContentResolver().query(DatabaseContract.CodigosTempTable.CONTENT_URI, null, "idproducto =? AND codigo1 =? ", new String[]{idProducto, code}, null);

                    //si codigo ya en la cola se regresa error
                    if (c2.getCount() > 0) {
                        valueToSend = 2;
                    } else { //El codigo no esta en la cola, se agrega en tabla temporal y sale
                        // Moves from before the first row to the first matching row so its columns
                        // can be read.
                        c1.moveToNext();
                        ContentValues cv = new ContentValues();
                        cv.put("idproducto", idProducto);
                        // The projection is null, so index 2 depends on the card table's column
                        // order; that value becomes idcodigo, linking the temp row back to the
                        // stock row.
                        cv.put("idcodigo", c1.getString(2));
                        cv.put("nombreproducto", nombreProducto);
                        cv.put("codigo1", code);
                        // codigo2 is left empty for single-code entries.
                        cv.put("codigo2", "");
                        cv.put("tipocodigo", tipoProducto);

                        mActivity.getContentResolver().insert(DatabaseContract.CodigosTempTable.CONTENT_URI, cv);
                        valueToSend = 1;
                    }
                    c2.close();
                }
                c1.close();
            } else {
                valueToSend = 3;
            }
            // Focus goes back to the single-code field only when a non-blank code was processed.
            mActivity.uiHelper.setRequestFocusComponent(singleCode);
        } else {
            valueToSend = 4;
        }
        return String.valueOf(valueToSend);
    }

    /**
     * Same flow and return values as checkNumberCard, but matched on the codigo column of the
     * general codes table. Focus returns to the single-code field in every case, including a blank
     * code.
     */
    public String checkImeiPhone(String code) {
        Integer valueToSend = 0;

        if (!code.trim().equals("")) {//Solo se procesa si el codigo no esta vacio
            if (cantidadFaltante != 0) {
                Cursor c1 = mActivity.getContentResolver().query(DatabaseContract.CodigosGeneralTable.CONTENT_URI, null, "idproducto =? AND estado=? AND codigo =? ", new String[]{idProducto, "2", code}, null);

                if (c1.getCount() > 0) {
                    Cursor c2 = mActivity.getContentResolver().query(DatabaseContract.CodigosTempTable.CONTENT_URI, null, "idproducto =? AND codigo1 =? ", new String[]{idProducto, code}, null);

                    if (c2.getCount() > 0) {
                        c2.close();
                        valueToSend = 2;
                    } else { //El codigo no esta en la cola, se agrega en tabla temporal y sale
                        // Positions on the first matching row before reading idcodigo from column
                        // index 2.
                        c1.moveToNext();
                        ContentValues cv = new ContentValues();
                        cv.put("idproducto", idProducto);
                        cv.put("idcodigo", c1.getString(2));
                        cv.put("nombreproducto", nombreProducto);
                        cv.put("codigo1", code);
                        cv.put("codigo2", "");
                        cv.put("tipocodigo", tipoProducto);

                        mActivity.getContentResolver().insert(DatabaseContract.CodigosTempTable.CONTENT_URI, cv);
                        c2.close();
                        valueToSend = 1;
                    }
                }
                c1.close();
            } else {
                valueToSend = 3;
            }
        } else {
            valueToSend = 4;
        }
        mActivity.uiHelper.setRequestFocusComponent(singleCode);
        return String.valueOf(valueToSend);
    }

    /**
     * Same flow and return values as checkImeiPhone, but matched on the serialsim column of the
     * SIM table.
     */
    public String checkSimSerial(String code) {
        Integer valueToSend = 0;
        if (!code.trim().equals("")) {//Solo se procesa si el codigo no esta vacio
            if (cantidadFaltante != 0) {
                Cursor c1 = mActivity.getContentResolver().query(DatabaseContract.CodigosSimTable.CONTENT_URI, null, "idproducto =? AND estado=? AND ( serialsim =? ) ", new String[]{idProducto, "2", code}, null);

                if (c1.getCount() > 0) {
                    Cursor c2 = mActivity.getContentResolver().query(DatabaseContract.CodigosTempTable.CONTENT_URI, null, "idproducto =? AND codigo1 =? ", new String[]{idProducto, code}, null);

                    if (c2.getCount() > 0) {
                        c2.close();
                        valueToSend = 2;
                    } else { //El codigo no esta en la cola, se agrega en tabla temporal y sale
                        c1.moveToNext();
                        ContentValues cv = new ContentValues();
                        cv.put("idproducto", idProducto);
                        cv.put("idcodigo", c1.getString(2));
                        cv.put("nombreproducto", nombreProducto);
                        cv.put("codigo1", code);
                        cv.put("codigo2", "");
                        cv.put("tipocodigo", tipoProducto);

                        mActivity.getContentResolver().insert(DatabaseContract.CodigosTempTable.CONTENT_URI, cv);
                        c2.close();
                        valueToSend = 1;
                    }
                }
                c1.close();
            } else {
                valueToSend = 3;
            }
        } else {
            valueToSend = 4;
        }
        mActivity.uiHelper.setRequestFocusComponent(singleCode);
        return String.valueOf(valueToSend);
    }

    /**
     * Computes the card count as end minus start plus one and, if it is positive and fits in
     * cantidadFaltante, starts the range service with the raw strings. For example "100" to "104"
     * gives 1 + 4 = 5. Equal strings give 1 without parsing.
     */
    public void checkRankNumberCards(String inicial, String finaln) {
        Double cantidad = 1.0;

        if (!inicial.equals(finaln)) {
            // Letters and commas are stripped before parsing, so "A1,000" parses as 1000. Any
            // other non-digit character shows the range error dialog.
            BigDecimal rangoInicial;
            BigDecimal rangoFinal;
            try {
                rangoInicial = new BigDecimal(inicial.replaceAll("[a-zA-Z]", "").replaceAll(",", "").trim());
                rangoFinal = new BigDecimal(finaln.replaceAll("[a-zA-Z]", "").replaceAll(",", "").trim());
            } catch (NumberFormatException e) {
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_check_range), false);
                return;
            }
            // A reversed range gives a count of zero or less, for example "104" to "100" gives 1 +
            // (-4) = -3, and takes the rank_entry_negative dialog below.
            cantidad += rangoFinal.subtract(rangoInicial).doubleValue();
        }

        if (cantidad > 0) {

            // A range larger than what is still needed is refused before any service call; with 3
            // remaining, a 5-card range shows the overflow dialog.
            if (cantidadFaltante >= cantidad) {

                if ((cantidadFaltante - cantidad) >= 0) {
                    if (cantidadFaltante != 0) {
                        // Built with a Handler on the calling thread (the UI thread, from
                        // onClick), so onReceiveResult runs there and can update views.
                        ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());

                        mReceiver.setReceiver(this);

                        // The service receives the original strings, not the stripped numbers used
                        // to compute the count.
                        checkRangeCodes = new Intent(Intent.ACTION_SYNC, null, mActivity, RangeCardsCodesScanService.class);

                        checkRangeCodes.putExtra("receiver", mReceiver);
                        checkRangeCodes.putExtra("numberinitial", inicial);
                        checkRangeCodes.putExtra("numberfinal", finaln);
                        checkRangeCodes.putExtra("idproduct", idProducto);
                        checkRangeCodes.putExtra("nameproduct", nombreProducto);
                        checkRangeCodes.putExtra("typeproduct", tipoProducto);

                        mActivity.startService(checkRangeCodes);
                    } else {
                        mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.you_already_have_all_codes), false);
                    }

                } else {
                    mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.rank_entry_overflow_required), false);
                }
            } else {
                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.rank_entry_overflow_required), false);
            }
        } else {
            mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.rank_entry_negative), false);
        }
    }

    /**
     * RUNNING shows the progress indicator and each other status hides it. Only FINISHED
     * recalculates the remaining count, moves focus to the start field and shows the service's
     * RESULT text, or "sin mensaje" when none was sent. Unknown codes are ignored.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case RangeCardsCodesScanService.STATUS_RUNNING:
                mActivity.uiHelper.showProgressDialog();
                break;
            case RangeCardsCodesScanService.STATUS_FINISHED:
                mActivity.uiHelper.hideProgress();

                calculateQuantity();
                mActivity.uiHelper.setRequestFocusComponent(initialCode);

                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), resultData.getString("RESULT", "sin mensaje"), false);

                refreshRecyclerView(idProducto);
                break;

            case RangeCardsCodesScanService.STATUS_ERROR:
                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_check_range), false);
                // The error and nothing-assigned cases reload the list but do not recount.
                refreshRecyclerView(idProducto);
                break;
            case RangeCardsCodesScanService.STATUS_NOTHING:
                mActivity.uiHelper.hideProgress();
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.range_entry_not_assigned), false);
                refreshRecyclerView(idProducto);
                break;
        }

    }

    /**
     * Loads every temp row for the product. Above 500 rows the cursor is closed and the list
     * hidden with a notice. Otherwise the open cursor is not closed here but is given to a new
     * adapter, which replaces the previous one.
     */
    public void refreshRecyclerView(String id) {
        Cursor cursor = mActivity.getContentResolver().query(DatabaseContract.CodigosTempTable.CONTENT_URI,
                null,//projection
                "idproducto=?",
                new String[]{id},
                null);//sortOrder
        if (cursor.getCount() > 500) {
            // getView() is still null while onCreateView is running, before it returns rootView,
            // so the first load uses a Toast instead of a Snackbar.
            if (getView() != null) {
                Snackbar.make(getView(), getString(R.string.limit_to_show_code), Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, getString(R.string.limit_to_show_code), Toast.LENGTH_LONG).show();
            }
            cursor.close();
            rvProductListCodes.setVisibility(View.INVISIBLE);
        } else {
            recyclerAdapter = new RecyclerCodeProductAdapter(mActivity, cursor);
            rvProductListCodes.setVisibility(View.VISIBLE);
            rvProductListCodes.setAdapter(recyclerAdapter);
        }
    }

    /**
     * Example: 5 pending and 2 queued rows give cantidadFaltante 3, which is shown in the quantity
     * label. If more rows exist than pending the value goes negative, and the != 0 checks still
     * allow inserts.
     */
    public void calculateQuantity() {
        cantidadActual = countScannedCodes(idProducto);
        cantidadFaltante = cantidadPendiente - cantidadActual;
        codeQuantityForScan.setText(String.valueOf(cantidadFaltante));
    }

    /**
     * parseActivityResult returns null for requests that are not ZXing scans, and those are
     * ignored. Orientation is set back to portrait whether or not a code came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            if (result.getContents() == null) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Toast.makeText(mActivity, getString(R.string.no_scan_code), Toast.LENGTH_SHORT).show();
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                //En acá se obtiene el Código desde la cámara
                if (action.equals("initialCode")) {
                    initialCode.setText(result.getContents());
                    // After a start code is scanned, focus moves to the end field for the next
                    // entry.
                    mActivity.uiHelper.setRequestFocusComponent(finalCode);
                } else if (action.equals("finalCode")) {
                    finalCode.setText(result.getContents());
                } else {
                    //Se manda a procesar por ejemplo por IMEI, tarjeta, SIM, etc
                    checkSingleCode(result.getContents());
                }
            }
        }
    }

    /**
     * Starts the ZXing scan screen from the host activity, with orientation locked and a beep on
     * success; initiateScan returns at once and the code comes back later through
     * onActivityResult.
     */
    public void scanFromFragment() {
        IntentIntegrator integrator = new IntentIntegrator(mActivity);
        integrator.setPrompt(getString(R.string.please_put_code_product_on_your_screen));
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibScanSingleCode://Tiene uno solo y puede recibir todo tipo de codigos
                scanFromFragment();
                // Setting action after starting the scan still works, because the result is
                // delivered later, after this click handler has finished.
                action = "single";
                break;
            case R.id.ibInitialCode://Es el codigo inicial, este solo se usa para tarjetas
                scanFromFragment();
                action = "initialCode";
                break;
            case R.id.ibFinalCode://Es el codigo final, este solo se usa para tarjetas
                scanFromFragment();
                action = "finalCode";
                break;
            // Both range fields must be non-blank; the first empty one gets an error and focus,
            // and no range check runs.
            case R.id.btn_addRankCode:
                if (initialCode.getText().toString().trim().length() == 0) {
                    initialCode.setError(getString(R.string.please_entry_initialcode));
                    mActivity.uiHelper.setRequestFocusComponent(initialCode);
                } else if (finalCode.getText().toString().trim().length() == 0) {
                    mActivity.uiHelper.setRequestFocusComponent(finalCode);
                    finalCode.setError(getString(R.string.please_entry_finalcode));
                } else {
                    BaseActivity.hideSoftKeyboard(mActivity);
                    checkRankNumberCards(initialCode.getText().toString().trim(), finalCode.getText().toString().trim());
                    // The fields are cleared right after the service starts, since the service
                    // already holds the values it needs.
                    initialCode.setText("");
                    finalCode.setText("");
                    mActivity.uiHelper.setRequestFocusComponent(initialCode);
                }
                break;
        }

    }

    /**
     * Leaving the single-code field submits whatever was typed, so manual entry is processed when
     * focus moves away; gaining focus only logs. Blank text is skipped.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etSingleCode:
                if (hasFocus) {
                    Log.d(TAG, "Tengo focus single");
                } else {
                    // Drops focus before processing; checkSingleCode clears the field, so the same
                    // text is not submitted twice.
                    v.clearFocus();
                    if (singleCode.getText().toString().trim().length() > 0) {
                        checkSingleCode(singleCode.getText().toString());
                    }
                }
                break;
        }

    }
}
