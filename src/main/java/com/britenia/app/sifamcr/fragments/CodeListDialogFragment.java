/*
 * Shows a dialog listing the product codes held in the SessionInfo detail-codes response. onAttach
 * stores the host activity. When the fragment has an activity and is added, onCreateDialog builds
 * an AlertDialog whose RecyclerView shows that list, with a singular or plural title. Otherwise it
 * builds a dialog titled as a product, using the same layout but no adapter. onStart then rebinds
 * the close button so that it cancels the dialog.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.RecyclerListDetailProductCodes;
import com.britenia.app.sifamcr.utils.SessionInfo;

public class CodeListDialogFragment extends DialogFragment {

    private Activity mActivity;

    private Button mPositiveBtn;
    private Button mNegativeBtn;

    private RecyclerView rvListProductCodes;
    private RecyclerListDetailProductCodes recyclerAdapter;

    /**
     * The populated path reads the SessionInfo list twice, once for the adapter and once for the
     * title, so a caller must fill that list before showing the dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mActivity = getActivity();

        if (mActivity != null && isAdded()) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(mActivity, R.style.AppTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            // The layout is inflated with a null parent because the AlertDialog becomes its parent
            // once setView runs.
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail_code_product, null);

            rvListProductCodes = view.findViewById(R.id.rvListProductCodes);


            rvListProductCodes.setLayoutManager(new LinearLayoutManager(mActivity));


            recyclerAdapter = new RecyclerListDetailProductCodes(mActivity, SessionInfo.getInstance().getvDetalleCodigosResponse());

            rvListProductCodes.setHasFixedSize(true);
            rvListProductCodes.setAdapter(recyclerAdapter);

            // The title depends on the count: 2 or more codes give the plural title, and 1 or 0
            // give the singular one.
            if (SessionInfo.getInstance().getvDetalleCodigosResponse().size() > 1){
                builder.setTitle(getString(R.string.codes_title));
            }else{
                builder.setTitle(getString(R.string.code_title));
            }


            builder.setView(view);
            // This listener is left empty because onStart replaces the button's click handling.
            builder.setPositiveButton(getString(R.string.close_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });


            return builder.create();
        }else{
            // On this path the RecyclerView in the inflated layout gets no layout manager or
            // adapter, so no codes are listed.
            ContextThemeWrapper ctw = new ContextThemeWrapper(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail_code_product, null);

            builder.setTitle(getString(R.string.product_title));

            builder.setView(view);
            builder.setPositiveButton(getString(R.string.close_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            return builder.create();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The buttons exist only once the dialog has been shown, so they are fetched here rather
        // than in onCreateDialog.
        AlertDialog alertDialog = (AlertDialog) getDialog();

        if (alertDialog != null) {
            mPositiveBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            // A View listener replaces AlertDialog's own handler, which would otherwise dismiss
            // the dialog by itself. cancel closes it explicitly and also runs any cancel listener.
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().cancel();
                }
            });

            mNegativeBtn = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().cancel();
                }
            });
        }
    }
}
