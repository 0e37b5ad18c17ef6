/*
 * Renders each doctor row with a name, an avatar and an agree button, and passes clicks back
 * through OnRecyclerViewItemClickListener. onBindViewHolder tags both the row and the button with
 * a [userId, position] string list. The click handlers read that tag back, so the listener
 * receives the same list the activity parses. The caller's list is stored by reference, so its
 * clear, addAll and notifyDataSetChanged change what is shown.
 */
package com.selvador.user.business.contacts.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewContactAdapter extends RecyclerView.Adapter<NewContactAdapter.ContactsViewHolder> {
    private int layoutId;                                //item布局
    private List<GetContactResp.DataBean.DoctorUserVoListBean> contacts;

    //RecyclerView的监听事件
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public NewContactAdapter(List<GetContactResp.DataBean.DoctorUserVoListBean> list, int layoutId, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.layoutId = layoutId;
        this.mOnItemClickListener = onRecyclerViewItemClickListener;
        // If null is passed, a new empty list is used, and later changes to the caller's list are
        // then not shown.
        contacts = (list == null) ? new ArrayList<>() : list;
    }


    //RecyclerView的item监听器
    public interface OnRecyclerViewItemClickListener {
        /**
         * data is the tag list from the clicked row, [userId, position] as strings.
         */
        void onItemClick(View v, Object data);

        void onItemAgreeClick(View v, Object data);
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAgree;
        public RoundedImageView ivAvatar;
        public TextView tvName;
        private CharSequence agreeText;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            tvAgree = (TextView) itemView.findViewById(R.id.tv_agree);
            ivAvatar = (RoundedImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            // Captures the button text from the layout, so a reused holder that showed "已添加" can
            // be restored on rebind.
            agreeText = tvAgree.getText();

            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<String> datas = (List<String>) v.getTag();
                    int position = Integer.parseInt(datas.get(1));
                    GetContactResp.DataBean.DoctorUserVoListBean mjob = contacts.get(position);
                    // The row is marked "normal" locally before the listener runs; the label
                    // changes when the row is next bound, such as after the activity reloads the
                    // list.
                    mjob.setStatus("normal");
                    mOnItemClickListener.onItemAgreeClick(v, v.getTag());
                }
            });
        }
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        // Set once per created view; the tag is read at click time, so the click reports whichever
        // row was last bound to this view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, v.getTag());
            }
        });
        return new ContactsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {

        GetContactResp.DataBean.DoctorUserVoListBean contact = contacts.get(position);
        // The phone number is shown when the full name is empty.
        String name = StringUtil.isEmpty(contact.getFullname()) ? contact.getPhone() : contact.getFullname();
        holder.tvName.setText(name);
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(contact.getUserId()));
        // The position recorded is the adapter position at bind time.
        ids.add(String.valueOf(position));
        holder.tvAgree.setTag(ids);
        holder.itemView.setTag(ids);
        ImageLoader.getInstance().displayImage(contact.getDisplayImage(), holder.ivAvatar, UIUtils.optionshead2);
        // Status "normal" disables the button and shows "已添加"; any other status, including null or
        // empty, re-enables it and restores the captured text. Both branches are needed because
        // holders are reused.
        if(!StringUtil.isEmpty(contact.getStatus()) && contact.getStatus().equals("normal")){
            holder.tvAgree.setEnabled(false);
            holder.tvAgree.setText("已添加");
        } else {
            holder.tvAgree.setEnabled(true);
            holder.tvAgree.setText(holder.agreeText);
        }


    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }


}
