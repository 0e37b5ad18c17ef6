// Stand-in for the NetEase IM UI kit: the ListView that shows a conversation's messages.
package com.netease.nim.uikit.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class MessageListView extends ListView {

    public MessageListView(Context context) {
        this(context, null);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    }
}
