/*
 * Response model whose data is a flat list of service records, each with a long id, the doctor's
 * name, department, avatar, uid and level code, creation time text, status text, an expiry time as
 * a long, and a list of usage counters. Each counter pairs a total number of times with how many
 * have been consumed. The classes hold values only; no remainder, expiry check or status logic is
 * computed here.
 */
package com.selvador.user.business.myservice.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class SRYSResp extends BaseResp {

    /**
     * Null until setData is called, so a missing list and an empty one stay distinct.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * A list, so one record may carry several counters; nothing here sums or picks among them.
         */
        private List<PersonalDoctorConsumeDtosBean> personalDoctorConsumeDtos;
        private long id;
        private String doctorName;
        private String doctorDepart;
        /**
         * createTime is text while expiredTime is a long, so comparing the two requires parsing
         * createTime first.
         */
        private String createTime;
        private String status;
        /**
         * Primitive long, so a record whose expiry was never set reads as 0.
         */
        private long expiredTime;
        private String doctorAvatar;
        private String levelCode;
        /**
         * A String, while id on the same record is a long, so the two identifiers are not the same
         * kind of value.
         */
        private String doctorUid;

        public List<PersonalDoctorConsumeDtosBean> getPersonalDoctorConsumeDtos() {
            return personalDoctorConsumeDtos;
        }

        public void setPersonalDoctorConsumeDtos(List<PersonalDoctorConsumeDtosBean> personalDoctorConsumeDtos) {
            this.personalDoctorConsumeDtos = personalDoctorConsumeDtos;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorDepart() {
            return doctorDepart;
        }

        public void setDoctorDepart(String doctorDepart) {
            this.doctorDepart = doctorDepart;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public void setDoctorAvatar(String doctorAvatar) {
            this.doctorAvatar = doctorAvatar;
        }

        public String getLevelCode() {
            return levelCode;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public String getDoctorUid() {
            return doctorUid;
        }

        public void setDoctorUid(String doctorUid) {
            this.doctorUid = doctorUid;
        }

        /**
         * Plain counter pair with no check that consumeTimes stays at or below totalTimes; a value
         * of, say, 12 consumed out of 10 is stored as given.
         */
        public static class PersonalDoctorConsumeDtosBean implements Serializable {

            /**
             * Both counters are primitive ints and read 0 when never set.
             */
            private int totalTimes;
            private int consumeTimes;

            public int getTotalTimes() {
                return totalTimes;
            }

            public void setTotalTimes(int totalTimes) {
                this.totalTimes = totalTimes;
            }

            public int getConsumeTimes() {
                return consumeTimes;
            }

            public void setConsumeTimes(int consumeTimes) {
                this.consumeTimes = consumeTimes;
            }
        }
    }
}
