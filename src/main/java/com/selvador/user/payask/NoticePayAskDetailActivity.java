/*
 * Shows one paid question as a chat thread with its doctor. While the question is open the patient
 * can reply with text, images or audio, and pay, evaluate, follow and doctor-profile actions
 * appear according to the question's status. addAction reads the launch intent, builds the message
 * and input panels, then sends the detail, price, read-mark and upload-token requests. callBack
 * routes each response by its API address to call(), which dispatches on the request code and
 * updates fields, views and the countdown. Replies go through sendMessage, which uploads
 * attachments first with the stored token; replyAskReq then posts the content, and a successful
 * reply reloads the detail. The input panel, the session listener and UtilsAct.context are all
 * held globally, so onResume and onDestroy take and release them for each instance.
 */
package com.selvador.user.payask;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selvador.user.ask.activity.ShowImageActivity;
import com.selvador.user.ask.req.AddByIdReqData;
import com.selvador.user.ask.req.QAListDetailReqData;
import com.selvador.user.ask.req.QAReplyReqData;
import com.selvador.user.ask.req.ReadReqData;
import com.selvador.user.ask.resp.QAListDetailResp;
import com.selvador.user.ask.util.AskInputPanel;
import com.selvador.user.ask.util.Util;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.ask.vo.FollowUp;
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
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UploadFileUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.tagview.TagListView;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.DoctorInfo;
import com.selvador.user.contact.session.action.UtilsAct;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.listview.MessageListView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_ask_detail)
public class NoticePayAskDetailActivity extends BaseActivity implements ModuleProxy {


    /**
     * Fixed request code for EvaluationActivity. In onActivityResult a RESULT_OK under this code
     * marks the question as evaluated.
     */
    private static final int COME_TO_EVALUATE = 100;
    // 请求码
    private static final int REQ_FOR_LIST_DETAIL = CommonConstants.FIRST_VAL++;
    /**
     * Like the line above, each code takes the next value of the shared CommonConstants.FIRST_VAL
     * counter in declaration order, so the codes in this block differ from one another; call() and
     * onActivityResult compare against them.
     */
    private static final int REQ_FOR_QA_REPLY = CommonConstants.FIRST_VAL++;
    /**
     * Carries a doctor id into call(), where it starts the doctor/info/getById lookup. Both the
     * avatar listener and the doctor bar click post it.
     */
    public static final int REQ_FOR_ADD_DOCOTO = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_DOCTOR_FIND = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_UP_IMAGE_TOKEN = CommonConstants.FIRST_VAL++;
    /**
     * When call() receives this code it only redraws the message list.
     */
    public static final int REQ_FOR_UPDATE_TIME = CommonConstants.FIRST_VAL++;

    /**
     * Result code of AskQuestionActivity; RESULT_OK closes this screen.
     */
    public static final int COME_TO_PAY_ASK = CommonConstants.FIRST_VAL++;
    /**
     * Result code of PayServiceActivity; RESULT_OK reloads the question detail.
     */
    public static final int COME_TO_PAY_SERVICE = CommonConstants.FIRST_VAL++;

    /**
     * One code serves both follow and unfollow, because callBack maps ATTENTION_INSERT and
     * ATTENTION_DEL responses to it, whether they succeed or fail.
     */
    private static  final  int REQ_FOR_ATTENTION_INSERT = CommonConstants.FIRST_VAL++;
    /**
     * Response of the follow check, which carries the current follow flag.
     */
    private static  final  int REQ_FOR_ATTENTION_CHECK = CommonConstants.FIRST_VAL++;

    private static  final  int REQ_FOR_FIND_DOCOTR_DETAIL = CommonConstants.FIRST_VAL++;
    /**
     * Response of the service price list, used to label the pay and ask-again entries.
     */
    private static  final  int REQ_FOR_SERVICE_PRICE= CommonConstants.FIRST_VAL++;

    /**
     * Title bar action view. addAction gives it the more icon that drops down mPopupWindow, and
     * initEvaluateBtn shows it only for closed or processing questions.
     */
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;

    /**
     * List behind MessageListPanel. In notice mode it also carries the follow-up header added in
     * initPanel.
     */
    @ViewInject(R.id.messageListView)
    private MessageListView messageListView;

    /**
     * Bottom input bar. updateUI hides it first and only the processing status shows it again, so
     * replies can be typed only while the question is open.
     */
    @ViewInject(R.id.askActivityBottomLayout)
    private LinearLayout textMessageLayout;


    /**
     * 医生头像，名字，科室，简介
     */
    @ViewInject(R.id.iv_head)
    private HeadImageView iamgeViewHead;

    /**
     * Banner shown for pending questions; its text is textCannotCommit.
     */
    @ViewInject(R.id.linearStatus)
    private LinearLayout linearStatus;

    /**
     * Bar shown for closed questions and for any status outside the four named ones. It holds the
     * follow and evaluate controls.
     */
    @ViewInject(R.id.linearStatusEnd)
    private LinearLayout linearStatusEnd;

    /**
     * Banner text. updateUI sets it only in the pending branch.
     */
    @ViewInject(R.id.textViewStatus)
    private TextView textCannotCommit;

    /**
     * Closed label, shown by the closed branch and by the fallback branch of updateUI.
     */
    @ViewInject(R.id.textViewClosedStatus)
    private TextView textViewClosedStatus;

    /**
     * call() and onActivityResult style it from the evaluated flag, turning it grey and
     * unclickable once evaluated. Its click opens EvaluationActivity.
     */
    @ViewInject(R.id.textViewEvaluate)
    private TextView textViewEvaluate;

    /**
     * Follow toggle. Its text and icon are redrawn only by updateOp, from doctorIsFollow.
     */
    @ViewInject(R.id.textViewFollow)
    private TextView textViewFollow;

    /**
     * Shown only while doctorName is non-empty. A click looks up the doctor and opens the matching
     * profile screen.
     */
    @ViewInject(R.id.linearDoctorInfoBar)
    private RelativeLayout linearDoctorInfoBar;

    @ViewInject(R.id.textViewDoctorName)
    private TextView textViewDoctorName;

    @ViewInject(R.id.textViewHospital)
    private TextView textViewHospital;
    /**
     * 未支付
     */
    @ViewInject(R.id.buttonDetailGet2Pay)
    private Button buttonDetailGet2Pay;
    /**
     * Ask-again entry. It is visible and clickable only in the fallback branch of updateUI, and
     * the price response fills its label.
     */
    @ViewInject(R.id.textView2PayAsk)
    private TextView textView2PayAsk;

    // 计时器
    @ViewInject(R.id.timerView)
    private TimerTextView timerView;

    @ViewInject(R.id.tagview_picking)
    private TagListView tagListView;

    /**
     * Divider under the doctor bar; it is shown and hidden together with the bar.
     */
    @ViewInject(R.id.viewInfoLine)
    private View viewInfoLine;

    /**
     * Tip text that follows the doctor bar's visibility.
     */
    @ViewInject(R.id.textViewTips)
    private TextView textViewTips;


    /**
     * Static, so it is shared by every instance. initPanel replaces it with this instance's panel,
     * setMsg writes into it, and onDestroy clears it only when this instance still owns
     * UtilsAct.context.
     */
    private static AskInputPanel inputPanel;
    /**
     * URLs of uploaded images waiting for the next reply. replyAskReq turns each into an image
     * entry. An upload success empties it before adding its URL, and a successful reply empties it
     * again.
     */
    private List<String> imageUrl;
    /**
     * URLs of uploaded audio waiting for the next reply. Upload successes only add to it; it is
     * emptied after a successful reply.
     */
    private List<String> audioUrl;
    /**
     * Rebuilt from scratch on every replyAskReq call.
     */
    private List<Content> contents;
    /**
     * Text of the pending reply. sendMessage sets it to an empty string for attachment messages,
     * so replyAskReq adds no text entry for them.
     */
    private String replyContent;
    // 会话对方ID
    private String doctorId;
    /**
     * Created in addAction and registered with NimUIKit in onResume, which is after its creation.
     */
    private SessionEventListener sessionListener;
    // 医生名称
    private String doctorName;
    // 科室
    private String doctorDepart;
    //头像地址
    private String doctorAvatar;
    /**
     * Patient avatar from the detail response, handed to the message panel with the doctor's
     * avatar in showReceiveMsg.
     */
    private String myAvatar;
    // 头像后缀
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";
    /**
     * Suffix appended to each follow-up image URL in setPicShow, in the same way headhumbnail is
     * appended to the doctor avatar URL in updateUI.
     */
    private String imagehumbnail = "?imageView2/1/w/300/h/300/interlace/1";
    /**
     * Starts from the intent and is replaced by each non-empty detail response. updateUI,
     * initEvaluateBtn and onActivityResult branch on it; the values tested are processing, closed,
     * pending and init.
     */
    private String status;
    private String tag;
    // 问题id
    private String questionId;
    /**
     * initData always sets it to QUESTTION_TYPE. It is forwarded to the evaluation and summary
     * screens.
     */
    private String questionType;

    /**
     * When true, initPanel adds the follow-up header and each detail response fills the header
     * from the first entry.
     */
    private boolean isNotice;
    // 图片上传用token
    private String token;
    /**
     * Built once in initPanel with a fixed session id. The input panel and message panel share it,
     * and it is reloaded into the message panel on every detail response.
     */
    private Container container;
    /**
     * Created on the first initPanel call. convertMsgList reloads it afterwards.
     */
    protected MessageListPanel messageListPanel;
    private SessionCustomization customization;
    /**
     * Held in seconds. calculateTime multiplies it by 1000 before adding it to the millisecond
     * createTime.
     */
    private long processTimeout;

    /**
     * qaListReq always asks for offset 0 with this size, so one detail request covers the first
     * 100 entries.
     */
    private int pageSize = 100;

    /**
     * Sent as the service type to the pay screen and the order referer, and copied into
     * questionType. The price loop matches the same literal.
     */
    private static String QUESTTION_TYPE = "twwz";

    /**
     * The header views are assigned only in notice mode and stay null otherwise, which is why
     * convertFollowUpList runs only when isNotice is true.
     */
    private LinearLayout linearNoticeImage;
    private TextView textViewHeaderNoticeDate, textViewHeaderNoticeTips;
    private ImageView imageViewHeaderNotice1, imageViewHeaderNotice2, imageViewHeaderNotice3;
    private Drawable drawable;
    public static long summaryId = -1 ;

    /**
     * Image follow-ups of the last follow-up entry parsed, in order. The three header image clicks
     * open index 0, 1 and 2 when those indexes exist.
     */
    private List<FollowUp> piclist;

    /**
     * Passed to UploadFileUtil together with TYPE_IMAGE. The upload callback uses it to choose
     * between audioUrl and imageUrl.
     */
    private static final int TYPE_AUDIO = 10000;
    private static final int TYPE_IMAGE = 10001;

    /**
     * Read by the popup's evaluate item to refuse a second evaluation. It is set from the detail
     * response and from a successful evaluation result.
     */
    private boolean evaluateStatus;

    /**
     * Set from the check response. The follow click flips it before its request is sent, and
     * callBack resets it if that request fails.
     */
    private  boolean doctorIsFollow;

    /**
     * The value 1000 means no start time is known yet, and calculateTime then hides the timer. Any
     * other value is an epoch time in milliseconds.
     */
    private long createTime=1000;

    /**
     * Created only by initPopWin, which runs for closed or processing questions.
     */
    private PopupWindow mPopupWindow;

    private boolean isPay;

    /**
     * Builds the screen and sends its first requests. initData must run first, because initPanel
     * reads isNotice and the requests read questionId and doctorId.
     */
    @Override
    public void addAction() {
        // 返回处理
        addBackAction();
        // Set globally. onResume sets it again, and onDestroy clears it only while it still points
        // at this instance.
        UtilsAct.context = this;

        initData();

        initPanel();
        linearDoctorInfoBar.setOnClickListener(this);
        textViewEvaluate.setOnClickListener(this);
        textViewFollow.setOnClickListener(this);
        // Uses the doctorId from the intent. If that id is empty, the request goes out without a
        // doctor uid.
        loadServicePrice(doctorId);
        // The detail response replaces status and the doctor fields, then redraws the screen and
        // the messages.
        qaListReq();
        // Marks the question as read. It returns before sending when questionId is empty.
        readMsg();
        // 获取上传用 token
        getUpImageToken();

        // Handles avatar taps in the message list once onResume has registered it with NimUIKit.
        sessionListener = new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // Acts only on messages of the same session id that initPanel builds the Container
                // with.
                if (!"000000".equals(message.getSessionId())) return;
                // Only incoming messages open the doctor profile; tapping one's own avatar does
                // nothing.
                if (MsgDirectionEnum.In == message.getDirect()) {
                        // Goes through call(), in the same way as the doctor bar click, so the
                        // getById lookup starts from the handler.
                        runCallFunctionInHandler(REQ_FOR_ADD_DOCOTO, doctorId);
                }

            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }
        };

        // Puts the more icon on the title bar. Its click drops mPopupWindow below it.
        viewAction.updateView(2, "", getResources().getDrawable(R.drawable.btn_confi_more));
        viewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPopupWindow exists after initEvaluateBtn has built it for closed or processing
                // questions. viewAction is GONE for the other statuses.
                mPopupWindow.showAsDropDown(view);
            }
        });


    }


    private void setEvaluateStatus(boolean status) {
        evaluateStatus = status;
    }

    /**
     * Builds the drop-down menu with the evaluate and summary items. Each detail response in a
     * closed or processing state calls it again, replacing the window with a new one.
     */
    private void initPopWin() {
        View v = getLayoutInflater().inflate(R.layout.layout_popupwindow, null);
        LinearLayout linear2Evaluate = (LinearLayout) v.findViewById(R.id.linear2Evaluate);
        LinearLayout linear2Summary = (LinearLayout) v.findViewById(R.id.linear2Summary);

        linear2Evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the question is already evaluated, the item only shows a toast and no
                // screen opens.
                if (evaluateStatus) {
                    showToastText("此服务已评价");
                } else {
                    Intent intent = new Intent(NoticePayAskDetailActivity.this, EvaluationActivity.class);
                    intent.putExtra("doctorName", doctorName);
                    intent.putExtra("doctorDepart", doctorDepart);
                    intent.putExtra("doctorAvatar", doctorAvatar);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("questionType", questionType);
                    intent.putExtra("doctorId", doctorId);
                    // The result comes back under COME_TO_EVALUATE and sets the evaluated state
                    // there.
                    startActivityForResult(intent, COME_TO_EVALUATE);
                }
            }
        });
        linear2Summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskSummaryActivity.start(NoticePayAskDetailActivity.this, questionId, questionType, false);
            }
        });


        // The last argument makes the window focusable. With outside touch enabled and a
        // transparent background, a tap outside closes it.
        mPopupWindow = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    /**
     * Reads this.status, so call() updates status before calling it.
     */
    public void initEvaluateBtn(boolean status) {
        setEvaluateStatus(status);
        if ("closed".equals(this.status) || "processing".equals(this.status)) {
            initPopWin();
            viewAction.setVisibility(View.VISIBLE);
        } else {
            viewAction.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the screen state from the launch intent. The detail response later replaces most of
     * these values.
     */
    private void initData() {
        imageUrl = new ArrayList<>();
        audioUrl = new ArrayList<>();

        setTitle("问诊详情");
        isNotice = getIntent().getBooleanExtra("isNotice", false);
        status = getIntent().getStringExtra("status");
        questionId = getIntent().getStringExtra("questionId");
        doctorName = getIntent().getStringExtra("doctorName");
        doctorDepart = getIntent().getStringExtra("doctorDepart");
        doctorAvatar = getIntent().getStringExtra("doctorAvatar");
        // Any questionType extra in the intent is ignored.
        questionType = QUESTTION_TYPE;
        doctorId = getIntent().getStringExtra("doctorId");
        isPay = getIntent().getBooleanExtra("isPay", false);
        // createTime is parsed only when the extra is present, and otherwise keeps its sentinel
        // 1000. Long.parseLong throws NumberFormatException on a non-numeric string.
        if (getIntent().getStringExtra("createTime") != null) {
            String createTimeStr = getIntent().getStringExtra("createTime");
            createTime = Long.parseLong(createTimeStr);
        }
        tag = getIntent().getStringExtra("tag");
    }

    /**
     * Hides the input bar and pay button first, then each status branch shows its own views. Views
     * a branch does not touch keep their earlier visibility. For example, status init leaves only
     * the timer and pay button newly shown.
     */
    public void updateUI(boolean isFont) {
        textMessageLayout.setVisibility(View.GONE);

        buttonDetailGet2Pay.setVisibility(View.GONE);

        // An empty doctor name hides the bar, the tip and the divider together.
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
            // The avatar URL gets the headhumbnail suffix before it is loaded.
            BitmapHelp.getBitmapUtils(this, iamgeViewHead, doctorAvatar + headhumbnail);
        }
        // Open question: the input bar is visible and the countdown ends in the closing text.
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

    }

    /**
     * In notice mode it adds the follow-up header before the panels are built. It then creates the
     * input panel and message list panel on one Container.
     */
    private void initPanel() {
        if (isNotice) {

            View headView = View.inflate(this, R.layout.header_payask_notice, null);
            linearNoticeImage = (LinearLayout) headView.findViewById(R.id.linearNoticeImage);
            textViewHeaderNoticeDate = (TextView) headView.findViewById(R.id.textViewHeaderNoticeDate);
            textViewHeaderNoticeTips = (TextView) headView.findViewById(R.id.textViewHeaderNoticeTips);
            imageViewHeaderNotice1 = (ImageView) headView.findViewById(R.id.imageViewHeaderNotice1);
            imageViewHeaderNotice2 = (ImageView) headView.findViewById(R.id.imageViewHeaderNotice2);
            imageViewHeaderNotice3 = (ImageView) headView.findViewById(R.id.imageViewHeaderNotice3);

            // The header's three image views send their clicks to onClick, which opens the
            // matching piclist entry.
            messageListView.addHeaderView(headView);
            imageViewHeaderNotice1.setOnClickListener(this);
            imageViewHeaderNotice2.setOnClickListener(this);
            imageViewHeaderNotice3.setOnClickListener(this);

        }
        // onAvatarClicked checks this same session id.
        container = new Container(this, "000000", SessionTypeEnum.P2P, this);
        // Clearing the static field first makes this instance build its own panel, replacing any
        // panel left by another instance.
        inputPanel = null;
        if (inputPanel == null) {
            inputPanel = new AskInputPanel(container, getRootView(), getActionList());
            inputPanel.setCustomization(customization);
            inputPanel.closeAction(); // 关闭更多
        } else {
            inputPanel.reload(container, customization);
        }

        // Null on the first call. Later calls reload the existing panel with the container.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, getRootView(), null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }
    }

    /**
     * ImageAction always comes first, followed by any actions customization supplies when it and
     * its list are non-null.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<BaseAction>();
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
     * Dispatches a response on its request code. Every branch runs after cancelLoadingDialog.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void call(int reqId, Object... args) {
        cancelLoadingDialog();
        if (reqId == REQ_FOR_LIST_DETAIL) {
            QAListDetailResp resp = (QAListDetailResp) args[0];
            // A missing or empty list leaves the whole previous state untouched.
            if (resp.getData().getList() != null && resp.getData().getList().size() > 0) {
                status = resp.getData().getStatus();
                doctorAvatar = resp.getData().getDoctorAvatar();
                myAvatar = resp.getData().getPatientAvatar();
                doctorName = resp.getData().getDoctorName();
                doctorDepart = resp.getData().getDoctorDepart();
                doctorId = resp.getData().getDoctorId();
                // status and the doctor fields must be updated first, because initEvaluateBtn and
                // updateUI read them.
                initEvaluateBtn(resp.getData().isEvaluated());
                // Sets the same evaluated styling that onActivityResult applies after a successful
                // evaluation.
                if (resp.getData().isEvaluated()) {
                    textViewEvaluate.setBackgroundColor(getResources().getColor(R.color.a07));
                    textViewEvaluate.setTextColor(getResources().getColor(R.color.w4));
                    textViewEvaluate.setText("已评价");
                    textViewEvaluate.setClickable(false);
                } else {
                    textViewEvaluate.setBackgroundColor(getResources().getColor(R.color.a3));
                    textViewEvaluate.setTextColor(getResources().getColor(R.color.w4));
                    textViewEvaluate.setText("评价医生");
                    textViewEvaluate.setClickable(true);
                }
                updateUI(true);
                // When present, updateTime replaces createTime, so the countdown runs from the
                // last update.
                if (resp.getData().getUpdateTime() != null) {
                    String createTimeStr = resp.getData().getUpdateTime();
                    createTime = Long.parseLong(createTimeStr);
                }

                processTimeout = Long.parseLong(resp.getData().getProcessTimeout());
                // For example, with processTimeout 86400 and a createTime one hour ago,
                // calculateTime shows 0 days, 23 hours, 0 minutes and 0 seconds.
                calculateTime();


                convertMsgList(resp.getData().getList());
                if(isNotice){
                    // The header is filled from the first detail entry only.
                    convertFollowUpList(resp.getData().getList().get(0));
                }
                // Puts the doctor, question and service type into OnlineOrderActivity's static
                // fields.
                OnlineOrderActivity.recommendUid = doctorId;
                OnlineOrderActivity.refererId = questionId;
                OnlineOrderActivity.referer = QUESTTION_TYPE;


                // Runs after convertMsgList, so the scroll reaches the messages just loaded.
                messageListPanel.scrollToBottom();


                //更新关注状态
                checkAttention();

            }
        } else if (reqId == REQ_FOR_QA_REPLY) {
            // The reply succeeded, so the queued attachment URLs are emptied to keep the next
            // reply from sending them again. The detail is then reloaded to show the reply.
            if (imageUrl != null) {
                imageUrl.clear();
            }
            if (audioUrl != null) {
                audioUrl.clear();
            }
            qaListReq();
            timerView.setVisibility(View.VISIBLE);


        } else if (reqId == REQ_FOR_UP_IMAGE_TOKEN) {
            UpTokenResp resp = (UpTokenResp) args[0];
            // Stored for later uploadImage calls. Until this response arrives the field is null.
            token = resp.getData();
        } else if (REQ_FOR_ADD_DOCOTO == reqId) {


            // The argument replaces doctorId. An empty id skips the lookup.
            doctorId = (String) args[0];
            if(!Utils.isEmpty(doctorId))
            addDocotorReq(doctorId);
        } else if (REQ_FOR_DOCTOR_FIND == reqId) {
            AddDoctorResp doctorResp = (AddDoctorResp) args[0];
            DoctorInfo doctorInfo = doctorResp.getData();
            // The level code skilled opens GoldDoctorInfoActivity with the user id; any other
            // level opens DoctorInfoActivity with the whole record.
            if ("skilled".equals(doctorInfo.getLevelCode())) {
                GoldDoctorInfoActivity.start(this, "" + doctorInfo.getUserId());
            } else {
                DoctorInfoActivity.start(this, doctorInfo);
            }

        }else if (REQ_FOR_UPDATE_TIME == reqId){
            refreshMessageList();
        }else if(REQ_FOR_ATTENTION_INSERT == reqId ){
            // Insert and delete both end here. doctorIsFollow was already flipped in onClick(), so
            // this only redraws from it. A failed request has reset it in callBack() first.
            updateOp();
        }else if(REQ_FOR_ATTENTION_CHECK == reqId) {

             // Replaces the optimistic value with the server's answer, then redraws.
             doctorIsFollow = ((AttentionResp)args[0]).getData().getChecked();
            updateOp();
        }else if (reqId == REQ_FOR_SERVICE_PRICE){
            cancelLoadingDialog();
            ServicePriceDataResp resp = (ServicePriceDataResp) args[0];
            // The first entry whose service type is twwz wins and the method returns.
            // DecimalFormat #0.## shows a price of 20 as 20 and 9.5 as 9.5.
            for (ServicePriceDataResp.DataBean dataBean : resp.getData()) {
                if ("twwz".equals(dataBean.getServiceType())) {
                    DecimalFormat df = new DecimalFormat("#0.##");
                    textView2PayAsk.setText("图文咨询（¥ " + df.format(dataBean.getPrice()) + "）");
                    buttonDetailGet2Pay.setText("立即支付（¥ " + df.format(dataBean.getPrice()) + "）");

                    return;
                }
            }
        }
    }


    /**
     * Chooses the icon and text from doctorIsFollow.
     */
    private void updateOp(){
        if (doctorIsFollow){
            drawable = getResources().getDrawable(R.drawable.icon_follow);
            textViewFollow.setText("已关注");
        }else {
            drawable = getResources().getDrawable(R.drawable.icon_follow2);
            textViewFollow.setText("关注");
        }
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textViewFollow.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Routes each response by its API address. Successes go to call() through
     * runCallFunctionInHandler, and most failures cancel the dialog and show the server's message.
     * Every path returns false.
     */
    @Override
    protected boolean callBack(BaseResp resp) {
        if (resp.getKey().equals("pay-question/detail")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_LIST_DETAIL, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("pay-question/reply")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QA_REPLY, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("image/auth/token")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_UP_IMAGE_TOKEN, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("doctor/info/getById")) {
            // The dialog is cancelled before branching. A failure without a message shows a fixed
            // fallback text.
            cancelLoadingDialog();
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR_FIND, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText("搜索失败");
                }
            }
        } else if (Service.AddrInerf.ATTENTION_INSERT.getAddr().equals(resp.getKey())
                ||  Service.AddrInerf.ATTENTION_DEL.getAddr().equals(resp.getKey())){
            // Success and failure both end in the same redraw code.
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_INSERT, resp);

            } else {
                // Failure restores the state from before the click. A failed unfollow means the
                // doctor is still followed, so the flag becomes true; a failed follow sets it to
                // false.
                doctorIsFollow = Service.AddrInerf.ATTENTION_DEL.getAddr().equals(resp.getKey());
                showToastText(resp.getRspInf());
                runCallFunctionInHandler(REQ_FOR_ATTENTION_INSERT, resp);
            }

        }else if( Service.AddrInerf.ATTENTION_CHECK.getAddr().equals(resp.getKey())){
            // On failure only a toast is shown and doctorIsFollow keeps its value.
            if (resp.isOk()){
                runCallFunctionInHandler(REQ_FOR_ATTENTION_CHECK,resp);
            }else {
                showToastText(resp.getRspInf());

            }
        } else if (resp.getKey().equals("personal-doctor/contract/get-available-service")) {
            // A price failure without a message cancels the dialog silently.
            if (resp.isOk()){
                runCallFunctionInHandler(REQ_FOR_SERVICE_PRICE,resp);
            }else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        }

        return false;
    }

    /**
     * Registers this instance's avatar listener globally each time the screen comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        // Taken back from a detail screen opened over this one, which clears both when it closes.
        UtilsAct.context = this;
        NimUIKit.setSessionListener(sessionListener);
        // While this screen is in front, the volume keys adjust the voice-call audio stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Sends the read mark again on the way out. The global registrations are released only if no
     * newer instance has taken UtilsAct.context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        readMsg();
        messageListPanel.onDestroy();
        if (UtilsAct.context == this) {
            UtilsAct.context = null;
            NimUIKit.setSessionListener(null);
            inputPanel = null;
        }
    }

    /**
     * Pauses the input panel when one exists, then the message panel.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (inputPanel != null)
            inputPanel.onPause();
        messageListPanel.onPause();
    }

    /**
     * Runs on the main thread for EventBus events. It reloads only when the event's info id equals
     * this question's id and a status is already known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayDetailEvent msg) {
        if (questionId != null && status != null) {
            if (questionId.equals(msg.getMsg().getInfoId())) {
                qaListReq();
            }
        }
    }

    /**
     * The message is marked sent and shown locally before any request is made. Images and audio
     * are uploaded first, and the upload success then calls replyAskReq; plain text is posted at
     * once. It always returns true.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        message.setStatus(MsgStatusEnum.success);
        messageListPanel.onMsgSend(message);

        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof ImageAttachment) {
            ImageAttachment image = (ImageAttachment) attachment;
            uploadImage(image.getPath(), TYPE_IMAGE);
            setReplyContent("");
        } else if (attachment instanceof AudioAttachment) {
            AudioAttachment audio = (AudioAttachment) attachment;
            uploadImage(audio.getPath(), TYPE_AUDIO);
            setReplyContent("");
        } else {
            setReplyContent(message.getContent());
            replyAskReq();
        }


        return true;
    }

    /**
     * Turns the time left into days, hours, minutes and seconds for the timer. For example, 90061
     * seconds left gives 1, 1, 1 and 1.
     */
    public void calculateTime() {
        // The sentinel 1000 means no start time arrived, so the timer is hidden rather than
        // counting from the epoch.
        if (createTime == 1000)
            timerView.setVisibility(View.INVISIBLE);
        else {
            Calendar c = Calendar.getInstance();
            long secondsLeft = (createTime + processTimeout*1000 - c.getTime().getTime()) / 1000;
            // 等待医生接诊的问诊会过期关闭
            long[] times = new long[4];
            // Once the deadline has passed, secondsLeft is negative. Java division truncates toward zero,
            // so every field then comes out zero or negative.
            times[0] = ((secondsLeft / 60) / 60) / 24;
            times[1] = ((secondsLeft / 60) / 60) % 24;
            times[2] = (secondsLeft / 60) % 60;
            times[3] = secondsLeft % 60;
            timerView.setTimes(times);
            // Only a timer that is not yet running is started, so a repeated detail response just
            // replaces the times.
            if (!timerView.isRun())
                timerView.beginRun();

        }
    }

    /**
     * Long clicks on messages are disabled while the input panel is recording audio.
     */
    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        if (inputPanel != null)
            inputPanel.collapse(false);
    }

    /**
     * Both ids are parsed to long, so the server ids must be numeric strings. The response comes
     * back under REQ_FOR_ATTENTION_INSERT.
     */
    public void attentionInsert(){
        AttentionReqData data = new AttentionReqData();
        data.setDoctorId(Long.parseLong(doctorId));
        data.setUserId(Long.parseLong(Global.USER_ID));
        ProcessManager.getInstance().addProcess(NoticePayAskDetailActivity.this, new BaseReq(Service.AddrInerf.ATTENTION_INSERT.getAddr(), data), NoticePayAskDetailActivity.this, true);
    }
    /**
     * Same request body as attentionInsert, sent to the delete address.
     */
    public void attentionCanser(){
        AttentionReqData data = new AttentionReqData();
        data.setDoctorId(Long.parseLong(doctorId));
        data.setUserId(Long.parseLong(Global.USER_ID));
        ProcessManager.getInstance().addProcess(NoticePayAskDetailActivity.this, new BaseReq(Service.AddrInerf.ATTENTION_DEL.getAddr(), data), NoticePayAskDetailActivity.this, true);
    }
    /**
     * Returns before parsing when doctorId is empty, so no check is sent before a doctor is known.
     */
    public void checkAttention(){
        AttentionReqData data = new AttentionReqData();
        if (Utils.isEmpty(doctorId))return;
        data.setDoctorId(Long.parseLong(doctorId));
        data.setUserId(Long.parseLong(Global.USER_ID));
        ProcessManager.getInstance().addProcess(NoticePayAskDetailActivity.this, new BaseReq(Service.AddrInerf.ATTENTION_CHECK.getAddr(), data), NoticePayAskDetailActivity.this, true);
    }
    /**
     * Fetches the doctor record for the given id. call() then opens the profile screen that
     * matches the doctor's level.
     */
    public void addDocotorReq(String doctorIds) {
        showProgressDialog(false, 0);
        AddByIdReqData addDoctorReq = new AddByIdReqData();
        addDoctorReq.setUserId(doctorIds);
        BaseReq req = new BaseReq("doctor/info/getById", addDoctorReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * The response token is stored in token for uploadImage.
     */
    public void getUpImageToken() {
        GetUpImageTokenReqData upImageTokenReqData = new GetUpImageTokenReqData();
        upImageTokenReqData.setType("common");
        BaseReq req = new BaseReq("image/auth/token", upImageTokenReqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Uploads one local file with the stored token. For example, an image message's success
     * callback queues its URL in imageUrl and then posts the reply.
     */
    private void uploadImage(String filePath, final int type) {
        UploadFileUtil.uploadFile(token, filePath, new UploadFileUtil.UploadDataObserver() {

            @Override
            public void uploadSuccess(String fileName, String fileUrl) {
                // imageUrl is emptied on every success, audio included, so after an image upload
                // it holds only that image's URL.
                imageUrl.clear();
                if (type == TYPE_IMAGE)
                    imageUrl.add(fileUrl);
                else {
                    audioUrl.add(fileUrl);
                }
                replyAskReq();
            }

            @Override
            public void uploadFail(String errorStr) {
                // A failed upload only closes the dialog. No reply is sent, and queued URLs stay
                // as they are.
                cancelLoadingDialog();
            }

            @Override
            public void uploadProgress(String fileName, double currentPercent) {
                // Each progress callback asks for the loading dialog again.
                showProgressDialog(false, 0);
            }
        }, false, type);

    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }


    /**
     * Builds the reply with the text first, then every image, then every audio. For example, the
     * text hi with nothing queued gives one text entry, while an image message gives one image
     * entry because its text was cleared.
     */
    private void replyAskReq() {
        contents = new ArrayList<>();

        // The text entry is created every time but added only when the text is non-empty.
        Content c = new Content();
        if (!Utils.isEmpty(getReplyContent())) {
            c.setType("text");
            c.setText(getReplyContent());
            contents.add(c);
        }
        for (String url : imageUrl) {
            Content cc = new Content();
            cc.setType("image");
            cc.setFile(url);
            contents.add(cc);
        }

        for (String url : audioUrl) {
            Content cc = new Content();
            cc.setType("audio");
            cc.setFile(url);
            contents.add(cc);
        }

        showProgressDialog(false, 0);
        QAReplyReqData req = new QAReplyReqData();
        req.setQuestionId(questionId);
        req.setContent(contents);
        req.setUserType("m");
        String apiAddr = "pay-question/reply";
        BaseReq sendMessageReq = new BaseReq(apiAddr, req);
        ProcessManager.getInstance().addProcess(this, sendMessageReq, this);
    }

    /**
     * The dialog is requested before the empty check, and an empty questionId returns without a
     * request.
     */
    private void readMsg() {
        showProgressDialog(false, 0);
        ReadReqData req = new ReadReqData();
        if (questionId == null || "".equals(questionId))
            return;
        req.setQuestionId(questionId);
        req.setUserType("m");
        String apiAddr = "pay-question/read";
        BaseReq sendMessageReq = new BaseReq(apiAddr, req);
        ProcessManager.getInstance().addProcess(this, sendMessageReq, this);
    }

    /**
     * The avatars are set before the messages are added. A null or empty list adds nothing.
     */
    private void showReceiveMsg(List<IMMessage> convertedList) {
        if (convertedList != null && !convertedList.isEmpty()) {
            messageListPanel.setPatientAvatar(doctorAvatar);
            messageListPanel.setMyAvatar(myAvatar);
            messageListPanel.onIncomingMessage(convertedList);
        }
    }

    /**
     * 获取问诊套餐列表
     */
    private void loadServicePrice(String doctorId1) {
        // The doctor uid is set only for a non-empty id; Long.valueOf throws NumberFormatException
        // on a non-numeric one.
        showProgressDialog(false, 0);
        CouponReq req = new CouponReq();
        if (!Utils.isEmpty(doctorId1))
            req.setDoctorUid(Long.valueOf(doctorId1));
        BaseReq sendMessageReq = new BaseReq("personal-doctor/contract/get-available-service", req);
        ProcessManager.getInstance().addProcess(this, sendMessageReq, this);
    }

    /**
     * Reloads the thread from the start. Its response drives call() under REQ_FOR_LIST_DETAIL.
     */
    private void qaListReq() {
        showProgressDialog(false, 0);
        QAListDetailReqData req = new QAListDetailReqData();
        if (questionId == null || "".equals(questionId))
            return;
        req.setQuestionId(questionId);
        // Always offset 0, so each detail response replaces the thread rather than appending to
        // it. convertMsgList reloads the panel for that reason.
        req.setOffset("0");
        req.setPageSize(String.valueOf(pageSize));
        req.setDeviceId(CommonConfig.PUSH_ID);
        String apiAddr = "pay-question/detail";
        BaseReq sendMessageReq = new BaseReq(apiAddr, req);
        ProcessManager.getInstance().addProcess(this, sendMessageReq, this);
    }

    /**
     * Reloads the panel, then shows the entries Util.convertMsg built from the detail list.
     */
    private void convertMsgList(List<QuestionDetailInfo> list) {
        messageListPanel.reload(container, null);
        showReceiveMsg(Util.convertMsg(NoticePayAskDetailActivity.this,
                list, messageListPanel));
    }

    /**
     * Walks every content item and skips nulls. Each follow-up item starts a new piclist, so the
     * last follow-up item's images win. A later text follow-up also overwrites the tips shown.
     */
    private void convertFollowUpList(QuestionDetailInfo list) {

        if (list.getContent() != null && list.getContent().size() > 0) {
            for (Content content : list.getContent()) {
                if (content == null) continue;
                if ("followup".equals(content.getType())) {
                    // The date is shown only when the item has a timestamp.
                    if (content.getTimestamp() != null)
                        textViewHeaderNoticeDate.setText(DateUtils.parseDateStrMini(content.getTimestamp()));
                    piclist = new ArrayList<>();
                    for (final FollowUp followUp : content.getFollowup()) {
                        if ("text".equals(followUp.getType())) {
                            textViewHeaderNoticeTips.setVisibility(View.VISIBLE);
                            textViewHeaderNoticeTips.setText(followUp.getText());
                        } else if ("image".equals(followUp.getType())) {
                            linearNoticeImage.setVisibility(View.VISIBLE);
                            piclist.add(followUp);

                        }
                    }
                    setPicShow(piclist);
                }
            }

        }

    }

    /**
     * For one to three images, fills that many slots in order. The spare slots are set to
     * INVISIBLE, which keeps their space in the row. An empty or null list hides the whole row.
     */
    private void setPicShow(List<FollowUp> list) {
        if (list != null && list.size() > 0) {
            linearNoticeImage.setVisibility(View.VISIBLE);
            if (list.size() == 1) {
                ImageLoader.getInstance().displayImage(list.get(0).getFile() + imagehumbnail, imageViewHeaderNotice1, UIUtils.options_bg);
                imageViewHeaderNotice2.setVisibility(View.INVISIBLE);
                imageViewHeaderNotice3.setVisibility(View.INVISIBLE);
            } else if (list.size() == 2) {
                ImageLoader.getInstance().displayImage(list.get(0).getFile() + imagehumbnail, imageViewHeaderNotice1, UIUtils.options_bg);
                ImageLoader.getInstance().displayImage(list.get(1).getFile() + imagehumbnail, imageViewHeaderNotice2, UIUtils.options_bg);
                imageViewHeaderNotice3.setVisibility(View.INVISIBLE);
            } else if (list.size() == 3) {
                ImageLoader.getInstance().displayImage(list.get(0).getFile() + imagehumbnail, imageViewHeaderNotice1, UIUtils.options_bg);
                ImageLoader.getInstance().displayImage(list.get(1).getFile() + imagehumbnail, imageViewHeaderNotice2, UIUtils.options_bg);
                ImageLoader.getInstance().displayImage(list.get(2).getFile() + imagehumbnail, imageViewHeaderNotice3, UIUtils.options_bg);
            }

        } else {
            linearNoticeImage.setVisibility(View.GONE);
        }


    }

    /**
     * Opens the full-size viewer with the file URL as given, without the thumbnail suffix.
     */
    private void gotoImage(String imageUrl) {
        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        startActivity(intent);

    }

    /**
     * Writes into the shared static input panel, which initPanel set to the panel of the most
     * recently created instance.
     */
    public static void setMsg(String msg) {
        inputPanel.setMsg(msg);
    }

    @Override
    public void onBackPressed() {
        // The message panel gets the first chance to handle Back, and the screen closes only if it
        // declines.
        if (messageListPanel.onBackPressed()) {
            return;
        }
        finish();
    }

    /**
     * Dispatches clicks for the views registered in addAction, updateUI and initPanel.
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
            // Pays again for this same question. A RESULT_OK reloads the detail.
            Intent intent = new Intent(this, PayServiceActivity.class);
            intent.putExtra("questionId", questionId);
            intent.putExtra("doctorId", doctorId);
            intent.putExtra("serviceType", QUESTTION_TYPE);
            intent.putExtra("isRepay", true);
            startActivityForResult(intent, COME_TO_PAY_SERVICE);
        } else if (v == textView2PayAsk) {
            // Starts a new paid question to the same doctor. A RESULT_OK closes this screen.
            Intent intent = new Intent(this, AskQuestionActivity.class);
            intent.putExtra("from", "wz");
            intent.putExtra("DoctorID", doctorId);
            intent.putExtra("isPay", true);
            startActivityForResult(intent, COME_TO_PAY_ASK);
        } else if (v == textViewFollow) {
            // The flag is flipped before the response arrives, and callBack restores it on
            // failure.
            if (doctorIsFollow) {
                attentionCanser();
                doctorIsFollow = false;
            } else {
                doctorIsFollow = true;
                attentionInsert();
            }
        }
        else if (v == imageViewHeaderNotice1){
            // Each header image opens its piclist entry only when that index exists.
            if (piclist != null && piclist.size() > 0)
            gotoImage(piclist.get(0).getFile());
        }else if (v == imageViewHeaderNotice2){
            if (piclist != null &&  piclist.size() > 1)
                gotoImage(piclist.get(1).getFile());
        }
        else if (v == imageViewHeaderNotice3){
            if (piclist != null &&  piclist.size() > 2)
                gotoImage(piclist.get(2).getFile());
        }
    }

    /**
     * Handles results for evaluation, asking again and paying.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COME_TO_EVALUATE) {
            if (resultCode == RESULT_OK) {
                setEvaluateStatus(true);
                // The evaluated flag is always set, but the button is restyled only for closed
                // questions.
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
        // Every result, whatever its code, is also passed to the input panel when one exists.
        if (inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
    }
}
