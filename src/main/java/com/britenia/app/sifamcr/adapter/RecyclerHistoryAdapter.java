/*
 * Lists invoices from a cursor with invoice id, client name, pending amount, date and status, plus
 * a button that opens the receipt screen for that invoice. The client name is not in the invoice
 * cursor. Each bind queries the clients table through the content resolver by idcliente and falls
 * back to an error text when nothing matches. A row slides in the first time its position passes
 * lastPosition.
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
import com.britenia.app.sifamcr.activity.RecibosActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;

public class RecyclerHistoryAdapter extends CursorRecyclerViewAdapter<RecyclerHistoryAdapter.ViewHolder> {

    private Context mContext;
    private int lastPosition = -1;

    public RecyclerHistoryAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_row_history, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder holder, Cursor cursor) {
        String invoce =    cursor.getString(cursor.getColumnIndex("idfactura"));
        String idClient =     cursor.getString(cursor.getColumnIndex("idcliente"));
        final String pending =     cursor.getString(cursor.getColumnIndex("montopendiente"));
        String date =    cursor.getString(cursor.getColumnIndex("fechafactura"));
        String status =    cursor.getString(cursor.getColumnIndex("estado"));

        // Runs one query per bound row on the binding thread. idcliente is passed as a selection
        // argument rather than concatenated into the selection string.
        Cursor clientCursor = mContext.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null, "idcliente=?", new String[]{idClient}, null);
        // On a freshly returned cursor, moveToNext moves to the first row. hasClient is therefore
        // false when no client has this id, and the first match is used when several do.
        boolean hasClient = clientCursor.moveToNext();

        holder.item.setText(invoce);
        // The projection is null, so all columns come back and the name is read by index 4. This
        // depends on the column order of the clients table.
        holder.client.setText(hasClient ? clientCursor.getString(4) : mContext.getString(R.string.error_loading_client_name));
        holder.amount.setText(mContext.getString(R.string.amount_title) + " "+ mContext.getString(R.string.pending_title) +": " + pending);
        holder.datelabel.setText(mContext.getString(R.string.fecha_title) + ": ");
        holder.date.setText(date);
        holder.status.setText(mContext.getString(R.string.status_title)+": "+status);



        // Closed once the name has been copied into the TextView, so each bind releases the cursor
        // it opened.
        clientCursor.close();



        // The id is read from holder.item at click time rather than from invoce, so a recycled row
        // opens the invoice it currently shows. It is passed as the "idinvoice" extra in the form
        // of the TextView's CharSequence.
        holder.btnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(mContext, RecibosActivity.class);
                intent.putExtra("idinvoice", holder.item.getText());
                mContext.startActivity(intent);
            }
        });

        setAnimation(holder.mView, cursor.getPosition());
    }

    private void setAnimation(View viewAnimation, int position){
        // After rows 0 to 7 are bound, lastPosition is 7. Returning to row 4 plays nothing, and
        // row 8 animates and stores 8.
        if (position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewAnimation.startAnimation(animation);
            lastPosition = position;

        }
    }

    @Override public void onViewDetachedFromWindow(ViewHolder holder) {
        // Clears the slide on detached rows so recycled views come back without a running
        // animation.
        super.onViewDetachedFromWindow(holder);
        holder.mView.clearAnimation();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView item,  client, amount, datelabel, date, status, idReceipt;
        public final Button btnReceipt;

        ViewHolder(View view) {
            super(view);
            mView = view;
            item = view.findViewById(R.id.tvItem);
            client = view.findViewById(R.id.tvClientName);
            amount = view.findViewById(R.id.tvAmount);
            datelabel = view.findViewById(R.id.tvDateTitle);
            date = view.findViewById(R.id.tvDate);
            status = view.findViewById(R.id.tvStatus);
            idReceipt = view.findViewById(R.id.idReceipt);
            btnReceipt = view.findViewById(R.id.btnGenerateReceipt);
        }

    }
}
