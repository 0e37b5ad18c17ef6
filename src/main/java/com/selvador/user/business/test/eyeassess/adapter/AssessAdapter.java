/*
 * Shows a list of AssessQItem entries as checkbox rows grouped under sticky headers. Each row
 * binds the item's name and isCheck flag, and tapping a row flips that flag on the item itself, so
 * the list also holds the user's answers. Items with the same title get the same header id, and a
 * header row shows the title of the item at its position.
 */
package com.selvador.user.business.test.eyeassess.adapter;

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

//功能描述：
//子类继承 easyRegularAdapter 创建含有 HeaderView 的 adapter
public class AssessAdapter extends easyRegularAdapter<AssessQItem, AssessViewHolder> {

    public AssessAdapter(List<AssessQItem> list) {
        super(list);
    }

    @Override
    protected AssessViewHolder newViewHolder(View view) {
        return new AssessViewHolder(view);
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.activity_eye_assess_item;
    }

    @Override
    protected void withBindHolder(AssessViewHolder holder, final AssessQItem data, int position) {
        holder.itemName.setText(data.getItemName());
        // Set from the item on every bind, so a recycled holder never keeps the check state of the
        // row it showed before.
        holder.itemCheck.setChecked(data.isCheck);
        holder.itemLaout.setClickable(true);
        // A new listener is attached on each bind. It captures the item now shown by this holder
        // and replaces the listener from the holder's previous position.
        holder.itemLaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data item is changed, not only the checkbox, so the state survives
                // scrolling: the next bind reads isCheck back.
                data.isCheck = !data.isCheck;
                holder.itemCheck.setChecked(data.isCheck);
            }
        });

    }

    @Override
    public long getHeaderId(int position) {
        AssessQItem item = getItem(position);
        // The header id comes from the title's hash, so items with the same title share one
        // header. For example, a title whose hash is -42 gives id 42. A missing item or title
        // gives -1.
        if (item != null && item.title != null) {
            return Math.abs(item.title.hashCode());
        }
        return -1;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_eye_assess_item_header, parent, false);
        return new UltimateRecyclerviewViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindHeaderViewHolder(holder, position);
        TextView view = (TextView) holder.itemView.findViewById(R.id.assess_item_header_name);
        view.setText(getItem(position).getTitle());
    }

    // The holder factory of older UltimateViewAdapter versions; the served 0.7.0 easyRegularAdapter makes these
    // holders in newHeaderHolder/newFooterHolder through newViewHolder, as this does.
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        return newViewHolder(view);
    }
}
