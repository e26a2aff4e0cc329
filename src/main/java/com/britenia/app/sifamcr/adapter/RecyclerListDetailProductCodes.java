/*
 * Shows an in-memory list of code details, each row with its detail text and a quantity line, and
 * plays a slide-in on every bind. It keeps no lastPosition, so rows animate again each time they
 * are scrolled back into view.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.model_response.DetalleCodigo;

import java.util.ArrayList;
import java.util.List;

public class RecyclerListDetailProductCodes extends RecyclerView.Adapter<RecyclerListDetailProductCodes.ViewHolder> {

    private Context mContext;
    private List<DetalleCodigo> mCodesList = new ArrayList<>();


    public RecyclerListDetailProductCodes(Context mContext, List<DetalleCodigo> mCodesList) {
        // Keeps the caller's list object in place of the empty default. Passing null gives an item
        // count of 0.
        this.mCodesList = mCodesList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_detail_code, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.detail.setText(mCodesList.get(position).getDetalle());
        // A quantity of 3 shows as the quantity title followed by " 3".
        holder.quantity.setText(mContext.getString(R.string.quantity_title) + " " +  mCodesList.get(position).getCantidad());

        setAnimation(holder.row, position);
    }


    @Override public int getItemCount() {
        return (mCodesList != null) ? mCodesList.size() : 0;
    }

    /**
     * Loads a new animation on each call and starts it whatever the position.
     */
    private void setAnimation(View viewAnimation, int position){
        Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        viewAnimation.startAnimation(animation);
    }

    @Override public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The animation runs on the view found by R.id.row rather than on the item root, so that
        // is the view cleared here.
        holder.row.clearAnimation();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are private but reachable from the enclosing adapter, which binds them
         * directly.
         */
        private TextView detail, quantity;
        private View row;

        public ViewHolder(View itemView) {
            super(itemView);

            detail = itemView.findViewById(R.id.productCode);
            quantity = itemView.findViewById(R.id.tvQuantity);
            row = itemView.findViewById(R.id.row);

        }

    }
}
