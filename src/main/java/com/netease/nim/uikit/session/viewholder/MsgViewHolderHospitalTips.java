package com.netease.nim.uikit.session.viewholder;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;

public class MsgViewHolderHospitalTips extends MsgViewHolderBase {

	/**
	 * Static, so one listener serves every instance; the layout is static and nothing is bound.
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
		if (onItemListener == null) {
			return;
		}

		onItemListener.onClickItem();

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
