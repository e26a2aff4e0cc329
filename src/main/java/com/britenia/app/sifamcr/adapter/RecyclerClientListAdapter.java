/*
 * Shows client rows from a database cursor in a RecyclerView and opens a details fragment when a
 * row is tapped. The superclass handles the cursor and calls the two-argument onBindViewHolder
 * with the cursor at the row to bind. Each bind reads seven text columns, fills the labelled
 * fields, sets a click handler and may start a slide-in animation. lastPosition is shared across
 * binds so that each position animates only the first time it appears while scrolling down.
 * Detaching a row clears its animation.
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

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.ClienteActivity;
import com.britenia.app.sifamcr.fragments.ClientInformationFragment;

public class RecyclerClientListAdapter extends CursorRecyclerViewAdapter<RecyclerClientListAdapter.ViewHolder> {

    private final static String TAG = RecyclerClientListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Starts at -1 so that position 0, the first row bound, gets the animation.
     */
    private int lastPosition = -1;


    public RecyclerClientListAdapter(final Context mContext, Cursor cursor) {
        // The context is kept as well because binding needs it for string resources, and row
        // clicks cast it to ClienteActivity.
        super(mContext, cursor);
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_row_client, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final Cursor cursor) {

        // clientId is final because the click listener below captures it, which binds each tap to
        // the id read for this row. getColumnIndex returns -1 for a missing column, so the cursor
        // must contain all seven named columns.
        final String clientId = cursor.getString(cursor.getColumnIndex("idcliente"));
        String clientName = cursor.getString(cursor.getColumnIndex("nombrecliente"));
        String clientPhone = cursor.getString(cursor.getColumnIndex("telefonocliente"));
        String clientDateEntry = cursor.getString(cursor.getColumnIndex("fechaingresocliente"));
        String clientLimitCredit = cursor.getString(cursor.getColumnIndex("limitecreditocliente"));
        String clientFrecuency = cursor.getString(cursor.getColumnIndex("frecuenciacliente"));
        String clientAddress = cursor.getString(cursor.getColumnIndex("direccioncliente"));

        holder.clientName.setText(clientName);
        // Each value is shown after its localized label in the form "label: value".
        holder.clientPhone.setText(String.format("%s: %s", mContext.getString(R.string.phone_title), clientPhone));
        holder.clientDateEntry.setText(String.format("%s: %s", mContext.getString(R.string.date_entry_title), clientDateEntry));
        holder.clientLimitCredit.setText(String.format("%s: %s", mContext.getString(R.string.limit_credit_title), clientLimitCredit));
        holder.clientFrecuency.setText(String.format("%s: %s", mContext.getString(R.string.frecuency_title), clientFrecuency));
        holder.clientAddress.setText(String.format("%s: %s", mContext.getString(R.string.address_title), clientAddress));

        // A new listener is set on each bind and replaces the one a recycled view carried, so a
        // tap always opens the client bound last.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires the adapter's context to be a ClienteActivity; any other
                // context throws a ClassCastException on tap.
                FragmentTransaction transaction = ((ClienteActivity) mContext).getSupportFragmentManager().beginTransaction();
                // The first two animations play for this replace and the last two when the back
                // stack pops it.
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                // Adding the transaction to the back stack lets the back button undo the replace
                // and show the container's previous content again.
                transaction.addToBackStack(null);

                ClientInformationFragment clientInformationFragment = new ClientInformationFragment();
                Bundle args = new Bundle();

                // The details fragment receives the client's id as a string under the key
                // "id_client".
                args.putString("id_client", clientId);
                clientInformationFragment.setArguments(args);

                // The tag "clientInformationFragment" lets other code find this fragment through
                // the fragment manager.
                transaction.replace(R.id.frame_cliente, clientInformationFragment, "clientInformationFragment");
                transaction.commit();
            }
        });
        // The cursor's own position serves as the row index for the animation check.
        setAnimation(holder.mView, cursor.getPosition());
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clearing the animation on detach stops a view from finishing an old slide-in when it is
        // recycled for another row.
        holder.mView.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            // Recording the highest position animated so far means that after binding rows 0 to 5,
            // scrolling back to row 3 shows no animation, while row 6 animates and raises
            // lastPosition to 6.
            lastPosition = position;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView image;
        public final ImageView imageArrowRight;
        public final TextView clientName;
        public final TextView clientPhone;
        public final TextView clientDateEntry;
        public final TextView clientLimitCredit;
        public final TextView clientFrecuency;
        public final TextView clientAddress;


        ViewHolder(View view) {
            super(view);

            mView = view;
            // itemView is the same view passed to super, so the lookups search this row's layout.
            image = itemView.findViewById(R.id.image);
            imageArrowRight = itemView.findViewById(R.id.ivArrowRight);
            clientName = itemView.findViewById(R.id.tvClientName);
            clientPhone = itemView.findViewById(R.id.tvTypeClient);
            clientDateEntry = itemView.findViewById(R.id.tvPhoneClient);
            clientLimitCredit = itemView.findViewById(R.id.tvClientLimitCredit);
            clientFrecuency = itemView.findViewById(R.id.tvClientFrecuency);
            clientAddress = itemView.findViewById(R.id.tvClientAddress);
        }

    }
}
