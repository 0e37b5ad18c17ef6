// Stand-in for the NetEase IM SDK: a message attachment that serialises itself to JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
