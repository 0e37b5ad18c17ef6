package com.selvador.user.business.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.home.adapter.MallAdapter;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.MySwipeRefreshLayout;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mall)
public class MulinMallActivity extends BaseActivity {

    /**
     * Request ids come from a shared counter that is post-incremented when the class loads, so
     * this id differs from every other id taken from that counter.
     */
    private static final int REQ_FOR_QUERYBYCAT = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.lv_main)
    private MyListView lv_main;
    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;
    private List<Consult2Resp.DataBeanX.DataBean> data = new ArrayList<>();
    private MallAdapter zladapter;
    private int index = 0;
    private int pageSize = 15;
    private String catCode;
    private String title;
    @ViewInject(R.id.srl_fresh)
    private MySwipeRefreshLayout srl_fresh;


    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling {@link #setContentView(int)} to inflate the
     * activity's UI, using {@link #findViewById} to programmatically interact
     * with widgets in the UI, calling
     * {@link #managedQuery(Uri, String[], String, String[], String)} to retrieve
     * cursors for data being displayed, etc.
     * <p/>
     * <p>You can call {@link #finish} from within this function, in
     * which case onDestroy() will be immediately called without any of the rest
     * of the activity lifecycle ({@link #onStart}, {@link #onResume},
     * {@link #onPause}, etc) executing.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart
     * @see #onSaveInstanceState
     * @see #onRestoreInstanceState
     * @see #onPostCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catCode = getIntent().getStringExtra("catCode");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        init();
        getData();
    }

    /**
     * Requests the page numbered index. The offset counts rows, not pages: with a page size of 15,
     * index 2 gives offset 30.
     */
    private void getData() {
        showProgressDialog(false, 0);
        Consult2ReqData consult2ReqData = new Consult2ReqData();
        consult2ReqData.setCatCode(catCode);
        consult2ReqData.setOffset(index * pageSize);
        consult2ReqData.setPageSize(pageSize);
        BaseReq baseReq = new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), consult2ReqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }


    /**
     * 所有静默请求数据在callBack之后（异步）。
     *
     * @param what 回调标识
     * @param args 参数
     */
    @Override
    public void call(int what, Object... args) {
        if (REQ_FOR_QUERYBYCAT == what) {
            Consult2Resp resp = (Consult2Resp) args[0];
            // The response body is used without null checks, so a successful response must carry
            // both data levels.
            List<Consult2Resp.DataBeanX.DataBean> newsResps = resp.getData().getData();
            updateView(newsResps);
        }
    }

    /**
     * Applies one page of results. Only a non-empty page calls canQry on the scroll view.
     */
    private void updateView(List<Consult2Resp.DataBeanX.DataBean> newsResps) {
        if (newsResps.size() > 0) {
            sv_main.canQry();
        }
        // An index of 0 means a first load or a pull-to-refresh. In that case the rows replace the
        // list; any other page is appended.
        if (index == 0) {
            data.clear();
        }
        data.addAll(newsResps);
        // The adapter was built over this same list, so changing data and then notifying is
        // enough.
        zladapter.notifyDataSetChanged();
        srl_fresh.setRefreshing(false);
    }

    private void init() {
        zladapter = new MallAdapter(this, data);
        lv_main.setAdapter(zladapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map1 = new HashMap<String, String>();
                // The click position indexes data directly, because the adapter shows data in
                // order.
                map1.put("consultname", data.get(position).getTitle());
                MobclickAgent.onEvent(MulinMallActivity.this, "consultdetail", map1);
                Intent intent = new Intent(MulinMallActivity.this, WebActivity.class);
                intent.putExtra("checkId", data.get(position).getDetailUrl());
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("content", data.get(position).getSummary());
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        MulinMallActivity.this, view, getString(R.string.transition_item));
                ActivityCompat.startActivity(MulinMallActivity.this, intent, compat.toBundle());
            }
        });
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to the first page, so updateView clears the old rows.
                index = 0;
                getData();
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));
        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The index is advanced before the request, and getData derives the offset from
                // it.
                index++;
                getData();
            }
        });
    }

    /**
     * It's be used in BaseActivity initView()之后 销毁之前；设置后onBackPressed()才能生效
     */
    @Override
    public void addAction() {
        addBackAction();
    }


    /**
     * 所有网络请求回调的内容（同步）。如果不想走网络请求后走call请return false，
     * 如果想请求回调能返回该请求，即分发不需要的请求，请return true
     *
     * @param baseResp 带有返回内容的类
     * @return 判断该baseResp是否已经处理或属于其它回调，是则处理并返回true，否则返回false。
     */
    @Override
    protected boolean callBack(BaseResp baseResp) {
        // The loading dialog is closed for every response, whatever its key.
        cancelLoadingDialog();
        String key = baseResp.getKey();
        if (Service.AddrInerf.QUERYBYCAT.getAddr().equals(key)) {
            if (baseResp.isOk()) {
                // Only successful query responses are passed on to call. Failures stop here
                // without updating the list.
                runCallFunctionInHandler(REQ_FOR_QUERYBYCAT, baseResp);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srl_fresh.setRefreshing(false);
                        if (index > 0) {
                            index--;
                        }
                    }
                });
            }
        }
        return false;
    }
}
