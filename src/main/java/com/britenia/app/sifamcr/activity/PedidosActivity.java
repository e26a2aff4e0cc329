/*
 * Shows the orders screen. It sets a toolbar with an up arrow and the orders title, then hosts a
 * single PedidosFragment in frame_pedidos under the tag "PedidosFragment". Activity results with
 * request code 1 are routed to whatever fragment is attached under the tag
 * "HistoryClientDialogFragment".
 */
package com.britenia.app.sifamcr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.PedidosFragment;

/**
 * Pantalla de pedidos. Su unico contenido es PedidosFragment.
 */
public class PedidosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_pedido_title));

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it by itself, so adding it again would stack a second copy in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_pedidos, new PedidosFragment(), "PedidosFragment")
                    .commit();
        }
    }

    /**
     * The history dialog starts the PlacePicker on this activity with request code 1, so the
     * result is passed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HistoryClientDialogFragment");
            // If no fragment with that tag is attached, the result is dropped. Results with any
            // other request code only reach the superclass.
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
