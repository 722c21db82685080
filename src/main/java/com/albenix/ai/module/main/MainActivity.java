package com.albenix.ai.module.main;

import android.os.Bundle;

import com.albenix.ai.R;
import com.albenix.ai.base.BaseActivity;

/**
 * Hosts MainFragment, the root under which the four tabs and every pushed page live.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initTitleBarNav() {

    }

    @Override
    protected void initView() {
        // After a restore the fragment manager already holds MainFragment, so it is loaded only
        // once.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processLogic() {

    }
}
