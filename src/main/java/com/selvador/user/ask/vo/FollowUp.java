/*
 * A follow-up item with the same type, text and file strings as Content but none of its other
 * fields. Content holds a list of these.
 */
package com.selvador.user.ask.vo;

import java.io.Serializable;

/**
 * 随访内容
 */
public class FollowUp implements Serializable {

    private String type;
    private String text;
    private String file;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
