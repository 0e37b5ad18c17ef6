/*
 * Response for a message list. Its data list holds one DataBean per message, with image, content,
 * creation time, title, type and navigation as strings, plus an OtherBean of extra fields: a news
 * id, comment time, image, user name, two comment texts, a fixed sentence, and a summary id and
 * type. Every nested class is Serializable, so a single message can be put into a Bundle or Intent
 * extra. A null data list stays null until set.
 */
package com.selvador.user.business.personal.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class SysMsgBean extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Extra fields for the message; null when the message carries none.
         */
        private OtherBean other;
        private String imageUrl;
        private String content;
        private String createTime;
        private String title;
        /**
         * type and navigation are plain strings; nothing here checks them against a fixed set.
         */
        private String type;
        private String navigation;

        public OtherBean getOther() {
            return other;
        }

        public void setOther(OtherBean other) {
            this.other = other;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

        public String getNavigation() {
            return navigation;
        }

        public void setNavigation(String navigation) {
            this.navigation = navigation;
        }

        public static class OtherBean implements Serializable {

            /**
             * Limited to the int range, while summaryId below uses a long; zero when absent.
             */
            private int newsId;
            /**
             * Comment time is a string, like createTime on the message.
             */
            private String commentTime;
            /**
             * Separate from the message's own imageUrl field, so the two can differ.
             */
            private String imageUrl;
            private String userName;
            private String selfComment;
            private String commentContent;
            private String fixedSentence;
            /**
             * Primitive long, so it reads as zero when absent; summaryType is null in that case
             * unless set.
             */
            private long summaryId;
            private String summaryType;

            public int getNewsId() {
                return newsId;
            }

            public void setNewsId(int newsId) {
                this.newsId = newsId;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getSelfComment() {
                return selfComment;
            }

            public void setSelfComment(String selfComment) {
                this.selfComment = selfComment;
            }

            public String getCommentContent() {
                return commentContent;
            }

            public void setCommentContent(String commentContent) {
                this.commentContent = commentContent;
            }

            public String getFixedSentence() {
                return fixedSentence;
            }

            public void setFixedSentence(String fixedSentence) {
                this.fixedSentence = fixedSentence;
            }

            public long getSummaryId() {
                return summaryId;
            }

            public void setSummaryId(long summaryId) {
                this.summaryId = summaryId;
            }

            public String getSummaryType() {
                return summaryType;
            }

            public void setSummaryType(String summaryType) {
                this.summaryType = summaryType;
            }
        }
    }
}
