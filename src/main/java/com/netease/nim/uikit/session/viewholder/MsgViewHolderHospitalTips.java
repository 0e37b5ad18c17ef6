package com.netease.nim.uikit.session.viewholder;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.extension.HospitalTipsAttchment;

public class MsgViewHolderHospitalTips extends MsgViewHolderBase {

	/**
	 * Static, so one listener serves every instance that has none of its own on its attachment;
	 * the layout is static and nothing is bound.
	 */
	public static OnItemListener onItemListener;
	private JSONObject jsonObject;

	@Override
	protected int getContentResId() {
		return R.layout.nim_message_item_hospital;
	}

	@Override
	protected void onItemClick() {
		super.onItemClick();
		OnItemListener listener = ((HospitalTipsAttchment) message.getAttachment()).listener;
		if (listener == null) {
			listener = onItemListener;
		}
		if (listener == null) {
			return;
		}

		listener.onClickItem();

	}

	@Override
	protected void inflateContentView() {

	}

	@Override
	protected void bindContentView() {

	}

	public interface OnItemListener {
		void onClickItem();
	}


}
