/*
 * Shows assessment results. Each row binds an item's name and detail, and rows are grouped under
 * sticky headers by title. Each header shows the title with a left icon chosen from the item's
 * type. Position 0 is taken by a normal header view, so the header logic reads items one slot
 * back. The header holder is built through newViewHolder, the same path the rows use.
 */
package com.selvador.user.business.test.eyeassess.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.test.eyeassess.bean.AssessQItem;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.List;

/**
 * 功能描述：
 * 子类继承 easyRegularAdapter 创建含有 HeaderView 的 adapter
 */
public class AssessResultAdapter extends easyRegularAdapter<AssessQItem, AssessResultViewHolder> {

    public AssessResultAdapter(List<AssessQItem> list) {
        super(list);
    }

    @Override
    protected AssessResultViewHolder newViewHolder(View view) {
        return new AssessResultViewHolder(view);
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.activity_eye_assess_result_item;
    }

    @Override
    protected void withBindHolder(AssessResultViewHolder holder, AssessQItem data, int position) {
        holder.itemName.setText(data.itemName);
        holder.itemDetail.setText(data.detail);
    }


    /**
     * Only delegates to the base class and does not change how rows are created.
     */
    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        return super.onCreateViewHolder(parent);
    }


    @Override
    public long getHeaderId(int position) {
        // Position 0 gets no sticky header (-1). Any other position maps to the item one slot
        // earlier: position 3 reads item 2, and that item's title hash becomes the id, so equal
        // titles share a header.
        if (position == 0) {
            return -1;
        } else {
            AssessQItem item = getItem(position - 1);
            if (item != null && item.title != null) {
                return Math.abs(item.title.hashCode());
            }
            return -1;
        }

    }

    @Override
    protected void onBindCustomViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindCustomViewHolder(holder, position);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_eye_assess_result_item_header, parent, false);
        return new UltimateRecyclerviewViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindHeaderViewHolder(holder, position);
        // Position 0 is left as inflated, matching the -1 id that getHeaderId gives it.
        if (position == 0) {
        } else {
            TextView view = (TextView) holder.itemView.findViewById(R.id.assess_item_header_name);
            AssessQItem item=getItem(position-1);
            view.setText(item.getTitle());
            Drawable drawable;
            // The item's type picks the icon. History, habit and symptom each have their own
            // drawable, and any other type falls back to the history icon.
            if (item.getType().equals("history")){
                drawable = holder.itemView.getResources().getDrawable(R.drawable.home_logo_history);
            }else if (item.getType().equals("habit")){
                drawable = holder.itemView.getResources().getDrawable(R.drawable.home_logo_habit);
            }else if (item.getType().equals("symptom")){
                drawable = holder.itemView.getResources().getDrawable(R.drawable.home_logo_feel);
            }else {
                drawable = holder.itemView.getResources().getDrawable(R.drawable.home_logo_history);
            }

            // setCompoundDrawables draws a drawable only within bounds already set on it, so the
            // intrinsic size is applied here first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Only the left slot is replaced. The top, right and bottom drawables are carried over
            // from the view.
            view.setCompoundDrawables(drawable, view.getCompoundDrawables()[1], view.getCompoundDrawables()[2],view.getCompoundDrawables()[3]);
        }

    }

    /**
     * Routes to newViewHolder so holders built here expose the result row views.
     */
    // The holder factory of older UltimateViewAdapter versions; the served 0.7.0 easyRegularAdapter's
    // newHeaderHolder returns null, so the normal header (the score panel) gets its holder here.
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        return newViewHolder(view);
    }

    /**
     * The header holder comes from newViewHolder, so it is an AssessResultViewHolder like the
     * rows.
     */
    @Override
    public AssessResultViewHolder newHeaderHolder(View view) {
        return newViewHolder(view);
    }
}
