/*
 * Collects email addresses for one invoice and queues them for sending. The add icon validates the
 * typed address, rejects exact duplicates and stores the address in mList as a Notificacion tagged
 * with the "idFactura" argument. The adapter shows that list and calls deleteEmail to remove an
 * entry. The send button, rebound in onStart, gives the whole list to the activity's database
 * manager and dismisses the dialog, or keeps the dialog open when the list is empty. onAttach must
 * run first, because the dialog's theme wraps the stored context.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.BaseActivity;
import com.britenia.app.sifamcr.adapter.RecyclerListEmailAdapter;
import com.britenia.app.sifamcr.model_post.Notificacion;
import com.britenia.app.sifamcr.utils.LinearLayoutManager;
import com.britenia.app.sifamcr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>EmailDialogFragment</b> es el fragmento que se usara de dialogo para
 * anexar correos a una factura.
 *
 */

public class EmailDialogFragment extends DialogFragment implements View.OnClickListener,
                                                                   RecyclerListEmailAdapter.OnClickListEmailListener {

    /**
     * The adapter is constructed with this list, and each add or remove below is followed by
     * notifyDataSetChanged.
     */
    private List<Notificacion> mList = new ArrayList<>();
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private EditText mSendEmail;
    private ImageView mAddEmail;
    private RecyclerView rvEmailList;
    private RecyclerListEmailAdapter adapter;

    /**
     * Read once in initElements; the "idFactura" string it holds is copied into each added
     * Notificacion.
     */
    private Bundle mBundle;

    private BaseActivity mActivity;
    private Context mContext;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_email_dialog, null);

        initElements(view);
        setRecyclerView();

        builder.setView(view);
        // Both builder listeners are empty because onStart replaces the buttons' handling, which
        // lets a failed send keep the dialog open.
        builder.setPositiveButton(getString(R.string.send_mail_title), new DialogInterface.OnClickListener() {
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

    /**
     * Metodo que inicializa los compones de la vista.
     *
     * @param v Objeto de la vista para las refencia grafica.
     */
    private void initElements(View v) {
        mActivity = (BaseActivity) getActivity();
        mBundle = getArguments();
        mSendEmail = v.findViewById(R.id.etSendEmail);
        mAddEmail = v.findViewById(R.id.ivAddEmail);
        rvEmailList = v.findViewById(R.id.rvListEmail);
        mAddEmail.setOnClickListener(this);
    }

    /**
     * Metodo que configura el RecyclerView.
     *
     */
    private void setRecyclerView() {
        rvEmailList.setLayoutManager(new
                com.britenia.app.sifamcr.utils.LinearLayoutManager(mActivity));
        rvEmailList.setHasFixedSize(true);
        adapter = new RecyclerListEmailAdapter(mList, this);
        rvEmailList.setAdapter(adapter);
    }

    /**
     * Metodo que valida y añade los correos del objeto para ser enviados al servidor.
     *
     * @param value Correo electronico a añadir a la lista validada.
     */
    private boolean addEmailList(String value) {
        for (Notificacion noti : mList) {
            if (noti.getEmail().equals(value)) {
                return false;
            }
        }
        Notificacion notificacion = new Notificacion();
        notificacion.setEmail(value);
        notificacion.setIdFactura(mBundle.getString("idFactura"));
        mList.add(notificacion);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddEmail:
                // The text is trimmed before both validation and insertion, so surrounding spaces
                // never reach the list.
                if (Utils.isValidEmail(mSendEmail.getText().toString().trim())) {
                    if (!addEmailList(mSendEmail.getText().toString().trim())) {
                        Toast.makeText(mActivity, getString(R.string.the_email_was_already_added),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    /** Si el correo electronico no pasa la expresion regular muestra mensaje  **/
                    Toast.makeText(mActivity, getString(R.string.please_entry_a_valid_email),
                            Toast.LENGTH_SHORT).show();
                    mSendEmail.setError(getString(R.string.input_email_required));
                }
                // The input is cleared on every path: after an address is added, after a duplicate
                // and after an invalid address.
                mSendEmail.setText("");
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null){
            //Para proporcionar el control a los botones del dialogo de alerta
            mPositiveBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            // Replacing the button's listener overrides AlertDialog's automatic dismiss, so the
            // dialog closes only through the dismiss call below.
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mList.size() > 0){
                        // The whole list goes to the activity's database manager in one call, and
                        // the dialog is dismissed after that call returns.
                        mActivity.mDatabaseManager.addNotifyToSend(mList, "1");
                        Toast.makeText(mActivity,
                                getString(R.string.request_was_received),
                                Toast.LENGTH_LONG).show();
                        getDialog().dismiss();
                    } else {
                        Toast.makeText(mActivity, getString(R.string.please_entry_a_valid_email),
                                Toast.LENGTH_SHORT).show();
                        mSendEmail.setError(getString(R.string.input_email_required));
                    }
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

    @Override
    public void deleteEmail(int position) {
        mList.remove(position);
        adapter.notifyDataSetChanged();
    }

    public EmailDialogFragment() {
    }
}
