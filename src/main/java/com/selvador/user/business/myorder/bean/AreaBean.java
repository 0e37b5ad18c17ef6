/*
 * Carries an area tree: a list of provinces, each with an id, a name and its own list of cities,
 * and each city again has an id and a name. A caller walks getData().getProvince(), then each
 * province's getCity(), and must guard every level, since nothing here creates these lists. Ids
 * are strings, like the string location ids that request beans such as QueryHospitalReqData send.
 */
package com.selvador.user.business.myorder.bean;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class AreaBean extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<ProvinceBean> province;

        public List<ProvinceBean> getProvince() {
            return province;
        }

        public void setProvince(List<ProvinceBean> province) {
            this.province = province;
        }

        public static class ProvinceBean implements Serializable {

            /**
             * Province and city ids are both strings, so the type alone cannot tell one kind of id
             * from the other.
             */
            private String id;
            private String name;
            /**
             * Null until set, and an empty list and a missing one are different states for a loop
             * over it.
             */
            private List<CityBean> city;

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

            public static class CityBean implements Serializable {

                private String id;
                private String name;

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
            }
        }
    }
}
