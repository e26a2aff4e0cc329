package com.britenia.app.sifamcr.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.AgregarDepositoFragment;
import com.britenia.app.sifamcr.fragments.DepositListFragment;

/**
 * Depositos: extra "type" = "add_deposit" abre el formulario, "list_deposit" la lista. El boton
 * flotante de la lista abre el formulario.
 */
public class DepositosActivity extends BaseActivity implements View.OnClickListener {

    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depositos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        boolean addDeposit = "add_deposit".equals(getIntent().getStringExtra("type"));
        getSupportActionBar().setTitle(getString(addDeposit ? R.string.nav_deposit_title : R.string.nav_deposit_list_title));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_depositos, addDeposit ? new AgregarDepositoFragment() : new DepositListFragment())
                    .commit();
        }
    }

    /**
     * Shown by the deposit list.
     */
    public void showFab() {
        fab.show();
    }

    /**
     * Hidden by the deposit form.
     */
    public void hideFab() {
        fab.hide();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            // Back returns from the form to the list.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_depositos, new AgregarDepositoFragment()).addToBackStack(null);
            transaction.commit();
        }
    }
}
