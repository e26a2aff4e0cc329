/*
 * Shows deposit records from a cursor: bank, amount, number, date, a sync label and a status
 * button that explains the status in a toast. Status codes are compared as strings. "2" and "3"
 * each get their own text, and any other value is treated as accepted, both on the button and in
 * the toast. A row slides in from the left the first time its position passes lastPosition, which
 * persists across binds.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;

public class RecyclerDepositsList extends CursorRecyclerViewAdapter<RecyclerDepositsList.ViewHolder> {

    private Context mContext;
    /**
     * Starting at -1 lets the row at position 0 animate.
     */
    private int lastPosition = -1;

    public RecyclerDepositsList(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_row_deposit_list, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(final ViewHolder holder, Cursor cursor) {
        // These values are final so the click listener created below can capture them. The cursor
        // must hold all six columns, and the idbanco value is shown as-is as the bank text.
        final String nameBank =    cursor.getString(cursor.getColumnIndex("idbanco"));
        final String amount =     cursor.getString(cursor.getColumnIndex("monto"));
        final String numberDeposit =     cursor.getString(cursor.getColumnIndex("numero"));
        final String date =    cursor.getString(cursor.getColumnIndex("fecha"));
        final String statusDeposit =    cursor.getString(cursor.getColumnIndex("estado"));
        final String statusSync =    cursor.getString(cursor.getColumnIndex("sincronizada"));


        holder.nameBank.setText(nameBank);
        // Each label comes from a string resource and is joined to its value with ": ". For
        // example, an amount of 150.00 shows as the amount title followed by ": 150.00".
        holder.amount.setText(mContext.getString(R.string.amount_title) + ": " + amount);
        holder.numberDeposit.setText(mContext.getString(R.string.deposit_number)+": "+numberDeposit);
        holder.datelabel.setText(mContext.getString(R.string.fecha_title) + ": ");
        holder.date.setText(date);




        // Only the exact string "1" counts as synchronized. "0", an empty string or any other
        // value shows the not-synchronized text.
        if (statusSync.equals("1")){
            holder.statuslabelSync.setText(mContext.getString(R.string.sync_title));
        }else {
            holder.statuslabelSync.setText(mContext.getString(R.string.not_sync_title));
        }


        // "2" means pending review and "3" means denied. The default branch covers accepted and
        // any other code, such as "1" or "9".
        switch (statusDeposit){
            case "2":
                holder.btnStatus.setText(mContext.getString(R.string.pending_review_deposit));
                break;

            case "3":
                holder.btnStatus.setText(mContext.getString(R.string.denegate_deposit));
                break;

            default:
                holder.btnStatus.setText(mContext.getString(R.string.accepted_title));
                break;
        }

        // A new listener is set on every bind, so a recycled button reports the status of the row
        // it currently shows. It uses the same codes as the switch above.
        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (statusDeposit.equals("2")){
                    Toast.makeText(mContext, mContext.getString(R.string.your_deposit_isin_review), Toast.LENGTH_LONG).show();
                }else if (statusDeposit.equals("3")){
                    Toast.makeText(mContext, mContext.getString(R.string.your_deposit_is_denegate), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(mContext, mContext.getString(R.string.your_deposit_is_accepted), Toast.LENGTH_LONG).show();
                }

            }
        });


        setAnimation(holder.mView, cursor.getPosition());
    }

    private void setAnimation(View viewAnimation, int position){
        // After rows 0 to 4 are bound, lastPosition is 4. Scrolling back to row 2 plays nothing,
        // while row 5 animates and becomes the new mark.
        if (position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewAnimation.startAnimation(animation);
            lastPosition = position;

        }
    }

    @Override public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops any running slide when the row leaves the window, so the recycled view starts
        // without it.
        super.onViewDetachedFromWindow(holder);
        holder.mView.clearAnimation();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView nameBank,  amount, numberDeposit, datelabel, date, statuslabelSync;
        public final Button btnStatus;

        ViewHolder(View view) {
            super(view);
            mView = view;
            nameBank = view.findViewById(R.id.tvBankName);
            amount = view.findViewById(R.id.tvAmountDeposit);
            numberDeposit = view.findViewById(R.id.tvNumberDeposit);
            datelabel = view.findViewById(R.id.tvDateDepositTitle);
            date = view.findViewById(R.id.tvDateDeposit);
            statuslabelSync = view.findViewById(R.id.tvStatusDeposit);
            btnStatus = view.findViewById(R.id.btnStatusDeposit);
        }

    }
}
