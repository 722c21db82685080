/*
 * Entry activity with no layout. On start it sets the shared app status to STATUS_NORMAL and
 * forwards to MainActivity.
 */
package com.albenix.ai.module.splash;

import android.content.Intent;
import android.os.Bundle;

import com.albenix.ai.base.BaseActivity;
import com.albenix.ai.common.AppStatus;
import com.albenix.ai.common.AppStatusManager;
import com.albenix.ai.module.main.MainActivity;

/**
 * The launcher. It marks the app as normally started, opens MainActivity and closes itself.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        // No layout: the screen only passes on to MainActivity.
    }

    @Override
    protected void initTitleBarNav() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Pages check this status and come back here while it still reads STATUS_RECYCLE.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
    }

    @Override
    protected void processLogic() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
