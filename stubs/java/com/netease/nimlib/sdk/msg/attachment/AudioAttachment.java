// Stand-in for the NetEase IM SDK: an audio message's local sound file and its length.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public AudioAttachment(File file, long duration) {
        super(file);
        this.duration = duration;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
