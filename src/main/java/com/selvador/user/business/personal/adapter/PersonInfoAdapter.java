package com.selvador.user.business.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.selvador.user.business.personal.bean.UserBean;

import java.util.List;

/**
 * Patient records of a user, one row each (name and ID number), the record bound to the user
 * (setId) shown checked. PersonInfoActivity only marks the bound id on it after a bind.
 */
public class PersonInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserBean> users;
    private long id;

    public PersonInfoAdapter(Context context, List<UserBean> users) {
        this.context = context;
        this.users = users;
    }

    /** Id of the record bound to the user. */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return users.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
        UserBean user = users.get(position);
        row.setText(user.getFullname() + (user.getCardNo() == null ? "" : "  " + user.getCardNo()));
        row.setChecked(user.getId() == id);
        return row;
    }
}
