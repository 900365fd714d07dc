package com.garudaplayer.pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on a TV-sized screen under Robolectric, the host's part only (README: Starting the app).
 * Not a test: the test command leaves it out. SERVICES_URL, when set, becomes the services.url setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void run() throws Exception {
        if(System.getenv("SERVICES_URL")!=null) System.setProperty("services.url",System.getenv("SERVICES_URL"));
        AppDriver.start();
        AppDriver.run(5000);
        View screen=AppDriver.activity.getWindow().getDecorView();
        Bitmap shot=Bitmap.createBitmap(screen.getWidth(),screen.getHeight(),Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try(FileOutputStream out=new FileOutputStream("target/screenshot.png")) { shot.compress(Bitmap.CompressFormat.PNG,100,out); }
        System.out.println("Screenshot: target/screenshot.png\nOn screen:\n"+AppDriver.screenText());
    }
}
