/*
 * Lets the user switch the app between English and Simplified Chinese. On lazy init, one check
 * mark is shown: Chinese when LanguageUtil.isZh reports Chinese, English otherwise. Tapping the
 * row of a different language moves the check mark, sets the new locale through LocaleChanger and
 * relaunches MainActivity in a cleared task so every screen is rebuilt in that language. Tapping
 * the row of the current language does nothing.
 */
package com.albenix.ai.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.utils.LanguageUtil;
import com.franmontiel.localechanger.LocaleChanger;

import java.util.Locale;

public class LanguageFragment extends BaseChildFragment implements View.OnClickListener {
    private TitleBarView titleBar;
    private RelativeLayout rlytEnglish;
    private ImageView ivEnglish;
    private RelativeLayout rlytSimplifiedChinese;
    private ImageView ivSimplifiedChinese;

    public static LanguageFragment newInstance() {
        Bundle args = new Bundle();
        LanguageFragment fragment = new LanguageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language, container, false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Exactly one check mark is visible at a time. INVISIBLE rather than GONE keeps each row's
        // space, so the layout does not shift when the mark moves.
        if (LanguageUtil.isZh(_mActivity)) {
            ivSimplifiedChinese.setVisibility(View.VISIBLE);
            ivEnglish.setVisibility(View.INVISIBLE);
        } else {
            ivSimplifiedChinese.setVisibility(View.INVISIBLE);
            ivEnglish.setVisibility(View.VISIBLE);
        }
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
    public void initView(View view) {
        rlytEnglish = view.findViewById(R.id.rlyt_english);
        ivEnglish = view.findViewById(R.id.iv_english);
        rlytSimplifiedChinese = view.findViewById(R.id.rlyt_simplified_chinese);
        ivSimplifiedChinese = view.findViewById(R.id.iv_simplified_chinese);

        rlytEnglish.setOnClickListener(this);
        rlytSimplifiedChinese.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_english:
                // Any non-Chinese language counts as English here, so the locale is not changed
                // and the app is not restarted.
                if (!LanguageUtil.isZh(_mActivity)) {
                    return;
                }
                ivSimplifiedChinese.setVisibility(View.INVISIBLE);
                ivEnglish.setVisibility(View.VISIBLE);
                // The locale is set before restartApplication, so the recreated screens pick up
                // en_US.
                LocaleChanger.setLocale(new Locale("en", "US"));
                restartApplication();
                break;
            case R.id.rlyt_simplified_chinese:
                // Already Chinese, so skip the locale change and the restart.
                if (LanguageUtil.isZh(_mActivity)) {
                    return;
                }
                ivSimplifiedChinese.setVisibility(View.VISIBLE);
                ivEnglish.setVisibility(View.INVISIBLE);
                LocaleChanger.setLocale(new Locale("zh", "CN"));
                restartApplication();
                break;
        }
    }

    private void restartApplication() {
        // NEW_TASK together with CLEAR_TASK finishes the activities in the task MainActivity
        // starts in and makes a fresh MainActivity its root. Every screen is therefore recreated
        // under the locale just set, and the back stack, including this fragment, is dropped.
        Intent mStartActivity = new Intent(_mActivity, MainActivity.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mStartActivity);
    }
}
