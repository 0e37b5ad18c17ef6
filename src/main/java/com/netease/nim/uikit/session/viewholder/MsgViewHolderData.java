/*
 * Shows a ConsultDataAttachment as an image-and-text card. bindContentView styles the bubble by
 * direction, hides the plain text body, and fills title, description and thumbnail from the
 * attachment it caches; a click then forwards the cached link, title and description to one static
 * listener shared by every instance.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.extension.ConsultDataAttachment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgViewHolderData extends MsgViewHolderBase {

	/**
	 * Static and shared by all instances; when it is null, a click does nothing beyond the base
	 * handling.
	 */
	public static OnItemListener onItemListener;
	/**
	 * Set in bindContentView and read by onItemClick, so a click relies on a bind having run for
	 * the current message.
	 */
	ConsultDataAttachment attachment;

	@Override
	protected int getContentResId() {//显示自定义布局
		return R.layout.nim_message_item_text2;
	}

	@Override
	protected void inflateContentView() {

	}

	@Override
	protected void bindContentView() {
		layoutDirection();
		TextView notificationTextView = (TextView) findViewById(R.id.nim_message_item_text_body);//用不到了隐藏掉就行
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		RoundedImageView iv_show = (RoundedImageView) findViewById(R.id.iv_show);
		RelativeLayout rl_img_txt = (RelativeLayout) findViewById(R.id.rl_img_txt);
		notificationTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
		attachment = getDisplayText();

		//显示图文布局，隐藏原文本
		rl_img_txt.setVisibility(View.VISIBLE);
		notificationTextView.setVisibility(View.GONE);

		//组织自定义消息数据
		tv_title.setText(attachment.getTitle());
		tv_content.setText(attachment.getDesc());
		ImageLoader.getInstance().displayImage(attachment.getThumbUrl(), iv_show);
	}


	protected ConsultDataAttachment getDisplayText() {
		String text = message.getContent();//在这里获的是文本的消息的文案
		// The cast assumes this holder is only bound to messages carrying a ConsultDataAttachment.
		return (ConsultDataAttachment) message.getAttachment();//获取自定义消息的文案
	}


	private void layoutDirection() {//设置气泡背景和padding值
		LinearLayout ll_item_main = (LinearLayout) findViewById(R.id.ll_item_main);
		// Received messages get the left bubble with 15 on the left and 10 on the right; sent ones
		// use the right bubble with the two side paddings swapped.
		if (isReceivedMessage()) {
			ll_item_main.setBackgroundResource(R.drawable.nim_message_item_left_selector);
			ll_item_main.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
		} else {
			ll_item_main.setBackgroundResource(R.drawable.nim_message_item_right_selector);
			ll_item_main.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
		}
	}

	@Override
	protected void onItemClick() {
		super.onItemClick();
		if (onItemListener == null) {
			return;
		}
		onItemListener.onClickItem(attachment.getUrl(), attachment.getTitle(), attachment.getDesc());
	}

	public interface OnItemListener {
		void onClickItem(String webUrl, String title, String desc);
	}
}
