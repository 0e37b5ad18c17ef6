/*
 * Binds a list of DHWZResp.DataBean records into RecyclerView rows for an UltimateViewAdapter.
 * Each row shows the creation time, a status label, the latest text content, an evaluation badge
 * and doctor details. onCreateViewHolder inflates adapter_kstw_item and onBindViewHolder fills it.
 * The holder keeps the bound record, so a click on the row container can open
 * PhoneQuestionDetailActivity with that record's id. The list field is the one shared state:
 * setList replaces it, clear and insertAll change it in place, and getAdapterItemCount reports its
 * size.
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
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.business.myservice.resp.DHWZResp;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DHWZAdapter extends UltimateViewAdapter<DHWZAdapter.ViewHolder> {
    /**
     * Reads the shared CommonConstants.FIRST_VAL counter and then increments it when this class is
     * initialised. Every class using the same pattern therefore gets a different value, and the
     * exact number depends on which class loads first.
     */
    public final static int CLICK_ITEM = CommonConstants.FIRST_VAL++;
    private Context context;
    private List<DHWZResp.DataBean> list;
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";
    private String tag;

    public DHWZAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    public List<DHWZResp.DataBean> getList() {
        return list;
    }

    /**
     * Stores the given reference without copying it, so later clear and insertAll calls modify the
     * caller's list, and a null argument makes getAdapterItemCount report 0.
     */
    public void setList(List<DHWZResp.DataBean> list) {
        this.list = list;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The record is stored on the holder so that onClick can read its id later; it is
        // reassigned on every bind because holders are recycled between positions.
        DHWZResp.DataBean questionInfo = list.get(position);
        holder.questionInfo = questionInfo;

        // This list never shows the unread marker or the type label, so both are hidden on every
        // bind.
        holder.imageViewReadStatus.setVisibility(View.GONE);

        holder.tv_time.setText(DateUtils.parseDateLong(Long.valueOf(list.get(position).getCreateTime())));
        holder.tv_type.setVisibility(View.GONE);
        holder.textViewEvaluteStatus.setVisibility(View.INVISIBLE);

        // Maps the status to a label and colour. Any unmatched value, including null, falls to the
        // last branch and is shown the same as closed. The evaluation-label visibility set in
        // these branches is overridden further down by the isEvaluateShow check, which decides its
        // final state.
        if ("pending".equals(questionInfo.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w11));
            holder.tvOrderStatus.setText("待接诊");
        } else if ("processing".equals(questionInfo.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w6));
            holder.tvOrderStatus.setText("进行中");
            holder.textViewEvaluteStatus.setVisibility(View.VISIBLE);
        } else if ("closed".equals(questionInfo.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w2));
            holder.tvOrderStatus.setText("已关闭");
            holder.textViewEvaluteStatus.setVisibility(View.VISIBLE);
        }else if ("init".equals(questionInfo.getStatus())) {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w11));
            holder.tvOrderStatus.setText("待支付");
        } else {
            holder.tvOrderStatus.setTextColor(context.getResources().getColor(R.color.w2));
            holder.tvOrderStatus.setText("已关闭");
            holder.textViewEvaluteStatus.setVisibility(View.VISIBLE);
        }

        //具体问题描述
        if (questionInfo.getContent() != null && questionInfo.getContent().size() > 0) {
            // The text is cleared first so a recycled row never keeps the previous record's text.
            // Each entry of type text overwrites the view, so the last text entry wins. For
            // example, entries [text "a", non-text, text "b"] show "b", and a final text entry
            // whose text is empty blanks the view again.
            holder.textViewContent.setText("");
            for (DHWZResp.DataBean.ContentBean contentInfo : questionInfo.getContent()) {
                if (contentInfo == null) {
                    continue;
                }
                if ("text".equals(contentInfo.getType())) {
                    if (!Utils.isEmpty(contentInfo.getText())) {
                        holder.textViewContent.setText(contentInfo.getText());
                    } else {
                        holder.textViewContent.setText("");
                    }
                }
            }
        } else {
            holder.textViewContent.setText("");
        }

        //评价状态
        if (questionInfo.isEvaluateShow()) {
            // The visibility is set on both branches, so a recycled row always matches the current
            // record.
            holder.textViewEvaluteStatus.setVisibility(View.VISIBLE);
            if (questionInfo.isEvaluated()) {
                holder.textViewEvaluteStatus.setTextColor(context.getResources().getColor(R.color.w2));
                holder.textViewEvaluteStatus.setText("已评价");
            } else {//未评价
                holder.textViewEvaluteStatus.setTextColor(context.getResources().getColor(R.color.w11));
                holder.textViewEvaluteStatus.setText("待评价");
            }
        } else {
            holder.textViewEvaluteStatus.setVisibility(View.INVISIBLE);
        }

        //医生信息
        if (questionInfo.getDoctorName() != null) {
            // The head image is reset to the default drawable whenever a doctor name is present,
            // so a recycled row does not keep another doctor's avatar while the new one loads.
            holder.relativeDoctorInfo.setVisibility(View.VISIBLE);
            holder.textViewDoctorName.setText(questionInfo.getDoctorName());
            holder.imageViewHead.setImageResource(R.drawable.login_icon_head);
        } else {
            holder.relativeDoctorInfo.setVisibility(View.GONE);
        }

        // The avatar URL is passed to ImageLoader unchanged, with UIUtils.optionshead2 as the
        // display options; loading is skipped when Utils.isEmpty reports the URL empty.
        if (!Utils.isEmpty(questionInfo.getDoctorAvatar())) {
            ImageLoader.getInstance().displayImage(questionInfo.getDoctorAvatar(), holder.imageViewHead, UIUtils.optionshead2);
        }
        // The department is set to an empty string on null, so a recycled row does not keep
        // another record's department.
        if (questionInfo.getDoctorDepart() != null) {
            holder.textViewDoctorInfo.setText(questionInfo.getDoctorDepart());
        } else {
            holder.textViewDoctorInfo.setText("");
        }
    }

    /**
     * Used by both newFooterHolder and newHeaderHolder, so header and footer views get the same
     * ViewHolder type as normal rows.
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
        // Inflates against the parent with attachToRoot set to false, so the layout params come
        // from the parent while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_kstw_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    @Override
    public int getAdapterItemCount() {
        // Returns 0 rather than throwing when setList was given null.
        return list == null ? 0 : list.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Ids equal positions, so they change whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * No header row is built: this returns null, and onBindHeaderViewHolder does nothing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        TextView tv_time;
        TextView tv_type;
        ImageView imageViewReadStatus;
        CircleImageView imageViewHead;
        TextView textViewDoctorInfo;
        TextView textViewDoctorName;
        TextView textViewContent;
        RelativeLayout relativeDoctorInfo;
        LinearLayout linearQuestionItem;
        TextView textViewEvaluteStatus;
        TextView tvOrderStatus;
        DHWZResp.DataBean questionInfo;

        public ViewHolder(View view) {
            super(view);

            this.tv_time = view.findViewById(R.id.tv_time);
            this.tv_type = view.findViewById(R.id.tv_type);
            this.textViewContent = view.findViewById(R.id.textViewContent);
            this.imageViewReadStatus = view.findViewById(R.id.imageViewReadStatus);
            this.tvOrderStatus = view.findViewById(R.id.tvOrderStatus);


            this.imageViewHead = view.findViewById(R.id.imageViewHead);
            this.textViewDoctorInfo = view.findViewById(R.id.textViewDoctorInfo);
            this.textViewEvaluteStatus = view.findViewById(R.id.textViewEvaluteStatus);
            this.textViewDoctorName = view.findViewById(R.id.textViewDoctorName);
            this.relativeDoctorInfo = view.findViewById(R.id.relativeDoctorInfo);
            this.linearQuestionItem = view.findViewById(R.id.linearQuestionItem);
        }

        @Override
        public void onClick(View v) {
            // The application-level isNormalClick check runs first, and the click is dropped when
            // it returns false.
            if (!Application.get().isNormalClick(v)) {
                return;
            }
            if (context == null) {
                return;
            }
            // Only the item container opens the detail screen. The id is sent under the key
            // questionId in whatever type getId returns, and nothing starts when no record is
            // bound.
            if (v == linearQuestionItem) {
                Intent intent = new Intent(context, PhoneQuestionDetailActivity.class);
                if (questionInfo != null) {
                    intent.putExtra("questionId", questionInfo.getId());
                    context.startActivity(intent);
                }
                return;
            }
        }
    }

    /**
     * Empties the current list in place; a null or already empty list is left untouched.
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
     * Appends each record at the current item count, so input order is kept. For example, with 3
     * rows and 2 new records, they go to index 3 and then 4, because the count grows after each
     * insert. A null or empty argument does nothing.
     */
    public void insertAll(List<DHWZResp.DataBean> dhwzAnswerList) {
        final List<DHWZResp.DataBean> _list = dhwzAnswerList;
        if (_list == null || _list.isEmpty()) {
            return;
        }
        for (DHWZResp.DataBean answer : _list) {
            insertInternal(list, answer, getAdapterItemCount());
        }
    }

}
