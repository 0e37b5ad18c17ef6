/*
 * Request body for posting a comment or a reply. It holds the content id, the optional parent
 * comment id, the user type and the text, through plain getters and setters on top of BaseReqData.
 */
package com.selvador.user.common.view.share;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * 发表评论/回复请求
 */
public class CreateCommentReq extends BaseReqData {

    private int contentId;//文章id
    /**
     * The field is an Integer rather than an int so it can stay null; a primitive would always
     * hold a number.
     */
    private Integer parentId;//被回复的评论id，发表评论时为空
    private String userType;//m:患者
    /**
     * The comment text is stored as given; nothing here trims or checks it.
     */
    private String comment;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
