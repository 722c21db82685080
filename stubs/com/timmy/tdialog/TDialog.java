// Stand-in for TDialog (com.timmy.tdialog): a DialogFragment showing a layout, built with
// TDialog.Builder and shown through the builder's FragmentManager under its tag. Clicks on the
// ids given to addOnClickListener go to the OnViewClickListener.
package com.timmy.tdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

public class TDialog extends DialogFragment {

    private Builder params;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (params == null) {
            // Recreated by the system: the builder's listeners are gone, so the dialog goes too.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (params == null) {
            return null;
        }
        View view = inflater.inflate(params.layoutRes, container, false);
        final BindViewHolder holder = new BindViewHolder(view);
        for (int id : params.clickIds) {
            View child = view.findViewById(id);
            if (child != null) {
                child.setOnClickListener(v -> {
                    if (params.onViewClickListener != null) {
                        params.onViewClickListener.onViewClick(holder, v, this);
                    }
                });
            }
        }
        if (params.onBindViewListener != null) {
            params.onBindViewListener.bindView(holder);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || params == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(params.cancelableOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The height is always WRAP_CONTENT here, and a width of 0 falls back to WRAP_CONTENT. The
        // library's builder can also set a height, for example through setScreenHeightAspect, and
        // this stub has no such setter.
        window.setLayout(params.width > 0 ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(params.gravity);
        window.setDimAmount(params.dimAmount);
    }

    public TDialog show() {
        show(params.fragmentManager, params.tag);
        return this;
    }

    public static class Builder {

        private final FragmentManager fragmentManager;
        private int layoutRes;
        private int width;
        private int gravity = Gravity.CENTER;
        private String tag = "TDialog";
        private float dimAmount = 0.2f;
        private boolean cancelableOutside = true;
        private int[] clickIds = new int[0];
        private OnBindViewListener onBindViewListener;
        private OnViewClickListener onViewClickListener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            this.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthAspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            this.clickIds = ids;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            this.onBindViewListener = listener;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            this.onViewClickListener = listener;
            return this;
        }

        public TDialog create() {
            TDialog dialog = new TDialog();
            dialog.params = this;
            return dialog;
        }
    }
}
