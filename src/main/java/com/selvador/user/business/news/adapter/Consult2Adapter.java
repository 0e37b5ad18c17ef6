/*
 * Binds a list of article rows to list items showing an image, a title and a summary, reusing
 * recycled views through a tagged ViewHolder.
 */
package com.selvador.user.business.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Consult2Adapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so rows the caller adds or removes show up after notifyDataSetChanged().
	 */
	private List<Consult2Resp.DataBeanX.DataBean> list;
	private Animation animation;
	private Map<Integer,Boolean> isFrist;
	public Consult2Adapter(Context context, List<Consult2Resp.DataBeanX.DataBean> list) {
		super();
		this.context = context;
		this.list = list;
		animation = AnimationUtils.loadAnimation(context, R.anim.from_bottom_to_top);
		isFrist = new HashMap<>();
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view is inflated only when there is none to recycle; with a null root the layout is
		// not attached to the parent here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_consult_item, null,
					false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_show = (RoundedImageView) convertView.findViewById(R.id.iv_show);
			// Storing the holder as the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Image and texts are set on every bind, so a recycled view always switches to the current
		// row's data.
		ImageLoader.getInstance().displayImage(list.get(position).getProfileUrl(), holder.iv_show, UIUtils.options4_3);
		holder.tv_title.setText(list.get(position).getTitle());
		holder.tv_content.setText(list.get(position).getSummary());



		return convertView;
	}

	private static class ViewHolder{
		TextView tv_title;
		TextView tv_content;
		RoundedImageView iv_show;
	}
}
