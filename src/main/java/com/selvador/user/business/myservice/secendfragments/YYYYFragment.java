/*
 * Shows the signed-in user's hospital appointment orders in a pull-to-refresh list, with an empty
 * view that links to online booking. A load starts from onRealSelected, onResume or a refresh
 * gesture. reqOrderList posts the "hospital/order/list" request, callBack routes a successful
 * response back through the handler as REQ_FOR_QUESTIONS, and call either fills the adapter or
 * shows the empty view. REQ_FOR_DATA is only a handler hop that triggers reqOrderList. A sign-out
 * event on the EventBus clears the list and makes the next resume wait two seconds before
 * reloading.
 */
package com.selvador.user.business.myservice.secendfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventSignOut;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.business.myorder.bean.resp.OrderListResp;
import com.selvador.user.business.myservice.adapter.YYYYAdapter;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.common.view.RecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class YYYYFragment extends BaseFragment {
    /**
     * Handler message codes are taken from the shared counter CommonConstants.FIRST_VAL, so each
     * differs from other codes drawn from it; call dispatches on them.
     */
    private static final int REQ_FOR_DATA = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QUESTIONS = CommonConstants.FIRST_VAL++;
    private static int offset = 0;
    private static int pageSize = 10;
    private static int loadCount = 0;
    private RecyclerView lv_main;
    private YYYYAdapter cadapter;
    /**
     * Holds the current orders. A non-empty response replaces it wholesale and sign-out sets it to
     * null, so readers must check for null.
     */
    private List<OrderListResp.DataBean.ItemDataBean> questionInfos = new ArrayList<>();
    private boolean isFrist = true;
    private boolean isFristEmpty = true;
    /**
     * Set once the tab has really been selected while signed in; onResume only reloads after that.
     */
    private boolean isVisited = false;
    /**
     * Set by the sign-out event and cleared by the next onResume, which then delays the reload by
     * 2000 ms.
     */
    private boolean isSignOut;
    private TextView tv_to_ask;
    private TextView textViewErrorData;

    public static YYYYFragment instance() {
        return new YYYYFragment();
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void onSelected() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. It is detached from its old parent
        // before being returned, because a view that still has a parent cannot be added to a new
        // container.
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            return root;
        }
        root = inflater.inflate(R.layout.secend_fragment_yyyy, container, false);
        x.view().inject(this, getView());
        initView();
        addAction();
        return root;
    }

    private void reqOrderList() {
        showProgressDialog(false, 0);
        BaseReq reqData = new BaseReq("hospital/order/list");
        // The response comes back through callBack, with this fragment as the listener.
        ProcessManager.getInstance().addProcess(getActivity(), reqData, YYYYFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the tab has been shown before and a token exists. A resume right after
        // sign-out waits 2000 ms instead of loading at once.
        if (isVisited && !Utils.isEmpty(Global.getTokenId())) {
            if (isSignOut) {
                isSignOut = false;
                runCallFunctionInHandlerDelayed(2000, REQ_FOR_DATA, "");
            } else {
                runCallFunctionInHandler(REQ_FOR_DATA, "");
            }
        }
    }

    private void initView() {
        lv_main = (RecyclerView) root.findViewById(R.id.lv_main);
        // Both labels live in the RecyclerView's empty view rather than the fragment root, so they
        // are looked up there.
        tv_to_ask = (TextView) (lv_main.getEmptyView().findViewById(R.id.tv_to_ask));
        tv_to_ask.setText("130余家眼科专业医院，便捷就医、更多优惠");
        textViewErrorData = (TextView) (lv_main.getEmptyView().findViewById(R.id.textViewErrorData));
        textViewErrorData.setText("您还没有预约过医院服务");
        lv_main.setItemAnimator(new DefaultItemAnimator());

        lv_main.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        isFrist = false;
    }

    @Override
    public void onRealSelected() {
        super.onRealSelected();
        if (!Utils.isEmpty(Global.getTokenId())) {
            // Skips the request when the tab was already visited and holds orders. Otherwise, for
            // example on the first selection or after sign-out nulled the list, it marks the tab
            // visited and loads.
            if (isVisited && questionInfos != null && questionInfos.size() != 0) {

            } else {
                isVisited = true;
                runCallFunctionInHandler(REQ_FOR_DATA, "");
            }
        }
    }


    @Override
    public void addAction() {
        tv_to_ask.setOnClickListener(this);

        cadapter = new YYYYAdapter(getActivity());
        lv_main.setAdapter(cadapter);
        // Only a full reload via swipe-to-refresh is offered; no paging is requested.
        lv_main.disableLoadmore();
        lv_main.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqOrderList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_to_ask) {
            MobclickAgent.onEvent(getActivity(),"wdyy");
            startActivity(new Intent(getActivity(),OnlineOrderActivity.class));
        }
    }


    @Override
    public void call(int what, Object... args) {
        // The loading dialog is dismissed for both message codes, including REQ_FOR_DATA, which
        // then shows it again in reqOrderList.
        cancelLoadingDialog();
        if (what == REQ_FOR_QUESTIONS) {
            OrderListResp resp = (OrderListResp) args[0];
            // An empty or null result keeps the previous list and only stops the refresh spinner.
            // The empty view is shown below only when no earlier orders are held either.
            if (resp.getData().getData()!=null && resp.getData().getData().size() != 0) {
                isFristEmpty = false;
                this.questionInfos = resp.getData().getData();
                cadapter.setList(this.questionInfos);
            } else {
                lv_main.setRefreshing(false);
            }
            cadapter.notifyDataSetChanged();
            if (this.questionInfos == null || this.questionInfos.size()==0) {
                    lv_main.showEmptyView();
            }
        } else if (what == REQ_FOR_DATA) {
            reqOrderList();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Only responses for the order-list key are handled. Success is moved onto the handler as
        // REQ_FOR_QUESTIONS so that call updates the views; failure dismisses the dialog and
        // toasts the server message.
        if (resp.getKey().equals("hospital/order/list")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QUESTIONS, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and matched by the unregister in onDestroy,
        // so the sign-out event is received even while the view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSignOut event) {
        // Clears the shown data and sets isSignOut so the next onResume delays its reload.
        // questionInfos becomes null, and both onRealSelected and call allow for that.
        offset = 0;
        isSignOut = true;
        cadapter.clear();
        questionInfos = null;
        cadapter.notifyDataSetChanged();
        lv_main.showEmptyView();
    }

}
