// Stand-in for update-app (com.vector.update_app): checkNewApp asks the HttpManager (GET on the
// update url), hands the answer to the callback's parseJson and calls hasNewApp when the bean says
// update "Yes", else noNewApp. showDialogFragment shows an AlertDialog with the bean's title and
// update log; its OK button downloads the apk through HttpManager.download into the app's cache
// directory and then opens the package installer.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private final Builder mBuilder;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Always sends a GET with only the builder's params. The library can send a POST when setPost
     * asks for it, and it adds default parameters such as the app key and version unless
     * setIgnoreDefParams turns them off.
     */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        try {
            mBuilder.mHttpManager.asyncGet(mBuilder.mUpdateUrl, mBuilder.mParams, new HttpManager.Callback() {
                @Override
                public void onResponse(String result) {
                    callback.onAfter();
                    try {
                        UpdateAppBean bean = callback.parseJson(result);
                        if (bean != null && bean.isUpdate()) {
                            mUpdateApp = bean;
                            callback.hasNewApp(bean, UpdateAppManager.this);
                        } else {
                            callback.noNewApp("No new version");
                        }
                    } catch (Exception e) {
                        handle(e);
                        callback.noNewApp(String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onError(String error) {
                    callback.onAfter();
                    callback.noNewApp(error);
                }
            });
        } catch (Exception e) {
            handle(e);
            callback.onAfter();
            callback.noNewApp(String.valueOf(e.getMessage()));
        }
    }

    /** Shows the update dialog for the version found by checkNewApp. */
    public void showDialogFragment() {
        final Activity activity = mBuilder.mActivity;
        final UpdateAppBean bean = mUpdateApp;
        if (bean == null || activity == null || activity.isFinishing()) {
            return;
        }
        // A plain AlertDialog takes the place of the library's UpdateDialogFragment, which has a
        // top picture, a themed layout and a progress bar inside the dialog. Here the theme colour
        // only tints the OK button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(bean.getUpdateDefDialogTitle()) ? bean.getNewVersion() : bean.getUpdateDefDialogTitle())
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton(android.R.string.ok, (d, which) -> download(activity, bean));
        if (!bean.isConstraint()) {
            dialog.setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                    .setOnCancelListener(d -> {
                        if (mBuilder.mDialogListener != null) {
                            mBuilder.mDialogListener.onUpdateNotifyDialogCancel(bean);
                        }
                    });
        }
        AlertDialog shown = dialog.show();
        if (mBuilder.mThemeColor != 0) {
            shown.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mBuilder.mThemeColor);
        }
    }

    private void download(final Activity activity, UpdateAppBean bean) {
        if (TextUtils.isEmpty(bean.getApkFileUrl())) {
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String name = Uri.parse(bean.getApkFileUrl()).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = "update.apk";
        }
        // The download runs straight through the HttpManager, and its progress is ignored. The
        // library runs the download in its DownloadService and shows the progress in a
        // notification.
        mBuilder.mHttpManager.download(bean.getApkFileUrl(), dir.getAbsolutePath(), name, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                install(activity, file);
            }

            @Override
            public void onBefore() {
            }
        });
    }

    /** Opens the installer, through the app's FileProvider "<package>.fileprovider" if it declares one. */
    private void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (RuntimeException noProvider) {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            handle(e);
        }
    }

    private void handle(Exception e) {
        if (mBuilder.mExceptionHandler != null) {
            mBuilder.mExceptionHandler.onException(e);
        } else {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private Activity mActivity;
        private HttpManager mHttpManager;
        private String mUpdateUrl;
        private ExceptionHandler mExceptionHandler;
        private Map<String, String> mParams = new HashMap<>();
        private int mThemeColor;
        private IUpdateDialogFragmentListener mDialogListener;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            mExceptionHandler = handler;
            return this;
        }

        /** Query parameters of the check; null means none. */
        public Builder setParams(Map<String, String> params) {
            mParams = params != null ? params : new HashMap<String, String>();
            return this;
        }

        /** Colour of the dialog's update button. */
        public Builder setThemeColor(int color) {
            mThemeColor = color;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            mDialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            if (mActivity == null || mHttpManager == null) {
                throw new IllegalStateException("setActivity and setHttpManager are required");
            }
            return new UpdateAppManager(this);
        }
    }
}
