/*
 * Shows a one-line notice. The text comes from the message content or, when that is empty, from
 * the remote extension's "content" and "type", and a "left|right" text is rendered with the right
 * part colored. Clicks go to the attachment's own listener or else the shared static one, along
 * with the stored type.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.extension.SummaryAttchment;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.text.MessageFormat;
import java.util.Map;

public class MsgViewHolderSummary extends MsgViewHolderBase implements View.OnClickListener {

	/**
	 * Static, so one listener serves every instance of this holder whose attachment has none of
	 * its own.
	 */
	public static OnItemListener onItemListener;
	protected TextView notificationTextView;
	/**
	 * MessageFormat fills {0} and {1}, and its single quotes act as quoting, so "Fee|30" yields
	 * Fee<font color=#f05a50>30</font> before Html.fromHtml.
	 */
	private String TEXTFORMAT = "{0}<font color='#f05a50'>{1}</font>";
	private long summaryId = -1;
	private int type;


	@Override
	protected int getContentResId() {
		return R.layout.ask_summary_detail;
	}

	@Override
	protected void inflateContentView() {
		notificationTextView = (TextView) view.findViewById(R.id.message_summary_content);
		notificationTextView.setOnClickListener(this);
	}

	@Override
	protected void bindContentView() {
		String text = "未知通知提醒";
		// Reset on every bind because holders are reused; it stays 0 when the text comes from the
		// content or the extension is empty.
		type = 0;
		if (TextUtils.isEmpty(message.getContent())) {
			Map<String, Object> maps = message.getRemoteExtension();
			if (maps == null || maps.isEmpty()) {
			} else {
				text = (String) maps.get("content");
				type = (Integer) maps.get("type");
			}
		} else {
			text = message.getContent();
		}
		handleTextNotification(text);

		timeTextView.setVisibility(View.GONE);
	}

	private void handleTextNotification(String text) {
		if (StringUtil.isEmpty(text))
			return;

		if (text.indexOf("|") != -1) {
			String[] texts = text.split("\\|");
			// Only exactly two parts are rendered. "a|b|c" gives three parts and "a|" gives one,
			// since split drops trailing empty strings; in both cases the view keeps its previous
			// text.
			if (texts != null && texts.length == 2) {
				notificationTextView.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT,
						texts[0], texts[1])));
			}
		} else {
			notificationTextView.setText(text);
		}
	}

	@Override
	protected boolean isMiddleItem() {
		return true;
	}

	@Override
	public void onClick(View view) {
		OnItemListener listener = ((SummaryAttchment) message.getAttachment()).listener;
		if (listener == null) {
			listener = onItemListener;
		}
		if (listener == null) {
			return;
		}
		listener.onClickItem(type);
	}

	public interface OnItemListener {
		void onClickItem(int type);
	}
}
