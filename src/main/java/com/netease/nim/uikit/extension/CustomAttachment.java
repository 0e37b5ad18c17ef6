/*
 * Base for the custom attachments: fromJson hands non-null JSON to the subclass's parseData, and
 * toJson serializes whatever packData returns, ignoring its boolean argument.
 */
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

/**
 *     自定义消息的处理类
 *
 */

public abstract class CustomAttachment implements MsgAttachment, Serializable {

	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	CustomAttachment() {
	}

	public void fromJson(JSONObject data) {
		if (data != null) {
			parseData(data);
		}
	}

	@Override
	public String toJson(boolean json) {
		return CustomAttachParser.packData(packData());
	}


	/*
	 *
	 * 自定义包解析逻辑：子类必须实现此方法
	 * @param data 自定义消息的json
	 */

	protected abstract void parseData(JSONObject data);

	/**

	 * 自定义打包逻辑：子类必须实现此方法，打包的方法，得和解析的一致，解析的是什么，打包的就是什么（打包的返回值就不应该是null）
	 * @return json to data.
	 */

	protected abstract JSONObject packData();
}
