/*
 * Puts RutasSupervisor routes in a spinner, one row per route, with a default picture and the
 * route name. The adapter overrides getCount, getItem and getItemId to read the list passed to the
 * constructor directly, and getView binds through those. getDropDownView reuses getView, so both
 * spinner states show the same row.
 */
package com.britenia.app.sifamcr.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.britenia.app.sifamcr.model_response.RutasSupervisor;

import java.util.List;

public class CustomSpinnerRoutesAdapter extends ArrayAdapter<RutasSupervisor> {

    private Activity mContext;
    private List<RutasSupervisor> values;

    public CustomSpinnerRoutesAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<RutasSupervisor> objects) {
        super(context, resource, textViewResourceId, objects);

        // The cast requires an Activity, whose inflater and resources getView uses for every row.
        mContext = (Activity) context;
        this.values = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // getItem reads the constructor's list directly, so the position must be below that list's
        // size.
        RutasSupervisor item = getItem(position);
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.layout_row_simple_spinner, null);
        }

        // Recycled rows are rebound too, so they show the current route
        ViewHolder viewHolder = new ViewHolder(row);
        // The default picture is decoded and set on every call, new or recycled, without any
        // rounding.
        Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_foto_default);
        viewHolder.mImageSpinner.setImageBitmap(bMap);
        viewHolder.mTextViewSpinner.setText(item.getNombreRuta());

        return row;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The count comes straight from the stored list, so adding to or removing from that list
        // changes what the spinner reports.
        return values.size();
    }

    @Override
    public RutasSupervisor getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions; the third route gets id 2, so an id belongs to a place in the
        // list and not to a route.
        return position;
    }


    /**
     * The holder is never saved as the row's tag; getView builds a new one from the row each time
     * and looks both views up again.
     */
    public class ViewHolder {
        public final View mView;
        public final ImageView mImageSpinner;
        public final TextView mTextViewSpinner;


        public ViewHolder(View mView) {
            this.mView = mView;
            this.mImageSpinner = mView.findViewById(R.id.imageSpinner);
            this.mTextViewSpinner = mView.findViewById(R.id.textViewSpinner);
        }
    }
}
