/*
 * Runs the app as a first start would, taps the guide's skip if it shows, and waits up to 30000
 * for HomeActivity_. It then prints each text found in its decor view and writes the drawn screen
 * to target/screen.png.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belrador.dorvezo.view.shang.HomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app as a phone does, against the stand-in server, and
 * shows what is on screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.server();
        Activity main = AppDriver.launch();
        View skip = main.findViewById(R.id.textViewSkip);
        // The skip is tapped only when it is present and shown, so the run still reaches the home
        // screen when no guide appears.
        if (skip != null && skip.isShown()) {
            AppDriver.tap(skip);
        }
        Activity home = AppDriver.follow(main, HomeActivity_.class, 30000);
        AppDriver.pump(2000);
        View root = home.getWindow().getDecorView();
        System.out.println("On screen: " + home.getClass().getName());
        for (String text : AppDriver.texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG ignores the quality of 100 because the format is lossless; the relative path
            // resolves against the working folder, which must already contain target.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
