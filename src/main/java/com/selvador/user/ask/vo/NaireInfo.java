/*
 * A bean with a single content string; GetQuestionByTagResp returns a list of these.
 */
package com.selvador.user.ask.vo;

import java.io.Serializable;

/**
 * 问卷条目
 */
public class NaireInfo implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
