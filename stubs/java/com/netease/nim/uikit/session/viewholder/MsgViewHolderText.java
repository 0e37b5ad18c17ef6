// Stand-in for the NetEase IM UI kit: a text message bubble; subclasses may change the text shown.
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.widget.TextView;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView bodyTextView;

    @Override
    protected int getContentResId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(android.R.id.text1);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.rgb(0x1E, 0x5A, 0xA0));
        bodyTextView.setText(getDisplayText());
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
