/*
 * Shows one image per item in a list view, loading each item's profile URL into the row's image
 * view through ImageLoader. Rows are inflated once and reused, and the image view is cached in a
 * ViewHolder stored as the row's tag.
 */
package com.selvador.user.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvador.user.R;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallAdapter extends BaseAdapter {
    private List<Consult2Resp.DataBeanX.DataBean> list;
    private Context context;
    private Animation animation;
    private Map<Integer, Boolean> isFrist;

    public MallAdapter(Context context, List<Consult2Resp.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;
        animation = AnimationUtils.loadAnimation(context, R.anim.from_bottom_to_top);
        isFrist = new HashMap<Integer, Boolean>();
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must be non-null.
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
        // A fresh row gets a holder stored in its tag; a recycled row gives that holder back,
        // avoiding another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mall_item, null, false);
            holder.iv_main_show = (ImageView) convertView.findViewById(R.id.iv_main_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is requested on every bind, so a reused row switches to the current item's
        // picture.
        ImageLoader.getInstance().displayImage(list.get(position).getProfileUrl(), holder.iv_main_show, UIUtils.options2_1);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_main_show;
    }
}
