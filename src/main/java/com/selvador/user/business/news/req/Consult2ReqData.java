/*
 * Request data for a filtered, paged list, mixing nullable filters with primitive paging values;
 * it holds values only, and how they are sent depends on BaseReqData.
 */
package com.selvador.user.business.news.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Content list filters: category, author, search words and paging.
 */
public class Consult2ReqData extends BaseReqData {
    private String catCode;
    /**
     * A boxed Long so it can stay null when no author filter is set, unlike a primitive that would
     * default to 0.
     */
    private Long authorUid;
    private String title;
    private String type;
    private String terminal;
    /**
     * Primitive int, 0 when never set; pageSize likewise reads 0 if setPageSize is not called, so
     * callers should set both explicitly.
     */
    private int offset;
    private int pageSize;

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public Long getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(Long authorUid) {
        this.authorUid = authorUid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
