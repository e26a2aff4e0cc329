/*
 * Runs the sign-in screen: it checks device time, permissions, GPS, Play Services and maintenance
 * state from the inherited session before letting a worker in, then authenticates either against
 * the server or against credentials already stored in the session. A server login stores the
 * worker and branch data in the session, registers the Firebase device token, and only after that
 * registration succeeds shows the welcome dialog that opens MainActivity. An offline login
 * compares the typed values with the stored username and password and opens MainActivity the same
 * way. Once location permissions are granted, the screen also schedules repeating GPS-check and
 * sync broadcasts and starts the location tracker service. An options menu entry can wipe every
 * local table after the server accepts a reset code.
 */
package com.britenia.app.sifamcr.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.SifamAPP;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.LocationReceiver;
import com.britenia.app.sifamcr.broadCastReceiver.SyncInformationReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_post.Code;
import com.britenia.app.sifamcr.model_post.DeviceToken;
import com.britenia.app.sifamcr.model_post.SignIn;
import com.britenia.app.sifamcr.model_response.BaseResponse;
import com.britenia.app.sifamcr.model_response.Login;
import com.britenia.app.sifamcr.model_response.Sede;
import com.britenia.app.sifamcr.model_response.Usuario;
import com.britenia.app.sifamcr.service.LocationTrackerService;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.Constans;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.Utils;
import com.britenia.app.sifamcr.utils.UtilsDevice;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Log tag for the Firebase registration messages in sendRegistrationToServer.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    private TextInputEditText mUsernameView;
    private TextInputEditText mPasswordView;
    private ProgressBar mLoading;
    private TextView tvAppCompany;
    private TextView tvAppVersion;
    /**
     * Root layout that anchors every Snackbar shown by this screen.
     */
    private View mView;
    /**
     * Handles to the two repeating alarms set in turnOnServices; each call overwrites them.
     */
    private PendingIntent pendingIntent;
    private PendingIntent pendingIntentSync;
    /**
     * Time in epoch milliseconds of the last back press, used by onBackPressed to detect a second
     * press within three seconds; it starts at 0, so the first press never exits.
     */
    private long back_pressed;
    /**
     * Last result of checkGpsStatus; the dialog buttons also reset it to false, but only after the
     * method has already returned.
     */
    private Boolean statusGPS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Locks the screen to portrait, and the next line keeps it on while the login screen is
        // visible.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLoading = findViewById(R.id.pbCheckingUser);
        mLoading.setIndeterminate(true);
        mLoading.setVisibility(View.GONE);
        tvAppVersion = findViewById(R.id.appVersion);
        tvAppCompany = findViewById(R.id.appCompany);
        mView = findViewById(R.id.layoutLogin);
        tvAppVersion.setText(Constans.VERSION_NAME);
        tvAppCompany.setText(session.getKeyEndPointSettings().replace("http://","").replace(".app-host.example/android-api/",""));

        mUsernameView = findViewById(R.id.username_login);
        mPasswordView = findViewById(R.id.password_login);
        // The session uses the string "none" to mean no username is stored; otherwise the last
        // worker's username is prefilled and focus moves to the password field.
        String keyUsuariotrabajador = session.getKeyUsuariotrabajador();
        if (!keyUsuariotrabajador.equals("none"))
        {
            mUsernameView.setText(keyUsuariotrabajador);
            Utils.setRequestFocusComponent(mPasswordView);
        }

        // A Play Services flag of "1" means the services are missing, so the worker is warned as
        // soon as the screen opens; the login button later requires this flag to be "0".
        if (session.getKeyPlayServices().equals("1"))
        {
            Snackbar.make(mView, getString(R.string.play_services_required), Snackbar.LENGTH_LONG).show();
        }

        Button loginButton = findViewById(R.id.login_button);
        // The click passes through a fixed chain of gates, and each failing gate stops the
        // attempt: device time valid, permissions granted, GPS on, Play Services flag "0",
        // maintenance flag "0". Only when all of them pass is attemptLogin called.
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (session.getKeyStatusTime())
                {
                    if (permission.checkSifamPermission())
                    {
                        // When GPS is off, checkGpsStatus shows its own dialog and returns false,
                        // so the worker has to press the button again after enabling it.
                        if (checkGpsStatus())
                        {
                            if (session.getKeyPlayServices().equals("0"))
                            {
                                if (session.getKeyMantenimiento().equals("0"))
                                {
                                    attemptLogin();
                                }
                                else
                                {
                                    Snackbar.make(mView, getString(R.string.maintenance_message), Snackbar.LENGTH_LONG).show();
                                }


                            }
                            else
                            {
                                // The Snackbar action opens the Play Store page of the Google Play
                                // Services package so it can be installed.
                                Snackbar.make(mView, getString(R.string.play_services_install), Snackbar.LENGTH_LONG).setAction(getString(R.string.install_title), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        openPlayStore("com.google.android.gms");
                                    }
                                }).show();
                            }
                        }
                    }
                    else
                    {
                        // Only requests the permissions; the result arrives in
                        // onRequestPermissionsResult, and the worker must press the button again
                        // to log in.
                        permission.requestSifamPermission();
                    }
                }
                else
                {
                    // An invalid device time blocks login, and the indefinite Snackbar offers a
                    // shortcut to the system date settings.
                    uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_time_msg), false);
                    Snackbar.make(mView, getString(R.string.error_time_detected), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.change_title), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            openDateSettings();
                        }
                    }).show();
                }
            }
        });

    }

    /**
     * Validates both fields, then picks one of two paths. With no stored credentials it runs the
     * server login, whose success continues in sendRegistrationToServer and then accessAllow.
     * Otherwise it compares the input with the session's stored username and password without any
     * network call.
     */
    private void attemptLogin()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears any errors left by a previous attempt so only the current problems are shown.
        mUsernameView.setError(null);
        mPasswordView.setError(null);
        String username = mUsernameView.getText().toString();
        String password = mPasswordView.getText().toString();
        View focusView = null;
        boolean cancel = false;

        // The password is checked before the username, so if both fail, focusView ends up on the
        // username field because it is assigned last.
        if (TextUtils.isEmpty(password))
        {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }
        // An empty username, or one of four characters or fewer, is rejected with the same
        // required-field message.
        if (TextUtils.isEmpty(username) || !isLengthValid(username))
        {
            mUsernameView.setError(getString(R.string.error_field_required));
            focusView = mUsernameView;
            cancel = true;
        }

        if (cancel)
        {

            focusView.requestFocus();
        }
        else
        {
            String keyUsuariotrabajador = session.getKeyUsuariotrabajador();
            String keyPasswordtrabajador = session.getKeyPasswordtrabajador();
            // Without stored credentials the first login has to go through the server
            if (keyUsuariotrabajador.equals("none") || keyPasswordtrabajador.equals("none"))
            {
                // Connectivity is checked before the call; without it, a first login cannot go
                // ahead at all.
                ConnectionDetector check_internet = new ConnectionDetector(getApplicationContext());
                if (check_internet.isConnectingToInternet())
                {
                    mLoading.setVisibility(View.VISIBLE);
                    // The request body carries the typed username and password exactly as entered.
                    SignIn login = new SignIn();
                    login.setUsuario_trabajador(username);
                    login.setPassword_trabajador(password);

                    // Retrofit runs this call asynchronously and delivers both callbacks on the
                    // main thread, so the views can be touched directly inside them.
                    ServiceAdapter.getInstance().getmApi().loginUser(login).enqueue(new Callback<Login>()
                    {
                        @Override
                        public void onResponse(Call<Login> call, Response<Login> response)
                        {
                            // A Retrofit body is null for non-success HTTP codes, and that case
                            // falls through to the generic error message in the else branch.
                            Login loginResponse = response.body();

                            if (null != loginResponse && null != loginResponse.getStatus() && loginResponse.getStatus().equals("SUCCESS"))
                            {
                                final Usuario workerObject = loginResponse.getUsuario();
                                Sede sedeObject = loginResponse.getSede();
                                // Stores the worker profile and the token from the response in the
                                // session; the three literal "0" values and the true flag are
                                // fixed defaults written at every server login. The loading bar
                                // stays visible because the flow continues in
                                // sendRegistrationToServer.
                                session.createLoginSession(
                                        null,
                                        loginResponse.getToken(),
                                        workerObject.getID_trabajador(),
                                        workerObject.getnombre_trabajador(),
                                        workerObject.getapellido_trabajador(),
                                        workerObject.getusuario_trabajador(),
                                        workerObject.getpassword_trabajador(),
                                        workerObject.getEmail(),
                                        workerObject.getPin(),
                                        workerObject.getcant_max_efect(),
                                        workerObject.getCreditos(),
                                        workerObject.getTransferencias(),
                                        workerObject.getEstado(),
                                        "0",
                                        "0",
                                        "0",
                                        workerObject.getCredix(),
                                        true,
                                        workerObject.getWeb(),
                                        workerObject.getApp());
                                // The branch (sede) data from the same response is stored
                                // separately, and the welcome dialog later reads the worker name
                                // back from the session.
                                session.createSedeSession(
                                        sedeObject.getNombreSede(),
                                        sedeObject.getCedJuridica(),
                                        sedeObject.getCodigoSede(),
                                        sedeObject.getProvinciaSede(),
                                        sedeObject.getCantonSede(),
                                        sedeObject.getDistritoSede(),
                                        sedeObject.getDireccionSede(),
                                        sedeObject.getTelefonoSede(),
                                        sedeObject.getResolucionTributacion(),
                                        sedeObject.getIdSucursalHacienda(),
                                        sedeObject.getIndicativoSede(),
                                        sedeObject.getEstadoHacienda());
                                // Firebase is initialized before the instance token is read, and
                                // that token is then sent to the server along with the new session
                                // token.
                                FirebaseApp.initializeApp(SifamAPP.getAppContext());
                                sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
                            }
                            else
                            {
                                mLoading.setVisibility(View.GONE);
                                // Shows the server's own message when a body exists; otherwise it
                                // shows the generic error title.
                                Snackbar.make(mView, null != loginResponse ? loginResponse.getMsg() : getString(R.string.error_title), Snackbar.LENGTH_LONG).show();

                                // A rejected login clears only the password, keeping the username
                                // for a retry.
                                mPasswordView.setText("");
                                mPasswordView.setFocusable(true);
                                Utils.setRequestFocusComponent(mPasswordView);
                            }
                        }

                        @Override
                        public void onFailure(Call<Login> call, Throwable t)
                        {
                            mLoading.setVisibility(View.GONE);
                            // A transport failure is reported both as a dialog and as a Snackbar
                            // with the same text.
                            uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wifi_or_3g_without_internet), false);
                            Snackbar.make(mView, getString(R.string.wifi_or_3g_without_internet), Snackbar.LENGTH_LONG).show();
                        }
                    });

                }
                else
                {
                    mLoading.setVisibility(View.GONE);
                    uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.first_login_connection), false);
                    Snackbar.make(mView, getString(R.string.first_login_connection), Snackbar.LENGTH_LONG).show();
                }

            }
            else
            {
                // Offline login against the stored credentials; the hash is worked out once
                boolean passwordMatches = session.matchesKeyPasswordtrabajador(password);
                // Three outcomes: both values match and the welcome dialog opens MainActivity;
                // both differ and both fields are cleared; exactly one differs (for example the
                // right username with a wrong password) and only the password is cleared.
                if (keyUsuariotrabajador.equals(username) && passwordMatches)
                {
                    String keyNombretrabajador = session.getKeyNombretrabajador();
                    String keyApellidotrabajador = session.getKeyApellidotrabajador();
                    // The dialog cannot be cancelled, so the only way forward is its button, which
                    // starts MainActivity and finishes this screen.
                    AlertDialog alert = new AlertDialog.Builder(this).create();
                    alert.setTitle(getString(R.string.welcome));
                    alert.setCancelable(false);
                    alert.setMessage(keyNombretrabajador + " " + keyApellidotrabajador);
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.login_title), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface di, int which)
                        {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            di.dismiss();
                        }
                    });
                    alert.show();
                }
                else if (!keyUsuariotrabajador.equals(username) && !passwordMatches)
                {
                    // When neither value matches, both fields are cleared and focus returns to the
                    // username, and the worker sees both a Snackbar and a dialog.
                    mUsernameView.setText("");
                    mPasswordView.setText("");
                    mUsernameView.requestFocus();
                    Utils.setRequestFocusComponent(mUsernameView);
                    Snackbar.make(mView, getString(R.string.error_login_password), Snackbar.LENGTH_LONG).show();
                    uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_login_password2), false);

                }
                else
                {
                    // Reached when exactly one of username or password matches; only the password
                    // is reset.
                    mPasswordView.setText("");
                    mPasswordView.setFocusable(true);
                    Utils.setRequestFocusComponent(mPasswordView);
                    Snackbar.make(mView, getString(R.string.error_login_password), Snackbar.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * True only for five or more characters: "juan" (4) fails and "juanp" (5) passes.
     */
    private boolean isLengthValid(String username)
    {
        return username.length() > 4;
    }

    /**
     * Returns the GPS state at the moment of the call. When GPS is off it returns false right away
     * and leaves a non-cancellable dialog open, whose enable button asks FusedLocationSingleton to
     * show the location settings request.
     */
    public boolean checkGpsStatus()
    {
        if (!FusedLocationSingleton.getInstance().checkGpsStatus())
        {
            statusGPS = false;
            // show() does not block, so the return value below is already decided before the
            // worker answers this dialog.
            final AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(getString(R.string.warning_title));
            alert.setCancelable(false);
            alert.setMessage(getString(R.string.gps_disable));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.enable_title),
                    (di, which) ->
                    {
                        statusGPS = false;
                        di.dismiss();
                        FusedLocationSingleton.getInstance().showSettingsRequest(LoginActivity.this);
                    });
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_title), (di, which)->
            {
                di.dismiss();
                statusGPS = false;
            });
            alert.show();
        }
        else
        {
            statusGPS = true;
        }
        return statusGPS;
    }

    // Schedules the periodic GPS check and pending-information sync, and starts location tracking
    private void turnOnServices()
    {
        // The action string marks this broadcast as the GPS check for LocationReceiver.
        Intent intent = new Intent(this, LocationReceiver.class);
        intent.setAction("android.action.GPS_CHECK");
        // Both PendingIntents use request code 0, but they target different receiver classes, so
        // they stay distinct. Setting a repeating alarm again with an equal PendingIntent replaces
        // the earlier alarm, so repeated calls from onStart do not stack alarms.
        pendingIntent = PendingIntent.getBroadcast(LoginActivity.this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.RTC fires in wall-clock time without waking the device; the first run is
        // immediate and later runs follow the interval from Constans.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), Constans.TIME_MS_CHECK_STATUS_GPS.intValue(), pendingIntent);

        // The tracker service is started on every call to this method.
        startService(new Intent(this, LocationTrackerService.class));

        Intent intentSync = new Intent(this, SyncInformationReceiver.class);
        pendingIntentSync = PendingIntent.getBroadcast(LoginActivity.this, 0, intentSync, 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Second repeating alarm for the pending-information sync, also starting immediately.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), Constans.TIME_MS_SYCN_INFORMATION_PENDING.intValue(), pendingIntentSync);
    }


    /**
     * Exits only on a second press within 3000 ms of the previous one; e.g. presses at 10,000 and
     * 12,500 exit because 13,000 > 12,500, while a second press at 14,000 only shows the toast
     * again.
     */
    @Override
    public void onBackPressed()
    {
        if (back_pressed + 3000 > System.currentTimeMillis())
        {
            // The user is logged out on exit unless the session's start-day flag is "1".
            if (!session.getKeyStartDay().equals("1"))
            {
                session.logoutUser();
            }
            super.onBackPressed();
        }
        else
        {
            Toast.makeText(this, getString(R.string.press_again_to), Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, including the exiting one, so the three-second window always
        // counts from the latest press.
        back_pressed = System.currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        // The reset entry needs a connection before anything is shown, because the reset code can
        // only be checked by the server.
        if (id == R.id.menu_deletedata)
        {
            final ConnectionDetector check_internet = new ConnectionDetector(getApplicationContext());
            if (check_internet.isConnectingToInternet())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.this_option_reset_app));
                builder.setTitle(getString(R.string.reset_title));
                // The confirmation leads to a second dialog where the worker types the reset code;
                // the wipe happens only after the server accepts that code.
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        // The inflated view is captured as final so the positive button can read
                        // the code field when it is pressed.
                        final View view = getLayoutInflater().inflate(R.layout.fragment_delete_data, null);
                        builder.setView(view)
                                .setPositiveButton(getString(R.string.verify_title), (di, i)->
                                {
                                    EditText etCodePinTmp = view.findViewById(R.id.etCodeDelete);
                                    mLoading.setVisibility(View.VISIBLE);
                                    // Connectivity is checked again because time may have passed
                                    // since the menu check.
                                    if (check_internet.isConnectingToInternet())
                                    {
                                        Code obj = new Code();
                                        obj.setCode(String.valueOf(etCodePinTmp.getText()));
                                        ServiceAdapter.getInstance().getmApi().checkResetCode(obj).enqueue(new Callback<BaseResponse>()
                                        {
                                            @Override
                                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response)
                                            {
                                                BaseResponse responseCheckDelete = response.body();
                                                // A null body (a non-success HTTP code) is treated
                                                // as a rejected code.
                                                if (null != responseCheckDelete && responseCheckDelete.getStatus().equals("SUCCESS"))
                                                {
                                                    // Wipe all local tables once the server accepts the reset code
                                                    getContentResolver().delete(DatabaseContract.FacturasTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.ProductosFacturaTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.RecibosTrabajadorTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.LocalizacionesTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.PedidosTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.ProductosPedidoTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.ProductoCarritoTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.CodigosFacturaTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.DepositosTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.CodigosTempTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.CodigosTarjetasTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.CodigosSimTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.CodigosGeneralTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.ClientesTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.RutaTrabajadorTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.ConfiguracionesTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.DiasTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.BancosTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI, "1", null);
                                                    getContentResolver().delete(DatabaseContract.ActividadUserTable.CONTENT_URI, "1", null);
                                                    // After the wipe, the start-day flag is reset and
                                                    // the user is logged out, which also lets
                                                    // onBackPressed behave as for a fresh session.
                                                    session.setKeyStartDay("0");
                                                    session.logoutUser();
                                                    uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.success_deleted_data), false);
                                                    mUsernameView.setText("");
                                                    Utils.setRequestFocusComponent(mUsernameView);
                                                    mLoading.setVisibility(View.GONE);
                                                }
                                                else
                                                {
                                                    mLoading.setVisibility(View.GONE);
                                                    uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_code_delete_pin), false);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<BaseResponse> call, Throwable t)
                                            {
                                                // A transport failure only reports the error; no
                                                // local data is deleted.
                                                uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wifi_or_3g_without_internet), false);
                                                mLoading.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        mLoading.setVisibility(View.GONE);
                                        uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.please_connect_to_internet), false);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel_title), (di, i)->
                                {

                                })
                                .show();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel_title), (dialog1, which)->
                {
                });
                builder.show();
            }
            else
            {
                Toast.makeText(this, getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the Firebase token for this device with the server, sending the platform name, the
     * Firebase token, the session token and a device identifier. Success stores the Firebase token
     * in the session and calls accessAllow, which is the only way a server login reaches the
     * welcome dialog. Every other outcome hides the loading bar and leaves the worker on this
     * screen.
     */
    private void sendRegistrationToServer(final String token)
    {
        String uniquId = UtilsDevice.getUniqId(getApplicationContext());
        DeviceToken device = new DeviceToken();
        device.setDevicePlatform("android");
        device.setDeviceToken(token);
        device.setToken(session.getKeyToken());
        device.setUniqid(uniquId);

        // With the endpoint stored as "none" nothing is sent, and the server login stops here
        // without the welcome dialog.
        if (!session.getKeyEndPointSettings().equals("none"))
        {
            Log.d(TAG, "FireBase Register to WS DeviceToken");
            ServiceAdapter.getInstance().getmApi().registrarDeviceToken(device).enqueue(new Callback<BaseResponse>()
            {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response)
                {
                    // The try also covers a null body, since calling getStatus on it throws, and
                    // that case reports the same registration error.
                    try
                    {
                        BaseResponse responseToken = response.body();
                        if (responseToken.getStatus().equals("SUCCESS"))
                        {
                            // The token is saved locally only after the server confirms it.
                            session.setDeviceToken(token);
                            mLoading.setVisibility(View.GONE);
                            accessAllow();
                        }
                        else
                        {
                            Toast.makeText(LoginActivity.this, getString(R.string.error_register_token_server), Toast.LENGTH_LONG).show();
                            mLoading.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception exception)
                    {
                        Toast.makeText(LoginActivity.this, getString(R.string.error_register_token_server), Toast.LENGTH_LONG).show();
                        mLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t)
                {
                    Toast.makeText(LoginActivity.this, getString(R.string.error_register_token_server), Toast.LENGTH_LONG).show();
                    mLoading.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            Log.d(TAG, "End Point not defined to register FireBase Token");
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Final step of a server login: a non-cancellable welcome dialog whose button opens
     * MainActivity and finishes this screen.
     */
    private void accessAllow()
    {
        AlertDialog alert = new AlertDialog.Builder(LoginActivity.this).create();
        alert.setTitle(getString(R.string.welcome));
        alert.setCancelable(false);
        alert.setMessage(session.getKeyNombretrabajador() + " " + session.getKeyApellidotrabajador());
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.entry_title), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface di, int which)
            {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
                di.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Any denied permission in the multiple-permission request marks the result invalid; for any
     * other request code the loop is skipped and the granted path runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Boolean isValidResult = true;

        if (requestCode == Constans.REQUEST_MULTIPLE_PERMISION)
        {
            for (int index = 0; index < permissions.length; index++)
            {
                // The arrays are read by the same index because grantResults[i] is the result for
                // permissions[i].
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED)
                {
                    isValidResult = false;
                }
            }
        }

        // On a valid result the background services start right away instead of waiting for the
        // next onStart.
        if (isValidResult)
        {
            Snackbar.make(mView, getString(R.string.permission_granted), Snackbar.LENGTH_SHORT).show();
            turnOnServices();
        }
        else
        {
            uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.permission_denied_sifam), false);
            Snackbar.make(mView, getString(R.string.permission_denied), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts the alarms and the tracker each time the screen becomes visible, but only if the
     * permissions are already held.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (permission.checkSifamPermission())
        {
            turnOnServices();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Initializes Firebase on every resume; the server login initializes it again just before
        // reading the instance token.
        FirebaseApp.initializeApp(SifamAPP.getAppContext());
    }
}
