/*
 * Helpers the Robolectric tests share to act as the device, the user and the test server. HTTP
 * calls to an admin address reset, read and patch the server's JSON state. device() grants
 * permissions, sets a GPS fix and binds the endpoint, and the tap helpers click views and dialog
 * buttons. Asynchronous work runs by idling the main looper, inside waitUntil's poll or after each
 * tap and service. login builds on device(), and startDay builds on login(), and each asserts its
 * outcome before returning.
 */
package com.britenia.app.sifamcr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import com.britenia.app.sifamcr.activity.LoginActivity;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the host (the device, the user's taps and the stand-in server in stubs/) does for the tests. */
public final class TestSupport {

    public static final String END_POINT = "http://demo.app-host.example/android-api/";
    private static final String ADMIN = "http://app-server.example/";

    private TestSupport() { }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Reloads the stand-in server's data file, waiting for the server to be up first. */
    public static void resetServer() {
        // Retries every 250 ms for up to 60 s, since the server may still be starting when the
        // first test runs; any exception, including an HTTP error status thrown by getInputStream,
        // counts as not up yet.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                http("POST", ADMIN + "__reset");
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new AssertionError("stand-in server not reachable", e);
                sleep(250);
            }
        }
    }

    /** What the stand-in server holds now: posts per endpoint, workers, stock. */
    public static JsonObject serverState() {
        try {
            // Parses the whole reply as one JSON object; any network or parse failure fails the
            // test as an AssertionError.
            return new JsonParser().parse(http("GET", ADMIN + "__state")).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Replaces top-level parts of the stand-in server's state, e.g. {"status": {...}}. */
    public static void setServer(JsonObject parts) {
        try {
            http("POST", ADMIN + "__set", parts.toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String http(String verb, String url) throws Exception {
        // POST still writes this empty body, so reset is sent as a POST with zero-length content.
        return http(verb, url, "");
    }

    private static String http(String verb, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(verb);
        // The 2 s connect limit lets resetServer's retry loop move on quickly while nothing is
        // listening yet.
        c.setConnectTimeout(2000);
        if (verb.equals("POST")) {
            c.setDoOutput(true);
            // The body is written before the response is read; GET requests send none.
            try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Reads the whole reply into memory and decodes it as UTF-8; an error status makes
            // getInputStream throw instead of reaching here.
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }

    /** The device as a field phone: permissions granted, GPS on with a fix, a company bound. */
    public static SessionManager device() {
        Application app = app();
        // Granted through the shadow application, so the app's permission checks pass under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(9.9333);
        fix.setLongitude(-84.0833);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation gives the shadow LocationManager this fix as the latest GPS location
        // and passes it to registered listeners.
        shadowOf(lm).simulateLocation(fix);
        SessionManager session = new SessionManager(app);
        // Binds both the session preference and the ServiceAdapter singleton to the same endpoint,
        // so requests reach the test server without going through the welcome screen.
        session.setKeyEndPointSettings(END_POINT);
        ServiceAdapter.getInstance().initServiceAdapter(END_POINT);
        return session;
    }

    /** Runs the main looper until the condition holds (network answers come back on it). */
    public static void waitUntil(BooleanSupplier condition) {
        // Polls every 20 ms and idles the main looper between checks so posted callbacks run,
        // failing after 30 s; the final idle runs whatever the last callback queued.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not reached in time");
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every IntentService the app started, as Android would, in start order; returns how many ran. */
    public static int runStartedServices() {
        int count = 0;
        Intent intent;
        // Takes started-service intents until none remain, so services that an earlier service
        // started are run in the same loop.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                // A non-IntentService is still removed from the queue, but it is neither run nor
                // counted.
                if (!IntentService.class.isAssignableFrom(type)) continue;
                IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
                // onHandleIntent is protected, so it is called reflectively on the subclass, on
                // this test thread instead of a worker thread.
                Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
                count++;
            } catch (ReflectiveOperationException e) {
                // For an InvocationTargetException the cause is the service's own exception, and
                // that becomes the failure.
                throw new AssertionError(e.getCause() != null ? e.getCause() : e);
            }
            // Idles after each service so work it posted to the main thread runs before the next
            // service.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count;
    }

    /** Presses a button of the dialog shown last. */
    public static void pressDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        // Handles both framework and support-library AlertDialogs; any other Dialog type fails
        // with a ClassCastException.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Runs what the click posted, such as activity starts or a follow-up dialog, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seller in through LoginActivity against the stand-in server and returns the session. */
    public static SessionManager login() {
        device();
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Logs the seller in through this LoginActivity. */
    public static SessionManager login(LoginActivity activity) {
        // Read after the login, this instance is what callers use to check the values the activity
        // stored.
        SessionManager session = new SessionManager(app());
        ((android.widget.EditText) activity.findViewById(R.id.username_login)).setText("vendedor");
        ((android.widget.EditText) activity.findViewById(R.id.password_login)).setText("1234");
        activity.findViewById(R.id.login_button).performClick();
        // The device token leaving "none" marks the login as handled, after which the dialog it
        // shows is accepted.
        waitUntil(() -> !session.getKeyDeviceToken().equals("none"));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        return session;
    }

    public static <T extends Activity> T nextActivity(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Takes the next queued start and checks its target class, then builds the activity from
        // that same intent so its extras arrive.
        assertTrue("expected " + type.getSimpleName() + " to start", next != null
                && next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Logs the seller in and accepts today's load (StartDayTabActivity, StartDayAcceptService); the day is then started. */
    public static SessionManager startDay() {
        SessionManager session = login();
        nextActivity(com.britenia.app.sifamcr.activity.MainActivity.class).findViewById(R.id.btn_iniciar_dia).performClick();
        com.britenia.app.sifamcr.activity.StartDayTabActivity screen = nextActivity(com.britenia.app.sifamcr.activity.StartDayTabActivity.class);
        // Waits until the server has recorded two productosTrabajadorCall posts before accepting
        // the load.
        waitUntil(() -> serverState().getAsJsonObject("posts").has("productosTrabajadorCall")
                && serverState().getAsJsonObject("posts").getAsJsonArray("productosTrabajadorCall").size() == 2);
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.tabs));
        screen.findViewById(R.id.fab_accept_product).performClick();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Accepting only queues services; they run here, and StartDay must read "1" afterwards.
        runStartedServices();
        assertTrue("day not started", session.getKeyStartDay().equals("1"));
        return session;
    }

    public static void sleep(long ms) {
        // Keeps the thread's interrupt status set after an interrupted sleep.
        try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
}
