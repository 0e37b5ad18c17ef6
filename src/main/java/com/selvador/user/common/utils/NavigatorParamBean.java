/*
 * Data holder, read from JSON, describing a jump to a native screen. It holds whether login is
 * required, the Activity class name, and a list of named parameters whose values are carried as
 * text together with a type name.
 */
package com.selvador.user.common.utils;

import java.util.List;

/**
 * 原生页面跳转参数：{needLogin, androidClassName, androidparam:[{name, type, value}]}
 */
public class NavigatorParamBean {

    private boolean needLogin;
    private String androidClassName;
    private List<AndroidparamBean> androidparam;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public String getAndroidClassName() {
        return androidClassName;
    }

    public void setAndroidClassName(String androidClassName) {
        this.androidClassName = androidClassName;
    }

    public List<AndroidparamBean> getAndroidparam() {
        return androidparam;
    }

    public void setAndroidparam(List<AndroidparamBean> androidparam) {
        this.androidparam = androidparam;
    }

    /**
     * One named parameter. Its value is kept as a string whatever the declared type.
     */
    public static class AndroidparamBean {
        private String name;
        private String type;//boolean/int/long/float/string
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
