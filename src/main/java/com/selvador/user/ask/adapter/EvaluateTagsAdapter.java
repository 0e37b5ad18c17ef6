/*
 * Shows the evaluation tags and remembers which positions are selected. A tap calls the host's
 * OnItemClickClass, which toggles the hidden CheckBox and restyles the text. The adapter then
 * records the CheckBox state by position. On a select it also copies that text's background and
 * colors, so getView can paint every selected row the same way after views are recycled.
 */
package com.selvador.user.ask.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvador.user.R;

import java.util.List;

/**
 * 评价标签适配器. Rows start unselected; the callback toggles a row's hidden CheckBox and styles
 * its text, so a new adapter (a new grade) shows every tag unselected again.
 */
public class EvaluateTagsAdapter extends BaseAdapter {
    private List<String> tagList;
    private Context context;
    private OnItemClickClass onItemClickClass;
    /**
     * Missing positions read as false, i.e. unselected.
     */
    private SparseBooleanArray checkedTags = new SparseBooleanArray();
    /**
     * Copied from the last row the callback selected. Until then it is null, and selected rows are
     * drawn in the normal style.
     */
    private Drawable.ConstantState checkedBackground;
    private ColorStateList checkedTextColors;

    public EvaluateTagsAdapter(List<String> tagList, Context context, OnItemClickClass onItemClickClass) {
        this.tagList = tagList;
        this.context = context;
        this.onItemClickClass = onItemClickClass;
    }

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TagHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.ask_tags_item, null);
            holder = new TagHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_tags_item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tags_checkbox);
            // The CheckBox only carries state between the callback and the adapter; it is never
            // shown.
            holder.checkBox.setVisibility(View.GONE);
            holder.textView.setBackgroundResource(R.drawable.evaluate_tag_normal);
            holder.textView.setTextColor(context.getResources().getColor(R.color.w2));
            convertView.setTag(holder);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        holder.textView.setText(tagList.get(position));
        // The stored state is reapplied on every bind, so a recycled view never keeps another
        // position's style.
        boolean checked = checkedTags.get(position);
        holder.checkBox.setChecked(checked);
        if (checked && checkedBackground != null) {
            // newDrawable gives each row its own drawable instead of sharing one instance between
            // views.
            holder.textView.setBackgroundDrawable(checkedBackground.newDrawable());
            holder.textView.setTextColor(checkedTextColors);
        } else {
            holder.textView.setBackgroundResource(R.drawable.evaluate_tag_normal);
            holder.textView.setTextColor(context.getResources().getColor(R.color.w2));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap changes nothing and nothing is recorded.
                if (onItemClickClass != null) {
                    onItemClickClass.OnItemClick(v, position, holder.checkBox, holder.textView);
                    // Read right after the callback returns, since the callback is what flips the
                    // box.
                    boolean nowChecked = holder.checkBox.isChecked();
                    checkedTags.put(position, nowChecked);
                    if (nowChecked) {
                        // The style is captured only on a select. Deselected rows fall back to the
                        // fixed normal background and color.
                        Drawable background = holder.textView.getBackground();
                        checkedBackground = background != null ? background.getConstantState() : null;
                        checkedTextColors = holder.textView.getTextColors();
                    }
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickClass {
        void OnItemClick(View v, int position, CheckBox checkBox, TextView textView);
    }

    static class TagHolder {
        CheckBox checkBox;
        TextView textView;
    }
}
