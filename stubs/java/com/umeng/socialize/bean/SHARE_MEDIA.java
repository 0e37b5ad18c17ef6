// Stand-in for the Umeng Social share/sign-in SDK: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, QQ
}
