/*
 * Adapter that shows a list of comment replies, each row with the replier's name and the reply
 * text. A null list is replaced by an empty one, so getCount() gives 0. Rows are reused through a
 * tag-stored ViewHolder, so each layout is inflated only once.
 */
package com.selvador.user.common.view.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.common.view.share.CommentListResp.Data.DataBean.Replies;

import java.util.ArrayList;
import java.util.List;

public class RepliesAdapter extends BaseAdapter {
	private List<Replies> list;
	private Context context;

	public RepliesAdapter(Context context,
			List<Replies> replies) {
		if (replies == null) {
			this.list = new ArrayList<>();
		} else {
			this.list = replies;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its text views are cached in a holder. A recycled row takes
		// its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_news_comment_replies_item, null);
			holder.item_comment_replies_name = (TextView) convertView
					.findViewById(R.id.item_comment_replies_name);
			holder.item_comment_content = (TextView) convertView
					.findViewById(R.id.item_comment_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stays empty when the reply has no user info.
		String name = "";
		// 设置显示名称
		if (list.get(position).getUserInfo() != null) {
			name = list.get(position).getUserInfo().getName();
			// Audited users get the "医生" label after their name.
			if (list.get(position).getUserInfo().getIfAudited()) {
				name = name + "  " + "医生";
			}
		}
		holder.item_comment_replies_name.setText(name);
		// 设置显示内容
		holder.item_comment_content.setText(list.get(position).getComment());
		return convertView;
	}

	private static class ViewHolder {
		TextView item_comment_replies_name, item_comment_content;
	}

}
