/*
 * Binds coupon rows for a RecyclerView adapter from the ultimaterecyclerview library, using the
 * fragment_my_coupon_item layout. For each row, the coupon's target picks the icon, background,
 * colours and type label. The scope type decides whether a doctor name is shown, and the scene
 * type can swap in a doctor background. The adapter-wide type (1, 2 or 3) then sets the status
 * area: type 1 shows a button whose taps reach OnItemClickListener, type 2 shows the used date,
 * and type 3 greys the row out.
 */
package com.selvador.user.business.coupon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.ArrayList;

public class CouponAdapter extends easyRegularAdapter {

    /**
     * Selects the status layout in withBindHolder. Any value other than 1, 2 or 3 changes none of
     * the status views, so a recycled row keeps whatever its previous bind left.
     */
    private int type = 1;
    /**
     * While this is null, taps on the type-1 button do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Read on each bind, so a change affects only rows bound after it.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Items must be CouponDataResp.Data.DataBean, because withBindHolder casts each item back to
     * that type.
     */
    public CouponAdapter(ArrayList<CouponDataResp.Data.DataBean> objects) {
        super(objects);
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder ultimateRecyclerviewViewHolder, Object _data, int position) {
        // Child views are looked up by id through BaseViewHolder.get on every bind, not stored in
        // the holder.
        final ImageView img_icon = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.coupon_img_icon);
        final TextView tv_name = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.coupon_tv_name);
        final TextView tv_type = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.coupon_tv_type);
        TextView tv_content = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_coupon_content);
        TextView tv_time = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_coupon_time);
        TextView tv_price = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_price);
        TextView tv_status_time = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_status_time);
        TextView tv_status = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_status);
        final TextView btn_status = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.btn_discount_status);
        TextView tv_status1 = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_status1);
        LinearLayout layout_discount_item = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.layout_discount_item);

        // A null item skips all binding, so the row keeps the views of whatever it showed before.
        CouponDataResp.Data.DataBean data = (CouponDataResp.Data.DataBean)getItem(position);
        if (data != null) {
            // The target string picks one of three styles. A target matching none of them leaves
            // the icon, background, type label and price from the row's previous bind.
            if ("twwz".equals(data.getTarget())) {
                img_icon.setImageResource(R.drawable.coupon_icon_interrogation);
                // The blue background is set first; a "doctor" scene type below replaces it with
                // the doctor variant.
                layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue));
                tv_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w6));
                tv_type.setText("图文问诊");
                tv_price.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w6));
                tv_price.setText(data.getCouponName());

                if ("one".equals(data.getScopeType())) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(data.getDoctorName() + "医生");
                    if ("doctor".equals(data.getSceneType())) {
                        layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                    }
                }
                else if ("all".equals(data.getScopeType())) {
                    tv_name.setVisibility(View.GONE);
                    if (data.getDoctorName() != null) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(data.getDoctorName() + "医生");
                        if ("doctor".equals(data.getSceneType())) {
                            layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                        }
                    }
                }
                else {
                    tv_name.setVisibility(View.GONE);
                }
            }
            else if ("dhwz".equals(data.getTarget())) {
                img_icon.setImageResource(R.drawable.coupon_icon_telephone);
                layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_green));
                tv_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w7));
                tv_type.setText("电话问诊");
                tv_price.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w7));
                tv_price.setText(data.getCouponName());

                if ("one".equals(data.getScopeType())) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(data.getDoctorName() + "医生");
                } else if ("all".equals(data.getScopeType())) {
                    tv_name.setVisibility(View.GONE);
                    if (data.getDoctorName() != null) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(data.getDoctorName() + "医生");
                    }
                } else {
                    tv_name.setVisibility(View.GONE);
                }
            } else if ("srys".equals(data.getTarget())) {
                img_icon.setImageResource(R.drawable.coupon_icon_sign);
                layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_red));
                tv_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w11));
                tv_price.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w11));
                tv_price.setText(data.getCouponName());

                if ("one".equals(data.getScopeType())) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(data.getDoctorName());
                    tv_type.setText("医生签约");
                    if ("doctor".equals(data.getSceneType())) {
                        layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                    }
                }
                else if ("all".equals(data.getScopeType())) {
                    tv_name.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    tv_type.setText("私人医生签约");
                    if (data.getDoctorName() != null) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(data.getDoctorName());
                        tv_type.setText("医生签约");
                        if ("doctor".equals(data.getSceneType())) {
                            layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                        }
                    }
                }
                else {
                    tv_name.setVisibility(View.GONE);
                    tv_type.setText("私人医生签约");
                }
            }

            // The expiry time is shown as received, while the used time below is reformatted.
            tv_time.setText(data.getExpiredTime());
            tv_content.setText(data.getScopeName());

            if (type == 1) {
                tv_status_time.setVisibility(View.GONE);
                tv_status.setVisibility(View.GONE);
                btn_status.setVisibility(View.VISIBLE);
                tv_status1.setVisibility(View.GONE);

                // A new listener replaces the old one on every bind. It passes the button view and
                // the position this row was bound at.
                btn_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(btn_status, position);
                        }
                    }
                });
            } else if (type == 2) {
                btn_status.setVisibility(View.GONE);
                tv_status_time.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.VISIBLE);
                tv_status1.setVisibility(View.GONE);
                // The used time is reformatted to "yyyy-MM-dd" through Utils.changeData. When it
                // is null, the text left from the previous bind stays.
                if (data.getUsedTime() != null) {
                    tv_status_time.setText(Utils.changeData(data.getUsedTime(), "yyyy-MM-dd"));
                }
            } else if (type == 3) {
                // This runs after the target styling, so the grey price colour and grey background
                // override the colours chosen above.
                tv_price.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w2));
                tv_status_time.setVisibility(View.GONE);
                tv_status.setVisibility(View.GONE);
                btn_status.setVisibility(View.GONE);
                tv_status1.setVisibility(View.VISIBLE);
                layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_gray));
            }

        }

    }

    @Override
    protected int getNormalLayoutResId() {
        // Row layout inflated for every normal item; it must contain every view id looked up in
        // withBindHolder.
        return R.layout.fragment_my_coupon_item;
    }

}
