/*
 * Renders system message items in an AdapterView, inflating adapter_sysmsg_item once per row and
 * caching its views in a ViewHolder stored as the row's tag. For each position, getView chooses
 * between two layouts. A plain text message without an image shows a single content line. Any
 * other message shows a content block with an optional image and, depending on its type and
 * navigation value, a divider plus a detail link. Date and title are filled the same way for every
 * row.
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
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.utils.StringUtils;

import java.util.List;

public class SysMsgAdapter extends BaseAdapter {

    private List<SysMsgBean.DataBean> list;
    private Context context;

    public SysMsgAdapter(Context context, List<SysMsgBean.DataBean> list) {
        // Stored as given and not null-checked, so getCount needs a non-null list.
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

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Inflation and lookups happen only for a fresh row; a recycled row reuses the holder
        // saved in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sysmsg_item, null);

            viewHolder.tv_sysmsg_item_date = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_date);
            viewHolder.tv_sysmsg_item_title = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_title);
            viewHolder.tv_sysmsg_item_content = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_content);
            viewHolder.layout_sysmsg_item_content = (RelativeLayout) convertView.findViewById(R.id.layout_sysmsg_item_content);
            viewHolder.iv_sysmsg_item = (ImageView) convertView.findViewById(R.id.iv_sysmsg_item);
            viewHolder.tv_sysmsg_item_content2 = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_content2);
            viewHolder.tv_sysmsg_item_todetail = (TextView) convertView.findViewById(R.id.tv_sysmsg_item_todetail);
            viewHolder.dividing = convertView.findViewById(R.id.dividing);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The single-line layout is used only when the type equals "TEXT_MSG" and the image URL is
        // null or empty. A TEXT_MSG with an image, or any other type, takes the block layout. For
        // example, "COUPON_GIVE" with no image goes to the else branch and shows its content in
        // content2, with the image hidden.
        if ("TEXT_MSG".equals(list.get(position).getType()) && StringUtils.isNullOrEmpty(list.get(position).getImageUrl())) {
            viewHolder.layout_sysmsg_item_content.setVisibility(View.GONE);
            viewHolder.tv_sysmsg_item_content.setVisibility(View.VISIBLE);
            viewHolder.tv_sysmsg_item_content.setText(list.get(position).getContent());
        } else {
            // Both content views get a visibility in each branch, so a recycled row never shows
            // both or neither.
            viewHolder.layout_sysmsg_item_content.setVisibility(View.VISIBLE);
            viewHolder.tv_sysmsg_item_content.setVisibility(View.GONE);
            viewHolder.tv_sysmsg_item_content2.setText(list.get(position).getContent());

            // With no URL the image view is hidden; otherwise ImageLoader fills it asynchronously,
            // with no display options passed.
            if (StringUtils.isNullOrEmpty(list.get(position).getImageUrl())){
                viewHolder.iv_sysmsg_item.setVisibility(View.GONE);
            }else {
                viewHolder.iv_sysmsg_item.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), viewHolder.iv_sysmsg_item);
            }


            // The three coupon types always show the divider and detail link, even without
            // navigation. The next branch hides them for "TEXT_MSG" (reachable here only when a
            // text message has an image) or when navigation is null or empty. Any other type with
            // a non-empty navigation shows them.
            if (("PERSONAL_DOCTOR_COUPON_MSG".equals(list.get(position).getType())) || ("COUPON_EXPIRED_SOON".equals(list.get(position).getType()))||("COUPON_GIVE".equals(list.get(position).getType()))) {
                viewHolder.dividing.setVisibility(View.VISIBLE);
                viewHolder.tv_sysmsg_item_todetail.setVisibility(View.VISIBLE);

            } else if ("TEXT_MSG".equals(list.get(position).getType()) || (StringUtils.isNullOrEmpty(list.get(position).getNavigation()))) {
                viewHolder.dividing.setVisibility(View.GONE);
                viewHolder.tv_sysmsg_item_todetail.setVisibility(View.GONE);

            } else {
                viewHolder.dividing.setVisibility(View.VISIBLE);
                viewHolder.tv_sysmsg_item_todetail.setVisibility(View.VISIBLE);
            }
        }

        // Date and title are set outside the layout choice, so every row shows them whichever
        // branch ran.
        viewHolder.tv_sysmsg_item_date.setText(DateUtils.showTime(list.get(position).getCreateTime()));

        viewHolder.tv_sysmsg_item_title.setText(list.get(position).getTitle());
        return convertView;

    }

    private static class ViewHolder {
        TextView tv_sysmsg_item_date;
        TextView tv_sysmsg_item_title;
        TextView tv_sysmsg_item_content;
        RelativeLayout layout_sysmsg_item_content;
        ImageView iv_sysmsg_item;
        TextView tv_sysmsg_item_content2;
        TextView tv_sysmsg_item_todetail;
        View dividing;
    }
}
