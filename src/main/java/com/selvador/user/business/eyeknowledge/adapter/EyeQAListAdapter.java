/*
 * Binds question-and-answer list entries (QAListResp.DataBean) to rows of an UltimateRecyclerView
 * using the easyRegularAdapter base, which supplies the layout id and calls withBindHolder for
 * each row. Each bind fills title, doctor, view and like counts, loads the doctor's avatar, and
 * wires a row click to an optional listener. The avatar view's tag records the URL currently
 * loaded so that rebinding the same row does not start the same load again.
 */
package com.selvador.user.business.eyeknowledge.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 精眼问答数据适配器
 */
public class EyeQAListAdapter extends easyRegularAdapter {

    /**
     * Optional; while unset, row clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public EyeQAListAdapter(ArrayList<QAListResp.DataBean> objects) {
        super(objects);
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    protected void withBindHolder(final UltimateRecyclerviewViewHolder holder, final Object o, final int position) {
        // Lookups go through BaseViewHolder's tag cache on itemView, so each id is searched once
        // per row view.
        TextView tvTitle = BaseViewHolder.get(holder.itemView, R.id.tv_item_content);
        TextView tvDoctor = BaseViewHolder.get(holder.itemView, R.id.tv_item_address);
        final RoundedImageView iv = BaseViewHolder.get(holder.itemView, R.id.iv_item);
        final TextView tvViewCount = BaseViewHolder.get(holder.itemView, R.id.tv_item_tip);
        final TextView tvLikeCount = BaseViewHolder.get(holder.itemView, R.id.tv_item_tip1);
        LinearLayout ll = BaseViewHolder.get(holder.itemView, R.id.ll_eyeqa_item);

        QAListResp.DataBean item = (QAListResp.DataBean) getItem(position);

        if (null != item) {
            tvTitle.setText(item.getTitle());
            tvDoctor.setText(item.getDoctorName() + " | " + item.getDoctorDepart());
            tvViewCount.setText(item.getViewCount()+"\n人看过");
            tvLikeCount.setText(item.getLikeCount()+"\n人觉得有用");
            String url = item.getDoctorAvatar();
            // Avatar URLs without a query get a fixed query string appended, for example "a/b.jpg"
            // becomes "a/b.jpg?imageView2/1/w/128/h/128/interlace/1"; URLs that already contain
            // "?" are used unchanged.
            if(url != null && !url.contains("?")) {
                url += "?imageView2/1/w/128/h/128/interlace/1";
            }
            // The tag holds the last URL this image view started or finished loading; when it
            // equals the new URL, no new displayImage call is made.
            String imgUrl = (String)iv.getTag();
            if(imgUrl == null || !imgUrl.equals(url)) {
                final String tagUrl = url;
                // tagUrl is a final copy because url is reassigned above and the anonymous
                // listener can only capture final values.
                ImageLoader.getInstance().displayImage(url, iv, UIUtils.optionshead2,
                        new ImageLoadingListener(){
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                // Setting the tag when loading starts makes a rebind during the
                                // load skip a duplicate request for the same URL.
                                iv.setTag(tagUrl);
                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // Clearing the tag on failure or cancel lets the next bind of this
                                // row retry the load.
                                iv.setTag("");
                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                iv.setTag(tagUrl);
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                iv.setTag("");
                            }
                        });
            }
        }
        ll.setClickable(true);
        // A new listener is set on every bind, so the captured position is the one from the latest
        // bind of this row.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.activity_eyeqa_item;
    }
}
