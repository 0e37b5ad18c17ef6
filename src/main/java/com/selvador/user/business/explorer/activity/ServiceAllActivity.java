/*
 * Shows every product and service in a two-column grid. The resource list is requested once at
 * start with page size 100 and offset 0, and again on each pull-to-refresh. The server answer
 * reaches callBack, which forwards it through the handler to call(). There a successful list is
 * appended, or after a refresh replaces the shown items. The adapter holds the same list object,
 * so changing data and calling notifyDataSetChanged updates the grid.
 */
package com.selvador.user.business.explorer.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.explorer.adapter.RecycleServiceAdapter;
import com.selvador.user.business.explorer.adapter.SpaceItemDecoration;
import com.selvador.user.business.explorer.req.ServiceReqData;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_service_all)
public class ServiceAllActivity extends BaseActivity {
    /**
     * Takes the next value of the shared counter when the class initializes, so it differs from
     * other keys drawn from it.
     */
    private static final int REQ_FOR_SERVICE = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.rv_test)
    private RecyclerView rv_test;
    @ViewInject(R.id.demo_swiperefreshlayout)
    private SwipeRefreshLayout demo_swiperefreshlayout;
    private GridLayoutManager linearLayoutManager;
    private int lastVisibleItem;
    private RecycleServiceAdapter serviceAdapter;
    /**
     * Set by the first pull-to-refresh and not reset, so from then on each answer replaces the
     * list instead of adding to it.
     */
    private boolean isrefresh;
    /**
     * Shared with the adapter, so it must be changed in place rather than reassigned.
     */
    private List<ServiceResp.DataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("全部产品和服务");
        initView();
        addAction();
        linearLayoutManager = new GridLayoutManager(this, 2);
        rv_test.setLayoutManager(linearLayoutManager);
        rv_test.addItemDecoration(new SpaceItemDecoration(0, 0, 30, 30));
        getServiceData();
        demo_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isrefresh = true;
                getServiceData();
            }
        });
        demo_swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.s1));
    }

    private void initView() {
        serviceAdapter = new RecycleServiceAdapter(this, data);
        rv_test.setAdapter(serviceAdapter);
    }

    @Override
    public void call(int key, Object... data) {
        if (REQ_FOR_SERVICE == key) {
            // A failed answer only stops the refresh spinner and keeps the current items; the
            // toast comes from callBack.
            if (!((BaseResp) data[0]).isOk()) {
                demo_swiperefreshlayout.setRefreshing(false);
                return;
            }
            serviceAdapter.changeMoreStatus(2);
            // Example: a first load of 5 items fills the list with 5; after a refresh returns 6,
            // the list is cleared and holds those 6, not 11.
            if (isrefresh) {
                this.data.clear();
            }
            this.data.addAll(((ServiceResp) data[0]).getData());
            serviceAdapter.notifyDataSetChanged();
            demo_swiperefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        cancelLoadingDialog();
        // Only answers to the resource-list request are handled; both outcomes go through the
        // handler so list changes happen in call(), and a failure also shows the server's message.
        if (Service.AddrInerf.RESOURCE_LIST.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SERVICE, resp);
            } else {
                runCallFunctionInHandler(REQ_FOR_SERVICE, resp);
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText(resp.getRspInf());
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    private void getServiceData() {
        showProgressDialog(false, 0);
        ServiceReqData reqData = new ServiceReqData();
        // Everything is fetched as one page of up to 100 from offset 0, and no further page is
        // requested.
        reqData.setPageSize(100);
        reqData.setOffset(0);
        ProcessManager.getInstance().addProcess(this,
                new BaseReq(Service.AddrInerf.RESOURCE_LIST.getAddr(), reqData), this, true);
    }
}
