/*
 * Shows one signal source fetched by its id, lets the user pick a follow ratio and a risk value on
 * wheel dialogs, and sends follow, ratio-change or cancel-follow requests. newInstance puts the id
 * and an optional account into the arguments, and onLazyInitView reads them back and calls getData
 * 200 ms later. getData's response fills the views and sets mSource, and onClick ignores every tap
 * until mSource is set. Confirm dialogs lead to operationFollow or operationCancel; on a response
 * each posts RefreshDataEvent and calls getData again. One lazily created loadingDialog is shared
 * by the three requests and must exist before any of them subscribes.
 */
package com.albenix.ai.module.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.event.RefreshDataEvent;
import com.albenix.ai.event.SwitchTabEvent;
import com.albenix.ai.model.SingleStringResult;
import com.albenix.ai.model.Source;
import com.albenix.ai.module.main.MainFragment;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.albenix.ai.view.StateButton;
import com.albenix.ai.view.WheelView;
import com.library.bottomdialog.BottomDialog;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.TreeMap;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * 信号源界面
 */
public class SignalSourceFragment extends BaseChildFragment implements View.OnClickListener {

    /**
     * Both values go into the argument bundle under the keys "id" and "account", which
     * onLazyInitView reads back, so a renamed key must change in both places. A null or empty
     * source makes the page show a data error and pop as soon as it lazily initialises; a null
     * account is allowed and is left out of the query in getData.
     */
    public static SignalSourceFragment newInstance(String source, String account) {
        Bundle args = new Bundle();
        SignalSourceFragment fragment = new SignalSourceFragment();
        args.putString("id", source);
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view fields are bound in initView(View) and are null before it runs; getData's onNext
     * and the dialog callbacks write into them.
     */
    private TitleBarView titleBar;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvRecommendFunds;
    private RadiusTextView tvTransactionRecord;
    private TextView tvFanghaoIndex;
    private TextView tvExpectedIncome;
    private TextView tvFollowers;
    private TextView tvMustRead;
    private ExpandableTextView tvIntroductionToTheSignalSource;

    /**
     * These two text views double as form state: operationFollow reads their current text as the
     * factor and risk it submits. The values come from getData or from the wheel dialogs.
     */
    private RadiusTextView tvFollowProportion;
    private StateButton btnFollowOpen;
    private RadiusTextView tvRiskProportion;
    private StateButton btnFollowCancel;

    /**
     * The last source returned by getData, or the one restored from saved state. It is null until
     * then, and onClick returns at once while it is null. Every click branch reads it without
     * further checks.
     */
    private Source mSource;

    /**
     * id is sent as "source" in getData and as the source argument of the follow request. account
     * is optional; when non-empty it goes into the query, and operationFollow and operationCancel
     * send it as stored here.
     */
    private String id;
    private String account;
    /**
     * Shared by getData, operationFollow and operationCancel. Their doOnSubscribe calls loading()
     * on it with no null check, so it has to be created before any request starts. For that reason
     * onLazyInitView and the follow and cancel click paths create it when it is missing.
     */
    private LoadingDialog loadingDialog;


    /**
     * Keeps the loaded source and the two request keys across recreation, under the keys that
     * onViewStateRestored reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("source", mSource);
        outState.putString("id", id);
        outState.putString("account", account);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On a first creation there is no saved bundle, so the fields keep the values taken from
        // the arguments.
        if (savedInstanceState == null) {
            return;
        }
        // A restored mSource lets the buttons respond right away, without waiting for a new
        // getData response.
        mSource = savedInstanceState.getParcelable("source");
        id = savedInstanceState.getString("id");
        account = savedInstanceState.getString("account");
    }

    /**
     * Left empty; the title bar text and its back action are set in initView(View).
     */
    @Override
    public void initTitleBarNav(View rootView) {

    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signal_source, container, false);
    }

    /**
     * Validates the arguments before loading anything. A missing bundle or an empty id shows
     * data_error and pops the page. Otherwise it copies id and account into the fields, makes sure
     * the loading dialog exists, and posts getData with a 200 ms delay. The Handler is created on
     * the thread running this callback, so getData later runs on that same looper.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        id = bundle.getString("id");
        account = bundle.getString("account");
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty id both end
        // the page here.
        if (TextUtils.isEmpty(id)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
            return;
        }
        // Must run before getData, whose doOnSubscribe shows this dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 200);
    }

    /**
     * Binds the views, sets the title text, and makes the left title text pop the page. The
     * fragment itself is the click listener for the five interactive views, and onClick tells them
     * apart by view id.
     */
    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setLeftText(R.string.introduction_to_the_signal_source);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvName = view.findViewById(R.id.tv_name);
        tvRecommendFunds = view.findViewById(R.id.tv_recommend_funds);
        tvTransactionRecord = view.findViewById(R.id.tv_transaction_record);
        tvFanghaoIndex = view.findViewById(R.id.tv_fanghao_index);
        tvExpectedIncome = view.findViewById(R.id.tv_expected_income);
        tvFollowers = view.findViewById(R.id.tv_followers);
        tvMustRead = view.findViewById(R.id.tv_must_read);
        tvIntroductionToTheSignalSource = view.findViewById(R.id.tv_introduction_to_the_signal_source);
        tvFollowProportion = view.findViewById(R.id.tv_follow_proportion);
        btnFollowOpen = view.findViewById(R.id.btn_follow_open);
        tvRiskProportion = view.findViewById(R.id.tv_risk_proportion);
        btnFollowCancel = view.findViewById(R.id.btn_follow_cancel);

        // Only these five views reach onClick; any other view in the layout has no handler from
        // this class.
        tvTransactionRecord.setOnClickListener(this);
        tvFollowProportion.setOnClickListener(this);
        tvRiskProportion.setOnClickListener(this);
        btnFollowOpen.setOnClickListener(this);
        btnFollowCancel.setOnClickListener(this);
    }

    /**
     * Left empty; the data is loaded by the delayed getData call from onLazyInitView.
     */
    @Override
    public void initData() {

    }

    /**
     * Loads the source and binds it to the views. The query always holds "source"; "token" (the
     * cached access token) and "account" are added only when non-empty. For example, a null token
     * and an account "A" give {account=A, source=<id>}. The request runs on the io scheduler and
     * its results come back on the main thread. The loading dialog is shown on subscribe and
     * closed with a 200 ms delay when the stream ends or is disposed.
     */
    private void getData() {
        String token = CacheUtil.get("accessToken");
        // A TreeMap keeps the parameters sorted by key: account, source, token.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("source", id);
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        if (!TextUtils.isEmpty(account)) {
            map.put("account", account);
        }
        RetrofitFactory.getRetrofit()
                .create(ApiService.class)
                .source(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Placed after subscribeOn, so in RxJava 2 this runs on the subscribing thread
                    // rather than on io. That is the thread getData is called on: the delayed
                    // Handler's looper, or the main thread when a request response calls it.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // Runs once after the stream ends in error or completion, or when it is
                    // disposed. The null check lets it run safely even if the dialog field was
                    // never set.
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.cancelDelay(200, null);
                        }
                    }
                })
                .subscribe(new Observer<Source>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base class receives the subscription, so it can dispose it later.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Source source) {
                        try {
                            mSource = source;
                            ImageUtil.loadImg(_mActivity, source.getAvatar(), ivAvatar);
                            tvName.setText(source.getName());
                            tvRecommendFunds.setText(getString(R.string.recommend_funds_colon) + source.getMoney() + getString(R.string.usd));
                            tvFanghaoIndex.setText(source.getGear());
                            tvExpectedIncome.setText(source.getEquity());
                            tvFollowers.setText(source.getFollowerNum());
                            tvMustRead.setText(source.getInfoComment());
                            tvIntroductionToTheSignalSource.setContent(source.getComment());
                            // The factor is parsed and turned back into a string so it matches the
                            // wheel entries. "1" becomes 1.0 and then "1.0", and "0.50" becomes
                            // "0.5". The wheel's default selection and the follow button's
                            // comparison use the same normalisation.
                            tvFollowProportion.setText(Double.parseDouble(source.getFactor()) + "");
                            tvRiskProportion.setText(source.getRisk());
                            // Exactly one of the two buttons is enabled. A followed source can
                            // only be cancelled; an unfollowed one can only be followed. The ratio
                            // wheel can later re-enable follow for a followed source.
                            if (source.isIsFollowed()) {
                                btnFollowCancel.setEnabled(true);
                                btnFollowOpen.setEnabled(false);
                            } else {
                                btnFollowCancel.setEnabled(false);
                                btnFollowOpen.setEnabled(true);
                            }
                        } catch (Exception e) {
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
    public void onClick(final View v) {
        if (mSource == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_transaction_record:
                // Passes the id from the loaded source, not the id argument, together with the
                // account argument.
                start(TransactionRecordFragment2.newInstance(mSource.getId(), account));
                break;
            case R.id.tv_follow_proportion:
                // Builds the 32 ratio choices. The loop gives "0.1" to "1.0", because (double) i /
                // 10 prints as "0.3" for i = 3. The literals add 1.5 to 10.0 in steps of 0.5, then
                // 15.0, 20.0, 25.0 and 30.0. Every entry uses Double.toString format, such as
                // "2.0" and not "2", so a normalised factor can match it as plain text.
                final ArrayList<String> dataList = new ArrayList<>();
                for (int i = 1; i <= 10; i++) {
                    dataList.add((double) i / 10 + "");
                }
                dataList.add("1.5");
                dataList.add("2.0");
                dataList.add("2.5");
                dataList.add("3.0");
                dataList.add("3.5");
                dataList.add("4.0");
                dataList.add("4.5");
                dataList.add("5.0");
                dataList.add("5.5");
                dataList.add("6.0");
                dataList.add("6.5");
                dataList.add("7.0");
                dataList.add("7.5");
                dataList.add("8.0");
                dataList.add("8.5");
                dataList.add("9.0");
                dataList.add("9.5");
                dataList.add("10.0");
                dataList.add("15.0");
                dataList.add("20.0");
                dataList.add("25.0");
                dataList.add("30.0");
                // The bottom sheet takes its layout from bottom_dialog_wheelview and binds it in
                // bindView when shown. Tapping outside does not close it
                // (setCancelOutside(false)); only the cancel or confirm texts dismiss it.
                final BottomDialog bottomDialog = BottomDialog.create(getFragmentManager());
                bottomDialog.setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvDetermine = v.findViewById(R.id.tv_determine);
                        final WheelView wheelView = v.findViewById(R.id.wheelview);
                        wheelView.setData(dataList);
                        // Index 0 ("0.1") is the fallback when the stored factor is not in the
                        // list, such as "0.25" or "12". For example, a factor "3" normalises to
                        // "3.0": the entries are "0.1" to "1.0" at indexes 0 to 9, then "1.5",
                        // "2.0", "2.5", "3.0", so the wheel starts at index 13.
                        int defaultIndex = 0;
                        String defaultValue = Double.parseDouble(mSource.getFactor()) + "";
                        for (int i = 0; i < dataList.size(); i++) {
                            if (TextUtils.equals(dataList.get(i), defaultValue)) {
                                defaultIndex = i;
                                break;
                            }
                        }
                        wheelView.setDefault(defaultIndex);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomDialog.dismiss();
                            }
                        });
                        tvDetermine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no selected text the confirm tap is ignored and the sheet
                                // stays open.
                                if (TextUtils.isEmpty(wheelView.getSelectedText())) {
                                    return;
                                }
                                // This text is what operationFollow later sends as the factor, so
                                // the choice is kept only in the view until the follow request is
                                // sent.
                                tvFollowProportion.setText(wheelView.getSelectedText());
                                // For a followed source, a ratio different from the stored factor
                                // enables the follow button, which then submits an adjustment, and
                                // disables cancel. Picking the stored value again restores the
                                // followed state. The factor is normalised as the wheel shows it,
                                // so a stored "1" matches a selected "1.0". A source not yet
                                // followed keeps its buttons as they are.
                                if (mSource.isIsFollowed()) {
                                    if (!TextUtils.equals(Double.parseDouble(mSource.getFactor()) + "", wheelView.getSelectedText())) {
                                        btnFollowOpen.setEnabled(true);
                                        btnFollowCancel.setEnabled(false);
                                    } else {
                                        btnFollowOpen.setEnabled(false);
                                        btnFollowCancel.setEnabled(true);
                                    }
                                }
                                bottomDialog.dismiss();
                            }
                        });
                    }
                })
                        .setLayoutRes(R.layout.bottom_dialog_wheelview)
                        .setDimAmount(0.5f)
                        .setCancelOutside(false)
                        .setTag("BottomDialog")
                        .show();
                break;
            // Risk is locked for a followed source: the toast is shown and no picker opens.
            case R.id.tv_risk_proportion:
                if (mSource.isIsFollowed()) {
                    UIHelper.showToast(_mActivity, getString(R.string.cannot_modify_risk_proportion));
                    return;
                }
                // Builds the 20 risk choices "5", "10", … "100". Unlike the factor, the stored
                // risk is compared as a raw string. So "50" selects index 9, but "50.0" matches
                // nothing and the wheel starts at "5".
                final ArrayList<String> riskDataList = new ArrayList<>();
                for (int i = 1; i <= 20; i++) {
                    riskDataList.add(5 * i + "");
                }
                final BottomDialog riskBottomDialog = BottomDialog.create(getFragmentManager());
                riskBottomDialog.setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvDetermine = v.findViewById(R.id.tv_determine);
                        final WheelView wheelView = v.findViewById(R.id.wheelview);
                        wheelView.setData(riskDataList);
                        int defaultIndex = 0;
                        String riskText = mSource.getRisk();
                        for (int i = 0; i < riskDataList.size(); i++) {
                            if (TextUtils.equals(riskDataList.get(i), riskText)) {
                                defaultIndex = i;
                                break;
                            }
                        }
                        wheelView.setDefault(defaultIndex);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                riskBottomDialog.dismiss();
                            }
                        });
                        tvDetermine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(wheelView.getSelectedText())) {
                                    return;
                                }
                                // The chosen value is sent by the next operationFollow call;
                                // nothing is sent from here.
                                tvRiskProportion.setText(wheelView.getSelectedText());
                                riskBottomDialog.dismiss();
                            }
                        });
                    }
                })
                        .setLayoutRes(R.layout.bottom_dialog_wheelview)
                        .setDimAmount(0.5f)
                        .setCancelOutside(false)
                        .setTag("BottomDialog")
                        .show();
                break;
            case R.id.btn_follow_open:
                // Created here as well because several branches below lead to operationFollow,
                // which needs the dialog non-null.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(_mActivity);
                }
                String token = CacheUtil.get("accessToken");
                // This local shadows the field of the same name inside this case. The dialog texts
                // below format this cached active account, while operationFollow sends the field
                // value.
                String account = CacheUtil.get("current_activate_account");
                // Without a token or an active account, a no-permission dialog is shown. Its only
                // button just closes it, and tapping outside also closes it.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(account)) {
                    new TDialog.Builder(getFragmentManager())
                            .setLayoutRes(R.layout.dialog_no_permission)
                            .setScreenWidthAspect(_mActivity, 0.8f)
                            .setGravity(Gravity.CENTER)
                            .setTag("Dialog")
                            .setDimAmount(0.6f)
                            .setCancelableOutside(true)
                            .addOnClickListener(R.id.tv_determine)
                            .setOnViewClickListener(new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    if (view.getId() == R.id.tv_determine) {
                                        tDialog.dismiss();
                                    }
                                }
                            })
                            .create()
                            .show();
                } else {
                    // The remaining-days value is read with a "" default, so only a stored "0"
                    // blocks following; a missing key passes.
                    if (TextUtils.equals("0", (String) CacheUtil.get("current_activate_account_remain_day", ""))) {
                        UIHelper.showToast(_mActivity, getString(R.string.out_of_remain_day));
                        return;
                    }
                    // For a followed source this button is enabled only after a different ratio is
                    // picked. The displayed ratio is compared with the normalised stored factor,
                    // and the adjust confirmation calls operationFollow(true) only when they
                    // differ. The return after this block means a followed source never reaches
                    // the follow-confirm dialogs below.
                    if (mSource.isIsFollowed()) {
                        if (!TextUtils.equals(Double.parseDouble(mSource.getFactor()) + "", tvFollowProportion.getText())) {
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(true)
                                    .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, R.string.confirm_the_revision_of_the_documentary_ratio);
                                            viewHolder.setText(R.id.tv_content, R.string.confirm_the_revision_of_the_documentary_ratio_content);
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.tv_cancel:
                                                    tDialog.dismiss();
                                                    break;
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    operationFollow(true);
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        return;
                    }
                    // hasOrder must be an integer string; Integer.parseInt throws
                    // NumberFormatException for anything else, null included.
                    int hasOrder = Integer.parseInt(mSource.getHasOrder());
                    // Chooses the confirm text. With a positive hasOrder and a nested source
                    // present, the text names the active account and the nested source's name,
                    // which is formatted twice. Otherwise one of the fixed texts is used. Each
                    // confirm button creates the loading dialog if needed and calls
                    // operationFollow(false).
                    if (hasOrder > 0 && mSource.getSource() != null) {
                        // A null client origin and any value other than "outter" both use
                        // confirm_follow_this_signal_content; only "outter" uses the content2
                        // variant.
                        if (mSource.getClientFrom() == null) {
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, R.string.confirm_follow_this_signal);
                                            viewHolder.setText(R.id.tv_content, String.format(getString(R.string.confirm_follow_this_signal_content), account, mSource.getSource().getName(), mSource.getSource().getName()));
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.tv_cancel:
                                                    tDialog.dismiss();
                                                    break;
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    if (loadingDialog == null) {
                                                        loadingDialog = new LoadingDialog(_mActivity);
                                                    }
                                                    operationFollow(false);
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            if (TextUtils.equals("outter", mSource.getClientFrom())) {
                                new TDialog.Builder(getFragmentManager())
                                        .setLayoutRes(R.layout.dialog_general)
                                        .setScreenWidthAspect(_mActivity, 0.8f)
                                        .setGravity(Gravity.CENTER)
                                        .setTag("Dialog")
                                        .setDimAmount(0.6f)
                                        .setCancelableOutside(false)
                                        .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                        .setOnBindViewListener(new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_title, R.string.confirm_follow_this_signal);
                                                viewHolder.setText(R.id.tv_content, String.format(getString(R.string.confirm_follow_this_signal_content2), account, mSource.getSource().getName(), mSource.getSource().getName()));
                                            }
                                        })
                                        .setOnViewClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_cancel:
                                                        tDialog.dismiss();
                                                        break;
                                                    case R.id.tv_determine:
                                                        tDialog.dismiss();
                                                        if (loadingDialog == null) {
                                                            loadingDialog = new LoadingDialog(_mActivity);
                                                        }
                                                        operationFollow(false);
                                                        break;
                                                }
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                new TDialog.Builder(getFragmentManager())
                                        .setLayoutRes(R.layout.dialog_general)
                                        .setScreenWidthAspect(_mActivity, 0.8f)
                                        .setGravity(Gravity.CENTER)
                                        .setTag("Dialog")
                                        .setDimAmount(0.6f)
                                        .setCancelableOutside(false)
                                        .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                        .setOnBindViewListener(new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_title, R.string.confirm_follow_this_signal);
                                                viewHolder.setText(R.id.tv_content, String.format(getString(R.string.confirm_follow_this_signal_content), account, mSource.getSource().getName(), mSource.getSource().getName()));
                                            }
                                        })
                                        .setOnViewClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_cancel:
                                                        tDialog.dismiss();
                                                        break;
                                                    case R.id.tv_determine:
                                                        tDialog.dismiss();
                                                        if (loadingDialog == null) {
                                                            loadingDialog = new LoadingDialog(_mActivity);
                                                        }
                                                        operationFollow(false);
                                                        break;
                                                }
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    } else {
                        // Reached when hasOrder is not positive or the nested source is null. Null
                        // and non-"outter" origins show content3, and "outter" shows the no-order
                        // text.
                        if (mSource.getClientFrom() == null) {
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, R.string.confirm_follow_this_signal);
                                            viewHolder.setText(R.id.tv_content, R.string.confirm_follow_this_signal_content3);
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.tv_cancel:
                                                    tDialog.dismiss();
                                                    break;
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    if (loadingDialog == null) {
                                                        loadingDialog = new LoadingDialog(_mActivity);
                                                    }
                                                    operationFollow(false);
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            // Compared with TextUtils.equals, so the match is exact and
                            // case-sensitive.
                            if (TextUtils.equals("outter", mSource.getClientFrom())) {
                                new TDialog.Builder(getFragmentManager())
                                        .setLayoutRes(R.layout.dialog_general)
                                        .setScreenWidthAspect(_mActivity, 0.8f)
                                        .setGravity(Gravity.CENTER)
                                        .setTag("Dialog")
                                        .setDimAmount(0.6f)
                                        .setCancelableOutside(false)
                                        .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                        .setOnBindViewListener(new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_title, R.string.confirm_follow_this_signal);
                                                viewHolder.setText(R.id.tv_content, R.string.confirm_follow_this_signal_content_no_order);
                                            }
                                        })
                                        .setOnViewClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_cancel:
                                                        tDialog.dismiss();
                                                        break;
                                                    case R.id.tv_determine:
                                                        tDialog.dismiss();
                                                        if (loadingDialog == null) {
                                                            loadingDialog = new LoadingDialog(_mActivity);
                                                        }
                                                        operationFollow(false);
                                                        break;
                                                }
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                new TDialog.Builder(getFragmentManager())
                                        .setLayoutRes(R.layout.dialog_general)
                                        .setScreenWidthAspect(_mActivity, 0.8f)
                                        .setGravity(Gravity.CENTER)
                                        .setTag("Dialog")
                                        .setDimAmount(0.6f)
                                        .setCancelableOutside(false)
                                        .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                        .setOnBindViewListener(new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_title, R.string.confirm_follow_this_signal);
                                                viewHolder.setText(R.id.tv_content, R.string.confirm_follow_this_signal_content3);
                                            }
                                        })
                                        .setOnViewClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_cancel:
                                                        tDialog.dismiss();
                                                        break;
                                                    case R.id.tv_determine:
                                                        tDialog.dismiss();
                                                        if (loadingDialog == null) {
                                                            loadingDialog = new LoadingDialog(_mActivity);
                                                        }
                                                        operationFollow(false);
                                                        break;
                                                }
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    }
                }
                break;
            // Confirms the cancel before calling operationCancel. The cached active account is
            // read for the dialog text, while operationCancel sends the field account. Unlike the
            // follow flow, only hasOrder is checked here; the nested source is not.
            case R.id.btn_follow_cancel:
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(_mActivity);
                }
                final String bindedAccount = CacheUtil.get("current_activate_account");
                // Parsed the same way as in the follow branch, and with the same
                // NumberFormatException on non-integer input.
                int hasOrder2 = Integer.parseInt(mSource.getHasOrder());
                if (hasOrder2 > 0) {
                    // With orders, the title names the source. The content is the content2 variant
                    // only for an "outter" origin; null and other origins share the plain content
                    // text.
                    if (mSource.getClientFrom() == null) {
                        new TDialog.Builder(getFragmentManager())
                                .setLayoutRes(R.layout.dialog_general)
                                .setScreenWidthAspect(_mActivity, 0.8f)
                                .setGravity(Gravity.CENTER)
                                .setTag("Dialog")
                                .setDimAmount(0.6f)
                                .setCancelableOutside(false)
                                .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                .setOnBindViewListener(new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.setText(R.id.tv_title, String.format(getString(R.string.are_you_sure_cancel_follow_signal), mSource.getName()));
                                        viewHolder.setText(R.id.tv_content, String.format(getString(R.string.are_you_sure_cancel_follow_signal_content), bindedAccount, mSource.getName()));
                                    }
                                })
                                .setOnViewClickListener(new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.tv_cancel:
                                                tDialog.dismiss();
                                                break;
                                            case R.id.tv_determine:
                                                tDialog.dismiss();
                                                operationCancel();
                                                break;
                                        }
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        if (TextUtils.equals("outter", mSource.getClientFrom())) {
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, String.format(getString(R.string.are_you_sure_cancel_follow_signal), mSource.getName()));
                                            viewHolder.setText(R.id.tv_content, String.format(getString(R.string.are_you_sure_cancel_follow_signal_content2), bindedAccount, mSource.getName()));
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.tv_cancel:
                                                    tDialog.dismiss();
                                                    break;
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    operationCancel();
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, String.format(getString(R.string.are_you_sure_cancel_follow_signal), mSource.getName()));
                                            viewHolder.setText(R.id.tv_content, String.format(getString(R.string.are_you_sure_cancel_follow_signal_content), bindedAccount, mSource.getName()));
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.tv_cancel:
                                                    tDialog.dismiss();
                                                    break;
                                                case R.id.tv_determine:
                                                    tDialog.dismiss();
                                                    operationCancel();
                                                    break;
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                } else {
                    // Without orders there is a single line of text: the title string is put into
                    // the content view and the title view is hidden.
                    new TDialog.Builder(getFragmentManager())
                            .setLayoutRes(R.layout.dialog_general)
                            .setScreenWidthAspect(_mActivity, 0.8f)
                            .setGravity(Gravity.CENTER)
                            .setTag("Dialog")
                            .setDimAmount(0.6f)
                            .setCancelableOutside(false)
                            .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                            .setOnBindViewListener(new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.setText(R.id.tv_content, String.format(getString(R.string.are_you_sure_cancel_follow_signal), mSource.getName()));
                                    viewHolder.setVisibility(R.id.tv_title, View.GONE);
                                }
                            })
                            .setOnViewClickListener(new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.tv_cancel:
                                            tDialog.dismiss();
                                            break;
                                        case R.id.tv_determine:
                                            tDialog.dismiss();
                                            operationCancel();
                                            break;
                                    }
                                }
                            })
                            .create()
                            .show();
                }
                break;
        }
    }

    /**
     * 跟单，修改比例
     */
    private void operationFollow(final boolean isAdjust) {
        // Submits a follow or a ratio change with the ratio and risk shown on screen, the id and
        // account fields, and the cached token; isAdjust only chooses which success dialog
        // appears. On any response it first posts RefreshDataEvent, whether the result succeeded
        // or not. It then shows a success dialog or a failure toast and reloads the page with
        // getData. A network error reaches onError, which posts no event and does not reload.
        String factor = tvFollowProportion.getText().toString();
        String risk = tvRiskProportion.getText().toString();
        String token = CacheUtil.get("accessToken");
        RetrofitFactory.getRetrofit()
                .create(ApiService.class)
                .setSource(account, id, token, factor, risk)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Relies on the caller having created loadingDialog; every path that
                        // reaches this method does so beforehand.
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Unlike getData, this closes the dialog at once instead of after a 200 ms
                        // delay.
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<SingleStringResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SingleStringResult single) {
                        // Posted before the result check so other screens in the same activity
                        // refresh even when the server rejects the change.
                        EventBusActivityScope.getDefault(_mActivity)
                                .post(new RefreshDataEvent());
                        // Success means exactly "OK"; a null or differently cased result goes to
                        // the failure toast.
                        if (TextUtils.equals("OK", single.getResult())) {
                            // 修改比例成功
                            if (isAdjust) {
                                new TDialog.Builder(getFragmentManager())
                                        .setLayoutRes(R.layout.dialog_successfully_modified)
                                        .setScreenWidthAspect(_mActivity, 0.8f)
                                        .setGravity(Gravity.CENTER)
                                        .setTag("Dialog")
                                        .setDimAmount(0.6f)
                                        .setCancelableOutside(false)
                                        .addOnClickListener(R.id.tv_determine)
                                        .setOnViewClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                // Confirming closes this page and posts
                                                // SwitchTabEvent(THIRD) to move to the assets tab.
                                                if (view.getId() == R.id.tv_determine) {
                                                    tDialog.dismiss();
                                                    pop();
                                                    EventBusActivityScope.getDefault(_mActivity).post(new SwitchTabEvent(MainFragment.THIRD));
                                                }
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                // The follow success dialog depends on the client origin. "outter"
                                // uses dialog_follow_order_success with important_hint_content,
                                // and null or any other value uses dialog_follow_order_success2
                                // with follow_success1. Each of them formats the account field and
                                // the source name, and their confirm button pops the page and
                                // switches to the third tab.
                                if (mSource.getClientFrom() == null) {
                                    new TDialog.Builder(getFragmentManager())
                                            .setLayoutRes(R.layout.dialog_follow_order_success2)
                                            .setScreenWidthAspect(_mActivity, 0.8f)
                                            .setGravity(Gravity.CENTER)
                                            .setTag("Dialog")
                                            .setDimAmount(0.6f)
                                            .setCancelableOutside(false)
                                            .addOnClickListener(R.id.tv_determine)
                                            .setOnBindViewListener(new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.setText(R.id.tv_follow_order, String.format(getString(R.string.follow_success1), account, mSource.getName()));
                                                }
                                            })
                                            .setOnViewClickListener(new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    if (view.getId() == R.id.tv_determine) {
                                                        tDialog.dismiss();
                                                        pop();
                                                        EventBusActivityScope.getDefault(_mActivity).post(new SwitchTabEvent(MainFragment.THIRD));
                                                    }
                                                }
                                            })
                                            .create()
                                            .show();
                                } else {
                                    if (TextUtils.equals("outter", mSource.getClientFrom())) {
                                        new TDialog.Builder(getFragmentManager())
                                                .setLayoutRes(R.layout.dialog_follow_order_success)
                                                .setScreenWidthAspect(_mActivity, 0.8f)
                                                .setGravity(Gravity.CENTER)
                                                .setTag("Dialog")
                                                .setDimAmount(0.6f)
                                                .setCancelableOutside(false)
                                                .addOnClickListener(R.id.tv_determine)
                                                .setOnBindViewListener(new OnBindViewListener() {
                                                    @Override
                                                    public void bindView(BindViewHolder viewHolder) {
                                                        viewHolder.setText(R.id.tv_follow_order, String.format(getString(R.string.important_hint_content), account, mSource.getName()));
                                                    }
                                                })
                                                .setOnViewClickListener(new OnViewClickListener() {
                                                    @Override
                                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                        if (view.getId() == R.id.tv_determine) {
                                                            tDialog.dismiss();
                                                            pop();
                                                            EventBusActivityScope.getDefault(_mActivity).post(new SwitchTabEvent(MainFragment.THIRD));
                                                        }
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        new TDialog.Builder(getFragmentManager())
                                                .setLayoutRes(R.layout.dialog_follow_order_success2)
                                                .setScreenWidthAspect(_mActivity, 0.8f)
                                                .setGravity(Gravity.CENTER)
                                                .setTag("Dialog")
                                                .setDimAmount(0.6f)
                                                .setCancelableOutside(false)
                                                .addOnClickListener(R.id.tv_determine)
                                                .setOnBindViewListener(new OnBindViewListener() {
                                                    @Override
                                                    public void bindView(BindViewHolder viewHolder) {
                                                        viewHolder.setText(R.id.tv_follow_order, String.format(getString(R.string.follow_success1), account, mSource.getName()));
                                                    }
                                                })
                                                .setOnViewClickListener(new OnViewClickListener() {
                                                    @Override
                                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                        if (view.getId() == R.id.tv_determine) {
                                                            tDialog.dismiss();
                                                            pop();
                                                            EventBusActivityScope.getDefault(_mActivity).post(new SwitchTabEvent(MainFragment.THIRD));
                                                        }
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }
                            }
                        } else {
                            // 修改比例失败

                            UIHelper.showToast(_mActivity, getString(R.string.modify_proportion_fail));
                        }
                        // 重新加载数据
                        getData();
                    }

                    // Leaves the loading dialog to doFinally; no refresh event is posted and no
                    // reload happens on this path.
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

    /**
     * 取消跟单
     */
    private void operationCancel() {
        // Ends the follow with the two-argument setSource overload, sending only the account field
        // and the token and no source id. Its response handling works like operationFollow's:
        // refresh event first, then a success dialog or a failure toast, then getData.
        String token = CacheUtil.get("accessToken");
        RetrofitFactory.getRetrofit()
                .create(ApiService.class)
                .setSource(account, token)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Needs loadingDialog to be non-null; the cancel-follow click path creates
                        // it before showing the confirm dialog.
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
                .subscribe(new Observer<SingleStringResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SingleStringResult single) {
                        // As in operationFollow, posted before the result is checked so listeners
                        // refresh even after a failure.
                        EventBusActivityScope.getDefault(_mActivity)
                                .post(new RefreshDataEvent());
                        if (TextUtils.equals("OK", single.getResult())) {
                            new TDialog.Builder(getFragmentManager())
                                    .setLayoutRes(R.layout.dialog_general)
                                    .setScreenWidthAspect(_mActivity, 0.8f)
                                    .setGravity(Gravity.CENTER)
                                    .setTag("Dialog")
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(false)
                                    .addOnClickListener(R.id.tv_determine)
                                    .setOnBindViewListener(new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_title, R.string.cancel_follow_order_success);
                                            viewHolder.setText(R.id.tv_content, String.format(getString(R.string.cancel_follow_order_success_content), account, mSource.getName()));
                                            // Hiding the cancel button and its divider leaves
                                            // confirm as the only button in the shared general
                                            // dialog layout.
                                            viewHolder.setVisibility(R.id.tv_cancel, View.GONE);
                                            viewHolder.setVisibility(R.id.view_line, View.GONE);
                                        }
                                    })
                                    .setOnViewClickListener(new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            // Confirming closes this page and posts
                                            // SwitchTabEvent(THIRD), the same as after a successful
                                            // follow.
                                            if (view.getId() == R.id.tv_determine) {
                                                tDialog.dismiss();
                                                pop();
                                                EventBusActivityScope.getDefault(_mActivity).post(new SwitchTabEvent(MainFragment.THIRD));
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            // The generic fail message is shown for any result other than "OK";
                            // the reload below still runs.
                            UIHelper.showToast(_mActivity, getString(R.string.fail));
                        }
                        // 重新加载数据
                        getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure leaves the page as it was: no refresh event is posted
                        // and no reload is made.
                        e.printStackTrace();
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
