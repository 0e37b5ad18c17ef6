// Stand-in for the NetEase IM SDK: kind of a message's content.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image, audio, tip, custom
}
