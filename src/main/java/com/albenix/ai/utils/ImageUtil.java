/*
 * Loads images as bitmaps through Glide into an ImageView or CircleImageView, from either a URL
 * string or a local File. URL loads add a signature made from the current time, so each call gets
 * a fresh cache key and fetches again. File loads keep Glide's normal cache key. Every method
 * except loadImgNoPlaceholder shows the default avatar while loading and on failure.
 */
package com.albenix.ai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.albenix.ai.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * 功能：图片加载工具类，使用Glide
 */
public class ImageUtil {
    /**
     * 加载图片，带时间戳（解决Glide不更新图片问题）
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView ImageView
     */
    public static void loadImg(Context context, String url, ImageView imageView) {
        // currentTimeMillis changes between calls, for example 1000 then 1001 ms, so two requests
        // for the same URL never share a cached entry; the cost is repeated downloads.
        Glide.with(context)
                .asBitmap()
                .apply(new RequestOptions()
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar))
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片（图片不会更新）
     *
     * @param context   上下文
     * @param file      图片文件
     * @param imageView ImageView
     */
    public static void loadImg(Context context, File file, ImageView imageView) {
        // Without a signature the cache key depends on the file alone, so overwriting a file at
        // the same path can still show the old cached bitmap.
        Glide.with(context)
                .asBitmap()
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar))
                .load(file)
                .into(imageView);
    }

    /**
     * 加载图片，带时间戳（解决Glide不更新图片问题）
     *
     * @param context         上下文
     * @param url             图片路径
     * @param circleImageView CircleImageView
     */
    public static void loadImg(Context context, String url, CircleImageView circleImageView) {
        // CircleImageView is an ImageView, so this overload is chosen only when the argument's
        // static type is CircleImageView.
        Glide.with(context)
                .asBitmap()
                .apply(new RequestOptions()
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar))
                .load(url)
                .into(circleImageView);
    }

    /**
     * 加载图片，带时间戳（解决Glide不更新图片问题）(不带占位图)
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView ImageView
     */
    public static void loadImgNoPlaceholder(Context context, String url, ImageView imageView) {
        // With no placeholder or error drawables, the default avatar does not appear while loading
        // or when the load fails.
        Glide.with(context)
                .asBitmap()
                .apply(new RequestOptions()
                        .signature(new ObjectKey(System.currentTimeMillis())))
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片（图片不会更新）
     *
     * @param context         上下文
     * @param file            图片文件
     * @param circleImageView CircleImageView
     */
    public static void loadImg(Context context, File file, CircleImageView circleImageView) {
        Glide.with(context)
                .asBitmap()
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar))
                .load(file)
                .into(circleImageView);
    }
}
