/*
 * Binds each cursor row of product codes to a one-line row showing one or two codes. A row slides
 * in from the left the first time its position passes the furthest position animated so far, which
 * is kept in lastPosition across binds.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;

public class RecyclerCodeProductAdapter extends CursorRecyclerViewAdapter<RecyclerCodeProductAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Highest cursor position that has already animated. Starting at -1 lets position 0 animate on
     * the first bind.
     */
    private int lastPosition = -1;

    public RecyclerCodeProductAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_row_code_list, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        // The cursor must contain the _id, idproducto, nombreproducto, codigo1 and codigo2
        // columns, but only the two codes are displayed.
        String id =         cursor.getString(cursor.getColumnIndex("_id"));
        String idProducto = cursor.getString(cursor.getColumnIndex("idproducto"));
        String modelo =     cursor.getString(cursor.getColumnIndex("nombreproducto"));
        String codigo1 =    cursor.getString(cursor.getColumnIndex("codigo1"));
        String codigo2 =    cursor.getString(cursor.getColumnIndex("codigo2"));

        // When there is a second code it follows a slash: "A1" and "B2" show as "A1 / B2", while
        // "A1" and "" show as just "A1".
        if (!codigo2.equals("")){
            viewHolder.codeProduct.setText(String.format("%s / %s", codigo1, codigo2));
        }else {
            viewHolder.codeProduct.setText(codigo1);
        }

        setAnimation(viewHolder.mView, cursor.getPosition());
    }


    private void setAnimation(View viewAnimation, int position){
        // After rows 0 to 5 are bound, lastPosition is 5. Scrolling back to row 3 plays nothing,
        // and binding row 6 plays the slide and stores 6.
        if (position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewAnimation.startAnimation(animation);
            lastPosition = position;

        }
    }

    @Override public void onViewDetachedFromWindow(ViewHolder holder) {
        // Clears any running slide when the row leaves the window, so the recycled view does not
        // carry it into its next bind.
        super.onViewDetachedFromWindow(holder);
        holder.mView.clearAnimation();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView codeProduct;
        ViewHolder(View view) {
            super(view);
            mView = view;
            codeProduct = view.findViewById(R.id.productCode);
        }

    }
}
