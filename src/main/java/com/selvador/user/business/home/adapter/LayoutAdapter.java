/*
 * Feeds a RecyclerView with doctor cards. Each card shows the doctor's name, a title looked up
 * from the title code through CodeJsonUtil, a site name, an avatar and up to three tags. The
 * adapter keeps the caller's list and edits it in place through addItem, removeItem and clear,
 * each followed by the matching notify call so the view updates. The avatar's view tag records
 * which image URL it holds, which lets a rebind skip reloading the same picture. Tapping a card
 * opens a doctor profile screen chosen by level code when a token is present, and the login screen
 * otherwise.
 */
package com.selvador.user.business.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.selvador.user.business.home.bean.GoldDoctorResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * RecyclerView adapter basic implement
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {

    private Context mContext;
    private List<GoldDoctorResp.DataBean.DoctorsBean> data;

    /**
     * The list is stored as given, so edits made through this adapter also change the caller's
     * list. getItemCount reads it directly, so it must not be null.
     */
    public LayoutAdapter(final Context context, RecyclerView recyclerView,
                         List<GoldDoctorResp.DataBean.DoctorsBean> doctorsBeanList) {
        mContext = context;
        data = doctorsBeanList;
    }

    public void setData(List<GoldDoctorResp.DataBean.DoctorsBean> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * Position may range from 0 to the current size; List.add throws outside that range, before
     * the insert is announced.
     */
    public void addItem(int position, GoldDoctorResp.DataBean.DoctorsBean doctorsBean) {
        data.add(position, doctorsBean);
        notifyItemInserted(position);
    }

    /**
     * Removes by index, so position must be within 0 to size - 1.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the item the parent's layout params
        // while leaving RecyclerView to add it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_gallery_item_layout, parent,
                false);
        SimpleViewHolder vh = new SimpleViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final RoundedImageView iv_avatar = BaseViewHolder.get(holder.itemView, R.id.rv_avatar);
        TextView nameView = BaseViewHolder.get(holder.itemView, R.id.item_name);
        TextView departView = BaseViewHolder.get(holder.itemView, R.id.item_depart);
        TextView addressView = BaseViewHolder.get(holder.itemView, R.id.item_address);
        TextView tagView1 = BaseViewHolder.get(holder.itemView, R.id.tv_tag1);
        TextView tagView2 = BaseViewHolder.get(holder.itemView, R.id.tv_tag2);
        TextView tagView3 = BaseViewHolder.get(holder.itemView, R.id.tv_tag3);
        LinearLayout layout = BaseViewHolder.get(holder.itemView, R.id.ll_item);
        final GoldDoctorResp.DataBean.DoctorsBean doctorsBean = data.get(position);
        nameView.setText(doctorsBean.getFullname());
        departView.setText(CodeJsonUtil.getTitleName(mContext, doctorsBean.getTitleCode()));
        addressView.setText(doctorsBean.getSiteName());
        // The tag stores the raw display URL without the query suffix and is compared against the
        // raw URL. For example, a holder already tagged with a doctor's URL skips the load when it
        // is rebound to that same doctor.
        String tag = (String) iv_avatar.getTag();
        // A null display image clears the avatar so a recycled holder does not keep its previous one.
        if (doctorsBean.getDisplayImage() == null) {
            iv_avatar.setTag(null);
            ImageLoader.getInstance().displayImage(null, iv_avatar, UIUtils.optionshead2);
        } else if (tag == null || !tag.equals(doctorsBean.getDisplayImage())) {
            // Loads the avatar with a fixed query suffix appended to the URL; the listener keeps
            // the tag in step with the load.
            ImageLoader.getInstance().displayImage(doctorsBean.getDisplayImage() + "?imageView2/1/w/128/h/128/interlace/1", iv_avatar, UIUtils
                    .optionshead2, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Tagging at the start means a rebind during the load sees the same URL and
                    // does not start a second request.
                    iv_avatar.setTag(doctorsBean.getDisplayImage());
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failure and cancellation reset the tag to an empty string, which differs
                    // from any non-empty URL, so the next bind tries again.
                    iv_avatar.setTag("");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    iv_avatar.setTag(doctorsBean.getDisplayImage());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    iv_avatar.setTag("");
                }
            });
        }
        String[] tags = doctorsBean.getTags();
        // All three tag views are hidden first so a recycled card does not keep the tags of the
        // doctor it showed before.
        tagView1.setVisibility(View.GONE);
        tagView2.setVisibility(View.GONE);
        tagView3.setVisibility(View.GONE);
        if (tags != null) {
            int i = 0;
            // Only the first three tags are shown. With five tags, indexes 0 to 2 fill the three
            // views and indexes 3 and 4 are skipped.
            for (String str : tags) {
                if (i == 0) {
                    tagView1.setVisibility(View.VISIBLE);
                    tagView1.setText(str);
                } else if (i == 1) {
                    tagView2.setVisibility(View.VISIBLE);
                    tagView2.setText(str);
                } else if (i == 2) {
                    tagView3.setVisibility(View.VISIBLE);
                    tagView3.setText(str);
                }
                i++;
            }
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a token the tap goes to login. With a token, level code "skilled" opens
                // the gold doctor screen and any other value opens the regular one, with the user
                // id passed as a string.
                if (Global.getTokenId() != null) {
                    if ("skilled".equals(doctorsBean.getLevelCode())) {
                        GoldDoctorInfoActivity.start(mContext, "" + doctorsBean.getUserId());
                    } else {
                        DoctorInfoActivity.start(mContext, "" + doctorsBean.getUserId());
                    }
                } else {
                    LoginActivity.start(mContext);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A null list is skipped rather than cleared.
     */
    public void clear() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds no fields; onBindViewHolder looks up child views from itemView on each bind.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
