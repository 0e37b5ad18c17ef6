/*
 * Carries the home banner items, reusing the news entry type Consult2Resp.DataBeanX.DataBean;
 * HomeFragment hides the banner when this list is null or empty.
 */
package com.selvador.user.business.home.bean;

import com.selvador.user.business.news.resp.Consult2Resp;
import com.vallalor.common.bean.resp.BaseResp;

import java.util.List;

public class HomeBannerResp extends BaseResp {

    /** 轮播图 */
    private List<Consult2Resp.DataBeanX.DataBean> data;

    public List<Consult2Resp.DataBeanX.DataBean> getData() {
        return data;
    }

    public void setData(List<Consult2Resp.DataBeanX.DataBean> data) {
        this.data = data;
    }
}
