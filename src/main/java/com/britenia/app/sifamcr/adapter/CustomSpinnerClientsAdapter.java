/*
 * Shows Cliente items in a spinner, each row with the client's name, type and a default picture.
 * getView inflates a row and builds its ViewHolder only when no recycled view is given. It sets
 * the picture once, at inflation, and rebinds the name and type on every call. getDropDownView
 * returns the same view, so the closed spinner and the dropdown match.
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
import com.britenia.app.sifamcr.model_response.Cliente;
import com.britenia.app.sifamcr.utils.ImageConverter;

import java.util.List;

/**
 * Encargado de Mappear la información perteneciente a los Clientes
 *
 */
public class CustomSpinnerClientsAdapter extends ArrayAdapter<Cliente> {

    private Activity mContext;
    private List<Cliente> clientList;

    public CustomSpinnerClientsAdapter
            (@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<Cliente> objects) {
        super(context, resource, textViewResourceId, objects);

        // The cast requires an Activity; any other Context throws a ClassCastException. The
        // activity supplies the inflater and the resources for the default picture.
        mContext = (Activity) context;
        this.clientList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // The position indexes the list passed to the constructor and must be below its size.
        Cliente c = clientList.get(position);
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            row = inflater.inflate(R.layout.layout_row_spinner, null);

            viewHolder = new ViewHolder();

            viewHolder.nameClient = row.findViewById(R.id.clientName);
            viewHolder.typeClient = row.findViewById(R.id.clientType);
            viewHolder.image = row.findViewById(R.id.image);
            // The default picture is decoded and passed to ImageConverter with 50 only while a new
            // row is being built. Recycled rows keep that picture because the binding below never
            // touches the image.
            Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_foto_default);
            viewHolder.image.setImageBitmap(ImageConverter.getRoundedCornerBitmap(bMap, 50));
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        if (c != null) {
            viewHolder.nameClient.setText(c.getNombreCliente());
            // A null type becomes an empty string, so a recycled row does not keep the type of the
            // client it showed before.
            if (c.getTipoCliente() == null) {
                viewHolder.typeClient.setText("");
            } else {
                viewHolder.typeClient.setText(c.getTipoCliente());
            }
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    static class ViewHolder {

        TextView nameClient;
        TextView typeClient;
        ImageView image;
    }
}
