/*
 * Fetches one cooperation-platform image from Configs.COPLATFORM and splits it by height into two
 * halves, one for the top ImageView and one for the bottom. A loading dialog opens when the view
 * is inflated, and the Glide listener closes it on both success and failure. A separate
 * SimpleTarget does the cropping. The title bar pops the fragment when its left text is tapped.
 */
package com.albenix.ai.module.banner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aries.ui.view.title.TitleBarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.config.Configs;
import com.wega.library.loadingDialog.LoadingDialog;

public class CooperationPlatformFragment4 extends BaseChildFragment {

    private TitleBarView titleBar;
    private ImageView ivPlatformTop;
    private ImageView ivPlatformBottom;
    /**
     * Created lazily in the inflating overload and reused if the view is inflated again, so each
     * fragment instance has one dialog.
     */
    private LoadingDialog loadingDialog;

    public static CooperationPlatformFragment4 newInstance() {
        Bundle args = new Bundle();
        CooperationPlatformFragment4 fragment = new CooperationPlatformFragment4();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // 初始化标题栏
        View view = inflater.inflate(R.layout.fragment_cooperation_platform4, container, false);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.cooperation_platform);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        ivPlatformTop = view.findViewById(R.id.iv_platform_top);
        ivPlatformBottom = view.findViewById(R.id.iv_platform_bottom);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }

        // The dialog stays open until a listener callback cancels it. The request below uses the
        // current time as its signature, so the cache key is new on each load and Glide fetches
        // the image again instead of serving a cached copy.
        loadingDialog.loading(getString(R.string.requesting));

        // 加载合作平台图片，按高度一分为二显示
        Glide.with(_mActivity)
                .asBitmap()
                .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                .load(Configs.COPLATFORM)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }

                        // Returning false leaves the failure to Glide's normal handling; the
                        // SimpleTarget never receives a bitmap, so neither half is set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        // Returning false lets the bitmap continue to the SimpleTarget below,
                        // which performs the split.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The top half takes the floor of height/2 rows and the bottom takes the
                        // rest, so an odd height is fully covered. For example, with a height of
                        // 801 the top gets rows 0 to 399 (400 rows), and the bottom starts at row
                        // 400 and takes 801 - 400 = 401 rows.
                        Bitmap topPart = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(),
                                (int) (resource.getHeight() / 2.0f));
                        Bitmap bottomPart = Bitmap.createBitmap(resource, 0, (int) (resource.getHeight()/2.0f),
                                resource.getWidth(), resource.getHeight()-(int) (resource.getHeight()/2.0f));

                        ivPlatformTop.setImageBitmap(topPart);
                        ivPlatformBottom.setImageBitmap(bottomPart);
                    }
                });
        return view;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View rootView) {

    }
}
