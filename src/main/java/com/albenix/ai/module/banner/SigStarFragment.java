/*
 * Shows one featured signal source from the sigStar request: its name, avatar, a stable or radical
 * status tag and a background image. onLazyInitView creates the loading dialog and schedules
 * getData 200 ms later. getData opens the dialog when the subscription starts, fills the views on
 * the main thread, and closes the dialog after a delay however the request ends. The operation
 * button opens SignalSourceFragment for the loaded source with the currently cached account, and
 * it does nothing until a source has arrived.
 */
package com.albenix.ai.module.banner;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.model.SigStar;
import com.albenix.ai.module.common.SignalSourceFragment;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.wega.library.loadingDialog.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SigStarFragment extends BaseChildFragment implements View.OnClickListener {

    private TitleBarView titleBar;
    private TextView tvTitle;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private RadiusTextView tvStatus;
    private RadiusTextView tvOperation;
    private ImageView ivBg;
    /**
     * Set in onNext and read in onClick; it stays null until the first successful response, which
     * keeps the operation button inactive until then.
     */
    private SigStar mSigStar;
    private LoadingDialog loadingDialog;

    public static SigStarFragment newInstance() {
        Bundle args = new Bundle();
        SigStarFragment fragment = new SigStarFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_single_source_page3, container, false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Created once per fragment instance; getData's doOnSubscribe calls loading on it without
        // a null check, so it must exist before the request starts.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }

        // 延时200毫秒后获取数据
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs through a Handler created in onLazyInitView, so getData is posted to that
                // thread's Looper and starts only after the delay.
                getData();
            }
        }, 200);

    }

    @Override
    public void initView(View view) {
        // 标题栏
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.star_single_source_column);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        // 初始化控件
        titleBar = view.findViewById(R.id.titleBar);
        tvTitle = view.findViewById(R.id.tv_title);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvName = view.findViewById(R.id.tv_name);
        tvStatus = view.findViewById(R.id.tv_status);
        tvOperation = view.findViewById(R.id.tv_operation);
        ivBg = view.findViewById(R.id.iv_bg);

        // The fragment itself is the click listener, and onClick checks the view id, so only
        // tv_operation leads anywhere.
        tvOperation.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View rootView) {

    }


    private void getData() {
        RetrofitFactory.getRetrofit().create(ApiService.class).sigStar()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The dialog opens as soon as the subscription starts, before any response
                        // arrives.
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog != null) {
                            // Runs after onComplete, onError or disposal, and closes the dialog
                            // with a 200 ms delay.
                            loadingDialog.cancelDelay(200, null);
                        }
                    }
                })
                .subscribe(new Observer<SigStar>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SigStar starSource) {
                        try {
                            mSigStar = starSource;
                            // The title joins the star_single_source string and the source name
                            // directly, with no separator added here.
                            tvTitle.setText(getString(R.string.star_single_source) + starSource.getName());
                            ImageUtil.loadImg(_mActivity, starSource.getAvatar(), ivAvatar);
                            tvName.setText(starSource.getName());
                            // 状态，1-平稳，2-激进
                            if (TextUtils.equals("1", starSource.getKeywords())) {
                                tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color1b8aff));
                                tvStatus.setText(R.string.stable);
                            } else if (TextUtils.equals("2", starSource.getKeywords())) {
                                tvStatus.getDelegate().setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color20cbbd));
                                tvStatus.setText(R.string.radical);
                            }

                            ImageUtil.loadImgNoPlaceholder(_mActivity, starSource.getSigBG(), ivBg);
                        } catch (Exception e) {
                            // A failure while filling the views goes to the same handler as a
                            // failed request; fields set before the failure, including mSigStar,
                            // keep their new values.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Taps before the first response are ignored, since there is no source id to pass on yet.
        if (mSigStar == null) {
            return;
        }
        if (view.getId() == R.id.tv_operation) {
            // The cached value must be a String or null, or the assignment throws. It is read at
            // tap time, so the account active at that moment is used.
            String account = CacheUtil.get("current_activate_account");
            start(SignalSourceFragment.newInstance(mSigStar.getId(), account));
        }
    }
}
