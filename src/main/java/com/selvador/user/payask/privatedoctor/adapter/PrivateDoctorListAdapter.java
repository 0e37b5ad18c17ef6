/*
 * Binds rows of a doctor list from MyDoctorResp beans, showing name, title, site, avatar, a rating
 * badge and up to three tags. It passes row taps and sign-button taps to an optional
 * OnItemClickListener. Views are looked up on every bind through BaseViewHolder.get on the row
 * view, and the avatar view's tag caches the URL last requested so that rebinding the same doctor
 * does not reload the image. The sign button's tag carries the row bean, so the listener can read
 * the doctor from the view it receives.
 */
package com.selvador.user.payask.privatedoctor.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.selvador.user.business.hotdoctor.bean.MyDoctorResp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PrivateDoctorListAdapter extends easyRegularAdapter {
   public interface OnItemClickListener {
        /**
         * Receives the whole row layout and the position captured when the row was bound.
         */
        void onItemClick(View v, int position);
        /**
         * Fired by the row's sign button; the button's tag holds the row's doctor bean.
         */
        void onSignedClick(View v, int position);
    }

    /**
     * Stays null until set; both click handlers check for null and ignore taps until then.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The list is handed to easyRegularAdapter as its backing collection.
     */
    public PrivateDoctorListAdapter( ArrayList<MyDoctorResp.DataBeanX.DataBean> mCollection) {
        super(mCollection);
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        UltimateRecyclerviewViewHolder vh = new UltimateRecyclerviewViewHolder(view);
        return vh;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, Object data, final int position) {
       LinearLayout ll_tags= (LinearLayout) BaseViewHolder.get(holder.itemView,R.id.ll_tags);
       TextView tv_mydoctor_item1_name = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_mydoctor_item1_name);
       TextView tv_mydoctor_item1_level = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_mydoctor_item1_level);
       TextView tv_mydoctor_item1_address = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_mydoctor_item1_address);
       TextView tv_skilled_img = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_skilled_img);
       TextView tv_evas_img = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_evas_img);
       TextView tv_evas = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_evas);
       TextView tv_tag1 = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_tag1);
       TextView tv_tag2 = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_tag2);
       TextView tv_tag3 = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_tag3);
        RoundedImageView rm_home_mydoctor_iv1 = (RoundedImageView) BaseViewHolder.get(holder.itemView,R.id.iv_mydoctor_item1);
        LinearLayout rl_home_mydoctor1 = (LinearLayout) BaseViewHolder.get(holder.itemView,R.id.rl_home_mydoctor1);
        final TextView tv_signed = (TextView) BaseViewHolder.get(holder.itemView,R.id.tv_signed);
        // The cast assumes every item is a DataBean. For a null item the text and images are left
        // untouched, but both click handlers are still wired and the sign tag is set to null.
        MyDoctorResp.DataBeanX.DataBean dataBean = (MyDoctorResp.DataBeanX.DataBean) getItem(position);
        if (dataBean != null) {
            tv_mydoctor_item1_name.setText(dataBean.getFullname());
            tv_mydoctor_item1_level.setText(CodeJsonUtil.getTitleName(holder.getContext(), dataBean.getTitleCode()));
            tv_mydoctor_item1_address.setText(dataBean.getSiteName());
            final String tagUrl = dataBean.getDisplayImage();
            // The load is skipped when the tag already equals the URL. The listener sets the tag
            // to the URL when loading starts or completes, and to "" when it fails or is
            // cancelled. So a rebind after success skips the load, while a rebind after failure
            // compares "" with the URL and loads again.
            String tag = (String) rm_home_mydoctor_iv1.getTag();
            if (tag == null || !tag.equals(tagUrl)) {
                ImageLoader.getInstance().displayImage(tagUrl,
                        rm_home_mydoctor_iv1, UIUtils.optionshead2, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                // Tagging at start means a rebind while the image is still loading
                                // does not start a second request.
                                rm_home_mydoctor_iv1.setTag(tagUrl);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                rm_home_mydoctor_iv1.setTag("");
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                rm_home_mydoctor_iv1.setTag(tagUrl);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                rm_home_mydoctor_iv1.setTag("");

                            }
                        });
            }
            // Doctors with level "skilled" get the w8 border and a visible badge; every other
            // level gets the w3 border and no badge.
            if ("skilled".equals(dataBean.getLevelCode())) {
                rm_home_mydoctor_iv1.setBorderColor(holder.getContext().getResources().getColor(R.color.w8));
                tv_skilled_img.setVisibility(View.VISIBLE);
            } else {
                tv_skilled_img.setVisibility(View.GONE);
                rm_home_mydoctor_iv1.setBorderColor(holder.getContext().getResources().getColor(R.color.w3));
            }

            tv_evas.setText("99%\n好评率");

            // The branches are checked in order: a positive rating wins, so evas 95 shows "95%"
            // with the good background. Without a rating, skilled doctors get the excellent badge
            // and everyone else gets the new badge.
            if (dataBean.getEvas() > 0){
                tv_evas.setTextColor(holder.getContext().getResources().getColor(R.color.w8));
                tv_evas.setText(dataBean.getEvas()+"%\n好评率");
                tv_evas_img.setBackground(holder.getContext().getResources().getDrawable(R.drawable.gold_bg_good));
            } else if ("skilled".equals(dataBean.getLevelCode())){
                tv_evas.setText("优医入驻");
                tv_evas.setTextColor(holder.getContext().getResources().getColor(R.color.w8));
                tv_evas_img.setBackground(holder.getContext().getResources().getDrawable(R.drawable.gold_bg_excellent));
            }else {
                tv_evas.setText("新医入驻");
                tv_evas.setTextColor(holder.getContext().getResources().getColor(R.color.w6));
                tv_evas_img.setBackground(holder.getContext().getResources().getDrawable(R.drawable.gold_bg_new));
            }



            //标签
            String[] tags = dataBean.getTags();
            // Every tag view is hidden first because row views are reused. Without this, a doctor
            // with fewer tags would still show tags left from an earlier row.
            ll_tags.setVisibility(View.GONE);
            tv_tag1.setVisibility(View.GONE);
            tv_tag2.setVisibility(View.GONE);
            tv_tag3.setVisibility(View.GONE);
            // Only the first three tags are shown; with five tags, items four and five are
            // skipped. An empty array leaves the container hidden, because only the first tag
            // makes it visible.
            if (tags != null ){
                int i =0;
                for (String item : tags){
                    if (i == 0){
                        ll_tags.setVisibility(View.VISIBLE);
                        tv_tag1.setVisibility(View.VISIBLE);
                        tv_tag1.setText(item);
                    }else if (i == 1){
                        tv_tag2.setVisibility(View.VISIBLE);
                        tv_tag2.setText(item);
                    }else if (i == 2){
                        tv_tag3.setVisibility(View.VISIBLE);
                        tv_tag3.setText(item);
                    }
                    i++;
                }
            }
        }

        rl_home_mydoctor1.setClickable(true);
        // position is the final value captured at bind time, and that value is what the listener
        // receives.
        rl_home_mydoctor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(rl_home_mydoctor1, position);
                }
            }
        });
        // The bean is attached here so that onSignedClick can read the doctor from the button it
        // is given.
        tv_signed.setTag(dataBean);
        tv_signed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSignedClick(tv_signed, position);
                }
            }
        });
    }
    @Override
    protected int getNormalLayoutResId() {
        return R.layout.activity_private_doctor_item_new;
    }
}
