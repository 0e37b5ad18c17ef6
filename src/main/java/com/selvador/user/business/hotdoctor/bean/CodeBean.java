package com.selvador.user.business.hotdoctor.bean;

/**
 * One skill code from assets codes.json and its display name.
 */
public class CodeBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
