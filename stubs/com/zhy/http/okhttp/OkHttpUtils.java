// Stand-in for OkHttpUtils (com.zhy.http.okhttp), the form UpdateAppHttpUtil calls:
// OkHttpUtils.get().url(url).build().execute(fileCallBack) sends a GET through okhttp3 and hands
// the answer to the FileCallBack, which saves it; the callbacks arrive on the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.FileCallBack;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    private static OkHttpClient sClient;

    static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(mUrl).get().build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        /**
         * Takes only a FileCallBack, while the library's execute accepts any Callback.
         */
        public void execute(FileCallBack callback) {
            callback.start(client().newCall(mRequest), 0);
        }
    }
}
