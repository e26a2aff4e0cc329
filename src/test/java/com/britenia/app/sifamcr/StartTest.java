/*
 * Drives the app's start screens under Robolectric against a test HTTP server whose data setUp
 * reloads before each test. WelcomeActivity binds an endpoint from a company code, LoginActivity
 * logs in online and then from stored credentials, and its menu wipes local data behind a code
 * dialog. Each test builds activities, types into their fields and clicks. It then polls with
 * waitUntil while the main looper runs so network replies get handled. Finally it checks
 * SessionManager values, the started activities, dialogs and the posts the server recorded.
 */
package com.britenia.app.sifamcr;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.britenia.app.sifamcr.activity.LoginActivity;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.WelcomeActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.britenia.app.sifamcr.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Bind a company, log in (online and offline), reset local data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Reloading first keeps post counts checked later, such as the single registrarDeviceToken
        // post, from carrying over between tests; this blocks for up to a minute until the server
        // answers.
        resetServer();
    }

    /**
     * Builds a fresh WelcomeActivity through its whole start-up, types the code and submits, then
     * returns without waiting, so callers must poll for the asynchronous answer.
     */
    private WelcomeActivity welcomeWith(String code) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.etCodCompany)).setText(code);
        welcome.findViewById(R.id.ibSubmitCompanyCode).performClick();
        return welcome;
    }

    @Test
    public void companyCodeBindsTheEndPointAndOpensLogin() {
        WelcomeActivity welcome = welcomeWith("demo");
        SessionManager session = new SessionManager(app());
        // The endpoint stays "none" until the server's reply is handled on the main looper, so
        // poll before comparing.
        waitUntil(() -> !session.getKeyEndPointSettings().equals("none"));
        assertEquals(END_POINT, session.getKeyEndPointSettings());
        assertTrue(welcome.isFinishing());
        nextActivity(LoginActivity.class);
    }

    @Test
    public void emptyOrRefusedCompanyCodeIsNotBound() {
        // An empty code is refused on the spot: the field gets an error and no activity starts, so
        // no wait is needed.
        EditText code = welcomeWith("").findViewById(R.id.etCodCompany);
        assertNotNull(code.getError());
        assertNull(shadowOf(app()).getNextStartedActivity());

        WelcomeActivity welcome = welcomeWith("nadie");
        EditText refused = welcome.findViewById(R.id.etCodCompany);
        // A code the server refuses clears the field, sets its error and shows a dialog, and the
        // endpoint stays unbound.
        waitUntil(() -> refused.getError() != null);
        assertEquals("", refused.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("none", new SessionManager(app()).getKeyEndPointSettings());
    }

    @Test
    public void firstLoginFillsTheSessionRegistersTheDeviceAndOpensMain() {
        // Unbinds the endpoint device() just set, so the login goes through the endpoint the
        // welcome screen binds.
        device().setKeyEndPointSettings("none");
        welcomeWith("demo");
        // peek leaves the intent queued for nextActivity to take and check.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        SessionManager session = login(nextActivity(LoginActivity.class));
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getKeyIdtrabajador());
        assertEquals("1234", session.getKeyPin());
        assertEquals("500000", session.getKeyCantmaxefect());
        assertNotEquals("none", session.getKeyToken());
        // Exactly one device-token registration must reach the server during a first login.
        assertEquals(1, serverState().getAsJsonObject("posts").getAsJsonArray("registrarDeviceToken").size());
        nextActivity(MainActivity.class);
    }

    private LoginActivity loginWith(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_login)).setText(user);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void emptyOrWrongPasswordIsRefused() {
        SessionManager session = device();
        // An empty password is caught on the field before any request is made.
        LoginActivity empty = loginWith("vendedor", "");
        assertNotNull(((EditText) empty.findViewById(R.id.password_login)).getError());

        LoginActivity wrong = loginWith("vendedor", "9999");
        // The wrong password does reach the server; the next wait passes once the first screen's
        // progress bar shows or the second screen's password field has been cleared.
        waitUntil(() -> serverState().getAsJsonObject("posts").has("loginUser"));
        waitUntil(() -> empty.findViewById(R.id.pbCheckingUser).getVisibility() == View.VISIBLE
                || ((EditText) wrong.findViewById(R.id.password_login)).getText().length() == 0);
        assertFalse(session.isLoggedIn());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void offlineLoginUsesTheStoredCredentials() {
        // After one online login the credentials are stored, so the logins below must not post
        // loginUser again; calls holds the count to compare at the end.
        SessionManager session = login();
        shadowOf(app()).clearNextStartedActivities();
        int calls = serverState().getAsJsonObject("posts").getAsJsonArray("loginUser").size();

        // A password that does not match the stored one starts nothing.
        loginWith("vendedor", "0000");
        assertNull(shadowOf(app()).getNextStartedActivity());

        loginWith("vendedor", "1234");
        // The offline login shows a dialog that must be accepted before MainActivity starts.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        nextActivity(MainActivity.class);
        assertEquals(calls, serverState().getAsJsonObject("posts").getAsJsonArray("loginUser").size());
        assertTrue(session.isLoggedIn());

        // the password is stored as a hash, and one that an earlier version kept as plain text still logs in
        assertNotEquals("1234", session.getKeyPasswordtrabajador());
        // Writes a plain-text password straight into the preferences file, under the key the
        // session reads; the login below must still accept it and leave a value other than the
        // plain text.
        app().getSharedPreferences("MY_SIFAM_PREFERENCES", 0).edit().putString("passwordtrabajador", "1234").commit();
        loginWith("vendedor", "1234");
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        nextActivity(MainActivity.class);
        assertNotEquals("1234", session.getKeyPasswordtrabajador());
    }

    @Test
    public void resetCodeEmptiesLocalData() {
        SessionManager session = device();
        // A started day plus one unsynchronised location row give the wipe both a preference and a
        // table row to clear.
        session.setKeyStartDay("1");
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("fechacreacion", "2026-01-01 08:00:00");
        row.put("latitud", "9.9");
        row.put("longitud", "-84.0");
        row.put("altitud", "0");
        row.put("exactitud", "5");
        row.put("velocidad", "0");
        row.put("sincronizada", "0");
        app().getContentResolver().insert(DatabaseContract.LocalizacionesTable.CONTENT_URI, row);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The delete-data item opens a confirmation dialog and then a second dialog with a code
        // field; both are accepted with the positive button.
        login.onOptionsItemSelected(new RoboMenuItem(R.id.menu_deletedata));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        android.app.Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.etCodeDelete)).setText("482193");
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The wipe finishes asynchronously, so StartDay going back to "0" is the signal to query
        // the table.
        waitUntil(() -> session.getKeyStartDay().equals("0"));
        try (Cursor c = app().getContentResolver().query(DatabaseContract.LocalizacionesTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
