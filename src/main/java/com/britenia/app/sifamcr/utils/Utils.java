/*
 * Stateless static helpers shared by the app. They cover Gson serialisation with optional debug
 * logging, number and email checks, accent removal, Spanish weekday names, capturing a WebView as
 * a bitmap and checking Play Services. They also parse, shift and format dates and measure the
 * distance between two points. Each date helper builds a new SimpleDateFormat per call, so the
 * methods hold no shared formatter.
 */
package com.britenia.app.sifamcr.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;

import com.britenia.app.sifamcr.SifamAPP;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    private static final String TAG = "Utils";
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1. Because DAY_OF_WEEK runs from 1 for Sunday to 7, the
     * array must start at Sunday.
     */
    private static final String[] DAYS = {"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"};

    public static void setRequestFocusComponent(View view) {
        view.requestFocus();
    }

    /**
     * Serialises a request or response for the debug log.
     */
    public static String getJson(Object object) {
        String json = new Gson().toJson(object);
        // Only the compile-time flag controls logging; the JSON is returned either way.
        if (Constans.DEBUG_PROFILE) {
            Log.d(TAG, json);
        }
        return json;
    }

    public static boolean isNumeric(String text) {
        // Any failure, including null text, returns false. Text such as "NaN", "1e3" or " 5 "
        // passes, because parseDouble accepts it.
        try {
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes accents and other diacritics ("Miércoles" becomes "Miercoles").
     */
    public static String cleanString(String text) {
        // NFD splits each accented letter into a base letter plus a combining mark, and the regex
        // then removes the marks; for example, "ñ" becomes "n".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Today's weekday in Spanish without accents, whatever the device language.
     */
    public static String getCurrentDay() {
        // For example, a Wednesday gives DAY_OF_WEEK 4, so index 3 returns "Miercoles".
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Draws the whole document of a loaded WebView, not only its visible part.
     */
    public static Bitmap getBitmapOfWebView(WebView webView) {
        // Width is fixed to the current width and height is left unspecified, so the measure
        // yields the full content height. A WebView that has not been laid out yet measures width
        // 0.
        webView.measure(View.MeasureSpec.makeMeasureSpec(webView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        // Math.max(1, ...) keeps createBitmap from rejecting a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, webView.getMeasuredWidth()),
                Math.max(1, webView.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean checkPlayServices() {
        // True only for SUCCESS; missing, outdated or disabled services all give false.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(SifamAPP.getAppContext()) == GooglePlayServicesUtil.SUCCESS;
    }

    public static Date convertStringToDate(String date) throws ParseException {
        // Parses from the start in the default time zone and throws ParseException if the pattern
        // does not match there. Parsing is lenient and ignores trailing text, so month 13 rolls
        // into the next year.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
    }

    /**
     * The date moved by the given number of days (negative goes back).
     */
    public static Date sumarRestarDiasFecha(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_YEAR rolls over months and years; for example, adding 1 to 31 December
        // gives 1 January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    public static String formatTime(Date date) {
        // The output has no time part: day/month/year with a two-digit day and month.
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty text is rejected before matching, since the matcher would throw on null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Distance in metres; note the longitude, latitude order of each point.
     */
    public static double meterDistanceBetweenPoints(double lonA, double latA, double lonB, double latB) {
        float[] results = new float[1];
        // distanceBetween takes latitude first, so the arguments are swapped here. results[0]
        // receives the distance in metres on the WGS84 ellipsoid.
        Location.distanceBetween(latA, lonA, latB, lonB, results);
        return results[0];
    }
}
