/*
 * Shows a dialog where the user picks an activity, or a visit reason for the session's client,
 * from up to five cascading spinners, then saves the deepest chosen id with the device's last
 * known location, a timestamp and the observation text. Visit mode is chosen by a "type" argument.
 * In that mode the client's distance decides whether the query's posicion is "1" (within 40 m) or
 * "0". onAttach stores the context that onCreateDialog needs. onCreateDialog fills level 1 and
 * wires the listeners, and each selection re-queries the children of the chosen row to fill and
 * reveal the next level. onStart then replaces the button handlers so that a failed check leaves
 * the dialog open.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dialog fragment to report an activity or a visit to a client.
 */
public class ReportActivityDialogFragment extends DialogFragment {
    private static final String TAG = ReportActivityDialogFragment.class.getName();
    private Context mContext;
    private AlertDialog.Builder builder;
    private TextView tvClientName;
    private EditText etObservation;
    private Spinner spActivityLevel1;
    private Spinner spActivityLevel2;
    private Spinner spActivityLevel3;
    private Spinner spActivityLevel4;
    private Spinner spActivityLevel5;
    /**
     * Set only in visit mode, from SessionInfo. The save in onStart reads its id, and it stays
     * null in activity mode.
     */
    private Cliente mCliente = null;
    private DatabaseManager mDatabaseManager;
    /**
     * Passed as the "venta" selection value to every activity query: the "type" argument in visit
     * mode, "0" otherwise.
     */
    private String type;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private ImageView ivLocationClient;
    private TextView tvDistanceTitle;
    private TextView tvDistanceNumber;
    private TextView tvDistanceObs;
    private TextView tvGeoLocationClient;
    private View vDivider;
    private ImageLoader imageLoader;
    /**
     * No-argument constructor, which fragments need so the framework can recreate them;
     * configuration arrives through the arguments bundle.
     */
    public ReportActivityDialogFragment(){}

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the fragment isn't added, only a bare layout with a close button is built; no field
        // is initialised and no spinner is filled.
        if (isAdded()){
            // mContext must already be set by onAttach, which the fragment lifecycle runs before
            // onCreateDialog.
            mDatabaseManager = new DatabaseManager(mContext);
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.AppTheme);
            builder = new AlertDialog.Builder(contextThemeWrapper);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.fragment_report_activity, null);
            // initUI must run first because goneSpinners, hideUIelements and the distance logic
            // all use the view fields it assigns.
            initUI(dialogView);
            // Starts with only level 1 visible; deeper levels appear once a selection has
            // children.
            goneSpinners("1");
            if (isADialogFragmentVisit()){
                type = getArguments().getString("type");
                builder.setTitle(getString(R.string.report_visit_title));
                mCliente = SessionInfo.getInstance().getCliente();
                tvClientName.setText(mCliente.getNombreCliente());
                try {
                    // The longitude goes first because isVisitToClient takes (lon, lat).
                    // parseDouble throws on a null or non-numeric coordinate, and the catch below
                    // then falls back to posicion "0" with a warning toast.
                    if (isVisitToClient(Double.parseDouble(mCliente.getLongitudCliente()), Double.parseDouble(mCliente.getLatitudCliente()))) {
                        // Within 40 m the top-level query uses posicion "1", and registerSpinner1
                        // carries this value down to level 2.
                        Cursor columnsCursor = getActivitiesByParent("0",type, "1");
                        registerSpinner1(spActivityLevel1,columnsCursor, "1");
                    } else {
                        Cursor columnsCursor = getActivitiesByParent("0",type, "0");
                        registerSpinner1(spActivityLevel1,columnsCursor, "0");
                    }
                } catch(Exception e) {
                    Cursor columnsCursor = getActivitiesByParent("0",type, "0");
                    registerSpinner1(spActivityLevel1,columnsCursor, "0");
                    Toast.makeText(mContext, getString(R.string.your_distance_to_client_is_not_a_visit), Toast.LENGTH_LONG).show();
                }
            } else {
                type = "0";
                builder.setTitle(getString(R.string.report_activity_title));
                hideUIelements();
                Cursor columnsCursor = getActivitiesByParent("0",type, "0");
                registerSpinner1(spActivityLevel1,columnsCursor, "0");
            }
            // Levels 2 to 4 each get a listener that fills the next level. Level 5 is the last
            // one, so it has none.
            registerSpinner2(spActivityLevel2);
            registerSpinner3(spActivityLevel3);
            registerSpinner4(spActivityLevel4);
            builder.setView(dialogView);
            // The empty listeners make the dialog create both buttons; onStart replaces their
            // click handling.
            builder.setPositiveButton(getString(R.string.add_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.setNegativeButton(getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return builder.create();
        } else {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.AppTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.fragment_report_activity, null);
            builder.setView(dialogView);
            builder.setPositiveButton(getString(R.string.close_title), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            return builder.create();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only once the dialog is shown, which is why they are fetched here
        // rather than in onCreateDialog.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            mPositiveBtn = d.getButton(Dialog.BUTTON_POSITIVE);
            // A View.OnClickListener on the button replaces AlertDialog's default handler, which
            // would dismiss the dialog on every click; dismissal now happens only after a save
            // attempt.
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check spinners or any inputs needed
                    int idComodin = 0;
                    // Each visible level overwrites idComodin, so the deepest visible spinner
                    // wins: level 1 at id 5 with level 2 visible at id 12 saves 12. A placeholder
                    // row carries idactividad -1, so leaving the deepest level on its prompt
                    // yields -1.
                    try {
                        if (spActivityLevel1.isShown()) {
                            Cursor c = (Cursor) spActivityLevel1.getSelectedItem();
                            idComodin = c.getInt(c.getColumnIndex("idactividad"));
                        }
                        if (spActivityLevel2.isShown()) {
                            Cursor c = (Cursor) spActivityLevel2.getSelectedItem();
                            idComodin = c.getInt(c.getColumnIndex("idactividad"));
                        }
                        if (spActivityLevel3.isShown()) {
                            Cursor c = (Cursor) spActivityLevel3.getSelectedItem();
                            idComodin = c.getInt(c.getColumnIndex("idactividad"));
                        }
                        if (spActivityLevel4.isShown()) {
                            Cursor c = (Cursor) spActivityLevel4.getSelectedItem();
                            idComodin = c.getInt(c.getColumnIndex("idactividad"));
                        }
                        if (spActivityLevel5.isShown()) {
                            Cursor c = (Cursor) spActivityLevel5.getSelectedItem();
                            idComodin = c.getInt(c.getColumnIndex("idactividad"));
                        }

                        // Rejects both the initial 0 and the placeholder's -1, showing the
                        // "complete inputs" toast instead.
                        if(idComodin > 0) {
                            // Without a location fix nothing is saved; the settings request is
                            // shown and the dialog stays open.
                            Location l = FusedLocationSingleton.getInstance().getLastLocation();
                            if (l != null) {
                                // The timestamp uses the device's default time zone and locale,
                                // formatted like 2024-01-31 14:05:09.
                                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                if (isADialogFragmentVisit()) {
                                    // The arguments are activity id, client id, longitude,
                                    // latitude, timestamp and observation; a row count above zero
                                    // counts as success.
                                    long countRows = mDatabaseManager.saveActivitiesSync(String.valueOf(idComodin), mCliente.getIdCliente(), l.getLongitude(), l.getLatitude(), date, etObservation.getText().toString());
                                    if (countRows > 0) {
                                        // Only after a successful insert is the client's visit
                                        // status updated to "1".
                                        mDatabaseManager.upateVisitStatusClient(mCliente.getIdCliente(), "1");
                                        Toast.makeText(mContext, getString(R.string.visit_report_client) + " " + SessionInfo.getInstance().getCliente().getNombreCliente() + " " + getString(R.string.was_save_succesfull), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.error_your_report_wasnt_saved), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Activity mode has no client, so "0" is stored as the client
                                    // id.
                                    long countRows = mDatabaseManager.saveActivitiesSync(String.valueOf(idComodin),"0", l.getLongitude(), l.getLatitude(), date, etObservation.getText().toString());
                                    if (countRows > 0) {
                                        Toast.makeText(mContext, getString(R.string.activity_was_save), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.error_your_report_wasnt_saved), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Runs after any save attempt, whether or not a row was written.
                                getDialog().dismiss();
                            } else {
                                FusedLocationSingleton.getInstance().showSettingsRequest(getActivity());
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.please_complete_inputs), Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        // Any failure while reading the selections or saving ends up here. For
                        // example, a level 1 spinner left without an adapter gives a null selected
                        // item.
                        ThrowableExtension.printStackTrace(e);
                        Toast.makeText(mContext,getString(R.string.company_with_out_activities), Toast.LENGTH_LONG).show();
                    }
                }
            });
            mNegativeBtn = d.getButton(Dialog.BUTTON_NEGATIVE);
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() notifies cancel listeners and then dismisses.
                    getDialog().cancel();
                }
            });
        }
    }

    /**
     * This method is for loading the content into the spinners depending on the parent activity.
     * The activities are filtered by parent, type and position and grouped by their id,
     * preceded by a placeholder row.
     * @param activityParentId
     * @param type
     * @param posicion
     * @return returned a cursor need for the spinner adapter.
     */
    private Cursor getActivitiesByParent(String activityParentId,String type, String posicion) {
        // The placeholder has the same columns that the adapters and listeners read. The "_id"
        // column is one that CursorAdapter needs.
        MatrixCursor placeholderRow = new MatrixCursor(new String[]{"_id", "idactividad", "idactividadpadre", "nombreactividad", "observacion", "posicion"});
        // The selection closes a parenthesis and opens one around idactividad. It forms valid SQL
        // only if the provider wraps the selection in parentheses, giving WHERE (...) GROUP BY
        // (idactividad).
        Cursor actividades = mContext.getContentResolver().query(
                DatabaseContract.ActividadesTable.CONTENT_URI,
                null,
                "idactividadpadre=? AND venta=?  AND posicion=?  ) GROUP BY (idactividad", // Selection cols and placeholders
                new String[]{activityParentId, type ,posicion}, // Selection values
                null         // sortOrder
        );
        // Parent "0" marks the top level, whose prompt differs from that of sub-levels, and each
        // prompt also differs between visit and activity mode.
        if(activityParentId.equals("0")){
            if(!isADialogFragmentVisit()) {
                placeholderRow.addRow(new String[]{"-1", "-1", "-1", mContext.getString(R.string.select_activity), "","" });
            }else{
                placeholderRow.addRow(new String[]{"-1", "-1", "-1", mContext.getString(R.string.select_visitReason), "","" });
            }
        }else{
            if(!isADialogFragmentVisit()) {
                placeholderRow.addRow(new String[]{"-1", "-1", "-1", mContext.getString(R.string.select_subActivity), "","" });
            }else{
                placeholderRow.addRow(new String[]{"-1", "-1", "-1", mContext.getString(R.string.select_visitSubReason), "","" });
            }
        }
        // The placeholder comes first, so it is position 0 and the default selection. The merged
        // count is the real rows plus one, which is why callers test getCount() > 1.
        Cursor[] cursors = new Cursor[]{placeholderRow, actividades};

        Cursor mergeCursor = new MergeCursor(cursors);
        return mergeCursor;
    }

    /**
     * Hides every level deeper than the one named, so "1" hides levels 2 to 5 and "4" hides only
     * level 5. Any other value changes nothing.
     */
    private void goneSpinners(String type){
        switch(type) {
            case "1":
                spActivityLevel2.setVisibility(View.GONE);
                spActivityLevel3.setVisibility(View.GONE);
                spActivityLevel4.setVisibility(View.GONE);
                spActivityLevel5.setVisibility(View.GONE);
                break;
            case "2":
                spActivityLevel3.setVisibility(View.GONE);
                spActivityLevel4.setVisibility(View.GONE);
                spActivityLevel5.setVisibility(View.GONE);
                break;
            case "3":
                spActivityLevel4.setVisibility(View.GONE);
                spActivityLevel5.setVisibility(View.GONE);
                break;
            case "4":
                spActivityLevel5.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Activity mode has no client, so the map, the distance views, the divider and the client name
     * are removed.
     */
    private void hideUIelements(){
        ivLocationClient.setVisibility(View.GONE);
        tvDistanceTitle.setVisibility(View.GONE);
        tvDistanceNumber.setVisibility(View.GONE);
        tvDistanceObs.setVisibility(View.GONE);
        tvGeoLocationClient.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);
        tvClientName.setVisibility(View.GONE);
    }

    /**
     * The client name stays visible and the geo text explains that the client has no reported
     * location. Only the map and the distance views are removed.
     */
    private void setUIClientWithoutLocation(){
        ivLocationClient.setVisibility(View.GONE);
        tvGeoLocationClient.setText(getString(R.string.the_client_dont_have_geo_report));
        tvDistanceTitle.setVisibility(View.GONE);
        tvDistanceNumber.setVisibility(View.GONE);
        tvDistanceObs.setVisibility(View.GONE);
    }

    private void setLocationClientImage(double latCliente, double lonCliente){
        // A client counts as located unless latitude and longitude are both zero. Zero
        // coordinates take the no-location branch. isVisitToClient applies
        // the same rule.
        if(latCliente != 0 || lonCliente != 0) {
            // Requests a 300x150 static map at scale 2, centred on the client with a red marker.
            // The API key is read from string resources.
            String imageUri = "https://maps.googleapis.com/maps/api/staticmap?center="+latCliente+","+lonCliente+"&zoom=16&scale=2&size=300x150&markers=color:red|" +latCliente+","+lonCliente+"&key="+mContext.getString(R.string.google_maps_key);
            loadingImage(imageUri);
        } else {
            // A client with no coordinates gets a local placeholder map image.
            ivLocationClient.setVisibility(View.VISIBLE);
            // getDrawable(int, Theme) exists from API 21. Older devices use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= 21){
                ivLocationClient.setImageDrawable (mContext.getResources().getDrawable(R.drawable.mapa_gps,mContext.getTheme()));
            }else{
                ivLocationClient.setImageDrawable (mContext.getResources().getDrawable(R.drawable.mapa_gps));
            }
        }
    }

    private  void loadingImage(String imageUri){
        // Matches the size requested in the map URL.
        ImageSize targetSize = new ImageSize(300, 150); // result Bitmap will be fit to this size
        // The image view is made visible only when the bitmap arrives; on failure it keeps its
        // previous state.
        imageLoader.loadImage(imageUri, targetSize, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                ivLocationClient.setVisibility(View.VISIBLE);
                ivLocationClient.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Resolves all views from the inflated layout and takes the shared ImageLoader instance. It
     * must run before any other helper touches these fields.
     */
    private void initUI(View mView){
        tvClientName = mView.findViewById(R.id.tvClientNameActivity);
        spActivityLevel1 = mView.findViewById(R.id.spActivityLevel1);
        spActivityLevel2 = mView.findViewById(R.id.spActivityLevel2);
        spActivityLevel3 = mView.findViewById(R.id.spActivityLevel3);
        spActivityLevel4 = mView.findViewById(R.id.spActivityLevel4);
        spActivityLevel5 = mView.findViewById(R.id.spActivityLevel5);
        etObservation = mView.findViewById(R.id.etObservationActivity);
        ivLocationClient = mView.findViewById(R.id.ivLocationClient);
        tvDistanceTitle = mView.findViewById(R.id.tvDistanceTitle);
        tvDistanceNumber = mView.findViewById(R.id.tvDistanceNumber);
        tvDistanceObs = mView.findViewById(R.id.tvDistanceObs);
        tvGeoLocationClient = mView.findViewById(R.id.tvGeoLocationClient);
        vDivider = mView.findViewById(R.id.vDivider);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Visit mode depends only on the presence of the "type" key; its value is not checked here.
     */
    private boolean isADialogFragmentVisit(){
        if (getArguments() != null && getArguments().containsKey("type")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes longitude before latitude. It also updates the map and distance views as a side
     * effect, so it must run after initUI.
     */
    private boolean isVisitToClient(double mLonCliente,double mLatCliente){
        // Same located-client rule as setLocationClientImage: only both coordinates being zero
        // counts as no location.
        if(mLatCliente != 0 || mLonCliente != 0) {
            setLocationClientImage(mLatCliente,mLonCliente);
            Location l = FusedLocationSingleton.getInstance().getLastLocation();
            if (l != null) {
                // Distance in metres between the client and the last device fix.
                Double distanceMts = Utils.meterDistanceBetweenPoints(mLonCliente,mLatCliente, l.getLongitude(), l.getLatitude());
                // Only 40 m or less counts as a visit. This branch hides the warning text and
                // returns true.
                if (distanceMts <= 40) {
                    tvDistanceNumber.setText(distanceMts + " " + getString(R.string.meter_title));
                    tvDistanceObs.setVisibility(View.GONE);
                    return true;
                } else if (distanceMts > 40 && 1000 > distanceMts) {
                    tvDistanceNumber.setText(distanceMts + " " + getString(R.string.meter_title));
                    tvDistanceObs.setText(getString(R.string.your_distance_to_client_is_not_a_visit));
                    return false;
                } else {
                    // At 1 km or more the distance is divided by 1000, so 2500 m shows as "2.5"
                    // with the km label.
                    tvDistanceNumber.setText(distanceMts/1000 + " " + getString(R.string.km_title));
                    tvDistanceObs.setText(getString(R.string.your_distance_to_client_is_not_a_visit));
                    return false;
                }
            } else {
                // With no device fix the user is asked to enable location, and the visit is
                // treated as not near.
                FusedLocationSingleton.getInstance().showSettingsRequest(getActivity());
                return false;
            }
        } else {
            setUIClientWithoutLocation();
            return false;
        }
    }

    /**
     * Level 1 gets an adapter only if the query returned at least one real row besides the
     * placeholder. Otherwise the cursor is closed and a toast says there are no activities, yet
     * the listener is still attached.
     */
    private void registerSpinner1(Spinner sp, Cursor c, String pos){
        if(c.getCount() > 1) {
            String[] fromColumns = {"nombreactividad"};
            int[] toViews = {android.R.id.text1}; // The TextView in simple_spinner_item
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, c, fromColumns, toViews, -1);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The adapter keeps the cursor open for as long as the spinner uses it.
            spActivityLevel1.setAdapter(adapter);
        }else {
            Toast.makeText(mContext, mContext.getString(R.string.company_with_out_activities), Toast.LENGTH_LONG).show();
            c.close();
        }
        // Selecting a level-1 row hides levels 2 to 5, then loads the chosen row's children into
        // level 2.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                goneSpinners("1");
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                String subID = c.getString(c.getColumnIndexOrThrow("idactividad"));
                // Level 2 uses the posicion passed to this method, fixed by the distance check.
                // Deeper levels read posicion from the selected row instead.
                Cursor cursor = getActivitiesByParent(subID, type, pos); // Load activities in the sub-comodin spinner
                // A parent with no children returns only the placeholder (count 1). Its cursor is
                // closed and level 2 stays hidden, which is what happens when the placeholder
                // itself (id -1) is selected.
                if(cursor.getCount() > 1) {
                    String[] fromColumns = {"nombreactividad"};
                    int[] toViews = {android.R.id.text1}; // The TextView in simple_spinner_item
                    SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cursor, fromColumns, toViews, 0);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The previous adapter is kept so its cursor can be closed after the swap; the
                    // spinner therefore never holds a closed cursor.
                    SimpleCursorAdapter oldAdapter = (SimpleCursorAdapter) spActivityLevel2.getAdapter();
                    spActivityLevel2.setAdapter(adapter);
                    spActivityLevel2.setVisibility(View.VISIBLE);
                    if (oldAdapter != null && oldAdapter.getCursor() != null) {
                        oldAdapter.getCursor().close();
                    }
                } else {
                    cursor.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void registerSpinner2(Spinner sp){
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hides levels 3 to 5 so that children of an earlier level-2 choice vanish before
                // the new ones load.
                goneSpinners("2");
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                String activityId = c.getString(c.getColumnIndexOrThrow("idactividad"));
                // Children are queried with the selected row's own posicion. For the placeholder
                // this is "", paired with parent id -1.
                String pos = c.getString(c.getColumnIndexOrThrow("posicion"));
                Cursor cursor = getActivitiesByParent(activityId, type, pos);
                if(cursor.getCount() > 1) {
                    String[] fromColumns = {"nombreactividad"};
                    int[] toViews = {android.R.id.text1}; // The TextView in simple_spinner_item
                    SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cursor, fromColumns, toViews, 0);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Closing the replaced cursor after setAdapter releases the previous query for
                    // level 3.
                    SimpleCursorAdapter oldAdapter = (SimpleCursorAdapter) spActivityLevel3.getAdapter();
                    spActivityLevel3.setAdapter(adapter);
                    spActivityLevel3.setVisibility(View.VISIBLE);
                    if (oldAdapter != null && oldAdapter.getCursor() != null) {
                        oldAdapter.getCursor().close();
                    }
                } else {
                    // Without children, level 3 stays hidden, because goneSpinners("2") already
                    // hid it.
                    cursor.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void registerSpinner3(Spinner sp){
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hides levels 4 and 5 before level 3's selection loads its children into level 4.
                goneSpinners("3");
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                String activityId = c.getString(c.getColumnIndexOrThrow("idactividad"));
                String pos = c.getString(c.getColumnIndexOrThrow("posicion"));
                Cursor cursor = getActivitiesByParent(activityId,type, pos);
                // Level 4 is shown only when the chosen level-3 row has at least one child besides
                // the placeholder.
                if(cursor.getCount() > 1) {
                    String[] fromColumns = {"nombreactividad"};
                    int[] toViews = {android.R.id.text1}; // The TextView in simple_spinner_item
                    SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cursor, fromColumns, toViews, 0);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Level 4's earlier cursor is closed only after the new adapter is in place.
                    SimpleCursorAdapter oldAdapter = (SimpleCursorAdapter) spActivityLevel4.getAdapter();
                    spActivityLevel4.setAdapter(adapter);
                    spActivityLevel4.setVisibility(View.VISIBLE);
                    if (oldAdapter != null && oldAdapter.getCursor() != null) {
                        oldAdapter.getCursor().close();
                    }
                } else {
                    cursor.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void registerSpinner4(Spinner sp){
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Level 4 feeds the last level. Hiding level 5 first removes choices left over
                // from a previous level-4 selection.
                goneSpinners("4");
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                String activityId = c.getString(c.getColumnIndexOrThrow("idactividad"));
                String pos = c.getString(c.getColumnIndexOrThrow("posicion"));
                // Queries the children of the chosen level-4 row with its posicion and the
                // dialog's type.
                Cursor cursor = getActivitiesByParent(activityId, type, pos);
                if(cursor.getCount() > 1) {
                    String[] fromColumns = {"nombreactividad"};
                    int[] toViews = {android.R.id.text1}; // The TextView in simple_spinner_item
                    SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, cursor, fromColumns, toViews, 0);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Level 5 has no listener of its own, so its selection is read only by the
                    // positive button in onStart.
                    SimpleCursorAdapter oldAdapter = (SimpleCursorAdapter) spActivityLevel5.getAdapter();
                    spActivityLevel5.setAdapter(adapter);
                    spActivityLevel5.setVisibility(View.VISIBLE);
                    if (oldAdapter != null && oldAdapter.getCursor() != null) {
                        oldAdapter.getCursor().close();
                    }
                } else {
                    // With no children level 5 stays hidden, and the level-4 choice becomes the
                    // deepest visible selection that gets saved.
                    cursor.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
