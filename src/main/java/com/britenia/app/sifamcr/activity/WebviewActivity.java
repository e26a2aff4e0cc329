package com.britenia.app.sifamcr.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britenia.app.sifamcr.R;

/**
 * Vista de web view para mostrar las paginas al usuario
 */

public class WebviewActivity extends AppCompatActivity {


    public final static String EXTRA_URL = "extra.url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The same extra string is both the toolbar title and the page that gets loaded. A missing
        // extra gives null for both.
        String mStrUrl = getIntent().getStringExtra(EXTRA_URL);
        WebView vWv = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app. JavaScript is enabled for the loaded pages.
        vWv.setWebViewClient(new WebViewClient());
        WebSettings mSettings = vWv.getSettings();
        mSettings.setJavaScriptEnabled(true);

        // The title and up arrow are set only when getSupportActionBar is non-null.
        if (getSupportActionBar() != null) {
            setTitle(mStrUrl);
            // Obtener el toolbar y modificar el mismo
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        vWv.loadUrl(mStrUrl);

    }

    /**
     * Cerrar la vista al pulsar home
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {

                finish();
                return true;
            }

            default: {

                return super.onOptionsItemSelected(item);
            }
        }
    }
}
