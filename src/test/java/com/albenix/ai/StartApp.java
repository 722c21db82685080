package com.albenix.ai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.albenix.ai.module.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the host part of start.sh. It starts the stub API server and the launcher as a phone
 * does, follows it to MainActivity, prints the visible texts and saves a PNG of the window.
 * Surefire's default includes leave it out of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("Stub API server at " + server.baseUrl());
        MainActivity activity = launch();
        View window = activity.getWindow().getDecorView();
        try {
            await(() -> texts(window).size() > 12);
        } catch (AssertionError e) {
            System.out.println("(the list did not arrive in time)");
        }
        System.out.println("Visible texts: " + texts(window));
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
