/*
 * Binds ArchivesInfo records to swipeable rows in an activity that must be a
 * FamilyArchivesListActivity, which supplies the swipe listener and receives delete requests.
 * getView builds each name label from level, gender and birthday, marks the user's own record, and
 * shows a delete text on every row. Tapping a row opens FamilyArchivesInfoActivity for result to
 * edit the record. Tapping the delete text passes the position to the activity's deleteItem.
 */
package com.selvador.user.business.archives.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.FamilyArchivesInfoActivity;
import com.selvador.user.business.archives.activity.FamilyArchivesListActivity;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.selvador.user.business.archives.view.SwipeListLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 家庭档案适配器 <br>
 */
public class FamilyArchivesListAdapter extends BaseAdapter {
    /**
     * Held by reference; callers change it and then call notifyDataSetChanged.
     */
    private List<ArchivesInfo> list;
    private Activity context;

    /**
     * Position set through setTemp and returned by getTemp; starts at -1.
     */
    private int temp = -1;
    private boolean isEditable = false;

    private FamilyArchivesListAdapter.FamilyArchivesListener listener;

    public interface FamilyArchivesListener {
        void selectPosition(int position);

        void deleteItem(int position);
    }

    /**
     * 描述: 构造方法<br>
     */
    public FamilyArchivesListAdapter(Activity context, List<ArchivesInfo> list) {
        this.list = list;
        this.context = context;
        // The cast requires a FamilyArchivesListActivity; any other Activity throws
        // ClassCastException.
        listener = (FamilyArchivesListActivity) context;
    }

    /**
     * 描述: 设置是否可编辑<br>
     */
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
        // notifyDataSetChanged makes the visible rows rebind.
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.archives_item_family, null);
            holder.swipeListLayout = (SwipeListLayout) convertView.findViewById(R.id.swipeListLayout);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_record_item_name);
            holder.mTetxViewTips = (TextView) convertView.findViewById(R.id.tv_record_item_tip);
            holder.mTetxViewSelf = (TextView) convertView.findViewById(R.id.tv_record_item_self);
            holder.textViewDel = (TextView) convertView.findViewById(R.id.textViewDel);
            holder.mLayoutItem = (LinearLayout) convertView.findViewById(R.id.layout_record_item);
            // Each inflated row gets its own listener, an inner-class instance of the activity
            // tied to this row's SwipeListLayout. Recycled rows keep that listener because the
            // else branch does not replace it.
            holder.swipeListLayout.setOnSwipeStatusListener(((FamilyArchivesListActivity) context).new MyOnSlipStatusListener(holder.swipeListLayout));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String gender;
        // Any value other than "M" or "F", null included, gives a bare opening bracket with no
        // gender word.
        if ("M".equals(list.get(position).getGender()))
            gender = " ( 男，";
        else if ("F".equals(list.get(position).getGender()))
            gender = "（ 女，";
        else
            gender = "（ ";

        // The birthday is converted to a string, so a null birthday reaches Utils.getAge as
        // "null".
        String ageStr = "" + Utils.getAge("" + list.get(position).getBirthday());
        // Example: name "Li", gender "F" and getAge returning 8 give "Li（ 女，8岁 ）".
        String age = ageStr + "岁 ）";


        // Reset because a recycled view may still show these labels from its previous row.
        holder.mTetxViewTips.setVisibility(View.GONE);
        holder.mTetxViewSelf.setVisibility(View.GONE);
        // Levels -1 and 0 show the plain name with the tip, and other levels append gender and
        // age. For example, "Li" with gender "M" and age 30 gives "Li ( 男，30岁 ）". Own records also
        // show the self label, and their detailed form uses color w6 instead of w5.
        if (list.get(position).isSelf()) {
            if (list.get(position).getLevel() == -1 || list.get(position).getLevel() == 0) {
                holder.mTvName.setText(list.get(position).getName().trim());
                holder.mTetxViewTips.setVisibility(View.VISIBLE);
            } else {
                holder.mTvName.setText(list.get(position).getName().trim() + gender + age);
                holder.mTvName.setTextColor(context.getResources().getColor(R.color.w6));
            }
            holder.mTetxViewSelf.setVisibility(View.VISIBLE);
            holder.textViewDel.setVisibility(View.VISIBLE);
        } else {
            if (list.get(position).getLevel() == -1 || list.get(position).getLevel() == 0) {
                holder.mTvName.setText(list.get(position).getName().trim());
                holder.mTetxViewTips.setVisibility(View.VISIBLE);
                holder.mTvName.setTextColor(context.getResources().getColor(R.color.w5));
            } else {
                holder.mTvName.setText(list.get(position).getName().trim() + gender + age);
                holder.mTvName.setTextColor(context.getResources().getColor(R.color.w5));
            }
            holder.textViewDel.setVisibility(View.VISIBLE);
        }


        // The edit screen gets source "wz", and the activity receives the result under
        // CALL_FOR_ADD_RECORD.
        holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, FamilyArchivesInfoActivity.class);
                intent.putExtra("recordInfo", (Serializable) list.get(position));
                intent.putExtra("isEdit", true);
                intent.putExtra("from", "wz");
                context.startActivityForResult(intent, FamilyArchivesListActivity.CALL_FOR_ADD_RECORD);
            }
        });

        // Each bind replaces this listener, so a click reports the position the view was last
        // bound to.
        holder.textViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.deleteItem(position);
            }
        });

        return convertView;
    }


    /**
     * Looks up a RadioButton whose view id equals position through the activity and checks it; a
     * matching view must be on screen.
     */
    public void setCheck(int position) {
        RadioButton temp = (RadioButton) context.findViewById(position);
        temp.setChecked(true);
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    private static class ViewHolder {
        TextView mTvName;
        TextView mTetxViewTips;
        TextView mTetxViewSelf;
        SwipeListLayout swipeListLayout;
        TextView textViewDel;
        LinearLayout mLayoutItem;
    }
}
