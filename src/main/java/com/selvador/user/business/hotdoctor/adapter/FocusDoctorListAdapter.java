/*
 * Fills each recycler row of the shared doctor item layout from a FocusDoctorDataResp.DataBean:
 * the name, the site, a skill line decoded by CodeJsonUtil, an avatar loaded through ImageLoader,
 * and the price of the first "twwz" service. Clicks on the avatar and on the row container are
 * passed to one optional OnItemClickListener, together with the bound position. The click handlers
 * read mOnItemClickListener only when a click happens. A listener set through
 * setOnItemClickListener after rows are bound therefore still receives their clicks.
 */
package com.selvador.user.business.hotdoctor.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.selvador.user.business.hotdoctor.bean.FocusDoctorDataResp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class FocusDoctorListAdapter extends easyRegularAdapter {



    /**
     * Stays null until setOnItemClickListener is called, and while it is null, clicks on a row do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
    public FocusDoctorListAdapter(ArrayList<FocusDoctorDataResp.DataBean> objs) {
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
        TextView tvItemPrice=BaseViewHolder.get(holder.itemView,R.id.tv_price);
        TextView tvItemSkill=BaseViewHolder.get(holder.itemView,R.id.tv_type_name);
        final RoundedImageView avatar=BaseViewHolder.get(holder.itemView,R.id.iv_item);
        TextView textContent=BaseViewHolder.get(holder.itemView,R.id.tv_item_tip);
        final RelativeLayout eyeqaItem = BaseViewHolder.get(holder.itemView, R.id.ll_eyeqa_item);
        // The data argument is never read, and the item comes from getItem(position) instead.
        // Whatever that returns must be a FocusDoctorDataResp.DataBean, or this cast throws
        // ClassCastException.
        FocusDoctorDataResp.DataBean item= (FocusDoctorDataResp.DataBean) getItem(position);
        // When the item is null, no text is changed and the row keeps what it showed before. The
        // click handlers below are still attached.
        if(item!=null){
            textTitle.setText(item.getFullname());
            tvItemAddress.setText(item.getSiteName());
            // The "擅长" line is only written when skill codes exist. Otherwise it is cleared.
            if (item.getSkillCodes() != null) {
                //设置擅长
                String skillCodes = CodeJsonUtil.getSkills(holder.getContext(), item.getSkillCodes());
                textContent.setText("擅长：" + skillCodes);
            } else {
                textContent.setText("");
            }
            ImageLoader.getInstance().displayImage(item.getDisplayImage(),avatar, UIUtils.optionshead2);
            // The price is cleared before the search, so a reused row never keeps the price of an
            // item that was bound to it earlier.
            tvItemPrice.setText("");
            if(item.getDoctorServiceAudits()!=null){
                // Only the first "twwz" service sets the price, and later matches are ignored. If
                // none matches, the price text stays empty. For example, a price of 30 shows
                // as "(¥30/次)".
                Iterator<FocusDoctorDataResp.DataBean.DoctorServiceAuditsBean> iterator = item.getDoctorServiceAudits().iterator();
                while (iterator.hasNext()) {
                    FocusDoctorDataResp.DataBean.DoctorServiceAuditsBean next = iterator.next();
                    if ("twwz".equals(next.getServiceType())) {
                        tvItemPrice.setText(String.format("(¥%s/次)",""+next.getPrice()));
                        break;
                    }
                }
            }
        }
        //增加监听
        avatar.setClickable(true);
        // The handlers are replaced on every bind, so each one captures the position this row was
        // last bound with.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    // The avatar handler reports the avatar view itself as the clicked view.
                    mOnItemClickListener.onAvatarClick(avatar,position);
                }
            }
        });
        eyeqaItem.setClickable(true);
        eyeqaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    // This reports the whole row view, not eyeqaItem, even though the tap lands on
                    // eyeqaItem.
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            }
        });
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.activity_recommend_doctor_item;
    }


    /**
     * Both callbacks receive the clicked view and the adapter position that was captured when the
     * row was bound.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
        void onAvatarClick(View view,int position);

    }
}
