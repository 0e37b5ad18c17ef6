/*
 * Lists related services, each row showing a service name and the main image loaded from its URL.
 * getView inflates a row only when no recycled view is given. It keeps the row's views in a
 * ViewHolder stored as the tag and fills them from the list entry at that position on every call.
 * Unlike ServiceAdapter, this adapter shows the name on one line exactly as given, in a
 * product-style row layout.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.common.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceAboutAdapter extends BaseAdapter {

    /**
     * Kept by reference rather than copied, so getCount and getView always read the list's current
     * contents.
     */
    private List<ServiceResp.DataBean> list;
    private Context context;

    public ServiceAboutAdapter(Context context, List<ServiceResp.DataBean> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * 获取item的总数
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 获取item内容
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 获取item的id
     */
    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids follow list order rather than the service itself.
        return position;
    }

    /**
     * 获取每一个item的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. Otherwise the holder saved
        // in the tag is reused, which skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_item, null);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.iv_product_icon = (ImageView) convertView.findViewById(R.id.iv_product_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is passed through unchanged, with no line break inserted however long it is.
        String resourceName2 = "";
        String resourceName = list.get(position).getResourceName();
        resourceName2 = resourceName;
        holder.tv_product_name.setText(resourceName2);
        //设置图片
        ImageLoader.getInstance().displayImage(list.get(position).getMainImage(), holder.iv_product_icon, UIUtils.options2_1);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_product_name ;
        ImageView iv_product_icon;
    }
}
