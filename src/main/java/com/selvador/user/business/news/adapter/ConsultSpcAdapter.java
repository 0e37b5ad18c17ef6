/*
 * Binds posts to list items that show the author's site, name, role and column, plus the post
 * title, excerpt, banner and head image. Each position plays an entrance animation the first time
 * it is shown.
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
import com.selvador.user.business.news.bean.ConsultBean;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultSpcAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Every post needs non-null tags, since getView() reads five fields from getTags().
	 */
	private List<ConsultBean.PostsBean> list;
	private Animation animation;
	/**
	 * Maps a position to whether its first-show animation is still due; a missing key counts as
	 * due.
	 */
	private Map<Integer,Boolean> isFrist;
	public ConsultSpcAdapter(Context context, List<ConsultBean.PostsBean> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is overwritten, so no view is
		// recycled.
		convertView = LayoutInflater.from(context).inflate(R.layout.adapter_consult_spc_item, null,
				false);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(list.get(position).getTags().getSitename());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getTags().getName());
		((TextView) convertView.findViewById(R.id.tv_level)).setText(list.get(position).getTags().getRolename());
		((TextView) convertView.findViewById(R.id.tv_zl)).setText(list.get(position).getTags().getColumnist());
		((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(list.get(position).getExcerpt());
		RoundedImageView iv_show = (RoundedImageView) convertView.findViewById(R.id.iv_show);
		// The banner uses the 4:3 display options and the head image uses optionshead2.
		ImageLoader.getInstance().displayImage(list.get(position).getBanner(), iv_show, UIUtils.options4_3);
		RoundedImageView iv_head = (RoundedImageView) convertView.findViewById(R.id.iv_head);
		ImageLoader.getInstance().displayImage(list.get(position).getTags().getImageurl(), iv_head, UIUtils.optionshead2);
		// The first call for a position finds no key, starts the animation and stores false;
		// scrolling back to that position later skips it. The one Animation object is shared by
		// all rows.
		if(isFrist.get(position) == null||isFrist.get(position)){
			convertView.startAnimation(animation);
			isFrist.put(position, false);
		}
		return convertView;
	}

}
