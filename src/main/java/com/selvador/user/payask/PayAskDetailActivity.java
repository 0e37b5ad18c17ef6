/*
 * Drives a screen for one paid question thread: it loads the thread, shows it as chat messages,
 * posts replies with optional uploaded image or audio files, and shows a countdown, price labels,
 * an evaluate action and a follow toggle for the doctor. Each request is sent through
 * ProcessManager with this activity as the receiver. Responses come back to callBack, which
 * matches them by endpoint key and hands successful ones to call through runCallFunctionInHandler,
 * where the UI is changed. Shared state such as status, doctorId, token and the pending file URL
 * lists is filled in by earlier responses and read by later steps. A few static fields
 * (inputPanel, summaryId and the UtilsAct context) are shared with other screens and are reset
 * when this instance is destroyed.
 */
package com.selvador.user.payask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.BitmapHelp;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.AskSummaryActivity;
import com.selvador.user.ask.activity.EvaluationActivity;
import com.selvador.user.ask.req.AddByIdReqData;
import com.selvador.user.ask.req.QAListDetailReqData;
import com.selvador.user.ask.req.QAReplyReqData;
import com.selvador.user.ask.req.ReadReqData;
import com.selvador.user.ask.resp.QAListDetailResp;
import com.selvador.user.ask.util.AskInputPanel;
import com.selvador.user.ask.util.Util;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.ask.vo.QuestionDetailInfo;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.contacts.bean.AttentionResp;
import com.selvador.user.business.contacts.bean.req.AttentionReqData;
import com.selvador.user.business.coupon.bean.CouponReq;
import com.selvador.user.business.coupon.bean.ServicePriceDataResp;
import com.selvador.user.business.home.bean.GetUpImageTokenReqData;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.business.home.customview.TimerTextView;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.PayDetailEvent;
import com.selvador.user.common.utils.UploadFileUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.tagview.TagListView;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.DoctorInfo;
import com.selvador.user.contact.session.action.UtilsAct;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the ModuleProxy for the chat Container, so messages typed into the input panel come back
 * through sendMessage instead of being sent as live chat.
 */
@ContentView(R.layout.activity_pay_ask_detail)
public class PayAskDetailActivity extends BaseActivity implements ModuleProxy {

    /**
     * Each code takes the next value of the shared static CommonConstants.FIRST_VAL counter when
     * the class loads, so the codes below differ from each other and can be told apart in call and
     * onActivityResult.
     */
    private static final int REQ_FOR_LIST_DETAIL = CommonConstants.FIRST_VAL++; // 图文问诊历史列表
    private static final int REQ_FOR_QA_REPLY = CommonConstants.FIRST_VAL++; // 图文问诊继续提问
    public static final int REQ_FOR_ADD_DOCOTO = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DOCTOR_FIND = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_UP_IMAGE_TOKEN = CommonConstants.FIRST_VAL++;
    public static final int REQ_FOR_UPDATE_TIME = CommonConstants.FIRST_VAL++;
    public static final int COME_TO_PAY_ASK = CommonConstants.FIRST_VAL++; // 新建图文问诊界面
    public static final int COME_TO_PAY_SERVICE = CommonConstants.FIRST_VAL++; // 支付服务包界面
    private static final int REQ_FOR_ATTENTION_INSERT = CommonConstants.FIRST_VAL++; // 关注
    private static final int REQ_FOR_ATTENTION_CHECK = CommonConstants.FIRST_VAL++; // 检查关注
    private static final int REQ_FOR_FIND_DOCOTR_DETAIL = CommonConstants.FIRST_VAL++; //资深和旗舰医生详情
    private static final int REQ_FOR_SERVICE_PRICE = CommonConstants.FIRST_VAL++;

    /**
     * Read from the intent; every detail, reply and read request is keyed by this id, and the
     * detail and read requests are skipped when it is null or empty.
     */
    private String questionId;
    private String doctorId;
    private SessionEventListener sessionListener;
    private String questionType;
    private String doctorName;
    private String doctorDepart;
    private String doctorAvatar;
    private String doctorStatus;
    private String status;

    /**
     * When true the top-right menu action is never set up, so the evaluate and summary popup
     * cannot be opened from it.
     */
    private boolean isFromSummary;
    private boolean isPay;

    @ViewInject(R.id.linearStatus)
    private LinearLayout linearStatus; // 已登记更新文字的不允许提问

    @ViewInject(R.id.linearStatusEnd)
    private LinearLayout linearStatusEnd; // 问诊结束时底部的更新文字的

    @ViewInject(R.id.timerView)
    private TimerTextView timerView;

    @ViewInject(R.id.textViewTips)
    private TextView textViewTips;

    @ViewInject(R.id.linearDoctorInfoBar)
    private RelativeLayout linearDoctorInfoBar;

    @ViewInject(R.id.iv_head)
    private HeadImageView iamgeViewHead;

    @ViewInject(R.id.viewInfoLine)
    private View viewInfoLine;

    @ViewInject(R.id.textViewDoctorName)
    private TextView textViewDoctorName;

    @ViewInject(R.id.textViewHospital)
    private TextView textViewHospital;

    @ViewInject(R.id.viewAction)
    private ActionView viewAction;

    @ViewInject(R.id.textViewClosedStatus)
    private TextView textViewClosedStatus;

    @ViewInject(R.id.textViewStatus)
    private TextView textCannotCommit; // 登记时底部的不允许发言文字更新

    @ViewInject(R.id.textViewEvaluate)
    private TextView textViewEvaluate;

    @ViewInject(R.id.textView2PayAsk)
    private TextView textView2PayAsk; // 底部的照会诊文字更新

    @ViewInject(R.id.buttonDetailGet2Pay)
    private Button buttonDetailGet2Pay;

    @ViewInject(R.id.askActivityBottomLayout)
    private LinearLayout textMessageLayout; //键入区域布局

    @ViewInject(R.id.textViewFollow)
    private TextView textViewFollow;

    private Drawable drawable;

    @ViewInject(R.id.tagview_picking)
    private TagListView tagListView;

    /**
     * Suffix appended to the doctor avatar URL before the image is loaded in updateUI.
     */
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";

    /**
     * Sent as the page size with offset 0, so one detail request fetches up to 100 entries and no
     * further pages are requested.
     */
    private int pageSize = 100;

    private String tag;

    /**
     * Epoch milliseconds that the countdown starts from; 1000 is the starting value and
     * calculateTime treats it as "no time known" and hides the timer.
     */
    private long createTime = 1000l;
    /**
     * Length of the open window in seconds, from the detail response; calculateTime multiplies it
     * by 1000 to add it to createTime.
     */
    private long processTimeout;

    private List<Content> contents;
    private String replyContent;
    private String token;
    /**
     * URLs of uploaded files waiting to go out in the next reply; both lists are created in
     * initData and emptied after a reply succeeds.
     */
    private List<String> imageUrl;
    private List<String> audioUrl;
    private PopupWindow mPopupWindow;

    /**
     * Local view of whether the user follows the doctor; onClick flips it before the server
     * answers and callBack puts it back if the request fails.
     */
    private boolean doctorIsFollow;

    /**
     * Request code for EvaluationActivity; on RESULT_OK the evaluated flag is set and the label is
     * locked.
     */
    private static final int COME_TO_EVALUATE = 100;

    // 是否已评价
    private boolean evaluateStatus;

    // message
    private static final int TYPE_AUDIO = 10000;
    /**
     * Passed to UploadFileUtil and checked in uploadSuccess to choose which URL list gets the
     * uploaded file.
     */
    private static final int TYPE_IMAGE = 10001;

    /**
     * Static so other screens can read it; onDestroy puts it back to -1.
     */
    public static long summaryId = -1;

    protected MessageListPanel messageListPanel;

    /**
     * Static so the static setMsg can reach it; initPanel replaces it for each new instance and
     * onDestroy clears it only if this instance still owns the shared context.
     */
    private static AskInputPanel inputPanel;

    private SessionCustomization customization;

    /**
     * Bound to the fixed session id "000000"; the avatar click handler checks messages against the
     * same id.
     */
    private Container container;

    private static String QUESTTION_TYPE = "twwz";

    private String myAvatar;

    /**
     * initData must run before loadServicePrice and qaListReq because both read doctorId and
     * questionId that it copies from the intent, and initPanel must run before any response
     * reaches messageListPanel.
     */
    @Override
    public void addAction() {
        addBackAction();
        UtilsAct.context = this;
        initPanel();
        initData();
        linearDoctorInfoBar.setOnClickListener(this);
        textViewEvaluate.setOnClickListener(this);
        textViewFollow.setOnClickListener(this);
        loadServicePrice(doctorId);
        qaListReq();
        readMsg();
        getUpImageToken();
        // Registered with the UI kit in onResume and removed in onDestroy only while this instance
        // is the current context.
        sessionListener = new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // Only incoming messages in this screen's session react; the click goes through
                // the same REQ_FOR_ADD_DOCOTO path as the doctor bar.
                if ("000000".equals(message.getSessionId())) {
                    if (MsgDirectionEnum.In == message.getDirect()) {
                        runCallFunctionInHandler(REQ_FOR_ADD_DOCOTO, doctorId);
                    }
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }
        };
        isFromSummary = getIntent().getBooleanExtra("isFromSummary", false);
        if (!isFromSummary) {
            viewAction.updateView(2, "", getResources().getDrawable(R.drawable.btn_confi_more));
            viewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.showAsDropDown(v);
                    }
                }
            });
        }
    }

    /**
     * Asks which services the doctor offers so the price labels can be filled in; the answer is
     * handled under REQ_FOR_SERVICE_PRICE.
     */
    private void loadServicePrice(String doctorId) {
        showProgressDialog(false, 0);
        CouponReq couponReq = new CouponReq();
        // With an empty doctorId the request goes out without a doctor uid; a non-numeric id makes
        // Long.valueOf throw NumberFormatException.
        if (!Utils.isEmpty(doctorId))
            couponReq.setDoctorUid(Long.valueOf(doctorId));

        BaseReq baseReq = new BaseReq("personal-doctor/contract/get-available-service", couponReq);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    private void setEvaluateStatus(boolean status){
        evaluateStatus = status;
    }

    /**
     * Builds the menu shown under the action view; its evaluate item refuses with a toast once
     * evaluateStatus is true, and its summary item opens AskSummaryActivity for this question.
     */
    private void initPopWin() {
        View popContent = getLayoutInflater().inflate(R.layout.layout_popupwindow, null);
        LinearLayout evaluateLayout = popContent.findViewById(R.id.linear2Evaluate);
        LinearLayout summaryLayout = popContent.findViewById(R.id.linear2Summary);
        evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(evaluateStatus){
                    PayAskDetailActivity.this.showToastText("此服务已评价");
                }else {
                    Intent intent = new Intent(PayAskDetailActivity.this, EvaluationActivity.class);
                    intent.putExtra("doctorName", doctorName);
                    intent.putExtra("doctorDepart", doctorDepart);
                    intent.putExtra("doctorAvatar", doctorAvatar);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("questionType", questionType);
                    intent.putExtra("doctorId", doctorId);
                    startActivityForResult(intent, COME_TO_EVALUATE);
                }
            }
        });
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskSummaryActivity.start(PayAskDetailActivity.this, questionId + "", questionType, false);
            }
        });
        // Passing true as the last argument makes the popup focusable, so it takes touches while
        // shown.
        mPopupWindow = new PopupWindow(popContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside touchability, a tap outside
        // the popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The popup and menu button exist only for "closed" and "processing"; for "pending", "init" or
     * any other status the button is hidden and mPopupWindow stays as it was.
     */
    public void initEvaluateBtn(boolean isEvaluate) {
        setEvaluateStatus(isEvaluate);
        if ("closed".equals(status) || "processing".equals(status)) {
            initPopWin();
            viewAction.setVisibility(View.VISIBLE);

        } else {
            viewAction.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns false; every handled response either goes on to call through the handler or,
     * on failure, closes the loading dialog and shows the server message.
     */
    @Override
    protected boolean callBack(BaseResp baseResp) {
        if (baseResp.getKey().equals("pay-question/detail")) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_LIST_DETAIL, baseResp);
            } else if (!Utils.isEmpty(baseResp.getRspInf())) {
                cancelLoadingDialog();
                showToastText(baseResp.getRspInf());
            } else {
                cancelLoadingDialog();
                showToastText(baseResp.getRspInf());
            }
        } else if (baseResp.getKey().equals("pay-question/reply")) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QA_REPLY, baseResp);
            } else if (!Utils.isEmpty(baseResp.getRspInf())) {
                cancelLoadingDialog();
                showToastText(baseResp.getRspInf());
            } else {
                cancelLoadingDialog();
                showToastText(baseResp.getRspInf());
            }
        } else if (baseResp.getKey().equals("image/auth/token")) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_UP_IMAGE_TOKEN, baseResp);
            } else if (!Utils.isEmpty(baseResp.getRspInf())) {
                cancelLoadingDialog();
                showToastText(baseResp.getRspInf());
            } else {
                cancelLoadingDialog();
                showToastText(baseResp.getRspInf());
            }
        } else if (baseResp.getKey().equals("doctor/info/getById")) {
            // The dialog is closed before the result is checked here, and on failure with no
            // server message a fixed search-failed text is shown instead.
            cancelLoadingDialog();
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR_FIND, baseResp);
            } else if (!Utils.isEmpty(baseResp.getRspInf())) {
                showToastText(baseResp.getRspInf());
            } else {
                showToastText("搜索失败");
            }
        } else if (Service.AddrInerf.ATTENTION_INSERT.getAddr().equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_INSERT, baseResp);
            } else {
                // Undoes the optimistic flip made in onClick when the follow request fails.
                doctorIsFollow = false;
            }
        } else if (Service.AddrInerf.ATTENTION_DEL.getAddr().equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_INSERT, baseResp);
            } else {
                doctorIsFollow = true;
            }
        } else if (Service.AddrInerf.ATTENTION_CHECK.getAddr().equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_CHECK, baseResp);
            } else {
                String msg = baseResp.getRspInf();
                showToastText(msg);
            }

        } else if (baseResp.getKey().equals("personal-doctor/contract/get-available-service")) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SERVICE_PRICE, baseResp);
            } else if (!Utils.isEmpty(baseResp.getRspInf())) {
                cancelLoadingDialog();
                showToastText(baseResp.getRspInf());
            } else {
                cancelLoadingDialog();
            }
        }
        return false;
    }

    /**
     * Skipped when either id is empty; both must be numeric strings, or Long.parseLong throws.
     */
    public void checkAttention() {
        AttentionReqData req = new AttentionReqData();
        if (!Utils.isEmpty(doctorId) && !Utils.isEmpty(Global.USER_ID)) {
            req.setDoctorId(Long.parseLong(doctorId));
            req.setUserId(Long.parseLong(Global.USER_ID));
            BaseReq baseReq = new BaseReq(Service.AddrInerf.ATTENTION_CHECK.getAddr(), req);
            ProcessManager.getInstance().addProcess(this, baseReq, this, true);
        }

    }

    /**
     * Unlike checkAttention there is no empty check, so doctorId and Global.USER_ID must already
     * hold numeric strings when the follow button is pressed.
     */
    public void attentionInsert() {
        AttentionReqData req = new AttentionReqData();
        req.setDoctorId(Long.parseLong(doctorId));
        req.setUserId(Long.parseLong(Global.USER_ID));
        BaseReq baseReq = new BaseReq(Service.AddrInerf.ATTENTION_INSERT.getAddr(), req);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    public void attentionCanser() {
        AttentionReqData req = new AttentionReqData();
        req.setDoctorId(Long.parseLong(doctorId));
        req.setUserId(Long.parseLong(Global.USER_ID));
        BaseReq baseReq = new BaseReq(Service.AddrInerf.ATTENTION_DEL.getAddr(), req);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    /**
     * Fetches the doctor's profile by id; the answer arrives as REQ_FOR_DOCTOR_FIND and opens one
     * of two profile screens.
     */
    public void addDocotorReq(String docotrId) {
        showProgressDialog(false, 0);
        AddByIdReqData req = new AddByIdReqData();
        req.setUserId(docotrId);
        BaseReq baseReq = new BaseReq("doctor/info/getById", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * The token kept from this response is needed by uploadImage; a file sent before it arrives is
     * uploaded with a null token.
     */
    public void getUpImageToken() {
        GetUpImageTokenReqData req = new GetUpImageTokenReqData();
        req.setType("common");
        BaseReq baseReq = new BaseReq("image/auth/token", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * Uploads one local file and, when it succeeds, sends a reply that carries the file URL; a
     * failed upload only closes the dialog, so no reply is sent.
     */
    private void uploadImage(String file, final int type){

        UploadFileUtil.uploadFile(token, file, new UploadFileUtil.UploadDataObserver() {
            @Override
            public void uploadSuccess(String fileId, String url) {
                // imageUrl is emptied on every success, so the reply holds only the image from
                // this upload, while audio URLs build up until a reply succeeds and call clears
                // both lists.
                imageUrl.clear();
                if (type == TYPE_IMAGE){
                    imageUrl.add(url);
                }else {
                    audioUrl.add(url);
                }
                replyAskReq(); // 图片上传成功后再次提交
            }

            @Override
            public void uploadProgress(String fileId, double percentage) {
                // Called on each progress tick, so the dialog is shown again on every update.
                showProgressDialog(false, 0);
            }

            @Override
            public void uploadFail(String fileId) {
                cancelLoadingDialog();
            }
        },false,type);
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Builds the reply content in a fixed order: the text first if it is not empty, then each
     * image URL, then each audio URL.
     */
    private void replyAskReq() {
        contents = new ArrayList<Content>();
        Content mContent = new Content();
        // An empty or null reply text adds no text entry, so a reply after an upload can hold only
        // file entries.
        if(!Utils.isEmpty(getReplyContent())){
            mContent.setType("text");
            mContent.setText(getReplyContent());
            contents.add(mContent);
        }
        for (String image: imageUrl) {
            Content imageContent = new Content();
            imageContent.setType("image");
            imageContent.setFile(image);
            contents.add(imageContent);
        }
        for (String audio : audioUrl) {
            Content audioContent = new Content();
            audioContent.setType("audio");
            audioContent.setFile(audio);
            contents.add(audioContent);
        }
        showProgressDialog(false, 0);
        QAReplyReqData req = new QAReplyReqData();
        req.setQuestionId(questionId);
        req.setContent(contents);
        req.setUserType("m");// 只传输"m"
        BaseReq baseReq = new BaseReq("pay-question/reply", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * Marks the question as read for user type "m"; it is called at start and again from
     * onDestroy, and does nothing when questionId is empty.
     */
    private void readMsg() {
        showProgressDialog(false, 0);
        ReadReqData req = new ReadReqData();
        if (questionId != null && !"".equals(questionId)) {
            req.setQuestionId(questionId);
            req.setUserType("m");// 只传输"m"
            BaseReq baseReq = new BaseReq("pay-question/read", req);
            ProcessManager.getInstance().addProcess(this, baseReq, this);
        }

    }

    /**
     * Avatars are set before the messages are added so the panel can show them; a null or empty
     * list leaves the panel unchanged.
     */
    private void showReceiveMsg(List<IMMessage> list) {
        if (list != null && !list.isEmpty()) {
            messageListPanel.setPatientAvatar(doctorAvatar);
            messageListPanel.setMyAvatar(myAvatar);
            messageListPanel.onIncomingMessage(list);
        }
    }

    /**
     * Loads the whole thread in one page; the reply, pay and event paths call it again to reload
     * the screen.
     */
    private void qaListReq() {
        showProgressDialog(false, 0);
        QAListDetailReqData req = new QAListDetailReqData();
        if (questionId != null && !"".equals(questionId)) {

            req.setQuestionId(questionId);
            req.setOffset("0");
            req.setPageSize(String.valueOf(pageSize));
            req.setDeviceId(CommonConfig.PUSH_ID);
            BaseReq baseReq = new BaseReq("pay-question/detail", req);
            ProcessManager.getInstance().addProcess(this, baseReq, this);
        }
    }

    /**
     * Reload empties the panel first, so each detail response replaces the shown messages instead
     * of adding to them.
     */
    private void convertMsgList(List<QuestionDetailInfo> data) {
        messageListPanel.reload(container, null);
        showReceiveMsg(Util.convertMsg(this, data,messageListPanel));
    }

    /**
     * Runs on the handler thread for results that callBack forwarded and for codes posted
     * directly, such as avatar clicks; it closes the loading dialog first in every case.
     */
    @Override
    public void call(int CallBackType, Object... params) {
        cancelLoadingDialog();
        if (CallBackType == REQ_FOR_LIST_DETAIL) {
            QAListDetailResp resp = (QAListDetailResp) params[0];
            // A response with no entries changes nothing, so status, avatars and the timer keep
            // the values taken from the intent.
            if (resp.getData().getList() != null && resp.getData().getList().size() > 0) {
                doctorStatus = resp.getData().getDoctorStatus();
                status = resp.getData().getStatus();
                doctorAvatar = resp.getData().getDoctorAvatar();
                myAvatar = resp.getData().getPatientAvatar();
                doctorName = resp.getData().getDoctorName();
                doctorDepart = resp.getData().getDoctorDepart();
                doctorId = resp.getData().getDoctorId();
                // Evaluated threads get a greyed, unclickable label and the rest get an active
                // one, and initEvaluateBtn syncs the popup menu with the same flag.
                initEvaluateBtn(resp.getData().isEvaluated());
                if(resp.getData().isEvaluated()){
                    textViewEvaluate.setBackgroundColor(getResources().getColor(R.color.a07));
                    textViewEvaluate.setTextColor(getResources().getColor(R.color.w4));
                    textViewEvaluate.setText("已评价");
                    textViewEvaluate.setClickable(false);
                }else{
                    textViewEvaluate.setBackgroundColor(getResources().getColor(R.color.a3));
                    textViewEvaluate.setTextColor(getResources().getColor(R.color.w4));
                    textViewEvaluate.setText("评价医生");
                    textViewEvaluate.setClickable(true);
                }
                updateUI(true);
                // updateTime is preferred over createTime as the countdown start; if both are
                // null, the earlier value is kept.
                if (resp.getData().getUpdateTime() != null) {
                    createTime = Long.parseLong(resp.getData().getUpdateTime());
                } else if (resp.getData().getCreateTime() != null)
                    createTime = Long.parseLong(resp.getData().getCreateTime());
                // Long.parseLong throws if the timeout is null or not numeric, so this response
                // field must be present.
                processTimeout = Long.parseLong(resp.getData().getProcessTimeout());
                // Closed threads keep whatever timer state updateUI left, which for "closed" is
                // hidden.
                if (!"closed".equals(status)) {
                    calculateTime();
                }

                convertMsgList(resp.getData().getList());
                // These static fields on OnlineOrderActivity record the doctor, question and type
                // for later orders.
                OnlineOrderActivity.recommendUid = doctorId;
                OnlineOrderActivity.refererId = questionId;
                OnlineOrderActivity.referer = QUESTTION_TYPE;
                messageListPanel.scrollToBottom();
                checkAttention();

            }

        } else if (CallBackType == REQ_FOR_QA_REPLY) {
            // Clears the file URLs just sent so the next reply does not repeat them, then reloads
            // the thread to show the server copy.
            if(this.imageUrl != null){
                this.imageUrl.clear();
            }
            if (this.audioUrl != null){
                this.audioUrl.clear();
            }
            qaListReq();
            timerView.setVisibility(View.VISIBLE);
        } else if (CallBackType == REQ_FOR_UP_IMAGE_TOKEN) {
            UpTokenResp resp = (UpTokenResp) params[0];
            // Kept for every later upload in this screen; it is fetched only once, from addAction.
            token = resp.getData();
        } else if (REQ_FOR_ADD_DOCOTO == CallBackType) {
            doctorId = (String) params[0];
            if (!Utils.isEmpty(doctorId)) {
                addDocotorReq(doctorId);
            }

        } else if (REQ_FOR_DOCTOR_FIND == CallBackType) {
            AddDoctorResp addDoctorResp = (AddDoctorResp) params[0];
            DoctorInfo doctorInfo = addDoctorResp.getData();
            // Doctors whose level code is "skilled" open the gold profile screen with the user id
            // only; the rest open the regular profile with the full info.
            if ("skilled".equals(doctorInfo.getLevelCode())){
                GoldDoctorInfoActivity.start(this, doctorInfo.getUserId() + "");
            }
            else
                DoctorInfoActivity.start(this, doctorInfo);
        } else if (REQ_FOR_UPDATE_TIME == CallBackType) {
            // Only refreshes the message list; the thread is not fetched again.
            refreshMessageList();
        } else if (REQ_FOR_ATTENTION_INSERT == CallBackType) {
            updateOp();
        } else if (REQ_FOR_ATTENTION_CHECK == CallBackType) {
            AttentionResp attentionResp = (AttentionResp) params[0];
            // Replaces the local flag with the server's answer, then redraws the label.
            doctorIsFollow = attentionResp.getData().getChecked();
            updateOp();

        } else if (CallBackType == REQ_FOR_SERVICE_PRICE) {
            cancelLoadingDialog();
            ServicePriceDataResp resp = (ServicePriceDataResp) params[0];
            List<ServicePriceDataResp.DataBean> dataBeans = resp.getData();
            // Only the first entry with service type "twwz" is used; if none matches, both price
            // labels keep their layout text.
            for (ServicePriceDataResp.DataBean dataBean : dataBeans) {
                if ("twwz".equals(dataBean.getServiceType())) {
                    // The pattern drops trailing zeros and keeps up to two decimals: 30.0 shows as
                    // "30", 12.5 as "12.5", 9.999 rounds to "10".
                    DecimalFormat decimalFormat = new DecimalFormat("#0.##");
                    textView2PayAsk.setText("图文咨询（¥ " + decimalFormat.format(dataBean.getPrice()) + "）");
                    buttonDetailGet2Pay.setText("立即支付（¥ " + decimalFormat.format(dataBean.getPrice()) + "）");
                    break;
                }
            }
        }
    }

    /**
     * Picks the icon and label from doctorIsFollow; the drawable is kept in a field but read only
     * here.
     */
    private void updateOp() {
        if (doctorIsFollow) {
            drawable = getResources().getDrawable(R.drawable.icon_follow);
            textViewFollow.setText("已关注");

        } else {
            drawable = getResources().getDrawable(R.drawable.icon_follow2);
            textViewFollow.setText("关注");
        }
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textViewFollow.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Shows the doctor bar and the controls for the current status and doctorStatus, and is called
     * after each detail response.
     */
    public void updateUI(boolean isSave){
        // The input area and pay button are hidden first, and only the "processing" and "init"
        // branches turn one of them back on.
        textMessageLayout.setVisibility(View.GONE);
        buttonDetailGet2Pay.setVisibility(View.GONE);
        if (!Utils.isEmpty(doctorName)) {
            linearDoctorInfoBar.setVisibility(View.VISIBLE);
            textViewTips.setVisibility(View.VISIBLE);
            viewInfoLine.setVisibility(View.VISIBLE);
            textViewDoctorName.setText(doctorName);
            textViewHospital.setText(doctorDepart);
        } else {
            linearDoctorInfoBar.setVisibility(View.GONE);
            textViewTips.setVisibility(View.GONE);
            viewInfoLine.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(doctorAvatar)) {
            BitmapHelp.getBitmapUtils(this, iamgeViewHead, doctorAvatar + headhumbnail);
        }
        // Only "processing" shows the input area; "pending" shows the waiting text, "init" shows
        // the pay button, and "closed" or any other value shows the end-of-thread area.
        if ("processing".equals(status)) {
            textMessageLayout.setVisibility(View.VISIBLE);
            textViewClosedStatus.setVisibility(View.GONE);
            linearStatus.setVisibility(View.GONE);
            linearStatusEnd.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            timerView.setTips("", "后问诊关闭");

        } else if ("closed".equals(status)) {
            timerView.setVisibility(View.GONE);
            textViewClosedStatus.setVisibility(View.VISIBLE);
            linearStatusEnd.setVisibility(View.VISIBLE);
            textViewFollow.setVisibility(View.VISIBLE);
            textView2PayAsk.setVisibility(View.GONE);
            textViewEvaluate.setVisibility(View.VISIBLE);
        } else if ("pending".equals(status)) {
            linearStatus.setVisibility(View.VISIBLE);
            timerView.setTips("", "后问诊退回");
            timerView.setVisibility(View.VISIBLE);
            textCannotCommit.setText("等待医生接诊");
        } else if ("init".equals(status)) {
            timerView.setTips("", "内未支付，问诊关闭");
            timerView.setVisibility(View.VISIBLE);
            buttonDetailGet2Pay.setVisibility(View.VISIBLE);
            buttonDetailGet2Pay.setOnClickListener(this);
        } else {
            timerView.setVisibility(View.GONE);
            textViewClosedStatus.setVisibility(View.VISIBLE);
            linearStatusEnd.setVisibility(View.VISIBLE);
            textViewFollow.setVisibility(View.VISIBLE);
            textView2PayAsk.setVisibility(View.VISIBLE);
            textView2PayAsk.setOnClickListener(this);
        }
        // The re-ask label is enabled only when the doctor's status is "normal"; for any other
        // status it is disabled and greyed out.
        if ("normal".equals(doctorStatus)) {
            textView2PayAsk.setEnabled(true);
            textView2PayAsk.setBackgroundColor(getResources().getColor(R.color.a1));
        } else {
            textView2PayAsk.setEnabled(false);
            textView2PayAsk.setBackgroundColor(getResources().getColor(R.color.a07));
        }
    }

    /**
     * The URL lists must exist before sendMessage can run, because uploadImage and replyAskReq
     * read them without null checks.
     */
    private void initData() {
        imageUrl = new ArrayList<String>();
        audioUrl = new ArrayList<String>();
        setTitle("问诊详情");
        status = getIntent().getStringExtra("status");
        questionId = getIntent().getStringExtra("questionId");
        doctorName = getIntent().getStringExtra("doctorName");
        doctorDepart = getIntent().getStringExtra("doctorDepart");
        doctorAvatar = getIntent().getStringExtra("doctorAvatar");
        questionType = QUESTTION_TYPE;
        doctorId = getIntent().getStringExtra("doctorId");
        isPay = getIntent().getBooleanExtra("isPay", false);
        // The intent value must be numeric if it is present, or Long.parseLong throws; if it is
        // missing, createTime stays at 1000 and the timer hides.
        if (getIntent().getStringExtra("createTime") != null)
            createTime = Long.parseLong(getIntent().getStringExtra("createTime"));
        tag = getIntent().getStringExtra("tag");
    }

    /**
     * Builds the chat Container, input panel and message list on the root view; every later
     * message call depends on these objects.
     */
    private void initPanel() {
        container = new Container(this, "000000", SessionTypeEnum.P2P, this);
        // The static panel is always dropped first, so a new AskInputPanel is built for this
        // instance's container and the reload branch below is never taken.
        inputPanel = null;
        if (inputPanel == null) {
            inputPanel = new AskInputPanel(container, getRootView(), getActionList());
            inputPanel.setCustomization(customization);
            inputPanel.closeAction();
        } else {
            inputPanel.reload(container, customization);
        }
        // messageListPanel is an instance field and is null here on a new instance, so a fresh
        // panel is built.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, getRootView(), null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }
    }

    /**
     * Called for each message from the input panel; it is shown at once and then sent as a reply,
     * after an upload if it holds a file.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        // The message is marked as sent locally before any upload or request, so the list shows
        // success even if the reply later fails.
        message.setStatus(MsgStatusEnum.success);
        messageListPanel.onMsgSend(message);
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof ImageAttachment) {
            uploadImage(((ImageAttachment) message.getAttachment()).getPath(),TYPE_IMAGE);
            setReplyContent("");
        } else if (attachment instanceof AudioAttachment) {
            uploadImage(((AudioAttachment) message.getAttachment()).getPath(),TYPE_AUDIO);
            setReplyContent("");
        } else {
            setReplyContent(message.getContent());
            replyAskReq();
        }
        // Returning true tells the container that this activity took care of the message.
        return true;
    }

    /**
     * The image action always comes first, followed by any actions from customization when it and
     * its list are set.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    /**
     * Turns the remaining time into days, hours, minutes and seconds for the timer, and starts the
     * timer only if it is not running yet.
     */
    public void calculateTime() {
        if (createTime == 1000l) {
            timerView.setVisibility(View.INVISIBLE);
        } else {
            // Example: createTime is one hour ago and processTimeout is 86400, so leftTime is
            // 86400 − 3600 = 82800 s, which splits into 0 days, 23 h, 0 min, 0 s.
            long leftTime = (createTime + processTimeout * 1000 - System.currentTimeMillis()) / 1000;
            long times[] = new long[4];
            times[3] = leftTime % 60;
            long leftTime1 = leftTime / 60;
            times[2] = leftTime1 % 60;
            long leftTime2 = leftTime1 / 60;
            times[1] = leftTime2 % 24;
            times[0] = leftTime2 / 24;
            timerView.setTimes(times);
            if (!timerView.isRun())
                timerView.beginRun();
        }
    }

    /**
     * Reloads the thread only when the event's info id equals this questionId; status must be
     * non-null, which it is once the intent or a response has set it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayDetailEvent event) {
        if (questionId != null && status != null) {
            if (questionId.equals(event.getMsg().getInfoId())) {
                qaListReq();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        // Taken back from a detail screen opened over this one, which clears both when it closes.
        UtilsAct.context = this;
        NimUIKit.setSessionListener(sessionListener);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Each return to the screen fetches the thread again, so replies made while it was hidden
        // are shown.
        if (!TextUtils.isEmpty(questionId)) {
            if (status != null)
                qaListReq();
        }
    }

    /**
     * Marks the thread read one more time before the panels are torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        readMsg();
        messageListPanel.onDestroy();
        // Resets the static state so the next instance does not reuse this activity's summary id,
        // nor its panel while this activity is the current one.
        summaryId = -1;
        // Shared state is cleared only if no newer screen has taken the context, so a screen
        // opened on top keeps its listener and panel.
        if (UtilsAct.context == this) {
            UtilsAct.context = null;
            NimUIKit.setSessionListener(null);
            inputPanel = null;
        }
    }

    /**
     * The static panel can already be null here if another instance has cleared it, hence the
     * check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (inputPanel != null) {
            inputPanel.onPause();
        }
        messageListPanel.onPause();
    }

    /**
     * The result is handled here and is then always passed to the input panel as well, so its own
     * requests (such as image picking) still reach it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COME_TO_EVALUATE) {
            if(resultCode == RESULT_OK){
                setEvaluateStatus(true);
                if ("closed".equals(status)) {
                    textViewEvaluate.setBackgroundColor(getResources().getColor(R.color.a07));
                    textViewEvaluate.setTextColor(getResources().getColor(R.color.w4));
                    textViewEvaluate.setText("已评价");
                    textViewEvaluate.setClickable(false);
                }
            }
        } else if (requestCode == COME_TO_PAY_ASK) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == COME_TO_PAY_SERVICE) {
            if (resultCode == RESULT_OK) {
                qaListReq();
            }
        }

        // Every result is passed on, not only those whose codes are handled above.
        if (inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Long clicks on messages are turned off while a voice recording is in progress; inputPanel
     * must not be null here.
     */
    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    // 键盘展开
    @Override
    public void onInputPanelExpand() {
        messageListPanel.jumpReload(); // 避免聊天内容缺漏
        messageListPanel.scrollToBottom(); // 将聊天内容滚动到底部
    }

    /**
     * Static entry point for other code to put text in the input box; it throws
     * NullPointerException if no instance has built the panel yet or after onDestroy has cleared
     * it.
     */
    public static void setMsg(String msg) {
        inputPanel.setMsg(msg);
    }

    /**
     * Null-checked because the static panel may have been cleared by another instance.
     */
    @Override
    public void shouldCollapseInputPanel() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    /**
     * The message list gets the first chance to take the back press; the screen closes only if it
     * does not.
     */
    @Override
    public void onBackPressed() {
        // 尝试收起更多布局
        if (messageListPanel.onBackPressed()) {
            return;
        } else {
            finish();
        }
    }

    /**
     * The doctor bar, evaluate label, pay button, re-ask label and follow label all come here; the
     * last three get listeners only in updateUI or addAction.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == linearDoctorInfoBar) {
            runCallFunctionInHandler(REQ_FOR_ADD_DOCOTO, doctorId);
        } else if (v == textViewEvaluate) {
            Intent intent = new Intent(this, EvaluationActivity.class);
            intent.putExtra("doctorName", doctorName);
            intent.putExtra("doctorDepart", doctorDepart);
            intent.putExtra("doctorAvatar", doctorAvatar);
            intent.putExtra("questionId", questionId);
            intent.putExtra("questionType", questionType);
            intent.putExtra("doctorId", doctorId);
            startActivityForResult(intent, COME_TO_EVALUATE);
        } else if (v == buttonDetailGet2Pay) {
            Intent intent = new Intent(this, PayServiceActivity.class);
            intent.putExtra("questionId", questionId);
            intent.putExtra("doctorId", doctorId);
            intent.putExtra("serviceType", QUESTTION_TYPE);
            intent.putExtra("isRepay", true);
            startActivityForResult(intent, COME_TO_PAY_SERVICE);
        } else if (v == textView2PayAsk) {
            Intent intent_toPayAsk = new Intent(this, AskQuestionActivity.class);
            intent_toPayAsk.putExtra("from", "wz");
            intent_toPayAsk.putExtra("DoctorID", doctorId);
            intent_toPayAsk.putExtra("isPay", true);
            startActivityForResult(intent_toPayAsk, COME_TO_PAY_ASK);
        } else if (v == textViewFollow) {
            if (doctorIsFollow) {
                attentionCanser();
                doctorIsFollow = false;
            } else {
                attentionInsert();
                doctorIsFollow = true;
            }

        }
    }
}
