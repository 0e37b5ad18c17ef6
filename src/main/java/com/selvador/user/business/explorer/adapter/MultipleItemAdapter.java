/*
 * Feeds a RecyclerView with images whose addresses are held in documents. Every position is its
 * own view type, so onCreateViewHolder builds a fresh ImageViewHolder per position, and a holder
 * is only rebound at the position it was made for. Tapping an image opens the image viewer with
 * the whole list and the tapped index. Tapping the rl_more area opens a web page screen with a
 * fixed address, title and text.
 */
package com.selvador.user.business.explorer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvador.user.R;
import com.selvador.user.business.explorer.activity.ImgsShowActivity;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.WebActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private ArrayList<String> documents;

    public MultipleItemAdapter(Context context,ArrayList<String> documents) {
       this.documents=documents;
       this.mContext=context;
        this.mLayoutInflater = LayoutInflater.from(context);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new ImageViewHolder(mLayoutInflater.inflate(R.layout.item_image, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The last position loads no image and hides its image view; because holders stay with
            // their position, this GONE state never reaches another row. Every other position
            // loads its address with options2_2.
            if (position == documents.size() - 1) {
                ((ImageViewHolder) holder).mImageView.setVisibility(View.GONE);
            }else{
                ImageLoader.getInstance().displayImage(documents.get(position),  ((ImageViewHolder) holder).mImageView, UIUtils.options2_2);
            }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return documents == null ? 0 : documents.size();
    }

    @Override
    public int getItemViewType(int position) {
       return position;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mImageView;
        RelativeLayout rl_more;
        ImageViewHolder(View itemView) {
            super(itemView);
            mImageView = (RoundedImageView) itemView.findViewById(R.id.iv_site_icon);
            rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext, ImgsShowActivity.class);
                    // The full list is passed, including the last entry that no row displays, with
                    // the tapped position under index.
                    intent.putStringArrayListExtra("datas",documents);
                    intent.putExtra("index",getPosition());
                    mContext.startActivity(intent);
                }
            });
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page address travels under the key checkId, and the title and text under
                    // their own keys.
                    Intent intent = new Intent(mContext, WebActivity.class);

                    intent.putExtra("checkId", "https://app.eyecare-share.example/share/APP/store/static/hospatalDetail/index.html");
                    intent.putExtra("title", "爱眼e站-您身边的眼健康医生");
                    intent.putExtra("content", "爱眼e站通过智能设备和远程医疗等技术手段，使居民在社区就能享受眼科优质服务");
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
