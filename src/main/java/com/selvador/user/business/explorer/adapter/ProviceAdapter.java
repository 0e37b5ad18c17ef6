/*
 * Shows a list of provinces, one text row per ProvinceBean, with the row's colors showing whether
 * that province is selected. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag, and it repaints the text and both colors on every call. The adapter keeps the list
 * it was given rather than a copy, so later changes to the beans appear the next time getView
 * runs.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.bean.ProvinceBean;

import java.util.List;

public class ProviceAdapter extends BaseAdapter {

   private   List<ProvinceBean> province;
    private Context context;

    /**
     * Caches a row's views so that findViewById runs only once for each inflated row.
     */
    private static class ViewHolder {
        TextView tv_service_name;   // 服务名称
        RelativeLayout rl_item;
    }

    public ProviceAdapter(Context context,List<ProvinceBean> province) {
        this.context = context;
        this.province = province;
    }

    /**
     * 获取item的总数
     */
    @Override
    public int getCount() {
        return province.size();
    }

    /**
     * 获取item内容
     */
    @Override
    public Object getItem(int position) {
        return province.get(position);
    }

    /**
     * 获取item的id
     */
    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not stay with a province if the list is
        // reordered.
        return position;
    }

    /**
     * 获取每一个item的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. A new row is inflated and
        // its holder is attached as the tag, which is where the else branch reads it back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_area_item, null);
            holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_service_name.setText(province.get(position).getName());
        // Both branches set the text color and the background. A recycled row that was highlighted
        // for a selected province is reset when it now shows an unselected one.
        if(province.get(position).isSelect()) {
            holder.tv_service_name.setTextColor(context.getResources().getColor(R.color.w6));
            holder.rl_item.setBackgroundColor(context.getResources().getColor(R.color.b3));
        }else{
            holder.tv_service_name.setTextColor(context.getResources().getColor(R.color.w5));
            holder.rl_item.setBackgroundColor(context.getResources().getColor(R.color.b1));
        }
        return convertView;
    }
}
