/*
 * Shows a list of notification emails with a delete icon on each row. A tap on the icon goes from
 * the holder's click handler through deleteEmailInfo to the OnClickListEmailListener given at
 * construction, with the row's position. The adapter itself does not remove the item or call any
 * notify method.
 */
package com.britenia.app.sifamcr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.model_post.Notificacion;

import java.util.List;

public class RecyclerListEmailAdapter extends RecyclerView.Adapter<RecyclerListEmailAdapter.BankListViewHolder> {

    /**
     * Held by reference, so counts and binds reflect the caller's list as it stands at that
     * moment.
     */
    private List<Notificacion> emailListModels;
    private OnClickListEmailListener mOnClickListEmailListener;


    public interface OnClickListEmailListener {
        void deleteEmail(int position);
    }

    public class BankListViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        private TextView emailName;
        private ImageView mDeleteMail;

        public BankListViewHolder(View view) {
            super(view);
            emailName = view.findViewById(R.id.tvEmailClient);
            mDeleteMail = view.findViewById(R.id.ivDeleteMail);
            mDeleteMail.setOnClickListener(this);

        }

        /**
         * Dispatches on the clicked view id. Only ivDeleteMail registers this holder as its
         * listener.
         */
        @Override public void onClick(View v) {
            switch (v.getId()){

                case R.id.ivDeleteMail:
                    // getPosition is read at click time, so the reported position follows the row
                    // if it has moved since binding.
                    deleteEmailInfo(getPosition());
                    break;
            }
        }

    }

    public RecyclerListEmailAdapter(List<Notificacion> emailListModels, OnClickListEmailListener onClickListEmailListener) {
        this.emailListModels = emailListModels;
        mOnClickListEmailListener = onClickListEmailListener;
    }

    @Override
    public BankListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating without a parent drops the root's XML layout params. Full width and wrapped
        // height are therefore set by hand.
        View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_email, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BankListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BankListViewHolder holder, int position) {
        holder.emailName.setText(emailListModels.get(position).getEmail());

    }

    @Override public int getItemCount() {
        // An empty list gives zero rows.
        return emailListModels.size();
    }

    private void deleteEmailInfo( int position){
        mOnClickListEmailListener.deleteEmail(position);
    }
}
