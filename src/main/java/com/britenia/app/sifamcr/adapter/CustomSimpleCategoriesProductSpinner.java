/*
 * Shows Producto items in a spinner as rows holding the item's category name and a fixed
 * right-arrow icon. getView inflates a row only when no recycled view is given and caches its text
 * and image views in a ViewHolder kept as the row's tag. getDropDownView hands straight to
 * getView, so the closed spinner and its open list use the same layout and binding.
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
import com.britenia.app.sifamcr.model_response.Producto;

import java.util.List;

public class CustomSimpleCategoriesProductSpinner extends ArrayAdapter<Producto> {

    private Activity mContext;
    private List<Producto> productList;

    public CustomSimpleCategoriesProductSpinner
            (@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<Producto> objects) {
        super(context, resource, textViewResourceId, objects);

        // The cast requires an Activity; any other Context fails here with a ClassCastException,
        // and getView later needs the activity for its layout inflater.
        mContext = (Activity) context;
        this.productList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // Items are read from the list given to the constructor, so the position must be below
        // that list's size.
        Producto c = productList.get(position);
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.layout_row_categories_spinner, null);

            viewHolder = new ViewHolder();

            viewHolder.valueSpinner = row.findViewById(R.id.textViewSpinner);
            viewHolder.imageSpinner = row.findViewById(R.id.imageSpinner);

            // Keeping the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        if (c != null) {
            // The text is set on every call, whether the row is new or recycled, so a reused row
            // shows the category of the item at this position.
            viewHolder.valueSpinner.setText(c.getNombreCategoria().toString());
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
