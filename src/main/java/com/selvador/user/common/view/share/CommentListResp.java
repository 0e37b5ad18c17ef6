/*
 * Models a comment-list response: a BaseResp that carries a Data holding a record count and a list
 * of comments. Each comment holds an id, its text, a creation time, its author's details and a
 * list of replies, and each reply has its own author details. Every class is a plain getter/setter
 * holder with no logic. The nested classes implement Serializable, so a loaded result can be
 * passed wherever a Serializable is required.
 */
package com.selvador.user.common.view.share;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class CommentListResp extends BaseResp {

    /**
     * Nothing here creates this object, so it is null unless set; check it before reading the
     * count or the items.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        /**
         * The count is stored apart from the list, and nothing here ties it to the list's size.
         */
        private int totalRecords;
        /**
         * This list is null unless set, because no default list is created.
         */
        private List<DataBean> data;

        public int getTotalRecords() {
            return totalRecords;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {

            /**
             * The comment id is a plain int, so it reads 0 when absent.
             */
            private int id;
            private String comment;
            private long createTime;
            private UserInfoBean userInfo;
            /**
             * The replies list is null unless set. Each reply carries its own author details,
             * separate from this comment's userInfo.
             */
            private List<Replies> replies;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public void setUserInfo(UserInfoBean userInfo) {
                this.userInfo = userInfo;
            }

            public List<Replies> getReplies() {
                return replies;
            }

            public void setReplies(List<Replies> replies) {
                this.replies = replies;
            }

            /**
             * A reply holds only its author's details and text, with no id or creation time of its
             * own.
             */
            public static class Replies implements Serializable {

                /**
                 * This uses RepliesUserInfoBean, which has name and ifAudited but no profileUrl,
                 * unlike UserInfoBean.
                 */
                private RepliesUserInfoBean userInfo;
                private String comment;

                public RepliesUserInfoBean getUserInfo() {
                    return userInfo;
                }

                public void setUserInfo(RepliesUserInfoBean userInfo) {
                    this.userInfo = userInfo;
                }

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                public static class RepliesUserInfoBean implements Serializable {

                    private String name;
                    /**
                     * This flag defaults to false and is read through getIfAudited rather than an
                     * is-prefixed getter.
                     */
                    private boolean ifAudited;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public boolean getIfAudited() {
                        return ifAudited;
                    }

                    public void setIfAudited(boolean ifAudited) {
                        this.ifAudited = ifAudited;
                    }
                }
            }

            /**
             * Holds the author details of a top-level comment, including a profileUrl that reply
             * authors do not have.
             */
            public static class UserInfoBean implements Serializable {

                private String name;
                private String profileUrl;
                /**
                 * Defaults to false when unset, and is exposed through getIfAudited like the reply
                 * author's flag.
                 */
                private boolean ifAudited;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getProfileUrl() {
                    return profileUrl;
                }

                public void setProfileUrl(String profileUrl) {
                    this.profileUrl = profileUrl;
                }

                public boolean getIfAudited() {
                    return ifAudited;
                }

                public void setIfAudited(boolean ifAudited) {
                    this.ifAudited = ifAudited;
                }
            }
        }
    }
}
