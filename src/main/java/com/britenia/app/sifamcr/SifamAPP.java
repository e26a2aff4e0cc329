package com.britenia.app.sifamcr;

import android.app.Application;
import android.content.Context;

import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the application context for services, receivers and singletons, and prepares the image
 * loader and the main Api before any component runs.
 */
public class SifamAPP extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // A cold start (service, alarm or boot) still needs the Api of the stored company.
        String endPoint = new SessionManager(this).getKeyEndPointSettings();
        if (!endPoint.equals("none")) {
            ServiceAdapter.getInstance().initServiceAdapter(endPoint);
        }
    }

    public static Context getAppContext() {
        return mContext;
    }
}
