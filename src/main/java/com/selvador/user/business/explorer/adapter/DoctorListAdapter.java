/*
 * Binds doctors to richer list rows showing name, site name, role, degree, head image and a strip
 * of skill tags. getView reuses a recycled row's ViewHolder from its tag and clears the skill
 * strip. It then creates new tag views for the current doctor before filling the text fields and
 * starting the image load. Role, degree and skill names all come from codes translated by
 * CodeJsonUtil.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.bean.DoctorsBean;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
    private Context context;
    private List<DoctorsBean> province;
    public DoctorListAdapter(Context context, List<DoctorsBean> province) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DoctorListAdapter.ViewHolder holder;
        if(view==null){
            holder = new DoctorListAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(

                    R.layout.adapter_doctor_list_item, null);
            holder.tv_doctor_name = (TextView) view
                    .findViewById(R.id.tv_doctor_name);
            holder.tv_doctor_type = (TextView) view
                    .findViewById(R.id.tv_doctor_type);
            holder.tv_doctor_level = (TextView) view
                    .findViewById(R.id.tv_doctor_level);
            holder.tv_doctor_sitename = (TextView) view
                    .findViewById(R.id.tv_doctor_sitename);
            holder.ll_skill = (LinearLayout) view
                    .findViewById(R.id.ll_skill);
            holder.iv_head = (RoundedImageView) view
                    .findViewById(R.id.iv_head);
            view.setTag(holder);
        }else{
            holder = (DoctorListAdapter.ViewHolder) view.getTag();
        }
        // Recycled rows still hold the tags of the doctor shown before, so the strip is emptied
        // first; without this, tags would pile up on every scroll.
        holder.ll_skill.removeAllViews();
            // Skill tags are rebuilt every time the row is bound. They use the skills
            // of the doctor at that position.
            final List<String> list = province.get(i).getSkillCodes();
            // One LayoutParams object is shared by every tag made in this pass, giving each a 10
            // px top and bottom margin and 30 px on the right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 30, 10);
            // Only the first three skills become tags; e.g. five skill codes give three tags
            // followed by the ellipsis view, while exactly three give three tags and no ellipsis.
            // The skill list must be non-null, since size() is called on it directly.
            for(int j=0;j<list.size();j++){
                if(j<3) {
                    TextView textView = new TextView(context);
                    textView.setText(CodeJsonUtil.getSkillsName(context,list.get(j)));
                    textView.setBackgroundResource(R.drawable.bg_w);
                    textView.setTextColor(context.getResources().getColor(R.color.w6));
                    textView.setLayoutParams(params);
                    textView.setPadding(10, 10, 10, 10);
                    holder.ll_skill.addView(textView);
                }
            }
            // The ellipsis marks that more than three skills exist; unlike the tags, it gets no
            // background and no padding.
            if(list.size()>3){
                TextView textView2 = new TextView(context);
                textView2.setTextColor(context.getResources().getColor(R.color.w6));
                textView2.setText("...");
                textView2.setLayoutParams(params);
                holder.ll_skill.addView(textView2);
            }

        holder.tv_doctor_name.setText(province.get(i).getFullname());
        holder.tv_doctor_sitename.setText(province.get(i).getSiteName());
        holder.tv_doctor_type.setText(CodeJsonUtil.getRoleName(context,province.get(i).getRoleCode()));
        // The degree code is translated to a label the same way as the role code.
        holder.tv_doctor_level.setText(CodeJsonUtil.getDegree(context,province.get(i).getDegreeCode()));
        ImageLoader.getInstance().displayImage(province.get(i).getDisplayImage(), holder.iv_head, UIUtils.optionshead2);
        return view;
    }
    private static class ViewHolder {
        RoundedImageView iv_head;
        TextView tv_doctor_name;
        TextView tv_doctor_type,tv_doctor_level,tv_doctor_sitename;
        LinearLayout ll_skill;
    }
}
