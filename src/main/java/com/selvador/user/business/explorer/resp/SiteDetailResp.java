/*
 * Carries the response for one site's detail: a single data object pairing the site's own fields
 * with a list of doctors. The site part mirrors a hospital list entry but has no distance, id or
 * location ids, so code that moves between the two shapes must not expect those. Doctors use the
 * shared DoctorsBean type rather than a nested class.
 */
package com.selvador.user.business.explorer.resp;

import com.selvador.user.business.explorer.bean.DoctorsBean;
import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class SiteDetailResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null when the response has no site object; check it before reading the name or
         * coordinates.
         */
        private SiteBean site;
        /**
         * Uses the shared DoctorsBean type from the explorer bean package; it may be null or
         * empty, and both cases need handling before iterating.
         */
        private List<DoctorsBean> doctors;

        public SiteBean getSite() {
            return site;
        }

        public void setSite(SiteBean site) {
            this.site = site;
        }

        public List<DoctorsBean> getDoctors() {
            return doctors;
        }

        public void setDoctors(List<DoctorsBean> doctors) {
            this.doctors = doctors;
        }

        public static class SiteBean implements Serializable {

            private String siteName;
            private String address;
            private String phone;
            private String mainImage;
            /**
             * Boxed Double, like longitude, so a missing coordinate stays null instead of 0.0;
             * unboxing it into a double throws NullPointerException.
             */
            private Double latitude;
            private Double longitude;
            private ExtraBean extra;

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

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getMainImage() {
                return mainImage;
            }

            public void setMainImage(String mainImage) {
                this.mainImage = mainImage;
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

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            /**
             * A separate class from the hospital list's ExtraBean with the same single images
             * field, so an instance of one cannot be assigned to the other.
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
