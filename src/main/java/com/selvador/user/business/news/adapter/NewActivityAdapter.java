/*
 * Shows a list of posts as RecyclerView rows, followed by one footer row whose text reflects the
 * loading state. The adapter keeps the list reference it was given, so the owning fragment fills
 * that same list and then calls changeMoreStatus, which redraws every row including the footer. A
 * tap on a row passes the bound post to the listener set through setOnItemClickListener. A tap on
 * the avatar passes the author's phone to the fragment's showDoctor. Positions 0 to size-1 are
 * posts and position size is the footer.
 */
package com.selvador.user.business.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.news.bean.ConsultBean;
import com.selvador.user.business.news.fragment.NewActiveFragment;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores this reference without copying it, so changes the owner makes show up
     * after any notify call.
     */
    private List<ConsultBean.PostsBean> list;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context context;
    private NewActiveFragment fragment;
    /**
     * getItemViewType overwrites this on each call and returns it at once, so it only holds the
     * last computed type.
     */
    private int itemType;//item类型

    /**
     * Holds the footer state and starts at PULLUP_LOAD_MORE. Only changeMoreStatus changes it
     * afterwards.
     */
    private int load_more_status = PULLUP_LOAD_MORE;
    public static final int PULLUP_LOAD_MORE      = 0;        //上拉加载更多
    public static final int LOADING_MORE          = 1;        //正在加载中
    public static final int NO_MORE_DATA          = 2;        //没有更多数据了

    public NewActivityAdapter(Context context, List<ConsultBean.PostsBean> posts, NewActiveFragment fragment) {
        this.context = context;
        this.list = posts;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A viewType of 1 picks the footer layout; any other value picks a post row.
        if (viewType == 1) {
            return new UiViewHolderFooter(LayoutInflater.from(context).inflate(R.layout.adapter_foot_item, parent, false));
        } else {
            return new UiViewHolderNormal(LayoutInflater.from(context).inflate(R.layout.adapter_consult_spc_item, parent, false));
        }
    }

    /**
     * Notifies a full data-set change, which rebinds the footer with the new text and also shows
     * posts appended since the last notify.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemViewType(int position) {
        // With 3 posts, positions 0 to 2 get type 0 and position 3 gets type 1. onCreateViewHolder
        // reads 1 as the footer layout.
        if (position == list.size()) {
            itemType = 1;
        } else {
            itemType = 0;
        }

        return itemType;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows one footer row.
        return list.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UiViewHolderNormal) {
            UiViewHolderNormal uiHolder = (UiViewHolderNormal) holder;
            // Stores the post on the holder so its row click can hand the post to the listener.
            uiHolder.setData(list.get(position));
            uiHolder.tv_title.setText(list.get(position).getTitle());
            uiHolder.tv_content.setText(list.get(position).getExcerpt());
            // getTags() is used without a null check, so each post is expected to carry tags.
            uiHolder.tv_address.setText(list.get(position).getTags().getSitename());
            uiHolder.tv_name.setText(list.get(position).getTags().getName());
            uiHolder.tv_level.setText(list.get(position).getTags().getRolename());
            uiHolder.tv_zl.setText(list.get(position).getTags().getColumnist());
            // A recycled view whose tag already equals this post's image urls skips reloading its
            // images.
            String imageKey = list.get(position).getBanner() + "|" + list.get(position).getTags().getImageurl();
            if(holder.itemView.getTag()==null||!holder.itemView.getTag().equals(imageKey)) {
                Log.d("uzinfo","图片刷新 "+position+"  tag "+holder.itemView.getTag());
                ImageLoader.getInstance().displayImage(list.get(position).getBanner(), uiHolder.iv_show, UIUtils.options2_1);
                ImageLoader.getInstance().displayImage(list.get(position).getTags().getImageurl(), uiHolder.iv_head, UIUtils.optionshead2);
            }
            // The tag is stored after the check, so the next bind of this view can compare against
            // it.
            holder.itemView.setTag(imageKey);
        }else if(holder instanceof  UiViewHolderFooter ){ // 最后一个item，显示加载状态
            UiViewHolderFooter footer = (UiViewHolderFooter) holder;
            // A status other than these three leaves whatever text the footer view had from its
            // previous bind.
            switch (load_more_status){
                case PULLUP_LOAD_MORE:
                    footer.tv_name.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footer.tv_name.setText("正在加载更多数据...");
                    break;
                case NO_MORE_DATA:
                    footer.tv_name.setText("没有更多了");
                    break;
            }
        }
    }

    private class UiViewHolderFooter extends RecyclerView.ViewHolder{
        TextView tv_name;//name
        public UiViewHolderFooter(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private class UiViewHolderNormal extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set on each bind and passed unchanged to the item click listener.
         */
        Object data;//数据保存
        RoundedImageView iv_show;//展示图
        RoundedImageView iv_head;//展示图
        TextView tv_title;//标题
        TextView tv_content;//摘要
        TextView tv_address;
        TextView tv_name;
        TextView tv_level;
        TextView tv_zl;
        public UiViewHolderNormal(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            iv_show = (RoundedImageView) view.findViewById(R.id.iv_show);
            // The whole row gets this holder as its click listener. iv_head gets its own listener
            // below, so avatar taps are handled there.
            view.setOnClickListener(this);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_level = (TextView) view.findViewById(R.id.tv_level);
            tv_zl = (TextView) view.findViewById(R.id.tv_zl);
            iv_head = (RoundedImageView) view.findViewById(R.id.iv_head);

            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition() is read at click time, so the post matches the row's current
                    // position. Null or empty phone values are ignored.
                    if(list.get(getPosition()).getTags().getPhone()!=null&&list.get(getPosition()).getTags().getPhone().length()>0) {
                        fragment.showDoctor(list.get(getPosition()).getTags().getPhone());
                    }
                }
            });

        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Taps that happen before any listener is set do nothing.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v,data);
            }
        }

    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        /**
         * data is the ConsultBean.PostsBean bound to the row, typed as Object, so receivers cast
         * it.
         */
        void onItemClick(View view , Object data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
