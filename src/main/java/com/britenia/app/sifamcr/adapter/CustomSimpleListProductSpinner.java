/*
 * Shows Producto items as spinner rows with model, brand and price, and adds an available quantity
 * with its title only for items whose facturable value is "1". getView and getDropDownView both go
 * through rowView, so the selected view and the dropdown entries share one layout and one binding.
 * rowView inflates a row only when no recycled view is passed. It keeps the row's six child views
 * in a ViewHolder set as the row's tag, so later calls with that row reuse them.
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

public class CustomSimpleListProductSpinner extends ArrayAdapter<Producto> {

    private Activity mContext;
    private List<Producto> productList;

    public CustomSimpleListProductSpinner
            (@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<Producto> objects) {
        super(context, resource, textViewResourceId, objects);

        // The cast requires an Activity, since rowView uses it both to inflate rows and to fetch
        // the label strings.
        mContext = (Activity) context;
        this.productList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return rowView(convertView, position);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return rowView(convertView, position);
    }

    /**
     * Both public view methods land here, so any change to the row's content applies to the
     * spinner and its dropdown alike.
     */
    private View rowView(View convertView, int position) {
        ViewHolder viewHolder;
        // The item comes from the list given to the constructor, so the position must be below
        // that list's size.
        Producto c = productList.get(position);

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.layout_row_product_spinner, null);

            viewHolder = new ViewHolder();

            viewHolder.nameProduct = row.findViewById(R.id.firstLine);
            viewHolder.brandProducto = row.findViewById(R.id.secondLine);
            viewHolder.priceProduct = row.findViewById(R.id.thirdLine);
            viewHolder.availableProduct = row.findViewById(R.id.TextViewCant);
            viewHolder.availableProductTitle = row.findViewById(R.id.availableProduct);
            viewHolder.ico = row.findViewById(R.id.icon);


            // A recycled row brings this holder back through getTag, so its views are not looked
            // up again.
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        if (c != null) {
            // Only the exact string "1" shows the quantity. Both branches set all six views, so a
            // recycled row never keeps data from the item it showed before. For example, a row
            // first bound to a "1" item with quantity 12 and then reused for a "0" item ends with
            // its quantity and title set to empty strings.
            if (c.getFacturable().equals("1")) {
                viewHolder.nameProduct.setText(c.getModelo().toString());
                // The label comes from a string resource and is joined to the value with ": ".
                viewHolder.brandProducto.setText(mContext.getString(R.string.brand_title) + ": " + c.getMarca().toString());
                viewHolder.priceProduct.setText(mContext.getString(R.string.price_title) + ": " + c.getPrecio().toString());
                viewHolder.availableProduct.setText(c.getCantidad().toString());
                viewHolder.availableProductTitle.setText(mContext.getString(R.string.available_title));
                viewHolder.ico.setImageResource(R.drawable.ic_keyboard_arrow_right_black_48dp);
            } else {
                viewHolder.nameProduct.setText(c.getModelo().toString());
                viewHolder.brandProducto.setText(mContext.getString(R.string.brand_title) + ": " + c.getMarca().toString());
                viewHolder.priceProduct.setText(mContext.getString(R.string.price_title) + ": " + c.getPrecio().toString());
                viewHolder.availableProduct.setText("");
                viewHolder.availableProductTitle.setText("");
                viewHolder.ico.setImageResource(R.drawable.ic_keyboard_arrow_right_black_48dp);
            }
        }
        return row;
    }

    static class ViewHolder {

        TextView nameProduct;
        TextView brandProducto;
        TextView priceProduct;
        TextView availableProduct;
        TextView availableProductTitle;
        ImageView ico;

    }
}
