/*
 * Lists image types from a cursor and shows, for each one, the photo stored for the current client
 * and type. If the stored record has sycn "1", its archivo is loaded through the image loader.
 * Otherwise archivo is decoded as a local file, and a placeholder is shown when there is no
 * record. Tapping the photo or its name reads that row again from the last bound cursor and passes
 * type id, client id and type name to the listener. Rows slide in the first time a position beyond
 * any earlier one is bound.
 */
package com.britenia.app.sifamcr.adapter;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.activity.PhotoActivity;
import com.britenia.app.sifamcr.contentProvider.DatabaseContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class RecyclerPhotoGallery extends CursorRecyclerViewAdapter<RecyclerPhotoGallery.ViewHolder>{
    private static final String TAG = "RecyclerPhotoGallery";
    /**
     * Client id used in the photo lookup and the click callback. It should be set through
     * setmIdClient before rows are bound, or lookups run against "0".
     */
    public String mIdClient = "0";


    /**
     * Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private ImageLoader imageLoader;
    private OnClickGalleryListener mOnClickGallery;

    private PhotoActivity mActivity;
    /**
     * The cursor from the last onBindViewHolder call; the click handler moves it to the tapped
     * position.
     */
    private Cursor mCursor;

    public interface OnClickGalleryListener{
        void mOnClickGallery(String idTipoImagen, String idCliente, String nombreTipoImagen);
    }

    public RecyclerPhotoGallery(PhotoActivity activity, Cursor cursor, OnClickGalleryListener clickGallery){
        super(activity, cursor);

        this.mActivity = activity;
        imageLoader=ImageLoader.getInstance();
        mOnClickGallery = clickGallery;

    }

    /**
     * Clicks on the photo and on the name both go to the same handler, using the holder's current
     * adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public Cursor mItem = null;
            public final View mView;
            public final ImageView mPhoto;
            public final TextView mNamePhoto;

            public ViewHolder(View itemView) {
                super(itemView);

                mView = itemView;
                mNamePhoto = itemView.findViewById(R.id.photo_name);
                mPhoto = itemView.findViewById(R.id.photo_client);
                mPhoto.setOnClickListener(this);
                mNamePhoto.setOnClickListener(this);




        }

        @Override
        public void onClick(View v) {
           getOnClickPhoto(getAdapterPosition());
        }
    }

    /**
     * moveToPosition returns false for a position outside the cursor, such as
     * RecyclerView.NO_POSITION (-1), and then nothing is reported.
     */
    private void getOnClickPhoto(int position) {
        if (!mCursor.moveToPosition(position)) return;
        final String idTipoImagen = mCursor.getString(mCursor
                .getColumnIndex("idtipoimagen"));

        String nombreTipoImagen = mCursor.getString(mCursor
                .getColumnIndex("nombretipoimagen"));

        mCursor.getString(mCursor
                .getColumnIndex("idtipoimagenpadre"));


        mOnClickGallery.mOnClickGallery(idTipoImagen, mIdClient, nombreTipoImagen);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Cursor cursor) {
        mCursor = cursor;
        cursor.getString(cursor.getColumnIndex("_id"));
        final String idTipoImagen = cursor.getString(cursor.getColumnIndex("idtipoimagen"));
        cursor.getString(cursor.getColumnIndex("idtipoimagenpadre"));
        final String nombreTipoImagen = cursor.getString(cursor.getColumnIndex("nombretipoimagen"));
        cursor.getString(cursor.getColumnIndex("desctipoimagen"));
        cursor.getString(cursor.getColumnIndex("requerido"));


        Cursor cursor1 = mActivity.getContentResolver()
                .query(DatabaseContract.RegistroFotoTable.CONTENT_URI,
                        null,
                        "idcliente=? AND idtipoimagen=? ",
                        new String[]{mIdClient, idTipoImagen},
                        null);

        holder.mItem = cursor;
        holder.mNamePhoto.setText(nombreTipoImagen);
        // Cancels any load still pending for this recycled view and clears its old image, so the
        // previous row's photo doesn't show through.
        imageLoader.cancelDisplayTask(holder.mPhoto);
        holder.mPhoto.setImageDrawable(null);
        if(cursor1.getCount()>0){
            // Moves from before the first row to the first match; only that first photo record is
            // used.
            cursor1.moveToNext();
            if (cursor1.getString(cursor1.getColumnIndex("sycn")).equals("1")){
                imageLoader.displayImage(cursor1.getString(cursor1.getColumnIndex("archivo")), holder.mPhoto, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loader skips this callback when the view was rebound to
                        // another image before loading finished.
                        holder.mPhoto.setImageBitmap(loadedImage);

                    }
                });
            }else{
                // Decoded on the calling thread at full size.
                Bitmap imageBitmap = BitmapFactory.decodeFile(new File(cursor1.getString(cursor1.getColumnIndex("archivo"))).getAbsolutePath());
                holder.mPhoto.setImageBitmap(imageBitmap);
            }

        }else{
            Bitmap imageBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.no_image_available);
            holder.mPhoto.setImageBitmap(imageBitmap);
        }
        cursor1.close();

        // Example: binding positions 0, 1 and 2 animates each one, but scrolling back to 1
        // doesn't, since 1 is not above lastPosition 2.
        setAnimation(holder.mView, cursor.getPosition());

    }

    @Override
    public RecyclerPhotoGallery.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.layout_row_photo_gallery, parent, false);
        return new RecyclerPhotoGallery.ViewHolder(itemView);
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide-in so the view doesn't carry it into its next binding.
        holder.mView.clearAnimation();
    }

    public String getmIdClient() {
        return mIdClient;
    }

    public void setmIdClient(String mIdClient) {
        this.mIdClient = mIdClient;
    }
}
