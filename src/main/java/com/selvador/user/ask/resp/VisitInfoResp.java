/*
 * Response giving what is needed to book a visit: the bookable days, the daily time window, the
 * doctor and site, the call length cap and the price. The days are Longs while the window is a
 * pair of formatted strings. A date and a time are therefore combined only by the caller.
 */
package com.selvador.user.ask.resp;

import com.vallalor.common.bean.resp.BaseResp;

import java.io.Serializable;
import java.util.List;

public class VisitInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * One Long per bookable day. The list may be null and is returned as stored.
         */
        private List<Long> avaibleVisitDayList;
        /** HH时mm分 */
        private String startTime;
        /**
         * End of the window as text. It can be compared with startTime only after both are parsed.
         */
        private String endTime;
        private String doctorName;
        private String doctorDepart;
        private String siteName;
        /**
         * The call cap as an int. PhoneQuestionDetailResp documents its field of the same name in
         * minutes.
         */
        private int maxCallDuration;
        /**
         * Price as a double, like PhoneQuestionDetailResp.price.
         */
        private double price;
        /**
         * A single string despite the plural name. Any splitting into separate codes is left to
         * the caller.
         */
        private String skillCodes;
        private String doctorAvatar;

        public List<Long> getAvaibleVisitDayList() {
            return avaibleVisitDayList;
        }

        public void setAvaibleVisitDayList(List<Long> avaibleVisitDayList) {
            this.avaibleVisitDayList = avaibleVisitDayList;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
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

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public int getMaxCallDuration() {
            return maxCallDuration;
        }

        public void setMaxCallDuration(int maxCallDuration) {
            this.maxCallDuration = maxCallDuration;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getSkillCodes() {
            return skillCodes;
        }

        public void setSkillCodes(String skillCodes) {
            this.skillCodes = skillCodes;
        }

        public String getDoctorAvatar() {
            return doctorAvatar;
        }

        public void setDoctorAvatar(String doctorAvatar) {
            this.doctorAvatar = doctorAvatar;
        }
    }
}
