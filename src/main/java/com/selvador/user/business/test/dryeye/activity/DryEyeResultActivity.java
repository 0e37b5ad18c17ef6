/*
 * Shows the dry eye test result and a list of related services below it. onCreate takes the score
 * from the intent and builds the list with a header panel that holds the tip, progress bar and
 * service shortcuts. It then requests the first page of services. callBack passes the response to
 * dealProductService, which appends the items, refreshes the share payload and decides whether
 * more pages can load. The products list is shared by the adapter, the item click handler and the
 * paging logic, so every page is appended to that one list.
 */
package com.selvador.user.business.test.dryeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.explorer.activity.ServiceDetailActivity;
import com.selvador.user.business.explorer.req.ServiceReqData;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.test.dryeye.bean.DryEyeListResp;
import com.selvador.user.business.test.dryeye.customview.MyProgressView;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.external.share.bean.ServiceBean;
import com.selvador.user.external.share.bean.ShareDryEyeTest;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 干眼症结果页面
 */
@ContentView(R.layout.activity_dryeye_step3)
public class DryEyeResultActivity extends BaseActivity {
    /**
     * Holds the same products list the activity appends to, so notifyDataSetChanged alone is
     * enough to show new pages.
     */
    ProductAdapter adapter;
    @ViewInject(R.id.work_list_view)
    RecyclerView mListView;
    MyProgressView mMyProgressView;
    TextView tvDryEyeTip;
    private View headerView;
    /**
     * Stays 0 when a saved result has no entries, which falls in the lowest band and shows the
     * first tip.
     */
    private int score = 0;
    LinearLayout llProduct;
    private int mPageSize = 50;
    /**
     * Zero-based page index; the request offset is mPage times mPageSize, so page 1 asks for items
     * from offset 50.
     */
    private int mPage = 0;
    private ArrayList<ServiceResp.DataBean> products = new ArrayList<>();
    /**
     * Four tips, indexed by the severity level (0 to 3) that setHeadViewData derives from the
     * score.
     */
    private String[] resultTips = {"您的眼睛非常好，请继续保持", "您有轻微的干眼症状，请注意调节用眼，缓解眼疲劳", "您的干眼症状明显，请尽快咨询医生获取专业指导",
            "您的干眼情况很严重，建议尽快到医院就诊或咨询医生"};
    /**
     * Tracks whether the header currently shows the long tip text instead of the short one.
     */
    private boolean isShow = false;
    @ViewInject(R.id.viewAction)
    ActionView mActionView;
    /**
     * Share payload that collects the score, the health tip and the loaded services, then is
     * serialised to JSON when sharing.
     */
    private ShareDryEyeTest shareDryEyeTest = new ShareDryEyeTest();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IS_RESULT false means the score comes straight from the test just taken; true means a
        // saved result list is passed in, and only its first entry's test result is read.
        boolean isResult = getIntent().getBooleanExtra("IS_RESULT", false);
        if (isResult == false) {
            score = getIntent().getIntExtra("TOTAL_SCORE", 0);
        } else {
            DryEyeListResp dryEyeListResp = (DryEyeListResp) getIntent().getSerializableExtra("DRYEYE_RESULT");
            if (dryEyeListResp.getData() != null && !dryEyeListResp.getData().isEmpty()) {
                score = dryEyeListResp.getData().get(0).getResult().getTestResult();
            }
        }

        // Must run after score is set, because the header text and progress bar are filled from
        // score during view setup.
        initView();
        shareDryEyeTest.setDryeyeResultValue(score);
        // The dialog opened here is closed in callBack once the service list response arrives,
        // whether or not it succeeded.
        showProgressDialog(false, 0);
        postProduct();
    }

    private void postProduct() {
        ServiceReqData serviceReqData = new ServiceReqData();
        serviceReqData.setPageSize(mPageSize);
        // Offset is page times page size, e.g. page 2 requests items 100 to 149.
        serviceReqData.setOffset(mPage * mPageSize);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.RESOURCE_LIST.getAddr(), serviceReqData), DryEyeResultActivity.this, true);
    }

    private void initView() {
        adapter = new ProductAdapter(products);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DryEyeResultActivity.this, ServiceDetailActivity.class);
                // Subtracts one so that, with the result header as the first adapter row, adapter
                // position 1 maps to products index 0.
                intent.putExtra("bean", (Serializable) products.get(position-1));

                startActivity(intent);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager);
        mListView.mRecyclerView.setVerticalScrollBarEnabled(false);
        mListView.setItemAnimator(new DefaultItemAnimator());

        mListView.setAdapter(adapter);
        mListView.setLoadMoreView(null);
        // Each load-more event requests the page at the current mPage, which dealProductService
        // advances after each response.
        mListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                postProduct();
            }
        });

        // Inflated without a parent, then registered as the list's normal header so it scrolls
        // together with the service items.
        headerView = getLayoutInflater().inflate(R.layout.activity_dryeye_step3_header, null);
        setHeadViewData();
        mListView.setNormalHeader(headerView);

        mListView.setAdapter(adapter);

        mActionView.setVisibility(View.VISIBLE);
        mActionView.updateView(2, "", getResources().getDrawable(R.drawable.public_icon_share2));
        mActionView.setOnClickListener(this);
    }

    private void setHeadViewData() {

        tvDryEyeTip = (TextView) headerView.findViewById(R.id.tv_dryeye_tip);
        mMyProgressView = (MyProgressView) headerView.findViewById(R.id.dryeye_result_progress);
        llProduct = (LinearLayout)headerView.findViewById(R.id.ll_dryeye_result_product_head);

        final TextView tipView = (TextView)headerView.findViewById(R.id.tv_dryeye_step3_detail);
        final TextView tipView1 = (TextView)headerView.findViewById(R.id.tv_dryeye_step3_detail1);
        final TextView view = (TextView)headerView.findViewById(R.id.tv_dryeye_step3_show);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the short tip and the full tip, with the toggle text switching
                // between 收起 and 全文.
                isShow = !isShow;
                if (isShow) {
                    view.setText("收起");
                    tipView1.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                } else {
                    view.setText("全文");
                    tipView1.setVisibility(View.GONE);
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The share payload gets the short tip text as it stands in the layout when the header is
        // set up.
        shareDryEyeTest.setHealthyTips(tipView.getText().toString());
        int levelType = 0;
        // Bands: 0 to 15 is level 0, 16 to 30 is level 1, 31 to 50 is level 2, above 50 is level
        // 3; a score of 23 gives level 1 and the second tip.
        if (score <= 15) {
            levelType = 0;    //正常
        } else if (score <= 30) {
            levelType = 1;    //轻度
        } else if (score <= 50) {
            levelType = 2; //中度
        } else {
            levelType = 3; //重度
        }
        tvDryEyeTip.setText(resultTips[levelType]);
        mMyProgressView.setPercent(score);

        headerView.findViewById(R.id.ll_test_service1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DryEyeResultActivity.this, "fastask");
                // A non-null token id counts as logged in; otherwise the user is sent to login
                // instead of the question screen.
                if(Global.getTokenId() != null) {
                    Intent intent = new Intent(DryEyeResultActivity.this, AskQuestionActivity.class);
                    intent.putExtra("from", "wz");
                    startActivity(intent);
                }else{
                    LoginActivity.start(DryEyeResultActivity.this);
                }
            }
        });
        headerView.findViewById(R.id.ll_test_service2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DryEyeResultActivity.this, "privatedoctor");
                Intent intent = new Intent(DryEyeResultActivity.this, PrivateDoctorListActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void setTitle(CharSequence title) {
        // Ignores the passed title, so the screen always shows 测试结果.
        super.setTitle("测试结果");
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void call(int funcId, Object... data) {

    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Responses are matched by their key, so only the service list request is handled; the
        // dialog is closed even when the response is not ok.
        if (Service.AddrInerf.RESOURCE_LIST.getAddr().equals(resp.getKey())) {
            cancelLoadingDialog();
            if (resp.isOk()) {
                dealProductService(resp);
            }
        }
        return false;
    }


    private class ProductAdapter extends easyRegularAdapter {
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public ProductAdapter(ArrayList<ServiceResp.DataBean> list) {
            super(list);
        }

        @Override
        protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        // The served ultimaterecyclerview 0.7.0 makes no holder for the normal header (the result panel).
        @Override
        public UltimateRecyclerviewViewHolder newHeaderHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        protected void withBindHolder(UltimateRecyclerviewViewHolder holder, Object data, final int position) {
            // The bound item is cast to a service entry; when it is null the name and image are
            // left as they were.
            final ServiceResp.DataBean bean = (ServiceResp.DataBean) data;
            TextView tv_productName = (TextView) holder.itemView.findViewById(R.id.tv_product_name);
            ImageView iv_productIcon = (ImageView) holder.itemView.findViewById(R.id.iv_product_icon);
            if (bean != null) {
                tv_productName.setText(bean.getResourceName());
                ImageLoader.getInstance().displayImage(bean.getMainImage(), iv_productIcon, UIUtils.options2_1);
            }

            View productLayout = holder.itemView.findViewById(R.id.ll_product_item);
            productLayout.setClickable(true);
            productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Logs the service name with the click event before handing the bound
                        // position to the activity's listener.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("servicename", bean.getResourceName());
                        MobclickAgent.onEvent(DryEyeResultActivity.this, "relservice", map);
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }

                }
            });
        }

        @Override
        protected int getNormalLayoutResId() {
            return R.layout.activity_product_item;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private ArrayList<ServiceResp.DataBean> datas = new ArrayList<>();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Restart opens the info screen and finishes this one, so going back does not return to
        // the old result.
        if (v.getId() == R.id.dryeye_repeat) {
            HashMap<String,String> map = new HashMap<>();
            map.put("item", "重新开始");
            MobclickAgent.onEvent(this, "gycs", map);
            startActivity(new Intent(this, DryEyeInfoActivity.class));
            finish();
        } else if (v.getId() == R.id.dryeye_exit) {
            HashMap<String,String> map = new HashMap<>();
            map.put("item", "结束");
            MobclickAgent.onEvent(this, "gycs", map);
            finish();
        } else if (v.getId() == R.id.viewAction) {
                // Sends the JSON form of shareDryEyeTest with a title and description built from
                // the application name.
                begainShare("http://app.share-host.example/share/APP/dryeyeResult.jsp",
                        JSONObject.toJSONString(shareDryEyeTest),
                        "【" + SystemUtil.getApplicationName(this) + "】" + "干眼测试结果",
                        "我在" + SystemUtil.getApplicationName(this)  + "App上做了干眼测试，结果竟然是这样的");
        }

    }

    /**
     * 处理数据
     *
     * @param resp
     */
    private void dealProductService(final BaseResp resp) {
        // mPage is recalculated from the total count after the new items are appended, so 50
        // loaded items give page 1 and 30 give page 0.
        mPage = products.size() / mPageSize;
        ServiceResp serviceResp = (ServiceResp) resp;
        products.addAll(serviceResp.getData());
        // Rebuilt from every loaded product on each page, so the share payload always lists all
        // services loaded so far.
        List<ServiceBean> serviceBeans = new ArrayList<>();
        for (ServiceResp.DataBean bean : products) {
            ServiceBean serviceBean = new ServiceBean(bean.getMainImage(), bean.getResourceName());
            serviceBeans.add(serviceBean);
        }
        shareDryEyeTest.setProductServices(serviceBeans);
        // A full page (50 or more items) suggests more may exist and keeps load-more enabled; a
        // shorter page ends loading.
        boolean isVisibleHeadView = serviceResp.getData().size() >= mPageSize ? true : false;
        mPage = products.size() / mPageSize;
        final boolean finalIsVisibleHeadView = isVisibleHeadView;
        // View changes are posted to the main thread, whichever thread delivers the response.
        runOnUiThread(new Runnable() {
            public void run() {
                // The product section header inside the result panel is hidden when no services
                // came back.
                if (!products.isEmpty()) {
                    llProduct.setVisibility(View.VISIBLE);
                } else {
                    llProduct.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                if (finalIsVisibleHeadView) {
                    mListView.noMoreLoad(false);
                } else {
                    mListView.noMoreLoad(true);
                    mListView.doneLoad();
                }
            }
        });
    }

}
