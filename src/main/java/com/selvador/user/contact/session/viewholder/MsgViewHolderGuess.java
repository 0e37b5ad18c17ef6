/*
 * Shows a custom guess message through the base text view holder, displaying the description of
 * the attachment's value followed by "!".
 */
package com.selvador.user.contact.session.viewholder;

import com.selvador.user.contact.session.extension.GuessAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

/**
 * 自定义消息
 */
public class MsgViewHolderGuess extends MsgViewHolderText {

    @Override
    protected String getDisplayText() {
        // The message attachment must be a GuessAttachment, or this cast throws
        // ClassCastException.
        GuessAttachment attachment = (GuessAttachment) message.getAttachment();
        return attachment.getValue().getDesc()+"!";
    }
}
