/*
 * Shows a list of tag strings as plain labels. Each row inflates ask_tags_item, hides its checkbox
 * and marks the label selected. Every tag is therefore drawn in its selected state, whatever
 * setSelection was given.
 */
package com.selvador.user.ask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvador.user.R;

import java.util.List;

/**
 * 需要TAG适配器
 */
public class SummaryTagsAdapter extends BaseAdapter {
    private List<String> tagList;
    private Context context;
    /**
     * Holds the holder of the row bound last. It is read and written only inside getView.
     */
    private TagHolder mHolder = null;
    private int clickTemp = -1;

    public SummaryTagsAdapter(List<String> tagList, Context context) {
        this.tagList = tagList;
        this.context = context;
    }

    public void setSelection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        // tagList must not be null, since the count is read from it directly.
        return this.tagList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ask_tags_item, null);
            mHolder = new TagHolder();
            mHolder.textView = (TextView) convertView
                    .findViewById(R.id.tv_tags_item);
            mHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.tags_checkbox);
            convertView.setTag(mHolder);
        } else {
            mHolder = (TagHolder) convertView.getTag();
        }
        // 初始化数据
        if (tagList != null && tagList.size() > 0) {
            // The list is not empty whenever a row is bound, so this check passes for every valid
            // position.
            mHolder.textView.setText(this.tagList.get(position));
        }
        mHolder.checkBox.setVisibility(View.GONE);
        mHolder.textView.setSelected(true);
        return convertView;
    }

    static class TagHolder {
        CheckBox checkBox;
        TextView textView;
    }

}
