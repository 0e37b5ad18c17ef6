/*
 * A pair of strings, one for the left eye and one for the right. Because the values are text,
 * callers parse them before any arithmetic.
 */
package com.selvador.user.ask.vo;

import java.io.Serializable;

/**
 * 左右眼数值
 */
public class EyeDetail implements Serializable {

    private String left;
    private String right;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
