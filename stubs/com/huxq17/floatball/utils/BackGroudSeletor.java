// Stand-in for FloatBall's BackGroudSeletor (com.huxq17.floatball.utils): loads an image shipped
// in the app's assets as a drawable.
package com.huxq17.floatball.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class BackGroudSeletor {

    /** Reads assets/image/&lt;name&gt;.png; null when the file is missing or not an image. */
    public static Drawable getdrawble(String name, Context context) {
        try (InputStream in = context.getAssets().open("image/" + name + ".png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
