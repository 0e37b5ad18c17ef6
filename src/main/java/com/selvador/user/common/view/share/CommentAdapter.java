/*
 * Supplies list rows for comment items. getView inflates or reuses a row, binds the author's
 * avatar, name, date and text, and shows a nested replies list when the item has replies.
 * updateListItem prepends a reply to an item's data and rebinds an already shown row in place.
 * Both paths call setListViewHeight to give the nested list a fixed height from its measured rows.
 */
package com.selvador.user.common.view.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.share.CommentListResp.Data.DataBean;
import com.selvador.user.common.view.share.CommentListResp.Data.DataBean.Replies;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Held by reference, so replies added in updateListItem change the caller's items too.
	 */
	private List<DataBean> list;
	private Context context;

	/**
	 * Holds a row's child views in the row's tag so reused rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		RoundedImageView item_commment_head;
		TextView item_comment_name;
		TextView item_comment_date;
		TextView item_comment_content;
		LinearLayout layout_replies;
		MyListView lv_replies;
	}

	public CommentAdapter(Context context, List<DataBean> lists) {
		this.list = lists;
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
		ViewHolder holdView = null;
		// Only a fresh row is inflated and looked up; a recycled convertView already carries its
		// holder from setTag.
		if (convertView == null) {
			holdView = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_news_comment_item, null);
			holdView.item_commment_head = (RoundedImageView) convertView
					.findViewById(R.id.item_commment_head);
			holdView.item_comment_name = (TextView) convertView
					.findViewById(R.id.item_comment_name);
			holdView.item_comment_date = (TextView) convertView
					.findViewById(R.id.item_comment_date);
			holdView.item_comment_content = (TextView) convertView
					.findViewById(R.id.item_comment_content);
			holdView.layout_replies = (LinearLayout) convertView
					.findViewById(R.id.layout_replies);
			holdView.lv_replies = (MyListView) convertView
					.findViewById(R.id.lv_replies);
			convertView.setTag(holdView);
		} else {
			holdView = (ViewHolder) convertView.getTag();
		}
		// Focusable views inside the nested rows do not take focus.
		holdView.lv_replies.setItemsCanFocus(false);
		// Stays empty when the item has no user info; in that case the avatar is not set for this
		// row either.
		String docName="";
		if(list.get(position).getUserInfo()!=null) {
			ImageLoader.getInstance().displayImage(list.get(position).getUserInfo().getProfileUrl(), holdView.item_commment_head, UIUtils.optionsheaddef);
			docName=list.get(position).getUserInfo().getName();
			// Audited users get a fixed suffix appended after two spaces.
			if(list.get(position).getUserInfo().getIfAudited()==true){
				docName+="  \u533b\u751f";
			}
		}
		holdView.item_comment_name.setText(docName);
		// The creation time is turned into a string by concatenation before
		// DateUtils.parseDateStr2 formats it.
		holdView.item_comment_date.setText(DateUtils.parseDateStr2("" + list.get(position).getCreateTime()));
		holdView.item_comment_content.setText(list.get(position).getComment());
		// A non-null replies list, even an empty one, shows the section with a new adapter on
		// every bind; null hides the section.
		if(list.get(position).getReplies()!=null){
			holdView.layout_replies.setVisibility(View.VISIBLE);
			RepliesAdapter repliesAdapter=new RepliesAdapter(context,list.get(position).getReplies());
			holdView.lv_replies.setAdapter(repliesAdapter);
			// Sizing must follow setAdapter, because setListViewHeight measures the rows of the
			// adapter just set.
			setListViewHeight(holdView.lv_replies);
		}else{
			holdView.layout_replies.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 为指定Item动态添加一条回复
	 * @param view
	 * @param Position
	 */
	public void updateListItem(View view,int Position,Replies replies){
		// The data changes first: a null replies list becomes a new one-element list, otherwise
		// the reply goes to index 0 so it is listed first.
		if(list.get(Position).getReplies()==null){
			List<Replies> list1=new ArrayList<>();
			list1.add(replies);
			list.get(Position).setReplies(list1);
		}else{
		list.get(Position).getReplies().add(0,replies);
		}
		// view must be a row built by getView, since its tag is cast to ViewHolder; the lookups
		// below refill that holder with the same child views.
		ViewHolder holdView=(ViewHolder)view.getTag();
		holdView.item_commment_head = (RoundedImageView) view
				.findViewById(R.id.item_commment_head);
		holdView.item_comment_name = (TextView) view
				.findViewById(R.id.item_comment_name);
		holdView.item_comment_date = (TextView) view
				.findViewById(R.id.item_comment_date);
		holdView.item_comment_content = (TextView) view
				.findViewById(R.id.item_comment_content);
		holdView.layout_replies = (LinearLayout) view
				.findViewById(R.id.layout_replies);
		holdView.lv_replies = (MyListView) view
				.findViewById(R.id.lv_replies);

		// Unlike getView, the name is set only when user info exists, so without it the row keeps
		// its previous name text.
		if(list.get(Position).getUserInfo()!=null) {
			ImageLoader.getInstance().displayImage(list.get(Position).getUserInfo().getProfileUrl(), holdView.item_commment_head, UIUtils.optionsheaddef);
			holdView.item_comment_name.setText(list.get(Position).getUserInfo().getName()+(list.get(Position).getUserInfo().getIfAudited()==true?"  \u533b\u751f":""));
		}
		holdView.item_comment_date.setText(DateUtils.parseDateStr2("" + list.get(Position).getCreateTime()));
		holdView.item_comment_content.setText(list.get(Position).getComment());

			// Replies cannot be null here, so the section is always shown, with a new adapter over
			// the updated list.
			holdView.layout_replies.setVisibility(View.VISIBLE);
			RepliesAdapter repliesAdapter=new RepliesAdapter(context,list.get(Position).getReplies());
			holdView.lv_replies.setAdapter(repliesAdapter);
			setListViewHeight(holdView.lv_replies);
	}
	/**
	 * 动态的设置listview的高度
	 * @param listView
	 */
	public void setListViewHeight(ListView listView){
		// Without an adapter the height is left as it is.
		ListAdapter listAdapter=listView.getAdapter();
		if(listAdapter==null) {
			return;
		}
		int totalHeight=0;
		for(int i = 0;i < listAdapter.getCount();i++) {
			// Each position gets a newly built view with no recycling, so work grows with the
			// reply count.
			View listItem=listAdapter.getView(i, null, listView);
			// Only LinearLayout rows are measured, with unspecified size specs; any other row adds
			// the height from its last measure, which is 0 for a view never measured.
			if(listItem instanceof LinearLayout) {
				listItem.measure(0, 0);
			}
			totalHeight+=listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params=listView.getLayoutParams();
		// Dividers sit only between rows: three 50 px rows with a 2 px divider give 150 + 2 × 2 =
		// 154; an empty adapter gives minus one divider height.
		params.height=totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
		listView.setLayoutParams(params);
	}
}
