/*
 * Shows the user's doctors as a horizontally paged gallery in which the centred card is full size
 * and its neighbours shrink, with an "n/total" counter and links to add doctors, messages and
 * new-doctor requests. Each onResume requests "userelation/doctor/list" through ProcessManager,
 * and callBack hands the reply to call, which fills or refreshes the adapter or shows the empty
 * layout. A "relation" badge request goes out on EventBus on resume and on destroy; this class
 * answers it by querying NEW_RED and reposting the count as Event_NewRed_relation, which shows or
 * hides the new-doctor dot. When isForItems is set, callBack sends the list to a
 * DoctorInfoListListener instead of the gallery.
 */
package com.selvador.user.business.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.home.bean.NewRedReq;
import com.selvador.user.business.home.bean.NewRedResp;
import com.selvador.user.business.contacts.customview.Gallery;
import com.selvador.user.business.contacts.customview.LayoutAdapter;
import com.selvador.user.business.contacts.customview.RecyclerViewPager;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.Event_NewRed_relation;
import com.selvador.user.common.utils.Event_NewRed_req;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.contact.DoctorInfo;
import com.selvador.user.contact.activity.AddFriendActivity;
import com.selvador.user.contact.activity.MessageListActivity;
import com.selvador.user.contact.session.SessionHelper;
import com.selvador.user.external.share.bean.ShareDoctorBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mydoctor)
public class MyDoctorActivity extends BaseActivity implements Gallery.GalleryPageChangeListener {
    /**
     * Set in onCreate, so getInstance returns the most recently created instance, or null before
     * any onCreate has run or after that instance is destroyed.
     */
    private static MyDoctorActivity mMyDoctorActivity;

    /**
     * Each flag takes the current CommonConstants.FIRST_VAL and then increments it, so the two
     * flags here get distinct values; call compares flagCode against REQ_FOR_DOCTOR_LIST.
     */
    private static final int REQ_FOR_DOCTOR_LIST = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_RED_POINT = CommonConstants.FIRST_VAL++;
    /**
     * Created by initGallery on the first non-empty list; later replies only call setData, so the
     * gallery listeners are added once.
     */
    LayoutAdapter mAdapter;
    @ViewInject(R.id.gallery)
    private RecyclerViewPager gallery;
    @ViewInject(R.id.textDoctorNum)
    private TextView textDoctorNum;
    @ViewInject(R.id.layout_gallery)
    private LinearLayout layoutGallery;
    @ViewInject(R.id.layout_gallery_nodoctors)
    private RelativeLayout layoutNodoctors;
    @ViewInject(R.id.linearToMsg)
    private LinearLayout linearToMsg;
    @ViewInject(R.id.imageViewNewDocotr)
    private ImageView imageViewNewDocotr;
    @ViewInject(R.id.imageViewMsgStatus)
    private ImageView imageViewMsgStatus;
    @ViewInject(R.id.linearAddDoctor)
    private LinearLayout linearAddDoctor;
    @ViewInject(R.id.linearNews)
    private LinearLayout linearNews;
    @ViewInject(R.id.mydoctor_btn_add2)
    private TextView mBtnAdd2;
    /**
     * Routes the next list reply in callBack to listListener instead of the gallery; onResume sets
     * it back to false.
     */
    private boolean isForItems = false;
    /**
     * 1-based page shown in the counter, -1 until the user changes page; call clamps it to the
     * size of a shorter new list.
     */
    private int lastPosition = -1;
    DoctorInfoListListener listListener;
    private int loadDoctorsCount = 0;

    /**
     * Latest non-empty doctor list; changeTo reads its size, so changeTo must not run before the
     * first list arrives.
     */
    List<GetContactResp.DataBean.DoctorUserVoListBean> data;
    private String[] accids;

    public static MyDoctorActivity getInstance() {
        return mMyDoctorActivity;
    }

    /**
     * Filled by initDoctor, always from the first doctor in the list.
     */
    private ShareDoctorBean doctorBean = new ShareDoctorBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyDoctorActivity = this;
        setTitle("我的医生");
    }

    protected void onResume() {
        super.onResume();
        // Cleared before the request so that the reply refreshes the gallery rather than feeding a
        // listener.
        isForItems = false;
        getDoctorListReq();
        // Reaches every registered Event_NewRed_req subscriber, this screen included, so the
        // new-doctor badge is refetched on each return to the screen.
        EventBus.getDefault().post(new Event_NewRed_req("relation"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so a newer instance created before this
        // one is destroyed keeps its reference.
        if (mMyDoctorActivity == this) {
            mMyDoctorActivity = null;
        }
        // Asks again after leaving so the remaining subscribers refresh the badge.
        EventBus.getDefault().post(new Event_NewRed_req("relation"));
    }

    /**
     * Answers a badge refresh for "relation" (CommonBaseActivity registers every screen): asks the server how many doctors are waiting for me to
     * accept them; the reply is posted as Event_NewRed_relation (this screen and the personal centre).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event_NewRed_req req) {
        if ("relation".equals(req.getTag())) {
            NewRedReq data = new NewRedReq();
            data.setType(req.getTag());
            // The reply returns through callBack under the NEW_RED address key.
            ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.NEW_RED.getAddr(), data), this, true);
        }
    }

    /**
     * 主线程接收发来的通知
     *
     * @param info
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event_NewRed_relation info) {
        if (null != info) {
            // A count of 0 hides the dot; any other value, negative included, shows it.
            if (info.getMsg() == 0) {
                imageViewNewDocotr.setVisibility(View.GONE);
            } else {
                imageViewNewDocotr.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the gallery and the no-doctors layout mutually exclusive.
     */
    private void showGallery(boolean show) {
        if (show) {
            layoutGallery.setVisibility(View.VISIBLE);
            layoutNodoctors.setVisibility(View.GONE);
        } else {
            layoutGallery.setVisibility(View.GONE);
            layoutNodoctors.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取医生列表接口
     */
    private void getDoctorListReq() {
        // Whatever the outcome, call closes this dialog first through cancelLoadingDialog.
        showFullProgressDialog(false, 0);
        GetContactReq req = new GetContactReq();
        req.setIsAdd(true);
        // This key must match exactly the string callBack compares resp.getKey() with, or the
        // reply is never handled.
        BaseReq req1 = new BaseReq("userelation/doctor/list", req);
        ProcessManager.getInstance().addProcess(this, req1, this);
    }

    /**
     * Only stores the listener and sets the flag; no request is sent here, so the listener is fed
     * by the next list reply that reaches callBack while isForItems is still true.
     */
    public void getDoctorListReqForItems(String[] accids, DoctorInfoListListener listListener) {
        this.listListener = listListener;
        isForItems = true;
    }

    @Override
    public void call(int flagCode, Object... params) {
        cancelLoadingDialog();
        // && stops the cast unless the flag matches; any other flag or a failed reply goes to the
        // else branch, which shows the reply's error text and the empty layout.
        if (flagCode == REQ_FOR_DOCTOR_LIST && ((BaseResp) params[0]).isOk()) {
            GetContactResp resp = (GetContactResp) params[0];
            // A null or empty doctor list also shows the empty layout instead of the gallery.
            if (resp != null && resp.getData().getDoctorUserVoList() != null && resp.getData().getDoctorUserVoList().size() > 0) {
                showGallery(true);
                data = resp.getData().getDoctorUserVoList();
                // With lastPosition 5 and a new list of 3 doctors it becomes 3, so the counter
                // reads 3/3; it is 1-based, so a value equal to the size is kept.
                if (lastPosition > data.size()) {
                    lastPosition = data.size();
                }

                // Built from the first doctor only, so doctorBean describes item 0 whichever page
                // is shown.
                DoctorInfo info = new DoctorInfo();
                info.setUserId(data.get(0).getUserId() + "");
                info.setFullname(data.get(0).getFullname());
                info.setDisplayImage(data.get(0).getDisplayImage());
                info.setSiteName(data.get(0).getSiteName());
                info.setSummary(data.get(0).getSummary());
                info.setSkillCodes(data.get(0).getSkillCodes());

                initDoctor(info);
                if (mAdapter == null) {
                    initGallery();
                } else {
                    mAdapter.setData(data);
                }
                // lastPosition is 1-based while smoothScrollToPosition takes a 0-based index:
                // lastPosition 3 shows "3/n" and scrolls to index 2. Before any page change the
                // counter starts at "1/n".
                if (lastPosition != -1) {
                    changeTo(lastPosition);
                    gallery.smoothScrollToPosition(lastPosition - 1);
                } else {
                    changeTo(1);
                }
            } else {
                showGallery(false);
            }
        } else {
            showToastText(((BaseResp) params[0]).getRspInf());
            showGallery(false);
        }
    }

    /**
     * Sets up the adapter and a horizontal LinearLayoutManager, then adds three listeners:
     * scroll-driven scaling, the page counter, and scaling of the side cards after layout.
     */
    private void initGallery() {
        mAdapter = new LayoutAdapter(this, gallery, data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gallery.setLayoutManager(layoutManager);
        gallery.setAdapter(mAdapter);
        gallery.setHasFixedSize(true);
        gallery.setLongClickable(false);
        gallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = gallery.getChildCount();
                // The first child's width is used for every child, so all cards are taken as equal
                // width; padding is the side margin that centres one card, e.g. 1080 wide with
                // 800-wide cards gives 140.
                int width = gallery.getChildAt(0).getWidth();
                int padding = (gallery.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    // Left of centre the scale falls linearly from 1 at left == padding to 0.85
                    // one card width further left: with padding 140, width 800 and left -260 it is
                    // 1 - 400/800*0.15 = 0.925.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            v.setScaleY(1 - (padding - v.getLeft()) * 1.0f / v.getWidth() * 0.15f);
                            v.setScaleX(1 - (padding - v.getLeft()) * 1.0f / v.getWidth() * 0.15f);
                        } else {
                            v.setScaleY(0.85f);
                            v.setScaleX(0.85f);
                        }
                    } else {
                        // Right of centre the scale rises from 0.85 at left == width - padding to
                        // 1 at left == padding: with 1080, 140 and 800, left 540 gives 0.85 +
                        // 400/800*0.15 = 0.925.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            v.setScaleY(0.85f + (recyclerView.getWidth() - padding - v.getLeft()) * 1.0f / v.getWidth() * 0.15f);
                            v.setScaleX(0.85f + (recyclerView.getWidth() - padding - v.getLeft()) * 1.0f / v.getWidth() * 0.15f);
                        } else {
                            v.setScaleY(0.85f);
                            v.setScaleX(0.85f);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        gallery.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // newPosition is 0-based; adding 1 keeps the counter and lastPosition 1-based.
                changeTo(newPosition + 1);
                lastPosition = newPosition + 1;
            }
        });
        gallery.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After each layout the neighbour cards are shrunk to 0.85 without waiting for a
                // scroll. With under 3 children, the neighbour is child 1 at position 0 and child
                // 0 otherwise; with 3 or more, children 0 and 2 are taken to flank the centred
                // child 1.
                if (gallery.getChildCount() < 3) {
                    if (gallery.getChildAt(1) != null) {
                        if (gallery.getCurrentPosition() == 0) {
                            View v1 = gallery.getChildAt(1);
                            v1.setScaleY(0.85f);
                            v1.setScaleX(0.85f);
                        } else {
                            View v1 = gallery.getChildAt(0);
                            v1.setScaleY(0.85f);
                            v1.setScaleX(0.85f);
                        }
                    }
                } else {
                    if (gallery.getChildAt(0) != null) {
                        View v0 = gallery.getChildAt(0);
                        v0.setScaleY(0.85f);
                        v0.setScaleX(0.85f);
                    }
                    if (gallery.getChildAt(2) != null) {
                        View v2 = gallery.getChildAt(2);
                        v2.setScaleY(0.85f);
                        v2.setScaleX(0.85f);
                    }
                }
            }
        });
    }

    @Override
    public void changeTo(int position) {
        // Writes "position/size", e.g. page 2 of 5 gives "2/5"; throws if data is still null.
        textDoctorNum.setText(position + "/" + data.size());
    }

    /**
     * Copies the doctor into doctorBean; the skills string from CodeJsonUtil is split on commas
     * into one entry per skill.
     */
    public void initDoctor(DoctorInfo info) {
        doctorBean.setDoctorPortrait(info.getDisplayImage());
        doctorBean.setDoctorName(info.getFullname());
        doctorBean.setWorkUnits(info.getSiteName());
        doctorBean.setIntroduction(info.getSummary());
        doctorBean.setDoctorPost(CodeJsonUtil.getRoleName(this, info.getRoleCode()));
        doctorBean.setGoodAtField(CodeJsonUtil.getSkills(this, info.getSkillCodes()).split(","));
    }

    /**
     * 聊天
     *
     * @param accid
     */
    public void onChat(String accid) {
        SessionHelper.startP2PSession(this, accid);
    }

    @Override
    public void addAction() {
        // Registers this screen for four views; onClick tells them apart by identity.
        addBackAction();
        linearNews.setOnClickListener(this);
        linearAddDoctor.setOnClickListener(this);
        linearToMsg.setOnClickListener(this);
        mBtnAdd2.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        if (resp.getKey().equals("userelation/doctor/list")) {
            if (resp.isOk()) {
                // In listener mode only id, name, image and level code are copied for each doctor,
                // fewer fields than the gallery path uses.
                if (isForItems && listListener != null) {
                    // The reply is parsed as a GetContactResp: its doctors reach the listener as DoctorInfo.
                    List<DoctorInfo> doctors = new ArrayList<>();
                    for (GetContactResp.DataBean.DoctorUserVoListBean bean : ((GetContactResp) resp).getData().getDoctorUserVoList()) {
                        DoctorInfo info = new DoctorInfo();
                        info.setUserId(bean.getUserId() + "");
                        info.setFullname(bean.getFullname());
                        info.setDisplayImage(bean.getDisplayImage());
                        info.setLevelCode(bean.getLevelCode());
                        doctors.add(info);
                    }
                    listListener.docInfoList(doctors);
                    return false;
                } else {
                    // Otherwise the reply goes to call under REQ_FOR_DOCTOR_LIST, which both
                    // successful and failed list replies reach.
                    runCallFunctionInHandler(REQ_FOR_DOCTOR_LIST, resp);
                }
            } else {
                if (isForItems && listListener != null) {
                    // A failed reply gives the listener null, not an empty list.
                    listListener.docInfoList(null);
                    return false;
                } else {
                    runCallFunctionInHandler(REQ_FOR_DOCTOR_LIST, resp);
                }
            }
        } else if (resp.getKey().equals(Service.AddrInerf.NEW_RED.getAddr()) && resp.isOk()) {
            // Only successful NEW_RED replies are reposted; their data becomes the count that
            // onEventMainThread(Event_NewRed_relation) tests against 0.
            EventBus.getDefault().post(new Event_NewRed_relation(((NewRedResp) resp).getData()));
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each matched branch logs a "mydoctors" event labelled by mydoctorsitem before it
        // navigates; a click on any other view logs nothing here.
        HashMap<String, String> map = new HashMap<>();
        if (linearAddDoctor == v || mBtnAdd2 == v) {
            map.put("mydoctorsitem", "添加医生");
            MobclickAgent.onEvent(this, "mydoctors", map);
            AddFriendActivity.start(this);
        } else if (linearToMsg == v) {
            map.put("mydoctorsitem", "消息");
            MobclickAgent.onEvent(this, "mydoctors", map);
            MessageListActivity.start(this);
        } else if (linearNews == v) {
            map.put("mydoctorsitem", "新医生");
            MobclickAgent.onEvent(this, "mydoctors", map);
            startActivity(new Intent(this, NewContactActivity.class));
        }
    }

    /**
     * 主线程接收发来的通知
     *
     * @param text
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String text) {
        // Any other string posted on EventBus is ignored; "LoginSuccess" closes this screen.
        if ("LoginSuccess".equals(text)) {
            finish();
        }
    }

    /**
     * Called from callBack in listener mode with the parsed doctors, or with null when the list
     * request fails.
     */
    public interface DoctorInfoListListener {
        void docInfoList(List<DoctorInfo> listDoc);
    }
}
