/*
 * Turns the JSON string of every custom message into a ConsultDataAttachment, whatever its
 * content, and serializes attachment JSON back to text for CustomAttachment.toJson.
 */
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 *     自定义消息json的解析
 *
 */

public class CustomAttachParser implements MsgAttachmentParser {

	@Override
	public MsgAttachment parse(String json) {
		CustomAttachment attachment = null;
		// If JSON.parseObject throws, attachment is still null and null is returned; a failure
		// inside fromJson returns the attachment with whatever fields were already set.
		try {
			JSONObject object = JSON.parseObject(json);
			attachment = new ConsultDataAttachment();
			attachment.fromJson(object);
		} catch (Exception e) {

		}

		return attachment;
	}

	public static String packData( JSONObject data) {
		return data.toJSONString();
	}
}
