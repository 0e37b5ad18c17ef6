/*
 * Wires the chat UI library at startup and stands in for opening a chat. init starts the UI kit
 * first. It then registers the parser for custom message attachments, maps each custom attachment
 * class to the view holder that draws it, and sets the view holder for tip messages.
 * startP2PSession opens no session: it only shows a toast.
 */
package com.selvador.user.contact.session;

import android.content.Context;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.extension.AskDetailTipsAttchment;
import com.netease.nim.uikit.extension.ConsultDataAttachment;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nim.uikit.extension.HospitalTipsAttchment;
import com.netease.nim.uikit.extension.SummaryAttchment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderAskTips;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderData;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderHospitalTips;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderSummary;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.selvador.user.contact.session.viewholder.MsgViewHolderAdvice;

/**
 * 云信会话入口。这里没有云信服务，点对点聊天打不开，告知用户
 */
public class SessionHelper {

    /**
     * 初始化云信 UI 组件，注册自定义消息的解析器和显示它们的 view holder（问诊记录、预约建议、医生总结、资讯卡片、通知）
     */
    public static void init(Context context) {
        NimUIKit.init(context);
        // The parser turns incoming custom message content into the attachment classes that the
        // view holders below are registered against.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(AskDetailTipsAttchment.class, MsgViewHolderAskTips.class);
        NimUIKit.registerMsgItemViewHolder(HospitalTipsAttchment.class, MsgViewHolderHospitalTips.class);
        NimUIKit.registerMsgItemViewHolder(SummaryAttchment.class, MsgViewHolderSummary.class);
        NimUIKit.registerMsgItemViewHolder(ConsultDataAttachment.class, MsgViewHolderData.class);
        // Tip messages get their own view holder, separate from the attachment-based mappings
        // above.
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderAdvice.class);
    }

    public static void startP2PSession(Context context, String account) {
        // The account argument is ignored. Every call shows the same short toast.
        Toast.makeText(context, "暂不支持在线聊天，请通过图文问诊联系医生", Toast.LENGTH_SHORT).show();
    }
}
