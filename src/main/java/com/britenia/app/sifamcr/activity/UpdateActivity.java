/*
 * Shows a single screen whose button opens the store page of this app's own package, and applies
 * slide animations when the screen opens and when it pauses.
 */
package com.britenia.app.sifamcr.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.britenia.app.sifamcr.R;

public class UpdateActivity extends BaseActivity implements View.OnClickListener{

    private Button btnUpdateApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_left);

        btnUpdateApp = findViewById(R.id.btnUpdateApp);
        btnUpdateApp.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btnUpdateApp:{

                // The package name is passed to openPlayStore, inherited from the base activity.
                openPlayStore("com.britenia.app.sifamcr");
                break;

            }

        }

    }

    @Override
    public void onPause() {
        // The transition is set before super.onPause so it applies to the screen change that
        // pauses this activity.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onPause();
    }
}
