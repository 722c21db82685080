/*
 * Sets the main layout, places MainFragment in fl_container, and relays two kinds of events from
 * the global EventBus to the activity-scoped bus for the fragments beneath it. Registration with
 * the global bus happens in initData and is undone in onDestroy.
 */
package com.albenix.ai.module.main;

import android.os.Bundle;

import com.albenix.ai.R;
import com.albenix.ai.base.BaseActivity;
import com.albenix.ai.event.LoginEvent;
import com.albenix.ai.event.RefreshDataEvent;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
        // LoginActivity posts its login events on the default bus; the tabs listen on this
        // activity's scope bus, so they are passed on.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event) {
        // Reposted as the same event object, so subscribers on the scope bus see exactly what the
        // global bus delivered.
        EventBusActivityScope.getDefault(this).post(event);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        EventBusActivityScope.getDefault(this).post(event);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no relayed event reaches an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void processLogic() {

    }
}
