/*
 * Shows the details of one hospital appointment and lets the user cancel it or book it again. The
 * activity is opened by start with an order id, and addAction reads that id and sends a detail
 * request. Server replies reach callBack, which passes them on through runCallFunctionInHandler to
 * call. call fills the views and stores the item and site values that rebooking needs later. The
 * isCanceled flag, set only in updateStatus, decides whether the bottom button cancels the order
 * or opens a new booking.
 */
package com.selvador.user.business.myorder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.explorer.activity.HospitalDetailActivity;
import com.selvador.user.business.myorder.bean.req.OrderCancelReq;
import com.selvador.user.business.myorder.bean.req.OrderDetailReqData;
import com.selvador.user.business.myorder.bean.resp.OrderDetailResp;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.contact.session.action.UtilsAct;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约结果页面
 */
@ContentView(R.layout.activity_order_detail)
public class MyOrderDetailActivity extends BaseActivity {

    /**
     * Each constant takes the current counter value and then increments it, so these two action
     * codes differ. The detail code is assigned first.
     */
    public static int CALL_ORDER_DETAIL = CommonConstants.FIRST_VAL++;
    public static int CALL_ORDER_CANCLE = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.tv_myorder_detail_name)
    private TextView tv_myorder_detail_name;
    //所在医院
    @ViewInject(R.id.tv_myorder_detail_hospital)
    private TextView tv_myorder_detail_hospital;
    //检查类型
    @ViewInject(R.id.tv_myorder_detail_type)
    private TextView tv_myorder_detail_type;
    //时间
    @ViewInject(R.id.tv_myorder_detail_time)
    private TextView tv_myorder_detail_time;
    //性别
    @ViewInject(R.id.tv_myorder_detail_sex)
    private TextView tv_myorder_detail_sex;
    //年龄
    @ViewInject(R.id.tv_myorder_detail_age)
    private TextView tv_myorder_detail_age;
    //电话
    @ViewInject(R.id.tv_myorder_detail_tel)
    private TextView tv_myorder_detail_tel;
    //底部按钮
    @ViewInject(R.id.tv_myorder_bottom)
    private TextView tv_myorder_bottom;
    // 成功
    @ViewInject(R.id.tv_orderstatus_ok)
    private TextView tv_orderstatus_ok;
    // 取消
    @ViewInject(R.id.tv_orderstatus_cancle)
    private TextView tv_orderstatus_cancle;
    @ViewInject(R.id.layout_myorder_detail_hospital)
    private RelativeLayout layout_myorder_detail_hospital;
    @ViewInject(R.id.img_order_location)
    private ImageView img_order_location;

    @ViewInject(R.id.et_myorder_detail_remarks)
    private EditText et_myorder_detail_remarks;

    /**
     * Reassigned from the image background on every onResume, so onPause stops the animation that
     * was most recently started.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Starts false, so the bottom button sends a cancel request until updateStatus reports a
     * canceled order.
     */
    private boolean isCanceled = false;//取消或是预约

    /**
     * These four values stay at their defaults (0 or null) until a detail response is handled. A
     * click made before that passes defaults on.
     */
    private long orderItemId;
    private int siteId;
    private String orderItemName;
    private String siteName;

    /**
     * -1 marks that no id has been read yet. addAction uses the same default when the intent
     * carries no extra.
     */
    private long orderId = -1L;

    public static void start(Context context, long orderId) {
        Intent intent = new Intent();
        intent.setClass(context, MyOrderDetailActivity.class);
        // The key must match the one read in addAction.
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    private void reqOrderDetail() {
        showProgressDialog(false, 0);
        BaseReq req = new BaseReq("hospital/order/detail");
        OrderDetailReqData tempData = new OrderDetailReqData();
        tempData.setOrderId(orderId);
        req.setReqData(tempData);
        // The activity is both the request context and the listener, so the reply comes back to
        // callBack.
        ProcessManager.getInstance().addProcess(MyOrderDetailActivity.this, req, MyOrderDetailActivity.this);
    }

    private void reqCancelOrder() {
        showProgressDialog(false, 0);
        BaseReq req = new BaseReq("hospital/order/cancel");
        OrderCancelReq tempData = new OrderCancelReq();
        tempData.setOrderId(orderId);
        req.setReqData(tempData);
        ProcessManager.getInstance().addProcess(MyOrderDetailActivity.this, req, MyOrderDetailActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addAction() {
        addBackAction();
        setTitle("预约结果");
        // Read before reqOrderDetail, because both request builders take orderId from this field.
        orderId = getIntent().getLongExtra("orderId", -1);
        tv_myorder_bottom.setOnClickListener(this);
        layout_myorder_detail_hospital.setOnClickListener(this);
        reqOrderDetail();
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Requests are matched to replies by the same path string used when building the BaseReq.
        if (resp.getKey().equals("hospital/order/detail")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(CALL_ORDER_DETAIL, resp);
            } else {
                // A failed detail request never reaches call, so the progress dialog is closed
                // here and any server message is shown.
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        } else if (resp.getKey().equals("hospital/order/cancel")) {
            // Cancel replies are forwarded whether they succeeded or not, and call decides what to
            // show.
            runCallFunctionInHandler(CALL_ORDER_CANCLE, resp);
        }
        return true;
    }

    @Override
    public void call(int iAction, Object... obj) {
        // Closed first for both action codes, so the dialog also goes away on paths that return
        // early.
        cancelLoadingDialog();
        if (iAction == CALL_ORDER_DETAIL) {
            OrderDetailResp resp = (OrderDetailResp) obj[0];
            // The badges are set before the null check, so a reply with no data still shows the
            // success badge.
            if (resp.getData() != null && resp.getData().isCanceled()) {
                tv_orderstatus_ok.setVisibility(View.GONE);
                tv_orderstatus_cancle.setVisibility(View.VISIBLE);
            } else {
                tv_orderstatus_cancle.setVisibility(View.GONE);
                tv_orderstatus_ok.setVisibility(View.VISIBLE);
            }

            if (resp.getData() == null) {
                return;
            }
            // Also sets the bottom button text and the isCanceled flag, which later decides the
            // click behaviour.
            updateStatus(resp.getData().isCanceled());
            tv_myorder_detail_name.setText(resp.getData().getVisitorInfo().getName());
            tv_myorder_detail_hospital.setText(resp.getData().getSiteName());
            tv_myorder_detail_type.setText(resp.getData().getOrderItemName());
            // The visit time is split on a space. If the second part contains "8", the slot is
            // labelled morning. Any other value, or a string with no second part, is labelled
            // afternoon. For example, "D 08:00" shows "D 上午" and "D 14:00" shows "D 下午".
            String time[] = resp.getData().getOrderVisitTimeStr().split(" ");
            if (time[0] != null) {
                if (time.length > 1 && time[1].contains("8")) {
                    String timeText = "" + time[0] + " 上午";
                    tv_myorder_detail_time.setText(timeText);
                } else {
                    String timeText = "" + time[0] + " 下午";
                    tv_myorder_detail_time.setText(timeText);
                }
            }
            tv_myorder_detail_sex.setText(UserUtil.getSex(resp.getData().getVisitorInfo().getGender()));
            tv_myorder_detail_tel.setText(resp.getData().getVisitorInfo().getContact());
            // The birthday value is wrapped in a Date and converted to an age in years by
            // DateUtils.getAge.
            int age = DateUtils.getAge(new Date(resp.getData().getVisitorInfo().getBirthday()));
            tv_myorder_detail_age.setText(age + "");
            // The id from the server replaces the one from the intent, so a later cancel uses the
            // id the server returned.
            orderId = resp.getData().getId();
            if (!StringUtil.isEmpty(resp.getData().getComment())) {
                et_myorder_detail_remarks.setText(resp.getData().getComment());
            }
            // Kept so that a rebooking can open OnlineOrderActivity already filled with the same
            // item and site.
            orderItemId = resp.getData().getOrderItemId();
            siteId = resp.getData().getSiteId();
            orderItemName = resp.getData().getOrderItemName();
            siteName = resp.getData().getSiteName();
        } else if (iAction == CALL_ORDER_CANCLE) {
            BaseResp resp = (BaseResp) obj[0];
            if (resp != null && resp.isOk()) {
                showToastText("已取消预约!");
                // Only a successful reply switches the page to the canceled state. A failure shows
                // the server message, or nothing if that message is empty.
                updateStatus(true);
            } else if (resp != null && !Utils.isEmpty(resp.getRspInf())) {
                showToastText(resp.getRspInf());
            }
        }
    }

    /**
     * 更新页面显示
     *
     */
    private void updateStatus(boolean isCanceled) {
        // The visibility changes repeat those done in call, but this path is also used after a
        // cancel succeeds, when no detail data is reloaded.
        if (isCanceled) {
            tv_orderstatus_ok.setVisibility(View.GONE);
            tv_orderstatus_cancle.setVisibility(View.VISIBLE);

            tv_myorder_bottom.setText("重新预约");

            this.isCanceled = true;
        } else {
            tv_orderstatus_cancle.setVisibility(View.GONE);
            tv_orderstatus_ok.setVisibility(View.VISIBLE);

            tv_myorder_bottom.setText("取消预约");

            this.isCanceled = false;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == layout_myorder_detail_hospital) {
            // Uses the siteId stored from the last detail reply.
            HospitalDetailActivity.start(this, siteId);
        } else if (view == tv_myorder_bottom) {
            if (isCanceled) {
                // A canceled order is rebooked by opening the booking screen with the stored
                // values. This page then finishes, so it is not left behind showing the old order.
                OnlineOrderActivity.start(UtilsAct.context, orderItemId, siteId, orderItemName, siteName, false);
                finish();
            } else {
                reqCancelOrder();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The background is cast on every resume, and the animation is started only if it is not
        // already running.
        animationDrawable = (AnimationDrawable) img_order_location.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped while the page is hidden, and started again by onResume.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
