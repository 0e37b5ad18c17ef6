/*
 * Fills list rows with entries that carry a title, a doctor name and department, view and like
 * counts, and a doctor avatar. getView inflates a row only when none is recycled, looks up its
 * children by id, and fills them from getItem; a missing item leaves the row's texts untouched.
 * The avatar URL gets a fixed size suffix unless it already has a query. The image view's tag
 * holds the URL last loaded, so a rebind skips a repeat request. Each bind also sets the row's
 * click handler, which forwards the row layout and position to the listener set through
 * setOnItemClickListener.
 */
package com.selvador.user.business.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.adapter.BaseViewHolder;
import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class QAAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<QAListResp.DataBean> mList;
    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public QAAdapter(Context context, ArrayList<QAListResp.DataBean> mList) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_eyeqa_item, null);
        }
        TextView titleView = BaseViewHolder.get(view, R.id.tv_item_content);
        TextView addressView = BaseViewHolder.get(view, R.id.tv_item_address);
        final RoundedImageView avatar = BaseViewHolder.get(view, R.id.iv_item);
        TextView tipView = BaseViewHolder.get(view, R.id.tv_item_tip);
        TextView tipView1 = BaseViewHolder.get(view, R.id.tv_item_tip1);
        final LinearLayout item = BaseViewHolder.get(view, R.id.ll_eyeqa_item);
        QAListResp.DataBean bean = (QAListResp.DataBean) getItem(position);
        if (bean != null) {
            titleView.setText(bean.getTitle());
            addressView.setText(bean.getDoctorName() + " | " + bean.getDoctorDepart());
            // The newline puts the count on a line above its label; the like count below is laid
            // out the same way.
            tipView.setText(bean.getViewCount() + "\n人看过");
            tipView1.setText(bean.getLikeCount() + "\n人觉得有用");
            String doctorAvatar = bean.getDoctorAvatar();
            // The suffix is added only when the URL has no "?". For example, a.jpg gets the suffix
            // appended, while a.jpg?v=1 is used unchanged. A null URL stays null.
            if (doctorAvatar != null && !doctorAvatar.contains("?"))
                doctorAvatar += "?imageView2/1/w/128/h/128/interlace/1";
            String tag = (String) avatar.getTag();
            // The tag is compared with the URL after the suffix, which matches what the listener
            // stores.
            if (tag == null || !tag.equals(doctorAvatar)) {
                // doctorAvatar is reassigned above, so the anonymous listener needs this final
                // copy to capture it.
                final String tagUrl = doctorAvatar;
                ImageLoader.getInstance().displayImage(doctorAvatar, avatar, UIUtils.optionshead2, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        avatar.setTag(tagUrl);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Resetting the tag on failure or cancellation makes the next bind retry
                        // the load.
                        avatar.setTag("");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        avatar.setTag(tagUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        avatar.setTag("");
                    }

                });
            }
        }
        // This is set outside the item check and on every bind, so a recycled row always reports
        // the position it now shows.
        item.setClickable(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(item, position);
            }
        });
        return view;
    }
}
