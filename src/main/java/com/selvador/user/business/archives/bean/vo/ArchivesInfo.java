/*
 * Holds one family archive member as read back, with fields as set and no checks. It is
 * Serializable, but Java serialization of an instance succeeds only if a non-null archiveInfo is
 * serializable too.
 */
package com.selvador.user.business.archives.bean.vo;

import com.selvador.user.ask.vo.ArchiveInfo;

import java.io.Serializable;

/**
 * 家庭档案成员
 */
public class ArchivesInfo implements Serializable {

    private String id;
    private String name;
    private String gender;
    /**
     * Boxed Long, so a member with no birthday holds null, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long birthday;
    private String contact;
    private String cardNo;
    /**
     * Primitive int that reads 0 when never set, so an unset level cannot be told apart from a
     * real level of 0.
     */
    private int level;
    private boolean self;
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

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public ArchiveInfo getArchiveInfo() {
        return archiveInfo;
    }

    public void setArchiveInfo(ArchiveInfo archiveInfo) {
        this.archiveInfo = archiveInfo;
    }
}
