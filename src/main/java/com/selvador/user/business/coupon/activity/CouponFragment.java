/*
 * Shows a paged list of the user's coupons filtered by one status, and sends a tap on a coupon to
 * the doctor screen or doctor list it applies to. setType picks the status before the view is
 * built. onCreateView inflates the view once, and initView wires the adapter and the load-more
 * listener and then requests the first page. postData asks "coupon/list-v2" for 15 items starting
 * at mOffet; callBack passes a successful response to call, which appends the items, advances the
 * offset and switches load-more on or off. Tapping the add row opens CouponAddActivity with
 * request code 1001, and a RESULT_OK for that code clears the list and reloads from offset zero.
 */
package com.selvador.user.business.coupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.coupon.adapter.CouponAdapter;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.business.coupon.bean.CouponReq;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.cordova.CordovaWebActivity2;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CouponFragment extends BaseFragment {
    /**
     * These are the values passed to setType; postData maps them to the request statuses "unused",
     * "used" and "expired".
     */
    public static final int TYPE_UNUSED = 1;//未使用
    public static final int TYPE_USED = 2;//已使用
    public static final int TYPE_LOSE = 3;//已失效

    @ViewInject(R.id.textViewErrorData)
    private TextView textViewErrorData;
    @ViewInject(R.id.img_empty_icon)
    private ImageView img_empty_icon;
    @ViewInject(R.id.rv_coupons)
    private RecyclerView listView;
    @ViewInject(R.id.ll_add_coupon)
    private LinearLayout mLayoutAdd;
    @ViewInject(R.id.ll_add_coupon_top)
    private LinearLayout ll_add_coupon_top;
    @ViewInject(R.id.empty_view)
    private View emptyView;

    private CouponFragment fragment;
    private CouponAdapter mAdapter;
    private int type = TYPE_UNUSED;
    private static final int REQ_FOR_COUPON_LIST = CommonConstants.FIRST_VAL++;
    /**
     * Offset of the next page to request, kept equal to the number of coupons already held in
     * mCouponList.
     */
    private int mOffet = 0;
    /**
     * The adapter is given this same list, so new rows appear by appending here and then calling
     * notifyDataSetChanged.
     */
    private ArrayList<CouponDataResp.Data.DataBean> mCouponList = new ArrayList<>();
    /**
     * Must be called before onCreateView, because initView, addAction and every postData read
     * type. A later change affects requests but not the adapter's type.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Once root is set, later calls reuse it, so inflation, injection and the first request
        // happen only once per fragment instance.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_my_coupon, container, false);
            x.view().inject(this, root);
            initView();
            addAction();
        }
        return root;
    }


    private void initView() {
        mAdapter = new CouponAdapter(mCouponList);
        mAdapter.setType(type);
        mAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CouponDataResp.Data.DataBean bean = mCouponList.get(position);
                // Coupons with scope "one" lead to a single doctor. A "skilled" doctor type in
                // getOther opens a web page; otherwise the target decides which doctor screen
                // opens. The null check covers coupons that have no getOther object.
                if ("one".equals(bean.getScopeType())){
                    if (bean.getOther()!=null&&"skilled".equals(bean.getOther().getDoctorType())){
                        Intent intent = new Intent(getActivity(), CordovaWebActivity2.class);
                        intent.putExtra("checkId", "https://node.app.example/mulin-native/doctorList");
                        intent.putExtra("content", "金选眼科医生");//设置正文
                        intent.putExtra("title", "金选眼科医生");//设置标题
                        startActivity(intent);
                    }else{
                        if ("srys".equals(bean.getTarget())){//私人医生
                            HashMap<String, String> map =new HashMap<String, String>();
                            // The event value joins the doctor name and uid with "@@"; for
                            // example, name A and uid 42 give a value ending in "A@@42".
                            map.put("private_doctor_signed",  "签约医生(名字@@ID)：" +bean.getDoctorName()+"@@"+bean.getDoctorUid());
                            MobclickAgent.onEvent(getContext(), "private_doctor", map);
                            // The level code chooses between GoldDoctorInfoActivity and
                            // DoctorInfoActivity. For "srys" both receive true, while the
                            // "twwz"/"dhwz" branch below passes false or uses the two-argument
                            // form.
                            if ("skilled".equals(bean.getLevelCode())) {
                                GoldDoctorInfoActivity.start(getActivity(), bean.getDoctorUid() + "", true);
                            } else {
                                DoctorInfoActivity.start(getActivity(), bean.getDoctorUid() + "", true);
                            }
                        }else if ("twwz".equals(bean.getTarget())||"dhwz".equals(bean.getTarget())){
                            if ("skilled".equals(bean.getLevelCode())) {
                                GoldDoctorInfoActivity.start(getActivity(), bean.getDoctorUid() + "");
                            } else {
                                DoctorInfoActivity.start(getActivity(), bean.getDoctorUid() + "", false);
                            }
                        }
                    }
                }else if ("all".equals(bean.getScopeType())){
                    MobclickAgent.onEvent(getContext(), "private_doctor");
                    Intent intent = new Intent(getActivity(), PrivateDoctorListActivity.class);
                    if ("srys".equals(bean.getTarget())){//私人医生
                        intent.putExtra("IS_TWWZ", false);
                        startActivity(intent);
                    }else if ("twwz".equals(bean.getTarget())){
                        intent.putExtra("IS_TWWZ", true);
                        startActivity(intent);
                    }else if ("dhwz".equals(bean.getTarget())){
                        intent.putExtra("IS_TWWZ", true);
                        startActivity(intent);
                    }
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.mRecyclerView.setVerticalScrollBarEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST);
        listView.addItemDecoration(itemDecoration);
        listView.setAdapter(mAdapter);
        // Load-more starts enabled; call disables it once a page shows the end of the data.
        listView.reenableLoadmore();
        listView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                postData();
            }
        });
        // The first page is requested as soon as the view is built, with mOffet still 0.
        postData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001&&resultCode==Activity.RESULT_OK){
            // Both resets are needed together: offset 0 with stale items would duplicate rows, and
            // a cleared list with an old offset would skip coupons.
            mOffet = 0;
            mCouponList.clear();
            postData();
        }
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void onSelected() {

    }

    private void postData() {
        showProgressDialog(false, 0);
        CouponReq reqBody=new CouponReq();
        // A type outside the three constants leaves the status unset in the request.
        if (type == TYPE_UNUSED) {
            reqBody.setStatus("unused");
        } else if (type == TYPE_USED) {
            reqBody.setStatus("used");
        } else if (type == TYPE_LOSE) {
            reqBody.setStatus("expired");
        }
        reqBody.setOffset(mOffet);
        // With 15 items per page the offset moves through 0, 15 and 30 as pages arrive, because
        // call sets it from the list size.
        reqBody.setPageSize(15);
        BaseReq baseReq = new BaseReq("coupon/list-v2", reqBody);
        ProcessManager.getInstance().addProcess(getActivity(), baseReq, this);
    }

    @Override
    public void addAction() {
        mLayoutAdd.setOnClickListener(this);
        // Both add rows are hidden for TYPE_UNUSED and left as laid out for the other types; only
        // mLayoutAdd responds to clicks.
        if (type == TYPE_UNUSED) {
            ll_add_coupon_top.setVisibility(View.GONE);
            mLayoutAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void call(int reqCode, Object... parameters) {
        if (REQ_FOR_COUPON_LIST == reqCode) {
            cancelLoadingDialog();
            // callBack passes the response object itself, so it is cast to the list response here.
            CouponDataResp listBean = (CouponDataResp) parameters[0];
            boolean isMoreDate = false;
            if (listBean.getData() != null && listBean.getData().getData()!=null
                    && listBean.getData().getData().size() > 0) {
                mCouponList.addAll(listBean.getData().getData());
                // The offset is the total held so far; for example, two full pages give 30 for the
                // next request.
                mOffet = mCouponList.size();
                mAdapter.notifyDataSetChanged();
                // A page of 10 or more items keeps load-more active, so 15 items keeps it on and 7
                // items ends paging. An empty or missing page also ends it.
                if (listBean.getData().getData().size() >= 10) {
                    isMoreDate = true;
                }
            }
            // The empty state is judged on the accumulated list, so an empty later page leaves
            // earlier rows visible.
            if(mCouponList.isEmpty()){
                textViewErrorData.setText("暂无优惠券");
                img_empty_icon.setImageResource(R.drawable.order_bg_nothing);
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            // noMoreLoad(false) allows another loadMore callback. The else branch finishes the
            // current load and stops further triggers.
            if (isMoreDate) {
                listView.noMoreLoad(false);
            } else {
                listView.noMoreLoad(true);
                listView.doneLoad();
                listView.disableLoadmore();//嗯不会再有加载触发了；
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        if("coupon/list-v2".equals(baseResp.getKey())){
            if(baseResp.isOk()){
                runCallFunctionInHandler(REQ_FOR_COUPON_LIST, baseResp);
            }else{
                // On failure only the dialog closes; the list, the offset and the load-more state
                // stay as they were.
                cancelLoadingDialog();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==mLayoutAdd){
            // The activity is started from the host activity with code 1001, the code that
            // onActivityResult checks before reloading.
            getActivity().startActivityForResult(new Intent(getActivity(),CouponAddActivity.class),1001);
        }
    }

}
