/*
 * Per-screen helper that builds alert dialogs and notifications from its stored context and owns
 * two reusable progress dialogs. The progress dialog and the loading dialog live in separate
 * fields. Each is created on its first show and kept for later shows, so hide and dismiss leave it
 * in place for reuse. Notifications register their channel on Android 8 and later before posting.
 */
package com.britenia.app.sifamcr.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;

import com.britenia.app.sifamcr.R;

/**
 * Dialogs (need an Activity context) and local notifications (any context, any thread).
 */
public class UIHelper {

    /**
     * Fixed channel id. Creating a channel that already exists only updates its name, so calling
     * it before every notification is harmless.
     */
    private static final String CHANNEL_ID = "sifam_notifications";

    private final Context mContext;
    /**
     * Created lazily by showProgressDialog and never cleared, so a show can follow hideProgress.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog mLoadingDialog;

    public UIHelper(Context context) {
        mContext = context;
    }

    public void showAlertDialog(String title, String message, boolean cancelable) {
        buildAlertDialog(title, message, cancelable, false).show();
    }

    /**
     * Same dialog; OK also finishes the host Activity.
     */
    public void showAlertDialogAndClose(String title, String message, boolean cancelable) {
        buildAlertDialog(title, message, cancelable, true).show();
    }

    private AlertDialog buildAlertDialog(String title, String message, boolean cancelable, final boolean close) {
        // Building with create() and then calling setButton lets the OK listener be attached after
        // construction.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(cancelable);
        // Only a positive button is added; its label comes from a string resource.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.ok_tiltle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the Activity finishes, so its window
                        // closes first.
                        dialog.dismiss();
                        // close is final so the anonymous listener can capture it.
                        if (close) {
                            ((Activity) mContext).finish();
                        }
                    }
                });
        return alertDialog;
    }

    /**
     * One modal progress dialog per helper; showing it again while visible does nothing.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            // Built once as indeterminate and non-cancelable, so the back key cannot close it and
            // hideProgress must be called.
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(mContext.getString(R.string.proccess_wait));
        }
        // The isShowing check stops a second show on a dialog that is already visible.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The loading dialog is separate from the progress dialog and is reused: a second call only
     * replaces its text.
     */
    public void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setIndeterminate(true);
            mLoadingDialog.setCancelable(false);
        }
        // The message is set on every call, before show, so a reused dialog never shows stale
        // text.
        mLoadingDialog.setMessage(message);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void updateLoadingDialog(String message) {
        // Does nothing until showLoadingDialog has created the dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.setMessage(message);
        }
    }

    public void dismissLoadingDialog() {
        // isDialogActive covers the null case, so dismissing twice does nothing.
        if (isDialogActive()) {
            mLoadingDialog.dismiss();
        }
    }

    public boolean isDialogActive() {
        // Reports only the loading dialog; the progress dialog is not considered.
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public DisplayMetrics getScreenSize() {
        // Returns the metrics of the display tied to the context's resources, including pixel size
        // and density.
        return mContext.getResources().getDisplayMetrics();
    }

    public void setRequestFocusComponent(View view) {
        // Delegates to Utils.setRequestFocusComponent, which calls requestFocus on the view.
        Utils.setRequestFocusComponent(view);
    }

    public void showLocalNotification(String title, String text) {
        // Passes a null intent, so tapping the notification opens nothing.
        showLocalNotificationExtras(title, text, null);
    }

    /**
     * Each notification gets its own id, so earlier ones stay. A non-null intent opens its
     * Activity on tap.
     */
    public void showLocalNotificationExtras(String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Older versions ignore the channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.information_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The current time in milliseconds, cut down to an int, becomes the id. Two notifications
        // in the same millisecond share an id, so the second replaces the first.
        int id = (int) System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_content_paste_white_24dp)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        // Auto-cancel, set above, removes the notification when it is tapped.
        if (intent != null) {
            // The id also serves as the request code. Each PendingIntent is therefore distinct,
            // and FLAG_UPDATE_CURRENT does not overwrite the extras of earlier notifications.
            builder.setContentIntent(PendingIntent.getActivity(mContext, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
