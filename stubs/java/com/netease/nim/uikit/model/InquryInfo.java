// Stand-in for the NetEase IM UI kit's model: one questionnaire item of a question and whether it was ticked.
package com.netease.nim.uikit.model;

import java.io.Serializable;

public class InquryInfo implements Serializable {
    private String context;
    private boolean checked;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
