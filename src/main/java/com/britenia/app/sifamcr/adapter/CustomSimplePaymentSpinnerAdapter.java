/*
 * Adapts a list of FormaPago payment methods for a spinner, showing each one's name beside a fixed
 * right-arrow icon in the same row layout the category spinner uses. getView inflates a row only
 * when no recycled view is given and stores a ViewHolder with the row's two views as its tag.
 * getDropDownView returns getView's result, so the closed spinner and the dropdown look alike.
 */
package com.britenia.app.sifamcr.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.model_response.FormaPago;

import java.util.List;

public class CustomSimplePaymentSpinnerAdapter extends ArrayAdapter<FormaPago> {

    private Activity mContext;
    private List<FormaPago> paymentList;

    public CustomSimplePaymentSpinnerAdapter
            (@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<FormaPago> objects) {
        super(context, resource, textViewResourceId, objects);

        // Any context that is not an Activity fails this cast with a ClassCastException. The
        // activity is needed later for its layout inflater.
        mContext = (Activity) context;
        this.paymentList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // The position indexes the list passed to the constructor and must be below its size.
        FormaPago formaPago = paymentList.get(position);
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.layout_row_categories_spinner, null);

            viewHolder = new ViewHolder();

            viewHolder.valueSpinner = row.findViewById(R.id.textViewSpinner);
            viewHolder.imageSpinner = row.findViewById(R.id.imageSpinner);

            // With the holder saved as the tag, the else branch recovers both views from a
            // recycled row without searching the layout.
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        if (formaPago != null) {
            // The name and icon are set on every call, so a recycled row is rebound to the payment
            // method at this position.
            viewHolder.valueSpinner.setText(formaPago.getNombre().toString());
            viewHolder.imageSpinner.setImageResource(R.drawable.ic_keyboard_arrow_right_black_48dp);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    static class ViewHolder {

        TextView valueSpinner;
        ImageView imageSpinner;
    }
}
