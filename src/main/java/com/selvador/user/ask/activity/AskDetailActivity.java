/*
 * Shows one quick-question consultation as a chat thread, loads its state from the server and lets
 * the user reply with text, images or voice. addAction builds the message and input panels, reads
 * the question from the intent, then fires three requests: detail, mark-as-read and upload token.
 * Server responses arrive in callBack, are routed by request key to call() through the handler,
 * and there update the shared fields (status, doctor data, createTime, processTimeout). Sending
 * goes through sendMessage: media is uploaded first, then replyAskReq posts the reply, and a
 * successful reply triggers a fresh detail request that redraws the thread. The static inputPanel
 * and UtilsAct.context let other code reach the most recently built instance.
 */
package com.selvador.user.ask.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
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
import com.selvador.user.business.home.bean.GetUpImageTokenReqData;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.business.home.customview.TimerTextView;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.common.utils.RefreshDetailEvent;
import com.selvador.user.common.utils.ToastUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Activity for the question thread; the layout is set through the xUtils ContentView annotation
 * and each ViewInject field is bound to the view with that id before addAction runs.
 */
@ContentView(R.layout.activity_answerfast_detail)
public class AskDetailActivity extends BaseActivity implements ModuleProxy {

    @ViewInject(R.id.tagview_picking)
    private TagListView tagListView;
    /**
     * Reply parts built by replyAskReq: text first, then image files, then audio files.
     */
    private List<Content> contents;

    @ViewInject(R.id.viewInfoLine)
    private View viewInfoLine;

    private String doctorName;
    private String doctorAvatar;
    private String questionId;
    /**
     * Question status as text; the code tests for "pending", "processing" and "closed", and it
     * decides which input, status and timer views are shown.
     */
    private String status;
    private String doctorDepart;
    /**
     * Built only in initEvaluateBtn, which runs after the detail response arrives, so the more
     * button's drop-down exists only from then on.
     */
    private PopupWindow mPopupWindow;

    @ViewInject(R.id.linearStatus)
    private LinearLayout linearStatus;
    @ViewInject(R.id.askActivityBottomLayout)
    private LinearLayout textMessageLayout;
    @ViewInject(R.id.iv_head)
    private HeadImageView iamgeViewHead;
    @ViewInject(R.id.textViewDoctorName)
    private TextView textViewDoctorName;
    @ViewInject(R.id.textViewHospital)
    private TextView textViewHospital;
    @ViewInject(R.id.textViewInteraction)
    private TextView textViewInteraction;
    @ViewInject(R.id.textViewEvaluate)
    private TextView textViewEvaluate;
    @ViewInject(R.id.textViewStatus)
    private TextView textCannotCommit;
    @ViewInject(R.id.timerView)
    private TimerTextView timerView;
    @ViewInject(R.id.linearDoctorInfoBar)
    private RelativeLayout linearDoctorInfoBar;
    @ViewInject(R.id.linearComplainStatus)
    private LinearLayout linearComplainStatus;
    @ViewInject(R.id.textViewComplainTel)
    private TextView textViewComplainTel;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(R.id.textViewTips)
    private TextView textViewTips;
    /**
     * Patient avatar from the detail response, handed to the message list for outgoing messages.
     */
    private String myAvatar;
    /**
     * Upload token from the image/auth/token response; uploadImage passes it to UploadFileUtil, so
     * it must arrive before any image or voice is sent.
     */
    private String token;

    /**
     * Session container shared by the input panel and the message list; its session id is the one
     * the avatar listener checks in addAction.
     */
    private Container container;
    /**
     * URLs of uploaded images and voice clips waiting to go into the next reply; cleared once the
     * server accepts that reply.
     */
    private List<String> imageUrl;
    private List<String> audioUrl;
    /**
     * Text part of the pending reply; sendMessage sets it to empty for image and voice sends, so
     * those replies carry no text.
     */
    private String replyContent;
    private SessionCustomization customization;
    /**
     * Query suffix appended to each avatar URL before it is loaded into the header image.
     */
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";
    private String patientName;
    /**
     * Doctor id from the detail response; used to open the doctor's profile and handed to the
     * evaluation screen as doctorId.
     */
    private String userId;

    /**
     * Upload type passed to UploadFileUtil; the success callback also uses it to pick which URL
     * list receives the result.
     */
    private static final int TYPE_AUDIO = 10000;
    private static final int TYPE_IMAGE = 10001;
    /**
     * Request code for EvaluationActivity, checked in onActivityResult.
     */
    private static final int COME_TO_EVALUATE = 100;
    /**
     * Each code takes the next value of the shared CommonConstants counter during class
     * initialisation, in declaration order, so they differ from each other and from other codes
     * drawn from that counter.
     */
    private static final int REQ_FOR_LIST_DETAIL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QA_REPLY = CommonConstants.FIRST_VAL++;
    public final static int REQ_FOR_ADD_DOCOTO = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DOCTOR_FIND = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_UP_IMAGE_TOKEN = CommonConstants.FIRST_VAL++;
    public final static int REQ_FOR_UPDATE_TIME = CommonConstants.FIRST_VAL++;

    /**
     * True once the question has been evaluated; the popup's evaluate item then shows a toast
     * instead of opening the evaluation screen.
     */
    private boolean evaluateStatus;//评价状态
    /**
     * Reset to -1 each time this screen is destroyed.
     */
    public static long summaryId = -1;
    protected MessageListPanel messageListPanel;
    private boolean isFromSummary;
    /**
     * Always set to QUESTTION_TYPE in initData and passed as questionType to the evaluation and
     * summary screens.
     */
    private String questionType;
    private static String QUESTTION_TYPE = "kswz";
    /**
     * Comma-separated tags from the intent, shown in tagListView when a doctor is assigned.
     */
    private String tag;
    private SessionEventListener sessionListener;


    /**
     * Order matters: panels are built before initData and before any request, because the detail
     * response writes into messageListPanel; the IM session listener is created here but
     * registered only in onResume.
     */
    @Override
    public void addAction() {
        addBackAction();
        UtilsAct.context = this;
        initPanel();
        initData();
        linearDoctorInfoBar.setOnClickListener(this);
        textViewEvaluate.setOnClickListener(this);
        textViewComplainTel.setOnClickListener(this);

        qaListReq();
        readMsg();
        getUpImageToken();

        sessionListener = new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {

                // Only incoming messages in this screen's own session open the doctor profile,
                // which runs the same path as tapping the doctor bar.
                if ("000000".equals(message.getSessionId()) && MsgDirectionEnum.In == message.getDirect()) {
                    runCallFunctionInHandler(REQ_FOR_ADD_DOCOTO, userId);
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        };

        isFromSummary = getIntent().getBooleanExtra("isFromSummary", false);
        // Screens opened from the summary get no more button; otherwise it opens the popup built
        // after the detail response.
        if (!isFromSummary) {
            viewAction.updateView(2, "", getResources().getDrawable(R.drawable.btn_confi_more));
            viewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.showAsDropDown(v);
                }
            });
        }
    }

    private void setEvaluateStatus(boolean boo) {

        evaluateStatus = boo;
    }

    /**
     * Builds the more menu with two items: evaluate (blocked once evaluated, else opens
     * EvaluationActivity for a result) and summary; it is rebuilt on every detail response that
     * passes initEvaluateBtn's checks.
     */
    private void initPopWin() {

        View popupWindow = getLayoutInflater().inflate(R.layout.layout_popupwindow, null);
        LinearLayout linearLayoutEvaluate = (LinearLayout) popupWindow.findViewById(R.id.linear2Evaluate);
        LinearLayout linearLayoutSummary = (LinearLayout) popupWindow.findViewById(R.id.linear2Summary);

        linearLayoutEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (evaluateStatus) {
                    showToastText("此服务已评价");
                } else {
                    Intent intent = new Intent(AskDetailActivity.this, EvaluationActivity.class);
                    intent.putExtra("doctorName", doctorName);
                    intent.putExtra("doctorDepart", doctorDepart);
                    intent.putExtra("doctorAvatar", doctorAvatar);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("doctorId", userId);
                    intent.putExtra("questionType", questionType);
                    startActivityForResult(intent, COME_TO_EVALUATE);
                }
            }
        });

        linearLayoutSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AskSummaryActivity.start(AskDetailActivity.this, "" + questionId, questionType, false);
            }
        });

        // Focusable, with outside touch on and a transparent background drawable, so a tap outside
        // the popup closes it.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * @param boo 评价状态
     */
    public void initEvaluateBtn(boolean boo) {

        // Stores the flag first so the popup's evaluate item reads the current value; the more
        // button stays visible only for closed or processing questions with a known doctor name,
        // and the popup is built only in that case.
        setEvaluateStatus(boo);
        if ("closed".equals(status) || "processing".equals(status)) {

            if (!Utils.isEmpty(doctorName)) {

                initPopWin();
                viewAction.setVisibility(View.VISIBLE);
            } else {

                viewAction.setVisibility(View.GONE);
            }
        } else {

            viewAction.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the question was complained about: the complaint bar replaces both the status
     * bar and the input; with false nothing is changed.
     */
    private void setRigthAction(boolean boo) {
        if (boo) {
            linearComplainStatus.setVisibility(View.VISIBLE);
            linearStatus.setVisibility(View.GONE);
            textMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fields from the intent so the screen can draw before the detail response arrives;
     * that response later overwrites status, doctor data and createTime.
     */
    private void initData() {

        setTitle("快速提问");
        imageUrl = new ArrayList<>();
        audioUrl = new ArrayList<>();
        status = getIntent().getStringExtra("status");
        questionId = getIntent().getStringExtra("questionId");
        doctorName = getIntent().getStringExtra("doctorName");
        doctorDepart = getIntent().getStringExtra("doctorDepart");
        doctorAvatar = getIntent().getStringExtra("doctorAvatar");
        questionType = QUESTTION_TYPE;
        if (getIntent().getStringExtra("createTime") != null) {

            // The extra must be a numeric string, or parseLong throws; without it createTime stays
            // at its initial 1000, which calculateTime treats as no time known.
            createTime = Long.parseLong(getIntent().getStringExtra("createTime"));
        }
        tag = getIntent().getStringExtra("tag");

        if (!Utils.isEmpty(doctorAvatar)) {

            BitmapHelp.getBitmapUtils(this, iamgeViewHead, doctorAvatar + headhumbnail);
        }

        if (!Utils.isEmpty(doctorName) && !"pending".equals(status)) {

            linearDoctorInfoBar.setVisibility(View.VISIBLE);
            viewInfoLine.setVisibility(View.VISIBLE);
            textViewTips.setVisibility(View.VISIBLE);
            textViewEvaluate.setVisibility(View.VISIBLE);
            textViewDoctorName.setText(doctorName);

            if (!Utils.isEmpty(doctorDepart)) textViewHospital.setText(doctorDepart);

            if (!Utils.isEmpty(tag) && tag != null) {

                // Each tag keeps its position as index, so "a,b" adds tag 0 "a" and tag 1 "b".
                String[] splits = tag.split(",");
                for (int i = 0; i < splits.length; i++) {

                    tagListView.addTag(i, splits[i]);
                }
            }

        } else {

            linearDoctorInfoBar.setVisibility(View.GONE);
            viewInfoLine.setVisibility(View.GONE);
            textViewTips.setVisibility(View.GONE);
            textViewEvaluate.setVisibility(View.GONE);
        }

        // Only a processing question gets the input panel; every other status shows the status bar
        // instead.
        if ("processing".equals(status)) {
            updateUI(true);
        } else {
            updateUI(false);
        }
    }

    /**
     * flag 是否处于问诊状态
     */
    public void updateUI(boolean flag) {
        // true shows input and timer; false hides input and shows the status text, with the timer
        // hidden only for closed questions and shown with "waiting for reply" text otherwise.
        if (flag) {
            textMessageLayout.setVisibility(View.VISIBLE);
            linearStatus.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
        } else {
            textMessageLayout.setVisibility(View.GONE);
            linearStatus.setVisibility(View.VISIBLE);
            if ("closed".equals(status)) {
                textCannotCommit.setText("该问题已关闭");
                timerView.setVisibility(View.GONE);
            } else {
                textCannotCommit.setText("等待医生回复");
                timerView.setVisibility(View.VISIBLE);
            }
        }

        // Doctor bar shows only for a non-pending question with a known doctor name, the same test
        // initData uses.
        if (!"pending".equals(status) && !Utils.isEmpty(doctorName)) {
            linearDoctorInfoBar.setVisibility(View.VISIBLE);
            textViewTips.setVisibility(View.VISIBLE);
            viewInfoLine.setVisibility(View.VISIBLE);
            textViewDoctorName.setText(doctorName);
            if (!Utils.isEmpty(doctorDepart))
                textViewHospital.setText(doctorDepart);
            if (!Utils.isEmpty(doctorAvatar)) {
                BitmapHelp.getBitmapUtils(this, iamgeViewHead, doctorAvatar + headhumbnail);
            }
        } else {
            linearDoctorInfoBar.setVisibility(View.GONE);
            textViewTips.setVisibility(View.GONE);
            viewInfoLine.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the input and message list panels on the shared container; since inputPanel is set
     * to null just before the check, a new AskInputPanel is built on each call and its actions are
     * closed at start.
     */
    private void initPanel() {

        container = new Container(this, "000000", SessionTypeEnum.P2P, this);
        inputPanel = null;
        if (inputPanel == null) {
            inputPanel = new AskInputPanel(container, getRootView(), getActionList());
            inputPanel.setCustomization(customization);
            inputPanel.closeAction();
        } else {
            inputPanel.reload(container, customization);
        }

        if (messageListPanel == null) {
            // The message list is built once per instance and reloaded on later calls.
            messageListPanel = new MessageListPanel(container, getRootView(), null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }
    }

    /**
     * The image action always comes first; customization actions follow only when customization
     * and its action list are both non-null.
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
     * Runs on the handler for the codes posted from callBack and the avatar listener; it first
     * dismisses the loading dialog, whichever request finished.
     */
    @Override
    public void call(int id, Object... param) {

        cancelLoadingDialog();
        if (id == REQ_FOR_LIST_DETAIL) {

            QAListDetailResp resp = (QAListDetailResp) param[0];
            // An empty or null message list leaves every field and view as it was.
            if (resp.getData().getList() != null && resp.getData().getList().size() > 0) {

                status = resp.getData().getStatus();
                doctorAvatar = resp.getData().getDoctorAvatar();
                doctorName = resp.getData().getDoctorName();
                doctorDepart = resp.getData().getDoctorDepart();
                myAvatar = resp.getData().getPatientAvatar();
                userId = resp.getData().getDoctorId();
                patientName = resp.getData().getPatientName();

                // Evaluated questions get a greyed, unclickable button; others get a clickable one
                // inviting evaluation.
                initEvaluateBtn(resp.getData().isEvaluated());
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

                if ("processing".equals(status)) {
                    updateUI(true);
                } else {
                    updateUI(false);
                }

                // The countdown starts from updateTime when present, otherwise createTime;
                // processTimeout is in seconds and must be numeric, or parseLong throws.
                if (resp.getData().getUpdateTime() != null)
                    createTime = Long.parseLong(resp.getData().getUpdateTime());
                else if (resp.getData().getCreateTime() != null)
                    createTime = Long.parseLong(resp.getData().getCreateTime());
                processTimeout = Long.parseLong(resp.getData().getProcessTimeout());

                if (!"closed".equals(status)) {

                    // Closed questions keep whatever timer state they had; open ones restart the
                    // countdown with the turns left.
                    calculateTime(calculateCountLeft(resp.getData().getInteraction()));
                }

                setRigthAction(resp.getData().isComplained());

                // Twenty turns are allowed: interaction "20" gives 0 left, so the question is
                // marked closed locally even if the server still says processing; "12" gives 8
                // and, when processing, the timer tip names 8 turns.
                if (calculateCountLeft(resp.getData().getInteraction()) <= 0) {

                    //计数剩余 <= 0 时关闭问题显示
                    status = "closed";
                    linearStatus.setVisibility(View.VISIBLE);
                    textViewInteraction.setVisibility(View.GONE);
                    textCannotCommit.setText("该问题已关闭");
                    textMessageLayout.setVisibility(View.GONE);
                    textViewEvaluate.setVisibility(View.VISIBLE);
                    timerView.setVisibility(View.GONE);
                } else if ("processing".equals(resp.getData().getStatus())) {

                    textViewInteraction.setVisibility(View.GONE);
                    timerView.setTips("", "或" + calculateCountLeft(resp.getData().getInteraction()) + "次对话后问题关闭");
                } else {

                    textViewInteraction.setVisibility(View.GONE);
                }

                // After the thread is redrawn, the doctor and question ids are copied into
                // OnlineOrderActivity's static fields for later order pages.
                convertMsgList(resp.getData().getList());
                OnlineOrderActivity.recommendUid = userId;
                OnlineOrderActivity.refererId = questionId;
                OnlineOrderActivity.referer = "kswz";
                messageListPanel.scrollToBottom();
            }

        } else if (id == REQ_FOR_QA_REPLY) {

            // The server accepted the reply, so the pending URLs are dropped and the thread is
            // fetched again to show it.
            if (imageUrl != null) imageUrl.clear();
            if (audioUrl != null) audioUrl.clear();

            qaListReq();
            timerView.setVisibility(View.VISIBLE);
        } else if (id == REQ_FOR_UP_IMAGE_TOKEN) {

            UpTokenResp resp = (UpTokenResp) param[0];
            token = resp.getData();
        } else if (REQ_FOR_ADD_DOCOTO == id) {

            // The id arrives as the call parameter and overwrites userId; an empty id sends no
            // request.
            userId = (String) param[0];
            if (!Utils.isEmpty(userId)) {
                addDocotorReq(userId);
            }
        } else if (REQ_FOR_DOCTOR_FIND == id) {

            DoctorInfo doctorInfo = ((AddDoctorResp) param[0]).getData();
            // Doctors whose level code is "skilled" open GoldDoctorInfoActivity by id; all others
            // open DoctorInfoActivity with the full record.
            if ("skilled".equals(doctorInfo.getLevelCode())) {

                GoldDoctorInfoActivity.start(this, "" + doctorInfo.getUserId());
            } else {

                DoctorInfoActivity.start(this, doctorInfo);
            }
        } else if (REQ_FOR_UPDATE_TIME == id) {
            refreshMessageList();
        }
    }

    /**
     * Routes responses by request key: success posts the matching code to call() on the handler;
     * failure dismisses the dialog and shows the server message as a toast. Keys not listed here,
     * such as question/read, are ignored.
     */
    @Override
    protected boolean callBack(BaseResp response) {

        if (response.getKey().equals("question/detail")) {

            if (response.isOk()) {

                runCallFunctionInHandler(REQ_FOR_LIST_DETAIL, response);
            } else if (!Utils.isEmpty(response.getRspInf())) {

                cancelLoadingDialog();
                showToastText(response.getRspInf());
            } else {

                cancelLoadingDialog();
                showToastText(response.getRspInf());
            }
        } else if (response.getKey().equals("question/reply")) {

            if (response.isOk()) {

                runCallFunctionInHandler(REQ_FOR_QA_REPLY, response);
            } else if (!Utils.isEmpty(response.getRspInf())) {

                cancelLoadingDialog();
                showToastText(response.getRspInf());
            } else {

                cancelLoadingDialog();
                showToastText(response.getRspInf());
            }
        } else if (response.getKey().equals("image/auth/token")) {

            if (response.isOk()) {

                runCallFunctionInHandler(REQ_FOR_UP_IMAGE_TOKEN, response);
            } else if (!Utils.isEmpty(response.getRspInf())) {

                cancelLoadingDialog();
                showToastText(response.getRspInf());
            } else {

                cancelLoadingDialog();
                showToastText(response.getRspInf());
            }
        } else if (response.getKey().equals("doctor/info/getById")) {

            // Dismissed before the result check, so the dialog closes on both outcomes; an empty
            // error message is replaced by a fixed text.
            cancelLoadingDialog();
            if (response.isOk()) {

                runCallFunctionInHandler(REQ_FOR_DOCTOR_FIND, response);
            } else if (!Utils.isEmpty(response.getRspInf())) {

                showToastText(response.getRspInf());
            } else {

                showToastText("搜索失败");
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message list resumes first; then this instance takes over the shared context and the
        // IM session listener.
        messageListPanel.onResume();
        // Taken back from a detail screen opened over this one, which clears both when it closes.
        UtilsAct.context = this;
        NimUIKit.setSessionListener(sessionListener);
        // Hardware volume keys adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the question read once more on the way out, so messages seen during the visit
        // count as read.
        readMsg();
        messageListPanel.onDestroy();
        inputPanel = null;
        // Clears the shared context and listener only if they still point to this instance, so a
        // newer instance that took them over keeps them.
        if (UtilsAct.context == this) {
            UtilsAct.context = null;
            NimUIKit.setSessionListener(null);
        }
        summaryId = -1l;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputPanel != null) inputPanel.onPause();
        messageListPanel.onPause();
    }

    /**
     * EventBus delivers this on the main thread; the thread is fetched again only for an event
     * about this question, and only once status is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDetailEvent event) {

        if (questionId != null && status != null && questionId.equals(event.getMsg().getInfoId())) {

            qaListReq();
        }
    }

    /**
     * Called by the input panel. The message is marked sent and shown at once; images and voice
     * are uploaded first and sent from the upload callback, text is posted at once. Returning true
     * reports the send as handled.
     */
    @Override
    public boolean sendMessage(IMMessage msg) {

        msg.setStatus(MsgStatusEnum.success);
        messageListPanel.onMsgSend(msg);
        MsgAttachment msgAttachment = msg.getAttachment();
        if (msgAttachment instanceof ImageAttachment) {

            ImageAttachment image = (ImageAttachment) msg.getAttachment();
            uploadImage(image.getPath(), TYPE_IMAGE);
            setReplyContent("");
        } else if (msgAttachment instanceof AudioAttachment) {

            AudioAttachment audio = (AudioAttachment) msg.getAttachment();
            uploadImage(audio.getPath(), TYPE_AUDIO);
            setReplyContent("");
        } else {

            setReplyContent(msg.getContent());
            replyAskReq();
        }

        return true;
    }

    /**
     * 计算问题倒计时
     */
    public void calculateTime(int count) {

        // 1000 is createTime's initial value, meaning no time came from the intent or the server,
        // so the timer is hidden.
        if (createTime == 1000) {

            timerView.setVisibility(View.INVISIBLE);
        } else {

            /**
             * 问题会话时长交互
             */
            long countDown = (createTime + (processTimeout * 1000) - System.currentTimeMillis()) / 1000;
            // countDown is in seconds; for 90061 it splits into 1 day, 1 hour, 1 minute, 1 second.
            long day = countDown / 60 / 60 / 24;
            long hour = (countDown / 60 / 60) % 24;
            long min = (countDown / 60) % 60;
            long second = countDown % 60;
            long[] times = new long[4];
            times[0] = day;
            times[1] = hour;
            times[2] = min;
            times[3] = second;

            timerView.setTimes(times);
            // Tips and start are set only when the timer is not already running, so later calls
            // only refresh the remaining time.
            if (!timerView.isRun()) {
                if ("processing".equals(status))
                    timerView.setTips("", "或" + count + "次对话后问题关闭");
                else
                    timerView.setTips("", "后问题将关闭");
                timerView.beginRun();
            }
        }
    }

    /**
     * Turns left out of 20: null counts as none used and gives 20, "7" gives 13, a non-numeric
     * value throws NumberFormatException.
     */
    public int calculateCountLeft(String countLeft) {

        if (countLeft == null)
            return 20;
        else {

            return 20 - Integer.parseInt(countLeft);
        }
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks are blocked only while the input panel is recording.
        return inputPanel == null || !inputPanel.isRecording();
    }

    @Override
    public void onInputPanelExpand() {

        // Reloads and scrolls the list so the newest message stays visible once the input panel
        // opens.
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {

        if (inputPanel != null) inputPanel.collapse(false);
    }

    /**
     * 按 id 查询医生信息
     */
    public void addDocotorReq(String userId) {

        // Fetches a doctor by user id; the doctor/info/getById response ends in call() under
        // REQ_FOR_DOCTOR_FIND, which opens the matching profile screen.
        showProgressDialog(false, 0);

        AddByIdReqData req = new AddByIdReqData();
        req.setUserId(userId);
        BaseReq baseReq = new BaseReq("doctor/info/getById", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    public void getUpImageToken() {

        // Requests a "common" upload token; the reply is stored in token for uploadImage.
        GetUpImageTokenReqData data = new GetUpImageTokenReqData();
        data.setType("common");
        BaseReq baseReq = new BaseReq("image/auth/token", data);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * Static so setMsg can reach it without an instance; it holds the panel of the instance that
     * last ran initPanel and is cleared in onDestroy.
     */
    private static AskInputPanel inputPanel;

    /**
     * 上传图片或语音
     */
    private void uploadImage(String path, final int type) {
        // Sends one local file with the stored token; on success the URL goes into the list chosen
        // by type and the reply is posted at once, so each media message becomes its own reply.
        UploadFileUtil.uploadFile(token, path, new UploadFileUtil.UploadDataObserver() {
            @Override
            public void uploadSuccess(String LocalPath, String url) {
                // The image list is emptied before the new URL is added, so an image reply carries
                // only the file just uploaded.
                imageUrl.clear();
                if (type == TYPE_IMAGE)
                    imageUrl.add(url);
                else
                    audioUrl.add(url);
                replyAskReq();
            }

            @Override
            public void uploadFail(String currentFile) {
                // On failure only the dialog is closed; no reply is posted.
                cancelLoadingDialog();
            }

            @Override
            public void uploadProgress(String currentFile, double progress) {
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
     * 回复问题
     */
    private void replyAskReq() {

        // Builds the reply in a fixed order: the text part if not empty, then one part per image
        // URL, then one per audio URL, and posts it as question/reply with user type "m".
        contents = new ArrayList<>();
        Content content = new Content();

        if (!Utils.isEmpty(getReplyContent())) {

            content.setType("text");
            content.setText(getReplyContent());
            contents.add(content);
        }

        for (String str : imageUrl) {

            content = new Content();
            content.setType("image");
            content.setFile(str);
            contents.add(content);
        }

        for (String str : audioUrl) {

            content = new Content();
            content.setType("audio");
            content.setFile(str);
            contents.add(content);
        }

        showProgressDialog(false, 0);
        QAReplyReqData req = new QAReplyReqData();
        req.setQuestionId(questionId);
        req.setContent(contents);
        req.setUserType("m");
        BaseReq baseReq = new BaseReq("question/reply", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * 已读
     */
    private void readMsg() {

        // Reports the question as read; without a question id nothing is sent.
        showProgressDialog(false, 0);
        ReadReqData req = new ReadReqData();
        if (questionId != null && !"".equals(questionId)) {

            req.setQuestionId(questionId);
            req.setUserType("m");
            BaseReq baseReq = new BaseReq("question/read", req);
            ProcessManager.getInstance().addProcess(this, baseReq, this);
        }
    }

    /**
     * An empty or null list returns before avatars are set; otherwise doctorAvatar goes to
     * setPatientAvatar and the patient's avatar to setMyAvatar before the messages are added.
     */
    private void showReceiveMsg(List<IMMessage> list) {

        if (list == null || list.isEmpty()) {

            return;
        }
        messageListPanel.setPatientAvatar(doctorAvatar);
        messageListPanel.setMyAvatar(myAvatar);
        messageListPanel.onIncomingMessage(list);
    }


    /**
     * The detail request always asks from offset 0 for this many entries, so at most 100 are
     * loaded.
     */
    private int pageSize = 100;
    private long createTime = 1000;
    private long processTimeout;

    /**
     * Requests the full thread; the response reaches call() under REQ_FOR_LIST_DETAIL. The device
     * id from CommonConfig is sent with it, and without a question id no request is made.
     */
    private void qaListReq() {

        showProgressDialog(false, 0);
        QAListDetailReqData req = new QAListDetailReqData();

        if (questionId != null && !"".equals(questionId)) {

            req.setQuestionId(questionId);
            req.setOffset("0");
            req.setPageSize(String.valueOf(pageSize));
            req.setDeviceId(CommonConfig.PUSH_ID);
            BaseReq baseReq = new BaseReq("question/detail", req);
            ProcessManager.getInstance().addProcess(this, baseReq, this);
        }
    }

    private void convertMsgList(List<QuestionDetailInfo> detailInfos) {

        // The list is reloaded before the converted messages are added, so each detail response
        // replaces the thread instead of appending to it.
        messageListPanel.reload(container, null);
        showReceiveMsg(Util.convertMsg(this, detailInfos, messageListPanel));
    }

    /**
     * Puts text into the shared input panel; an activity must have built the panel first, because
     * inputPanel is null before initPanel and after onDestroy.
     */
    public static void setMsg(String str) {
        inputPanel.setMsg(str);
    }

    @Override
    public void onBackPressed() {

        // The message list may consume the back press first; otherwise the screen closes.
        if (messageListPanel.onBackPressed()) {
            return;
        }
        finish();
    }

    /**
     * The doctor bar reuses the REQ_FOR_ADD_DOCOTO path; the evaluate button opens
     * EvaluationActivity with the same extras as the popup item; the complaint phone text asks
     * before dialing.
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);
        if (v == linearDoctorInfoBar) {

            runCallFunctionInHandler(REQ_FOR_ADD_DOCOTO, userId);
        } else if (v == textViewEvaluate) {

            Intent intent = new Intent(this, EvaluationActivity.class);
            intent.putExtra("doctorName", doctorName);
            intent.putExtra("doctorDepart", doctorDepart);
            intent.putExtra("doctorAvatar", doctorAvatar);
            intent.putExtra("questionId", questionId);
            intent.putExtra("doctorId", userId);
            intent.putExtra("questionType", questionType);
            startActivityForResult(intent, COME_TO_EVALUATE);
        } else if (v == textViewComplainTel) {

            dialTel();
        }
    }

    /**
     * 拨打电话
     */
    private void dialTel() {

        // The right button dismisses the dialog and dials the number from the phone_no string
        // resource through the base class's call(String); the left one only dismisses it.
        ToastUtils.askToast(this, "是否拨打客服电话400-000-0000", new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void clickRight(AlertDialog dialog) {

                dialog.dismiss();
                AskDetailActivity.this.call(getResources().getString(R.string.phone_no));
            }
        }, false);
    }

    /**
     * A touch that no child view handles hides the keyboard when a view has focus and returns the
     * result of that hide, instead of the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getCurrentFocus() != null) {

            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {

            return super.onTouchEvent(event);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful evaluation marks the question evaluated; the button is restyled as done
        // only when the question is closed.
        if (requestCode == COME_TO_EVALUATE && resultCode == Activity.RESULT_OK) {

            setEvaluateStatus(true);
            if ("closed".equals(status)) {
                textViewEvaluate.setBackgroundColor(getResources().getColor(R.color.a07));
                textViewEvaluate.setTextColor(getResources().getColor(R.color.w4));
                textViewEvaluate.setText("已评价");
                textViewEvaluate.setClickable(false);
            }
        }
        // The result is also passed to both panels, which may have started activities of their
        // own, such as an image picker.
        if (inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
        if (messageListPanel != null) {
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }

    }
}
