/*
 * Shows a square static-map picture of the device's location, with today's invoice locations as
 * markers, on the main screen, and opens the full map screen on tap once its checks pass. onResume
 * needs location permission, Play Services and GPS; with all three it starts fused location
 * updates and registers a local broadcast receiver, otherwise it shows a fallback with a retry
 * text. Each location update builds a map URL in setLastLocationImage, with marker points from
 * getWorkerMarkers, and loads it asynchronously into the image view. onPause unregisters the
 * receiver.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.MainActivity;
import com.britenia.app.sifamcr.activity.MapDetailActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.Constans;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment para mostrar el mapa en la actividad Main
 */
public class PreviewRouteFragment extends Fragment {
    private MainActivity mActivity;
    private ImageView ivPreviewMap;
    private CardView mCardViewMap;
    private ProgressBar pbarLoadingMapPreview;
    private DisplayMetrics sizeScreen;
    private ImageLoader imageLoader;
    private String currentDate;
    private TextView tvPermissionAllow;
    private ObservableScrollView mScrollView;

    /**
     * Crear instancia del fragment
     *
     * @return instancia
     */
    public static PreviewRouteFragment newInstance() {
        return new PreviewRouteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mActivity = (MainActivity) getActivity();
        // The screen width sets both the requested map size and the loader's target size, so the
        // map is a square of width by width.
        sizeScreen = mActivity.uiHelper.getScreenSize();

        imageLoader = ImageLoader.getInstance();

        mCardViewMap = view.findViewById(R.id.cardViewMap);
        tvPermissionAllow = view.findViewById(R.id.tvPermissionAllow);

        // Set here and refreshed on each marker query. It is matched with LIKE "%date%", so any
        // fechafactura text containing that day matches, whatever time part follows.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        ivPreviewMap = view.findViewById(R.id.ivMapPreview);
        pbarLoadingMapPreview = view.findViewById(R.id.pbarLoadingMapPreview);
        pbarLoadingMapPreview.setMax(100);

        tvPermissionAllow.setVisibility(View.GONE);
        ivPreviewMap.setEnabled(true);
        ivPreviewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: permission, a started day (session key not "0"), the
                // worker status check, and the GPS check. Only when all pass does
                // MapDetailActivity open. If no day is started an info dialog is shown instead,
                // and if permission is missing it is requested.
                if (mActivity.permission.checkSifamPermission()) {
                    if (!mActivity.session.getKeyStartDay().equals("0")) {
                        if (mActivity.checkStatusWorker(false)) {
                            if (mActivity.checkGpsStatus(false)) {

                                Intent mIntent = new Intent(mActivity, MapDetailActivity.class);
                                startActivity(mIntent);
                            }

                        }
                    } else {
                        mActivity.uiHelper.showAlertDialog(
                                getString(R.string.information_title),
                                getString(R.string.please_start_day), false);
                    }

                } else {
                    mActivity.permission.requestSifamPermission();
                }
            }
        });


        tvPermissionAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry text uses the last known fused location when one exists. If none
                // exists it asks for location settings, and without permission it shows the
                // fallback again and requests permission.
                if (mActivity.permission.checkLocationPermission()) {
                    Location mLocation = FusedLocationSingleton.getInstance().getLastLocation();

                    if (mLocation != null) {
                        setLastLocationImage(mLocation);
                    } else {
                        FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
                    }
                } else {
                    setImagePermissionDenied();
                    mActivity.permission.requestSifamPermission();
                }
            }
        });


        return view;
    }

    /**
     * Broadcast para obtener el update location
     */
    private BroadcastReceiver mLocationUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The location comes under the same constant that names the broadcast extra. Any
                // exception while reading or drawing it switches the view to the fallback state.
                Location mLocation = intent.getParcelableExtra(Constans.LBM_EVENT_LOCATION_UPDATE);
                setLastLocationImage(mLocation);

            } catch (Exception e) {
                setImagePermissionDenied();
            }
        }
    };


    /**
     * Setear la imagen del mapa con la ubicación recibida
     *
     * @param mLocation ubicación
     */
    private void setLastLocationImage(Location mLocation) {
        // The image is hidden behind the progress bar until loadingImage's completion callback
        // shows the new bitmap.
        tvPermissionAllow.setVisibility(View.GONE);
        mCardViewMap.setVisibility(View.VISIBLE);
        pbarLoadingMapPreview.setVisibility(View.VISIBLE);
        ivPreviewMap.setVisibility(View.GONE);

        String markers = "";
        if (mLocation != null) {
            markers = getWorkerMarkers(mLocation);
        }

        String url;
        // The two URLs differ only in scale: 2 on Lollipop and later, 1 before, so newer devices
        // ask the static-map service for double pixel density at the same size value. Example: a
        // 1080-pixel-wide screen gives size=1080x1080 in both cases.
        if (Utils.isLollipop()) {
            url = "https://maps.googleapis.com/maps/api/staticmap?center=" + mLocation.getLatitude() + "," + mLocation.getLongitude() +
                    "&zoom=17&scale=2&size=" + sizeScreen.widthPixels + "x" + sizeScreen.widthPixels + "&" + markers + "&key=" +
                    mActivity.getString(R.string.google_maps_key);
        } else {
            url = "https://maps.googleapis.com/maps/api/staticmap?center=" + mLocation.getLatitude() + "," + mLocation.getLongitude() +
                    "&zoom=17&scale=1&size=" + sizeScreen.widthPixels + "x" + sizeScreen.widthPixels + "&" + markers + "&key=" +
                    mActivity.getString(R.string.google_maps_key);
        }

        loadingImage(url);
    }


    /**
     * Hides the map card and shows the retry text. The image view gets the placeholder drawable
     * but stays hidden.
     */
    private void setImagePermissionDenied() {
        pbarLoadingMapPreview.setVisibility(View.VISIBLE);
        ivPreviewMap.setVisibility(View.GONE);


        ivPreviewMap.setImageResource(R.drawable.mapa_gps);
        tvPermissionAllow.setVisibility(View.VISIBLE);

        mCardViewMap.setVisibility(View.GONE);
    }


    /**
     * Obtener los marcadores de las facturas filtradas por la fecha del dia
     * actual
     *
     * @param mLocation ubicación
     * @return marcadores
     */
    private String getWorkerMarkers(Location mLocation) {

        String markers = "";
        // currentDate is rebuilt here so a marker query run after midnight uses the new day. The
        // one-string projection yields two columns, longitud at index 0 and latitud at index 1.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String[] projectionCliente = {"longitud,latitud"};
        Cursor cursorFactura = mActivity.getContentResolver()
                .query(DatabaseContract.FacturasTable.CONTENT_URI,
                        projectionCliente,
                        "fechafactura LIKE ?",
                        new String[]{"%" + currentDate + "%"},
                        null);

        // Invoices found give one red marker group labelled F, with points written as
        // latitude,longitude and separated by "|". Example: two invoices give
        // "markers=color:red|label:F|lat1,lng1|lat2,lng2". With no invoices, a single marker
        // labelled "Yo" sits at the device's position.
        if (cursorFactura.getCount() > 0) {

            markers += "" + "markers=color:red|label:F|";

            while (cursorFactura.moveToNext()) {
                // Separar los puntos de los marcadores
                if (!cursorFactura.isFirst()) {
                    markers += "|";
                }
                markers += cursorFactura.getString(1) + "," + cursorFactura.getString(0);
            }

        } else {
            markers += "" + "markers=color:red|label:Yo|" + mLocation.getLatitude() + "," + mLocation.getLongitude();
        }
        cursorFactura.close();

        return markers;
    }


    /**
     * Cargar la URL del mapa
     *
     * @param urlMap mapa url
     */
    private void loadingImage(String urlMap) {
        // The image loader decodes the bitmap to this square target size. Only onLoadingComplete
        // is overridden, and it swaps the progress bar back for the image.
        ImageSize targetSize = new ImageSize(sizeScreen.widthPixels, sizeScreen.widthPixels);

        imageLoader.loadImage(urlMap, targetSize, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ivPreviewMap.setVisibility(View.VISIBLE);
                ivPreviewMap.setImageBitmap(loadedImage);
                pbarLoadingMapPreview.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Updates start and the receiver registers only when permission, Play Services and GPS are
        // all available; each missing condition shows the fallback instead.
        if (mActivity.permission.checkLocationPermission()) {
            if (Utils.checkPlayServices()) {
                if (FusedLocationSingleton.getInstance().checkGpsStatus()) {
                    FusedLocationSingleton.getInstance().startLocationUpdates();
                    LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLocationUpdated,
                            new IntentFilter(Constans.INTENT_FILTER_LOCATION_UPDATE));
                } else {
                    setImagePermissionDenied();
                }
            } else {
                setImagePermissionDenied();
            }
        } else {
            setImagePermissionDenied();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers it again; a paused or stale fragment must not take the image.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLocationUpdated);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScrollView = view.findViewById(R.id.scrollView);
        // Registers the scroll view with MaterialViewPagerHelper, so the pager's header reacts to
        // this fragment's scrolling.
        MaterialViewPagerHelper.registerScrollView(getActivity(), mScrollView, null);
    }

}
