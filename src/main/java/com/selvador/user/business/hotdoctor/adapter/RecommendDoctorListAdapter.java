/*
 * Fills each row of the same layout that FocusDoctorListAdapter uses, from a
 * DoctorResp.DataBeanX.DataBean: the name, the site, skill text decoded by CodeJsonUtil, and an
 * avatar loaded through ImageLoader. No price is written here. Taps on the top block ll_doctor_top
 * go to onAvatarClick, and taps on linear2PayAsk go to onItemClick. Each carries the position
 * captured at bind time and fires only when a listener has been set.
 */
package com.selvador.user.business.hotdoctor.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.explorer.resp.DoctorResp;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendDoctorListAdapter extends easyRegularAdapter {

    /**
     * This is null until setOnItemClickListener runs. Both click handlers check it at click time,
     * so taps do nothing while it is unset.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
    public RecommendDoctorListAdapter(ArrayList<DoctorResp.DataBeanX.DataBean> objs) {
        super(objs);
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    protected void withBindHolder(final UltimateRecyclerviewViewHolder holder, Object data, final int position) {
        TextView textTitle=BaseViewHolder.get(holder.itemView,R.id.tv_item_name);
        TextView tvItemAddress=BaseViewHolder.get(holder.itemView,R.id.tv_item_address);
        LinearLayout linear2PayAsk = BaseViewHolder.get(holder.itemView, R.id.linear2PayAsk);
        LinearLayout ll_doctor_top = BaseViewHolder.get(holder.itemView, R.id.ll_doctor_top);
        final RoundedImageView avatar=BaseViewHolder.get(holder.itemView,R.id.iv_item);
        TextView textContent=BaseViewHolder.get(holder.itemView,R.id.tv_item_tip);
        final RelativeLayout eyeqaItem = BaseViewHolder.get(holder.itemView, R.id.ll_eyeqa_item);
        // The data argument is ignored, and getItem(position) must yield a
        // DoctorResp.DataBeanX.DataBean for this cast to succeed.
        DoctorResp.DataBeanX.DataBean item= (DoctorResp.DataBeanX.DataBean) getItem(position);
        if(item!=null){
            textTitle.setText(item.getFullname());
            tvItemAddress.setText(item.getSiteName());
            //设置擅长
            String skillCodes = CodeJsonUtil.getSkills(holder.getContext(),item.getSkillCodes());
            // The 擅长 label is put in front of whatever CodeJsonUtil returns for these skill codes,
            // whenever the item is present.
            textContent.setText("擅长：" + skillCodes);
            ImageLoader.getInstance().displayImage(item.getDisplayImage(),avatar, UIUtils.optionshead2);
        }
        //增加监听
        ll_doctor_top.setClickable(true);
        // The whole top block of the row acts as the avatar target here, not only the image.
        ll_doctor_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    // The tap comes from the top block, but the callback still receives the avatar
                    // view as its view argument.
                    mOnItemClickListener.onAvatarClick(avatar,position);
                }
            }
        });
        linear2PayAsk.setClickable(true);
        linear2PayAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    // The pay-to-ask area reports the entire row view, not linear2PayAsk, as the
                    // clicked view.
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            }
        });
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.activity_recommend_doctor_item;
    }


    public interface OnItemClickListener {

        void onItemClick(View view, int position);
        void onAvatarClick(View view,int position);

    }
}
