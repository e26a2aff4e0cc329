/*
 * Shows a dialog for checking whether a code exists for a chosen serialized product. The spinner
 * is filled from a cursor over the worker's products with serializado = 1, and onDestroyView
 * closes that cursor. onStart replaces the Search button handler. The handler reads the selected
 * product's type and chooses a table: card numbers match exactly, SIM serials or IMEIs match as a
 * substring, and other serialized products match their general code exactly. In every case, only
 * rows whose estado is 2 count. A match opens a second dialog showing the code and model;
 * otherwise the activity's alert is shown.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.CodeListActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;

/**
 * FRAGMENT QUE REALIZA LA BUSQUEDA POR EL CODIGO DE PRODUCTO
 **/
public class SearchProductCodeDialogFragment extends DialogFragment {
    private static final String TAG = "SearchProductCodeDialogFragment";

    //VARIABLES GLOBALES
    private CodeListActivity mActivity;
    /**
     * Filled from the spinner row that is selected when Search is pressed, and used to choose and
     * filter the code query.
     */
    private String idProductSelected, productTypeSelected, productModelSelected, serializadeSelected;

    //COMPONENTES DE INTERFAS DE USUARIO
    private EditText etcodeEntry;
    private Spinner spProductListCodes;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    /**
     * Holds the code query of the latest search; the search handler closes it after checking the
     * count.
     */
    private Cursor result;

    public SearchProductCodeDialogFragment() {

    }

    /**
     * INFLA ELEMENTOS AL DIALOGO
     **/
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The cast requires the host activity to be a CodeListActivity, whose showAlertDialog
        // reports a search with no match.
        mActivity = (CodeListActivity) getActivity();
        mActivity.onKeyMetric(TAG, "Buscar Codigo Producto");

        //ASIGNAR LA INTERFAZ DE USUARIO
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_code, null);
        etcodeEntry = view.findViewById(R.id.etCodeEntry);
        spProductListCodes = view.findViewById(R.id.spProductListCodes);

        //OBTENER LOS PRODUCTOS SERIALIZADOS
        Cursor resultProduct = mActivity.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, null, "serializado =? ", new String[]{"1"}, null);
        // When no product is serialized, the cursor is closed and the spinner gets no adapter, so
        // a Search press finds no selected item and only closes the dialog.
        if (resultProduct.getCount() > 0) {
            //ADAPTADOR DEL SPINNER CON LOS PRODUCTOS SERIALIZADOS
            String[] sourceProduct = new String[]{"modelo"};
            int[] destinyProduct = new int[]{android.R.id.text1};

            // The spinner shows each product's modelo, and its selected item is the cursor row,
            // which the search handler reads.
            SimpleCursorAdapter productsSpinner = new SimpleCursorAdapter(
                    mActivity,
                    android.R.layout.simple_spinner_item,
                    resultProduct, //CURSOR
                    sourceProduct, // COLUMNAS ORIGEN DEL CURSOR
                    destinyProduct // VISTAS DESTINO DEL LAYOUT
            );
            productsSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spProductListCodes.setAdapter(productsSpinner);
        } else {
            resultProduct.close();
        }

        //CONTRUCCION DE DIALOGO
        builder.setTitle(getString(R.string.search_by_code_title));
        builder.setView(view);
        // An empty listener is enough to create the button; onStart attaches the real handler
        // after the dialog has been created.
        builder.setPositiveButton(getString(R.string.search_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets mActivity before onCreateDialog runs, and onCreateDialog sets it again from
        // getActivity().
        this.mActivity = (CodeListActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The spinner adapter holds the product cursor opened in onCreateDialog.
        if (spProductListCodes != null && spProductListCodes.getAdapter() instanceof SimpleCursorAdapter) {
            Cursor productCursor = ((SimpleCursorAdapter) spProductListCodes.getAdapter()).getCursor();
            if (productCursor != null) {
                productCursor.close();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is the AlertDialog built in onCreateDialog; by onStart its buttons exist and
        // their listeners can be replaced.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            mPositiveBtn = d.getButton(Dialog.BUTTON_POSITIVE);
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** CONSULTA(LISTAR) CODIGOS */
                    Cursor spListSelected = (Cursor) spProductListCodes.getSelectedItem();
                    // A null item means no product is in the list; in that case no query runs and
                    // the dialog still closes below.
                    if (spListSelected != null && spListSelected.getCount()>0) {
                        idProductSelected = spListSelected.getString(spListSelected.getColumnIndex("idproducto"));
                        productTypeSelected = spListSelected.getString(spListSelected.getColumnIndexOrThrow("tipoproducto"));
                        productModelSelected = spListSelected.getString(spListSelected.getColumnIndexOrThrow("modelo"));
                        serializadeSelected = spListSelected.getString(spListSelected.getColumnIndexOrThrow("serializado"));
                        // For card products the entered text must equal numero_tarjeta exactly,
                        // and the row must belong to the selected product.
                        if (productTypeSelected.equals("Tarjetas") && serializadeSelected.equals("1")) {
                            result = mActivity.getContentResolver()
                                    .query(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, null,
                                            "numero_tarjeta=? AND idproducto=? AND estado=2",
                                            new String[]{etcodeEntry.getText().toString(), idProductSelected},
                                            null);
                        } else if (productTypeSelected.equals("Sim") && serializadeSelected.equals("1")) {
                            // For SIM products the entered text is wrapped in %, so for example
                            // "4512" matches any serial or IMEI that contains 4512.
                            result = mActivity.getContentResolver()
                                    .query(DatabaseContract.CodigosSimTable.CONTENT_URI, null,
                                            "(serialsim LIKE ?" + " OR " + "imeisim LIKE ?" + " ) AND idproducto=? AND estado=2",
                                            new String[]{"%" + etcodeEntry.getText().toString() + "%", "%" + etcodeEntry.getText().toString() + "%", idProductSelected},
                                            null);
                        } else if (serializadeSelected.equals("1")) {
                            result = mActivity.getContentResolver()
                                    .query(DatabaseContract.CodigosGeneralTable.CONTENT_URI, null,
                                            "codigo =? AND idproducto=? AND estado=2",
                                            new String[]{etcodeEntry.getText().toString(), idProductSelected},
                                            null);
                        }
                        // Any positive count counts as found; the dialog shows the text that was
                        // typed, not the value stored in the row.
                        if (result.getCount() > 0) {
                            showDialogInformation(etcodeEntry.getText().toString(), productModelSelected);
                        } else {
                            mActivity.showAlertDialog(getString(R.string.information_title),
                                    getString(R.string.not_found_result), false);
                        }
                        result.close();
                    }
                    // The search dialog closes after every Search press, whatever the outcome; the
                    // result dialog is built separately on the activity.
                    getDialog().cancel();
                }
            });

            mNegativeBtn = d.getButton(Dialog.BUTTON_NEGATIVE);
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().cancel();
                }
            });
        }
    }

/**
 * FUNCION PARA MOSTRAR EL MENSAJE DE BUSQUEDA Y RESULTADO
 * @param codeFound codigo encontrado
 * @param modelFound modelo del producto
 */
    public void showDialogInformation(String codeFound, String modelFound) {
        // Builds the result dialog on the activity rather than on this fragment's dialog, so it
        // stays open after the search dialog is cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_result_search_code, null);
        builder.setView(view);
        TextView tvCode = view.findViewById(R.id.tvCode);
        TextView tvTypeProduct = view.findViewById(R.id.tvTypeProduct);
        tvCode.setText(codeFound);
        tvTypeProduct.setText(modelFound);
        builder.setPositiveButton(getString(R.string.close_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The Close button has an empty listener, so the default AlertDialog handling dismisses
        // the dialog.
        builder.create().show();
    }
}
