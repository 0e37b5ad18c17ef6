/*
 * Shows a list of strings as rows, one string per row in the single TextView of
 * adapter_discount_item. Rows are recycled: a ViewHolder stored as the row view's tag keeps the
 * looked-up TextView, so findViewById runs only when a row is first inflated.
 */
package com.selvador.user.business.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.R;

import java.util.List;

/**
 * Description:优惠选择的适配器
 */
public class DiscountAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public DiscountAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is held by reference and read on every call, so callers that change it must
        // call notifyDataSetChanged to redraw.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // item复用
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_discount_item, null);
            holder.tv_discount_item_content = (TextView) convertView.findViewById(R.id.tv_discount_item_content);

            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder from its first inflation, so only its
            // text is overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_discount_item_content.setText(list.get(position));


        return convertView;
    }


    private static class ViewHolder {

        TextView tv_discount_item_content;

    }

}
