/*
 * Shows order records as RecyclerView rows: a colored service-type label, the submit time, the
 * payment status and the amount, with a pay button on unpaid orders. onCreateViewHolder captures
 * the parent's Context into mContext. onBindViewHolder later uses that context for color resources
 * and to start the payment screen, so binding relies on a holder having been created first.
 * Tapping a row reports its position to the supplied listener. Tapping the pay button opens
 * PayServiceActivity for a result with request code MyRecordActivity.REQ_GO_PAY, so the hosting
 * Activity receives the outcome.
 */
package com.selvador.user.business.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.personal.activity.MyRecordActivity;
import com.selvador.user.business.personal.bean.MyRecordResp;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.payask.PayServiceActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MyRecordAdapter extends RecyclerView.Adapter<MyRecordAdapter.ContactsViewHolder> {

    /**
     * MessageFormat pattern in which {0} is a plain label and {1} is wrapped in a font tag that
     * Html.fromHtml renders as colored text. The amount variant below adds a currency unit after
     * {1}.
     */
    private String TEXTFORSERVICE = " {0}  <font color='#22b6e7'> {1} </font>";
    private String TEXTFORSERVICEAMOUT = " {0}  <font color='#22b6e7'> {1} 元</font>";
    private int layoutId;
    private List<MyRecordResp.DataBean.RecordDataBean> contacts;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Set in onCreateViewHolder from the parent view's context. The pay button casts it to
     * Activity, so the list must be hosted with an Activity context.
     */
    private Context mContext;

    public MyRecordAdapter(List<MyRecordResp.DataBean.RecordDataBean> contacts, int layoutId, OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.layoutId = layoutId;
        this.mOnItemClickListener = mOnItemClickListener;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.contacts = contacts == null ? new ArrayList<MyRecordResp.DataBean.RecordDataBean>() : contacts;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        mContext = parent.getContext();
        View view = inflater.inflate(layoutId, null);

        return new ContactsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ContactsViewHolder holder, final int position) {
        final MyRecordResp.DataBean.RecordDataBean contact = contacts.get(position);
        // Service type codes sit on the argument side of equals, so a null type matches nothing.
        // An unrecognized or null code sets no type text at this step.
        if ("srys".equals(contact.getServiceType())) {
            holder.textViewServiceType.setText(Html.fromHtml(MessageFormat.format(TEXTFORSERVICE, "服务类型：", "签约私人医生")));
        } else if ("twwz".equals(contact.getServiceType())) {
            holder.textViewServiceType.setText(Html.fromHtml(MessageFormat.format(TEXTFORSERVICE, "服务类型：", "图文问诊")));
        } else if ("dhwz".equals(contact.getServiceType())) {
            holder.textViewServiceType.setText(Html.fromHtml(MessageFormat.format(TEXTFORSERVICE, "服务类型：", "电话问诊")));
        }
        // DateUtils.parseDateLong converts the event time into the text shown after the label.
        holder.textViewServiceTime.setText("订单提交时间：" + DateUtils.parseDateLong(contact.getEventTime()));

        // Each known status sets the label, its color resource and the pay button's visibility
        // together; only "unpaid" makes the pay button visible.
        if ("paid".equals(contact.getStatus())) {//已付款
            holder.textViewPaidStatus.setText("已付款");
            holder.textViewPaidStatus.setTextColor(mContext.getResources().getColor(R.color.w6));
            holder.textViewGo2Pay.setVisibility(View.INVISIBLE);
        } else if ("unpaid".equals(contact.getStatus())) {//待支付
            holder.textViewPaidStatus.setText("待支付");
            holder.textViewPaidStatus.setTextColor(mContext.getResources().getColor(R.color.a3));
            holder.textViewGo2Pay.setVisibility(View.VISIBLE);
        } else if ("refunded".equals(contact.getStatus())) {
            holder.textViewPaidStatus.setText("已退款");
            holder.textViewPaidStatus.setTextColor(mContext.getResources().getColor(R.color.w2));
            holder.textViewGo2Pay.setVisibility(View.INVISIBLE);
        } else if ("closed".equals(contact.getStatus())) {
            holder.textViewPaidStatus.setText("已关闭");
            holder.textViewPaidStatus.setTextColor(mContext.getResources().getColor(R.color.w2));
            holder.textViewGo2Pay.setVisibility(View.INVISIBLE);
        }
        // If getAmount returns a number, MessageFormat formats {1} with the default locale's
        // number format, so large amounts can gain grouping separators before the unit is
        // appended.
        holder.textViewServiceAmount.setText(Html.fromHtml(MessageFormat.format(TEXTFORSERVICEAMOUT, "订单金额：", contact.getAmount())));

        // Listeners are reattached on every bind. Each anonymous class captures the final position
        // and contact of that bind, so on a recycled holder the latest bind decides what a tap
        // reports or pays for.
        holder.linearMyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将点击事件和位置 position 回调给Activity
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        // Builds the payment Intent from this row's record; its extras depend on the service type,
        // as below.
        holder.textViewGo2Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PayServiceActivity.class);
                intent.putExtra("isRepay", true);
                // "twwz" and "dhwz" both send the order number as a String extra named
                // "questionId". Every other type, "srys" included, sends it as "contractId",
                // together with the doctor uid converted to a string.
                if ("twwz".equals(contact.getServiceType())) {
                    intent.putExtra("questionId", "" + contact.getOrderNo());
                } else if ("dhwz".equals(contact.getServiceType())) {
                    intent.putExtra("questionId", "" + contact.getOrderNo());
                } else {
                    intent.putExtra("contractId", contact.getOrderNo());
                    intent.putExtra("doctorUid", contact.getDoctorUid() + "");
                }
                // Price and service type are passed unchanged, so the payment screen receives the
                // same amount the row displays.
                intent.putExtra("price", contact.getAmount());
                intent.putExtra("serviceType", contact.getServiceType());
                intent.putExtra("isRepay", true);
                ((Activity) mContext).startActivityForResult(intent, MyRecordActivity.REQ_GO_PAY);

            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Reports the tapped view and the adapter position captured when the row was bound.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int data);
    }

    //itemView对应的ViewHolder类, 将控件在这里进行声明
    class ContactsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearMyRecord;
        public TextView textViewPaidStatus;
        public TextView textViewServiceType;
        public TextView textViewServiceAmount;
        TextView textViewServiceTime;
        TextView textViewGo2Pay;

        public ContactsViewHolder(View view) {
            super(view);
            //通过id绑定控件
            linearMyRecord = (LinearLayout) view.findViewById(R.id.linearMyRecord);
            textViewPaidStatus = (TextView) view.findViewById(R.id.textViewPaidStatus);//是否付款
            textViewServiceType = (TextView) view.findViewById(R.id.textViewServiceType);//服务类型
            textViewServiceAmount = (TextView) view.findViewById(R.id.textViewServiceAmount);//订单金额
            textViewServiceTime = (TextView) view.findViewById(R.id.textViewServiceTime);//提交时间
            textViewGo2Pay = (TextView) view.findViewById(R.id.textViewGo2Pay);//去支付
        }
    }
}
