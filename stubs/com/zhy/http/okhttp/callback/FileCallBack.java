// Stand-in for OkHttpUtils' FileCallBack (com.zhy.http.okhttp.callback): saves the body of a
// successful answer as destFileName in destFileDir, reporting progress on the way. onBefore runs
// as the request starts, on the caller's thread; the others are posted to the main thread:
// inProgress while saving (progress from 0 to 1), then onResponse with the file, or onError.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * No onAfter follows onResponse or onError here, unlike the library's Callback, which gets
 * onAfter(id) after either.
 */
public abstract class FileCallBack {

    private final String mDestFileDir;
    private final String mDestFileName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    public void onBefore(Request request, int id) {
    }

    public abstract void inProgress(float progress, long total, int id);

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(File response, int id);

    /** A message for the failure: the HTTP status when there was an answer, else the exception's. */
    public String validateError(Exception e, Response response) {
        if (response != null && !response.isSuccessful()) {
            return response.code() + " " + response.message();
        }
        return e != null ? String.valueOf(e.getMessage()) : "Unknown error";
    }

    /** Sends call and delivers its outcome to this callback (used by OkHttpUtils.RequestCall). */
    public void start(Call call, final int id) {
        onBefore(call.request(), id);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(() -> FileCallBack.this.onError(call, null, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("Request failed with code " + response.code());
                    }
                    File file = save(response.body(), id);
                    mMainHandler.post(() -> FileCallBack.this.onResponse(file, id));
                } catch (IOException e) {
                    mMainHandler.post(() -> FileCallBack.this.onError(call, response, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }

    private File save(ResponseBody body, final int id) throws IOException {
        File dir = new File(mDestFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, mDestFileName);
        final long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final float progress = total > 0 ? done * 1f / total : 0f;
                // inProgress is posted only when the whole percentage changes, so at most about
                // 101 times, and stays 0 when the length is unknown; the library's FileCallBack
                // posts it after every buffer read.
                if ((int) (progress * 100) != lastPercent) {
                    lastPercent = (int) (progress * 100);
                    mMainHandler.post(() -> inProgress(progress, total, id));
                }
            }
        }
        return file;
    }
}
