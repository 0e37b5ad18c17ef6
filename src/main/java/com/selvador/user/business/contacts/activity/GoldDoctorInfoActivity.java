/*
 * Shows one doctor's profile page: header figures, paid services with prices, a 14-day appointment
 * table, column posts, selected Q&A and a follow toggle. It is opened with either a doctor
 * account, which triggers a detail request, or an already loaded detail. Further requests for sign
 * status, Q&A, column posts, follow state and schedule go out from addAction and updateUserInfo.
 * callBack matches each response by key and passes successes, with a request id, to call, which
 * updates the views and shared fields. onClick reads those fields to choose between toasts,
 * confirmation dialogs, further requests and other screens.
 */
package com.selvador.user.business.contacts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.customtable.ContentBean;
import com.vallalor.common.customtable.FreeScrollView;
import com.vallalor.common.customtable.TableAdapter;
import com.vallalor.common.customtable.TableColumn;
import com.vallalor.common.customtable.TableLayout;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.MediaPlayerHelper;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.layout.RippleView;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.PhoneQuestionActivity;
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.business.contacts.adapter.DoctorAskInfoAdapter;
import com.selvador.user.business.contacts.bean.AttentionResp;
import com.selvador.user.business.contacts.bean.SrysResp;
import com.selvador.user.business.contacts.bean.TwReq;
import com.selvador.user.business.contacts.bean.TwResp;
import com.selvador.user.business.contacts.bean.req.AttentionReqData;
import com.selvador.user.business.contacts.bean.req.CheckDoctorInfoReqData;
import com.selvador.user.business.contacts.bean.req.DoctorQAListReqData;
import com.selvador.user.business.contacts.bean.req.ScheduleGetReqData;
import com.selvador.user.business.contacts.bean.resp.GetDoctorPayAskStatusResp;
import com.selvador.user.business.contacts.bean.resp.GetDotorSignStatusInfoResp;
import com.selvador.user.business.contacts.bean.resp.GoldDoctorInfoResp;
import com.selvador.user.business.contacts.bean.resp.ScheduleGetResp;
import com.selvador.user.business.eyeknowledge.activity.EyeQAActivity;
import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.business.myorder.activity.OnlineOrderToDoctorActivity;
import com.selvador.user.business.news.activity.ConstultShowActivity;
import com.selvador.user.business.news.adapter.ConsultAdapter;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.external.share.bean.ShareDoctorBean;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_info_gold)
public class GoldDoctorInfoActivity extends BaseActivity {

    /**
     * Each id takes the current value of the shared counter and then advances it, so the ids
     * declared here differ from each other. call and onActivityResult tell requests apart by these
     * ids.
     */
    private static final int REQ_FOR_SCHEDULES_GET = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QUERYBYAUTHOR = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_GETS = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_COLLECT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_ATTENTION_INSERT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_ATTENTION_CHECK = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_FIND_DOCOTR_DETAIL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_FIND_DOCOTR_INFO = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SIGN_STATUS = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_PAYASK_STATUS = CommonConstants.FIRST_VAL++;
    /**
     * CALL_FOR_2PAYASK and CALL_FOR_PAYASK_DETAIL are request codes for startActivityForResult,
     * not network ids. onActivityResult checks for them to refresh the sign status.
     */
    private static final int CALL_FOR_2PAYASK = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_PAYASK_DETAIL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QA_LIST = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(R.id.viewBack)
    private RippleView btnBack;
    @ViewInject(R.id.lv_main)
    private ListView lv_main;

    @ViewInject(R.id.tv_onlinetime)
    private TextView tv_onlinetime;
    @ViewInject(R.id.tv_attention)
    private TextView tv_attention;
    @ViewInject(R.id.tv_asks)
    private TextView tv_asks;
    @ViewInject(R.id.tv_rate)
    private TextView tv_rate;
    @ViewInject(R.id.fl_tw)
    private LinearLayout fl_tw;
    @ViewInject(R.id.fl_srys)
    private LinearLayout fl_srys;
    @ViewInject(R.id.fl_dh)
    private LinearLayout fl_dh;
    @ViewInject(R.id.ll_sign)
    private LinearLayout ll_sign;
    @ViewInject(R.id.ll_attention)
    private LinearLayout ll_attention;
    @ViewInject(R.id.tv_wz)
    private TextView tv_wz;
    @ViewInject(R.id.tv_tips_info)
    private TextView tv_tips_info;
    @ViewInject(R.id.tv_tw_img)
    private TextView tv_tw_img;
    @ViewInject(R.id.tv_srys_img)
    private TextView tv_srys_img;
    @ViewInject(R.id.tv_dh_img)
    private TextView tv_dh_img;
    @ViewInject(R.id.tv_tw)
    private TextView tv_tw;
    @ViewInject(R.id.tv_srysm)
    private TextView tv_srysm;
    @ViewInject(R.id.tv_dhm)
    private TextView tv_dhm;
    @ViewInject(R.id.tv_sign_m)
    private TextView tv_sign_m;
    @ViewInject(R.id.tv_twm)
    private TextView tv_twm;
    @ViewInject(R.id.iv_attention)
    private ImageView iv_attention;
    @ViewInject(R.id.tv_docinfo_attention)
    private TextView tv_docinfo_attention;
    @ViewInject(R.id.tv_video)
    private TextView tv_video;
    @ViewInject(R.id.user_head_image)
    private RoundedImageView user_head_image;
    @ViewInject(R.id.textViewGo2PayAsk)
    private TextView textViewGo2PayAsk;
    @ViewInject(R.id.textViewGo2PayAsk_phone)
    private TextView textViewGo2PayAsk_phone;
    @ViewInject(R.id.tv_mydoctor_item1_level)
    private TextView tv_mydoctor_item1_level;
    @ViewInject(R.id.tv_skills_value)
    private TextView tv_skills_value;
    @ViewInject(R.id.tv_reason)
    private TextView tv_reason;
    @ViewInject(R.id.tv_order_price)
    private TextView tv_order_price;
    @ViewInject(R.id.ll_consult_more)
    private LinearLayout ll_consult_more;

    @ViewInject(R.id.linearAskTitle)
    private LinearLayout linearAskTitle;
    @ViewInject(R.id.mListViewAsk)
    private ListView mListViewAsk;
    @ViewInject(R.id.linearAskContent)
    private LinearLayout linearAskContent;
    @ViewInject(R.id.textViewAskMore)
    private TextView textViewAskMore;
    /**
     * Built anew for each Q&A response in doQAData and then set on mListViewAsk.
     */
    private DoctorAskInfoAdapter adapter;


    @ViewInject(R.id.linearDoctorZlContent)
    private LinearLayout linearDoctorZlContent;
    @ViewInject(R.id.mTvDocIntroduce)
    private TextView mTvDocIntroduce;


    @ViewInject(R.id.mTvDocSiteName)
    private TextView mTvDocSiteName;
    @ViewInject(R.id.mTvDocName)
    private TextView mTvDocName;
    @ViewInject(R.id.layout_base_titleBar)
    private RelativeLayout layout_base_titleBar;
    @ViewInject(R.id.textViewConsultMore)
    private TextView textViewConsultMore;
    @ViewInject(R.id.scroll_table)
    private FreeScrollView scroll_table;
    @ViewInject(R.id.main_table)
    private TableLayout tableLayout;

    /**
     * Wraps the posts list itself, so doZl changes posts in place and notifies this adapter
     * instead of building a new one.
     */
    private ConsultAdapter cadapter;
    private List<QAListResp.DataBean> mList = new ArrayList<>();

    /**
     * Opens the page by account with the private-doctor tab preselected. SINGLE_TOP reuses an
     * instance that is already at the top of the task instead of stacking a second one.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, GoldDoctorInfoActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("showSrys", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the single-argument start, except the caller chooses whether updateUserInfoView ends
     * on the private-doctor tab (true) or the image-text tab (false).
     */
    public static void start(Context context, String account, boolean showSrys) {
        Intent intent = new Intent();
        intent.setClass(context, GoldDoctorInfoActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("showSrys", showSrys);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Any exception while changing the window is printed and ignored, so the page keeps its
     * default status bar colour.
     */
    public void setWindowStatusBarColor(Activity activity, int color) {
        try {
            // setStatusBarColor exists from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard left open by a previous screen. It only runs when some view
        // holds focus, because the window token comes from that view.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private List<TwResp.DataBean> list;

    /**
     * Starts from an already loaded detail. Account, doctorUid and the service state are derived from
     * it in addAction.
     */
    public static void start(Context context, GoldDoctorInfoResp info) {
        Intent intent = new Intent();
        intent.setClass(context, GoldDoctorInfoActivity.class);
        intent.putExtra("data", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Parsed from the account extra in addAction, then overwritten from the detail's userId in
     * updateUserInfo and updateUserInfoView. The schedule, follow, column and private-sign
     * requests use it as the doctor id.
     */
    private Long doctorUid;
    /**
     * Copied from the sign-status response. freshBottomStatus reads it only when the
     * private-doctor tab is chosen, so a response that arrives later changes the buttons only the
     * next time that tab is chosen.
     */
    private boolean hasActive = false;
    private boolean isPersonDoctor = false;
    /**
     * Backing list of cadapter, filled by doZl with up to three column posts. The lv_main click
     * handler indexes it by position.
     */
    private List<Consult2Resp.DataBeanX.DataBean> posts = new ArrayList<>();
    /**
     * Holds the last non-empty Q&A page stored by doQAData.
     */
    private List<QAListResp.DataBean> selectionQA = new ArrayList<>();
    /**
     * Decides in updateUserInfoView which tab ends up selected. addAction overwrites it with the
     * intent extra, which defaults to false, so a launch from a loaded detail without that extra
     * ends on the image-text tab.
     */
    private boolean showSrys = true;

    /**
     * Order matters here. The detail request starts first when an account was given, and
     * updateUserInfo runs before the sign-status and Q&A requests. In the detail-only launch,
     * updateUserInfo is what fills account for those requests.
     */
    @Override
    public void addAction() {
        addBackAction();
        setTitle("医生详情");
        layout_base_titleBar.setBackgroundColor(getResources().getColor(R.color.b7));
        setWindowStatusBarColor(this, getResources().getColor(R.color.b7));
        account = getIntent().getStringExtra("account");
        // The default here is false, unlike the field's initial true; only the account-based start
        // methods set this extra.
        showSrys = getIntent().getBooleanExtra("showSrys", false);
        if (!StringUtil.isEmpty(account)) {
            // Long.parseLong throws NumberFormatException unless account is a decimal long.
            doctorUid = Long.parseLong(account);
            isPersonDoctor = true;
            getDoctorInfoByUid();
        }
        // Present only when the page was started with start(Context, GoldDoctorInfoResp).
        // Otherwise it is null, and updateUserInfo does nothing until the detail response arrives.
        doctorInfo = (GoldDoctorInfoResp) getIntent().getSerializableExtra("data");
        findViews();
        updateUserInfo();
        // With a preloaded detail, doctorUid and mzServiceBean were just set by updateUserInfo, so
        // the schedule can be asked for at once. In the account path, the schedule request is sent
        // from call after the detail arrives.
        if (doctorInfo != null) {
            getSchedule();
        }
        textViewGo2PayAsk.setClickable(true);
        textViewGo2PayAsk.setOnClickListener(this);
        textViewGo2PayAsk_phone.setOnClickListener(this);
        // The phone button stays inert until updateUserInfoView finds an accepted "dhwz" service
        // and makes it clickable.
        textViewGo2PayAsk_phone.setClickable(false);
        textViewAskMore.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        ll_sign.setOnClickListener(this);
        tv_wz.setOnClickListener(this);
        fl_dh.setOnClickListener(this);
        fl_tw.setOnClickListener(this);
        fl_srys.setOnClickListener(this);
        textViewConsultMore.setOnClickListener(this);
        checkDocotorInfoSignStatus();
        queryByDoctor();
        // Builds the 14 day columns. The schedule response later updates these same columns by
        // index in call.
        initContent();
        firstColumnAsTitle();
    }

    /**
     * One ContentBean per table column, in date order starting today. The table adapter reports
     * its size as the column count.
     */
    private List<ContentBean> contentList;
    /**
     * Holds the same yyyy-MM-dd strings as contentList, index for index.
     */
    private List<String> contentListDate;

    /**
     * Both lists are recreated, so calling this again drops any schedule flags already copied into
     * the beans.
     */
    private void initContent() {
        contentList = new ArrayList<>();
        contentListDate = new ArrayList<>();
        fillAfterDate(contentList, 14, false);
    }

    /**
     * The adapter reads contentList on each call, so changes made to the beans later show once a
     * column is refreshed.
     */
    private void firstColumnAsTitle() {
        tableLayout.setAdapter(new TableAdapter() {

            @Override
            public int getColumnCount() {
                return contentList.size();
            }

            @Override
            public ContentBean getColumnContent(int position) {

                return contentList.get(position);
            }
        });

        tableLayout.setTableChildClickLisener(new TableLayout.OnTableChildClickLisener() {
            @Override
            public void itemClick(ContentBean contentBean) {
                //点击跳转网络预约界面
                System.out.println(contentBean.getOrderVisitTime());
                // A tapped cell hands its bean, which carries the chosen day, to the online
                // booking screen together with the current doctorInfo.
                OnlineOrderToDoctorActivity.start(GoldDoctorInfoActivity.this, doctorInfo, contentBean);
            }
        });
    }

    private void fillPreDate(List<ContentBean> contentList, boolean firstPage) {
        int dayofweek = getDayofweek("");
        for (int i = 1; i <= dayofweek; i++) {
            String s = dateToStr(getNextDay(null, -(dayofweek - i)));
            contentList.add(new ContentBean(s, true));
            contentListDate.add(s);
        }
    }

    /**
     * Appends num consecutive days starting today; num of zero or less adds nothing.
     */
    private void fillAfterDate(List<ContentBean> contentList, int num, boolean firstPage) {
        int dayofweek = getDayofweek("");
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                // For i from 0 to 13, getNextDay moves i days forward from now, so index 0 is
                // today and index 13 is thirteen days later, both formatted as yyyy-MM-dd.
                String s = dateToStr(getNextDay(null, i));
                contentListDate.add(s);
                contentList.add(new ContentBean(s));
            }
        }
    }

    /**
     * A null date means the current time. n may be negative. Calendar.add carries across month and
     * year ends, so day 31 of a month plus one gives day 1 of the next month.
     */
    public static Date getNextDay(Date dateStr, int n) {
        Calendar calendar = Calendar.getInstance();
        Date date1 = dateStr == null ? new Date(System.currentTimeMillis()) : dateStr;
        calendar.setTime(date1);
        calendar.add(Calendar.DATE, n);
        return calendar.getTime();
    }

    /**
     * 返回周
     */
    public static int getDayofweek(String inputDate) {
        Calendar cal = Calendar.getInstance();
        // An empty string means today; any other value is parsed as yyyy-MM-dd.
        if (inputDate.equals(""))
            cal.setTime(new Date(System.currentTimeMillis()));
        else
            cal.setTime(new Date(getDateByStr2(inputDate).getTime()));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int w = cal.get(Calendar.DAY_OF_WEEK);
        return w;
    }

    /**
     * A string that doesn't match yyyy-MM-dd makes parse throw ParseException. It is printed here
     * and null is returned.
     */
    public static Date getDateByStr2(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Uses the default time zone, the same one getNextDay's Calendar uses, so the formatted day
     * matches the Calendar arithmetic.
     */
    private String dateToStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str = format.format(date);
        return str;
    }

    /**
     * The loading dialog opened here is closed in the REQ_FOR_SCHEDULES_GET branch of call(), or
     * in callBack when the request fails.
     */
    private void getSchedule() {
        showProgressDialog(true, 0);
        ScheduleGetReqData data = new ScheduleGetReqData();
        // doctorUid must already be set; both callers run this only after updateUserInfo has taken
        // it from the detail.
        data.setDoctorUid(doctorUid);
        // callBack matches the response by this same literal key, so both must stay identical.
        BaseReq req = new BaseReq("schedule/offline/get-by-patient-v2", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void findViews() {
        viewAction.setVisibility(View.VISIBLE);
        // The action view gets the "more" icon. Its click opens the doctor settings screen only
        // after a detail has loaded.
        viewAction.updateView(2, null, getResources().getDrawable(R.drawable.btn_confi_more));
        viewAction.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        cadapter = new ConsultAdapter(this, posts);
        lv_main.setAdapter(cadapter);
        // Each tap records an analytics event named consultdetail with the post title, then opens
        // the post in WebActivity.
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                map.put("consultname", posts.get(position).getTitle());
                MobclickAgent.onEvent(GoldDoctorInfoActivity.this, "consultdetail", map);
                Intent intent = new Intent(GoldDoctorInfoActivity.this, WebActivity.class);
                // The client marker is appended with "&" to the server-provided detail URL.
                String url = posts.get(position).getDetailUrl() + "&client=c";
                intent.putExtra("checkId", url);
                intent.putExtra("title", posts.get(position).getTitle());
                intent.putExtra("newsId", posts.get(position).getId());
                intent.putExtra("content", posts.get(position).getSummary());
                // The tapped row is shared with the next screen through the transition name in
                // R.string.transition_item, on platforms that support scene transitions.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(GoldDoctorInfoActivity.this, view, getString(R.string.transition_item));
                ActivityCompat.startActivity(GoldDoctorInfoActivity.this, intent, options.toBundle());
            }
        });
    }

    /**
     * The video dialog currently shown, kept so onStop can dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * Does nothing without a loaded detail. Otherwise it resets account and doctorUid from the
     * detail's userId, asks for column posts, asks for the follow state if a user is logged in,
     * and then fills the views.
     */
    private void updateUserInfo() {
        if (doctorInfo != null) {
            mTvDocSiteName.setText(doctorInfo.getData().getSiteName());
            // account and doctorUid are overwritten from the loaded detail.
            account = doctorInfo.getData().getUserId() + "";
            doctorUid = Long.parseLong(account);
            getZlData(doctorUid);

            // The follow check needs the patient id, so guests get no check and the follow label
            // keeps its layout default.
            if (UserUtil.getUserInfo(this) != null) {
                Integer userInfo = UserUtil.getUserInfo(this).getUserId();
                checkAttention(doctorUid, userInfo.longValue());
            }
            updateUserInfoView();
        }
    }

    /**
     * Asks for the first page of the doctor's posts in category "yszl". The response reaches doZl
     * through the QUERYBYAUTHOR branches of callBack and call.
     */
    public void getZlData(Long authorId) {
        Consult2ReqData data = new Consult2ReqData();
        data.setAuthorUid(authorId);
        data.setCatCode("yszl");
        data.setOffset(0);
        // Three posts at most. The full list is reached through textViewConsultMore.
        data.setPageSize(3);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.QUERYBYAUTHOR.getAddr(), data), this, true);
    }

    /**
     * Rebuilds every piece of header and service UI from doctorInfo. It runs again after each
     * follow or unfollow, because those refetch the detail.
     */
    private void updateUserInfoView() {
        if (doctorInfo != null && doctorInfo.getData() != null) {
            doctorUid = doctorInfo.getData().getUserId();
            mTvDocName.setText(doctorInfo.getData().getFullname());
            mTvDocSiteName.setText(doctorInfo.getData().getSiteName());
            if (doctorInfo.getData().getSkillCodes() != null) {
                String skilles = CodeJsonUtil.getSkills(this, doctorInfo.getData().getSkillCodes());
                tv_skills_value.setText(skilles);
            }

            // "set" shows today's service time, "online" shows online, and any other status,
            // including null, shows the resting text.
            if ("set".equals(doctorInfo.getData().getServiceStatus())) {//服务状态
                tv_onlinetime.setText(doctorInfo.getData().getServiceTime() + "\n今日上线服务时间");
            } else if ("online".equals(doctorInfo.getData().getServiceStatus())) {
                tv_onlinetime.setText("在线");
            } else {
                tv_onlinetime.setText("今日休息中");
            }
            tv_attention.setText(doctorInfo.getData().getAttentions() + "\n关注量");
            tv_asks.setText(doctorInfo.getData().getAsks() + "\n咨询人次");
            // A rating of zero or less shows "no rating yet". For example, 98 is shown as 98%
            // above the good-rating label.
            if (doctorInfo.getData().getEvas() <= 0) {
                tv_rate.setText("暂无评价");
            } else {
                tv_rate.setText(doctorInfo.getData().getEvas() + "%\n好评率");
            }
            // Only the background changes here. The tv_video click checks the URL again before it
            // plays anything.
            if (!TextUtils.isEmpty(doctorInfo.getData().getVideoUrl())) {
                tv_video.setBackgroundResource(R.drawable.video_selector);
            }
            // Each service is matched on its type and only an "accept" status turns it on. The
            // accepted bean is stored in the matching field, which onClick later reads to decide
            // whether the service can be started.
            if (doctorInfo.getData().getAuditServices() != null) {
                for (Iterator<GoldDoctorInfoResp.DataBean.AuditServicesBean> it = doctorInfo.getData().getAuditServices().iterator(); it.hasNext(); ) {
                    final GoldDoctorInfoResp.DataBean.AuditServicesBean bean = it.next();
                    // Image-text consultation: prices are shown per session. When not accepted,
                    // the consult button is made unclickable and greyed.
                    if (bean.getServiceType().equals("twwz")) {
                        if (bean.getStatus().equals("accept")) {
                            twServiceBean = bean;
                            tv_tw_img.setBackgroundResource(R.drawable.gold_icon_interrogation);
                            tv_twm.setTextColor(getResources().getColor(R.color.w12));
                            tv_tips_info.setBackgroundResource(R.drawable.gold_bg_box);
                            tv_wz.setBackgroundColor(getResources().getColor(R.color.w12));
                            if (bean.getDescription() != null) {
                                tv_tips_info.setText(bean.getDescription());
                            }
                            if (bean.getPrice() != null) {
                                tv_twm.setText("¥" + bean.getPrice() + "/次");
                                tv_wz.setText("图文咨询（¥" + bean.getPrice() + "/次)");
                            }
                        } else {
                            tv_wz.setClickable(false);
                            tv_wz.setText("图文咨询（未开通)");
                            tv_wz.setBackgroundColor(getResources().getColor(R.color.w2));
                        }

                    } else if (bean.getServiceType().equals("srys")) {
                        // Private doctor: the price is shown per month. When not accepted, the
                        // sign button shows "not opened" and is made unclickable.
                        if (bean.getStatus().equals("accept")) {
                            srServiceBean = bean;
                            tv_srys_img.setBackgroundResource(R.drawable.gold_icon_doctor);
                            tv_srysm.setTextColor(getResources().getColor(R.color.w12));
                            if (bean.getPrice() != null) {
                                tv_sign_m.setText("¥" + bean.getPrice() + "/月");
                                tv_srysm.setText("¥" + bean.getPrice() + "/月");
                            }
                        } else {
                            tv_sign_m.setText("未开通");
                            ll_sign.setClickable(false);
                            ll_sign.setBackgroundColor(getResources().getColor(R.color.w2));
                        }
                    } else if (bean.getServiceType().equals("dhwz")) {
                        // Phone consultation: the button becomes clickable only here. Without a
                        // price it shows just the service name.
                        if (bean.getStatus().equals("accept")) {
                            dhServiceBean = bean;
                            tv_dh_img.setBackgroundResource(R.drawable.gold_icon_telephone);
                            tv_dhm.setTextColor(getResources().getColor(R.color.w12));
                            if (bean.getPrice() != null) {
                                tv_dhm.setText("¥" + bean.getPrice() + "/次");
                                textViewGo2PayAsk_phone.setText("电话问诊 (¥" + bean.getPrice() + "/次)");
                            } else {
                                textViewGo2PayAsk_phone.setText("电话问诊");
                            }
                            textViewGo2PayAsk_phone.setClickable(true);
                            textViewGo2PayAsk_phone.setBackgroundColor(getResources().getColor(R.color.w12));
                        }
                    } else if (bean.getServiceType().equals("mzyy")) {
                        // Clinic appointment: this bean is also what the schedule handler in call
                        // checks before filling the table.
                        if (bean.getStatus().equals("accept")) {
                            mzServiceBean = bean;
                            if (bean.getPrice() != null) {
                                tv_order_price.setText("该医生挂号费用为 " + bean.getPrice() + " 元【到院缴费，预约无忧】");
                            }
                        }
                    }
                }
            }
            // The reason text is treated as HTML markup.
            tv_reason.setText(Html.fromHtml(doctorInfo.getData().getReason()));

            // Runs the fl_tw click path so that tab is selected once. The showSrys choice below
            // then sets the final tab.
            fl_tw.performClick();

            tv_mydoctor_item1_level.setText(CodeJsonUtil.getTitleName(this, doctorInfo.getData().getTitleCode()));
            if (doctorInfo != null && doctorInfo.getData() != null && !TextUtils.isEmpty(doctorInfo.getData().getSummary())) {
                mTvDocIntroduce.setText(Html.fromHtml(doctorInfo.getData().getSummary()));
            }
            ImageLoader.getInstance()
                    .displayImage(doctorInfo.getData().getDisplayImage(), user_head_image, UIUtils.optionshead2);
            // Both choices go through freshBottomStatus, which first resets every tab and action
            // button.
            if (showSrys) {
                choseSrys();
            } else {
                chooseTwwz();
            }
        }

    }

    /**
     * Each holds the accepted bean for its service type, or null if the detail had no accepted
     * service of that type.
     */
    private GoldDoctorInfoResp.DataBean.AuditServicesBean twServiceBean;
    private GoldDoctorInfoResp.DataBean.AuditServicesBean dhServiceBean;
    private GoldDoctorInfoResp.DataBean.AuditServicesBean srServiceBean;
    private GoldDoctorInfoResp.DataBean.AuditServicesBean mzServiceBean;

    /**
     * Plays the doctor's intro video in a full-width dialog on a SurfaceView, using the shared
     * MediaPlayerHelper instance.
     */
    private void showVideoDialog(String url) {
        played = true;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_webview, null);
        alertDialog = new AlertDialog.Builder(this, R.style.videoDialogStyle).show();
        // The custom view is set after show() so it replaces the dialog's content.
        alertDialog.setContentView(view);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full screen width, with the height taken from the y540 dimension resource.
        lp.height = getResources().getDimensionPixelSize(R.dimen.y540);
        lp.alpha = 1.0f;      // 透明度
        window.setAttributes(lp);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        // Cancelling, by back or a touch outside, releases the player. A plain dismiss does not
        // call this listener.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MediaPlayerHelper.getInstance().release();
            }
        });
        alertDialog.show();
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        // The helper is told about surface size changes. When the surface goes away, the helper
        // gets the destroyed surface and the player is released.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                MediaPlayerHelper.getInstance().surfaceChanged(holder, format, width, height);

                System.out.println("holder的大小变化了");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                System.out.println("holder被销毁了");
                MediaPlayerHelper.getInstance().surfaceDestroyed(holder);
                MediaPlayerHelper.getInstance().release();
            }
        });
        // The surface is given to the helper before play starts.
        MediaPlayerHelper.getInstance().setSurfaceView(surfaceView);
        MediaPlayerHelper.getInstance().play(url);
    }

    /**
     * Sets the shared player to report progress every 1000 ms. The callback only logs the state,
     * and the elapsed value when the state is PROGRESS.
     */
    @Override
    public void onStart() {
        super.onStart();
        MediaPlayerHelper.getInstance()
                .setProgressInterval(1000)//设置回调进度的时间间隔
                .setMediaPlayerHelperCallBack(new MediaPlayerHelper.MediaPlayerHelperCallBack() {
                    @Override
                    public void onCallBack(MediaPlayerHelper.CallBackState state, MediaPlayerHelper mediaPlayerHelper, Object... objects) {
                        LogUtils.debug("--" + state.toString());
                        if (state == MediaPlayerHelper.CallBackState.PROGRESS) {
                            LogUtils.debug("--progress:" + (int) objects[0]);
                        }
                    }
                });

    }

    /**
     * Closes a video dialog that is still showing when the page leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        played = false;
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Releases the shared player when the page ends, whatever the dialog state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayerHelper.getInstance().release();
    }

    private boolean played = false;

    /**
     * posts is the list cadapter was built on, so entries are replaced in place and then notified. A
     * null or empty list hides the column section.
     */
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> list) {
        // For example, a response with 3 posts shows the section and the "more" link and puts
        // those 3 rows in lv_main.
        if (list != null && list.size() > 0) {
            ll_consult_more.setVisibility(View.VISIBLE);
            linearDoctorZlContent.setVisibility(View.VISIBLE);
            // The detail is fetched again after each follow or unfollow: the column is replaced, not appended to.
            posts.clear();
            posts.addAll(list);
            cadapter.notifyDataSetChanged();
        } else {
            ll_consult_more.setVisibility(View.GONE);
            linearDoctorZlContent.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list hides the whole Q&A block.
     */
    public void doQAData(QAListResp qaListResp) {
        if (qaListResp.getData() != null && qaListResp.getData().size() > 0) {
            selectionQA = qaListResp.getData();
            // queryByDoctor asks for a page of 2, so "more" shows only when a full page came back.
            if (qaListResp.getData().size() >= 2) {
                textViewAskMore.setVisibility(View.VISIBLE);
            } else {
                textViewAskMore.setVisibility(View.GONE);
            }
            linearAskContent.setVisibility(View.VISIBLE);
            linearAskTitle.setVisibility(View.VISIBLE);
            adapter = new DoctorAskInfoAdapter(this, qaListResp.getData());
            mListViewAsk.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            linearAskContent.setVisibility(View.GONE);
            linearAskTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The response sets hasActive and contractId through REQ_FOR_SIGN_STATUS. It is sent at start
     * and again after a successful return from the ask screens.
     */
    private void checkDocotorInfoSignStatus() {
        showProgressDialog(false, 0);
        CheckDoctorInfoReqData req = new CheckDoctorInfoReqData();
        req.setDoctorUid(account);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.PRIVATE_DOCTOR_SIGN.getAddr(), req), this, true);

    }

    /**
     * Sent from the pay-ask button. Its response decides in call between opening the active
     * question and starting a new paid one.
     */
    private void checkDocotorInfoAskStatus() {
        showProgressDialog(false, 0);
        CheckDoctorInfoReqData req = new CheckDoctorInfoReqData();
        req.setDoctorUid(account);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr(), req), this, true);

    }

    /**
     * Both this and attentionCanser end in the same call branch, which fetches the detail again
     * instead of flipping following locally.
     */
    void attentionInsert(Long doctorId, Long userId) {
        showProgressDialog(false, 0);
        AttentionReqData req = new AttentionReqData();
        req.setDoctorId(doctorId);
        req.setUserId(userId);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.ATTENTION_INSERT.getAddr(), req), this, true);

    }

    void attentionCanser(Long doctorId, Long userId) {
        showProgressDialog(false, 0);
        AttentionReqData req = new AttentionReqData();
        req.setDoctorId(doctorId);
        req.setUserId(userId);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.ATTENTION_DEL.getAddr(), req), this, true);
    }

    /**
     * The response sets following, and updateOp redraws the follow label and icon.
     */
    void checkAttention(Long doctorId, Long userId) {
        showProgressDialog(false, 0);
        AttentionReqData req = new AttentionReqData();
        req.setDoctorId(doctorId);
        req.setUserId(userId);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.ATTENTION_CHECK.getAddr(), req), this, true);
    }

    /**
     * Doctor id as a string, used in the sign, ask, detail and Q&A requests and passed to other
     * screens.
     */
    private String account;
    /**
     * True when the check response says the patient follows this doctor. onClick uses it to choose
     * between follow and unfollow.
     */
    private boolean following;

    /**
     * Sends the patient id only when Global.USER_ID is non-empty and holds no "X". The doctor id
     * comes from account.
     */
    private void getDoctorInfoByUid() {
        showProgressDialog(false, 0);
        TwReq req = new TwReq();
        if (!TextUtils.isEmpty(Global.USER_ID) && !Global.USER_ID.contains("X")) {
            req.setPatientUid(Long.parseLong(Global.USER_ID));
        }
        req.setDoctorUid(Long.valueOf(account));
        ProcessManager.getInstance().addProcess(this, new BaseReq("doctor/skilled/detail", req), this);

    }

    /**
     * The tab is chosen either way; for this tab, the availability flag is not used by
     * freshBottomStatus.
     */
    private void chooseTwwz() {
        if (twServiceBean != null) {
            freshBottomStatus("tw", true);
        } else {
            freshBottomStatus("tw", false);
        }
    }

    /**
     * An accepted private-doctor bean lets freshBottomStatus show the sign or ask button. Without
     * one, it shows the greyed "not opened" sign box.
     */
    private void choseSrys() {
        if (srServiceBean != null) {
            freshBottomStatus("sr", true);
        } else {
            freshBottomStatus("sr", false);
        }

    }

    private void choseDh() {
        if (dhServiceBean != null) {
            freshBottomStatus("dh", true);
        } else {
            freshBottomStatus("dh", false);
        }
    }

    /**
     * s is "tw", "dh" or "sr". Every call first clears all tabs and hides all four action buttons,
     * so exactly one tab ends up selected.
     */
    private void freshBottomStatus(String s, boolean tag) {
        initBottomStatus();
        if ("tw".equals(s)) {
            fl_tw.setSelected(true);
            tv_tips_info.setBackgroundResource(R.drawable.gold_bg_box);
            tv_tips_info.setText(getResources().getString(R.string.doctor_service_tw));
            tv_wz.setVisibility(View.VISIBLE);
        } else if ("dh".equals(s)) {
            fl_dh.setSelected(true);
            tv_tips_info.setBackgroundResource(R.drawable.gold_bg_box2);
            tv_tips_info.setText(getResources().getString(R.string.doctor_service_dh));
            textViewGo2PayAsk_phone.setVisibility(View.VISIBLE);
        } else if ("sr".equals(s)) {
            fl_srys.setSelected(true);
            tv_tips_info.setBackgroundResource(R.drawable.gold_bg_box3);
            tv_tips_info.setText(getResources().getString(R.string.doctor_service_sr));
            // Accepted with an active contract shows the pay-ask button. Accepted without one
            // shows the sign box. Not accepted shows the sign box greyed as not opened.
            if (tag && hasActive) {
                textViewGo2PayAsk.setVisibility(View.VISIBLE);
            } else if (tag) {
                ll_sign.setVisibility(View.VISIBLE);
            } else {
                ll_sign.setVisibility(View.VISIBLE);
                tv_sign_m.setText("未开通");
                ll_sign.setBackgroundColor(getResources().getColor(R.color.w2));
            }
        }
    }

    /**
     * Resets the three tab selections and hides the four bottom action views that
     * freshBottomStatus may show again.
     */
    private void initBottomStatus() {
        fl_srys.setSelected(false);
        fl_dh.setSelected(false);
        fl_tw.setSelected(false);
        tv_wz.setVisibility(View.GONE);
        textViewGo2PayAsk.setVisibility(View.GONE);
        textViewGo2PayAsk_phone.setVisibility(View.GONE);
        ll_sign.setVisibility(View.GONE);
    }

    /**
     * account must be set before this runs. In addAction it comes from the intent or from
     * updateUserInfo, which runs earlier.
     */
    private void queryByDoctor() {
        showProgressDialog(false, 0);
        DoctorQAListReqData req = new DoctorQAListReqData();
        req.setDoctorUid(Long.valueOf(account));
        req.setOffset(0);
        // Two entries per page, which is the threshold doQAData uses for the "more" link.
        req.setPageSize(2);
        ProcessManager.getInstance().addProcess(this, new BaseReq("selection/question/list", req), this);

    }

    /**
     * The current detail. It is replaced by each successful detail response and read by most click
     * handlers.
     */
    GoldDoctorInfoResp doctorInfo;
    /**
     * Contract id from the last sign-status response. It stays at the long default 0 until one
     * arrives, and is passed on when starting a paid private question.
     */
    private long contractId;

    /**
     * Routes each response by its key. Successes go to call with the matching id; failures close
     * the loading dialog and, in some branches, show the server message.
     */
    @Override
    protected boolean callBack(BaseResp response) {
        if ("schedule/offline/get-by-patient-v2".equals(response.getKey())) {
            System.out.println("callBack = " + response.isOk());
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SCHEDULES_GET, response);
            } else {
                // A failed schedule request closes the dialog opened in getSchedule and shows the
                // server message only if there is one.
                cancelLoadingDialog();
                if (!TextUtils.isEmpty(response.getRspInf())) {
                    showToastText(response.getRspInf());
                }
            }
        } else if (Service.AddrInerf.QUERYBYAUTHOR.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QUERYBYAUTHOR, response);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.LATESTDOCTOR4PATIENT.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_GETS, response);
            } else {
                // Both branches close the dialog; only a non-empty server message adds a toast.
                if (Utils.isEmpty(response.getRspInf())) {
                    cancelLoadingDialog();
                } else {
                    cancelLoadingDialog();
                    showToastText(response.getRspInf());
                }
            }
        } else if (Service.AddrInerf.DOCTOR_COLLECT.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_COLLECT, response);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.ATTENTION_INSERT.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_INSERT, response);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.ATTENTION_DEL.getAddr().equals(response.getKey())) {
            // Unfollow shares the follow id, so call refetches the detail after either.
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_INSERT, response);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.ATTENTION_CHECK.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_CHECK, response);
            } else {
                // Here a null message gives no toast, but an empty one still shows an empty toast.
                if (response.getRspInf() != null) {
                    cancelLoadingDialog();
                    showToastText(response.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        } else if ("doctor/skilled/detail".equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_FIND_DOCOTR_INFO, response);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PAYASK_STATUS, response);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.PRIVATE_DOCTOR_SIGN.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SIGN_STATUS, response);
            } else {
                cancelLoadingDialog();
            }
        } else if ("selection/question/list".equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QA_LIST, response);
            } else {
                cancelLoadingDialog();
            }
        }
        return false;
    }



    /**
     * Each branch closes the loading dialog and then reads data[0] as the response type that
     * belongs to its id.
     */
    @Override
    public void call(int callId, Object... data) {
        if (callId == REQ_FOR_SCHEDULES_GET) {
            cancelLoadingDialog();
            ScheduleGetResp resp = (ScheduleGetResp) data[0];
            // Needs at least 14 days of data and an accepted clinic service. Otherwise the table
            // keeps its bare dates. Entry i maps to column i, and only the first 14 entries are
            // read.
            if (resp != null && resp.getData().size() >= 14 && mzServiceBean != null && "accept".equals(mzServiceBean.getStatus())) {
                System.out.println("call");
                for (int i = 0; i < 14; i++) {
                    int twloseTime = Integer.parseInt(resp.getData().get(i).getReserveTime());
                    contentList.get(i).setAmFulled(resp.getData().get(i).isAmFulled());
                    contentList.get(i).setPmFulled(resp.getData().get(i).isPmFulled());
                    contentList.get(i).setDayStatus(resp.getData().get(i).getReserveTime());
                    // Columns are laid out in contentList order, so child i is the column for day
                    // i and is refreshed with its updated bean.
                    TableColumn column = (TableColumn) tableLayout.getChildAt(i);
                    column.fresh(contentList.get(i), false);
                }
            }
        } else if (REQ_FOR_QUERYBYAUTHOR == callId) {
            cancelLoadingDialog();
            Consult2Resp consultResp = (Consult2Resp) data[0];
            // Null or empty post lists are handled inside doZl, which hides the section.
            doZl(consultResp.getData().getData());
        } else if (REQ_FOR_GETS == callId) {
            cancelLoadingDialog();
            SrysResp srysResp = (SrysResp) data[0];
            if (srysResp != null && srysResp.getData() != null) {
                // "paid" and "init" each stop with a toast. Any other status, or no data at all,
                // opens the signing screen with doctorUid as a string.
                if (srysResp.getData().getStatus().equals("paid")) {
                    showToastText("此医生已经是您的私人医生啦，可在个人中心去发起私人问诊");
                } else if (srysResp.getData().getStatus().equals("init")) {
                    showToastText("您已有待支付的此签约订单，可在个人中心去进行支付");
                } else {
                    Intent intent = new Intent(this, SignedDoctorActivity.class);
                    intent.putExtra("doctorUid", doctorUid + "");
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, SignedDoctorActivity.class);
                intent.putExtra("doctorUid", doctorUid + "");
                startActivity(intent);
            }
        } else if (REQ_FOR_ATTENTION_CHECK == callId) {
            cancelLoadingDialog();
            AttentionResp checkResp = (AttentionResp) data[0];
            // Stores the checked flag and redraws the follow controls from it.
            following = checkResp.getData().getChecked();
            updateOp();
        } else if (REQ_FOR_ATTENTION_INSERT == callId) {
            cancelLoadingDialog();
            // Refetching the detail updates the follow count and, through updateUserInfo, runs the
            // follow check again, which updates following.
            getDoctorInfoByUid();
        } else if (callId == REQ_FOR_FIND_DOCOTR_INFO) {
            cancelLoadingDialog();
            GoldDoctorInfoResp resp = (GoldDoctorInfoResp) data[0];
            if (resp != null && resp.getData() != null) {
                doctorInfo = resp;
                doctorBean.setDoctorName(doctorInfo.getData().getFullname());
                updateUserInfo();
                // The schedule is requested only after the detail response has filled doctorUid and
                // mzServiceBean, because the schedule handler checks mzServiceBean before using
                // the data.
                getSchedule();
            }
        } else if (callId == REQ_FOR_PAYASK_STATUS) {
            cancelLoadingDialog();
            GetDoctorPayAskStatusResp resp = (GetDoctorPayAskStatusResp) data[0];
            // With an active question, its detail opens for result, and nothing happens if the
            // question id is null. Without one, a new paid question opens with the srys channel
            // and the stored contractId.
            if (resp.getData().isHasActive()) {
                if (resp.getData().getQuestionId() != null) {
                    Intent intent = new Intent(this, PayAskDetailActivity.class);
                    intent.putExtra("questionId", resp.getData().getQuestionId());
                    intent.putExtra("doctorId", account);
                    intent.putExtra("isPay", true);
                    startActivityForResult(intent, CALL_FOR_PAYASK_DETAIL);
                }
            } else {
                Intent intent = new Intent(this, AskQuestionActivity.class);
                intent.putExtra("from", "wz");
                intent.putExtra("channel", "srys");
                intent.putExtra("contractId", contractId);
                intent.putExtra("isPay", true);
                intent.putExtra("DoctorID", account);
                startActivityForResult(intent, CALL_FOR_2PAYASK);
            }
        } else if (callId == REQ_FOR_SIGN_STATUS) {
            cancelLoadingDialog();
            GetDotorSignStatusInfoResp resp = (GetDotorSignStatusInfoResp) data[0];
            // Only stores the flags; the bottom buttons change the next time the private-doctor
            // tab is chosen.
            hasActive = resp.getData().isHasActive();
            contractId = resp.getData().getContractId();
        } else if (callId == REQ_FOR_QA_LIST) {
            cancelLoadingDialog();
            QAListResp resp = (QAListResp) data[0];
            doQAData(resp);
        }
    }

    /**
     * A successful return from either ask screen fetches the sign status again, so hasActive and
     * contractId reflect the new question.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CALL_FOR_PAYASK_DETAIL || requestCode == CALL_FOR_2PAYASK) && resultCode == RESULT_OK) {
            checkDocotorInfoSignStatus();
        }
    }


    /**
     * Only the label and icon change here; following itself is set by the check response.
     */
    private void updateOp() {
        if (following) {
            tv_docinfo_attention.setText("已关注");
            iv_attention.setImageResource(R.drawable.icon_follow);
        } else {
            tv_docinfo_attention.setText("关注");
            iv_attention.setImageResource(R.drawable.icon_follow2);
        }
    }

    @Override
    public int getLogoRes() {
        return R.drawable.share_icon;
    }

    /**
     * Shared with the settings screen. Its doctor name is filled only when a detail response
     * arrives in call.
     */
    private ShareDoctorBean doctorBean = new ShareDoctorBean();

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == tv_video) {
            if (doctorInfo != null && doctorInfo.getData() != null
                    && !TextUtils.isEmpty(doctorInfo.getData().getVideoUrl())) {
                showVideoDialog(doctorInfo.getData().getVideoUrl());
            }
        } else if (v == viewAction) {
            // Does nothing until some detail is loaded. isFriend comes from that detail.
            if (doctorInfo != null) {
                MyDoctorSettingActivity.start(this, account, 2, doctorBean, true, doctorInfo.getData().isFriend());
            }
        } else if (v == btnBack) {
            finish();
        } else if (v == textViewGo2PayAsk) {
            // When the doctor is "offline", the patient must confirm in a dialog before the
            // ask-status request is sent. Otherwise it is sent at once.
            if ("offline".equals(doctorInfo.getData().getServiceStatus())) {
                ToastUtils.askToast(GoldDoctorInfoActivity.this, "温馨提示", "该医生已将今日线上服务时间设置为停诊，医生在今日可能无法及时的回复您，是否确定要继续发起服务？", new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void clickRight(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        checkDocotorInfoAskStatus();
                    }
                });
            } else {
                checkDocotorInfoAskStatus();
            }
        } else if (v == textViewGo2PayAsk_phone) {
            System.out.println("textViewGo2PayAsk_phone status=" + doctorInfo.getData().getDhwzStatus());
            // When this flag is false, the server-provided error message is shown, or a default
            // text if it is empty. When true, the outcome depends on the service status and the
            // current phone-consult status.
            if (doctorInfo.getData().isIfInitiateLimit()) {
                if ("offline".equals(doctorInfo.getData().getServiceStatus())) {
                    showToastText("医生处于停诊期，当前无法预约电话问诊服务。");

                } else if ("init".equals(doctorInfo.getData().getDhwzStatus())) {
                    showToastText("已存在一个待支付的电话问诊");

                } else if ("pending".equals(doctorInfo.getData().getDhwzStatus())) {
                    Intent intent = new Intent(this, PhoneQuestionDetailActivity.class);
                    if (doctorInfo.getData().getDhwzId() != null) {
                        intent.putExtra("questionId", doctorInfo.getData().getDhwzId());
                    }
                    startActivity(intent);
                } else if ("processing".equals(doctorInfo.getData().getDhwzStatus())) {
                    Intent intent = new Intent(this, PhoneQuestionDetailActivity.class);
                    if (doctorInfo.getData().getDhwzId() != null) {
                        intent.putExtra("questionId", doctorInfo.getData().getDhwzId());
                    }
                    startActivity(intent);
                } else {
                    // Any phone-consult status other than init, pending or processing starts a new
                    // phone consultation for this doctor.
                    Intent intent = new Intent(this, PhoneQuestionActivity.class);
                    intent.putExtra("doctorId", account);

                    startActivity(intent);
                }
            } else {
                if (!Utils.isEmpty(doctorInfo.getData().getDhwzErrorMsg())) {
                    showToastText(doctorInfo.getData().getDhwzErrorMsg());
                } else {
                    showToastText("暂时无法向该医生发起电话问诊服务。");
                }
            }
        } else if (v == fl_srys) {
            choseSrys();
        } else if (v == fl_dh) {
            choseDh();
        } else if (v == ll_attention) {
            // Guests and users without an id get no response from the follow toggle.
            if (UserUtil.getUserInfo(this) != null && UserUtil.getUserInfo(this).getUserId() != null) {
                // The follow and unfollow requests take the doctor id (doctorUid) and then the
                // logged-in patient's id.
                if (!following) {
                    attentionInsert(doctorUid, (long) UserUtil.getUserInfo(this).getUserId());
                } else {
                    attentionCanser(doctorUid, (long) UserUtil.getUserInfo(this).getUserId());
                }

            }
        } else if (v == tv_wz) {
            // Without an accepted image-text service this only shows a toast. When the doctor is
            // offline, the question screen opens after the patient confirms.
            if (twServiceBean != null) {
                if ("offline".equals(doctorInfo.getData().getServiceStatus())) {
                    ToastUtils.askToast(GoldDoctorInfoActivity.this, "温馨提示", "该医生已将今日线上服务时间设置为停诊，医生在今日可能无法及时的回复您，是否确定要继续发起服务？", new ToastUtils.ToalstListener() {
                        @Override
                        public void clickLeft(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void clickRight(AlertDialog alertDialog) {
                            alertDialog.dismiss();

                            Intent intent = new Intent(GoldDoctorInfoActivity.this, AskQuestionActivity.class);
                            intent.putExtra("from", "wz");
                            intent.putExtra("DoctorID", String.valueOf(doctorUid));
                            intent.putExtra("isPay", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(this, AskQuestionActivity.class);
                    intent.putExtra("from", "wz");
                    intent.putExtra("DoctorID", String.valueOf(doctorUid));
                    intent.putExtra("isPay", true);
                    startActivity(intent);
                }
            } else {
                showToastText("该医生未开通图文问诊！");
            }
        } else if (v == ll_sign) {
            // The checks run in order: no accepted private service, then an already active
            // contract, then an existing contract id, which skips the offline prompt, then the
            // offline confirmation.
            if (srServiceBean == null || srServiceBean.getServiceType() == null) {
                showToastText("该医生未开通私人医生！");
            } else {
                // An active contract never starts a request here. The toast depends on whether an
                // image-text consult is already running.
                if (doctorInfo.getData().isSignActive()) {
                    if (!doctorInfo.getData().isTwwzActive()) {
                        showToastText("此医生已经是您的私人医生啦，可在个人中心去发起私人问诊");
                    } else {
                        showToastText("您存在一个进行中的图文问诊服务");
                    }
                } else {
                    if (doctorInfo.getData().getContractId() != null) {
                        System.out.println(" doctorInfo.getData().getContractId() =" + doctorInfo.getData().getContractId());
                        getStatusSrwz();
                    } else {
                        if ("offline".equals(doctorInfo.getData().getServiceStatus())) {
                            ToastUtils.askToast(GoldDoctorInfoActivity.this, "温馨提示", "该医生已将今日线上服务时间设置为停诊，医生在今日可能无法及时的回复您，是否确定要继续发起服务？", new ToastUtils.ToalstListener() {
                                @Override
                                public void clickLeft(AlertDialog alertDialog) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void clickRight(AlertDialog alertDialog) {
                                    alertDialog.dismiss();

                                    getStatusSrwz();
                                }
                            });
                        } else {
                            getStatusSrwz();
                        }
                    }
                }
            }
        } else if (v == fl_tw) {
            chooseTwwz();
        } else if (v == textViewConsultMore) {
            // Opens the full column list for this doctor, titled as the doctor column.
            Intent intent = new Intent(this, ConstultShowActivity.class);
            intent.putExtra("userId", doctorUid);
            intent.putExtra("fromDoctor", true);
            intent.putExtra("title", "医生专栏");
            startActivity(intent);
        } else if (v == textViewAskMore) {
            // Opens the full Q&A list for this doctor, with the id passed as a string.
            Intent intent = new Intent(this, EyeQAActivity.class);
            intent.putExtra("doctorUid", doctorUid + "");

            startActivity(intent);
        }
    }

    /**
     * Asks for the patient's latest private-doctor order with this doctor. The
     * LATESTDOCTOR4PATIENT branch of call then decides between a toast and the signing screen.
     */
    private void getStatusSrwz() {
        showProgressDialog(false, 0);
        TwReq req = new TwReq();
        req.setDoctorUid(doctorUid);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.LATESTDOCTOR4PATIENT.getAddr(), req), this, true);
    }


}
