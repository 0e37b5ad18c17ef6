/*
 * Shows a list of tag strings and styles each row by two separate states. setSelection marks one
 * position as selected. setTagSelectedList gives the tags drawn as chosen, with a pressed
 * background, white text and a checked hidden checkbox. A tap changes no state here. Each row
 * passes its position, checkbox and label to the OnItemClickClass.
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
public class TagsAdapter extends BaseAdapter {
    private List<String> tagList;
    private Context context;
    private TagHolder mHolder = null;
    OnItemClickClass onItemClickClass;
    private List<String> tagSelectedList;
    /**
     * -1 means no position is marked, since positions start at 0.
     */
    private int clickTemp = -1;

    public TagsAdapter(List<String> tagList, Context context,
                       OnItemClickClass onItemClickClass) {
        this.tagList = tagList;
        this.context = context;
        this.onItemClickClass = onItemClickClass;
    }

    public void setTagSelectedList(List<String> tagSelectedList) {
        this.tagSelectedList = tagSelectedList;
    }

    public void setSelection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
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

        mHolder.textView.setText(this.tagList.get(position));
        mHolder.checkBox.setVisibility(View.GONE);
        // Only the row equal to clickTemp is selected. Every other bind clears the flag, so a
        // recycled view keeps no old highlight.
        if (clickTemp == position) {
            mHolder.textView.setSelected(true);
        } else {
            mHolder.textView.setSelected(false);
        }
        // With no selected list set, the background, text colour and checkbox state are not set at
        // all in this bind.
        if (tagSelectedList != null) {
            // contains compares strings with equals, so any row whose title equals an entry in the
            // list is drawn as chosen.
            if (tagSelectedList.contains(tagList.get(position))) {
                mHolder.checkBox.setChecked(true);
                mHolder.textView
                        .setBackgroundResource(R.drawable.ask_tag_pressed);
                mHolder.textView
                        .setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // Both branches set all three styles, so a recycled row switches fully between
                // chosen and plain.
                mHolder.checkBox.setChecked(false);
                mHolder.textView
                        .setBackgroundResource(R.drawable.ask_tag_normal);
                mHolder.textView
                        .setTextColor(context.getResources().getColor(R.color.a1));
            }


        }


        // A new listener is set on every bind so the callback gets this row's position and the
        // holder's current views.
        convertView.setOnClickListener(new OnTextClick(position,
                mHolder.checkBox, mHolder.textView));
        return convertView;
    }

    class OnTextClick implements View.OnClickListener {
        int position;
        CheckBox checkBox;
        TextView tvSelected = null;
        TextView textView = null;

        /**
         * With this constructor textView stays null, so OnItemClick receives a null label.
         */
        public OnTextClick(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        public OnTextClick(int position, CheckBox checkBox, TextView textView) {
            this.position = position;
            this.checkBox = checkBox;
            this.textView = textView;
        }

        @Override
        public void onClick(View clickedView) {
            // A null tagList or an unset callback makes the tap do nothing.
            if (tagList != null) {
                if (onItemClickClass != null) {

                    onItemClickClass.OnItemClick(clickedView, position, checkBox,
                            textView);
                }
            }

        }
    }

    public interface OnItemClickClass {
        void OnItemClick(View v, int position, CheckBox checkBox,
                         TextView textView);
    }

    static class TagHolder {
        CheckBox checkBox;
        TextView textView;
    }

}
