// Stand-in for update-app (com.vector.update_app): the steps of UpdateAppManager.checkNewApp that
// the app fills in. parseJson turns the server's answer into an UpdateAppBean.
package com.vector.update_app;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    /** Called when the bean says update "Yes"; shows the update dialog unless overridden. */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    /** Called before the request is sent. */
    public void onBefore() {
    }

    /** Called when the answer (or the failure) has arrived, before it is handled. */
    public void onAfter() {
    }

    /** Called when there is no new version, or the check failed (error says why). */
    public void noNewApp(String error) {
    }
}
