/*
 * Shows the logged-in phone number and its avatar, and logs the user out after a confirmation
 * dialog. The phone comes from the login_phone cache entry that the login screens write; an empty
 * value is reported as a data error and the fragment pops at once. Confirming clears the entire
 * cache, posts logout and refresh events on the activity-scoped bus, pops this fragment and opens
 * LoginActivity.
 */
package com.albenix.ai.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.event.LogoutEvent;
import com.albenix.ai.event.RefreshDataEvent;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.UIHelper;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * 退出登录
 */
public class LogoutFragment extends BaseChildFragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();

    private TitleBarView titleBar;
    private ImageView ivAvatar;
    private TextView tvBindPhoneNumber;
    private RadiusTextView tvLogout;

    /**
     * Creates the fragment with an empty argument Bundle; the fragment reads no arguments.
     */
    public static LogoutFragment newInstance() {
        Bundle bundle = new Bundle();
        LogoutFragment logoutFragment = new LogoutFragment();
        logoutFragment.setArguments(bundle);
        return logoutFragment;
    }

    /**
     * Inflates fragment_logout with attachToRoot false so the fragment framework can attach it.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logout, container, false);
    }

    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvBindPhoneNumber = view.findViewById(R.id.tv_bind_phone_number);
        tvLogout = view.findViewById(R.id.tv_logout);
        tvLogout.setOnClickListener(this);

        // TextUtils.isEmpty treats a missing entry and an empty string the same, and both lead to
        // the error toast and pop during view setup. Otherwise the phone is shown, and the avatar
        // address is built by appending it to Configs.DEFAULT_AVATAR.
        String loginPhone = CacheUtil.get("login_phone");

        if (TextUtils.isEmpty(loginPhone)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            pop();
        } else {
            tvBindPhoneNumber.setText(loginPhone);
            String avatar = Configs.DEFAULT_AVATAR + loginPhone;
            //加载图片
            ImageUtil.loadImg(_mActivity, avatar, ivAvatar);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBarNav(View parent) {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        // Builds a centred confirmation dialog 0.8 of the screen width with 0.6 dimming; a tap
        // outside does not close it, so it ends through one of the two registered buttons.
        switch (v.getId()) {
            case R.id.tv_logout:
                //Dialog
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
                                viewHolder.setText(R.id.tv_title, R.string.prompt);
                                viewHolder.setText(R.id.tv_content, R.string.are_you_sure_you_are_logged_out);

                            }
                        })
                        .setOnViewClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                switch (view.getId()) {
                                    // Cancel only dismisses the dialog and leaves the login state
                                    // untouched.
                                    case R.id.tv_cancel:
                                        tDialog.dismiss();
                                        break;
                                    case R.id.tv_determine:
                                        // Confirm clears every cache entry, not just accessToken
                                        // and login_phone, then posts LogoutEvent before
                                        // RefreshDataEvent, pops this screen and starts
                                        // LoginActivity for a new login.
                                        tDialog.dismiss();

                                        //清空缓存
                                        CacheUtil.deleteAll();

                                        EventBusActivityScope.getDefault(_mActivity).post(new LogoutEvent());
                                        EventBusActivityScope.getDefault(_mActivity).post(new RefreshDataEvent());

                                        //返回上一级菜单 同时跳转到新菜单
                                        pop();

                                        startActivity(new Intent(_mActivity, LoginActivity.class));

                                        break;
                                }
                            }
                        })
                        .create()
                        .show();

                break;
        }
    }
}
