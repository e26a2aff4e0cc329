package com.britenia.app.sifamcr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.fragments.ExtraProductFragment;
import com.britenia.app.sifamcr.service.SyncExtraProductService;

/**
 * Producto extra: tabs con el material almacenado y el producto extra asignado durante el dia.
 * Aceptar descarga codigos y productos (SyncExtraProductService) y quita el bloqueo de producto
 * extra.
 */
public class ExtraProductActivity extends BaseActivity implements ConnectionResultReceiver.Receiver, View.OnClickListener {

    /**
     * The service can report FINISHED twice; the closing dialog is shown once.
     */
    private boolean loadFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Portrait, so a rotation does not recreate the activity while the service reports to
        // the receiver bound to this instance.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_product);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_extra_material_title));

        FloatingActionButton fab_accept_product = findViewById(R.id.fab_accept_product);
        fab_accept_product.setOnClickListener(this);

        // setTab must be called before the views are created: 0 stored products, 1 extra products.
        ExtraProductFragment mStoredFragment = new ExtraProductFragment();
        mStoredFragment.setTab(0);
        ExtraProductFragment mExtraFragment = new ExtraProductFragment();
        mExtraFragment.setTab(1);
        StartDayTabActivity.ViewPagerAdapter adapter = new StartDayTabActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(mStoredFragment, getString(R.string.nav_my_material_title).toUpperCase());
        adapter.addFragment(mExtraFragment, getString(R.string.extra_product).toUpperCase());
        ViewPager mViewPager = findViewById(R.id.viewPaper);
        mViewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_accept_product) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.warning_title));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getString(R.string.confirm_product));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.accept_title),
                    (dialog, which) -> {
                        dialog.dismiss();
                        if (connectionDetector.isConnectingToInternet()) {
                            ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
                            mReceiver.setReceiver(this);
                            Intent intent = new Intent(Intent.ACTION_SYNC, null, this, SyncExtraProductService.class);
                            intent.putExtra("receiver", mReceiver);
                            startService(intent);
                        } else {
                            uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.please_connect_to_internet), false);
                        }
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_title),
                    (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case SyncExtraProductService.STATUS_RUNNING:
                uiHelper.showProgressDialog();
                break;
            case SyncExtraProductService.STATUS_FINISHED:
                // The extra product is loaded, so the main screen is unlocked again.
                session.setKeyExtraProduct("0");
                uiHelper.hideProgress();
                if (!isFinishing() && !loadFinished) {
                    loadFinished = true;
                    uiHelper.showAlertDialogAndClose(getString(R.string.information_title),
                            getString(R.string.load_extra_complete_product), false);
                }
                break;
            case SyncExtraProductService.STATUS_CONNECTION_START:
            case SyncExtraProductService.STATUS_CONNECTION_LOAD:
                uiHelper.hideProgress();
                if (!isFinishing()) {
                    uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.please_connect_to_internet), false);
                }
                break;
            case SyncExtraProductService.STATUS_CONNECTIONPING_START:
            case SyncExtraProductService.STATUS_CONNECTIONPING_LOAD:
                uiHelper.hideProgress();
                if (!isFinishing()) {
                    uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wifi_or_3g_without_internet), false);
                }
                break;
            case SyncExtraProductService.STATUS_ERROR:
                uiHelper.hideProgress();
                if (!isFinishing()) {
                    uiHelper.showAlertDialog(getString(R.string.error_title),
                            resultData.getString(Intent.EXTRA_TEXT, getString(R.string.error_start_day)), false);
                }
                break;
        }
    }
}
