// Stand-in for the NetEase IM SDK: the message service, here only the parser registered for custom messages' JSON.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {
    private MsgAttachmentParser customParser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        customParser = parser;
    }
}
