/*
 * Binds a list of doctors to rows that show the doctor's full name, a role label and a rounded
 * head image. getView inflates the row layout only when no recycled view is given and caches its
 * three child views in a ViewHolder stored as the view tag. It then rebinds all three fields on
 * every call, so no values from an earlier doctor remain.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.bean.DoctorsBean;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorAdapter extends BaseAdapter {
    private Context context;
    private List<DoctorsBean> province;
    public DoctorAdapter(Context context, List<DoctorsBean> province) {
        this.context = context;
        this.province = province;
    }

    @Override
    public int getCount() {
        return province.size();
    }

    @Override
    public Object getItem(int i) {
        return province.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions, so an id changes whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DoctorAdapter.ViewHolder holder;
        if(view==null){
            holder = new DoctorAdapter.ViewHolder();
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
            holder = (DoctorAdapter.ViewHolder) view.getTag();
        }

        holder.tv_doctor_name.setText(province.get(i).getFullname());
        // The role code is turned into display text by CodeJsonUtil, and the head image is loaded
        // through the shared ImageLoader with the head display options from UIUtils.
        holder.tv_doctor_type.setText(CodeJsonUtil.getRoleName(context,province.get(i).getRoleCode()));
        ImageLoader.getInstance().displayImage(province.get(i).getDisplayImage(), holder.iv_head, UIUtils.optionshead2);
        return view;
    }
    private static class ViewHolder {
        RoundedImageView iv_head;
        TextView tv_doctor_name;
        TextView tv_doctor_type;
    }
}
