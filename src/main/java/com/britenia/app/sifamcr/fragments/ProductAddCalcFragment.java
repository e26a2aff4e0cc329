/*
 * Shows a dialog that adds one product to a cart of type FACTURA or PEDIDO, or updates that
 * product's existing cart row, and works out the line's quantity or total as the user types. Setup
 * reads a client list price and a brand discount through DatabaseManager. It also checks the cart
 * content provider for a matching row, which sets the price, stock and inCart fields that the
 * calculation and button code share. For FACTURA the user types a money amount that is turned into
 * units and capped by stock; for PEDIDO the user types units that are turned into a discounted
 * total. Text watchers on both input fields rerun the matching calculation, and onStart swaps in
 * button handlers that validate before writing the row through the content resolver. onAttach must
 * run first, because every later step uses the context it stores.
 */
package com.britenia.app.sifamcr.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.contentProvider.DatabaseManager;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.Utils;

/**
 * Dialog fragment fed entirely by its arguments Bundle: carritoType, productId, productQuantity,
 * productPrice, productIva, idLista and idMarca drive the logic, and the remaining keys are copied
 * as-is into the cart row on save.
 */
public class ProductAddCalcFragment extends DialogFragment {

    /**
     * Assigned in onAttach and used for the themed builder, the database helper, the content
     * resolver and every toast, so it must be set before onCreateDialog runs.
     */
    private Context mContext;
    private DatabaseManager mDatabaseManager;
    /**
     * Holds the same Bundle that getArguments() returns; only the fallback price assignment reads
     * it.
     */
    private Bundle mBundle;
    private TextView productName,productBrand,productPrice,productAvailableStock,productQuantityTotal;
    private EditText moneyQuantity,productDiscount;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    /**
     * Discount value written to the cart row; it stays "0" unless the discount field holds
     * non-blank text when the add button is pressed.
     */
    private String discount = "0";
    private String iva = "0";
    /**
     * Becomes true when the cart already has a row for this product and cart type, which turns the
     * save into an update of that row instead of an insert.
     */
    private Boolean inCart = false;
    /**
     * Units available for FACTURA, parsed from the productQuantity argument;
     * calculateQuantityProduct caps the typed amount against it.
     */
    private double cantidadDisponible = 0;
    /**
     * Unit price kept as text, either the client list price or the productPrice argument; each
     * calculation parses it again whenever the amount field holds a usable number.
     */
    private String mPriceProduct;
    /**
     * Set to "N/A" in both PEDIDO branches, since no stock limit is applied to orders.
     */
    private String cantidadDisponiblePedido;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Wraps the context stored by onAttach in the app theme so the AlertDialog and its widgets
        // are styled consistently.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(mContext, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);

        // The layout is inflated with a null root because the builder attaches the view to the
        // dialog itself.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.fragment_product_calc_add, null);

        mDatabaseManager = new DatabaseManager(mContext);

        mBundle = getArguments();

        // Client-specific catalog price for this product, if any
        Bundle lista = mDatabaseManager.getPrecioCatalogoCliente(getArguments().getString("idLista") ,getArguments().getString("productId"));

        // Client discount for this brand, if any
        Bundle descuento_cliente_marca = mDatabaseManager.getDescuentoClienteMarca(getArguments().getString("idMarca") ,SessionInfo.getInstance().getCliente().getIdCliente());

        productName = view.findViewById(R.id.firstLine);
        productName.setSelected(true);
        productName.setSingleLine(true);
        productBrand = view.findViewById(R.id.secondLine);
        productPrice = view.findViewById(R.id.thirdLine);
        productAvailableStock = view.findViewById(R.id.availableStockProduct);
        productQuantityTotal = view.findViewById(R.id.totalPriceProduct);
        moneyQuantity = view.findViewById(R.id.etQuantity);
        productDiscount = view.findViewById(R.id.etDiscount);

        // The database decides whether the discount is editable; the field still receives a
        // starting value below even when it is disabled.
        productDiscount.setEnabled(mDatabaseManager.statusInputDiscount());

        // This text is set before the watchers are attached further down, so the starting discount
        // does not trigger a calculation.
        if(descuento_cliente_marca != null){
            productDiscount.setText(descuento_cliente_marca.getString("descuento"));
        }else{
            productDiscount.setText("0");
        }

        // equals is called on the argument, so carritoType must be present; any value other than
        // FACTURA or PEDIDO leaves the price and stock unset, and the watchers and add button then
        // do nothing beyond validation.
        if(getArguments().getString("carritoType").equals( "FACTURA") ) {

            // Looks for a cart row with this cart type and product id; the update on save later
            // matches the same two values.
            Cursor cursor = mContext.getContentResolver().query(
                    DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                    null,
                    "tipocarrito =? AND idproducto = ?",
                    new String[]{getArguments().getString("carritoType") , getArguments().getString("productId")},
                    null);

            // Both branches read the same stock and close the cursor; only the toast and the
            // inCart flag differ.
            if (cursor.moveToNext()) {
                cantidadDisponible = Double.parseDouble(getArguments().getString("productQuantity"));
                cursor.close();
                Toast.makeText(mContext, getString(R.string.producto_already_incart), Toast.LENGTH_LONG).show();
                this.inCart = true;
            } else {
                cantidadDisponible = Double.parseDouble(getArguments().getString("productQuantity"));
                cursor.close();
            }

            // A null result means there is no list price for this client, so the product's own
            // price argument is both shown and used in the calculations.
            if (lista == null) {
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                productPrice.setText(String.format("%s: %s", getString(R.string.price_title), getArguments().getString("productPrice")));
                this.mPriceProduct = mBundle.getString("productPrice");
            }else{
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                // With a list price, the label shows that price followed by " - " and the list
                // name, and the list price replaces the product price for all later math.
                productPrice.setText(String.format("%s: %s - %s", getString(R.string.price_title),lista.getString("precio"),lista.getString("nombreLista")));
                this.mPriceProduct = lista.getString("precio");
            }

            // String.valueOf on a double, so a stock of 10 appears as "10.0"; the add button later
            // parses this label back for its stock check.
            productAvailableStock.setText(String.valueOf(this.cantidadDisponible));
            iva = getArguments().getString("productIva");



        }else if(getArguments().getString("carritoType").equals( "PEDIDO")){

            // Same cart lookup as in FACTURA, but here the stock argument is never read.
            Cursor cursor = mContext.getContentResolver().query(
                    DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                    null,
                    "tipocarrito =? AND idproducto = ?",
                    new String[]{getArguments().getString("carritoType") , getArguments().getString("productId")},
                    null);

            if (cursor.moveToNext()) {
                cantidadDisponiblePedido = "N/A";
                cursor.close();
                Toast.makeText(mContext, getString(R.string.producto_already_incart), Toast.LENGTH_LONG).show();
                this.inCart = true;
            } else {
                cantidadDisponiblePedido = "N/A";
                cursor.close();
            }

            if (lista == null) {
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                productPrice.setText(String.format("%s: %s", getString(R.string.price_title), getArguments().getString("productPrice")));
                this.mPriceProduct = mBundle.getString("productPrice");
            }else{
                productName.setText(getArguments().getString("productoName"));
                productBrand.setText(String.format("%s: %s", getString(R.string.brand_title), getArguments().getString("productBrand")));
                productPrice.setText(String.format("%s: %s - %s", getString(R.string.price_title),lista.getString("precio"),lista.getString("nombreLista")));
                this.mPriceProduct = lista.getString("precio");
            }

            // The label shows the text "N/A" instead of a number, which is why the PEDIDO save
            // skips any stock comparison.
            productAvailableStock.setText(cantidadDisponiblePedido);
            iva = getArguments().getString("productIva");

        }


        // The watchers are attached only after mPriceProduct and cantidadDisponible are set,
        // because every calculation they trigger reads those fields.
        productDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Both onTextChanged and afterTextChanged run the calculation, so each edit computes
            // the total twice from the same text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(getArguments().getString("carritoType").equals( "FACTURA") ){
                    calculateQuantityProduct();
                }else if(getArguments().getString("carritoType").equals( "PEDIDO")){
                    calculatePriceProductOrder();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(getArguments().getString("carritoType").equals( "FACTURA") ){
                    calculateQuantityProduct();
                }else if(getArguments().getString("carritoType").equals( "PEDIDO")){
                    calculatePriceProductOrder();
                }
            }
        });

        // For FACTURA this field holds the money to spend; for PEDIDO it holds the number of
        // units.
        moneyQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(getArguments().getString("carritoType").equals( "FACTURA") ){
                    calculateQuantityProduct();
                }else if(getArguments().getString("carritoType").equals( "PEDIDO")){
                    calculatePriceProductOrder();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(getArguments().getString("carritoType").equals( "FACTURA") ){
                    calculateQuantityProduct();
                }else if(getArguments().getString("carritoType").equals( "PEDIDO")){
                    calculatePriceProductOrder();
                }

            }
        });





        // Button handlers are replaced in onStart so the dialog does not close automatically
        builder.setView(view)
                .setPositiveButton(getString(R.string.add_title), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getString(R.string.cancel_title), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });



        return builder.create();
    }



    /**
     * FACTURA calculation: units are the money amount divided by the unit price, and the discount
     * percent adds that share of extra units rather than lowering the price. For example, 100 at a
     * price of 20 with 10% discount gives 5 units plus 0.5, so 5.5, which is shown as 6.
     */
    public void calculateQuantityProduct(){
        double precioPorCantidad;
        double cantidadFinal;

        // An empty, "0" or non-numeric amount shows a total of 0 without parsing the price.
        if(moneyQuantity.getText().toString().trim().equals("") || moneyQuantity.getText().toString().trim().equals("0") || !Utils.isNumeric(moneyQuantity.getText().toString().trim())){
            productQuantityTotal.setText("0");
        }else {
            // Stays 0 when the discount text is not numeric, and the stock cap below uses this
            // same value.
            float porcentajeDescuento = 0;
            if(Utils.isNumeric(productDiscount.getText().toString().trim())){
                porcentajeDescuento = Float.parseFloat (productDiscount.getText().toString());

                // Rewriting the field fires the discount watcher again, and that rerun reads 100
                // and does not enter this branch a second time.
                if(porcentajeDescuento>100){
                    productDiscount.setText("100");
                    porcentajeDescuento = 100;
                    Toast.makeText(mContext, getString(R.string.max_discount_amount), Toast.LENGTH_LONG).show();
                }

                precioPorCantidad = Double.parseDouble(moneyQuantity.getText().toString()) / Double.parseDouble(mPriceProduct);
                //calculate amount
                cantidadFinal = precioPorCantidad + ((porcentajeDescuento/100)*precioPorCantidad);
            }else{
                precioPorCantidad = Double.parseDouble(moneyQuantity.getText().toString()) / Double.parseDouble(mPriceProduct);
                //calculate amount
                cantidadFinal = precioPorCantidad;
            }

            // The comparison uses the unrounded units: with 4 in stock, 4.4 units exceed the limit
            // even though they would display as 4.
            if(cantidadFinal > cantidadDisponible){
                // Money needed to buy the whole stock, floored; for example, 4 units at 20 gives
                // 80.
                double precioReal = Math.floor(cantidadDisponible * Double.parseDouble(mPriceProduct));
                // The discount percent is taken off that sum so it maps back to at most the stock
                // once the extra units are added. For example, 80 less 10% gives 72, and an amount
                // of 72 yields 3.6 units plus 0.36, so 3.96, within the stock of 4.
                double precioConDescuento = Math.round(Math.floor(precioReal - ((porcentajeDescuento/100)*precioReal)));


                // Math.round returns a long that is held in a double, so the field shows "72.0".
                // Rewriting the field fires the amount watcher to recalculate, and the total label
                // is not changed in this pass.
                moneyQuantity.setText(String.valueOf(precioConDescuento));
                Toast.makeText(mContext, mContext.getString(R.string.the_money_entry_its_more_to_sell_product) , Toast.LENGTH_SHORT).show();

            }else{
                // The inner Math.round already yields a whole number, so the ceil and outer round
                // leave it unchanged. The result is the nearest whole unit, with halves rounding
                // up: 5.5 gives 6 and 3.4 gives 3.
                productQuantityTotal.setText(String.valueOf(Math.round(Math.ceil(Math.round(cantidadFinal)))));

            }
        }




    }

    /**
     * PEDIDO calculation: multiplies the units typed by the unit price and takes the discount
     * percent off that total. For example, 3 units at 12.5 with 20% gives 37.5 less 7.5, so 30. A
     * discount over 100 is reset to 100 and yields 0, while a non-numeric discount is ignored and
     * reset to "0".
     */
    public void calculatePriceProductOrder(){
        double totalFinal;

        if(moneyQuantity.getText().toString().trim().equals("") || moneyQuantity.getText().toString().trim().equals("0") || !Utils.isNumeric(moneyQuantity.getText().toString().trim())){
            productQuantityTotal.setText("0");
        }else {
            float porcentajeDescuento = 0;

            // A blank or "0" discount skips the percent step entirely.
            if(productDiscount.getText().toString().trim().equals("") || productDiscount.getText().toString().trim().equals("0")){
                //calculate amount
                double cantidadTMP = Double.parseDouble(moneyQuantity.getText().toString());
                totalFinal = cantidadTMP*Double.parseDouble(mPriceProduct);

            }else if(Utils.isNumeric(productDiscount.getText().toString().trim())){
                porcentajeDescuento = Float.parseFloat (productDiscount.getText().toString());
                if(porcentajeDescuento<=100){
                    double cantidadTMP = Double.parseDouble(moneyQuantity.getText().toString());
                    double cantidadFinal = cantidadTMP*Double.parseDouble(mPriceProduct);
                    totalFinal = cantidadFinal - ((porcentajeDescuento/100)*cantidadFinal);
                }else{
                    // Rewriting the field fires the discount watcher, and its rerun takes the
                    // at-most-100 branch, giving the same zero total.
                    productDiscount.setText("100");
                    Toast.makeText(mContext, getString(R.string.max_discount_amount), Toast.LENGTH_LONG).show();
                    double cantidadTMP = Double.parseDouble(moneyQuantity.getText().toString());
                    double cantidadFinal = cantidadTMP*Double.parseDouble(mPriceProduct);
                    // With the discount forced to 100%, the total is always 0.
                    totalFinal = cantidadFinal - (1*cantidadFinal);
                }
            }else{
                //calculate amount
                double cantidadTMP = Double.parseDouble(moneyQuantity.getText().toString());
                totalFinal = cantidadTMP*Double.parseDouble(mPriceProduct);
                // Resetting to "0" re-enters the watcher, which then takes the no-discount branch
                // with the same total.
                productDiscount.setText("0");
            }
            // Uses the same rounding as FACTURA: nearest whole number with halves up, so 29.5
            // shows as 30.
            productQuantityTotal.setText(String.valueOf(Math.round(Math.ceil(Math.round(totalFinal)))));


        }

    }





    /**
     * The fragment lifecycle calls onAttach before onCreateDialog, so mContext is ready when the
     * dialog is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();

        // By onStart the dialog has been shown and its buttons exist. Replacing their View click
        // listeners removes the builder's automatic dismiss, so the dialog closes only through the
        // explicit cancel calls below.
        final AlertDialog  mAlertDialog = (AlertDialog ) getDialog();

        if (mAlertDialog != null)
        {
            mPositiveBtn = (Button) mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
            mPositiveBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The amount must be numeric, non-blank and above zero. Otherwise the field is
                    // reset to "1", which also reruns the calculation through the watcher.
                    if(Utils.isNumeric(moneyQuantity.getText().toString()) && moneyQuantity.getText().toString().trim().length() > 0 && Double.parseDouble(moneyQuantity.getText().toString().trim()) > 0){
                        if(getArguments().getString("carritoType").equals( "FACTURA")) {

                            // Both labels are parsed as doubles: the total label holds a whole
                            // number and the stock label looks like "10.0". When the total is too
                            // high, a toast shows the limit and the dialog stays open.
                            if (Double.parseDouble(productQuantityTotal.getText().toString()) > Double.parseDouble(productAvailableStock.getText().toString())) {
                                Toast.makeText(mContext, getString(R.string.max_quantity_product) + " " + productAvailableStock.getText().toString(), Toast.LENGTH_LONG).show();
                            } else {
                                // Insert and update build identical ContentValues; only the
                                // resolver call and the toast text differ.
                                if (inCart == false) {
                                    // A blank discount field keeps the earlier value of discount,
                                    // which is "0" the first time.
                                    if (!productDiscount.getText().toString().trim().equals("")) {
                                        discount = productDiscount.getText().toString().trim();
                                    }

                                    ContentValues values = new ContentValues();
                                    values.put("idproducto", getArguments().getString("productId"));
                                    values.put("nombreproducto", getArguments().getString("productoName"));
                                    // For FACTURA, the computed units go into cantidadproducto and
                                    // the money typed goes into preciototal; PEDIDO stores these
                                    // two the other way round.
                                    values.put("cantidadproducto", productQuantityTotal.getText().toString());
                                    values.put("descuentoproducto", discount);
                                    values.put("ivaproducto", getArguments().getString("productIva"));
                                    values.put("preciototal", moneyQuantity.getText().toString());
                                    values.put("fechaproducto", getArguments().getString("productDay"));
                                    values.put("tipoproducto", getArguments().getString("productType"));
                                    values.put("tipocarrito", getArguments().getString("carritoType"));
                                    values.put("serializado", getArguments().getString("serialize"));
                                    values.put("calccantidad", getArguments().getString("calccantidad"));
                                    values.put("recarga", getArguments().getString("recarga"));
                                    values.put("precioproducto", mPriceProduct);
                                    values.put("codtercero", getArguments().getString("codTercero"));
                                    // Adds a new cart row because no row for this product and cart
                                    // type was found during setup.
                                    mContext.getContentResolver().insert(DatabaseContract.ProductoCarritoTable.CONTENT_URI, values);
                                    Toast.makeText(mContext, getString(R.string.product_added), Toast.LENGTH_SHORT).show();

                                    // The dialog is closed only after a successful write.
                                    ProductAddCalcFragment.this.getDialog().cancel();
                                } else {
                                    if (!productDiscount.getText().toString().trim().equals("")) {
                                        discount = productDiscount.getText().toString().trim();
                                    }

                                    ContentValues values = new ContentValues();
                                    values.put("idproducto", getArguments().getString("productId"));
                                    values.put("nombreproducto", getArguments().getString("productoName"));
                                    values.put("cantidadproducto", productQuantityTotal.getText().toString());
                                    values.put("descuentoproducto", discount);
                                    values.put("ivaproducto", getArguments().getString("productIva"));
                                    values.put("preciototal", moneyQuantity.getText().toString());
                                    values.put("fechaproducto", getArguments().getString("productDay"));
                                    values.put("tipoproducto", getArguments().getString("productType"));
                                    values.put("tipocarrito", getArguments().getString("carritoType"));
                                    values.put("serializado", getArguments().getString("serialize"));
                                    values.put("calccantidad", getArguments().getString("calccantidad"));
                                    values.put("recarga", getArguments().getString("recarga"));
                                    values.put("precioproducto", mPriceProduct);
                                    values.put("codtercero", getArguments().getString("codTercero"));
                                    // Overwrites the row found during setup, matched by the same
                                    // product id and cart type used in the earlier query.
                                    mContext.getContentResolver().update(DatabaseContract.ProductoCarritoTable.CONTENT_URI, values, "idproducto=? AND tipocarrito=?", new String[]{getArguments().getString("productId"), getArguments().getString("carritoType")});
                                    Toast.makeText(mContext, getString(R.string.product_update), Toast.LENGTH_SHORT).show();

                                    ProductAddCalcFragment.this.getDialog().cancel();
                                }

                            }
                        }else if(getArguments().getString("carritoType").equals( "PEDIDO")){

                            // No stock comparison runs for PEDIDO, since the availability label
                            // holds "N/A".
                            if (!inCart) {
                                if (!productDiscount.getText().toString().trim().equals("")) {
                                    discount = productDiscount.getText().toString().trim();
                                }

                                ContentValues values = new ContentValues();
                                values.put("idproducto", getArguments().getString("productId"));
                                values.put("nombreproducto", getArguments().getString("productoName"));
                                // The units typed become cantidadproducto, and the computed
                                // discounted total becomes preciototal.
                                values.put("cantidadproducto", moneyQuantity.getText().toString());
                                values.put("descuentoproducto", discount);
                                values.put("ivaproducto", getArguments().getString("productIva"));
                                values.put("preciototal", productQuantityTotal.getText().toString());
                                values.put("fechaproducto", getArguments().getString("productDay"));
                                values.put("tipoproducto", getArguments().getString("productType"));
                                values.put("tipocarrito", getArguments().getString("carritoType"));
                                values.put("serializado", getArguments().getString("serialize"));
                                values.put("calccantidad", getArguments().getString("calccantidad"));
                                values.put("recarga", getArguments().getString("recarga"));
                                values.put("precioproducto", mPriceProduct);
                                values.put("codtercero", getArguments().getString("codTercero"));
                                mContext.getContentResolver().insert(DatabaseContract.ProductoCarritoTable.CONTENT_URI, values);
                                Toast.makeText(mContext, getString(R.string.product_added), Toast.LENGTH_SHORT).show();

                                ProductAddCalcFragment.this.getDialog().cancel();
                            } else {
                                if (!productDiscount.getText().toString().trim().equals("")) {
                                    discount = productDiscount.getText().toString().trim();
                                }

                                ContentValues values = new ContentValues();
                                values.put("idproducto", getArguments().getString("productId"));
                                values.put("nombreproducto", getArguments().getString("productoName"));
                                values.put("cantidadproducto", moneyQuantity.getText().toString());
                                values.put("descuentoproducto", discount);
                                values.put("ivaproducto", getArguments().getString("productIva"));
                                values.put("preciototal", productQuantityTotal.getText().toString());
                                values.put("fechaproducto", getArguments().getString("productDay"));
                                values.put("tipoproducto", getArguments().getString("productType"));
                                values.put("tipocarrito", getArguments().getString("carritoType"));
                                values.put("serializado", getArguments().getString("serialize"));
                                values.put("calccantidad", getArguments().getString("calccantidad"));
                                values.put("recarga", getArguments().getString("recarga"));
                                values.put("precioproducto", mPriceProduct);
                                values.put("codtercero", getArguments().getString("codTercero"));
                                // Updates the existing order row selected by product id and cart
                                // type, in the same way as the FACTURA update.
                                mContext.getContentResolver().update(DatabaseContract.ProductoCarritoTable.CONTENT_URI, values, "idproducto=? AND tipocarrito=?", new String[]{getArguments().getString("productId"), getArguments().getString("carritoType")});
                                Toast.makeText(mContext, getString(R.string.product_update), Toast.LENGTH_SHORT).show();

                                ProductAddCalcFragment.this.getDialog().cancel();
                            }

                        }

                    } else {
                        Toast.makeText(mContext, getString(R.string.the_min_quantity_for_process_is) , Toast.LENGTH_LONG).show();
                        // Setting "1" fires the amount watcher, so the total is recomputed for the
                        // new value: for PEDIDO, 1 unit at 12.5 shows 13, and for FACTURA, 1 at a
                        // price of 20 gives 0.05 units, shown as 0. The dialog stays open either
                        // way.
                        moneyQuantity.setText("1");
                    }
                }
            });

            mNegativeBtn = (Button) mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE);
            mNegativeBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closes the dialog without writing anything to the cart.
                    ProductAddCalcFragment.this.getDialog().cancel();

                }
            });
        }
    }


}
