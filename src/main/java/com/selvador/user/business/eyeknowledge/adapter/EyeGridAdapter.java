/*
 * Binds a list of EyeKnowledgeBean items to a grid, showing each item's name and loading its icon
 * URL through ImageLoader. Rows are inflated once and reused, and child views are found through
 * BaseViewHolder's tag cache.
 */
package com.selvador.user.business.eyeknowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.bean.EyeKnowledgeBean;
import com.selvador.user.common.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 数据适配器
 *
 */
public class EyeGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<EyeKnowledgeBean> mList;

    public EyeGridAdapter(Context context, ArrayList<EyeKnowledgeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setList(ArrayList<EyeKnowledgeBean> list) {
        this.mList = list;
    }

    public ArrayList<EyeKnowledgeBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mList ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered; attachToRoot is false because the
            // adapter view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_eyeknowledge_item, parent, false);
        }

        // On a recycled row these lookups come from the tag cache rather than a new search.
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);

        EyeKnowledgeBean item = mList.get(position);

        if(null != item) {
            if(item.getIconUrl() != null) {
                // The icon is made visible again because a recycled row may have been set
                // invisible for an earlier item without a URL.
                iv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getIconUrl(), iv, UIUtils.optionshead);
            }else {
                // INVISIBLE rather than GONE keeps the icon's space, so cells without icons keep
                // the same layout.
                iv.setVisibility(View.INVISIBLE);
            }
            tv.setText(item.getName());
        }
        return convertView;
    }
}
