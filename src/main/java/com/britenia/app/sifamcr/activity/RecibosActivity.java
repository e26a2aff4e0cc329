package com.britenia.app.sifamcr.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.AgregarReciboFragment;
import com.britenia.app.sifamcr.fragments.RecibosListFragment;

/**
 * Recibos: tabs con las facturas a credito sin pagar de hoy y de toda la ruta. AgregarReciboFragment
 * se abre en frame_recibos, encima del viewpaper, que se oculta mientras esta adjunto.
 */
public class RecibosActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_recibos_title));

        setViewPaperTab();
        if (getSupportFragmentManager().findFragmentById(R.id.frame_recibos) instanceof AgregarReciboFragment) {
            hideViewPaper();
        }

        // "idinvoice" comes from the pending-invoice row of the client history as a CharSequence.
        CharSequence idInvoice = getIntent().getCharSequenceExtra("idinvoice");
        if (idInvoice != null && savedInstanceState == null) {
            AgregarReciboFragment fragment = new AgregarReciboFragment();
            Bundle bundle = new Bundle();
            bundle.putString("idinvoice", idInvoice.toString());
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_recibos, fragment).commit();
        }
    }

    private void setViewPaperTab() {
        // setTab must be called before the list views are created.
        RecibosListFragment todayFragment = new RecibosListFragment();
        todayFragment.setTab(0);
        RecibosListFragment allFragment = new RecibosListFragment();
        allFragment.setTab(1);

        StartDayTabActivity.ViewPagerAdapter adapter = new StartDayTabActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(todayFragment, getString(R.string.receipts_tab_today).toUpperCase());
        adapter.addFragment(allFragment, getString(R.string.receipts_tab_all).toUpperCase());
        mViewPager = findViewById(R.id.viewPaper);
        mViewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Called by AgregarReciboFragment.onAttach: the receipt form covers the lists.
     */
    public void hideViewPaper() {
        if (mViewPager != null) {
            mViewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by AgregarReciboFragment.onDetach: the lists come back.
     */
    public void showViewPaper() {
        if (mViewPager != null) {
            mViewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }
}
