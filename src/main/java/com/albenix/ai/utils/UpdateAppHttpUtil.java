/*
 * Implements the update-app library's HttpManager so the app can check for a new version and
 * download the package. asyncGet fetches version info through the Retrofit ApiService on an IO
 * thread, turns the VersionUpdate back into JSON with Gson, and hands the string to the library's
 * callback on the main thread. download saves the file with OkHttpUtils under the given path and
 * file name, passing start, progress, errors and the finished File on to the library's
 * FileCallback.
 */
package com.albenix.ai.utils;

import android.support.annotation.NonNull;

import com.albenix.ai.api.ApiService;
import com.albenix.ai.model.VersionUpdate;
import com.google.gson.Gson;
import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppHttpUtil implements HttpManager {
    @Override
    public void asyncGet(@NonNull String s, @NonNull Map<String, String> map, @NonNull final Callback callBack) {
        // Network work runs on the IO scheduler and results arrive on the main thread, so the
        // library's callbacks can touch the UI.
        RetrofitFactory.getRetrofit()
                .create(ApiService.class)
                .sysVersionUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VersionUpdate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VersionUpdate versionUpdate) {
                        Gson gson = new Gson();
                        // Callback.onResponse takes a String, so the parsed VersionUpdate is
                        // serialised back to JSON before the library receives it.
                        callBack.onResponse(gson.toJson(versionUpdate));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Every failure reaches the library with the same fixed message; the real
                        // cause appears only in the printed stack trace.
                        callBack.onError("异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void asyncPost(@NonNull String s, @NonNull Map<String, String> map, @NonNull Callback callback) {

    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileCallback callback) {
        OkHttpUtils.get().url(url)
                .build()
                .execute(new FileCallBack(path, fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onResponse(response);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        callback.onBefore();
                    }
                });
    }
}
