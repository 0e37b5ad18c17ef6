// Stand-in for the NetEase IM SDK: a message built on the device by MessageBuilder.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class LocalMessage implements IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final MsgAttachment attachment;
    private final long time;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private String content;
    private MsgStatusEnum status = MsgStatusEnum.success;
    private AttachStatusEnum attachStatus = AttachStatusEnum.transferred;
    private Map<String, Object> remoteExtension;
    private String pushContent;

    LocalMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                 MsgAttachment attachment, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    /** The record's own time when one was given as push content (epoch ms text), else the build time. */
    @Override
    public long getTime() {
        // Unlike the SDK, where push content is only notification text and never changes the time,
        // setPushContent here can move a message's time: " 1500000000000 " trims and parses to
        // that epoch value, while text such as "hello" throws, is caught and falls back to the
        // build time.
        if (pushContent != null) {
            try {
                return Long.parseLong(pushContent.trim());
            } catch (NumberFormatException ignored) {
                // not a time: fall through to the build time
            }
        }
        return time;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        this.attachStatus = status;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        this.remoteExtension = extension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }
}
