/*
 * Carries an init response whose data holds an access token and one cookie as a key and value
 * pair. All three are strings and stay null when absent.
 */
package com.selvador.user.business.home.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;

public class YouzanMallInitResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String access_token;
        /**
         * Only one cookie pair fits here: a key in cookie_key and its value in cookie_value, set
         * and read separately.
         */
        private String cookie_key;
        private String cookie_value;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getCookie_key() {
            return cookie_key;
        }

        public void setCookie_key(String cookie_key) {
            this.cookie_key = cookie_key;
        }

        public String getCookie_value() {
            return cookie_value;
        }

        public void setCookie_value(String cookie_value) {
            this.cookie_value = cookie_value;
        }
    }
}
