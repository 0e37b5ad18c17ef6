/*
 * Feeds an AdapterView with system message items using the convertView pattern. A row is inflated
 * from adapter_summary_item, its views are looked up once and stored in a ViewHolder kept as the
 * row's tag, and the row is reused when the framework hands it back. Each call then fills the head
 * image, content, date and title from the item at that position, always in a text layout with the
 * detail link and divider shown.
 */
package com.selvador.user.business.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.personal.bean.SysMsgBean;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SummaryAdapter extends BaseAdapter {

    private List<SysMsgBean.DataBean> list;
    private Context context;

    public SummaryAdapter(Context context, List<SysMsgBean.DataBean> list) {
        // The list is stored as given and not null-checked, so getCount needs a non-null list;
        // later changes to it appear after the adapter is notified.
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

    /**
     * The position doubles as the id, so an item's id changes whenever items before it are
     * inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // its holder back from the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_summary_item, null);

            viewHolder.tv_sysmsg_item_date = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_date);
            viewHolder.tv_sysmsg_item_title = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_title);
            viewHolder.tv_sysmsg_item_content = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_content);
            viewHolder.layout_sysmsg_item_content = (RelativeLayout) convertView.findViewById(R.id.layout_sysmsg_item_content);
            viewHolder.iv_sysmsg_item = (ImageView) convertView.findViewById(R.id.iv_sysmsg_item);
            viewHolder.tv_sysmsg_item_content2 = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_content2);
            viewHolder.tv_sysmsg_item_todetail = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_todetail);
            viewHolder.dividing = convertView.findViewById(R.id.dividing);
            viewHolder.item_commment_head = (RoundedImageView) convertView.findViewById(R.id.item_commment_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ImageLoader loads the image URL into the round head view asynchronously, using the
        // UIUtils.optionsheaddef display options.
        ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), viewHolder.item_commment_head, UIUtils.optionsheaddef);
        // Visibilities are set on every call, not only at inflation, so any reused row ends up
        // with the content image hidden and the content text, divider and detail link shown.
        viewHolder.iv_sysmsg_item.setVisibility(View.GONE);
        viewHolder.layout_sysmsg_item_content.setVisibility(View.VISIBLE);
        viewHolder.tv_sysmsg_item_content.setVisibility(View.VISIBLE);
        viewHolder.tv_sysmsg_item_content.setText(list.get(position).getContent());

        viewHolder.dividing.setVisibility(View.VISIBLE);
        viewHolder.tv_sysmsg_item_todetail.setVisibility(View.VISIBLE);
        // DateUtils.showTime turns the item's create time into the displayed date text.
        viewHolder.tv_sysmsg_item_date.setText(DateUtils.showTime(list.get(position).getCreateTime()));

        viewHolder.tv_sysmsg_item_title.setText(list.get(position).getTitle());
        return convertView;

    }

    /**
     * Static, so a cached holder keeps no reference to the adapter; it only caches view lookups
     * for one row.
     */
    private static class ViewHolder {
        TextView tv_sysmsg_item_date;
        TextView tv_sysmsg_item_title;
        TextView tv_sysmsg_item_content;
        RelativeLayout layout_sysmsg_item_content;
        ImageView iv_sysmsg_item;
        TextView tv_sysmsg_item_content2;
        TextView tv_sysmsg_item_todetail;
        RoundedImageView item_commment_head;
        View dividing;
    }
}
