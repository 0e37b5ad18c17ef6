/*
 * Top-level holder for the province list; each ProvinceBean carries its cities, and the list is
 * null until set or deserialized.
 */
package com.selvador.user.business.explorer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省市列表
 */
public class AreaInfo implements Serializable {

    private List<ProvinceBean> province;

    public List<ProvinceBean> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceBean> province) {
        this.province = province;
    }
}
