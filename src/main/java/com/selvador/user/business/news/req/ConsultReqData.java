package com.selvador.user.business.news.req;

import com.vallalor.common.bean.req.BaseReqData;

/**
 * Posts of one category, page by page (page is 1-based); all values are sent as text.
 */
public class ConsultReqData extends BaseReqData {
    private String appid;
    private String cat;
    private String count;
    private String page;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
