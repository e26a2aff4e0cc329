/*
 * Lists saved documents of one kind for reprinting. The "type" extra picks both the content URI
 * and the toolbar title. Rows are queried newest first and handed, with the type, to a
 * RecyclerRePrintAdapter. An empty result shows the no-information image and text instead.
 */
package com.britenia.app.sifamcr.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.RecyclerRePrintAdapter;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;

/**
 * Reimprimir: lista las facturas, pedidos o recibos guardados (extra "type" = "FACTURA", "PEDIDO"
 * o "RECIBO"); cada fila abre ImprimirActivity para imprimir una copia.
 */
public class ReImprimirActivity extends BaseActivity {

    private RecyclerRePrintAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_imprimir);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // type must be set, because a switch on a null String throws NullPointerException. Any
        // value other than "PEDIDO" or "RECIBO" falls to the invoice table, e.g. both "FACTURA"
        // and "X" give FacturasTable.
        String type = getIntent().getStringExtra("type");
        Uri uri;
        int title;
        switch (type) {
            case "PEDIDO":
                uri = DatabaseContract.PedidosTable.CONTENT_URI;
                title = R.string.rePrint_orders;
                break;
            case "RECIBO":
                uri = DatabaseContract.RecibosTrabajadorTable.CONTENT_URI;
                title = R.string.rePrint_receipts;
                break;
            default:
                uri = DatabaseContract.FacturasTable.CONTENT_URI;
                title = R.string.rePrint_invoice;
                break;
        }
        getSupportActionBar().setTitle(getString(title));

        // Newest documents first.
        Cursor cursor = getContentResolver().query(uri, null, null, null, "_id DESC");

        RecyclerView rvRePrint = findViewById(R.id.rvRePrint);
        ImageView ivInformationNull = findViewById(R.id.ivInformationNull);
        TextView tvInformationNull = findViewById(R.id.tvInformationNull);
        // Only the placeholder views are toggled. The list stays attached even with zero rows, and
        // INVISIBLE keeps the placeholders' layout space while they are hidden.
        if (cursor.getCount() > 0) {
            ivInformationNull.setVisibility(View.INVISIBLE);
            tvInformationNull.setVisibility(View.INVISIBLE);
        } else {
            ivInformationNull.setVisibility(View.VISIBLE);
            tvInformationNull.setVisibility(View.VISIBLE);
            tvInformationNull.setText(getString(R.string.no_information));
        }

        mAdapter = new RecyclerRePrintAdapter(this, cursor, type);
        rvRePrint.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes to its items don't change its own size, so it can skip
        // relayouts of the whole list.
        rvRePrint.setHasFixedSize(true);
        rvRePrint.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null to changeCursor makes the adapter let go of the cursor opened in onCreate
        // when the screen is destroyed.
        mAdapter.changeCursor(null);
    }
}
