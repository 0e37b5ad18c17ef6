// Stand-in for the NetEase IM SDK: a callback that gets a request's result code, result and error in one call.
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> {
    public abstract void onResult(int code, T result, Throwable exception);
}
