/*
 * Payment screen for one account and plan: it offers WeChat Pay, selected by default, or Alipay,
 * asks the backend for an order, and hands that order to the chosen payment SDK. The account and
 * payType arguments from newInstance are read into fields on lazy init, and both request methods
 * send those fields to the server. Alipay's result is parsed here, while the WeChat request is
 * only sent to the client. On Alipay success a PaySuccessEvent is posted on the activity-scoped
 * bus, and each subscribed screen, this one included, pops itself on receiving it.
 */
package com.albenix.ai.module.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.event.PaySuccessEvent;
import com.albenix.ai.model.WeChatPayInfo;
import com.albenix.ai.model.WePay;
import com.albenix.ai.utils.AlipayUtil;
import com.albenix.ai.utils.IntentUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;

public class PayOnlineFragment extends BaseChildFragment implements View.OnClickListener {
    private TitleBarView titleBar;
    private String account;
    private String payType;
    private RadioButton rbtnPayType;
    private RelativeLayout rlytAlipay;
    private ImageView ivAlipay;
    private RelativeLayout rlytWepay;
    private ImageView ivWepay;
    private TextView tvNeedPay;
    private FancyButton btnSubmitPay;
    private LoadingDialog loadingDialog;
    /**
     * Reassigned by every install check and again when each WeChat order arrives; wechatPay sends
     * through whichever instance was set last.
     */
    private IWXAPI iwxapi;
    /**
     * The two row handlers always set isWePay and isAliPay together, so one is true and the other
     * false; WeChat is the starting choice.
     */
    private boolean isWePay = true;
    private boolean isAliPay = false;


    /**
     * Both values are required; if either is missing or empty, the fragment toasts a data error
     * and pops itself on init.
     */
    public static PayOnlineFragment newInstance(String account, String payType) {
        Bundle args = new Bundle();
        PayOnlineFragment fragment = new PayOnlineFragment();
        args.putString("account", account);
        args.putString("payType", payType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_online, container, false);
        // Paired with the unregister in onDestroyView, so the bus subscription lives as long as
        // this fragment's view.
        EventBusActivityScope.getDefault(_mActivity).register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Override
    public void initTitleBarNav(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Fills the account and payType fields that aliPay and wechat send to the server; a
        // missing bundle or an empty value toasts a data error and pops the fragment.
        Bundle bundle = getArguments();
        if (bundle == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        account = bundle.getString("account");
        payType = bundle.getString("payType");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(payType)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
    }

    @Override
    public void initView(View view) {
        rbtnPayType = view.findViewById(R.id.btn_pay_type);
        rlytAlipay = view.findViewById(R.id.rlyt_alipay);
        ivAlipay = view.findViewById(R.id.iv_alipay);
        rlytWepay = view.findViewById(R.id.rlyt_wepay);
        ivWepay = view.findViewById(R.id.iv_wepay);
        tvNeedPay = view.findViewById(R.id.tv_need_pay);
        btnSubmitPay = view.findViewById(R.id.btn_submit_pay);

        rlytAlipay.setOnClickListener(this);
        rlytWepay.setOnClickListener(this);
        btnSubmitPay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Validates the arguments again into locals, then sets the displayed price. Only payType
        // MONTH changes the labels, to the per-month text and the currency symbol followed by 99;
        // for any other type the layout's own text stays.
        Bundle bundle = getArguments();
        if (bundle == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        String account = bundle.getString("account");
        if (TextUtils.isEmpty(account)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        String payType = bundle.getString("payType");
        if (TextUtils.isEmpty(payType)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        if (TextUtils.equals(payType, "MONTH")) {
            rbtnPayType.setText(R.string.yuan_per_month);
            tvNeedPay.setText(getString(R.string.rmb_symbol) + "99");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_alipay: {
                ivAlipay.setVisibility(View.VISIBLE);
                ivWepay.setVisibility(View.INVISIBLE);
                isWePay = false;
                isAliPay = true;
                break;
            }
            case R.id.rlyt_wepay: {
                ivWepay.setVisibility(View.VISIBLE);
                ivAlipay.setVisibility(View.INVISIBLE);
                isWePay = true;
                isAliPay = false;
                break;
            }
            case R.id.btn_submit_pay: {
                // Created once and reused by later submits; both request chains call loading on it
                // when they subscribe, so it must exist before either starts.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(_mActivity);
                }
                if (isWePay) {
                    // The client check comes before any server request, so no order is requested
                    // when the matching payment app is absent.
                    if (!isWeChatAppInstalled(_mActivity)) {
                        UIHelper.showToast(_mActivity, getString(R.string.please_install_wechat_client_before_paying));
                        return;
                    }
                    wechat();
                } else if (isAliPay) {
                    if (!IntentUtil.checkAliPayInstalled(_mActivity)) {
                        UIHelper.showToast(_mActivity, getString(R.string.please_install_alipay_client_before_paying));
                        return;
                    }
                    aliPay();
                }
                break;
            }
        }
    }

    private void aliPay() {
        // Requests an Alipay order string for account and payType on the io scheduler.
        // doOnSubscribe shows the loading dialog, and doFinally hides it after success, error or
        // disposal. The disposable goes to addDisposable, the order string is passed to alipay,
        // and errors are printed and handed to NetworkExceptionUtil for the user message.
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .aliAppPay(account, payType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally also runs on disposal; the detached check keeps it from
                        // touching the dialog once the fragment is detached.
                        if (!isDetached() && loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String orderInfo) {
                        alipay(orderInfo);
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

    private void wechat() {
        // Same request pattern as aliPay, but the server returns the WeChat prepay fields instead
        // of an order string.
        RetrofitFactory.getRetrofit().create(ApiService.class)
                .wxAppPay(account, payType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isDetached() && loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<WePay>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(WePay wePay) {
                        // Copies the server fields into WeChatPayInfo; getPackageX supplies the
                        // package value and getNoncestr the nonce.
                        WeChatPayInfo weChatPayInfo = new WeChatPayInfo();
                        weChatPayInfo.setAppId(wePay.getAppid());
                        weChatPayInfo.setPartnerid(wePay.getPartnerid());
                        weChatPayInfo.setPrepayid(wePay.getPrepayid());
                        weChatPayInfo.setNonceStr(wePay.getNoncestr());
                        weChatPayInfo.setTimeStamp(wePay.getTimestamp());
                        weChatPayInfo.setPackageStr(wePay.getPackageX());
                        weChatPayInfo.setPaySign(wePay.getPaySign());

                        // A new API instance is created and registered with the configured app id
                        // before sending, replacing the one made by the install check.
                        iwxapi = WXAPIFactory.createWXAPI(_mActivity, null);
                        iwxapi.registerApp(Configs.WECHATAPP_ID);
                        wechatPay(weChatPayInfo);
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

    private void wechatPay(WeChatPayInfo weChatPayInfo) {
        // Each WeChatPayInfo field maps onto the SDK's PayReq. sendReq only hands the request to
        // the WeChat client, so this class does not see the payment outcome and posts no
        // PaySuccessEvent for WeChat.
        PayReq request = new PayReq();
        request.appId = weChatPayInfo.getAppId();
        request.partnerId = weChatPayInfo.getPartnerid();
        request.prepayId = weChatPayInfo.getPrepayid();
        request.packageValue = weChatPayInfo.getPackageStr();
        request.nonceStr = weChatPayInfo.getNonceStr();
        request.timeStamp = weChatPayInfo.getTimeStamp();
        request.sign = weChatPayInfo.getPaySign();
        iwxapi.sendReq(request);
    }

    private void alipay(final String orderInfo) {
        // payV2 runs the Alipay flow and returns its result map, so it is called off the main
        // thread on the io scheduler; the map is then read on the main thread.
        Observable.just(orderInfo)
                .subscribeOn(Schedulers.io())
                .map(value -> {
                    PayTask alipay = new PayTask(getActivity());
                    return alipay.payV2(orderInfo, true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        // Only a non-empty resultStatus entry is acted on, and other keys are
                        // ignored. Status 9000 counts as success: a toast plus PaySuccessEvent,
                        // which pops this screen and PayTypeFragment. Any other code is shown as
                        // text from AlipayUtil.parseResultStatus. For example, resultStatus "6001"
                        // is not 9000, so its parsed message appears and the screen stays open.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                boolean isNeedContinue = "resultStatus".equals(entry.getKey());
                                if (isNeedContinue) {
                                    if (9000 == Integer.parseInt(entry.getValue())) {
                                        UIHelper.showToast(_mActivity, getString(R.string.payment_successful));
                                        EventBusActivityScope.getDefault(_mActivity).post(new PaySuccessEvent());
                                    } else {
                                        UIHelper.showToast(_mActivity, AlipayUtil.parseResultStatus(Integer.parseInt(entry.getValue())));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the SDK first. If it reports no client, the method scans every installed package for
     * the WeChat package name, compared case-insensitively. As a side effect, iwxapi is left set
     * to an instance created with the configured app id.
     */
    public boolean isWeChatAppInstalled(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, Configs.WECHATAPP_ID);
        if (iwxapi.isWXAppInstalled()) {
            return true;
        }
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posted after an Alipay success on the activity-scoped bus; this screen closes itself in
     * response.
     */
    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        pop();
    }
}
