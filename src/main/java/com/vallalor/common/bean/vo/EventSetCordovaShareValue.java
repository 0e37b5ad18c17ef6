/*
 * Event carrying the share title, content and URL set from a web page. Each field starts as null
 * and stays so unless set, so a reader checks which one is non-null.
 */
package com.vallalor.common.bean.vo;

/**
 * Description：网页设置的分享内容，每次只带标题、内容或链接中的一项
 */

public class EventSetCordovaShareValue {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
