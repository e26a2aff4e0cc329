/*
 * Starts the app's launcher activity under Robolectric and saves a PNG of its first screen: the
 * launch intent is resolved through the package manager, the activity is built and brought up, and
 * its window's decor view is measured, laid out and drawn at a fixed 480x800 into a bitmap written
 * under target/screenshots.
 */
package com.britenia.app.sifamcr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's run command: plays the host's part, starting the launcher activity the manifest names
 * (the stand-in server is already up, started by Maven), and saves a screenshot of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        // The launcher class is loaded by the name in the intent's component, so the test holds no
        // compile-time reference to it; setup() takes the activity through create, start and
        // resume before the first frame is drawn.
        Activity first = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        View root = first.getWindow().getDecorView();
        // Measure and layout must run on the same 480x800 box before draw, or the decor view keeps
        // a zero size and draws nothing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshots/launcher.png");
        // FileOutputStream does not create missing folders, so target/screenshots is made first,
        // relative to the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + first.getLocalClassName() + "; screenshot: " + out.getAbsolutePath());
    }
}
