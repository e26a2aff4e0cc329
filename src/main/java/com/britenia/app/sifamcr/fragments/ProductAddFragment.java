/*
 * Shows a dialog for putting one product into the local cart table, as either an invoice cart
 * ("FACTURA") or an order cart ("PEDIDO"), chosen by the "carritoType" argument. onAttach keeps
 * the context. onCreateDialog reads the arguments and looks up a client catalog price and a brand
 * discount through DatabaseManager. It also queries the cart table for an existing row, which sets
 * inCart, then fills the views and attaches text watchers. Those watchers recompute the rounded
 * total with calculatePriceProduct (invoice, capped by stock) or calculatePriceProductOrder
 * (order). onStart then replaces the button handlers, so Add validates the quantity, inserts or
 * updates the cart row through the ContentResolver and closes the dialog only when that succeeds.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract.ProductoCarritoTable;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

/**
 * The fragment lifecycle runs onAttach, then onCreateDialog, then onStart, and each step relies on
 * state the one before it set: the context first, then the views, price and inCart.
 */
public class ProductAddFragment extends DialogFragment {

    /**
     * Quantity available for an invoice, parsed from the "productQuantity" argument; it is shown
     * in the stock view and read back from that view's text.
     */
    private Double cantidadDisponible;
    /**
     * Stock text for an order cart, set to "N/A" in both branches, because order quantities are
     * not capped.
     */
    private String cantidadDisponiblePedido;
    /**
     * Discount saved with the row; it stays "0" unless the discount field holds non-blank text
     * when Add is pressed, and it keeps the last value across repeated clicks.
     */
    private String discount = "0";
    private String iva = "0";

    private Bundle mBundle;
    /**
     * Set in onAttach, which runs before onCreateDialog builds the themed context and opens the
     * database from it.
     */
    private Context mContext;
    /**
     * True when a row with the same product id and cart type already existed as the dialog was
     * created; Add then updates that row instead of inserting. It is not checked again on click.
     */
    private Boolean inCart = false;

    private Button mPositiveBtn, mNegativeBtn;
    private TextView productBrand, productName, productPrice, productAvailableStock, productPriceTotal;
    private EditText productQuantity, productDiscount;

    private DatabaseManager mDatabaseManager;
    /**
     * Unit price as text, either the client catalog price or the "productPrice" argument; both
     * calculation methods parse it with parseDouble, so it must be numeric before any watcher
     * fires.
     */
    private String mPriceProduct;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is styled with the app theme, whatever theme the host context carries.
        Context contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog hosts the view through setView below.
        View v = inflater.inflate(R.layout.fragment_product_add, null);
        mDatabaseManager = new DatabaseManager(mContext);


        mBundle = getArguments();

        // A null result means the client's price list has no price for this product, and the
        // argument price is used instead.
        final Bundle precioClienteCatalogo = mDatabaseManager.getPrecioCatalogoCliente(getArguments().getString("idLista"), getArguments().getString("productId"));
        // Reads the discount for this brand and the client held in SessionInfo, so a client must
        // be in the session before the dialog opens.
        final Bundle descuentoCliente = mDatabaseManager.getDescuentoClienteMarca(getArguments().getString("idMarca"), SessionInfo.getInstance().getCliente().getIdCliente());

        productName = v.findViewById(R.id.firstLine);
        productName.setSelected(true);
        productName.setSingleLine(true);

        productBrand = v.findViewById(R.id.secondLine);
        productPrice = v.findViewById(R.id.thirdLine);

        productAvailableStock = v.findViewById(R.id.availableStockProduct);
        productPriceTotal = v.findViewById(R.id.totalPriceProduct);

        productQuantity = v.findViewById(R.id.etQuantity);
        productDiscount = v.findViewById(R.id.etDiscount);
        // The discount field is editable only when the database reports that discount input is
        // allowed; the prefilled value below is used either way.
        productDiscount.setEnabled(mDatabaseManager.statusInputDiscount());

        // The discount is prefilled before the watchers are attached, so this setText does not
        // trigger a recalculation; the total keeps the layout's text until the user edits a field.
        if(descuentoCliente != null){
            productDiscount.setText(descuentoCliente.getString("descuento"));
        } else {
            productDiscount.setText("0");
        }

        // "carritoType" must be present; a value other than the two handled leaves the price and
        // stock unset, and the watchers then do nothing.
        if (getArguments().getString("carritoType").equals("FACTURA")) {
            String quantitySelect2 = "tipocarrito =? AND idproducto = ?";
            String[] quantityCondition2 = new String[]{getArguments().getString("carritoType"), getArguments().getString("productId")};

            // Only whether a matching row exists matters; its columns are not read.
            Cursor cursor = mContext.getContentResolver().query(ProductoCarritoTable.CONTENT_URI, null, quantitySelect2, quantityCondition2, null);

            // Both branches take the same stock from the arguments; finding a row only adds the
            // notice and marks the product as already in the cart.
            if (cursor.moveToNext()) {
                // parseDouble throws if the "productQuantity" argument is missing or not numeric.
                cantidadDisponible = Double.parseDouble(getArguments().getString("productQuantity"));
                cursor.close();
                Toast.makeText(mContext, getString(R.string.producto_already_incart), Toast.LENGTH_LONG).show();
                inCart = true;
            } else {
                cantidadDisponible = Double.parseDouble(getArguments().getString("productQuantity"));
                cursor.close();
            }

            // With no catalog price, the argument price is both shown and used for totals;
            // otherwise the catalog price is shown with its list name, for example "Price: 500 -
            // Mayoristas".
            if(precioClienteCatalogo == null){
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                productPrice.setText(String.format("%s: %s", getString(R.string.price_title), getArguments().getString("productPrice")));
                mPriceProduct = mBundle.getString("productPrice");
            }else{
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                productPrice.setText(String.format("%s: %s - %s", getString(R.string.price_title), precioClienteCatalogo.getString("precio"), precioClienteCatalogo.getString("nombreLista")));
                mPriceProduct = precioClienteCatalogo.getString("precio");
            }

            // String.valueOf of a Double gives text such as "12.0"; calculatePriceProduct and the
            // Add button parse this text back to compare against the quantity.
            productAvailableStock.setText(String.valueOf(cantidadDisponible));
            iva = getArguments().getString("productIva");
        } else if (getArguments().getString("carritoType").equals("PEDIDO")) {
            String quantitySelect2 = "tipocarrito =? AND idproducto = ?";
            String[] quantityCondition2 = new String[]{getArguments().getString("carritoType"), getArguments().getString("productId")};

            Cursor cursor = mContext.getContentResolver().query(ProductoCarritoTable.CONTENT_URI, null, quantitySelect2, quantityCondition2, null);

            if (cursor.moveToNext()) {
                // "N/A" is not numeric, so only order-cart code runs while this text is shown, and
                // none of that code compares against it.
                cantidadDisponiblePedido = "N/A";
                cursor.close();
                Toast.makeText(mContext, getString(R.string.producto_already_incart), Toast.LENGTH_LONG).show();
                inCart = true;
            } else {
                cantidadDisponiblePedido = "N/A";
                cursor.close();
            }

            if(precioClienteCatalogo == null){
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                productPrice.setText(String.format("%s: %s", getString(R.string.price_title), getArguments().getString("productPrice")));
                mPriceProduct = mBundle.getString("productPrice");
            }else{
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                productPrice.setText(String.format("%s: %s - %s", getString(R.string.price_title), precioClienteCatalogo.getString("precio"), precioClienteCatalogo.getString("nombreLista")));
                mPriceProduct = precioClienteCatalogo.getString("precio");
            }

            productAvailableStock.setText(cantidadDisponiblePedido);
            iva = getArguments().getString("productIva");
        }

        // The watchers are attached only after mPriceProduct and the stock text are set, since
        // each recalculation parses both.
        productDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getArguments().getString("carritoType").equals("FACTURA")) {
                    calculatePriceProduct();
                } else if (getArguments().getString("carritoType").equals("PEDIDO")){
                    calculatePriceProductOrder();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getArguments().getString("carritoType").equals("FACTURA")) {
                    calculatePriceProduct();
                } else if (getArguments().getString("carritoType").equals("PEDIDO")){
                    calculatePriceProductOrder();
                }
            }
        });

        // Quantity edits recompute the total in the same way as discount edits, so the total
        // always reflects both fields.
        productQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getArguments().getString("carritoType").equals("FACTURA")) {
                    calculatePriceProduct();
                } else if (getArguments().getString("carritoType").equals("PEDIDO")){
                    calculatePriceProductOrder();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getArguments().getString("carritoType").equals("FACTURA")) {
                    calculatePriceProduct();
                } else if (getArguments().getString("carritoType").equals("PEDIDO")){
                    calculatePriceProductOrder();
                }
            }
        });


        // The buttons get empty listeners here; onStart replaces them so that a failed validation
        // does not close the dialog.
        builder.setView(v);
        builder.setPositiveButton(getString(R.string.add_title), (dialog, id) -> { });
        builder.setNegativeButton(getString(R.string.cancel_title), (dialog, id) -> { });

        return builder.create();
    }

    /**
     * Computes the invoice total as quantity × unit price minus a percent discount, rounded with
     * Math.round and written to the total view. Quantity 3 at price "500" with discount "10" gives
     * 1500 − 150 = 1350. A quantity above the displayed stock is first clamped to the stock. A
     * discount above 100 is clamped to 100.
     */
    public void calculatePriceProduct() {
        // The texts "" and "0", and non-numeric text, give a zero total. Any other text goes to parseDouble.
        if (productQuantity.getText().toString().trim().equals("") || productQuantity.getText().toString().trim().equals("0") || !Utils.isNumeric(productQuantity.getText().toString().trim())) {
            productPriceTotal.setText("0");
        } else {
            // Quantity "15" against stock "12.0" takes this branch: 15 > 12.0.
            if (Double.parseDouble(productQuantity.getText().toString().trim()) > Double.parseDouble(productAvailableStock.getText().toString().trim())) {
                Toast.makeText(mContext, getString(R.string.max_quantity_product) + ": " + productAvailableStock.getText().toString().trim(), Toast.LENGTH_LONG).show();
                // This setText fires the quantity watchers again; the nested call sees quantity
                // equal to stock and takes the else branch, then this outer call finishes with the
                // same stock-based total.
                productQuantity.setText(productAvailableStock.getText().toString().trim());
                if (productDiscount.getText().toString().trim().equals("") || productDiscount.getText().toString().trim().equals("0")) {
                    // The stock text stands in for the quantity here, so stock 12.0 at price 500
                    // gives 6000.
                    double priceTotal = Double.parseDouble(productAvailableStock.getText().toString()) * Double.parseDouble(mPriceProduct);
                    // Math.round makes a whole-number string; 999.99 becomes "1000".
                    productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                } else {
                    // A non-numeric discount counts as no discount
                    float discountF = 0;
                    if (Utils.isNumeric(productDiscount.getText().toString().trim())) {
                        discountF = Float.parseFloat(productDiscount.getText().toString());
                    }

                    // A discount of exactly 100 is accepted and gives a total of 0.
                    if (discountF <= 100) {
                        double priceTotal = Double.parseDouble(productAvailableStock.getText().toString()) * Double.parseDouble(mPriceProduct);
                        double priceTotalDiscount = (discountF / 100) * priceTotal;
                        priceTotal = priceTotal - priceTotalDiscount;
                        productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                    } else {
                        // Writing "100" fires the discount watcher, which recomputes with 100
                        // percent; both that call and this one produce a total of 0.
                        productDiscount.setText(String.valueOf(100));
                        discountF = Float.parseFloat(productDiscount.getText().toString());
                        Toast.makeText(mContext, getString(R.string.max_discount_amount), Toast.LENGTH_LONG).show();
                        double priceTotal = Double.parseDouble(productAvailableStock.getText().toString()) * Double.parseDouble(mPriceProduct);
                        double priceTotalDiscount = (discountF / 100) * priceTotal;
                        priceTotal = priceTotal - priceTotalDiscount;
                        productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                    }
                }
            } else {
                if (productDiscount.getText().toString().trim().equals("") || productDiscount.getText().toString().trim().equals("0")) {
                    // No discount: quantity 4 at price "250.5" gives 1002.0, shown as "1002".
                    double priceTotal = Double.parseDouble(productQuantity.getText().toString()) * Double.parseDouble(mPriceProduct);
                    productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                } else {
                    // A non-numeric discount counts as no discount
                    float discountF = 0;
                    if (Utils.isNumeric(productDiscount.getText().toString().trim())) {
                        discountF = Float.parseFloat(productDiscount.getText().toString());
                    }

                    // Within range the discount is applied as a fraction of the total: discount 25
                    // on 2000 takes off 500, leaving 1500.
                    if (discountF <= 100) {
                        double priceTotal = Double.parseDouble(productQuantity.getText().toString()) * Double.parseDouble(mPriceProduct);
                        double priceTotalDiscount = (discountF / 100) * priceTotal;
                        priceTotal = priceTotal - priceTotalDiscount;
                        productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                    } else {
                        productDiscount.setText(String.valueOf(100));
                        discountF = Float.parseFloat(productDiscount.getText().toString());
                        Toast.makeText(mContext, getString(R.string.max_discount_amount), Toast.LENGTH_LONG).show();
                        double priceTotal = Double.parseDouble(productQuantity.getText().toString()) * Double.parseDouble(mPriceProduct);
                        double priceTotalDiscount = (discountF / 100) * priceTotal;
                        priceTotal = priceTotal - priceTotalDiscount;
                        productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                    }
                }
            }
        }
    }

    /**
     * Order-cart version of the total: same quantity × price − percent discount and rounding, but
     * with no stock cap, because order stock shows "N/A". A non-numeric discount is reset to "0"
     * instead of being ignored.
     */
    public void calculatePriceProductOrder() {
        // Blank, "0" or non-numeric quantity gives a total of "0", without a toast.
        if (productQuantity.getText().toString().trim().equals("") || productQuantity.getText().toString().trim().equals("0") || !Utils.isNumeric(productQuantity.getText().toString().trim())) {
            productPriceTotal.setText("0");
        } else {
            if (productDiscount.getText().toString().trim().equals("") || productDiscount.getText().toString().trim().equals("0")) {
                double priceTotal = Double.parseDouble(productQuantity.getText().toString()) * Double.parseDouble(mPriceProduct);
                productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
            } else {
                float discountF = 0;
                if (Utils.isNumeric(productDiscount.getText().toString().trim())) {
                    discountF = Float.parseFloat(productDiscount.getText().toString());
                } else {
                    discountF = 0;
                    // Resetting the field fires the discount watcher; the nested call then takes
                    // the no-discount path above.
                    productDiscount.setText("0");
                }

                // Example: quantity 5 at price "100" with discount 20 gives 500 − 100 = 400.
                if (discountF <= 100) {
                    double priceTotal = Double.parseDouble(productQuantity.getText().toString()) * Double.parseDouble(mPriceProduct);
                    double priceTotalDiscount = (discountF / 100) * priceTotal;
                    priceTotal = priceTotal - priceTotalDiscount;
                    productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                } else {
                    // Over 100, for example "120", is clamped to 100, so the total becomes 0 and
                    // the field shows "100".
                    discountF = Float.parseFloat("100");
                    productDiscount.setText("100");
                    Toast.makeText(mContext, getString(R.string.max_discount_amount), Toast.LENGTH_LONG).show();
                    double priceTotal = Double.parseDouble(productQuantity.getText().toString()) * Double.parseDouble(mPriceProduct);
                    double priceTotalDiscount = (discountF / 100) * priceTotal;
                    priceTotal = priceTotal - priceTotalDiscount;
                    productPriceTotal.setText(String.valueOf(Math.round(priceTotal)));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so that onCreateDialog, the calculations and the click handlers can use it
        // for resources, toasts and the ContentResolver.
        this.mContext = context;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and the AlertDialog buttons exist only after it is
        // shown, so they are fetched after this call.
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            mPositiveBtn = d.getButton(Dialog.BUTTON_POSITIVE);
            // Setting the button's own click listener replaces AlertDialog's handling, which would
            // close the dialog on any press; closing here happens only through the explicit cancel
            // calls.
            mPositiveBtn.setOnClickListener(view -> {
                // A blank, non-numeric or zero quantity resets the field to "1" and keeps the dialog
                // open.
                if (Utils.isNumeric(productQuantity.getText().toString()) && productQuantity.getText().toString().trim().length() > 0 && Double.parseDouble(productQuantity.getText().toString().trim()) > 0) {

                    if (getArguments().getString("carritoType").equals("FACTURA")) {
                        // The stock cap is checked again at save time; on failure the toast shows
                        // the stock and the dialog stays open.
                        if (Double.parseDouble(productQuantity.getText().toString()) > Double.parseDouble(productAvailableStock.getText().toString())) {
                            Toast.makeText(mContext, getString(R.string.max_quantity_product) + " " + productAvailableStock.getText().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            // inCart was fixed when the dialog was built, so this chooses insert
                            // or update without querying the cart again.
                            if (!inCart) {
                                if (!productDiscount.getText().toString().trim().equals("")) {
                                    // A blank discount field leaves the discount as "0" or as the
                                    // value kept from an earlier click.
                                    discount = productDiscount.getText().toString().trim();
                                }

                                ContentValues values = new ContentValues();
                                values.put("idproducto", getArguments().getString("productId"));
                                values.put("nombreproducto", getArguments().getString("productoName"));
                                values.put("cantidadproducto", productQuantity.getText().toString());
                                values.put("descuentoproducto", discount);
                                values.put("ivaproducto", getArguments().getString("productIva"));
                                // The stored total is whatever the watchers last wrote to the
                                // total view, not a value recomputed here.
                                values.put("preciototal", productPriceTotal.getText().toString());
                                values.put("fechaproducto", getArguments().getString("productDay"));
                                values.put("tipoproducto", getArguments().getString("productType"));
                                values.put("tipocarrito", getArguments().getString("carritoType"));
                                values.put("serializado", getArguments().getString("serialize"));
                                values.put("calccantidad", getArguments().getString("calccantidad"));
                                values.put("recarga", getArguments().getString("recarga"));
                                // Stores the unit price used for the total, which is the catalog
                                // price when one was found.
                                values.put("precioproducto", mPriceProduct);
                                values.put("codtercero", getArguments().getString("codTercero"));

                                // A new row for this product and cart type; cancelling the dialog
                                // afterwards is what closes it.
                                mContext.getContentResolver().insert(ProductoCarritoTable.CONTENT_URI, values);

                                Toast.makeText(mContext, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                                getDialog().cancel();
                            } else {
                                if (!productDiscount.getText().toString().trim().equals("")) {
                                    discount = productDiscount.getText().toString().trim();
                                }
                                ContentValues values = new ContentValues();
                                values.put("idproducto", getArguments().getString("productId"));
                                values.put("nombreproducto", getArguments().getString("productoName"));
                                values.put("cantidadproducto", productQuantity.getText().toString());
                                values.put("descuentoproducto", discount);
                                values.put("ivaproducto", getArguments().getString("productIva"));
                                values.put("preciototal", productPriceTotal.getText().toString());
                                values.put("fechaproducto", getArguments().getString("productDay"));
                                values.put("tipoproducto", getArguments().getString("productType"));
                                values.put("tipocarrito", getArguments().getString("carritoType"));
                                values.put("serializado", getArguments().getString("serialize"));
                                values.put("calccantidad", getArguments().getString("calccantidad"));
                                values.put("recarga", getArguments().getString("recarga"));
                                values.put("precioproducto", mPriceProduct);
                                values.put("codtercero", getArguments().getString("codTercero"));

                                // Updates the row matched by product id and cart type, the same
                                // pair the creation-time query used to set inCart.
                                String quantitySelect = "idproducto=? AND tipocarrito=?";
                                String[] quantityCondition1 = new String[]{getArguments().getString("productId"), getArguments().getString("carritoType")};

                                // Every column is rewritten, including quantity, discount and
                                // total, from the current field values.
                                mContext.getContentResolver().update(ProductoCarritoTable.CONTENT_URI, values, quantitySelect, quantityCondition1);

                                Toast.makeText(mContext, getString(R.string.product_update), Toast.LENGTH_SHORT).show();
                                getDialog().cancel();
                            }
                        }
                    } else if (getArguments().getString("carritoType").equals("PEDIDO")) {
                        // Order carts skip the stock check; any positive numeric quantity is
                        // saved.
                        if (!inCart) {
                            if (!productDiscount.getText().toString().trim().equals("")) {
                                discount = productDiscount.getText().toString().trim();
                            }

                            ContentValues values = new ContentValues();
                            values.put("idproducto", getArguments().getString("productId"));
                            values.put("nombreproducto", getArguments().getString("productoName"));
                            values.put("cantidadproducto", productQuantity.getText().toString());
                            values.put("descuentoproducto", discount);
                            values.put("ivaproducto", getArguments().getString("productIva"));
                            values.put("preciototal", productPriceTotal.getText().toString());
                            values.put("fechaproducto", getArguments().getString("productDay"));
                            values.put("tipoproducto", getArguments().getString("productType"));
                            values.put("tipocarrito", getArguments().getString("carritoType"));
                            values.put("serializado", getArguments().getString("serialize"));
                            values.put("calccantidad", getArguments().getString("calccantidad"));
                            values.put("recarga", getArguments().getString("recarga"));
                            values.put("precioproducto", mPriceProduct);
                            values.put("codtercero", getArguments().getString("codTercero"));

                            mContext.getContentResolver().insert(ProductoCarritoTable.CONTENT_URI, values);

                            Toast.makeText(mContext, getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                            // The dialog closes only after the insert call returns.
                            getDialog().cancel();
                        } else {
                            if (!productDiscount.getText().toString().trim().equals("")) {
                                discount = productDiscount.getText().toString().trim();
                            }
                            ContentValues values = new ContentValues();
                            values.put("idproducto", getArguments().getString("productId"));
                            values.put("nombreproducto", getArguments().getString("productoName"));
                            values.put("cantidadproducto", productQuantity.getText().toString());
                            values.put("descuentoproducto", discount);
                            values.put("ivaproducto", getArguments().getString("productIva"));
                            values.put("preciototal", productPriceTotal.getText().toString());
                            values.put("fechaproducto", getArguments().getString("productDay"));
                            values.put("tipoproducto", getArguments().getString("productType"));
                            values.put("tipocarrito", getArguments().getString("carritoType"));
                            values.put("serializado", getArguments().getString("serialize"));
                            values.put("calccantidad", getArguments().getString("calccantidad"));
                            values.put("recarga", getArguments().getString("recarga"));
                            values.put("precioproducto", mPriceProduct);
                            values.put("codtercero", getArguments().getString("codTercero"));

                            String quantitySelect = "idproducto=? AND tipocarrito=?";
                            String[] quantityCondition1 = new String[]{getArguments().getString("productId"), getArguments().getString("carritoType")};

                            mContext.getContentResolver().update(ProductoCarritoTable.CONTENT_URI, values, quantitySelect, quantityCondition1);

                            Toast.makeText(mContext, getString(R.string.product_update), Toast.LENGTH_SHORT).show();
                            // The dialog closes only after the update call returns.
                            getDialog().cancel();
                        }
                    }
                } else {
                    // Reached for a blank, non-numeric or non-positive quantity; nothing is saved.
                    Toast.makeText(mContext, getString(R.string.the_min_quantity_for_process_is), Toast.LENGTH_LONG).show();
                    // This setText fires the quantity watchers, so the total is recomputed for a
                    // quantity of 1.
                    productQuantity.setText("1");
                }
            });

            mNegativeBtn = d.getButton(Dialog.BUTTON_NEGATIVE);
            // Cancel closes the dialog without writing anything to the cart table.
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().cancel();
                }
            });
        }

    }
}
