/*
 * Renders a centred notification item in a chat message list. The text comes from the message
 * content, or, when that is empty, from the "content" and "type" entries of the message's remote
 * extension map. A "|" in the text splits it into a plain part and a red part, built as HTML.
 * Clicking the label passes the stored type to one static listener shared by every instance.
 */
package com.selvador.user.contact.session.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvador.user.R;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

import java.text.MessageFormat;
import java.util.Map;

/**
 * 通知消息
 */
public class MsgViewHolderAdvice extends MsgViewHolderBase implements View.OnClickListener{

    protected TextView notificationTextView;
    /**
     * Not reset on each bind, so it keeps the value from an earlier bind unless the
     * remote-extension path runs.
     */
    private int type;
    private long orderId=-1;

    /**
     * {0} is plain text and {1} is wrapped in a red font tag; for example "Order|paid" becomes
     * "Order<font color='#f05a50'>paid</font>".
     */
    private String TEXTFORMAT = "{0}<font color='#f05a50'>{1}</font>";

    @Override
    protected int getContentResId() {
        return R.layout.ask_detail_advice;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) view.findViewById(R.id.message_item_notification_label);
        notificationTextView.setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        // Fallback kept only when the content is empty and the extension map is null or empty.
        String content = "未知通知提醒";
        if(TextUtils.isEmpty(message.getContent())) {
            Map<String, Object> remoteExtension = message.getRemoteExtension();
            if (remoteExtension != null && !remoteExtension.isEmpty()) {
                content = (String) remoteExtension.get("content");
                // The "type" entry must be an Integer for this cast; if "content" is absent,
                // content becomes null and the label is left unchanged.
                this.type=(int)remoteExtension.get("type");
            }
        }else{
            content = message.getContent();
        }

        handleTextNotification(content);
        timeTextView.setVisibility(View.GONE);
    }

    private void handleTextNotification(String text) {
        // Returns without setting the label, so any text from an earlier bind stays visible.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        if(text.indexOf("|") != -1) {
            // 以“|”分成两段，第二段文字着色显示
            String[] hintTexts = text.split("\\|");
            // Text with a bar that does not split into exactly two parts is shown as plain
            // text; a trailing bar, as in "a|", yields one part.
            if (hintTexts != null && hintTexts.length == 2) {
                notificationTextView.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT, hintTexts[0], hintTexts[1])));
            } else {
                notificationTextView.setText(text);
            }
        }else{
            notificationTextView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is static, so clicks do nothing until some code assigns it.
        if(onItemListener==null){
            return;
        }
        onItemListener.onClickItem(type);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }


    public interface OnItemListener{
        void onClickItem(int type);
    }

    public static OnItemListener onItemListener;
}
