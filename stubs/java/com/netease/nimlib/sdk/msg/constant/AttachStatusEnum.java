// Stand-in for the NetEase IM SDK: transfer state of a message's attachment.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    transferring, transferred
}
