/*
 * Binds sites from a HospitalListResp reply to rows that show name, address, a distance label and
 * an image. getView reuses a recycled row's ViewHolder from the view tag, fills the fields for the
 * current position, and picks a background by whether the position is even or odd.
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

public class HospitalAdapter extends BaseAdapter {
    private Context context;
    private List<HospitalListResp.DataBeanX.DataBean> list;
    public HospitalAdapter(Context context, List<HospitalListResp.DataBeanX.DataBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(

                    R.layout.adapter_site_item, null);
            holder.tv_site_name = (TextView) view
                    .findViewById(R.id.tv_site_name);
            holder.tv_site_address = (TextView) view
                    .findViewById(R.id.tv_site_address);
            holder.tv_site_distance = (TextView) view
                    .findViewById(R.id.tv_site_distance);
            holder.iv_site_icon = (ImageView)view.findViewById(R.id.iv_site_icon);
            holder.rl_site_item = (RelativeLayout) view.findViewById(R.id.rl_site_item);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_site_name.setText(list.get(i).getSiteName());
        holder.tv_site_address.setText(list.get(i).getAddress());
        holder.tv_site_distance.setText(getDistance(list.get(i).getDistance()));
        ImageLoader.getInstance().displayImage(list.get(i).getMainImage(), holder.iv_site_icon, UIUtils.options2_2);
        // Even positions get bg_site_up and odd ones bg_site_down, so rows alternate; both cases
        // are set because a recycled row may come from the other parity.
        if(i%2==0) {
            holder.rl_site_item.setBackgroundResource(R.drawable.bg_site_up);
        }else{
            holder.rl_site_item.setBackgroundResource(R.drawable.bg_site_down);
        }
        return view;
    }

    /**
     * Builds the label from the distance value with a KM suffix; null gives an empty string, so a
     * site with no distance shows no label.
     */
    private String getDistance(Double distance) {
        if(distance != null) {
            // intValue truncates, so the checks use the whole part: 12.3 gives >10KM, 0.8 gives
            // <1KM, and 10.7, whose whole part is 10, falls through to the last case.
            if (distance.intValue() > 10) {
                return ">10KM";
            } else if (distance.intValue() < 1) {
                return "<1KM";
            } else {
                Double db = distance;
                // Keeps the text up to one digit after the point, without rounding: for 3.46 the
                // point is at index 1, so substring(0, 3) gives 3.4 and the label 3.4KM.
                return (db.toString().substring(0, db.toString().indexOf(".") + 2)) + "KM";
            }
        }
        return "";
    }

    private static class ViewHolder {
        TextView tv_site_name;
        TextView tv_site_address;
        TextView tv_site_distance;
        ImageView iv_site_icon;
        RelativeLayout rl_site_item;
    }
}
