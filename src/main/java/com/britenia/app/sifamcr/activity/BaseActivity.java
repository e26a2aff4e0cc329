package com.britenia.app.sifamcr.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.Constans;
import com.britenia.app.sifamcr.utils.PermissionHelper;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.UIHelper;
import com.britenia.app.sifamcr.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Common base of the app's screens: session, dialogs, permissions, connectivity and database
 * helpers, plus the time and version gates.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String[] DAYS_EN = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] DAYS_ES = {"Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo"};

    public SessionManager session;
    public UIHelper uiHelper;
    public PermissionHelper permission;
    public ConnectionDetector connectionDetector;
    public DatabaseManager mDatabaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, because restored fragments may use them from there.
        session = new SessionManager(this);
        uiHelper = new UIHelper(this);
        permission = new PermissionHelper(this);
        connectionDetector = new ConnectionDetector(this);
        mDatabaseManager = new DatabaseManager(this);
        super.onCreate(savedInstanceState);
        session.setKeyPlayServices(Utils.checkPlayServices() ? "0" : "1");
    }

    /**
     * False while RefreshStatusService finds the device clock more than 15 minutes off; then the
     * error and a shortcut to the date settings are shown.
     */
    public boolean checkTimeDevice() {
        if (session.getKeyStatusTime()) {
            return true;
        }
        uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_time_msg), false);
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_time_detected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.change_title), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDateSettings();
                    }
                }).show();
        return false;
    }

    /**
     * The server's version ("appversion", a version name like 2.0.42 or a version code) newer
     * than this build opens UpdateActivity. The default "0" passes.
     */
    public boolean checkAppVersion() {
        boolean outdated;
        try {
            String version = session.getKeyAppVersion().trim();
            if (version.contains(".")) {
                String[] server = version.split("\\.");
                String[] local = Constans.VERSION_NAME.split("\\.");
                int diff = 0;
                for (int i = 0; i < Math.max(server.length, local.length) && diff == 0; i++) {
                    diff = Integer.compare(i < server.length ? Integer.parseInt(server[i]) : 0,
                            i < local.length ? Integer.parseInt(local[i]) : 0);
                }
                outdated = diff > 0;
            } else {
                outdated = Integer.parseInt(version) > Constans.VERSION_CODE;
            }
        } catch (Exception e) {
            outdated = false;
        }
        if (outdated) {
            startActivity(new Intent(this, UpdateActivity.class));
        }
        return !outdated;
    }

    public void openDateSettings() {
        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    public void openPlayStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void launchCustomTab(String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra(WebviewActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    /**
     * Today's iddia from the dias table, matched by weekday name; English names are looked up by
     * their Spanish name. "1" when nothing matches or the lookup fails.
     */
    public String getCurrentDay() {
        String day = "1";
        try {
            String currentDay = new SimpleDateFormat("EEEE").format(new Date());
            if (currentDay.length() > 0) {
                currentDay = Character.toUpperCase(currentDay.charAt(0)) + currentDay.substring(1);
                currentDay = Utils.cleanString(currentDay);
            }
            Cursor mCursor = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%" + currentDay + "%"}, "iddia ASC");
            if (mCursor.getCount() == 0) {
                mCursor.close();
                int index = Arrays.asList(DAYS_EN).indexOf(currentDay);
                if (index < 0) {
                    return day;
                }
                mCursor = getContentResolver().query(DatabaseContract.DiasTable.CONTENT_URI, null, "nombre LIKE ?", new String[]{"%" + DAYS_ES[index] + "%"}, "iddia ASC");
            }
            if (mCursor.moveToFirst()) {
                day = mCursor.getString(1);
            }
            mCursor.close();
        } catch (Exception e) {
            uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.error_load_day), false);
        }
        return day;
    }

    /** The toolbar's Up arrow acts like back. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        uiHelper.hideProgress();
        super.onDestroy();
    }

    public void showAlertDialog(String title, String message, boolean cancelable) {
        uiHelper.showAlertDialog(title, message, cancelable);
    }

    public void showProgressDialog() {
        uiHelper.showProgressDialog();
    }

    public void hideProgress() {
        uiHelper.hideProgress();
    }

    public void showLoadingDialog(String message) {
        uiHelper.showLoadingDialog(message);
    }

    public void dismissLoadingDialog() {
        uiHelper.dismissLoadingDialog();
    }

    /**
     * Usage metric; only logged.
     */
    public static void onKeyMetric(String tag, String event) {
        Log.i(tag, event);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
