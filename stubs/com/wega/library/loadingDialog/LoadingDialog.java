// Stand-in for LoadingDialog (com.wega.library.loadingDialog): a dialog with a spinner and a
// message; loading() shows it, cancel() closes it and cancelDelay() closes it after a delay.
package com.wega.library.loadingDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    public interface OnCancelDelayListener {
        void onCancelled();
    }

    private final TextView messageView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        panel.setBackground(background);
        panel.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        panel.addView(messageView);
        setContentView(panel);
    }

    public void loading(CharSequence message) {
        // A new load keeps the dialog open: a close still pending from the last one is dropped.
        handler.removeCallbacksAndMessages(null);
        messageView.setText(message);
        show();
    }

    public void cancelDelay(long delayMillis, final OnCancelDelayListener listener) {
        handler.postDelayed(() -> {
            Activity owner = getOwnerActivity();
            if (isShowing() && (owner == null || !owner.isDestroyed())) {
                cancel();
            }
            if (listener != null) {
                listener.onCancelled();
            }
        }, delayMillis);
    }
}
