/*
 * Runs the main screen for a worker who handles orders, invoices, receipts and deposits on an
 * assigned route: a two-page header pager, a navigation drawer, a client search box and a floating
 * menu of shortcuts. Most actions pass the same chain of gates first: device time, permissions,
 * the session start-day key, the cash-limit lock worked out by checkStatusWorker, and the GPS
 * check. Remote calls go through ServiceAdapter's Retrofit API and write their results into the
 * shared session, after which the activity may recreate itself so the screen reads the new values.
 * Background syncs run as services and report back through a ConnectionResultReceiver into
 * onReceiveResult. The camera is opened when the torch is switched on and released when it is
 * switched off or the activity pauses or stops.
 */
package com.britenia.app.sifamcr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.fragments.FullButtonFragment;
import com.britenia.app.sifamcr.fragments.PreviewRouteFragment;
import com.britenia.app.sifamcr.fragments.ReportActivityDialogFragment;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_post.CambiarContrasena;
import com.britenia.app.sifamcr.model_post.EstadoTrabajador;
import com.britenia.app.sifamcr.model_response.CambiarContrasenaResponse;
import com.britenia.app.sifamcr.model_response.EstadoBloqueoResponse;
import com.britenia.app.sifamcr.model_response.RefreshUsuarioResponse;
import com.britenia.app.sifamcr.model_response.Usuario;
import com.britenia.app.sifamcr.printer.PrinterDialogFragment;
import com.britenia.app.sifamcr.service.ClientListRefreshService;
import com.britenia.app.sifamcr.service.SyncInformationService;
import com.britenia.app.sifamcr.service.SyncPhotoService;
import com.britenia.app.sifamcr.utils.Constans;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer-item, service-result and permission-result callbacks, so this one activity
 * receives all three kinds of events. Fields such as session, uiHelper, permission and
 * mDatabaseManager are not declared here and are used as inherited helpers.
 */
@SuppressWarnings("unused")
public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        ConnectionResultReceiver.Receiver,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Used as the log tag and as the source name passed to onKeyMetric with each shortcut metric.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Passed as the "type" extra to ReImprimirActivity by the three reprint drawer items, one
     * value per kind of document.
     */
    private static final String typeInvoice = "FACTURA";
    private static final String typeReceipt = "RECIBO";
    private static final String typeOrders = "PEDIDO";

    /**
     * Cached in onCreate; getCamera reads it to check for the camera feature before trying to open
     * one.
     */
    private PackageManager pm;
    /**
     * Open camera handle used for the torch, null whenever none is held; isLighOn records whether
     * torch mode was last switched on, and onPause resets it to false.
     */
    private Camera camera;
    private boolean isLighOn = false;
    private Toolbar toolbar;
    private DrawerLayout mDrawer;
    public FloatingActionMenu menu;
    private MaterialSearchView searchView;
    private WebView myWebView;
    private NavigationView navigationView;
    private View header;
    private FloatingActionButton menu_flashlight, menu_calculator, menu_whatsapp, menu_calendar,menu_reportactivity;
    private TextView txtCompany, txtNameUser, txtRuteUser;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Time in milliseconds of the last back press that reached the exit check. It starts at 0, so
     * the first press can never exit: 0 + 3000 is far below the current clock value.
     */
    private long back_pressed;

    /**
     * Kept as fields so onReceiveResult can stop the information sync service later; each call to
     * syncPendingElements or syncClientListElements replaces them with new intents.
     */
    private Intent mSyncPhotoService;
    private Intent syncInformationIntent;
    private Intent SyncClientInformation;

    /**
     * Supplies the toolbar, the inner ViewPager and the title strip that onCreate wires together.
     */
    private MaterialViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate and before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_material);
        pm = this.getPackageManager();
        setTitle("");
        mViewPager =  findViewById(R.id.materialViewPager);
        // The toolbar comes from the pager layout; the null checks skip action bar setup if the
        // layout provides none.
        toolbar = mViewPager.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeButtonEnabled(true);
            }
        }
        mDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);
        // Zero is passed for both description string resources. The toggle is synced in
        // onPostCreate and asked first in onOptionsItemSelected so the home button opens and
        // closes the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawer,
                0,
                0
        );
        mDrawer.setDrawerListener(mDrawerToggle);
        searchView = findViewById(R.id.search_view);
        searchView.setEllipsize(true);
        searchView.setHint(getString(R.string.search_client_title));
        searchView.setHintTextColor(Color.GRAY);
        searchView.setVoiceIcon(getResources().getDrawable(R.drawable.ic_action_voice_search));
        searchView.setVoiceSearch(false);
        // Submitting a query opens ClienteActivity with the text as the "search_criteria" extra,
        // but only after the gate chain the drawer items use: device time, permissions, a started
        // day, then worker status and GPS. A missing permission triggers the permission request
        // instead.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(checkTimeDevice()){
                    if (permission.checkSifamPermission()) {
                        // A start-day key of "0" stops here with a dialog; any other value lets
                        // the remaining checks run.
                        if(session.getKeyStartDay().equals("0")){
                            uiHelper.showAlertDialog(getString(R.string.information_title),
                                    getString(R.string.please_start_day),false);
                        }else{
                            // The && short-circuits: if checkStatusWorker returns false (and shows
                            // its own dialog), the GPS check and its dialog are skipped.
                            if (checkStatusWorker(false) && checkGpsStatus(false)){
                                BaseActivity.hideSoftKeyboard(MainActivity.this);
                                Intent intent = new Intent(MainActivity.this, ClienteActivity.class);
                                intent.putExtra("search_criteria", query);
                                startActivity(intent);
                            }
                        }
                    }else {
                        permission.requestSifamPermission();
                    }
                }
                // Both callbacks return false, so this listener never claims the event.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }
            @Override
            public void onSearchViewClosed() {
            }
        });

        // All five shortcut buttons share clickListener, which dispatches on the tapped view's id.
        menu = findViewById(R.id.menu);
        menu_flashlight = findViewById(R.id.menu_flashlight);
        menu_calculator = findViewById(R.id.menu_calculator);
        menu_whatsapp = findViewById(R.id.menu_whatsapp);
        menu_calendar = findViewById(R.id.menu_calendar);
        menu_reportactivity = findViewById(R.id.menu_reportactivity);
        menu_flashlight.setOnClickListener(clickListener);
        menu_calculator.setOnClickListener(clickListener);
        menu_whatsapp.setOnClickListener(clickListener);
        menu_calendar.setOnClickListener(clickListener);
        menu_reportactivity.setOnClickListener(clickListener);
        // The drawer header texts are filled once from the session here; the route name is
        // refreshed again in onPostResume.
        header = navigationView.getHeaderView(0);
        txtNameUser = header.findViewById(R.id.dwr_nameUser);
        txtNameUser.setText(session.getKeyNombretrabajador() + " " + session.getKeyApellidotrabajador());
        txtCompany = header.findViewById(R.id.dwr_txtCompany);
        txtCompany.setText(session.getKeySedeName());
        txtRuteUser = header.findViewById(R.id.dwr_txtRuteUser);
        txtRuteUser.setText(session.getKeyNombreRutaAsignada());
        mViewPager.getChildAt(0).setTag("buttons");
        // position % 3 picks the fragment: position 1 gets PreviewRouteFragment and every other
        // case returns a FullButtonFragment whatever the start-day and extra-product keys hold.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position % 3) {
                    case 0:
                        Log.e(TAG, "menu");
                        if (session.getKeyStartDay().equals("0")) {
                            return FullButtonFragment.newInstance();
                        } else {
                            if (session.getKeyExtraProduct().equals("1"))
                                return FullButtonFragment.newInstance();
                            else
                                return FullButtonFragment.newInstance();
                        }
                    case 1:
                        Log.e(TAG, "ruta");
                        return PreviewRouteFragment.newInstance();
                    case 2:
                        Log.e(TAG, "estadisticas");
                        if (session.getKeyStartDay().equals("0")) {
                            return FullButtonFragment.newInstance();
                        } else {
                            if (session.getKeyExtraProduct().equals("1"))
                                return FullButtonFragment.newInstance();
                            else
                                return FullButtonFragment.newInstance();
                        }
                    default:
                        return FullButtonFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                // Two pages, so the pager asks for positions 0 and 1 only: the menu title page and
                // the route title page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // position % 4 maps 0, 1 and 2 to their titles; any other remainder gives an empty
                // title.
                switch (position % 4) {
                    case 0:
                        return getString(R.string.menu_title);
                    case 1:
                        return getString(R.string.myRoute_title);
                    case 2:
                        return getString(R.string.myObjetives_title);
                }
                return "";
            }
        });
        // Gives each page its header colour and a remote header image; pages outside 0 to 2 get
        // null.
        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {
                switch (page) {
                    case 0:
                        return HeaderDesign.fromColorResAndUrl(
                                R.color.colorPrimary,
                                "http://www.businessnewsdaily.com/images/i/000/005/570/original/mobile-marketing-solutions.jpg?interpolation=lanczos-none&fit=around%7C700:500");
                    case 1:
                        return HeaderDesign.fromColorResAndUrl(
                                R.color.colorPrimary,
                                "http://womackcompany.com/wp-content/uploads/2013/09/man-suit-drawing-globe-shutterstock_124246465.jpg");
                    case 2:
                        return HeaderDesign.fromColorResAndUrl(
                                R.color.colorPrimary,
                                "http://www.mymarketingmobile.fr/wp-content/uploads/2013/08/interview-vincent-tessier-marketing-mobile.jpg");
                }
                return null;
            }
        });
        // The offscreen limit equals the page count (2), so both fragments stay alive instead of
        // being rebuilt when swiped out of view.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        // Binds the title strip to the inner pager so the tab titles follow swipes.
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());
        View logo = findViewById(R.id.ivlogoSifam);
        if (logo != null) {
            // The logo opens a sync menu after the time and permission checks, a started day, and
            // checkPendingElements. That method must return true to go on; a false result shows
            // the "sync first" message instead. The GPS check comes last.
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkTimeDevice() && permission.checkSifamPermission()){
                        if(session.getKeyStartDay().equals("0")) {
                            uiHelper.showAlertDialog(getString(R.string.information_title),
                                    getString(R.string.please_start_day),false);
                        }else {
                            if(!mDatabaseManager.checkPendingElements()) {
                                uiHelper.showAlertDialog(getString(R.string.information_title),
                                        getString(R.string.please_sync_first_to_continue),false);
                            }else{
                                if (checkGpsStatus(false)) {
                                    // Three buttons: positive refreshes the worker's own record,
                                    // negative refreshes the client list of the assigned route,
                                    // neutral only closes. Each snackbar shows right after its
                                    // async work starts, before any result.
                                    AlertDialog ad = new AlertDialog.Builder(MainActivity.this).create();
                                    ad.setTitle(getString(R.string.sync_menu_title));
                                    ad.setCancelable(true);
                                    ad.setMessage(getString(R.string.hi_title) + " " + session.getKeyNombretrabajador()
                                            + " " + session.getKeyApellidotrabajador() + " " + getString(R.string.what_do_you_want));
                                    ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.my_status), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            syncUserInformation();
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.loading_user_information), Snackbar.LENGTH_SHORT)
                                                    .setAction("Action", null).show();
                                        }
                                    });
                                    ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.my_client_list), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            syncClientListElements();
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.loading_your_client_list) + " " + session.getKeyNombreRutaAsignada(), Snackbar.LENGTH_SHORT)
                                                    .setAction("Action", null).show();
                                        }
                                    });
                                    ad.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    ad.show();
                                }
                            }
                        }
                    }
                }
            });
        }
    }//----------------------------------------------------------------------------- end onCreate()

    /**
     * Shows progress, posts the session token to the refresh-user endpoint and, on a SUCCESS reply
     * for the same worker, rewrites the session with the server record and recreates the activity.
     * Every path inside the callback hides the progress dialog; a null Call skips the request and
     * recreates at once.
     */
    private void syncUserInformation() {
        uiHelper.showProgressDialog();
        BasePost updatePost = new BasePost();
        updatePost.setToken(session.getKeyToken());
        Utils.getJson(updatePost);
        Call<RefreshUsuarioResponse> responseCall = ServiceAdapter.getInstance().getmApi().actualizarUsuario(updatePost);
        if (responseCall != null) {
            responseCall.enqueue(new Callback<RefreshUsuarioResponse>() {
                @Override
                public void onResponse(Call<RefreshUsuarioResponse> call, Response<RefreshUsuarioResponse> response) {
                    // Retrofit leaves the body null for unsuccessful or unparsable replies, so
                    // this guard runs before any getter is called on it.
                    if (response.body() == null) {
                        uiHelper.hideProgress();
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_try_again), false);
                        return;
                    }
                    Utils.getJson(response.body());
                    if (response.body().getStatus().equals("SUCCESS")) {
                        // The header is refreshed before the worker id check, so it happens on
                        // every SUCCESS reply.
                        mViewPager.notifyHeaderChanged();
                        Usuario worker = response.body().getUsuario();
                        // The session is only touched when the returned worker id equals the
                        // stored one; a different id just hides the progress dialog with no
                        // message.
                        if (worker.getID_trabajador().equals(session.getKeyIdtrabajador())) {
                            // The tenth argument is "0" when the returned estado is exactly
                            // "Desbloqueado" and "1" for any other value; every other argument
                            // copies a field of the server's worker record.
                            if (response.body().getEstado().equals("Desbloqueado")) {
                                session.updateLoginSession(worker.getnombre_trabajador(),
                                        worker.getapellido_trabajador(),
                                        worker.getusuario_trabajador(),
                                        worker.getpassword_trabajador(),
                                        worker.getEmail(),
                                        worker.getPin(),
                                        worker.getcant_max_efect(),
                                        worker.getCreditos(),
                                        worker.getTransferencias(),
                                        "0",
                                        worker.getCredix());
                            } else {
                                session.updateLoginSession(worker.getnombre_trabajador(),
                                        worker.getapellido_trabajador(),
                                        worker.getusuario_trabajador(),
                                        worker.getpassword_trabajador(),
                                        worker.getEmail(),
                                        worker.getPin(),
                                        worker.getcant_max_efect(),
                                        worker.getCreditos(),
                                        worker.getTransferencias(),
                                        "1",
                                        worker.getCredix());
                            }
                            uiHelper.hideProgress();
                            Toast.makeText(MainActivity.this, getString(R.string.your_information_was_updated), Toast.LENGTH_LONG).show();
                            // Recreating rebuilds the drawer header, the pages and the search gate
                            // so they read the updated session values.
                            recreateActivity();
                        } else {
                            uiHelper.hideProgress();
                        }
                    } else {
                        // A non-SUCCESS status shows the server's msg under a generic contact
                        // line.
                        uiHelper.hideProgress();
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_contact_us) + "\n\n" + response.body().getMsg(), false);
                    }
                }

                @Override
                public void onFailure(Call<RefreshUsuarioResponse> call, Throwable t) {
                    // Transport failure (no network, timeout, bad response) ends in a connectivity
                    // error dialog.
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.error_title),
                            getString(R.string.wifi_or_3g_without_internet), false);
                }
            });
        } else {
            recreateActivity();
        }
    }

    /**
     * recreate() exists from API 16; on older devices the activity finishes and restarts with its
     * own launch intent, which also gives a fresh instance.
     */
    private void recreateActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recreate();
        } else {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Builds a plain-text header with company, route and worker name followed by an empty message
     * section, then shares it with one specific messaging package through a chooser. A missing
     * package ends in an error dialog instead.
     */
    public void onClickWhatsApp() {
        PackageManager pm = getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = getString(R.string.company_name) + ": " + session.getKeySedeName() + "\n"
                    + getString(R.string.route_asing) + ": " + session.getKeyNombreRutaAsignada() + "\n"
                    + getString(R.string.name_worker) + ": " + session.getKeyNombretrabajador() +
                    " " + session.getKeyApellidotrabajador() + "\n"
                    + getString(R.string.message_title) + ": \n\n";
            //Check if package exists or not. If not then code
            //in catch block will be called
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            // Pinning the package limits the share to that app; getPackageInfo above throws
            // NameNotFoundException first when it is not installed, which jumps to the alert.
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(waIntent, "Share with"));
        } catch (PackageManager.NameNotFoundException e) {
            uiHelper.showAlertDialog(getString(R.string.error_title),
                    getString(R.string.whatsapp_app_not_installed), false);
        }
    }



    /**
     * Handles the floating menu shortcuts by view id; each case except the share one records a
     * metric with onKeyMetric first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_flashlight:
                    onKeyMetric(TAG, "Linterna");
                    // getCamera opens the camera on first use and returns null after showing a
                    // toast when there is no camera or it cannot be opened.
                    Camera.Parameters parameter = getCamera();
                    // No camera available: getCamera() already told the user
                    if (parameter == null) {
                        break;
                    }
                    // Switching off also stops the preview, releases the camera and nulls the
                    // field, so the next press opens it again from scratch and other apps can use
                    // it meanwhile.
                    if (isLighOn) {
                        Log.i("info", "torch is turn off!");
                        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameter);
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        isLighOn = false;
                    } else {
                        Log.i("info", "torch is turn on!");
                        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameter);
                        // Switching on keeps the camera open with preview running; it stays held
                        // until the next press, onPause or onStop.
                        camera.startPreview();
                        isLighOn = true;
                    }
                    break;
                case R.id.menu_calculator:
                    onKeyMetric(TAG, "Calculadora");
                    // Launches the first installed package whose lowercased name contains
                    // "calcul"; false is passed as the starting result so a miss shows the dialog.
                    if (!openDefaultAppIntent("calcul",
                            false)) {
                        uiHelper.showAlertDialog(getString(R.string.error_title),
                                getString(R.string.not_found_calculator_app), false);
                    }
                    break;
                case R.id.menu_whatsapp:
                    onClickWhatsApp();
                    break;
                case R.id.menu_calendar:
                    onKeyMetric(TAG, "Calendario");
                    // Same search by substring, here with the full package name, so only a package
                    // whose name contains it matches.
                    if (!openDefaultAppIntent("com.google.android.calendar",
                            false)) {
                        uiHelper.showAlertDialog(getString(R.string.error_title),
                                getString(R.string.not_found_calendar_app), false);
                    }
                    break;
                case R.id.menu_reportactivity:
                    onKeyMetric(TAG, "Reportar Actividad FAB");
                    // Not cancelable, so a back press or an outside tap does not close the report
                    // dialog.
                    ReportActivityDialogFragment reportActivityDialogFragment = new ReportActivityDialogFragment();
                    reportActivityDialogFragment.setCancelable(false);
                    reportActivityDialogFragment.show(getSupportFragmentManager(), "ReportActivityDialogFragment");
                    break;
            }
        }
    };

    /**
     * Scans all installed packages for a case-insensitive substring of the package name and
     * launches the first match. Returns true as soon as any package matched, even if it has no
     * launch intent and nothing starts; with no match the estado argument is returned unchanged.
     * Example: "calcul" matches a package named like "x.calculator" but not one whose label alone
     * contains the word.
     */
    public boolean openDefaultAppIntent(String contieneCadena, boolean estado) {
        List<HashMap<String, Object>> installedAppList = new ArrayList<>();
        PackageManager pack = getPackageManager();
        List<PackageInfo> packages = pack.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.toString().toLowerCase().contains(contieneCadena)) {
                HashMap<String, Object> paquete = new HashMap<>();
                paquete.put("appName", info.applicationInfo.loadLabel(pack));
                paquete.put("packageName", info.packageName);
                installedAppList.add(paquete);
            }
        }
        if (installedAppList.size() >= 1) {
            // The first match in getInstalledPackages order wins; getLaunchIntentForPackage
            // returns null for packages with no launcher entry, which the check below skips.
            Intent intent = pack.getLaunchIntentForPackage((String) installedAppList.get(0).get("packageName"));
            if (intent != null) {
                startActivity(intent);
            }
            estado = true;
        }
        return estado;
    }

    /**
     * Returns the torch camera's parameters, opening the camera lazily when none is held.
     * Camera.open throws RuntimeException when the camera is missing or busy; that case and a
     * device without the camera feature both show the same toast and return null.
     */
    private Camera.Parameters getCamera() {
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (camera == null) {
                try {
                    camera = Camera.open();
                    return camera.getParameters();
                } catch (RuntimeException e) {
                    Toast.makeText(this, getString(R.string.yout_device_dont_have_flash), Toast.LENGTH_LONG).show();
                }
            } else {
                // Reuses the camera still held from a previous torch-on press.
                return camera.getParameters();
            }
        } else {
            Toast.makeText(this, getString(R.string.yout_device_dont_have_flash), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * When the location singleton reports GPS off, shows a non-cancelable dialog whose positive
     * button opens the location settings request, and returns the argument unchanged. When GPS is
     * on it returns true.
     */
    public boolean checkGpsStatus(Boolean canContinue) {
        if (!FusedLocationSingleton.getInstance().checkGpsStatus()) {
            AlertDialog ad = new AlertDialog.Builder(MainActivity.this).create();
            ad.setTitle(getString(R.string.warning_title));
            ad.setCancelable(false);
            ad.setMessage(getString(R.string.gps_disable));
            ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.enable_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FusedLocationSingleton.getInstance().showSettingsRequest(MainActivity.this);
                }
            });
            ad.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ad.show();
        } else {
            // Callers pass false, so they get false while the dialog is shown and true only when
            // GPS is already on.
            canContinue = true;
        }
        return canContinue;
    }

    /**
     * Sums montorecibo over receipts whose formapago is exactly "Contado" through the content
     * provider. The aggregate gives one row, read at column 0.
     */
    public long getReceiptsMoney() {
        String[] projection = {"sum(montorecibo)"};
        String where = "formapago=?";
        String[] args = {"Contado"};
        Cursor c = getContentResolver().query(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, projection, where, args, null);
        c.moveToFirst();
        long result = c.getLong(0);
        c.close();
        return result;
    }

    /**
     * Sums monto over every deposit row, with no filter; together with getReceiptsMoney it gives
     * the cash balance used by checkStatusWorker.
     */
    public long getDepositMoney() {
        long resultDeposit = 0;
        String[] projectiondeposit = {
                "sum(monto)"
        };
        Cursor d = getContentResolver().query(
                DatabaseContract.DepositosTable.CONTENT_URI,
                projectiondeposit,
                null,
                null,
                null);
        d.moveToFirst();
        resultDeposit = d.getLong(0);
        d.close();
        return resultDeposit;
    }

    /**
     * Starts the information sync and the photo sync services with one shared
     * ConnectionResultReceiver, so both report through onReceiveResult on this activity's
     * main-thread Handler.
     */
    public void syncPendingElements() {
        ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        syncInformationIntent = new Intent(Intent.ACTION_SYNC, null, this, SyncInformationService.class);
        syncInformationIntent.putExtra("receiver", mReceiver);
        mSyncPhotoService = new Intent(Intent.ACTION_SYNC, null, this, SyncPhotoService.class);
        mSyncPhotoService.putExtra("receiver", mReceiver);
        startService(syncInformationIntent);
        startService(mSyncPhotoService);
    }

    /**
     * Starts the client-list refresh service with its own receiver; its status codes arrive in the
     * ClientListRefreshService cases of onReceiveResult.
     */
    public void syncClientListElements() {
        ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        SyncClientInformation = new Intent(Intent.ACTION_SYNC, null, this,
                ClientListRefreshService.class);
        SyncClientInformation.putExtra("receiver", mReceiver);
        startService(SyncClientInformation);
    }

    /**
     * Assigned from the change-password dialog on each positive click; checkFormChangePassword and
     * the success callback read them afterwards, so they are null until that dialog has been
     * confirmed once.
     */
    private TextInputEditText password;
    private TextInputEditText new_password;
    private TextInputEditText new_password2;

    /**
     * Returns false when any of the three fields is empty and otherwise returns the argument as
     * given; the dialog passes true. Whitespace-only input counts as filled, since length is
     * checked before any trim.
     */
    public boolean checkFormChangePassword(boolean resultado) {
        if (password.getText().toString().length() == 0) {
            resultado = false;
        }
        if (new_password.getText().toString().length() == 0) {
            resultado = false;
        }
        if (new_password2.getText().toString().length() == 0) {
            resultado = false;
        }
        return resultado;
    }

    /**
     * When a connection is detected, posts the token and the given estado to the lock endpoint.
     * The callback sets the notify flag true only for a SUCCESS reply whose estado is "Bloqueado",
     * and false for any other status, a failure, or an exception thrown before the enqueue.
     */
    public boolean notifyStatusWorker(String status_worker) {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            EstadoTrabajador setEstado = new EstadoTrabajador();
            setEstado.setToken(session.getKeyToken());
            setEstado.setEstado_trabajador(status_worker);
            try {
                Call<EstadoBloqueoResponse> checkEstado = ServiceAdapter.getInstance().getmApi().setEstadoBloqueoTrabajador(setEstado);
                checkEstado.enqueue(new Callback<EstadoBloqueoResponse>() {
                    @Override
                    public void onResponse(Call<EstadoBloqueoResponse> call, Response<EstadoBloqueoResponse> response) {
                        // A null body makes getStatus throw; the catch only shows a toast and
                        // leaves the flag as it was.
                        try {
                            if (response.body().getStatus().equals("SUCCESS")) {
                                if (response.body().getEstadoBloqueo().equals("Bloqueado")) {
                                    session.setKeyNotifyStatus(true);
                                } else {
                                    session.setKeyNotifyStatus(false);
                                }
                            } else {
                                session.setKeyNotifyStatus(false);
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this,
                                    getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<EstadoBloqueoResponse> call, Throwable t) {
                        session.setKeyNotifyStatus(false);
                    }
                });
            } catch (Exception e) {
                session.setKeyNotifyStatus(false);
            }
        }
        // Reads the flag now; the enqueued callback writes it later on the main thread, so the
        // value returned is the one from before this request, and without a connection nothing
        // changes it.
        return session.getKeyNotifyStatus();
    }

    /**
     * Decides whether the worker may open a sales screen, keeping the money-lock and status-lock
     * keys in step with the cash held. Cash held is receipts paid "Contado" minus all deposits,
     * compared with the cantmaxefect key. The maintenance key must be "0" and the extra-product
     * key "0"; if the extra-product key has any other value, no branch runs and false is returned
     * without a dialog.
     */
    public boolean checkStatusWorker(boolean value) {
        boolean canContinue = false;
        long totalMonto, sumaRecibos, sumaDeposito;
        sumaRecibos = getReceiptsMoney();
        sumaDeposito = getDepositMoney();
        // Example: receipts 50000 and deposits 20000 give 30000; with a limit of "40000" the
        // worker may go on, with a limit of "30000" the "less than" test fails and the locks are
        // set. Long.parseLong throws NumberFormatException if the limit key is not numeric.
        totalMonto = sumaRecibos - sumaDeposito;
        String statusMaintenance = session.getKeyMantenimiento();
        if (statusMaintenance.equals("0")) {
            String workerMoneyInfo = session.getKeyExtraProduct();
            if (workerMoneyInfo.equals("0")) {
                // Both locks "0": recompute from the balance, locking or unlocking both keys
                // together.
                if(session.getKeyStatusLock().equals("0") && session.getKeyMoneyLock().equals("0")) {
                    //Revisar caso de desbloqueo y bloqueo por dinero
                    if (totalMonto < Long.parseLong(session.getKeyCantmaxefect())) {
                        // Under the limit: when the notify flag is set, the server is told
                        // "Desbloqueado"; both locks are cleared either way and the result is
                        // true.
                        if (session.getKeyNotifyStatus()) {
                            notifyStatusWorker("Desbloqueado");
                            session.setKeyMoneyLock("0");//Quitar el estado de bloqueo monetario
                            session.setKeyStatusLock("0");//Quitar el estado de bloqueo por notificacion
                            canContinue = true;
                        } else {
                            session.setKeyMoneyLock("0");
                            session.setKeyStatusLock("0");
                            canContinue = true;
                        }
                    } else {
                        // At or over the limit: "Bloqueado" is sent only while the notify flag is
                        // false, because that flag turns true after the server confirms a
                        // Bloqueado estado. Both locks are set and a dialog explains the limit.
                        if (!session.getKeyNotifyStatus()) {
                            notifyStatusWorker("Bloqueado");
                            //----- Bloquear por supera el limite de saldo
                            session.setKeyMoneyLock("1");
                            session.setKeyStatusLock("1");
                            canContinue = false;
                            uiHelper.showAlertDialog(getString(R.string.information_title),
                                    getString(R.string.you_limit_money_is_active), false);
                        } else {
                            session.setKeyMoneyLock("1");
                            session.setKeyStatusLock("1");
                            canContinue = false;
                            uiHelper.showAlertDialog(getString(R.string.information_title),
                                    getString(R.string.you_limit_money_is_active), false);
                        }
                    }
                }else {
                    // Both locks "1": the same recompute, so paying in deposits that bring the
                    // balance below the limit unlocks the worker here.
                    if(session.getKeyStatusLock().equals("1") && session.getKeyMoneyLock().equals("1")){
                        if (totalMonto < Long.parseLong(session.getKeyCantmaxefect())) {
                            if (session.getKeyNotifyStatus()) {
                                notifyStatusWorker("Desbloqueado");
                                session.setKeyMoneyLock("0");//Quitar el estado de bloqueo monetario
                                session.setKeyStatusLock("0");//Quitar el estado de bloqueo por notificacion
                                canContinue = true;
                            } else {
                                session.setKeyMoneyLock("0");
                                session.setKeyStatusLock("0");
                                canContinue = true;
                            }
                        } else {
                            if (!session.getKeyNotifyStatus()) {
                                notifyStatusWorker("Bloqueado");
                                //----- Bloquear por supera el limite de saldo
                                session.setKeyMoneyLock("1");
                                session.setKeyStatusLock("1");
                                canContinue = false;
                                uiHelper.showAlertDialog(getString(R.string.information_title),
                                        getString(R.string.you_limit_money_is_active), false);
                            } else {
                                session.setKeyMoneyLock("1");
                                session.setKeyStatusLock("1");
                                canContinue = false;
                                uiHelper.showAlertDialog(getString(R.string.information_title),
                                        getString(R.string.you_limit_money_is_active), false);
                            }
                        }
                    }else{
                        // Status lock "0" with money lock "1": over the limit the worker may still
                        // go on with a warning dialog; under it both locks clear.
                        if(session.getKeyStatusLock().equals("0") && session.getKeyMoneyLock().equals("1")){
                            if(totalMonto >= Long.parseLong(session.getKeyCantmaxefect())) {
                                session.setKeyMoneyLock("1");
                                canContinue = true;
                                uiHelper.showAlertDialog(getString(R.string.information_title),
                                        getString(R.string.you_limit_money_is_active_but_admin_unlock), false);
                            }else{
                                session.setKeyMoneyLock("0");//Quitar el estado de bloqueo monetario
                                session.setKeyStatusLock("0");//Quitar el estado de bloqueo por notificacion
                                canContinue = true;
                            }
                        }else{
                            // Any other combination, such as status lock "1" with money lock "0",
                            // returns the caller's value (false from every caller here) with the
                            // admin-block dialog.
                            canContinue = value;
                            uiHelper.showAlertDialog(getString(R.string.information_title),
                                    getString(R.string.your_are_blocked_for_admin), false);
                        }
                    }
                }
            }
        } else {
            canContinue = false;
            uiHelper.showAlertDialog(getString(R.string.information_title),
                    getString(R.string.maintenance_message), false);
        }
        return canContinue;
    }

    /**
     * Receives status codes from both sync services through the shared receivers and maps each to
     * a progress or dialog change. Every UI call is wrapped so an exception is logged instead of
     * thrown; a code that matches no case does nothing.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case SyncInformationService.STATUS_RUNNING:
                try {
                    uiHelper.showProgressDialog();
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case SyncInformationService.STATUS_FINISHED:
                try {
                    uiHelper.hideProgress();
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case SyncInformationService.STATUS_CONNECTION:
                try {
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.information_title),
                            getString(R.string.please_connect_to_internet_sync), false);
                    // Connection failures and errors from the information sync also stop that
                    // service through the stored intent.
                    stopService(syncInformationIntent);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case SyncInformationService.STATUS_CONNECTIONPING:
                try {
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.information_title),
                            getString(R.string.wifi_or_3g_without_internet), false);
                    stopService(syncInformationIntent);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case SyncInformationService.STATUS_NO_SYNC_ELEMENTS:
                try {
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.information_title),
                            getString(R.string.no_found_elements_to),
                            false);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case SyncInformationService.STATUS_ERROR:
                try {
                    uiHelper.hideProgress();
                    // The service's message is read from the "msg" key, with "message" as the
                    // fallback text when the key is absent.
                    String msg = resultData.getString("msg", "message");
                    uiHelper.showAlertDialog(getString(R.string.error_title), msg, false);
                    stopService(syncInformationIntent);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            // Codes from both services share one switch, so their constants have to be distinct:
            // duplicate case labels would not compile.
            case ClientListRefreshService.STATUS_RUNNING:
                try {
                    uiHelper.showProgressDialog();
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case ClientListRefreshService.STATUS_FINISHED:
                try {
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.success_title),
                            getString(R.string.client_refresh_completed), false);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case ClientListRefreshService.STATUS_CONNECTION:
                try {
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.error_title),
                            getString(R.string.internet_connection_required_to_refresh),
                            false);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case ClientListRefreshService.STATUS_CONNECTIONPING:
                try {
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.error_title),
                            getString(R.string.wifi_or_3g_without_internet), false);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
            case ClientListRefreshService.STATUS_ERROR:
                try {
                    uiHelper.hideProgress();
                    uiHelper.showAlertDialog(getString(R.string.error_title),
                            getString(R.string.client_list_error),
                            false);
                } catch (Exception e) {
                    Log.e(TAG, "Error init onReceiveResult");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if search view can handle voice search result
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            // A voice result only fills the search box; false means the query is not submitted, so
            // the gates in onQueryTextSubmit still run on a later submit.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String vquery = matches.get(0);
                if (!TextUtils.isEmpty(vquery)) {
                    searchView.setQuery(vquery, false);
                }
            }
            return;
        }
        // Other request codes go to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order, the open drawer, the open search, then the open floating menu;
        // only when none is open does the double-press exit check run.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else {
                if (menu.isOpened()) {
                    menu.close(true);
                } else {
                    // Example: a press at t=10000 only shows the toast and stores 10000; a press
                    // at t=12500 passes because 10000 + 3000 is more than 12500 and leaves the
                    // screen.
                    if (back_pressed + 3000 > System.currentTimeMillis()) {
                        // The session is logged out on exit unless the start-day key is "1".
                        if(!session.getKeyStartDay().equals("1")) {
                            session.logoutUser();
                        }
                        super.onBackPressed();
                    } else
                        Toast.makeText(this, getString(R.string.press_again_to), Toast.LENGTH_SHORT).show();
                    // Stored after both branches, so each press restarts the three-second window.
                    back_pressed = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is bound to the toolbar's search item so tapping it opens the search
        // overlay.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        Log.e(TAG, "onCreateOptionsMenu()");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e(TAG, "onOptionsItemSelected()");
        // If the drawer toggle handles the item (the home button), its result is returned before
        // the menu switch.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return mDrawerToggle.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_changepassword: {
                // The change-password dialog checks that all fields are filled, that the current
                // password matches the session, and that both new entries are equal, then posts
                // the trimmed new password with the token. Every branch ends by hiding the
                // progress dialog shown at the start of the click.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View DialogView = getLayoutInflater().inflate(R.layout.fragment_change_password, null);
                builder.setView(DialogView)
                        .setPositiveButton(getString(R.string.change_password), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                uiHelper.showProgressDialog();
                                // The fields are looked up inside the click, since the inflated
                                // dialog view only exists for this dialog.
                                password = DialogView.findViewById(R.id.etPassword);
                                new_password = DialogView.findViewById(R.id.etPasswordNew);
                                new_password2 = DialogView.findViewById(R.id.etPasswordNew2);
                                if (checkFormChangePassword(true)) {
                                    if (session.matchesKeyPasswordtrabajador(password.getText().toString())) {
                                        // The two new entries are compared untrimmed but sent and
                                        // stored trimmed: "abc " and "abc " are equal and "abc" is
                                        // sent, while "abc " and "abc" fail the check.
                                        if ((new_password.getText().toString()).equals(new_password2.getText().toString())) {
                                            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                                            if (cd.isConnectingToInternet()) {
                                                CambiarContrasena cambiarcontrasena = new CambiarContrasena();
                                                cambiarcontrasena.setToken(session.getKeyToken());
                                                cambiarcontrasena.setPassword(new_password.getText().toString().trim());
                                                Call<CambiarContrasenaResponse> cambioCall = ServiceAdapter.getInstance().getmApi()
                                                        .cambiarContrasenaCall(cambiarcontrasena);
                                                cambioCall.enqueue(new Callback<CambiarContrasenaResponse>() {
                                                    @Override
                                                    public void onResponse(Call<CambiarContrasenaResponse> call,
                                                                           Response<CambiarContrasenaResponse> response) {
                                                        if (response.body() == null) {
                                                            uiHelper.hideProgress();
                                                            uiHelper.showAlertDialog(getString(R.string.error_title),
                                                                    getString(R.string.please_try_again), false);
                                                            return;
                                                        }
                                                        if (response.body().getStatus().equals("SUCCESS")) {
                                                            // On SUCCESS the session keeps the new trimmed
                                                            // password, so the next change compares against it.
                                                            session.setKeyPasswordtrabajador(new_password.getText().toString().trim());
                                                            uiHelper.showAlertDialog(getString(R.string.information_title),
                                                                    getString(R.string.password_changed), false);
                                                            Toast.makeText(MainActivity.this, getString(R.string.password_changed),
                                                                    Toast.LENGTH_LONG).show();
                                                            uiHelper.hideProgress();
                                                        } else {
                                                            uiHelper.showAlertDialog(getString(R.string.error_title),
                                                                    response.body().getMsg(), false);
                                                            Toast.makeText(MainActivity.this, getString(R.string.password_changed),
                                                                    Toast.LENGTH_LONG).show();
                                                            uiHelper.hideProgress();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<CambiarContrasenaResponse> call, Throwable t) {
                                                        Toast.makeText(MainActivity.this, getString(R.string.wifi_or_3g_without_internet),
                                                                Toast.LENGTH_LONG).show();
                                                        uiHelper.showAlertDialog(getString(R.string.error_title),
                                                                getString(R.string.wifi_or_3g_without_internet), false);
                                                        uiHelper.hideProgress();
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(MainActivity.this, getString(R.string.please_connect_to_internet),
                                                        Toast.LENGTH_LONG).show();
                                                uiHelper.showAlertDialog(getString(R.string.error_title),
                                                        getString(R.string.please_connect_to_internet),
                                                        false);
                                                uiHelper.hideProgress();
                                            }
                                        } else {
                                            Toast.makeText(MainActivity.this, getString(R.string.newpassword_entry_error),
                                                    Toast.LENGTH_LONG).show();
                                            uiHelper.showAlertDialog(getString(R.string.error_title),
                                                    getString(R.string.newpassword_entry_error), false);
                                            uiHelper.hideProgress();
                                        }
                                    } else {
                                        Toast.makeText(MainActivity.this, getString(R.string.password_entry_error),
                                                Toast.LENGTH_LONG).show();
                                        uiHelper.showAlertDialog(getString(R.string.error_title),
                                                getString(R.string.password_entry_error), false);
                                        uiHelper.hideProgress();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, getString(R.string.please_complete_inputs),
                                            Toast.LENGTH_LONG).show();
                                    uiHelper.showAlertDialog(getString(R.string.error_title),
                                            getString(R.string.please_complete_inputs), false);
                                    uiHelper.hideProgress();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();
                return true;
            }
            case R.id.action_logout: {
                // The session is cleared only when the start-day key is "0"; the login screen
                // opens and this activity finishes in every case.
                if(session.getKeyStartDay().equals("0")) {
                    session.logoutUser();
                }
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
            }
            case R.id.action_openweb: {
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                if (cd.isConnectingToInternet()) {
                    // The web page is the settings endpoint with every "/android-sifam-api/"
                    // segment replaced by "/welcome/", opened in a custom tab only when a
                    // connection is detected.
                    launchCustomTab(session.getKeyEndPointSettings().replace("/android-sifam-api/", "/welcome/"));
                } else {
                    Toast.makeText(this, getString(R.string.internet_connection_required_to_sifam_web),
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
            case R.id.action_printer: {
                PrinterDialogFragment printerDialogFragment = new PrinterDialogFragment();
                printerDialogFragment.setCancelable(false);
                printerDialogFragment.show(getSupportFragmentManager(), "PrinterDialogFragment");
                // break instead of return, so the printer case ends in the superclass call below.
                break;
            }
            case R.id.action_synchronized: {
                // Starts both sync services; progress and results come back through
                // onReceiveResult.
                syncPendingElements();
                onKeyMetric(TAG, "Boton de sincronizar");
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the screen for the tapped drawer item. Each item needs the device time check,
     * permissions (otherwise they are requested) and a started day. Most items also need
     * checkStatusWorker and then checkGpsStatus, in that order, with short-circuit evaluation.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Log.e(TAG, "onNavigationItemSelected()");
        int id = item.getItemId();
        if (checkTimeDevice()) {
            if (id == R.id.nav_pedido) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            startActivity(new Intent(MainActivity.this, PedidosActivity.class));
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_re_print_pedido) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            Intent intent = new Intent(MainActivity.this, ReImprimirActivity.class);
                            // The same ReImprimirActivity serves all three reprint items; only the
                            // "type" extra differs.
                            intent.putExtra("type", typeOrders);
                            startActivity(intent);
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_facturacion) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            startActivity(new Intent(MainActivity.this, FacturarActivity.class));
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_re_print_facturacion) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            Intent intent = new Intent(MainActivity.this, ReImprimirActivity.class);
                            intent.putExtra("type", typeInvoice);
                            startActivity(intent);
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_recibos) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            startActivity(new Intent(MainActivity.this, RecibosActivity.class));
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_re_print_recibo) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            Intent intent = new Intent(MainActivity.this, ReImprimirActivity.class);
                            intent.putExtra("type", typeReceipt);
                            startActivity(intent);
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_deposit) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                    // Both deposit items skip checkStatusWorker and need only GPS, so they stay
                    // reachable while the money lock is set.
                    if (checkGpsStatus(false)) {
                        Intent intent = new Intent(MainActivity.this, DepositosActivity.class);
                        intent.putExtra("type", "add_deposit");
                        startActivity(intent);
                    }
                }} else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_deposit_list) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkGpsStatus(false)) {
                            Intent intent = new Intent(MainActivity.this, DepositosActivity.class);
                            intent.putExtra("type", "list_deposit");
                            startActivity(intent);
                        }}
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_add_client) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            startActivity(new Intent(MainActivity.this, ClienteActivity.class));
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_photo_client) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            startActivity(new Intent(MainActivity.this, PhotoActivity.class));
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_show_codes) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            startActivity(new Intent(MainActivity.this, CodeListActivity.class));
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_extra_material) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else {
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            // Extra material also needs checkPendingElements to return true;
                            // otherwise a dialog asks for a sync first.
                            if (mDatabaseManager.checkPendingElements()) {
                                startActivity(new Intent(MainActivity.this, ExtraProductActivity.class));
                            } else {
                                uiHelper.showAlertDialog(getString(R.string.information_title),
                                        getString(R.string.you_need_sicronize_before), false);
                            }
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_end_day) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else{
                    if (checkStatusWorker(false) && checkGpsStatus(false)) {
                        startActivity(new Intent(MainActivity.this, CierreDiaActivity.class));
                    }
                }} else {
                    permission.requestSifamPermission();
                }
            } else if (id == R.id.nav_my_material) {
                if (permission.checkSifamPermission()) {
                    if(session.getKeyStartDay().equals("0")) {
                        uiHelper.showAlertDialog(getString(R.string.information_title),
                                getString(R.string.please_start_day),false);
                    }else {
                        if (checkStatusWorker(false) && checkGpsStatus(false)) {
                            startActivity(new Intent(MainActivity.this, ImprimirMaterialActivity.class));
                        }
                    }
                } else {
                    permission.requestSifamPermission();
                }
            }
        }
        // The drawer closes for every tap, including when the time check fails; returning true
        // marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        // Location updates start only once permissions are granted; without them nothing starts
        // here.
        if (permission.checkSifamPermission()) {
            FusedLocationSingleton.getInstance().startLocationUpdates();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state after any restored state has been
        // applied.
        mDrawerToggle.syncState();
        Log.i(TAG, "onPostCreate()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        // Re-runs the lock computation on every return to this screen, which can change the lock
        // keys and show its dialogs; the returned value is not used. The selected client in
        // SessionInfo is also reset.
        checkStatusWorker(false);
        SessionInfo.getInstance().resetCliente();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
        // Releasing here frees the camera whenever the screen leaves the foreground; resetting
        // isLighOn keeps the next torch press consistent with the closed camera.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        isLighOn = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        // onPause normally released it already; the null check makes this a no-op in that case.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i(TAG, "onPostResume()");
        // Picks up any change to the route name made in the session while another screen was on
        // top.
        txtRuteUser.setText(session.getKeyNombreRutaAsignada());
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the multiple-permission request code are checked; any other code, or an
        // empty grantResults array, leaves allGranted true and shows the granted snackbar.
        boolean allGranted = true;
        if (requestCode == Constans.REQUEST_MULTIPLE_PERMISION) {
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
        }
        // A single denied permission in the request is enough to show the denial dialog.
        if (allGranted) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.permission_granted), Snackbar.LENGTH_SHORT)
                    .show();
        } else
            uiHelper.showAlertDialog(getString(R.string.information_title),
                    getString(R.string.permission_denied_sifam), false);
    }

}
