/*
 * Response model whose data is a flat list of profile entries, each made of five strings: display
 * image, full name, site name, level code and user id. No nested lists, no numeric fields and no
 * logic; every value is null until its setter is called.
 */
package com.selvador.user.business.myservice.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class TWWZEmptyResp extends BaseResp {

    /**
     * Null until setData is called, which differs from an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String displayImage;
        private String fullname;
        private String siteName;
        private String levelCode;
        /**
         * Kept as a String, whereas the author userId in Consult2Resp is a long, so matching the
         * two needs a conversion.
         */
        private String userId;

        public String getDisplayImage() {
            return displayImage;
        }

        public void setDisplayImage(String displayImage) {
            this.displayImage = displayImage;
        }

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
