/*
 * Shows a doctor's profile page to a patient: header details, column articles, selected Q&A,
 * follow and consultation counts, and a bottom bar with three paid services (text consultation,
 * private doctor, phone consultation) that the patient can start or sign up for. addAction takes
 * the doctor either as an account id, which is first resolved through the "doctor/info/getById"
 * lookup into a DoctorInfo, or as a ready DoctorInfo; either way updateUserInfo renders it and
 * sends the remaining requests. Every request goes through ProcessManager with this activity as
 * the listener. callBack matches each response key to its endpoint and passes successful answers
 * on with a REQ_FOR_ code, and call() branches on that code to update the screen. The answers
 * leave state behind (doctorInfo, userId, the per-service beans, following, hasActive, contractId,
 * mStatues) that the click handlers read later to decide what to open or which toast to show.
 */
package com.selvador.user.business.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.layout.RippleView;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.PhoneQuestionActivity;
import com.selvador.user.business.contacts.adapter.DoctorAskInfoAdapter;
import com.selvador.user.business.contacts.bean.AttentionResp;
import com.selvador.user.business.contacts.bean.DoctorCollectReqData;
import com.selvador.user.business.contacts.bean.DoctorCollectResp;
import com.selvador.user.business.contacts.bean.DoctorInfoStatues;
import com.selvador.user.business.contacts.bean.SrysResp;
import com.selvador.user.business.contacts.bean.TwReq;
import com.selvador.user.business.contacts.bean.TwResp;
import com.selvador.user.business.contacts.bean.req.AttentionReqData;
import com.selvador.user.business.contacts.bean.req.CheckDoctorInfoReqData;
import com.selvador.user.business.contacts.bean.req.DoctorQAListReqData;
import com.selvador.user.business.contacts.bean.resp.GetDoctorPayAskStatusResp;
import com.selvador.user.business.contacts.bean.resp.GetDotorSignStatusInfoResp;
import com.selvador.user.business.eyeknowledge.activity.EyeQAActivity;
import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.business.news.activity.ConstultShowActivity;
import com.selvador.user.business.news.adapter.ConsultAdapter;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.req.UserActionReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.tagview.Tag;
import com.selvador.user.common.view.tagview.TagListView;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoReq;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.selvador.user.contact.DoctorInfo;
import com.selvador.user.external.share.bean.ShareDoctorBean;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_info)
public class DoctorInfoActivity extends BaseActivity {


    /**
     * Each initializer takes the shared counter's current value and then increments it, so the
     * thirteen codes declared here are pairwise distinct. REQ_FOR_ codes tag responses that
     * callBack passes on and call() branches on. CALL_FOR_ codes are activity-result request codes
     * checked in onActivityResult.
     */
    private static final int REQ_FOR_QUERYBYAUTHOR = CommonConstants.FIRST_VAL++;
    /**
     * REQ_FOR_GET carries the doctor's service list from DOCTOR_GET_AVAILABLE. REQ_FOR_GETS
     * carries the patient's latest private-doctor order from LATESTDOCTOR4PATIENT.
     */
    private static final int REQ_FOR_GET = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_GETS = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_COLLECT = CommonConstants.FIRST_VAL++;
    /**
     * Shared by the follow and unfollow responses. Both lead to the same refresh in call().
     */
    private static final int REQ_FOR_ATTENTION_INSERT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_ATTENTION_CHECK = CommonConstants.FIRST_VAL++;
    /**
     * DETAIL tags the DOCTOR_INFODETAIL answer, which is stored in mStatues. INFO tags the getById
     * lookup used when the screen was opened with only an account id.
     */
    private static final int REQ_FOR_FIND_DOCOTR_DETAIL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_FIND_DOCOTR_INFO = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SIGN_STATUS = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_PAYASK_STATUS = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_2PAYASK = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_PAYASK_DETAIL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QA_LIST=CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(R.id.user_head_image)
    private HeadImageView headImageView;// 头像
    private TextView mTvDocName;// 名字
    private TextView mTvDocSiteName;// 医院名
    private TagListView mTvDocSkill;// 擅长领域
    private TextView mTvDocIntroduce;// 简介
    @ViewInject(R.id.ll_attention)
    private LinearLayout ll_attention;
    @ViewInject(R.id.tv_attention)
    private TextView tv_attention;
    @ViewInject(R.id.tv_rate)
    private TextView tv_rate;
    @ViewInject(R.id.tv_asks)
    private TextView tv_asks;
    @ViewInject(R.id.tv_docinfo_attention)
    private TextView tv_docinfo_attention;
    @ViewInject(R.id.iv_attention)
    private ImageView iv_attention;
    @ViewInject(R.id.viewBack)
    private RippleView btnBack;
    private TextView mTitle;
    //咨询文章
    @ViewInject(R.id.lv_main)
    private ListView lv_main;
    private ConsultAdapter cadapter;
    private List<Consult2Resp.DataBeanX.DataBean> posts = new ArrayList<>();
    @ViewInject(R.id.ll_consult_more)
    private LinearLayout ll_consult_more;
    @ViewInject(R.id.linearAskTitle)
    private LinearLayout linearAskTitle;
    @ViewInject(R.id.tv_twm)
    private TextView tv_twm;
    @ViewInject(R.id.tv_srysm)
    private TextView tv_srysm;
    @ViewInject(R.id.tv_dhm)
    private TextView tv_dhm;
    @ViewInject(R.id.tv_wz)
    private TextView tv_wz;
    @ViewInject(R.id.ll_sign)
    private LinearLayout ll_sign;
    @ViewInject(R.id.tv_tw)
    private TextView tv_tw;
    @ViewInject(R.id.tv_srys)
    private TextView tv_srys;
    @ViewInject(R.id.tv_dh)
    private TextView tv_dh;
    @ViewInject(R.id.fl_tw)
    private FrameLayout fl_tw;
    @ViewInject(R.id.fl_srys)
    private FrameLayout fl_srys;
    @ViewInject(R.id.fl_dh)
    private FrameLayout fl_dh;
    @ViewInject(R.id.tv_srysmo)
    private TextView tv_srysmo;
    /**
     * Whether the user follows this doctor, as last reported by ATTENTION_CHECK. It starts false,
     * so a tap on ll_attention before that answer arrives sends a follow request.
     */
    private boolean following;
    private DoctorAskInfoAdapter adapter;
    /**
     * Doctor id as a string. It is read from the intent and then replaced by
     * doctorInfo.getUserId() in updateUserInfo. Several requests parse it with Long.valueOf, which
     * throws NumberFormatException unless it is numeric.
     */
    private String account;
    //跳转到咨询页面
    @ViewInject(R.id.textViewGo2PayAsk)
    private TextView textViewGo2PayAsk;
    @ViewInject(R.id.textViewGo2PayAsk_phone)
    private TextView textViewGo2PayAsk_phone;
    @ViewInject(R.id.mListViewAsk)
    private ListView mListViewAsk;
    @ViewInject(R.id.iv_dhs)
    private ImageView iv_dhs;
    @ViewInject(R.id.iv_sryss)
    private ImageView iv_sryss;
    @ViewInject(R.id.iv_tws)
    private ImageView iv_tws;
    @ViewInject(R.id.tv_sign_m)
    private TextView tv_sign_m;
    @ViewInject(R.id.tv_sign_tip)
    private TextView tv_sign_tip;
    @ViewInject(R.id.textViewRateTips)
    private TextView textViewRateTips;

    /**
     * Contract id from the sign-status answer, passed to AskQuestionActivity when no paid question
     * is active. It stays 0 until that answer arrives.
     */
    private long contractId;

    /**
     * Set from the PRIVATE_DOCTOR_SIGN answer. In the private-doctor tab, when the service is
     * accepted and this is true, the ask button is shown instead of the sign button.
     */
    private boolean hasActive = false;

    /**
     * 底部服务相关
     */
    private TwResp.DataBean serviceBean;
    /**
     * Each of these three fields is non-null only when the service list contained that service
     * type with status "accept". The choose methods and the click handlers test them for null to
     * decide whether a service can be used.
     */
    private TwResp.DataBean twServiceBean;
    private TwResp.DataBean dhServiceBean;
    private TwResp.DataBean srServiceBean;
    /**
     * Last service list from DOCTOR_GET_AVAILABLE. It is replaced on each answer.
     */
    private List<TwResp.DataBean> list;
    @ViewInject(R.id.linearAskContent)
    private LinearLayout linearAskContent;
    @ViewInject(R.id.linearDoctorZlContent)
    private LinearLayout linearDoctorZlContent;
    /**
     * True only when the screen was opened with an account extra. It is only forwarded into the
     * share bean.
     */
    private boolean isPersonDoctor = false;
    /**
     * Numeric doctor id used by most requests. It is set in updateUserInfo and again from the
     * rendered response, and is null until then.
     */
    private Long userId;
    @ViewInject(R.id.tv_tips_info)
    private TextView tv_tips_info;

    private List<QAListResp.DataBean> mList = new ArrayList<>();
    /**
     * Opens the profile by doctor id with the private-doctor tab preselected.
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already on top of the task instead
     * of stacking a second one.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, DoctorInfoActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("showSrys", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, but the caller chooses the tab: false preselects the
     * text-consultation tab when the service list arrives.
     */
    public static void start(Context context, String account, boolean showSrys) {
        Intent intent = new Intent();
        intent.setClass(context, DoctorInfoActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("showSrys", showSrys);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the profile from an already known doctor. No account or showSrys extra is set, so
     * addAction skips the getById lookup, leaves isPersonDoctor false and preselects the
     * text-consultation tab.
     */
    public static void start(Context context, DoctorInfo doctorInfo) {
        Intent intent = new Intent();
        intent.setClass(context, DoctorInfoActivity.class);
        intent.putExtra("data", doctorInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Copies the lookup result into a DoctorInfo and opens it. The numeric user id becomes a
     * string by concatenation, so 42 becomes "42". Fields not copied here keep DoctorInfo's
     * defaults.
     */
    public static void start(Context context, AddDoctorResp addDoctorResp) {
        DoctorInfo doctorInfo = new DoctorInfo();
        doctorInfo.setUserId(addDoctorResp.getData().getUserId()+"");
        doctorInfo.setFullname(addDoctorResp.getData().getFullname());
        doctorInfo.setDisplayImage(addDoctorResp.getData().getDisplayImage());
        doctorInfo.setSiteName(addDoctorResp.getData().getSiteName());
        doctorInfo.setSummary(addDoctorResp.getData().getSummary());
        doctorInfo.setSkillCodes(addDoctorResp.getData().getSkillCodes());
        doctorInfo.setStatus(addDoctorResp.getData().getStatus());
        start(context, doctorInfo);
    }


    /**
     * Hides any soft keyboard still attached to the focused view when the screen returns to the
     * foreground, for example after coming back from an input screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The order matters. The account extra is read first and, when present, starts the getById
     * lookup. Without an account and without a DoctorInfo the screen closes. findViews must run
     * before updateUserInfo, because updateUserInfo writes into views that findViews looks up.
     */
    @Override
    public void addAction() {
        addBackAction();
        setTitle(R.string.user_profile);
        account = getIntent().getStringExtra("account");
        // The field's initializer of true is always overwritten here. An intent without this extra
        // yields false, which selects the text-consultation tab.
        showSrys = getIntent().getBooleanExtra("showSrys", false);
        if (!StringUtil.isEmpty(account)) {
            isPersonDoctor = true;
            getDoctorInfoByUid();
        }
        doctorInfo = (DoctorInfo) getIntent().getSerializableExtra("data");
        // Opened with neither a doctor id nor a doctor (a caller whose doctor is not known yet): nothing to show.
        if (StringUtil.isEmpty(account) && doctorInfo == null) {
            finish();
            return;
        }
        findViews();
        updateUserInfo();
        textViewGo2PayAsk.setClickable(true);
        textViewGo2PayAsk.setOnClickListener(this);
        textViewGo2PayAsk_phone.setOnClickListener(this);
        // The phone button starts unclickable. It is made clickable only when the service list
        // reports an accepted phone service.
        textViewGo2PayAsk_phone.setClickable(false);
        textViewAskMore.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        tv_wz.setOnClickListener(this);
        ll_sign.setOnClickListener(this);
        fl_tw.setOnClickListener(this);
        fl_srys.setOnClickListener(this);
        fl_dh.setOnClickListener(this);
        textViewConsultMore.setOnClickListener(this);

        // Both requests use account. When the screen was opened with a DoctorInfo, updateUserInfo
        // has just set account to that doctor's id. The sign-status answer fills hasActive and
        // contractId, and the Q&A answer fills the question section.
        checkDocotorInfoSignStatus();
        queryByDoctor();
    }

    @ViewInject(R.id.textViewConsultMore)
    private TextView textViewConsultMore;

    @ViewInject(R.id.textViewAskMore)
    private TextView textViewAskMore;

    @Override
    public void findViews() {
        viewAction.setVisibility(View.VISIBLE);
        viewAction.updateView(2, null, getResources().getDrawable(R.drawable.btn_confi_more));
        // The action-bar button and the back button use the inner onClickListener, not the
        // activity's onClick, so their handling lives there.
        viewAction.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        mTitle = (TextView) findViewById(R.id.title_bar_text);
        mTitle.setText(R.string.user_profile);
        mTvDocName = (TextView) findViewById(R.id.tv_docinfo_name);
        mTvDocSiteName = (TextView) findViewById(R.id.tv_docinfo_sitename);
        mTvDocSkill = (TagListView) findViewById(R.id.tv_docinfo_skill);
        mTvDocIntroduce = (TextView) findViewById(R.id.tv_docinfo_introduce);

        cadapter = new ConsultAdapter(DoctorInfoActivity.this, posts);
        lv_main.setAdapter(cadapter);
        // A tap logs an analytics event named after the article title and opens the article in
        // WebActivity. The tapped row is the shared element of the transition. The position
        // indexes posts directly, so posts must stay in step with the adapter's data.
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> value = new HashMap<String, String>();
                value.put("consultname", posts.get(i).getTitle());
                MobclickAgent.onEvent(DoctorInfoActivity.this, "consultdetail", value);
                Intent intent = new Intent(DoctorInfoActivity.this, WebActivity.class);
                intent.putExtra("checkId", posts.get(i).getDetailUrl() + "&client=c");
                intent.putExtra("title", posts.get(i).getTitle());
                intent.putExtra("newsId", posts.get(i).getId());
                intent.putExtra("content", posts.get(i).getSummary());
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(DoctorInfoActivity.this, view, getString(R.string.transition_item));
                ActivityCompat.startActivity(DoctorInfoActivity.this, intent, options.toBundle());
            }
        });
    }

    /**
     * Reused for each render of the skill tags. It is cleared before it is refilled, so skills do
     * not pile up across renders.
     */
    private List<Tag> tags = new ArrayList<>();
    private boolean showSrys = true;

    /**
     * Does nothing while doctorInfo is null. The mDoctorInfoResp == null guard makes the batch of
     * requests (column articles, user actions, counts, follow check, services) run only on the
     * first call. Later calls, such as the one after the getById answer, only re-render and
     * refetch the detail statuses. doctorInfo.getUserId() must be a numeric string for
     * Integer.valueOf and Long.valueOf to succeed.
     */
    private void updateUserInfo() {
        if (doctorInfo != null) {
            mTvDocSiteName.setText(doctorInfo.getSiteName());
            account = doctorInfo.getUserId();
            disableDoctor();
            if (mDoctorInfoResp == null) {
                mDoctorInfoResp = new DoctorInfoResp();
                DoctorInfoResp.DataBean dataBean = new DoctorInfoResp.DataBean();
                dataBean.setDisplayImage(doctorInfo.getDisplayImage());
                dataBean.setFullname(doctorInfo.getFullname());
                dataBean.setSiteName(doctorInfo.getSiteName());
                dataBean.setSkillCodes(doctorInfo.getSkillCodes());
                dataBean.setSummary(doctorInfo.getSummary());
                dataBean.setUserId(Integer.valueOf(doctorInfo.getUserId()));
                mDoctorInfoResp.setData(dataBean);
                userId = Long.valueOf(doctorInfo.getUserId());
                getZlData(userId);
                getActionData(userId);
                getCollect(userId);
                // The follow check is sent only when a logged-in user with an id exists. Otherwise
                // following stays false.
                if (UserUtil.getUserInfo(this) != null && UserUtil.getUserInfo(this).getUserId() != null) {
                    checkAttention(userId, Long.valueOf(UserUtil.getUserInfo(this).getUserId()));
                }
                getStatus();
            }
            updateUserInfoView();
            // account was just set from doctorInfo at the top of this method. The
            // DOCTOR_INFODETAIL answer ends up in mStatues, which the phone button needs.
            if (account != null) {
                getDoctorInfo(Long.valueOf(account));
            }
        }
    }

    /**
     * A null status counts as "normal". Any other non-"normal" value disables the ask button, the
     * private-doctor and text tabs, the text-consult button, the sign button and the follow
     * control. The phone tab and phone button are not touched here. DoctorInfo built from the
     * getById answer carries no status, so it always takes the enabled branch.
     */
    private void disableDoctor() {
        String status = doctorInfo.getStatus();
        if (status != null && !"normal".equals(status)) {
            textViewGo2PayAsk.setEnabled(false);
            textViewGo2PayAsk.setBackgroundResource(R.color.w2);
            fl_srys.setEnabled(false);
            fl_tw.setEnabled(false);
            tv_wz.setEnabled(false);
            ll_sign.setEnabled(false);
            ll_sign.setBackgroundResource(R.color.w2);
            ll_attention.setEnabled(false);
        } else {
            textViewGo2PayAsk.setEnabled(true);
            textViewGo2PayAsk.setBackgroundResource(R.color.w8);
            fl_srys.setEnabled(true);
            fl_tw.setEnabled(true);
            tv_wz.setEnabled(true);
            ll_sign.setEnabled(true);
            ll_sign.setBackgroundResource(R.color.a1);
            ll_attention.setEnabled(true);
        }
    }

    /**
     * Asks for the first page of at most three articles of category "yszl" written by this doctor.
     * The answer reaches doZl through REQ_FOR_QUERYBYAUTHOR.
     */
    public void getZlData(Long userId) {
        Consult2ReqData data = new Consult2ReqData();
        data.setAuthorUid(userId);
        data.setCatCode("yszl");
        data.setOffset(0);
        data.setPageSize(3);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.QUERYBYAUTHOR.getAddr(), data), this, true);
    }

    /**
     * Fetches the follow, question and rating counts shown in the header. The answer reaches
     * doAction.
     */
    public void getCollect(Long userId) {
        DoctorCollectReqData data = new DoctorCollectReqData();
        data.setDoctorId(userId);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.DOCTOR_COLLECT.getAddr(), data), this, true);
    }
    /**
     * Renders from mDoctorInfoResp and resets userId from it. Skill codes are turned into a
     * comma-separated list of names by CodeJsonUtil and then split, with each name becoming a Tag
     * whose id is its index; for example, two names give tags 0 and 1. An empty summary leaves the
     * previous text in place. A non-empty one is rendered as HTML.
     */
    private void updateUserInfoView() {
        if (mDoctorInfoResp != null && mDoctorInfoResp.getData() != null) {
            userId = Long.valueOf(mDoctorInfoResp.getData().getUserId());
            mTvDocName.setText(mDoctorInfoResp.getData().getFullname());
            mTvDocSiteName.setText(mDoctorInfoResp.getData().getSiteName());
            if (mDoctorInfoResp.getData().getSkillCodes() != null) {
                String[] skills = CodeJsonUtil.getSkills(this, mDoctorInfoResp.getData().getSkillCodes()).split(",");
                tags.clear();
                for (int i = 0; i < skills.length; i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setChecked(false);
                    tag.setTitle(skills[i]);
                    tags.add(tag);
                }
                mTvDocSkill.setTagViewBackgroundRes(R.drawable.tv_roundstoke_blue);
                mTvDocSkill.setTagViewTextColorRes(R.color.w6);
                mTvDocSkill.setTagViewSizeColorRes(R.dimen.z4);
                mTvDocSkill.setTags(tags);

            }
            if (!TextUtils.isEmpty(mDoctorInfoResp.getData().getSummary())) {
                mTvDocIntroduce.setText(Html.fromHtml(mDoctorInfoResp.getData().getSummary()));
            }
            ImageLoader.getInstance().displayImage(mDoctorInfoResp.getData().getDisplayImage(), headImageView, UIUtils.optionshead2);
        }
    }

    /**
     * Ignores null. Otherwise it replaces the cached response and re-renders the header.
     */
    public void docInfo(DoctorInfoResp resp) {
        if(resp!=null) {
            mDoctorInfoResp = resp;
            updateUserInfoView();
        }
    }

    /**
     * Appends to posts, the same list held by the adapter and later placed in the share bean, then
     * refreshes the list. A null or empty page hides both the article section and its "more" row.
     */
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> data) {
        if (data != null && data.size() > 0) {
            ll_consult_more.setVisibility(View.VISIBLE);
            linearDoctorZlContent.setVisibility(View.VISIBLE);
            posts.addAll(data);
            cadapter.notifyDataSetChanged();
        } else {
            ll_consult_more.setVisibility(View.GONE);
            linearDoctorZlContent.setVisibility(View.GONE);
        }

    }

    /**
     * The selected Q&A from the last non-empty answer. It is forwarded to the share bean.
     */
    private List<QAListResp.DataBean> selectionQA=new ArrayList<>();

    /**
     * A null data object changes nothing. A rating of zero or less shows the no-rating text and
     * hides the tips. Otherwise the rating is shown as a percentage, so 98 becomes "98%". The
     * counts are also copied into doctorBean, so a later share carries them.
     */
    public void doAction(DoctorCollectResp resp) {
        if (resp.getData() != null) {
            DoctorCollectResp.DataBean bean = resp.getData();
            tv_attention.setText("" + bean.getAttentions());
            tv_asks.setText("" + bean.getAsks());
            if (bean.getEvas() <= 0) {
                textViewRateTips.setVisibility(View.GONE);
                tv_rate.setText("暂无评价");
            } else {
                textViewRateTips.setVisibility(View.VISIBLE);
                tv_rate.setText(bean.getEvas() + "%");
            }
            doctorBean.setSpotCount(bean.getAttentions());
            doctorBean.setPraiseRate(bean.getEvas());
            doctorBean.setConsultCount(bean.getAsks());
        }
    }


    /**
     * The request asked for a page of 2, so "more" is shown only when a full page came back: 2
     * items show it, 1 hides it. A new adapter is built for every answer. A null or empty answer
     * hides the whole Q&A section.
     */
    public void doQAData(QAListResp  resp){
        if (resp.getData()!=null&&resp.getData().size()>0){
            selectionQA=resp.getData();
            if (resp.getData().size()>=2){
                textViewAskMore.setVisibility(View.VISIBLE);
            }else {
                textViewAskMore.setVisibility(View.GONE);
            }
            linearAskContent.setVisibility(View.VISIBLE);
            linearAskTitle.setVisibility(View.VISIBLE);
            adapter= new DoctorAskInfoAdapter(DoctorInfoActivity.this,resp.getData());
            mListViewAsk.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            linearAskContent.setVisibility(View.GONE);
            linearAskTitle.setVisibility(View.GONE);
        }

    }

    /**
     * The answer sets hasActive and contractId. It runs at start-up and again after an ask screen
     * returns RESULT_OK, so it reflects any order just made.
     */
    private void checkDocotorInfoSignStatus() {
        showFullProgressDialog(false, 0);
        CheckDoctorInfoReqData data = new CheckDoctorInfoReqData();
        data.setDoctorUid(account);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.PRIVATE_DOCTOR_SIGN.getAddr(), data), this, true);
    }

    /**
     * Sent when the ask button is tapped. The answer decides in call() whether to reopen an active
     * paid question or start a new one.
     */
    private void checkDocotorInfoAskStatus() {
        showProgressDialog(false, 0);
        CheckDoctorInfoReqData data = new CheckDoctorInfoReqData();
        data.setDoctorUid(account);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr(), data), this, true);
    }

    /**
     * The doctor being shown. It comes from the intent or is rebuilt from the getById answer. The
     * share action reads it, and does nothing while it is null.
     */
    DoctorInfo doctorInfo;

    /**
     * Cached header data. While it is null, the first updateUserInfo has not sent its batch of
     * requests yet.
     */
    DoctorInfoResp mDoctorInfoResp;

    /**
     * Statuses from DOCTOR_INFODETAIL. While it is null, the phone button shows the cannot-start
     * toast.
     */
    private DoctorInfoStatues mStatues;

    /**
     * Shows the given message, then refreshes the user-action data for the current doctor.
     */
    public void createZan(String message) {
        showToastText(message);
        getActionData(userId);
    }

    /**
     * 获取指定医生的基本信息
     */
    void getDoctorInfo(long doctorUid) {
        // patientUid is attached only when a stored user id exists and is non-empty. That id must
        // be numeric for Long.valueOf.
        showFullProgressDialog(false, 0);
        DoctorInfoReq req = new DoctorInfoReq();
        req.setDoctorUid(doctorUid);
        if (Preferences.getUserId() != null && !StringUtil.isEmpty(Preferences.getUserId())) {

            req.setPatientUid(Long.valueOf(Preferences.getUserId()));
        }
        BaseReq req1 = new BaseReq(Service.AddrInerf.DOCTOR_INFODETAIL.getAddr(), req);
        ProcessManager.getInstance().addProcess(this, req1, this, true);
    }

    void getActionData(Long targetid) {
        // Skipped entirely when no one is logged in. The USER_GETALL answer only closes the
        // loading dialog in callBack; nothing from it is applied.
        if (UserUtil.getUserInfo(this) != null && UserUtil.getUserInfo(this).getUserId() != null) {
            showFullProgressDialog(false, 0);
            UserActionReqData data = new UserActionReqData();
            data.setTargetId(targetid);
            data.setTargetType("yszy");
            data.setUserId(Long.valueOf(UserUtil.getUserInfo(this).getUserId()));
            ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.USER_GETALL.getAddr(), data), this, true);
        }
    }

    /**
     * 关注医生
     */
    void attentionInsert(Long doctoruid, Long uid) {
        // The response is handled the same way as an unfollow: call() asks the server again
        // instead of flipping following locally.
        showFullProgressDialog(false, 0);
        AttentionReqData data = new AttentionReqData();
        data.setDoctorId(doctoruid);
        data.setUserId(uid);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.ATTENTION_INSERT.getAddr(), data), this, true);
    }

    /**
     * 取消关注医生
     */
    void attentionCanser(Long doctoruid, Long uid) {
        // Answered through the same callBack branch as attentionInsert, so following is refreshed
        // by a new check.
        showFullProgressDialog(false, 0);
        AttentionReqData data = new AttentionReqData();
        data.setDoctorId(doctoruid);
        data.setUserId(uid);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.ATTENTION_DEL.getAddr(), data), this, true);
    }

    /**
     * 查询我是否关注该医生
     */
    void checkAttention(Long doctoruid, Long uid) {
        // The answer sets following and the follow label through REQ_FOR_ATTENTION_CHECK.
        showFullProgressDialog(false, 0);
        AttentionReqData data = new AttentionReqData();
        data.setDoctorId(doctoruid);
        data.setUserId(uid);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.ATTENTION_CHECK.getAddr(), data), this, true);
    }


    /**
     * Needs userId, which updateUserInfo sets before calling. The answer fills the per-service
     * beans and the bottom bar in call().
     */
    private void getStatus() {
        showFullProgressDialog(false, 0);
        TwReq req = new TwReq();
        req.setDoctorUid(userId);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.DOCTOR_GET_AVAILABLE.getAddr(), req), this, true);
    }

    /**
     * Sent when the sign button is tapped for an accepted private-doctor service. A failed answer
     * with a message shows that message as a toast.
     */
    private void getStatusSrwz() {
        showProgressDialog(false, 0);
        TwReq req = new TwReq();
        req.setDoctorUid(userId);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.LATESTDOCTOR4PATIENT.getAddr(), req), this, true);
    }

    /**
     * Uses a literal path rather than a Service entry. callBack matches the same literal, so both
     * must be changed together.
     */
    private void getDoctorInfoByUid(){
        showFullProgressDialog(false, 0);
        TwReq req = new TwReq();
        req.setUserId(Long.valueOf(account));
        ProcessManager.getInstance().addProcess(this, new BaseReq("doctor/info/getById", req), this);
    }

    /**
     * This method and the two below select their tab. The check mark is shown only when the
     * service was accepted, because the bean is set only in that case.
     */
    private void chooseTwwz(){
        if (twServiceBean != null) {
            freshBottomStatus("tw",true);
        }else {
            freshBottomStatus("tw",false);
        }
    }

    private void choseSrys(){
        if (srServiceBean!=null) {
            freshBottomStatus("sr",true);
        }else {
            freshBottomStatus("sr",false);
        }
    }

    private void choseDh(){
        if (dhServiceBean!=null) {
            freshBottomStatus("dh",true);
        }else {
            freshBottomStatus("dh",false);
        }
    }

    /**
     * Resets every tab first, so only the chosen tab's selection, tip text and action control
     * show. An unknown type leaves everything in the reset state.
     */
    private void freshBottomStatus(String type,boolean isEnable){
        initBottomStatus();
        if ("tw".equals(type)) {
            fl_tw.setSelected(true);
            tv_tips_info.setText(getResources().getString(R.string.doctor_service_tw));
            if (isEnable) {

                iv_tws.setVisibility(View.VISIBLE);
            } else {
                iv_tws.setVisibility(View.GONE);
            }
            // The text-consult button is shown even when the service is off. Its click handler
            // then shows the not-available toast.
            tv_wz.setVisibility(View.VISIBLE);
        }else if ("dh".equals(type)){
            fl_dh.setSelected(true);
            if (isEnable) {
                iv_dhs.setVisibility(View.VISIBLE);
            } else {
                iv_dhs.setVisibility(View.GONE);
            }
            tv_tips_info.setText(getResources().getString(R.string.doctor_service_dh));
            textViewGo2PayAsk_phone.setVisibility(View.VISIBLE);
        }else if ("sr".equals(type)){
            fl_srys.setSelected(true);
            if (isEnable) {
                iv_sryss.setVisibility(View.VISIBLE);
            } else {
                iv_sryss.setVisibility(View.GONE);
            }
            tv_tips_info.setText(getResources().getString(R.string.doctor_service_sr));
            // There are three outcomes. Accepted with an active contract shows the ask button,
            // while the sign button stays hidden from the reset. Accepted without one shows an
            // enabled sign button. Not accepted shows a disabled, greyed sign button.
            if (isEnable&&hasActive) {
                ll_sign.setEnabled(true);
                ll_sign.setBackgroundResource(R.color.a1);
                textViewGo2PayAsk.setVisibility(View.VISIBLE);
            } else {
                if (!isEnable) {
                    ll_sign.setEnabled(false);
                    ll_sign.setBackgroundResource(R.color.w2);
                } else {
                    ll_sign.setEnabled(true);
                    ll_sign.setBackgroundResource(R.color.a1);
                }
                ll_sign.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Clears the selection and check mark of all three tabs and hides the three action controls.
     * freshBottomStatus relies on this so that controls from the previously chosen tab do not stay
     * visible.
     */
    private void initBottomStatus(){
        fl_srys.setSelected(false);
        fl_dh.setSelected(false);
        fl_tw.setSelected(false);
        iv_tws.setVisibility(View.GONE);
        iv_sryss.setVisibility(View.GONE);
        iv_dhs.setVisibility(View.GONE);
        tv_wz.setVisibility(View.GONE);
        textViewGo2PayAsk.setVisibility(View.GONE);
        textViewGo2PayAsk_phone.setVisibility(View.GONE);
        ll_sign.setVisibility(View.GONE);
    }


    /**
     * The page size of 2 matches the "more" threshold in doQAData. Like getById, it uses a literal
     * key that callBack must match exactly.
     */
    private void queryByDoctor(){
        showFullProgressDialog(false, 0);
        DoctorQAListReqData data =new DoctorQAListReqData();
        data.setDoctorUid(Long.valueOf(account));
        data.setOffset(0);
        data.setPageSize(2);
        ProcessManager.getInstance().addProcess(this, new BaseReq("selection/question/list", data), this);

    }

    /**
     * Routes each response by its key. A success is passed on with its REQ_FOR_ code. A failure
     * closes the loading dialog, and some branches also show the server's message. USER_GETALL
     * only closes the dialog, whatever the result. Every path returns false.
     */
    @Override
    protected boolean callBack(BaseResp resp) {
        if (Service.AddrInerf.QUERYBYAUTHOR.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QUERYBYAUTHOR, resp);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.DOCTOR_GET_AVAILABLE.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_GET, resp);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.LATESTDOCTOR4PATIENT.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_GETS, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }

            }
        } else if (Service.AddrInerf.DOCTOR_COLLECT.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_COLLECT, resp);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.ATTENTION_INSERT.getAddr().equals(resp.getKey())
                || Service.AddrInerf.ATTENTION_DEL.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_INSERT, resp);
            } else {
                cancelLoadingDialog();
            }

        } else if (Service.AddrInerf.ATTENTION_CHECK.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_ATTENTION_CHECK, resp);
            } else if(resp.getRspInf() != null){
                cancelLoadingDialog();
                showToastText(resp.getRspInf());
            }else {
                cancelLoadingDialog();
            }

        } else if (Service.AddrInerf.DOCTOR_INFODETAIL.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_FIND_DOCOTR_DETAIL, resp);
            } else {
                cancelLoadingDialog();
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                }
            }
        } else if (Service.AddrInerf.USER_GETALL.getAddr().equals(resp.getKey())) {
            // Nothing from this answer is used, so the dialog is closed whether it succeeded or
            // not.
            cancelLoadingDialog();
        } else if ("doctor/info/getById".equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_FIND_DOCOTR_INFO, resp);
            } else {
                cancelLoadingDialog();
            }

        } else if (Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PAYASK_STATUS, resp);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.PRIVATE_DOCTOR_SIGN.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SIGN_STATUS, resp);
            } else {
                cancelLoadingDialog();
            }
        }else if ("selection/question/list".equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QA_LIST, resp);

            } else {
                cancelLoadingDialog();
            }

        }
        return false;
    }

    /**
     * The share payload. doAction and the service-list answer fill it in as data arrives, and the
     * action-bar tap completes it from doctorInfo.
     */
    private ShareDoctorBean doctorBean = new ShareDoctorBean();

    /**
     * Handles only the action-bar and back buttons. The action bar opens MyDoctorSettingActivity
     * with the completed share bean, and only when doctorInfo is known.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == viewAction) {
                if (doctorInfo != null) {
                    doctorBean.setDoctorPortrait(doctorInfo.getDisplayImage());
                    doctorBean.setDoctorName(doctorInfo.getFullname());
                    doctorBean.setWorkUnits(doctorInfo.getSiteName());
                    doctorBean.setIntroduction(doctorInfo.getSummary());
                    doctorBean.setDoctorPost(CodeJsonUtil.getRoleName(DoctorInfoActivity.this, doctorInfo.getRoleCode()));
                    doctorBean.setGoodAtField(CodeJsonUtil.getSkills(DoctorInfoActivity.this, doctorInfo.getSkillCodes()).split(","));
                    doctorBean.setPersonDoctor(isPersonDoctor);
                    // The column article list and the selected Q&A are passed as they stand at the
                    // moment of the tap, so articles that have not arrived yet are missing.
                    doctorBean.setYszl(posts);
                    doctorBean.setSelectionQA(selectionQA);
                    MyDoctorSettingActivity.start(DoctorInfoActivity.this, account, 2, doctorBean,false,doctorInfo.isIfFriend());
                }

            } else if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    public int getLogoRes() {
        return R.drawable.share_icon;
    }

    /**
     * Closes the loading dialog first, for every code, and then applies the answer that belongs to
     * the code. objs[0] is the response, cast to the type its endpoint returns.
     */
    @Override
    public void call(int requestCode, Object... objs) {
        cancelLoadingDialog();
        if (REQ_FOR_QUERYBYAUTHOR == requestCode) {
            Consult2Resp resp = (Consult2Resp) objs[0];
            doZl(resp.getData().getData());
        } else if (REQ_FOR_COLLECT == requestCode) {
            DoctorCollectResp resp = (DoctorCollectResp) objs[0];
            doAction(resp);

        }else if (REQ_FOR_QA_LIST == requestCode) {
            QAListResp resp= (QAListResp) objs[0];
            doQAData(resp);

        } else if (REQ_FOR_GETS == requestCode) {
            SrysResp resp = (SrysResp) objs[0];
            if (resp != null && resp.getData() != null) {
                if (resp.getData().getStatus().equals("paid")) {
                    showToastText("此医生已经是您的私人医生啦，可在个人中心去发起私人问诊");
                } else if (resp.getData().getStatus().equals("init")) {
                    showToastText("您已有待支付的此签约订单，可在个人中心去进行支付");
                } else {
                    Intent intent = new Intent(DoctorInfoActivity.this, SignedDoctorActivity.class);
                    intent.putExtra("doctorUid", "" + userId);
                    startActivity(intent);
                }
            }else {
                Intent intent = new Intent(DoctorInfoActivity.this, SignedDoctorActivity.class);
                intent.putExtra("doctorUid", "" + userId);
                startActivity(intent);
            }
        } else if (REQ_FOR_GET == requestCode) {
            TwResp twResp = (TwResp) objs[0];
            list = twResp.getData();

            // With a price of 30, the tab reads "¥30/次" and the button "图文咨询（¥30/次)". When the
            // service is not accepted, only the button is greyed. The description goes to the
            // share bean either way.
            for (TwResp.DataBean dataBean : list) {
                if (dataBean.getServiceType().equals("twwz")) {
                    if (dataBean.getStatus().equals("accept")) {
                        twServiceBean = dataBean;
                        doctorBean.setPhotoInquiry(true);
                        tv_wz.setBackgroundColor(Color.parseColor("#22b6e7"));
                        tv_wz.setTextColor(Color.parseColor("#ffffff"));
                        tv_tw.setTextColor(getResources().getColor(R.color.w6));
                        tv_twm.setTextColor(getResources().getColor(R.color.w6));
                        fl_tw.setBackgroundResource(R.drawable.bg_person_f_l);
                        serviceBean = dataBean;
                        if(dataBean.getDescription()!=null){
                            tv_tips_info.setText(dataBean.getDescription());
                            iv_tws.setVisibility(View.VISIBLE);
                        }
                        if (dataBean.getPrice() != null) {
                            tv_twm.setText("¥" + dataBean.getPrice() + "/次");
                            tv_wz.setText("图文咨询（¥" + dataBean.getPrice() + "/次)");
                            doctorBean.setPhotoValue(dataBean.getPrice());
                        }
                    } else {
                        tv_wz.setBackgroundColor(Color.parseColor("#b1b1b1"));
                    }
                    doctorBean.setPhotoContent(dataBean.getDescription());
                }
                if (dataBean.getServiceType().equals("srys")) {
                    if (dataBean.getStatus().equals("accept")) {
                        srServiceBean = dataBean;
                        doctorBean.setPrivateDoctor(true);
                        tv_srys.setTextColor(getResources().getColor(R.color.w6));
                        tv_srysm.setTextColor(getResources().getColor(R.color.w6));
                        tv_srysmo.setTextColor(getResources().getColor(R.color.w6));
                        fl_srys.setBackgroundResource(R.drawable.bg_person_f_l);
                        if (dataBean.getPrice() != null) {
                            // The original-price label is filled in and struck through but then
                            // hidden. A missing original price counts as 0 here and in the share
                            // bean. With a price of 99, the tab shows "¥99/月" and the sign button
                            // "¥99".
                            tv_srysmo.setText("(¥" + (dataBean.getOriginalPrice() != null ? dataBean.getOriginalPrice() : 0) + " " + "");
                            tv_srysmo.setVisibility(View.GONE);
                            tv_srysmo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv_sign_m.setText("¥" + dataBean.getPrice());
                            tv_srysm.setText("¥" + dataBean.getPrice() + "/月");
                            doctorBean.setPrivateValue(dataBean.getPrice());
                            doctorBean.setOriginalPrice(dataBean.getOriginalPrice() != null ? dataBean.getOriginalPrice() : 0);

                        }
                        doctorBean.setPrivateContent(dataBean.getDescription());
                        ll_sign.setEnabled(true);
                        ll_sign.setBackgroundResource(R.color.a1);
                        tv_sign_tip.setText("签约私人医生");
                        tv_sign_m.setVisibility(View.VISIBLE);
                    }
                }
                // An accepted phone service is the only path that makes the phone button clickable
                // and relabels it.
                if (dataBean.getServiceType().equals("dhwz")) {
                    if (dataBean.getStatus().equals("accept")) {
                        dhServiceBean = dataBean;
                        fl_dh.setBackgroundResource(R.drawable.bg_person_f_l);
                        tv_dh.setTextColor(getResources().getColor(R.color.w6));
                        tv_dhm.setTextColor(getResources().getColor(R.color.w6));
                        if (dataBean.getPrice() != null) {
                            tv_dhm.setText("¥" + dataBean.getPrice() + "/次");
                        }
                        textViewGo2PayAsk_phone.setClickable(true);
                        textViewGo2PayAsk_phone.setText("电话问诊");
                        textViewGo2PayAsk_phone.setBackgroundColor(getResources().getColor(R.color.w6));
                    }
                }
                // The tab is chosen inside the loop, once per entry, so the last entry decides
                // using whichever beans have been seen by then. An empty list selects no tab.
                if (showSrys) {
                    choseSrys();
                }else {
                    chooseTwwz();
                }
            }
        } else if (REQ_FOR_ATTENTION_CHECK == requestCode) {
            AttentionResp uresp = (AttentionResp) objs[0];
            // following drives both the follow label and whether the next tap on ll_attention
            // follows or unfollows.
            following = uresp.getData().getChecked();
            updateOp();
        } else if (REQ_FOR_ATTENTION_INSERT == requestCode) {
            if (UserUtil.getUserInfo(this) != null && UserUtil.getUserInfo(this).getUserId() != null) {
                checkAttention(userId, Long.valueOf(UserUtil.getUserInfo(this).getUserId()));
                getCollect(userId);
            }

        } else if (requestCode == REQ_FOR_FIND_DOCOTR_DETAIL) {
            // Only stored here. The phone button reads it when tapped.
            mStatues= (DoctorInfoStatues) objs[0];
        } else if (requestCode == REQ_FOR_FIND_DOCOTR_INFO) {
            AddDoctorResp resp= (AddDoctorResp) objs[0];
            if (null!=resp&&resp.getData()!=null) {
                doctorInfo=new DoctorInfo();
                if(resp.getData().getSummary()!=null){
                    doctorInfo.setSummary(resp.getData().getSummary());
                }
                doctorInfo.setSiteName(resp.getData().getSiteName());
                doctorInfo.setUserId(resp.getData().getUserId()+"");
                doctorInfo.setFullname(resp.getData().getFullname());
                doctorInfo.setDisplayImage(resp.getData().getDisplayImage());
                doctorInfo.setSkillCodes(resp.getData().getSkillCodes());
                updateUserInfo();
            }
        } else if (requestCode == REQ_FOR_PAYASK_STATUS) {
            GetDoctorPayAskStatusResp resp = (GetDoctorPayAskStatusResp) objs[0];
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
        } else if (requestCode == REQ_FOR_SIGN_STATUS) {
            GetDotorSignStatusInfoResp resp = (GetDotorSignStatusInfoResp) objs[0];
            hasActive = resp.getData().isHasActive();
            contractId = resp.getData().getContractId();
        }
    }

    /**
     * Only a RESULT_OK from the two ask screens triggers the refresh of hasActive and contractId.
     * Other results, and other request codes, are passed to the base class only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CALL_FOR_PAYASK_DETAIL || requestCode == CALL_FOR_2PAYASK) && resultCode == RESULT_OK) {
            checkDocotorInfoSignStatus();
        }
    }

    /**
     * Switches the follow label and icon together, according to following.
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

    /**
     * Handles the views registered in addAction, after the base class has had its turn.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == textViewGo2PayAsk) {
            checkDocotorInfoAskStatus();
        } else if (v == fl_dh) {
            choseDh();
        } else if (v == textViewGo2PayAsk_phone) {
            // The phone button requires mStatues with ifInitiateLimit true. A phone status of
            // "init" then reports an unpaid call, "pending" and "processing" report one in
            // progress, and any other status opens PhoneQuestionActivity. Missing statuses or a
            // false flag show the cannot-start toast.
            if(mStatues!=null&&mStatues.getData()!=null&&mStatues.getData().isIfInitiateLimit()) {
                if("init".equals(mStatues.getData().getDhwzStatus())){
                    showToastText("已存在一个待支付的电话问诊");
                }else if("pending".equals(mStatues.getData().getDhwzStatus())){
                    showToastText("已存在一个进行中的电话问诊");
                }else if("processing".equals(mStatues.getData().getDhwzStatus())){
                    showToastText("已存在一个进行中的电话问诊");
                }else {
                    Intent intent = new Intent(this, PhoneQuestionActivity.class);
                    intent.putExtra("doctorId", account);
                    startActivity(intent);
                }
            } else {
                showToastText("暂时无法向该医生发起电话问诊服务。");
            }
        } else if (v == fl_srys) {
            choseSrys();
        } else if (v == ll_attention) {
            // A tap is ignored when no one is logged in. Otherwise the current value of following
            // picks between follow and unfollow.
            if (UserUtil.getUserInfo(this) != null && UserUtil.getUserInfo(this).getUserId() != null) {
                if (!following) {
                    attentionInsert(userId, Long.valueOf(UserUtil.getUserInfo(this).getUserId()));
                } else {
                    attentionCanser(userId, Long.valueOf(UserUtil.getUserInfo(this).getUserId()));
                }
            }
        } else if (v == tv_wz) {
            // Opens a paid text question only when the text service was accepted. Otherwise it
            // shows the not-available toast.
            if (twServiceBean != null&&twServiceBean.getServiceType()!=null&&twServiceBean.getServiceType().equals("twwz")) {
                Intent intent = new Intent(this, AskQuestionActivity.class);
                intent.putExtra("from", "wz");
                intent.putExtra("DoctorID", String.valueOf(userId));
                intent.putExtra("isPay", true);
                startActivity(intent);
            } else {
                showToastText("该医生未开通图文问诊！");
            }
        } else if (v == ll_sign) {
            // With an accepted private-doctor service, the tap first asks for the patient's latest
            // order. The REQ_FOR_GETS answer then decides between a toast and the sign-up screen.
            if (srServiceBean!=null&&srServiceBean.getServiceType()!=null&&srServiceBean.getServiceType().equals("srys")) {
                getStatusSrwz();
            } else {
                showToastText("该医生未开通私人医生！");
            }

        } else if (v == fl_tw) {
            chooseTwwz();
        } else if(v==textViewConsultMore){
            Intent intent = new Intent(this, ConstultShowActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("fromDoctor",true);
            intent.putExtra("title", "医生专栏");
            startActivity(intent);
        }else if(v==textViewAskMore){
            Intent intent = new Intent(this, EyeQAActivity.class);
            intent.putExtra("doctorUid",userId+"");
            startActivity(intent);
        }

    }

    private void queryDetail(String userId) {

    }

}
