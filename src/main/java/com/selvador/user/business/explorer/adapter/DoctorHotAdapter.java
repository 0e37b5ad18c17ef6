/*
 * Binds doctor entries from a DoctorResp reply to rows built from the same row layout
 * DoctorAdapter uses, showing full name, role label and rounded head image. A recycled row keeps
 * its ViewHolder in the view tag, so child lookups happen only on first inflation. Every call
 * overwrites all three fields for the current position.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.resp.DoctorResp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorHotAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getView read it on each call, so it must not be null, and
     * changes to it appear when the list is redrawn.
     */
    private List<DoctorResp.DataBeanX.DataBean> doctors;
    public DoctorHotAdapter(Context context, List<DoctorResp.DataBeanX.DataBean> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int i) {
        return doctors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DoctorHotAdapter.ViewHolder holder;
        if(view==null){
            holder = new DoctorHotAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(

                    R.layout.adapter_doctor_hot_item, null);
            holder.tv_doctor_name = (TextView) view
                    .findViewById(R.id.tv_doctor_name);
            holder.tv_doctor_type = (TextView) view
                    .findViewById(R.id.tv_doctor_type);
            holder.iv_head = (RoundedImageView) view
                    .findViewById(R.id.iv_head);
            view.setTag(holder);
        }else{
            holder = (DoctorHotAdapter.ViewHolder) view.getTag();
        }

        holder.tv_doctor_name.setText(doctors.get(i).getFullname());
        // The role code becomes text through CodeJsonUtil; the image is fetched by the shared
        // ImageLoader using the head options from UIUtils.
        holder.tv_doctor_type.setText(CodeJsonUtil.getRoleName(context,doctors.get(i).getRoleCode()));
        ImageLoader.getInstance().displayImage(doctors.get(i).getDisplayImage(), holder.iv_head, UIUtils.optionshead2);
        return view;
    }
    private static class ViewHolder {
        RoundedImageView iv_head;
        TextView tv_doctor_name;
        TextView tv_doctor_type;
    }

}
