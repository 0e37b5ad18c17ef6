package com.selvador.user.business.explorer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其城市；作为根对象时 province 为全部省份（assets/codes.json 的 "province"）
 */
public class ProvinceBean implements Serializable {

    private String id;//行政区划代码
    private String name;
    private boolean select;//列表中是否选中
    private List<CityBean> city;
    private List<ProvinceBean> province;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public List<ProvinceBean> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceBean> province) {
        this.province = province;
    }

    public static class CityBean implements Serializable {
        private String id;
        private String name;
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
