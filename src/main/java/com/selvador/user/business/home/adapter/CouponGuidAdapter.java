/*
 * Turns a list of coupon records into list-view rows. Each row is styled by the coupon's target
 * code, scope type and scene type, and its status views are shown or hidden by a display mode.
 * getView inflates a row only when none is recycled, looks up its child views by id through
 * BaseViewHolder.get, and fills them from the item that getItem returns. Because rows are reused,
 * each target branch first resets the background before any doctor-scene override. In mode 1 the
 * row's layout forwards clicks, with the row position, to the listener registered through
 * setOnItemClickListener.
 */
package com.selvador.user.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;

import java.util.ArrayList;

public class CouponGuidAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CouponDataResp.Data.DataBean> mList;
    /**
     * Display mode read in getView. Mode 1 hides all four status views and attaches the click
     * handler, 2 shows the status and status-time views, and 3 shows only the alternate status
     * view. Any other value leaves visibility as the recycled row had it.
     */
    private int type = 1;

    /**
     * Stays null until setOnItemClickListener is called; the click handler checks it, so a click
     * before then does nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public CouponGuidAdapter(Context context, ArrayList<CouponDataResp.Data.DataBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        if (mList != null)
            return mList.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // For a non-null list the position must be within 0 to getCount() - 1. A null list gives
        // null, which getView's bean check skips.
        if (mList != null)
            return mList.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with a null parent means the layout params declared on the item's root
            // element are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_guid_coupon_item, null);

        }
        // Child views are fetched from the row on every call, so a recycled row is refilled from
        // the current item.
        ImageView iconView = BaseViewHolder.get(view, R.id.coupon_img_icon);
        TextView nameView = BaseViewHolder.get(view, R.id.coupon_tv_name);
        TextView typeView = BaseViewHolder.get(view, R.id.coupon_tv_type);
        TextView contentView = BaseViewHolder.get(view, R.id.tv_coupon_content);
        TextView timeView = BaseViewHolder.get(view, R.id.tv_coupon_time);
        TextView priceView = BaseViewHolder.get(view, R.id.tv_discount_price);
        TextView statusTimeView = BaseViewHolder.get(view, R.id.tv_discount_status_time);
        TextView statusView = BaseViewHolder.get(view, R.id.tv_discount_status);
        TextView btnStatusView = BaseViewHolder.get(view, R.id.btn_discount_status);
        TextView statusView1 = BaseViewHolder.get(view, R.id.tv_discount_status1);
        LinearLayout layout_discount_item = BaseViewHolder.get(view, R.id.layout_discount_item);
        CouponDataResp.Data.DataBean bean = (CouponDataResp.Data.DataBean) getItem(position);
        if (bean != null) {
            // Each target branch sets the plain coupon background before any doctor-scene
            // override, so a recycled row that last showed a doctor-scene coupon does not keep
            // that background.
            if ("twwz".equals(bean.getTarget())) {
                iconView.setImageResource(R.drawable.popup_bg_interrogation);
                layout_discount_item.setBackground(view.getResources().getDrawable(R.drawable.popup_bg_coupon));
                nameView.setTextColor(view.getResources().getColor(R.color.w6));
                typeView.setText("图文问诊");
                priceView.setTextColor(view.getResources().getColor(R.color.w6));
                priceView.setText(bean.getCouponName());
                // Scope "one" always shows the name view, with the doctor's name followed by a
                // fixed suffix.
                if ("one".equals(bean.getScopeType())) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(bean.getDoctorName() + "医生");
                    if ("doctor".equals(bean.getSceneType()))
                        layout_discount_item.setBackground(view.getResources().getDrawable(R.drawable.popup_bg_coupon_doctor));
                } else if ("all".equals(bean.getScopeType())) {
                    // Scope "all" hides the name by default and shows it only when a doctor name
                    // is present. A scope matching neither value leaves the name view as the
                    // recycled row left it.
                    nameView.setVisibility(View.GONE);
                    if (bean.getDoctorName() != null) {
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setText(bean.getDoctorName() + "医生");
                    }
                    if ("doctor".equals(bean.getSceneType()))
                        layout_discount_item.setBackground(view.getResources().getDrawable(R.drawable.popup_bg_coupon_doctor));
                }
            } else if ("dhwz".equals(bean.getTarget())) {
                // This target never switches to the doctor-scene background, whatever the scene
                // type.
                iconView.setImageResource(R.drawable.popup_bg_telephone);
                layout_discount_item.setBackground(view.getResources().getDrawable(R.drawable.popup_bg_coupon));
                nameView.setTextColor(view.getResources().getColor(R.color.w7));
                typeView.setText("电话问诊");
                priceView.setTextColor(view.getResources().getColor(R.color.w7));
                priceView.setText(bean.getCouponName());
                if ("one".equals(bean.getScopeType())) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(bean.getDoctorName() + "医生");
                } else if ("all".equals(bean.getScopeType())) {
                    nameView.setVisibility(View.GONE);
                    if (bean.getDoctorName() != null) {
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setText(bean.getDoctorName() + "医生");
                    }
                }
            } else if ("srys".equals(bean.getTarget())) {
                // For this target the type label comes from the scope rather than being fixed, and
                // the name is shown without the suffix the other targets add.
                iconView.setImageResource(R.drawable.popup_bg_doctor);
                layout_discount_item.setBackground(view.getResources().getDrawable(R.drawable.popup_bg_coupon));
                nameView.setTextColor(view.getResources().getColor(R.color.w11));
                priceView.setTextColor(view.getResources().getColor(R.color.w11));
                priceView.setText(bean.getCouponName());
                if ("one".equals(bean.getScopeType())) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(bean.getDoctorName());
                    typeView.setText("医生签约");
                    if ("doctor".equals(bean.getSceneType()))
                        layout_discount_item.setBackground(view.getResources().getDrawable(R.drawable.popup_bg_coupon_doctor));
                } else if ("all".equals(bean.getScopeType())) {
                    nameView.setVisibility(View.GONE);
                    typeView.setText("私人医生签约");
                    if ("doctor".equals(bean.getSceneType()))
                        layout_discount_item.setBackground(view.getResources().getDrawable(R.drawable.popup_bg_coupon_doctor));
                }
            }
            // Expiry and scope name are filled for every non-null item. A target code matching
            // none of the three branches skips the icon, colour and label settings, so those keep
            // what the row last showed.
            timeView.setText(bean.getExpiredTime());
            contentView.setText(bean.getScopeName());
            if (type == 1) {
                statusTimeView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                btnStatusView.setVisibility(View.GONE);
                statusView1.setVisibility(View.GONE);
                // A new listener replaces the old one on each bind. It reports the row's layout
                // view with the position captured for this call, so a recycled row reports the
                // position it now shows.
                layout_discount_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(layout_discount_item, position);
                        }
                    }
                });
            } else if (type == 2) {
                // Mode 2 reveals the status text and its time while hiding the button and the
                // alternate status.
                btnStatusView.setVisibility(View.GONE);
                statusTimeView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                statusView1.setVisibility(View.GONE);
            } else if (type == 3) {
                // Mode 3 shows only the alternate status view.
                statusTimeView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                btnStatusView.setVisibility(View.GONE);
                statusView1.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
