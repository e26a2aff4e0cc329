/*
 * Collects a Credix payment, either by card (number, expiry and CVV, which can be filled from a
 * card.io scan) or by a ten-character PIN. It charges the payment through the API and, on
 * approval, hands the cart to InvoiceProcessService to create the invoice. The payment-type
 * spinner decides which inputs are visible and which validation and request apply. Pressing the
 * process button runs validateForm, then a confirmation dialog, a GPS check, and a dialog that
 * compares the typed user PIN with the session PIN; only then is a payment call sent. A SUCCESS
 * response calls processInvoice, whose service reports back through onReceiveResult, which opens
 * ImprimirActivity and finishes the host activity.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.BaseActivity;
import com.britenia.app.sifamcr.activity.FacturarActivity;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.adapter.ServiceAdapterSlim3;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.model_post.BasePost;
import com.britenia.app.sifamcr.model_post.CredixCardRequest;
import com.britenia.app.sifamcr.model_post.CredixPinRequest;
import com.britenia.app.sifamcr.model_response.CredixCodeResponse;
import com.britenia.app.sifamcr.service.InvoiceProcessService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click, spinner-selection and service-result listener. onClick dispatches
 * on view ids, onItemSelected on spinner text and onReceiveResult on status codes.
 */
public class CredixFormFragment extends Fragment
        implements View.OnClickListener, ConnectionResultReceiver.Receiver,
        AdapterView.OnItemSelectedListener {

    /**
     * Argument key under which newInstance stores the cart type. It is read back for the total
     * price and passed on to the invoice service.
     */
    private static final String KEY_CAR_TYPE = "mCarType";
    private static final String TAG = "CredixFormFragment";
    private View lView;
    /**
     * Credix URL read from the local database. The request-card icon opens it in a custom tab, and
     * the icon is hidden when this is not a valid URL.
     */
    private String mUrlCredix;
    /**
     * Host activity, cast in initElements. Every network call, dialog and database read goes
     * through it, so the fragment can only be attached to a FacturarActivity.
     */
    private FacturarActivity mActivity;
    private ImageView mRequestCredixCard;
    private EditText mCardNumber, mMonthValue, mYearValue, mCvvValue, mPinNumber;
    private TextView mAmountInvoice, mMoneyValue, mPinLabel, mCardLabel;
    private Spinner mNumberQuotes, mTPay;
    private Button mProcessInvoice;
    private TableLayout mDataInvoice;
    private TextInputLayout mPinEntry;
    /**
     * Arguments bundle set by newInstance; it holds the cart type.
     */
    private Bundle mBundle;
    private ImageView mRequestScanCard;
    private RelativeLayout mCardview;


    /**
     * Creating the fragment here puts the cart type in the fragment arguments, which Android keeps
     * when it recreates the fragment. Constructing the fragment directly would leave mBundle
     * without the key.
     */
    public static CredixFormFragment newInstance(String cartType) {
        CredixFormFragment lCredixFormFragment = new CredixFormFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CAR_TYPE, cartType);
        lCredixFormFragment.setArguments(args);
        return lCredixFormFragment;
    }

    /**
     * initElements also reads the database and sets up the API client, so all of that runs again
     * each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credix_form, container, false);
        initElements(view);
        return view;
    }

    /**
     * Binds the views, loads values from the host activity and hides the payment sections. Nothing
     * can be submitted until onItemSelected shows those sections for a chosen payment type.
     */
    private void initElements(View view) {
        // Needed so that onCreateOptionsMenu is called and the status-check menu item appears.
        setHasOptionsMenu(true);
        mActivity = (FacturarActivity) getActivity();
        mBundle = getArguments();
        mUrlCredix = mActivity.mDatabaseManager.getUrlCredix();
        lView = view.findViewById(R.id.layoutCredixFragment);
        mRequestCredixCard = view.findViewById(R.id.ivRequestCredixCard);
        mRequestCredixCard.setOnClickListener(this);
        // Hides only the request-card icon; the rest of the form still works without the URL.
        if (!URLUtil.isValidUrl(mUrlCredix)) {
            mRequestCredixCard.setVisibility(View.GONE);
        }
        mRequestCredixCard = view.findViewById(R.id.ivRequestCredixCard);
        mRequestCredixCard.setOnClickListener(this);
        mRequestScanCard = view.findViewById(R.id.ivRequestScanCard);
        mRequestScanCard.setOnClickListener(this);

        mCardNumber = view.findViewById(R.id.etCardNumber);
        mMonthValue = view.findViewById(R.id.etMonthValue);
        mYearValue = view.findViewById(R.id.etYearValue);
        mCvvValue = view.findViewById(R.id.etCvvValue);

        mPinNumber = view.findViewById(R.id.etPinNumber);
        mAmountInvoice = view.findViewById(R.id.tvAmountInvoice);
        // The total for this cart type is shown as text, and that same text is later sent as the
        // payment amount. The value on screen and the value charged therefore come from one
        // string.
        mAmountInvoice.setText(String.valueOf(mActivity.mDatabaseManager.getTotalPrice(mBundle.getString(KEY_CAR_TYPE))));
        mMoneyValue = view.findViewById(R.id.tvMoneyValue);
        // The doPayment methods compare this label with "Colones" to pick the currency code. The
        // resource text therefore decides whether "188" or "840" is sent.
        mMoneyValue.setText(getString(R.string.colones_title));
        mNumberQuotes = view.findViewById(R.id.spNumberQuotes);

        mProcessInvoice = view.findViewById(R.id.btnProcessInvoice);
        mProcessInvoice.setOnClickListener(this);
        // Hidden, along with the invoice table and the PIN and card sections, until a payment type
        // is selected.
        mProcessInvoice.setVisibility(View.GONE);

        mTPay = view.findViewById(R.id.spTPay);
        mTPay.setOnItemSelectedListener(this);

        mDataInvoice = view.findViewById(R.id.tlDataInvoice);
        mDataInvoice.setVisibility(View.GONE);

        mPinLabel = view.findViewById(R.id.tvPinLabel);
        mPinLabel.setVisibility(View.GONE);
        mPinEntry = view.findViewById(R.id.tiPinEntry);
        mPinEntry.setVisibility(View.GONE);

        mCardLabel = view.findViewById(R.id.tvCardLabel);
        mCardLabel.setVisibility(View.GONE);
        mCardview = view.findViewById(R.id.rlCardview);
        mCardview.setVisibility(View.GONE);

        // Derive the API base URL from the configured endpoint's subdomain
        String endPoint = mActivity.session.getKeyEndPointSettings().
                replace("https://", "").replace("http://", "").replace(".payments.example/android-api/", "");
        ServiceAdapterSlim3.getInstance().initServiceAdapter("https://" + endPoint + ".payments.example/api/public/");
    }

    /**
     * Launches the card.io scanner and asks for the expiry and CVV as well as the number. A
     * completed scan can then fill all four card fields in onActivityResult.
     */
    public void onScanPress(View v) {
        Intent scanIntent = new Intent(mActivity, CardIOActivity.class);

        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", true);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
        scanIntent.putExtra("io.card.payment.hideLogo", true);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);

        // Started from the host activity with request code 2, so the result is delivered to the
        // activity's onActivityResult first.
        mActivity.startActivityForResult(scanIntent, 2);
    }

    @Override
    public void onClick(View v) {
        // The process button reaches the confirmation dialog only when validateForm passes.
        // Nothing more is shown on failure, because validateForm has already set the error on the
        // field.
        switch (v.getId()) {
            case R.id.ivRequestCredixCard:
                mActivity.launchCustomTab(mUrlCredix);
                break;
            case R.id.ivRequestScanCard:
                onScanPress(v);
                break;
            case R.id.btnProcessInvoice:
                if (validateForm()) {
                    confirmPayCredix();
                }
                break;

        }
    }

    /**
     * Checks only the fields of the selected payment type and returns false at the first bad one,
     * setting its error and moving focus to it. Errors are cleared first, so a field fixed since
     * the last attempt no longer shows its old message. Any spinner value other than "Tarjeta" or
     * "Pin" fails with no error shown.
     */
    private boolean validateForm() {

        switch (mTPay.getSelectedItem().toString()) {
            case "Tarjeta":
                mCardNumber.setError(null);
                mMonthValue.setError(null);
                mYearValue.setError(null);
                mCvvValue.setError(null);

                // Fields are tested in screen order (number, month, year, CVV), and only for being
                // blank after trimming. Their content and format are not checked here.
                if (mCardNumber.getText().toString().trim().length() == 0) {
                    mCardNumber.setError(getString(R.string.input_required));
                    Utils.setRequestFocusComponent(mCardNumber);
                    return false;
                } else if (mMonthValue.getText().toString().trim().length() == 0) {
                    mMonthValue.setError(getString(R.string.input_required));
                    Utils.setRequestFocusComponent(mMonthValue);
                    return false;
                } else if (mYearValue.getText().toString().trim().length() == 0) {
                    mYearValue.setError(getString(R.string.input_required));
                    Utils.setRequestFocusComponent(mYearValue);
                    return false;
                } else if (mCvvValue.getText().toString().trim().length() == 0) {
                    mCvvValue.setError(getString(R.string.input_required));
                    Utils.setRequestFocusComponent(mCvvValue);
                    return false;
                }

                break;
            case "Pin":
                mPinNumber.setError(null);
                // The trimmed PIN must be exactly 10 characters. "12345" fails the shorter check
                // and "12345678901" the longer one; both show the same message.
                if (mPinNumber.getText().toString().trim().length() == 0) {
                    mPinNumber.setError(getString(R.string.input_required));
                    Utils.setRequestFocusComponent(mPinNumber);
                    return false;
                } else if (mPinNumber.getText().toString().trim().length() > 10) {
                    mPinNumber.setError(getString(R.string.pin_number_10));
                    Utils.setRequestFocusComponent(mPinNumber);
                    return false;
                } else if (mPinNumber.getText().toString().trim().length() < 10) {
                    mPinNumber.setError(getString(R.string.pin_number_10));
                    Utils.setRequestFocusComponent(mPinNumber);
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Asks the user to confirm, showing either the PIN or the card number, plus the amount,
     * currency label and installment count. A payment only proceeds from here when GPS is on and a
     * last location is known, because processInvoice needs that location after the charge
     * succeeds.
     */
    private void confirmPayCredix() {
        String strMsg = "";
        if (mTPay.getSelectedItem().toString().equals("Pin")) {
            strMsg = String.format("%s\n\n%s %s\n%s %s %s\n%s %s?", getString(R.string.are_you_sure_to_make_payment),
                    getString(R.string.pin_number_title), mPinNumber.getText().toString(),
                    getString(R.string.amount_title), mAmountInvoice.getText().toString(),
                    mMoneyValue.getText(), getString(R.string.quotes_pay), mNumberQuotes.getSelectedItem().toString());
        } else {
            strMsg = String.format("%s\n\n%s %s\n%s %s %s\n%s %s?",
                    getString(R.string.are_you_sure_to_make_payment),
                    getString(R.string.card_title), mCardNumber.getText().toString(),
                    getString(R.string.amount_title), mAmountInvoice.getText().toString(),
                    mMoneyValue.getText(), getString(R.string.quotes_pay), mNumberQuotes.getSelectedItem().toString());
        }
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(mActivity);
        alert.setTitle(R.string.confirmation_title)
                .setMessage(strMsg)
                .setPositiveButton(R.string.proccess_title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Three outcomes: with GPS off, the location settings request opens; with
                        // GPS on but no fix yet, updates start and the user is asked to try again;
                        // only with a fix does the PIN dialog open.
                        if (FusedLocationSingleton.getInstance().checkGpsStatus()) {
                            if (FusedLocationSingleton.getInstance().getLastLocation() != null) {
                                showPinDialog();
                            } else {
                                FusedLocationSingleton.getInstance().startLocationUpdates();
                                Snackbar.make(lView, getString(R.string.your_gps_signal_is_low), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
                            Snackbar.make(lView, getString(R.string.you_must_turn_on_your_gps), Snackbar.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_title, new DialogInterface.OnClickListener() {
                    // Empty handler; the dialog closes by default on either button.
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        android.support.v7.app.AlertDialog lAlertDialog = alert.create();
        lAlertDialog.show();
    }

    /**
     * Asks for the user's session PIN before charging. setCancelable(false) blocks back presses
     * and outside touches, so the dialog closes only through its own buttons.
     */
    private void showPinDialog() {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_pin_entry, null);
        final EditText pinNumber = view.findViewById(R.id.etPinCode);
        final android.support.v7.app.AlertDialog dialog = alert.setView(view)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.proccess_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
        dialog.show();

        /********* Anulamos el evento ONCLICK del botón para mostrar el cuadro de diálogo *******/
        /********* y lo remplazamos por otro para evitar el cierre. *******/
        Button positiveButton = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // aquí comprobaremos la introducción de una entrada de texto
                if (pinNumber.getText().toString().equals(mActivity.session.getKeyPin())) {
                    switch (mTPay.getSelectedItem().toString()) {
                        case "Tarjeta":
                            doPaymentCardCredix();
                            dialog.dismiss();
                            break;
                        case "Pin":
                            doPaymentPinCredix();
                            dialog.dismiss();
                            break;
                    }
                } else {
                    pinNumber.setText("");
                    pinNumber.setError(getString(R.string.pin_wrong));
                    Utils.setRequestFocusComponent(pinNumber);
                }
            }
        });

        Button negativeButton = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the card fields from a card.io result. It acts whenever the returned intent carries a
     * scan result, whatever the request or result code, and leaves the fields alone otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = intent.getParcelableExtra("io.card.payment.scanResult");

            mCardNumber.setError(null);
            mMonthValue.setError(null);
            mYearValue.setError(null);
            mCvvValue.setError(null);
            mCardNumber.setText(scanResult.cardNumber);
            // The scanned CVV is trimmed before it is shown.
            mCvvValue.setText(scanResult.cvv.trim());
            // The month is zero-padded. A scanned expiry of 3/2027 gives month "03" and year
            // "27", so fechaVenc is later sent as "0327".
            mMonthValue.setText((scanResult.expiryMonth < 10 ? "0" : "") + scanResult.expiryMonth);
            // The four-digit year is cut to its last two digits, so 2027 becomes "27".
            mYearValue.setText(String.valueOf(scanResult.expiryYear).substring(2));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_credix_form, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the status item is handled here; other items fall through to the default handling.
        int id = item.getItemId();
        if (id == R.id.menu_status_credix) {
            doCheckStatusCredix();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the PIN payment from the on-screen values and sends it without blocking. The loading
     * dialog shown first is dismissed on every path: success, refusal, network failure, no
     * connection or exception.
     */
    private void doPaymentPinCredix() {
        BaseActivity.hideSoftKeyboard(mActivity);
        mActivity.showLoadingDialog(getString(R.string.proccess_wait));

        final CredixPinRequest lCredixPinRequest = new CredixPinRequest();
        lCredixPinRequest.setToken(mActivity.session.getKeyToken());
        lCredixPinRequest.setPin(mPinNumber.getText().toString());
        // The amount is the displayed total with "00" appended, so a total shown as "1500" is sent
        // as "150000".
        lCredixPinRequest.setImporte(mAmountInvoice.getText().toString()+"00");
        if (mMoneyValue.getText().toString().equals("Colones")) {
            lCredixPinRequest.setMoneda("188");
        } else {
            lCredixPinRequest.setMoneda("840");
        }
        lCredixPinRequest.setCuotas(mNumberQuotes.getSelectedItem().toString());
        // The invoice reference is the next document id from the local database, read when the
        // request is built.
        lCredixPinRequest.setReferencia(mActivity.mDatabaseManager.getNextDocumentID(1));
        lCredixPinRequest.setTipoTrans("S");

        try {
            if (mActivity.connectionDetector.isConnectingToInternet()) {

                ServiceAdapterSlim3.getInstance()
                        .getmApi()
                        .generateTransactionPin(lCredixPinRequest).enqueue(new Callback<CredixCodeResponse>() {
                    @Override
                    public void onResponse(Call<CredixCodeResponse> pCall, Response<CredixCodeResponse> pResponse) {
                        try {
                            // Retrofit's body() is null for a non-2xx response. Such a reply
                            // throws here and lands in the catch, which shows the generic error
                            // and not a server message.
                            if (pResponse.body().getStatus().equals("SUCCESS")) {
                                // Only a SUCCESS status goes on to create the invoice; any other
                                // status shows the server's message and stops.
                                processInvoice();
                            } else {
                                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), pResponse.body().getMsg(), false);
                            }
                            mActivity.dismissLoadingDialog();
                        } catch (Exception e) {
                            mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_ocurred), false);
                            mActivity.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CredixCodeResponse> pCall, Throwable pThrowable) {
                        // Reached when the request could not complete, such as on a network error;
                        // the user is told to check Wi-Fi or mobile data.
                        mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.wifi_or_3g_without_internet), false);
                        mActivity.dismissLoadingDialog();
                    }
                });
            } else {
                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.please_connect_to_internet), false);
                mActivity.dismissLoadingDialog();
            }
        } catch (Exception e) {
            // Exceptions thrown while checking the connection or queueing the call only close the
            // loading dialog; no message is shown.
            mActivity.dismissLoadingDialog();
        }
    }

    /**
     * Same flow as doPaymentPinCredix, but the request carries the card number, expiry and CVV in
     * place of the PIN and goes to the card endpoint.
     */
    private void doPaymentCardCredix() {
        BaseActivity.hideSoftKeyboard(mActivity);
        mActivity.showLoadingDialog(getString(R.string.proccess_wait));

        final CredixCardRequest lCredixCardRequest = new CredixCardRequest();
        lCredixCardRequest.setToken(mActivity.session.getKeyToken());
        // Values are sent as typed, without trimming; validateForm only checked that they were not
        // blank.
        lCredixCardRequest.setNumtar(mCardNumber.getText().toString());
        // The month and year are concatenated as typed. "03" and "27" give "0327"; a typed "3"
        // gives "327".
        lCredixCardRequest.setFechaVenc(mMonthValue.getText().toString() + mYearValue.getText().toString());
        lCredixCardRequest.setCvv(mCvvValue.getText().toString());
        // Same "00" suffix and currency choice as the PIN request.
        lCredixCardRequest.setImporte(mAmountInvoice.getText().toString()+"00");
        if (mMoneyValue.getText().toString().equals("Colones")) {
            lCredixCardRequest.setMoneda("188");
        } else {
            lCredixCardRequest.setMoneda("840");
        }
        lCredixCardRequest.setCuotas(mNumberQuotes.getSelectedItem().toString());
        lCredixCardRequest.setReferencia(mActivity.mDatabaseManager.getNextDocumentID(1));
        lCredixCardRequest.setTipoTrans("S");

        try {
            if (mActivity.connectionDetector.isConnectingToInternet()) {

                ServiceAdapterSlim3.getInstance()
                        .getmApi()
                        .generateTransactionCard(lCredixCardRequest).enqueue(new Callback<CredixCodeResponse>() {
                    @Override
                    public void onResponse(Call<CredixCodeResponse> pCall, Response<CredixCodeResponse> pResponse) {
                        try {
                            if (pResponse.body().getStatus().equals("SUCCESS")) {
                                processInvoice();
                            } else {
                                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), pResponse.body().getMsg(), false);
                            }
                            mActivity.dismissLoadingDialog();
                        } catch (Exception e) {
                            mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_ocurred), false);
                            mActivity.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CredixCodeResponse> pCall, Throwable pThrowable) {
                        mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.wifi_or_3g_without_internet), false);
                        mActivity.dismissLoadingDialog();
                    }
                });
            } else {
                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.please_connect_to_internet), false);
                mActivity.dismissLoadingDialog();
            }
        } catch (Exception e) {
            mActivity.dismissLoadingDialog();
        }
    }

    /**
     * Asks the service whether Credix is available, sending only the session token, and shows the
     * answer. The form is not changed.
     */
    private void doCheckStatusCredix() {
        BaseActivity.hideSoftKeyboard(mActivity);
        mActivity.showLoadingDialog(getString(R.string.proccess_wait));

        final BasePost lBasePost = new BasePost();
        lBasePost.setToken(mActivity.session.getKeyToken());

        try {
            if (mActivity.connectionDetector.isConnectingToInternet()) {

                ServiceAdapterSlim3.getInstance()
                        .getmApi()
                        .checkCredixStatus(lBasePost).enqueue(new Callback<CredixCodeResponse>() {
                    @Override
                    public void onResponse(Call<CredixCodeResponse> pCall, Response<CredixCodeResponse> pResponse) {
                        try {
                            if (pResponse.body().getStatus().equals("SUCCESS")) {
                                // A SUCCESS status shows a fixed "service up" message; otherwise
                                // the server's message is shown.
                                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.service_credix_up), false);
                            } else {
                                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), pResponse.body().getMsg(), false);
                            }
                            mActivity.dismissLoadingDialog();
                        } catch (Exception e) {
                            mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_ocurred), false);
                            mActivity.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CredixCodeResponse> pCall, Throwable pThrowable) {
                        mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.wifi_or_3g_without_internet), false);
                        mActivity.dismissLoadingDialog();
                    }
                });
            } else {
                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), getString(R.string.please_connect_to_internet), false);
                mActivity.dismissLoadingDialog();
            }
        } catch (Exception e) {
            mActivity.dismissLoadingDialog();
        }
    }

    /**
     * Starts InvoiceProcessService for this cart with the current location, the session PIN, and
     * the observation and auto-reload values from SessionInfo. The receiver in the intent sends
     * status updates back to onReceiveResult. Without a last location, it starts location updates
     * and shows a notice, and the service is not started.
     */
    public void processInvoice() {
        final Location lastLocation = FusedLocationSingleton.getInstance().getLastLocation();
        if (lastLocation != null) {
            // The Handler binds to the calling thread's looper. Here that is the main thread,
            // because Retrofit delivers onResponse there on Android, so onReceiveResult can touch
            // the UI.
            ConnectionResultReceiver lSyncReceiver = new ConnectionResultReceiver(new Handler());
            lSyncReceiver.setReceiver(this);
            Intent intent = new Intent(Intent.ACTION_SYNC, null, mActivity, InvoiceProcessService.class);
            intent.putExtra("receiver", lSyncReceiver);
            intent.putExtra("pin", mActivity.session.getKeyPin());
            intent.putExtra("cartType", mBundle.getString(KEY_CAR_TYPE));
            // Coordinates and accuracy are passed as strings.
            intent.putExtra("longitud", String.valueOf(lastLocation.getLongitude()));
            intent.putExtra("latitud", String.valueOf(lastLocation.getLatitude()));
            intent.putExtra("exactitud", String.valueOf(lastLocation.getAccuracy()));
            intent.putExtra("observations", SessionInfo.getInstance().getvObservacion());
            intent.putExtra("recargar", SessionInfo.getInstance().getvRecargaAuto());
            mActivity.startService(intent);
        } else {
            FusedLocationSingleton.getInstance().startLocationUpdates();
            Snackbar.make(lView, getString(R.string.your_gps_signal_is_low), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case InvoiceProcessService.STATUS_RUNNING:
                mActivity.uiHelper.showProgressDialog();
                break;
            case InvoiceProcessService.STATUS_FINISH_NOTSYNC:
                mActivity.uiHelper.hideProgress();
                Intent lIntentPos = new Intent(mActivity, ImprimirActivity.class);
                // Missing values fall back to "error" for the invoice id and "message" for the
                // message text.
                lIntentPos.putExtra("idFactura", resultData.getString("idfactura", "error"));
                lIntentPos.putExtra("type", "invoice");
                lIntentPos.putExtra("copy", "0");
                lIntentPos.putExtra("msg", resultData.getString("msg", "message"));
                startActivity(lIntentPos);
                mActivity.finish();
                break;
            case InvoiceProcessService.STATUS_FINISHED_SYNC:
                mActivity.uiHelper.hideProgress();
                // Only the synced path shows the success toast; otherwise it matches the
                // not-synced path.
                Toast.makeText(mActivity, getString(R.string.invoice_sync_success), Toast.LENGTH_SHORT).show();
                Intent lIntent = new Intent(mActivity, ImprimirActivity.class);
                lIntent.putExtra("idFactura", resultData.getString("idfactura", "error"));
                lIntent.putExtra("type", "invoice");
                lIntent.putExtra("copy", "0");
                lIntent.putExtra("msg", resultData.getString("msg", "message"));
                startActivity(lIntent);
                mActivity.finish();
                break;
            case InvoiceProcessService.STATUS_ERROR:
                mActivity.uiHelper.hideProgress();
                // An error shows two dialogs: the service's message and a generic invoice-creation
                // error.
                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title), resultData.getString("msg", "message"), false);
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_creating_invoice), false);
                break;
            case InvoiceProcessService.STATUS_PIN:
                mActivity.uiHelper.hideProgress();
                // The service reported the PIN as wrong. Only the progress is hidden, and the form
                // stays as it is.
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.pin_wrong), false);
                break;
        }
    }

    /**
     * Shows the inputs for the chosen payment type, the PIN entry for "Pin" or the card fields for
     * "Tarjeta", together with the invoice table and the process button. Any other item hides all
     * of them, which matches how initElements leaves the form.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getItemAtPosition(i).toString()) {
            case "Tarjeta":
                mPinLabel.setVisibility(View.GONE);
                mPinEntry.setVisibility(View.GONE);
                mCardLabel.setVisibility(View.VISIBLE);
                mCardview.setVisibility(View.VISIBLE);
                mDataInvoice.setVisibility(View.VISIBLE);
                mProcessInvoice.setVisibility(View.VISIBLE);
                break;
            case "Pin":
                mPinLabel.setVisibility(View.VISIBLE);
                mPinEntry.setVisibility(View.VISIBLE);
                mCardLabel.setVisibility(View.GONE);
                mCardview.setVisibility(View.GONE);
                mDataInvoice.setVisibility(View.VISIBLE);
                mProcessInvoice.setVisibility(View.VISIBLE);
                break;
            default:
                mPinLabel.setVisibility(View.GONE);
                mPinEntry.setVisibility(View.GONE);
                mCardLabel.setVisibility(View.GONE);
                mCardview.setVisibility(View.GONE);
                mDataInvoice.setVisibility(View.GONE);
                mProcessInvoice.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Empty; the current visibility stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
