// Stand-in for the NetEase IM SDK: delivery state of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    success, read
}
