/*
 * Carries an article-style card (id, title, description, link and thumbnail) as a custom message
 * attachment. parseData fills the fields from incoming JSON, and packData writes the same five
 * keys back out, so the two stay symmetric.
 */
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 *     自定义Attachment具体实现类
 *
 */

public class ConsultDataAttachment extends CustomAttachment implements Serializable {
	private String eduId;
	//消息标题
	private String title;
	private String desc;
	//文章地址
	private String url;
	//文章图片地址
	private String thumbUrl;
	/**
	 * This is null until packData creates it or setData2 supplies it; keys added through setData2
	 * are kept alongside the five written fields.
	 */
	private JSONObject data2;

	@Override
	protected void parseData(JSONObject data) {
		//解析自定义消息
		eduId = data.getString("eduId");
		thumbUrl = data.getString("thumbUrl");
		title = data.getString("title");
		desc = data.getString("desc");
		url = data.getString("url");
	}

	@Override
	protected JSONObject packData() {
		//通过设置自定义消息的json 对象来给其他端解析
		if (data2 == null) {
			data2 = new JSONObject();
		}
		data2.put("eduId", eduId);
		data2.put("thumbUrl", thumbUrl);
		data2.put("title", title);
		data2.put("desc", desc);
		data2.put("url", url);
		return data2;
	}

	public JSONObject getValue() {
		return data2;
	}

	public String getEduId() {
		return eduId;
	}

	public void setEduId(String eduId) {
		this.eduId = eduId;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONObject getData2() {
		return data2;
	}

	public void setData2(JSONObject data2) {
		this.data2 = data2;
	}
}
