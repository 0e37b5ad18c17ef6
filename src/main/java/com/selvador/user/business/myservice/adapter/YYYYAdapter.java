/*
 * Shows a list of appointment orders, one row per item in the adapter's OrderListResp item list.
 * onCreateViewHolder inflates a row, and the ViewHolder constructor looks up its views once.
 * onBindViewHolder then fills in the status, visit item, hospital, half-day visit time, visitor
 * name and an optional doctor block from the item at that position. A click on a row's detail area
 * opens MyOrderActivity with the position recorded during binding. The list is replaced through
 * setList, emptied through clear and extended through insertAll.
 */
package com.selvador.user.business.myservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.myorder.activity.MyOrderActivity;
import com.selvador.user.business.myorder.bean.resp.OrderListResp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class YYYYAdapter extends UltimateViewAdapter<YYYYAdapter.ViewHolder> {
    /**
     * Taken from the shared CommonConstants.FIRST_VAL counter during class initialization; the
     * post-increment leaves a different value for the next constant drawn from that counter.
     */
    public static final int CLICK_ITEM = CommonConstants.FIRST_VAL++;

    /**
     * Rows are read from this list by position. It starts empty, and setList stores the caller's
     * list object itself, so later changes the caller makes to that list show up here.
     */
    private List<OrderListResp.DataBean.ItemDataBean> list;

    private Context context;
    private Intent intent;
    private int position;
    private String tag;

    /**
     * Appended as-is to the doctor's image URL in onBindViewHolder; the combined string is what
     * ImageLoader fetches for the avatar.
     */
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";

    public YYYYAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<OrderListResp.DataBean.ItemDataBean> getList() {
        return list;
    }

    public void setList(List<OrderListResp.DataBean.ItemDataBean> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item and its position are stored on the holder so the click handler can open the
        // matching order. Every view below is written on each bind because holders are reused
        // across rows.
        holder.questionInfo = list.get(position);
        holder.position = position;
        // Both branches set the text and the colour, so a recycled holder never keeps a previous
        // row's cancelled styling.
        if (list.get(position).isCanceled()) {
            holder.tv_orderitem_status.setText("已取消");
            holder.tv_orderitem_status.setTextColor(context.getResources().getColor(R.color.w11));
        } else {
            holder.tv_orderitem_status.setText("预约成功");
            holder.tv_orderitem_status.setTextColor(context.getResources().getColor(R.color.w6));
        }
        holder.tv_orderitem_type.setText("就诊项目：" + list.get(position).getOrderItemName());
        // When Utils.isEmpty judges the site name empty, the row shows the "未填写" placeholder
        // instead.
        if (!Utils.isEmpty(list.get(position).getSiteName())) {
            holder.tv_orderitem_hospital.setText("就诊医院：" + list.get(position).getSiteName());
        } else {
            holder.tv_orderitem_hospital.setText("就诊医院：未填写");
        }
        String dateStr = list.get(position).getOrderVisitTimeStr();

        // a visit time containing "8" counts as morning, anything else as afternoon
        String[] arr = dateStr.split(" ");
        // The visit time string holds a date and a time separated by a space. For example,
        // "d 08:00" shows "d 上午" and "d 14:30" shows "d 下午".
        String date = arr[0];
        // Without a space, split returns a single element, so time stays null and the row gets the
        // afternoon label; for example, "d" shows "d 下午".
        String time = arr.length > 1 ? arr[1] : null;
        String realDateStr;
        if (time != null && time.contains("8")) {
            realDateStr = date + " 上午";
        } else {
            realDateStr = date + " 下午";
        }
        holder.tv_orderitem_time.setText("就诊时间：" + realDateStr);
        // A missing visitor object still resets the text to the bare label, so a reused holder
        // does not keep another row's name.
        if (list.get(position).getVisitorInfo() != null)
            holder.tv_orderitem_name.setText("就诊人姓名：" + list.get(position).getVisitorInfo().getName());
        else
            holder.tv_orderitem_name.setText("就诊人姓名：");

        // 医生信息
        holder.ll_doctor_info.setVisibility(View.GONE);
        // The doctor block is hidden first and shown again only when doctor info exists. Without
        // this reset, a recycled holder would keep showing another order's doctor.
        holder.ll_doctor_info_line.setVisibility(View.GONE);
        if (list.get(position).getDoctorInfo() != null) {
            holder.ll_doctor_info_line.setVisibility(View.VISIBLE);
            holder.ll_doctor_info.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(list.get(position).getDoctorInfo().getDisplayImage() + headhumbnail, holder.rv_avatar, UIUtils.optionshead2);
            if (!TextUtils.isEmpty(list.get(position).getDoctorInfo().getDepartCode())) {
                // Appends "科" to the department name looked up from the code; when the code is
                // empty, the text is cleared.
                holder.item_departname.setText(CodeJsonUtil.getDepart(context, list.get(position).getDoctorInfo().getDepartCode()) + "科");

            } else {
                holder.item_departname.setText("");
            }
            holder.item_name.setText(list.get(position).getDoctorInfo().getFullname());
            // The title code is turned into display text by CodeJsonUtil.getTitleName, and the
            // address line repeats the order's site name rather than a doctor field.
            holder.item_depart.setText(CodeJsonUtil.getTitleName(context, list.get(position).getDoctorInfo().getTitleCode()));
            holder.item_address.setText(list.get(position).getSiteName());
        }

    }

    /**
     * Wraps any view in this adapter's ViewHolder. Both the header and footer factories below
     * delegate here, so they get the same view lookups and click wiring as rows.
     */
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    // The served UltimateViewAdapter (0.7.0) asks for header and footer holders here, not through getViewHolder.
    @Override
    public ViewHolder newFooterHolder(View view) {
        return getViewHolder(view);
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return getViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        // Inflated with attachToRoot false so the RecyclerView adds the row itself while the
        // parent still supplies the layout parameters.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    /**
     * Caches a row's views and handles clicks on its detail area. As an inner class, it reads the
     * adapter's context when a click opens an order.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener
    {
        TextView tv_orderitem_status, tv_orderitem_type, tv_orderitem_hospital, tv_orderitem_time, tv_orderitem_name;
        RelativeLayout layout_order_item_detail;

        View ll_doctor_info_line;
        LinearLayout ll_doctor_info ;
        RoundedImageView rv_avatar ;
        TextView item_name ;
        TextView item_depart ;
        TextView item_address ;
        TextView item_departname ;

        /**
         * Zero until onBindViewHolder writes the real row index.
         */
        int position=0;
         public ViewHolder(View itemView) {
            super(itemView);
             tv_orderitem_status = (TextView) itemView.findViewById(R.id.tv_orderitem_status);
             tv_orderitem_type = (TextView) itemView.findViewById(R.id.tv_orderitem_type);
             tv_orderitem_hospital = (TextView) itemView.findViewById(R.id.tv_orderitem_hospital);
             tv_orderitem_time = (TextView) itemView.findViewById(R.id.tv_orderitem_time);
             tv_orderitem_name = (TextView) itemView.findViewById(R.id.tv_orderitem_name);

            layout_order_item_detail = (RelativeLayout) itemView.findViewById(R.id.layout_order_item_detail);
            // Only the detail layout listens for clicks, so taps elsewhere in the row do not open
            // the order.
            layout_order_item_detail.setOnClickListener(this);

            ll_doctor_info_line = itemView.findViewById(R.id.ll_doctor_info_line);
            ll_doctor_info = (LinearLayout) itemView.findViewById(R.id.ll_doctor_info);
            rv_avatar = (RoundedImageView) itemView.findViewById(R.id.rv_avatar);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_depart = (TextView) itemView.findViewById(R.id.item_depart);
            item_address = (TextView) itemView.findViewById(R.id.item_address);
            item_departname = (TextView) itemView.findViewById(R.id.item_departname);

        }

        OrderListResp.DataBean.ItemDataBean questionInfo;

        @Override
        public void onClick(View v) {
            if (!Application.get().isNormalClick(v)) {
                return;
            }
            // The order screen is opened with the position saved at the last bind, so it refers to
            // the row as it was when bound.
            if(context!=null)
                MyOrderActivity.start(context, position);
        }
    }


    @Override
    public int getAdapterItemCount() {
        // A null list, which setList(null) would leave, counts as zero rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // nothing needs to be done in here
    }

    @Override
    public long generateHeaderId(int position) {
        // Returning 0 for every position gives all rows the same header id.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Empties the list in place without notifying the RecyclerView, so callers must trigger the
     * redraw. A null or already empty list is left untouched.
     */
    public void clear() {
        if (list != null && !list.isEmpty()) {
            list.clear();
        }
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void insertAll(List<OrderListResp.DataBean.ItemDataBean> data) {
        if (data != null && !data.isEmpty()) {
            for (OrderListResp.DataBean.ItemDataBean data1 : data) {
                // Each item is inserted at the current count, which is the end, so the batch keeps
                // its order; null or empty input changes nothing.
                insertInternal(list, data1, getAdapterItemCount());
            }
        }
    }
}
