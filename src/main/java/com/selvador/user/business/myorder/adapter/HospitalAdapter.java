/*
 * Lists sites from a hospital list response, showing each site name in the one TextView of
 * adapter_city_item. getView inflates a row only when no recycled view is given and keeps that
 * TextView in a tag-stored ViewHolder. Each bound TextView also carries its DataBean as its own
 * tag, so code that handles a tap on the text can read the whole record back from the view instead
 * of from the position.
 */
package com.selvador.user.business.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.resp.HospitalListResp;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {
    private Context context;
    private static class ViewHolder {
        TextView tv_service_name;
    }


    /**
     * Held by reference; getCount and getView read it on every call.
     */
    private List<HospitalListResp.DataBeanX.DataBean> mDataBeen;

    public HospitalAdapter(Context context, List<HospitalListResp.DataBeanX.DataBean> dataemo) {
        this.mDataBeen = dataemo;
        this.context = context;
    }



    @Override
    public int getCount() {
        return mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // item复用
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, null);
            holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HospitalListResp.DataBeanX.DataBean regionsBean = mDataBeen.get(position);
        holder.tv_service_name.setText(regionsBean.getSiteName());
        // Reset on every bind, so a recycled row never keeps the previous record as its tag.
        holder.tv_service_name.setTag(regionsBean);



        return convertView;
    }
}
