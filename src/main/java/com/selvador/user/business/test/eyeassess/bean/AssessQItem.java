/*
 * Represents one assessment option together with its question type, so a flat list of these can
 * stand for a whole questionnaire and the user's picks. It is both Serializable and Parcelable.
 * The Parcel constructor and writeToParcel must read and write the same ten fields in the same
 * order, and the platform rebuilds items from a Parcel through CREATOR.
 */
package com.selvador.user.business.test.eyeassess.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 眼睛评估的一个选项：所属题型（parentId、title、type、分数范围）和选项本身（currentId、itemName、score、detail）
 */
public class AssessQItem implements Serializable, Parcelable {

    public String title;//题型标题
    public String itemName;//选项内容
    public String detail;//建议
    public boolean isCheck;//是否选中
    private String type;//题型：history/habit/symptom
    private int score;//选项分值
    private int currentId;//选项id
    private int parentId;//题型id
    /**
     * Score bounds of the parent question type; both read 0 when unset.
     */
    private int maxScore;
    private int minScore;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCurrentId() {
        return currentId;
    }

    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    /**
     * No-arg constructor for code that fills the fields through setters.
     */
    public AssessQItem() {
    }

    // Travels to the result screen in an intent's parcelable list ("Q_LIST").
    protected AssessQItem(Parcel in) {
        // Strings come back in the order they were written, and Parcel carries a null string
        // through as null.
        title = in.readString();
        itemName = in.readString();
        detail = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isCheck = in.readByte() != 0;
        type = in.readString();
        // Ints are read in exactly the write order: score, currentId, parentId, maxScore,
        // minScore. Since all five are ints, swapping any two would mix up values without any
        // error.
        score = in.readInt();
        currentId = in.readInt();
        parentId = in.readInt();
        maxScore = in.readInt();
        minScore = in.readInt();
    }

    /**
     * A new field must be added both here and in the Parcel constructor, at the same position in
     * each.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(itemName);
        dest.writeString(detail);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(type);
        dest.writeInt(score);
        dest.writeInt(currentId);
        dest.writeInt(parentId);
        dest.writeInt(maxScore);
        dest.writeInt(minScore);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Parcelable requires this static field by name. newArray returns a typed array of the
     * requested size, filled with nulls.
     */
    public static final Creator<AssessQItem> CREATOR = new Creator<AssessQItem>() {
        @Override
        public AssessQItem createFromParcel(Parcel in) {
            return new AssessQItem(in);
        }

        @Override
        public AssessQItem[] newArray(int size) {
            return new AssessQItem[size];
        }
    };
}
