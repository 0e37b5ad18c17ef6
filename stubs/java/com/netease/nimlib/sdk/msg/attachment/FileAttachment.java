// Stand-in for the NetEase IM SDK: an attachment that is a local file.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private final String path;

    public FileAttachment(File file) {
        path = file == null ? null : file.getAbsolutePath();
    }

    /** Absolute path of the local file. */
    public String getPath() {
        return path;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":" + com.alibaba.fastjson.JSON.toJSONString(path) + "}";
    }
}
