/*
 * Carries a response whose data is a flat list of entries, each with a resource name, a main
 * image, an introduction and a free-form parameter map. Unlike the hospital list response there is
 * no inner wrapper: getData returns the list directly.
 */
package com.selvador.user.business.explorer.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ServiceResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String resourceName;
        private String mainImage;
        /**
         * Declared as HashMap rather than Map, so setter callers must pass a HashMap; values are
         * untyped Object, so readers must cast and check each value themselves.
         */
        private HashMap<String,Object> params;
        private String introduction;

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getMainImage() {
            return mainImage;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public HashMap<String,Object> getParams() {
            return params;
        }

        public void setParams(HashMap<String,Object> params) {
            this.params = params;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
