package com.britenia.app.sifamcr.activity;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.adapter.MediaStoreAdapter;
import com.britenia.app.sifamcr.fragments.PhotoGalleryFragment;
import com.britenia.app.sifamcr.model_post.Foto;
import com.britenia.app.sifamcr.utils.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Toma (o elige de la galeria) la foto de un tipo de imagen de un cliente y la registra en la base
 * local sin sincronizar; SyncPhotoService la sube despues.
 */
@SuppressWarnings("deprecation")
public class NativeCameraActivity extends BaseActivity implements MediaStoreAdapter.OnClickThumbListener, View.OnClickListener {

    private String idClient, idType, idName;
    private Camera mCamera;
    private FrameLayout mPreviewFrame;
    private MediaStoreAdapter mMediaStoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // CameraPreview turns the preview 90 degrees for the natural (portrait) rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_camera);

        idClient = getIntent().getStringExtra(PhotoGalleryFragment.KEY_ID_CLIENT);
        idType = getIntent().getStringExtra(PhotoGalleryFragment.KEY_ID_TIPO);
        idName = getIntent().getStringExtra(PhotoGalleryFragment.KEY_NAME);

        mPreviewFrame = findViewById(R.id.camera_preview);
        FloatingActionButton btnCapture = findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(this);

        // Strip of the device's images, to pick an existing photo instead.
        RecyclerView rvGallery = findViewById(R.id.rvGalleryCamera);
        rvGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMediaStoreAdapter = new MediaStoreAdapter(this, this);
        rvGallery.setAdapter(mMediaStoreAdapter);

        if (!permission.checkSifamPermission()) {
            permission.requestSifamPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is held only while the screen is in front, once the permissions are granted.
        if (!permission.checkSifamPermission()) {
            return;
        }
        // Device images, newest first.
        mMediaStoreAdapter.changeCursor(getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.DATA},
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC"));
        try {
            mCamera = Camera.open();
            mPreviewFrame.removeAllViews();
            mPreviewFrame.addView(new CameraPreview(this, mCamera));
        } catch (Exception e) {
            releaseCamera();
            uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_ocurred), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        mPreviewFrame.removeAllViews();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCapture && mCamera != null) {
            view.setEnabled(false);
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                idClient + "_" + idType + "_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }
                        savePhoto(file);
                    } catch (Exception e) {
                        camera.startPreview();
                        findViewById(R.id.btnCapture).setEnabled(true);
                        uiHelper.showAlertDialog(getString(R.string.error_title), getString(R.string.error_ocurred), false);
                    }
                }
            });
        }
    }

    @Override
    public void OnClickImage(Uri uri) {
        savePhoto(new File(uri.getPath()));
    }

    @Override
    public void OnClickVideo(Uri uri) {
        // Only images are listed.
    }

    /**
     * Replaces the client's photo of this image type with the local file, marked as not synced.
     */
    private void savePhoto(File file) {
        String path = file.getAbsolutePath();
        Foto foto = new Foto();
        foto.setIdRegistroFoto("0");
        foto.setIdTipoImagen(idType);
        foto.setIdCliente(idClient);
        foto.setNombre(idName);
        foto.setDetalle(idName);
        foto.setArchivo(path);
        foto.setTamano(String.valueOf(file.length()));
        foto.setExtension(path.substring(path.lastIndexOf('.') + 1));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        foto.setFechaCreacion(now);
        foto.setFechaModificacion(now);
        foto.setEstado("1");

        mDatabaseManager.deletePhotoClient(1, idType, idClient);
        mDatabaseManager.addPhotoClient(foto);
        Toast.makeText(this, idName + " " + getString(R.string.was_save_succesfull), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaStoreAdapter.changeCursor(null);
    }
}
