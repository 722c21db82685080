/*
 * Runs the app under Robolectric with native graphics on a w360dp-h640dp xhdpi screen. It uses the
 * stub server, launch(), await() and texts() inherited from AppTestBase. The run waits for the
 * main screen to fill, then takes two readings of the same decor view. The first is a depth-first
 * walk that collects the texts of the visible TextViews. The second draws the view into an
 * ARGB_8888 bitmap and writes it out as a PNG.
 */
package com.albenix.ai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenix.ai.module.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
            // The run judges the list ready once more than twelve texts are present. A timeout in
            // await surfaces as an AssertionError; catching it lets the run still print and save
            // whatever the window shows.
            await(() -> texts(window).size() > 12);
        } catch (AssertionError e) {
            System.out.println("(the list did not arrive in time)");
        }
        List<String> onScreen = new ArrayList<>();
        onScreen(window, onScreen);
        System.out.println("Visible texts: " + onScreen);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist,
        // or FileOutputStream throws.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void onScreen(View view, List<String> out) {
        // getGlobalVisibleRect returns false when the view is clipped away entirely, and returning
        // early also skips that view's children. A gone or clipped group therefore contributes
        // none of its texts, even if its children are set VISIBLE.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) onScreen(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
