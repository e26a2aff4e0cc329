/*
 * Shows a dialog with a spinner of printer types and a select button; pressing the button stores
 * the chosen item through SessionManager, confirms with a toast and closes the dialog.
 */
package com.britenia.app.sifamcr.printer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.utils.SessionManager;

public class PrinterDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {
    private static final String TAG = PrinterDialogFragment.class.getSimpleName();
    private Spinner mPrinterType;
    private Button mSelect, mPositiveBtn, mNegativeBtn;
    private Context mContext;
    private SessionManager mSessionManager;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The context and SessionManager are set here because selectPrinter needs both once the
        // dialog is shown.
        mContext = getContext();
        mSessionManager = new SessionManager(mContext);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_printer_dialog, null);
        initElementsUi(view);
        builder.setView(view);
        return builder.create();
    }

    private void initElementsUi(View view) {
        mPrinterType = view.findViewById(R.id.spPrinterType);
        mSelect = view.findViewById(R.id.btnSelectPrinter);
        mSelect.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Storing the attaching context means mContext is set even before onCreateDialog replaces
        // it with getContext().
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();

        // An AlertDialog's buttons can be looked up only once the dialog is shown, which is why
        // this happens in onStart and not in onCreateDialog.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            mPositiveBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
            mPositiveBtn.setOnClickListener(view -> {
            });
            mNegativeBtn = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            mNegativeBtn.setOnClickListener(view -> {
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSelectPrinter)
            selectPrinter();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void selectPrinter() {
        // The cast assumes the spinner's adapter holds String items; the selected value is saved
        // unchanged as the printer type in the session.
        String printerType = (String) mPrinterType.getSelectedItem();
        mSessionManager.setKeyPrinterType(printerType);
        Toast.makeText(mContext, getString(R.string.printer_selected), Toast.LENGTH_LONG).show();
        // The toast was built with mContext and not the dialog, so it stays visible after this
        // dismiss closes the dialog.
        getDialog().dismiss();
    }
}
