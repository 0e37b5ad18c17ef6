/*
 * Binds consultation question items into RecyclerView rows inflated from adapter_kstw_item, one
 * row per item of the backing list. For each item, onBindViewHolder sets the unread marker, a
 * channel tag, a colored order status, the latest text message, an evaluation label and the doctor
 * block, then stores the item on the holder. The backing list is managed through setList,
 * insertAll and clear, and the count methods read that same list. The holder's onClick builds an
 * Intent for PayAskDetailActivity in an adapter field and copies the stored item's question and
 * doctor details into it as extras.
 */
package com.selvador.user.business.myservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.image.CircleImageView;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.myservice.resp.TWWZResp;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.payask.PayAskDetailActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文问诊列表适配类
 */

public class TWWZAdapter extends UltimateViewAdapter<TWWZAdapter.ViewHolder> {

    /**
     * Post-increment gives this constant the shared counter's current value and advances
     * CommonConstants.FIRST_VAL, so its value depends on which such constants were initialized
     * earlier.
     */
    public static final int CLICK_ITEM = CommonConstants.FIRST_VAL++;

    /**
     * Starts with an empty ArrayList so counting and insertAll work before any data is set.
     */
    public TWWZAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Returns the live backing list itself, so edits through it affect the adapter.
     */
    public List<TWWZResp.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference, so clear later empties that same object; null makes
     * the count 0.
     */
    public void setList(List<TWWZResp.DataBean.ListBean> list) {
        this.list = list;
    }

    //问题的列表
    private List<TWWZResp.DataBean.ListBean> list;
    private Context context;
    //头像标志
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";
    /**
     * Shared by all holders; onClick creates it and fills it with extras just before starting it.
     */
    private Intent intent;
    private String tag;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        TWWZResp.DataBean.ListBean item = list.get(position);
        // Stored so the holder's click handler reads the row's current item.
        holder.questionInfo = item;
        //判断是否显示状态
        if (item.getUnread() > 0) {
            // Both branches set visibility, so a recycled row never keeps the previous item's
            // unread marker.
            holder.imageViewReadStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewReadStatus.setVisibility(View.GONE);
        }

        holder.tv_time.setText(DateUtils.parseDateLong(list.get(position).getCreateTime()));
        // Reset to VISIBLE on every bind because the twwz branch hides it; without the reset, a
        // recycled row would stay hidden for srys or sftz items.
        holder.tv_type.setVisibility(View.VISIBLE);
        // Channel twwz hides the tag, srys shows 私人医生 and sftz shows 随访通知.
        if ("twwz".equals(item.getChannel())) {
            holder.tv_type.setVisibility(View.INVISIBLE);
        } else if ("srys".equals(item.getChannel())) {
            holder.tv_type.setText("私人医生");
        } else if ("sftz".equals(item.getChannel())) {
            holder.tv_type.setText("随访通知");
        }

        // Each known status sets both color and text: pending and init share color w11, processing
        // uses w6 and closed uses w2.
        if ("pending".equals(item.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w11));
            holder.tvOrderStatus.setText("待接诊");
        } else if ("processing".equals(item.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w6));
            holder.tvOrderStatus.setText("进行中");
        } else if ("closed".equals(item.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w2));
            holder.tvOrderStatus.setText("已关闭");
        } else if ("init".equals(item.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w11));
            holder.tvOrderStatus.setText("待支付");
        }

        /**
         * 获取到消息的内容
         * */
        if (item.getContent() == null
                || item.getContent().size() <= 0) {
            holder.textViewContent.setText("");
        } else {
            // The view is cleared first, then every non-null entry of type text overwrites it, so
            // the last text entry wins. For example, entries [text "hi", image, text "ok"] show
            // "ok", and an empty last text entry leaves the view blank even if an earlier one had
            // text.
            holder.textViewContent.setText("");
            for (TWWZResp.DataBean.ListBean.ContentBean contentBean : item.getContent()) {
                if (contentBean != null && "text".equals(contentBean.getType())) {
                    if (!Utils.isEmpty(contentBean.getText())) {
                        holder.textViewContent.setText(contentBean.getText());
                    } else {
                        holder.textViewContent.setText("");
                    }
                }
            }
        }

        /**
         * 判断是否属于待评价状态，如果是需要显示对应的处理
         * */
        if (item.isEvaluateShow()) {
            holder.textViewEvaluteStatus.setVisibility(View.VISIBLE);
            // isEvaluated chooses between the evaluated label in color w2 and the
            // pending-evaluation label in color w11.
            if (item.isEvaluated()) {
                holder.textViewEvaluteStatus.setTextColor(context.getResources().getColor(R.color.w2));
                holder.textViewEvaluteStatus.setText("已评价");
            } else {
                //待评价
                holder.textViewEvaluteStatus.setTextColor(context.getResources().getColor(R.color.w11));
                holder.textViewEvaluteStatus.setText("待评价");
            }
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            holder.textViewEvaluteStatus.setVisibility(View.INVISIBLE);
        }

        // Only a null doctor name hides the doctor block; an empty but non-null name still shows
        // it.
        if (item.getDoctorName() != null) {
            holder.relativeDoctorInfo.setVisibility(View.VISIBLE);
            holder.textViewDoctorName.setText(item.getDoctorName());
            // Resets the avatar to the default drawable before the optional load below, so an item
            // without an avatar URL does not show the image left by a recycled row.
            holder.imageViewHead.setImageResource(R.drawable.login_icon_head);
        } else {
            holder.relativeDoctorInfo.setVisibility(View.GONE);
        }

        //医生头像
        if (!Utils.isEmpty(item.getDoctorAvatar())) {
            // Runs whenever the URL is non-empty, even if the doctor block was hidden above.
            ImageLoader.getInstance().displayImage(item.getDoctorAvatar(),
                    holder.imageViewHead, UIUtils.optionshead2);
        }

        if (item.getDoctorDepart() != null) {
            // A null department becomes an empty string, so a recycled row loses the previous
            // item's department.
            holder.textViewDoctorInfo.setText(item.getDoctorDepart());
        } else {
            holder.textViewDoctorInfo.setText("");
        }

    }


    /**
     * Used by both the header and footer factories, so all holders share this class.
     */
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    // The served UltimateViewAdapter (0.7.0) asks for header and footer holders here, not through getViewHolder.
    @Override
    public ViewHolder newFooterHolder(View view) {
        return getViewHolder(view);
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return getViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With attachToRoot false, the RecyclerView attaches the row itself while the parent's
        // layout params still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_kstw_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Tolerates null because setList accepts null.
        return list == null ? 0 : list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        // Every position shares header id 0.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift when items are inserted before it.
        return position;
    }

    /**
     * Empties the list object in place, including one handed in through setList; a null or empty
     * list is skipped.
     */
    public void clear() {
        if (list != null && !list.isEmpty()) {
            list.clear();
        }
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Null or empty input returns at once. Each item goes in at the current item count, which
     * rises with each insert, so the batch keeps its order.
     */
    public void insertAll(List<TWWZResp.DataBean.ListBean> listNew) {

        if (listNew == null || listNew.isEmpty()) {
            return;
        }
        for (TWWZResp.DataBean.ListBean data : listNew) {
            insertInternal(list, data, getAdapterItemCount());
        }
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {

        TextView tv_time;
        TextView tv_type;
        TextView textViewContent;
        ImageView imageViewReadStatus;
        TextView tvOrderStatus;
        CircleImageView imageViewHead;
        TextView textViewDoctorName;
        TextView textViewDoctorInfo;
        TextView textViewEvaluteStatus;
        RelativeLayout relativeDoctorInfo;
        LinearLayout linearQuestionItem;
        /**
         * Set on each bind; onClick copies its fields into the Intent extras.
         */
        TWWZResp.DataBean.ListBean questionInfo;

        public ViewHolder(View v) {
            super(v);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            textViewContent = (TextView) v.findViewById(R.id.textViewContent);
            imageViewReadStatus = (ImageView) v.findViewById(R.id.imageViewReadStatus);
            tvOrderStatus = (TextView) v.findViewById(R.id.tvOrderStatus);
            imageViewHead = (CircleImageView) v.findViewById(R.id.imageViewHead);
            textViewDoctorName = (TextView) v.findViewById(R.id.textViewDoctorName);
            textViewDoctorInfo = (TextView) v.findViewById(R.id.textViewDoctorInfo);
            textViewEvaluteStatus = (TextView) v.findViewById(R.id.textViewEvaluteStatus);
            relativeDoctorInfo = (RelativeLayout) v.findViewById(R.id.relativeDoctorInfo);
            linearQuestionItem = (LinearLayout) v.findViewById(R.id.linearQuestionItem);
        }

        @Override
        public void onClick(View view) {
            // Taps that Application's isNormalClick rejects return at once.
            if (!Application.get().isNormalClick(view))
                return;
            if (context != null) {
                if (view == linearQuestionItem) {
                    // A tap on the question item starts a fresh Intent for PayAskDetailActivity,
                    // marked with isPay true.
                    intent = new Intent(context, PayAskDetailActivity.class);
                    intent.putExtra("isPay", true);
                }
                // Ids go in as Strings: questionId from getId and doctorId from getLastOpUserId,
                // each concatenated onto an empty string. Status, doctor name, department,
                // creation time and both avatar URLs are copied as the item returns them.
                if (questionInfo != null) {
                    intent.putExtra("questionId", "" + questionInfo.getId());
                    intent.putExtra("status", questionInfo.getStatus());
                    intent.putExtra("doctorName", questionInfo.getDoctorName());
                    intent.putExtra("doctorDepart", questionInfo.getDoctorDepart());
                    intent.putExtra("createTime", questionInfo.getCreateTime());
                    intent.putExtra("patientAvatar", questionInfo.getPatientAvatar());
                    intent.putExtra("doctorAvatar", questionInfo.getDoctorAvatar());
                    intent.putExtra("doctorId", "" + questionInfo.getLastOpUserId());
                }
                context.startActivity(intent);
            }
        }
    }
}
