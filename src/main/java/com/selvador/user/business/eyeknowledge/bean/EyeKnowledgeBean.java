package com.selvador.user.business.eyeknowledge.bean;

/**
 * One entry of the eye-disease encyclopedia grid: its name, icon and the page it opens.
 */
public class EyeKnowledgeBean {
    private String name;
    private String iconUrl;
    private String detailUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
