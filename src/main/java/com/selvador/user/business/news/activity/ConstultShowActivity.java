/*
 * Lists news articles page by page. By default it shows one category (the catCode extra,
 * QUERYBYCAT); when the fromDoctor extra is true it shows one author's articles under the "yszl"
 * category (QUERYBYAUTHOR). index is the zero-based page shared by both modes: pull-to-refresh
 * resets it to 0, reaching the end of sv_main adds 1, and the request offset is index * pageSize.
 * Both response keys come back through callBack as REQ_FOR_QUERYBYCAT, and call either rolls the
 * page back on failure or merges the items into data, which the adapter displays. Tapping an item
 * opens its detail page in WebActivity with a shared-element transition.
 */
package com.selvador.user.business.news.activity;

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
import com.selvador.user.business.news.adapter.Consult2Adapter;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consult_show)
public class ConstultShowActivity extends BaseActivity {

    /**
     * A single handler code serves both the category response and the author response.
     */
    private static final int REQ_FOR_QUERYBYCAT = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.lv_main)
    private MyListView lv_main;
    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;
    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayout srl_fresh;
    private Consult2Adapter cadapter;
    private String title;
    private String catCode;

    /**
     * Zero-based page number; with pageSize 15, index 2 asks for offset 30.
     */
    private int index = 0;
    private int pageSize = 15;

    /**
     * The backing list is handed to the adapter in init. It is mutated in place and never
     * replaced, so notifyDataSetChanged sees the changes.
     */
    private List<Consult2Resp.DataBeanX.DataBean> data = new ArrayList<>();
    private boolean fromDoctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra("title");
        setTitle(title);

        init();
        fromDoctor = getIntent().getBooleanExtra("fromDoctor", false);
        // fromDoctor is read after init() but before any request; the refresh and load-more
        // listeners read it later. A missing userId extra falls back to 0.
        if (fromDoctor) {
            getZlData(getIntent().getLongExtra("userId", 0));
        } else {
            catCode = getIntent().getStringExtra("catCode");
            getData();
        }
    }

    public void getZlData(Long userId) {
        Consult2ReqData reqData = new Consult2ReqData();
        reqData.setAuthorUid(userId);
        // Author mode always queries the fixed "yszl" category for the given author.
        reqData.setCatCode("yszl");
        reqData.setOffset(index * pageSize);
        reqData.setPageSize(pageSize);
        // Unlike getData, no progress dialog is shown here, though callBack still dismisses one
        // for each response.
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.QUERYBYAUTHOR.getAddr(), reqData), this, true);
    }

    private void getData() {
        showProgressDialog(false, 0);
        Consult2ReqData reqData = new Consult2ReqData();
        reqData.setCatCode(catCode);
        reqData.setOffset(index * pageSize);
        reqData.setPageSize(pageSize);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), reqData), this, true);
    }

    @Override
    public void call(int what, Object... args) {
        if (REQ_FOR_QUERYBYCAT == what) {
            // On failure a load-more page is undone (index 3 goes back to 2) so the next scroll
            // asks for the same offset again; page 0 stays at 0. Loading is then re-armed and the
            // spinner stopped.
            if (!((BaseResp) args[0]).isOk()) {
                if (index > 0)
                    index -= 1;
                sv_main.canQry();
                srl_fresh.setRefreshing(false);
                return;
            }
            updateView(((Consult2Resp) args[0]).getData().getData());
        }

    }

    private void updateView(List<Consult2Resp.DataBeanX.DataBean> list) {
        // canQry is called only when the page returned items, so an empty page does not re-arm it
        // here.
        if (list.size() > 0) {
            sv_main.canQry();
        }
        // Page 0 means a first load or a refresh, so old items are dropped before appending; later
        // pages append.
        if (index == 0) {
            data.clear();
        }
        data.addAll(list);
        cadapter.notifyDataSetChanged();
        srl_fresh.setRefreshing(false);
    }

    private void init() {
        cadapter = new Consult2Adapter(this, data);
        lv_main.setAdapter(cadapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> hashMap = new HashMap<>();
                // Every tap logs consultdetail with the title. Only the jzmj and lnyb categories
                // log an extra per-category event; in author mode catCode is null, so neither
                // matches.
                hashMap.put("consultname", data.get(position).getTitle());
                MobclickAgent.onEvent(ConstultShowActivity.this,"consultdetail",hashMap);
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("news_item", data.get(position).getTitle());
                if ("jzmj".equals(catCode)) {
                    MobclickAgent.onEvent(ConstultShowActivity.this,"news_jzmj",hashmap);
                } else if ("lnyb".equals(catCode)) {
                    MobclickAgent.onEvent(ConstultShowActivity.this,"news_lnyb",hashmap);
                }
                Intent intent = new Intent(ConstultShowActivity.this, WebActivity.class);
                // The detail URL is passed with the client=c parameter appended.
                intent.putExtra("checkId", data.get(position).getDetailUrl() + "&client=c");
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("newsId", data.get(position).getId());
                intent.putExtra("content", data.get(position).getSummary());
                // The tapped row is the shared element, matched by the transition_item name, for
                // the animation into WebActivity.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(ConstultShowActivity.this, view,
                                getString(R.string.transition_item));
                ActivityCompat.startActivity(ConstultShowActivity.this, intent, options.toBundle());
            }
        });
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 0;
                if (fromDoctor) {
                    getZlData(getIntent().getLongExtra("userId", 0));
                } else {
                    // catCode is re-read from the intent on each reload, so it always matches the
                    // launch extras.
                    catCode = getIntent().getStringExtra("catCode");
                    getData();
                }
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));
        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // Advances one page before requesting it; call steps back if the request fails.
                index += 1;
                if (fromDoctor) {
                    getZlData(getIntent().getLongExtra("userId", 0));
                } else {
                    catCode = getIntent().getStringExtra("catCode");
                    getData();
                }
            }
        });
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // The dialog is dismissed for every response. Failures also reach call(), which stops the
        // spinner and steps back the page.
        cancelLoadingDialog();
        // Category and author responses share one handler code because call treats both the same
        // way.
        if (Service.AddrInerf.QUERYBYCAT.getAddr().equals(resp.getKey()) || Service.AddrInerf.QUERYBYAUTHOR.getAddr().equals(resp.getKey())) {
            runCallFunctionInHandler(REQ_FOR_QUERYBYCAT, resp);
        }
        return false;
    }

}
