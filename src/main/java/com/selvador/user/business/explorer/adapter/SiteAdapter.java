/*
 * Lists hospital sites, with each row showing the name, the address, a distance label and the main
 * image. getView reuses recycled rows through a tagged ViewHolder and then fills every field again
 * from the entry at that position. getDistance turns the entry's distance into a short kilometre
 * label. Rows alternate between two background drawables by position.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.common.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SiteAdapter extends BaseAdapter {

   private   List<HospitalListResp.DataBeanX.DataBean> list;
    private Context context;

    /**
     * Holds the three text views, the icon and the row container, so lookups happen once for each
     * inflated row.
     */
    private static class ViewHolder {
        TextView tv_site_name ,tv_site_address,tv_site_distance;   // 地点名称、地点地址、距离
        ImageView iv_site_icon;
        RelativeLayout rl_site_item;
    }

    public SiteAdapter(Context context,List<HospitalListResp.DataBeanX.DataBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_site_item, null);
            holder.tv_site_name = (TextView) convertView.findViewById(R.id.tv_site_name);
            holder.tv_site_address = (TextView) convertView.findViewById(R.id.tv_site_address);
            holder.tv_site_distance = (TextView) convertView.findViewById(R.id.tv_site_distance);
            holder.iv_site_icon = (ImageView) convertView.findViewById(R.id.iv_site_icon);
            holder.rl_site_item = (RelativeLayout) convertView.findViewById(R.id.rl_site_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_site_name.setText(list.get(position).getSiteName());
        holder.tv_site_address.setText(list.get(position).getAddress());
        // The raw distance is never shown directly; getDistance formats it or returns an empty
        // string.
        holder.tv_site_distance.setText(getDistance(list.get(position).getDistance()));
        //设置图片
        ImageLoader.getInstance().displayImage(list.get(position).getMainImage(), holder.iv_site_icon, UIUtils.options2_2);
        // Even positions get the up background and odd positions the down one. Both branches set a
        // background, so a recycled row always matches its new position.
        if(position%2==0){
            holder.rl_site_item.setBackgroundResource(R.drawable.bg_site_up);

        }else{
            holder.rl_site_item.setBackgroundResource(R.drawable.bg_site_down);
        }
        return convertView;
    }

    /**
     * Turns a distance into a kilometre label. A null distance gives an empty string.
     */
    private String getDistance(Double distance) {
        if (distance != null) {
            // intValue truncates, so 10.9 is not above 10 and falls through to the decimal branch
            // as "10.9KM", while 11.2 gives ">10KM" and 0.8 gives "<1KM".
            if (distance.intValue() > 10) {
                return ">10KM";
            } else if (distance.intValue() < 1) {
                return "<1KM";
            } else {
                // Cuts the decimal text one digit after the point, which truncates rather than
                // rounds: 3.456 gives "3.4KM" and 5.0 gives "5.0KM". Only values from 1 up to just
                // under 11 reach this branch, and Double.toString writes those in plain decimal
                // form, so the point is always found.
                return distance.toString().substring(0, distance.toString().indexOf(".") + 2) + "KM";
            }

        } else {
            return "";
        }
    }
}
