/*
 * A message attachment that holds a single Guess value and writes it out as JSON with only its
 * description.
 */
package com.selvador.user.contact.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A guess message's content: the guessed value, shown by MsgViewHolderGuess through its description.
 */
public class GuessAttachment implements MsgAttachment {

    public static class Guess {
        private final String desc;

        public Guess(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Must be non-null before toJson is called, because toJson reads its description directly.
     */
    private Guess value;

    public GuessAttachment(Guess value) {
        this.value = value;
    }

    public Guess getValue() {
        return value;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("desc", value.getDesc());
        return data.toJSONString();
    }
}
