// Stand-in for the NetEase IM SDK: why the IM connection went offline.
package com.netease.nimlib.sdk;

public enum StatusCode {
    KICKOUT, PWD_ERROR
}
