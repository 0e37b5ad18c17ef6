/*
 * Binds a list of coupon records to RecyclerView rows. Each row is inflated from a caller-supplied
 * layout id and shows the name of the doctor who gave the coupon, plus a used or usable state. The
 * constructor stores the list, layout and listener. onCreateViewHolder builds a row and attaches
 * one click handler to it. onBindViewHolder writes the item's position into the row's tag, and
 * that handler reads the tag to report which item was tapped. The list reference is kept as
 * passed, so changes the caller makes to it appear once the adapter is notified.
 */
package com.selvador.user.business.personal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.hotdoctor.bean.CouponDataResp;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter用于显示用户的优惠券
 */

public class MyDiscountAdapter extends RecyclerView.Adapter<MyDiscountAdapter.ContactsViewHolder> {

    /**
     * Layout resource inflated for every row; the lookups in ContactsViewHolder expect it to
     * contain the six view ids used there.
     */
    private int layoutId;
    //成员变量contacts 表示优惠券数组，点击事件的监听接口OnRecyclerViewItemClickListener
    private List<CouponDataResp.DataBean> contacts;
    /**
     * Invoked on every row tap without a null check, so a listener must be supplied for rows to be
     * clickable.
     */
    private MyDiscountAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * 构造方法，参数是优惠券数据
     */

    public MyDiscountAdapter(List<CouponDataResp.DataBean> contacts, int layoutId, MyDiscountAdapter.OnRecyclerViewItemClickListener mOnItemClickListener) {

        this.layoutId = layoutId;
        this.mOnItemClickListener = mOnItemClickListener;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.contacts = contacts == null ? new ArrayList<CouponDataResp.DataBean>() : contacts;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //将布局layoutId加载出来，成为view对象
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        // The handler is attached once per created view, not per bind. The position it reports
        // comes from the tag written in onBindViewHolder, so it follows whatever item the recycled
        // view currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将点击事件回调给Activity，位置就是 v.getTag()
                mOnItemClickListener.onItemClick(v, v.getTag());
            }
        });
        return new ContactsViewHolder(view);
    }

    /**
     * The status check sets the enabled state and the time visibility in both branches, because a
     * recycled holder keeps the look of its previous item. For example, a row reused from a used
     * coupon would otherwise stay disabled.
     */
    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {

        //获取适配器数据中位置属于position的对象
        CouponDataResp.DataBean contact = contacts.get(position);
        //将position信息放置到itemView中，方便获取
        holder.itemView.setTag(position);
        //从contact中取出医生姓名和使用状态显示到对应控件
        holder.tv_discount_name.setText(contact.getDoctorName() + "医生赠送的");
        // Only the exact status "used" marks the coupon as spent; any other value, including null,
        // falls to the usable branch.
        if ("used".equals(contact.getStatus())) {
            holder.tv_discount_time.setVisibility(View.VISIBLE);
            // The used time is turned into display text by TimeUtil.getTimeShowString, with its
            // second argument set to true.
            String timeShow = TimeUtil.getTimeShowString(contact.getUsedTime(), true);
            holder.tv_discount_time.setText(timeShow);
            holder.tv_discount_icon.setEnabled(false);
            holder.tv_discount_status.setEnabled(false);
            holder.tv_discount_price.setEnabled(false);

            holder.tv_discount_status.setText("已使用");
        } else {
            // INVISIBLE rather than GONE keeps the time view's space, so usable and used rows keep
            // the same layout.
            holder.tv_discount_time.setVisibility(View.INVISIBLE);
            holder.tv_discount_icon.setEnabled(true);
            holder.tv_discount_price.setEnabled(true);
            holder.tv_discount_status.setEnabled(true);
            holder.tv_discount_status.setText("立即使用");
        }

        holder.tv_discount_name.setText(contact.getDoctorName() + "医生赠送的");

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    //点击事件接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Object data);
    }

    //itemView对应的ViewHolder类, 将控件在这里进行声明
    class ContactsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_discount_item;
        public TextView tv_discount_price;
        public TextView tv_discount_icon;
        public TextView tv_discount_time;
        public TextView tv_discount_name;
        public TextView tv_discount_status;

        public ContactsViewHolder(View view) {
            super(view);
            //通过id绑定控件
            layout_discount_item = (LinearLayout) view.findViewById(R.id.layout_discount_item);
            tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
            tv_discount_icon = (TextView) view.findViewById(R.id.tv_discount_icon);
            tv_discount_time = (TextView) view.findViewById(R.id.tv_discount_time);
            tv_discount_name = (TextView) view.findViewById(R.id.tv_discount_name);
            tv_discount_status = (TextView) view.findViewById(R.id.tv_discount_status);

        }
    }
}
