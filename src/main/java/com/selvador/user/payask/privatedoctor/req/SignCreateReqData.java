/*
 * Request bean on BaseReqData carrying a doctor uid, a description, payment details, an add-friend
 * flag and a member archive id, each exposed through a plain getter and setter.
 */
package com.selvador.user.payask.privatedoctor.req;

import com.vallalor.common.bean.req.BaseReqData;
import com.selvador.user.payask.PayInfo;

public class SignCreateReqData extends BaseReqData {
    /**
     * Held as a String here, while SignDoctorReqData keeps the doctor uid as a long.
     */
    private String doctorUid;
    private String description;
    private PayInfo payInfo;

    /**
     * Defaults to false unless set.
     */
    private boolean ifAddFriend;

    public boolean isIfAddFriend() {
        return ifAddFriend;
    }

    public void setIfAddFriend(boolean ifAddFriend) {
        this.ifAddFriend = ifAddFriend;
    }

    /**
     * Defaults to 0 unless set.
     */
    private long memberArchiveId;

    public String getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(String doctorUid) {
        this.doctorUid = doctorUid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }


    public long getMemberArchiveId() {
        return memberArchiveId;
    }

    public void setMemberArchiveId(long memberArchiveId) {
        this.memberArchiveId = memberArchiveId;
    }
}
