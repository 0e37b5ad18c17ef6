/*
 * Holds one questionnaire answer as a serializable bean: the answer text and whether it is ticked,
 * both read and written through plain accessors.
 */
package com.netease.nim.uikit.model;

import java.io.Serializable;

/**
 * 问诊问卷的一条问答
 */
public class InquryInfo implements Serializable {

    private boolean checked;
    private String context;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
