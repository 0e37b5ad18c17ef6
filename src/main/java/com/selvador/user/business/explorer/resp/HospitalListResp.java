/*
 * Holds a site list response under two data levels: the outer data is a DataBeanX whose own data
 * is the list, so callers read getData().getData() and must check both levels for null. Each entry
 * holds a name, address, phone, main image, coordinates, distance, ids and an extra object with
 * image strings. The nested types are Serializable, which also requires whatever objects end up in
 * their lists to be serializable.
 */
package com.selvador.user.business.explorer.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class HospitalListResp extends BaseResp {

    /**
     * Null until set; the list itself sits one level down, in DataBeanX.data.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX implements Serializable {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One entry of the list. The name DataBean is shared with other responses' nested classes,
         * so refer to it as HospitalListResp.DataBeanX.DataBean.
         */
        public static class DataBean implements Serializable {

            private String siteName;
            private String address;
            /**
             * Boxed Double, as are latitude and longitude: missing values stay null, and unboxing
             * one into a double throws NullPointerException.
             */
            private Double distance;
            private String mainImage;
            /**
             * A primitive int, so a missing id reads as 0 and can't be told apart from a real id
             * of 0.
             */
            private int id;
            private Double latitude;
            private Double longitude;
            private String phone;
            private ExtraBean extra;
            /**
             * Both location ids are strings, unlike the int id above.
             */
            private String provinceLocationId;
            private String cityLocationId;

            public String getSiteName() {
                return siteName;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public Double getDistance() {
                return distance;
            }

            public void setDistance(Double distance) {
                this.distance = distance;
            }

            public String getMainImage() {
                return mainImage;
            }

            public void setMainImage(String mainImage) {
                this.mainImage = mainImage;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Double getLatitude() {
                return latitude;
            }

            public void setLatitude(Double latitude) {
                this.latitude = latitude;
            }

            public Double getLongitude() {
                return longitude;
            }

            public void setLongitude(Double longitude) {
                this.longitude = longitude;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public String getProvinceLocationId() {
                return provinceLocationId;
            }

            public void setProvinceLocationId(String provinceLocationId) {
                this.provinceLocationId = provinceLocationId;
            }

            public String getCityLocationId() {
                return cityLocationId;
            }

            public void setCityLocationId(String cityLocationId) {
                this.cityLocationId = cityLocationId;
            }

            /**
             * Wraps the images list one more level, so reaching the first image takes
             * getExtra().getImages().get(0), after null checks on both.
             */
            public static class ExtraBean implements Serializable {

                private List<String> images;

                public List<String> getImages() {
                    return images;
                }

                public void setImages(List<String> images) {
                    this.images = images;
                }
            }
        }
    }
}
