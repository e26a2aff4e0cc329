/*
 * Shows each cart line from a cursor as an editable row with name, product type, total, discount
 * and quantity, and lets the user delete or edit it. Delete asks for confirmation, then removes
 * the row through the content resolver. While the discount or quantity field has focus, a
 * TextWatcher runs calculatePriceProduct on every edit. When the field loses focus, the watcher is
 * removed and the price is recalculated. The fields are then disabled while updateInfoProduct
 * writes quantity, discount and total back, and that method enables them again.
 * calculatePriceProduct returns {total, discount, quantity}, so callers pass the entries in
 * reverse order to updateInfoProduct.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.SessionManager;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Each row is one cart line, and its columns are read by name in onBindViewHolder.
 */
public class RecyclerMyOrderProductAdapter extends CursorRecyclerViewAdapter<RecyclerMyOrderProductAdapter.ViewHolder> {
    private Context mContext;

    private SessionManager session;

    public RecyclerMyOrderProductAdapter(Context context, Cursor cursor){
        super(context, cursor);
        this.mContext = context;
        session = new SessionManager(mContext);

    }

    /**
     * Looks up the six row views once per inflated row so each bind reuses them. Total, quantity
     * and discount are all EditTexts, so calculatePriceProduct reads its inputs straight from
     * their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        TextView productName;
        TextView productBrand;
        EditText productFinalPrice;
        EditText productQuantity;
        EditText productDiscount;
        ImageButton imDelete;

        ViewHolder(View itemView) {
            super(itemView);

            this.productName = itemView.findViewById(R.id.tvNameProduct);
            this.productBrand = itemView.findViewById(R.id.tvBrandProduct);
            this.productFinalPrice = itemView.findViewById(R.id.tvFinalPrice);
            this.productQuantity = itemView.findViewById(R.id.etQuantity);
            this.productDiscount = itemView.findViewById(R.id.etDiscount);
            this.imDelete = itemView.findViewById(R.id.ibDeleteProduct);
        }
    }

    @Override
    public RecyclerMyOrderProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row gets its layout params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_row_product_mycart, parent, false);
        return new RecyclerMyOrderProductAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerMyOrderProductAdapter.ViewHolder holder, final Cursor cursor) {
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        final String idproducto = cursor.getString(cursor.getColumnIndex("idproducto"));
        String nombre = cursor.getString(cursor.getColumnIndex("nombreproducto"));
        String cantidad = cursor.getString(cursor.getColumnIndex("cantidadproducto"));
        String descuento = cursor.getString(cursor.getColumnIndex("descuentoproducto"));
        String preciofinal = cursor.getString(cursor.getColumnIndex("preciototal"));
        // The unit price the line was added at (the client's list price), as the invoice cart uses.
        final String precioproducto = cursor.getString(cursor.getColumnIndex("precioproducto"));
        cursor.getString(cursor.getColumnIndex("fechaproducto"));
        String tipoproducto = cursor.getString(cursor.getColumnIndex("tipoproducto"));
        cursor.getString(cursor.getColumnIndex("tipocarrito"));


        holder.productName.setText(nombre);
        holder.productBrand.setText(tipoproducto);
        // The stored total is shown as it is; it is only recomputed once the user edits discount
        // or quantity.
        holder.productFinalPrice.setText(preciofinal);
        holder.productDiscount.setText(descuento);
        holder.productQuantity.setText(cantidad);


        // A new listener is set on every bind, so a recycled row always deletes the line it
        // currently shows.
        holder.imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.confirmation_title));
                builder.setMessage(mContext.getString(R.string.are_you_sure_delete_product_orderline));
                builder.setPositiveButton(mContext.getString(R.string.delete_title),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by _id alone, whatever the row's tipocarrito, then
                                // closes the dialog.
                                mContext.getContentResolver().delete(DatabaseContract.ProductoCarritoTable.CONTENT_URI, "_id = " + id, null);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });


        // The watcher field survives between focus changes, so the watcher added on focus gain is
        // the same one removed on focus loss.
        holder.productDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private TextWatcher watcher;
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b){

                    // Removing the previous watcher before adding a new one keeps at most one
                    // watcher on the field, even when it gains focus many times.
                    holder.productDiscount.removeTextChangedListener(watcher);
                    holder.productDiscount.addTextChangedListener(watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            Log.d("LISTENER", "Descuento before text " + id);

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            Log.d("LISTENER", "Descuento on text " + id);
                            // Looks up the worker's product row by idproducto; columns 2 and 3 are
                            // read only for the log line below.
                            Cursor cursor = mContext.getContentResolver()
                                    .query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                            null,
                                            "idproducto =?",
                                            new String[]{idproducto},
                                            null);
                            cursor.moveToFirst();

                            // Availability is passed as 1000000, so quantity is capped only above
                            // that figure.
                            calculatePriceProduct(holder, String.valueOf(1000000), precioproducto);

                            Log.d("LISTENER", "Descuento after text " + id
                                    + " Disponible" + cursor.getString(2)
                                    + "precio " + cursor.getString(3));

                            cursor.close();

                        }
                    });



                }
                else{

                    Log.d("LISTENER", "perdi focus  " + id);
                    // The watcher comes off first because calculatePriceProduct can call
                    // setText("100") on this field, and that call would otherwise run the watcher
                    // again.
                    holder.productDiscount.removeTextChangedListener(watcher);
                    v.clearFocus();

                    // Example: quantity "3", discount "10" and precioproducto "500" give {"1350",
                    // "10", "3"}.
                    String[] calculatePrice = calculatePriceProduct(holder, String.valueOf(1000000), precioproducto);

                    // Both fields stay disabled while the line is written; updateInfoProduct
                    // enables them again when it finishes.
                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);

                    // Index 2 is quantity, 1 is discount and 0 is total, matching the parameter
                    // order of updateInfoProduct.
                    updateInfoProduct(holder, id,
                            calculatePrice[2], calculatePrice[1], calculatePrice[0]);



                }



            }
        });
        // Works like the discount listener, but losing focus also queries the worker's product row
        // before saving.
        holder.productQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private TextWatcher watcher;
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b){

                    holder.productQuantity.removeTextChangedListener(watcher);
                    holder.productQuantity.addTextChangedListener(watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            Log.d("LISTENER", "cantidad before text " + id);

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            Log.d("LISTENER", "cantidad on text " + id);

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            Cursor cursor = mContext.getContentResolver()
                                    .query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                            null,
                                            "idproducto =? ",
                                            new String[]{idproducto},
                                            null);
                            cursor.moveToFirst();
                            Log.d("LISTENER", "Descuento after text " + id +
                                    " Disponible" + cursor.getString(2)
                                    + "precio " + cursor.getString(3));

                            calculatePriceProduct(holder, String.valueOf(1000000), precioproducto);

                            cursor.close();

                        }
                    });

                }
                else{

                    holder.productQuantity.removeTextChangedListener(watcher);
                    v.clearFocus();

                    // Only the log line below uses this query's result; the price is calculated
                    // with the fixed availability figure.
                    Cursor cursor = mContext.getContentResolver()
                            .query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                    null,
                                    "idproducto =? ",
                                    new String[]{idproducto},
                                    null);
                    cursor.moveToFirst();

                    Log.d("LISTENER", "Descuento after text " + id +
                            " Disponible" + cursor.getString(2)
                            + "precio " + cursor.getString(3));

                    String[] calculatePrice = calculatePriceProduct(holder, String.valueOf(1000000), precioproducto);

                    cursor.close();

                    Log.d("LISTENER", "perdi focus  " + id);

                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);

                    updateInfoProduct(holder, id,
                            calculatePrice[2], calculatePrice[1], calculatePrice[0]);


                }

            }
        });

    }

    /**
     * Saves the edited values as text in the cart row and then enables both fields again, so the
     * edit fields are locked only for the length of this synchronous write.
     */
    public void updateInfoProduct(RecyclerMyOrderProductAdapter.ViewHolder holder, String id,
                                  String cantidad, String descuento, String preciofinal){

        ContentValues values = new ContentValues();
        values.put("cantidadproducto", cantidad);
        values.put("descuentoproducto", descuento);
        values.put("preciototal", preciofinal);

        // Only the row with this _id whose tipocarrito is "PEDIDO" is changed. With no match
        // nothing is written, but the fields are still enabled again.
        mContext.getContentResolver().update(DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                values,
                "_id=? AND tipocarrito=?",
                new String[]{id, "PEDIDO"});

        Log.d("LISTENER", "Actualizado  " + id + "\n"+ cantidad
                + "\n" + descuento
                + "\n" + preciofinal);

        holder.productQuantity.setEnabled(true);
        holder.productDiscount.setEnabled(true);

    }

    /**
     * Starts from the fields' current text as {total, discount, quantity} and replaces entries as
     * the rules require. A quantity above available is capped to available, and a discount above
     * 100 counts as 100, which makes the total 0. price and available must be whole numbers for
     * Integer.parseInt, while the discount is parsed as a float. The total is rounded to a whole
     * number.
     */
    public String[] calculatePriceProduct(RecyclerMyOrderProductAdapter.ViewHolder holder, String available, String price){
        String[] result =
                {holder.productFinalPrice.getText().toString(),
                        holder.productDiscount.getText().toString(),
                        holder.productQuantity.getText().toString()};

        // Emptiness, "0" and text that is not a whole number are tested on trimmed text. "00"
        // or " 0 " are not treated as zero here.
        if (!holder.productQuantity.getText().toString().trim().equals("")
                && !holder.productQuantity.getText().toString().trim().equals("0")
                && holder.productQuantity.getText().toString().trim().matches("\\d+")){

            // Example: quantity "1500000" is more than "1000000", so result[2] becomes "1000000"
            // and the total is computed from 1000000 units.
            if (Integer.parseInt(holder.productQuantity.getText().toString().trim()) > Integer.parseInt(available.trim())){

                result[2]=available.toString().trim();

                // An empty discount or "0" means no discount, so the total is just units times
                // price.
                if (!holder.productDiscount.getText().toString().trim().equals("")
                        && !holder.productDiscount.getText().toString().trim().equals("0")){

                    float descuento = Float.parseFloat(holder.productDiscount.getText().toString());

                    // Example: 1000000 units at price 2 with discount 5 gives 2000000 − 100000 =
                    // 1900000.
                    if (descuento<=100){
                        NumberFormat.getInstance(Locale.US);

                        double numero = Integer.parseInt(available) * Integer.parseInt(price);
                        double descuentor = (descuento/100)*numero;
                        double preciofinal = numero-descuentor;

                        result[0]=String.valueOf(String.valueOf(Math.round(preciofinal)));



                    }
                    else{
                        // In this branch the field text itself is reset to "100", as well as
                        // result[1].
                        holder.productDiscount.setText("100");
                        result[1]="100";
                        NumberFormat.getInstance(Locale.US);

                        double numero = Integer.parseInt(available.toString()) * Integer.parseInt(price);
                        // A full discount equals the whole amount, so the total rounds to "0".
                        double descuentor = (1.0)*numero;
                        double preciofinal = numero-descuentor;

                        result[0]=String.valueOf(Math.round(preciofinal));

                    }
                }
                else{

                    NumberFormat.getInstance(Locale.US);

                    double numero = Integer.parseInt(available.toString()) * Integer.parseInt(price);


                    result[0]=String.valueOf(Math.round(numero));

                }

            }
            else{

                // Quantity is within available, so the typed quantity is used as it is and
                // result[2] keeps the field text.
                if (!holder.productDiscount.getText().toString().trim().equals("")
                        && !holder.productDiscount.getText().toString().trim().equals("0")){

                    float descuento = Float.parseFloat(holder.productDiscount.getText().toString());

                    if (descuento<=100){
                        NumberFormat.getInstance(Locale.US);

                        // Example: 3 × 500 = 1500, and a 10% discount of 150 leaves 1350.
                        double numero = Integer.parseInt(holder.productQuantity.getText().toString()) * Integer.parseInt(price);
                        double descuentor = (descuento/100)*numero;
                        double preciofinal = numero-descuentor;

                        result[0]=String.valueOf(String.valueOf(Math.round(preciofinal)));



                    }
                    else{
                        // Here only result[1] becomes "100"; the discount field keeps the text the
                        // user typed.
                        result[1]=String.valueOf("100");

                        NumberFormat.getInstance(Locale.US);

                        double numero = Integer.parseInt(holder.productQuantity.getText().toString()) * Integer.parseInt(price);
                        double descuentor = (1.0)*numero;
                        double preciofinal = numero-descuentor;

                        result[0]=String.valueOf(String.valueOf(Math.round(preciofinal)));

                    }

                }
                else{

                    // No discount: for example 3 × 500 gives "1500".
                    double numero = Integer.parseInt(holder.productQuantity.getText().toString()) * Integer.parseInt(price);

                    result[0]=String.valueOf(Math.round(numero));
                }


            }
        }
        else{
            // An empty, "0" or non-numeric quantity gives a total of "0" and leaves discount and
            // quantity as typed.
            result[0]="0";
        }
        return result;
    }

}
