/*
 * Request body for saving one archive member. It is plain fields with getters and setters and no
 * checks, so every value is passed on exactly as set, including null or empty text.
 */
package com.selvador.user.business.archives.bean.req;

import com.selvador.user.ask.vo.ArchiveInfo;
import com.vallalor.common.bean.req.BaseReqData;

/**
 * Creates or updates a family member's archive; birthday travels as epoch-millis text.
 */
public class ArchiveCreateReqData extends BaseReqData {
    private String id;
    private String name;
    private String gender;
    /**
     * Kept as text, unlike the Long birthday of ArchivesInfo, so moving a value between the two
     * needs a conversion, e.g. Long 0 becomes the String "0" and back through Long.parseLong.
     */
    private String birthday;
    private String cardNo;
    private String contact;
    /**
     * Primitive, so a request that never calls setSelf carries false.
     */
    private boolean self;
    private String from;
    private String code;
    /**
     * Same ArchiveInfo type as ArchivesInfo holds, so one nested object can be set on both without
     * conversion; it stays null until set.
     */
    private ArchiveInfo archiveInfo;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArchiveInfo getArchiveInfo() {
        return archiveInfo;
    }

    public void setArchiveInfo(ArchiveInfo archiveInfo) {
        this.archiveInfo = archiveInfo;
    }
}
