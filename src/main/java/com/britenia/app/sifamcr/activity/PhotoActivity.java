/*
 * Opens the client photo gallery: sets a toolbar with up navigation and the photo title, then
 * places a PhotoGalleryFragment in frame_photo.
 */
package com.britenia.app.sifamcr.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.britenia.app.sifamcr.R;
import com.britenia.app.sifamcr.fragments.PhotoGalleryFragment;

/**
 * Galeria de fotos de clientes (PhotoGalleryFragment). Con el extra "id_client" la galeria queda
 * fija en ese cliente.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.nav_photo_client_title));

        // Added only on first creation, since the fragment manager restores it after recreation.
        // newInstance is called without arguments, and this method reads nothing from the intent.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_photo, PhotoGalleryFragment.newInstance()).commit();
        }
    }
}
