/*
 * Lists invoices from a cursor, one row per invoice. Each bind looks up the client's name with a
 * second content-provider query on the clients table, matching on the row's idcliente. Tapping a
 * row replaces the contents of RecibosActivity's frame with an AgregarReciboFragment, which gets
 * the invoice id under "idinvoice". A row slides in only the first time a position lower down than
 * any earlier one is bound.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.RecibosActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.fragments.AgregarReciboFragment;

public class RecyclerRecibosListAdapter extends CursorRecyclerViewAdapter<RecyclerRecibosListAdapter.ViewHolder> {

    /**
     * Highest cursor position animated so far. It starts at -1 so that position 0 animates, and it
     * only ever grows.
     */
    private int lastPosition = -1;
    /**
     * The click handler casts this context to RecibosActivity, so the adapter must be built with
     * that activity.
     */
    private Context mContext;

    public RecyclerRecibosListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_row_recibos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Cursor cursor) {
        // Declared final because the click listener captures it.
        final String _idInvoice = cursor.getString(cursor.getColumnIndex("idfactura"));
        String idClient = cursor.getString(cursor.getColumnIndex("idcliente"));
        String invoiceAmount = cursor.getString(cursor.getColumnIndex("montofactura"));
        String pendingAmount = cursor.getString(cursor.getColumnIndex("montopendiente"));
        String invoiceDate = cursor.getString(cursor.getColumnIndex("fechafactura"));
        String statusInvoice = cursor.getString(cursor.getColumnIndex("estado"));
        String observation = cursor.getString(cursor.getColumnIndex("observaciones"));


        // Runs one query per bind. The selection is parameterized, so the client id is passed as
        // an argument rather than joined into the SQL text.
        Cursor clientCursor = mContext.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null,
                "idcliente=?", new String[]{idClient}, null);

        // When no client row matches, the name field shows an error label followed by the raw id.
        // All other fields are filled the same way in both branches.
        int count = clientCursor.getCount();
        if (count > 0) {
            // Moves from before-first to the first row. Only that first matching client row is
            // read.
            clientCursor.moveToNext();
            String nameClient = clientCursor.getString(clientCursor.getColumnIndex("nombrecliente"));
            holder.clientName.setText(nameClient);
            holder.invoiceNumber.setText(String.format("%s: %s",mContext.getString(R.string.invoice_title), _idInvoice));
            holder.invoiceDate.setText(String.format("%s: %s", mContext.getString(R.string.fecha_title), invoiceDate));
            holder.totalAmount.setText(String.format("%s: %s", mContext.getString(R.string.total_title), invoiceAmount));
            holder.pendingAmount.setText(String.format("%s: %s", mContext.getString(R.string.pending_title), pendingAmount));
            holder.invoiceObservation.setText(String.format("%s: %s", mContext.getString(R.string.observation_title), observation));
        } else {
            holder.clientName.setText(String.format("%s ID %s",mContext.getString(R.string.error_loading_client_name), idClient));
            holder.invoiceNumber.setText(String.format("%s: %s",mContext.getString(R.string.invoice_title), _idInvoice));
            holder.invoiceDate.setText(String.format("%s: %s", mContext.getString(R.string.fecha_title), invoiceDate));
            holder.totalAmount.setText(String.format("%s: %s", mContext.getString(R.string.total_title), invoiceAmount));
            holder.pendingAmount.setText(String.format("%s: %s", mContext.getString(R.string.pending_title), pendingAmount));
            holder.invoiceObservation.setText(String.format("%s: %s", mContext.getString(R.string.observation_title), observation));
        }
        // Closed right after reading, so each bind releases its lookup cursor.
        clientCursor.close();

        setAnimation(holder.mView, cursor.getPosition());

        // Each bind sets a new listener, replacing the one a recycled view had. A tap therefore
        // always uses the invoice id of the row now shown.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the context is not a RecibosActivity.
                FragmentTransaction ft = ((RecibosActivity) mContext).getSupportFragmentManager().beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit. The last two play
                // when back returns to the list.
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                AgregarReciboFragment agregarReciboFragment = new AgregarReciboFragment();
                Bundle bundle = new Bundle();
                bundle.putString("idinvoice", _idInvoice);
                agregarReciboFragment.setArguments(bundle);
                // addToBackStack lets the back button undo the replace and show the list again.
                ft.replace(R.id.frame_recibos, agregarReciboFragment).addToBackStack(null);
                ft.commit();
                // Reuses the already formatted invoice label, giving the information title, a
                // space, then "<invoice title>: <id>".
                Toast.makeText(mContext, mContext.getString(R.string.information_title) + " "
                        + holder.invoiceNumber.getText(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Example: binding positions 0, 1 and 2 animates each one and leaves lastPosition at 2.
     * Scrolling back so position 1 binds again does not animate it.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide so a detached view is not recycled in the middle of an
        // animation.
        holder.mView.clearAnimation();
    }

    /**
     * Looks up the row's views once at creation, so binds don't repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView image;
        public final ImageView imageArrowRight;
        public final TextView clientName;
        public final TextView invoiceNumber;
        public final TextView invoiceDate;
        public final TextView totalAmount;
        public final TextView pendingAmount;
        public final TextView invoiceObservation;

        ViewHolder(View view) {
            super(view);
            mView = view;
            image = view.findViewById(R.id.image);
            imageArrowRight = view.findViewById(R.id.ivArrowRight);
            clientName = view.findViewById(R.id.tvClientName);
            invoiceNumber = view.findViewById(R.id.tvInvoiceNumber);
            invoiceDate = view.findViewById(R.id.tvInvoiceDate);
            totalAmount = view.findViewById(R.id.tvTotalAmount);
            pendingAmount = view.findViewById(R.id.tvPendingAmount);
            invoiceObservation = view.findViewById(R.id.tvInvoiceObservation);

        }
    }
}
