/*
 * Drives an order-confirmation and payment screen for three kinds of consultation order, chosen by
 * the serviceType extra: srys contracts, dhwz phone questions, and a default question kind that
 * also covers twwz. addAction reads the intent extras and starts either a service-price lookup or,
 * for a repay, an order-record lookup. Each server reply comes back through callBack, which maps
 * its endpoint key to a request code that call() branches on, and those branches chain the next
 * lookup. The fields price, payPrice, couponId and modePay carry the list price, the amount due,
 * the chosen coupon and the chosen payment row between the coupon picker result and the commit
 * click. Commit creates or repays the order on the server, and the reply's orderInfo and
 * payChannel go to pay(), which runs the payment and on success opens the matching detail screen.
 */
package com.selvador.user.payask;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskMoreInfoActivity;
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.ask.req.PhoneInquiryReqData;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.business.coupon.activity.CouponSelectActivity;
import com.selvador.user.business.coupon.bean.CouponReq;
import com.selvador.user.business.coupon.bean.OrderPriceDataResp;
import com.selvador.user.business.coupon.bean.ServicePriceDataResp;
import com.selvador.user.business.hotdoctor.bean.CouponDataReq;
import com.selvador.user.business.hotdoctor.bean.CouponDataResp;
import com.selvador.user.common.utils.PayUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.selvador.user.payask.privatedoctor.req.SignCreateReqData;
import com.selvador.user.payask.privatedoctor.req.SignRePayReqData;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the ViewInject view fields below are bound by xUtils annotations instead of
 * findViewById, so those fields hold views only once injection has run.
 */
@ContentView(R.layout.activity_pay_service)
public class PayServiceActivity extends BaseActivity {

    /**
     * Request codes that tie each server reply to a branch of call(). Each one takes the shared
     * CommonConstants.FIRST_VAL counter and then advances it. Static initialisers run in textual
     * order, so every code and payment mode in this class, including the two declared further
     * down, gets its own value.
     */
    private static final int REQ_FOR_CREATE_PRIVATE_ORDER = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_CREATE_QUESTION = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_COUPON_LIST = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_COUPON_LIST_USE = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SERVICE_PRICE = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_ORDER_PRICE = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QUESTION_REPAY = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_PRIVATE_REPAY = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.tv_pay_price)
    private TextView mPriceTV;
    /**
     * Payment modes held in modePay. MODE_PAY_NON means no choice has been made yet, and commit
     * refuses to go on in that state.
     */
    private static final int MODE_PAY_NON = CommonConstants.FIRST_VAL++;
    private static final int MODE_PAY_COUPON = CommonConstants.FIRST_VAL++;
    private static final int MODE_PAY_ALI = CommonConstants.FIRST_VAL++;
    private static final int MODE_PAY_WX = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.tv_pay_doctor)
    private TextView mPayDoctor;
    @ViewInject(R.id.ll_pay_coupon)
    private LinearLayout mPayCouponLL;
    @ViewInject(R.id.cb_pay_coupon)
    private CheckBox mPayCouponCB;
    @ViewInject(R.id.ll_pay_ali)
    private LinearLayout mPayAliLL;
    @ViewInject(R.id.cb_pay_ali)
    private CheckBox mPayAliCB;
    @ViewInject(R.id.ll_pay_wx)
    private LinearLayout mPayWXLL;
    @ViewInject(R.id.cb_pay_wx)
    private CheckBox mPayWXCB;
    @ViewInject(R.id.btn_pay_commit)
    private Button mCommitBt;
    /**
     * Set by tapping the coupon, Ali or WX rows and by a coupon pick in onActivityResult. It goes
     * back to MODE_PAY_NON when a picked coupon is rejected.
     */
    private int modePay = MODE_PAY_NON;
    /**
     * Tag codes sent with a new question order. initData replaces this list with the tvSelectedTag
     * extra, which is null when that extra is absent.
     */
    private ArrayList<String> tvSelectedTag = new ArrayList<>();
    /**
     * List price before any coupon. It starts from the price extra and is then overwritten by the
     * twwz service price or by the price of the order being repaid.
     */
    private double price;
    /**
     * Question body sent with a new question or phone order. initData falls back to
     * AskMoreInfoActivity.payContents when the extra is missing or empty.
     */
    private List<Content> contents = new ArrayList<>();
    private String doctorId;
    /**
     * Reply of coupon/list. This is a different CouponDataResp type from mCouponDataResp below,
     * which is fully qualified for that reason.
     */
    private CouponDataResp mCouponData;
    /**
     * Payment string and channel from the last create or repay reply; both are handed to pay().
     */
    private String payChannel;
    private String orderInfo;
    /**
     * Id of the question order. It comes from the extra on a repay or from the create reply, and
     * once it is non-empty, commit takes the repay path.
     */
    private String questionId;
    private String doctorUid;
    /**
     * Becomes true once a question or phone order has been created on this screen. From then on, a
     * back press opens that order's detail screen.
     */
    private boolean isCreate = false;
    private String description;
    @ViewInject(R.id.ll_pay_coupon1)
    private LinearLayout mPayCouponLL1;
    @ViewInject(R.id.tv_coupon_tip)
    private TextView tv_coupon_tip;
    /**
     * Reply of coupon/use-list, holding the coupons usable for this order. Its inner list is
     * passed to CouponSelectActivity, and the position returned from there indexes into the same
     * list.
     */
    private com.selvador.user.business.coupon.bean.CouponDataResp mCouponDataResp;
    /**
     * Amount due after the chosen coupon, clamped at 0 whenever a coupon is applied. Commit treats
     * 0 or less as nothing left to charge through Ali or WX.
     */
    private double payPrice = 0;
    /**
     * Id of the chosen coupon, or -1 for none. It is sent as the couponId of PayInfo.
     */
    private long couponId = -1;
    @ViewInject(R.id.tv_pay_price_tip)
    private TextView tv_pay_price_tip;
    private boolean isFriends;
    private String serviceType;
    private long memberArchiveId;
    /**
     * Becomes true once a contract has been created here. Commit then pays that contract through
     * repaySignOrder, and a back press opens its detail screen.
     */
    private boolean isSignCreate = false;
    /**
     * Holds -1 when the extra is absent; it is replaced by the id in the contract-create reply.
     */
    private long contractId;
    /**
     * True when the screen pays an existing order. Prices then come from pay/record/repay, and
     * commit calls the pay or repay endpoints.
     */
    private boolean isRepay;
    private static final int REQ_FOR_CREATE_PHONE_INQUIRY = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.textViewServiceType)
    private TextView textViewServiceType;
    private String visitStartTime;
    private String visitEndTime;
    private boolean ifBefore;
    /**
     * Doctor id passed to the last loadCouponData call. On the repay path it is reused to fetch
     * service prices once the order price has arrived.
     */
    private String doctor_ID;
    /**
     * Last service-price reply. Commit accepts a zero amount only if this list or the
     * usable-coupon list is non-empty.
     */
    private ServicePriceDataResp priceDataResp;
    private String channel;
    /**
     * Code for the dialog shown when an order endpoint answers doctor_service_disable.
     */
    private static final int REQ_FOR_DOCOTOR_DISABLE = CommonConstants.FIRST_VAL++;
    /**
     * Price read from the repay record; it is also copied into price.
     */
    private double orderPrice;

    /**
     * Wires the clicks, reads the extras and starts the first request for the service type. srys
     * and dhwz go straight to the coupon lookup, or on a repay to the order-price lookup. The
     * default type either runs initData (empty serviceType) and looks up service prices by
     * doctorId, or looks them up by doctorUid; on a repay it also goes to the order-price lookup.
     * setPayPrice runs before any reply arrives, so the screen first shows the price extra.
     */
    @Override
    public void addAction() {
        addBackAction();
        mCommitBt.setOnClickListener(this);
        mPayCouponLL.setOnClickListener(this);
        mPayAliLL.setOnClickListener(this);
        mPayWXLL.setOnClickListener(this);
        mPayCouponLL1.setOnClickListener(this);
        // channel decides which question detail screen opens after payment or after a confirmed
        // back press.
        channel = getIntent().getStringExtra("channel");
        isRepay = getIntent().getBooleanExtra("isRepay", false);
        questionId = getIntent().getStringExtra("questionId");
        contractId = getIntent().getLongExtra("contractId", -1);
        doctorUid = getIntent().getStringExtra("doctorUid");
        description = getIntent().getStringExtra("description");
        isFriends = getIntent().getBooleanExtra("isFriends", false);
        price = getIntent().getDoubleExtra("price", 0);
        serviceType = getIntent().getStringExtra("serviceType");
        memberArchiveId = getIntent().getLongExtra("memberArchiveId", 0);
        visitStartTime = getIntent().getStringExtra("visitStartTime");
        visitEndTime = getIntent().getStringExtra("visitEndTime");
        ifBefore = getIntent().getBooleanExtra("ifBefore", false);
        if (!Utils.isEmpty(serviceType)) {
            if ("srys".equals(serviceType)) {
                textViewServiceType.setText("私人眼科医生");
                // Contracts look up coupons by doctorUid, while phone orders use doctorId.
                loadCouponData("srys", doctorUid);

            } else if ("dhwz".equals(serviceType)) {
                textViewServiceType.setText("电话问诊");
                doctorId = getIntent().getStringExtra("doctorId");
                // Unchecked cast of the serialized extra; phone orders send this list as the
                // question body.
                contents = (List<Content>) getIntent().getExtras().getSerializable("contents");
                loadCouponData("dhwz", doctorId);
            } else {
                textViewServiceType.setText("图文问诊");
                if (isRepay) {
                    loadCouponData("twwz", doctorId);
                } else {
                    loadServicePrice(doctorUid);
                }
            }
        } else {
            initData();
            if (isRepay) {
                loadCouponData("twwz", doctorId);
            } else {
                loadServicePrice(doctorId);
            }
        }
        setPayPrice();
        setTitle("确认订单");
    }

    /**
     * Writes price into both price labels and resets payPrice to it, which drops any coupon
     * reduction. Concatenating a double shows 45 as "45.0". A zero price disables and unticks the
     * Ali and WX rows, since nothing is left to charge. Any other price re-enables both rows
     * without ticking either one.
     */
    private void setPayPrice() {
        if (price == 0) {
            mPriceTV.setText("0");
            tv_pay_price_tip.setText("0");

        } else {
            mPriceTV.setText(price + "");
            tv_pay_price_tip.setText(price + "");

        }
        payPrice = price;
        if(payPrice == 0){
            mPayAliLL.setEnabled(false);
            mPayWXLL.setEnabled(false);
            mPayAliCB.setChecked(false);
            mPayWXCB.setChecked(false);
        }else{
            mPayAliLL.setEnabled(true);
            mPayWXLL.setEnabled(true);
        }
    }

    /**
     * Asks personal-doctor/contract/get-available-service for a doctor's service prices, and the
     * reply is handled under REQ_FOR_SERVICE_PRICE. An empty id sends the request with no doctor
     * set. A non-numeric id makes Long.valueOf throw NumberFormatException.
     */
    private void loadServicePrice(String doctorUidOrId) {
        showProgressDialog(false, 0);
        CouponReq req = new CouponReq();
        if(!Utils.isEmpty(doctorUidOrId)){
            req.setDoctorUid(Long.valueOf(doctorUidOrId));
        }
        BaseReq req1 = new BaseReq("personal-doctor/contract/get-available-service", req);
        ProcessManager.getInstance().addProcess(this, req1, this);
    }

    /**
     * Reads the question extras for the default service type; it is called only when serviceType
     * is empty.
     */
    private void initData() {
        tvSelectedTag = getIntent().getStringArrayListExtra("tvSelectedTag");
        doctorId = getIntent().getStringExtra("doctorId");
        contents = (List<Content>) getIntent().getExtras().getSerializable("contents");

        if (contents == null || contents.size() <= 0) {
            contents = AskMoreInfoActivity.payContents;
        }
    }

    /**
     * Stores the doctor id in doctor_ID, then either hands off to the repay order lookup or asks
     * coupon/use-list for coupons of couponType usable with this doctor and price. A zero price is
     * left out of the request. The reply arrives under REQ_FOR_COUPON_LIST_USE.
     */
    private void loadCouponData(String couponType, String docotopr_ID) {
        this.doctor_ID = docotopr_ID;
        // On a repay the usable coupons are not listed here; instead, REQ_FOR_ORDER_PRICE shows
        // the coupon already attached to the order.
        if (isRepay) {
            loadOrderPriceData(couponType);
        } else {
            showProgressDialog(false, 0);
            CouponReq req = new CouponReq();
            req.setCouponType(couponType);
            if (!Utils.isEmpty(docotopr_ID)) {
                req.setScope(Long.valueOf(docotopr_ID));
            }
            if (price != 0) {
                req.setPrice(price);
            }

            BaseReq req1 = new BaseReq("coupon/use-list", req);
            ProcessManager.getInstance().addProcess(this, req1, this);
        }
    }

    /**
     * Fetches the existing order's price and coupon from pay/record/repay, keyed by orderType and
     * order number. The order number is contractId for srys and questionId for the question kinds.
     * A null questionId leaves the order number unset. The reply is handled under
     * REQ_FOR_ORDER_PRICE.
     */
    private void loadOrderPriceData(String orderType) {
        CouponReq req = new CouponReq();
        req.setOrderType(orderType);
        if (orderType.equals("srys")) {
            req.setOrderNo(contractId);
        } else if (orderType.equals("twwz")) {
            if (questionId != null) {
                req.setOrderNo(Long.valueOf(questionId));
            }
        } else if (orderType.equals("dhwz")) {
            if (questionId != null) {
                req.setOrderNo(Long.valueOf(questionId));
            }
        } else if (orderType.equals("twwz")) {
            if (questionId != null) {
                req.setOrderNo(Long.valueOf(questionId));
            }
        }
        BaseReq req1 = new BaseReq("pay/record/repay", req);
        ProcessManager.getInstance().addProcess(this, req1, this);
    }

    /**
     * Asks coupon/list for the unused coupons of doctorId, with the reply handled under
     * REQ_FOR_COUPON_LIST.
     */
    private void loadCouponData() {
        showProgressDialog(false, 0);
        CouponDataReq req = new CouponDataReq();
        req.setDoctorId(doctorId);
        req.setStatus("unused");

        BaseReq req1 = new BaseReq("coupon/list", req);
        ProcessManager.getInstance().addProcess(this, req1, this);
    }


    /**
     * Creates a new question order with the body, tag codes, doctor and payment choice. The reply
     * carries the payment string and question id and comes back under REQ_FOR_CREATE_QUESTION.
     */
    public void createQuestionOrder(PayInfo payInfo) {
        showProgressDialog(false, 0);
        PayQaCreateReqData qa = new PayQaCreateReqData();
        qa.setContent(contents);
        qa.setTagCodes(tvSelectedTag);
        qa.setLastOpUserId(doctorId);
        qa.setPayInfo(payInfo);
        BaseReq req = new BaseReq("pay-question/create", qa);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Creates a contract order for doctorUid with the archive id, description and friend flag. Its
     * reply under REQ_FOR_CREATE_PRIVATE_ORDER sets contractId and starts the payment.
     */
    public void createPrivateDoctorOrder(PayInfo payInfo) {
        showProgressDialog(false, 0);
        SignCreateReqData data = new SignCreateReqData();
        data.setIfAddFriend(isFriends);
        data.setDoctorUid(doctorUid);
        data.setDescription(description);
        data.setMemberArchiveId(memberArchiveId);
        data.setPayInfo(payInfo);
        BaseReq req = new BaseReq("personal-doctor/contract/create-v2", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Creates a phone order with the visit window, before flag and body. A present doctorId must
     * be numeric because it is parsed to a long; an empty one sends no doctor.
     */
    public void createPhoneInquiry(PayInfo payInfo) {
        showProgressDialog(false, 0);
        PhoneInquiryReqData data = new PhoneInquiryReqData();
        if (!Utils.isEmpty(doctorId)) {
            data.setLastOpUserId(Long.valueOf(doctorId));
        }
        data.setContent(contents);
        data.setIfBefore(ifBefore);
        data.setVisitStartTime(visitStartTime);
        data.setVisitEndTime(visitEndTime);
        data.setMemberArchiveId(memberArchiveId);
        data.setPayInfo(payInfo);
        BaseReq req = new BaseReq("tel-question/create-v2", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Pays an existing contract under contractId. It is used both for a repay and for a second
     * commit after a contract was created here.
     */
    public void repaySignOrder(PayInfo payInfo) {
        showProgressDialog(false, 0);
        SignRePayReqData data = new SignRePayReqData();
        data.setContractId(contractId);
        data.setPayInfo(payInfo);
        BaseReq req = new BaseReq("personal-doctor/contract/pay", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Pays an existing question order under questionId. Its reply shares REQ_FOR_QUESTION_REPAY
     * with repayPhoneOrder.
     */
    public void repayOrder(PayInfo payInfo) {
        showProgressDialog(false, 0);
        PayAskRePayReqData data = new PayAskRePayReqData();
        data.setQuestionId(questionId);
        data.setPayInfo(payInfo);
        BaseReq req = new BaseReq("pay-question/pay", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Same request body as repayOrder, sent to the phone-order repay endpoint.
     */
    public void repayPhoneOrder(PayInfo payInfo) {
        showProgressDialog(false, 0);
        PayAskRePayReqData data = new PayAskRePayReqData();
        data.setQuestionId(questionId);
        data.setPayInfo(payInfo);
        BaseReq req = new BaseReq("tel-question/repay", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Asks the user to confirm leaving. The left button only closes the dialog. The right button
     * finishes the screen, and if an order was created here it first opens that order's detail
     * screen and sets RESULT_OK, so the unpaid order stays reachable.
     */
    @Override
    public void onBackPressed() {
        ToastUtils.askToast(this, "取消本次支付？", new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void clickRight(AlertDialog alertDialog) {
                alertDialog.dismiss();
                if (isCreate) {
                    if ("dhwz".equals(serviceType)) {
                        Intent intent = new Intent(PayServiceActivity.this, PhoneQuestionDetailActivity.class);
                        intent.putExtra("questionId", Long.valueOf(questionId).longValue());
                        startActivity(intent);
                        setResult(RESULT_OK);
                    } else {
                        Intent intent;
                        // The sftz channel selects the notice variant of the question detail
                        // screen and marks it with isNotice.
                        if ("sftz".equals(channel)) {
                            intent = new Intent(PayServiceActivity.this, NoticePayAskDetailActivity.class);
                            intent.putExtra("isNotice", true);
                        } else {
                            intent = new Intent(PayServiceActivity.this, PayAskDetailActivity.class);
                        }
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("doctorId", doctorId);
                        startActivity(intent);
                        setResult(RESULT_OK);
                    }
                }
                if (isSignCreate) {
                    Intent intent = new Intent(PayServiceActivity.this, PrivateDoctorDetailActivity.class);
                    intent.putExtra("contractId", contractId);
                    startActivity(intent);
                    setResult(RESULT_OK);
                }
                finish();
            }
        }, new String[]{"取消", "确认"});
    }

    /**
     * Handles each reply after callBack has matched its endpoint. Create and repay replies store
     * orderInfo and payChannel and call pay(). Coupon, service-price and order-price replies
     * update the display and chain the next lookup. Every branch except the doctor-disable one
     * dismisses the loading dialog, because callBack has already dismissed it on that path.
     */
    @Override
    public void call(int requestCode, Object... objs) {
        if (requestCode == REQ_FOR_CREATE_QUESTION) {
            cancelLoadingDialog();
            PayQACreateResp resp = (PayQACreateResp) objs[0];
            // Marks the order as created before paying, so a back press or a second commit refers
            // to this question instead of making a new one.
            isCreate = true;
            orderInfo = resp.getData().getOrderInfo();
            payChannel = resp.getData().getPayChannel();
            // The question id from the reply becomes the non-empty questionId that steers later
            // commits to the repay endpoints.
            questionId = String.valueOf(resp.getData().getQuestionId());
            pay(orderInfo, payChannel);
        } else if (requestCode == REQ_FOR_CREATE_PHONE_INQUIRY) {
            cancelLoadingDialog();
            PayQACreateResp resp = (PayQACreateResp) objs[0];
            isCreate = true;
            orderInfo = resp.getData().getOrderInfo();
            payChannel = resp.getData().getPayChannel();
            questionId = String.valueOf(resp.getData().getQuestionId());
            pay(orderInfo, payChannel);
        } else if (requestCode == REQ_FOR_COUPON_LIST) {
            cancelLoadingDialog();
            mCouponData = (CouponDataResp) objs[0];
            // A non-empty list swaps the coupon-picker row for the coupon row, naming the doctor
            // of the first coupon. In both cases the price label reads 5.
            if (mCouponData.getData() != null && !mCouponData.getData().isEmpty()) {
                mPayCouponLL1.setVisibility(View.GONE);
                mPayCouponLL.setVisibility(View.VISIBLE);
                mPayDoctor.setText("使用" + mCouponData.getData().get(0).getDoctorName() + "医生赠送的优惠券（5元）");
                mPriceTV.setText("5");
            } else {
                mPayCouponLL1.setVisibility(View.VISIBLE);
                mPayCouponLL.setVisibility(View.GONE);
                mPriceTV.setText("5");
            }
        } else if (requestCode == REQ_FOR_QUESTION_REPAY) {
            cancelLoadingDialog();
            PayQACreateResp resp = (PayQACreateResp) objs[0];
            orderInfo = resp.getData().getOrderInfo();
            payChannel = resp.getData().getPayChannel();
            pay(orderInfo, payChannel);
        } else if (requestCode == REQ_FOR_CREATE_PRIVATE_ORDER) {
            cancelLoadingDialog();
            // The new contract id is kept for repaySignOrder and for the detail screen opened
            // after payment.
            isSignCreate = true;
            PayQACreateResp resp = (PayQACreateResp) objs[0];
            contractId = resp.getData().getContractId();
            orderInfo = resp.getData().getOrderInfo();
            payChannel = resp.getData().getPayChannel();
            pay(orderInfo, payChannel);
        } else if (requestCode == REQ_FOR_PRIVATE_REPAY) {
            cancelLoadingDialog();
            PayQACreateResp resp = (PayQACreateResp) objs[0];
            orderInfo = resp.getData().getOrderInfo();
            payChannel = resp.getData().getPayChannel();
            pay(orderInfo, payChannel);
        } else if (requestCode == REQ_FOR_COUPON_LIST_USE) {

            cancelLoadingDialog();
            mCouponDataResp = (com.selvador.user.business.coupon.bean.CouponDataResp) objs[0];
            // The tip label changes only when at least one coupon is usable, showing the count;
            // otherwise it keeps the text from the layout.
            if (mCouponDataResp.getData() != null && mCouponDataResp.getData().getData() != null && !mCouponDataResp.getData().getData().isEmpty()) {
                tv_coupon_tip.setTextColor(getResources().getColor(R.color.w11));
                tv_coupon_tip.setText(mCouponDataResp.getData().getData().size() + "张可用");
            }
        } else if (requestCode == REQ_FOR_SERVICE_PRICE) {
            cancelLoadingDialog();
            priceDataResp = (ServicePriceDataResp) objs[0];
            // Only the first twwz entry is used, and only when serviceType is empty or twwz; other
            // entries are skipped. The return stops the scan. A repay keeps the order's own price
            // from pay/record/repay and does not ask for it again.
            Iterator<ServicePriceDataResp.DataBean> iterator = priceDataResp.getData().iterator();
            while (iterator.hasNext()) {
                ServicePriceDataResp.DataBean dataBean = iterator.next();
                if ("twwz".equals(dataBean.getServiceType())) {
                    if (!isRepay && (serviceType == null || "twwz".equals(serviceType))) {
                        price = dataBean.getPrice();
                        setPayPrice();

                        if (isRepay) {
                            tv_pay_price_tip.setText(orderPrice + "");
                        }

                        if(Utils.isEmpty(serviceType)) {
                            loadCouponData("twwz", doctorId);
                        } else {
                            loadCouponData("twwz", doctorUid);
                        }
                        return;
                    }
                }
            }
        } else if (requestCode == REQ_FOR_ORDER_PRICE) {
            cancelLoadingDialog();
            // The order price replaces price, and setPayPrice resets the amount due to it. Service
            // prices are then fetched for the doctor stored in doctor_ID, which lets commit accept
            // a zero amount, and the coupon already on the order is displayed.
            OrderPriceDataResp priceDataResp = (OrderPriceDataResp) objs[0];
            if (priceDataResp.getData() != null) {
                orderPrice = priceDataResp.getData().getPrice();
                price = orderPrice;
                setPayPrice();
                tv_pay_price_tip.setText(orderPrice + "");
                loadServicePrice(doctor_ID);

                setCoupon(priceDataResp.getData().getCoupon());

            }
        } else if (requestCode == REQ_FOR_DOCOTOR_DISABLE) {
            // callBack has already dismissed the loading dialog before dispatching here; the
            // server's message appears in a single-button dialog.
            BaseResp resp = (BaseResp) objs[0];
            ToastUtils.askToastSingle(this, "温馨提醒", resp.getRspInf(), null);
        }
    }

    /**
     * Displays the coupon attached to an order being repaid and makes the picker row unclickable,
     * so it cannot be swapped. The wording follows the service type and then the coupon kind: qm,
     * threshold (bound plus amount), fixed amount, or discount. Only the default type's qm branch
     * changes payPrice, setting it to 0; every other branch leaves the order price as the amount
     * due. A null coupon leaves the row unchanged.
     */
    private void setCoupon(OrderPriceDataResp.DataBean.CouponBean coupon) {
        if (coupon == null) return;
        mPayCouponLL1.setVisibility(View.VISIBLE);
        mPayCouponLL1.setClickable(false);
        tv_coupon_tip.setTextColor(getResources().getColor(R.color.w11));
        if ("srys".equals(serviceType)) {
            if ("qm".equals(coupon.getType())) {
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生签约" + coupon.getCouponName());
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("私人医生签约" + coupon.getCouponName());
                } else {
                    tv_coupon_tip.setText("私人医生签约" + coupon.getCouponName());
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getBound() != null) {
                // Bound and amount arrive as strings, and Double.valueOf throws on non-numeric
                // text. Both print as doubles, so a bound of "100" reads 100.0 in the tip.
                double bound = Double.valueOf(coupon.getProperty().getBound());
                // Without an amount, the tip keeps its earlier text but already has the highlight
                // colour.
                if(coupon.getProperty().getPrice() == null) return;
                double price = Double.valueOf(coupon.getProperty().getPrice());
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生签约满" + bound + "元抵扣" + price + "元券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("私人医生签约满" + bound + "元抵扣" + price + "元券");
                } else {
                    tv_coupon_tip.setText("私人医生签约满" + bound + "元抵扣" + price + "元券");
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getPrice() != null) {
                double price = Double.valueOf(coupon.getProperty().getPrice());
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生签约抵扣" + price + "元券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("私人医生签约抵扣" + price + "元券");
                } else {
                    tv_coupon_tip.setText("私人医生签约抵扣" + price + "元券");
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getDiscount() != null) {

                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生签约" + coupon.getCouponName() + "券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("私人医生签约" + coupon.getCouponName() + "券");
                } else {
                    tv_coupon_tip.setText("私人医生签约" + coupon.getCouponName() + "券");
                }
            }
        } else if ("dhwz".equals(serviceType)) {
            if ("qm".equals(coupon.getType())) {
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生电话问诊" + coupon.getCouponName());
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("电话问诊" + coupon.getCouponName());
                } else {
                    tv_coupon_tip.setText("电话问诊" + coupon.getCouponName());
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getBound() != null) {
                double bound = Double.valueOf(coupon.getProperty().getBound());
                if(coupon.getProperty().getPrice() == null) return;
                double price = Double.valueOf(coupon.getProperty().getPrice());
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生电话问诊满" + bound + "元抵扣" + price + "元券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("电话问诊满" + bound + "元抵扣" + price + "元券");
                } else {
                    tv_coupon_tip.setText("电话问诊满" + bound + "元抵扣" + price + "元券");
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getPrice() != null) {
                double price = Double.valueOf(coupon.getProperty().getPrice());
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生电话问诊抵扣" + price + "元券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("电话问诊抵扣" + price + "元券");
                } else {
                    tv_coupon_tip.setText("电话问诊抵扣" + price + "元券");
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getDiscount() != null) {

                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生电话问诊" + coupon.getCouponName() + "券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("电话问诊" + coupon.getCouponName() + "券");
                } else {
                    tv_coupon_tip.setText("电话问诊" + coupon.getCouponName() + "券");
                }
            }
        } else {

            // The default type's qm branch is the only one here that sets the amount due to 0.
            if ("qm".equals(coupon.getType())) {
                payPrice = 0;
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生图文问诊" + coupon.getCouponName());
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("图文问诊" + coupon.getCouponName());
                } else {
                    tv_coupon_tip.setText("图文问诊" + coupon.getCouponName());
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getBound() != null) {
                double bound = Double.valueOf(coupon.getProperty().getBound());
                if(coupon.getProperty().getPrice() == null) return;
                double price = Double.valueOf(coupon.getProperty().getPrice());
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生图文问诊满" + bound + "元抵扣" + price + "元券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("图文问诊满" + bound + "元抵扣" + price + "元券");
                } else {
                    tv_coupon_tip.setText("图文问诊满" + bound + "元抵扣" + price + "元券");
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getPrice() != null) {
                double price = Double.valueOf(coupon.getProperty().getPrice());
                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生图文问诊抵扣" + price + "元券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("图文问诊抵扣" + price + "元券");
                } else {
                    tv_coupon_tip.setText("图文问诊抵扣" + price + "元券");
                }
            } else if (coupon.getProperty() != null && coupon.getProperty().getDiscount() != null) {

                if ("one".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText(coupon.getDoctorName() + "医生图文问诊" + coupon.getCouponName() + "券");
                } else if ("all".equals(coupon.getScopeType())) {
                    tv_coupon_tip.setText("图文问诊" + coupon.getCouponName() + "券");
                } else {
                    tv_coupon_tip.setText("图文问诊" + coupon.getCouponName() + "券");
                }
            }
        }
    }

    /**
     * Routes each server reply by its endpoint key. A success goes on to call() under that
     * endpoint's request code. A failure with a message dismisses the loading dialog and toasts
     * the message, except that the order create and pay endpoints show a dialog for
     * doctor_service_disable instead. A failure without a message only dismisses the dialog.
     * Unlisted keys are ignored, and every path returns false.
     */
    @Override
    protected boolean callBack(BaseResp base) {
        if (base.getKey().equals("pay-question/create")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_CREATE_QUESTION, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                if("doctor_service_disable".equals(base.getRspCd())){
                    runCallFunctionInHandler(REQ_FOR_DOCOTOR_DISABLE, base);
                    return false;
                }
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        } else if (base.getKey().equals("coupon/list")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_COUPON_LIST, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        } else if (base.getKey().equals("pay-question/pay") || base.getKey().equals("tel-question/repay")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QUESTION_REPAY, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                if("doctor_service_disable".equals(base.getRspCd())){
                    runCallFunctionInHandler(REQ_FOR_DOCOTOR_DISABLE, base);
                    return false;
                }
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        }  else if (base.getKey().equals("personal-doctor/contract/create-v2")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_CREATE_PRIVATE_ORDER, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                if("doctor_service_disable".equals(base.getRspCd())){
                    runCallFunctionInHandler(REQ_FOR_DOCOTOR_DISABLE, base);
                    return false;
                }
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        } else if (base.getKey().equals("tel-question/create-v2")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_CREATE_PHONE_INQUIRY, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                if("doctor_service_disable".equals(base.getRspCd())){
                    runCallFunctionInHandler(REQ_FOR_DOCOTOR_DISABLE, base);
                    return false;
                }
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        }  else if (base.getKey().equals("personal-doctor/contract/pay")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PRIVATE_REPAY, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                if("doctor_service_disable".equals(base.getRspCd())){
                    runCallFunctionInHandler(REQ_FOR_DOCOTOR_DISABLE, base);
                    return false;
                }
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        } else if (base.getKey().equals("coupon/use-list")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_COUPON_LIST_USE, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        } else if (base.getKey().equals("personal-doctor/contract/get-available-service")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SERVICE_PRICE, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        } else if (base.getKey().equals("pay/record/repay")) {
            if (base.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ORDER_PRICE, base);
            } else if (!Utils.isEmpty(base.getRspInf())) {
                cancelLoadingDialog();
                showToastText(base.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        }
        return false;
    }

    /**
     * Handles the commit button, the three payment rows and the coupon picker row. On commit it
     * checks that something can be charged or discounted, validates the chosen mode, builds a
     * PayInfo, and picks the create or repay request from serviceType and the isRepay,
     * isSignCreate, questionId and isCreate flags.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mCommitBt == v) {
            // A zero amount may go on only when usable coupons or service prices exist. With
            // neither, a dialog says the doctor cannot serve and commit stops; for example, price
            // 0 with an empty service-price reply stops here.
            if (payPrice <= 0) {
                if (mCouponDataResp != null && mCouponDataResp.getData() != null && mCouponDataResp.getData().getData()!=null && mCouponDataResp.getData().getData().size()!=0) {
                } else {
                    if (priceDataResp != null && priceDataResp.getData() != null && priceDataResp.getData().size()!=0) {
                    } else {
                        ToastUtils.askToastSingle(this, "该医生无法提供服务，目邻有3000位眼科医生，可以换一个医生试试哦");
                        return;
                    }
                }
            }
            PayInfo payInfo = new PayInfo();
            if (MODE_PAY_NON == modePay) {
                showToastText("请选择支付方式或者优惠券");
                return;
            }
            // Coupon mode alone pays only when the coupon covers the whole amount. If payPrice is
            // still above 0, a channel has to be ticked.
            if (modePay == MODE_PAY_COUPON && payPrice != 0) {
                showToastText("请选择支付方式");
                return;
            }
            // Ali and WX send an empty couponId when no coupon is chosen, while coupon mode leaves
            // it unset.
            if (modePay == MODE_PAY_ALI) {
                if(couponId != -1){
                    payInfo.setCouponId(couponId+"");
                }else{
                    payInfo.setCouponId("");
                }
                payInfo.setPayChannel("ali");
            } else if (modePay == MODE_PAY_COUPON) {
                if(couponId != -1){
                    payInfo.setCouponId(couponId+"");
                }
                payInfo.setPayChannel("coupon");
            } else if (modePay == MODE_PAY_WX) {
                if(couponId != -1){
                    payInfo.setCouponId(couponId+"");
                }else{
                    payInfo.setCouponId("");
                }
                payInfo.setPayChannel("wx");
            }
            // The srys service type marks a private-doctor contract. Everything else is a question
            // order, either phone (dhwz) or the default kind.
            if ("srys".equals(serviceType)) {
                if (isRepay || isSignCreate) {
                    repaySignOrder(payInfo);
                } else {
                    createPrivateDoctorOrder(payInfo);
                }
            } else {
                // A question order already created on this screen has a questionId, so a second
                // commit goes through the repay endpoints instead of creating another order.
                if (isRepay || !Utils.isEmpty(questionId)) {
                    if ("dhwz".equals(serviceType)) {
                        repayPhoneOrder(payInfo);
                    } else {
                        repayOrder(payInfo);
                    }
                } else {
                    if (isCreate) {
                        pay(orderInfo, payInfo.getPayChannel());
                    } else {
                        if ("dhwz".equals(serviceType)) {
                            createPhoneInquiry(payInfo);
                        } else {
                            createQuestionOrder(payInfo);
                        }
                    }
                }
            }
        } else if (mPayCouponLL == v) {
            // Choosing the coupon row unticks both channels and shows 0 as the price, without
            // touching payPrice.
            mPayCouponCB.setChecked(true);
            mPayAliCB.setChecked(false);
            mPayWXCB.setChecked(false);
            modePay = MODE_PAY_COUPON;
            mPriceTV.setText("0");
        } else if (mPayAliLL == v) {
            mPayCouponCB.setChecked(false);
            mPayAliCB.setChecked(true);
            mPayWXCB.setChecked(false);
            modePay = MODE_PAY_ALI;
        } else if (mPayWXLL == v) {
            mPayCouponCB.setChecked(false);
            mPayAliCB.setChecked(false);
            mPayWXCB.setChecked(true);
            modePay = MODE_PAY_WX;
        } else if (mPayCouponLL1 == v) {
            // With no usable coupon, the picker opens only for browsing and no result is expected.
            // Otherwise it receives the list as BEAN and returns the chosen index under request
            // 1002.
            if (mCouponDataResp == null || mCouponDataResp.getData() == null || mCouponDataResp.getData().getData() == null || mCouponDataResp.getData().getData().isEmpty()) {
                Intent couponIntent = new Intent(this, CouponSelectActivity.class);
                startActivity(couponIntent);
            }else {
                Intent intent = new Intent(this, CouponSelectActivity.class);
                intent.putExtra("BEAN", mCouponDataResp);
                startActivityForResult(intent, 1002);
            }
        }
    }

    /**
     * Applies the coupon chosen in the picker. The POSITION extra, 0 when missing, indexes
     * mCouponDataResp's list, so that list must still be the one that was sent. The amount due is
     * computed per coupon kind, clamped at 0 and shown with up to two decimals, and the Ali and WX
     * rows are then set to match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("POSITION", 0);
                com.selvador.user.business.coupon.bean.CouponDataResp.Data.DataBean dataBean = mCouponDataResp.getData().getData().get(position);
                couponId = dataBean.getId();
                // Coupon mode is set before the price is known. While payPrice stays above zero,
                // a ticked Ali or WX row is kept as the channel; otherwise commit asks for one.
                modePay = MODE_PAY_COUPON;
                tv_coupon_tip.setTextColor(getResources().getColor(R.color.w11));
                if ("srys".equals(serviceType)) {
                    if ("qm".equals(dataBean.getType())) {
                        // A qm coupon covers the whole price.
                        payPrice = 0;
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生签约" + dataBean.getCouponName());
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("私人医生签约" + dataBean.getCouponName());
                        } else {
                            tv_coupon_tip.setText("私人医生签约" + dataBean.getCouponName());
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getBound() != null) {
                        // A threshold coupon applies only when the list price reaches bound, and
                        // then subtracts its amount. For example, price 120 with bound 100 and
                        // amount 20 gives 100, while price 80 is rejected.
                        double bound = Double.valueOf(dataBean.getProperty().getBound());
                        // A coupon without an amount is dropped silently, leaving payPrice and the
                        // tip as they were.
                        if(dataBean.getProperty().getPrice() == null) {
                            couponId = -1;
                            modePay = MODE_PAY_NON;
                            return;
                        }
                        double price = Double.valueOf(dataBean.getProperty().getPrice());
                        if(this.price >= bound) {
                            payPrice = this.price - price;
                        }else {
                            // On rejection the amount due, its tip and the Ali/WX rows return to
                            // the undiscounted price.
                            couponId = -1;
                            modePay = MODE_PAY_NON;
                            setPayPrice();
                            showToastText("不符合满减券条件，请重新选择优惠券");
                            return;
                        }
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生签约满" + bound + "元抵扣" + price + "元券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("私人医生签约满" + bound + "元抵扣" + price + "元券");
                        } else {
                            tv_coupon_tip.setText("私人医生签约满" + bound + "元抵扣" + price + "元券");
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getPrice() != null) {
                        // Fixed-amount coupon; a negative result is clamped below. For example,
                        // price 15 with a 20 coupon ends at 0.
                        double price = Double.valueOf(dataBean.getProperty().getPrice());
                        payPrice = this.price - price;
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生签约抵扣" + price + "元券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("私人医生签约抵扣" + price + "元券");
                        } else {
                            tv_coupon_tip.setText("私人医生签约抵扣" + price + "元券");
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getDiscount() != null) {
                        // Discount coupon: the price times the discount factor. Both values go
                        // through Double.toString into BigDecimal, so the product is exact before
                        // rounding half up to cents. For example, 99.9 × 0.85 = 84.915, which is
                        // stored as 84.92.
                        double discount = Double.valueOf(dataBean.getProperty().getDiscount());
                        BigDecimal b1 = new BigDecimal(Double.toString(this.price));
                        BigDecimal b2 = new BigDecimal(Double.toString(discount));
                        payPrice = b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生签约" + dataBean.getCouponName() + "券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("私人医生签约" + dataBean.getCouponName() + "券");
                        } else {
                            tv_coupon_tip.setText("私人医生签约" + dataBean.getCouponName() + "券");
                        }
                    } else {
                        // A coupon with none of these properties makes the amount due 0.
                        payPrice = 0;
                    }
                    if (payPrice <= 0) {
                        payPrice = 0;
                        tv_pay_price_tip.setText("0");
                    } else {
                        // The #0.## pattern drops trailing zeros, so 100.0 shows as 100 and 84.92
                        // stays 84.92.
                        DecimalFormat format = new DecimalFormat("#0.##");
                        tv_pay_price_tip.setText(format.format(payPrice) + "");
                    }
                } else if ("dhwz".equals(serviceType)) {
                    if ("qm".equals(dataBean.getType())) {
                        payPrice = 0;
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生电话问诊" + dataBean.getCouponName());
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("电话问诊" + dataBean.getCouponName());
                        } else {
                            tv_coupon_tip.setText("电话问诊" + dataBean.getCouponName());
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getBound() != null) {
                        double bound = Double.valueOf(dataBean.getProperty().getBound());
                        if(dataBean.getProperty().getPrice() == null) {
                            couponId = -1;
                            modePay = MODE_PAY_NON;
                            return;
                        }
                        double price = Double.valueOf(dataBean.getProperty().getPrice());
                        if(this.price >= bound) {
                            payPrice = this.price - price;
                        }else {
                            couponId = -1;
                            modePay = MODE_PAY_NON;
                            setPayPrice();
                            showToastText("不符合满减券条件，请重新选择优惠券");
                            return;
                        }
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生电话问诊满" + bound + "元抵扣" + price + "元券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("电话问诊满" + bound + "元抵扣" + price + "元券");
                        } else {
                            tv_coupon_tip.setText("电话问诊满" + bound + "元抵扣" + price + "元券");
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getPrice() != null) {
                        double price = Double.valueOf(dataBean.getProperty().getPrice());
                        payPrice = this.price - price;
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生电话问诊抵扣" + price + "元券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("电话问诊抵扣" + price + "元券");
                        } else {
                            tv_coupon_tip.setText("电话问诊抵扣" + price + "元券");
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getDiscount() != null) {
                        double discount = Double.valueOf(dataBean.getProperty().getDiscount());
                        BigDecimal b1 = new BigDecimal(Double.toString(this.price));
                        BigDecimal b2 = new BigDecimal(Double.toString(discount));
                        payPrice = b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生电话问诊" + dataBean.getCouponName() + "券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("电话问诊" + dataBean.getCouponName() + "券");
                        } else {
                            tv_coupon_tip.setText("电话问诊" + dataBean.getCouponName() + "券");
                        }
                    } else {
                        payPrice = 0;
                    }
                    if (payPrice <= 0) {
                        payPrice = 0;
                        tv_pay_price_tip.setText("0");
                    } else {
                        DecimalFormat format = new DecimalFormat("#0.##");
                        tv_pay_price_tip.setText(format.format(payPrice) + "");
                    }
                } else {

                    // The default type follows the same coupon rules, with its own wording in the
                    // tip.
                    if ("qm".equals(dataBean.getType())) {
                        payPrice = 0;
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生图文问诊" + dataBean.getCouponName());
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("图文问诊" + dataBean.getCouponName());
                        } else {
                            tv_coupon_tip.setText("图文问诊" + dataBean.getCouponName());
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getBound() != null) {
                        double bound = Double.valueOf(dataBean.getProperty().getBound());
                        if(dataBean.getProperty().getPrice() == null) {
                            couponId = -1;
                            modePay = MODE_PAY_NON;
                            return;
                        }
                        double price = Double.valueOf(dataBean.getProperty().getPrice());
                        if(this.price >= bound) {
                            payPrice = this.price - price;
                        }else {
                            modePay = MODE_PAY_NON;
                            couponId = -1;
                            setPayPrice();
                            showToastText("不符合满减券条件，请重新选择优惠券");
                            return;
                        }
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生图文问诊满" + bound + "元抵扣" + price + "元券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("图文问诊满" + bound + "元抵扣" + price + "元券");
                        } else {
                            tv_coupon_tip.setText("图文问诊满" + bound + "元抵扣" + price + "元券");
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getPrice() != null) {
                        double price = Double.valueOf(dataBean.getProperty().getPrice());
                        payPrice = this.price - price;
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生图文问诊抵扣" + price + "元券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("图文问诊抵扣" + price + "元券");
                        } else {
                            tv_coupon_tip.setText("图文问诊抵扣" + price + "元券");
                        }
                    } else if (dataBean.getProperty() != null && dataBean.getProperty().getDiscount() != null) {
                        double discount = Double.valueOf(dataBean.getProperty().getDiscount());
                        BigDecimal b1 = new BigDecimal(Double.toString(this.price));
                        BigDecimal b2 = new BigDecimal(Double.toString(discount));
                        payPrice = b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        if ("one".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText(dataBean.getDoctorName() + "医生图文问诊" + dataBean.getCouponName() + "券");
                        } else if ("all".equals(dataBean.getScopeType())) {
                            tv_coupon_tip.setText("图文问诊" + dataBean.getCouponName() + "券");
                        } else {
                            tv_coupon_tip.setText("图文问诊" + dataBean.getCouponName() + "券");
                        }
                    } else {
                        payPrice = 0;
                    }

                    if (payPrice <= 0) {
                        payPrice = 0;
                        tv_pay_price_tip.setText("0");
                    } else {
                        DecimalFormat format = new DecimalFormat("#0.##");
                        tv_pay_price_tip.setText(format.format(payPrice) + "");

                    }
                }
                // An amount of 0 disables and unticks both rows and keeps coupon mode, so commit
                // can go through on the coupon alone.
                if(payPrice == 0){
                    mPayAliLL.setEnabled(false);
                    mPayWXLL.setEnabled(false);
                    mPayAliCB.setChecked(false);
                    mPayWXCB.setChecked(false);
                }else{
                    mPayAliLL.setEnabled(true);
                    mPayWXLL.setEnabled(true);
                    if (mPayAliCB.isChecked()) {
                        modePay = MODE_PAY_ALI;
                    } else if (mPayWXCB.isChecked()) {
                        modePay = MODE_PAY_WX;
                    }
                }
            }
        }
    }

    /**
     * Starts the payment for a created or repaid order. orderInfo must be present except on the
     * coupon channel, which uses no payment provider. Each call logs a Umeng event carrying
     * doctorUid. An Ali failure toasts its message, while a WX failure only dismisses the loading
     * dialog. A channel other than ali, coupon or wx does nothing after the event.
     */
    private void pay(String orderInfo, String payChannel) {
        if (Utils.isEmpty(orderInfo) && !"coupon".equals(payChannel)) {
            showToastText("订单状态异常");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("private_doctor_gopay", "确认提交支付成功(医生id)：" + doctorUid);
        MobclickAgent.onEvent(this, "private_doctor", map);
        if ("ali".equals(payChannel)) {

            PayUtil.payAli(orderInfo, this, new PayUtil.OnPayListener() {

                @Override
                public void onSuccess(String msg) {
                    showAction();
                }

                @Override
                public void onFail(String msg) {
                    cancelLoadingDialog();
                    showToastText(msg);
                }
            });
        } else if ("coupon".equals(payChannel)) {
            // The coupon channel goes straight to the success flow once the server has answered.
            showAction();
        } else if ("wx".equals(payChannel)) {
            PayUtil.payWX(orderInfo, this, new PayUtil.OnPayListener() {
                @Override
                public void onSuccess(String msg) {
                    showAction();
                }

                @Override
                public void onFail(String msg) {
                    cancelLoadingDialog();
                }
            });
        }
    }

    /**
     * Runs after a successful payment. A contract opens its detail screen at once with
     * isFromPayService, sets RESULT_OK and finishes. Every other order shows a confirmation
     * dialog, and its button opens the question's detail screen unless this was a repay.
     */
    private void showAction() {
        if ("srys".equals(serviceType)) {
            Intent intent = new Intent(this, PrivateDoctorDetailActivity.class);
            intent.putExtra("contractId", contractId);
            intent.putExtra("isFromPayService", true);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.askToastSingle(this, "已成功完成支付", new ToastUtils.ToalstSingleListener() {
                @Override
                public void clickSure(AlertDialog alertDialog) {
                    if ("srys".equals(serviceType) && !isRepay) {
                        Intent intent = new Intent(PayServiceActivity.this, PrivateDoctorDetailActivity.class);
                        intent.putExtra("contractId", contractId);
                        intent.putExtra("isFromPayService", true);
                        startActivity(intent);
                    } else {
                        if (!isRepay) {
                            if ("dhwz".equals(serviceType)) {
                                Intent intent = new Intent(PayServiceActivity.this, PhoneQuestionDetailActivity.class);
                                // The phone detail screen takes the id as a long, while the other
                                // detail screens take it as a string.
                                intent.putExtra("questionId", Long.valueOf(questionId).longValue());
                                startActivity(intent);
                            } else {
                                Intent intent;
                                if ("sftz".equals(channel)) {
                                    intent = new Intent(PayServiceActivity.this, NoticePayAskDetailActivity.class);
                                    intent.putExtra("isNotice", true);
                                } else {
                                    intent = new Intent(PayServiceActivity.this, PayAskDetailActivity.class);
                                }
                                intent.putExtra("questionId", questionId);
                                startActivity(intent);
                            }
                        }
                    }
                    // The result and finish also run for repays, once the dialog is confirmed.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
