/*
 * Binds a list of coupon records into rows of a recycler list, styling each row by the coupon's
 * target code and scope and showing status views according to a display mode. The base adapter
 * inflates the row layout named by getNormalLayoutResId and calls withBindHolder with each item's
 * position. withBindHolder reads the record through getItem and sets the icon, background, colours
 * and texts. The mode set through setType is read at bind time, so set it before rows are bound or
 * rebind them afterwards. Rows forward taps to the registered OnItemClickListener only in mode 1.
 */
package com.selvador.user.business.coupon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.ArrayList;

public class CouponSelectAdapter extends easyRegularAdapter {
    /**
     * Display mode read on every bind. Mode 1 hides all status views and makes rows clickable,
     * mode 2 shows the status time and status text, and mode 3 shows only the second status text.
     * Any other value leaves those views as a reused row last had them.
     */
    private int type = 1;
    /**
     * Stays null until setOnItemClickListener is called, and until then row taps do nothing. The
     * click handler reads this field when tapped, so a listener set after binding still receives
     * taps.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Items must be DataBean instances because withBindHolder casts each item it reads to that
     * type.
     */
    public CouponSelectAdapter(ArrayList<CouponDataResp.Data.DataBean> list) {
        super(list);
    }

    /**
     * Rows already on screen keep the old mode until they are bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder ultimateRecyclerviewViewHolder, Object data, int position) {
        ImageView img_icon = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.coupon_img_icon);
        TextView tv_name = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.coupon_tv_name);
        TextView tv_type = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.coupon_tv_type);
        TextView tv_coupon_content = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_coupon_content);
        TextView tv_time = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_coupon_time);
        TextView tv_discount_name = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_price);
        TextView tv_discount_status_time = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_status_time);
        TextView tv_discount_status = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_status);
        TextView btn_discount_status = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.btn_discount_status);
        TextView tv_discount_status1 = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.tv_discount_status1);
        LinearLayout layout_discount_item = BaseViewHolder.get(ultimateRecyclerviewViewHolder.itemView, R.id.layout_discount_item);
        // Any other item type makes this cast throw ClassCastException. A null entry skips all
        // binding, so a reused row keeps its previous content.
        final CouponDataResp.Data.DataBean discount = (CouponDataResp.Data.DataBean) (getItem(position));
        if (discount != null) {
            // Each target branch sets its base background first and then, for a doctor scene,
            // replaces it, because the later setBackground call wins. A target matching none of
            // the three codes leaves the icon, background, colours and type text as the reused row
            // had them.
            if ("twwz".equals(discount.getTarget())) {
                img_icon.setImageResource(R.drawable.coupon_icon_interrogation);
                layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue));
                tv_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w6));
                tv_type.setText("图文问诊");
                tv_discount_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w6));
                tv_discount_name.setText(discount.getCouponName());
                if ("one".equals(discount.getScopeType())) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(discount.getDoctorName() + "医生");
                    if ("doctor".equals(discount.getSceneType())) {
                        layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                    }
                } else if ("all".equals(discount.getScopeType())) {
                    // The name is hidden first and shown again only when a doctor name exists. A
                    // null doctorName leaves it GONE, and a non-null one makes it VISIBLE with the
                    // suffix appended.
                    tv_name.setVisibility(View.GONE);
                    if (discount.getDoctorName() != null) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(discount.getDoctorName() + "医生");
                    }
                    if ("doctor".equals(discount.getSceneType())) {
                        layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                    }
                }
            } else if ("dhwz".equals(discount.getTarget())) {
                img_icon.setImageResource(R.drawable.coupon_icon_telephone);
                layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_green));
                tv_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w7));
                tv_type.setText("电话问诊");
                tv_discount_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w7));
                tv_discount_name.setText(discount.getCouponName());
                if ("one".equals(discount.getScopeType())) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(discount.getDoctorName() + "医生");
                } else if ("all".equals(discount.getScopeType())) {
                    tv_name.setVisibility(View.GONE);
                    if (discount.getDoctorName() != null) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(discount.getDoctorName() + "医生");
                    }
                }
            } else if ("srys".equals(discount.getTarget())) {
                img_icon.setImageResource(R.drawable.coupon_icon_sign);
                layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_red));
                tv_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w11));
                tv_discount_name.setTextColor(ultimateRecyclerviewViewHolder.itemView.getResources().getColor(R.color.w11));
                tv_discount_name.setText(discount.getCouponName());
                // Here the type label depends on scope, and the doctor name is shown without the
                // suffix the other targets append. A scope other than one or all leaves the type
                // label unchanged.
                if ("one".equals(discount.getScopeType())) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(discount.getDoctorName());
                    tv_type.setText("医生签约");
                    if ("doctor".equals(discount.getSceneType())) {
                        layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                    }
                } else if ("all".equals(discount.getScopeType())) {
                    tv_name.setVisibility(View.GONE);
                    tv_type.setText("私人医生签约");
                    if ("doctor".equals(discount.getSceneType())) {
                        layout_discount_item.setBackground(ultimateRecyclerviewViewHolder.itemView.getResources().getDrawable(R.drawable.coupon_bg_blue_doctor));
                    }
                }
            }
            // Set for every non-null coupon, whatever its target or scope.
            tv_time.setText(discount.getExpiredTime());
            tv_coupon_content.setText(discount.getScopeName());
            if (type == 1) {
                tv_discount_status_time.setVisibility(View.GONE);
                tv_discount_status.setVisibility(View.GONE);
                btn_discount_status.setVisibility(View.GONE);
                tv_discount_status1.setVisibility(View.GONE);
                // Each bind attaches a new listener that replaces the previous one. Position is
                // captured at bind time, so the callback reports the index the row had when it was
                // last bound.
                layout_discount_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onItemClick(layout_discount_item, position);
                        }
                    }
                });
            } else if (type == 2) {
                // Modes 2 and 3 attach no click handler of their own.
                btn_discount_status.setVisibility(View.GONE);
                tv_discount_status_time.setVisibility(View.VISIBLE);
                tv_discount_status.setVisibility(View.VISIBLE);
                tv_discount_status1.setVisibility(View.GONE);
            } else if (type == 3) {
                tv_discount_status_time.setVisibility(View.GONE);
                tv_discount_status.setVisibility(View.GONE);
                btn_discount_status.setVisibility(View.GONE);
                tv_discount_status1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getNormalLayoutResId() {
        // Row layout that the base class inflates, and it must contain every id looked up in
        // withBindHolder.
        return R.layout.fragment_my_coupon_item;
    }
}
