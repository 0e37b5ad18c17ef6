// Stand-in for the NetEase IM SDK: kind of conversation (only one-to-one is used here).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
