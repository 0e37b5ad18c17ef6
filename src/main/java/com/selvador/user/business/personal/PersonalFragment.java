/*
 * Runs the personal-center tab: it shows the signed-in user's name and avatar, the count of unused
 * coupons, the patient's latest private-doctor contract and several red dots, and it routes taps
 * to other screens, sending guests to login instead. onInit injects the views, asks for group info
 * and binds the click handlers. onCurrent, which is also called from onActivityCreated, sends the
 * coupon and contract requests when a token exists. Replies come back through callBack, are
 * matched by request key and forwarded by integer id to call, which updates the views. Login state
 * comes from the shared Global token. The my-ask dot follows the shared Global.UNREAD count, and
 * EventBus delivers doctor red-dot events between onCreate and onDestroy.
 */
package com.selvador.user.business.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.FamilyArchivesListActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.MyDoctorActivity;
import com.selvador.user.business.coupon.activity.MyCouponActivity;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.business.coupon.bean.CouponReq;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.home.bean.UnRead4PatientResp;
import com.selvador.user.business.hotdoctor.activity.FocusDoctorActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.login.activity.OpenBindActivity;
import com.selvador.user.business.myorder.activity.MyOrderActivity;
import com.selvador.user.contact.activity.MessageListActivity;
import com.selvador.user.business.personal.activity.FileMainActivity;
import com.selvador.user.business.personal.activity.MyCodeActivity;
import com.selvador.user.business.personal.activity.MyRecordActivity;
import com.selvador.user.business.personal.activity.PersonFeedBackActivity;
import com.selvador.user.business.personal.activity.PersonInfoActivity;
import com.selvador.user.business.personal.activity.SettingActivity;
import com.selvador.user.business.personal.bean.UserBean;
import com.selvador.user.business.personal.req.GroupReqData;
import com.selvador.user.business.personal.resp.GroupResp;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.Event_NewRed_relation;
import com.selvador.user.common.utils.RefreshDetailEvent;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.message.vo.PushMsg;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedRecordActivity;
import com.selvador.user.payask.privatedoctor.resp.PrivateDoctorDetailResp;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalFragment extends BaseFragment {
    /**
     * Static, so it is shared by all instances. onInit overwrites it with whatever fragment the
     * host activity holds under R.id.fragment_personal.
     */
    private static PersonalFragment fragment;

    /**
     * Each id reads the shared counter and then advances it, so the ids declared in this class
     * take consecutive values in declaration order. callBack passes them to
     * runCallFunctionInHandler, and call uses them to choose a branch.
     */
    private static final int REQ_FOR_GROUP = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_PRIVATEINFO = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_SYSMSG_RED_POINT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_RED_POINT = CommonConstants.FIRST_VAL++;

    private static final int REQ_UNREAD_COUNT = CommonConstants.FIRST_VAL++;

    private static final int CALL_TO_ASKLIST = CommonConstants.FIRST_VAL++;

    // 更新红点状态
    private static final int RED_POINT_UPDATE = CommonConstants.FIRST_VAL++;

    private static final int GET_UNREAD_COUNT = 10000;

    /**
     * Used for replies to the coupon/list-v2 request sent by postData.
     */
    private static final int REQ_FOR_COUPON_LIST = CommonConstants.FIRST_VAL++;

    private LinearLayout fl_myorder;
    private FrameLayout fl_mydoctor;
    private FrameLayout fl_record;
    private FrameLayout fl_code;
    private FrameLayout fl_link;
    private ViewGroup fl_achives;
    private ImageView fl_setting;
    private ImageView fl_msgcenter;
    private LinearLayout fl_question;
    private FrameLayout fl_add;
    private FrameLayout fl_discount, fl_attention;
    private FrameLayout fl_my_file;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.imageViewMyAskStatus)
    private ImageView imageViewMyAskStatus;
    @ViewInject(R.id.imageViewInfoStatus_doctor)
    private ImageView imageViewInfoStatus_doctor;

    @ViewInject(R.id.imageViewReadStatus_msg)
    private ImageView imageViewReadStatus_msg;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_person_coupon_num)
    private TextView tv_person_coupon_num;

    @ViewInject(R.id.imageViewOrderStatus)
    private ImageView imageViewOrderStatus;
    @ViewInject(R.id.imageViewMydoctorStatus)
    private ImageView imageViewMydoctorStatus;

    @ViewInject(R.id.linearPersonGo2Sign)
    private LinearLayout linearPersonGo2Sign;
    @ViewInject(R.id.linearPersonPrivateInfo)
    private LinearLayout linearPersonPrivateInfo;
    @ViewInject(R.id.imageViewStatusIco)
    private ImageView imageViewStatusIco;
    @ViewInject(R.id.textViewSignedStatus)
    private TextView textViewSignedStatus;
    @ViewInject(R.id.textViewGo2Sign)
    private TextView textViewGo2Sign;

    @ViewInject(R.id.roundImageDoctor)
    private RoundedImageView roundImageDoctor;
    @ViewInject(R.id.textViewDoctorName)
    private TextView textViewDoctorName;
    @ViewInject(R.id.textViewDoctorDegree)
    private TextView textViewDoctorDegree;
    @ViewInject(R.id.textViewGo2Detail)
    private TextView textViewGo2Detail;
    @ViewInject(R.id.textViewGo2Record)
    private TextView textViewGo2Record;

    /**
     * Filled from the group reply in call; nothing else in this class reads it.
     */
    private GroupResp.DataBean data;

    /**
     * Id of the latest contract, taken from the contract reply. It holds the long default of 0
     * until such a reply sets it, and it is passed as the "contractId" extra when the detail
     * screen opens.
     */
    private long contractId;
    // 医生id
    private String doctorUid;
    /**
     * MessageFormat treats single quotes as quoting, so the quotes around #828282 are dropped. For
     * example, arguments "A" and "B" produce "A&nbsp&nbsp<font color=#828282> B </font>". Any
     * brace or quote added to this pattern follows the same quoting rules.
     */
    private String DOCTORINFO = "{0}&nbsp&nbsp" +
            "<font color='#828282'> {1} </font>";

    /**
     * Static, so all instances share it. updateView reloads it through UserUtil whenever a token
     * exists.
     */
    private static UserBean userBean;

    /**
     * Mirrors the last value given to setUserVisibleHint; onCurrent uses it to choose a branch.
     */
    protected boolean isVisible;

    /**
     * Only consulted by onCurrent when isVisible is false, and onCurrent sets it back to true at
     * the end of every call.
     */
    private boolean isScroll = true;

    /**
     * The order matters. Injection must come before initView and addAction, because fields such as
     * textViewGo2Sign and linearPersonPrivateInfo are filled only by injection, and addAction
     * calls methods on them.
     */
    @Override
    protected void onInit() {
        fragment = (PersonalFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_personal);
        // The injector needs the inflated view tree, so root must be set from getView before the
        // inject call.
        root = getView();
        x.view().inject(this, root);
        getGroupInfo();
        // initView ends by calling updateView, so the header shows the name or a prompt on first
        // display.
        initView();
        addAction();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling onCurrent here makes the coupon and contract requests go out when the fragment
        // is first created, and not only when the tab is reselected.
        onCurrent();
    }

    /**
     * Fills the header from local state, with three cases. With no token, it shows the default
     * avatar and a login prompt and hides a coupon count reset to zero. With a token but no stored
     * user, it shows a prompt to complete the profile. With a stored user, it shows the full name,
     * or a set-profile prompt when the name is null, and loads the avatar image.
     */
    public void updateView() {
        if (Global.getTokenId() != null) {
            userBean = UserUtil.getUserInfo(getActivity());
            if (userBean != null) {
                if (null != userBean.getFullname()) {
                    tv_name.setText(userBean.getFullname());
                } else {
                    tv_name.setText("点击头像设置个人信息");
                }
                // Loads the user's avatar into iv_head through the shared ImageLoader, using the
                // head display options from UIUtils.
                ImageLoader.getInstance().displayImage(userBean.getDisplayImage(), iv_head,
                        UIUtils.optionshead);
            } else {
                tv_name.setText("请完善信息");
            }
        } else {
            iv_head.setImageResource(R.drawable.public_icon_customer);
            tv_name.setText("请点击头像登录");
            tv_person_coupon_num.setText("0张");
            tv_person_coupon_num.setVisibility(View.INVISIBLE);
        }
        // This method can only show the my-ask dot; hiding it is left to the unread branches of
        // call.
        if (Global.UNREAD > 0) {
            imageViewMyAskStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        if (isVisible) {
            if (!Utils.isEmpty(Global.getTokenId())) {
                postData();
                getPrivateDoctorInfo();
            }
        } else {
            if (isScroll && !Utils.isEmpty(Global.getTokenId())) {
                postData();
                getPrivateDoctorInfo();
            }
        }
        // Resetting isScroll after every call means the next call outside the visible state loads
        // again, unless isScroll is changed in between.
        isScroll = true;
    }

    /**
     * Fragment当前状态是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so isVisible ends up equal to the value
        // passed in.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts here and ends in onDestroy, so onEventMainThread gets posts only in
        // between. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a fragment that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Uses findView, which relies on root being set in onInit. iv_head and imageViewReadStatus_msg
     * are looked up again here even though injection has already filled them.
     */
    private void initView() {
        imageViewReadStatus_msg = (ImageView) findView(R.id.imageViewReadStatus_msg);
        fl_msgcenter = (ImageView) findView(R.id.fl_msgcenter);
        fl_setting = (ImageView) findView(R.id.fl_setting);
        fl_question = (LinearLayout) findView(R.id.fl_question);
        fl_myorder = (LinearLayout) findView(R.id.fl_myorder);
        fl_mydoctor = (FrameLayout) findView(R.id.fl_mydoctor);
        fl_code = (FrameLayout) findView(R.id.fl_code);
        fl_record = (FrameLayout) findView(R.id.fl_record);
        fl_discount = (FrameLayout) findView(R.id.fl_discount);
        fl_my_file = (FrameLayout) findView(R.id.fl_my_file);
        fl_link = (FrameLayout) findView(R.id.fl_link);
        fl_achives = (ViewGroup) findView(R.id.fl_achives);
        iv_head = (ImageView) findView(R.id.iv_head);
        fl_add = (FrameLayout) findView(R.id.fl_add);
        fl_attention = (FrameLayout) findView(R.id.fl_attention);
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a "person" analytics event each time the tab resumes.
        MobclickAgent.onEvent(getActivity(), "person");
        // 签约相关
        if (Utils.isEmpty(Global.getTokenId())) {
            linearPersonPrivateInfo.setVisibility(View.GONE);
            linearPersonGo2Sign.setVisibility(View.VISIBLE);
        }
        // Refreshes the header after returning from other screens, since login, logout or profile
        // edits may have changed the token or the stored user.
        updateView();
    }

    @Override
    public void addAction() {
        iv_head.setOnClickListener(this);
        fl_setting.setOnClickListener(this);
        fl_msgcenter.setOnClickListener(this);
        fl_achives.setOnClickListener(this);
        fl_question.setOnClickListener(this);
        fl_myorder.setOnClickListener(this);
        fl_mydoctor.setOnClickListener(this);
        fl_link.setOnClickListener(this);
        fl_add.setOnClickListener(this);
        fl_code.setOnClickListener(this);
        fl_record.setOnClickListener(this);
        fl_discount.setOnClickListener(this);
        fl_attention.setOnClickListener(this);
        fl_my_file.setOnClickListener(this);

        // 签约相关
        textViewGo2Sign.setOnClickListener(this);
        textViewGo2Detail.setOnClickListener(this);
        textViewGo2Record.setOnClickListener(this);
        roundImageDoctor.setOnClickListener(this);
    }

    @Override
    public void call(int fuctionIndex, Object... pMsg) {
        if (REQ_FOR_GROUP == fuctionIndex) {
            GroupResp resp = (GroupResp) pMsg[0];
            // The group reply is only stored; no view changes here.
            data = resp.getData();

        } else if (REQ_FOR_PRIVATEINFO == fuctionIndex) {
            PrivateDoctorDetailResp resp = (PrivateDoctorDetailResp) pMsg[0];
            // Null data means the patient has no contract, so the sign-up prompt is shown in place
            // of the card.
            if (resp.getData() != null) {
                linearPersonPrivateInfo.setVisibility(View.VISIBLE);
                linearPersonGo2Sign.setVisibility(View.GONE);
                contractId = resp.getData().getId();
                doctorUid = resp.getData().getDoctorUid();
                // The title code is turned into a readable title by CodeJsonUtil, merged with the
                // doctor name through the DOCTORINFO pattern, and rendered by Html.fromHtml so
                // that the title appears grey.
                textViewDoctorName.setText(Html.fromHtml(
                        MessageFormat.format(DOCTORINFO, resp.getData().getDoctorName(),
                                CodeJsonUtil.getTitleName(getContext(),
                                        resp.getData().getTitleCode()))));
                textViewDoctorDegree.setText(resp.getData().getDoctorDepart());
                // Only the statuses "paid", "init" and "closed" are mapped. Any other status
                // leaves the text, colour and icon from the previous reply unchanged.
                if ("paid".equals(resp.getData().getStatus())) {
                    textViewSignedStatus.setText("进行中");
                    textViewSignedStatus.setTextColor(getResources().getColor(R.color.a1));
                    imageViewStatusIco.setImageResource(R.drawable.personal_bg_conduct);
                } else if ("init".equals(resp.getData().getStatus())) {
                    textViewSignedStatus.setText("未支付");
                    textViewSignedStatus.setTextColor(getResources().getColor(R.color.a6));
                    imageViewStatusIco.setImageResource(R.drawable.personal_bg_conduct3);
                } else if ("closed".equals(resp.getData().getStatus())) {
                    textViewSignedStatus.setText("已结束");
                    textViewSignedStatus.setTextColor(getResources().getColor(R.color.w1));
                    imageViewStatusIco.setImageResource(R.drawable.personal_bg_conduct2);
                }
                // An empty avatar URL leaves the image already in roundImageDoctor in place.
                if (!Utils.isEmpty(resp.getData().getDoctorAvatar())) {
                    ImageLoader.getInstance().displayImage(resp.getData().getDoctorAvatar(),
                            roundImageDoctor,
                            UIUtils.optionshead2);
                }

            } else {
                linearPersonGo2Sign.setVisibility(View.VISIBLE);
                linearPersonPrivateInfo.setVisibility(View.GONE);
            }
        } else if (fuctionIndex == REQ_FOR_SYSMSG_RED_POINT) {
            // 系统消息有红点
            imageViewReadStatus_msg.setVisibility(View.VISIBLE);
        } else if (fuctionIndex == REQ_FOR_RED_POINT) {
            // 有我问红点
            imageViewMyAskStatus.setVisibility(View.VISIBLE);
        } else if (fuctionIndex == REQ_UNREAD_COUNT) {
            UnRead4PatientResp resp1 = (UnRead4PatientResp) pMsg[0];
            // Stores the total unread count in the shared Global.UNREAD, where updateView and
            // RED_POINT_UPDATE read it.
            Global.UNREAD = resp1.getData().getAll();

            PushMsg unreadMsg = new PushMsg();
            // The UNREAD_COUNT info type marks this PushMsg as an unread-count refresh for the
            // EventBus subscribers of RefreshDetailEvent.
            unreadMsg.setInfoType("UNREAD_COUNT");
            //发送红点消息以更新显示
            EventBus.getDefault().post(new RefreshDetailEvent(unreadMsg));

            // Unlike updateView, this branch can also hide the dot. For example, a reply with all
            // equal to 0 sets it to GONE.
            if (Global.UNREAD > 0) {
                imageViewMyAskStatus.setVisibility(View.VISIBLE);
            } else {
                imageViewMyAskStatus.setVisibility(View.GONE);
            }
        } else if (RED_POINT_UPDATE == fuctionIndex) {
            // Re-applies the dot from the current Global.UNREAD without sending any request.
            if (Global.UNREAD > 0) {
                imageViewMyAskStatus.setVisibility(View.VISIBLE);
            } else {
                imageViewMyAskStatus.setVisibility(View.GONE);
            }
        } else if (REQ_FOR_COUPON_LIST == fuctionIndex) {
            CouponDataResp resp = (CouponDataResp) pMsg[0];
            // Null data leaves the previous count and visibility unchanged. The request asks for a
            // page size of 1, so the count shown comes from the reply's total and not from the
            // size of the list.
            if (resp.getData() != null) {
                tv_person_coupon_num.setVisibility(View.VISIBLE);
                // A total of 3 shows as "3张".
                tv_person_coupon_num.setText(resp.getData().getTotal() + "张");
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp pBusBaseResp) {
        if (Service.AddrInerf.CONTACT_GROUP_GET.getAddr().equals(pBusBaseResp.getKey())) {
            if (pBusBaseResp.isOk()) {
                // The whole response goes to call, and call reads it back as pMsg[0].
                runCallFunctionInHandler(REQ_FOR_GROUP, pBusBaseResp);
            } else {
                if (!Utils.isEmpty(pBusBaseResp.getRspInf())) {
                    showToastText(pBusBaseResp.getRspInf());
                } else {
                    showToastText(pBusBaseResp.getRspInf());
                }
            }
        } else if ("personal-doctor/contract/latest4patient".equals(pBusBaseResp.getKey())) {
            if (pBusBaseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PRIVATEINFO, pBusBaseResp);
            } else {
                if (!Utils.isEmpty(pBusBaseResp.getRspInf())) {
                    showToastText(pBusBaseResp.getRspInf());
                } else {
                    showToastText(pBusBaseResp.getRspInf());
                }
            }
        } else if (pBusBaseResp.getKey().equals("pay-question/unread4Patient-v2")) {
            // 未读数的响应在此不处理
        } else if ("coupon/list-v2".equals(pBusBaseResp.getKey())) {
            // 优惠券
            if (pBusBaseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_COUPON_LIST, pBusBaseResp);
            } else {
                if (!Utils.isEmpty(pBusBaseResp.getRspInf())) {
                    showToastText(pBusBaseResp.getRspInf());
                } else {
                    showToastText(pBusBaseResp.getRspInf());
                }
            }
        }
        return false;
    }

    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
     * passes.
     */
    private long clicktime;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 防止快速点击
        if (System.currentTimeMillis() - clicktime > 1000) {
            clicktime = System.currentTimeMillis();
            switch (v.getId()) {
                // 点击头像
                case R.id.iv_head:
                    if (Global.getTokenId() != null) {
                        Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                        // Started for a result so that onActivityResult refreshes the header after
                        // the profile screen closes.
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isconformw", false);
                        startActivity(intent);
                    }
                    break;
                // 家庭档案
                case R.id.fl_achives:
                    if (Utils.isEmpty(Global.getTokenId())) {
                        LoginActivity.start(getActivity());
                    } else {
                        startActivity(new Intent(getContext(), FamilyArchivesListActivity.class));
                    }
                    break;
                // 消息中心
                case R.id.fl_msgcenter:
                    // 消除红点
                    if (imageViewReadStatus_msg.getVisibility() == View.VISIBLE) {
                        imageViewReadStatus_msg.setVisibility(View.INVISIBLE);
                    }
                    MessageListActivity.start(getActivity());
                    break;

                case R.id.fl_setting:
                    // 设置
                    MobclickAgent.onEvent(getActivity(), "sysset");
                    // Like most entries, this one sends guests to LoginActivity, here with
                    // "isconformw" set to false, and only opens the target screen when a token
                    // exists.
                    if (Utils.isEmpty(Global.getTokenId())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isconformw", false);
                        startActivity(intent);
                    } else {
                        Intent setting = new Intent(getActivity(), SettingActivity.class);
                        startActivity(setting);
                    }
                    break;

                case R.id.fl_myorder:
                    // 我的订单
                    if (Utils.isEmpty(Global.getTokenId())) {
                        LoginActivity.start(getActivity());
                    } else {
                        Intent order = new Intent(getContext(), MyOrderActivity.class);
                        startActivity(order);
                    }
                    break;

                case R.id.fl_mydoctor:
                    // 我的医生
                    MobclickAgent.onEvent(getActivity(), "mydoctors");
                    if (Utils.isEmpty(Global.getTokenId())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isconformw", false);
                        startActivity(intent);
                    } else {
                        Intent mydoctor = new Intent(getActivity(), MyDoctorActivity.class);
                        startActivity(mydoctor);
                    }
                    break;
                case R.id.fl_link:
                    // 意见反馈
                    MobclickAgent.onEvent(getActivity(), "link");
                    if (Utils.isEmpty(Global.getTokenId())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isconformw", false);
                        startActivity(intent);
                    } else {
                        Intent best = new Intent(getActivity(), PersonFeedBackActivity.class);
                        startActivity(best);
                    }

                    break;
                case R.id.fl_add:
                    //分享给朋友
                    MobclickAgent.onEvent(getActivity(), "addfriend");
                    if (Utils.isEmpty(Global.getTokenId())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isconformw", false);
                        startActivity(intent);
                    } else {
                        ((HomeActivity) getActivity()).appShare(SystemUtil.getApplicationName(
                                getActivity()) + "App等你来", "一款全方位的眼健康管理应用，总是看世界，这一次关注自己",
                                "http://app.eyehealth.example/share/APP/userSoftmsg.jsp", "");
                    }
                    break;

                case R.id.fl_code:
                    //我的二维码
                    MobclickAgent.onEvent(getActivity(), "mycode");
                    if (Utils.isEmpty(Global.getTokenId())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isconformw", false);
                        startActivity(intent);
                    } else {
                        Intent code = new Intent(getActivity(), MyCodeActivity.class);
                        startActivity(code);
                    }
                    break;
                case R.id.fl_record:
                    // 我的记录
                    if (Utils.isEmpty(Global.getTokenId())) {
                        LoginActivity.start(getActivity());
                    } else {
                        startActivity(new Intent(getContext(), MyRecordActivity.class));
                    }
                    break;
                case R.id.fl_discount:
                    // 我的优惠券
                    if (Utils.isEmpty(Global.getTokenId())) {
                        LoginActivity.start(getActivity());
                    } else {
                        startActivity(new Intent(getContext(), MyCouponActivity.class));
                    }
                    break;
                case R.id.fl_attention:
                    // 我的关注
                    if (Utils.isEmpty(Global.getTokenId())) {
                        LoginActivity.start(getActivity());
                    } else {
                        startActivity(new Intent(getContext(), FocusDoctorActivity.class));
                    }

                    break;
                case R.id.fl_my_file:
                    //我的档案
                    MobclickAgent.onEvent(getActivity(), "myfile");
                    if (Utils.isEmpty(Global.getTokenId())) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isconformw", false);
                        startActivity(intent);
                    } else {
                        // An empty stored input number opens the bind screen, flagged with
                        // IsPersonCenter set to true; otherwise the file screen opens directly.
                        if (Utils.isEmpty(Preferences.getUserInputnum())) {
                            // 跳转至开通详情页
                            Intent intent1 = new Intent(getActivity(),
                                    OpenBindActivity.class);
                            intent1.putExtra("IsPersonCenter", true);
                            startActivity(intent1);
                        } else {
                            // 进入查看详情页
                            Intent intent1 = new Intent(getActivity(),
                                    FileMainActivity.class);
                            startActivity(intent1);
                        }
                    }
                    break;
                case R.id.textViewGo2Sign:
                    if (!Utils.isEmpty(Global.getTokenId())) {
                        MobclickAgent.onEvent(getContext(), "private_doctor");
                        startActivity(new Intent(getContext(), PrivateDoctorListActivity.class));
                    } else {
                        LoginActivity.start(getActivity());
                    }
                    break;
                case R.id.textViewGo2Detail:
                    if (!Utils.isEmpty(Global.getTokenId())) {
                        Intent intent = new Intent(getContext(), PrivateDoctorDetailActivity.class);
                        // Passes the id from the last contract reply, or 0 if no reply has set it
                        // yet.
                        intent.putExtra("contractId", contractId);
                        startActivity(intent);
                    } else {
                        LoginActivity.start(getActivity());
                    }
                    break;
                case R.id.textViewGo2Record:
                    if (!Utils.isEmpty(Global.getTokenId())) {
                        startActivity(new Intent(getContext(), SignedRecordActivity.class));
                    } else {
                        LoginActivity.start(getActivity());
                    }
                    break;
                case R.id.roundImageDoctor:
                    // 进入医生详情
                    if (!Utils.isEmpty(Global.getTokenId())) {
                        // Opens the doctor screen with the doctorUid taken from the last contract
                        // reply.
                        DoctorInfoActivity.start(getActivity(), doctorUid);
                    } else {
                        LoginActivity.start(getActivity());
                    }
                    break;
            }
        }
    }

    /**
     * 更新我问的红点状态
     */
    private void getUnreadCount() {

        // The request carries an empty body; ProcessManager delivers its reply to callBack under
        // the unread4Patient-v2 key.
        BaseReqData data = new BaseReqData();

        BaseReq req = new BaseReq("pay-question/unread4Patient-v2", data);

        ProcessManager.getInstance().addProcess(getActivity(), req, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the header after any returning activity, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        updateView();
    }

    @Override
    public void onSelected() {
    }

    /**
     * 获取群组信息 type=qq
     */
    private void getGroupInfo() {
        // Asks for groups of type "qq" with app type "m". This request alone passes an extra true
        // to addProcess.
        GroupReqData groupData = new GroupReqData();
        groupData.setAppType("m");
        groupData.setType("qq");
        BaseReq groupReq = new BaseReq(Service.AddrInerf.CONTACT_GROUP_GET.getAddr(), groupData);
        ProcessManager.getInstance().addProcess(getActivity(), groupReq, this, true);
    }

    /**
     * 获取最新私人医生信息
     */
    private void getPrivateDoctorInfo() {
        // Sends an empty body; the reply reaches call as REQ_FOR_PRIVATEINFO, which fills in or
        // hides the contract card.
        BaseReq groupReq = new BaseReq("personal-doctor/contract/latest4patient", new BaseReqData());
        ProcessManager.getInstance().addProcess(getActivity(), groupReq, this);
    }

    private void postData() {
        // 获取优惠券
        CouponReq req = new CouponReq();
        // Asks for unused coupons starting at offset 0 with a page size of 1, because the screen
        // only needs the total that comes with the reply.
        req.setStatus("unused");
        req.setOffset(0);
        req.setPageSize(1);
        BaseReq req1 = new BaseReq("coupon/list-v2", req);
        ProcessManager.getInstance().addProcess(getActivity(), req1, this);
    }

    /**
     * MAIN thread mode makes EventBus deliver on the main thread, so the view can be changed
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event_NewRed_relation message) {
        // A null message is ignored. A msg of 0 hides the doctor dot, and any other value shows
        // it.
        if (null != message) {
            //展示红点
            if (message.getMsg() == 0) {
                imageViewInfoStatus_doctor.setVisibility(View.GONE);
            } else {
                imageViewInfoStatus_doctor.setVisibility(View.VISIBLE);
            }
        }
    }
}
