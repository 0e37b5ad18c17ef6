/*
 * Feeds a RecyclerView with images from a list of URL strings, one image per row. Each row uses
 * the same item layout. ImageViewHolder wires two click handlers that read the adapter's context
 * and list: tapping an image opens ImgsShowActivity on the whole list at that row, and tapping the
 * more area opens WebActivity on a fixed page. The last list entry is never loaded; its image view
 * is hidden instead.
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

public class MultipleItemSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Every holder's click handler reads this same list and passes all of it to ImgsShowActivity.
     * When it is null, getItemCount reports no rows, so binding never runs.
     */
    private ArrayList<String> documents;

    public MultipleItemSiteAdapter(Context context, ArrayList<String> documents) {
        this.documents = documents;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, so every position gets the same item_image layout even though
        // each position has its own type.
        return new MultipleItemSiteAdapter.ImageViewHolder(mLayoutInflater.inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The final entry gets no image. For a list of four URLs, rows 0 to 2 load their image and
        // row 3 has its image view set to GONE.
        if (position == documents.size() - 1) {
            ((ImageViewHolder) holder).mImageView.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(documents.get(position), ((ImageViewHolder) holder).mImageView, UIUtils.options2_2);
        }
    }

    @Override
    public int getItemCount() {
        return documents == null ? 0 : documents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the position it was
        // made for, and the hidden last row's GONE state never reaches another row.
        return position;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mImageView;
        RelativeLayout rl_more;

        ImageViewHolder(View view) {
            super(view);
            mImageView = (RoundedImageView) view.findViewById(R.id.iv_site_icon);
            rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is read when the tap happens, so the index sent with the full
                    // list is the row the holder is bound to at that moment.
                    Intent intent = new Intent(mContext, ImgsShowActivity.class);
                    intent.putStringArrayListExtra("datas", documents);
                    intent.putExtra("index", getPosition());
                    mContext.startActivity(intent);
                }
            });
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page address, title and description are fixed, so this opens the same
                    // page whichever row was tapped.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("checkId", "http://app.vision-portal.example/share/APP/siteExplain.jsp");
                    intent.putExtra("title", "爱眼e站-您身边的眼健康医生");
                    intent.putExtra("content", "爱眼e站通过智能设备和远程医疗等技术手段，使居民在社区就能享受眼科优质服务");
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
