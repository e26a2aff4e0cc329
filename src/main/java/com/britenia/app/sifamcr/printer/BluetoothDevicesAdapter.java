/*
 * Shows a list of Bluetooth devices in a RecyclerView, one row per device with its name and
 * hardware address, and turns a tap on a row into a call to the OnClickBluetoothListener passed
 * in. The adapter keeps the caller's list reference instead of copying it, so the owner edits that
 * list and then calls notifyDataSetChanged to refresh the rows.
 */
package com.britenia.app.sifamcr.printer;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;

import java.util.List;

public class BluetoothDevicesAdapter extends RecyclerView.Adapter<BluetoothDevicesAdapter.BluetoothDevicesViewHolder> {

    private List<BluetoothDevice> mListBluetooth;
    private OnClickBluetoothListener mOnClickBluetoothListener;

    public BluetoothDevicesAdapter(List<BluetoothDevice> mListBluetooth, OnClickBluetoothListener mOnClickBluetoothListener) {
        this.mListBluetooth = mListBluetooth;
        this.mOnClickBluetoothListener = mOnClickBluetoothListener;
    }

    @Override
    public BluetoothDevicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params from the row XML, so the next line
        // sets them again: full list width, height wrapping the row content.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bluetooth_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BluetoothDevicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BluetoothDevicesViewHolder holder, int position) {
        holder.mDeviceName.setText(mListBluetooth.get(position).getName());
        holder.mDeviceMacAddress.setText(mListBluetooth.get(position).getAddress());
    }


    @Override
    public int getItemCount() {
        return mListBluetooth.size();
    }

    /**
     * Looks the device up by adapter position at click time and hands it to the listener, so the
     * device tapped is the one shown in that row now.
     */
    private void loadBluetooth(int position) {
        mOnClickBluetoothListener.openBluetooth(mListBluetooth.get(position));
    }

    @Override
    public void onViewDetachedFromWindow(BluetoothDevicesAdapter.BluetoothDevicesViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running animation when a row leaves the window, so the view does not keep it
        // when it is recycled.
        holder.mView.clearAnimation();
    }


    public interface OnClickBluetoothListener {
        void openBluetooth(BluetoothDevice device);
    }


    public class BluetoothDevicesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        private TextView mDeviceName;
        private TextView mDeviceMacAddress;

        public BluetoothDevicesViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mDeviceName = itemView.findViewById(R.id.tvDeviceName);
            mDeviceMacAddress = itemView.findViewById(R.id.tvDeviceMacAddress);
            // The whole row is clickable; onClick finds the tapped device from the holder's
            // current position.
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            loadBluetooth(getPosition());
        }
    }
}
