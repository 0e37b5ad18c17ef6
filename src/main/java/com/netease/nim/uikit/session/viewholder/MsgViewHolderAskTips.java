/*
 * Renders an inquiry-list message. The attachment's InquryInfo list feeds a QuestionAdapter, each
 * row showing the item text and a yes/no mark, and the MListView is then given a fixed height
 * computed from its measured rows so that all items show inside the message.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.extension.AskDetailTipsAttchment;
import com.netease.nim.uikit.model.InquryInfo;

import java.util.List;

public class MsgViewHolderAskTips extends MsgViewHolderBase {

	private JSONObject jsonObject;
	private MListView listView;
	private QuestionAdapter questionAdapter;

	@Override
	protected int getContentResId() {
		return R.layout.nim_message_item_question;
	}

	@Override
	protected void inflateContentView() {
		listView = (MListView) findView(R.id.recyclerContent);
	}

	/**
	 * Returns null without a message; otherwise the attachment must be an AskDetailTipsAttchment,
	 * or the cast throws.
	 */
	protected List<InquryInfo> getDisplayContent() {
		if (message == null) {
			return null;
		}
		AskDetailTipsAttchment attachment = (AskDetailTipsAttchment) message.getAttachment();
		return attachment.getInquryInfo();
	}

	@Override
	protected void bindContentView() {
		if (getDisplayContent() == null) {
			return;
		}
		// A new adapter is built on each bind because the holder is reused for different messages;
		// the height must be computed after setAdapter, since setListViewHeightBasedOnChildren
		// reads the adapter back from the list.
		questionAdapter = new QuestionAdapter(NimUIKit.getContext(),
				getDisplayContent());

		listView.setAdapter(questionAdapter);
		setListViewHeightBasedOnChildren(listView);
		questionAdapter.notifyDataSetChanged();
	}

	public class QuestionAdapter extends BaseAdapter {
		List<InquryInfo> inquryInfos;
		private LayoutInflater mInflater;

		public QuestionAdapter(Context context, List<InquryInfo> inquryInfos) {
			this.inquryInfos = inquryInfos;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return inquryInfos == null ? 0 : inquryInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return inquryInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their views cached in the tag, so a recycled convertView
			// skips the findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ask_detail_notice_item,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.textViewQuestionItemContent);
				holder.text = (TextView) convertView.findViewById(R.id.textViewQuestionIsCheck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (inquryInfos.get(position) == null) {

			} else {
				holder.title.setText(inquryInfos.get(position).getContext());
				if (inquryInfos.get(position).isChecked()) {
					holder.text.setText("是");
					holder.text.setTextColor(Color.RED);
				} else {
					holder.text.setText("否");
					holder.text.setTextColor(Color.GRAY);
				}
			}


			return convertView;
		}

		public class ViewHolder {
			public TextView title, text;
		}
	}

	public void setListViewHeightBasedOnChildren(MListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built afresh with a null convertView and measured with unspecified specs (0,
		// 0), and 15 pixels are added to each row's height.
		for ( int i = 0, len = listAdapter.getCount(); i < len; i++ ) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight() + 15;
		}
		totalHeight += 5;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 40 px with a 2 px divider give 3 × 55 + 5 + 2 × 2 = 174; with no
		// rows the height is 5 minus one divider.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
