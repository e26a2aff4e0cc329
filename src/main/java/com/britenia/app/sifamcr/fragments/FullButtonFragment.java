package com.britenia.app.sifamcr.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.CierreDiaActivity;
import com.britenia.app.sifamcr.activity.DepositosActivity;
import com.britenia.app.sifamcr.activity.ExtraProductActivity;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.PedidosActivity;
import com.britenia.app.sifamcr.activity.RecibosActivity;
import com.britenia.app.sifamcr.activity.StartDayTabActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;

/**
 * Home screen of action buttons that MainActivity hosts. Which buttons show depends on session
 * flags, and a banner shows the latest recorded user activity through a cursor loader.
 */
public class FullButtonFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    //Declaracion de objetos
    private MainActivity mActivity;
    private Button btnPedidos, btnFacturar, btnRecibos,
                   btnCierre, btnIniciarDia, btnDepositoBloqueo, btnExtraProducto;
    private TextView tvDetailBanner, tvTitleBanner, tvDateBanner,
            tvAdminLock, tvLimitLock, tvErrorExtra;
    private CardView cardViewBanner;
    private ObservableScrollView mScrollView;
    private final String TAG = "FullButtonFragment";
    private static final int ACTIVITIES_LOADER = 33;

    public FullButtonFragment() { }

    public static FullButtonFragment newInstance() {
        return new FullButtonFragment();
    }

    /**
     * Cargador para ejecutar el provider, para consultar el ultimo registro de las actividades realizadas por el usuario
     */
    private void initLoader() {
        // This uses the activity's loader manager, so ACTIVITIES_LOADER must not clash with any
        // other loader id used by MainActivity. If the loader already exists it is restarted so
        // each call runs the query again. initLoader on an existing loader would only hand back
        // the last result.
        Loader<?> loader = mActivity.getSupportLoaderManager().getLoader(ACTIVITIES_LOADER);
        if (loader == null) {
            mActivity.getSupportLoaderManager().initLoader(ACTIVITIES_LOADER, null, FullButtonFragment.this);
        } else {
            mActivity.getSupportLoaderManager().restartLoader(ACTIVITIES_LOADER, null, FullButtonFragment.this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflamos la vista del fragmento
        View rootView = inflater.inflate(R.layout.fragment_full_buttons, container, false);

        // The fragment must be hosted by MainActivity; any other host makes this cast throw
        // ClassCastException. Every listener and check below relies on mActivity's session,
        // permission and check methods.
        mActivity = (MainActivity) getActivity();
        //Inicializamos los objetos
        //Banner
        tvDetailBanner = rootView.findViewById(R.id.tvDetailActivities);
        tvTitleBanner = rootView.findViewById(R.id.tvTitleActivities);
        tvDateBanner = rootView.findViewById(R.id.tvDateActivities);
        // Runs on every view creation and again in onResume. The second call restarts the loader,
        // so the banner is refreshed whenever the screen comes back.
        initLoader();
        cardViewBanner = rootView.findViewById(R.id.cardViewLogActivities);
        cardViewBanner.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (mActivity.checkTimeDevice()) {
                       try {
                           mActivity.onKeyMetric(TAG, "Reportar Actividad click BANNER");

                           //Invocamos el dialogo
                           ReportActivityDialogFragment reportActivityDialogFragment = new ReportActivityDialogFragment();
                           //Desactivamos para que no se cierre el dialogo al tocar fuera de el
                           reportActivityDialogFragment.setCancelable(false);
                           //Mostramos el dialogo
                           reportActivityDialogFragment.show(mActivity.getSupportFragmentManager(), "ReportActivityDialogFragment");

                       } catch (Exception e) {
                       }
                   }
               }
            });

        //Opciones Full
        //Pedidos
        btnPedidos = rootView.findViewById(R.id.btn_main_pedidos);
        btnPedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each main button passes the same gates in this order: device time, then app
                // permissions, then GPS status. If the permission check fails, permissions are
                // requested and no screen opens, so the user has to tap again once they are
                // granted.
                if (mActivity.checkTimeDevice()) {

                    //Inicia manejo de permisos del sistema
                    if (mActivity.permission.checkSifamPermission()) {

                        if (mActivity.checkGpsStatus(false)) {

                            Intent intent = new Intent(mActivity, PedidosActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        mActivity.permission.requestSifamPermission();
                    }
                }
            }
        });

        //Facturacion
        btnFacturar = rootView.findViewById(R.id.btn_main_facturacion);
        btnFacturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity.checkTimeDevice()) {

                    //Inicia manejo de permisos del sistema
                    if (mActivity.permission.checkSifamPermission()) {

                        if (mActivity.checkGpsStatus(false)) {

                            Intent intent = new Intent(mActivity, FacturarActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        mActivity.permission.requestSifamPermission();
                    }
                }
            }
        });

        //Cobros
        btnRecibos = rootView.findViewById(R.id.btn_main_recibos);
        btnRecibos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity.checkTimeDevice()) {

                    //Inicia manejo de permisos del sistema
                    if (mActivity.permission.checkSifamPermission()) {

                        if (mActivity.checkGpsStatus(false)) {

                            Intent intent = new Intent(mActivity, RecibosActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        mActivity.permission.requestSifamPermission();
                    }
                }
            }
        });

        //Cierre
        btnCierre = rootView.findViewById(R.id.btn_main_cierredia);
        btnCierre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity.checkTimeDevice()) {

                    //Inicia manejo de permisos del sistema
                    if (mActivity.permission.checkSifamPermission()) {

                        if (mActivity.checkGpsStatus(false)) {

                            Intent intent = new Intent(mActivity, CierreDiaActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        mActivity.permission.requestSifamPermission();
                    }
                }
            }
        });

        //Boton depositos por bloqueo
        btnDepositoBloqueo = rootView.findViewById(R.id.btnDepositsLock);
        btnDepositoBloqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity.checkTimeDevice()) {

                    //Inicia manejo de permisos del sistema
                    if (mActivity.permission.checkSifamPermission()) {

                        if (mActivity.checkGpsStatus(false)) {

                            Intent intent = new Intent(mActivity, DepositosActivity.class);
                            // DepositosActivity receives the "type" extra with the value
                            // "list_deposit" when it is opened from the lock state.
                            intent.putExtra("type", "list_deposit");
                            startActivity(intent);
                        }
                    } else {
                        mActivity.permission.requestSifamPermission();
                    }
                }
            }
        });

        tvAdminLock = rootView.findViewById(R.id.tvAdminLock);
        tvLimitLock = rootView.findViewById(R.id.tvLimitCredit);

        //Boton iniciar Dia
        btnIniciarDia = rootView.findViewById(R.id.btn_iniciar_dia);
        btnIniciarDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Si la version esta actualizada inicia el dia, y no tiene problemas con la hora del dispositivo
                if (mActivity.checkAppVersion() && mActivity.checkTimeDevice()) {

                    //Inicia manejo de permisos del sistema
                    if (mActivity.permission.checkSifamPermission()) {

                        if (mActivity.checkGpsStatus(false)) {
                            Intent intent = new Intent(mActivity, StartDayTabActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        mActivity.permission.requestSifamPermission();
                    }
                }
            }
        });

        //Boton Error Extra
        btnExtraProducto = rootView.findViewById(R.id.btn_main_error_extra_product);
        // This button opens its screen with no time, permission or GPS gate.
        btnExtraProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ExtraProductActivity.class);
                startActivity(intent);
            }
        });

        tvErrorExtra = rootView.findViewById(R.id.tvErrorProductExtra);

        //ocultamos todos los botones hasta que se valide que debe mostrase cada uno
        setGoneAllButtons();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Registra el scroll view en el MaterialViewPager
        mScrollView = view.findViewById(R.id.scrollView);
        // Registration needs the inflated scroll view, so it is done here rather than in
        // onCreateView.
        MaterialViewPagerHelper.registerScrollView(mActivity, mScrollView, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "entre onResume()");

        //Verifica si se tiene permiso para mostrar en el fragmento los botones, segun el estado en el que
        //se encuentre el usuario
        setActivityScreen();

        //Verifica si el empleado es supervisor y debe cargar los productos de su ruta asignada
        isSupervisor();
        initLoader();
    }

    //Ocultamos todos los botones y banner de actividades
    private void setGoneAllButtons(){
        cardViewBanner.setVisibility(View.GONE);
        btnFacturar.setVisibility(View.GONE);
        btnPedidos.setVisibility(View.GONE);
        btnRecibos.setVisibility(View.GONE);
        btnCierre.setVisibility(View.GONE);
        btnDepositoBloqueo.setVisibility(View.GONE);
        btnIniciarDia.setVisibility(View.GONE);
        btnExtraProducto.setVisibility(View.GONE);
        tvAdminLock.setVisibility(View.GONE);
        tvLimitLock.setVisibility(View.GONE);
        tvErrorExtra.setVisibility(View.GONE);
    }

    //Verifica si se tiene permiso para mostrar en el fragmento los botones, segun el estado en el que
    //se encuentre el usuario
    public void setActivityScreen(){

        // Hides everything first. This method runs on every resume, and a button shown for an
        // earlier state would otherwise stay visible after the session flags change.
        setGoneAllButtons();

        //Estado que define la seleccion del usuario administrador para liberar el proceso normal o permitir ingresar un producto extra al dia
        if (mActivity.session.getKeyExtraProduct().equals("0")) {

            //Me permite saber si hay una actividad en creada, si es afirmativo se despliega el panel de opciones
            if (mActivity.session.getKeyStartDay().equals("0")) { //No
                //Mostramos la opcion de iniciar el dia
                btnIniciarDia.setVisibility(View.VISIBLE);

                // When no day has been started, the stored printer type is cleared.
                mActivity.session.setKeyPrinterType("");
            }else { //Si
                //Mostramos el banner de actividades
                cardViewBanner.setVisibility(View.VISIBLE);

                //Si el dia no esta bloqueado y el monto en la ruta se puede facturar
                //se muestra los botones de facturar, pedidos, recibos, cierres
                if (mActivity.session.getKeyStatusLock().equals("0") && mActivity.session.getKeyMoneyLock().equals("0")) {
                    btnFacturar.setVisibility(View.VISIBLE);
                    btnPedidos.setVisibility(View.VISIBLE);
                    btnRecibos.setVisibility(View.VISIBLE);
                    btnCierre.setVisibility(View.VISIBLE);
                    //Si el dia esta bloqueado y el monto en la ruta esta bloqueado
                    //se muestra el boton de depositos y se indica que la ruta debe hacer deposito
                } else if (mActivity.session.getKeyStatusLock().equals("1") && mActivity.session.getKeyMoneyLock().equals("1")){
                    btnDepositoBloqueo.setVisibility(View.VISIBLE);
                    tvLimitLock.setVisibility(View.VISIBLE);
                    //Si el dia no esta bloqueado y el monto en la ruta esta bloqueado
                    //se muestran igualmente los botones de facturar, pedidos, recibos, cierres
                } else if (mActivity.session.getKeyStatusLock().equals("0") && mActivity.session.getKeyMoneyLock().equals("1")){
                    btnFacturar.setVisibility(View.VISIBLE);
                    btnPedidos.setVisibility(View.VISIBLE);
                    btnRecibos.setVisibility(View.VISIBLE);
                    btnCierre.setVisibility(View.VISIBLE);
                } else {
                    btnDepositoBloqueo.setVisibility(View.VISIBLE);
                    tvAdminLock.setVisibility(View.VISIBLE);
                }
            }
        } else {// Se valida si el usuario tiene activada la opcion de Extra Producto
            //De ser asi, los permisos para usar otras opciones que no sea la opcion de extra producto,serán deshabilitados
            //Y si se ve La actividad de ingresar un producto extra como tal
            btnExtraProducto.setVisibility(View.VISIBLE);
            tvErrorExtra.setVisibility(View.VISIBLE);
        }

    }

    //Metodo que se sobre escribe de la clase LoaderManager.LoaderCallbacks<Cursor>
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case ACTIVITIES_LOADER:
                // Only ACTIVITIES_LOADER is handled; any other id throws.
                return new CursorLoader(mActivity,
                        DatabaseContract.ActividadUserTable.CONTENT_URI,
                        null,
                        null,
                        null,
                        "_id DESC  LIMIT 1");
            default:
                throw new IllegalArgumentException("Unknown loader ID = " + id);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> cursorLoader, Cursor cursor) {
        String date;
        // Both empty paths, no rows and no next row, show the same "no activities" text and the
        // placeholder date "0000-00-00".
        if (cursor.getCount() > 0) {

            //Si el cursor apunta a la posicion siguiente mostrara en el Banner la ultima actividad realizada
            if (cursor.moveToNext()) {

                String nameActivity, nameClient = null, activityId, observation;
                int clientId;
                // A sincronizado value of "2" switches the banner to the user's observation
                // instead of looking up names.
                String syncActivity = cursor.getString(cursor.getColumnIndex("sincronizado"));

                activityId = cursor.getString(cursor.getColumnIndex("idactividad"));
                observation = cursor.getString(cursor.getColumnIndex("observacion"));
                clientId = cursor.getInt(cursor.getColumnIndex("idcliente"));
                date = cursor.getString(cursor.getColumnIndex("fechacreacion"));
                tvDateBanner.setText(date);

                //Obtiene el nombre de la actividad realizada
                Cursor cActivity = mActivity.getContentResolver().query(
                        DatabaseContract.ActividadesTable.CONTENT_URI,
                        null,
                        "idactividad=?",
                        new String[]{activityId},
                        null);
                if (cActivity.getCount() > 0 ) {

                    // If several rows share the activity id, the first row returned is used.
                    cActivity.moveToNext();

                    //Si la actividad tiene un cliente asociado y no tiene estado de sincronizado 2
                    if (clientId > 0 && !syncActivity.equals("2")){

                        //Obtiene el nombre del cliente
                        Cursor cClient = mActivity.getContentResolver().query(
                                DatabaseContract.ClientesTable.CONTENT_URI,
                                null,
                                "idcliente=?",
                                new String[]{String.valueOf(clientId)},
                                null);
                        if (cClient.getCount() > 0) {
                            cClient.moveToNext();
                            nameClient = cClient.getString(cClient.getColumnIndex("nombrecliente"));
                            nameActivity = cActivity.getString(cActivity.getColumnIndex("nombreactividad"));
                            // The banner format is "client | activity". If the client row is
                            // missing, only the activity name is shown.
                            tvDetailBanner.setText(String.format("%s | %s",nameClient, nameActivity));
                        }else {
                            //Si no se encontro el cliente se mostrara solo el nombre de la actividad
                            nameActivity = cActivity.getString(cActivity.getColumnIndex("nombreactividad"));
                            tvDetailBanner.setText(nameActivity);
                        }
                        cClient.close();

                        //Estado de sincronizado igual a 2: se muestra la observacion capturada por el usuario
                    }else if (syncActivity.equals("2")){
                        tvDetailBanner.setText(observation);

                        //Mostramos la ultima actividad concatenada con la descripcion de la actividad
                        // El Nombre del titular Y EL Apellido del titular
                    }else {
                        nameActivity = cActivity.getString(cActivity.getColumnIndex("nombreactividad"));
                        // With no client, the worker's first and last names from the session are
                        // shown before the activity name.
                        tvDetailBanner.setText(String.format("%s  %s | %s", mActivity.session.getKeyNombretrabajador(), mActivity.session.getKeyApellidotrabajador(), nameActivity));
                    }
                }else {
                    //Si no se encontro la actividad se muestra el detalle de la observacion
                    tvDetailBanner.setText(observation);
                }

                // A TextView only runs a marquee while it is selected. This lets a long detail
                // line scroll if the layout sets marquee ellipsizing.
                tvDetailBanner.setSelected(true);
                cActivity.close();
            }else {

                tvDetailBanner.setText(getString(R.string.no_activities));
                date = "0000-00-00";
                tvDateBanner.setText(date);
            }
        }else {

            tvDetailBanner.setText(getString(R.string.no_activities));
            date = "0000-00-00";
            tvDateBanner.setText(date);
        }
    }

    /**
     * The cursor is not kept in any field, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * Invoca el dialogo de supervisor cuando el empleado es supervisor de una ruta
     * y aun no ha cargado los productos de sus rutas.
     */
    private void isSupervisor() {

        //Verifica si el usuario logueado es supervisor de ruta y no ha cargado los productos de alguna de sus rutas
        if (mActivity.session.getKeyIsSupervisorRoute() && !mActivity.session.getKeySupervisorRouteLoaded()
                && mActivity.getSupportFragmentManager().findFragmentByTag("SupervisorDialogFragment") == null){

            // This is shown on resume while the route is supervised and not yet loaded, unless
            // the dialog is already present.
            // Being non-cancelable, the dialog cannot be dismissed by tapping outside it.
            SupervisorDialogFragment dialogFragment = new SupervisorDialogFragment();
            dialogFragment.setCancelable(false);
            dialogFragment.show(mActivity.getSupportFragmentManager(), "SupervisorDialogFragment");
        }
    }

}
