/*
 * Binds ArchivesInfo records to selectable rows in an activity that must be a
 * SelectArchivesActivity. getView builds each name label from the record's level, gender and
 * birthday and from the `from` source. It keeps one checked RadioButton by giving each button the
 * view id equal to its position and keeping the checked position in temp. In edit mode the radio
 * button is replaced by a control that opens FamilyArchivesInfoActivity.
 */
package com.selvador.user.business.archives.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.FamilyArchivesInfoActivity;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 档案适配器 <br>
 */
public class ArchivesListAdapter extends BaseAdapter {
    /**
     * Held by reference, so callers must call notifyDataSetChanged after changing it.
     */
    private List<ArchivesInfo> list;
    private Activity context;
    /**
     * Compared with "order" and "orderDoctor" in getView and passed on as the "from" extra.
     */
    private String from;

    /**
     * Position of the checked row, or -1 when none; it is also the view id of that row's
     * RadioButton.
     */
    private int temp = -1;
    private boolean isEditable = false;

    private ArchivesListAdapter.SelectArchivesListener listener;

    public interface SelectArchivesListener {
        void selectPosition(int position);

        void deleteItem(int position);
    }

    /**
     * 描述: 档案适配器构造方法<br>
     *
     * @param context 上下文
     * @param list    档案列表
     * @param from    来源
     */
    public ArchivesListAdapter(Activity context, List<ArchivesInfo> list, String from) {
        this.list = list;
        this.context = context;
        this.from = from;
        // The cast makes a SelectArchivesActivity a precondition; any other Activity throws
        // ClassCastException.
        listener = (SelectArchivesActivity) context;
    }

    /**
     * 描述: 设置是否可编辑<br>
     */
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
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
            // The holder stored in the tag lets recycled views skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.archives_item_select, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_record_item_name);
            holder.mTetxViewTips = (TextView) convertView.findViewById(R.id.tv_record_item_tip);
            holder.mTetxViewSelf = (TextView) convertView.findViewById(R.id.tv_record_item_self);
            holder.mRbtnCheck = (RadioButton) convertView.findViewById(R.id.rbtn_record_item);
            holder.mBtnDelete = (ImageView) convertView.findViewById(R.id.btn_record_item_delete);
            holder.mLayoutItem = (LinearLayout) convertView.findViewById(R.id.layout_record_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any gender other than "M" or "F", null included, gives a bare opening bracket with no
        // gender word.
        String gender = "M".equals(list.get(position).getGender()) ? " ( 男，" : "F".equals(list.get(position).getGender()) ? "（ 女，" : "（  ";
        // The birthday is converted to a string first, so a null birthday reaches Utils.getAge as
        // "null".
        String ageStr = "" + Utils.getAge("" + list.get(position).getBirthday());
        // Example: name " Li ", gender "M" and getAge returning 30 give "Li ( 男，30岁 ）".
        String age = ageStr + "岁 ）";

        // Reset first because a recycled view may still show these labels from an earlier row.
        holder.mTetxViewTips.setVisibility(View.GONE);
        holder.mTetxViewSelf.setVisibility(View.GONE);

        // Levels -1 and 0 show only the name and the tip. Level 2 always gets the gender and age
        // suffix, and other levels get it unless from is "order" or "orderDoctor". For example,
        // from "orderDoctor" with level 1 shows the plain name and the tip. getName must not
        // return null.
        if (list.get(position).getLevel() == -1 || list.get(position).getLevel() == 0) {
            holder.mTvName.setText(list.get(position).getName().trim());
            holder.mTetxViewTips.setVisibility(View.VISIBLE);
        } else if (!"order".equals(from) || list.get(position).getLevel() == 2) {
            if (!"orderDoctor".equals(from) || list.get(position).getLevel() == 2) {
                if (list.get(position).isSelf()) {
                    holder.mTetxViewSelf.setVisibility(View.VISIBLE);
                    holder.mTvName.setTextColor(context.getResources().getColor(R.color.w6));
                } else {
                    holder.mTvName.setTextColor(context.getResources().getColor(R.color.w5));
                }
                holder.mTvName.setText(list.get(position).getName().trim() + gender + age);
            } else {
                holder.mTvName.setText(list.get(position).getName().trim());
                holder.mTetxViewTips.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mTvName.setText(list.get(position).getName().trim());
            holder.mTetxViewTips.setVisibility(View.VISIBLE);
        }

        // The position-as-id lets the click and checked-change listeners find a row's button
        // through the activity.
        holder.mRbtnCheck.setId(position);

        // Checking the button runs the listener below before the activity is told the position.
        holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RadioButton temp = (RadioButton) context.findViewById(position);
                temp.setChecked(true);
                listener.selectPosition(position);
            }
        });

        // Unchecks the button whose id equals the old temp, if it can still be found, then stores
        // the new id. Unchecking leaves temp alone.
        holder.mRbtnCheck.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (temp != -1) {
                        RadioButton tempButton = (RadioButton) context.findViewById(temp);
                        if (tempButton != null) {
                            tempButton.setChecked(false);
                        }
                    }
                    temp = buttonView.getId();
                }
            }
        });

        // The checked state comes from temp, not from the recycled view's old state.
        if (position == temp) {
            holder.mRbtnCheck.setChecked(true);
        } else {
            holder.mRbtnCheck.setChecked(false);
        }

        if (isEditable) {
            //选择按钮隐藏
            holder.mRbtnCheck.setVisibility(View.GONE);
            //删除按钮显示
            holder.mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mRbtnCheck.setVisibility(View.VISIBLE);
            holder.mBtnDelete.setVisibility(View.GONE);
        }

        // Opens FamilyArchivesInfoActivity with the record, an edit flag and the source; the
        // result returns under CALL_FOR_ADD_RECORD.
        holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamilyArchivesInfoActivity.class);
                intent.putExtra("recordInfo", (Serializable) list.get(position));
                intent.putExtra("isEdit", true);
                intent.putExtra("from", from);
                context.startActivityForResult(intent, SelectArchivesActivity.CALL_FOR_ADD_RECORD);
            }
        });

        return convertView;
    }

    /**
     * Checking the button runs its listener, which updates temp; a view with this id must be on
     * screen.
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
        RadioButton mRbtnCheck;
        ImageView mBtnDelete;
        LinearLayout mLayoutItem;
    }
}
