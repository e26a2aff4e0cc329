/*
 * Fills a RecyclerView grid with MediaStore thumbnails read from a cursor and reports taps on them
 * as file URIs. The cursor arrives through changeCursor, which swaps it in, notifies the view and
 * closes the cursor it replaced. Before that, getItemCount reports zero, so no row is bound
 * without a cursor. Binding and clicks both move the one shared cursor to the row's position and
 * read its _ID, MEDIA_TYPE and DATA columns. Image rows and video rows get different thumbnail
 * calls and go to different listener callbacks. Rows of any other media type get no thumbnail and
 * no callback.
 */
package com.britenia.app.sifamcr.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.NativeCameraActivity;

public class MediaStoreAdapter extends RecyclerView.Adapter<MediaStoreAdapter.ViewHolder> {

    /**
     * The activity supplies the ContentResolver used for thumbnail lookups.
     */
    private final NativeCameraActivity mActivity;
    private OnClickThumbListener mOnClickThumbListener;
    /**
     * This is the one cursor all positions are read from. Binding and clicks move it with
     * moveToPosition, so its position is not stable between calls.
     */
    private Cursor mMediaStoreCursor;

    public MediaStoreAdapter(final NativeCameraActivity activity, OnClickThumbListener onClickThumbListener) {
        mActivity = activity;
        mOnClickThumbListener = onClickThumbListener;
    }

    public interface OnClickThumbListener {
        void OnClickImage(Uri uri);

        void OnClickVideo(Uri uri);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.row_layout_gallery_camera, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Bitmap bitmap = getBitmapFromMediaStore(position);
        if (bitmap != null) {
            holder.getImageView().setImageBitmap(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list, which keeps onBindViewHolder from running before
        // a cursor is set.
        return mMediaStoreCursor == null ? 0 : mMediaStoreCursor.getCount();
    }


    private Cursor swapCursor(Cursor cursor) {
        // Passing in the cursor already held returns null, so changeCursor does not close the
        // cursor still in use.
        if (mMediaStoreCursor == cursor) {
            return null;
        }
        Cursor oldCursor = mMediaStoreCursor;
        mMediaStoreCursor = cursor;
        // Setting a null cursor swaps the data out without a notify. The count then drops to zero,
        // but the view is not told until some later refresh.
        if (cursor != null) {
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * Hands back ownership of the replaced cursor by closing it, so callers must not keep using a
     * cursor they passed in earlier.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }


    private Bitmap getBitmapFromMediaStore(int position) {
        // getColumnIndex returns -1 for a missing column, so the cursor must include _ID and
        // MEDIA_TYPE for the reads below to work.
        final int columnId = mMediaStoreCursor.getColumnIndex(MediaStore.MediaColumns._ID);
        final int columnType = mMediaStoreCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

        mMediaStoreCursor.moveToPosition(position);
        final int type = mMediaStoreCursor.getInt(columnType);

        Bitmap bitmap = null;
        // Images use the Images thumbnail API and videos the Video one, both at MICRO_KIND and
        // keyed by the row's _ID. Any other type returns null, and onBindViewHolder then leaves
        // the image view unchanged.
        switch (type) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(mActivity.getContentResolver(), mMediaStoreCursor.getLong(columnId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(mActivity.getContentResolver(), mMediaStoreCursor.getLong(columnId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                break;
        }
        return bitmap;
    }

    private Uri getUriFromMediaStore(int position) {
        final int columnUri = mMediaStoreCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

        mMediaStoreCursor.moveToPosition(position);
        final String filePath = "file://" + mMediaStoreCursor.getString(columnUri);
        return Uri.parse(filePath);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The click listener is set on the thumbnail itself, not on the whole item view.
            mImageView = itemView.findViewById(R.id.ivPhotoGallery);
            mImageView.setOnClickListener(this);
        }

        public ImageView getImageView() {
            return mImageView;
        }

        @Override
        public void onClick(final View v) {
            // getAdapterPosition gives the row's current place in the adapter and can be
            // RecyclerView.NO_POSITION (-1) while data is changing.
            final int position = getAdapterPosition();
            getOnClickUri(position);
        }
    }

    private void getOnClickUri(int position) {
        final int columnUri = mMediaStoreCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        final int columnType = mMediaStoreCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

        // moveToPosition returns false for -1 or any index outside the cursor, so a tap on a stale
        // row is ignored.
        if (!mMediaStoreCursor.moveToPosition(position)) return;
        final String filePath = "file://" + mMediaStoreCursor.getString(columnUri);
        Uri uri = Uri.parse(filePath);

        final int type = mMediaStoreCursor.getInt(columnType);

        // The tap goes to the image or the video callback according to the row's media type; other
        // types are dropped silently.
        switch (type) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                mOnClickThumbListener.OnClickImage(uri);
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                mOnClickThumbListener.OnClickVideo(uri);
                break;
        }
    }
}
