/*
 * Shows one selected question-and-answer thread as chat messages in a NIM MessageListPanel, with a
 * doctor bar, read and like counts, a like button and a link to the doctor's profile. addAction
 * reads the intent extras, builds the panel and requests the detail. callBack routes responses by
 * address key, and call acts on them by request code. The detail result sets the like state and
 * loads the messages, a like success updates the counter, and a doctor tap or avatar tap leads
 * through a login check to a doctor lookup and then a profile page. NimUIKit.ISSHOW and the
 * session listener are changed in addAction and restored in onDestroy.
 */
package com.selvador.user.business.eyeknowledge.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.selvador.user.ask.req.AddByIdReqData;
import com.selvador.user.ask.req.QAListDetailReqData;
import com.selvador.user.ask.vo.QuestionDetailInfo;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.eyeknowledge.bean.ParserUtil;
import com.selvador.user.business.eyeknowledge.bean.QADetailResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.news.req.UserActionReqData;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.DoctorInfo;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.MessageFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_eyeqa_detail)
public class EyeQADetailActivity extends BaseActivity implements ModuleProxy{
    /**
     * Both network results and the local doctor-tap action are routed through call using these
     * codes drawn from the shared counter.
     */
    private static final int REQ_FOR_LIST_DETAIL = CommonConstants.FIRST_VAL++;
    /**
     * Not tied to a response; the bar tap and the avatar click post this code with the doctor id
     * to start the login check and lookup.
     */
    public static final int REQ_FOR_ADD_DOCOTO = CommonConstants.FIRST_VAL++;
    public static final int REQ_FOR_ACTION_CREATE4LOGIN = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DOCTOR_FIND = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.linearDoctorInfoBar)
    private RelativeLayout linearDoctorInfoBar;
    @ViewInject(R.id.textViewHospital)
    private TextView textViewHospital;
    @ViewInject(R.id.textViewReadCount)
    private TextView textViewReadCount;
    @ViewInject(R.id.textViewHelpCount)
    private TextView textViewHelpCount;
    @ViewInject(R.id.textViewDoctorName)
    private TextView textViewDoctorName;

    @ViewInject(R.id.animationLikeView)
    private View animationLikeView;

    /**
     * Reused for whichever like icon, liked or not yet liked, is currently shown.
     */
    private Drawable drawable;
    /**
     * 医生头像
     */
    @ViewInject(R.id.iv_head)
    private HeadImageView iamgeViewHead;

    /**
     * Created in initPanel; call, the lifecycle methods and onInputPanelExpand all expect it to
     * exist.
     */
    protected MessageListPanel messageListPanel;
    /**
     * Session container for id "000000"; onAvatarClicked checks the same id.
     */
    private Container container;
    /**
     * Starts as the intent extra and is replaced by the doctor id from the detail response or by
     * the value posted with REQ_FOR_ADD_DOCOTO.
     */
    private String userId;
    private String doctorName;
    private String doctorDepart;
    private String doctorAvatar;
    private String questionId;
    /**
     * Both counts fall back to 100 when the intent lacks them.
     */
    private int viewCount;
    private int likeCount;
    /**
     * MessageFormat replaces {0} with the count and Html.fromHtml renders the coloured markup;
     * numbers are grouped by locale, so 1234 may show as "1,234".
     */
    private String TEXTFORMAT_READ = "<font color='#f59d00'>{0}</font> 人看过";
    private String TEXTFORMAT_HELP = "<font color='#f05a50'>{0}</font> 人觉得有用";

    private Animation animationLike;

    /**
     * Query suffix appended to the doctor's avatar URL before the image is loaded.
     */
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";

    /**
     * The detail request always asks for up to 100 entries from offset 0, in a single request.
     */
    private int pageSize = 100;

    @Override
    public void addAction() {
        // Set to false while this screen is open and set back to true in onDestroy.
        NimUIKit.ISSHOW =false;
        setTitle("精选问答详情");
        addBackAction();
        // initPanel must run before qaListReq, because the detail result is rendered into
        // messageListPanel.
        initData();
        initPanel();

        qaListReq();
        // Both views route clicks to this activity's onClick.
        textViewHelpCount.setOnClickListener(this);
        linearDoctorInfoBar.setOnClickListener(this);

        NimUIKit.setSessionListener(new SessionEventListener() {
            /**
             * 用户图像点击事件处理
             *
             * @param context 上下文
             * @param message 消息
             */
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // Only incoming messages in the "000000" session trigger the doctor lookup, the
                // same path as tapping the doctor bar.
                if ("000000".equals(message.getSessionId()) && MsgDirectionEnum.In == message.getDirect()) {
                    runCallFunctionInHandler(REQ_FOR_ADD_DOCOTO, userId);
                }
            }

            /**
             * 用户头像长按事件处理
             *
             * @param context 上下文
             * @param message 消息
             */
            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        });
        // The first counts shown come from the intent extras, before the detail request returns.
        textViewReadCount.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT_READ, viewCount)));
        textViewHelpCount.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT_HELP, likeCount)));
    }

    private void initData(){
        questionId = getIntent().getStringExtra("questionId");
        doctorName = getIntent().getStringExtra("doctorName");
        doctorDepart = getIntent().getStringExtra("doctorDepart");
        doctorAvatar = getIntent().getStringExtra("doctorAvatar");
        userId = getIntent().getStringExtra("userId");
        viewCount = getIntent().getIntExtra("viewCount", 100);
        likeCount = getIntent().getIntExtra("likeCount", 100);
        animationLike = AnimationUtils.loadAnimation(this, R.anim.zan_point_like);

        if (!Utils.isEmpty(doctorAvatar)) {
            // The avatar is loaded only when a URL was passed.
            BitmapHelp.getBitmapUtils(this, iamgeViewHead, doctorAvatar + headhumbnail);
        }
        textViewDoctorName.setText(doctorName);
        textViewHospital.setText(doctorDepart);

    }

    private void initPanel() {
        container = new Container(this, "000000", SessionTypeEnum.P2P, this);

        // An existing panel is reloaded with the new container instead of being rebuilt.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, getRootView(), null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }
    }

    private void qaListReq(){
        // The dialog opens before the id check, so the early return has to cancel it.
        showProgressDialog(false, 0);
        QAListDetailReqData data = new QAListDetailReqData();
        if (questionId == null || "".equals(questionId)) {
            cancelLoadingDialog();
            return;
        }
        data.setQuestionId(questionId);
        data.setUserType("m");
        data.setOffset("0");
        // A missing USER_ID sends userId as null, while the device's push id is always sent.
        if (Utils.isEmpty(Global.USER_ID)) {
            data.setUserId(null);
        } else {
            data.setUserId(Global.USER_ID);
        }

        data.setPageSize(String.valueOf(pageSize));
        data.setDeviceId(CommonConfig.PUSH_ID);
        BaseReq req = new BaseReq("selection/question/detail", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * 顶一个
     */
    public void createZan() {
        // A missing question id skips the like; Long.parseLong throws NumberFormatException for a
        // non-numeric id.
        if (Utils.isEmpty(questionId)) {
            return;
        }

        UserActionReqData data = new UserActionReqData();
        data.setTargetId(Long.parseLong(questionId));
        data.setTargetType("jxwt");
        data.setActionType("like");
        data.setUserType("m");

        // callBack acts only on a successful like; a failed like changes nothing on screen.
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.ACTION_CREATE4LOGIN.getAddr(), data), this,true);
    }

    /**
     * 查询医生信息
     */
    public void addDocotorReq(String fansId) {
        // The dialog opened here is closed in callBack before the result is checked.
        showProgressDialog(false,0);
        AddByIdReqData data = new AddByIdReqData();
        data.setUserId(fansId);
        BaseReq req = new BaseReq("doctor/info/getById", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void call(int req, Object... results) {
        cancelLoadingDialog();
        if (req == REQ_FOR_LIST_DETAIL) {
            QADetailResp resp = (QADetailResp) results[0];
            // userId is replaced with the doctor id from the response before the list is checked.
            userId = resp.getData().getDoctorId();
            // The like state and the messages are updated only when the thread has entries; an
            // empty list leaves both unchanged.
            if (resp.getData().getList() != null && resp.getData().getList().size() > 0) {
                // An already liked question gets the filled icon and is made unclickable, so the
                // same user cannot send a second like from this screen.
                if(resp.getData().isLiked()){
                    //若已点赞,则显示“已点赞”的背景
                    drawable= getResources().getDrawable(R.drawable.comment_icon_good2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textViewHelpCount.setCompoundDrawables(drawable, null, null, null);
                    textViewHelpCount.setClickable(false);
                }else{
                    drawable= getResources().getDrawable(R.drawable.comment_icon_good);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textViewHelpCount.setCompoundDrawables(drawable, null, null, null);
                    textViewHelpCount.setClickable(true);
                }
                convertMsgList(resp.getData().getList());
                // Scrolls to the first message after conversion.
                messageListPanel.scrollToItem(0);
            }
        } else if (req == REQ_FOR_ACTION_CREATE4LOGIN) {//点赞成功
            drawable= getResources().getDrawable(R.drawable.comment_icon_good2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHelpCount.setCompoundDrawables(drawable, null, null, null);
            textViewHelpCount.setClickable(false);
            // The shown count is likeCount plus one while the field itself is not changed, so an
            // extra of 12 displays 13.
            textViewHelpCount.setText(Html.fromHtml(MessageFormat.format(TEXTFORMAT_HELP, likeCount+1)));
        } else if (req == REQ_FOR_ADD_DOCOTO) {
            userId = (String) results[0];
            // Without a login token the user is sent to LoginActivity; an empty doctor id sends no
            // lookup.
            if (Global.getTokenId() != null) {
                if (!Utils.isEmpty(userId)){
                    addDocotorReq(userId);
                }
            } else {
                LoginActivity.start(this);
            }
        } else if (req == REQ_FOR_DOCTOR_FIND) {
            AddDoctorResp resp = (AddDoctorResp) results[0];
            DoctorInfo doctorInfo = resp.getData();
            // Doctors with level code "skilled" open the gold-doctor page by id, and all others
            // open the regular profile with the full info.
            if ("skilled".equals(doctorInfo.getLevelCode())) {//金牌医友
                GoldDoctorInfoActivity.start(this, "" + doctorInfo.getUserId());
            } else {
                DoctorInfoActivity.start(this, doctorInfo);
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp result) {
        if (result.getKey().equals("selection/question/detail")) {
            if (result.isOk()) {
                runCallFunctionInHandler(REQ_FOR_LIST_DETAIL, result);
            } else {
                // Uses the server message for the toast when present, otherwise a generic failure
                // text.
                if (!Utils.isEmpty(result.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(result.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText("加载失败");
                }
            }
        } else if (Service.AddrInerf.ACTION_CREATE4LOGIN.getAddr().equals(result.getKey())) {
            if (result.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ACTION_CREATE4LOGIN, result);
            }
        } else if (result.getKey().equals("doctor/info/getById")) {
            // The dialog is closed before the result is checked, so success and failure both end
            // the loading state.
            cancelLoadingDialog();
            if (result.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR_FIND, result);
            } else {
                if (!Utils.isEmpty(result.getRspInf())) {
                    showToastText(result.getRspInf());
                } else {
                    showToastText("搜索失败");
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The like request and its animation start together, before the server confirms; a user
        // without a token is sent to log in instead.
        if (v == textViewHelpCount){
            if (Global.getTokenId() != null) {
                createZan();
                animLike();
            } else {
                LoginActivity.start(this);
            }
        }else if (v == linearDoctorInfoBar){
            // The bar tap goes through call with the current userId, so it follows the same login
            // check as the avatar click.
            runCallFunctionInHandler(REQ_FOR_ADD_DOCOTO, userId);
        }
    }

    /**
     * 点赞动画
     */
    public void animLike() {
        animationLikeView.startAnimation(animationLike);
    }

    private void showReceiveMsg(List<IMMessage> messages) {
        // A null or empty conversion result leaves the panel untouched.
        if (messages == null || messages.isEmpty()) {
            return;
        } else {
            // The doctor avatar is set first so that the converted messages are shown as incoming
            // messages with it.
            messageListPanel.setPatientAvatar(doctorAvatar);
            messageListPanel.onIncomingMessage(messages);
        }
    }

    private void convertMsgList(List<QuestionDetailInfo> data) {
        // The reload clears the panel before adding, so repeated detail results do not duplicate
        // messages.
        messageListPanel.reload(container, null);
        List<IMMessage> imMessageList = ParserUtil.convertMsg(this, data, messageListPanel);
        showReceiveMsg(imMessageList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events are forwarded to the panel in onResume, onPause and onDestroy.
        messageListPanel.onResume();

        // While this screen is in front, the volume keys control the voice-call stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the global flag and removes the listener so that NimUIKit no longer calls into
        // this destroyed activity.
        NimUIKit.ISSHOW = true;
        NimUIKit.setSessionListener(null);
        messageListPanel.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        messageListPanel.onPause();
    }

    @Override
    public void onInputPanelExpand() {
        // Reloads the list and returns to the first item whenever the input panel expands.
        messageListPanel.jumpReload();
        messageListPanel.scrollToItem(0);
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        return true;
    }
}
