/*
 * Response of the version check. data is null when no update exists; otherwise its DataBean says
 * whether the update is forced, describes it and carries the download URL.
 */
package com.selvador.user.common.service.update;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class CheckVersionRespData extends BaseResp {

    /** 当前已是最新版本时为null */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable, so the update details can be put into an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {

        /** 是否强制更新 */
        private boolean isForce;
        private String description;
        private String downloadUrl;
        private String backUrl;

        /**
         * The getter and setter are named isIsForce and setIsForce, so JSON mapping by accessor
         * name sees the property as "isForce".
         */
        public boolean isIsForce() {
            return isForce;
        }

        public void setIsForce(boolean isForce) {
            this.isForce = isForce;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getBackUrl() {
            return backUrl;
        }

        public void setBackUrl(String backUrl) {
            this.backUrl = backUrl;
        }
    }
}
