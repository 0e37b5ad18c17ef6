package com.vallalor.common.widget.text;

/**
 * Told the digits of a MobileEditText (spaces removed) each time its text changes.
 */
public interface TextWatch {
    void onTextChanged(String mobileNo);
}
