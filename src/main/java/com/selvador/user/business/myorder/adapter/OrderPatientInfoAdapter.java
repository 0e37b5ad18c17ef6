/*
 * Shows the patients that can be chosen for an order, one row each with name and gender, a notice
 * when details are incomplete, a radio button and an edit button. Single choice is kept by hand:
 * each radio button gets its position as view id, so the previously checked one can be found
 * through the activity's findViewById and unchecked. Tapping a row checks its button and reports
 * the position to the hosting ChoosePatientActivity; tapping edit opens OrderPatientInfoActivity
 * for result with that row's OrderInfo.
 */
package com.selvador.user.business.myorder.adapter;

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
import com.selvador.user.business.myorder.activity.ChoosePatientActivity;
import com.selvador.user.business.myorder.activity.OrderPatientInfoActivity;
import com.selvador.user.business.myorder.vo.OrderInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Single-choice list of patients. checkedPosition holds the position of the checked radio button, and -1
 * means none is checked.
 */
public class OrderPatientInfoAdapter extends BaseAdapter {
    private int checkedPosition = -1;
    private String patientInfo;
    private boolean isEditable = false;
    /**
     * Set by casting the constructor's activity, so the activity passed must be a
     * ChoosePatientActivity or construction throws ClassCastException.
     */
    private ChoosePatientActivity listener;

    public OrderPatientInfoAdapter(Activity context, List<OrderInfo> list) {
        this.list = list;
        this.context = context;
        this.listener = (ChoosePatientActivity) context;
    }

    /**
     * 修改可编辑状态
     */
    public void setIsEditable(boolean b) {
        // The flag is stored and notifyDataSetChanged makes every visible row rebind.
        isEditable = b;
        notifyDataSetChanged();
    }

    private List<OrderInfo> list;
    private Activity context;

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
        // item复用
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_patientinfo, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_patient_item_name);
            holder.mTvTips = (TextView) convertView.findViewById(R.id.tv_patient_item_tips);
            holder.mRbtnCheck = (RadioButton) convertView.findViewById(R.id.rbtn_patient_item);
            holder.mBtnEdit = (ImageView) convertView.findViewById(R.id.btn_patient_item_edit);
            holder.mLayoutItem = (LinearLayout) convertView.findViewById(R.id.layout_patient_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.orderInfo = list.get(position);
        // Only the exact code "M" shows 男; any other value, including null, shows 女.
        if ("M".equals(list.get(position).getGender())) {
            holder.mTvName.setText(list.get(position).getName() + "(男)");
        } else {
            holder.mTvName.setText(list.get(position).getName() + "(女)");
        }
        // The notice stays blank only when birthday, card number, gender and name are all
        // non-empty per Utils.isEmpty; any one missing shows 信息未完善.
        if (!Utils.isEmpty(holder.orderInfo.getBirthday())
                && !Utils.isEmpty(holder.orderInfo.getCardNo())
                && !Utils.isEmpty(holder.orderInfo.getGender())
                && !Utils.isEmpty(holder.orderInfo.getName())) {
            holder.mTvTips.setText("");
        } else {
            holder.mTvTips.setText("信息未完善");
        }
        list.get(position).getBirthday();
        // 以位置作为单选按钮的 id，便于通过 findViewById 找回
        holder.mRbtnCheck.setId(position);
        // Checking the button fires the check listener below, which unchecks the previous choice
        // and records this position, before the activity is told of the selection.
        holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RadioButton) context.findViewById(position)).setChecked(true);
                listener.selectPosition(position);
            }
        });

        holder.mRbtnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Unchecking events are ignored; only the newly checked button updates state. The
                // old button is looked up by id in the activity and can be null when no view
                // currently has that id, in which case only checkedPosition changes.
                if (isChecked) {
                    if (checkedPosition != -1) {
                        final RadioButton radioButton = (RadioButton) context.findViewById(checkedPosition);
                        if (radioButton != null) {
                            radioButton.setChecked(false);
                        }
                    }

                    // The button's id is its position, so this stores the position of the row just
                    // checked.
                    checkedPosition = buttonView.getId();
                }
            }
        });
        // Rows are recycled, so the checked state comes from checkedPosition and not from the reused button.
        if (position == checkedPosition) {

            holder.mRbtnCheck.setChecked(true);
        } else {

            holder.mRbtnCheck.setChecked(false);
        }
        // The row's OrderInfo is sent as the Serializable extra "orderInfo", so OrderInfo must
        // implement Serializable; the result comes back to the activity under the request code
        // CALL_FOR_INFO_UPDATE.
        holder.mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, OrderPatientInfoActivity.class);
                intent.putExtra("orderInfo", (Serializable) list.get(position));
                context.startActivityForResult(intent, ChoosePatientActivity.CALL_FOR_INFO_UPDATE);
            }
        });

        return convertView;
    }


    /**
     * Checks the button whose id equals position, which runs the same check listener as a tap and
     * so updates checkedPosition and unchecks the old choice; that row's view must exist in the
     * activity for the lookup to find it.
     */
    public void setCheck(int position) {
        ((RadioButton) context.findViewById(position)).setChecked(true);
    }


    private static class ViewHolder {
        TextView mTvName;

        TextView mTvTips;

        RadioButton mRbtnCheck;
        ImageView mBtnEdit;

        LinearLayout mLayoutItem;
        OrderInfo orderInfo;
    }

    /**
     * Declares delete and select callbacks by position; the adapter itself calls selectPosition on
     * the ChoosePatientActivity it holds.
     */
    public interface SelectRecordListener {
        void deleteItem(int position);
        void selectPosition(int position);
    }
}
