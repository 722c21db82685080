/*
 * Provides the same SMS login flow as LoginActivity, but as a child fragment inside a host
 * Activity, using _mActivity as context and pop() to leave. The watchers, phone validation and two
 * Retrofit requests behave as in the Activity: each request shows the loading dialog, runs on an
 * IO thread, delivers on the main thread and registers its subscription through addDisposable. It
 * differs in that the view is inflated in initView(inflater, ...), the host window is switched to
 * pan for the keyboard, and a successful login posts its events on the activity-scoped bus and
 * pops before showing the toast.
 */
package com.albenix.ai.module.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.aries.ui.view.radius.RadiusTextView;
import com.blankj.utilcode.util.RegexUtils;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.event.FloatBallEvent;
import com.albenix.ai.event.LoginEvent;
import com.albenix.ai.event.RefreshDataEvent;
import com.albenix.ai.model.Login;
import com.albenix.ai.model.SingleBooleanResult;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.albenix.ai.view.CountDownTextView;
import com.albenix.ai.view.StateButton;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * 登录片段
 */
public class LoginFragment extends BaseChildFragment implements View.OnClickListener {

    /**
     * Tag for the log line written when the resend countdown finishes; it comes from the runtime
     * class name.
     */
    private String TAG = getClass().getSimpleName();

    private ImageView ivBack;
    private EditText edtPhone;
    private EditText edtSmsVerification;
    private RadiusTextView tvGetVerificationCode;
    private CountDownTextView tvCountDown;
    private StateButton btnLogin;
    //加载对话框
    private LoadingDialog loadingDialog;

    /**
     * Creates the fragment with an empty argument Bundle; the fragment reads no arguments.
     */
    public static LoginFragment newInstance() {
        Bundle bundle = new Bundle();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    /**
     * Inflates fragment_login with attachToRoot false, since the fragment framework attaches the
     * returned view itself, then posts FloatBallEvent(true) on the host Activity's scoped bus so
     * listeners can adjust the floating ball layout.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        //通知悬浮球布局调整
        EventBusActivityScope.getDefault(_mActivity).post(new FloatBallEvent(true));

        return view;
    }

    /**
     * Hides the soft keyboard through the base class helper once the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSoftInput();
    }

    /**
     * The back arrow pops this fragment instead of finishing the Activity. This method also sets
     * SOFT_INPUT_ADJUST_PAN on the host Activity's window, so the setting applies to the whole
     * window, not just to this fragment's views.
     */
    @Override
    public void initView(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        edtPhone = view.findViewById(R.id.edt_phone);
        edtSmsVerification = view.findViewById(R.id.edt_sms_verification);
        tvGetVerificationCode = view.findViewById(R.id.tv_get_verification_code);
        tvCountDown = view.findViewById(R.id.tv_countdown);
        btnLogin = view.findViewById(R.id.btn_login);

        //将布局顶上去，显示软键盘，不遮挡输入框
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        tvGetVerificationCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        //手机号和验证码位数正确时才可登录
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only for an 11-character phone and a 4-character code,
                // measured on untrimmed text; this watcher reads the other field's current text
                // because it only receives its own Editable.
                if (editable.length() == 11 && edtSmsVerification.getText().toString().length() == 4) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        edtSmsVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the phone watcher: with an 11-character phone, typing the fourth code
                // character enables the button and deleting one disables it again.
                if (editable.length() == 4 && edtPhone.getText().toString().length() == 11) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View parent) {
        //do nothing
    }

    /**
     * The dialog is built on the first click with the host Activity, since a Fragment is not a
     * Context; sendSMSCode and login call loading() on it without a null check and are reached
     * only from here.
     */
    @Override
    public void onClick(View v) {
        //初始化加载对话框
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }

        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                sendSMSCode();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    //获取手机验证码
    private void sendSMSCode() {
        // The trimmed phone is checked in three steps, each with its own toast and early return:
        // empty, shorter than 11 characters, then failing RegexUtils.isMobileExact. A 10-digit
        // entry stops at the second check, while a 12-character one passes it and is left to the
        // regex.
        String phone = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UIHelper.showToast(_mActivity, getString(R.string.please_enter_mobile_phone_number));
            return;
        }

        if (phone.length() < 11) {
            UIHelper.showToast(_mActivity, getString(R.string.please_enter_mobile_phone_number2));
            return;
        }

        if (!RegexUtils.isMobileExact(phone)) {
            UIHelper.showToast(_mActivity, getString(R.string.please_enter_mobile_phone_number3));
            return;
        }

        //链接API, 调用验证码接口
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .valid_code(phone)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Placed below subscribeOn, so it runs on the main thread that subscribes from
                    // the click, and the dialog shows before the request moves to the IO thread.
                    @Override
                    public void accept(Disposable d) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // Runs once the request completes, fails or is disposed; being after
                    // observeOn, the completion and error cases close the dialog on the main
                    // thread.
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<SingleBooleanResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to addDisposable from the base class rather
                        // than kept in this listener.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SingleBooleanResult result) {
                        // A true result starts the resend lock: the get-code text is hidden, and
                        // the countdown view, with an "s" suffix and no click action, counts down
                        // from 60. When it finishes, the get-code text becomes visible again, so a
                        // new code can only be requested after that.
                        if (result.isResult()) {
                            tvGetVerificationCode.setVisibility(View.GONE);
                            tvCountDown.setNormalText("")
                                    .setCountDownText("", "s")
                                    .setCloseKeepCountDown(true)
                                    .setCountDownClickable(false)
                                    .setShowFormatTime(false)
                                    .setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                                        @Override
                                        public void onFinish() {
                                            Log.i(TAG, "倒计时完毕");
                                            tvGetVerificationCode.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                            tvCountDown.startCountDown(60);
                        } else {
                            // A false result only shows a toast; the get-code text stays visible
                            // for another try.
                            UIHelper.showToast(_mActivity, getString(R.string.failed_to_get_verification_code));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP failures are turned into user feedback by
                        // NetworkExceptionUtil with the host Activity as context; doFinally still
                        // closes the dialog.
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //登录逻辑
    private void login() {
        // Only emptiness is checked here; the 11 and 4 length rule is applied by the button's
        // enabled state from the watchers. phone is final because the success callback stores it.
        final String phone = edtPhone.getText().toString().trim();
        String smsVerification = edtSmsVerification.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            UIHelper.showToast(_mActivity, getString(R.string.please_enter_mobile_phone_number));
            return;
        }

        if (TextUtils.isEmpty(smsVerification)) {
            UIHelper.showToast(_mActivity, getString(R.string.please_enter_verification_code));
            return;
        }

        //链接API, 调用登录接口 返回数据
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .auth(phone, smsVerification)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<Login>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Login result) {
                        // Caches the token and phone under the same keys as LoginActivity, which
                        // LogoutFragment reads back. The events are posted on the host Activity's
                        // scoped bus, so they reach subscribers registered in that scope.
                        if (result.isResult()) {
                            //access_token 存入缓存
                            CacheUtil.put("accessToken", result.getToken());
                            CacheUtil.put("login_phone", phone);

                            //发送一个全局事件,用于刷新数据
                            EventBusActivityScope.getDefault(_mActivity).post(new RefreshDataEvent());
                            EventBusActivityScope.getDefault(_mActivity).post(new LoginEvent());

                            // The fragment is popped before the toast; the toast still has a
                            // context because it uses the host Activity, not this fragment.
                            pop();

                            UIHelper.showToast(_mActivity, getString(R.string.login_successful));

                        } else {
                            // A false result keeps the fragment on screen with both fields as
                            // typed.
                            UIHelper.showToast(_mActivity, getString(R.string.login_failed));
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
}
