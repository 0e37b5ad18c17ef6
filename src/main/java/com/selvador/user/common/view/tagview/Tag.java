/*
 * Plain Serializable holder for one tag: an id, a title, a checked flag and four padding values.
 * Each field has a getter and a setter, and no logic links the fields.
 */
package com.selvador.user.common.view.tagview;

import java.io.Serializable;

/**
 * One label of a TagListView: its id, text, checked state and the padding of its view.
 */
public class Tag implements Serializable {
    /**
     * The id is a plain int and defaults to 0; nothing here keeps ids unique.
     */
    private int id;
    private String title;
    /**
     * The flag starts false, and nothing here changes it apart from setChecked.
     */
    private boolean checked;
    /**
     * The four padding fields are raw ints with no unit conversion here, and all default to 0
     * until set.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
