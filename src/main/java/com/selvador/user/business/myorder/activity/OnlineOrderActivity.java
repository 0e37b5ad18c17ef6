/*
 * Runs a two-stage online appointment booking screen. Stage 0 collects hospital, appointment item,
 * half-day slot and a description; stage 1 shows the chosen visitor and those values for
 * confirmation, and UIStates with updateUI switches between them. Setup fires the item-list and
 * banner requests. Choosing a hospital fires a discount request, and "next" opens visitor
 * selection, whose result moves the screen to stage 1 after a short handler delay. Every server
 * reply enters callBack, is matched by its request address and is handed to call() with a row key.
 * The static referral fields are shared across instances and are sent with the create request.
 */
package com.selvador.user.business.myorder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventFinishActivity;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.business.eyeknowledge.bean.QueryByCatReqData;
import com.selvador.user.business.myorder.adapter.DiscountAdapter;
import com.selvador.user.business.myorder.bean.req.DiscountReq;
import com.selvador.user.business.myorder.bean.req.OrderCreatReq;
import com.selvador.user.business.myorder.bean.req.OrderItemsReq;
import com.selvador.user.business.myorder.bean.resp.DiscountResp;
import com.selvador.user.business.myorder.bean.resp.OrderItemResp;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.listener.KeyboardChangeListener;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.PickerUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.wheelview.picker.DatePicker;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.cordova.CordovaWebActivity2;
import com.netease.nim.uikit.common.ui.progressview.ProgressUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 在线预约页面Activity
 */
@ContentView(R.layout.activity_online_order)
public class OnlineOrderActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener, TextWatcher {
    // 定义各异步处理类型
    public static int CALL_ORDER_DISCOUNT = CommonConstants.FIRST_VAL++;
    public static int CALL_ORDER_CREAT = CommonConstants.FIRST_VAL++;
    public static int CALL_ORDER_ITEMS = CommonConstants.FIRST_VAL++;
    public static int CALL_ORDER_ACTIVE = CommonConstants.FIRST_VAL++;
    /**
     * The REQUEST_CODE_FOR_* values come from the same post-incremented counter as the
     * CALL_ORDER_* keys, so none of them collide; they serve both as startActivityForResult codes
     * and, for UPDATEPATIENT, as a call() row key.
     */
    public static int REQUEST_CODE_FOR_GETITEM = CommonConstants.FIRST_VAL++; // 获取预约类型
    public static int REQUEST_CODE_FOR_GETHOSPITAL = CommonConstants.FIRST_VAL++; // 获取院区
    public static int REQUEST_CODE_FOR_GETPATIENT = CommonConstants.FIRST_VAL++; // 获取就诊人
    /**
     * No activity is launched with this code; it is only the handler key that onActivityResult
     * posts to switch the screen to the confirm stage.
     */
    public static int REQUEST_CODE_FOR_UPDATEPATIENT = CommonConstants.FIRST_VAL++; // 更新就诊人UI展示数据

    // 对应UI
    @ViewInject(value = R.id.viewAction)
    private ActionView viewAction; // 我的预约
    /**
     * This view and sv_onlineorder_ok are never both visible: updateUI shows one and hides the
     * other according to UIStates.
     */
    @ViewInject(value = R.id.sv_onlineorder_start)
    private ScrollView sv_onlineorder_start; // 开始的布局
    // 医院、类型、时间、备注、温馨提示
    @ViewInject(value = R.id.layout_onlineorder_hospital)
    private RelativeLayout layout_onlineorder_hospital; // 医院布局
    @ViewInject(value = R.id.tv_onlineorder_hospital_input)
    private TextView tv_onlineorder_hospital_input; // 选择的医院
    @ViewInject(value = R.id.layout_onlineorder_type)
    private RelativeLayout layout_onlineorder_type; // 类型布局
    @ViewInject(value = R.id.tv_onlineorder_type_input)
    private TextView tv_onlineorder_type_input; // 选择的类型
    @ViewInject(value = R.id.layout_onlineorder_time)
    private RelativeLayout layout_onlineorder_time; // 时间布局
    @ViewInject(value = R.id.tv_onlineorder_time_input)
    private TextView tv_onlineorder_time_input; // 选择的时间
    // 优惠券
    @ViewInject(value = R.id.lv_onlineorder_discount)
    private MyListView lv_onlineorder_discount; // 优惠标签列表
    // 描述
    @ViewInject(value = R.id.et_onlineorder_describe)
    private EditText et_onlineorder_describe; // 预约描述
    @ViewInject(value = R.id.tv_onlineorder_describe_count)
    private TextView tv_onlineorder_describe_count; // 描述字符数
    /**
     * The same button does different work per stage: in stage 0 it validates the form and opens
     * visitor selection, and in stage 1 it asks for confirmation and then creates the order.
     */
    @ViewInject(value = R.id.tv_onlineorder_bottom)
    private TextView tv_onlineorder_bottom; // 底部提交
    @ViewInject(value = R.id.layout_order_nothing)
    private LinearLayout layout_order_nothing; // 无优惠
    @ViewInject(value = R.id.sv_onlineorder_ok)
    private ScrollView sv_onlineorder_ok; // 确认提交布局
    // 底部“预约帮助”
    @ViewInject(R.id.tv_onlineorder_notice1)
    private TextView tv_onlineorder_notice1;// 预约帮助

    // 确认提交页面
    @ViewInject(value = R.id.layout_order_bg)
    private RelativeLayout layout_order_bg; // 布局背景
    /**
     * Only reachable in the confirm stage; tapping it reopens visitor selection under the same
     * request code, so a new pick refreshes this stage.
     */
    @ViewInject(value = R.id.tv_onlineorder_name)
    private TextView tv_onlineorder_name; // 顾客姓名
    @ViewInject(value = R.id.tv_onlineorder_hospital)
    private TextView tv_onlineorder_hospital; // 确认医院
    @ViewInject(value = R.id.tv_onlineorder_type)
    private TextView tv_onlineorder_type; // 预约类型
    @ViewInject(value = R.id.tv_onlineorder_time)
    private TextView tv_onlineorder_time; // 预约时间

    // 活动入口
    @ViewInject(value = R.id.img_mulin_active)
    private ImageView img_mulin_active; // 活动图片
    @ViewInject(value = R.id.layout_mulin_active)
    private LinearLayout layout_mulin_active; // 活动布局

    /**
     * Built over mDiscountList itself, so call() refills that list in place and only needs
     * notifyDataSetChanged rather than a new adapter.
     */
    private DiscountAdapter mDiscountAdapter; // 优惠标签列表的适配器
    /**
     * Static because the chat-entry start() assigns it before any instance of this activity
     * exists.
     */
    private static BaseAction tipAction;// 从【聊天】页面进来
    // 业务变量
    private String doctorId;
    /**
     * onBackPressed uses this state too: back from stage 1 returns to stage 0 instead of leaving
     * the screen.
     */
    private int UIStates = 0; // 0-陈述页面；1-确认页面
    private String mComment; // 备注
    /**
     * A value of -1 means not chosen; the hospital id arrives as an int extra and is widened into
     * this long.
     */
    private long mSiteId = -1; // 就诊医院编号
    private long mOrderItemId = -1; // 预约订单项目编号
    /**
     * Remains null until a picked slot passes isTimeOk, and the "next" check requires it. A time
     * label set any other way is therefore not enough to advance.
     */
    private String mOrderVisitTime = null; // 预约就诊时间
    private String mSiteName; // 就诊医院名称
    private String mOrderItemName; // 预约订单项目名称
    /**
     * Set from the visitor-selection result; the switch to stage 1 needs it above 0 together with
     * a non-empty mVisitorName.
     */
    private long mVisitorId = -1; // 就诊人id
    private String mVisitorName; // 就诊人名称
    private List<String> mDiscountList = new ArrayList<>(); // 优惠券列表
    /**
     * Kept so that a chosen item name can be mapped back to its id. types holds the same names in
     * the same order as this response's list.
     */
    OrderItemResp orderItemResp; // 预约类型列表
    ArrayList<String> types = new ArrayList<>();
    /**
     * These static referral values can be set from outside this class. addAction blanks them
     * unless the screen was opened with isAsk true, and reqOrderCreat sends them with the order.
     */
    public static String recommendUid; // 推荐订单——推荐人id
    public static String refererId; // 推荐订单——被推荐人id
    public static String referer; // 推荐订单——推荐人姓名
    public static String patientId;
    private boolean isAsk=false;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * 从【聊天框】页面——打开当前页面
     *
     * @param ctx
     * @param tipAction
     */
    public static void start(Context ctx, BaseAction tipAction,boolean isAsk) {
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top of the task receives this
        // intent through onNewIntent instead of being created again.
        OnlineOrderActivity.tipAction = tipAction;
        Intent intent = new Intent();
        intent.setClass(ctx, OnlineOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isAsk",isAsk);
        ctx.startActivity(intent);
    }


    /**
     * 从【就诊医院详情】页面——打开当前页面
     *
     * @param ctx
     * @param mOrderItemId   预约订单项目编号
     * @param hospitalId     就诊医院编号
     * @param mOrderItemName 预约订单项目名称
     * @param mSiteName      就诊医院名称
     */
    public static void start(Context ctx,
                             long mOrderItemId,
                             int hospitalId,
                             String mOrderItemName,
                             String mSiteName,boolean isAsk) {
        // The hospital id is stored as an int extra, which is why addAction reads it with
        // getIntExtra; the item id is stored as a long.
        Intent intent = new Intent();
        intent.setClass(ctx, OnlineOrderActivity.class);
        intent.putExtra("mOrderItemId", mOrderItemId);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("mOrderItemName", mOrderItemName);
        intent.putExtra("mSiteName", mSiteName);
        intent.putExtra("isAsk",isAsk);
        ctx.startActivity(intent);
    }

    /**
     * 打开当前页面，可预先指定就诊医院
     *
     * @param ctx
     * @param hospitalId 就诊医院编号
     * @param siteName   就诊医院名称
     */
    public static void start(Context ctx, int hospitalId, String siteName) {
        // Extras are put only for a positive id or a non-empty name, so when they are absent
        // addAction falls back to -1 or null. isAsk is never set here, so the referral fields are
        // cleared.
        Intent intent = new Intent();
        intent.setClass(ctx, OnlineOrderActivity.class);
        if (hospitalId > 0) {
            intent.putExtra("hospitalId", hospitalId);
        }
        if (!StringUtil.isEmpty(siteName)) {
            intent.putExtra("mSiteName", siteName);
        }
        ctx.startActivity(intent);
    }


    @Override
    public void addAction() {
        addBackAction();
        HashMap<String, String> map = new HashMap<>();
        map.put("item", "进入预约就诊页面");
        MobclickAgent.onEvent(this, "wdyy", map);
        //设置标题
        setTitle("在线预约");

        // 获取数据
        mSiteId = getIntent().getIntExtra("hospitalId", -1); // 就诊医院编号
        mSiteName = getIntent().getStringExtra("mSiteName"); // 就诊医院名称
        mOrderItemName = getIntent().getStringExtra("mOrderItemName"); // 预约订单项目名称
        mOrderItemId = getIntent().getLongExtra("mOrderItemId", -1); // 预约订单项目编号
        isAsk=getIntent().getBooleanExtra("isAsk",false);
        // Blanking here stops referral values left over from an earlier referred flow from being
        // sent with an ordinary booking.
        if(!isAsk){
            recommendUid="";
            refererId="";
            referer="";
        }
        // 主动获取医院的预约项目列表
        reqOrderItems();

        // 初始化列表适配器
        mDiscountAdapter = new DiscountAdapter(this, mDiscountList);
        // The list starts empty; updateDiscountUI decides later whether the list or the
        // no-discount placeholder is shown.
        lv_onlineorder_discount.setAdapter(mDiscountAdapter);
        // 设置我的预约按钮
        viewAction.setVisibility(View.VISIBLE);
        viewAction.updateView(1, "我的预约", null);
        viewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnlineOrderActivity.this, MyOrderActivity.class));
            }
        });
        // 初始化UI状态
        UIStates = 0;
        // Always starts in the entry stage, even when hospital and item are prefilled from the
        // intent.
        updateUI();
        // 初始化数据
        // 若从医院详情页跳转过来，则初始化医院名称和预约类型
        if ((mSiteId > 0) && (!StringUtil.isEmpty(mSiteName))) {
            // The label is filled only when both a positive id and a name arrived, which keeps the
            // shown name and mSiteId in step.
            tv_onlineorder_hospital_input.setText(mSiteName);
        }
        // 初始化预约类型
        if (!StringUtil.isEmpty(mOrderItemName)) {
            // mOrderItemId comes from the same intent, so the prefilled name and id belong
            // together until the user picks another item.
            tv_onlineorder_type_input.setText(mOrderItemName);
        }
        // 监听
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        // setOnClickListener(this) compiles only because an ancestor of this activity implements
        // View.OnClickListener; all of these clicks go to onClick below.
        mKeyboardChangeListener.setKeyBoardListener(this);
        tv_onlineorder_notice1.setOnClickListener(this);
        layout_onlineorder_type.setOnClickListener(this);
        layout_onlineorder_hospital.setOnClickListener(this);
        layout_onlineorder_time.setOnClickListener(this);
        et_onlineorder_describe.addTextChangedListener(this);
        tv_onlineorder_bottom.setOnClickListener(this);
        tv_onlineorder_name.setOnClickListener(this);
        // The banner request is independent of the form; its reply only shows or hides
        // layout_mulin_active.
        reqMulinActive();
    }

    /**
     * Asks for a single entry, page size 1 from offset 0, of a fixed category code. callBack
     * recognises the reply by the QUERYBYCAT address used as the key here.
     */
    private void reqMulinActive(){
        QueryByCatReqData data=new QueryByCatReqData();
        data.setCatCode("mlyh");
        data.setOffset(0);
        data.setPageSize(1);
        BaseReq req = new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this,true);
    }

    /**
     * Stage 1 copies the current names into the confirm views and shows the time label text, such
     * as "2018-4-10-下午", rather than the mOrderVisitTime string that is sent to the server.
     */
    private void updateUI() {
        switch (UIStates) {
            case 0:
                layout_order_bg.setBackgroundResource(R.drawable.order_bg1);
                sv_onlineorder_start.setVisibility(View.VISIBLE);
                sv_onlineorder_ok.setVisibility(View.GONE);
                tv_onlineorder_bottom.setText("下一步");
                break;
            case 1:
                sv_onlineorder_start.setVisibility(View.GONE);
                sv_onlineorder_ok.setVisibility(View.VISIBLE);
                tv_onlineorder_bottom.setText("确定");
                layout_order_bg.setBackgroundColor(getResources().getColor(R.color.b3));
                // 新增联系人信息
                tv_onlineorder_name.setText(mVisitorName);
                tv_onlineorder_hospital.setText(mSiteName);
                tv_onlineorder_type.setText(mOrderItemName);
                tv_onlineorder_time.setText(tv_onlineorder_time_input.getText());
                break;
        }
    }

    /**
     * 2、主动获取医院的优惠券
     */
    private void reqDiscountData() {
        // Uses whatever mSiteId holds at call time, so it has to run after mSiteId is updated, as
        // onActivityResult does. The reply key "hospital/discount" is the one callBack matches.
        showProgressDialog(false, 0);
        BaseReq req = new BaseReq("hospital/discount");
        DiscountReq orderReq = new DiscountReq();
        orderReq.setSiteId(mSiteId);
        req.setReqData(orderReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * 更新优惠券UI
     */
    private void updateDiscountUI() {
        // An empty list hides the ListView and shows the placeholder, so an empty reply never
        // leaves a blank list area.
        if (mDiscountList.size() > 0) {
            layout_order_nothing.setVisibility(View.GONE);
            lv_onlineorder_discount.setVisibility(View.VISIBLE);
            mDiscountAdapter.notifyDataSetChanged();
        } else {
            lv_onlineorder_discount.setVisibility(View.GONE);
            layout_order_nothing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取预约订单项目列表
     */
    private void reqOrderItems() {
        // The request carries an empty OrderItemsReq, so the item list does not depend on the
        // selected hospital.
        showProgressDialog(false, 0);
        BaseReq req = new BaseReq("hospital/order/items");
        req.setReqData(new OrderItemsReq());
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * 4、创建线上预约订单
     */
    private void reqOrderCreat() {
        // The comment is read from the EditText at send time and not from mComment. The referral
        // fields are empty strings unless the screen came in with isAsk.
        showProgressDialog(false, 0);
        BaseReq req = new BaseReq("hospital/order/create");
        OrderCreatReq orderReq = new OrderCreatReq();
        orderReq.setSiteId(mSiteId);
        orderReq.setOrderItemId(mOrderItemId);
        orderReq.setVisitorId(mVisitorId);
        orderReq.setOrderVisitTimeStr(mOrderVisitTime);
        orderReq.setComment(et_onlineorder_describe.getText().toString());
        orderReq.setReferer(referer);
        orderReq.setRefererId(refererId);
        orderReq.setRecommendUid(recommendUid);
        req.setReqData(orderReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * -1 means nothing picked yet. It is passed to SelectItemActivity so that the previous choice
     * can be preselected, and it is updated from that activity's result.
     */
    private int lastSelectedPosition = -1;

    /**
     * Maps the picked name back to an id by the first entry with an equal name. If several items
     * share a name the first id wins, and if none matches mOrderItemId keeps its earlier value.
     */
    private void getType() {
        if (types.size() > 0) {
            PickerUtil.showPickerDialog(this, types, new PickerUtil.PickerSureClickListener() {
                @Override
                public void onClickSure(AlertDialog mPickerBuilder, String item) {
                    tv_onlineorder_type_input.setText(item);
                    mOrderItemName = item;
                    // 若选择了对应的item，则记录其对应的编号
                    for (OrderItemResp.DataBean.ItemDataBean itemDataBean : orderItemResp.getData().getData()) {
                        if (itemDataBean.getName().equals(mOrderItemName)) {
                            mOrderItemId = itemDataBean.getId();
                            break;
                        }
                    }
                    mPickerBuilder.cancel();
                }
            });
        } else {
            ToastUtils.askToast(this, "暂未获取到项目列表，请稍后再试");
        }
    }

    /**
     * 设置日期
     */
    private void getDate() {
        DatePicker picker = new DatePicker(this);
        Calendar c = Calendar.getInstance();
        picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
        picker.setOffset(2);
        picker.setForOrder(true);
        picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
        picker.setTopLineColor(getResources().getColor(R.color.x1));
        // 30 days in milliseconds is 2,592,000,000, which is above Integer.MAX_VALUE
        // (2,147,483,647); the 30L literal makes the whole product long so it does not overflow.
        long nextOneMonth = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
        picker.setRange4Order(DateUtils.parseDateLong(nextOneMonth));
        //设置选择的时间
        if (!StringUtils.isNullOrEmpty(tv_onlineorder_time_input.getText().toString())) {
            // The label is written by onDatePicked as year-month-day-halfDay, so splitting on "-"
            // gives four parts, for example "2018-4-10-上午" gives 2018, 4, 10 and the half-day
            // label.
            String[] dd = tv_onlineorder_time_input.getText().toString().split("-");
            picker.setSelectedItem(Integer.parseInt(dd[0]), Integer.parseInt(dd[1]), Integer.parseInt(dd[2]), dd[3]);
        } else {
            // getDefaultTime returns a string in the same four-part format as the label, so both
            // branches feed the picker the same kind of value.
            picker.setSelectedItem(getDefaultTime());
        }

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayHalfDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day, String halfDay) {
                // The candidate timestamp (08:00:00 for the morning label, 14:00:00 otherwise) is
                // checked before any field changes. A rejected pick therefore keeps the previous
                // label and mOrderVisitTime.
                String dateStr = year + "-" + month + "-" + day;
                String newDateStr;
                if ("上午".equals(halfDay)) {
                    newDateStr = dateStr + " 08:00:00";
                } else {
                    newDateStr = dateStr + " 14:00:00";
                }
                if (isTimeOk(newDateStr)) {
                    tv_onlineorder_time_input.setText(dateStr + "-" + halfDay);
                    // Rebuilt the same way as newDateStr, so the stored value always equals the
                    // string that passed isTimeOk.
                    mOrderVisitTime = dateStr;
                    if ("上午".equals(halfDay)) {
                        mOrderVisitTime += " 08:00:00";
                    } else {
                        mOrderVisitTime += " 14:00:00";
                    }
                }
            }
        });
        picker.show();
    }

    /**
     * @param dateStr like "2018-04-10 08:00:00"
     */
    private boolean isTimeOk(String dateStr) {
        // 下午只能预约明天及以后，上午只能预约今天下午及以后
        final boolean isNoon = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM;
        // Calendar.AM_PM reads PM from 12:00 onward. In the afternoon a slot is rejected when
        // DateUtils.isSameDay matches, and in the morning when DateUtils.isSameHalfDay matches;
        // each rejection shows a toast and returns false.
        if (isNoon) {
            if (DateUtils.isSameDay(DateUtils.parseDate(dateStr))) {
                showToastText("只能预约明天上午及以后的时间哦");
                return false;
            }
        } else {
            if (DateUtils.isSameHalfDay(DateUtils.parseDate(dateStr))) {
                showToastText("只能预约今天下午及以后的时间哦");
                return false;
            }
        }
        return true;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Numbers are not zero-padded, for example
     * "2018-4-10-下午", which Integer.parseInt in getDate accepts.
     */
    private String getDefaultTime() {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.AM_PM) == Calendar.PM) {//如果是下午，那么默认是第二天的上午
            // Adding 1 to the day of month can name a day past the month's end, such as
            // "2024-1-32", so the date is parsed back into the Calendar and reread rather than
            // returned as built.
            String dateTimeStr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                    + (c.get(Calendar.DAY_OF_MONTH) + 1);
            String dateTimeStrFormat = dateTimeStr + " 08:00:00";
            c.setTime(DateUtils.parseDate(dateTimeStrFormat));
            return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "-上午";
        } else {//如果是上午，那么默认是当天的下午
            // In the morning the default is this afternoon, a slot in the other half-day from the
            // current one.
            return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "-下午";
        }
    }

    /*
        根据业务区分事件处理
         */
    @Override
    public void onClick(View v) {
        if (v == tv_onlineorder_notice1) {// 预约帮助
            startActivity(new Intent(this, OrderHelpActivity.class));
        } else if (v == layout_onlineorder_type) { // 选择预约类型
            // types stays empty until the items request succeeds, so an early tap or a failed load
            // ends here with a toast.
            if ((null == types) || (types.size() == 0)) {
                showToastText("网络异常，未获取到预约项目");
                return;
            } else {
                Intent intent = new Intent(this, SelectItemActivity.class);
                intent.putExtra("lastSelectedPosition", lastSelectedPosition);
                intent.putStringArrayListExtra("items", this.types);
                startActivityForResult(intent, REQUEST_CODE_FOR_GETITEM);
            }
        } else if (v == layout_onlineorder_hospital) { // 选择就诊医院
            Intent intentToAgre = new Intent(this, ChooseHospitalActivity.class);
            // The chosen hospital returns through onActivityResult, which also starts the discount
            // request.
            startActivityForResult(intentToAgre, REQUEST_CODE_FOR_GETHOSPITAL);
        } else if (v == tv_onlineorder_name) { // 确认页点姓名：从预约就诊人列表改选
            // Shares REQUEST_CODE_FOR_GETPATIENT with SelectArchivesActivity, so a result from
            // either one goes through the same visitor branch of onActivityResult.
            startActivityForResult(new Intent(this, ChoosePatientActivity.class), REQUEST_CODE_FOR_GETPATIENT);
        } else if (v == layout_onlineorder_time) { // 选择预约时间
            getDate();
        } else if (v == tv_onlineorder_bottom) {
            //非空校验
            if (UIStates == 0) {
                // Only the names and the validated visit time are checked; the ids are not checked
                // directly. The stage changes only later, once a valid visitor result arrives.
                if ((!StringUtil.isEmpty(mSiteName)) && (!StringUtil.isEmpty(mOrderItemName))
                        && (!StringUtil.isEmpty(mOrderVisitTime))) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("item", "选择就诊人");
                    MobclickAgent.onEvent(OnlineOrderActivity.this, "wdyy", map);
                    Intent intent = new Intent(this, SelectArchivesActivity.class);
                    intent.putExtra("from","order");
                    startActivityForResult(intent, REQUEST_CODE_FOR_GETPATIENT);
                } else {
                    ToastUtils.askToastSingle(this, "请填写完整信息");
                }
            } else {
                // Stage 1: the order is created only from the dialog's right button. The left
                // button just closes the dialog and leaves the screen in stage 1.
                HashMap<String, String> map = new HashMap<>();
                map.put("item", "确定");
                MobclickAgent.onEvent(OnlineOrderActivity.this, "wdyy", map);

                //向导弹框，点击确定创建订单
                ToastUtils.askToast(
                        this,
                        "温馨提示",
                        "预约订单将作为到院获得绿色通道的凭证，请勿随意取消，是否确定提交？",
                        new ToastUtils.ToalstListener() {
                            @Override
                            public void clickLeft(AlertDialog alertDialog) {
                                alertDialog.cancel();
                            }

                            @Override
                            public void clickRight(AlertDialog alertDialog) {
                                alertDialog.cancel();
                                reqOrderCreat();
                            }
                        });
            }
        }
    }

    /**
     * 选择医院、就诊人、预约类型后的返回处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_FOR_GETHOSPITAL)
                && (resultCode == Activity.RESULT_OK)) { // 获取医院
            HospitalListResp.DataBeanX.DataBean mHospitalBean = (HospitalListResp.DataBeanX.DataBean) data
                    .getSerializableExtra("HOSPITAL_BEAN");
            // The id and name are both taken from the same returned bean, so the label, mSiteName
            // and mSiteId describe one hospital.
            mSiteId = mHospitalBean.getId();
            mSiteName = mHospitalBean.getSiteName();
            tv_onlineorder_hospital_input.setText(mHospitalBean.getSiteName());
            // 获取所选医院的优惠券
            reqDiscountData();
        } else if ((requestCode == REQUEST_CODE_FOR_GETPATIENT)
                && (resultCode == Activity.RESULT_OK)) { // 获取就诊人
            // The visitor id is read as an int extra and widened into the long field; -1 means the
            // extra was missing.
            mVisitorId = data.getIntExtra("patientId", -1);
            mVisitorName = null;
            mVisitorName = data.getStringExtra("patientName");

            if ((mVisitorId > 0) && (!StringUtil.isEmpty(mVisitorName))) {
                // The switch to stage 1 goes through the handler 500 ms later with the
                // UPDATEPATIENT key and ends in call(). An invalid id or an empty name leaves the
                // screen in stage 0.
                runCallFunctionInHandlerDelayed(500, REQUEST_CODE_FOR_UPDATEPATIENT, "");
            }
        } else if ((requestCode == REQUEST_CODE_FOR_GETITEM)
                && (resultCode == Activity.RESULT_OK)) {
            String item = data.getStringExtra("SELECT_ITEM");
            // The position is kept so the next SelectItemActivity launch can preselect it; the
            // name-to-id lookup below works the same way as in getType.
            lastSelectedPosition = data.getIntExtra("SELECT_ITEM_POSITION",-1);
            tv_onlineorder_type_input.setText(item);
            mOrderItemName = item;
            // 若选择了对应的item，则记录其对应的编号
            for (OrderItemResp.DataBean.ItemDataBean itemDataBean : orderItemResp.getData().getData()) {
                if (itemDataBean.getName().equals(mOrderItemName)) {
                    mOrderItemId = itemDataBean.getId();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returning to stage 0 keeps all picked values, so the user can edit the form and press
        // "next" again.
        if (UIStates != 0) {
            UIStates = 0;
            updateUI();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean callBack(BaseResp response) {
        // 根据回调差异化设置来进行事件的判断
        if (response.getKey().equals("hospital/discount")) {
            runCallFunctionInHandler(CALL_ORDER_DISCOUNT, response);
        } else if (response.getKey().equals("hospital/order/create")) {
            runCallFunctionInHandler(CALL_ORDER_CREAT, response);
        } else if (response.getKey().equals("hospital/order/items")) {
            runCallFunctionInHandler(CALL_ORDER_ITEMS, response);
        } else if(response.getKey().equals(Service.AddrInerf.QUERYBYCAT.getAddr())){
            runCallFunctionInHandler(CALL_ORDER_ACTIVE, response);
        }
        return true;
    }

    @Override
    public void call(int rowKey, Object... strInfoParams) {
        // The loading dialog is cancelled first for every row key, including the delayed visitor
        // update.
        cancelLoadingDialog();
        if (rowKey == CALL_ORDER_DISCOUNT) {
            BaseResp baseResp = (BaseResp) strInfoParams[0];
            if (baseResp != null && baseResp.isOk()) {
                // The same response object is cast to its concrete type. The list is cleared
                // before refilling, so a newly chosen hospital replaces the previous one's
                // discounts, while a failed reply keeps the old list.
                DiscountResp discountResp = (DiscountResp) strInfoParams[0];
                mDiscountList.clear();
                for (int i = 0; i < discountResp.getData().size(); i++) {
                    mDiscountList.add(discountResp.getData().get(i).getDiscountInfo());
                }
                updateDiscountUI();
            }
        } else if (rowKey == CALL_ORDER_CREAT) {
            BaseResp baseResp = (BaseResp) strInfoParams[0];
            if (baseResp != null && baseResp.isOk()) {
                // On success the order list is opened and this screen finishes. On failure a
                // default message is shown when the server gave no text, and otherwise the
                // server's text is shown.
                MyOrderActivity.start(this, true);
                HashMap<String, String> map = new HashMap<>();
                map.put("item", "预约成功");
                MobclickAgent.onEvent(this, "wdyy", map);
                finish();
            } else if (StringUtils.isNullOrEmpty(baseResp.getRspInf())) {
                // 预约失败时给出失败提示
                ToastUtils.askToast(this, "预约失败，请稍后再试");
            } else {
                ToastUtils.askToast(this, baseResp.getRspInf());
            }
        } else if (rowKey == CALL_ORDER_ITEMS) {
            BaseResp baseResp = (BaseResp) strInfoParams[0];
            // 主动请求时，成功不提示，失败显示具体失败信息
            if ((baseResp != null) && (baseResp.isOk())) {
                // Both the cached response and types are replaced together, so an index in types
                // still matches an index in the response list.
                orderItemResp = (OrderItemResp) strInfoParams[0];
                types.clear();
                for (int i = 0; i < orderItemResp.getData().getData().size(); i++) {
                    types.add(orderItemResp.getData().getData().get(i).getName());
                }
            } else {
                showToastText(baseResp.getRspInf());
            }
        } else if (rowKey == REQUEST_CODE_FOR_UPDATEPATIENT) {
            // Reached only through the delayed post from onActivityResult after a valid visitor
            // was returned.
            UIStates = 1;
            updateUI();
        } else if(rowKey==CALL_ORDER_ACTIVE){
            final BaseResp resp = (BaseResp) strInfoParams[0];
            ProgressUtil.getInstance().cancelLoadingDialog();
            if (resp.isOk()) {
                final Consult2Resp consult2Resp = (Consult2Resp) strInfoParams[0];
                // The banner is shown only when the first entry has both a profile URL and a
                // detail URL; otherwise the whole block is hidden.
                if(consult2Resp.getData()!=null&&consult2Resp.getData().getData()!=null&&consult2Resp.getData().getData().size()>0
                        &&consult2Resp.getData().getData().get(0).getProfileUrl()!=null&&consult2Resp.getData().getData().get(0).getDetailUrl()!=null){
                    layout_mulin_active.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(consult2Resp.getData().getData().get(0).getProfileUrl(),
                            img_mulin_active, UIUtils.options_nocache);
                    img_mulin_active.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;
                            // Type "H" opens CordovaWebActivity2 and any other type opens
                            // WebActivity. Only type "A" also passes the entry id as newsId.
                            if ("H".equals(consult2Resp.getData().getData().get(0).getType())) {
                                intent = new Intent(OnlineOrderActivity.this, CordovaWebActivity2.class);
                            } else {
                                intent = new Intent(OnlineOrderActivity.this, WebActivity.class);
                            }
                            intent.putExtra("checkId", consult2Resp.getData().getData().get(0).getDetailUrl());//URL
                            intent.putExtra("content", consult2Resp.getData().getData().get(0).getSummary());//摘要
                            intent.putExtra("title", consult2Resp.getData().getData().get(0).getTitle());//标题

                            if ("A".equals(consult2Resp.getData().getData().get(0).getType())) {
                                intent.putExtra("newsId", consult2Resp.getData().getData().get(0).getId());
                            }

                            startActivity(intent);
                        }
                    });
                }else{
                    layout_mulin_active.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        Log.d("软键盘监听", "onKeyboardChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        if (isShow) {
            if (UIStates == 1) {
                // Only in the confirm stage: scrolling to the view's own height asks for a
                // position past the content end, which ScrollView clamps to the bottom.
                sv_onlineorder_ok.smoothScrollTo(0, sv_onlineorder_ok.getHeight());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows 200 minus the current length, for example 150 characters gives "50".
        // The warning toast shows on every change once the length reaches 200.
        if (s.length() >= 200) {
            ToastUtils.askToastSingle(this, "最多只能输入200字符！");
        }
        tv_onlineorder_describe_count.setText((200 - s.length()) + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFinishActivity eventFinishActivity) {
        // Any posted EventFinishActivity closes this screen. ThreadMode.MAIN delivers it on the UI
        // thread.
        this.finish();
    }
}
