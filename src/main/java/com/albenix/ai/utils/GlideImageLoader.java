/*
 * Lets the banner library load each slide through Glide, passing the path object as given to
 * Glide.load.
 */
package com.albenix.ai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Desc: Glide加载图片框架
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Bound to the application context, so the request is not tied to the current activity's
        // lifecycle.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);

    }
}
