/*
 * Prints a bitmap, received as encoded bytes in the intent, on a Bluetooth printer whose brand is
 * read from the session, and reports progress to the caller's ResultReceiver. onHandleIntent runs
 * up to four attempts and picks a path by brand. Zebra goes through connect,
 * initializeZebraPrinter and printDocumentOnPrinterZebra over a Zebra SDK connection. Woosim and
 * the generic brand open an RFCOMM socket with an initialize method, then ConnectedSocketPrinter
 * takes its streams, write sends command bytes and cancel closes everything. The attempt counter,
 * the reused bundle, writeFailed and the socket and connection fields are shared across these
 * calls, so ConnectedSocketPrinter must run before any write.
 */
package com.britenia.app.sifamcr.service;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.printer.GenericPrinter.Command;
import com.britenia.app.sifamcr.printer.GenericPrinter.PrintPicture;
import com.britenia.app.sifamcr.printer.GenericPrinter.PrinterCommand;
import com.britenia.app.sifamcr.utils.SessionInfo;
import com.britenia.app.sifamcr.utils.SessionManager;
import com.britenia.app.sifamcr.utils.Utils;
import com.woosim.printer.WoosimCmd;
import com.woosim.printer.WoosimImage;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * IntentService handles one intent at a time on its worker thread, so the 10-second sleeps between
 * attempts block only that thread and delay any queued print request.
 */
public class PrinterManagerService extends IntentService {
    private static final  String TAG = PrinterManagerService.class.getSimpleName();
    private static final String EXTRA_START_ID = "printerStartId";
    /**
     * Result codes passed to ResultReceiver.send; the caller tells outcomes apart by these values
     * alone.
     */
    public static final int STATUS_RUNNING = 32;
    public static final int STATUS_FINISHED = 33;
    public static final int STATUS_CONNECTION=34;
    public static final int STATUS_DEVICEPROBLEM=35;
    public static final int STATUS_ERROR=36;
    public static final int STATUS_SELECT_PRINTER=37;
    /**
     * Keys in the bundle sent with each result: END_FLAG marks the last message for a request, and
     * the two message keys carry display text.
     */
    public static final String END_FLAG = "end";
    public static final String ATTEMP_PROGRESS_MESSAGE="attempmsg";
    public static final String SNACK_BAR_MESSAGE="snackmsg";

    /**
     * Width passed to printImage for every Zebra print; the height always comes from the bitmap
     * itself.
     */
    private static final int  DEFAULT_PRINT_WIDTH_ZEBRA = 580;

    // Maximum number of print attempts
    private static final int MAX_NUMBER_ATTEMPT = 4;

    // Bluetooth UUID that supports Serial Port Profile (SPP) connections,
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Zebra connection; it is null after a successful disconnect, so the next connect builds a
     * fresh one for the given address.
     */
    private Connection mPrinterConnection = null;
    private ZebraPrinter mPrinter;
    /**
     * Starts at 1 and rises once per failed attempt; checkAttempts allows attempts 1 to 4.
     */
    private int numberOfAttemps = 1;
    /**
     * Cleared on success or on an unknown brand so the retry loop ends without using up the
     * counter.
     */
    private boolean flagAttemps = true;
    private SessionManager session;
    /**
     * One bundle serves a whole request, so a SNACK_BAR_MESSAGE put by an earlier attempt is still
     * present in later sends unless it is overwritten.
     */
    private Bundle bundle;
    //Android variables
    private InputStream mmInStream;
    private OutputStream mmOutStream;
    private BluetoothDevice mmDevice;
    private BluetoothSocket mmSocket;
    /**
     * Set by write on any failure and reset only by ConnectedSocketPrinter, so it covers every
     * write since the last stream setup.
     */
    private boolean writeFailed;


    public PrinterManagerService() {
        super("PrinterManagerService");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start id travels inside the intent so each success path can call stopSelf with the
        // id of the request it handled.
        if (intent != null) intent.putExtra(EXTRA_START_ID, startId);
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system may restart the service with a null intent, which
        // onHandleIntent ignores.
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent - 1");
        if (intent != null){
            Log.e(TAG, "onHandleIntent - intent");
            // Counters, flags and the bundle are reset for each intent, because the service
            // instance and its fields outlive a single request.
            session = new SessionManager(getApplicationContext());
            bundle = new Bundle();
            numberOfAttemps = 1;
            flagAttemps = true;
            // The returned value is discarded here; each socket branch reads the settings again
            // when it needs the device.
            SessionInfo.getInstance().getPrinterSettings();

            //Get the extras for the intent
            final ResultReceiver receiver = intent.getParcelableExtra("receiver");
            String dirPrinter = intent.getStringExtra("btMacAddress");
            byte[] documentBitmap = intent.getByteArrayExtra("docBitmap");
            // The bitmap is decoded once per request and the same object is used for every
            // attempt.
            Bitmap docToPrint = BitmapFactory.decodeByteArray(documentBitmap, 0, intent.getByteArrayExtra("docBitmap").length);

            // Tells the caller work has started before the first attempt, which may block for a
            // long time.
            receiver.send(STATUS_RUNNING, Bundle.EMPTY);

            // Each pass is one attempt. If every attempt fails the counter goes 1, 2, 3, 4, 5, and
            // the loop stops once 5 exceeds MAX_NUMBER_ATTEMPT.
            while(flagAttemps && checkAttempts()){
                // The brand is read again on each pass, so a change saved in the session between
                // attempts takes effect on the next one.
                String printerBrand = session.getKeyPrintType();
                switch (printerBrand) {
                    // Three steps in order: open the connection, check that the printer is ready,
                    // then print. A failure at any step closes the connection and waits 10 s
                    // before retrying.
                    case "Zebra":
                        if(connect(dirPrinter)){
                            // A failure here sends STATUS_CONNECTION like a failed connect,
                            // because initializeZebraPrinter also returns false when the status
                            // cannot be read.
                            if(initializeZebraPrinter()){
                                if(printDocumentOnPrinterZebra(docToPrint)){
                                    bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.print_successfull));
                                    bundle.putString(ATTEMP_PROGRESS_MESSAGE,"");
                                    bundle.putBoolean(END_FLAG,true);
                                    flagAttemps = false;
                                    receiver.send(STATUS_FINISHED, bundle);
                                    stopSelf(intent.getIntExtra(EXTRA_START_ID, -1));
                                }else {
                                    disconnect();
                                    numberOfAttemps++;
                                    Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                                    bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                                    receiver.send(STATUS_ERROR,bundle);
                                    sleep(10000);
                                }
                            }else{
                                Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                                disconnect();
                                numberOfAttemps++;
                                bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.error_connection_printer));
                                bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                                receiver.send(STATUS_CONNECTION, bundle);
                                sleep(10000);
                            }
                        }else{
                            Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                            disconnect();
                            numberOfAttemps++;
                            bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.error_connection_printer));
                            bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                            receiver.send(STATUS_CONNECTION, bundle);
                            sleep(10000);
                        }
                        break;
                    // The socket is opened first, then its streams are taken, then the image is
                    // sent. A failed socket open reports STATUS_DEVICEPROBLEM, while failures
                    // after it report STATUS_ERROR.
                    case "Woosim":
                        if(initializeWoosimPrinter(SessionInfo.getInstance().getPrinterSettings())){
                            if(ConnectedSocketPrinter()) {
                                // A copy is passed because the print method recycles its argument
                                // on some API levels; the copy keeps docToPrint usable for the
                                // next attempt.
                                if (printDocumentOnWoosimPrinter(docToPrint.copy(docToPrint.getConfig(), false))) {
                                    // cancel closes the Bluetooth socket and its streams;
                                    // disconnect only closes a Zebra connection if one was left
                                    // open.
                                    cancel();
                                    disconnect();
                                    bundle.putString(SNACK_BAR_MESSAGE, getString(R.string.print_successfull));
                                    bundle.putString(ATTEMP_PROGRESS_MESSAGE, "");
                                    bundle.putBoolean(END_FLAG, true);
                                    flagAttemps = false;
                                    receiver.send(STATUS_FINISHED, bundle);
                                    stopSelf(intent.getIntExtra(EXTRA_START_ID, -1));
                                } else {
                                    cancel();
                                    disconnect();
                                    numberOfAttemps++;
                                    Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                                    bundle.putString(ATTEMP_PROGRESS_MESSAGE, getString(R.string.attemp_print_number) + " " + numberOfAttemps);
                                    receiver.send(STATUS_ERROR, bundle);
                                    sleep(10000);
                                }
                            }else{
                                cancel();
                                disconnect();
                                numberOfAttemps++;
                                Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                                bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                                receiver.send(STATUS_ERROR,bundle);
                                sleep(10000);
                            }
                        }else{
                            numberOfAttemps++;
                            Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                            bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.error_connection_printer));
                            bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                            receiver.send(STATUS_DEVICEPROBLEM, bundle);
                            sleep(10000);
                        }
                        break;
                    // Uses the same socket path as Woosim, but converts the bitmap with
                    // PrintPicture and sends ESC/POS style commands for init, line feed, image,
                    // feed, cut and reset.
                    case "Generica - China":
                        if(initializeGenericPrinter(SessionInfo.getInstance().getPrinterSettings())){
                            if(ConnectedSocketPrinter()) {
                                // write() catches its own exceptions and records a failure in
                                // writeFailed, which sends this branch to the retry path.
                                byte[] ConverBmp= PrintPicture.POS_PrintBMP(docToPrint,390,0);
                                write(Command.ESC_Init);
                                write(Command.LF);
                                write(ConverBmp);
                                write(PrinterCommand.POS_Set_PrtAndFeedPaper(30));
                                write(PrinterCommand.POS_Set_Cut(1));
                                write(PrinterCommand.POS_Set_PrtInit());
                                write(Command.ESC_Init);
                                if(writeFailed){
                                    cancel();
                                    disconnect();
                                    numberOfAttemps++;
                                    Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                                    bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                                    receiver.send(STATUS_ERROR,bundle);
                                    sleep(10000);
                                    // This break leaves only the switch, so the while loop goes on
                                    // to the next attempt if any remain.
                                    break;
                                }
                                // getByteCount()/500000 is integer division, so Math.floor changes
                                // nothing. For example, 1,200,000 bytes gives 2 + 3 = 5, so 5000
                                // ms, and the branch below then waits 10000 ms.
                                int waitMillis = (int) (Math.floor(docToPrint.getByteCount()/500000)+3)*1000;

                                // This acts as max(waitMillis, 10000). The formula only exceeds
                                // 10 s from 4,000,000 bytes upward, where 8 + 3 = 11 gives 11000
                                // ms.
                                if(waitMillis>10000){
                                    sleep(waitMillis);
                                }else {
                                    sleep(10000);
                                }
                                // Success is reported once the writes did not fail and the wait
                                // ended; nothing is read back from the printer to confirm the page
                                // came out.
                                cancel();
                                disconnect();
                                bundle.putString(SNACK_BAR_MESSAGE, getString(R.string.print_successfull));
                                bundle.putString(ATTEMP_PROGRESS_MESSAGE, "");
                                bundle.putBoolean(END_FLAG, true);
                                flagAttemps = false;
                                receiver.send(STATUS_FINISHED, bundle);
                                stopSelf(intent.getIntExtra(EXTRA_START_ID, -1));
                            }else{
                                cancel();
                                disconnect();
                                numberOfAttemps++;
                                Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                                bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                                receiver.send(STATUS_ERROR,bundle);
                                sleep(10000);
                            }
                        }else{
                            numberOfAttemps++;
                            Log.e(TAG, "onHandleIntent - INTENTO " + numberOfAttemps);
                            bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.error_connection_printer));
                            bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                            receiver.send(STATUS_DEVICEPROBLEM, bundle);
                            sleep(10000);
                        }
                        break;
                    // An unknown brand ends the request at once with no retry and leaves the
                    // counter unchanged, so the error block after the loop does not run.
                    default:
                        bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.please_select_printer_brand));
                        bundle.putString(ATTEMP_PROGRESS_MESSAGE,"");
                        bundle.putBoolean(END_FLAG,true);
                        flagAttemps = false;
                        receiver.send(STATUS_SELECT_PRINTER, bundle);
                        stopSelf(intent.getIntExtra(EXTRA_START_ID, -1));
                        break;
                }
            }

            // This is true only when the counter went past four. After success or an unknown brand
            // the counter is at most 4, so no error is sent.
            if(!checkAttempts()){
                Log.e(TAG, "onHandleIntent - ERROR de impresion " + numberOfAttemps);
                bundle.putBoolean(END_FLAG,true);
                bundle.putString(ATTEMP_PROGRESS_MESSAGE,getString(R.string.attemp_print_number)+" "+numberOfAttemps);
                receiver.send(STATUS_ERROR,bundle);
            }

        }
    }
    private void sleep(int milliseconds){
        // SystemClock.sleep ignores interrupts and always waits the full time.
        SystemClock.sleep(milliseconds);
    }
    /**
     * Reuses the existing connection object if one is left over. On any exception it disconnects,
     * so the next attempt builds a new one. The result is the connection state after open.
     */
    private boolean connect(String setMacAddress) {

        try {
            if (mPrinterConnection == null) {
                mPrinterConnection = new BluetoothConnection(setMacAddress);
                mPrinterConnection.open();
            } else {
                mPrinterConnection.open();
            }
        } catch (Exception e) {
            Log.e(TAG, "connect Exception");
            e.printStackTrace();
            disconnect();
            return false;
        }

        return mPrinterConnection.isConnected();
    }

    /**
     * Clears both the connection and the printer so connect and initializeZebraPrinter start over.
     * If close throws, both fields stay set.
     */
    public void disconnect() {
        try {
            if (mPrinterConnection != null) {
                mPrinterConnection.close();
                mPrinterConnection = null;
                mPrinter = null;
            }
        } catch (ConnectionException e) {
            Log.e(TAG, "disconnect Exception");
            e.printStackTrace();
        }
    }
    /**
     * Creates a CPCL printer over the open connection and returns the printer's isReadyToPrint
     * flag. Any exception while reading the status makes it return false. The caller, not this
     * method, disconnects on false.
     */
    private boolean initializeZebraPrinter() {
        boolean readyToPrint = true;
        try{
            if(mPrinterConnection != null && mPrinterConnection.isConnected()){
                try {
                    mPrinter = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, mPrinterConnection);
                } catch (Exception e) {
                    Log.e(TAG, "initializePrinter - Exception 1");
                    e.printStackTrace();
                }
            }

            PrinterStatus printerStatus;
            ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(mPrinter);
            // When no Link-OS printer is returned, the status is taken from the base printer
            // object instead.
            printerStatus = (linkOsPrinter != null) ?   linkOsPrinter.getCurrentStatus() : mPrinter.getCurrentStatus();
            readyToPrint = printerStatus.isReadyToPrint;
        }catch(Exception e){
            Log.e(TAG, "initializePrinter Exception 2");
            e.printStackTrace();
            readyToPrint = false;
        }

        return readyToPrint;
    }

    /**
     * Checks the status again just before printing. Every path, including the catch, calls
     * disconnect, so the connection is always closed when this returns. Failure reasons are
     * written into the shared bundle for the caller's next send.
     */
    public boolean printDocumentOnPrinterZebra(Bitmap printBitmap){
        boolean bPrintOK = true;
        try{
            if(mPrinterConnection != null && mPrinterConnection.isConnected()){
                PrinterStatus printerStatus;
                ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(mPrinter);
                printerStatus = (linkOsPrinter != null) ?   linkOsPrinter.getCurrentStatus() : mPrinter.getCurrentStatus();
                // Checks run in order: ready, then paused, head open and paper out. Only the first
                // match is reported, and any other not-ready state gets the general error message.
                if(printerStatus.isReadyToPrint){
                    ZebraImageAndroid imageToPrint = new ZebraImageAndroid(printBitmap);
                    mPrinter.printImage(imageToPrint, 0, 0, DEFAULT_PRINT_WIDTH_ZEBRA , printBitmap.getHeight(), false);
                    bPrintOK = true;
                    disconnect();
                }else if(printerStatus.isPaused){
                    bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.printer_is_paused));
                    Log.e(TAG,"Cannot Print because the printer is paused.");
                    disconnect();
                    bPrintOK = false;
                }else if(printerStatus.isHeadOpen){
                    bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.printer_head_open));
                    Log.e(TAG,"Cannot Print because the printer head is open.");
                    disconnect();
                    bPrintOK = false;
                }else if(printerStatus.isPaperOut){
                    bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.printer_paper_is_out));
                    Log.e(TAG,"Cannot Print because the paper is out.");
                    disconnect();
                    bPrintOK = false;
                }else {
                    bundle.putString(SNACK_BAR_MESSAGE, getString(R.string.print_error_msg));
                    Log.e(TAG, "Cannot Print.");
                    disconnect();
                    bPrintOK = false;
                }
            }else{
                bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.print_error_msg));
                disconnect();
                bPrintOK = false;
            }
        }catch(Exception e){
            Log.e(TAG, "printDocumentOnPrinter Exception 2");
            e.printStackTrace();
            bundle.putString(SNACK_BAR_MESSAGE,getString(R.string.print_error_msg));
            disconnect();
            bPrintOK = false;
        }
        return bPrintOK;
    }
    /**
     * Returns false when a write fails, so the Woosim print branch retries. Below the level where
     * Utils.isLollipop() is true, and on API 21 and 22, the image is scaled by 1.4 in width and
     * 1.2 in height; for example, 400x1000 becomes 560x1200. In the other branches the input
     * bitmap is recycled, so the caller cannot reuse it there.
     */
    public boolean printDocumentOnWoosimPrinter(Bitmap paintBitmap){
        byte[] cmd;
        int sleepMillis;
        // Both scaled sizes are computed every time, but they are used only in the two branches
        // that call createScaledBitmap.
        int scaledWidth = (int)(paintBitmap.getWidth()*1.4);
        int scaledHeight = (int)(paintBitmap.getHeight()*1.2);
        if (Utils.isLollipop()){
            if(Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22){
                Bitmap pBitmap = Bitmap.createScaledBitmap(paintBitmap, scaledWidth, scaledHeight, false);
                // Bitmaps over 2,500,000 bytes use fastPrintBitmap. For example, 560x1200 at 4
                // bytes per pixel is 2,688,000 bytes, so the fast call is taken. All branches pass
                // the same offset and extra height.
                if(pBitmap.getByteCount() > 2500000){
                    cmd = WoosimImage.fastPrintBitmap(45, 0, pBitmap.getWidth(), pBitmap.getHeight() + 40, pBitmap);
                }else{
                    cmd = WoosimImage.printBitmap(45, 0, pBitmap.getWidth(), pBitmap.getHeight() + 40, pBitmap);
                }


                // Same formula as the generic branch, applied to the scaled bitmap: 2,688,000 /
                // 500000 = 5, so 5 + 3 gives 8000 ms.
                sleepMillis = (int) (Math.floor(pBitmap.getByteCount()/500000)+3)*1000;
            }else if(Build.VERSION.SDK_INT == 24){
                if(paintBitmap.getByteCount() > 2500000){
                    cmd = WoosimImage.fastPrintBitmap(45, 0, paintBitmap.getWidth(), paintBitmap.getHeight() + 40, paintBitmap);
                }else{
                    cmd = WoosimImage.printBitmap(45, 0, paintBitmap.getWidth(), paintBitmap.getHeight() + 40, paintBitmap);
                }


                sleepMillis = (int) (Math.floor(paintBitmap.getByteCount()/500000)+3)*1000;
                paintBitmap.recycle();
            }else {
                if(paintBitmap.getByteCount() > 2500000){
                    cmd = WoosimImage.fastPrintBitmap(45, 0, paintBitmap.getWidth(), paintBitmap.getHeight() + 40, paintBitmap);
                }else{
                    cmd = WoosimImage.printBitmap(45, 0, paintBitmap.getWidth(), paintBitmap.getHeight() + 40, paintBitmap);
                }
                sleepMillis = (int) (Math.floor(paintBitmap.getByteCount()/500000)+3)*1000;
                paintBitmap.recycle();
            }
        }else{
            Bitmap pBitmap = Bitmap.createScaledBitmap(paintBitmap, scaledWidth, scaledHeight, false);
            if(pBitmap.getByteCount() > 2500000){
                cmd = WoosimImage.fastPrintBitmap(45, 0, pBitmap.getWidth(), pBitmap.getHeight() + 40, pBitmap);
            }else{
                cmd = WoosimImage.printBitmap(45, 0, pBitmap.getWidth(), pBitmap.getHeight() + 40, pBitmap);
            }
            sleepMillis = (int) (Math.floor(pBitmap.getByteCount()/500000)+3)*1000;

            paintBitmap.recycle();
        }
        // Order matters: reset the printer, enter page mode, send the image, wait, then return to
        // standard mode.
        write(WoosimCmd.initPrinter());
        write(WoosimCmd.setPageMode());
        write(cmd);
        // Wait for the printer to process the page before leaving page mode
        sleep(sleepMillis);
        write(WoosimCmd.PM_setStdMode());

        // writeFailed holds a failure from any of the four writes above, since only
        // ConnectedSocketPrinter clears it.
        return !writeFailed;
    }
    private boolean checkAttempts(){
        // True for counts 1 to 4 and false from 5 onward.
        return (MAX_NUMBER_ATTEMPT >= numberOfAttemps) ;
    }
    /**
     * An existing mmSocket is reused without checking whether it is connected. If connect()
     * throws, mmSocket is cleared, so the next call creates a new socket. A null device throws
     * inside the try, so this returns false.
     */
    public boolean initializeWoosimPrinter(BluetoothDevice device) {
        mmDevice = device;
        BluetoothSocket tmp = null;


        try {
            //Get a printer socket to connect to given device
            if(mmSocket == null){
                // Both socket kinds use the same serial port UUID; levels above 11 take the
                // insecure variant.
                if(Build.VERSION.SDK_INT > 11) {
                    tmp = mmDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                } else {
                    tmp = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                }
                mmSocket = tmp;

                // This is a blocking call and will only return on a
                // successful connection or an exception
                mmSocket.connect();
                return true;
            }else{
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Socket Type: create() failed", e);
            mmSocket = null;
            return false;
        }
    }
    /**
     * Same steps and rules as initializeWoosimPrinter. Both methods share mmSocket, so a socket
     * opened by one is reused by the other until cancel clears it.
     */
    public boolean initializeGenericPrinter(BluetoothDevice device) {
        mmDevice = device;
        BluetoothSocket tmp = null;

        try {
            //Get a printer socket to connect to given device
            if(mmSocket == null){
                if(Build.VERSION.SDK_INT > 11) {
                    tmp = mmDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                } else {
                    tmp = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                }
                mmSocket = tmp;

                // This is a blocking call and will only return on a
                // successful connection or an exception
                mmSocket.connect();
                return true;
            }else{
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Socket Type: create() failed", e);
            mmSocket = null;
            return false;
        }
    }
    /**
     * Returns true only for a connected socket. A null mmSocket throws inside the try and gives
     * false. On success it stores both streams and clears writeFailed, which starts a fresh write
     * sequence.
     */
    public boolean ConnectedSocketPrinter() {
        Log.d(TAG, "create ConnectedSocketPrinter: " + mmSocket);
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        // Get the BluetoothSocket input and output streams
        try {
            if(mmSocket.isConnected()){
                tmpIn = mmSocket.getInputStream();
                tmpOut = mmSocket.getOutputStream();
                mmInStream = tmpIn;
                mmOutStream = tmpOut;
                writeFailed = false;
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "temp sockets not created", e);
        }
        return false;
    }
    /**
     * mmOutStream must have been set by ConnectedSocketPrinter. Failures are logged and recorded
     * in writeFailed.
     */
    public void write(byte[] buffer) {
        try {
            mmOutStream.write(buffer, 0, buffer.length);
        } catch (Exception e) {
            Log.e(TAG, "Exception during write", e);
            writeFailed = true;
        }
    }

    /**
     * Closes and clears the socket when it is connected, and otherwise just clears it. If mmSocket
     * is null, the exception is logged and the streams are still closed. The stream fields are not
     * cleared; the next ConnectedSocketPrinter call replaces them.
     */
    public void cancel() {
        try {
            if(mmSocket.isConnected()){
                mmSocket.close();
                mmSocket = null;
            }else { mmSocket = null;}
        } catch (Exception e) {
            Log.e(TAG, "close() of connect socket failed", e);
        }
        try {
            mmInStream.close();
            mmOutStream.close();
        } catch(Exception e) {
            Log.e(TAG, "reset() - close() mmInStream mmOutStream", e);
        }
    }
}
