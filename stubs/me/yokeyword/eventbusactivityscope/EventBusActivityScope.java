// Stand-in for EventBusActivityScope (me.yokeyword.eventbusactivityscope): one greenrobot EventBus
// per activity, so events posted by a screen reach only the fragments of the same activity. The
// bus is dropped when its activity is destroyed; asking for the bus of an activity that is being
// destroyed gives a fresh bus that is not kept.
package me.yokeyword.eventbusactivityscope;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class EventBusActivityScope {

    private static final Map<Activity, EventBus> sBuses = new HashMap<>();
    private static Application sApplication;

    public static EventBus getDefault(Activity activity) {
        EventBus bus = sBuses.get(activity);
        if (bus == null) {
            bus = new EventBus();
            if (!activity.isDestroyed()) {
                watch(activity.getApplication());
                sBuses.put(activity, bus);
            }
        }
        return bus;
    }

    private static void watch(Application application) {
        if (application == sApplication) {
            return;
        }
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                sBuses.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
