/*
 * Holds app-wide constants: the server base URL that ConnectionDetector probes, build values, and
 * timing, distance and request-code settings. Names with MS are in milliseconds; for example,
 * TIME_MS_CHECK_STATUS_GPS is 180000 ms, or 3 minutes. TIME_OUT_SECONDS_PING_SERVER is in seconds
 * and is multiplied by 1000 where it is used.
 */
package com.britenia.app.sifamcr.utils;

public class Constans {

    public static final String SIFAM_WEB_URL = "http://app-server.example/";
    public static final boolean DEBUG_PROFILE = false;
    public static final String VERSION_NAME = "2.0.41";
    public static final int VERSION_CODE = 34;
    public static final Integer TIME_OUT_SECONDS_PING_SERVER = 10;
    public static final Integer TIME_MS_CHECK_STATUS_GPS = 180000;
    public static final Integer TIME_MS_SYCN_INFORMATION_PENDING = 60000;
    /**
     * These long products are computed at compile time: 1000 * 60 * 4 = 240000 ms and 1000 * 60 *
     * 2 = 120000 ms.
     */
    public static final long TIME_MS_UPDATE_INTERVAL_TRACKER = 1000 * 60 * 4; /* 4 Mins */
    public static final long TIME_MS_FASTEST_UPDATE_INTERVAL_TRACKER = 1000 * 60 * 2; /* 2 Mins */
    public static final long TIME_MS_UPDATE_INTERVAL = 1000 * 100; /* 100 seg */
    public static final long TIME_MS_FASTEST_UPDATE_INTERVAL = 1000 * 50; /* 50 seg */
    public static final int DISPLACEMENT_IN_METTERS = 20; /* 20 metros */
    public static final String LBM_EVENT_LOCATION_UPDATE = "lbmLocationUpdate";
    public static final String INTENT_FILTER_LOCATION_UPDATE = "intentFilterLocationUpdate";
    public static final int REQUEST_MULTIPLE_PERMISION = 1010;
}
