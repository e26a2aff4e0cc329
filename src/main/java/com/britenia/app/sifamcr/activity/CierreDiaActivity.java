package com.britenia.app.sifamcr.activity;

import android.bluetooth.BluetoothDevice;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.CierreDiaFragment;
import com.britenia.app.sifamcr.fragments.ClientListReportFragment;
import com.britenia.app.sifamcr.printer.BluetoothFragment;
import com.britenia.app.sifamcr.utils.SessionInfo;

/**
 * Cierre del dia: pagina 0 el reporte de cierre (CierreDiaFragment), pagina 1 los clientes sin
 * reportar (ClientListReportFragment). El boton flotante inicia el cierre y la impresion.
 */
public class CierreDiaActivity extends BaseActivity implements BluetoothFragment.BluetoothListener, View.OnClickListener {

    private ViewPager mViewPager;
    private CierreDiaFragment cierreDiaFragment;
    private ClientListReportFragment clientListReportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Portrait, so the page fragments built here stay the ones the pager shows while the close
        // and print services report back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cierre_dia);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_end_day_title));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

        cierreDiaFragment = (CierreDiaFragment) CierreDiaFragment.newInstance();
        clientListReportFragment = (ClientListReportFragment) ClientListReportFragment.newInstance();
        StartDayTabActivity.ViewPagerAdapter adapter = new StartDayTabActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(cierreDiaFragment, getString(R.string.nav_end_day_title).toUpperCase());
        adapter.addFragment(clientListReportFragment, getString(R.string.report_visit_title).toUpperCase());
        mViewPager = findViewById(R.id.viewPaper);
        mViewPager.setAdapter(adapter);
        adapter.startUpdate(mViewPager);
        cierreDiaFragment = (CierreDiaFragment) adapter.instantiateItem(mViewPager, 0);
        clientListReportFragment = (ClientListReportFragment) adapter.instantiateItem(mViewPager, 1);
        adapter.finishUpdate(mViewPager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Clients of today still without a visit report, as counted by the page-1 loader.
     */
    public int getClientListToReport() {
        return clientListReportFragment.mClientListReport;
    }

    public void goToPage(int page) {
        mViewPager.setCurrentItem(page);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            cierreDiaFragment.prepareCloseDay();
        }
    }

    @Override
    public void onBtDeviceSelected(BluetoothDevice device) {
        // Stored before printing, so every copy uses the chosen printer.
        SessionInfo.getInstance().setPrinterSettings(device);
        cierreDiaFragment.startPrintDocument();
    }
}
