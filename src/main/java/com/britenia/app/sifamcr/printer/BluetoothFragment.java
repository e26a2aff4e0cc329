/*
 * Presents a dialog that lists bonded Bluetooth devices and, when asked, devices found by
 * discovery, then reports the device the user taps to the host activity through BluetoothListener
 * and closes. onCreateDialog builds the views and reads the Bluetooth adapter; after that, one
 * BroadcastReceiver registered on the activity drives the rest: found devices are added to
 * lAvailableDevices, the end of discovery hides the progress views, and Bluetooth turning on loads
 * bonded devices and starts a scan. Both device lists are owned here and shared by reference with
 * their adapters. The host must be a BaseActivity implementing BluetoothListener, since both casts
 * are unchecked.
 */
package com.britenia.app.sifamcr.printer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.BaseActivity;
import com.britenia.app.sifamcr.utils.UtilsDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothFragment extends DialogFragment implements BluetoothDevicesAdapter.OnClickBluetoothListener, View.OnClickListener {

    private static final String TAG = BluetoothFragment.class.getSimpleName();
    private static final int BLUETOOTH_PRINTER_CLASS = 0x0680;
    private View rootView = null;
    private RecyclerView mPairedDevices, mAvailableDevices;
    private TextView mInformationNullPaired, mInformationNullAvailable, mFinding;
    private ProgressBar pbGeneral;
    private Button mScanBluetooth;
    private BaseActivity mActivity;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevicesAdapter mBluetoothDevicesAdapterPaired, mBluetoothDevicesAdapterAvailable;
    private List<BluetoothDevice> lPairedDevices = new ArrayList<>();
    private List<BluetoothDevice> lAvailableDevices = new ArrayList<>();
    private ImageView mIvInformationNullPaired, mIvInformationNullAvailable;
    private boolean mReceiverRegistered = false;

    /**
     * Called by either list's adapter when a row is tapped; passes the device up to the activity,
     * then closes this dialog.
     */
    @Override
    public void openBluetooth(BluetoothDevice device) {
        ((BluetoothListener) getActivity()).onBtDeviceSelected(device);
        getDialog().dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnScanBluetooth)
            doDiscovery();
    }

    public interface BluetoothListener {
        void onBtDeviceSelected(BluetoothDevice btDevice);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Gives the support AlertDialog an AppCompat alert theme regardless of the activity's own
        // theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_bluetooth_list, null);
        // Views must exist before initBluetooth, because it may fill the paired list or show its
        // empty-state views right away.
        initElements();
        initBluetooth();
        builder.setView(rootView);
        return builder.create();
    }

    private void initElements() {
        mActivity = (BaseActivity) getActivity();
        pbGeneral = rootView.findViewById(R.id.pbGeneral);
        // Progress, loading text and both empty-state placeholders start hidden; only discovery
        // and the no-device branches show them.
        pbGeneral.setVisibility(View.GONE);
        mFinding = rootView.findViewById(R.id.tvLoading);
        mFinding.setVisibility(View.GONE);
        mPairedDevices = rootView.findViewById(R.id.rvPairedDevices);
        mAvailableDevices = rootView.findViewById(R.id.rvAvailable);
        mIvInformationNullPaired = rootView.findViewById(R.id.ivInformationNullPaired);
        mIvInformationNullPaired.setVisibility(View.GONE);
        mIvInformationNullAvailable = rootView.findViewById(R.id.ivInformationNullAvailable);
        mIvInformationNullAvailable.setVisibility(View.GONE);
        mInformationNullPaired = rootView.findViewById(R.id.tvInformationNullPaired);
        mInformationNullPaired.setVisibility(View.GONE);
        mInformationNullAvailable = rootView.findViewById(R.id.tvInformationNullAvailable);
        mInformationNullAvailable.setVisibility(View.GONE);
        mScanBluetooth = rootView.findViewById(R.id.btnScanBluetooth);
        mScanBluetooth.setOnClickListener(this);
        setRecyclerViewPairedDevices();
        setRecyclerViewAvailableDevices();
    }

    private void noPairedDevices() {
        mIvInformationNullPaired.setVisibility(View.VISIBLE);
        mInformationNullPaired.setVisibility(View.VISIBLE);
        mPairedDevices.setVisibility(View.GONE);
    }

    private void noAvailableDevices() {
        mIvInformationNullAvailable.setVisibility(View.VISIBLE);
        mInformationNullAvailable.setVisibility(View.VISIBLE);
        mAvailableDevices.setVisibility(View.GONE);
    }

    /**
     * A null adapter means the device has no Bluetooth: only a toast is shown and no receiver is
     * registered here. Otherwise bonded devices are listed at once if Bluetooth is on; if it is
     * off, UtilsDevice.setBluetooth(true) is called and the list is filled later, when
     * ACTION_STATE_CHANGED reports STATE_ON.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                setListPairedDevices();
            } else {
                UtilsDevice.setBluetooth(true);
            }
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // One receiver handles found-device, discovery-finished and state-changed broadcasts;
            // mReceiverRegistered records this so onResume does not register it again.
            mActivity.registerReceiver(mReceiver, filter);

            IntentFilter discoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mActivity.registerReceiver(mReceiver, discoveryFinishedFilter);

            IntentFilter stateChangedFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mActivity.registerReceiver(mReceiver, stateChangedFilter);
            mReceiverRegistered = true;
        } else {
            Toast.makeText(mActivity, getString(R.string.your_device_doesnt_have_a_bluetooth_sensor), Toast.LENGTH_LONG).show();
        }
    }

    private void setListPairedDevices() {
        // Copies the bonded set into lPairedDevices; with an empty set, the empty-state views take
        // the list's place.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                lPairedDevices.add(device);
            }
            setAdapterPairedDevices();
        } else {
            noPairedDevices();
        }
    }

    private void setAdapterPairedDevices() {
        // Paired devices use the same row layout and listener as the discovery list, so a tap on
        // either list goes through openBluetooth.
        mBluetoothDevicesAdapterPaired = new BluetoothDevicesAdapter(lPairedDevices, this);
        mPairedDevices.setAdapter(mBluetoothDevicesAdapterPaired);
        mBluetoothDevicesAdapterPaired.notifyDataSetChanged();
    }

    private void setRecyclerViewPairedDevices() {
        mPairedDevices.setHasFixedSize(true);
        mPairedDevices.setNestedScrollingEnabled(true);
        mPairedDevices.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    private void setAdapterAvailableDevices() {
        mBluetoothDevicesAdapterAvailable = new BluetoothDevicesAdapter(lAvailableDevices, this);
        mAvailableDevices.setAdapter(mBluetoothDevicesAdapterAvailable);
        mBluetoothDevicesAdapterAvailable.notifyDataSetChanged();
    }

    private void setRecyclerViewAvailableDevices() {
        mAvailableDevices.setHasFixedSize(true);
        mAvailableDevices.setNestedScrollingEnabled(true);
        mAvailableDevices.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothAdapter != null) {
            // Stops any scan still running so discovery does not go on after the dialog is gone,
            // then detaches the receiver from the activity it was registered on.
            mBluetoothAdapter.cancelDiscovery();
        }
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * While searching, the loading text and progress bar replace the scan button, so no new scan
     * can be started from it until discovery finishes.
     */
    private void showProgressBar(Boolean show) {
        if (show) {
            mFinding.setVisibility(View.VISIBLE);
            pbGeneral.setVisibility(View.VISIBLE);
            mScanBluetooth.setVisibility(View.GONE);
        } else {
            mFinding.setVisibility(View.GONE);
            pbGeneral.setVisibility(View.GONE);
            mScanBluetooth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the available-devices section and starts a new scan: the list is shown again in place
     * of any empty-state views, a running scan is cancelled first, and old results are cleared
     * before startDiscovery so each scan lists only what it finds. Results then arrive through
     * mReceiver.
     */
    private void doDiscovery() {
        if (mBluetoothAdapter == null)
            return;
        // Binding the adapter before discovery starts makes sure mBluetoothDevicesAdapterAvailable
        // exists when the first ACTION_FOUND broadcast calls notifyDataSetChanged.
        setAdapterAvailableDevices();
        mAvailableDevices.setVisibility(View.VISIBLE);
        mIvInformationNullAvailable.setVisibility(View.GONE);
        mInformationNullAvailable.setVisibility(View.GONE);
        showProgressBar(true);
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        lAvailableDevices.clear();
        mBluetoothAdapter.startDiscovery();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Adds only unbonded devices that have a known name; the contains check stops
                // repeats when one device is reported more than once, and bonded devices already
                // appear in the paired list.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED)
                    if (device.getName() != null && !lAvailableDevices.contains(device)) {
                        lAvailableDevices.add(device);
                        mBluetoothDevicesAdapterAvailable.notifyDataSetChanged();
                    }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                showProgressBar(false);
                // If the scan ends with nothing found, the list is replaced by the no-devices
                // placeholder.
                if (lAvailableDevices.size() == 0)
                    noAvailableDevices();
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // When Bluetooth finishes turning on, for example after initBluetooth enabled it,
                // bonded devices are loaded and a scan starts without a button tap.
                if (state == BluetoothAdapter.STATE_ON) {
                    setListPairedDevices();
                    doDiscovery();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // Registers the receiver only if initBluetooth did not, as happens when the device has no
        // Bluetooth adapter; the flag keeps the same receiver from being registered twice.
        if (!mReceiverRegistered) {
            IntentFilter filterDiscover = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            mActivity.registerReceiver(mReceiver, filterDiscover);

            IntentFilter filterEnable = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mActivity.registerReceiver(mReceiver, filterEnable);

            IntentFilter filterFinish = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mActivity.registerReceiver(mReceiver, filterFinish);
            mReceiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
