/*
 * Response model nested two levels deep: data is a DataBeanX whose own data field holds the item
 * list, so items are read as getData().getData(). Each item has profile, detail and banner urls, a
 * title, a summary, a type string, an int id and one author object. The author object carries a
 * long userId and six strings: name, site name, title code, level code, profile url and phone.
 * Every level is Serializable and holds values only.
 */
package com.selvador.user.business.news.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class Consult2Resp extends BaseResp {

    /**
     * The outer wrapper, null until setData is called; getData on it then returns the list, which
     * may itself be null.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {

        /**
         * Shares the name data with the outer field but is the list of items, one level below it.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * The same name as other DataBean classes in other responses, but nested under DataBeanX
         * here, so the fully qualified type is Consult2Resp.DataBeanX.DataBean.
         */
        public static class DataBean implements Serializable {

            /**
             * profileUrl appears both on the item and on its author object; the two fields are
             * separate and may differ.
             */
            private String profileUrl;
            private String detailUrl;
            private String title;
            private String summary;
            /**
             * Free text with no allowed values checked here.
             */
            private String type;
            /**
             * Primitive int, 0 when never set, while the author's userId is a long.
             */
            private int id;
            /**
             * A single author object per item, null when never set, so reading its fields needs a
             * null check.
             */
            private AutherBean auther;
            private String bannerUrl;

            public String getProfileUrl() {
                return profileUrl;
            }

            public void setProfileUrl(String profileUrl) {
                this.profileUrl = profileUrl;
            }

            public String getDetailUrl() {
                return detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public AutherBean getAuther() {
                return auther;
            }

            public void setAuther(AutherBean auther) {
                this.auther = auther;
            }

            public String getBannerUrl() {
                return bannerUrl;
            }

            public void setBannerUrl(String bannerUrl) {
                this.bannerUrl = bannerUrl;
            }

            /**
             * Flat author record; nothing here formats the name or looks up the site.
             */
            public static class AutherBean implements Serializable {

                /**
                 * Primitive long, so an author without an id reads as 0; TWWZEmptyResp keeps its
                 * userId as a String instead.
                 */
                private long userId;
                private String name;
                private String siteName;
                /**
                 * titleCode and levelCode are codes stored as text; this class does not map them
                 * to labels.
                 */
                private String titleCode;
                private String levelCode;
                private String profileUrl;
                /**
                 * Kept as given, with no format check.
                 */
                private String phone;

                public long getUserId() {
                    return userId;
                }

                public void setUserId(long userId) {
                    this.userId = userId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSiteName() {
                    return siteName;
                }

                public void setSiteName(String siteName) {
                    this.siteName = siteName;
                }

                public String getTitleCode() {
                    return titleCode;
                }

                public void setTitleCode(String titleCode) {
                    this.titleCode = titleCode;
                }

                public String getLevelCode() {
                    return levelCode;
                }

                public void setLevelCode(String levelCode) {
                    this.levelCode = levelCode;
                }

                public String getProfileUrl() {
                    return profileUrl;
                }

                public void setProfileUrl(String profileUrl) {
                    this.profileUrl = profileUrl;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }
            }
        }
    }
}
