/*
 * Acts as the launch screen: when a company endpoint is already stored it forwards at once to
 * login or the main screen; otherwise it shows two welcome pages and asks for a company code. The
 * code becomes a base URL for ServiceAdapter, and checkEndPoint is called on it; the reply headers
 * must name the expected API and report success, and then the End-Point header is stored in the
 * session, the adapter is rebuilt with it, and LoginActivity opens. Every failure clears the field
 * and shows the same error dialog. Play services status stored in the session gates the submit
 * button.
 */
package com.britenia.app.sifamcr.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.ServiceAdapter;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.Utils;
import com.redbooth.WelcomeCoordinatorLayout;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pantalla de como por primera vez se instaló la app. Se buscara el end point con el Api
 * de sifam.
 */

public class WelcomeActivity extends BaseActivity {


    private EditText etCompanyCod;
    private ImageButton ibSubmitCompanyCode;
    private ProgressBar pbCheckingLoading;
    private View mView;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the toast.
     */
    private long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Launcher: a company already bound goes to login, or straight to the main screen when logged in.
        if (!session.getKeyEndPointSettings().equals("none")) {
            // checkLogin picks the target: MainActivity when it returns true, LoginActivity
            // otherwise; finish and return keep the welcome layout from being built.
            startActivity(new Intent(this, session.checkLogin() ? MainActivity.class : LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);

        WelcomeCoordinatorLayout coordinator = findViewById(R.id.coordinator);
        // The code entry field and its button live on the second page, so they are found through
        // the coordinator.
        coordinator.addPage(
                R.layout.welcome_sifam_layout,
                R.layout.welcome_end_point);

        mView = findViewById(R.id.layoutWelcomeActivity);
        etCompanyCod = coordinator.findViewById(R.id.etCodCompany);
        // mutate gives this field its own background drawable, so the white tint does not reach
        // other views sharing it.
        etCompanyCod.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        ibSubmitCompanyCode = coordinator.findViewById(R.id.ibSubmitCompanyCode);
        pbCheckingLoading = coordinator.findViewById(R.id.pbCheckingCodCompany);
        pbCheckingLoading.setVisibility(View.GONE);
        pbCheckingLoading.setMax(100);

        // Comprobar services play
        if (session.getKeyPlayServices().equals("1")) {

            // A value of "1" only shows a notice here; submission is blocked in the click handler
            // below.
            Snackbar.make(mView, getString(R.string.play_services_required), Snackbar.LENGTH_LONG).show();
        }

        ibSubmitCompanyCode.setOnClickListener(view -> {

            hideSoftKeyboard(WelcomeActivity.this);

            // Submission proceeds only when the value is "0"; any other value shows the install
            // snackbar.
            if (session.getKeyPlayServices().equals("0")) {

                if (etCompanyCod.length() > 0) {

                    ConnectionDetector mDetector = new ConnectionDetector(this);
                    if (mDetector.isConnectingToInternet()) {

                        Toast.makeText(this, getString(R.string.checking_cod_company), Toast.LENGTH_SHORT).show();
                        pbCheckingLoading.setVisibility(View.VISIBLE);
                        pbCheckingLoading.setIndeterminate(true);

                        try{

                            // Iniciar servicio
                            ServiceAdapter.getInstance().initServiceAdapter("https://"+etCompanyCod.getText().toString().replace(" ","").trim()+"" +
                                    ".company.example/android-sifam-api/");

                            Call mResponseCall = ServiceAdapter.getInstance().getmApi().checkEndPoint();
                            mResponseCall.enqueue(new retrofit2.Callback() {
                                @Override
                                public void onResponse(Call call, Response response) {

                                    // The endpoint is validated through response headers, not the
                                    // body, so any HTTP status that carries these headers is read.
                                    String mStatus    = response.headers().get("Status-Api");
                                    String mApi       = response.headers().get("Api");
                                    String mEndPoint  = response.headers().get("End-Point");

                                    // Both headers must be present and non-empty, and then match
                                    // "success" and "sifam-app" exactly.
                                    if (mStatus != null && !mStatus.isEmpty() && mApi != null && !mApi.isEmpty()) {

                                        if (mStatus.equals("success") && mApi.equals("sifam-app")) {

                                            pbCheckingLoading.setVisibility(View.GONE);
                                            // The stored endpoint replaces "none", so the next
                                            // launch skips this screen; the adapter is rebuilt
                                            // with it before login opens.
                                            session.setKeyEndPointSettings(mEndPoint.trim().toString());
                                            ServiceAdapter.getInstance().initServiceAdapter(mEndPoint.trim());
                                            Intent mIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
                                            startActivity(mIntent);
                                            finish();

                                        } else {

                                            // A wrong header value clears the field and refocuses
                                            // it, so the user can type a new code.
                                            uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wrong_end_point_entry), false);
                                            pbCheckingLoading.setVisibility(View.GONE);
                                            etCompanyCod.setError(getString(R.string.error_title));
                                            etCompanyCod.setText("");
                                            Utils.setRequestFocusComponent(etCompanyCod);
                                        }

                                    } else {

                                        uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wrong_end_point_entry), false);
                                        pbCheckingLoading.setVisibility(View.GONE);
                                        etCompanyCod.setError(getString(R.string.error_title));
                                        etCompanyCod.setText("");
                                        Utils.setRequestFocusComponent(etCompanyCod);
                                    }

                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {

                                    // Network errors and unreachable hosts end with the same
                                    // dialog and field reset as a wrong endpoint.
                                    uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wrong_end_point_entry), false);
                                    pbCheckingLoading.setVisibility(View.GONE);
                                    etCompanyCod.setError(getString(R.string.error_title));
                                    etCompanyCod.setText("");
                                    Utils.setRequestFocusComponent(etCompanyCod);
                                }
                            });

                        }catch (Exception e){

                            uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.wrong_end_point_entry), false);
                            pbCheckingLoading.setVisibility(View.GONE);
                            etCompanyCod.setError(getString(R.string.error_title));
                            etCompanyCod.setText("");
                            Utils.setRequestFocusComponent(etCompanyCod);
                        }

                    } else {

                        // Without a connection nothing is sent and the entered code is kept.
                        uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.first_login_connection), false);
                    }

                } else {

                    // An empty field is flagged inline and no request is made.
                    etCompanyCod.setError(getString(R.string.cod_company_required));
                }

            } else {

                Snackbar.make(mView, getString(R.string.play_services_install), Snackbar.LENGTH_LONG).setAction(getString(R.string.install_title),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                openPlayStore("com.google.android.gms");
                            }
                        }).show();
            }

        });

    }

    @Override
    public void onBackPressed() {

        // A second press within 3000 ms exits: pressing at t = 10000 and again at t = 12000
        // leaves, since 10000 + 3000 > 12000.
        if (back_pressed + 3000 > System.currentTimeMillis())
            super.onBackPressed();

        else
            Toast.makeText(this, getString(R.string.please_press_again_to_exit), Toast.LENGTH_SHORT).show();

        // The timestamp is updated on every press, so each press starts a new three-second window.
        back_pressed = System.currentTimeMillis();
    }

}
