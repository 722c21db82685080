/*
 * First step of renewal: it shows the plan choice and tip text for an account, and on Next opens
 * PayOnlineFragment with that account and the chosen plan type. Only a monthly option is handled,
 * so payType starts as MONTH and the radio listener can only set it to MONTH again while
 * refreshing the tip. The screen also listens on the activity-scoped bus for PaySuccessEvent and
 * pops itself, so a finished Alipay payment closes both payment screens.
 */
package com.albenix.ai.module.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.event.PaySuccessEvent;
import com.albenix.ai.utils.UIHelper;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;

public class PayTypeFragment extends BaseChildFragment implements View.OnClickListener {
    private TitleBarView titleBar;
    private String account;
    /**
     * Defaults to MONTH so that Next works without the user touching the radio group.
     */
    private String payType = "MONTH";
    private RadioGroup rgList;
    private TextView tvPayTips;
    private FancyButton btnNextStep;

    public static PayTypeFragment newInstance(String account) {
        Bundle args = new Bundle();
        PayTypeFragment fragment = new PayTypeFragment();
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_type, container, false);
        // Paired with the unregister in onDestroyView, so the PaySuccessEvent subscription lasts
        // only as long as the view.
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
        titleBar.setLeftText(R.string.renewal_fee);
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
        // Only account is stored. It is used in the tip text and passed on to PayOnlineFragment;
        // if it is missing or empty, the fragment toasts a data error and pops itself.
        Bundle bundle = getArguments();
        if (bundle == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        account = bundle.getString("account");
        if (TextUtils.isEmpty(account)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
    }

    @Override
    public void initView(View view) {
        rgList = view.findViewById(R.id.rg_list);
        tvPayTips = view.findViewById(R.id.tv_pay_tips);
        btnNextStep = view.findViewById(R.id.btn_next_step);

        rgList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The tip is pay_tips formatted with the per-month label and the account. A
                // checked id other than btn_month leaves both payType and the tip unchanged.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.btn_month: {
                        tvPayTips.setText(String.format(getString(R.string.pay_tips),
                                getString(R.string.yuan_per_month), account));
                        payType = "MONTH";
                        break;
                    }
                }
            }
        });

        btnNextStep.setOnClickListener(this);
    }

    @Override
    public void initData() {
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
        // Sets the initial tip for the default MONTH plan, since no check change has fired yet; it
        // reads account from a local copy of the arguments rather than the field.
        tvPayTips.setText(String.format(getString(R.string.pay_tips),
                getString(R.string.yuan_per_month), account));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step: {
                // Guards against an empty payType; with the MONTH default it is never empty here.
                if (TextUtils.isEmpty(payType)) {
                    UIHelper.showToast(_mActivity, getString(R.string.please_choose_a_payment_method));
                    return;
                }
                start(PayOnlineFragment.newInstance(account, payType));
                break;
            }
        }
    }

    @Subscribe
    public void onPaySuccessEvent(PaySuccessEvent event) {
        pop();
    }
}
