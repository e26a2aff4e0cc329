/*
 * Shows a list of Producto rows in a RecyclerView, with model, brand, price, quantity and a type
 * label on each row. Tapping a row flagged as billable sends that product's id and state to the
 * web service, stores the returned code details in the SessionInfo singleton and opens a
 * CodeListDialogFragment on the hosting activity. Tapping a row flagged as an order only shows a
 * toast. A UIHelper progress dialog is shown before each request and hidden in the success,
 * error-status, exception, failure and offline branches. Rows slide in the first time their
 * position is bound, tracked in lastPosition.
 */
package com.britenia.app.sifamcr.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ExtraProductActivity;
import com.britenia.app.sifamcr.activity.StartDayTabActivity;
import com.britenia.app.sifamcr.fragments.CodeListDialogFragment;
import com.britenia.app.sifamcr.model_post.DetalleCodigos;
import com.britenia.app.sifamcr.model_response.DetalleCodigosResponse;
import com.britenia.app.sifamcr.model_response.Producto;
import com.britenia.app.sifamcr.utils.ConnectionDetector;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.UIHelper;
import com.britenia.app.sifamcr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerProductAcceptAdapter extends
        RecyclerView.Adapter<RecyclerProductAcceptAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the caller's own list reference, so the adapter shows
     * that same list object.
     */
    private List<Producto> mProductList = new ArrayList<>();
    private Activity mActivity;// Holds the context of the calling activity
    private UIHelper uiHelper;
    private SessionManager session;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1; // Holds the last position of an item to be animated in recycler view

    /**
     * The hosting activity must be a StartDayTabActivity or an ExtraProductActivity for billable
     * taps to open the dialog; with any other activity both casts below fail and the outer catch
     * shows the error_ocurred toast.
     */
    public RecyclerProductAcceptAdapter(Activity context, List<Producto> productList) {
        mProductList = productList;
        mActivity = context;
        session = new SessionManager(mActivity);
        uiHelper = new UIHelper(mActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_row_product,
                parent, false);

        return new ViewHolder(v);
    }

    /**
     * position is final because the click listeners capture it and read the list entry at that
     * index when tapped.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.modelo.setText(mProductList.get(position).getModelo());
        holder.marca.setText(String.format("Marca : %s", mProductList.get(position).getMarca()));
        holder.precio.setText(String.format("Precio : %s", mProductList.get(position).getPrecio()));

        // A null quantity shows "N/A" instead of an empty field.
        if (mProductList.get(position).getCantidad() == null) {
            holder.cantidad.setText("N/A");
        } else {
            holder.cantidad.setText(mProductList.get(position).getCantidad());
        }

        // Holders are recycled, so the label and click listener are cleared first; otherwise a row
        // with neither flag would keep the label and tap action of the row it last showed.
        holder.tipo.setText("");
        holder.mView.setOnClickListener(null);

        // If both flags are "1", the billable block below runs second and overwrites both the
        // label and the listener.
        if (mProductList.get(position).getPedido().equals("1")) {
            holder.tipo.setText("Pedido");
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.product_selected_dont_have_codes), Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (mProductList.get(position).getFacturable().equals("1")) {
            holder.tipo.setText("Facturable");
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shown before the connectivity check, so the offline branch must hide it too.
                    uiHelper.showProgressDialog();
                    // Retrofit code to retrieve code list
                    DetalleCodigos vDetalleCodigos = new DetalleCodigos();
                    vDetalleCodigos.setToken(session.getKeyToken());
                    vDetalleCodigos.setEstadoProducto(mProductList.get(position).getEstadoProducto());
                    vDetalleCodigos.setIDProducto(mProductList.get(position).getIDProducto());
                    Utils.getJson(vDetalleCodigos);
                    // The call is built before connectivity is checked and is only enqueued when a
                    // connection exists; otherwise it is dropped.
                    Call<DetalleCodigosResponse> call = ServiceAdapter.getInstance().getmApi().verCodigosDetalle(vDetalleCodigos);
                    if (new ConnectionDetector(mActivity).isConnectingToInternet()) {
                        // enqueue runs the request asynchronously; on Android, Retrofit delivers
                        // these callbacks on the main thread, so toasts and dialogs can be shown
                        // from them.
                        call.enqueue(new Callback<DetalleCodigosResponse>() {
                            @Override
                            public void onResponse(Call<DetalleCodigosResponse> call, Response<DetalleCodigosResponse> response) {
                                // Any exception in this block, such as a null response body, lands
                                // in the outer catch, which shows a generic error and hides the
                                // progress.
                                try {
                                    Utils.getJson(response.body());
                                    // Only the exact status "SUCCESS" opens the dialog; any other
                                    // status shows the server's message.
                                    if (response.body().getStatus().equals("SUCCESS")) {
                                        uiHelper.hideProgress();
                                        // The hosting activity is either StartDayTabActivity or ExtraProductActivity
                                        try {
                                            // The code details are handed over through the
                                            // SessionInfo singleton and set before the dialog is
                                            // created; the fragment receives no arguments here.
                                            SessionInfo.getInstance().setvDetalleCodigosResponse(response.body().getDetalleCodigos());
                                            CodeListDialogFragment newFragment = new CodeListDialogFragment();
                                            // With cancelable false, back presses and outside
                                            // touches do not dismiss the dialog.
                                            newFragment.setCancelable(false);
                                            // If the host is not a StartDayTabActivity, this cast
                                            // throws ClassCastException and control moves to the
                                            // catch, which repeats the steps with
                                            // ExtraProductActivity.
                                            StartDayTabActivity startDayTabActivity = (StartDayTabActivity) mActivity;
                                            newFragment.show(startDayTabActivity.getSupportFragmentManager(), "CodeListDialogFragment");
                                            Toast.makeText(mActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            SessionInfo.getInstance().setvDetalleCodigosResponse(response.body().getDetalleCodigos());
                                            CodeListDialogFragment newFragment = new CodeListDialogFragment();
                                            newFragment.setCancelable(false);
                                            // If this cast also fails, the exception leaves this
                                            // catch and reaches the outer catch.
                                            ExtraProductActivity extraProductActivity = (ExtraProductActivity) mActivity;
                                            newFragment.show(extraProductActivity.getSupportFragmentManager(), "CodeListDialogFragment");
                                            Toast.makeText(mActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mActivity, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                        uiHelper.hideProgress();
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(mActivity, mActivity.getString(R.string.error_ocurred), Toast.LENGTH_SHORT).show();
                                    uiHelper.hideProgress();
                                }
                            }

                            // Called when no HTTP response arrives at all, so the message points
                            // to the connection rather than the server.
                            @Override
                            public void onFailure(Call<DetalleCodigosResponse> call, Throwable t) {
                                uiHelper.hideProgress();
                                Toast.makeText(mActivity, mActivity.getString(R.string.wifi_or_3g_without_internet), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        uiHelper.hideProgress();
                        Toast.makeText(mActivity, mActivity.getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Runs after binding, so the slide-in shows the row's new content.
        setAnimation(holder.mView, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mProductList != null ? mProductList.size() : 0;
    }


    /**
     * Animates only positions above lastPosition. For example, after rows 0 to 5 are bound
     * lastPosition is 5, so rebinding row 3 when scrolling back does not animate, but binding row
     * 6 does.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Stops any running slide-in so a recycled view does not carry it into its next row.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.mView.clearAnimation();
    }


    /**
     * ViewHolder for a product row
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView imageView;
        public final TextView modelo;
        public final TextView marca;
        public final TextView precio;
        public final TextView cantidad;
        public final TextView tipo;

        /**
         * Looks up each child view once per inflated row, so binding does not search the view tree
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            imageView = view.findViewById(R.id.icon);
            modelo = view.findViewById(R.id.firstLine);
            marca = view.findViewById(R.id.secondLine);
            precio = view.findViewById(R.id.thirdLine);
            cantidad = view.findViewById(R.id.TextViewCant);
            tipo = view.findViewById(R.id.productType);

        }
    }
}
