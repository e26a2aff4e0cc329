/*
 * Lists clients from a cursor, showing each one's name, type and visit days. The days come from a
 * second query on the clients table for the same idcliente, one day name per matching row. Tapping
 * a row stores the client's id, name and coordinates in the SessionInfo singleton. It then shows a
 * non-cancelable ReportActivityDialogFragment whose arguments carry only type "1". Rows slide in
 * when a new, lower position is bound and fade in when an earlier position is bound again.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.BaseActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.britenia.app.sifamcr.fragments.ReportActivityDialogFragment;
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.utils.SessionInfo;

public class RecylerClientReportListAdapter extends CursorRecyclerViewAdapter<RecylerClientReportListAdapter.ViewHolder> {

    private static final String TAG = "RecylerClientReportListAdapter";
    private int lastPosition = -1;
    private Context mContext;

    public RecylerClientReportListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_row_client_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Cursor cursor) {
        String _id = cursor.getString(cursor.getColumnIndex("_id"));
        // These four values are final because the click listener captures them to build the
        // Cliente.
        final String _idClient = cursor.getString(cursor.getColumnIndex("idcliente"));
        final String _longitude = cursor.getString(cursor.getColumnIndex("longitud"));
        final String _latitude = cursor.getString(cursor.getColumnIndex("latitud"));
        final String _name = cursor.getString(cursor.getColumnIndex("nombrecliente"));
        String clientType = cursor.getString(cursor.getColumnIndex("tipocliente"));

        // A client can have several rows here, one per day, so every matching row is read and none
        // is skipped.
        Cursor cursor1 = mContext.getContentResolver().query(DatabaseContract.ClientesTable.CONTENT_URI, null,
                "idcliente=?", new String[]{_idClient}, null);

        String days = "";
        int count = cursor1.getCount();
        if (count > 0) {
            while (cursor1.moveToNext()) {
                // Example: rows "A" and "B" build " -A -B", which is shown as "A -B". With no rows
                // the string stays empty and is shown as is.
                days += " -" + cursor1.getString(cursor1.getColumnIndex("nombredia"));
            }
        }
        // Closed on every bind, so the lookup cursor is not left open.
        cursor1.close();

        holder.clientName.setText(_name);
        holder.clientType.setText(clientType);
        // Drop the leading " -" separator when there is at least one day
        holder.clienDays.setText(days.length() >= 2 ? days.substring(2, days.length()) : days);

        setAnimation(holder.row, cursor.getPosition());

        // Listener is set on the inner row view found by id, not on the holder's root.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in this block is caught and dropped, including a failed cast of
                // the context to BaseActivity. In that case the tap shows nothing.
                try {
                    Cliente cliente = new Cliente();
                    cliente.setIdCliente(_idClient);
                    cliente.setNombreCliente(_name);
                    cliente.setLatitudCliente(_latitude);
                    cliente.setLongitudCliente(_longitude);
                    // The selected client goes through the SessionInfo singleton rather than
                    // through the bundle.
                    SessionInfo.getInstance().setCliente(cliente);
                    BaseActivity dialogFragmentActivity = (BaseActivity) mContext;
                    ReportActivityDialogFragment reportActivityDialogFragment = new ReportActivityDialogFragment();
                    Bundle bundle = new Bundle();

                    bundle.putString("type", "1");
                    reportActivityDialogFragment.setArguments(bundle);
                    // Not cancelable, so back or an outside tap does not dismiss the dialog.
                    reportActivityDialogFragment.setCancelable(false);
                    reportActivityDialogFragment.show(dialogFragmentActivity.getSupportFragmentManager(), "ReportActivityDialogFragment");
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Example: with lastPosition 5, binding position 6 slides in and sets it to 6. Binding
     * position 3 fades in and leaves it at 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        } else {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the running slide or fade before the view is recycled.
        holder.row.clearAnimation();
    }

    /**
     * Fields are package-private and set only in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View row;
        ImageView image;
        ImageView imageArrowRight;
        TextView clientName;
        TextView clientType;
        TextView clienDays;

        ViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.rowClientReport);
            image = view.findViewById(R.id.image);
            imageArrowRight = view.findViewById(R.id.ivArrowRight);
            clientName = view.findViewById(R.id.tvClientName);
            clientType = view.findViewById(R.id.tvTypeClient);
            clienDays = view.findViewById(R.id.tvDaysClient);
        }
    }
}
