/*
 * Backs an adapter view of services, each row showing the service name and main image. getView
 * reuses recycled rows through a tagged ViewHolder and refills the text and image for the entry at
 * that position on every call. Long names are wrapped onto two lines after a fixed character count
 * before display.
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

public class ServiceAdapter extends BaseAdapter {

   private   List<ServiceResp.DataBean> list;
    private Context context;

    /**
     * Caches the name and icon views so each inflated row is looked up only once.
     */
    private static class ViewHolder {
        TextView tv_service_name;// 服务名称
        ImageView iv_site_icon;
    }

    public ServiceAdapter(Context context,List<ServiceResp.DataBean> list) {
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
        // The id is the row position, not anything taken from the service entry.
        return position;
    }

    /**
     * 获取每一个item的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_item, null);
            holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.iv_site_icon = (ImageView) convertView.findViewById(R.id.iv_site_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String resourceName2= "";
        String resourceName = list.get(position).getResourceName();
        // Names longer than six characters get a CRLF after the sixth: "ABCDEFGHIJ" shows as
        // "ABCDEF" over "GHIJ". A name of exactly six characters stays on one line. A null name
        // throws here, since length() is called on it.
        if(resourceName.length()>6){
            resourceName2 = resourceName.substring(0, 6)+"\r\n"+resourceName.substring(6,resourceName.length());
        }else{
            resourceName2 = resourceName;
        }
        holder.tv_service_name.setText(resourceName2);

        //设置图片
        ImageLoader.getInstance().displayImage(list.get(position).getMainImage(), holder.iv_site_icon, UIUtils.options2_1);
        return convertView;
    }
}
