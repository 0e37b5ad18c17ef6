/*
 * Binds eye-health reports to a ListView using the platform two-line list row. text1 gets a prefix
 * chosen by isProject followed by the report's checkId, and text2 gets the formatted check time. A
 * null list gives zero rows in getCount, while getItem and getView still index the list directly.
 */
package com.selvador.user.business.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvador.user.business.personal.bean.DataBean;
import com.selvador.user.common.view.wheelview.util.DateUtils;

import java.util.List;

/**
 * 眼健康档案的报告列表：项目报告或检查报告，每行显示报告名称和检查时间
 */
public class ReportAdapter extends BaseAdapter {

    private final Context context;
    private final List<DataBean> list;
    private final boolean isProject;

    public ReportAdapter(Context context, List<DataBean> list, boolean isProject) {
        this.context = context;
        this.list = list;
        this.isProject = isProject;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing row is inflated, with parent passed for
        // layout params but not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DataBean bean = list.get(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView time = (TextView) convertView.findViewById(android.R.id.text2);
        title.setText((isProject ? "项目报告 " : "检查报告 ") + bean.getCheckId());
        // A checkTime of zero or less leaves the time line blank instead of formatting an epoch
        // date.
        time.setText(bean.getCheckTime() > 0 ? DateUtils.parseDateLong(bean.getCheckTime()) : "");
        return convertView;
    }
}
