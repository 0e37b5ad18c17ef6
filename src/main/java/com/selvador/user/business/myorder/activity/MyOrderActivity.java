/*
 * Shows the user's appointment list and, within the same screen, a detail view of one appointment,
 * from which it can be cancelled or booked again. onCreate sends "hospital/order/list"; callBack
 * routes each response by key to call on the handler, which fills mOrderList (shared with
 * OrderListAdapter) and either refreshes the list or, when the screen was opened for a detail,
 * schedules CALL_ORDER_TODETAIL one second later. UIStates picks the view: 0 is the list and 1 the
 * detail, and updateUI switches the scroll views and the location animation. OnItemClick fills the
 * detail and stores orderPosition, orderId, siteId and isCanceled, which the bottom button, the
 * hospital link and the cancel request read later.
 */
package com.selvador.user.business.myorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.activity.HospitalDetailActivity;
import com.selvador.user.business.myorder.adapter.OrderListAdapter;
import com.selvador.user.business.myorder.bean.req.OrderCancelReq;
import com.selvador.user.business.myorder.bean.resp.OrderListResp;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的预约页面
 */
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity implements OrderListAdapter.OnItemPositionClick {

    /**
     * These codes are static but not final; each takes the shared CommonConstants counter and
     * advances it, so each one is distinct and call can tell which message arrived.
     */
    public static int CALL_ORDER_LIST = CommonConstants.FIRST_VAL++;/* 获取预约列表 */
    public static int CALL_ORDER_CANCLE = CommonConstants.FIRST_VAL++;/* 取消预约 */
    public static int CALL_ORDER_TODETAIL = CommonConstants.FIRST_VAL++;/* 进入预约详情 */
    @ViewInject(R.id.lv_myorder_list)
    private MyListView lv_myorder_list;
    @ViewInject(R.id.sv_myorder_list)
    private ScrollView sv_myorder_list;
    @ViewInject(R.id.sv_myorder_detail)
    private ScrollView sv_myorder_detail;
    @ViewInject(R.id.img_order_location)
    private ImageView img_order_location;
    @ViewInject(R.id.tv_orderstatus_ok)
    private TextView tv_orderstatus_ok;
    @ViewInject(R.id.tv_orderstatus_cancle)
    private TextView tv_orderstatus_cancle;
    @ViewInject(R.id.layout_myorder_bottom)
    private LinearLayout layout_myorder_bottom;
    @ViewInject(R.id.layout_myorder_detail_hospital)
    private RelativeLayout layout_myorder_detail_hospital;
    @ViewInject(R.id.tv_myorder_detail_name)
    private TextView tv_myorder_detail_name;
    @ViewInject(R.id.tv_myorder_detail_sex)
    private TextView tv_myorder_detail_sex;
    @ViewInject(R.id.tv_myorder_detail_tel)
    private TextView tv_myorder_detail_tel;
    @ViewInject(R.id.tv_myorder_detail_age)
    private TextView tv_myorder_detail_age;
    @ViewInject(R.id.tv_myorder_detail_hospital)
    private TextView tv_myorder_detail_hospital;
    @ViewInject(R.id.tv_myorder_detail_type)
    private TextView tv_myorder_detail_type;
    @ViewInject(R.id.tv_myorder_detail_time)
    private TextView tv_myorder_detail_time;
    @ViewInject(R.id.tv_myorder_detail_time_tips)
    private TextView tv_myorder_detail_time_tips;
    @ViewInject(R.id.tv_myorder_bottom)
    private TextView tv_myorder_bottom;
    @ViewInject(R.id.et_myorder_detail_remarks)
    private EditText et_myorder_detail_remarks;//备注信息
    @ViewInject(R.id.rv_avatar)
    private RoundedImageView rv_avatar; //头像
    @ViewInject(R.id.item_depart)
    private TextView item_depart; //医生职称
    @ViewInject(R.id.item_departname)
    private TextView item_departname; //科室
    @ViewInject(R.id.item_name)
    private TextView item_name; //医生姓名
    @ViewInject(R.id.item_address)
    private TextView item_tem_addressame;//医院地址
    @ViewInject(R.id.ll_doctor_info)
    private LinearLayout ll_doctor_info;
    @ViewInject(R.id.ll_doctor_info_title)
    private LinearLayout ll_doctor_info_title;
    private boolean canceled = false;
    /**
     * 0 shows the list and any other value the detail; onResume and onBackPressed check it as
     * well.
     */
    private int UIStates = 0; /* UI界面状态 */
    private boolean isToDetail = false;//true则加载列表后直接进入预约详情
    private int siteId = -1;//医院id
    private int orderPosition = -1;//当前查看的预约位置
    private OrderListAdapter mListAdapter;
    private List<OrderListResp.DataBean.ItemDataBean> mOrderList = new ArrayList<>();
    private AnimationDrawable animationDrawable;
    private long orderId = -1;//预约id
    private boolean isCanceled = false;//是否取消
    /**
     * -1 means no position was passed in, and onBackPressed then returns from the detail to the
     * list; any other value makes Back leave the activity.
     */
    private int toPosition = -1;//直接打开详情的位置

    /**
     * 启动页面
     */
    public static void start(Context context, boolean isToDetail) {
        Intent intent = new Intent();
        intent.setClass(context, MyOrderActivity.class);
        intent.putExtra("isToDetail", isToDetail);
        context.startActivity(intent);
    }

    /**
     * This variant always sets isToDetail, so the entry at positon opens on its own once the list
     * has loaded.
     */
    public static void start(Context context, int positon) {
        Intent intent = new Intent();
        intent.setClass(context, MyOrderActivity.class);
        intent.putExtra("isToDetail", true);
        intent.putExtra("toPosition", positon);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //actionTitle
        setTitle("我的预约");
        isToDetail = getIntent().getBooleanExtra("isToDetail", false);//不是要进入到详情，则就是到列表
        toPosition = getIntent().getIntExtra("toPosition", -1);
        //init view
        mListAdapter = new OrderListAdapter(MyOrderActivity.this, mOrderList, this);
        lv_myorder_list.setAdapter(mListAdapter);
        // The no-data dialog is shown first, and reqOrderList then opens the progress dialog while
        // the list loads.
        showNoOrderDataProgressDialog(false, 0, 0);
        reqOrderList();
    }

    /**
     * UI状态
     */
    private void updateUI() {
        // The doctor section is hidden in both states; OnItemClick shows it again only when the
        // selected entry has doctor info.
        ll_doctor_info_title.setVisibility(View.GONE);
        ll_doctor_info.setVisibility(View.GONE);
        if (UIStates == 0) {
            setTitle("我的预约");
            layout_myorder_bottom.setVisibility(View.GONE);
            sv_myorder_detail.setVisibility(View.GONE);
            sv_myorder_list.setVisibility(View.VISIBLE);
            mListAdapter.notifyDataSetChanged();
            if (animationDrawable != null && animationDrawable.isRunning())
                animationDrawable.stop();
        } else {
            setTitle("预约详情");
            sv_myorder_list.setVisibility(View.GONE);
            sv_myorder_detail.setVisibility(View.VISIBLE);
            // The location image background is cast to AnimationDrawable; it starts each time the
            // detail opens and stops when the list returns or the activity pauses.
            animationDrawable = (AnimationDrawable) img_order_location.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 列表条目点击
     *
     * @param position
     */
    @Override
    public void OnItemClick(int position) {
        // UIStates is set before updateUI so it switches to the detail views; because of this, the
        // later UIStates == 1 check is always true on this path.
        orderPosition = position;
        UIStates = 1;
        updateUI();

        // updateUI does not show the bottom bar for the detail state, so it is made visible here;
        // the list state hides it again.
        layout_myorder_bottom.setVisibility(View.VISIBLE);
        // A cancelled order gets the rebook button text and isCanceled true, so onClick books
        // again instead of asking to cancel.
        if (mOrderList.get(position).isCanceled()) {
            tv_orderstatus_ok.setVisibility(View.GONE);/* 已预约标签 */
            tv_orderstatus_cancle.setVisibility(View.VISIBLE);/* 已取消标签 */
            tv_myorder_bottom.setText("重新预约");/* 预约按钮文字 */
            isCanceled = true;
        } else {
            tv_orderstatus_cancle.setVisibility(View.GONE);/* 已取消标签 */
            tv_orderstatus_ok.setVisibility(View.VISIBLE);/* 已预约标签 */
            tv_myorder_bottom.setText("取消预约");/* 预约按钮文字 */
            isCanceled = false;
        }
        // Any exception while reading visitor info blanks all four fields, so values from a
        // previously viewed order do not remain.
        try {
            tv_myorder_detail_name.setText(mOrderList.get(position).getVisitorInfo().getName());/* 预约人名字 */
            tv_myorder_detail_sex.setText(UserUtil.getSex(mOrderList.get(position).getVisitorInfo().getGender()));/* 预约人性别 */
            tv_myorder_detail_tel.setText(mOrderList.get(position).getVisitorInfo().getContact());/* 预约人电话 */
            tv_myorder_detail_age.setText(Utils.getAge("" + mOrderList.get(position).getVisitorInfo().getBirthday()) + "");/* 预约人年龄 */
        } catch (Exception e) {
            tv_myorder_detail_name.setText("");
            tv_myorder_detail_sex.setText("");
            tv_myorder_detail_tel.setText("");
            tv_myorder_detail_age.setText("");
        }
        tv_myorder_detail_hospital.setText(mOrderList.get(position).getSiteName());/* 预约医院 */
        siteId = mOrderList.get(position).getSiteId();/* 医院id */
        tv_myorder_detail_type.setText(mOrderList.get(position).getOrderItemName());/* 预约服务类型 */
        String visitTime = mOrderList.get(position).getOrderVisitTimeStr();/* 预约就诊时间，时间部分含8为上午，否则为下午 */
        // The time is split on a space; if a second part exists and contains the digit 8, for
        // example "08:00", the screen shows morning and the 8:30 tip; a part such as "14:00", or a
        // string with no space, gives afternoon and the 13:30 tip, with visitTimes[0] as the date
        // text.
        String[] visitTimes = visitTime.split(" ");
        if (visitTimes.length > 1 && visitTimes[1].contains("8")) {
            visitTime = visitTimes[0] + " 上午";
            tv_myorder_detail_time_tips.setText("请于当天上午8：30之前到院取号");
        } else {
            visitTime = visitTimes[0] + " 下午";
            tv_myorder_detail_time_tips.setText("请于当天下午13：30之前到院取号");
        }
        tv_myorder_detail_time.setText(visitTime);/* 预约就诊时间 */
        // reqCancelOrder sends this id, so a cancel always applies to the order currently shown.
        orderId = mOrderList.get(position).getId();
        if (!StringUtil.isEmpty(mOrderList.get(position).getComment())) {
            et_myorder_detail_remarks.setText(mOrderList.get(position).getComment());
        } else {
            et_myorder_detail_remarks.setText("");
        }

        if (UIStates == 1 && mOrderList.get(position).getDoctorInfo() != null) {
            ll_doctor_info.setVisibility(View.VISIBLE);
            ll_doctor_info_title.setVisibility(View.VISIBLE);
            //加载头像
            ImageLoader.getInstance().displayImage(mOrderList.get(position).getDoctorInfo().getDisplayImage() + "?imageView2/1/w/" + 128 + "/h/" + 128 + "/interlace/1", rv_avatar, UIUtils.optionshead2);
            if (!TextUtils.isEmpty(mOrderList.get(position).getDoctorInfo().getDepartCode())) {
                // The depart code is mapped to a name through CodeJsonUtil and "科" is appended; an
                // empty code clears the field.
                String departName = CodeJsonUtil.getDepart(this, mOrderList.get(position).getDoctorInfo().getDepartCode());
                item_departname.setText(departName + "科");//科室
            } else {
                item_departname.setText("");
            }
            item_name.setText(mOrderList.get(position).getDoctorInfo().getFullname());//名字
            item_depart.setText(CodeJsonUtil.getTitleName(this, mOrderList.get(position).getDoctorInfo().getTitleCode()));//职称
            item_tem_addressame.setText(mOrderList.get(position).getSiteName());//医院
        }

    }

    /**
     * 请求预约列表
     */
    private void reqOrderList() {
        showProgressDialog(false, 0);
        // callBack matches the response by this key.
        BaseReq req = new BaseReq("hospital/order/list");
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * 取消预约
     */
    private void reqCancelOrder() {
        showProgressDialog(false, 0);
        BaseReq req = new BaseReq("hospital/order/cancel");
        OrderCancelReq orderCancelReq = new OrderCancelReq();
        orderCancelReq.setOrderId(orderId);
        req.setReqData(orderCancelReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * The animation restarts only while the detail is visible; onPause stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UIStates == 1) {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == layout_myorder_detail_hospital) {
            HospitalDetailActivity.start(this, siteId);
        } else if (v == tv_myorder_bottom) {
            if (isCanceled) {
                // For a cancelled order that has doctor info, this opens that doctor's page using
                // doctorUid; otherwise it opens OnlineOrderActivity to make a new booking.
                if (mOrderList != null && mOrderList.get(orderPosition) != null && mOrderList.get(orderPosition).getDoctorInfo() != null) {
                    GoldDoctorInfoActivity.start(this, "" + mOrderList.get(orderPosition).getDoctorUid().longValue());
                } else {
                    startActivity(new Intent(this, OnlineOrderActivity.class));
                }
            } else {
                // For an active order a confirm dialog is shown first; only the right button sends
                // the cancel request.
                ToastUtils.askToast(this, "取消预约将可能获取不到相关服务和优惠，是否取消预约？",
                        new ToastUtils.ToalstListener() {

                            @Override
                            public void clickRight(AlertDialog dialog) {
                                dialog.cancel();
                                reqCancelOrder();
                            }

                            @Override
                            public void clickLeft(AlertDialog dialog) {
                                dialog.cancel();
                            }
                        });
            }
        }
    }

    @Override
    public void addAction() {
        // 返回
        addBackAction();
        tv_myorder_bottom.setOnClickListener(this);
        layout_myorder_detail_hospital.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Example: opened with start(context, 3), toPosition is 3, so Back from the detail closes
        // the activity instead of showing the list.
        if (UIStates != 0 && toPosition == -1/*不是直接打开详情进入的*/) {
            UIStates = 0;
            updateUI();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Both keys are passed to the handler whether or not the request succeeded; call checks
        // isOk before using the data.
        if (resp.getKey().equals("hospital/order/list")) { /* 预约列表 */
            runCallFunctionInHandler(CALL_ORDER_LIST, resp);
        } else if (resp.getKey().equals("hospital/order/cancel")) { /* 取消预约 */
            runCallFunctionInHandler(CALL_ORDER_CANCLE, resp);
        }
        return true;
    }

    @Override
    public void call(int what, Object... args) {
        // The loading dialog is closed for every message, including the delayed
        // CALL_ORDER_TODETAIL.
        cancelLoadingDialog();
        if (what == CALL_ORDER_LIST) { /* 预约列表 */
            BaseResp resp = (BaseResp) args[0];
            if (resp != null && resp.isOk()) {
                // The same args[0] object is cast again to OrderListResp to reach the list
                // payload.
                OrderListResp orderListResp = (OrderListResp) args[0];
                mOrderList.clear();
                mOrderList.addAll(orderListResp.getData().getData());
                // When the screen was opened for a detail and the list is not empty, the detail
                // opens after 1000 ms and the method returns, which skips both the list refresh
                // and the empty check.
                if (isToDetail && mOrderList.size() > 0) {//直接进入预约详情
                    runCallFunctionInHandlerDelayed(1000, CALL_ORDER_TODETAIL, new Object());
                    return;
                } else {
                    updateUI();/* 刷新 */
                }
                if (mOrderList.size() == 0) {
                    showNoOrderDataProgressDialog(false, 0, 0);
                }
            }
        } else if (what == CALL_ORDER_CANCLE) { /* 取消预约 */
            BaseResp resp = (BaseResp) args[0];
            if (resp != null && resp.isOk()) {
                ToastUtils.askToastSingle(this, "已取消预约!", false);
                // The local entry is marked cancelled and the same detail is opened again, so the
                // labels and button switch to rebook without reloading the list.
                mOrderList.get(orderPosition).setCanceled(true);
                OnItemClick(orderPosition);
            }
        } else if (what == CALL_ORDER_TODETAIL) {
            // After start(context, true), toPosition is -1, so the first entry opens; because
            // toPosition is now 0, Back from that detail leaves the activity.
            if (toPosition == -1) {
                toPosition = 0;
            }
            OnItemClick(toPosition);
        }
    }
}
