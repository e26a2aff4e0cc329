/*
 * Lists the individual codes of one product and chooses which cursor column holds the code from
 * the product type fixed at construction. "Tarjetas" reads numero_tarjeta, "Sim" reads serialsim,
 * and any other type reads codigo. Each case puts that single value in the row's text. A row
 * slides in the first time its position exceeds lastPosition, and detaching a row clears its
 * animation.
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
import com.britenia.app.sifamcr.utils.SessionManager;

public class RecyclerDetailCodesProduct extends CursorRecyclerViewAdapter<RecyclerDetailCodesProduct.ViewHolder> {

    private Context mContext;
    private int lastPosition = -1;
    private SessionManager session;
    /**
     * This name is matched exactly, case included, against "Tarjetas" and "Sim" on each bind. It
     * is set once, so one adapter instance handles a single product type.
     */
    private String typeProduct;


    public RecyclerDetailCodesProduct(Context context, Cursor cursor, String type) {
        super(context, cursor);
        mContext = context;
        typeProduct = type;
        session = new SessionManager(context);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_row_code_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, Cursor cursor) {

        // The column holding the code depends on the product type
        String id, idProducto, modelo, codigo, imei, sim;
        // The String switch is case-sensitive, so a value like "sim" falls to the default branch
        // and reads the codigo column. The cursor must contain every column read by the branch
        // that is chosen.
        switch (typeProduct){

            case "Tarjetas":
                id =      cursor.getString(cursor.getColumnIndex("_id"));
                idProducto = cursor.getString(cursor.getColumnIndex("idproducto"));
                modelo = cursor.getString(cursor.getColumnIndex("modelo"));
                codigo = cursor.getString(cursor.getColumnIndex("numero_tarjeta"));

                viewHolder.codeProduct.setText(codigo);
                break;

            case "Sim":
                id =      cursor.getString(cursor.getColumnIndex("_id"));
                idProducto = cursor.getString(cursor.getColumnIndex("idproducto"));
                modelo = cursor.getString(cursor.getColumnIndex("modelo"));
                sim = cursor.getString(cursor.getColumnIndex("serialsim"));
                // The SIM cursor must also provide imeisim, but only the serial reaches the
                // screen.
                imei = cursor.getString(cursor.getColumnIndex("imeisim"));

                viewHolder.codeProduct.setText(sim);
                break;

            // Every type other than the two above must expose its code in a column named codigo.
            default:
                id =      cursor.getString(cursor.getColumnIndex("_id"));
                idProducto = cursor.getString(cursor.getColumnIndex("idproducto"));
                modelo = cursor.getString(cursor.getColumnIndex("modelo"));
                codigo = cursor.getString(cursor.getColumnIndex("codigo"));

                viewHolder.codeProduct.setText(codigo);
                break;
        }



        setAnimation(viewHolder.mView, cursor.getPosition());
    }

    private void setAnimation(View viewAnimation, int position) {
        // After rows 0 to 3 are bound, lastPosition is 3. Rebinding row 1 does not animate, while
        // row 4 slides in and stores 4.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewAnimation.startAnimation(animation);
            lastPosition = position;

        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Cancels the slide on rows leaving the window, so recycled views do not start
        // mid-animation.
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
