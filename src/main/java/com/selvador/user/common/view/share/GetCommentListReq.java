/*
 * Paged query for a content item's comments: contentId plus offset and pageSize, held in plain
 * fields with getters and setters on top of BaseReqData.
 */
package com.selvador.user.common.view.share;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 文章评论列表请求
 */
public class GetCommentListReq extends BaseReqData {

    private int contentId;//文章id
    /**
     * As ints, offset and pageSize both default to 0 when never set.
     */
    private int offset;
    private int pageSize;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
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
