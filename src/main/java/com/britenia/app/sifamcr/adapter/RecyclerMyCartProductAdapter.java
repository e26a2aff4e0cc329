/*
 * Binds cart rows from a cursor into a RecyclerView, lets the user edit quantity, discount or
 * final price, and writes the recalculated values back through the content provider. Each bind
 * reads the row's columns and fills the holder's fields. It then decides which fields are editable
 * from the enable flag, the row's calccantidad value and editDiscount, and attaches focus
 * listeners. While a field has focus, a text watcher re-runs the calculation on every edit. When
 * the field loses focus, the calculation runs again against the worker's stock from
 * ProductoTrabajadorTable, and updateInfoProduct stores the result in ProductoCarritoTable. The
 * delete button reads the row back from the last bound cursor and hands it to the
 * OnClickProductListener.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

public class RecyclerMyCartProductAdapter
        extends CursorRecyclerViewAdapter<RecyclerMyCartProductAdapter.ViewHolder> {
    /**
     * Highest adapter position already animated; starts at -1 so that position 0 animates on its
     * first bind.
     */
    private int lastPosition = -1;
    private Context mContext;
    /**
     * Zero selects the read-only row layout and disables every input field; any other value gives
     * the editable layout.
     */
    private int enable;
    /**
     * Not set by the constructor; onBindViewHolder stores the cursor it receives, so
     * getClickOnIconRow depends on at least one bind having run.
     */
    private Cursor mCursor;
    /**
     * When true, the discount field is enabled regardless of the calccantidad mode; when false, it
     * is always disabled at bind.
     */
    private boolean editDiscount;

    private RecyclerMyCartProductAdapter.OnClickProductListener mOnClickProductListener;

    /**
     * editDiscount is a Boolean that is unboxed into the primitive field, so passing null throws a
     * NullPointerException here.
     */
    public RecyclerMyCartProductAdapter(Context context, Cursor cursor, int enable,
                                        OnClickProductListener mOnClickProductListener, Boolean editDiscount) {
        super(context, cursor);
        mContext = context;
        this.enable = enable;
        this.mOnClickProductListener = mOnClickProductListener;
        this.editDiscount = editDiscount;
    }

    /**
     * Moves the shared cursor to the holder's adapter position and passes six of the row's columns
     * to the listener. It returns silently when the move fails, for example with position -1 from
     * a holder that is no longer bound.
     */
    private void getClickOnIconRow(int position) {
        if (!mCursor.moveToPosition(position)) return;
        String id = mCursor.getString(mCursor.getColumnIndex("_id"));
        String idProduct = mCursor
                .getString(mCursor.getColumnIndex("idproducto"));
        String nameProduct = mCursor
                .getString(mCursor.getColumnIndex("nombreproducto"));
        String typeProduct = mCursor
                .getString(mCursor.getColumnIndex("tipoproducto"));
        String quantity = mCursor
                .getString(mCursor.getColumnIndex("cantidadproducto"));
        String preTotal = mCursor
                .getString(mCursor.getColumnIndex("preciototal"));

        mOnClickProductListener.mOnClickProduct(id, idProduct, nameProduct, typeProduct, quantity, preTotal);
    }

    /**
     * Both layouts must contain every view id that ViewHolder looks up, because the same holder
     * class is built for either one.
     */
    @Override
    public RecyclerMyCartProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        if (enable == 0) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_row_product_mycart_codes, parent, false);
            return new RecyclerMyCartProductAdapter.ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_row_product_mycart, parent, false);
            return new RecyclerMyCartProductAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerMyCartProductAdapter.ViewHolder holder,
                                 final Cursor mCursor) {
        // Kept so the delete button can later reposition this cursor by adapter position.
        this.mCursor = mCursor;
        String id = mCursor.getString(mCursor.getColumnIndex("_id"));
        final String productId = mCursor
                .getString(mCursor.getColumnIndex("idproducto"));
        String nameProduct = mCursor
                .getString(mCursor.getColumnIndex("nombreproducto"));
        final String quantity = mCursor
                .getString(mCursor.getColumnIndex("cantidadproducto"));
        final String discount =
                mCursor.getString(mCursor.getColumnIndex("descuentoproducto"));
        String preTotal = mCursor
                .getString(mCursor.getColumnIndex("preciototal"));
        String currentDate = mCursor
                .getString(mCursor.getColumnIndex("fechaproducto"));
        String typeProduct = mCursor
                .getString(mCursor.getColumnIndex("tipoproducto"));
        String typeCart =
                mCursor.getString(mCursor.getColumnIndex("tipocarrito"));
        String isSerialized =
                mCursor.getString(mCursor.getColumnIndex("serializado"));
        final String calcQuantity = mCursor.getString(
                mCursor.getColumnIndex("calccantidad"));
        final String priceProduct = mCursor.getString(
                mCursor.getColumnIndex("precioproducto"));


        // Holders are recycled, so the watchers from an earlier binding are detached first;
        // otherwise the setText calls below would fire them and trigger recalculation and toasts
        // for the new row.
        holder.productDiscount.removeTextChangedListener(holder.discountWatcher);
        holder.productQuantity.removeTextChangedListener(holder.quantityWatcher);
        holder.productFinalPrice.removeTextChangedListener(holder.priceWatcher);
        holder.productName.setText(nameProduct);
        holder.productBrand.setText(typeProduct); // Tipo producto
        holder.productFinalPrice.setText(preTotal);
        holder.productDiscount.setText(discount);

        holder.productQuantity.setText(quantity);

        // In the editable layout, calccantidad "1" means the user types the final price and the
        // quantity is derived from it. Any other value means the user types the quantity and the
        // price is derived.
        if (enable == 0) {
            holder.productFinalPrice.setEnabled(false);
            holder.productDiscount.setEnabled(false);
            holder.productQuantity.setEnabled(false);
        } else {
            if (calcQuantity.equals("1")) {
                holder.productFinalPrice.setEnabled(true);
                holder.productDiscount.setEnabled(true);
                holder.productQuantity.setEnabled(false);
            } else {
                holder.productFinalPrice.setEnabled(false);
                holder.productDiscount.setEnabled(true);
                holder.productQuantity.setEnabled(true);
            }
        }

        // Runs after the mode switch above, so this flag has the final say on the discount field
        // in both modes.
        if(editDiscount){
            holder.productDiscount.setEnabled(true);
        }else{
            holder.productDiscount.setEnabled(false);
        }

        // The listener replaces the one from any earlier binding, so it captures this row's id,
        // productId, calcQuantity and priceProduct.
        holder.productDiscount.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                // Removing before adding keeps at most one watcher on the field across repeated
                // focus gains.
                holder.productDiscount.removeTextChangedListener(holder.discountWatcher);
                holder.productDiscount.addTextChangedListener(holder.discountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Looks up the worker's stock for this product in the cantidad column,
                        // which caps the quantity that can be sold.
                        Cursor c =
                                mContext.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                        null,
                                        "idproducto =? ",
                                        new String[]{productId}, null);
                        // cantidad is read right after moveToFirst, so the product needs a
                        // matching row in ProductoTrabajadorTable.
                        c.moveToFirst();
                        if (!calcQuantity.equals("1")) {

                            // The returned array is ignored here; while typing, the call only
                            // takes effect through its side effects, such as resetting an over-100
                            // discount to "100" and showing toasts.
                            calculatePriceProductNormal(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);
                        } else {

                            calculatePriceProductCalc(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);

                        }
                        c.close();
                    }
                });

            } else {
                // On focus loss the calculation result is persisted. Quantity and discount are
                // disabled before the write, and updateInfoProduct re-enables them afterwards.
                v.clearFocus();
                Cursor c =
                        mContext.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                null,
                                "idproducto =? ",
                                new String[]{productId}, null);
                c.moveToFirst();
                if (!calcQuantity.equals("1")) {
                    String[] data =
                            calculatePriceProductNormal(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);
                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);
                    // data holds price, discount and quantity at indexes 0, 1 and 2, while
                    // updateInfoProduct takes quantity, discount and total in that order, hence
                    // the reversed indexes.
                    updateInfoProduct(holder, id, data[2], data[1], data[0]);
                } else {
                    String[] data = calculatePriceProductCalc(holder,
                            c.getString(c.getColumnIndex("cantidad")), priceProduct);

                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);
                    updateInfoProduct(holder, id, data[2], data[1], data[0]);
                }
                c.close();
            }
        });

        // Same gain and loss handling as the discount field: live recalculation while focused, and
        // persistence when focus leaves.
        holder.productQuantity.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                holder.productQuantity.removeTextChangedListener(holder.quantityWatcher);
                holder.productQuantity.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        Cursor c =
                                mContext.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                        null,
                                        "idproducto =? ",
                                        new String[]{productId}, null);
                        c.moveToFirst();
                        if (!calcQuantity.equals("1")) {

                            calculatePriceProductNormal(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);
                        } else {

                            calculatePriceProductCalc(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);

                        }
                        c.close();
                    }
                });
            } else {
                v.clearFocus();
                Cursor c =
                        mContext.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                null,
                                "idproducto =? ",
                                new String[]{productId}, null);
                c.moveToFirst();
                if (!calcQuantity.equals("1")) {
                    String[] data =
                            calculatePriceProductNormal(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);
                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);
                    updateInfoProduct(holder, id, data[2], data[1], data[0]);
                } else {
                    String[] data = calculatePriceProductCalc(holder,
                            c.getString(c.getColumnIndex("cantidad")), priceProduct);

                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);
                    updateInfoProduct(holder, id, data[2], data[1], data[0]);
                }
                c.close();
            }

        });


        // Same pattern again for the final price field, which is the input that drives
        // calculatePriceProductCalc rows.
        holder.productFinalPrice.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                holder.productFinalPrice.removeTextChangedListener(holder.priceWatcher);
                holder.productFinalPrice.addTextChangedListener(holder.priceWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        Cursor c =
                                mContext.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                        null,
                                        "idproducto =? ",
                                        new String[]{productId}, null);
                        c.moveToFirst();
                        if (!calcQuantity.equals("1")) {

                            calculatePriceProductNormal(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);
                        } else {

                            calculatePriceProductCalc(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);

                        }
                        c.close();
                    }
                });
            } else {
                v.clearFocus();
                Cursor c =
                        mContext.getContentResolver().query(DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                                null,
                                "idproducto =? ",
                                new String[]{productId}, null);
                c.moveToFirst();
                if (!calcQuantity.equals("1")) {
                    String[] data =
                            calculatePriceProductNormal(holder, c.getString(c.getColumnIndex("cantidad")), priceProduct);
                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);
                    updateInfoProduct(holder, id, data[2], data[1], data[0]);
                } else {
                    String[] data = calculatePriceProductCalc(holder,
                            c.getString(c.getColumnIndex("cantidad")), priceProduct);

                    holder.productQuantity.setEnabled(false);
                    holder.productDiscount.setEnabled(false);
                    updateInfoProduct(holder, id, data[2], data[1], data[0]);
                }
                c.close();

            }
        });
        // Passes the cursor's current position, which matches the adapter position being bound.
        setAnimation(holder.mView, mCursor.getPosition());
    }

    /**
     * The update only matches a row with this _id whose tipocarrito is "FACTURA"; cart rows of any
     * other type are left unchanged.
     */
    public void updateInfoProduct(RecyclerMyCartProductAdapter.ViewHolder holder, String id, String quantity, String discount,
                                  String preTotal) {
        ContentValues mContent = new ContentValues();
        mContent.put("cantidadproducto", quantity);
        mContent.put("descuentoproducto", discount);
        mContent.put("preciototal", preTotal);
        mContext.getContentResolver()
                .update(DatabaseContract.ProductoCarritoTable.CONTENT_URI, mContent,
                        "_id=? AND tipocarrito=?",
                        new String[]{id, "FACTURA"});
        // Runs after the write and restores the row's editable state for quantity and discount,
        // which the focus-loss handlers disable just before this call.
        holder.productQuantity.setEnabled(enable != 0 && !holder.productFinalPrice.isEnabled());
        holder.productDiscount.setEnabled(editDiscount);
    }


    /**
     * Derives the total from the typed quantity and returns it as {total, discount, quantity} in
     * that order. Example: quantity 5, stock 3, unit price 1000, discount 10 gives quantity "3"
     * and total round(3000 − 300) = "2700".
     */
    public String[] calculatePriceProductNormal(RecyclerMyCartProductAdapter.ViewHolder holder, String quantityWorker,
                                                String priceProduct) {
        // OBTENEMOS TODA LA INFORMACION, E INGRESAMOS A LOS CAMPOS DE DATOS
        String[] data = new String[3];
        // The array starts with the fields' current text, so any slot not overwritten below is
        // returned exactly as typed.
        data[0] = holder.productFinalPrice.getText().toString();
        data[1] = holder.productDiscount.getText().toString();
        data[2] = holder.productQuantity.getText().toString();


        // An empty, zero or non-numeric quantity skips the calculation and returns total "0".
        if (!holder.productQuantity.getText().toString().trim().equals("") &&
                !holder.productQuantity.getText().toString().trim().equals("0") &&
                Utils.isNumeric(holder.productQuantity.getText().toString().trim())) {
            double qwc =
                    Double.parseDouble(holder.productQuantity.getText().toString().trim()); // cantidad
            // caja
            // escrita
            double qw = Double.parseDouble(quantityWorker.trim()); // cantidad trabajador
            // A typed quantity above the worker's stock is replaced by the stock, and the total is
            // computed from the stock instead.
            if (qwc > qw) { // si la cantidad de la caja es superior
                data[2] = quantityWorker.toString().trim(); // le insertamos la cantidad del inventario
                // trabajador
                if (!holder.productDiscount.getText().toString().trim().equals("") &&
                        !holder.productDiscount.getText().toString().trim().equals("0")) {
                    // Non-numeric discount text leaves discount at 0, so the total becomes the
                    // undiscounted amount.
                    float discount = 0;
                    if (Utils.isNumeric(holder.productDiscount.getText().toString().trim())) {
                        discount = Float.parseFloat(holder.productDiscount.getText().toString());
                    }
                    // Discount is a percentage, so 10 becomes 0.1 and the total is multiplied by
                    // 0.9 before rounding.
                    if (discount <= 100) {
                        double preTotal1 = Double.parseDouble(
                                quantityWorker); // cantidad correcta del cursor
                        double p1 = Double.parseDouble(priceProduct); // precio
                        preTotal1 = preTotal1 * p1;
                        discount = discount / 100; // Descuento
                        data[0] = String.valueOf(
                                String.valueOf(Math.round(preTotal1 - (discount * preTotal1)))); // Hacemos el calculo
                    } else {
                        // Above 100, both the field and the returned discount are reset to "100",
                        // and a toast is shown.
                        holder.productDiscount.setText("100");
                        data[1] = "100";
                        Toast.makeText(mContext, mContext.getString(R.string.max_discount_amount),
                                Toast.LENGTH_SHORT).show();

                        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                        double preTotal1 = Double.parseDouble(
                                quantityWorker.toString()); // cantidad correcta del cursor
                        double p1 = Double.parseDouble(priceProduct); // precio
                        preTotal1 = preTotal1 * p1;
                        // 100 / 100 is integer division equal to 1, so the total here is always 0.
                        double fullDiscount = 100 / 100; // Descuento
                        data[0] = String
                                .valueOf(Math.round(preTotal1 - (fullDiscount * preTotal1)));  // Hacemos el calculo
                    }
                } else { // no hay descuento

                    data[0] = String.valueOf(
                            Math.round(Double.parseDouble(quantityWorker.toString()) * Double.parseDouble(priceProduct)));
                }
            } else {
                // Quantity within stock: the same discount rules apply, using the typed quantity.
                if (!holder.productDiscount.getText().toString().trim().equals("") &&
                        !holder.productDiscount.getText().toString().trim().equals("0")) {
                    float discount = 0;
                    if (Utils.isNumeric(holder.productDiscount.getText().toString().trim())) {
                        discount = Float.parseFloat(holder.productDiscount.getText().toString());
                    }
                    if (discount <= 100) {
                        double preTotal1 = Double.parseDouble(
                                holder.productQuantity.getText().toString()); // cantidad escrita
                        double p1 = Double.parseDouble(priceProduct); // precio
                        preTotal1 = preTotal1 * p1;
                        discount = discount / 100; // Descuento
                        // Math.round already gives a whole number, so the ceil and the outer round
                        // leave it unchanged; 2 × 1000 with 10% off gives "1800".
                        data[0] = String.valueOf(
                                Math.round((Math.ceil(Math.round(preTotal1 - (discount * preTotal1))))));
                    } else {
                        // In this branch only the returned discount becomes "100"; the field text
                        // stays as typed and no toast appears, while the total becomes 0.
                        data[1] = String.valueOf("100");
                        double preTotal1 = Double.parseDouble(
                                holder.productQuantity.getText().toString()); // cantidad escrita
                        double p1 = Double.parseDouble(priceProduct); // precio
                        preTotal1 = preTotal1 * p1;
                        double fullDiscount = 100 / 100; // Descuento
                        data[0] = String.valueOf(
                                Math.round((Math.ceil(Math.round(preTotal1 - (fullDiscount * preTotal1))))));
                    }
                } else {
                    // No discount: total is quantity × unit price rounded, e.g. 4 × 250.5 = 1002.
                    data[0] = String.valueOf(Math.round(
                            Double.parseDouble(holder.productQuantity.getText().toString()) *
                                    Double.parseDouble(priceProduct)));
                }
            }
        } else {
            data[0] = "0";
        }

        return data;
    }

    /**
     * Works backwards from the typed total to a quantity and returns {total, discount, quantity}.
     * Example: total 2200, unit price 1000, discount 10 gives 2.2 + 0.22 = 2.42, so quantity "2";
     * with stock 2, the 2.42 exceeds it, so the quantity becomes "2" and the total 2000 − 200 =
     * "1800.0".
     */
    public String[] calculatePriceProductCalc(RecyclerMyCartProductAdapter.ViewHolder holder, String quantityWorker,
                                              String priceProduct) {
        String[] data = new String[3];
        data[0] = holder.productFinalPrice.getText().toString();
        data[1] = holder.productDiscount.getText().toString();
        data[2] = holder.productQuantity.getText().toString();


        // An empty or zero total skips the calculation and returns quantity "0".
        if (!data[0].equals("") && !data[0].trim().equals("0")) {
            double qwc = 0;
            if (Utils.isNumeric(data[1].trim())) {
                float discount = Float.parseFloat(data[1]);
                // Only the returned discount and a long toast change; the local discount value
                // used just below is the entered one.
                if (discount > 100) {
                    data[1] = "100";
                    Toast.makeText(mContext, mContext.getString(R.string.max_discount_amount),
                            Toast.LENGTH_LONG).show();
                }
                // Units bought for the money, scaled up by the discount percentage so that
                // discounted units are included.
                qwc = Double.parseDouble(data[0]) / Double.parseDouble(priceProduct);
                qwc = qwc + ((discount / 100) * qwc);
                data[2] = String.valueOf(Math.round((Math.ceil(Math.round(qwc)))));

            } else {
                qwc = Double.parseDouble(data[0]) / Double.parseDouble(priceProduct);
                data[2] = String.valueOf(Math.round((Math.ceil(Math.round(qwc)))));
                // A non-numeric discount is returned as "0", which also makes the parse of data[1]
                // further down succeed.
                data[1] = "0";
            }

            // Compares the unrounded quantity with the stock, so 2.42 against a stock of 2 counts
            // as exceeding it.
            if (qwc > Double.parseDouble(quantityWorker)) {
                data[2] = quantityWorker.trim();
                double preTotal =
                        Double.parseDouble(quantityWorker) * Double.parseDouble(priceProduct);
                // Total is recomputed from the stock: floor of stock × unit price, less the
                // discount percentage, floored again.
                preTotal = Math.floor(preTotal);
                double discount = Double.parseDouble(data[1]);
                discount = preTotal - ((discount / 100) * preTotal);
                // Cast to double before String.valueOf, so this total carries a ".0" suffix, e.g.
                // "1800.0", unlike the whole-number text of the other paths.
                data[0] = String.valueOf((double) Math.round(Math.floor(discount)));
                Toast.makeText(mContext,
                        mContext.getString(R.string.the_money_entry_its_more_to_sell_product),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Same rounding as in the discount branches above; rounding 2.42 gives "2".
                data[2] = String.valueOf(Math.round((Math.ceil(Math.round(qwc)))));
            }

        } else {
            data[2] = "0";
        }

        return data;
    }

    /**
     * Receives the row's local id, product id, name, type, quantity and total when its delete
     * button is pressed.
     */
    public interface OnClickProductListener {
        void mOnClickProduct(String id, String idProduct, String nameProduct, String typeProduct,
                             String quantity, String preTotal);
    }

    // Holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Root row view; setAnimation and onViewDetachedFromWindow start and clear the slide
         * animation on it.
         */
        public final View mView;
        public final TextView productName;
        public final TextView productBrand;
        public final EditText productFinalPrice;
        public final EditText productQuantity;
        public final EditText productDiscount;
        public final ImageButton  imDelete;
        /**
         * Hold the watcher currently attached to each field so a rebind or a later focus gain can
         * detach it; each stays null until its field first gains focus.
         */
        TextWatcher discountWatcher, quantityWatcher, priceWatcher;

        ViewHolder(View view) {
            super(view);
            mView = view;

            productName = view.findViewById(R.id.tvNameProduct);
            productBrand = view.findViewById(R.id.tvBrandProduct); // Tipo producto

            productFinalPrice = view.findViewById(R.id.tvFinalPrice);

            productQuantity = view.findViewById(R.id.etQuantity);
            productDiscount = view.findViewById(R.id.etDiscount);

            imDelete = view.findViewById(R.id.ibDeleteProduct);
            // The holder itself handles clicks, dispatching by view id in onClick.
            imDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibDeleteProduct:
                    // getAdapterPosition gives the row's current position in the adapter, which
                    // getClickOnIconRow uses to move the shared cursor.
                    RecyclerMyCartProductAdapter.this.getClickOnIconRow(getAdapterPosition());
                    break;

            }
        }
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Rows slide in from the left only when first reached while scrolling down.
            // lastPosition is never lowered in this class, so scrolling back up or rebinding
            // earlier rows shows no animation.
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Clearing the animation when the row leaves the window stops a recycled view from reappearing
     * mid-slide.
     */
    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.mView.clearAnimation();
    }
}
