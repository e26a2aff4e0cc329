/*
 * Runs the order-taking screen. A client spinner, a cascade of category, subcategory and product
 * spinners, and a payment-method spinner gather the order, while a CursorLoader keeps the cart
 * list and its totals in step with the cart rows whose tipocarrito is "PEDIDO". Pressing add, with
 * a product and a client chosen, opens ProductAddFragment with that product's fields. Finishing
 * checks device time, client, a non-empty cart and a payment method, asks for a PIN, then starts
 * OrderProcessService with the cart type, the last known location and the observations. The
 * service answers through onReceiveResult, which shows progress or errors, or opens
 * ImprimirActivity and closes the host activity; the chosen client and payment method are also
 * stored in the SessionInfo singleton.
 */
package com.britenia.app.sifamcr.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.activity.PedidosActivity;
import com.britenia.app.sifamcr.adapter.CustomSimpleCategoriesProductSpinner;
import com.britenia.app.sifamcr.adapter.CustomSimpleListProductSpinner;
import com.britenia.app.sifamcr.adapter.CustomSimplePaymentSpinnerAdapter;
import com.britenia.app.sifamcr.adapter.CustomSimpleSubCategoriesProductSpinner;
import com.britenia.app.sifamcr.adapter.CustomSpinnerClientsAdapter;
import com.britenia.app.sifamcr.adapter.RecyclerMyOrderProductAdapter;
import com.britenia.app.sifamcr.broadCastReceiver.ConnectionResultReceiver;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.model_response.FormaPago;
import com.britenia.app.sifamcr.model_response.Producto;
import com.britenia.app.sifamcr.service.OrderProcessService;
import com.britenia.app.sifamcr.utils.FusedLocationSingleton;
import com.britenia.app.sifamcr.utils.SessionInfo;

import java.util.ArrayList;

/**
 * Must be hosted by PedidosActivity, since onCreateView casts getActivity() to it and then uses
 * its uiHelper, session, mDatabaseManager and checkTimeDevice. The loader callbacks feed the cart
 * list, and the receiver callback takes status codes from OrderProcessService.
 */
public class PedidosFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ConnectionResultReceiver.Receiver {

    /**
     * In every spinner list built here, index 0 is a blank or null placeholder, and the listeners
     * treat position 0 as "nothing chosen".
     */
    private Spinner ListClients, ListCategories, ListSubCategories, ListProducts;
    /**
     * These lists are rebuilt from the provider on each selection. The product list holds null at
     * index 0 rather than a blank Producto.
     */
    private ArrayList<Producto> ArrayProductoProductList, ArrayProductoCategoryList, ArrayProductoSubCategoryList;
    private RecyclerView rvProductList;
    private RecyclerMyOrderProductAdapter recyclerAdapter;
    /**
     * The id passed to the activity's loader manager; it must match the case handled in
     * onCreateLoader.
     */
    private static final int PRODUCTS_LOADER = 1;
    private Button AddProductInvoice, FinishOrder;
    private PedidosActivity mActivity;
    private CustomSimpleCategoriesProductSpinner adapterCategories;
    private CustomSimpleSubCategoriesProductSpinner adapterSubCategories;
    private CustomSimpleListProductSpinner adapterListProducts;
    private ArrayList<FormaPago> ArrayFormaPagoList;
    private CustomSimplePaymentSpinnerAdapter adapterPaymentMethods;
    private Spinner ListPaymentMethods;
    /**
     * Null until a client is picked, or until it is taken from the launching intent; the add and
     * finish buttons both refuse to proceed while it is null.
     */
    public Cliente infoCliente = null;
    /**
     * Reset to null when the placeholder is selected, which makes the finish button show the
     * payment-method warning.
     */
    public FormaPago infoFormaPago = null;
    /**
     * Set only by the product spinner and cleared on every category change, so a product from an
     * earlier category cannot be added after the category changes.
     */
    private Producto productSelected = null;
    private Intent print, processOrder, mIntent;
    private EditText comentsOrder;
    /**
     * Cart discriminator used in the loader selection, the non-empty check before finishing, the
     * total and IVA queries, the ProductAddFragment arguments and the service extras; all five
     * must agree for the screen to show and send the same rows.
     */
    public static final String carritoType = "PEDIDO";
    private TextView listPrice, listIva;
    private CustomSpinnerClientsAdapter adapter;
    String idDay;


    public PedidosFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails with ClassCastException under any other host activity.
        mActivity = (PedidosActivity) getActivity();
        mIntent = mActivity.getIntent();

        // delete datatable of arrayList Temporal in DB
        mActivity.getContentResolver().delete(DatabaseContract.CodigosTempTable.CONTENT_URI,null,null);
        // Inflated after the temporary table is cleared, so each new screen starts with an empty
        // temporary table.
        View view = inflater.inflate(R.layout.fragment_pedidos, container, false);

        comentsOrder = view.findViewById(R.id.editTextObservations);
        listPrice = view.findViewById(R.id.tvValuePrice);
        listIva = view.findViewById(R.id.tvValueIVA);
        AddProductInvoice = view.findViewById(R.id.btn_fac_addproduct);
        FinishOrder = view.findViewById(R.id.btn_fac_finishOrder);

        ListClients = view.findViewById(R.id.spinnerListClients);
        ListCategories = view.findViewById(R.id.spinnerListCategories);
        ListSubCategories = view.findViewById(R.id.spinnerListSubCategories);
        // Both lower spinners start hidden; setListSubCategoriesProducts reveals one of them once
        // a category is picked.
        ListSubCategories.setVisibility(View.GONE);
        ListProducts = view.findViewById(R.id.spinnerListProductoEnd);
        ListProducts.setVisibility(View.GONE);
        ListPaymentMethods = view.findViewById(R.id.spinnerListPaymentMethods);
        rvProductList = view.findViewById(R.id.list_product_invoice);

        // Config for Recyclerview
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setHasFixedSize(true);
        rvProductList.stopScroll();

        // Config LinearLayout Manager for RecyclerView
        rvProductList.setLayoutManager(new LinearLayoutManager(mActivity));

        // Configurar Adapter con Cursor nulo aun
        recyclerAdapter = new RecyclerMyOrderProductAdapter(mActivity,null);
        // The adapter starts with a null cursor; onLoadFinished later swaps in the cart cursor.
        rvProductList.setAdapter(recyclerAdapter);

        // get informaction of the cursor
        if(mActivity.getSupportLoaderManager().getLoader(PRODUCTS_LOADER) == null){
            // The loader lives in the activity's loader manager, so it can outlive this view. When
            // it already exists, restartLoader re-queries and attaches this instance's callbacks
            // instead of reusing the old ones.
            mActivity.getSupportLoaderManager().initLoader(PRODUCTS_LOADER, null, this);
        } else {
            mActivity.getSupportLoaderManager().restartLoader(PRODUCTS_LOADER, null, this);
        }

        // Metodo para setear la lista de las forma de pago
        setListPaymentMethods();

        // Launched for a specific client, the spinner is filled from setClientDirect, position 1
        // (the first entry after index 0) is selected, and the spinner is locked. infoCliente and
        // the session are set straight away instead of waiting for the listener.
        if (mIntent.hasExtra("id_client")) {
            String idCliente = mIntent.getStringExtra("id_client");
            adapter = new CustomSpinnerClientsAdapter(mActivity, R.layout.layout_row_spinner,
                    R.id.clientName, ((PedidosActivity) mActivity).mDatabaseManager.setClientDirect(idCliente));
            ListClients.setAdapter(adapter);
            ListClients.setSelection(1, true);
            // Disabled so the client passed in the intent cannot be swapped during this order.
            ListClients.setEnabled(false);
            // Save session de cliente para usarlo a traves del app
            infoCliente = (Cliente) ListClients.getSelectedItem();
            SessionInfo.getInstance().setCliente(infoCliente);
        } else {
            adapter = new CustomSpinnerClientsAdapter(mActivity, R.layout.layout_row_spinner,
                    R.id.clientName, ((PedidosActivity) mActivity).mDatabaseManager.setListClients());
            ListClients.setAdapter(adapter);
        }

        ListClients.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-selecting the blank entry leaves infoCliente and the session client at their
                // previous values; only a real client replaces them.
                if(position != 0){
                    infoCliente = (Cliente) parent.getItemAtPosition(position);
                    // Save session de cliente para usarlo a traves del app
                    SessionInfo.getInstance().setCliente(infoCliente);

                    // Abrir dialog Facturas pendientes con el cliente seleccionado
                    String localidad = "%No%";

                    // Looks for this client's invoices whose estado matches LIKE "%No%", that is,
                    // contains "No" anywhere in the text.
                    Cursor mCursor = mActivity.getContentResolver().query(
                            DatabaseContract.FacturasTable.CONTENT_URI,
                            null,
                            "idcliente=? AND estado LIKE ?",
                            new String[]{infoCliente.getIdCliente(), localidad},
                            null
                    );

                    // The session client is set before this point, so SessionInfo already holds
                    // the newly chosen client when the non-cancelable history dialog appears.
                    if (mCursor.getCount()>0){
                        // dialog to show clients history invoices
                        HistoryClientDialogFragment mHistoryClientDialogFragment = new HistoryClientDialogFragment();
                        mHistoryClientDialogFragment.setCancelable(false);
                        mHistoryClientDialogFragment.show(mActivity.getSupportFragmentManager(),"HistoryClientDialogFragment");
                        Toast.makeText(mActivity,getString(R.string.client_have_pending_invoices),Toast.LENGTH_LONG).show();
                    }
                    // Closed whether or not the dialog was shown.
                    mCursor.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // primero verificamos que tenga productos
        if(!setListCategoriesProducts()) {
            // The alert does not stop setup; the category spinner is still built with only its
            // blank entry, so nothing can be picked.
            mActivity.uiHelper.showAlertDialog(getString(R.string.information_title),getString(R.string.you_dont_have_prod_ped),false);
        }

        // Built after setListCategoriesProducts because the adapter takes the list that call has
        // just filled.
        adapterCategories = new CustomSimpleCategoriesProductSpinner(mActivity, R.layout.layout_row_categories_spinner, R.id.textViewSpinner, ArrayProductoCategoryList);
        ListCategories.setAdapter(adapterCategories);

        ListCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               productSelected = null;
               if(position != 0){
                   // Both lower spinners are hidden before the lists are rebuilt.
                   // setListSubCategoriesProducts then shows exactly one of them. productSelected
                   // is cleared first in either branch.
                   ListSubCategories.setVisibility(View.GONE);
                   ListProducts.setVisibility(View.GONE);
                   // The category rows are Producto objects carrying only the category fields, so
                   // only getIdCategoria is meaningful here.
                   Producto info = (Producto) parent.getItemAtPosition(position);
                   String idCategoria = info.getIdCategoria();
                   setListSubCategoriesProducts(idCategoria);
               } else {
                   ListSubCategories.setVisibility(View.GONE);
                   ListProducts.setVisibility(View.GONE);
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        AddProductInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permitimos el focus Touch
                AddProductInvoice.setFocusableInTouchMode(true);

                // ponemos el if de productSeleccionada
                if (productSelected == null) {
                    // The product is checked before the client, so with neither chosen the user
                    // sees the product error first.
                    mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.please_select_product), false);
                } else if (infoCliente == null) {
                    mActivity.uiHelper.showAlertDialog(getString(R.string.warning_title), getString(R.string.please_select_client), false);
                } else {
                    // Every product field is sent as a string argument; the dialog gets copies of
                    // the values, not this Producto.
                    Producto producto = productSelected;
                    ProductAddFragment mProductAddFragment = new ProductAddFragment();
                    Bundle args = new Bundle();
                    args.putString("productoName",producto.getModelo());
                    args.putString("productBrand",producto.getMarca());
                    args.putString("productPrice",producto.getPrecio());
                    args.putString("productQuantity",producto.getCantidad());
                    args.putString("productId",producto.getIDProducto());
                    args.putString("productType",producto.getTipoProducto());
                    args.putString("productIva",producto.getIva());
                    args.putString("productDay",producto.getFechaProducto());
                    args.putString("serialize",producto.getSerializado());
                    args.putString("recarga",producto.getRecargaProducto());
                    // ProductAddFragment looks up the client's list price and brand discount by these.
                    args.putString("idLista",infoCliente.getIdListaPrecio());
                    args.putString("idMarca",producto.getIdMarca());

                    // informamos en que tipo de carrito estamos trabajando
                    args.putString("carritoType",carritoType);

                    mProductAddFragment.setArguments(args);
                    // Not cancelable, so the dialog closes only through its own buttons.
                    mProductAddFragment.setCancelable(false);
                    mProductAddFragment.show(mActivity.getSupportFragmentManager(),"ProductAddFragment");
                }
            }
        });

        ListProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 holds null in the product list, so the cast runs only for real rows.
                if(position !=0){
                    productSelected = (Producto) parent.getItemAtPosition(position);
                } else {
                    productSelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ListSubCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the blank subcategory does nothing, so the product spinner keeps its
                // earlier list and productSelected keeps its value.
                if(position != 0){
                    Producto info = (Producto) parent.getItemAtPosition(position);
                    String idSubCategoria = info.getIdSubcategoria();
                    // Fills and shows the product spinner for the chosen subcategory.
                    setListProductsList(idSubCategoria);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Uses the same row layout and text view as the category spinner.
        adapterPaymentMethods = new CustomSimplePaymentSpinnerAdapter(mActivity, R.layout.layout_row_categories_spinner, R.id.textViewSpinner, ArrayFormaPagoList);
        ListPaymentMethods.setAdapter(adapterPaymentMethods);

        ListPaymentMethods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    // The session is updated only for a real choice.
                    infoFormaPago = (FormaPago) parent.getItemAtPosition(position);
                    // Save session de Forma de Pago para usarlo a traves del app
                    SessionInfo.getInstance().setFormaPago(infoFormaPago);
                } else {
                    infoFormaPago = null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        FinishOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkTimeDevice returns false, the click does nothing further here.
                if(mActivity.checkTimeDevice()){
                    if(infoCliente != null){
                        // Uses the same tipocarrito filter as the loader, so the count matches the
                        // rows on screen.
                        Cursor mCursor = mActivity.getContentResolver().query(
                                DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                                null,
                                "tipocarrito = ?",
                                new String[]{carritoType},
                                null
                        );
                        if(mCursor.getCount()>0){
                            if(infoFormaPago != null){
                                new AlertDialog.Builder(mActivity);
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                // The PIN dialog's custom view must contain an EditText with id
                                // etPinCode, which the positive button reads.
                                View DialogView = mActivity.getLayoutInflater().inflate(R.layout.fragment_pin_entry,null);
                                // The button labels are literal strings rather than resources. The
                                // positive button trims the PIN and hands it to processOrder; the
                                // negative button just lets the dialog close.
                                builder.setView(DialogView).setPositiveButton("Procesar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EditText pinDevice = DialogView.findViewById(R.id.etPinCode);
                                        processOrder(pinDevice.getText().toString().trim());
                                    }
                                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();

                            } else {
                                mActivity.uiHelper.showAlertDialog(getString(R.string.warning_title), getString(R.string.please_select_paymentmethod), false);
                            }
                        } else {
                            mActivity.uiHelper.showAlertDialog(getString(R.string.warning_title), getString(R.string.please_add_product_invoice), false);
                        }
                        // The cursor is needed only for its count, so closing it here is fine even
                        // though the PIN dialog is still open.
                        mCursor.close();

                    } else {
                        mActivity.uiHelper.showAlertDialog(getString(R.string.warning_title), getString(R.string.please_select_client), false);
                    }

                }
            }
        });
        return view;
    }


    /**
     * Reads configuration rows whose tipovalor contains "Forma", ordered by nombre, and stores the
     * list in the field and returns it. Transferencia and Credito appear only when their session
     * flag equals "1"; Contado and names not matched by any case are always added. Example: rows
     * Contado, Credito and Transferencia, with the transfer flag "1" and the credit flag "0", give
     * [blank, Contado, Transferencia].
     */
    public ArrayList<FormaPago> setListPaymentMethods(){
        ArrayFormaPagoList = new ArrayList<>();
        FormaPago payment;

        Cursor mCursor = mActivity.getContentResolver().query(
                DatabaseContract.ConfiguracionesTable.CONTENT_URI,
                null,
                "tipovalor LIKE ?",
                new String[]{"%Forma%"},
                "nombre ASC"
        );

        // Blank entry at index 0 so that position 0 means "no payment method". Selecting it again
        // later clears infoFormaPago but not the session value.
        payment = new FormaPago();
        payment.setTipoValor("");
        payment.setNombre("");
        payment.setValor("");
        ArrayFormaPagoList.add(payment);

        while (mCursor.moveToNext()){
            // A switch on a String throws NullPointerException when the value is null, so every
            // configuration row reached here needs a non-null nombre.
            switch (mCursor.getString(mCursor.getColumnIndex("nombre"))) {
                case "Transferencia":
                    // The flag must be exactly "1"; any other text, such as "true", hides the
                    // option.
                    if (mActivity.session.getKeyTransferencias().equals("1")) {
                        payment = new FormaPago();
                        payment.setTipoValor(mCursor.getString(mCursor.getColumnIndex("tipovalor")));
                        payment.setNombre(mCursor.getString(mCursor.getColumnIndex("nombre")));
                        payment.setValor(mCursor.getString(mCursor.getColumnIndex("valor")));
                        ArrayFormaPagoList.add(payment);
                    }
                    break;
                case "Credito":
                    if (mActivity.session.getKeyCreditos().equals("1")) {
                        payment = new FormaPago();
                        payment.setTipoValor(mCursor.getString(mCursor.getColumnIndex("tipovalor")));
                        payment.setNombre(mCursor.getString(mCursor.getColumnIndex("nombre")));
                        payment.setValor(mCursor.getString(mCursor.getColumnIndex("valor")));
                        ArrayFormaPagoList.add(payment);
                    }
                    break;
                case "Credix":
                    if (mActivity.session.getKeyCredix().equals("1")) {
                    }
                    break;
                case "Contado":
                    payment = new FormaPago();
                    payment.setTipoValor(mCursor.getString(mCursor.getColumnIndex("tipovalor")));
                    payment.setNombre(mCursor.getString(mCursor.getColumnIndex("nombre")));
                    payment.setValor(mCursor.getString(mCursor.getColumnIndex("valor")));
                    ArrayFormaPagoList.add(payment);
                    break;
                // Any payment name not listed above is added without a session check.
                default:
                    payment = new FormaPago();
                    payment.setTipoValor(mCursor.getString(mCursor.getColumnIndex("tipovalor")));
                    payment.setNombre(mCursor.getString(mCursor.getColumnIndex("nombre")));
                    payment.setValor(mCursor.getString(mCursor.getColumnIndex("valor")));
                    ArrayFormaPagoList.add(payment);
                    break;
            }
        }
        mCursor.close();
        return ArrayFormaPagoList;
    }

    /**
     * Fills the category list and returns true when at least one row has pedido = "1". The
     * projection is one string with comma-separated columns, and the rows are read by position 0
     * to 3, so that order must match the setters below.
     */
    public boolean setListCategoriesProducts() {
        Boolean exists = false;
        ArrayProductoCategoryList = new ArrayList<>();
        Producto categories;

        Cursor mCursor = mActivity.getContentResolver().query(
                DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                new String[]{"id_categoria, nombre_categoria, estado_categoria, facturable, fecha_creacion"},
                "pedido = ?",
                new String[]{"1"},
                "nombre_categoria ASC"
        );

        // Blank placeholder at index 0, shown as the "nothing chosen" entry.
        categories = new Producto();
        categories.setIdCategoria("");
        categories.setNombreCategoria("");
        categories.setEstadoCategoria("");
        categories.setFacturable("");
        ArrayProductoCategoryList.add(categories);

        while (mCursor.moveToNext()){
            exists = true;
            categories = new Producto();
            categories.setIdCategoria(mCursor.getString(0));
            categories.setNombreCategoria(mCursor.getString(1));
            categories.setEstadoCategoria(mCursor.getString(2));
            categories.setFacturable(mCursor.getString(3));
            ArrayProductoCategoryList.add(categories);
        }
        mCursor.close();

        // Still false when the cursor had no rows; the list then holds only the placeholder.
        return exists;
    }

    /**
     * Lists the subcategories of the chosen category and counts them, remembering the id and name
     * of the last row. When there is exactly one row and its name is "No aplica", the subcategory
     * step is skipped and the products are loaded straight away. Example: a single row ("7", "No
     * aplica") shows the product spinner filled with the products of subcategory 7, while two rows
     * show the subcategory spinner.
     */
    public void setListSubCategoriesProducts(String idCategoria) {
        ArrayProductoSubCategoryList = new ArrayList<>();
        Producto subcategories;

        Cursor mCursor = mActivity.getContentResolver().query(
                DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                new String[]{"id_subcategoria, nombre_subcategoria, facturable"},
                "id_categoria = ?",
                new String[]{idCategoria},
                "nombre_subcategoria ASC"
        );

        subcategories = new Producto();
        subcategories.setIdSubcategoria("");
        subcategories.setNombreSubcategoria("");
        subcategories.setFacturable("");
        ArrayProductoSubCategoryList.add(subcategories);

        // Row counter; idSubCategoria and recursive are meaningful only when the count is 1.
        int dataID = 0;
        String idSubCategoria = "";
        String recursive = "";

        while (mCursor.moveToNext()){
            subcategories = new Producto();
            subcategories.setIdSubcategoria(mCursor.getString(0));
            subcategories.setNombreSubcategoria(mCursor.getString(1));
            subcategories.setFacturable(mCursor.getString(2));
            ArrayProductoSubCategoryList.add(subcategories);
            dataID++;
            idSubCategoria = mCursor.getString(0);
            recursive = mCursor.getString(1);
        }
        mCursor.close();

        // Una sola subcategoria "No aplica": se muestran directamente los productos
        if(dataID == 1 && recursive.equals("No aplica")){
            ArrayProductoProductList = new ArrayList<>();
            // With a null projection, the columns are read below by fixed index, so this code
            // depends on the table's column order; only idMarca is looked up by name.
            Cursor mCursorProd = mActivity.getContentResolver().query(
                    DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                    null,
                    "id_subcategoria = ?",
                    new String[]{idSubCategoria},
                    "modelo ASC"
            );

            // Null placeholder at index 0, handled by the product listener before any cast.
            ArrayProductoProductList.add(null);
            while (mCursorProd.moveToNext()){
                Producto products = new Producto();
                products.setIDProducto(mCursorProd.getString(1));
                products.setCantidad(mCursorProd.getString(2));
                products.setPrecio(mCursorProd.getString(3));
                products.setEstadoProducto(mCursorProd.getString(4));
                products.setFechaProducto(mCursorProd.getString(5));
                products.setMarca(mCursorProd.getString(6));
                products.setModelo(mCursorProd.getString(7));
                products.setDescripcion(mCursorProd.getString(8));
                products.setIDTipoProducto(mCursorProd.getString(9));
                products.setTipoProducto(mCursorProd.getString(10));
                products.setFacturable(mCursorProd.getString(11));
                products.setPedido(mCursorProd.getString(12));
                products.setIva(mCursorProd.getString(13));
                products.setIdCategoria(mCursorProd.getString(14));
                products.setNombreCategoria(mCursorProd.getString(15));
                products.setEstadoCategoria(mCursorProd.getString(16));
                products.setFechaCreacion(mCursorProd.getString(17));
                products.setIdSubcategoria(mCursorProd.getString(18));
                products.setIdSubcategoriapadre(mCursorProd.getString(19));
                products.setNombreSubcategoria(mCursorProd.getString(20));
                products.setSerializado(mCursorProd.getString(23));
                products.setCalcCantidad(mCursorProd.getString(24));
                products.setRecargaProducto(mCursorProd.getString(25));
                products.setIdMarca(mCursorProd.getString(mCursorProd.getColumnIndex("idMarca")));
                ArrayProductoProductList.add(products);
            }
            mCursorProd.close();

            // Only the product spinner becomes visible; the category listener has already hidden
            // the subcategory spinner.
            ListProducts.setVisibility(View.VISIBLE);
            adapterListProducts = new CustomSimpleListProductSpinner(mActivity, R.layout.layout_row_product_spinner, R.id.textViewSpinner, ArrayProductoProductList);
            ListProducts.setAdapter(adapterListProducts);

        } else {
            // The subcategory list keeps its blank entry at index 0, which its listener ignores.
            ListSubCategories.setVisibility(View.VISIBLE);
            adapterSubCategories = new CustomSimpleSubCategoriesProductSpinner(mActivity, R.layout.layout_row_categories_spinner, R.id.textViewSpinner, ArrayProductoSubCategoryList);
            ListSubCategories.setAdapter(adapterSubCategories);
        }
    }

    /**
     * Fills the product list for one subcategory, mapping columns by the same fixed indexes as the
     * direct "No aplica" path. Unlike that path, it does not set serializado or calcCantidad on
     * the Producto objects.
     */
    public void setListProductsList(String idSubCategoria) {
        ArrayProductoProductList = new ArrayList<>();
        Cursor mCursor = mActivity.getContentResolver().query(
                DatabaseContract.ProductoTrabajadorTable.CONTENT_URI,
                null,
                "id_subcategoria = ?",
                new String[]{idSubCategoria},
                "modelo ASC"
        );
        ArrayProductoProductList.add(null);
        while (mCursor.moveToNext()){
            Producto products = new Producto();
            products.setIDProducto(mCursor.getString(1));
            products.setCantidad(mCursor.getString(2));
            products.setPrecio(mCursor.getString(3));
            products.setEstadoProducto(mCursor.getString(4));
            products.setFechaProducto(mCursor.getString(5));
            products.setMarca(mCursor.getString(6));
            products.setModelo(mCursor.getString(7));
            products.setDescripcion(mCursor.getString(8));
            products.setIDTipoProducto(mCursor.getString(9));
            products.setTipoProducto(mCursor.getString(10));
            products.setFacturable(mCursor.getString(11));
            products.setPedido(mCursor.getString(12));
            products.setIva(mCursor.getString(13));
            products.setIdCategoria(mCursor.getString(14));
            products.setNombreCategoria(mCursor.getString(15));
            products.setEstadoCategoria(mCursor.getString(16));
            products.setFechaCreacion(mCursor.getString(17));
            products.setIdSubcategoria(mCursor.getString(18));
            products.setIdSubcategoriapadre(mCursor.getString(19));
            products.setNombreSubcategoria(mCursor.getString(20));
            products.setRecargaProducto(mCursor.getString(25));
            products.setIdMarca(mCursor.getString(mCursor.getColumnIndex("idMarca")));
            ArrayProductoProductList.add(products);
        }
        mCursor.close();
        // The product spinner is replaced on every call, and the earlier productSelected stays
        // until a new item is picked.
        ListProducts.setVisibility(View.VISIBLE);
        adapterListProducts = new CustomSimpleListProductSpinner(mActivity, R.layout.layout_row_product_spinner, R.id.textViewSpinner, ArrayProductoProductList);
        ListProducts.setAdapter(adapterListProducts);
    }

    /**
     * Replaces each accented vowel, ñ and ç by its plain letter, pairing index i of the two
     * arrays, so both arrays must keep the same length and order. Example: "Niño Ávila" becomes
     * "Nino Avila". Characters not listed, such as â, pass through unchanged, and a null argument
     * throws NullPointerException.
     */
    public String cleanString(String cadena){
        // Definimos los caracteres que queremos eliminar
        String[] caracteres = {"á","à","ä","é","è","ë","í","ì","ï","ó","ò","ö","ú","ù","ü","ñ","Á","À","Ä","É","È","Ë","Í","Ì","Ï","Ó","Ò","Ö","Ú","Ù","Ü","Ñ","ç","Ç"};
        // Definimos los caracteres por los cuales queremos sustituir los caracteres especiales
        String[] letras = {"a","a","a","e","e","e","i","i","i","o","o","o","u","u","u","n","A","A","A","E","E","E","I","I","I","O","O","O","U","U","U","N","c","C"};

        // Recorremos la cadena de caracteres a eliminar y la sustituimos por su respectivo caracter mediante el replace
        for(int i=0; i<caracteres.length; i++){
            cadena = cadena.replace(caracteres[i],letras[i]);
        }
        return cadena;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only PRODUCTS_LOADER is handled; any other id throws.
        switch (id) {
            case PRODUCTS_LOADER:
                // Consultar productos del carrito de pedidos
                return new CursorLoader(mActivity,
                        DatabaseContract.ProductoCarritoTable.CONTENT_URI,
                        null, // Columnas. Null carga todas
                        "tipocarrito=?", // Parámetro para la selección
                        new String[]{carritoType}, // valores para "tipocarrito"
                        null); // Default sort order
            default:
                // loader Id no valido
                throw new IllegalArgumentException("Unknown loader ID = "
                        + id);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The totals come from separate database-manager queries, not from this cursor, and are
        // recomputed on every load.
        recyclerAdapter.changeCursor(data);

        // Show the total price of the cart
        listPrice.setText(String.valueOf(((PedidosActivity) mActivity).mDatabaseManager.getTotalPrice(carritoType)));
        // Show the IVA of the cart
        listIva.setText(String.valueOf(((PedidosActivity) mActivity).mDatabaseManager.getIVAPrice(carritoType)));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor reference so the adapter does not use a cursor the loader is releasing.
        recyclerAdapter.changeCursor(null);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Status codes from OrderProcessService; codes not listed here are ignored.
        switch (resultCode) {
            case OrderProcessService.STATUS_RUNNING:
                mActivity.uiHelper.showProgressDialog();
                break;
            case OrderProcessService.STATUS_FINISHED_SYNC:

                mActivity.uiHelper.hideProgress();
                Toast.makeText(mActivity, getString(R.string.order_sync_success), Toast.LENGTH_SHORT).show();
                // Both finish cases open ImprimirActivity with the order id and message, using
                // "error" and "message" as fallbacks when the service omitted them. The host
                // activity is then finished so the emptied order screen is not on the back stack.
                // Only the synced case shows a toast.
                print = new Intent(getActivity(), ImprimirActivity.class);
                print.putExtra("idOrder",resultData.getString("idOrder","error"));
                print.putExtra("type","order");
                print.putExtra("copy","0");
                print.putExtra("msg",resultData.getString("msg","message"));
                startActivity(print);
                getActivity().finish();

                break;
            case OrderProcessService.STATUS_FINISH_NOTSYNC:
                mActivity.uiHelper.hideProgress();
                print = new Intent(mActivity, ImprimirActivity.class);
                print.putExtra("idOrder",resultData.getString("idOrder","error"));
                print.putExtra("type","order");
                print.putExtra("copy","0");
                print.putExtra("msg",resultData.getString("msg","message"));
                startActivity(print);
                mActivity.finish();
                break;
            case OrderProcessService.STATUS_ERROR:
                mActivity.uiHelper.hideProgress();
                // The service message is shown first, then the generic order-creation error.
                mActivity.uiHelper.showAlertDialog(getString(R.string.information_title),
                        resultData.getString("msg","message"),
                        false);
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_creating_order), false);
                break;
            case OrderProcessService.STATUS_PIN:
                mActivity.uiHelper.hideProgress();
                // A wrong PIN only hides the progress; the cart is untouched, so the user can
                // press finish again.
                mActivity.uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.pin_wrong), false);
                break;
        }
    }

    /**
     * Needs a last known location from the fused location singleton. Without one, the settings
     * prompt is shown and no order is sent, so the user has to press finish again. Coordinates and
     * accuracy travel as strings, for example an accuracy of 12.5f becomes "12.5".
     */
    public void processOrder(String pinDevice){
        Location location = FusedLocationSingleton.getInstance().getLastLocation();
        if(location != null){
            // The Handler is created on the thread running the PIN button click, so results reach
            // onReceiveResult on that thread.
            ConnectionResultReceiver mReceiver = new ConnectionResultReceiver(new Handler());
            // Routes the service's status codes to this fragment's onReceiveResult.
            mReceiver.setReceiver(this);
            processOrder = new Intent(Intent.ACTION_SYNC, null, mActivity, OrderProcessService.class);
            processOrder.putExtra("receiver", mReceiver);
            processOrder.putExtra("pin", pinDevice);
            processOrder.putExtra("cartType", carritoType);
            processOrder.putExtra("longitud", String.valueOf(location.getLongitude()));
            processOrder.putExtra("latitud", String.valueOf(location.getLatitude()));
            processOrder.putExtra("exactitud", String.valueOf(location.getAccuracy()));
            processOrder.putExtra("observations", comentsOrder.getText().toString().trim());
            // The extras above are everything the service is given here; the cart rows themselves
            // are identified by cartType.
            mActivity.startService(processOrder);
        } else {
            // Request settings to enable GPS
            FusedLocationSingleton.getInstance().showSettingsRequest(mActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the finish button visible each time the fragment resumes.
        FinishOrder.setVisibility(View.VISIBLE);
    }
}
