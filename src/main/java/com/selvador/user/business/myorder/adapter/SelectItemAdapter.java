/*
 * Shows a menu of named items, each with an icon, and marks one row as selected. The selected
 * position comes from the constructor and is only reset by cleanSelected; nothing here changes it
 * on a tap. The name list and the image array are parallel: row i takes itemNames at i and imgs at
 * i.
 */
package com.selvador.user.business.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;

import java.util.ArrayList;

public class SelectItemAdapter extends BaseAdapter {
    /**
     * -1 marks no row; any value that is not a shown position also marks nothing.
     */
    private int lastSelectedPosition =-1;
    ArrayList<String> itemNames = new ArrayList<String>();
    private int imgs[] = null;
    private Context context=null;

    public SelectItemAdapter(Context context, ArrayList<String> arrayList, int[] imgs, int lastSelected){
        this.lastSelectedPosition = lastSelected;
        this.itemNames = arrayList;
        this.imgs = imgs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemNames.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the name, so callers get an Integer back from getItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        // item复用
        ViewHolder holder = null;
        if (itemView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_order_select_item, null);
            holder.iv_order_item= (ImageView) itemView.findViewById(R.id.iv_order_item);
            holder.tv_order_item= (TextView) itemView.findViewById(R.id.tv_order_item);
            holder.iv_order_item_selected= (ImageView) itemView.findViewById(R.id.iv_order_item_selected);
            holder.layout_order_item= (LinearLayout) itemView.findViewById(R.id.layout_order_item);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        // Both the layout's selected state and the check image are set on each bind, so recycled
        // rows drop an old mark. INVISIBLE keeps the image's space, so the text does not shift
        // when the mark moves.
        if(lastSelectedPosition == i){
            holder.layout_order_item.setSelected(true);
            holder.iv_order_item_selected.setVisibility(View.VISIBLE);
        }else{
            holder.layout_order_item.setSelected(false);
            holder.iv_order_item_selected.setVisibility(View.INVISIBLE);
        }
        if(itemNames.size()> i) {
            holder.tv_order_item.setText(itemNames.get(i));
        }
        // Rows past the end of imgs get no icon set here.
        if(imgs.length> i) {
            holder.iv_order_item.setImageResource(imgs[i]);
        }
        return itemView;
    }
    public void cleanSelected(){
        // notifyDataSetChanged rebinds the visible rows so the mark disappears at once.
        lastSelectedPosition=-1;
        this.notifyDataSetChanged();
    }
    private static class ViewHolder{
        ImageView iv_order_item, iv_order_item_selected;
        TextView tv_order_item;
        LinearLayout layout_order_item;
    }
}
