/*
 * Binds column articles to list items showing the author's head image, site, name and title name,
 * plus the article image, title and summary. Views are recycled through a tagged ViewHolder.
 * Tapping the head image opens the author's doctor page, chosen by level.
 */
package com.selvador.user.business.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.news.activity.ZhuanLanActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultZlAdapter extends BaseAdapter {

	private Context context;
	private List<Consult2Resp.DataBeanX.DataBean> list;
	private Animation animation;
	private Map<Integer,Boolean> isFrist;
	/**
	 * Stored from the constructor; getView() does not call it.
	 */
	private ZhuanLanActivity.Listener listener;

	public ConsultZlAdapter(Context context, List<Consult2Resp.DataBeanX.DataBean> list, ZhuanLanActivity.Listener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener = listener;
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
		final ViewHolder holder;
		// Seven views are looked up once per inflated row and kept in the holder for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_consult_zl_item, null,
					false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_site_name = (TextView) convertView.findViewById(R.id.tv_site_name);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.iv_show = (RoundedImageView) convertView.findViewById(R.id.iv_show);
			holder.iv_main_show =  (ImageView) convertView.findViewById(R.id.iv_main_show);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The author may be null. The head image and author texts are set when an author is
		// present and cleared otherwise.
		if (list.get(position).getAuther() != null) {
			ImageLoader.getInstance().displayImage(list.get(position).getAuther().getProfileUrl(), holder.iv_show, UIUtils.optionshead);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.iv_show, UIUtils.optionshead);
		}
		// The article image uses the 2:1 display options, while the head image above uses
		// optionshead.
		ImageLoader.getInstance().displayImage(list.get(position).getProfileUrl(), holder.iv_main_show, UIUtils.options2_1);
		holder.tv_title.setText(list.get(position).getTitle());
		holder.tv_content.setText(list.get(position).getSummary());
		if (list.get(position).getAuther() != null) {
			holder.tv_site_name.setText(list.get(position).getAuther().getSiteName());
			holder.tv_name.setText(list.get(position).getAuther().getName());
			// The author's title code is turned into a readable name by CodeJsonUtil.
			holder.tv_type.setText(CodeJsonUtil.getTitleName(context, list.get(position).getAuther().getTitleCode()));
		} else {
			holder.tv_site_name.setText("");
			holder.tv_name.setText("");
			holder.tv_type.setText("");
		}

		// A new click listener replaces the old one on each bind, so a recycled head image opens
		// the row it currently shows.
		holder.iv_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read again when clicked, not when bound. A row without an author
				// does nothing. "skilled" opens GoldDoctorInfoActivity, any other level opens
				// DoctorInfoActivity, and appending "" passes userId as a String.
				if (list.get(position).getAuther() != null) {
					if ("skilled".equals(list.get(position).getAuther().getLevelCode()))
						GoldDoctorInfoActivity.start(context, list.get(position).getAuther().getUserId() + "");
					else
						DoctorInfoActivity.start(context, list.get(position).getAuther().getUserId() + "");
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the looked-up child views so rebinding a recycled row needs no findViewById calls.
	 */
	private static class ViewHolder{
		TextView tv_title;
		TextView tv_content;
		TextView tv_site_name;
		TextView tv_name;
		TextView tv_type;
		RoundedImageView iv_show;
		ImageView iv_main_show;
	}
}
