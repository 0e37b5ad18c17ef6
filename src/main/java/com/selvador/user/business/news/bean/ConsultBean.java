/*
 * Serializable holder for a list of posts, each with a title, excerpt, banner, url, an int id and
 * one tags object. The tags object is a flat set of six strings: site name, name, role name,
 * columnist, image url and phone. The classes only store values; nothing here fetches, filters or
 * formats the posts.
 */
package com.selvador.user.business.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表
 */
public class ConsultBean implements Serializable {

    /**
     * Null until setPosts is called; the setter stores the list reference as given, so later
     * changes to that list show up here.
     */
    private List<PostsBean> posts;

    public List<PostsBean> getPosts() {
        return posts;
    }

    public void setPosts(List<PostsBean> posts) {
        this.posts = posts;
    }

    /**
     * Every field is null or 0 until set; no field is required for an instance to exist.
     */
    public static class PostsBean implements Serializable {

        private String title;
        private String excerpt;
        /**
         * One object per post despite the plural name, not a list of tags.
         */
        private TagsBean tags;
        private String banner;
        private String url;
        /**
         * A primitive int, so a post without an id reads as 0; UserActionReqData takes a Long
         * targetId, so the value must be widened before use there.
         */
        private int id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public void setExcerpt(String excerpt) {
            this.excerpt = excerpt;
        }

        public TagsBean getTags() {
            return tags;
        }

        public void setTags(TagsBean tags) {
            this.tags = tags;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Flat strings only; values such as phone and imageurl are kept as given with no format
         * check.
         */
        public static class TagsBean implements Serializable {

            private String sitename;
            private String name;
            private String rolename;
            private String columnist;
            private String imageurl;
            private String phone;

            public String getSitename() {
                return sitename;
            }

            public void setSitename(String sitename) {
                this.sitename = sitename;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRolename() {
                return rolename;
            }

            public void setRolename(String rolename) {
                this.rolename = rolename;
            }

            public String getColumnist() {
                return columnist;
            }

            public void setColumnist(String columnist) {
                this.columnist = columnist;
            }

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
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
