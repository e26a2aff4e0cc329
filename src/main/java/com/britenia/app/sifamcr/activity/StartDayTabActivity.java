/*
 * Shows the start-of-day screen as two tabs of ProductsFragment, each given the session token, and
 * lets the worker accept or reject the loaded products with two floating buttons. Accepting, after
 * a confirmation, reads the last known location and starts StartDayAcceptService with a
 * ConnectionResultReceiver pointing back here, so onReceiveResult drives the progress dialog and
 * writes the start-of-day flags into the session. Rejecting, after a confirmation and a
 * connectivity check, posts ProductosTrabajador through the Retrofit API and closes the activity
 * once the outcome dialog is acknowledged. The nested ViewPagerAdapter keeps the fragments and
 * their titles in two index-aligned lists.
 */
package com.britenia.app.sifamcr.activity;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.fragments.ProductsFragment;
import com.britenia.app.sifamcr.model_post.ProductosTrabajador;
import com.britenia.app.sifamcr.model_response.ProductoResponse;
import com.britenia.app.sifamcr.service.StartDayAcceptService;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Clase que implementa vista de tabs con productos facturables y pedidos del dia.
 */

public class StartDayTabActivity extends BaseActivity implements ConnectionResultReceiver.Receiver, View.OnClickListener{

    private ViewPager mViewPager;
    private ViewPagerAdapter adapter;
    /**
     * Icon order must match the order fragments are added in setupViewPager: index 0 is the
     * invoice tab, index 1 the order tab.
     */
    private int[] tabIcons = {R.drawable.ic_content_paste_white_24dp,  R.drawable.ic_shopping_cart_white_24dp};
    private TabLayout tabLayout;
    private FloatingActionButton fab_accept_products, fab_reject_products;
    /**
     * Same instance as this, set in onCreate; onReceiveResult checks it so dialogs are only shown
     * while the activity is not finishing.
     */
    private StartDayTabActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Portrait is requested before the layout is inflated, so the screen is built only in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_day_tab);
        // Keeps the display on for as long as this activity's window is shown, for example while
        // the start-day service runs.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity = this;

        // The layout must be inflated first, because all three steps look up views by id;
        // initUIElements only wires the two buttons to onClick.
        setToolBarActivity();
        initUIElements();
        setViewPaperTab();

    }


    /**
     * Establecer el toolbar de la actividad
     */
    private void setToolBarActivity(){

        // Every start delay is zero, so toolbar children appear and disappear immediately with a
        // 200 ms animation.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);

        this.setSupportActionBar(toolbar);
        // The action bar is non-null here because it was set just above; the up arrow is handled
        // by onOptionsItemSelected.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setLayoutTransition(transition);

    }
    private void initUIElements(){

        fab_accept_products = findViewById(R.id.fab_accept_product);
        fab_accept_products.setOnClickListener(this);

        fab_reject_products = findViewById(R.id.fab_reject_product);
        fab_reject_products.setOnClickListener(this);

    }

    /*---------------------------------------------------------------------------------------------------
    * Tool bar tab
    * -------------------------------------------------------------------------------------------------*/

    /**
     * Establecer elemnto viewpaper dentro del layout XMl
     */
    private void setViewPaperTab(){

        mViewPager = findViewById(R.id.viewPaper);
        // The adapter must be on the pager before setupWithViewPager, which creates one tab per
        // adapter page.
        this.setupViewPager(mViewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        this.setupTabIcons();

    }

    /**
     * Establecer  elementos del viewpaper
     * @param mViewPaper objeto  ViewPager
     */
    private void setupViewPager(ViewPager mViewPaper){

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        ProductsFragment mInvoiceFragment = new ProductsFragment();
        // Both tabs use the same fragment class, told apart only by the tab index; the token is
        // read from the session once, at creation.
        mInvoiceFragment.setTab(0);
        mInvoiceFragment.setToken(session.getKeyToken());

        ProductsFragment mOrderFragment = new ProductsFragment();
        mOrderFragment.setTab(1);
        mOrderFragment.setToken(session.getKeyToken());

        /** Aqui se establecen los fragmentos que iran en el viewpaper*/
        adapter.addFragment(mInvoiceFragment, getString(R.string.invoice_products).toUpperCase());
        // The order of addFragment calls fixes the tab positions 0 and 1 that setupTabIcons and
        // tabIcons rely on.
        adapter.addFragment(mOrderFragment,   getString(R.string.order_title).toUpperCase());
        mViewPaper.setAdapter(adapter);
    }

    /**
     * Establecer iconos al tab bar
     */
    private void setupTabIcons() {

        // Assumes the two pages added in setupViewPager; with fewer pages getTabAt returns null
        // and setIcon throws.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    /*--------------------------------------------------------------------------------------------------
    * Resive start day intent service
    * -------------------------------------------------------------------------------------------------*/
    /**
     * Callback system transaction - resive inten service response
     * @param resultCode codigo resultado
     * @param resultData bundle resultado
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Result codes come from StartDayAcceptService through the receiver built in
        // startDayProccess; any other code is ignored.
        switch (resultCode) {

            // Conexion disponible, inicia el proceso
            case StartDayAcceptService.STATUS_RUNNING:{

                // The progress dialog opened here is hidden by the finished, error and connection
                // branches.
                uiHelper.showProgressDialog();
                break;
            }

            // Proceso completado
            case StartDayAcceptService.STATUS_FINISHED: {

                // The session flags are written before the isFinishing check, so they are stored
                // even when the activity is closing; route name and supervisor flag come from the
                // "ROUTE" and "IS_SUPERVISOR" extras.
                session.setKeyStartDay("1");
                session.setKeyPrintEnd("0");
                session.setNombreRutaAsignada(resultData.getString("ROUTE"));
                session.setKeyIsSupervisorRoute(resultData.getBoolean("IS_SUPERVISOR"));

                if (!mActivity.isFinishing()) {

                    uiHelper.showAlertDialogAndClose(getString(R.string.readresume_title),
                            getString(R.string.complete_load_startday), false);

                    uiHelper.hideProgress();

                }
                break;
            }
            case StartDayAcceptService.STATUS_ERROR: {

                if (!mActivity.isFinishing()) {

                    uiHelper.showAlertDialog(getString(R.string.error_title),
                            getString(R.string.error_start_day), false);

                    uiHelper.hideProgress();

                }
                break;
            }
            // A connection failure is reported to the user with the same title and message as a
            // general error.
            case StartDayAcceptService.STATUS_CONNECTION: {

                if (!mActivity.isFinishing()) {
                    uiHelper.showAlertDialog(getString(R.string.error_title),
                            getString(R.string.error_start_day), false);

                    uiHelper.hideProgress();

                }
                break;
            }
        }

    }

    /**
     * Inicia el servicio de inicio de dia con la ultima ubicacion conocida
     * @param aToken token de sesion
     */
    private void startDayProccess(String aToken) {

        // Uses the last location cached by the singleton, without asking for a fresh fix; it is
        // null when none is known.
        Location mLocation = FusedLocationSingleton.getInstance().getLastLocation();
        if (mLocation != null) {

            // A fix is accepted when either coordinate is positive: longitude -84 with latitude
            // 9.9 passes, while both values zero or negative fall to the else branch.
            if (mLocation.getLongitude() > 0 || mLocation.getLatitude() > 0) {

                // The Handler is created on the main thread, since this runs from a dialog click,
                // so onReceiveResult is called back on the UI thread.
                ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
                mReceiver.setReceiver(this);

                Intent startDayIntent = new Intent(Intent.ACTION_SYNC, null, this, StartDayAcceptService.class);
                startDayIntent.putExtra("receiver", mReceiver);
                startDayIntent.putExtra("token", aToken);

                // Coordinates travel to the service as strings, not doubles.
                startDayIntent.putExtra("longitude", String.valueOf(mLocation.getLongitude()));
                startDayIntent.putExtra("latitude", String.valueOf(mLocation.getLatitude()));
                startService(startDayIntent);

                Snackbar.make(findViewById(android.R.id.content), getString(R.string.loading_product_please_wait), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            } else {

                // No request is sent in this case; the user is asked to enable location and must
                // press accept again.
                FusedLocationSingleton.getInstance().showSettingsRequest(this);
                Toast.makeText(StartDayTabActivity.this, getString(R.string.your_gps_signal_is_low), Toast.LENGTH_LONG).show();
            }

        } else {

            FusedLocationSingleton.getInstance().showSettingsRequest(this);
            Toast.makeText(StartDayTabActivity.this, getString(R.string.your_gps_signal_is_low), Toast.LENGTH_LONG).show();
        }


    }


    @Override
    public void onBackPressed() {

        // Back pops the fragment back stack first and only leaves the activity when that stack is
        // empty.
        if(getFragmentManager().getBackStackEntryCount()>0){
            getFragmentManager().popBackStack();

        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.fab_accept_product:
            {

                // The dialog is not cancelable, so it closes only through one of its two buttons.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.warning_title));
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.confirm_product));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.accept_title),
                        (dialog, which) -> {

                        dialog.dismiss();
                        // Only the positive button starts the service, using the token current at
                        // the time of the click.
                        startDayProccess(session.getKeyToken());

                    });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_title),
                        (dialog, which) -> dialog.dismiss());

                alertDialog.show();
                break;
            }
            case R.id.fab_reject_product:
            {

                 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.warning_title));
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.reject_product));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.accept_title),
                        (dialog, which) -> {

                            // Connectivity is checked after the user confirms; without a
                            // connection an alert is shown and no request is made.
                            ConnectionDetector mDetector = new ConnectionDetector(StartDayTabActivity.this);
                            if (mDetector.isConnectingToInternet()) {

                                // The progress dialog stays up during the request and is hidden in
                                // the success and failure dialogs' OK handlers.
                                uiHelper.showProgressDialog();
                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.reject_product_please_wait), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();

                                dialog.dismiss();
                                ProductosTrabajador mProducts = new ProductosTrabajador();
                                mProducts.setToken(session.getKeyToken());
                                mProducts.setOption("2");

                                // The call is enqueued asynchronously; Retrofit on Android
                                // delivers onResponse and onFailure on the main thread, where the
                                // dialogs are built.
                                ServiceAdapter.getInstance().getmApi().productosTrabajadorCall(mProducts).enqueue(new retrofit2.Callback<ProductoResponse>() {
                                    @Override
                                    public void onResponse(Call<ProductoResponse> call, Response<ProductoResponse> response) {

                                        // A missing body, for example on a non-2xx reply, is sent
                                        // to onFailure with the HTTP code as the message, and the
                                        // return stops the body from being read.
                                        if(response.body() == null){
                                            onFailure(call, new Exception(String.valueOf(response.code())));
                                            return;
                                        }

                                        // The status must equal "SUCCESS" exactly; any other value
                                        // shows the server's own message.
                                        if(response.body().getStatus().equals("SUCCESS")){

                                            AlertDialog alertDialog = new AlertDialog.Builder(StartDayTabActivity.this).create();
                                            alertDialog.setTitle(getString(R.string.information_title));
                                            alertDialog.setMessage(getString(R.string.reject_product_message));
                                            alertDialog.setCancelable(false);
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle),
                                                    (dialog, which) -> {

                                                        uiHelper.hideProgress();
                                                        dialog.dismiss();
                                                        // The activity closes after the user acknowledges,
                                                        // as it also does in the error and failure branches.
                                                        finish();
                                                    });

                                            alertDialog.show();

                                        }else{

                                            AlertDialog alertDialog = new AlertDialog.Builder(StartDayTabActivity.this).create();
                                            alertDialog.setTitle("Error");
                                            alertDialog.setMessage(response.body().getMsg());
                                            alertDialog.setCancelable(false);
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    });

                                            alertDialog.show();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ProductoResponse> call, Throwable t) {

                                        // Reached when no response arrives at all, such as no
                                        // network or a timeout, or when the response has no body.
                                        AlertDialog alertDialog = new AlertDialog.Builder(StartDayTabActivity.this).create();
                                        alertDialog.setTitle(getString(R.string.error_title));
                                        alertDialog.setMessage(getString(R.string.wifi_or_3g_without_internet));
                                        alertDialog.setCancelable(false);
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_tiltle),
                                                (dialog, which) -> {

                                                    uiHelper.hideProgress();
                                                    dialog.dismiss();
                                                    finish();
                                                });

                                        alertDialog.show();

                                    }
                                });


                            }else {

                                uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.please_connect_to_internet), false);
                            }

                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_title),
                        (dialog, which) -> dialog.dismiss());

                alertDialog.show();
                break;
            }
        }
    }



    @Override
    protected void onDestroy() {
        // hideProgress runs inside a try, so any exception it throws during teardown is caught and
        // ignored.
        super.onDestroy();

        try{

            uiHelper.hideProgress();

        } catch (Exception e) {  }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar up arrow follows the same rule as onBackPressed.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();

                } else {
                    super.onBackPressed();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /*--------------------------------------------------------------------------------------------------
    * Adapter view paper
    * -------------------------------------------------------------------------------------------------*/

    /**
     * Clase para poder inflar el viewPaper con la vista de fragmentos
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both lists are filled only by addFragment, so index i of one always matches index i of
         * the other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        /**
         * Get fragmnt from list
         *
         * @param position position
         * @return list
         */
        @Override
        public Fragment getItem(int position) {
            // Valid positions run from 0 to getCount() - 1; the pager requests only those.
            return mFragmentList.get(position);
        }

        /**
         * Get the fragment count
         *
         * @return size
         */
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * @param position position
         * @return Title
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * @param fragment fragment
         * @param title    title
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

    }
}
