/*
 * Runs the SMS login screen as a standalone Activity: the user enters a phone number, asks the
 * server for a verification code, then submits the phone and code to sign in. Two text watchers
 * keep the login button enabled only while both fields have the expected lengths, and onClick
 * sends the two buttons to sendSMSCode and login. Both requests go through the Retrofit ApiService
 * on an IO thread, show the loading dialog while in flight and pass their subscriptions to the
 * base class through addDisposable. A successful login caches the token and phone, posts refresh
 * and login events on the global EventBus and closes the Activity.
 */
package com.albenix.ai.module.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aries.ui.view.radius.RadiusTextView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseActivity;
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

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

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

    @Override
    protected void processLogic() {

    }

    /**
     * Inflates fragment_login, the same layout LoginFragment uses, then posts FloatBallEvent(true)
     * on this Activity's scoped event bus so listeners there can adjust the floating ball layout
     * for the login screen.
     */
    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_login);
        //通知悬浮球布局调整
        EventBusActivityScope.getDefault(this).post(new FloatBallEvent(true));
    }

    /**
     * Hides the soft keyboard after the base teardown so it does not stay up once this screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * The back arrow only finishes the Activity; the get-code text and the login button both go to
     * this class's onClick.
     */
    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtPhone = findViewById(R.id.edt_phone);
        edtSmsVerification = findViewById(R.id.edt_sms_verification);
        tvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        tvCountDown = findViewById(R.id.tv_countdown);
        btnLogin = findViewById(R.id.btn_login);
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
                // Checks the edited phone text against the other field's current text, because
                // each watcher only receives its own Editable; lengths are of the raw text, spaces
                // included.
                if (editable.length() == 11 && edtSmsVerification.getText().toString().length() == 4) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        // Mirror of the phone watcher: an 11-character phone with a 3-character code stays
        // disabled, and typing the fourth code character enables the button.
        edtSmsVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 4 && edtPhone.getText().toString().length() == 11) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initTitleBarNav() {

    }

    @Override
    public void initData() {

    }

    /**
     * The single LoadingDialog is created on the first click, before either request runs;
     * sendSMSCode and login call loading() on it without a null check and are reached only from
     * here.
     */
    @Override
    public void onClick(View v) {
        //初始化加载对话框
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        // Only the two views registered with this listener arrive here; any other id does nothing.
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
            UIHelper.showToast(this, getString(R.string.please_enter_mobile_phone_number));
            return;
        }

        if (phone.length() < 11) {
            UIHelper.showToast(this, getString(R.string.please_enter_mobile_phone_number2));
            return;
        }

        if (!RegexUtils.isMobileExact(phone)) {
            UIHelper.showToast(this, getString(R.string.please_enter_mobile_phone_number3));
            return;
        }

        //链接API, 调用验证码接口
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .valid_code(phone)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Placed below subscribeOn, so it runs on the thread that calls subscribe, the
                    // main thread of the click, and the dialog shows before the request moves to
                    // the IO thread.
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
                            UIHelper.showToast(LoginActivity.this, getString(R.string.failed_to_get_verification_code));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP failures are turned into user feedback by
                        // NetworkExceptionUtil with this Activity as context; doFinally still
                        // closes the dialog.
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(LoginActivity.this, e);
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
            UIHelper.showToast(this, getString(R.string.please_enter_mobile_phone_number));
            return;
        }

        if (TextUtils.isEmpty(smsVerification)) {
            UIHelper.showToast(this, getString(R.string.please_enter_verification_code));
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
                        // On success the token and phone are cached under accessToken and
                        // login_phone, which LogoutFragment reads back. Both events go to the
                        // global EventBus, whereas LoginFragment posts them on the activity-scoped
                        // bus; the toast is shown before finish closes the screen.
                        if (result.isResult()) {
                            //access_token 存入缓存
                            CacheUtil.put("accessToken", result.getToken());
                            CacheUtil.put("login_phone", phone);

                            //发送一个全局事件,用于刷新数据
                            EventBus.getDefault().post(new RefreshDataEvent());
                            EventBus.getDefault().post(new LoginEvent());

                            UIHelper.showToast(LoginActivity.this, getString(R.string.login_successful));

                            //finish
                            finish();

                        } else {
                            // A false result keeps the screen open with both fields as typed.
                            UIHelper.showToast(LoginActivity.this, getString(R.string.login_failed));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(LoginActivity.this, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
