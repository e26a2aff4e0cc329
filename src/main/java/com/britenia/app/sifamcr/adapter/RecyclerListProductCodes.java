/*
 * Lists products from a cursor with model, brand and quantity, and opens a fragment with that
 * product's codes when a row is tapped. The tap replaces the content of frame_codelist with
 * DetailListCodesProductFragment, passing product id, quantity and product type as string
 * arguments, and adds the change to the back stack. A row slides in the first time its position
 * passes lastPosition.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.DetailListCodesProductFragment;

public class RecyclerListProductCodes extends CursorRecyclerViewAdapter<RecyclerListProductCodes.ViewHolder> {

    private Context mContext;
    private int lastPosition = -1;

    public RecyclerListProductCodes(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_row_products_codes, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        String id =         cursor.getString(cursor.getColumnIndex("_id"));
        // productId, quantity and type are final because the click listener below captures them.
        // Of the remaining columns read, _id and precio are not displayed.
        final String productId = cursor.getString(cursor.getColumnIndex("idproducto"));
        String modelo =     cursor.getString(cursor.getColumnIndex("modelo"));
        final String quantity =    cursor.getString(cursor.getColumnIndex("cantidad"));
        String price =      cursor.getString(cursor.getColumnIndex("precio"));
        String brand =      cursor.getString(cursor.getColumnIndex("marca"));
        final String type =       cursor.getString(cursor.getColumnIndex("tipoproducto"));

        viewHolder.productName.setText(modelo);
        viewHolder.productBrand.setText(brand);
        viewHolder.productQuantity.setText(mContext.getString(R.string.quantity_title)+": "+quantity);





        // Set on every bind on the whole row view, so a recycled row opens the product it
        // currently displays.
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // mContext must be a FragmentActivity; otherwise the cast throws
                // ClassCastException. Its support fragment manager runs the transaction.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                DetailListCodesProductFragment detailListCodesProductFragment = new DetailListCodesProductFragment();

                Bundle args = new Bundle();
                // The keys "productId", "productQuantity" and "productType" are the names the
                // detail fragment has to read back.
                args.putString("productId", productId);
                args.putString("productQuantity", quantity);
                args.putString("productType", type);
                detailListCodesProductFragment.setArguments(args);
                // addToBackStack(null) makes the back button restore this list in frame_codelist
                // instead of leaving the screen.
                fragmentTransaction.replace(R.id.frame_codelist, detailListCodesProductFragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        setAnimation(viewHolder.mView, cursor.getPosition());
    }

    private void setAnimation(View viewAnimation, int position){
        // After rows 0 to 2 are bound, lastPosition is 2. Row 1 bound again stays still, and row 3
        // slides in and stores 3.
        if (position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewAnimation.startAnimation(animation);
            lastPosition = position;

        }
    }

    @Override public void onViewDetachedFromWindow(ViewHolder holder) {
        // Clears any running slide when a row leaves the window, so the recycled view does not
        // carry it.
        super.onViewDetachedFromWindow(holder);
        holder.mView.clearAnimation();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView productName, productBrand, productQuantity;
        public final ImageButton ibShowCodesProduct;

        ViewHolder(View view) {
            super(view);
            mView = view;
            productName = view.findViewById(R.id.tvNameProduct);
            productBrand = view.findViewById(R.id.tvBrandProduct);
            productQuantity = view.findViewById(R.id.tvQuantity);
            ibShowCodesProduct = view.findViewById(R.id.ibShowCodesProduct);
        }

    }
}
