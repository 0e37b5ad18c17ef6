/*
 * Turns a list of AccessMsgBean entries into rows showing a doctor's avatar, name, site name and
 * time, the message's text and images, and a follow-up button. Rows are recycled through
 * ViewHolder, so getView first resets the image strip, the text and the buttons, then rebinds them
 * from the entry at that position. Each image view carries a ViewHolder2 tag with all image URLs
 * of its entry and its own place among them, which its click handler passes to the image viewer.
 * The follow-up status chooses between a tip, a free question button whose state follows the
 * doctor status, and a button to view the answered question.
 */
package com.selvador.user.business.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.activity.ImgsShowActivity2;
import com.selvador.user.business.personal.bean.AccessMsgBean;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.payask.NoticePayAskDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AccessMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller's changes show after notifyDataSetChanged; getCount reads
     * its size directly.
     */
    private List<AccessMsgBean.DataBean> list;
    /**
     * Rebuilt for each row that has content, holding that row's image URLs.
     */
    private ArrayList<String> imgsList;

    public AccessMsgAdapter(Context c, List<AccessMsgBean.DataBean> list) {
        this.list = list;
        this.context = c;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflates only when no recycled view is given; otherwise the holder stored in the tag is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_accessmsg_item, null);
            holder.item_comment_date = (TextView) convertView.findViewById(R.id.item_comment_date);
            holder.item_comment_name = (TextView) convertView.findViewById(R.id.item_comment_name);
            holder.tv_fixedSentence=(TextView)convertView.findViewById(R.id.tv_fixedSentence);
            holder.item_commment_head = (RoundedImageView) convertView.findViewById(R.id.item_commment_head);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.tv_content_access=(TextView)convertView.findViewById(R.id.tv_content_access);
            holder.ll_access_imgs=(LinearLayout)convertView.findViewById(R.id.ll_access_imgs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a recycled row keeps what it showed before.
        if (list.get(position) != null) {

            holder.item_comment_date.setText(DateUtils.showTime(list.get(position).getCreateTime()));
            ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(),
                    holder.item_commment_head, UIUtils.optionsheaddef);
            holder.item_commment_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Doctors with level code skilled open the gold profile; any other code, null
                    // included, opens the normal one. The uid becomes a string by concatenation.
                    if ("skilled".equals(list.get(position).getLevelCode())){
                        GoldDoctorInfoActivity.start(context,""+list.get(position).getDoctorUid());
                    }else {
                        DoctorInfoActivity.start(context,""+list.get(position).getDoctorUid());
                    }


                }
            });
            holder.item_comment_name.setText(list.get(position).getDoctorName());
            holder.tv_fixedSentence.setText(list.get(position).getSiteName());
            // Reset before binding, because a recycled row may still hold another entry's images
            // and text.
            holder.ll_access_imgs.removeAllViews();
            holder.ll_access_imgs.setVisibility(View.GONE);
            holder.tv_content_access.setText("");
            holder.tv_content_access.setVisibility(View.GONE);
            if (list.get(position).getContent()!=null) {
                List<AccessMsgBean.DataBean.ContentBean> content = list.get(position).getContent();
                imgsList=new ArrayList<>();
                imgsList.clear();

                // The first pass gathers every image URL in content order, so each image can open
                // the viewer with the full set.
                ArrayList<String> pics=new ArrayList<String>();
                pics.clear();
                for (int c = 0; c < content.size(); c++) {
                    if (content.get(c).getType().equals("image")){
                        pics.add(content.get(c).getFile());
                    }
                }
                int imgsc=0;
                // In the second pass each text item overwrites the text view, so only the last
                // text shows, and each image item adds a view. For content [text T1, image A, text
                // T2, image B], pics is [A, B], A's tag index is 0, B's is 1, and T2 is shown.
                for (int c=0;c<content.size();c++){
                    if (content.get(c).getType().equals("text")){
                        holder.tv_content_access.setVisibility(View.VISIBLE);
                        holder.tv_content_access.setText(content.get(c).getText());
                    }else if (content.get(c).getType().equals("image")){
                        final ViewHolder2  holder2=new ViewHolder2();
                        holder2.beans=new ArrayList<>();
                        // Each image gets its own copy of pics.
                        holder2.beans.addAll(pics);
                        holder2.index=0;
                        holder2.index=imgsc;
                        holder.ll_access_imgs.setVisibility(View.VISIBLE);
                        ImageView imageView=new ImageView(context);
                        imageView.setTag(holder2);
                        imgsc++;
                        // Fixed-size thumbnails from dimension resources, with equal left and
                        // right margins.
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.x240),context.getResources().getDimensionPixelSize(R.dimen.y240));
                        params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.x40),0,context.getResources().getDimensionPixelSize(R.dimen.x40),0);
                        imageView.setLayoutParams(params);
                        ImageLoader.getInstance().displayImage(content.get(c).getFile(),imageView,UIUtils.options);
                        holder.ll_access_imgs.addView(imageView);
                        imgsList.add(content.get(c).getFile());

                    }
                }
                // Listeners read the clicked view's tag, so the viewer opens with that entry's
                // URLs at the tapped image's index.
                if (holder.ll_access_imgs.getChildCount()>0){
                    for (int i=0;i<holder.ll_access_imgs.getChildCount();i++){
                        View view=holder.ll_access_imgs.getChildAt(i);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent();
                                intent.setClass(context,ImgsShowActivity2.class);
                                intent.putStringArrayListExtra("datas",((ViewHolder2)view.getTag()).beans);
                                intent.putExtra("index",((ViewHolder2)view.getTag()).index);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            }

            // Both are hidden first, so only the branch below decides which one shows.
            holder.tv_tips.setVisibility(View.GONE);
            holder.tv_detail.setVisibility(View.GONE);

            // disable shows just the tip; unused shows the free question button; any other status,
            // null included, shows the button to view the question.
            if ("disable".equals(list.get(position).getFollowUpStatus())){
                holder.tv_tips.setVisibility(View.VISIBLE);
            }else if ("unused".equals(list.get(position).getFollowUpStatus())){
                holder.tv_detail.setVisibility(View.VISIBLE);
                holder.tv_detail.setText("图文问诊（本条免费回复）");
                // setOnClickListener makes the view clickable, so it runs before the doctor-status
                // check, which may turn clicking off again.
                holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context,AskQuestionActivity.class);
                        intent.putExtra("from","wz");
                        intent.putExtra("channel","sftz");
                        intent.putExtra("relateId",list.get(position).getId());
                        intent.putExtra("isPay",true);
                        intent.putExtra("DoctorID",""+list.get(position).getDoctorUid());
                        context.startActivity(intent);
                    }
                });
                // For a doctor status other than normal or abnormal, the enabled and clickable
                // state stays as the recycled view had it.
                if ("normal".equals(list.get(position).getDoctorStatus())){//医生状态
                    holder.tv_detail.setEnabled(true);
                    holder.tv_detail.setClickable(true);
                    holder.tv_detail.setBackgroundResource(R.drawable.btn_bb11);
                }else if ("abnormal".equals(list.get(position).getDoctorStatus())){
                    holder.tv_detail.setEnabled(false);
                    holder.tv_detail.setClickable(false);
                    holder.tv_detail.setBackgroundResource(R.drawable.btn_bb11_shape2);
                }
            }else {
                holder.tv_detail.setVisibility(View.VISIBLE);
                holder.tv_detail.setText("查看图文问诊");
                // Re-enabled because a recycled row may have been disabled in the unused branch;
                // the listener set below makes it clickable again.
                holder.tv_detail.setEnabled(true);
                holder.tv_detail.setBackgroundResource(R.drawable.btn_bb11);
                holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context, NoticePayAskDetailActivity.class);
                        intent.putExtra("questionId",""+list.get(position).getQuestionId());
                        intent.putExtra("doctorId",""+list.get(position).getDoctorUid());
                        intent.putExtra("isNotice",true);
                        intent.putExtra("isPay",true);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        TextView item_comment_date,
                item_comment_name,tv_fixedSentence;

        RoundedImageView item_commment_head;
        TextView tv_detail;
        TextView tv_tips,tv_content_access;
        LinearLayout ll_access_imgs;

    }
    /**
     * Tag for one image view: the entry's image URLs and this image's position among them.
     */
    private static class ViewHolder2{
        int index;
        ArrayList<String> beans;
    }
}
