package com.britenia.app.sifamcr.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.CodeListFragment;
import com.britenia.app.sifamcr.fragments.SearchProductCodeDialogFragment;

/**
 * Mis codigos: productos serializados (CodeListFragment) y su detalle de codigos. El boton
 * flotante abre la busqueda por codigo.
 */
public class CodeListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_show_codes_title));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_codelist, new CodeListFragment()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            new SearchProductCodeDialogFragment().show(getSupportFragmentManager(), "SearchProductCodeDialogFragment");
        }
    }
}
