package com.britenia.app.sifamcr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.AgregarClienteFragment;
import com.britenia.app.sifamcr.fragments.SearchClientFragment;

/**
 * Clientes: busqueda y ficha del cliente (extra "search_criteria"), alta de cliente (sin extras)
 * y datos de la cuenta RDT creada (extras "idUserRdt", "userRdt", "passUserRdt").
 */
public class ClienteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent.hasExtra("search_criteria")) {
            getSupportActionBar().setTitle(getString(R.string.search_client_title));
            if (savedInstanceState == null) {
                SearchClientFragment fragment = SearchClientFragment.newInstance();
                Bundle args = new Bundle();
                args.putString("search_criteria", intent.getStringExtra("search_criteria"));
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.frame_cliente, fragment).commit();
            }
        } else if (intent.hasExtra("idUserRdt")) {
            // Opened from the notification of a synced client that got an RDT account.
            getSupportActionBar().setTitle(getString(R.string.nav_add_client_title));
            openDialogUserRdt(intent.getStringExtra("idUserRdt"), intent.getStringExtra("userRdt"),
                    intent.getStringExtra("passUserRdt"));
        } else {
            getSupportActionBar().setTitle(getString(R.string.nav_add_client_title));
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_cliente, new AgregarClienteFragment()).commit();
            }
        }
    }

    /**
     * Muestra los datos de acceso de la cuenta RDT creada para el cliente. With no screen behind
     * it (notification case), accepting closes the activity.
     */
    public void openDialogUserRdt(String rdtId, String rdtUser, String rdtPass) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.information_title));
        alertDialog.setCancelable(false);
        alertDialog.setMessage("RDT ID: " + rdtId + "\nUsuario: " + rdtUser + "\nClave: " + rdtPass);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.accept_title),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (getSupportFragmentManager().findFragmentById(R.id.frame_cliente) == null) {
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * The client card (101) and the add-client form (1) start the PlacePicker on this activity;
     * the result goes to the fragment shown in frame_cliente.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 || requestCode == 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_cliente);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
