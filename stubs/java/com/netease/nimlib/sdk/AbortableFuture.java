// Stand-in for the NetEase IM SDK: a pending IM request (only the type is used here).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
}
