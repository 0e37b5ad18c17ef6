/*
 * Adapter for a ListView of a doctor's question-and-answer entries. Each row shows the title, the
 * doctor's name and department, the view and like counts, and an avatar. Tapping a row opens
 * EyeQADetailActivity with that entry's fields as extras. Child views are looked up once per
 * inflated row and reused through a ViewHolder kept in the view's tag. The context must be a
 * BaseActivity, because the click handler casts it.
 */
package com.selvador.user.business.contacts.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.activity.EyeQADetailActivity;
import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorAskInfoAdapter extends BaseAdapter {
    /**
     * Must not be null, since getCount calls size() on it directly.
     */
    private List<QAListResp.DataBean> list;
    private Activity context;

    public DoctorAskInfoAdapter(Activity context, List<QAListResp.DataBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids follow positions rather than entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated and searched for children; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_doctor_eyeqa, null);
            viewHolder.linearItem = (LinearLayout) convertView.findViewById(R.id.ll_eyeqa_item);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.tv_item_content);
            viewHolder.textViewAddress = (TextView) convertView.findViewById(R.id.tv_item_address);
            viewHolder.textViewTips = (TextView) convertView.findViewById(R.id.tv_item_tip);
            viewHolder.mRoundedImageView = (RoundedImageView) convertView.findViewById(R.id.iv_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textViewContent.setText(list.get(position).getTitle());
        // Produces text such as "Name | Department".
        viewHolder.textViewAddress.setText(list.get(position).getDoctorName() + " | " + list.get(position).getDoctorDepart());
        // With 12 views and 3 likes this reads "12人看过 | 3人觉得有用".
        viewHolder.textViewTips.setText(list.get(position).getViewCount() + "人看过 | "
                + list.get(position).getLikeCount() + "人觉得有用");
        // A fixed suffix containing w/128 and h/128 is appended to every avatar URL as is, and the
        // image is loaded with the shared head options.
        ImageLoader.getInstance().displayImage(list.get(position).getDoctorAvatar() + "?imageView2/1/w/128/h/128/interlace/1",
                viewHolder.mRoundedImageView, UIUtils.optionshead2);
        // A new listener is set on every getView and replaces the previous one, so a recycled row
        // opens the entry it currently shows, through the captured final position.
        viewHolder.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any Activity that is not a BaseActivity throws ClassCastException here when a
                // row is tapped.
                BaseActivity act = (BaseActivity) context;

                Intent intent = new Intent(act, EyeQADetailActivity.class);
                intent.putExtra("questionId", list.get(position).getQuestionId());
                intent.putExtra("doctorName", list.get(position).getDoctorName());
                intent.putExtra("doctorDepart", list.get(position).getDoctorDepart());
                intent.putExtra("doctorAvatar", list.get(position).getDoctorAvatar());
                // The doctor's id is sent under the key "userId", and status is always "closed".
                intent.putExtra("userId", list.get(position).getDoctorId());
                intent.putExtra("likeCount", list.get(position).getLikeCount());
                intent.putExtra("viewCount", list.get(position).getViewCount());
                intent.putExtra("status", "closed");
                act.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; fields are filled once per inflated
     * row.
     */
    private static class ViewHolder {
        LinearLayout linearItem;
        TextView textViewContent;
        TextView textViewAddress;
        TextView textViewTips;
        RoundedImageView mRoundedImageView;
    }

}
