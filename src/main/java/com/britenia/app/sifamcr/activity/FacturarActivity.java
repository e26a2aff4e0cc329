package com.britenia.app.sifamcr.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.FacturarFragment;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Pantalla de facturacion. Aloja FacturarFragment en frame_facturar; los fragmentos de codigos y
 * Credix lo reemplazan con back stack.
 */
public class FacturarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The scan fragments restore portrait after every scan, so the screen stays portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facturar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_facturacion_title));

        // On a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_facturar, new FacturarFragment(), "FacturarFragment")
                    .commit();
        }
    }

    /**
     * The fragments start their sub-activities on this activity, so their results arrive here and
     * are passed on by request code: 1 PlacePicker (history dialog), 2 card.io (Credix form),
     * zxing scanner (code scan).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = null;
        switch (requestCode) {
            case 1:
                fragment = getSupportFragmentManager().findFragmentByTag("HistoryClientDialogFragment");
                break;
            case 2:
                fragment = getSupportFragmentManager().findFragmentByTag("CredixFormFragment");
                break;
            case IntentIntegrator.REQUEST_CODE:
                fragment = getSupportFragmentManager().findFragmentByTag("ScanCodigosFragment");
                break;
        }
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
