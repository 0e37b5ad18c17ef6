/*
 * Drives a RecyclerView of services, with each row showing a service name and its main image. A
 * footer holder type shows a load-more status. onCreateViewHolder picks the layout from the view
 * type. onBindViewHolder fills service rows from the list, or sets the footer text from
 * load_more_status, which changeMoreStatus updates from outside. Tapping a service row records an
 * analytics event with the service name and then opens ServiceDetailActivity with that row's bean.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.activity.ServiceDetailActivity;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.common.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RecycleServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * These view type codes are matched in onCreateViewHolder. TYPE_ITEM is 0, the same value
	 * RecyclerView.Adapter reports by default.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	/**
	 * Each adapter keeps its own data and context. The click handlers in its ServiceViewHolder
	 * use them too.
	 */
	private List<ServiceResp.DataBean> data;
	private Context context;

	public RecycleServiceAdapter(Context context, List<ServiceResp.DataBean> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Holds PULLUP_LOAD_MORE, LOADING_MORE or LOADING_OVER. It starts at 0, the pull-up value.
	 */
	private int load_more_status = 0;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Service rows use adapter_service_item and footer rows use viewholder_recycle_footer,
		// both inflated without a parent.
		if (viewType == TYPE_ITEM) {
			return new ServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_service_item, null));
		} else if (viewType == TYPE_FOOTER) {
			return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.viewholder_recycle_footer, null));
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ServiceViewHolder) {
			String resourceName2 = "";
			String resourceName = data.get(position).getResourceName();
			// Names longer than six characters are broken after the sixth: "ABCDEFGHI" becomes
			// "ABCDEF", a CRLF, then "GHI". Names of six characters or fewer are shown unchanged.
			// getResourceName must not return null, since length() is called on it.
			if (resourceName.length() > 6) {
				resourceName2 = resourceName.substring(0, 6) + "\r\n" + resourceName.substring(6, resourceName.length());
			} else {
				resourceName2 = resourceName;
			}
			((ServiceViewHolder) holder).tv_service_name.setText(resourceName2);
			//设置图片
			ImageLoader.getInstance().displayImage(data.get(position).getMainImage(), ((ServiceViewHolder) holder).iv_site_icon, UIUtils.options2_1);
		} else {
			// Only the two active statuses change the text. For LOADING_OVER or any other value,
			// the footer keeps the text it last had.
			switch (load_more_status) {
				case PULLUP_LOAD_MORE:
					((FootViewHolder) holder).tv_name.setText("上拉加载更多...");
					break;
				case LOADING_MORE:
					((FootViewHolder) holder).tv_name.setText("正在加载更多数据...");
					break;
			}
		}
	}

	@Override
	public int getItemCount() {
		// Counts only the data rows, one per list entry.
		return data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the default type 0, which matches TYPE_ITEM, so rows are created with the
		// service layout.
		return super.getItemViewType(position);
	}


	/**
	 * Only stores the status. The footer text changes the next time that holder is bound, so the
	 * caller must trigger a rebind to see it.
	 */
	public void changeMoreStatus(int status) {
		load_more_status = status;
	}

	public class ServiceViewHolder extends RecyclerView.ViewHolder {
		TextView tv_service_name;// 服务名称
		ImageView iv_site_icon;

		public ServiceViewHolder(View itemView) {
			super(itemView);
			tv_service_name = (TextView) itemView.findViewById(R.id.tv_service_name);
			iv_site_icon = (ImageView) itemView.findViewById(R.id.iv_site_icon);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The analytics event is recorded before the detail screen starts, keyed by
					// the resource name of the row tapped at that moment.
					HashMap<String, String> map = new HashMap<String, String>() ;
					map.put("servicename", data.get(getPosition()).getResourceName());
					MobclickAgent.onEvent(context, "hotservice", map);
					Intent intent = new Intent(context, ServiceDetailActivity.class);
					// The bean is cast to Serializable so it can travel in the intent, so DataBean
					// has to implement Serializable or the cast throws ClassCastException.
					intent.putExtra("bean", (Serializable) data.get(getPosition()));
					context.startActivity(intent);
				}
			});
		}

	}

	public static class FootViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name;

		public FootViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

	/**
	 * These are the status values accepted by changeMoreStatus and checked in the footer branch of
	 * onBindViewHolder.
	 */
	public static final int LOADING_OVER = 2;

	public static final int PULLUP_LOAD_MORE = 0;
	public static final int LOADING_MORE = 1;
}
