/*
 * Screen for booking a doctor's appointment. It reads the doctor's details and a content bean from
 * the intent, fills in the hospital, visit time and doctor card, and starts two requests: the list
 * of bookable items and a category query. The user picks a patient and an item in child
 * activities. Their results arrive in onActivityResult, which schedules a delayed form refresh.
 * The submit button checks every field, asks for confirmation, then posts the order. Network
 * replies reach callBack, which routes them by request key to call through the handler; call
 * caches the item names and handles the order outcome.
 */
package com.selvador.user.business.myorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventFinishActivity;
import com.vallalor.common.customtable.ContentBean;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.contacts.bean.resp.GoldDoctorInfoResp;
import com.selvador.user.business.eyeknowledge.bean.QueryByCatReqData;
import com.selvador.user.business.myorder.bean.req.OrderCreatReq;
import com.selvador.user.business.myorder.bean.req.OrderItemsReq;
import com.selvador.user.business.myorder.bean.resp.OrderItemResp;
import com.selvador.user.common.listener.KeyboardChangeListener;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.PickerUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_online_order_todoctor)
public class OnlineOrderToDoctorActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener, TextWatcher {

    /**
     * Each constant takes the next value of the shared counter CommonConstants.FIRST_VAL when the
     * class loads, so the eight values are distinct. They serve as handler message codes for call
     * and as request codes for startActivityForResult.
     */
    public static int CALL_ORDER_DISCOUNT = CommonConstants.FIRST_VAL++;
    public static int CALL_ORDER_CREAT = CommonConstants.FIRST_VAL++;
    public static int CALL_ORDER_ITEMS = CommonConstants.FIRST_VAL++;
    public static int CALL_ORDER_ACTIVE = CommonConstants.FIRST_VAL++;
    public static int REQUEST_CODE_FOR_GETITEM = CommonConstants.FIRST_VAL++;
    public static int REQUEST_CODE_FOR_GETHOSPITAL = CommonConstants.FIRST_VAL++;
    public static int REQUEST_CODE_FOR_GETPATIENT = CommonConstants.FIRST_VAL++;
    /**
     * Used only as a handler message code: the delayed message under this code makes call run
     * updateUI.
     */
    public static int REQUEST_CODE_FOR_UPDATEPATIENT = CommonConstants.FIRST_VAL++;
    public static String patientId;
    private static BaseAction tipAction;
    @ViewInject(R.id.tv_onlineorder_bottom)
    private TextView tv_onlineorder_bottom;
    @ViewInject(R.id.sv_onlineorder_ok)
    private ScrollView sv_onlineorder_ok;
    private String mVisitorName;
    private String mOrderItemName;
    private long mSiteId = -1;
    private String mSiteName;
    private long mOrderItemId = -1;
    private String mOrderVisitTime = null;
    /**
     * -1 means no patient has been chosen yet; the submit button refuses to send while it stays
     * -1.
     */
    private long mVisitorId = -1;
    @ViewInject(R.id.rv_avatar)
    private RoundedImageView rv_avatar;
    @ViewInject(R.id.item_name)
    private TextView item_name;
    @ViewInject(R.id.item_depart)
    private TextView item_depart;
    @ViewInject(R.id.item_address)
    private TextView item_address;
    @ViewInject(R.id.item_departname)
    private TextView item_departname;

    @ViewInject(R.id.et_onlineorder_describe)
    private EditText et_onlineorder_describe;
    private String mComment;

    @ViewInject(R.id.tv_onlineorder_hospital)
    private TextView tv_onlineorder_hospital;
    @ViewInject(R.id.tv_onlineorder_name_input)
    private TextView tv_onlineorder_name_input;
    @ViewInject(R.id.tv_onlineorder_type_input)
    private TextView tv_onlineorder_type_input;
    @ViewInject(R.id.tv_onlineorder_time)
    private TextView tv_onlineorder_time;
    private KeyboardChangeListener mKeyboardChangeListener;
    private GoldDoctorInfoResp mDoctorInfo;
    private ContentBean mContentBean;
    private String doctorId;

    /**
     * Puts both objects as serializable extras under "doctorInfo" and "contentBean", the keys that
     * addAction reads back.
     */
    public static void start(Context context, GoldDoctorInfoResp GoldDoctorInfoResp, ContentBean contentBean) {
        Intent starter = new Intent();
        starter.setClass(context, OnlineOrderToDoctorActivity.class);
        starter.putExtra("doctorInfo", GoldDoctorInfoResp);
        starter.putExtra("contentBean", contentBean);
        context.startActivity(starter);
    }

    @Override
    public void addAction() {
        addBackAction();
        HashMap<String, String> dd = new HashMap<String, String>();
        dd.put("item", "进入预约医生页面");
        MobclickAgent.onEvent(this, "yyys", dd);
        setTitle("预约医生");
        mDoctorInfo = (GoldDoctorInfoResp) getIntent().getSerializableExtra("doctorInfo");
        mContentBean = (ContentBean) getIntent().getSerializableExtra("contentBean");
        // Only when both extras are present do the site and visit time come from them. Otherwise
        // the site is read from the int extra "hospitalId", widened to long, and mOrderVisitTime
        // stays null.
        if (mDoctorInfo != null && mContentBean != null) {
            mSiteId = mDoctorInfo.getData().getSiteId();
            mSiteName = mDoctorInfo.getData().getSiteName();
            mOrderVisitTime = mContentBean.getOrderVisitTime();
        } else {
            mSiteId = getIntent().getIntExtra("hospitalId", -1);
            mSiteName = getIntent().getStringExtra("mSiteName");
        }
        // start does not put these two extras, so on that path the item name stays null and the id
        // stays -1 until the user picks an item.
        mOrderItemName = getIntent().getStringExtra("mOrderItemName");
        mOrderItemId = getIntent().getLongExtra("mOrderItemId", -1);
        // The items arrive asynchronously. Until the reply fills types, the item selector only
        // shows a toast.
        reqOrderItems();

        updateUI();

        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        et_onlineorder_describe.addTextChangedListener(this);
        // Clicks on the submit button and both selector fields all go to onClick, which tells them
        // apart by view identity.
        tv_onlineorder_bottom.setOnClickListener(this);
        tv_onlineorder_name_input.setOnClickListener(this);
        tv_onlineorder_type_input.setOnClickListener(this);
        reqMulinActive();
    }

    /**
     * Asks the category service for at most one entry of category "mlyh", starting at offset 0.
     * callBack dispatches the reply under CALL_ORDER_ACTIVE.
     */
    private void reqMulinActive() {
        QueryByCatReqData catReqData = new QueryByCatReqData();
        catReqData.setCatCode("mlyh");
        catReqData.setOffset(0);
        catReqData.setPageSize(1);
        BaseReq baseReq = new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), catReqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    /**
     * Runs at start and again after each valid selection. A patient or item field is restyled with
     * colour w6 and the open icon only once it has a value, so an unset field keeps its layout
     * placeholder.
     */
    private void updateUI() {
        tv_onlineorder_hospital.setText(mSiteName);
        if (!TextUtils.isEmpty(mVisitorName)) {
            tv_onlineorder_name_input.setText(mVisitorName);
            tv_onlineorder_name_input.setTextColor(getResources().getColor(R.color.w6));
            tv_onlineorder_name_input.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.consult_icon_open), null);
        }
        if (!TextUtils.isEmpty(mOrderItemName)) {
            tv_onlineorder_type_input.setText(mOrderItemName);
            tv_onlineorder_type_input.setTextColor(getResources().getColor(R.color.w6));
            tv_onlineorder_type_input.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.consult_icon_open), null);
        }
        tv_onlineorder_time.setText(Utils.changeHalfDate(mOrderVisitTime));

        if (!TextUtils.isEmpty(mDoctorInfo.getData().getDepartCode())) {
            // The department name is looked up from its code and gets the suffix "科"; an empty
            // code leaves the view untouched.
            item_departname.setText(CodeJsonUtil.getDepart(this, mDoctorInfo.getData().getDepartCode()) + "科");
        }
        // Appends a Qiniu image-processing query so the server returns a 128×128 cropped,
        // interlaced thumbnail instead of the full image.
        ImageLoader.getInstance().displayImage(mDoctorInfo.getData().getDisplayImage() + "?imageView2/1/w/128/h/128/interlace/1", rv_avatar, UIUtils.optionshead2);
        item_name.setText(mDoctorInfo.getData().getFullname());
        item_depart.setText(CodeJsonUtil.getTitleName(this, mDoctorInfo.getData().getTitleCode()));
        item_address.setText(mDoctorInfo.getData().getSiteName());
    }

    private void reqOrderItems() {
        // The progress dialog stays up until call runs cancelLoadingDialog on whatever message
        // arrives next.
        showProgressDialog(false, 0);
        BaseReq baseReq = new BaseReq("hospital/order/items");
        OrderItemsReq reqData = new OrderItemsReq();
        baseReq.setReqData(reqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * Builds the order from the current fields. The comment is read from the edit box at send
     * time, and the doctor uid comes from the doctor info passed in the intent.
     */
    private void reqOrderCreat() {
        showProgressDialog(false, 0);
        BaseReq baseReq = new BaseReq("hospital/order/create");
        OrderCreatReq reqData = new OrderCreatReq();
        reqData.setSiteId(mSiteId);
        reqData.setOrderItemId(mOrderItemId);
        reqData.setVisitorId(mVisitorId);
        reqData.setOrderVisitTimeStr(mOrderVisitTime);
        reqData.setComment(et_onlineorder_describe.getText().toString());

        reqData.setDoctorUid(mDoctorInfo.getData().getUserId());
        baseReq.setReqData(reqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * Item names in server order, rebuilt on each items reply. An empty list means the selectors
     * can't open.
     */
    ArrayList<String> types = new ArrayList<>();
    /**
     * Index last chosen in SelectItemActivity, passed back to it so it can show the previous
     * choice; -1 means none yet.
     */
    private int lastSelectedPosition = -1;

    private void getType() {
        if (types.size() > 0) {
            PickerUtil.showPickerDialog(this, types, new PickerUtil.PickerSureClickListener() {
                @Override
                public void onClickSure(AlertDialog dialog, String time) {
                    mOrderItemName = time;
                    // Maps the chosen name back to an id by the first item with an equal name.
                    // Duplicate names resolve to the earliest id, and if nothing matches,
                    // mOrderItemId keeps its previous value.
                    for (OrderItemResp.DataBean.ItemDataBean itemData : orderItemResp.getData().getData()) {
                        if (itemData.getName().equals(mOrderItemName)) {
                            mOrderItemId = itemData.getId();
                            break;
                        }
                    }
                    dialog.cancel();
                }
            });
        } else {
            ToastUtils.askToast(OnlineOrderToDoctorActivity.this, "暂未获取到项目列表，请稍后再试");
        }
    }

    /**
     * Last successful items reply. It is assigned before types is filled, and SelectItemActivity
     * opens only when types is non-empty, so this is non-null whenever an item result comes back.
     */
    OrderItemResp orderItemResp;

    @Override
    public void onClick(View view) {
        if (view == tv_onlineorder_name_input) {
            HashMap<String, String> dd = new HashMap<String, String>();
            dd.put("item", "选择就诊人");
            MobclickAgent.onEvent(this, "wdyy", dd);
            Intent in = new Intent(this, SelectArchivesActivity.class);
            // The "from" extra identifies this caller to SelectArchivesActivity; the chosen
            // patient returns under REQUEST_CODE_FOR_GETPATIENT.
            in.putExtra("from", "orderDoctor");
            startActivityForResult(in, REQUEST_CODE_FOR_GETPATIENT);
        } else if (view == tv_onlineorder_type_input) {
            if (types != null && types.size() != 0) {
                Intent intentItem = new Intent(this, SelectItemActivity.class);
                intentItem.putExtra("lastSelectedPosition", lastSelectedPosition);
                intentItem.putStringArrayListExtra("items", types);
                startActivityForResult(intentItem, REQUEST_CODE_FOR_GETITEM);
            } else {
                showToastText("网络异常，未获取到预约项目");
            }
        } else if (view == tv_onlineorder_bottom) {
            // Site, item name, visit time, patient name and patient id must all be set. For
            // example, a visitor chosen without a visit time still gets the "fill in everything"
            // toast.
            if (StringUtil.isEmpty(mSiteName) || StringUtil.isEmpty(mOrderItemName) ||
                    StringUtil.isEmpty(mOrderVisitTime) || StringUtil.isEmpty(mVisitorName) || mVisitorId == -1) {
                ToastUtils.askToastSingle(this, "请填写完整信息");
                return;
            }
            HashMap<String, String> dd = new HashMap<String, String>();
            dd.put("item", "确定");
            MobclickAgent.onEvent(this, "wdyy", dd);
            // Only the right-hand button sends the order; the left one just closes the dialog.
            ToastUtils.askToast(this, "温馨提示", "预约订单将作为到院获得绿色通道的凭证，请勿随意取消，是否确定提交？"
                    , new ToastUtils.ToalstListener() {
                        @Override
                        public void clickLeft(AlertDialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void clickRight(AlertDialog dialog) {
                            dialog.cancel();
                            reqOrderCreat();
                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_FOR_GETPATIENT) && resultCode == RESULT_OK) {
            // The id is read as an int extra. Whatever comes back is stored even if it is -1 or
            // the name is empty, but the refresh is scheduled only for a positive id with a name.
            mVisitorId = data.getIntExtra("patientId", -1);
            mVisitorName = null;
            mVisitorName = data.getStringExtra("patientName");
            if (mVisitorId > 0 && !StringUtil.isEmpty(mVisitorName)) {
                // After a 500 ms delay, call receives REQUEST_CODE_FOR_UPDATEPATIENT and runs
                // updateUI.
                runCallFunctionInHandlerDelayed(500, REQUEST_CODE_FOR_UPDATEPATIENT, "");
            }
        } else if ((requestCode == REQUEST_CODE_FOR_GETITEM) && resultCode == RESULT_OK) {
            String selectString = data.getStringExtra("SELECT_ITEM");
            lastSelectedPosition = data.getIntExtra("SELECT_ITEM_POSITION", -1);

            mOrderItemName = selectString;
            // Same first-match name-to-id lookup as in getType. orderItemResp is non-null here for
            // the reason given at its declaration.
            for (OrderItemResp.DataBean.ItemDataBean itemData : orderItemResp.getData().getData()) {
                if (itemData.getName().equals(mOrderItemName)) {
                    mOrderItemId = itemData.getId();
                    break;
                }
            }
            if (mOrderItemId > 0 && !StringUtil.isEmpty(mOrderItemName)) {
                runCallFunctionInHandlerDelayed(500, REQUEST_CODE_FOR_UPDATEPATIENT, "");
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Routes each reply by its request key to a handler message, so the work happens in call.
        // It returns true for every key, matched or not.
        if (baseResp.getKey().equals("hospital/discount")) {
            runCallFunctionInHandler(CALL_ORDER_DISCOUNT, baseResp);
        } else if (baseResp.getKey().equals("hospital/order/create")) {
            runCallFunctionInHandler(CALL_ORDER_CREAT, baseResp);
        } else if (baseResp.getKey().equals("hospital/order/items")) {
            runCallFunctionInHandler(CALL_ORDER_ITEMS, baseResp);
        } else if (baseResp.getKey().equals(Service.AddrInerf.QUERYBYCAT.getAddr())) {
            runCallFunctionInHandler(CALL_ORDER_ACTIVE, baseResp);
        }
        return true;
    }

    @Override
    public void call(int what, Object... args) {
        // Runs for every message, including the delayed UI refresh, so any open progress dialog
        // closes on each call.
        cancelLoadingDialog();
        if (what == CALL_ORDER_CREAT) {
            BaseResp baseResp = (BaseResp) args[0];
            if (baseResp != null && baseResp.isOk()) {
                // On success, opens MyOrderActivity with the flag true and closes this screen.
                MyOrderActivity.start(this, true);
                HashMap<String, String> dd = new HashMap<String, String>();
                dd.put("item", "预约成功");
                MobclickAgent.onEvent(this, "wdyy", dd);
                finish();
            } else {
                // On failure, shows the server's message, or a default text when the server sends
                // none.
                if (StringUtils.isNullOrEmpty(baseResp.getRspInf())) {
                    ToastUtils.askToast(this, "预约失败，请稍后再试");
                } else {
                    ToastUtils.askToast(this, baseResp.getRspInf());
                }
            }
        } else if (what == CALL_ORDER_ITEMS) {
            BaseResp baseResp = (BaseResp) args[0];
            if (baseResp != null && baseResp.isOk()) {
                // The same object as args[0], cast to OrderItemResp to reach the item list.
                orderItemResp = (OrderItemResp) args[0];
                // Cleared first so that a repeated items reply replaces the names rather than
                // appending duplicates.
                types.clear();
                for (int i = 0; i < orderItemResp.getData().getData().size(); i++) {
                    types.add(orderItemResp.getData().getData().get(i).getName());
                }
            } else {
                showToastText(baseResp.getRspInf());
            }

        } else if (what == REQUEST_CODE_FOR_UPDATEPATIENT) {
            updateUI();
        }
    }


    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        Log.d("软键盘监听", "onKeyboardChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        if (isShow) {
            //当键盘弹出时，让ScrollView滑动到底部
            sv_onlineorder_ok.smoothScrollTo(0, sv_onlineorder_ok.getHeight());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only warns; the text is not cut. Every edit that leaves 200 or more characters shows the
        // toast again.
        if (s.length() >= 200) {
            ToastUtils.askToastSingle(this, "最多只能输入200字符！");
        }
    }

    /**
     * Any EventFinishActivity event closes this screen; it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFinishActivity event) {
        finish();
    }
}
