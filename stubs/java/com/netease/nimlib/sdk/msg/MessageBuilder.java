// Stand-in for the NetEase IM SDK: builds messages locally (nothing is sent to an IM server).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.image, "", new ImageAttachment(file),
                System.currentTimeMillis());
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.audio, "", new AudioAttachment(file, duration),
                System.currentTimeMillis());
    }

    /** The attachment is kept as it is; it is not turned into JSON here. */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.custom, content, attachment,
                System.currentTimeMillis());
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.tip, "", null, System.currentTimeMillis());
    }

    /** A placeholder message with no content, at the given time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.undef, "", null, time);
    }
}
