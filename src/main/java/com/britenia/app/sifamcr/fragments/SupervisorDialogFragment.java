/*
 * Shows a dialog where a supervisor picks one of their routes, sees who it is assigned to and
 * when, and confirms loading it onto the device. Creating the dialog binds the views, shows a
 * progress bar and requests the route list with the session token; a successful, non-empty reply
 * fills the spinner. Picking a route requests its assignment details, and confirming checks GPS
 * and the last location, then starts SyncRouteSupervisorService, whose progress comes back through
 * onReceiveResult. onAttach must run before onCreateDialog, because every helper and builder uses
 * mContext, and each network callback returns early once the fragment is no longer added.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.CustomSpinnerRoutesAdapter;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_post.RutaSupervisor;
import com.britenia.app.sifamcr.model_response.InfoRutaAsignadaResponse;
import com.britenia.app.sifamcr.model_response.ListadoRutasResponse;
import com.britenia.app.sifamcr.model_response.Ruta;
import com.britenia.app.sifamcr.model_response.RutasSupervisor;
import com.britenia.app.sifamcr.service.SyncRouteSupervisorService;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.UIHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own spinner selection listener, confirm button listener and receiver of sync service
 * results, so all three kinds of event arrive in this class.
 */
public class SupervisorDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, ConnectionResultReceiver.Receiver {

    private static final String TAG = SupervisorDialogFragment.class.getSimpleName();
    /**
     * Set in onAttach and null before it; the helpers, the spinner adapter, the confirmation
     * dialog and the service start all use it.
     */
    private Context mContext;
    /**
     * Built only when a list reply holds at least one route; whether the spinner has an adapter is
     * how hideProgressLoadSpinner decides that routes exist.
     */
    private CustomSpinnerRoutesAdapter mCustomSpinnerRoutesAdapter;
    private ProgressBar mProgressBar, mPLoadInfoRoute;
    private TextView mSelectRoute, mTitleInfoRoute, mNameWorker, mDateAssignment, mMsgRoutes;
    private Spinner mListRoutes;
    private Button mConfirmRoute;
    private SessionManager mSessionManager;
    private TableLayout mTblInfoRoute;
    private UIHelper uiHelper;
    private ConnectionDetector mConnectionDetector;

    public SupervisorDialogFragment() {
        // Required empty public constructor
    }

    /**
     * initElementDialog must run before loadDataFromCloud, because the load reads
     * mConnectionDetector and mSessionManager, and both its callbacks and its offline branch write
     * to views that only initElementDialog binds.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // The builder gets a ContextThemeWrapper so the dialog is styled with AppTheme rather than
        // the activity's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View viewContainer = inflater.inflate(R.layout.fragment_supervisor_dialog, null);
        initElementDialog(viewContainer);
        loadDataFromCloud();
        builder.setView(viewContainer);

        return builder.create();
    }

    /**
     * Requests the route list again; every reply goes through the same callback, and each
     * successful one installs a new adapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadDataFromCloud();

    }

    /**
     * Builds the helpers from mContext and binds every view. It ends with showProgressLoadSpinner,
     * so until the list reply arrives only the list progress bar is visible.
     */
    private void initElementDialog(View view) {
        mSessionManager = new SessionManager(mContext);
        mConnectionDetector = new ConnectionDetector(mContext);
        uiHelper = new UIHelper(mContext);
        mProgressBar = view.findViewById(R.id.pbarLoadRoutes);
        mSelectRoute = view.findViewById(R.id.tvSelectRoute);
        mListRoutes = view.findViewById(R.id.spListRoutes);
        mConfirmRoute = view.findViewById(R.id.btnConfirmRoute);
        mMsgRoutes = view.findViewById(R.id.tvMsgRoutes);
        mPLoadInfoRoute = view.findViewById(R.id.pbarLoadInfoRoute);
        mTitleInfoRoute = view.findViewById(R.id.tvTitleInfoRoute);
        mTblInfoRoute = view.findViewById(R.id.tblInfoRoute);
        mNameWorker = view.findViewById(R.id.tvNameWorker);
        mDateAssignment = view.findViewById(R.id.tvDateAssignment);
        mConfirmRoute.setOnClickListener(this);
        showProgressLoadSpinner();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //Load data from the cloud
    private void loadDataRouteFromCloud(String idRuta) {
        if (mConnectionDetector.isConnectingToInternet()) {
            showProgressLoadInfo();
            final RutaSupervisor supervisor = new RutaSupervisor();
            supervisor.setToken(mSessionManager.getKeyToken());
            supervisor.setIdRuta(idRuta);

            ServiceAdapter.getInstance().getmApi().infoRutaAsignadaCall(supervisor).enqueue(new Callback<InfoRutaAsignadaResponse>() {
                @Override
                public void onResponse(Call<InfoRutaAsignadaResponse> call, Response<InfoRutaAsignadaResponse> response) {
                    // A reply that arrives after the dialog was closed has nothing to fill
                    if (!isAdded()) return;
                    try {
                        // A null body or status throws here, and the catch below turns that into
                        // the generic error message.
                        if (response.body().getStatus().equals("SUCCESS")) {
                            Ruta ruta = response.body().getRuta();
                            // The rows are made visible before they are filled, and the title is
                            // replaced with a fixed heading.
                            hideProgressLoadInfo(true);
                            mNameWorker.setText(ruta.getNombreTrabajador() + " " + ruta.getApellidoTrabajador());
                            mDateAssignment.setText(ruta.getFechaAsignacion());
                            mTitleInfoRoute.setText(getString(R.string.information_route));
                        } else {
                            hideProgressLoadInfo(false);
                            // Made visible again after the call above, because
                            // hideProgressLoadInfo(false) hides the title along with the table.
                            mTitleInfoRoute.setVisibility(View.VISIBLE);
                            mTitleInfoRoute.setText(response.body().getMsg());
                        }
                    } catch (Exception e) {
                        hideProgressLoadInfo(false);
                        mTitleInfoRoute.setVisibility(View.VISIBLE);
                        mTitleInfoRoute.setText(getString(R.string.error_ocurred));
                    }
                }

                @Override
                public void onFailure(Call<InfoRutaAsignadaResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    hideProgressLoadInfo(false);
                    mTitleInfoRoute.setVisibility(View.VISIBLE);
                    mTitleInfoRoute.setText(getString(R.string.wifi_or_3g_without_internet));
                }
            });

        } else {
            // Offline, no request is sent and the title shows the connect-to-internet message
            // straight away.
            hideProgressLoadInfo(false);
            mTitleInfoRoute.setVisibility(View.VISIBLE);
            mTitleInfoRoute.setText(getString(R.string.please_connect_to_internet));
        }


    }

    /**
     * Posts only the session token. Every path, including the offline one, ends in
     * hideProgressLoadSpinner, which swaps the progress bar for the selection views.
     */
    private void loadDataFromCloud() {

        if (mConnectionDetector.isConnectingToInternet()){
            BasePost supervisor = new BasePost();
            supervisor.setToken(mSessionManager.getKeyToken());
            ServiceAdapter.getInstance().getmApi().listadoRutasCall(supervisor).enqueue(new Callback<ListadoRutasResponse>() {
                @Override
                public void onResponse(Call<ListadoRutasResponse> call, Response<ListadoRutasResponse> response) {
                    if (!isAdded()) return;
                    try {
                        if (response.body().getStatus().equals("SUCCESS")){
                            List<RutasSupervisor> listDataRoutes =  response.body().getRutasSupervisor();
                            // An empty list installs no adapter, so hideProgressLoadSpinner keeps
                            // the server message in view and hides the confirm button.
                            if (listDataRoutes.size() > 0) {
                                initSpinnerListRoute(response.body().getRutasSupervisor());
                                mMsgRoutes.setVisibility(View.GONE);
                            } else {
                                mMsgRoutes.setText(response.body().getMsg());
                                mMsgRoutes.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Only the text is set here; hideProgressLoadSpinner below makes it
                            // visible when no adapter has been installed.
                            mMsgRoutes.setText(response.body().getMsg());
                        }
                    } catch (Exception e) {
                        mMsgRoutes.setVisibility(View.VISIBLE);
                        mMsgRoutes.setText(getString(R.string.error_ocurred_route));
                    }
                    // Runs after success, failure status and exception alike, so the list progress
                    // bar is always cleared once a reply is handled.
                    hideProgressLoadSpinner();
                }

                @Override
                public void onFailure(Call<ListadoRutasResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    mMsgRoutes.setText(getString(R.string.wifi_or_3g_without_internet));
                    hideProgressLoadSpinner();
                }
            });

        }else {
            mMsgRoutes.setText(getString(R.string.please_connect_to_internet));
            hideProgressLoadSpinner();
        }
    }

    // Method to Initialization Spinner
    private void initSpinnerListRoute(List<RutasSupervisor> listDataRoutes) {

        // A new adapter replaces any earlier one, and the listener is registered after setAdapter.
        // A Spinner usually reports its initial selection once laid out, so the first route's
        // details load without a tap.
        mCustomSpinnerRoutesAdapter = new CustomSpinnerRoutesAdapter(mContext, R.layout.layout_row_simple_spinner, R.id.textViewSpinner, listDataRoutes);
        mListRoutes.setAdapter(mCustomSpinnerRoutesAdapter);
        mListRoutes.setOnItemSelectedListener(this);
        mListRoutes.setPrompt(getString(R.string.select_a_route));

    }

    /**
     * Hides the title and every info row while the progress bar spins, so old route details do not
     * stay on screen during a new request.
     */
    private void showProgressLoadInfo() {
        mPLoadInfoRoute.setIndeterminate(true);
        mPLoadInfoRoute.setVisibility(View.VISIBLE);
        mTitleInfoRoute.setVisibility(View.GONE);
        mTblInfoRoute.setVisibility(View.GONE);
        mNameWorker.setVisibility(View.GONE);
        mDateAssignment.setVisibility(View.GONE);
    }

    /**
     * true shows the title and rows for filling; false hides them, so a caller that wants a
     * message must make the title visible again afterwards.
     */
    private void hideProgressLoadInfo(Boolean isInfoRoute) {
        mPLoadInfoRoute.setIndeterminate(true);
        mPLoadInfoRoute.setVisibility(View.GONE);
        if (isInfoRoute) {
            mTitleInfoRoute.setVisibility(View.VISIBLE);
            mTblInfoRoute.setVisibility(View.VISIBLE);
            mNameWorker.setVisibility(View.VISIBLE);
            mDateAssignment.setVisibility(View.VISIBLE);
        } else {
            mTitleInfoRoute.setVisibility(View.GONE);
            mTblInfoRoute.setVisibility(View.GONE);
            mNameWorker.setVisibility(View.GONE);
            mDateAssignment.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the info section first, then hides every selection view, leaving only the list
     * progress bar.
     */
    private void showProgressLoadSpinner() {
        hideProgressLoadInfo(false);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        mSelectRoute.setVisibility(View.GONE);
        mListRoutes.setVisibility(View.GONE);
        mConfirmRoute.setVisibility(View.GONE);
        mMsgRoutes.setVisibility(View.GONE);
    }

    /**
     * Reached once per list reply or offline check. With routes the message hides and the confirm
     * button shows; without them the reverse.
     */
    private void hideProgressLoadSpinner() {
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        // Without routes the message stays in view and there is nothing to confirm
        boolean hasRoutes = mListRoutes.getAdapter() != null;
        mMsgRoutes.setVisibility(hasRoutes ? View.GONE : View.VISIBLE);
        mSelectRoute.setVisibility(View.VISIBLE);
        mListRoutes.setVisibility(View.VISIBLE);
        mConfirmRoute.setVisibility(hasRoutes ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Filters on the view id, so only the routes spinner triggers a details request; each new
        // selection starts another request.
        switch (parent.getId()) {
            case R.id.spListRoutes:
                RutasSupervisor itemSelected = (RutasSupervisor) parent.getItemAtPosition(position);
                loadDataRouteFromCloud(itemSelected.getIdRuta());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Asks for confirmation first. Only the positive button calls loadDataRoute, and the
        // negative one just closes the prompt.
        switch (v.getId()) {
            case R.id.btnConfirmRoute:
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.confirmation_title)
                        .setMessage(R.string.are_you_sure_to_load_the_route)

                        .setPositiveButton(R.string.ok_tiltle, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadDataRoute();
                            }
                        })
                        .setNegativeButton(R.string.cancel_title, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
                break;

            default:
                break;
        }
    }

    //Handle the progress results sent by the sync service
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Result codes come from SyncRouteSupervisorService. RUNNING locks the confirm button,
        // ERROR and CONNECTION unlock it and show the service's text, and codes not listed are
        // ignored.
        switch (resultCode) {
            case SyncRouteSupervisorService.STATUS_RUNNING: {
                showLoadingFinal();
                break;
            }
            case SyncRouteSupervisorService.STATUS_FINISHED: {
                // Marks the session as having a loaded route before the dialog closes, so code
                // outside this dialog can read that flag later.
                mSessionManager.setKeySupervisorRouteLoaded(true);
                Toast.makeText(mContext, getString(R.string.the_route_was_loaded_succesfull), Toast.LENGTH_LONG).show();
                hideLoadingFinal(getString(R.string.route_loading_succesfully));
                //Close  Dialog
                dismiss();
                break;
            }
            case SyncRouteSupervisorService.STATUS_ERROR: {
                // When the service sends no EXTRA_TEXT, the literal "message" is shown instead.
                String msg = resultData.getString(Intent.EXTRA_TEXT, "message");
                hideLoadingFinal(msg);
                break;
            }
            case SyncRouteSupervisorService.STATUS_CONNECTION: {
                String msg = resultData.getString(Intent.EXTRA_TEXT, "message");
                hideLoadingFinal(msg);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Requires GPS on and a known last location. A null location starts location updates and asks
     * the user to retry, while GPS off opens the settings request, which casts mContext to the
     * host Activity. Only when both checks pass does it refresh the route info and start the sync
     * service.
     */
    private void loadDataRoute() {
        Location location = FusedLocationSingleton.getInstance().getLastLocation();
        if (FusedLocationSingleton.getInstance().checkGpsStatus()) {
            if (location != null) {
                RutasSupervisor itemSelected = (RutasSupervisor) mListRoutes.getSelectedItem();
                //Update information Route
                loadDataRouteFromCloud(itemSelected.getIdRuta());
                //Start the sync service for the selected route
                ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
                // This dialog registers itself as the receiver, so the service's progress comes
                // back to onReceiveResult; the Handler built on the calling thread delivers those
                // results there.
                mReceiver.setReceiver(this);
                Intent intent = new Intent(Intent.ACTION_SYNC, null, mContext, SyncRouteSupervisorService.class);
                intent.putExtra("receiver", mReceiver);
                intent.putExtra("token", mSessionManager.getKeyToken());
                // Coordinates travel as decimal strings; a longitude of -84.09 becomes "-84.09".
                intent.putExtra("longitude", String.valueOf(location.getLongitude()));
                intent.putExtra("latitude", String.valueOf(location.getLatitude()));
                intent.putExtra("idRuta", itemSelected.getIdRuta());
                intent.putExtra("nombreRuta", itemSelected.getNombreRuta());

                // Reads the selected route again, not the one from the last details request, so
                // the spinner's current choice is what gets synced.
                mContext.startService(intent);

            } else {
                FusedLocationSingleton.getInstance().startLocationUpdates();
                String msg = getString(R.string.your_gps_signal_is_low);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        } else {
            FusedLocationSingleton.getInstance().showSettingsRequest((Activity) mContext);
            String msg = getString(R.string.you_must_turn_on_your_gps);
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the info rows, then shows the progress bar and title again with a loading text; the
     * order matters because hideProgressLoadInfo hides both. The confirm button is disabled so a
     * second sync cannot start while one runs.
     */
    private void showLoadingFinal() {
        hideProgressLoadInfo(false);
        mPLoadInfoRoute.setIndeterminate(true);
        mPLoadInfoRoute.setVisibility(View.VISIBLE);
        mTitleInfoRoute.setVisibility(View.VISIBLE);
        mTitleInfoRoute.setText(getString(R.string.loading_route_in_your_device));
        mConfirmRoute.setEnabled(false);
    }

    /**
     * Hides the info rows and progress bar, shows msg in the title and enables the confirm button
     * again so the user can retry.
     */
    private void hideLoadingFinal(String msg) {
        hideProgressLoadInfo(false);
        mPLoadInfoRoute.setIndeterminate(true);
        mPLoadInfoRoute.setVisibility(View.GONE);
        mTitleInfoRoute.setVisibility(View.VISIBLE);
        mTitleInfoRoute.setText(msg);
        mConfirmRoute.setEnabled(true);
    }

}
