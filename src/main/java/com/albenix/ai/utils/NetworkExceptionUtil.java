/*
 * Turns a network failure into a toast. Connection failures and socket timeouts each get their own
 * string resource, and any other throwable shows nothing.
 */
package com.albenix.ai.utils;

import android.content.Context;

import com.albenix.ai.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class NetworkExceptionUtil {

    public static void parseThrowable(Context context, Throwable throwable) {
        if (throwable instanceof ConnectException) {
            UIHelper.showToast(context, context.getString(R.string.connect_fail));
        } else if (throwable instanceof SocketTimeoutException) {
            UIHelper.showToast(context, context.getString(R.string.socket_time_out));
        }
    }
}
