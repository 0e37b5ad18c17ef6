/*
 * Province entry in an area tree: an id and name, the province's cities as CityBean, and a select
 * flag. It also holds a nested list of its own type, so the same class can be read at more than
 * one level of a response. CityBean adds latitude and longitude to an id and name, and has its own
 * select flag.
 */
package com.selvador.user.business.explorer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其城市
 */
public class ProvinceBean implements Serializable {

    private String id;
    private String name;
    private List<CityBean> city;
    /**
     * setSelect changes only this object. Nothing here clears the flag on other provinces or
     * cities, and it reads false until set.
     */
    private boolean select;
    /**
     * A list of the class's own type that is null when absent. A province that has cities but no
     * nested list returns null from getProvince().
     */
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

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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
        /**
         * Primitive doubles: a city with no coordinates reads 0.0 and 0.0, which is a real point,
         * so a missing location cannot be told apart from one at zero.
         */
        private double latitude;
        private double longitude;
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

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
