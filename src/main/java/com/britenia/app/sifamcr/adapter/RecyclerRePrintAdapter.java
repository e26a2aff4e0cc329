/*
 * Binds cursor rows of stored invoices, orders or receipts into a RecyclerView, each with a
 * reprint button. The type string given to the constructor chooses which columns are read and
 * which lookups run. Invoice and order rows look up their client by idcliente. Receipt rows first
 * find the invoice whose idfactura matches their idrecibo, take its client id, and then look up
 * the client. Every bind queries the content provider on the calling thread and closes each cursor
 * it opens. Tapping reprint starts ImprimirActivity with the row's id, a type extra, copy "1" and
 * an empty msg.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ImprimirActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;

public class RecyclerRePrintAdapter extends CursorRecyclerViewAdapter<RecyclerRePrintAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Expected to be "FACTURA", "PEDIDO" or "RECIBO". With any other value no text is bound, so a
     * recycled holder keeps its old text, and the reprint button's listener does nothing.
     */
    private String mType;

    /**
     * Static because it needs nothing from the adapter instance.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final View mView;
        public final TextView item;
        public final TextView client;
        public final TextView amount;
        public final TextView datelabel;
        public final TextView date;
        public final TextView status;
        public final TextView idReceipt;
        public final Button btnPrint;

        ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            item = itemView.findViewById(R.id.tvItem);
            client = itemView.findViewById(R.id.tvClientName);
            amount = itemView.findViewById(R.id.tvAmount);
            datelabel = itemView.findViewById(R.id.tvDateTitle);
            date = itemView.findViewById(R.id.tvDate);
            status = itemView.findViewById(R.id.tvStatus);
            // Set only for receipt rows; it holds the local _id that the reprint intent sends.
            idReceipt = itemView.findViewById(R.id.idReceipt);
            btnPrint = itemView.findViewById(R.id.btnReprint);
        }
    }

    public RecyclerRePrintAdapter(final Context context, Cursor cursor, String type) {
        super(context, cursor);
        mContext = context;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_row_reprint_item, parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Cursor cursor) {

        // Shared by all three cases, and each case closes it before leaving.
        Cursor clientCursor;
        switch (mType){
            //Invoice recycler's view
            case "FACTURA":
                // Declared final but read back at click time from holder.item rather than from
                // this variable.
                final String idFactura = cursor.getString(cursor.getColumnIndex("idfactura"));
                String idClienteFactura = cursor.getString(cursor.getColumnIndex("idcliente"));
                String amountFactura = cursor.getString(cursor.getColumnIndex("montofactura"));
                String fechaFactura = cursor.getString(cursor.getColumnIndex("fechafactura"));
                String statusFactura = cursor.getString(cursor.getColumnIndex("estado"));

                // A null projection returns every column, so the client name is later read by
                // column position.
                clientCursor = mContext.getContentResolver()
                        .query(DatabaseContract.ClientesTable.CONTENT_URI,
                                null,
                                "idcliente=?",
                                new String[]{idClienteFactura},
                                null);

                // Only the first matching client row is used; extra matches are ignored.
                if (clientCursor.getCount()>0){
                    clientCursor.moveToNext();
                    holder.item.setText(idFactura);
                    // Column index 4 is read by position, so this depends on the column order of
                    // the client table.
                    holder.client.setText(clientCursor.getString(4));
                    holder.amount.setText(String.format("%s: %s",mContext.getString(R.string.amount_title),amountFactura));
                    holder.datelabel.setText(String.format("%s: ",mContext.getString(R.string.fecha_title)));
                    holder.date.setText(fechaFactura);
                    holder.status.setText(String.format("%s: %s",mContext.getString(R.string.status_title),statusFactura));
                }else{
                    holder.item.setText(idFactura);
                    // The fallback keeps the id visible; for idcliente 42 it shows the error text
                    // followed by " ID -42".
                    holder.client.setText(String.format("%s ID -%s",mContext.getString(R.string.error_loading_client_name), idClienteFactura));
                    holder.amount.setText(String.format("%s: %s",mContext.getString(R.string.amount_title), amountFactura));
                    holder.datelabel.setText(String.format("%s: ",mContext.getString(R.string.fecha_title)));
                    holder.date.setText(fechaFactura);
                    holder.status.setText(String.format("%s: %s",mContext.getString(R.string.status_title),statusFactura));
                }
                clientCursor.close();
                break;
            //Order recycler's view
            case "PEDIDO":
                String idPedido = cursor.getString(cursor.getColumnIndex("idpedido"));
                String idClientePedido = cursor.getString(cursor.getColumnIndex("idcliente"));
                String amountPedido = cursor.getString(cursor.getColumnIndex("montopedido"));
                String fechaPedido = cursor.getString(cursor.getColumnIndex("fechapedido"));
                String statusPedido = cursor.getString(cursor.getColumnIndex("estado"));

                clientCursor = mContext.getContentResolver().query(
                        DatabaseContract.ClientesTable.CONTENT_URI,
                        null,
                        "idcliente=?",
                        new String[]{idClientePedido},
                        null);

                holder.item.setText(idPedido);
                // moveToNext() both checks for a match and moves to the first row, which is the
                // same effect as the count check used for invoices.
                holder.client.setText(clientCursor.moveToNext() ? clientCursor.getString(4)
                        : String.format("%s ID -%s",mContext.getString(R.string.error_loading_client_name), idClientePedido));
                holder.amount.setText(String.format("%s: %s",mContext.getString(R.string.amount_title),amountPedido));
                holder.datelabel.setText(String.format("%s: ",mContext.getString(R.string.fecha_title)));
                holder.date.setText(fechaPedido);
                // Order rows put the estado value under the payment-method title, not the status
                // title.
                holder.status.setText(String.format("%s: %s",mContext.getString(R.string.payment_method_title),statusPedido));
                clientCursor.close();
                break;
            //Receipt recycler's view
            case "RECIBO":
                // Receipt rows keep two ids. The local _id goes into idReceipt for reprinting, and
                // idrecibo, which is used as the invoice id, is shown as the item.
                final String idRecibo = cursor.getString(cursor.getColumnIndex("_id"));
                String comprobante = cursor.getString(cursor.getColumnIndex("idrecibo"));
                String amountRecibo = cursor.getString(cursor.getColumnIndex("montorecibo"));
                String fechaRecibo = cursor.getString(cursor.getColumnIndex("fecharecibo"));
                String statusRecibo = cursor.getString(cursor.getColumnIndex("formapago"));

                Cursor invoiceCursor = mContext.getContentResolver().query(
                        DatabaseContract.FacturasTable.CONTENT_URI,
                        null,
                        "idfactura=?",
                        new String[]{comprobante},
                        null);
                // Column index 2 of the matching invoice is taken as the client id. If no invoice
                // matches, the client query runs with an empty id.
                String idCliente = invoiceCursor.moveToNext() ? invoiceCursor.getString(2) : "";

                clientCursor = mContext.getContentResolver().query(
                        DatabaseContract.ClientesTable.CONTENT_URI,
                        null,
                        "idcliente=?",
                        new String[]{idCliente},
                        null);

                if (clientCursor.getCount()>0){
                    clientCursor.moveToNext();
                    holder.idReceipt.setText(idRecibo);
                    holder.item.setText(comprobante);
                    holder.client.setText(clientCursor.getString(4));
                    holder.amount.setText(String.format("%s: %s",mContext.getString(R.string.amount_title),amountRecibo));
                    holder.datelabel.setText(String.format("%s: ",mContext.getString(R.string.fecha_title)));
                    holder.date.setText(fechaRecibo);
                    holder.status.setText(String.format("%s: %s",mContext.getString(R.string.status_title),statusRecibo));
                    clientCursor.close();
                }else{
                    holder.idReceipt.setText(idRecibo);
                    holder.item.setText(comprobante);
                    // Unlike the invoice and order fallbacks, this text does not include the
                    // client id, since it may be empty here.
                    holder.client.setText(mContext.getString(R.string.error_loading_client_name));
                    holder.amount.setText(String.format("%s: %s",mContext.getString(R.string.amount_title),amountRecibo));
                    holder.datelabel.setText(String.format("%s: ",mContext.getString(R.string.fecha_title)));
                    holder.date.setText(fechaRecibo);
                    holder.status.setText(String.format("%s: %s",mContext.getString(R.string.status_title),statusRecibo));
                    clientCursor.close();
                }
                // Closed only after the client query, because the client lookup needs the id read
                // from this cursor.
                invoiceCursor.close();
        }

        // A new listener is set on every bind and replaces the one from the holder's previous row.
        // It reads ids from the holder's TextViews when clicked, so it always uses what this
        // holder currently shows.
        holder.btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mType){
                    //Invoice recycler's view
                    case "FACTURA":
                        Intent i = new Intent(mContext, ImprimirActivity.class);
                        // getText() returns a CharSequence, so the extra is stored as a
                        // CharSequence, not a String.
                        i.putExtra("idFactura", holder.item.getText());
                        i.putExtra("type","invoice");
                        i.putExtra("copy", "1");
                        i.putExtra("msg","");
                        mContext.startActivity(i);
                        break;
                    //Order recycler's view
                    case "PEDIDO":
                        Intent j = new Intent(mContext, ImprimirActivity.class);
                        j.putExtra("idOrder", holder.item.getText());
                        j.putExtra("type","order");
                        j.putExtra("copy", "1");
                        j.putExtra("msg","");
                        mContext.startActivity(j);
                        break;
                    //Receipt recycler's view
                    case "RECIBO":
                        Intent k = new Intent(mContext, ImprimirActivity.class);
                        // Receipts are reprinted by local _id, not by the idrecibo value shown in
                        // the item field.
                        k.putExtra("idReceipt", holder.idReceipt.getText());
                        k.putExtra("type","receipt");
                        k.putExtra("copy", "1");
                        k.putExtra("msg","");
                        mContext.startActivity(k);
                        break;
                }
            }
        });

        // The cursor's current position stands in for the adapter position when deciding whether
        // to animate.
        setAnimation(holder.mView, cursor.getPosition());
    }

    /**
     * Highest position animated so far; -1 lets the first row, at position 0, animate.
     */
    private int lastPosition = -1;

    /**
     * Works the same as in the product adapter. After rows 0 to 4 are bound, scrolling back to row
     * 2 does not animate, while row 5 does and becomes the new lastPosition.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Clears the slide-in when the row leaves the window, so a reused view starts without a
     * leftover animation.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.mView.clearAnimation();
    }
}
