/*
 * Binds rows of a private-doctor question history list, showing the creation time, the first
 * content entry's text and a status label with a matching icon and color. Row taps go to an
 * optional OnItemClickListener, and the row layout's tag holds the bound ListBean so the listener
 * can read it.
 */
package com.selvador.user.payask.privatedoctor.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.payask.privatedoctor.resp.PrivateDoctorHistoryResp;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.ArrayList;

public class PrivateDoctorRecordAdapter extends easyRegularAdapter {
   public interface OnItemClickListener {
        /**
         * Receives the row layout, whose tag holds the bound bean, and the position captured at
         * bind time.
         */
        void onItemClick(View v, int position);
    }

    /**
     * Stays null until set; row taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public PrivateDoctorRecordAdapter(ArrayList<PrivateDoctorHistoryResp.DataBean.ListBean> mList) {
        super(mList);
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        UltimateRecyclerviewViewHolder vh = new UltimateRecyclerviewViewHolder(view);
        return vh;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, Object data, final int position) {
        TextView textViewHistoryStatus = (TextView) BaseViewHolder.get(holder.itemView, R.id.textViewHistoryStatus);
        TextView textViewHistoryTime = (TextView) BaseViewHolder.get(holder.itemView, R.id.textViewHistoryTime);
        TextView textViewHistoryContent = (TextView) BaseViewHolder.get(holder.itemView, R.id.textViewHistoryContent);
        LinearLayout mMyDoctorRL1 = (LinearLayout) BaseViewHolder.get(holder.itemView, R.id.rl_home_mydoctor1);
        PrivateDoctorHistoryResp.DataBean.ListBean data1 = (PrivateDoctorHistoryResp.DataBean.ListBean) getItem(position);
        if (data1 != null) {
            textViewHistoryTime.setText(DateUtils.parseDateLong(data1.getCreateTime()));
            // getContent must not return null. An empty list writes "" so a reused row does not
            // keep earlier text, and only entry 0's text is shown.
            if (!data1.getContent().isEmpty()) {
                textViewHistoryContent.setText(data1.getContent().get(0).getText());
            } else {
                textViewHistoryContent.setText("");
            }
            String status = data1.getStatus();
            // "pending" and "init" share the waiting label, then "processing" and "closed" each
            // get their own. Any other status, including null, falls through to the last branch,
            // which uses the prvivate_bg_private4 icon.
            if ("pending".equals(status) || "init".equals(status)) {
                Drawable nav_up = holder.getContext().getResources().getDrawable(R.drawable.prvivate_bg_private3);
                // setCompoundDrawables draws using the drawable's own bounds, unlike the
                // WithIntrinsicBounds variant. Setting the bounds to the minimum size here is what
                // gives the icon a visible area.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                textViewHistoryStatus.setCompoundDrawables(nav_up,null,null,null);
                textViewHistoryStatus.setText("待接诊");
                textViewHistoryStatus.setTextColor(holder.getResources().getColor(R.color.w8));
            } else if ("processing".equals(status)) {
                Drawable nav_up = holder.getContext().getResources().getDrawable(R.drawable.prvivate_bg_private);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                textViewHistoryStatus.setCompoundDrawables(nav_up,null,null,null);
                textViewHistoryStatus.setText("进行中");
                textViewHistoryStatus.setTextColor(holder.getResources().getColor(R.color.w6));
            } else if ("closed".equals(status)) {
                Drawable nav_up = holder.getContext().getResources().getDrawable(R.drawable.prvivate_bg_private2);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                textViewHistoryStatus.setCompoundDrawables(nav_up,null,null,null);
                textViewHistoryStatus.setText("已结束");
                textViewHistoryStatus.setTextColor(holder.getResources().getColor(R.color.w2));
            } else {
                Drawable nav_up = holder.getContext().getResources().getDrawable(R.drawable.prvivate_bg_private4);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                textViewHistoryStatus.setCompoundDrawables(nav_up,null,null,null);
                textViewHistoryStatus.setText("已关闭");
                textViewHistoryStatus.setTextColor(holder.getResources().getColor(R.color.w11));
            }
            // The tag is set only for a non-null item; the click handler below is wired either
            // way.
            mMyDoctorRL1.setTag(data1);
        }
        mMyDoctorRL1.setClickable(true);
        // The listener receives the row layout and the position captured when the row was bound.
        mMyDoctorRL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mMyDoctorRL1, position);
                }
            }
        });
    }
    @Override
    protected int getNormalLayoutResId() {
        return R.layout.activity_signed_doctor_history_item;
    }
}
